/*
 * Binds another user's follow list to RecyclerView rows, with one placeholder row when the list is
 * null or empty. It matches FollowAdapter in row count, view types, avatar loading and click
 * forwarding. It also hides the follow button on the row for the viewer's own account or own
 * merchant. The viewer's ids are read from UserManager once, in the constructor, and every bind
 * compares each row's focus id against them.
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

import app.user.UserManager;

public class HisFollowAdapter extends RecyclerView.Adapter<HisFollowAdapter.HisFollowViewHolder> {
    public Context context;
    public List<Follow> follows;
    public HisFollowItemListener listener;
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
    /**
     * Captured once at construction; stays null when nobody is logged in, so no row then matches
     * and every button stays visible.
     */
    public String myUserId;
    /**
     * Filled only for a logged-in user whose info carries a merchant id; compared against merchant
     * rows only.
     */
    public String myMerchantId;

    public HisFollowAdapter(Context context, List<Follow> follows, HisFollowItemListener listener) {
        this.context = context;
        this.follows = follows;
        this.listener = listener;
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            myUserId = UserManager.getInstance().getUserInfo().getId();
            if (UserManager.getInstance().getUserInfo().getMerchantId() != null) {
                myMerchantId = UserManager.getInstance().getUserInfo().getMerchantId();
            }
        }
    }

    @Override
    public void onBindViewHolder(HisFollowViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            Follow follow = follows.get(position);
            // Fans state 1 gets the "已关注" grey styling; any other value the white "关注" styling.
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
            // Avatar URL is the fixed host plus the stored path; a null path is appended as the
            // text "null".
            String avatarPath = "https://oss.app-media.example/" + follow.getFocusHeadImg();
            Glide.with(context).load(avatarPath).override(holder.avatarView.getWidth(), holder.avatarView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatarView);
            holder.nameText.setText(follow.getFocusName());
            if (follow.getFocusType() == 1) {
                holder.roleText.setText("商户");
                // Merchant rows are compared with myMerchantId and member rows with myUserId, so a
                // member id equal to a merchant id does not hide the button.
                if (myMerchantId != null && myMerchantId.equals(follow.getFocusId())) {
                    // Visibility is set in both branches because holders are recycled, and a GONE
                    // left from an earlier bind would otherwise carry over to another row.
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.roleText.setText("用户");
                if (myUserId != null && myUserId.equals(follow.getFocusId())) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The record is fetched by the captured position when clicked and handed
                        // to the activity's cancelFollow.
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
    public HisFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HisFollowViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_his_follow_empty_item, parent, false);
            viewHolder = new HisFollowViewHolder(view, VIEW_TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_his_follow_content_item, parent, false);
            viewHolder = new HisFollowViewHolder(view, VIEW_TYPE_CONTENT);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One placeholder row when there is nothing to show, otherwise one row per record.
        return (follows == null || follows.isEmpty()) ? 1 : follows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type follows list emptiness alone, keeping it consistent with getItemCount.
        if (follows == null || follows.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    public class HisFollowViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public CircleImageView avatarView;
        public ImageView vipIcon;
        public TextView nameText;
        public TextView roleText;
        public OmegaCenterIconButton followButton;

        public HisFollowViewHolder(View itemView, int type) {
            super(itemView);
            // Views are looked up only for content rows; on the empty layout all fields stay null.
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
     * onCancelClick fires from the follow button, onItemClick from the rest of the row.
     */
    public interface HisFollowItemListener {
        void onItemClick(Follow follow);

        void onCancelClick(Follow follow);

    }
}
