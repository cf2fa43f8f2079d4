/*
 * Binds a list of tab titles to RecyclerView rows, each a TextView one third of the screen width
 * after margins, and highlights the row at selectedIndex. A tap stores the tapped position,
 * rebinds every row with notifyDataSetChanged so the old highlight clears, and then tells the
 * optional OnTabSelectedListener.
 */
package com.lanterel.gancao.app.ui.mine.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import java.util.List;

import app.util.DensityUtils;
import app.util.ScreenUtil;

/**
 * tab适配器
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    /**
     * Position drawn as selected. setSelectedIndex changes it without a refresh, so the caller has
     * to notify the adapter before the change shows.
     */
    public int selectedIndex = 0;

    public List<String> tabs;
    public Context context;

    public TabAdapter(Context context, List<String> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_personal_tab_item, parent, false);
        TabViewHolder tabViewHolder = new TabViewHolder(itemView);
        return tabViewHolder;
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // 计算宽度 = (总宽-两边的边距)/3
        ViewGroup.LayoutParams params = holder.tabTitle.getLayoutParams();
        // For example, on a 1080px-wide screen where 60dp is 180px, each tab is (1080 - 180) / 3 =
        // 300px, so three tabs fill the width between the margins.
        params.width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(60.0F)) / 3;
        holder.tabTitle.setLayoutParams(params);
        holder.tabTitle.setText(tabs.get(position));
        // Each bind sets both the text colour and the background, because a recycled holder may
        // still carry the highlight from another position.
        if (selectedIndex == position) {
            holder.tabTitle.setTextColor(Color.parseColor("#000000"));
            Drawable shape = context.getResources().getDrawable(R.drawable.shape_layout_recommend_tab_item);
            holder.tabTitle.setBackgroundDrawable(shape);
        } else {
            holder.tabTitle.setTextColor(Color.parseColor("#9d9b9b"));
            holder.tabTitle.setBackgroundDrawable(null);
        }
        holder.tabTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the full rebind that follows refreshes
                // every row's listener with its current position.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (tabs != null && !tabs.isEmpty()) ? tabs.size() : 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView tabTitle;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabTitle = itemView.findViewById(R.id.tv_recommend_tab);
        }
    }

    /**
     * Optional; taps still move the highlight when it is null.
     */
    public OnTabSelectedListener listener;

    public void setTabListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int pos);
    }
}
