/*
 * Binds the chapter rows of an audio book or course and turns each tap into one listener callback.
 * A chapter counts as open when it is free or bought. An open chapter plays at once. For a locked
 * one, login comes first, then the work's flags choose between VIP, buying the chapter, or buying
 * the whole work. currentPosition marks the playing row, with -1 marking none.
 */
package com.lanterel.gancao.app.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;

import java.util.List;

import app.user.UserManager;
import app.util2.DurationFormatter;

/**
 * Chapter rows of a course or audio book (title, duration, lock, the current one highlighted).
 * A tap plays a free or bought chapter; otherwise it asks for login, VIP, the chapter or the
 * whole work, by the work's charge type.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    public Context context;
    public AudioBook audioBook;
    public List<AudioChapter> chapters;
    public Listener listener;
    /**
     * -1 means no chapter is highlighted.
     */
    public int currentPosition = -1;

    public ChapterAdapter(Context context, AudioBook audioBook, List<AudioChapter> chapters, Listener listener) {
        this.context = context;
        this.audioBook = audioBook;
        this.chapters = chapters;
        this.listener = listener;
    }

    /**
     * Only swaps the list and does not refresh the rows. The caller must notify the adapter
     * afterwards.
     */
    public void setData(List<AudioChapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * Like setData, this does not redraw, so the old and new rows must be notified for the
     * highlight to move.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_course_play_catalog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        AudioChapter chapter = chapters.get(position);
        holder.titleView.setText(chapter.getChapterName());
        // contentDuration is in seconds.
        holder.timeView.setText(DurationFormatter.format(chapter.getContentDuration() * 1000L));
        // Computed at bind time and captured by the click listener, so a purchase only unlocks the
        // row once it is bound again.
        boolean open = chapter.getIsFree() == 1 || chapter.getIsBuy() == 1;
        holder.lockIcon.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
        holder.chapterIcon.setVisibility(position == currentPosition ? View.VISIBLE : View.INVISIBLE);
        // The playing row gets both the chapter icon and the primary colour. Every other row
        // resets to black, because holders are reused.
        holder.titleView.setTextColor(context.getResources().getColor(position == currentPosition ? R.color.colorPrimary : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int index = holder.getAdapterPosition();
                // The branch order sets priority. Open chapters skip the login check, and login is
                // asked for before any purchase.
                if (open) {
                    listener.onChapterClick(index);
                } else if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    listener.onLogin();
                } else if (Integer.valueOf(1).equals(audioBook.getIsVipFree())) {
                    listener.onBuyVip();
                } else if (Integer.valueOf(1).equals(audioBook.getIsChargeChapter())) {
                    listener.onBuyChapter(index);
                } else {
                    // This is reached only when the work is neither VIP-free nor charged by
                    // chapter.
                    listener.onBuyCourse();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters != null ? chapters.size() : 0;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView chapterIcon;
        public TextView titleView;
        public TextView timeView;
        public ImageView lockIcon;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterIcon = itemView.findViewById(R.id.iv_chapter_icon);
            titleView = itemView.findViewById(R.id.tv_chapter_title);
            timeView = itemView.findViewById(R.id.tv_chapter_time);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }
    }

    public interface Listener {
        void onBuyChapter(int position);

        void onLogin();

        void onBuyVip();

        void onChapterClick(int position);

        void onBuyCourse();
    }
}
