/*
 * RecyclerView adapter for a row of text tabs that tracks one selected index. The selected tab is
 * drawn bold in a darker colour; the others use normal weight in grey. A click stores the clicked
 * index, redraws every tab and then notifies OnTabSelectedListener. Callers that change the
 * selection elsewhere use setSelectedPosition and must refresh the adapter themselves.
 */
package com.lanterel.gancao.app.ui.home.classification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import java.util.List;

/**
 * 分类页面Tab的适配器
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public Context context;
    public List<String> tabNames;
    /**
     * Starts at 0, so the first tab is highlighted until a click or setSelectedPosition changes
     * it. The value is not checked against the list size.
     */
    public int selectedPosition = 0;
    public OnTabSelectedListener listener;

    public TabAdapter(Context context, List<String> tabNames, OnTabSelectedListener listener) {
        this.context = context;
        this.tabNames = tabNames;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameText.setText(tabNames.get(position));
        if (selectedPosition == position) {
            holder.nameText.setTextColor(Color.parseColor("#343434"));
            holder.nameText.setTypeface(holder.nameText.getTypeface(), Typeface.BOLD);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#666666"));
            // Typeface.create derives a non-bold face from the current one. A recycled holder may
            // still carry the bold face set above, and setTypeface with NORMAL on that face would
            // keep it bold.
            holder.nameText.setTypeface(Typeface.create(holder.nameText.getTypeface(), Typeface.NORMAL));
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, hence the lint suppression. The full
                // notifyDataSetChanged rebinds every tab, so the previous selection loses its
                // highlight.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_classification_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; nothing is redrawn until the caller notifies the adapter.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Null or empty names give zero tabs.
        return (tabNames != null && !tabNames.isEmpty()) ? tabNames.size() : 0;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public View indicatorLine;

        public TabViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);
            nameText = itemView.findViewById(R.id.tv_tab_name);
            indicatorLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
