/*
 * Binds a list of Follow records to RecyclerView rows, showing a single placeholder row when the
 * list is null or empty. getItemCount and getItemViewType use the same emptiness test, so an empty
 * list yields exactly one row of the empty type and a filled list yields one content row per
 * record. onCreateViewHolder inflates the layout for that type. onBindViewHolder styles the follow
 * button from the fans state, loads the avatar with Glide, sets the name and role label, and
 * forwards button and row clicks to the FollowItemListener supplied by the activity.
 */
package com.lanterel.gancao.app.ui.mine.follow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.follow.Follow;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {
    public Context context;
    /**
     * The caller's list instance, read live; the caller must call a notify method after changing
     * it.
     */
    public List<Follow> follows;
    public FollowItemListener listener;
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_CONTENT = 1;

    public FollowAdapter(Context context, List<Follow> follows, FollowItemListener listener) {
        this.context = context;
        this.follows = follows;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            Follow follow = follows.get(position);
            // Fans state 1 shows "已关注" in grey with the "yes" background and icon; any other value
            // shows "关注" in white with the "no" styling.
            if (follow.getFansState() == 1) {
                holder.followButton.setText("已关注");
                holder.followButton.setTextColor(Color.parseColor("#6f6f6f"));
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_yes);
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_info_attention_yes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                holder.followButton.setText("关注");
                holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_info_attention_no);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // The stored head-image path is appended to a fixed host; a null path becomes the text
            // "null" under Java string concatenation.
            String avatarPath = "https://oss.app-media.example/" + follow.getFocusHeadImg();
            // PREFER_RGB_565 uses 2 bytes per pixel instead of 4, and the RESOURCE disk strategy
            // caches the decoded result; ic_avatar shows while loading and when loading fails.
            Glide.with(context).load(avatarPath).override(holder.avatarView.getWidth(), holder.avatarView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatarView);
            holder.nameText.setText(follow.getFocusName());
            // Role label follows the same rule as navigation: focus type 1 is a merchant, anything
            // else a member.
            if (follow.getFocusType() == 1) {
                holder.roleText.setText("商户");
            } else {
                holder.roleText.setText("用户");
            }

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClick(follows.get(position));
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(follows.get(position));
                    }
                }
            });
        }
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_follow_empty_item, parent, false);
            viewHolder = new FollowViewHolder(view, VIEW_TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_follow_content_item, parent, false);
            viewHolder = new FollowViewHolder(view, VIEW_TYPE_CONTENT);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, for the placeholder: 0 records give 1 row,
        // 3 records give 3 rows.
        return (follows == null || follows.isEmpty()) ? 1 : follows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, so all rows at any
        // one time share a type.
        if (follows == null || follows.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * Holds the row views; for the empty type none are looked up and every field stays null, which
     * is why binding skips non-content rows.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public CircleImageView avatarView;
        public ImageView vipIcon;
        public TextView nameText;
        public TextView roleText;
        public OmegaCenterIconButton followButton;

        public FollowViewHolder(View itemView, int type) {
            super(itemView);
            if (type == VIEW_TYPE_CONTENT) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                avatarView = itemView.findViewById(R.id.iv_cover);
                vipIcon = itemView.findViewById(R.id.iv_vip_icon);
                nameText = itemView.findViewById(R.id.tv_follow_name);
                roleText = itemView.findViewById(R.id.tv_follow_role);
                followButton = itemView.findViewById(R.id.btn_follow);
            }
        }
    }

    /**
     * Callbacks the activity supplies: onCancelClick fires from the follow button, onItemClick
     * from the rest of the row.
     */
    public interface FollowItemListener {
        void onItemClick(Follow follow);

        void onCancelClick(Follow follow);

    }
}
