/*
 * Builds the home-page hot-rank rows from a list of HotRank modules: single-album cards in an
 * audio or course style, album collections that preview up to three albums, and auto-playing ad
 * banners. A null or empty list gives one empty-state row instead. getItemViewType picks each
 * row's kind from the module's moduleType and, for single albums, the first album's
 * compositionType; onCreateViewHolder inflates the matching layout, ItemViewHolder looks up only
 * that layout's views, and onBindViewHolder fills them. Taps open album, collection, shop, VIP,
 * wallet, login or web screens through the shared context.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.homepage.HotRank;
import com.telrarix.module_bean.homepage.HotRankAdItem;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.home.albumlist.AlbumListDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.user.UserManager;
import app.banner.HomeAdImageLoader;
import app.dialog.FillSpaceTransformation;
import app.network.ApiRequests;
import app.util.DensityUtils;
import app.util.ScreenUtil;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行适配器
 **/
public class HotRankAdapter extends RecyclerView.Adapter<HotRankAdapter.ItemViewHolder> {

    /**
     * Returned by getItemViewType for a null or empty list and for any moduleType other than 2, 3
     * or 4; its row is inflated but nothing is bound to it.
     */
    public static final int TYPE_EMPTY = 0; // 空状态
    public static final int TYPE_PLACEHOLDER = 2;

    /**
     * Both single-album styles come from moduleType 2; the first album's compositionType 4 selects
     * the course style and every other value the audio style.
     */
    public static final int TYPE_AUDIO = 21; // 音频样式
    public static final int TYPE_COURSE = 22; // 学习课堂样式

    /**
     * Chosen for moduleType 3, while TYPE_AD below is chosen for moduleType 4.
     */
    public static final int TYPE_ALBUM_LIST = 3; // 精品合集
    public static final int TYPE_AD = 4; // 广告Banner

    /**
     * Used to inflate rows, to scope Glide requests and to start every screen the taps open.
     */
    public Context context; // 上下文
    /**
     * Held by reference, not copied, so edits the owner makes in place appear after a notify call;
     * null counts as empty.
     */
    public List<HotRank> rankList; // 首页布局数据
    /**
     * Replaced by a new AlbumAdapter each time a collection row is bound, so it refers only to the
     * most recently bound preview.
     */
    public AlbumAdapter albumPreviewAdapter;


    /**
     * Both arguments are stored as given; data may be null, which shows the single empty row.
     */
    public HotRankAdapter(Context context, List<HotRank> data) {
        this.context = context;
        this.rankList = data;
    }

    /**
     * Each view type gets its own layout, and the holder is told the type so it looks up only that
     * layout's views; the empty type needs no lookups.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemViewHolder holder = null;

        if (viewType == TYPE_EMPTY) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_empty_item_view, parent, false);
            holder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_AUDIO) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_hot_rank_audio_item, parent, false);
            holder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_COURSE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_hot_rank_course_item, parent, false);
            holder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_ALBUM_LIST) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_list_item_view, parent, false);
            holder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_AD) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_ad_item_view, parent, false);
            holder = new ItemViewHolder(itemView, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type is recomputed from rankList for each check, so the branch follows the list's
        // current contents.
        if (getItemViewType(position) == TYPE_AUDIO) {
            HotRank hotRank = rankList.get(position);
            if (hotRank.getModuleContent() != null && !hotRank.getModuleContent().isEmpty()) {

                // Only the first album of the module is shown in this card; any later albums are
                // not used by this style.
                Album album = hotRank.getModuleContent().get(0);
                // compositionImg holds a JSON array of images. The first image's original path is
                // appended to the CDN base; an empty array leaves the default image.
                List<AlbumImg> imgList = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());
                // The cover is center-cropped, passed through FillSpaceTransformation(4) and
                // decoded as RGB_565; with a null model, Glide shows the default photo because it
                // is set as the error drawable.
                Glide.with(context)
                        .load(imgList == null || imgList.isEmpty() ? null : "https://oss.cdn.example/" + imgList.get(0).getOriginal())
                        .override(holder.audioCover.getWidth(), holder.audioCover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transforms(new CenterCrop(), new FillSpaceTransformation(4))
                        .centerCrop()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.audioCover);
                // compositionType 1 shows the listen tag and 4 the study tag; any other value
                // clears and hides the tag, so a reused holder keeps no old text.
                if (album.getCompositionType() == 1){
                    holder.audioTypeTag.setText("听书");
                    holder.audioTypeTag.setVisibility(View.VISIBLE);
                }
                else if (album.getCompositionType() == 4){
                    holder.audioTypeTag.setText("学习");
                    holder.audioTypeTag.setVisibility(View.VISIBLE);
                }
                else {
                    holder.audioTypeTag.setText("");
                    holder.audioTypeTag.setVisibility(View.GONE);
                }
                // Free albums hide the badge; charged albums show "VIP" only when isVipFree is 1,
                // and otherwise get the paid label while staying hidden.
                if (album.getIsCharge() == 0){
                    //不收费
                    holder.audioVipIcon.setVisibility(View.GONE);
                }
                else {
                    if (album.getIsVipFree() == 1){
                        holder.audioVipIcon.setText("VIP");
                        holder.audioVipIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.audioVipIcon.setText("付费");
                        holder.audioVipIcon.setVisibility(View.GONE);
                    }
                }
                // The runnable runs later on the UI thread, after the setText below, and splits
                // three lines between the name and the line under it: three or more name lines
                // hide the comment, two leave it one line, one leaves it two.
                holder.audioName.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a name counted at 4 lines is cut to 3 with an ellipsis at the
                        // end, and the comment line is hidden.
                        if (TextLayoutUtil.getLineCount(holder.audioName,album.getCompositionName()) >= 3){
                            holder.audioName.setLines(3);
                            holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.audioComment.setVisibility(View.GONE);
                        }else if (TextLayoutUtil.getLineCount(holder.audioName,album.getCompositionName()) == 2){
                            holder.audioName.setLines(2);
                            holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.audioComment.setLines(1);
                            holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);
                            holder.audioComment.setVisibility(View.VISIBLE);
                        }else {
                            holder.audioName.setLines(1);
                            holder.audioName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.audioComment.setLines(2);
                            holder.audioComment.setEllipsize(TextUtils.TruncateAt.END);
                            holder.audioComment.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.audioName.setText(album.getCompositionName());
                // The theme is shown when it is non-empty; otherwise the author fills the same
                // line.
                if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme()))
                    holder.audioComment.setText(album.getCompositionTheme());
                else
                    holder.audioComment.setText(album.getCompositionAuthor());
                // rankType 0 hides the rank; 1 to 4 use fixed board names and any other value uses
                // rankTypeName, each followed by the rank number. Example: rankType 2 with rankNum
                // 5 gives "热搜榜第5名".
                if (album.getRankType() == 0){
                    holder.audioRank.setText("");
                    holder.audioRank.setVisibility(View.GONE);
                }
                else {
                    if (album.getRankType() == 1){
                        holder.audioRank.setText("热听榜第"+album.getRankNum()+"名");
                        holder.audioRank.setVisibility(View.VISIBLE);
                    }
                    else if (album.getRankType() == 2){
                        holder.audioRank.setText("热搜榜第"+album.getRankNum()+"名");
                        holder.audioRank.setVisibility(View.VISIBLE);
                    }
                    else if (album.getRankType() == 3){
                        holder.audioRank.setText("热听月榜第"+album.getRankNum()+"名");
                        holder.audioRank.setVisibility(View.VISIBLE);
                    }
                    else if (album.getRankType() == 4){
                        holder.audioRank.setText("热听周榜第"+album.getRankNum()+"名");
                        holder.audioRank.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.audioRank.setText(album.getRankTypeName()+"第"+album.getRankNum()+"名");
                    }
                    // Makes the rank visible for every non-zero rankType, including the
                    // rankTypeName case, which sets no visibility itself.
                    holder.audioRank.setVisibility(View.VISIBLE);
                }

                // The formatted playNum follows the play-count prefix.
                holder.audioPlayCount.setText("播放量"+ PlayCountFormatter.format(album.getPlayNum()));
                // The whole card opens details for this album's id; the listener is replaced on
                // each bind, so a reused holder opens the album bound now.
                holder.audioItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlbumDetailsActivity.launch(context,album.getId());
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Course cards follow the audio card's steps for the cover, type tag, badge and line
            // split; they differ in the line under the name, which is always the theme, and in the
            // new-album tag and study-count text.
            HotRank hotRank = rankList.get(position);
            if (hotRank.getModuleContent() != null && !hotRank.getModuleContent().isEmpty()) {
                Album album = hotRank.getModuleContent().get(0);
                List<AlbumImg> imgList = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());
                Glide.with(context)
                        .load(imgList == null || imgList.isEmpty() ? null : "https://oss.cdn.example/" + imgList.get(0).getOriginal())
                        .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transforms(new CenterCrop(), new FillSpaceTransformation(4))
                        .centerCrop()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.courseCover);
                if (album.getCompositionType() == 1){
                    holder.courseTypeTag.setText("听书");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                }
                else if (album.getCompositionType() == 4){
                    holder.courseTypeTag.setText("学习");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                }
                else {
                    holder.courseTypeTag.setText("");
                    holder.courseTypeTag.setVisibility(View.GONE);
                }
                if (album.getIsCharge() == 0){
                    //不收费
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
                else {
                    if (album.getIsVipFree() == 1){
                        holder.courseVipIcon.setText("VIP");
                        holder.courseVipIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.courseVipIcon.setText("付费");
                        holder.courseVipIcon.setVisibility(View.GONE);
                    }
                }
                // Same three-line split as the audio card, with the author line in place of the
                // comment line.
                holder.courseName.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextLayoutUtil.getLineCount(holder.courseName,album.getCompositionName()) >= 3){
                            holder.courseName.setLines(3);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.GONE);
                        }else if (TextLayoutUtil.getLineCount(holder.courseName,album.getCompositionName()) == 2){
                            holder.courseName.setLines(2);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setLines(1);
                            holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.VISIBLE);
                        }else {
                            holder.courseName.setLines(1);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setLines(2);
                            holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.courseName.setText(album.getCompositionName());
                // There is no author fallback here, so an empty theme leaves this line empty.
                holder.courseAuthor.setText(album.getCompositionTheme());
                holder.courseNewTag.setText(album.getCompositionNewTag());
                // The formatted count is followed by the study suffix rather than preceded by a
                // prefix.
                holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum())+"次学习");
                holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlbumDetailsActivity.launch(context,album.getId());
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_ALBUM_LIST) {
            HotRank hotRank = rankList.get(position);
            // The module name is the section title, and its color comes from moduleColor.
            holder.listTitle.setText(hotRank.getModuleName());
            // Only values starting with # are parsed; a null or empty value, one without # such as
            // a plain color name, or one Color.parseColor rejects all fall back to the gray
            // #585858.
            if (hotRank.getModuleColor() != null && !hotRank.getModuleColor().isEmpty()) {
                try {
                    if (hotRank.getModuleColor().startsWith("#"))
                        holder.listTitle.setTextColor(Color.parseColor(hotRank.getModuleColor()));
                    else
                        holder.listTitle.setTextColor(Color.parseColor("#585858"));
                } catch (IllegalArgumentException illegalArgumentException) {
                    holder.listTitle.setTextColor(Color.parseColor("#585858"));
                }
            } else {
                holder.listTitle.setTextColor(Color.parseColor("#585858"));
            }
            if (hotRank.getModuleContent() != null && !hotRank.getModuleContent().isEmpty()) {
                List<Album> list = hotRank.getModuleContent();
                List<Album> previewList;
                // subList gives a view of the first three albums rather than a copy. Example: a
                // module with 5 albums previews the first 3, while the taps below pass all 5.
                if (list.size() > 3) // 最多预览前3个作品
                    previewList = list.subList(0, 3);
                else
                    previewList = list;
                // A new preview adapter is made on every bind and set on this row's own inner
                // RecyclerView.
                albumPreviewAdapter = new AlbumAdapter(context, previewList);
                holder.listRecycler.setAdapter(albumPreviewAdapter);
                holder.listMoreButton.setText("查看全部");
                // The row and the more button open the same screen, passing the module title and a
                // new ArrayList with the full album list under the albumListTitle and albumList
                // extras.
                holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", hotRank.getModuleName());
                        intent.putExtra("albumList", new ArrayList<>(list));
                        context.startActivity(intent);
                    }
                });
                holder.listMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", hotRank.getModuleName());
                        intent.putExtra("albumList", new ArrayList<>(list));
                        context.startActivity(intent);
                    }
                });
                // Visibility is set in both branches because holders are reused between rows with
                // and without albums.
                holder.listRecycler.setVisibility(View.VISIBLE);
                holder.listMoreButton.setVisibility(View.VISIBLE);
            } else {
                holder.listRecycler.setVisibility(View.GONE);
                holder.listMoreButton.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_AD) {
            ViewGroup.LayoutParams layoutParams = holder.adBanner.getLayoutParams(); // 高度按屏幕宽度减去边距后的三分之一计算
            // The sum uses integer division, so leftover pixels are dropped. Example: if the two
            // conversions give 1080 and 88 px, the height is (1080 - 88) / 3 = 330 px.
            layoutParams.height =
                    (DensityUtils.dpToPx(ScreenUtil.getScreenWidthDp(context)) - DensityUtils.dpToPx(29.4f)) / 3;
            holder.adBanner.setLayoutParams(layoutParams);
            HotRank hotRank = rankList.get(position);
            // With no ads, the banner is hidden but the row stays in the list.
            if (hotRank.getAdContent() != null && !hotRank.getAdContent().isEmpty()) {
                holder.adBanner.setVisibility(View.VISIBLE);
                // Every bind resets the loader, images, delay and listener before start(); 3000 is
                // the delay between pages in milliseconds.
                holder.adBanner.setImageLoader(new HomeAdImageLoader()); // 设置图片加载器
                holder.adBanner.setImages(hotRank.getAdContent());
                holder.adBanner.setBannerTitles(null); // 设置标题
                holder.adBanner.setDelayTime(3000);
                holder.adBanner.setBannerStyle(0);
                // The click position here is the banner page index into adContent, not the adapter
                // position.
                holder.adBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) { // banner点击事件
                        // adType 1 fetches the album for targetParam and opens details for the
                        // returned id; on failure, only the failure message is shown as a toast.
                        if (hotRank.getAdContent().get(position).getAdType() == 1) {//加载作品详情页
                            ApiRequests.fetchAlbumDetails(context, hotRank.getAdContent().get(position).getTargetParam(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    AlbumDetailsActivity.launch(context, albumDetails.getId());
                                }

                                @Override
                                public void onFailure(Throwable throwable, int i, String s) {
                                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else if (hotRank.getAdContent().get(position).getAdType() == 2) {
                            // adType 2 passes targetParam straight to the shop detail screen.
                            ShopDetailActivity.launch(context, hotRank.getAdContent().get(position).getTargetParam());

                        } else if (hotRank.getAdContent().get(position).getAdType() == 3) {
                            // adType 3 and 4 need a logged-in user; otherwise the WeChat login
                            // screen opens instead of the VIP or wallet screen.
                            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                                context.startActivity(intent);
                            } else {
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                            }

                        } else if (hotRank.getAdContent().get(position).getAdType() == 4) {
                            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                Intent intent = new Intent(context, WalletActivity.class);
                                context.startActivity(intent);
                            } else {
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                            }

                        } else if (hotRank.getAdContent().get(position).getAdType() == 5) {
                            // adType 5 passes targetParam as the EXTRA_URL of the web screen; an
                            // adType outside 1 to 5 does nothing.
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("EXTRA_URL", hotRank.getAdContent().get(position).getTargetParam());
                            context.startActivity(intent);

                        }


                    }
                });
                holder.adBanner.start(); // banner设置方法全部调用完毕时最后调用
            } else {
                holder.adBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, so the empty-state layout is shown.
        if (rankList != null && !rankList.isEmpty())
            return rankList.size();
        else
            return 1;
    }

    /**
     * Only the reference is swapped and no notify call is made, so rows change on screen only
     * after one runs.
     */
    public void setData(List<HotRank> data) {
        this.rankList = data;
    }

    @Override
    public int getItemViewType(int position) {

        if (rankList != null && !rankList.isEmpty()) {
            // A moduleType 2 row is typed by its first album, so such rows need at least one album
            // in moduleContent.
            if (rankList.get(position).getModuleType() == 2) {
                Album album = rankList.get(position).getModuleContent().get(0);
                if (album.getCompositionType() == 1){
                    return TYPE_AUDIO;
                }
                else if (album.getCompositionType() == 4){
                    return TYPE_COURSE;
                }
                else {
                    return TYPE_AUDIO;
                }
            } else if (rankList.get(position).getModuleType() == 3) {
                return TYPE_ALBUM_LIST;
            } else if (rankList.get(position).getModuleType() == 4) {
                return TYPE_AD;
            }
        }

        // Reached for an empty list and for unknown module types, whose rows get the empty layout.
        return TYPE_EMPTY;
    }

    // 内部类 RecyclerViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView courseCover;
        public ImageView audioCover;
        public TextView courseTypeTag;
        public TextView audioTypeTag;
        public TextView courseVipIcon;
        public TextView audioVipIcon;
        public TextView courseName;
        public TextView audioName;
        public TextView courseAuthor;
        public TextView audioComment;
        public TextView courseNewTag;
        public TextView audioRank;
        public TextView coursePlayCount;
        public TextView audioPlayCount;
        public RelativeLayout courseItemLayout;
        public RelativeLayout audioItemLayout;
        public FrameLayout courseCoverLayout;
        public FrameLayout audioCoverLayout;
        public ImageView audioPlayIcon;

        public RecyclerView listRecycler;
        public LinearLayout listItemLayout;
        public TextView listTitle;
        public AppCompatButton listMoreButton;

        public Banner adBanner;

        /**
         * Only the fields for the given view type are looked up; all others stay null, and each
         * bind branch touches only its own type's fields. Audio and course share view ids because
         * they come from different layouts.
         */
        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_AUDIO) {
                audioItemLayout = itemView.findViewById(R.id.rl_item_layout);
                audioCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                audioCover = itemView.findViewById(R.id.iv_cover);
                audioTypeTag = itemView.findViewById(R.id.tv_type_tag);
                audioVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                audioName = itemView.findViewById(R.id.tv_album_name);
                audioComment = itemView.findViewById(R.id.tv_album_comment);
                audioRank = itemView.findViewById(R.id.tv_album_rank);
                audioPlayCount = itemView.findViewById(R.id.tv_play_count);
                audioPlayIcon = itemView.findViewById(R.id.iv_play);
            } else if (viewType == TYPE_COURSE) {
                courseItemLayout = itemView.findViewById(R.id.rl_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAuthor = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
            } else if (viewType == TYPE_ALBUM_LIST) {
                listItemLayout = itemView.findViewById(R.id.ll_item_layout_list);
                listTitle = itemView.findViewById(R.id.tv_title_list);
                listRecycler = itemView.findViewById(R.id.rv_album_list);
                listMoreButton = itemView.findViewById(R.id.btn_more_album_list);
            } else if (viewType == TYPE_AD) {
                adBanner = itemView.findViewById(R.id.banner);
            }


        }
    }
}
