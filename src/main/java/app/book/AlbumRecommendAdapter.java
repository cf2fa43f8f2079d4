/*
 * Binds a list of Album objects to RecyclerView rows in one of two layouts, picked per item by
 * getItemViewType from the album's compositionType: type 4 gets the course layout and every other
 * value gets the audio layout. onCreateViewHolder inflates the layout for that type, and
 * AlbumViewHolder looks up only that layout's views, so onBindViewHolder must touch only the
 * fields of the matching group. Each bind decodes the cover list from JSON and loads the first
 * image with Glide. It also sets the labels and badges, defers the name and subtitle line limits
 * until after layout, and wires a click that opens AlbumDetailsActivity with the album id.
 */
package app.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import java.util.List;

/**
 * The albums list is kept by reference rather than copied, so whoever changes it must also make
 * the matching notify call on this adapter.
 */
public class AlbumRecommendAdapter extends RecyclerView.Adapter<AlbumRecommendAdapter.AlbumViewHolder> {

    /**
     * These view-type ids equal the compositionType codes that getItemViewType tests for, 1 and 4.
     */
    public static final int TYPE_AUDIO = 1;//听书
    public static final int TYPE_COURSE = 4;//课程

    public Context context;
    public List<Album> albums;

    public AlbumRecommendAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null only for a view type other than the two constants, and getItemViewType
        // never returns one.
        AlbumViewHolder viewHolder = null;
        if (viewType == TYPE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_recommend_audio, parent, false);
            viewHolder = new AlbumViewHolder(view, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_recommend_course, parent, false);
            viewHolder = new AlbumViewHolder(view, TYPE_COURSE);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holder fields for the other layout are null, so each branch reads only its own group of
        // views.
        Album album = albums.get(position);
        if (getItemViewType(position) == TYPE_AUDIO) {
            // compositionImg holds a JSON array of AlbumImg, and only entry 0 is used for the
            // cover. Gson returns null for a null or empty string; a null or empty list loads no
            // image, so the error drawable shows.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());

            // The transforms apply in the listed order, CenterCrop first and then
            // FillSpaceTransformation(4). The request size is taken from the ImageView's current
            // width and height.
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://images.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.cover.getWidth(), holder.cover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.cover);

            holder.typeTag.setText("听书");
            holder.typeTag.setVisibility(View.VISIBLE);

            // An isCharge of 0 hides the badge. A charged album shows the badge with the first
            // label only when isVipFree is 1; otherwise the second label is set and the badge
            // stays hidden.
            if (album.getIsCharge() == 0) {
                holder.vipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.GONE);
                }
            }

            //加载专辑名称排版
            holder.albumName.post(() -> {
                // The posted runnable runs after this bind returns, so the setText below has
                // already been applied and the line count is measured for the new name. Name and
                // subtitle share three lines: a name of 3 or more lines takes all three and hides
                // the subtitle, a name of 2 lines leaves 1 line for the subtitle, and a name of 1
                // line leaves 2.
                if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) >= 3) {
                    holder.albumName.setLines(3);
                    holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.albumComment.setVisibility(View.GONE);
                } else if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) == 2) {
                    holder.albumName.setLines(2);
                    holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.albumComment.setLines(1);
                    holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                    holder.albumComment.setVisibility(View.VISIBLE);
                } else {
                    holder.albumName.setLines(1);
                    holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.albumComment.setLines(2);
                    holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                    holder.albumComment.setVisibility(View.VISIBLE);
                }
            });

            holder.albumName.setText(album.getCompositionName());

            // The subtitle falls back to the author when the theme is null or empty.
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.albumComment.setText(album.getCompositionTheme());
            } else {
                holder.albumComment.setText(album.getCompositionAuthor());
            }

            // A rankType of 0 hides the rank line. Values 1 to 4 use fixed list names, and any
            // other value builds the label from getRankTypeName. For example, rankType 2 with
            // rankNum 5 gives the second fixed label with 5 inserted as the position.
            if (album.getRankType() != 0) {
                if (album.getRankType() == 1) {
                    holder.albumRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 2) {
                    holder.albumRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 3) {
                    holder.albumRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 4) {
                    holder.albumRank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else {
                    holder.albumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.albumRank.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a recycled holder keeps no rank text
                // from an earlier album.
                holder.albumRank.setText("");
                holder.albumRank.setVisibility(View.GONE);
            }

            holder.playCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // A new listener is set on every bind and captures this album, so a recycled row opens
            // the album it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Same JSON rule as the audio cover: with no image entry the error drawable shows.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());

            // This is the same cover request as the audio row, sized from courseCover.
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://images.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            //专辑类型
            if (album.getCompositionType() == 1) {
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                // getItemViewType sends only compositionType 4 to this layout, so this is the tag
                // that course rows get.
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }

            //是否vip免费
            if (album.getIsCharge() == 0) {
                // This is the same badge rule as the audio row, applied to the course badge.
                holder.courseVipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }

            //加载专辑名称排版
            holder.courseName.post(() -> {
                // This is the same three-line split as the audio row, here between the course name
                // and the author info. It is deferred with post for the same reason.
                if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                    holder.courseName.setLines(3);
                    holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.courseAuthorInfo.setVisibility(View.GONE);
                } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                    holder.courseName.setLines(2);
                    holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.courseAuthorInfo.setLines(1);
                    holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                    holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.courseName.setLines(1);
                    holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.courseAuthorInfo.setLines(2);
                    holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                    holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                }
            });
            holder.courseName.setText(album.getCompositionName());

            //主题、新标签、学习次数
            holder.courseAuthorInfo.setText(album.getCompositionTheme());
            holder.courseNewTag.setText(album.getCompositionNewTag());
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            //详情页
            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows, so no bind is requested.
        return albums == null || albums.isEmpty() ? 0 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onBindViewHolder also calls this with the same position to choose its branch. Unknown
        // compositionType values fall back to the audio layout, so onCreateViewHolder always
        // receives one of its two types.
        if (albums.get(position).getCompositionType() == 1) {
            return TYPE_AUDIO;
        } else if (albums.get(position).getCompositionType() == 4) {
            return TYPE_COURSE;
        } else {
            return TYPE_AUDIO;
        }
    }

    /**
     * The holder keeps views for one layout only. The constructor fills either the audio group or
     * the course group depending on viewType, and the other group stays null. Both layouts use the
     * same view ids, such as iv_cover and tv_album_name, under different field names.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        //听书
        public RelativeLayout itemLayout;//整体布局
        public FrameLayout coverLayout;//封面布局
        public ImageView cover;//封面
        public ImageView playIcon;//听书播放按钮
        public TextView typeTag;//听书标识
        public TextView vipIcon;//vip标识
        public TextView albumName;//专辑名称
        public TextView albumComment;//专辑主题或创作人
        public TextView albumRank;//专辑榜单
        public LinearLayout tagLayout;//标签布局
        public TextView playCount;//播放量

        //课程
        public RelativeLayout courseItemLayout;//课程布局
        public TextView coursePlayCount;//课程播放量
        public FrameLayout courseCoverLayout;//课程封面布局
        public ImageView courseCover;//课程封面
        public TextView courseTypeTag;//课程类型标识
        public TextView courseVipIcon;//课程vip标识
        public TextView courseName;//课程名称
        public TextView courseAuthorInfo;//课程作者信息
        public TextView courseNewTag;//课程新标签

        /**
         * viewType must be TYPE_AUDIO or TYPE_COURSE; any other value leaves every field null.
         */
        public AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_AUDIO) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                cover = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                albumName = itemView.findViewById(R.id.tv_album_name);
                albumComment = itemView.findViewById(R.id.tv_album_comment);
                albumRank = itemView.findViewById(R.id.tv_album_rank);
                playCount = itemView.findViewById(R.id.tv_play_count);
                playIcon = itemView.findViewById(R.id.iv_play);
                tagLayout = itemView.findViewById(R.id.ll_album_tag);
            } else if (viewType == TYPE_COURSE) {
                courseItemLayout = itemView.findViewById(R.id.rl_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
            }
        }
    }
}
