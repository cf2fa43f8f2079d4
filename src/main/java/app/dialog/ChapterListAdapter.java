/*
 * RecyclerView adapter that lists an album's chapters, showing each title and duration, a lock
 * when the chapter is neither free nor bought, and a highlight on the chapter PlaybackManager is
 * playing when it belongs to this album. Row clicks go to a ChapterActionListener. Free or bought
 * chapters ask for playback. Locked ones lead to the login, VIP, album-purchase or
 * chapter-purchase callbacks, depending on login state and album flags. setChapters swaps the list
 * and rebinds every row.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.DurationFormatter;
import app.playback.PlaybackManager;
import app.user.UserManager;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.lanterel.gancao.R;

import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {
    /**
     * Album this list belongs to; its id is compared with the playing album, and its VIP and
     * charge flags pick the callback for a locked click.
     */
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public Context context;
    /**
     * May be null, in which case row clicks do nothing.
     */
    public ChapterActionListener listener;

    public ChapterListAdapter(Context context, AlbumDetails albumDetails, List<AlbumChapter> chapters, ChapterActionListener listener) {
        this.context = context;
        this.albumDetails = albumDetails;
        this.chapters = chapters;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AlbumChapter chapter = chapters.get(position);

        holder.titleView.setText(chapter.getChapterName());
        // The duration value is multiplied by 1000, so 95 is passed to the formatter as 95000;
        // intValue drops any fraction first, and a null duration throws NullPointerException.
        holder.timeView.setText(DurationFormatter.format(chapter.getContentDuration().intValue() * 1000));
        // The lock shows only when isFree and isBuy are both not 1; INVISIBLE keeps its space in
        // the row layout.
        if (chapter.getIsFree() == 1) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else if (chapter.getIsBuy() == 1) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        //专辑不为空，且匹配
        AlbumDetails albumDetails1 = PlaybackManager.getInstance().getAlbumDetails();
        // Highlighting needs the playing album to match this adapter's album by id; otherwise the
        // row is drawn plain in black.
        if (albumDetails1 == null || !albumDetails1.getId().equals(albumDetails.getId())) {
            holder.chapterIcon.setVisibility(View.INVISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            if (PlaybackManager.getInstance().getChapters() == null) {
                holder.chapterIcon.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                // Looks up the playing chapter by PlaybackManager's position in its own chapter
                // list, then matches it to this row by id, so the highlight follows ids, not
                // adapter positions.
                AlbumChapter playChapter = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition());
                if (playChapter == null) {
                    holder.chapterIcon.setVisibility(View.INVISIBLE);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
                } else if (playChapter.getId().equals(chapter.getId())) {
                    // Every branch sets both the icon and the text color, because a recycled
                    // holder keeps whatever state its previous row left.
                    holder.chapterIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.chapterIcon.setVisibility(View.INVISIBLE);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }

        // A fresh click listener is attached on every bind, capturing this row's chapter and
        // position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //判断点击内容，免费，VIP，会员+章节
                    if (chapter.getIsFree() == 1) {
                        listener.onPlayChapter(position);
                    } else if (chapter.getIsBuy() == 1) {
                        listener.onPlayChapter(position);
                    } else {
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            if (albumDetails.getIsVipFree() == 1) {
                                listener.onVipAlbum();
                            } else if (albumDetails.getIsChargeChapter() == 1) {
                                listener.onPaidChapter(position);
                            } else {
                                listener.onPaidAlbum();
                            }
                        } else {
                            listener.onNeedLogin();
                        }
                    }
                }
            }
        });
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chapter_item, parent, false);

        return new ChapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return chapters != null && !chapters.isEmpty() ? chapters.size() : 0;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView chapterIcon;
        public TextView titleView;
        public ImageView timeIcon;
        public TextView timeView;

        public ImageView lockIcon;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            chapterIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter_title);
            timeIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_time);
            timeView = (TextView) itemView.findViewById(R.id.tv_chapter_time);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void setChapters(List<AlbumChapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row clicks; the ones taking a position receive the bound position of the
     * clicked row.
     */
    public interface ChapterActionListener {
        void onNeedLogin();

        void onVipAlbum();

        void onPaidAlbum();

        void onPlayChapter(int position);

        void onPaidChapter(int position);
    }
}
