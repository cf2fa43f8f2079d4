/*
 * Adapter that shows albums as course rows, or a single placeholder row when the list is null or
 * empty. getItemCount and getItemViewType agree on this switch: with no albums they report one
 * TYPE_EMPTY row, and otherwise one TYPE_ITEM row per album. onCreateViewHolder inflates the
 * matching layout, and the holder looks up child views only for item rows, so onBindViewHolder
 * fills views only for TYPE_ITEM. Each bound row shows the album's cover, name, theme, tags and
 * play count, and opens the album details screen when tapped.
 */
package app.album2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.PlayCountFormatter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Type;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 0;

    public Context context;
    /**
     * Held by reference, not copied, so a caller that changes this list and then notifies the
     * adapter changes what is shown.
     */
    public List<Album> albums;

    public CourseAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseViewHolder viewHolder;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_shop_empty, parent, false);
            viewHolder = new CourseViewHolder(view, TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_shop_item, parent, false);
            viewHolder = new CourseViewHolder(view, TYPE_ITEM);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type depends on the whole list, not on the position, so with an empty list position
        // 0 is the placeholder and is left as inflated.
        int itemViewType = getItemViewType(position);

        if (itemViewType == TYPE_ITEM) {
            Album album = albums.get(position);

            // compositionImg holds a JSON array of image entries, and only the first entry's
            // original path is used for the cover. A null result or an empty array gives a null
            // URL, and Glide then shows the default drawable.
            Type type = new TypeToken<List<AlbumImg>>() {
            }.getType();
            Gson gson = new Gson();
            List<AlbumImg> list = gson.fromJson(album.getCompositionImg(), type);
            String coverUrl = (list != null && !list.isEmpty())
                    ? "https://oss.example/" + list.get(0).getOriginal() : null;

            // Loads at the view's current size and decodes as RGB_565, which uses two bytes per
            // pixel instead of four. The resized result is cached on disk, and the default
            // drawable covers both loading and failure.
            Glide.with(context)
                    .load(coverUrl)
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);

            holder.albumName.setText(album.getCompositionName());

            holder.authorInfoText.setText(album.getCompositionTheme());

            holder.newTagText.setText(album.getCompositionNewTag());

            // Holders are reused, so the else branch clears the text and hides the tag layout;
            // otherwise a row without a tag would show a previous album's tag.
            if (album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())) {
                holder.commentText.setText(album.getCompositionTag());
                holder.tagLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentText.setText("");
                holder.tagLayout.setVisibility(View.GONE);
            }

            holder.playCountText.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            // A new listener replaces the old one on each bind and captures this album, so a tap
            // opens the album bound most recently to this row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1: a null or empty list still yields one placeholder row. This is why the
        // list fragments use notifyDataSetChanged, not a range insert, when appending to an empty
        // list.
        return (null != albums && !albums.isEmpty()) ? albums.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_EMPTY;

        if (null != albums && !albums.isEmpty()) {
            type = TYPE_ITEM;
        }

        return type;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public CircleImageView coverImage;
        public TextView albumName;
        public TextView authorInfoText;
        public TextView newTagText;
        public TextView commentText;
        public TextView playCountText;
        public LinearLayout tagLayout;

        /**
         * Placeholder holders leave every field null, so these fields may only be used for
         * TYPE_ITEM rows.
         */
        public CourseViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.ll_item_layout);
                albumName = itemView.findViewById(R.id.tv_album_name);
                commentText = itemView.findViewById(R.id.tv_album_comment);
                playCountText = itemView.findViewById(R.id.tv_play_count);
                tagLayout = itemView.findViewById(R.id.ll_album_tag);
                coverImage = itemView.findViewById(R.id.iv_album_cover);
                authorInfoText = itemView.findViewById(R.id.tv_album_author_info);
                newTagText = itemView.findViewById(R.id.tv_album_new_tag);
            }
        }
    }
}
