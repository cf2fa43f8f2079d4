/*
 * Shows the modules of a book page in a RecyclerView, picking one of six row layouts for each
 * module from its module type and, for single-album modules, from the first album's composition
 * type. getItemViewType maps each position to a layout constant. onCreateViewHolder inflates the
 * matching layout, and the ViewHolder looks up only that layout's views. onBindViewHolder then
 * fills those views from the BookPage at that position. A null or empty page list still yields one
 * row, drawn with the empty layout, and clicks open album, list, shop, VIP, wallet, login or web
 * screens.
 */
package app.book;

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
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.bookpage.BookPage;
import com.telrarix.module_bean.bookpage.BookRecommendItem;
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

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;
import app.banner.HomeAdImageLoader;
import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;
import app.network.ApiRequests;
import app.util.DensityUtils;
import app.util.ScreenUtil;

/**
 * Nested album and tab adapters are built again on every bind, so the public adapter fields below
 * only ever point at the most recently bound row of their kind.
 */
public class BookPageAdapter extends RecyclerView.Adapter<BookPageAdapter.ViewHolder> {

    /**
     * Used to inflate every row, to hand Glide its lifecycle owner, to show toasts and to start
     * each screen a row links to.
     */
    public Context context;
    /**
     * Rows in display order. Null or empty makes getItemCount report a single empty row. The
     * constructor and setPages store the reference they are given, without copying.
     */
    public List<BookPage> pages;
    /**
     * Overwritten each time an album-list row is bound, so after several such rows it holds only
     * the last one's adapter.
     */
    public AlbumListAdapter albumAdapter;
    /**
     * Replaced on every bind of a recommend row, so it belongs to whichever recommend row was
     * bound last.
     */
    public RecommendTabAdapter tabAdapter;
    /**
     * Replaced both when a recommend row binds and when one of its tabs is clicked.
     */
    public AlbumRecommendAdapter recommendAdapter;

    /**
     * Values returned by getItemViewType. Module type 2 splits into the audio (21) and course (22)
     * layouts by the first album's composition type. The list, ad and recommend constants equal
     * the module types 3, 4 and 11 they come from.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_UNKNOWN = 2;
    public static final int TYPE_SINGLE_AUDIO = 21;
    public static final int TYPE_SINGLE_COURSE = 22;
    public static final int TYPE_ALBUM_LIST = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_RECOMMEND = 11;

    /**
     * One holder class serves all layouts. Only the fields belonging to the type passed to the
     * constructor are looked up, and every other field stays null, so a bind must only touch the
     * fields of its own row type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView cover;
        public TextView typeTag;
        public TextView vipIcon;
        public TextView albumName;
        public TextView albumComment;
        public TextView albumRank;
        public TextView albumTag;
        public TextView albumPlayCount;
        public ImageView playIcon;
        public LinearLayout albumTagLayout;
        public LinearLayout courseLayout;
        public TextView courseComment;
        public TextView coursePlayCount;
        public LinearLayout courseTagLayout;
        public FrameLayout courseCoverLayout;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public ImageView courseCover;
        public TextView courseName;
        public TextView courseAuthor;
        public TextView courseNewTag;
        public LinearLayout listLayout;
        public TextView listTitle;
        public RecyclerView listRecycler;
        public AppCompatButton listMoreButton;
        public Banner adBanner;
        public LinearLayout recommendLayout;
        public RecyclerView tabRecycler;
        public RecyclerView albumRecycler;
        public AppCompatButton recommendMoreButton;

        /**
         * The type must be the same constant whose layout was inflated into v. TYPE_EMPTY matches
         * no branch, so an empty-row holder has every field null.
         */
        public ViewHolder(View v, int type) {
            super(v);

            if (type == TYPE_SINGLE_AUDIO) {
                itemLayout = v.findViewById(R.id.rl_item_layout);
                coverLayout = v.findViewById(R.id.fl_cover_layout);
                cover = v.findViewById(R.id.iv_cover);
                typeTag = v.findViewById(R.id.tv_type_tag);
                vipIcon = v.findViewById(R.id.tv_vip_icon);
                albumName = v.findViewById(R.id.tv_album_name);
                albumComment = v.findViewById(R.id.tv_album_comment);
                albumRank = v.findViewById(R.id.tv_album_rank);
                albumTag = v.findViewById(R.id.tv_album_tag);
                albumPlayCount = v.findViewById(R.id.tv_play_count);
                playIcon = v.findViewById(R.id.iv_play);
                albumTagLayout = v.findViewById(R.id.ll_album_tag);
            } else if (type == TYPE_SINGLE_COURSE) {
                // Course rows share several view ids with audio rows, but they are stored in
                // separate course fields, so the audio and course binds never mix.
                courseLayout = v.findViewById(R.id.ll_item_layout);
                courseComment = v.findViewById(R.id.tv_album_comment);
                coursePlayCount = v.findViewById(R.id.tv_play_count);
                courseTagLayout = v.findViewById(R.id.ll_album_tag);
                courseCoverLayout = v.findViewById(R.id.fl_cover_layout);
                courseTypeTag = v.findViewById(R.id.tv_type_tag);
                courseVipIcon = v.findViewById(R.id.tv_vip_icon);
                courseCover = v.findViewById(R.id.iv_cover);
                courseName = v.findViewById(R.id.tv_album_name);
                coursePlayCount = v.findViewById(R.id.tv_play_count);
                courseAuthor = v.findViewById(R.id.tv_album_author_info);
                courseNewTag = v.findViewById(R.id.tv_album_new_tag);
            } else if (type == TYPE_ALBUM_LIST) {
                listLayout = v.findViewById(R.id.ll_item_layout_list);
                listTitle = v.findViewById(R.id.tv_title_list);
                listRecycler = v.findViewById(R.id.rv_album_list);
                listMoreButton = v.findViewById(R.id.btn_more_album_list);
            } else if (type == TYPE_AD) {
                adBanner = v.findViewById(R.id.banner);
            } else if (type == TYPE_RECOMMEND) {
                recommendLayout = v.findViewById(R.id.ll_item_layout_recommend);
                tabRecycler = v.findViewById(R.id.rv_tab_recommend);
                albumRecycler = v.findViewById(R.id.rv_album_recommend);
                // This reuses the album-list layout's more-button id. The lookup runs against this
                // row's own inflated view, so the two layouts do not clash.
                recommendMoreButton = v.findViewById(R.id.btn_more_album_list);
            }
        }
    }

    /**
     * Keeps the list itself rather than a copy, so later changes made to it by the caller appear
     * on the next bind.
     */
    public BookPageAdapter(Context context, List<BookPage> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_SINGLE_AUDIO) {
            BookPage bookPage = pages.get(position);

            // Without module content nothing in this row is set.
            if (bookPage.getModuleContent() != null && !bookPage.getModuleContent().isEmpty()) {
                // Only the first album of a single-album module is displayed. The cast expects the
                // module content to hold Album objects.
                Album album = (Album) bookPage.getModuleContent().get(0);
                // compositionImg is a JSON string of images; without one the default image shows. The
                // first image's original path is appended to the media base address.
                List<AlbumImg> compositionImg = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());

                // The override size is read from the cover at bind time. RGB_565 decoding uses two
                // bytes per pixel instead of four, and the RESOURCE strategy caches the
                // transformed result. The transforms apply in order, CenterCrop first and then
                // FillSpaceTransformation(4).
                Glide.with(context)
                        .load(compositionImg == null || compositionImg.isEmpty() ? null : "https://oss.media.example/" + compositionImg.get(0).getOriginal())
                        .override(holder.cover.getWidth(), holder.cover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.cover);

                // Composition types 1 and 4 each get a visible tag, and any other value clears and
                // hides it. Calling intValue() requires a non-null composition type.
                if (album.getCompositionType().intValue() == 1) {
                    holder.typeTag.setText("听书");
                    holder.typeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType().intValue() == 4) {
                    holder.typeTag.setText("学习");
                    holder.typeTag.setVisibility(View.VISIBLE);
                } else {
                    holder.typeTag.setText("");
                    holder.typeTag.setVisibility(View.GONE);
                }

                // An isCharge of 0 hides the badge. For charged albums, an isVipFree of 1 shows
                // the VIP text, and any other value sets the other text but leaves the badge
                // hidden.
                if (album.getIsCharge().intValue() == 0) {
                    holder.vipIcon.setVisibility(View.GONE);
                } else {
                    if (album.getIsVipFree().intValue() == 1) {
                        holder.vipIcon.setText("VIP");
                        holder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipIcon.setText("付费");
                        holder.vipIcon.setVisibility(View.GONE);
                    }
                }

                // The name's line count is only known after layout; the comment gets the remaining lines
                holder.albumName.post(new Runnable() {
                    @Override
                    public void run() {
                        // The name's line count picks the split, so name and comment share three
                        // lines. A name needing 4 or more lines is cut to 3 with an ellipsis and
                        // the comment is hidden. A 2-line name keeps 2 lines and gives the comment
                        // 1. A 1-line name gives the comment 2.
                        if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) >= 3) {
                            holder.albumName.setLines(3);
                            holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.albumComment.setVisibility(View.GONE);
                        } else if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) == 2) {
                            holder.albumName.setLines(2);
                            holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.albumComment.setLines(1);
                            holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                            holder.albumComment.setVisibility(View.VISIBLE);
                        } else {
                            holder.albumName.setLines(1);
                            holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.albumComment.setLines(2);
                            holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                            holder.albumComment.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // This line comes after post is queued, yet the posted check still measures this
                // name, because the Runnable runs only after this bind returns.
                holder.albumName.setText(album.getCompositionName());

                // A theme with text wins. A null or empty theme falls back to the author.
                if (album.getCompositionTheme() == null || TextUtils.isEmpty(album.getCompositionTheme())) {
                    holder.albumComment.setText(album.getCompositionAuthor());
                } else {
                    holder.albumComment.setText(album.getCompositionTheme());
                }

                // A rankType of 0 clears and hides the rank. Types 1 to 4 use fixed board labels,
                // and any other nonzero type builds its label from getRankTypeName plus the rank
                // number.
                if (album.getRankType().intValue() != 0) {
                    if (album.getRankType().intValue() == 1) {
                        holder.albumRank.setText("热听榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType().intValue() == 2) {
                        holder.albumRank.setText("热搜榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType().intValue() == 3) {
                        holder.albumRank.setText("热听月榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType().intValue() == 4) {
                        holder.albumRank.setText("热听周榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else {
                        holder.albumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                    }
                    // Reached for every nonzero rankType, so the fallback label built from the
                    // type name is shown too.
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else {
                    holder.albumRank.setText("");
                    holder.albumRank.setVisibility(View.GONE);
                }

                // With no tag, the whole tag layout is hidden, not just its text.
                if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
                    holder.albumTag.setText("");
                    holder.albumTagLayout.setVisibility(View.GONE);
                } else {
                    holder.albumTag.setText(album.getCompositionTag());
                    holder.albumTagLayout.setVisibility(View.VISIBLE);
                }

                // The play count is passed to the formatter as an int, so getPlayNum must not be
                // null.
                holder.albumPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum().intValue()));

                // The listener is replaced on every bind and captures this bind's album, so a
                // reused row opens the album it currently shows.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_SINGLE_COURSE) {
            // Follows the audio branch but uses the course fields. The differences are in the
            // author text, the new tag, the tag text and the play-count wording.
            BookPage bookPage = pages.get(position);

            if (bookPage.getModuleContent() != null && !bookPage.getModuleContent().isEmpty()) {
                Album album = (Album) bookPage.getModuleContent().get(0);
                List<AlbumImg> compositionImg = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());

                Glide.with(context)
                        .load(compositionImg == null || compositionImg.isEmpty() ? null : "https://oss.media.example/" + compositionImg.get(0).getOriginal())
                        .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.courseCover);

                if (album.getCompositionType().intValue() == 1) {
                    holder.courseTypeTag.setText("听书");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType().intValue() == 4) {
                    holder.courseTypeTag.setText("学习");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                } else {
                    holder.courseTypeTag.setText("");
                    holder.courseTypeTag.setVisibility(View.GONE);
                }

                if (album.getIsCharge().intValue() == 0) {
                    holder.courseVipIcon.setVisibility(View.GONE);
                } else {
                    if (album.getIsVipFree().intValue() == 1) {
                        holder.courseVipIcon.setText("VIP");
                        holder.courseVipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseVipIcon.setText("付费");
                        holder.courseVipIcon.setVisibility(View.GONE);
                    }
                }

                // The name's line count is only known after layout; the author info gets the remaining lines
                holder.courseName.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                            holder.courseName.setLines(3);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.GONE);
                        } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                            holder.courseName.setLines(2);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setLines(1);
                            holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.VISIBLE);
                        } else {
                            holder.courseName.setLines(1);
                            holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setLines(2);
                            holder.courseAuthor.setEllipsize(TextUtils.TruncateAt.END);
                            holder.courseAuthor.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.courseName.setText(album.getCompositionName());

                // Course rows always show the theme here, with no fallback to the author.
                holder.courseAuthor.setText(album.getCompositionTheme());

                // Only the text is set. The new-tag view's visibility is not changed by this
                // adapter.
                holder.courseNewTag.setText(album.getCompositionNewTag());

                // The course tag text goes into courseComment, and its visibility is controlled
                // through courseTagLayout.
                if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
                    holder.courseComment.setText("");
                    holder.courseTagLayout.setVisibility(View.GONE);
                } else {
                    holder.courseComment.setText(album.getCompositionTag());
                    holder.courseTagLayout.setVisibility(View.VISIBLE);
                }

                // The formatted count comes first and the suffix is appended after it, unlike the
                // audio row's prefix.
                holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum().intValue()) + "次学习");

                holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_ALBUM_LIST) {
            BookPage bookPage = pages.get(position);

            // The module name is set even when the module has no content.
            holder.listTitle.setText(bookPage.getModuleName());
            // A colour is used only when it starts with '#' and parses. Anything else falls back
            // to grey #585858: no value, a name such as "red" (which Color.parseColor would
            // accept), or "#12", which throws IllegalArgumentException. Every path sets a colour,
            // so a reused row never keeps the previous module's colour.
            if (bookPage.getModuleColor() != null && !bookPage.getModuleColor().isEmpty()) {
                try {
                    if (bookPage.getModuleColor().startsWith("#")) {
                        holder.listTitle.setTextColor(Color.parseColor(bookPage.getModuleColor()));
                    } else {
                        holder.listTitle.setTextColor(Color.parseColor("#585858"));
                    }
                } catch (IllegalArgumentException e) {
                    holder.listTitle.setTextColor(Color.parseColor("#585858"));
                }
            } else {
                holder.listTitle.setTextColor(Color.parseColor("#585858"));
            }

            if (bookPage.getModuleContent() != null && !bookPage.getModuleContent().isEmpty()) {
                List<Album> list = bookPage.getModuleContent();
                List<Album> subList;
                // The inline list shows at most three albums. For example, with 5 albums subList
                // covers indices 0 to 2, while the click handlers below still pass all 5. subList
                // is a view backed by list, not a copy.
                if (list.size() > 3) {
                    subList = list.subList(0, 3);
                } else {
                    subList = list;
                }

                // A fresh adapter is created on every bind, which replaces whatever adapter the
                // reused RecyclerView had before.
                albumAdapter = new AlbumListAdapter(context, subList);
                holder.listRecycler.setAdapter(albumAdapter);

                holder.listMoreButton.setText("查看全部");

                // Both the row and the More button open the full list under the title. It is
                // copied into an ArrayList so it matches putExtra's Serializable overload.
                holder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", bookPage.getModuleName());
                        intent.putExtra("albumList", new ArrayList<Album>(list));
                        context.startActivity(intent);
                    }
                });

                holder.listMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", bookPage.getModuleName());
                        intent.putExtra("albumList", new ArrayList<Album>(list));
                        context.startActivity(intent);
                    }
                });

                holder.listRecycler.setVisibility(View.VISIBLE);
                holder.listMoreButton.setVisibility(View.VISIBLE);
            } else {
                // With no content the title stays visible, but the inline list and the More button
                // are hidden.
                holder.listRecycler.setVisibility(View.GONE);
                holder.listMoreButton.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_AD) {
            ViewGroup.LayoutParams params = holder.adBanner.getLayoutParams();
            // Height is (screen width in px minus 29.4dp in px) / 3, using integer division. If
            // dp2px scales by a density of 3, a 360dp screen gives about (1080 − 88) / 3 = 330 px.
            // The height is applied before the content check, so it is set even for a hidden
            // banner.
            params.height = (DensityUtils.dp2px(ScreenUtil.getScreenWidthDp(context)) - DensityUtils.dp2px(29.4f)) / 3;
            holder.adBanner.setLayoutParams(params);

            BookPage bookPage = pages.get(position);
            if (bookPage.getAdContent() != null && !bookPage.getAdContent().isEmpty()) {
                holder.adBanner.setVisibility(View.VISIBLE);

                // The whole banner setup is repeated on each bind. The click listener reads ads
                // from the bookPage captured by this bind.
                holder.adBanner.setImageLoader(new HomeAdImageLoader());
                holder.adBanner.setImages(bookPage.getAdContent());
                holder.adBanner.setBannerTitles(null);
                // Each slide stays for 3000 ms before the banner moves to the next.
                holder.adBanner.setDelayTime(3000);
                holder.adBanner.setBannerStyle(0);

                holder.adBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (bookPage.getAdContent().get(position).getAdType().intValue() == 1) {
                            // The album screen opens only after the details request succeeds,
                            // using the id the server returns. On failure the server's message is
                            // toasted instead.
                            ApiRequests.fetchAlbumDetails(context, bookPage.getAdContent().get(position).getTargetParam(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails data) {
                                    AlbumDetailsActivity.launch(context, data.getId());
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (bookPage.getAdContent().get(position).getAdType().intValue() == 2) {
                            ShopDetailActivity.launch(context, bookPage.getAdContent().get(position).getTargetParam());
                        } else if (bookPage.getAdContent().get(position).getAdType().intValue() == 3) {
                            // A logged-out user is sent to WeChat login, and the return leaves the
                            // VIP screen unopened by this click.
                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                                return;
                            }
                            Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                            context.startActivity(intent);
                        } else if (bookPage.getAdContent().get(position).getAdType().intValue() == 4) {
                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                                return;
                            }
                            Intent intent = new Intent(context, WalletActivity.class);
                            context.startActivity(intent);
                        } else if (bookPage.getAdContent().get(position).getAdType().intValue() == 5) {
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("EXTRA_URL", bookPage.getAdContent().get(position).getTargetParam());
                            context.startActivity(intent);
                        }
                    }
                });
                // start() runs only after images, loader, delay and listener are all set.
                holder.adBanner.start();
            } else {
                // With no ads the banner is hidden, but the height set above still applies.
                holder.adBanner.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_RECOMMEND) {
            BookPage bookPage = pages.get(position);

            if (bookPage.getModuleList() != null && !bookPage.getModuleList().isEmpty()) {

                List<BookRecommendItem> recommendItems = bookPage.getModuleList();

                // Array so the tab listener can update the selected tab index
                final int[] selectedPosition = {0};
                // Each bind builds a new tab adapter with the selection at 0, so a reused
                // recommend row always starts on its first tab.
                tabAdapter = new RecommendTabAdapter(context, recommendItems);
                tabAdapter.setOnTabClickListener(new RecommendTabAdapter.OnTabClickListener() {
                    @Override
                    public void onTabClick(int position) {
                        // Recording the index first lets the More button, which reads
                        // selectedPosition at click time, open the tab clicked last.
                        selectedPosition[0] = position;

                        List list = recommendItems.get(position).getModuleContent();

                        List<Album> subList;
                        // The same three-album cap as the initial fill. A tab with 2 albums shows
                        // both, and one with 7 shows the first 3. getModuleContent of the clicked
                        // item must not be null because size() is called on it.
                        if (recommendItems.get(selectedPosition[0]).getModuleContent().size() > 3) {
                            subList = recommendItems.get(selectedPosition[0]).getModuleContent().subList(0, 3);
                        } else {
                            subList = list;
                        }

                        // This listener swaps only the album list. It does not call
                        // setSelectedIndex, so any tab highlight is left to RecommendTabAdapter.
                        recommendAdapter = new AlbumRecommendAdapter(context, subList);
                        holder.albumRecycler.setAdapter(recommendAdapter);
                    }
                });
                // The initial highlight index comes from selectedPosition, which is always 0 at
                // this point.
                tabAdapter.setSelectedIndex(selectedPosition[0]);
                holder.tabRecycler.setAdapter(tabAdapter);

                // Fills the albums of tab 0 using the same rule as a tab click, so the first tab's
                // content must be non-null.
                List list = recommendItems.get(selectedPosition[0]).getModuleContent();

                List<Album> subList;
                if (recommendItems.get(selectedPosition[0]).getModuleContent().size() > 3) {
                    subList = recommendItems.get(selectedPosition[0]).getModuleContent().subList(0, 3);
                } else {
                    subList = list;
                }

                recommendAdapter = new AlbumRecommendAdapter(context, subList);
                holder.albumRecycler.setAdapter(recommendAdapter);

                holder.tabRecycler.setVisibility(View.VISIBLE);
                holder.albumRecycler.setVisibility(View.VISIBLE);

                holder.recommendMoreButton.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.recommendMoreButton.getLayoutParams();
                // The width covers two of three columns plus 6dp: (screen px − 60dp) / 3 * 2 +
                // 6dp, dividing before multiplying. On a 1080 px screen at density 3 that is (1080
                // − 180) / 3 * 2 + 18 = 618 px.
                params.width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(60f)) / 3 * 2 + DensityUtils.dp2px(6f);
                holder.recommendMoreButton.setLayoutParams(params);
                // The click reads selectedPosition when it fires, so it opens the last selected
                // tab's title and full album list, not only the three shown.
                holder.recommendMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", recommendItems.get(selectedPosition[0]).getModuleName());
                        intent.putExtra("albumList", new ArrayList(recommendItems.get(selectedPosition[0]).getModuleContent()));
                        context.startActivity(intent);
                    }
                });
            } else {
                // With no tab items, the tabs, the albums and the More button are all hidden.
                holder.tabRecycler.setVisibility(View.GONE);
                holder.albumRecycler.setVisibility(View.GONE);
                holder.recommendMoreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if (viewType == TYPE_EMPTY) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_empty_item_view, parent, false);
            // The empty layout gets a holder with no views looked up, matching the bind, which
            // leaves empty rows untouched.
            holder = new ViewHolder(v, TYPE_EMPTY);
        } else if (viewType == TYPE_SINGLE_AUDIO) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_single_album_audio_item_view, parent, false);
            holder = new ViewHolder(v, TYPE_SINGLE_AUDIO);
        } else if (viewType == TYPE_SINGLE_COURSE) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_single_album_course_item_view, parent, false);
            holder = new ViewHolder(v, TYPE_SINGLE_COURSE);
        } else if (viewType == TYPE_ALBUM_LIST) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_album_list_item_view, parent, false);
            holder = new ViewHolder(v, TYPE_ALBUM_LIST);
        } else if (viewType == TYPE_AD) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_album_ad_item_view, parent, false);
            holder = new ViewHolder(v, TYPE_AD);
        } else if (viewType == TYPE_RECOMMEND) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_book_page_recommend_album_item_view, parent, false);
            holder = new ViewHolder(v, TYPE_RECOMMEND);
        }

        return holder;
    }

    /**
     * Only swaps the reference. The caller has to notify the adapter, for example with
     * notifyDataSetChanged, before rows reflect the new pages.
     */
    public void setPages(List<BookPage> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        if (pages == null || pages.isEmpty()) {
            return 1;
        } else {
            return pages.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (pages == null || pages.isEmpty()) {
            return TYPE_EMPTY;
        } else if (pages.get(position).getModuleType().intValue() == 2) {
            // A type-2 module without content still gets the audio layout, and its bind leaves
            // that row unset.
            if (pages.get(position).getModuleContent() == null || pages.get(position).getModuleContent().isEmpty()) {
                return TYPE_SINGLE_AUDIO;
            }
            Album album = (Album) pages.get(position).getModuleContent().get(0);
            // A composition type of 1 and any value other than 4 both give the audio layout.
            // getModuleType and getCompositionType must not be null because intValue() is called
            // on them.
            if (album.getCompositionType().intValue() == 1) {
                return TYPE_SINGLE_AUDIO;
            } else if (album.getCompositionType().intValue() == 4) {
                return TYPE_SINGLE_COURSE;
            } else {
                return TYPE_SINGLE_AUDIO;
            }
        } else if (pages.get(position).getModuleType().intValue() == 3) {
            return TYPE_ALBUM_LIST;
        } else if (pages.get(position).getModuleType().intValue() == 4) {
            return TYPE_AD;
        } else if (pages.get(position).getModuleType().intValue() == 11) {
            return TYPE_RECOMMEND;
        } else {
            return TYPE_EMPTY;
        }
    }

}
