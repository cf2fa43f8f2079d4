/*
 * Lists notices in a RecyclerView and shows a single placeholder row when there are none. The item
 * count and the view type both depend on whether the list is empty, and onCreateViewHolder
 * inflates the empty or the item layout to match. Only item rows are bound and made clickable, and
 * a click forwards the row position to the listener passed in. The list is held by reference, so a
 * caller that changes it must then call a notify method.
 */
package conversation;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public List<Notice> notices;

    public Context context;

    public OnItemClickListener listener;

    public NoticeAdapter(Context context, List<Notice> notices, OnItemClickListener listener) {
        this.context = context;
        this.notices = notices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty or null list reports one row so the placeholder can show. For example, 0
        // notices gives 1 row, while 3 notices give 3 rows.
        return notices == null || notices.isEmpty() ? 1 : notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptiness, not on position, so at any moment every row has the
        // same type.
        return notices == null || notices.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, @SuppressLint("RecyclerView") int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            final Notice notice = notices.get(position);
            holder.nickName.setText("MU1553");
            holder.lastMessage.setText("");
            holder.postTime.setText("5分钟前");

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeHolder holder = null;
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_conversation_empty, parent, false);
            holder = new NoticeHolder(emptyView, TYPE_EMPTY);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_conversation_item, parent, false);
            holder = new NoticeHolder(itemView, TYPE_ITEM);
        }
        return holder;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        // Replaces the held list and redraws every row.
        notifyDataSetChanged();
    }

    public class NoticeHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public CircleImageView avatarImage;
        public TextView unreadDot;
        public TextView nickName;
        public TextView lastMessage;
        public TextView postTime;

        public NoticeHolder(View itemView, int viewType) {
            super(itemView);
            // Empty holders look up nothing, so their view fields stay null. onBindViewHolder
            // touches these fields only for TYPE_ITEM.
            if (viewType == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                avatarImage = itemView.findViewById(R.id.civ_head_img);
                unreadDot = itemView.findViewById(R.id.tv_msg_red_point);
                nickName = itemView.findViewById(R.id.tv_nick_name);
                lastMessage = itemView.findViewById(R.id.tv_last_msg);
                postTime = itemView.findViewById(R.id.tv_post_time);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
