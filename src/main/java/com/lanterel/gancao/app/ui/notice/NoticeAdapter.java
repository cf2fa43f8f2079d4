/*
 * Feeds a RecyclerView with notice rows, or with one placeholder row when the list is null or
 * empty. In that case getItemCount reports 1 and getItemViewType returns TYPE_EMPTY, so
 * onCreateViewHolder inflates the empty layout and onBindViewHolder leaves that row alone. Item
 * rows show title, content and time, grey the title when the read state is 1, and pass taps to the
 * listener with the bound position. The adapter keeps the caller's list by reference, so the owner
 * either changes that list and calls notify, or swaps it through setNotices.
 */
package com.lanterel.gancao.app.ui.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.notice.Notice;
import com.lanterel.gancao.R;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    public Context context;
    public List<Notice> notices;
    public OnNoticeClickListener listener;

    public interface OnNoticeClickListener {
        void onItemClick(int position);
    }

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public NoticeAdapter(Context context, List<Notice> notices, OnNoticeClickListener listener) {
        this.context = context;
        this.notices = notices;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The placeholder holder has no text views looked up, so only item rows are filled.
        int viewType = getItemViewType(position);
        if (viewType != TYPE_EMPTY) {
            Notice notice = notices.get(position);
            holder.titleText.setText(notice.getMsgTitle());
            holder.subTitleText.setText(notice.getMsgContent());
            holder.timeText.setText(notice.getCreateTime());
            // The fragment sets the read state to 1 when a row is tapped, which turns the title
            // grey; any other value keeps it black.
            if (notice.getReadState() == 1) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the position captured at bind time, and the fragment uses it to
                    // index its own list.
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        NoticeViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_empty, parent, false);
            holder = new NoticeViewHolder(itemView, TYPE_EMPTY);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_item, parent, false);
            holder = new NoticeViewHolder(itemView, TYPE_ITEM);
        }
        return holder;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns one row when there are no notices so the placeholder shows: null or empty gives
        // 1, and a list of 3 gives 3.
        return notices != null && !notices.isEmpty() ? notices.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with getItemCount, because the single row reported for an empty list is
        // the only TYPE_EMPTY position.
        if (notices == null || notices.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    //ViewHolder
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView subTitleText;
        public TextView timeText;

        /**
         * @param viewType ITEM == 1  EMPTY == 0
         */
        public NoticeViewHolder(View itemView, int viewType) {
            super(itemView);
            // Empty holders keep all four view fields null, so nothing may touch them for
            // TYPE_EMPTY.
            if (viewType == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                titleText = itemView.findViewById(R.id.tv_notice_title);
                subTitleText = itemView.findViewById(R.id.tv_notice_sub_title);
                timeText = itemView.findViewById(R.id.tv_notice_time);
            }
        }
    }
}
