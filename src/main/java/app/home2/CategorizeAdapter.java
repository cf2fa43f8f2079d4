/*
 * Shows book categories as grid cards: each bind sets the category name, reads the category's
 * image field as JSON and loads the first image through Glide with rounded corners, and a card tap
 * passes the row position to an ItemClickListener. The list and listener come in through the
 * constructor, and setCateList swaps the list without refreshing any row.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CornerTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.BookCate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.DensityUtils;

public class CategorizeAdapter extends RecyclerView.Adapter<CategorizeAdapter.CategorizeViewHolder> {

    public Context context;
    /**
     * Rows are read from this list by position; a null or empty list yields no rows.
     */
    public List<BookCate> cateList;

    public ItemClickListener listener;

    public CategorizeAdapter(Context context, List<BookCate> cateList, ItemClickListener listener) {
        this.context = context;
        this.cateList = cateList;
        this.listener = listener;
    }

    @Override
    public CategorizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_categorize_item, parent, false);
        return new CategorizeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategorizeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.titleView.setText(cateList.get(position).getName());

        // The image field holds a JSON array of AlbumImg; a null result or an empty array leaves
        // the image address empty.
        List<AlbumImg> images = new Gson().fromJson(cateList.get(position).getCateImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());

        String imageUrl = "";
        if (images != null && !images.isEmpty()) {
            // Only the first image is used; its original path is appended to the fixed storage
            // prefix.
            imageUrl = "https://oss.example/" + images.get(0).getOriginal();
        }
        // The corner radius is 8dp converted to pixels, and the four flags choose which corners
        // the transform rounds.
        CornerTransform transformation = new CornerTransform(context, DensityUtils.dpToPx(8.0F));
        transformation.setCorners(true, false, true, false);
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, RESOURCE keeps the
        // transformed image in the disk cache, and dontAnimate shows it without a fade.
        Glide.with(context)
            .load(imageUrl)
            .override(holder.imageView.getWidth(), holder.imageView.getHeight())
            .format(DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()
            .transform(transformation)
            .into(holder.imageView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets the position this row was bound with, not the category
                    // itself.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (cateList != null && !cateList.isEmpty()) {
            return cateList.size();
        } else return 0;
    }

    public class CategorizeViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView titleView;
        public ImageView imageView;

        public CategorizeViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            titleView = itemView.findViewById(R.id.tv_card_title);
            imageView = itemView.findViewById(R.id.iv_card_img);
        }
    }

    /**
     * Only the reference is replaced; rows change once the caller notifies the adapter.
     */
    public void setCateList(List<BookCate> cateList) {
        this.cateList = cateList;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
