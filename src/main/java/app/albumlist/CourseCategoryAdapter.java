/*
 * Shows BookCate entries as tabs where exactly one is highlighted: black text and selected state
 * when its index matches selectedPosition, grey otherwise. Tapping a row stores its index,
 * refreshes all rows so the old highlight clears, and then passes the index to the listener. The
 * only difference from the book variant is the inflated row layout. setSelectedPosition triggers
 * no redraw, so the fragment calls it before attaching the adapter.
 */
package app.albumlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.BookCate;
import com.lanterel.gancao.R;

import java.util.List;

public class CourseCategoryAdapter extends RecyclerView.Adapter<CourseCategoryAdapter.CategoryViewHolder> {

    public Context context;
    /**
     * Kept as the caller's list; a null list gives zero items, but binding indexes it directly.
     */
    public List<BookCate> categories;
    /**
     * Defaults to 0, so the leading entry is highlighted until told otherwise.
     */
    public int selectedPosition = 0;
    public OnCategorySelectedListener listener;

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }

    public CourseCategoryAdapter(Context context, List<BookCate> categories, OnCategorySelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { View view = LayoutInflater.from(context).inflate(R.layout.adapter_listen_course_classification_item, parent, false);
        return new CourseCategoryAdapter.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseCategoryAdapter.CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.title.setText(categories.get(position).getName());
        if (selectedPosition == position) {
            holder.title.setTextColor(Color.parseColor("#000000"));
            holder.title.setSelected(true);
        } else {
            holder.title.setTextColor(Color.parseColor("#aaaaaa"));
            holder.title.setSelected(false);
        }

        // 处理点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The full refresh makes every row
                // re-evaluate its colour against the new selection.
                selectedPosition = position;
                notifyDataSetChanged();
                // The listener may be null; selection still changes visually.
                if (listener != null) {
                    listener.onCategorySelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (categories == null || categories.isEmpty()) return 0;
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public TextView title;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_item_layout);
            title = itemView.findViewById(R.id.tv_classification);
        }
    }

    /**
     * Stores the index without notifying, so visible rows update only when they are next bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
