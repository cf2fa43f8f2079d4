/*
 * Binds a list of Album records into a RecyclerView, choosing one of two row layouts for each item
 * from the album's composition type. getItemViewType picks the type and onCreateViewHolder
 * inflates the matching layout. AlbumViewHolder then looks up only that layout's views, so each
 * holder has just one of its two field groups filled. onBindViewHolder parses the album's JSON
 * image list with Gson and loads the first image into the cover through Glide. It then sets the
 * tag, charge badge, name, subtitle and play count (plus rank for audio rows) and makes the row
 * open the album details screen for the album's id.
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

import app.dialog.FillSpaceTransformation;
import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    /**
     * View type for rows whose composition type is 1, and also the fallback for any composition
     * type other than 4.
     */
    public static final int TYPE_AUDIO = 1;    //  1听书
    /**
     * View type for rows whose composition type is 4, the only value getItemViewType maps to the
     * course layout.
     */
    public static final int TYPE_COURSE = 4;   //  4课程

    /**
     * Held by reference exactly as passed to the constructor. getItemCount treats null or empty as
     * zero rows, while getItemViewType and onBindViewHolder index it directly.
     */
    public List<Album> albums;
    /**
     * Used for inflating rows, for Glide loads and for launching the details screen.
     */
    public Context context;

    /**
     * The constructor fills only the audio fields or only the course fields, according to the type
     * passed in, so the other group stays null. Binding must therefore read the group that matches
     * getItemViewType for the same position.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        //TYPE_AUDIO
        public RelativeLayout audioRoot;
        public FrameLayout audioCoverLayout;
        public ImageView audioCover;
        public TextView audioTypeTag;
        public TextView audioVipIcon;
        public TextView audioName;
        public TextView audioComment;
        public TextView audioRank;
        public TextView audioPlayCount;
        public ImageView audioPlayIcon;
        public LinearLayout audioTagLayout;

        //TYPE_COURSE
        public TextView coursePlayCount;
        public RelativeLayout courseRoot;
        public FrameLayout courseCoverLayout;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public ImageView courseCover;
        public TextView courseName;
        public TextView courseAuthor;
        public TextView courseNewTag;

        /**
         * Both layouts use the same view ids (rl_item_layout, iv_cover, tv_play_count and others),
         * so the type argument alone decides which field group receives them. A type other than 1
         * or 4 leaves every field null.
         */
        public AlbumViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_AUDIO) {
                audioRoot = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);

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


            } else if (type == TYPE_COURSE) {

                courseRoot = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);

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

    public AlbumListAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Static accessor that the click listeners use to reach the adapter's context from inside
     * their anonymous classes.
     */
    public static Context getContext(AlbumListAdapter adapter) {
        return adapter.context;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The branch taken is decided by getItemViewType again, which matches the type this holder
        // was created with, because RecyclerView only rebinds a holder at positions of its own
        // view type.
        final Album album = albums.get(position);
        if (getItemViewType(position) == TYPE_AUDIO) {
            // The image field holds a JSON array of AlbumImg objects. Gson yields null for a null
            // or empty string, so the load below then gets a null model and shows the default
            // drawable.
            String compositionImg = album.getCompositionImg();
            Gson gson = new Gson();
            List<AlbumImg> albumImgs = gson.fromJson(compositionImg, new TypeToken<List<AlbumImg>>() {
            }.getType());
            // Only the first image's original path is used, appended to a fixed host prefix. The
            // target size is the cover view's current width and height, decoding prefers RGB_565
            // at two bytes per pixel, and the bitmap is center-cropped and then passed through
            // FillSpaceTransformation(4). Only the transformed result is cached on disk.
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.audioCover.getWidth(), holder.audioCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.audioCover);
            //类型标签
            holder.audioTypeTag.setText("听书");
            // The audio layout always shows this tag with fixed text, whereas the course layout
            // derives its tag from the composition type.
            holder.audioTypeTag.setVisibility(View.VISIBLE);

            //0 免费
            if (album.getIsCharge() == 0) {
                // A charge flag of 0 hides the badge; any other value goes on to the VIP-free
                // check below.
                holder.audioVipIcon.setVisibility(View.GONE);
            } else {
                // For a charged album, a VIP-free flag of 1 shows the VIP badge. Any other value
                // sets the paid label text but leaves the badge hidden.
                if (album.getIsVipFree() == 1) {
                    holder.audioVipIcon.setText("VIP");
                    holder.audioVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.audioVipIcon.setText("付费");
                    holder.audioVipIcon.setVisibility(View.GONE);
                }
            }

            // Posted to the view's queue, so it runs after this bind returns and after the name
            // and subtitle text below are set. The name and subtitle share a budget of three
            // lines. A name measured at 3 or more lines gets 3 lines and the subtitle is hidden.
            // At 2 lines the subtitle gets 1 line; otherwise the name gets 1 line and the subtitle
            // 2.
            holder.audioName.post(new Runnable() {
                @Override
                public void run() {
                    // Every branch sets the name's line count and ellipsis and the subtitle's
                    // visibility, so a recycled holder never keeps the previous row's arrangement.
                    // getLineCount may be called twice with the same arguments.
                    if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) >= 3) { //当文字需要3行拆成时候
                        holder.audioName.setLines(3);
                        holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.audioComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.audioName, album.getCompositionName()) == 2) {//当文字需要2行拆成时候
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
            //名称
            holder.audioName.setText(album.getCompositionName());
            //主题
            if (album.getCompositionTheme() == null || TextUtils.isEmpty(album.getCompositionTheme())) {
                // A null or empty theme falls back to the author as the subtitle, so the subtitle
                // always gets fresh text on rebinding.
                holder.audioComment.setText(album.getCompositionAuthor());
            } else {
                holder.audioComment.setText(album.getCompositionTheme());
            }
            //榜单类型 1热听榜、2热搜榜、3热听月榜、4热听周榜，其他显示榜单类型名；ranknum 第几名
            if (album.getRankType() != 0) {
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
                // Visibility is set after the branches, so the fallback rank-name case is shown as
                // well.
                holder.audioRank.setVisibility(View.VISIBLE);
            } else {
                holder.audioRank.setText("");
                holder.audioRank.setVisibility(View.GONE);
            }

            //播放量
            holder.audioPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // A new listener is set on every bind, capturing this row's album, so a recycled row
            // opens the album it currently shows.
            holder.audioRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(AlbumListAdapter.getContext(AlbumListAdapter.this), album.getId());
                }
            });
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Course rows load the cover exactly as audio rows do, but into the course cover view.
            String compositionImg = album.getCompositionImg();
            Gson gson = new Gson();
            List<AlbumImg> albumImgs = gson.fromJson(compositionImg, new TypeToken<List<AlbumImg>>() {
            }.getType());
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);
            //类型 1听书 4学习
            if (album.getCompositionType() == 1) {
                // Unlike the audio row, the tag here follows the composition type. Values other
                // than 1 and 4 clear and hide it.
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }
            //0 免费
            if (album.getIsCharge() == 0) {
                // Same charge and VIP-free rules as the audio row, applied to the course badge.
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
            //名称
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    // Same three-line budget as the audio row, with the author view in the
                    // subtitle role. For example, a name measured at 2 lines leaves one ellipsized
                    // line for the author view.
                    if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) { //当文字需要3行拆成时候
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthor.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {//当文字需要2行拆成时候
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

            holder.courseName.setText(album.getCompositionName());

            // The author view shows the theme, with no fallback when the theme is empty.
            holder.courseAuthor.setText(album.getCompositionTheme());

            holder.courseNewTag.setText(album.getCompositionNewTag());

            // Formatted the same way as the audio play count, but with the label after the number
            // instead of before it.
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            holder.courseRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(AlbumListAdapter.getContext(AlbumListAdapter.this), album.getId());
                }
            });
        }
    }

    /**
     * Inflates the layout for the view type without attaching it, since RecyclerView attaches rows
     * itself. A view type other than 1 or 4 returns null.
     */
    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_album_list_audio, parent, false);
            return new AlbumViewHolder(view, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_album_list_course, parent, false);
            return new AlbumViewHolder(view, TYPE_COURSE);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so an adapter built before any data arrives draws
        // nothing.
        return albums != null && !albums.isEmpty() ? albums.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Composition type 4 gives the course row, while 1 and every other value give the audio
        // row. For example, a type of 2 is drawn with the audio layout.
        if (albums.get(position).getCompositionType() == 1) {
            return TYPE_AUDIO;
        } else if (albums.get(position).getCompositionType() == 4) {
            return TYPE_COURSE;
        }
        return TYPE_AUDIO;
    }
}
