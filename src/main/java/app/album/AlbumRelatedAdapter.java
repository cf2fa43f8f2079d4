/*
 * Lists related albums in a RecyclerView, or a single placeholder row when there are none.
 * getItemCount and getItemViewType both check whether the album list is null or empty, so in that
 * case they agree on one TYPE_EMPTY row. onCreateViewHolder inflates the matching layout, and the
 * holder looks up its views only for TYPE_ITEM. Binding parses each album's cover image JSON and
 * loads the first image with Glide. It then sets the name, a charge badge and a type tag, and
 * opens the album details screen on tap.
 */
package app.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import app.dialog.FillSpaceTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

public class AlbumRelatedAdapter extends RecyclerView.Adapter<AlbumRelatedAdapter.AlbumRelatedViewHolder> {

    /**
     * View types shared by getItemViewType, onCreateViewHolder and the holder's constructor; the
     * empty type is used only for the lone placeholder row.
     */
    public final static int TYPE_EMPTY = 0;
    public final static int TYPE_ITEM = 1;

    public Context context;
    public List<Album> albums;

    public AlbumRelatedAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public AlbumRelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumRelatedViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_related_empty, parent, false);
            holder = new AlbumRelatedViewHolder(view, TYPE_EMPTY);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_related_item, parent, false);
            holder = new AlbumRelatedViewHolder(view, TYPE_ITEM);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumRelatedViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Placeholder holders leave every view field null, so only TYPE_ITEM rows are bound and
        // the empty row shows its layout as inflated.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            final Album album = this.albums.get(position);

            Gson gson = new Gson();
            // The composition image field holds a JSON array of AlbumImg. It is parsed again on
            // every bind, and only the first entry's original path is used for the cover.
            List<AlbumImg> coverImages = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            // With no images the URL stays null; placeholder and error use the same default
            // drawable, so the row shows that image either way.
            String coverUrl = (coverImages == null || coverImages.isEmpty()) ? null
                    : "https://images.example/" + coverImages.get(0).getOriginal();

            Glide.with(context)
                    .load(coverUrl)
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);

            holder.albumName.setText(album.getCompositionName());

            // A charge flag of 0 hides the badge; a nonzero flag with the VIP-free flag set to 1
            // shows it with VIP text.
            if (album.getIsCharge() == 0) {
                // 免费
                holder.vipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    // vip book
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    // common album need money to buy
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.GONE);
                }
            }

            // Every branch sets both text and visibility, so a recycled holder never keeps the tag
            // of the album it showed before. Type 1 and type 4 each get their own label, and any
            // other type clears and hides the tag.
            if (album.getCompositionType() == 1) {
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else {
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(View.GONE);
            }

            // The listener is set again on each bind and captures this album, so a recycled row
            // opens, by id, the album it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row so the placeholder can appear; for example, an
        // empty list gives a count of 1 with TYPE_EMPTY at position 0.
        return null == albums || albums.isEmpty() ? 1 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (null != albums && !albums.isEmpty()) {
            return TYPE_ITEM;
        } else {
            return TYPE_EMPTY;
        }
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public class AlbumRelatedViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView vipIcon;
        public TextView typeTag;
        public TextView albumName;

        public AlbumRelatedViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_ITEM) {
                itemLayout = itemView.findViewById(R.id.ll_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                coverImage = itemView.findViewById(R.id.iv_cover);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                albumName = itemView.findViewById(R.id.tv_album_name);
            }
        }
    }

}
