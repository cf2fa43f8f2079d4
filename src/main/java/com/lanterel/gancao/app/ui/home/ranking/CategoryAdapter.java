/*
 * Binds category labels into clickable tabs, with the tab at selectedPosition highlighted. A tap
 * stores the tapped position, rebinds every row so only that tab shows bold, black and selected,
 * then reports the position to the listener. setSelectedPosition only stores the value, so callers
 * must trigger a rebind themselves.
 */
package com.lanterel.gancao.app.ui.home.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import java.util.List;

/**
 * 描述:作品分类适配器
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private List<String> categories;

    //被选中position
    private int selectedPosition = 0;

    public CategoryAdapter(Context context, List<String> categories, OnCategorySelectListener listener) {
        this.context = context;
        this.categories = categories;

        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_classification_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.categoryText.setText(categories.get(position));

        // Both branches set color, typeface and selected state, because a recycled holder keeps
        // whatever a previous bind gave it.
        if (selectedPosition == position) {
            holder.categoryText.setTextColor(Color.parseColor("#000000"));
            holder.categoryText.setTypeface(holder.categoryText.getTypeface(), Typeface.BOLD);
            holder.categoryText.setSelected(true);
        } else {
            holder.categoryText.setTextColor(Color.parseColor("#aaaaaa"));
            // Typeface.create with NORMAL yields a non-bold variant of the current face; passing
            // the bold face itself with NORMAL would leave it bold.
            holder.categoryText.setTypeface(Typeface.create(holder.categoryText.getTypeface(), Typeface.NORMAL));
            holder.categoryText.setSelected(false);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the list given to the constructor is
                // not changed afterwards in the code that creates this adapter.
                selectedPosition = position;
                // Rebinding every row clears the old highlight without tracking which row held it.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCategorySelected(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null || categories.isEmpty() ? 0 : categories.size();
    }

    public void setSelectedPosition(int position) {
        // No notify happens here; RankingListActivity follows this call with notifyDataSetChanged.
        selectedPosition = position;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        FrameLayout itemLayout;
        TextView categoryText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.fl_item_layout);
            categoryText = itemView.findViewById(R.id.tv_classification);
        }
    }

    public interface OnCategorySelectListener {
        /**
         * Callback when an item is selected.
         *
         * @param position The position of the selected item.
         */
        void onCategorySelected(int position);
    }

    private OnCategorySelectListener listener;
}
