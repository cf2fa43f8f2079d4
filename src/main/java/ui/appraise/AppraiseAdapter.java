/*
 * RecyclerView adapter that shows Appraise entries as rating rows. When spanCount is above 3, it
 * caps the list at four rows, and the last of those is a "more" footer. onCreateViewHolder
 * inflates one of two layouts by view type, and ViewHolder binds only that type's views.
 * onBindViewHolder then fills them, loading the avatar with Glide and passing clicks to an
 * OnAppraiseClickListener. setAppraises and setSpanCount only replace fields and notify nothing,
 * so the caller must trigger a refresh for the change to appear.
 */
package ui.appraise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.appraise.Appraise;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AppraiseAdapter extends RecyclerView.Adapter<AppraiseAdapter.ViewHolder> {

    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_ITEM = 1;
    public Context context;
    public OnAppraiseClickListener listener;
    public List<Appraise> appraises;
    /**
     * The default 0 means there is no footer and every entry is shown.
     */
    public int spanCount;

    public AppraiseAdapter(Context context, List<Appraise> appraises, OnAppraiseClickListener listener) {
        this.context = context;
        this.appraises = appraises;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AppraiseAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // The position indexes appraises directly. In footer mode only positions 0 to 2 reach
            // this line.
            Appraise appraise = appraises.get(position);
            // 头像
            Glide.with(context)
                    .load("https://images.example/" + appraise.getHeadImage())
                    .override(holder.avatar.getWidth(), holder.avatar.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatar);
            // 昵称
            holder.nicknameText.setText(appraise.getMemberName());

            // 根据评分显示不同表情
            if (appraise.getScoreNum() != null) {
                // The score is compared as a string. A non-null value other than "0", "50" or
                // "100" matches no branch, so the text and icon keep what this recycled holder
                // last showed.
                if (appraise.getScoreNum().equals("0")) {
                    holder.ratingText.setText("认为不行");
                    holder.ratingIcon.setImageDrawable(context.getDrawable(R.drawable.ic_appraise_bad));
                } else if (appraise.getScoreNum().equals("50")) {
                    holder.ratingText.setText("认为一般");
                    holder.ratingIcon.setImageDrawable(context.getDrawable(R.drawable.ic_appraise_normal));
                } else if (appraise.getScoreNum().equals("100")) {
                    holder.ratingText.setText("认为好听");
                    holder.ratingIcon.setImageDrawable(context.getDrawable(R.drawable.ic_appraise_good));
                }
                // Visibility is set in both branches because holders are recycled. GONE also frees
                // the space on rows without a score.
                holder.ratingText.setVisibility(View.VISIBLE);
                holder.ratingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ratingText.setVisibility(View.GONE);
                holder.ratingIcon.setVisibility(View.GONE);
            }
            // 评论内容
            holder.contentText.setText(appraise.getScoreContent());
            // 点赞icon是否点赞过
            if (appraise.getIsClickLike() == 1) {
                // Only isClickLike equal to 1 counts as liked; any other value shows the normal
                // icon.
                holder.likeIcon.setImageDrawable(context.getDrawable(R.drawable.ic_appraise_like_red));
            } else {
                holder.likeIcon.setImageDrawable(context.getDrawable(R.drawable.ic_appraise_like_normal));
            }
            // 点赞数量
            holder.likeCountText.setText(appraise.getLikeNum() > 0 ? appraise.getLikeNum() + "" : "");
            // 点赞颜色
            if (appraise.getIsClickLike() == 1) {
                // The same liked test picks red or grey for the count, which is left blank when
                // there are zero or fewer likes; the chat count below follows the same blank rule.
                holder.likeCountText.setTextColor(Color.parseColor("#FF3C5A"));
            } else {
                holder.likeCountText.setTextColor(Color.parseColor("#777777"));
            }
            // 聊天数量
            holder.chatCountText.setText(appraise.getCommentNum() > 0 ? appraise.getCommentNum() + "" : "");
            // 点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while no listener is set.
                    if (listener != null) {
                        // This passes the position captured at bind time, not the holder's current
                        // adapter position.
                        listener.onItemClick(position);
                    }
                }
            });
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeClick(position);
                    }
                }
            });
            holder.chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChatClick(position);
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer reports no position, only that more was requested.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        }
    }

    @Override
    public AppraiseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        // Any view type other than TYPE_FOOTER gets the item layout.
        if (viewType == TYPE_FOOTER) {
            // 尾部"更多评论"
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_more_appraise_footer_item, parent, false);
            holder = new ViewHolder(view, TYPE_FOOTER);
        } else {
            // 评论
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_more_appraise_item, parent, false);
            holder = new ViewHolder(view, TYPE_ITEM);
        }

        return holder;
    }

    public void setAppraises(List<Appraise> appraises) {
        this.appraises = appraises;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so no footer appears either. For example,
        // spanCount 5 with 10 entries gives 4 rows, three items plus the footer, while spanCount 3
        // with 10 entries gives 10 item rows.
        if (appraises == null || appraises.isEmpty()) {
            return 0;
        } else {
            // 超过3时最多显示4项,最后1项为更多评论
            return spanCount > 3 ? 4 : appraises.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only the last position in capped mode, for example position 3 when the
        // count is 4.
        return (spanCount > 3 && position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Only the fields of the holder's own type are looked up; the others stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 根布局
        public RelativeLayout itemLayout;
        // 头像
        public CircleImageView avatar;
        // 昵称
        public TextView nicknameText;
        // 评分Icon
        public ImageView ratingIcon;
        // 评分文字
        public TextView ratingText;
        // 评论
        public TextView contentText;
        // 点赞Layout
        public LinearLayout likeLayout;
        // 点赞Icon
        public ImageView likeIcon;
        // 点赞文字
        public TextView likeCountText;
        // 评论数Layout
        public LinearLayout chatLayout;
        // 评论数Icon
        public ImageView chatIcon;
        // 评论数
        public TextView chatCountText;
        // 尾部布局
        // 更多评论按钮
        public AppCompatButton moreButton;

        public ViewHolder(View view, int type) {
            super(view);
            if (type == TYPE_ITEM) {
                // 评论
                itemLayout = view.findViewById(R.id.rl_item_layout);
                avatar = view.findViewById(R.id.iv_avatar);
                nicknameText = view.findViewById(R.id.tv_nickname);
                ratingIcon = view.findViewById(R.id.iv_rating);
                ratingText = view.findViewById(R.id.tv_rating);
                contentText = view.findViewById(R.id.tv_appraise_content);
                likeLayout = view.findViewById(R.id.ll_like);
                likeIcon = view.findViewById(R.id.iv_like);
                likeCountText = view.findViewById(R.id.tv_like_number);
                chatLayout = view.findViewById(R.id.ll_chat);
                chatIcon = view.findViewById(R.id.iv_chat);
                chatCountText = view.findViewById(R.id.tv_chat_number);
            } else if (type == TYPE_FOOTER) {
                // 更多评论
                moreButton = view.findViewById(R.id.btn_more_appraise);
            }
        }
    }

    /**
     * The item callbacks receive the bound row position, while onMoreClick comes from the footer
     * button.
     */
    public interface OnAppraiseClickListener {
        void onItemClick(int position);
        void onLikeClick(int position);
        void onChatClick(int position);
        void onMoreClick();
    }
}
