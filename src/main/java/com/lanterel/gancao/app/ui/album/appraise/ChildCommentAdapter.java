/*
 * Binds a list of reply comments into rows that show the replier's avatar, name, a reply-to line,
 * time and like state. When the total from setTotalChildNum exceeds the loaded list, the last row
 * also shows a link to the remaining replies. Taps on the row or on either part of the reply text
 * follow one rule: if the comment's member id equals the id of the user captured at construction,
 * onChildSelfClick fires, otherwise onChildReplyClick. Like and more taps are forwarded to
 * ChildClickListener. setComments and setTotalChildNum only replace fields, so the caller must
 * refresh the adapter afterwards.
 */
package com.lanterel.gancao.app.ui.album.appraise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.appraise.CommentChild;
import com.telrarix.module_bean.user.UserInfo;
import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.user.UserManager;

public class ChildCommentAdapter extends RecyclerView.Adapter<ChildCommentAdapter.ChildViewHolder> {

    public Context context;
    public List<CommentChild> comments;
    /**
     * Total number of replies for the parent comment, compared against comments.size() on the last
     * row; it is unboxed there, so it has to be set before rows are bound.
     */
    public Integer totalChildNum;
    public ChildClickListener listener;
    public UserInfo currentUser;

    public ChildCommentAdapter(Context context, List<CommentChild> comments, ChildClickListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
        // The user is read once here, so the self/other decision in every click handler uses this
        // snapshot rather than the live login state.
        currentUser = UserManager.getInstance().getUserInfo();
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without attaching it, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_appraise_child_item, parent, false);
        ChildViewHolder childViewHolder = new ChildViewHolder(view);
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(ChildViewHolder childViewHolder, @SuppressLint("RecyclerView") int i) {
        final CommentChild comment = comments.get(i);
        // The bind-time index is captured for the listeners and is the value reported to
        // ChildClickListener until the row is bound again.
        final int position = i;
        // The avatar loads at the size the view has when bound, decoded as RGB_565 to use two
        // bytes per pixel, with the default avatar shown while loading and on failure.
        com.bumptech.glide.Glide.with(context)
                .load("https://images.example/" + comment.getHeadImage())
                .override(childViewHolder.avatarView.getWidth(), childViewHolder.avatarView.getHeight())
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(childViewHolder.avatarView);
        childViewHolder.nameView.setText(comment.getMemberName());

        String replyName = "回复 " + comment.getMemberTopName() + "：";
        // The prefix length marks where the second span starts: for a top name "Ann" and content
        // "hi", replyName.length() is 7 and the second span covers indices 7 to 9.
        String content = replyName + comment.getCommentContent();

        // The reply prefix is grey, the comment text black; both react like the row itself
        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Same routing as the row click below: if the author is the current user this
                // sends a self click, and anyone else gets a reply click.
                if (currentUser.getId().equals(comment.getMemberId())) {
                    if (listener != null) {
                        listener.onChildSelfClick(position);
                    }
                } else {
                    if (listener != null) {
                        listener.onChildReplyClick(position);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#aaaaaa"));
                ds.setUnderlineText(false);
            }
        }, 0, replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (currentUser.getId().equals(comment.getMemberId())) {
                    if (listener != null) {
                        listener.onChildSelfClick(position);
                    }
                } else {
                    if (listener != null) {
                        listener.onChildReplyClick(position);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#000000"));
                ds.setUnderlineText(false);
            }
        }, replyName.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero highlight color stops LinkMovementMethod from painting a background over the span
        // while it is pressed.
        childViewHolder.contentView.setHighlightColor(0);
        childViewHolder.contentView.setText(spanString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        childViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Consume long clicks on the content
        childViewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        childViewHolder.timeView.setText(comment.getCreateTime());
        // A count of 0 or less shows no number, so only the icon appears; a count of 3 shows "3".
        childViewHolder.likeView.setText(comment.getLikeNum() > 0 ? comment.getLikeNum() + "" : "");
        // Only an isClickLike value of 1 selects the highlighted color and red icon; any other
        // value gets the normal look.
        if (comment.getIsClickLike() == 1) {
            childViewHolder.likeView.setTextColor(Color.parseColor("#FF3C5A"));
        } else {
            childViewHolder.likeView.setTextColor(Color.parseColor("#777777"));
        }
        Drawable likeDrawable = context.getResources().getDrawable(comment.getIsClickLike() == 1 ?
                R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        childViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, null, likeDrawable, null);

        // Only the last loaded row can show the more link: with 3 loaded and a total of 10, the
        // row at index 2 reads "查看更多7个回复".
        if (i == comments.size() - 1 && totalChildNum > comments.size()) {
            childViewHolder.moreView.setText("查看更多" + (totalChildNum - comments.size()) + "个回复");
            childViewHolder.moreView.setVisibility(View.VISIBLE);
        } else {
            // Hiding is explicit so that a recycled holder last shown as the final row does not
            // keep its more link.
            childViewHolder.moreView.setVisibility(View.GONE);
        }

        childViewHolder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLikeClick(position);
                }
            }
        });
        // The more callback carries no index because the parent adapter adds its own position when
        // forwarding it.
        childViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        childViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser.getId().equals(comment.getMemberId())) {
                    if (listener != null) {
                        listener.onChildSelfClick(position);
                    }
                } else {
                    if (listener != null) {
                        listener.onChildReplyClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows; unlike the other adapters here, there is no
        // placeholder row.
        if (comments != null && !comments.isEmpty()) {
            return comments.size();
        }
        return 0;
    }

    /**
     * Replaces the list reference only; no notify call is made here.
     */
    public void setComments(List<CommentChild> comments) {
        this.comments = comments;
    }

    public void setTotalChildNum(Integer totalChildNum) {
        this.totalChildNum = totalChildNum;
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public TextView likeView;
        public TextView moreView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_item);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_appraise_content);
            timeView = itemView.findViewById(R.id.tv_appraise_time);
            likeView = itemView.findViewById(R.id.tv_appraise_like);
            moreView = itemView.findViewById(R.id.tv_more_child);
        }
    }

    /**
     * Positions passed to these callbacks are indices into comments as of the last bind of that
     * row.
     */
    public interface ChildClickListener {
        void onChildSelfClick(int childPosition);

        void onLikeClick(int childPosition);

        void onChildReplyClick(int childPosition);

        void onMoreClick();
    }

}
