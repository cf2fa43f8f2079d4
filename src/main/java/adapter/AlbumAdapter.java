/*
 * Binds a list of albums to cells of an inflated item layout, each showing a Glide-loaded cover
 * and the album name. onCreateViewHolder inflates a cell, and its holder looks up the two views
 * once. onBindViewHolder parses the album's image JSON and fills them. The list is kept by
 * reference, so whoever owns it changes the rows and must notify the adapter.
 */
package adapter;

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
 * The album strip of the VIP screen: cover and name of each album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context context;
    private List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        // The composition image field holds a JSON array that Gson parses into AlbumImg entries on
        // every bind. Only the first entry's original path is appended to the image base address,
        // and a null or empty list appends no path.
        List<AlbumImg> imgList = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());
        Glide.with(context)
                .load("https://images.example/" + (imgList == null || imgList.isEmpty() ? "" : imgList.get(0).getOriginal()))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(holder.coverView);
        holder.nameView.setText(album.getCompositionName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return albums != null ? albums.size() : 0;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_album_name);
        }
    }
}
