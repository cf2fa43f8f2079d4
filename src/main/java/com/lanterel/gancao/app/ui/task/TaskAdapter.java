/*
 * Lists weekly tasks with their reward and an action button, or a single placeholder row when
 * there are none. getItemCount and getItemViewType both treat a null or empty list as one
 * TYPE_EMPTY row, which is inflated from the empty layout and never bound. For real tasks,
 * onBindViewHolder fills the texts and enables the button only for task state 0. A tap on the
 * button routes by taskType and compositionType to one of the six TaskActionListener methods,
 * passing the task's param as the composition id.
 */
package com.lanterel.gancao.app.ui.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.sign.WeekTask;
import com.lanterel.gancao.R;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private Context context;
    /**
     * May be null or empty; getItemCount turns that into one placeholder row.
     */
    private List<WeekTask> tasks;
    private TaskActionListener listener;

    // 空数据
    private static final int TYPE_EMPTY = 0;
    // 任务数据
    private static final int TYPE_ITEM = 1;

    public TaskAdapter(Context context, List<WeekTask> tasks, TaskActionListener listener) {
        this.context = context;
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list, not on the position, so either every row is a task or
        // the single row is the placeholder.
        if (tasks == null || tasks.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TaskViewHolder holder = null;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_task_empty, parent, false);
            holder = new TaskViewHolder(view, TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_task_item, parent, false);
            holder = new TaskViewHolder(view, TYPE_ITEM);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The placeholder row needs no binding, and its holder fields are all null, so touching
        // them would throw.
        if (getItemViewType(position) == TYPE_ITEM) {
            WeekTask task = tasks.get(position);
            holder.titleView.setText(task.getTaskName());
            holder.subTitleView.setText(task.getTaskDesc());
            // For example, a reward of 10 shows as +10好听币.
            holder.goldView.setText("+" + task.getTaskReward() + "好听币");
            holder.actionButton.setText(task.getButtonName());
            // A task in any state other than 0 gets a disabled button that ignores taps, though
            // the click listener is still attached below.
            holder.actionButton.setEnabled(task.getTaskState() == 0);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // taskType 1 and 2 each split on compositionType 5 (Weibo) versus any
                        // other value (album); types 3 and 4 pass no id, and any other taskType
                        // does nothing.
                        if (task.getTaskType() == 1) {
                            if (task.getCompositionType() == 5) {
                                // 去听微博
                                listener.onWeiboClick(task.getParam());
                            } else {
                                // 去听专辑
                                listener.onAlbumClick(task.getParam());
                            }
                        } else if (task.getTaskType() == 2) {
                            if (task.getCompositionType() == 5) {
                                // 去听微博任务
                                listener.onWeiboTaskClick(task.getParam());
                            } else {
                                // 去听专辑任务
                                listener.onAlbumTaskClick(task.getParam());
                            }
                        } else if (task.getTaskType() == 3) {
                            // 去开通VIP
                            listener.onVipClick();
                        } else if (task.getTaskType() == 4) {
                            // 去我的钱包
                            listener.onWalletClick();
                        }
                    }
                }
            });
        }

    }

    /**
     * Replaces the list read by getItemCount, getItemViewType and onBindViewHolder; no notify call
     * is made here.
     */
    public void setTasks(List<WeekTask> tasks) {
        this.tasks = tasks;
    }


    @Override
    public int getItemCount() {
        if (tasks == null || tasks.isEmpty()) {
            // Returns 1 rather than 0, so the placeholder row is shown when there are no tasks.
            return 1;
        } else {
            return tasks.size();
        }
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView, subTitleView, goldView;
        private AppCompatButton actionButton;
        private RelativeLayout itemLayout;

        public TaskViewHolder(View itemView, int viewType) {
            super(itemView);
            // Empty-layout holders skip these lookups, which leaves every field null.
            if (viewType == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverView = itemView.findViewById(R.id.iv_cover);
                titleView = itemView.findViewById(R.id.tv_title);
                subTitleView = itemView.findViewById(R.id.tv_sub_title);
                goldView = itemView.findViewById(R.id.tv_gold);
                actionButton = itemView.findViewById(R.id.btn_do);
            }
        }
    }

    /**
     * Targets for the action button; each String argument is WeekTask.getParam(), which
     * TaskActivity uses as a composition id.
     */
    public interface TaskActionListener {

        void onWeiboClick(String compositionId);

        void onAlbumClick(String compositionId);

        void onVipClick();

        void onWalletClick();

        void onWeiboTaskClick(String compositionId);

        void onAlbumTaskClick(String compositionId);

    }
}
