/*
 * Feeds a RecyclerView with the followed users and merchants, or with a single placeholder row
 * when the list is null or empty. getItemCount and getItemViewType test the same emptiness
 * condition, so in that case the list shows exactly one empty-layout row, and the holder looks up
 * child views only for content rows. onBindViewHolder styles each row's button from the fans
 * state, loads the avatar with Glide, and hides the button when the row is the logged-in user or
 * their merchant. Button and row taps go to the FollowListener. The list is held by reference, so
 * the caller mutates it and then calls notifyDataSetChanged.
 */
package app.follow;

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

import app.user.UserManager;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.follow.Follow;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 个人-我的关注列表-适配器
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {
    // 上下文
    public Context context;
    // 关注数据
    public List<Follow> follows;
    // 当前用户Id
    public String currentUserId;
    // 当前商户Id
    public String merchantId;

    // 监听器
    public FollowListener listener;
    // 视图 空
    public static final int VIEW_TYPE_EMPTY = 0;
    // 视图 内容
    public static final int VIEW_TYPE_CONTENT = 1;


    /**
     * The user and merchant ids are read once, here. If the adapter is built while logged out they
     * stay null, and no row is then treated as the user's own.
     */
    public FollowAdapter(Context context, List<Follow> follows, FollowListener listener) {
        this.context = context;
        this.follows = follows;
        this.listener = listener;
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 当前用户Id
            currentUserId = UserManager.getInstance().getUserInfo().getId();
            // 当前商户Id
            if (UserManager.getInstance().getUserInfo().getMerchantId() != null) {
                merchantId = UserManager.getInstance().getUserInfo().getMerchantId();
            }
        }
    }


    @Override
    public void onBindViewHolder(FollowAdapter.FollowViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Empty-type holders have no child views bound (their fields stay null), so every binding
        // step is skipped for them.
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            // 条目数据
            Follow follow = follows.get(position);
            // A fans state of 1 gets the followed styling; any other value, including 0, gets the
            // follow styling.
            if (follow.getFansState() == 1) {
                // 已关注
                holder.followButton.setText("已关注");
                // 设置文字颜色值
                holder.followButton.setTextColor(Color.parseColor("#6f6f6f"));
                // 设置背景
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_yes);
                Drawable icon = context.getResources().getDrawable(R.drawable.ic_info_attention_yes);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                // 设置左侧图标
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else {
                // 设置文字
                holder.followButton.setText("关注");
                // 设置文字颜色值
                holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                // 设置背景
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
                Drawable icon = context.getResources().getDrawable(R.drawable.ic_info_attention_no);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                // 设置左侧图标
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }

            // The avatar path is appended to a fixed base URL. Placeholder and error both use the
            // default avatar, so a missing or bad path still shows an image. RGB_565 decoding uses
            // two bytes per pixel instead of four.
            Glide.with(context)
                    .load("https://oss.example/" + follow.getFocusHeadImg())
                    .override(holder.avatarView.getWidth(), holder.avatarView.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatarView);

            // 设置名称
            holder.nameView.setText(follow.getFocusName());
            // Focus type 1 is a merchant; every other value is treated as a user. Visibility is
            // set in both branches because holders are recycled, so a GONE left by a previous row
            // must be undone.
            if (follow.getFocusType() == 1) { // 商户
                holder.roleView.setText("商户");
                // 判断是否是当前商户
                if (merchantId != null && merchantId.equals(follow.getFocusId())) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            } else { // 用户
                holder.roleView.setText("用户");
                // The self check compares the row's focus id with the cached user id; with a null
                // id, the check never matches.
                if (currentUserId != null && currentUserId.equals(follow.getFocusId())) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }

            }

            // 取消关注
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; when it is null, taps do nothing. The item is
                    // looked up from the list again when the tap happens.
                    if (listener != null) {
                        listener.onUnfollowClick(follows.get(position));
                    }

                }
            });

            // 进入个人或者商户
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
        FollowViewHolder holder;
        // The view type picks both the layout and the holder branch that binds the child views.
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_follow_empty_item, parent, false);
            holder = new FollowViewHolder(view, VIEW_TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_follow_content_item, parent, false);
            holder = new FollowViewHolder(view, VIEW_TYPE_CONTENT);
        }
        return holder;
    }


    /**
     * 获取条目个数
     */
    @Override
    public int getItemCount() {
        // Returns 1, not 0, for a null or empty list so the empty-state row appears. For example,
        // an empty list gives a count of 1 with view type EMPTY at position 0.
        return follows == null || follows.isEmpty() ? 1 : follows.size();
    }

    @Override
    public int getItemViewType(int position) {
        //判断数据是否为空，是空的展示空布局，不是的话展示内容布局。
        if (follows == null || follows.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }


    /**
     * ViewHolder
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {

        // 条目整体布局
        public RelativeLayout itemLayout;
        // 封面布局
        public FrameLayout coverLayout;
        // 头像
        public CircleImageView avatarView;
        // VIP图标
        public ImageView vipIconView;
        // 名称
        public TextView nameView;
        // 身份角色
        public TextView roleView;
        // 关注按钮
        public OmegaCenterIconButton followButton;


        /**
         * Only content holders look up their child views, which is why onBindViewHolder checks the
         * view type before touching any field.
         */
        public FollowViewHolder(View view, int type) {
            super(view);
            if (type == VIEW_TYPE_CONTENT) {
                itemLayout = view.findViewById(R.id.rl_item_layout);
                coverLayout = view.findViewById(R.id.fl_cover_layout);
                avatarView = view.findViewById(R.id.iv_cover);
                vipIconView = view.findViewById(R.id.iv_vip_icon);
                nameView = view.findViewById(R.id.tv_follow_name);
                roleView = view.findViewById(R.id.tv_follow_role);
                followButton = view.findViewById(R.id.btn_follow);
            }
        }
    }


    /**
     * The callbacks receive the Follow itself rather than a position, so the receiver needs no
     * access to the adapter's list.
     */
    public interface FollowListener {
        // 条目点击
        void onItemClick(Follow follow);

        // 取消关注
        void onUnfollowClick(Follow follow);

    }


}
