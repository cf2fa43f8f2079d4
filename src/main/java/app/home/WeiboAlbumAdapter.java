/*
 * Binds albums to RecyclerView rows, or shows one empty-view row when the list is null or empty.
 * getItemCount and getItemViewType apply the same test. onCreateViewHolder and AlbumViewHolder
 * pick the matching layout and look up child views only for album rows. onBindViewHolder fills
 * album rows, loads the merchant image with Glide and wires the clicks; opening the details screen
 * depends on the vip flag given through setVip.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.Album;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeiboAlbumAdapter extends RecyclerView.Adapter<WeiboAlbumAdapter.AlbumViewHolder> {

    public static final int EMPTY_VIEW_TYPE = 0;
    public static final int ALBUM_VIEW_TYPE = 1;

    public Context context;
    /**
     * Held by reference, not copied, so a caller's changes to the list show after a notify call.
     */
    public List<Album> albums;
    /**
     * Read when a row is tapped, not when it is bound, so setVip also affects rows already on
     * screen.
     */
    public boolean vip = false;

    public WeiboAlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a weekday followed by "MM-dd". From API 26,
     * java.time does this with the weekday named in the default locale. Below that,
     * SimpleDateFormat parses the string and a fixed Sunday-first array names the weekday. null or
     * empty input gives an empty string.
     */
    public final String formatDate(String originalDate) {
        if (originalDate == null || originalDate.isEmpty()) return "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                java.time.format.DateTimeFormatter inputFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                java.time.format.DateTimeFormatter outputFormatter = java.time.format.DateTimeFormatter.ofPattern("E MM-dd", Locale.getDefault());
                return java.time.LocalDateTime.parse(originalDate, inputFormatter).format(outputFormatter);
            } else {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                java.util.Date date = inputFormat.parse(originalDate);
                
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(date);
                String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                // gives indexes 0 to 6; for example, Wednesday is 4, which becomes index 3.
                int dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
                
                java.text.DateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                return weekDays[dayOfWeek] + " " + dateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parse or format exception, since both branches return, so the raw
        // string is shown.
        return originalDate;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Empty-view holders have null child fields, so only album rows are bound.
        if (getItemViewType(position) == ALBUM_VIEW_TYPE) {
            Album album = albums.get(position);
            
            // The album's image path is appended to a fixed host. The request is sized to the
            // icon's current width and height and decoded as RGB_565, with the default drawable
            // shown while loading and on error.
            Glide.with(context)
                    .load("https://oss.media-cdn.example/" + album.getMerchantHeadImg())
                    .override(holder.shopIcon.getWidth(), holder.shopIcon.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.shopIcon);
            holder.shopNameText.setText(album.getMerchantSubName());
            holder.titleText.setText(album.getCompositionName());
            holder.subTitleText.setText(album.getCompositionDesc());
            holder.dateText.setText(formatDate(album.getCreateTime()));
            holder.commentCountText.setText("跟评 " + album.getScoreNum());
            // The button is hidden on each bind; its listener sends logged-out users to login and
            // others to the purchase screen.
            holder.vipButton.setVisibility(View.GONE);
            holder.vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        Intent intent = new Intent(context, WeChatLoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps by non-VIP users do nothing; VIP taps open the details screen with the
                    // album id under "compositionId".
                    if (vip) {
                        Intent intent = new Intent(context, WeiboDetailsActivity.class);
                        intent.putExtra("compositionId", album.getId());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the two constants leaves holder null.
        AlbumViewHolder holder = null;
        
        if (viewType == EMPTY_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_home_page_empty_item_view, parent, false);
            holder = new AlbumViewHolder(view, EMPTY_VIEW_TYPE);
        } else if (viewType == ALBUM_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_home_page_album_weibo_item_view, parent, false);
            holder = new AlbumViewHolder(view, ALBUM_VIEW_TYPE);
        }

        return holder;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public int getItemCount() {
        // Count and view type must agree. For example, 0 albums gives a count of 1 with
        // EMPTY_VIEW_TYPE at position 0, while 5 albums give 5 rows of ALBUM_VIEW_TYPE.
        return (albums != null && !albums.isEmpty()) ? albums.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (albums != null && !albums.isEmpty()) ? ALBUM_VIEW_TYPE : EMPTY_VIEW_TYPE;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView dateText;
        public TextView commentCountText;
        public TextView titleText;
        public TextView subTitleText;
        public CircleImageView shopIcon;
        public TextView shopNameText;
        public AppCompatButton vipButton;

        /**
         * Taking the view type lets empty-view holders skip the lookups and keep all view fields
         * null.
         */
        public AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            
            if (viewType == ALBUM_VIEW_TYPE) {
                itemLayout = itemView.findViewById(R.id.ll_item_layout);
                dateText = itemView.findViewById(R.id.tv_date);
                commentCountText = itemView.findViewById(R.id.tv_comment_count);
                titleText = itemView.findViewById(R.id.tv_title);
                subTitleText = itemView.findViewById(R.id.tv_sub_title);
                shopIcon = itemView.findViewById(R.id.civ_shop_icon);
                shopNameText = itemView.findViewById(R.id.tv_shop_name);
                vipButton = itemView.findViewById(R.id.btn_open_vip);
            }
        }
    }
}
