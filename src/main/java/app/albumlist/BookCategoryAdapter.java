/*
 * Renders a list of BookCate entries as single-choice tabs. Each row shows the entry's name: black
 * and selected when its index equals selectedPosition, grey otherwise. A tap moves
 * selectedPosition to that row, rebinds every row so only one stays highlighted, then reports the
 * index to the listener. setSelectedPosition sets the starting choice without any refresh, so it
 * has to be called before the rows are first bound.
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

public class BookCategoryAdapter extends RecyclerView.Adapter<BookCategoryAdapter.CategoryViewHolder> {

    /**
     * Held by reference as passed in; getItemCount treats null as empty, while binding reads it by
     * index.
     */
    public List<BookCate> categories;
    public Context context;
    /**
     * Index of the highlighted row; 0 by default, so the first entry starts selected.
     */
    public int selectedPosition = 0;
    public OnCategorySelectedListener listener;

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }

    public BookCategoryAdapter(Context context, List<BookCate> categories, OnCategorySelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_listen_book_classification_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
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
                // The index is the one captured when this row was bound. notifyDataSetChanged
                // rebinds all rows, so the previously highlighted one turns grey.
                selectedPosition = position;
                notifyDataSetChanged();
                // A null listener is allowed; the highlight still moves.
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
     * Only stores the index and notifies nothing, so rows already bound keep their colours until
     * the next rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
