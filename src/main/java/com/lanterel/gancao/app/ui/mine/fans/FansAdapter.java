/*
 * Feeds a RecyclerView with fan records, showing one placeholder row when the list is null or
 * empty and one content row per record otherwise. The constructor reads the logged-in user's id
 * and merchant id once, and each bind compares the record's focus id against them to hide the
 * follow button on the viewer's own row. Binding styles the follow button from the record's follow
 * state, loads the avatar through Glide and forwards row and button taps to the listener. The list
 * is kept by reference, so changes the caller makes to it appear after a notify call.
 */
package com.lanterel.gancao.app.ui.mine.fans;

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

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.fans.Fans;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.user.UserManager;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> {
    /**
     * TYPE_EMPTY and TYPE_CONTENT serve both as view types and as the flag the holder uses to
     * decide whether to look up child views.
     */
    public final static int TYPE_EMPTY = 0;
    public final static int TYPE_CONTENT = 1;
    public Context context;
    public List<Fans> fans;
    public FansActionListener listener;
    /**
     * Both ids stay null when nobody is logged in, and merchantId also stays null for a user
     * without one; a null id never matches a row, so the follow button then stays visible.
     */
    public String currentUserId;
    public String merchantId;

    /**
     * The listener may be null; both click handlers check for that before calling it.
     */
    public interface FansActionListener {
        /**
         * 用户|商家item 点击
         * @param mFans
         */
        void onItemClick(Fans mFans);

        /**
         * 关注按钮点击
         * @param mFans
         */
        void onFollowClick(Fans mFans);
    }

    public FansAdapter(Context context, List<Fans> fans, FansActionListener listener) {
        this.context = context;
        this.fans = fans;
        this.listener = listener;
        // The ids are captured only here, so a login change after construction is not seen until a
        // new adapter is built.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            currentUserId = UserManager.getInstance().getUserInfo().getId();
            if (UserManager.getInstance().getUserInfo().getMerchantId() != null) {
                merchantId = UserManager.getInstance().getUserInfo().getMerchantId();
            }
        }
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new FansViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.adapter_his_fans_empty_item, parent, false),
                    TYPE_EMPTY
            );
        } else {
            return new FansViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.adapter_his_fans_content_item, parent, false),
                    TYPE_CONTENT
            );
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row for the placeholder: 0 records give 1 row, 3
        // records give 3 rows.
        return fans == null || fans.isEmpty() ? 1 : fans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so every row in
        // one state shares a single type.
        if (fans == null || fans.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_CONTENT;
        }
    }

    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(FansViewHolder holder, final int position) {
        // The placeholder row has nothing to bind, and its holder's view fields are null.
        if (getItemViewType(position) == TYPE_CONTENT) {
            Fans mFans = fans.get(position);
            // A fans state of exactly 1 gets the followed styling; any other value, including 0,
            // gets the unfollowed styling. Each branch sets text, colour, background and left
            // icon, so a recycled holder carries none of the previous record's look.
            if (mFans.getFansState() == 1) {
                holder.followButton.setText("已关注");
                holder.followButton.setTextColor(Color.parseColor("#6f6f6f"));
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_yes);
                Drawable onLeftDrawable = context.getResources().getDrawable(R.drawable.ic_info_attention_yes);
                onLeftDrawable.setBounds(0, 0, onLeftDrawable.getMinimumWidth(), onLeftDrawable.getMinimumHeight());
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(onLeftDrawable, null, null, null);
            } else {
                holder.followButton.setText("关注");
                holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                holder.followButton.setBackgroundResource(R.drawable.shape_follow_attention_no);
                Drawable onLeftDrawable = context.getResources().getDrawable(R.drawable.ic_info_attention_no);
                onLeftDrawable.setBounds(0, 0, onLeftDrawable.getMinimumWidth(), onLeftDrawable.getMinimumHeight());
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(onLeftDrawable, null, null, null);
            }
            // The URL is a fixed prefix plus the record's head-image path. RGB_565 uses 2 bytes
            // per pixel instead of 4 for ARGB_8888, and the default avatar shows both while
            // loading and on failure.
            com.bumptech.glide.Glide.with(context)
                    .load("https://oss.media.example/" + mFans.getFocusHeadImg())
                    .override(holder.avatar.getWidth(), holder.avatar.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatar);
            holder.nameText.setText(mFans.getFocusName());
            // Focus type 1 marks a merchant row and is compared with merchantId; any other type is
            // compared with currentUserId. The explicit VISIBLE branches matter because a recycled
            // holder may have had its button hidden for an earlier record.
            if (mFans.getFocusType() == 1) {
                holder.roleText.setText("商户");
                if (merchantId != null && merchantId.equals(mFans.getFocusId())) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.roleText.setText("用户");
                if (currentUserId != null && currentUserId.equals(mFans.getFocusId())) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }
            // Handlers are set on every bind and look up the record by the position passed to this
            // bind.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFollowClick(fans.get(position));
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(fans.get(position));
                    }
                }
            });
        }
    }

    /**
     * For the placeholder type no views are looked up, so every field stays null; only content
     * holders may be bound.
     */
    public class FansViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public CircleImageView avatar;
        public ImageView vipIcon;
        public TextView nameText, roleText;
        public OmegaCenterIconButton followButton;

        public FansViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_CONTENT) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                coverLayout = (FrameLayout) itemView.findViewById(R.id.fl_cover_layout);
                avatar = (CircleImageView) itemView.findViewById(R.id.iv_cover);
                vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
                nameText = (TextView) itemView.findViewById(R.id.tv_follow_name);
                roleText = (TextView) itemView.findViewById(R.id.tv_follow_role);
                followButton = (OmegaCenterIconButton) itemView.findViewById(R.id.btn_follow);
            }
        }
    }
}
