/*
 * Binds each Album to a hot-search grid cell: a cover image, a charge label, a category tag and
 * the title. Taps are reported back by adapter position. The cover path is parsed from the album's
 * JSON image field on every bind, and only the first image is used. The caller owns the list, and
 * setAlbums only swaps the reference, so the caller must follow it with a notify call, as
 * HotSearchActivity does.
 */
package com.lanterel.gancao.app.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.dialog.RoundedCornersTransformation;

import app.util.DensityUtils;

/**
 * Item views come from adapter_hot_search_item. The listener may be null, and then taps do
 * nothing.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public Context context;
    /**
     * This is the caller's list and is not copied. getItemCount treats null as empty.
     */
    public List<Album> albums;
    public OnItemClickListener listener;

    public AlbumAdapter(Context context, List<Album> albums, OnItemClickListener listener) {
        this.context=context;
        this.albums=albums;
        this.listener=listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view= LayoutInflater.from(context)
            .inflate(R.layout.adapter_hot_search_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Album album=albums.get(position);
        Gson gson=new Gson();
        // compositionImg holds a JSON array of image entries. Gson yields null for a null string,
        // so imgList can be null or empty and is checked before use.
        List<AlbumImg> imgList=gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());

        // 设置圆角弧度
        float cornerRadiusInDp=12.0F;
        // The 12 dp radius is converted to pixels so it looks the same across screen densities.
        RoundedCornersTransformation transformation=new RoundedCornersTransformation(context, DensityUtils.dpToPx(cornerRadiusInDp));
        // Only the corners flagged true here are rounded. The load below applies CenterCrop before
        // the rounding, so the rounding cuts the cropped image. With no image entry the model is
        // null, and the same default drawable shows either way because placeholder and error are
        // the same.
        transformation.setCorners(false, true, false, true);

        // 设置封面图片
        com.bumptech.glide.Glide.with(context)
            .load(imgList!=null&&!imgList.isEmpty()?"https://images.example/"+imgList.get(0).getOriginal():null)
            .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
            .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()
            .placeholder(R.drawable.ic_photo_default)
            .error(R.drawable.ic_photo_default)
            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), transformation)
            .into(holder.coverImage);

        // 设置vip标签
        if (album.getIsCharge()==0) { // 免费
            // isCharge 0 means free, so the label is hidden; any other value counts as charged.
            holder.vipIcon.setVisibility(View.GONE);
        } else { // 付费
            // Charged albums show VIP when isVipFree is 1 and the paid label otherwise. Visibility
            // is set in both branches because the holder may be recycled from a row whose label
            // was hidden.
            if (album.getIsVipFree()==1) {
                holder.vipIcon.setText("VIP");
            } else {
                holder.vipIcon.setText("付费");
            }
            holder.vipIcon.setVisibility(View.VISIBLE);
        }

        // 设置类型标签
        if (album.getCompositionType() == 1) {
            // Only types 1 and 4 get a tag. Every other type clears and hides it, so a recycled
            // holder does not keep an old tag.
            holder.typeTag.setText("听书");
            holder.typeTag.setVisibility(View.VISIBLE);
        } else if (album.getCompositionType() == 4) {
            holder.typeTag.setText("学习");
            holder.typeTag.setVisibility(View.VISIBLE);
        } else {
            holder.typeTag.setText("");
            holder.typeTag.setVisibility(View.GONE);
        }

        // 设置标题
        holder.albumName.setText(album.getCompositionName());

        // 设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    // Reports the position this row was bound at; the owner looks the album up in
                    // its own list.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return albums!=null&&!albums.isEmpty()?albums.size():0;
    }

    public void setAlbums(List<Album> albums) {
        // Replaces the reference only; no notify is sent here.
        this.albums=albums;
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView vipIcon;
        public TextView typeTag;
        public TextView albumName;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            itemLayout=itemView.findViewById(R.id.rl_item_layout);
            coverLayout=itemView.findViewById(R.id.fl_cover_layout);
            coverImage=itemView.findViewById(R.id.iv_cover);
            vipIcon=itemView.findViewById(R.id.tv_vip_icon);
            typeTag=itemView.findViewById(R.id.tv_type_tag);
            albumName=itemView.findViewById(R.id.tv_album_name);
        }
    }

    /**
     * Callback for a tapped row, given its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
