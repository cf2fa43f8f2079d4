/*
 * Shows a week of check-in entries plus a bonus entry in a RecyclerView, choosing one of four row
 * layouts per position and wiring the check-in and bonus labels to a caller-supplied listener.
 * getItemViewType decides each row's kind from its index and the entry's todayWeekNum,
 * onCreateViewHolder inflates the matching layout, and SignViewHolder looks up the same view ids
 * in every layout. onBindViewHolder then fills the weekday title and a status label from each
 * WeekSign's state, and for the bonus row it scans the whole list to decide the row's opacity. The
 * constructor keeps a reference to the given list and reads it on every call.
 */
package com.lanterel.gancao.app.ui.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.sign.WeekSign;
import com.lanterel.gancao.R;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignViewHolder> {

    private Context context;
    /**
     * getItemCount treats null or empty as zero rows, but getItemViewType and onBindViewHolder
     * index this list directly, so they are only reached when it holds entries.
     */
    private List<WeekSign> signs;
    /**
     * Receives onSignClick from today's row and onBonusClick from the bonus row; it is called
     * without a null check, so callers must pass one.
     */
    private SignActionListener listener;

    // 过去的
    private static final int TYPE_PAST = 0;
    // 今天的
    private static final int TYPE_PRESENT = 1;
    // 以后的
    private static final int TYPE_FUTURE = 2;
    // 福利的
    private static final int TYPE_BONUS = 7;


    /**
     * Indexed by WeekSign.getWeekDay(), so that value must be 0 to 6: 0 gives 周一, 6 gives 周日, and
     * anything else throws ArrayIndexOutOfBoundsException.
     */
    private String[] weekNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public SignAdapter(Context context, List<WeekSign> signs, SignActionListener listener) {
        this.context = context;
        this.signs = signs;
        this.listener = listener;
    }


    /**
     * Only two rows can call this: today's row while its state is 0 fires onSignClick, and the
     * bonus row while its state is 0 fires onBonusClick.
     */
    public interface SignActionListener {

        void onSignClick();

        void onBonusClick();

    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the four types tested below, so one branch always assigns
        // the holder.
        SignViewHolder holder = null;
        if (viewType == TYPE_PAST) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sign_past_item, parent, false);
            holder = new SignViewHolder(view, viewType);
        } else if (viewType == TYPE_PRESENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sign_present_item, parent, false);
            holder = new SignViewHolder(view, viewType);
        } else if (viewType == TYPE_FUTURE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sign_future_item, parent, false);
            holder = new SignViewHolder(view, viewType);
        } else if (viewType == TYPE_BONUS) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sign_eight_item, parent, false);
            holder = new SignViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The entry is fetched before the type check, so every branch, the bonus row included,
        // binds from signs.get(position).
        WeekSign weekSign = signs.get(position);
        if (getItemViewType(position) == TYPE_PAST) {
            holder.titleView.setText(weekNames[weekSign.getWeekDay()]);
            // For past days, state 0 is shown as 未签到 and any other value as 已签到.
            if (weekSign.getSingStata() == 0) {
                holder.statusView.setText("未签到");
            } else {
                holder.statusView.setText("已签到");
            }
        } else if (getItemViewType(position) == TYPE_PRESENT) {
            // 今天
            holder.titleView.setText(weekNames[weekSign.getWeekDay()]);
            // Only today's row with state 0 gets a clickable 签到 label; the tap goes to the
            // listener, which in TaskActivity sends the check-in request.
            if (weekSign.getSingStata() == 0) {
                holder.statusView.setText("签到");
                holder.statusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        listener.onSignClick();
                    }
                });
            } else {
                holder.statusView.setText("已签到");
            }
        } else if (getItemViewType(position) == TYPE_FUTURE) {
            // 以后
            holder.titleView.setText(weekNames[weekSign.getWeekDay()]);
            // Future days ignore the entry's state and always read 待签到.
            holder.statusView.setText("待签到");
        } else if (getItemViewType(position) == TYPE_BONUS) {
            // 福利
            boolean isWillGan = true;
            // The bonus is shown fully opaque only when every entry in the list, apart from the
            // bonus entry itself, has state 1. Otherwise it is dimmed to 0.5.
            for (WeekSign sign : signs) {
                if (sign != weekSign && sign.getSingStata() != 1) {
                    isWillGan = false;
                    break;
                }
            }
            // Worked case: with eight entries whose seven day entries are all 1, the loop ends
            // with isWillGan true; a single day at 0 sets it false and the row dims.
            if (isWillGan) {
                holder.itemLayout.setAlpha(1.0f);
            } else {
                holder.itemLayout.setAlpha(0.5f);
            }
            // The bonus row's own state picks the label; with state 0 the label is clickable even
            // while the row is dimmed, because setAlpha does not disable clicks.
            if (weekSign.getSingStata() == 0) {
                holder.statusView.setText("领取福利");
                holder.statusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        listener.onBonusClick();
                    }
                });
            } else {
                holder.statusView.setText("已领取");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so RecyclerView never calls the methods that index
        // signs.
        if (signs == null || signs.isEmpty()) {
            return 0;
        }
        return signs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Index 7 is the bonus whatever its data; other indexes compare against the entry's own
        // todayWeekNum. For example, with todayWeekNum 3, positions 0–2 are past, 3 is today and
        // 4–6 are future.
        if (position == 7) {
            return TYPE_BONUS;
        } else if (position < signs.get(position).getTodayWeekNum()) {
            return TYPE_PAST;
        } else if (position == signs.get(position).getTodayWeekNum()) {
            return TYPE_PRESENT;
        } else {
            return TYPE_FUTURE;
        }
    }

    public class SignViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, goldView, statusView;
        private RelativeLayout itemLayout;

        /**
         * Every layout is looked up by the same ids; the bonus branch skips tv_sign_gold, so
         * goldView stays null in bonus holders.
         */
        public SignViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_PAST) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                titleView = itemView.findViewById(R.id.tv_sign_title);
                goldView = itemView.findViewById(R.id.tv_sign_gold);
                statusView = itemView.findViewById(R.id.tv_sign_status);
            } else if (viewType == TYPE_PRESENT) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                titleView = itemView.findViewById(R.id.tv_sign_title);
                goldView = itemView.findViewById(R.id.tv_sign_gold);
                statusView = itemView.findViewById(R.id.tv_sign_status);
            } else if (viewType == TYPE_FUTURE) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                titleView = itemView.findViewById(R.id.tv_sign_title);
                goldView = itemView.findViewById(R.id.tv_sign_gold);
                statusView = itemView.findViewById(R.id.tv_sign_status);
            } else if (viewType == TYPE_BONUS) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                titleView = itemView.findViewById(R.id.tv_sign_title);
                statusView = itemView.findViewById(R.id.tv_sign_status);
            }
        }
    }
}
