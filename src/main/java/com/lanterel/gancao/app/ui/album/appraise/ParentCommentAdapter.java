/*
 * Shows top-level comments with their replies nested in a child RecyclerView, or a single
 * placeholder row when the list is null or empty. Each item bind creates a fresh
 * ChildCommentAdapter for that comment's replies and total reply count. It wraps the child
 * callbacks so that ParentClickListener receives the parent position alongside the child position.
 * Taps on the row or the comment text call onParentSelfClick when the author's member id equals
 * the id of the user read at construction, and onParentReplyClick otherwise; like taps go to
 * onParentLikeClick. setParents only replaces the list, so refreshing is left to the caller.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.appraise.CommentParent;
import com.telrarix.module_bean.user.UserInfo;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.user.UserManager;

public class ParentCommentAdapter extends RecyclerView.Adapter<ParentCommentAdapter.ParentViewHolder> {

    public Context context;
    public List<CommentParent> parents;
    public ParentClickListener listener;
    /**
     * Overwritten on every item bind, so it holds the adapter of whichever row was bound last, not
     * of any particular row.
     */
    public ChildCommentAdapter childAdapter;
    public UserInfo currentUser;

    /**
     * View type codes shared by getItemCount, getItemViewType and the holder constructor.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public ParentCommentAdapter(Context context, List<CommentParent> parents, ParentClickListener listener) {
        this.context = context;
        this.parents = parents;
        this.listener = listener;
        // Read once; every self/other check in this adapter compares against this snapshot.
        currentUser = UserManager.getInstance().getUserInfo();
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ParentViewHolder parentViewHolder;
        if (viewType == TYPE_EMPTY) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_appraise_parent_empty, parent, false);
            parentViewHolder = new ParentViewHolder(view, TYPE_EMPTY);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_appraise_parent_item, parent, false);
            parentViewHolder = new ParentViewHolder(view, TYPE_ITEM);
        }
        return parentViewHolder;
    }

    @Override
    public void onBindViewHolder(ParentViewHolder parentViewHolder, @SuppressLint("RecyclerView") int i) {
        // Placeholder rows have no views looked up, so binding does nothing for them.
        int viewType = getItemViewType(i);
        if (viewType == TYPE_ITEM) {
            final CommentParent parent = parents.get(i);
            // The captured index becomes parentPosition in every callback from this row, including
            // the wrapped child callbacks.
            final int position = i;
            // The avatar is loaded at the view's bind-time size as RGB_565, with the default
            // avatar shown while loading and on error.
            com.bumptech.glide.Glide.with(context)
                    .load("https://images.example/" + parent.getHeadImage())
                    .override(parentViewHolder.avatarView.getWidth(), parentViewHolder.avatarView.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(parentViewHolder.avatarView);
            parentViewHolder.nameView.setText(parent.getMemberName());
            parentViewHolder.contentView.setText(parent.getCommentContent());
            parentViewHolder.timeView.setText(parent.getCreateTime());
            // A like count of 0 shows an empty label; an isClickLike value of exactly 1 switches
            // to the highlighted color and red icon.
            parentViewHolder.likeView.setText(parent.getLikeNum() > 0 ? parent.getLikeNum() + "" : "");
            if (parent.getIsClickLike() == 1) {
                parentViewHolder.likeView.setTextColor(Color.parseColor("#FF3C5A"));
            } else {
                parentViewHolder.likeView.setTextColor(Color.parseColor("#777777"));
            }
            Drawable likeDrawable = context.getResources().getDrawable(parent.getIsClickLike() == 1 ?
                    R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            parentViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, null, likeDrawable, null);

            // Child events are forwarded together with the parent's position
            childAdapter = new ChildCommentAdapter(context, parent.getChildrenComment(), new ChildCommentAdapter.ChildClickListener() {
                @Override
                public void onChildSelfClick(int childPosition) {
                    if (listener != null) {
                        listener.onChildSelfClick(position, childPosition);
                    }
                }

                @Override
                public void onLikeClick(int childPosition) {
                    if (listener != null) {
                        listener.onChildLikeClick(position, childPosition);
                    }
                }

                @Override
                public void onChildReplyClick(int childPosition) {
                    if (listener != null) {
                        listener.onChildReplyClick(position, childPosition);
                    }
                }

                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onMoreChildClick(position);
                    }
                }
            });
            // The total is set before setAdapter so the child rows can compare against it on their
            // first bind; with 2 loaded replies and a total of 5, the second child row offers 3
            // more.
            childAdapter.setTotalChildNum(parent.getChildrenCommentNum());
            parentViewHolder.childRecycler.setAdapter(childAdapter);
            // The comment text uses the same self/reply rule as the whole row, so a tap on the
            // text acts the same as a tap elsewhere on the row.
            parentViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentUser.getId().equals(parent.getMemberId())) {
                        if (listener != null) {
                            listener.onParentSelfClick(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onParentReplyClick(position);
                        }
                    }
                }
            });
            // The like label has its own listener, so a tap on it reports a like instead of
            // triggering the row click.
            parentViewHolder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onParentLikeClick(position);
                    }
                }
            });
            parentViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentUser.getId().equals(parent.getMemberId())) {
                        if (listener != null) {
                            listener.onParentSelfClick(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onParentReplyClick(position);
                        }
                    }
                }
            });
        }
    }

    // A single placeholder row is shown when there are no comments
    @Override
    public int getItemCount() {
        if (parents != null && !parents.isEmpty()) {
            return parents.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the getItemCount test, so in the empty case position 0 gets the placeholder
        // type.
        if (parents == null || parents.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    /**
     * Replaces the list reference only; no notify call is made, and the row type changes when the
     * list switches between empty and non-empty.
     */
    public void setParents(List<CommentParent> parents) {
        this.parents = parents;
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public TextView likeView;
        public RecyclerView childRecycler;

        /**
         * Views, including the nested RecyclerView, are looked up only for item rows; placeholder
         * holders keep null fields.
         */
        public ParentViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                rootLayout = itemView.findViewById(R.id.rl_item);
                avatarView = itemView.findViewById(R.id.iv_avatar);
                nameView = itemView.findViewById(R.id.tv_nickname);
                contentView = itemView.findViewById(R.id.tv_appraise_content);
                timeView = itemView.findViewById(R.id.tv_appraise_time);
                likeView = itemView.findViewById(R.id.tv_appraise_like);
                childRecycler = itemView.findViewById(R.id.recycler_appraise_child);
            }
        }
    }

    /**
     * Events from a comment and its replies; parent and child positions are indices into parents
     * and into that comment's reply list at bind time.
     */
    public interface ParentClickListener {
        void onParentSelfClick(int parentPosition);

        void onParentLikeClick(int parentPosition);

        void onParentReplyClick(int parentPosition);

        void onMoreChildClick(int parentPosition);

        void onChildSelfClick(int parentPosition, int childPosition);

        void onChildReplyClick(int parentPosition, int childPosition);

        void onChildLikeClick(int parentPosition, int childPosition);
    }

}
