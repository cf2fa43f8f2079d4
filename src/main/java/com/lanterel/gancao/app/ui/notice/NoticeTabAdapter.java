/*
 * Renders tab titles in a RecyclerView and marks the one at selectedPosition as selected. A tap
 * stores the tapped position, redraws every row so only that row looks selected, and then tells
 * the listener. setSelectedPosition only stores the value, so a caller that changes the selection
 * that way must notify the adapter itself.
 */
package com.lanterel.gancao.app.ui.notice;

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
 * 通知与会话列表页标签适配器
 */
public class NoticeTabAdapter extends RecyclerView.Adapter<NoticeTabAdapter.TabViewHolder> {

    public Context context; //上下文对象
    public List<String> titles; //标签名称列表
    /**
     * It starts at 0, which matches the first page that NoticeAndConversationActivity shows by
     * default.
     */
    public int selectedPosition = 0; //当前选中位置
    public NoticeTabAdapter.OnTabSelectedListener tabListener; //标签点击监听

    /**
     * 通知与会话列表页标签适配器
     *
     * @param context     上下文对象
     * @param titles      标签名称列表
     * @param tabListener 标签点击监听
     */
    public NoticeTabAdapter(Context context, List<String> titles, OnTabSelectedListener tabListener) {
        this.context = context;
        this.titles = titles;
        this.tabListener = tabListener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notice_and_conversation_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    /**
     * Each bind sets both colour and weight, because a recycled row can still carry the other
     * state's styling.
     */
    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // 设置标签文字内容
        holder.tv_tab_name.setText(titles.get(position));
        // 根据是否选中设置文字颜色和样式
        if (selectedPosition == position) {
            // 选中状态：黑色加粗

holder.tv_tab_name.setTextColor(Color.parseColor("#343434"));
            // Bold is layered on the row's current typeface.
            holder.tv_tab_name.setTypeface(holder.tv_tab_name.getTypeface(), Typeface.BOLD);
        } else {
            // 未选中状态：灰色正常

holder.tv_tab_name.setTextColor(Color.parseColor("#666666"));
            // Typeface.create with NORMAL derives a non-bold face from a possibly bold recycled
            // one, so a row that was selected loses its bold when it is rebound.
            holder.tv_tab_name.setTypeface(Typeface.create(holder.tv_tab_name.getTypeface(), Typeface.NORMAL));
        }

        holder.ll_item_layout.setOnClickListener(new View.OnClickListener() { // 点击标签切换选中项
            @Override
            public void onClick(View v) {
                // This uses the position captured at bind time. The notifyDataSetChanged that
                // follows rebinds every row, so the captured positions are refreshed.
                selectedPosition = position; // 更新选中位置
                notifyDataSetChanged(); // 刷新列表UI
                if (tabListener != null) { // 通知外部监听器
                    tabListener.onTabSelected(position);
                }
            }
        });
    }

    /**
     * A null or empty title list yields zero rows.
     */
    @Override
    public int getItemCount() {
        // 返回标签列表的数量
        return titles != null && !titles.isEmpty() ? titles.size() : 0;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_layout; //标签项容器
        public TextView tv_tab_name; //标签名称
        public View bottom_line; //底部选中线条

        public TabViewHolder(View itemView) {
            super(itemView);
            ll_item_layout = itemView.findViewById(R.id.ll_item_layout);
            tv_tab_name = itemView.findViewById(R.id.tv_tab_name);
            bottom_line = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Only the field is updated here, so the caller must notify the adapter for the change to
     * show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
