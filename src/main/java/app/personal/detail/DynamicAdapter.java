/*
 * Renders a member's dynamics list in a RecyclerView, with one placeholder row when the list is
 * null or empty. getItemCount and getItemViewType decide between the empty layout and item rows,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills each item from a
 * Dynamic: the avatar, the text, the like and comment counts, and an album or course card chosen
 * by composition type. Row, like and comment taps are handed back to an OnItemActionListener by
 * position. The adapter keeps the list reference the caller passes in, so the caller must call
 * notify after changing that list or calling setDynamics.
 */
package app.personal.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.personal.Dynamic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.dialog.FillSpaceTransformation;
import com.bumptech.glide.load.DecodeFormat;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

/**
 * 个人主页-动态列表
 *
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {

    /**
     * View type codes: 0 marks the single placeholder row and 1 marks a real dynamic row.
     */
    public static final int TYPE_EMPTY = 0; // 空布局的类别
    public static final int TYPE_ITEM = TYPE_EMPTY + 1;


    /**
     * Used for inflating layouts, loading images with Glide, fetching drawables and starting the
     * album detail screen.
     */
    public Context context;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear after the next
     * notify call.
     */
    public List<Dynamic> dynamics;
    /**
     * May be null; every click handler checks it before calling it.
     */
    public OnItemActionListener listener;

    public DynamicAdapter(Context context, List<Dynamic> dynamics, OnItemActionListener listener) {
        this.context = context;
        this.dynamics = dynamics;
        this.listener = listener;
    }


    /**
     * Binds one dynamic row: avatar, name, time and content, then the like and comment state, then
     * the album or course card, then the divider. Click listeners capture the position passed in
     * here, and the index they report is a position in dynamics.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A placeholder holder has no child views looked up, so returning here keeps the code
        // below from touching its null fields.
        int viewType = getItemViewType(position);
        if (viewType != TYPE_ITEM) {
            return;
        }
        final Dynamic dynamic = dynamics.get(position);
        // The avatar path from the Dynamic is appended to a fixed image host prefix. The request
        // is sized to the view's current width and height and decoded as RGB_565, with ic_avatar
        // shown while loading and on error.
        Glide.with(context)
                .load("https://images.example/" + dynamic.getHeadImage())
                .override(holder.avatarView.getWidth(), holder.avatarView.getHeight())
                .format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).dontAnimate().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                .into(holder.avatarView);
        holder.nicknameView.setText(dynamic.getMemberName());
        holder.commentTimeView.setText(dynamic.getCreateTime());
        holder.contentView.setText(dynamic.getScoreContent());
        // Liked is the value 1; any other value shows the normal icon.
        holder.likeIcon.setImageDrawable(context.getDrawable(dynamic.getIsClickLike() == 1 ? R.drawable.ic_appraise_like_red : R.drawable.ic_appraise_like_normal));
        // A count of zero or less shows blank text rather than "0". For example, 5 shows "5" and 0
        // shows "".
        holder.likeCountView.setText(dynamic.getLikeNum() > 0 ? "" + dynamic.getLikeNum() : "");
        // The count text uses one color when liked and another otherwise, matching the icon chosen
        // above.
        if (dynamic.getIsClickLike() == 1) {
            holder.likeCountView.setTextColor(Color.parseColor("#FF3C5A"));
        } else {
            holder.likeCountView.setTextColor(Color.parseColor("#777777"));
        }
        holder.chatCountView.setText(dynamic.getCommentNum() > 0 ? "" + dynamic.getCommentNum() : "");
        // INVISIBLE rather than GONE keeps the pin icon's space, so the layout does not shift
        // between pinned and unpinned rows.
        holder.topIconView.setVisibility(dynamic.getIsTop() == 1 ? View.VISIBLE : View.INVISIBLE);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(position);
                }
            }
        });
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(position);
                }
            }
        });

        // Type 1 shows the album card and type 4 the course card; any other type hides both
        // cards.
        if (dynamic.getCompositionType() == 1) {
            // Both cards share one row, so the other card must be hidden here; a recycled row
            // could otherwise still show it.
            holder.albumLayout.setVisibility(View.VISIBLE);
            holder.courseLayout.setVisibility(View.GONE);
            Gson gson = new Gson();
            // compositionImg is a JSON array of AlbumImg. Only the first entry's original path is
            // used as the cover.
            List<AlbumImg> imgArrays = gson.fromJson(dynamic.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            // A null or empty image list gives Glide a null model, so the default photo drawable
            // is shown. The cover is center-cropped and then passed through
            // FillSpaceTransformation(4).
            Glide.with(context)
                    .load(imgArrays == null || imgArrays.isEmpty() ? null : "https://images.example/" + imgArrays.get(0).getOriginal())
                    .override(holder.albumCoverView.getWidth(), holder.albumCoverView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default)
                    .into(holder.albumCoverView);
            // Posting defers the line count until the TextView has been laid out and has a width
            // to wrap against. By the time this runs, the name set below is already in place.
            holder.albumNameView.post(new Runnable() {
                @Override
                public void run() {
                    // The name and the theme text share a budget of three lines. A name of 3 or
                    // more lines takes all three and hides the theme, a 2-line name leaves one
                    // line for the theme, and a 1-line name leaves two. For example, a name that
                    // wraps to 4 lines is cut to 3 with an ellipsis.
                    int lines = TextLayoutUtil.getLineCount(holder.albumNameView, dynamic.getCompositionName());
                    if (lines >= 3) {
                        holder.albumNameView.setLines(3);
                        holder.albumNameView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumCommentView.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.albumNameView, dynamic.getCompositionName()) == 2) {
                        holder.albumNameView.setLines(2);
                        holder.albumNameView.setEllipsize(TextUtils.TruncateAt.END);
                        // 简介只显示一行
                        holder.albumCommentView.setLines(1);
                        holder.albumCommentView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumCommentView.setVisibility(View.VISIBLE);
                    } else {
                        holder.albumNameView.setLines(1);
                        holder.albumNameView.setEllipsize(TextUtils.TruncateAt.END);
                        // 简介最多显示两行
                        holder.albumCommentView.setLines(2);
                        holder.albumCommentView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumCommentView.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.albumNameView.setText(dynamic.getCompositionName());

            // Setting an empty string clears any theme left over from a recycled row.
            if (dynamic.getCompositionTheme() == null || TextUtils.isEmpty(dynamic.getCompositionTheme())) {
                holder.albumCommentView.setText("");
            } else {
                holder.albumCommentView.setText(dynamic.getCompositionTheme());
            }

            // Opens the album detail screen for this composition's id; the course card below uses
            // the same screen.
            holder.albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(DynamicAdapter.this.context, dynamic.getCompositionId());
                }
            });
        } else if (dynamic.getCompositionType() == 4) {
            holder.courseLayout.setVisibility(View.VISIBLE);
            holder.albumLayout.setVisibility(View.GONE);

            Gson gson = new Gson();
            List<AlbumImg> imgArrays = gson.fromJson(dynamic.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            Glide.with(context)
                    .load(imgArrays == null || imgArrays.isEmpty() ? null : "https://images.example/" + imgArrays.get(0).getOriginal())
                    .override(holder.courseCoverView.getWidth(), holder.courseCoverView.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default)
                    .into(holder.courseCoverView);

            holder.courseNameView.post(new Runnable() {
                @Override
                public void run() {
                    int lines = TextLayoutUtil.getLineCount(holder.courseNameView, dynamic.getCompositionName());
                    if (lines >= 3) {
                        holder.courseNameView.setLines(3);
                        holder.courseNameView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorView.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseNameView, dynamic.getCompositionName()) == 2) {
                        holder.courseNameView.setLines(2);
                        holder.courseNameView.setEllipsize(TextUtils.TruncateAt.END);
                        // 作者描述只显示一行
                        holder.courseAuthorView.setLines(1);
                        holder.courseAuthorView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorView.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseNameView.setLines(1);
                        holder.courseNameView.setEllipsize(TextUtils.TruncateAt.END);
                        // 作者描述最多显示两行
                        holder.courseAuthorView.setLines(2);
                        holder.courseAuthorView.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorView.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseNameView.setText(dynamic.getCompositionName());
            holder.courseAuthorView.setText(dynamic.getCompositionTheme());
            holder.courseTagView.setText(dynamic.getCompositionNewTag());
            // The formatted play count is followed by the suffix meaning "times studied".
            holder.coursePlayCountView.setText(PlayCountFormatter.format(dynamic.getPlayNum()) + "次学习");

            holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(DynamicAdapter.this.context, dynamic.getCompositionId());
                }
            });
        } else {
            // Any composition type other than 1 or 4 shows neither card.
            holder.albumLayout.setVisibility(View.GONE);
            holder.courseLayout.setVisibility(View.GONE);
        }

        // The divider is hidden only under the last row.
        if (position == dynamics.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the empty or the item layout by view type. The type is also passed to the holder,
     * so it looks up child views only for item rows.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dynamic_list_empty, parent, false);
            viewHolder = new ViewHolder(view, TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dynamic_list_item, parent, false);
            viewHolder = new ViewHolder(view, TYPE_ITEM);
        }

        return viewHolder;
    }

    /**
     * Only replaces the reference; it does not refresh the list, so a notify call must follow.
     */
    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }

    /**
     * Returns at least 1, so that an empty or null list still shows the placeholder row. For
     * example, 0 dynamics gives 1 row and 3 dynamics give 3 rows.
     */
    @Override
    public int getItemCount() {
        return dynamics != null && dynamics.size() > 0 ? dynamics.size() : 1;
    }

    /**
     * 根据列表中是否有数据返回每项类别 ，有数据时为 TYPE_ITEM，反之为 TYPE_EMPTY
     */
    @Override
    public int getItemViewType(int position) {
        // Every position shares one type. For example, with 3 dynamics, positions 0 to 2 are all
        // TYPE_ITEM, and with none the single row 0 is TYPE_EMPTY.
        if (dynamics != null && !dynamics.isEmpty()) {
            return TYPE_ITEM;
        }
        return TYPE_EMPTY;
    }

    /**
     * Callbacks for a row tap, a like tap and a comment tap; each index is the row's position in
     * the adapter's list.
     */
    public interface OnItemActionListener {
        void onItemClick(int index);

        void onLikeClick(int index);

        void onCommentClick(int index);
    }


    /**
     * Holds the child views of one row. For a placeholder row, all of these fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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
        public RelativeLayout albumLayout;
        public ImageView albumCoverView;
        public TextView albumNameView;
        public TextView albumCommentView;
        public LinearLayout courseLayout;
        public TextView courseNameView;
        public ImageView courseCoverView;
        public TextView courseAuthorView;
        public TextView courseTagView;
        public TextView coursePlayCountView;
        public View dividerView;
        public ImageView topIconView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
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
                albumLayout = itemView.findViewById(R.id.rl_comment_album);
                albumCoverView = itemView.findViewById(R.id.iv_cover);
                albumNameView = itemView.findViewById(R.id.tv_album_name);
                albumCommentView = itemView.findViewById(R.id.tv_album_comment);
                courseLayout = itemView.findViewById(R.id.ll_course_info);
                courseLayout = itemView.findViewById(R.id.ll_course_info);
                courseNameView = itemView.findViewById(R.id.tv_course_name);
                courseCoverView = itemView.findViewById(R.id.iv_course_cover);
                courseAuthorView = itemView.findViewById(R.id.tv_course_author_info);
                courseTagView = itemView.findViewById(R.id.tv_course_new_tag);
                coursePlayCountView = itemView.findViewById(R.id.tv_course_play_count);
                dividerView = itemView.findViewById(R.id.view_line);
                topIconView = itemView.findViewById(R.id.iv_top);
            }
        }
    }
}
