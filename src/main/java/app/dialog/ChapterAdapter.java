/*
 * RecyclerView adapter that shows video chapters as numbered cells and highlights the one at
 * selectedPosition. When the list is null or empty it shows a single placeholder row instead.
 * Tapping a cell reports its position to the listener. setChapters() and setSelectedPosition()
 * only store values, so the caller must notify the adapter for the list to redraw.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.video.VideoChapter;
import com.lanterel.gancao.R;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    public Context context;

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public List<VideoChapter> chapters;

    public OnChapterClickListener listener;
    /**
     * Starts at 0, so the first chapter is highlighted until setSelectedPosition() is called.
     */
    public int selectedPosition;

    public ChapterAdapter(Context context,
                          List<VideoChapter> chapters,
                          OnChapterClickListener listener) {
        this.context = context;
        this.chapters = chapters;
        this.listener = listener;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChapterViewHolder viewHolder = null;
        // The placeholder layout is used only for TYPE_EMPTY, which getItemViewType returns only
        // when there are no chapters.
        if (viewType == TYPE_EMPTY) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_video_chapter_empty_item, parent, false);
            viewHolder = new ChapterViewHolder(itemView, TYPE_EMPTY);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_video_chapter_item, parent, false);
            viewHolder = new ChapterViewHolder(itemView, TYPE_ITEM);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // In empty mode position 0 has no chapter behind it, so binding is skipped.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            VideoChapter chapter = chapters.get(position);
            // Labels are 1-based: position 2 shows "3".
            holder.chapterText.setText((position + 1) + "");
            if (selectedPosition == position) {
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.shape_video_chapter_selected));
                holder.chapterText.setTextColor(Color.parseColor("#F84141"));
            } else {
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.shape_video_chapter_normal));
                holder.chapterText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // The listener gets the position captured at bind time, which the SuppressLint
            // annotation on the parameter permits.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChapterClick(position);
                    }
                }
            });
        }
    }

    /**
     * Stores the list without notifying the adapter.
     */
    public void setChapters(List<VideoChapter> chapters) {
        this.chapters = chapters;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list, so the placeholder row is shown.
        return chapters == null || chapters.isEmpty() ? 1 : chapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by whether there are chapters.
        return chapters != null && !chapters.isEmpty() ? TYPE_ITEM : TYPE_EMPTY;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;
        public TextView chapterText;

        public ChapterViewHolder(View itemView, int type) {
            super(itemView);

            // For TYPE_EMPTY, layout and chapterText stay null; onBindViewHolder only touches them
            // for TYPE_ITEM.
            if (type == TYPE_ITEM) {
                layout = itemView.findViewById(R.id.rl_item_layout);
                chapterText = itemView.findViewById(R.id.tv_chapter);
            }
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

}
