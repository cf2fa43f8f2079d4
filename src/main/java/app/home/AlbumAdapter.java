/*
 * Feeds album rows to a RecyclerView and shows a single empty-state row when the list is null or
 * empty. Each bound row loads the merchant avatar with Glide and fills in the name and the
 * description. A click checks the login status and the isVip flag at that moment, then opens the
 * login screen, the VIP purchase screen or the details screen. The adapter holds the caller's list
 * itself, so the owning fragment changes that list and then notifies the adapter.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;
import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context context;

    private List<Album> albums;

    /**
     * Read on each click, not at bind time, so setVip affects rows that are already shown.
     */
    private boolean isVip = false;

    private final static int TYPE_EMPTY = 0;

    private final static int TYPE_ITEM = 1;

    /**
     * Keeps the given list reference; rows reflect later changes to it once the adapter is
     * notified.
     */
    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than these two, but getItemViewType only ever
        // yields these two.
        AlbumViewHolder holder = null;
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_empty_item_view, parent, false);
            holder = new AlbumViewHolder(view, TYPE_EMPTY);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_all_weibo_item_view, parent, false);
            holder = new AlbumViewHolder(view, TYPE_ITEM);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The empty row has nothing to fill, and its holder's view fields stay null.
        if (getItemViewType(position) == TYPE_ITEM) {

            Album album = albums.get(position);
            // The stored avatar value is a path appended to a fixed base address.
            String merchantHeadImg = "https://media.example/" + album.getMerchantHeadImg();
            // RGB_565 uses two bytes per pixel instead of four and has no alpha. The decoded
            // resource is cached on disk, and the same default icon shows while loading and on
            // error.
            Glide.with(context)
                    .load(merchantHeadImg)
                    .override(holder.shopIcon.getWidth(), holder.shopIcon.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.shopIcon);

            holder.shopName.setText(album.getMerchantSubName());
            holder.subtitle.setText(album.getCompositionDesc());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Not logged in opens the login screen. Logged in without VIP opens the
                    // purchase screen. Otherwise the details screen opens with the album id passed
                    // as compositionId.
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        context.startActivity(new Intent(context, WeChatLoginActivity.class));
                    } else {
                        if (!isVip) {
                            context.startActivity(new Intent(context, BuyVipWithIntroActivity.class));
                        } else {
                            Intent intent = new Intent(context, WeiboDetailsActivity.class);
                            intent.putExtra("compositionId", album.getId());

                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    //set vip
    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * Only swaps the reference; nothing redraws until the caller notifies the adapter.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, the empty-state view. For example, 0 albums
        // gives 1 and 20 albums gives 20.
        if (albums != null && !albums.isEmpty()) {
            return albums.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the list has rows, not on the position, so all rows in the
        // list share one type.
        if (albums != null && !albums.isEmpty()) {
            return TYPE_ITEM;
        }
        return TYPE_EMPTY;
    }


    class AlbumViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;

        TextView subtitle;

        CircleImageView shopIcon;

        TextView shopName;

        /**
         * Child views are looked up only for item rows; the empty layout is not searched.
         */
        public AlbumViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_ITEM) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
                subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                shopIcon = (CircleImageView) itemView.findViewById(R.id.civ_shop_icon);
                shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            }
        }
    }
}
