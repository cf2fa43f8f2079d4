/*
 * Shows search results in a RecyclerView as one of three row kinds: a single placeholder row when
 * the result list is null or empty, an album row, or a weibo row for albums whose compositionType
 * is 5. getItemViewType picks the kind for each position, onCreateViewHolder inflates the matching
 * layout, and the holder constructor looks up only that layout's views, so binding must branch on
 * the same type. Album rows pass the clicked Album to the OnAlbumClickListener given to the
 * constructor. Weibo rows start activities themselves after checking login state and fetching the
 * user's member type.
 */
package com.lanterel.gancao.app.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;

import app.user.UserManager;
import app.network.ApiRequests;
import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    /**
     * These values are returned by getItemViewType and matched again in onCreateViewHolder and in
     * the holder constructor, so the three places must agree.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ALBUM = 1;
    public static final int VIEW_TYPE_WEIBO = 3;

    public Context context;
    /**
     * Read on every count, type and bind call; null and empty are both treated as no results.
     */
    public List<Album> albums;
    public OnAlbumClickListener listener;

    public SearchResultAdapter(Context context, List<Album> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * 搜索结果刷新
     */
    public void setAlbums(List<Album> albums) {
        // Only the list reference is replaced; rows on screen change after the RecyclerView is
        // told through one of the adapter's notify methods.
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, so the empty layout has a position to fill:
        // three albums give a count of 3, and no albums give 1.
        return null == albums || albums.isEmpty() ? 1 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This matches getItemCount: with no albums, position 0 is the placeholder and the list is
        // never indexed.
        if (albums == null || albums.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        } else {
            // compositionType 5 selects the weibo layout; every other value, including the 1, 3
            // and 4 handled during binding, uses the album layout.
            if (albums.get(position).getCompositionType() == 5) {
                return VIEW_TYPE_WEIBO;
            } else {
                return VIEW_TYPE_ALBUM;
            }

        }
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Prefix joined to stored image paths; the weibo branch also uses it for the merchant head
        // image.
        final String fileBasePath = "https://oss.media.example/";
        if (getItemViewType(position) == VIEW_TYPE_ALBUM) {
            final Album album = albums.get(position);
            Gson gson = new Gson();
            Type type = new TypeToken<List<AlbumImg>>() {

            }.getType();
            String compositionImg = album.getCompositionImg();
            // compositionImg holds a JSON array of AlbumImg entries; Gson gives null for a null
            // string, and the cover load below handles that case.
            List<AlbumImg> albumImgs = gson.fromJson(compositionImg, type);
            String fileBasePathResponse = "";
            // Host prefix by type: 1 and 4 share fileBasePath, 3 uses a second host, and any other
            // type keeps the empty string, so the stored path is loaded unchanged.
            switch (album.getCompositionType()) {
                case 1:
                    fileBasePathResponse = fileBasePath;
                    break;
                case 3:
                    fileBasePathResponse = "https://media.example/f/";
                    break;
                case 4:
                    fileBasePathResponse = fileBasePath;
                    break;
            }

            // Only the first image's original path becomes the cover. With no images the model is
            // null, and Glide shows the error drawable. RGB_565 decoding and disk caching of the
            // transformed resource reduce memory use and repeated decoding. The requested size is
            // the ImageView's current width and height.
            Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : fileBasePathResponse + albumImgs.get(0).getOriginal())
                    .override(holder.ivCover.getWidth(), holder.ivCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(8))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.ivCover);
            // The tag text depends on isCharge and isVipFree: free albums hide it, and charged
            // albums get "VIP" when isVipFree is 1 and the paid label otherwise.
            if (album.getIsCharge() == 0) {
                holder.tvVipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    holder.tvVipIcon.setText("VIP");
                } else {
                    holder.tvVipIcon.setText("付费");
                }
                holder.tvVipIcon.setVisibility(View.GONE);
            }
            final int compositionType = album.getCompositionType();
            // Only types 1 and 4 have labels. The else branch clears and hides the tag because
            // holders are reused and may still show the previous row's label.
            if (compositionType == 1) {
                holder.tvTypeTag.setText("听书");
                holder.tvTypeTag.setVisibility(View.VISIBLE);
            } else if (compositionType == 4) {
                holder.tvTypeTag.setText("学习");
                holder.tvTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvTypeTag.setText("");
                holder.tvTypeTag.setVisibility(View.GONE);
            }
            holder.tvBookName.setText(album.getCompositionName());
            holder.tvSubTitle.setText(album.getCompositionAuthor());
            // The chapter count and the play count are built into the "total N episodes" and "N
            // plays" strings; the play count goes through PlayCountFormatter first.
            holder.tvContentsCount.setText("共" + album.getChapterNum() + "集");
            holder.tvPlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次播放");
            // A new listener is set on every bind, so a recycled row reports the album now at its
            // position. Nothing happens when the adapter was built with a null listener.
            holder.rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAlbumClick(album);
                    }
                }
            });

            //微博
        } else if (getItemViewType(position) == VIEW_TYPE_WEIBO) {
            // Weibo rows show the merchant head image, merchant sub name, title and description
            // instead of a cover and counts.
            Album album = albums.get(position);
            // The head image path is appended to fileBasePath. No transform is applied here; the
            // CircleImageView draws the image round.
            Glide.with(context)
                    .load(fileBasePath + album.getMerchantHeadImg())
                    .override(holder.civShopIcon.getWidth(), holder.civShopIcon.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.civShopIcon);
            holder.tvShopName.setText(album.getMerchantSubName());
            holder.tvTitle.setText(album.getCompositionName());
            holder.tvWeiboSubTitle.setText(album.getCompositionDesc());
            holder.btnOpenVip.setVisibility(View.GONE);
            // Logged-out users are sent to the login screen, and logged-in users to the VIP
            // purchase screen.
            holder.btnOpenVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        Intent intent = new Intent(context, WeChatLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            // Opening a weibo needs both login and VIP. Logged-out users go to login, while
            // logged-in users trigger an asynchronous user info request whose result decides the
            // screen.
            holder.llItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        Intent intent = new Intent(context, WeChatLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        ApiRequests.fetchUserInfo(context, new BaseObserver<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // Only memberType 2 counts as VIP; any other value opens the
                                // purchase screen instead of the details.
                                boolean isVip = (userInfo.getMemberType() == 2);
                                if (!isVip) {
                                    Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, WeiboDetailsActivity.class);
                                    // The details screen reads the album id from the
                                    // "compositionId" extra.
                                    intent.putExtra("compositionId", album.getId());
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, int code, String msg) {
                                // On failure only the server message is shown, and no screen is
                                // opened.
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchResultViewHolder viewHolder = null;
        // Rows are inflated with the parent and attachToRoot false, so they get the RecyclerView's
        // layout params without being added to it. The viewType is passed on so the holder looks
        // up only that layout's views.
        if (viewType == VIEW_TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_book_search_empty_item, parent, false);
            viewHolder = new SearchResultViewHolder(emptyView, viewType);
        } else if (viewType == VIEW_TYPE_ALBUM) {
            View albumView = LayoutInflater.from(context).inflate(R.layout.adapter_book_search_reslut_item, parent, false);
            viewHolder = new SearchResultViewHolder(albumView, viewType);
        } else if (viewType == VIEW_TYPE_WEIBO) {
            View weiboView = LayoutInflater.from(context).inflate(R.layout.adapter_weibo_search_reslut_item, parent, false);

            viewHolder = new SearchResultViewHolder(weiboView, viewType);
        }
        return viewHolder;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    /**
     * Holds view fields for both row kinds, but the constructor fills only those for its viewType;
     * the other kind's fields stay null.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {


        //普通专辑
        public RelativeLayout rlItemLayout;
        public FrameLayout flCoverLayout;
        public ImageView ivCover;
        public TextView tvVipIcon;
        public TextView tvTypeTag;
        public TextView tvBookName;
        public TextView tvSubTitle;
        public TextView tvContentsCount;
        public TextView tvPlayCount;


        //微博
        public LinearLayout llItemLayout;
        public TextView tvTitle;
        public TextView tvWeiboSubTitle;
        public CircleImageView civShopIcon;
        public TextView tvShopName;
        public AppCompatButton btnOpenVip;


        public SearchResultViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_ALBUM) {
                rlItemLayout = itemView.findViewById(R.id.rl_item_layout);
                flCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                ivCover = itemView.findViewById(R.id.iv_cover);
                tvVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                tvTypeTag = itemView.findViewById(R.id.tv_type_tag);
                tvBookName = itemView.findViewById(R.id.tv_book_name);
                tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
                tvContentsCount = itemView.findViewById(R.id.tv_contents_count);
                tvPlayCount = itemView.findViewById(R.id.tv_play_count);
            } else if (viewType == VIEW_TYPE_WEIBO) {
                llItemLayout = itemView.findViewById(R.id.ll_item_layout);
                tvTitle = itemView.findViewById(R.id.tv_title);
                // Same view id as the album subtitle, looked up in the weibo layout instead.
                tvWeiboSubTitle = itemView.findViewById(R.id.tv_sub_title);
                civShopIcon = itemView.findViewById(R.id.civ_shop_icon);
                tvShopName = itemView.findViewById(R.id.tv_shop_name);
                btnOpenVip = itemView.findViewById(R.id.btn_open_vip);
            }


        }
    }

}
