/*
 * Shows a list of Album records in a RecyclerView, using one of two card layouts chosen from each
 * album's composition type. getItemViewType maps that type to TYPE_AUDIO or TYPE_COURSE, and
 * onCreateViewHolder inflates the matching layout. AlbumViewHolder then looks up only that
 * layout's views and leaves the other set of fields null. onBindViewHolder fills the cover, tags,
 * title and subtitle lines, rank and play count for that set, and sets a click that opens
 * AlbumDetailsActivity with the album id. The adapter holds the given list by reference, so
 * changes to it appear only after the adapter is notified.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import java.lang.reflect.Type;
import java.util.List;

import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * These values equal the composition type codes from Album.getCompositionType, so the type
     * code also serves as the RecyclerView view type.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_COURSE = 4;
    /**
     * Used for inflation, Glide requests and launching the details screen; the static getContext
     * at the bottom reads it for the click listeners.
     */
    public   Context context;
    public  List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums){
        this.context=context;
        this.albums=albums;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so the methods below, which index albums
        // directly, are only asked about positions that exist.
        return albums != null && !albums.isEmpty()?albums.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        if (albums.get(position).getCompositionType()==TYPE_AUDIO){
            return TYPE_AUDIO;
        }else if (albums.get(position).getCompositionType()==TYPE_COURSE){
            return TYPE_COURSE;
        }
        // Any other composition type, for example 2, gets the audio layout, so this method only
        // ever returns 1 or 4.
        return TYPE_AUDIO;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only for a view type other than the two constants, which
        // getItemViewType never produces.
        AlbumViewHolder holder=null;
        View view;
        if (viewType==TYPE_AUDIO){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_album_list_audio, parent,false);
            // The view type is passed on because both layouts use the same view ids, and the
            // holder needs it to know which set of fields to fill.
            holder = new AlbumViewHolder(view,TYPE_AUDIO);
        }else if (viewType==TYPE_COURSE){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_album_list_course, parent,false);
            holder = new AlbumViewHolder(view,TYPE_COURSE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The branch below is chosen by getItemViewType again, so it matches the layout this
        // holder was created with, even for a recycled holder.
        Album album=albums.get(position);
        if (getItemViewType(position)==TYPE_AUDIO){
            Gson gson = new Gson();
            Type listTypeImg = new TypeToken<List<AlbumImg>>() {}.getType();
            // compositionImg is a JSON array of AlbumImg, and only the first image is loaded. A
            // null string or an empty array leaves the default image.
            List<AlbumImg> albumImgs = gson.fromJson( album.getCompositionImg(), listTypeImg);
            // The request is sized to the ImageView's current width and height and decoded as
            // RGB_565, which stores two bytes per pixel instead of four.
            // DiskCacheStrategy.RESOURCE keeps the transformed result on disk, and the placeholder
            // and error drawables are both the default photo.
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://images.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);
            // The audio layout always shows its type tag, with one fixed label.
            holder.typeTag.setText("听书");
            holder.typeTag.setVisibility(View.VISIBLE);
            // A free album (isCharge 0) hides the badge; a charged album shows the VIP text only
            // when isVipFree is 1, and any other isVipFree value sets a different text but leaves
            // the badge hidden.
            if (album.getIsCharge().intValue() ==0){
                holder.vipIcon.setVisibility(View.GONE);
            }else {
                if (album.getIsVipFree().intValue() ==1){
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.GONE);
                }
            }
            // The line check is posted to the view's queue, so it runs after this bind returns and
            // after the setText below. Title and subtitle share three lines: a name measuring 2
            // lines gets 2 lines plus a 1-line subtitle, a 1-line name leaves 2 lines for the
            // subtitle, and 3 or more lines take the whole space and hide the subtitle.
            holder.albumName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.albumName,album.getCompositionName())>=3){
                        holder.albumName.setLines(3);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.albumName,album.getCompositionName())==2) {
                        holder.albumName.setLines(2);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setLines(1);
                        holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.VISIBLE);
                    }else {
                        holder.albumName.setLines(1);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setLines(2);
                        holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.albumName.setText(album.getCompositionName());
            // The theme is shown when it is non-empty; a null or empty theme falls back to the
            // author.
            if (album.getCompositionTheme() != null&&!TextUtils.isEmpty(album.getCompositionTheme())){
                holder.albumComment.setText(album.getCompositionTheme());
            }else {
                holder.albumComment.setText(album.getCompositionAuthor());
            }
            // rankType 0 clears and hides the rank. Types 1 to 4 each choose a fixed label, and
            // any other type uses the album's rankTypeName; each label includes rankNum. For
            // example, rankType 3 with rankNum 7 shows the third fixed label with 7 as the place.
            if (album.getRankType().intValue() !=0){
                if (album.getRankType().intValue()==1){
                    holder.albumRank.setText("热听榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType().intValue()==2){
                    holder.albumRank.setText("热搜榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType().intValue()==3){
                    holder.albumRank.setText("热听月榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType().intValue()==4){
                    holder.albumRank.setText("热听周榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else {
                    // Unlisted rank types build the label from rankTypeName, and the visibility
                    // call after the chain shows it as well.
                    holder.albumRank.setText(album.getRankTypeName()+"第"+album.getRankNum()+"名");
                }
                holder.albumRank.setVisibility(View.VISIBLE);
            }else {
                holder.albumRank.setText("");
                holder.albumRank.setVisibility(View.GONE);
            }
            // The play count is converted with intValue and formatted by PlayCountFormatter, then
            // placed after a fixed prefix.
            holder.playCount.setText("播放量"+ PlayCountFormatter.format(album.getPlayNum().intValue()));
            // A new listener is set on every bind and replaces the one from the album this holder
            // showed before, so a recycled row opens its current album.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(getContext(AlbumAdapter.this),album.getId());
                }
            });
        }else if (getItemViewType(position)==TYPE_COURSE){
            // The course branch repeats the audio branch's cover parsing and loading, but against
            // the course set of views.
            Gson gson = new Gson();
            Type listTypeImg = new TypeToken<List<AlbumImg>>() {}.getType();
            List<AlbumImg> albumImgs = gson.fromJson( album.getCompositionImg(), listTypeImg);
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://images.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCoverImage.getWidth(), holder.courseCoverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCoverImage);
            // The tag text depends on the composition type; any type other than 1 or 4 clears the
            // tag and hides it.
            if (album.getCompositionType().intValue() ==1){
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            }else if (album.getCompositionType().intValue() ==4){
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            }else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }
            if (album.getIsCharge().intValue() ==0){
                holder.courseVipIcon.setVisibility(View.GONE);
            }else {
                if (album.getIsVipFree().intValue() ==1){
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }
            // The same three-line split as in the audio branch, with the author info line in place
            // of the subtitle.
            holder.courseAlbumName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.courseAlbumName,album.getCompositionName())>=3){
                        holder.courseAlbumName.setLines(3);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseAlbumName,album.getCompositionName())==2) {
                        holder.courseAlbumName.setLines(2);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(1);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    }else {
                        holder.courseAlbumName.setLines(1);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(2);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseAlbumName.setText(album.getCompositionName());
            // Unlike the audio branch, there is no author fallback here; the theme is shown as
            // given.
            holder.courseAuthorInfo.setText(album.getCompositionTheme());
            // The new-tag text is set as given, and its visibility stays as the layout defines it.
            holder.courseNewTag.setText(album.getCompositionNewTag());
            // Here the formatted count comes before a fixed suffix instead of after a prefix.
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum().intValue())+"次学习");
            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(getContext(AlbumAdapter.this),album.getId());
                }
            });
        }
    }

    /**
     * Holds the views of either card layout. Because both layouts reuse the same ids, the
     * constructor's viewType decides which field set is filled. The other set stays null, and
     * onBindViewHolder only touches the set that matches the row's type.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        // 音频专辑布局
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView typeTag;
        public TextView vipIcon;
        public TextView albumName;
        public TextView albumComment;
        public TextView albumRank;
        public LinearLayout albumTagLayout;
        public TextView playCount;
        public ImageView playIcon;

        //    课程专辑布局
        public RelativeLayout courseItemLayout;
        public FrameLayout courseCoverLayout;
        public ImageView courseCoverImage;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public TextView courseAlbumName;
        public TextView courseNewTag;
        public TextView courseAuthorInfo;
        public TextView coursePlayCount;

        public AlbumViewHolder(View itemView,int viewType) {
            super(itemView);
            if (viewType==TYPE_AUDIO){
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                coverImage = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                albumName = itemView.findViewById(R.id.tv_album_name);
                albumComment = itemView.findViewById(R.id.tv_album_comment);
                albumRank = itemView.findViewById(R.id.tv_album_rank);
                playCount = itemView.findViewById(R.id.tv_play_count);
                playIcon=itemView.findViewById(R.id.iv_play);
                albumTagLayout = itemView.findViewById(R.id.ll_album_tag);
            }else if (viewType==TYPE_COURSE){
                courseItemLayout = itemView.findViewById(R.id.rl_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCoverImage = itemView.findViewById(R.id.iv_cover);
                courseAlbumName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
            }

        }
    }

    /**
     * Static accessor for the adapter's context, used by the click listeners in onBindViewHolder
     * to launch AlbumDetailsActivity.
     */
    public static Context getContext(AlbumAdapter albumAdapter) {
        return albumAdapter.context;
    }
}
