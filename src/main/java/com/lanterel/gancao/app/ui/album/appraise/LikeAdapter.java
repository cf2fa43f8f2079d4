/*
 * Shows the users who liked an item as avatar-and-name rows, or a single placeholder row when the
 * list is null or empty. getItemCount and getItemViewType test the same condition, so in the empty
 * case the single row is always created and bound as TYPE_EMPTY. Only item holders look up their
 * views, and onBindViewHolder touches views only for TYPE_ITEM, so the null fields of a
 * placeholder holder are never read. A tap on a row reports its index through LikeClickListener.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.appraise.Like;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {

    public Context context;
    public List<Like> likes;
    public LikeClickListener listener;

    /**
     * View type codes returned by getItemViewType and used to pick the layout in
     * onCreateViewHolder.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public LikeAdapter(Context context, List<Like> likes, LikeClickListener listener) {
        this.context = context;
        this.likes = likes;
        this.listener = listener;
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LikeViewHolder likeViewHolder;
        if (viewType == TYPE_EMPTY) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_like_empty, parent, false);
            likeViewHolder = new LikeViewHolder(view, TYPE_EMPTY);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_like_item, parent, false);
            likeViewHolder = new LikeViewHolder(view, TYPE_ITEM);
        }
        return likeViewHolder;
    }

    @Override
    public void onBindViewHolder(LikeViewHolder likeViewHolder, @SuppressLint("RecyclerView") int i) {
        // The type is recomputed from the list rather than read from the holder; it matches the
        // holder's type because both come from getItemViewType for this position.
        int viewType = getItemViewType(i);
        if (viewType == TYPE_ITEM) {
            final Like like = likes.get(i);
            final int position = i;
            // Same avatar loading as the comment adapters: bind-time view size, RGB_565, and the
            // default avatar as placeholder and on error.
            com.bumptech.glide.Glide.with(context)
                    .load("https://images.example/" + like.getHeadImage())
                    .override(likeViewHolder.avatarView.getWidth(), likeViewHolder.avatarView.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(likeViewHolder.avatarView);
            likeViewHolder.nameView.setText(like.getMemberName());
            // The index is captured at bind time and is the value that onLikeItemClick receives.
            likeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeItemClick(position);
                    }
                }
            });
        }
    }

    // A single placeholder row is shown when there are no likes
    @Override
    public int getItemCount() {
        if (likes != null && !likes.isEmpty()) {
            return likes.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (likes == null || likes.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    /**
     * Replaces the list reference only; the caller has to notify the adapter, and switching
     * between an empty and a non-empty list also changes the row type.
     */
    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public CircleImageView avatarView;
        public TextView nameView;

        /**
         * The viewType argument decides whether views are looked up; a placeholder holder keeps
         * all three fields null.
         */
        public LikeViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                rootLayout = itemView.findViewById(R.id.ll_item);
                avatarView = itemView.findViewById(R.id.iv_avatar);
                nameView = itemView.findViewById(R.id.tv_nickname);
            }
        }
    }

    public interface LikeClickListener {
        void onLikeItemClick(int position);
    }

}
