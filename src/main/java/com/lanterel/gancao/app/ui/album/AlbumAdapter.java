/*
 * Lists related albums as cover plus name, and hands taps to a listener by position. A null or
 * empty list still yields a single row of the empty view type, so the placeholder layout appears
 * instead of a blank area. getItemViewType and getItemCount both check for a null or empty list,
 * and onBindViewHolder skips any holder that is not an album holder. The cover comes from a JSON
 * array stored on each album.
 */
package com.lanterel.gancao.app.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;

import java.util.List;

/**
 * Grid of related albums (cover and name) for the audio-book screens; an empty list shows one
 * "nothing here" row.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public Context context;
    public List<Album> albums;
    public OnAlbumClickListener listener;

    public AlbumAdapter(Context context, List<Album> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen only by whether the list is null or empty,
        // since the empty case has exactly one row.
        return albums == null || albums.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // An anonymous holder is enough here because the empty row is never bound.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_related_empty_item, parent, false)) {
            };
        }
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_audio_book_related_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The empty row has nothing to fill in, and returning here keeps albums.get from running
        // on an empty list.
        if (!(viewHolder instanceof AlbumViewHolder)) {
            return;
        }
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        Album album = albums.get(position);
        // The composition image field holds a JSON list that is parsed on every bind. Only the
        // first entry's original path is used.
        List<AlbumImg> imgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());
        // With no parsed images, only the host prefix is passed to Glide, and the default photo
        // drawable is set for both loading and error.
        Glide.with(context)
                .load("https://images.example/" + (imgs == null || imgs.isEmpty() ? "" : imgs.get(0).getOriginal()))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(holder.coverImage);
        holder.albumName.setText(album.getCompositionName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the holder's current position, which can differ from the position it
                    // was bound at.
                    listener.onAlbumClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as one row, the empty row.
        return albums == null || albums.isEmpty() ? 1 : albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView albumName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            albumName = itemView.findViewById(R.id.tv_album_name);
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }
}
