/*
 * Binds a member's study history into a RecyclerView using one of three row kinds: an empty
 * placeholder, an audio row and a course row. getItemViewType picks the kind from each entry's
 * composition type: 4 gives a course row and any other value an audio row. A null or empty list
 * gives a single empty row. onCreateViewHolder inflates the matching layout, and the holder looks
 * up only that layout's views. onBindViewHolder fills just those views: the cover parsed from
 * JSON, the type tag, the VIP badge, the name and a secondary line that share three lines, and a
 * click that opens the album details.
 */
package app.personal.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.personal.StudyHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import java.util.List;

import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

public class StudyHistoryAdapter extends RecyclerView.Adapter<StudyHistoryAdapter.HistoryViewHolder> {
    public Context context;
    /**
     * The caller's list is stored as given and rows read it by position, so changes made to it
     * appear only after an adapter notification.
     */
    public List<StudyHistory> histories;

    /**
     * View-type codes returned by getItemViewType and passed to the holder, so the holder knows
     * which layout's views to look up.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_AUDIO = 21;
    public static final int TYPE_COURSE = 22;

    public StudyHistoryAdapter(Context context, List<StudyHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout, and the holder type decides which fields get filled.
        // Only these three codes come from getItemViewType; any other code returns null here.
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_personal_detail_empty_item_view, parent, false);
            return new HistoryViewHolder(emptyView, TYPE_EMPTY);
        } else if (viewType == TYPE_AUDIO) {
            View audioLayout = LayoutInflater.from(context).inflate(R.layout.adapter_personal_detail_audio_item, parent, false);
            return new HistoryViewHolder(audioLayout, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            View liveLayout = LayoutInflater.from(context).inflate(R.layout.adapter_personal_detail_course_item, parent, false);
            return new HistoryViewHolder(liveLayout, TYPE_COURSE);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Empty rows match neither branch, so the placeholder layout is shown as inflated with
        // nothing bound.
        if (getItemViewType(position) == TYPE_AUDIO) {
            final StudyHistory history = histories.get(position);
            Gson gson = new Gson();
            // The image field holds a JSON array of images. Only the first image's original path
            // is used, appended to the file host to form the cover URL.
            List<AlbumImg> albumImgs = gson.fromJson(history.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());

            // load image
            String coverImgUrl = albumImgs == null || albumImgs.isEmpty() ? null : "https://files.example/" + albumImgs.get(0).getOriginal();
            // A missing or empty image array gives a null URL, and Glide then shows the default
            // photo set as the error drawable. The image is decoded at the cover view's current
            // size in RGB_565, which takes 2 bytes per pixel instead of 4. It is center-cropped,
            // then FillSpaceTransformation(4) is applied, and the transformed result is cached on
            // disk.
            Glide.with(context)
                    .load(coverImgUrl)
                    .override(holder.audioCover.getWidth(), holder.audioCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.audioCover);

            // Composition type 1 labels the row 听书 and type 4 labels it 学习. Any other type hides
            // the tag and clears its text, so a recycled row shows no old label.
            if (history.getCompositionType().intValue() == 1) {
                holder.audioTypeTag.setText("听书");
                holder.audioTypeTag.setVisibility(View.VISIBLE);
            } else if (history.getCompositionType().intValue() == 4) {
                holder.audioTypeTag.setText("学习");
                holder.audioTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.audioTypeTag.setText("");
                holder.audioTypeTag.setVisibility(View.GONE);
            }

            // Only charged entries that are free for VIP members show the VIP badge. Free entries
            // and other charged entries leave the badge hidden.
            if (history.getIsCharge().intValue() == 0) {
                // 免费
                holder.audioVipIcon.setVisibility(View.GONE);
            } else {
                if (history.getIsVipFree().intValue() == 1) {
                    holder.audioVipIcon.setText("VIP");
                    holder.audioVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.audioVipIcon.setText("付费");
                    holder.audioVipIcon.setVisibility(View.GONE);
                }
            }

            // Posted to the view so it runs after this bind returns, when the name text set below
            // is already in place. The name and the comment share three lines. A name of 3 or more
            // lines is cut to 3 with an ellipsis and the comment is hidden. A 2-line name leaves 1
            // line for the comment, and a 1-line name leaves 2.
            holder.audioAlbumName.post(new Runnable() {
                @Override
                public void run() {
                    int nameLines = TextLayoutUtil.getLineCount(holder.audioAlbumName, history.getCompositionName());
                    if (nameLines >= 3) {
                        holder.audioAlbumName.setLines(3); //设置行数,超出的部分省略号
                        holder.audioAlbumName.setEllipsize(TextUtils.TruncateAt.END); //设置末尾省略号
                        holder.audioAlbumComment.setVisibility(View.GONE);
                    } else if (nameLines == 2) {
                        holder.audioAlbumName.setLines(2); //设置行数,超出的部分省略号
                        holder.audioAlbumName.setEllipsize(TextUtils.TruncateAt.END); //设置末尾省略号
                        holder.audioAlbumComment.setLines(1);
                        holder.audioAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.audioAlbumComment.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioAlbumName.setLines(1);
                        holder.audioAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.audioAlbumComment.setLines(2);
                        holder.audioAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.audioAlbumComment.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.audioAlbumName.setText(history.getCompositionName());
            // An empty or missing theme falls back to the author, so the secondary line shows the
            // author instead.
            if (history.getCompositionTheme() == null || TextUtils.isEmpty(history.getCompositionTheme())) {
                holder.audioAlbumComment.setText(history.getCompositionAuthor());
            } else {
                holder.audioAlbumComment.setText(history.getCompositionTheme());
            }

            // Rank type 0 hides the rank. Types 1 to 4 use fixed chart names, and any other type
            // uses its own name from getRankTypeName. For example, rank type 2 with rank 5 reads
            // 热搜榜第5名.
            if (history.getRankType().intValue() == 0) {
                holder.audioAlbumRank.setText("");
                holder.audioAlbumRank.setVisibility(View.GONE);
            } else {
                if (history.getRankType().intValue() == 1) {
                    holder.audioAlbumRank.setText("热听榜第" + history.getRankNum() + "名");
                    holder.audioAlbumRank.setVisibility(View.VISIBLE);
                } else if (history.getRankType().intValue() == 2) {
                    holder.audioAlbumRank.setText("热搜榜第" + history.getRankNum() + "名");
                    holder.audioAlbumRank.setVisibility(View.VISIBLE);
                } else if (history.getRankType().intValue() == 3) {
                    holder.audioAlbumRank.setText("热听月榜第" + history.getRankNum() + "名");
                    holder.audioAlbumRank.setVisibility(View.VISIBLE);
                } else if (history.getRankType().intValue() == 4) {
                    holder.audioAlbumRank.setText("热听周榜第" + history.getRankNum() + "名");
                    holder.audioAlbumRank.setVisibility(View.VISIBLE);
                } else {
                    holder.audioAlbumRank.setText(history.getRankTypeName() + "第" + history.getRankNum() + "名");
                }
                // Every non-zero rank type ends up visible, including the fallback branch, which
                // does not set visibility itself.
                holder.audioAlbumRank.setVisibility(View.VISIBLE);
            }

            // The play count is formatted by PlayCountFormatter and prefixed with 播放量.
            holder.audioPlayCount.setText("播放量" + PlayCountFormatter.format(history.getPlayNum().intValue()));

            // The listener is set again on every bind, so a recycled row opens the entry it
            // currently shows.
            holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(context, history.getCompositionId());
                }
            });
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Course rows follow the audio row's rules for cover, tag, badge and line sharing,
            // using the course layout's views. They differ in three ways: the secondary line shows
            // the theme with no author fallback, there is an extra new tag, and the play count has
            // a suffix.
            final StudyHistory history = histories.get(position);
            Gson gson = new Gson();
            List<AlbumImg> albumImgs = gson.fromJson(history.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());

            // load image
            String coverImgUrl = albumImgs == null || albumImgs.isEmpty() ? null : "https://files.example/" + albumImgs.get(0).getOriginal();
            Glide.with(context)
                    .load(coverImgUrl)
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            if (history.getCompositionType().intValue() == 1) {
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else if (history.getCompositionType().intValue() == 4) {
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }

            if (history.getIsCharge().intValue() == 0) {
                // 免费
                holder.courseVipIcon.setVisibility(View.GONE);
            } else {
                if (history.getIsVipFree().intValue() == 1) {
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }

            // Same three-line split as the audio row, with the author info as the secondary line.
            holder.courseAlbumName.post(new Runnable() {
                @Override
                public void run() {
                    int nameLines = TextLayoutUtil.getLineCount(holder.courseAlbumName, history.getCompositionName());
                    if (nameLines >= 3) {
                        holder.courseAlbumName.setLines(3); //设置行数,超出的部分省略号
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END); //设置末尾省略号
                        holder.courseAuthorInfo.setVisibility(View.GONE);
                    } else if (nameLines == 2) {
                        holder.courseAlbumName.setLines(2); //设置行数,超出的部分省略号
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END); //设置末尾省略号
                        holder.courseAuthorInfo.setLines(1);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseAlbumName.setLines(1);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(2);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseAlbumName.setText(history.getCompositionName());
            holder.courseAuthorInfo.setText(history.getCompositionTheme());
            holder.courseNewTag.setText(history.getCompositionNewTag());
            // Here the formatted count is followed by 次学习 rather than prefixed.
            holder.coursePlayCount.setText(PlayCountFormatter.format(history.getPlayNum().intValue()) + "次学习");
            holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(context, history.getCompositionId());
                }
            });
        }
    }

    /**
     * A null or empty list still reports one row so the empty placeholder is shown. Position 0
     * then maps to TYPE_EMPTY, and no history entry is read.
     */
    @Override
    public int getItemCount() {
        if (histories == null || histories.isEmpty()) {
            return 1;
        }
        return histories.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_EMPTY;
        // The empty check comes first so that histories.get is not called on an empty list. After
        // that, type 4 maps to a course row, and 1 or any other value maps to an audio row.
        if (histories == null || histories.isEmpty()) {
            viewType = TYPE_EMPTY;
        } else {
            if (histories.get(position).getCompositionType().intValue() == 1) {
                viewType = TYPE_AUDIO;
            } else if (histories.get(position).getCompositionType().intValue() == 4) {
                viewType = TYPE_COURSE;
            } else {
                viewType = TYPE_AUDIO;
            }
        }
        return viewType;
    }

    /**
     * Holds the views of one row. Only the fields for the type passed to the constructor are
     * looked up, and the other type's fields stay null. Binding must therefore use only the fields
     * that match the row's view type.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout audioLayout;
        public FrameLayout audioCoverLayout;
        public ImageView audioCover;
        public TextView audioTypeTag;
        public TextView audioVipIcon;
        public TextView audioAlbumName;
        public TextView audioAlbumComment;
        public TextView audioAlbumRank;
        public TextView audioPlayCount;
        public ImageView audioPlayIcon;

        public RelativeLayout courseLayout;
        public TextView courseAlbumName;
        public TextView coursePlayCount;
        public FrameLayout courseCoverLayout;
        public ImageView courseCover;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public TextView courseAuthorInfo;
        public TextView courseNewTag;


        public HistoryViewHolder(View itemView, int type) {
            super(itemView);
            // Both layouts share ids such as rl_item_layout, iv_cover and tv_album_name. The
            // course layout adds the author-info and new-tag views.
            if (type == TYPE_AUDIO) {
                audioLayout = itemView.findViewById(R.id.rl_item_layout);
                audioCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                audioCover = itemView.findViewById(R.id.iv_cover);
                audioTypeTag = itemView.findViewById(R.id.tv_type_tag);
                audioVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                audioAlbumName = itemView.findViewById(R.id.tv_album_name);
                audioAlbumComment = itemView.findViewById(R.id.tv_album_comment);
                audioAlbumRank = itemView.findViewById(R.id.tv_album_rank);
                audioPlayCount = itemView.findViewById(R.id.tv_play_count);
                audioPlayIcon = itemView.findViewById(R.id.iv_play);
            } else if (type == TYPE_COURSE) {
                courseLayout = itemView.findViewById(R.id.rl_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);

                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseAlbumName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
            }

        }
    }
}
