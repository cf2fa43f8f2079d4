/*
 * Backs a horizontal photo strip in which each item up to the photo count shows one photo, and the
 * last slot is always an add-button footer. Photos load through Glide with a center crop. Taps go
 * out through two listeners the host sets: one for clicks, where the footer is reported as
 * position -1 and photos as their bound index, and one for the delete badge. The host owns the
 * list and passes it back through setPhotos after each change, which redraws every item.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanterel.gancao.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public Context context;
    public boolean editMode;
    public List<String> photos = new ArrayList<>();

    /**
     * View type codes; getItemViewType returns TYPE_FOOTER only for the last position.
     */
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_IMAGE = 1;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
        this.editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with 3 photos positions 0 to 2 are images and
        // 3 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, capped at 10: 3 photos give 4 items, while 9 or more
        // photos give 10, so with 12 photos only indices 0 to 8 are shown before the footer.
        return photos.size() < 9 ? photos.size() + 1 : 10;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        PhotoViewHolder viewHolder;

        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_feed_back_photo_item_footer, null);
            // The second argument selects which child views the holder looks up; it uses the
            // holder's own codes, not TYPE_FOOTER and TYPE_IMAGE.
            viewHolder = new PhotoViewHolder(view, 1);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_feed_back_photo_item_img, null);
            viewHolder = new PhotoViewHolder(view, 2);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            //添加图片按钮
            if (photos.size() < 4) {
                // The add button is shown only while fewer than 4 photos are held; at 4 or more
                // the footer slot stays in the list but its view is gone.
                holder.footerImage.setVisibility(View.VISIBLE);
            } else {
                holder.footerImage.setVisibility(View.GONE);
            }
            holder.footerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 tells the host this is the add button, not a photo index.
                    itemClickListener.onItemClick(v, holder, -1);
                }
            });
        } else {
            //存在的图片信息
            holder.deleteImage.setVisibility(View.VISIBLE);
            // position indexes photos directly, since the footer always comes after the last
            // photo.
            Glide.with(context).load(photos.get(position)).centerCrop().into(holder.itemImage);

            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the position captured at bind time; each setPhotos call rebinds
                        // every item, which refreshes it.
                        itemClickListener.onItemClick(v, holder, position);
                    }
                }
            });
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's adapter position at tap time rather than the captured
                    // one.
                    deleteListener.onDelete(holder.getAdapterPosition());
                }
            });
        }
    }

    public OnItemClickListener itemClickListener;
    public OnItemDeleteListener deleteListener;

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView footerImage;
        public ImageView deleteImage;
        public ImageView itemImage;

        // 1 binds the footer views, any other value the image item views
        public PhotoViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                footerImage = (ImageView) itemView.findViewById(R.id.ivFooterImg);
            } else {
                itemImage = (ImageView) itemView.findViewById(R.id.ivItemImg);
                deleteImage = (ImageView) itemView.findViewById(R.id.ivDelete);
            }
        }
    }

    /**
     * pos is -1 for the footer, otherwise the photo index.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos);
    }

    public interface OnItemDeleteListener {
        void onDelete(int pos);
    }

}
