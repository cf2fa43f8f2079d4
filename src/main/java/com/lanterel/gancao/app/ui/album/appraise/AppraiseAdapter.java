/*
 * Binds a list of Appraise entries to RecyclerView rows, or a single placeholder row when the list
 * is null or empty. getItemCount and getItemViewType test the same emptiness condition, and
 * onCreateViewHolder inflates the matching layout. The view holder looks up its child views only
 * for item rows. onBindViewHolder fills those views and forwards taps on the row, the like area
 * and the comment area to the OnItemActionListener, along with the bound position. The list is
 * held by reference, so the owner changes it and then calls a notify method for the rows to
 * update.
 */
package com.lanterel.gancao.app.ui.album.appraise;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.appraise.Appraise;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 展示点评列表的适配器
 */

public class AppraiseAdapter extends RecyclerView.Adapter<AppraiseAdapter.AppraiseViewHolder> {

    public Context context;
    /**
     * Held by reference, not copied; a null or empty list makes the adapter show only the
     * placeholder row.
     */
    public List<Appraise> appraises;
    public OnItemActionListener listener;

    /**
     * Row types: 0 for the placeholder row, 1 for an appraise row; onCreateViewHolder and the view
     * holder constructor both branch on them.
     */
    public static final int VIEW_TYPE_EMPTY=0;
    public static final int VIEW_TYPE_ITEM=1;

    public AppraiseAdapter(Context context,List<Appraise> appraises,OnItemActionListener listener){
        this.context=context;
        this.appraises=appraises;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AppraiseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Placeholder rows have no child views looked up, so binding is done only for item rows.
        if(getItemViewType(position)==VIEW_TYPE_ITEM){
            Appraise appraise = appraises.get(position);
            // The avatar loads at the view's current size, decoded as RGB_565 and cached on disk
            // as the transformed resource, without a fade; the default avatar shows while loading
            // and on error. The head image path is appended to a fixed base address.
            Glide.with(context)
                    .load("https://cdn.example/"+appraise.getHeadImage())
                    .override(holder.avatarView.getWidth(),holder.avatarView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.avatarView);
            holder.nicknameView.setText(appraise.getMemberName());
            holder.commentTimeView.setText(appraise.getCreateTime());
            holder.contentView.setText(appraise.getScoreContent());
            // An isClickLike of 1 means liked; any other value shows the normal icon.
            holder.likeIcon.setImageDrawable(context.getDrawable(appraise.getIsClickLike()==1?R.drawable.ic_appraise_like_red:R.drawable.ic_appraise_like_normal));
            // A count of zero or less shows blank text instead of a number; for example 3 shows
            // "3" and 0 shows nothing.
            holder.likeCountView.setText(appraise.getLikeNum()>0?""+appraise.getLikeNum():"");
            // The count's text color follows the same liked flag as the icon.
            if(appraise.getIsClickLike()==1){
                holder.likeCountView.setTextColor(Color.parseColor("#FF3C5A"));
            }else {
                holder.likeCountView.setTextColor(Color.parseColor("#777777"));
            }
            holder.chatCountView.setText(appraise.getCommentNum()>0?""+appraise.getCommentNum():"");
            // INVISIBLE rather than GONE keeps the pin icon's space in the row; it shows only when
            // isTop is 1.
            holder.topIcon.setVisibility(appraise.getIsTop()==1?View.VISIBLE:View.INVISIBLE);

            // Each bind installs new listeners that carry the position given to this bind call;
            // with a null listener, taps do nothing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(position);
                    }
                }
            });

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLikeClick(position);
                    }
                }
            });
            holder.chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onCommentClick(position);
                    }
                }
            });
        }
    }

    @Override
    public AppraiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppraiseViewHolder appraiseViewHolder=null;
        // viewType comes from getItemViewType, so when the list is empty the single row is
        // inflated from the empty layout.
        if(viewType==VIEW_TYPE_EMPTY){
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_appraise_list_empty,parent,false);
            appraiseViewHolder = new AppraiseViewHolder(v,VIEW_TYPE_EMPTY);
        }else {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_appraise_list_item,parent,false);
            appraiseViewHolder = new AppraiseViewHolder(v,VIEW_TYPE_ITEM);
        }


        return appraiseViewHolder;
    }

    /**
     * Only swaps the reference; the caller still has to notify the adapter.
     */
    public void setAppraises(List<Appraise> appraises) {
        this.appraises = appraises;
    }

    @Override
    public int getItemCount() {
        // Example: 5 appraises give 5 rows, while null or an empty list gives 1 row for the
        // placeholder.
        return appraises!=null&&!appraises.isEmpty()?appraises.size():1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position: every row is an item when the list has entries, and the
        // single row is the placeholder otherwise.
        return appraises!=null&&!appraises.isEmpty()?VIEW_TYPE_ITEM:VIEW_TYPE_EMPTY;
    }

    public class AppraiseViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public CircleImageView avatarView;
        public TextView nicknameView;
        public TextView commentTimeView;
        public TextView contentView;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView likeCountView;
        public LinearLayout chatLayout;
        public ImageView chatIcon;
        public TextView chatCountView;
        public ImageView topIcon;

        public AppraiseViewHolder(View itemView,int viewType) {
            super(itemView);
            // For the placeholder type every view field stays null, which is why binding checks
            // the type first.
            if(viewType==VIEW_TYPE_ITEM){
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                avatarView = itemView.findViewById(R.id.iv_avatar);
                nicknameView = itemView.findViewById(R.id.tv_nickname);
                commentTimeView = itemView.findViewById(R.id.tv_comment_time);
                contentView = itemView.findViewById(R.id.tv_appraise_content);
                likeLayout = itemView.findViewById(R.id.ll_like);
                likeIcon = itemView.findViewById(R.id.iv_like);
                likeCountView = itemView.findViewById(R.id.tv_like_number);
                chatLayout = itemView.findViewById(R.id.ll_chat);
                chatIcon = itemView.findViewById(R.id.iv_chat);
                chatCountView = itemView.findViewById(R.id.tv_chat_number);
                topIcon = itemView.findViewById(R.id.iv_top);
            }
        }
    }


    /**
     * Each callback receives the position captured at bind time; the owner maps it back into its
     * own list.
     */
    public interface OnItemActionListener{
        void onItemClick(int position);
        void onLikeClick(int position);
        void onCommentClick(int position);
    }
}
