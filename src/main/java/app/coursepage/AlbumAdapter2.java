/*
 * Binds album rows for a RecyclerView in two layouts, chosen per row from the album's
 * compositionType: code 4 gets the course layout and every other code gets the audio layout.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, the
 * AlbumViewHolder constructor looks up only that layout's views, and onBindViewHolder branches on
 * the type again to fill those same views. Each branch decodes the cover from a JSON image list
 * and sets the tag, VIP, title, subtitle and play-count views. It also posts a Runnable that later
 * shares the available lines between title and subtitle. Tapping a row opens the album's details
 * screen by its id.
 */
package app.coursepage;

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

import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import java.util.List;

public class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {

    /**
     * Holds the caller's list object itself, not a copy, so outside edits become visible here but
     * still need a notify call before rows redraw.
     */
    public Context context;
    public List<Album> albums;

    /**
     * The view-type codes equal the compositionType values that select them in getItemViewType: 1
     * for audio and 4 for course.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_COURSE = 4;

    public AlbumAdapter2(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * 创建 ViewHolder 对象
     * 根据不同的 viewType(type)确定不同的展示格式
     */
    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumViewHolder holder = null;
        // holder 是在这里赋值的
        if (viewType == TYPE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_recommend_audio, parent, false);
            holder = new AlbumViewHolder(view, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_recommend_course, parent, false);
            holder = new AlbumViewHolder(view, TYPE_COURSE);

        }
        // getItemViewType only ever returns TYPE_AUDIO or TYPE_COURSE, so for this adapter's own
        // rows one branch above has always assigned holder.
        return holder;
    }

    /**
     * 为不同的 Holder 对象填充数据
     */
    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The album read here is captured by the posted Runnable and the click listener, so both
        // act on the row bound by this call.
        Album album = albums.get(position);
        // 如果是听书类型
        if (getItemViewType(position) == TYPE_AUDIO) {

            // compositionImg holds a JSON array of AlbumImg. Only the first entry's original path
            // becomes the cover. A missing or empty array leaves the default image.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());

            // 听书类型封面裁切
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://oss.media.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.audioCover.getWidth(), holder.audioCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.audioCover);

            // 听书类型 设置顶部标签
            holder.audioTypeTag.setText("听书");

            // Set on every audio bind because the holder may be recycled; the tag text is fixed,
            // so every audio row carries the same tag.
            holder.audioTypeTag.setVisibility(View.VISIBLE);

            // 根据 是否为VIP专属 显示标签
            if (album.getIsCharge() == 0) {
                // Free albums (isCharge 0) hide the icon.
                holder.audioVipIcon.setVisibility(View.GONE);
            } else {
                // For charged albums only the VIP-free case shows the icon; otherwise the text
                // becomes 付费 while the view stays GONE, so that label is not seen.
                if (album.getIsVipFree() == 1) {
                    holder.audioVipIcon.setText("VIP");
                    holder.audioVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.audioVipIcon.setText("付费");
                    holder.audioVipIcon.setVisibility(View.GONE);
                }
            }

            // 优化 标题和副标题的切换显示
            holder.audioName.post(new Runnable() {
                // Runs later from the view's message queue, after setText below has already put
                // the name into audioName, and measures the name in that view through
                // TextLayoutUtil.
                @Override
                public void run() {
                    // A count of 3 or more, e.g. a name measuring 4 lines, gives a 3-line title
                    // with an ellipsis and no subtitle; exactly 2 gives a 2-line title and a
                    // 1-line subtitle; fewer than 2 gives a 1-line title and a 2-line subtitle.
                    // Title and subtitle so never use more than three lines, and each branch sets
                    // both views so a recycled holder keeps nothing from its last row.
                    if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) >= 3) {
                        // 名称 显示3行
                        holder.audioName.setLines(3);
                        holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
                        // 影藏 副标题
                        holder.audioComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) == 2) {
                        holder.audioName.setLines(2);
                        holder.audioName.setEllipsize(TextUtils.TruncateAt.END);

                        holder.audioComment.setLines(1);
                        holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);

                        holder.audioComment.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioName.setLines(1);
                        holder.audioName.setEllipsize(TextUtils.TruncateAt.END);

                        holder.audioComment.setLines(2);
                        holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);

                        holder.audioComment.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 听书名称
            holder.audioName.setText(album.getCompositionName());

            // 听书副标题 第一优先展示学习主题 第二优先展示作者
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.audioComment.setText(album.getCompositionTheme());
            } else {
                holder.audioComment.setText(album.getCompositionAuthor());
            }

            // 设置榜单
            if (album.getRankType() != 0) {
                // Any nonzero rankType shows the rank line. Codes 1 to 4 pick a fixed board label,
                // e.g. rankType 3 with rankNum 5 gives 热听月榜第5名, while other codes build the label
                // from rankTypeName.
                if (album.getRankType() == 1) {
                    holder.audioRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.audioRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 2) {
                    holder.audioRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.audioRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 3) {
                    holder.audioRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.audioRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 4) {
                    holder.audioRank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.audioRank.setVisibility(View.VISIBLE);
                } else {
                    holder.audioRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.audioRank.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden so a recycled holder does not keep an old
                // rank.
                holder.audioRank.setText("");
                holder.audioRank.setVisibility(View.GONE);
            }

            // 听书播放次数
            holder.audioPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // The listener is replaced on each bind, so a recycled row opens the album bound last.
            holder.audioItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

        } else if (getItemViewType(position) == TYPE_COURSE) {
            // The same cover rule applies as in the audio layout: the first image of the JSON
            // list, or the default image when there is none.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());
            // Same request as the audio cover: sized to the cover view's current width and height,
            // preferring RGB_565 (two bytes per pixel, no alpha), run through CenterCrop and then
            // FillSpaceTransformation(4), and kept in the disk cache as the transformed result. A
            // null model, from a missing or empty list, ends on the default drawable because
            // placeholder and error use the same image.
            Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : "https://oss.media.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            // 标签设为
            if (album.getCompositionType() == 1) {
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }

            // 根据 是否为VIP专属 显示标签
            if (album.getIsCharge() == 0) {
                holder.courseVipIcon.setVisibility(View.GONE);
            } else {
                // As in the audio row, only charged VIP-free albums show the icon; the 付费 text
                // goes into a view that stays GONE.
                if (album.getIsVipFree() == 1) {
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }

            // 优化 标题和副标题的切换显示
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    // Same line split as the audio row, with courseAuthor as the subtitle: 3 or
                    // more title lines hide it, 2 lines give it 1 line, and fewer give it 2.
                    if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                        // 名称 显示3行
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        // 影藏 副标题
                        holder.courseAuthor.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                        holder.courseName.setLines(2);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);

                        holder.courseAuthor.setLines(1);
                        holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);

                        holder.courseAuthor.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseName.setLines(1);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);

                        holder.courseAuthor.setLines(2);
                        holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);

                        holder.courseAuthor.setVisibility(View.VISIBLE);
                    }
                }
            });


            // 课程名称
            holder.courseName.setText(album.getCompositionName());
            // 课程主题
            holder.courseAuthor.setText(album.getCompositionTheme());
            // 课程新标签
            holder.courseNewTag.setText(album.getCompositionNewTag());
            // 课程播放总数
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            // Unlike the audio row, the subtitle above holds the theme alone with no author
            // fallback, and courseNewTag gets its text without any visibility change; as in the
            // audio row, the listener opens the album bound last.
            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        }
    }

    /**
     * 返回 RecyclerView 数据条目数量
     */
    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so the adapter can exist before
        // data arrives.
        return albums != null && !albums.isEmpty() ? albums.size() : 0;
    }

    /**
     * 返回每个 Item 的类型 使数据填充不同的 ViewHolder 格式
     */
    @Override
    public int getItemViewType(int position) {
        // Only compositionType 4 maps to the course layout; 1 and every unknown code fall back to
        // the audio layout.
        if (albums.get(position).getCompositionType() == 1) {
            return TYPE_AUDIO;
        } else if (albums.get(position).getCompositionType() == 4) {
            return TYPE_COURSE;
        } else {
            return TYPE_AUDIO;
        }
    }

    /**
     * ViewHolder
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        // 听书 item 主要布局
        public RelativeLayout audioItemLayout;
        // 听书类型 封面布局
        public FrameLayout audioCoverLayout;
        // 听书类型 封面
        public ImageView audioCover;
        // 听书类型 类型标签
        public TextView audioTypeTag;
        // 听书类型 VIP 标签
        public TextView audioVipIcon;
        // 听书类型 播放 Icon
        public ImageView audioPlayIcon;
        // 听书类型 标签布局
        public LinearLayout audioTagLayout;
        // 听书类型 听书名称
        public TextView audioName;
        // 听书类型 听书播放量
        public TextView audioPlayCount;
        // 听书类型 副标题
        public TextView audioComment;
        // 听书类型 热搜排名
        public TextView audioRank;

        // 课程 item 主要布局
        public RelativeLayout courseItemLayout;

        // 课程类型 封面布局
        public FrameLayout courseCoverLayout;
        // 课程类型 封面
        public ImageView courseCover;
        // 课程类型 类型标签
        public TextView courseTypeTag;
        // 课程类型 VIP 标签
        public TextView courseVipIcon;
        // 课程名称
        public TextView courseName;
        // 课程 播放量
        public TextView coursePlayCount;
        // 课程类型 副标题
        public TextView courseAuthor;
        // 课程类型 是否有新标签标签
        public TextView courseNewTag;

        /**
         * Looks up only the views of the layout named by viewType, leaving the other type's fields
         * null; onBindViewHolder touches fields only in the branch for the same type. Both layouts
         * use ids such as rl_item_layout, iv_cover and tv_play_count, so one id fills an audio
         * field in one layout and a course field in the other.
         */
        public AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_AUDIO) {
                audioItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                audioCoverLayout = (FrameLayout) itemView.findViewById(R.id.fl_cover_layout);
                audioCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                audioTypeTag = (TextView) itemView.findViewById(R.id.tv_type_tag);
                audioVipIcon = (TextView) itemView.findViewById(R.id.tv_vip_icon);
                audioName = (TextView) itemView.findViewById(R.id.tv_album_name);
                audioComment = (TextView) itemView.findViewById(R.id.tv_album_comment);
                audioRank = (TextView) itemView.findViewById(R.id.tv_album_rank);
                audioPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                audioPlayIcon = (ImageView) itemView.findViewById(R.id.iv_play);
                audioTagLayout = (LinearLayout) itemView.findViewById(R.id.ll_album_tag);
            } else if (viewType == TYPE_COURSE) {
                courseItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                coursePlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = (FrameLayout) itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = (TextView) itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = (TextView) itemView.findViewById(R.id.tv_vip_icon);
                courseCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                courseName = (TextView) itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                courseAuthor = (TextView) itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = (TextView) itemView.findViewById(R.id.tv_album_new_tag);
            }
        }
    }
}
