/*
 * Lays out a RecyclerView course page where each CoursePage module becomes one row: a single album
 * card in an audio or a course style, a titled album list, an auto-scrolling ad banner, or a
 * tabbed recommendation group. getItemViewType reads each module's moduleType, and for single
 * albums the first album's compositionType, to pick a view type. onCreateViewHolder inflates the
 * matching layout, and the ViewHolder looks up only that layout's views. onBindViewHolder
 * recomputes the type and fills only those fields. Nested album lists get fresh AlbumAdapter or
 * AlbumAdapter2 instances on each bind, and row clicks open detail, list, shop, VIP, wallet, login
 * or web activities.
 */
package app.coursepage;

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
import com.telrarix.module_bean.coursepage.CourseAdItem;
import com.telrarix.module_bean.coursepage.CoursePage;
import com.telrarix.module_bean.coursepage.CourseRecommendItem;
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
import app.network.ApiRequests;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;
import app.util.DensityUtils;
import app.util.ScreenUtil;

public class CoursePageAdapter extends RecyclerView.Adapter<CoursePageAdapter.ViewHolder> {
    /**
     * Used for inflating layouts, loading images with Glide and starting every activity, so it
     * must be able to start activities.
     */
    public Context context;
    /**
     * May be null or empty, and both cases render as one empty placeholder row instead of no rows.
     */
    public List<CoursePage> pages;

    /**
     * Replaced each time a recommendation row binds, so it holds the tab adapter of the most
     * recently bound recommendation row, not of every such row.
     */
    public CourseTabAdapter tabAdapter;
    /**
     * Replaced on each recommendation bind and on each tab click, so it only points at the latest
     * inner album adapter.
     */
    public AlbumAdapter2 recommendAdapter;
    /**
     * Replaced on each album-list bind, so it only refers to the adapter of the last album-list
     * row bound.
     */
    public AlbumAdapter albumListAdapter;

    /**
     * Returned for an empty or null page list, for a moduleType with no branch, and for a
     * single-album module whose content list is empty; onBindViewHolder binds nothing for it.
     */
    public static final int TYPE_EMPTY = 0;

    public static final int TYPE_SINGLE_ALBUM = 2;
    /**
     * Chosen for single-album modules whose first album has compositionType 1 or any type other
     * than 4.
     */
    public static final int TYPE_SINGLE_AUDIO = 21;
    /**
     * Chosen only for single-album modules whose first album has compositionType 4.
     */
    public static final int TYPE_SINGLE_COURSE = 22;

    public static final int TYPE_ALBUM_LIST = 3;
    public static final int TYPE_AD_BANNER = 4;

    /**
     * Maps to moduleType 11, whose rows read getModuleList rather than getModuleContent.
     */
    public static final int TYPE_RECOMMEND = 11;


    public CoursePageAdapter(Context context, List<CoursePage> pages) {
        this.context = context;
        this.pages = pages;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so callers must call a
     * notify method afterwards for rows to redraw.
     */
    public void setPages(List<CoursePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        // One row is kept for an empty or null list so that getItemViewType can return TYPE_EMPTY
        // and the empty layout is shown.
        if (pages == null || pages.isEmpty()) {
            return 1;
        } else {
            return pages.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must match getItemCount: with no pages the single row at position 0 is the empty row,
        // and the pages list is never indexed.
        if (pages == null || pages.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            //单专辑
            if (pages.get(position).getModuleType() == 2) {
                // A single-album module with no content falls back to the empty row, so the cast
                // below never runs on an empty list.
                if (pages.get(position).getModuleContent() == null || pages.get(position).getModuleContent().isEmpty()) {
                    return TYPE_EMPTY;
                }
                // The first content element is assumed to be an Album; for example,
                // compositionType 4 gives TYPE_SINGLE_COURSE, while 1, 2 or 3 all give
                // TYPE_SINGLE_AUDIO.
                Album album = (Album) pages.get(position).getModuleContent().get(0);
                if (album.getCompositionType() == 1) {
                    return TYPE_SINGLE_AUDIO;
                } else if (album.getCompositionType() == 4) {
                    return TYPE_SINGLE_COURSE;
                } else {
                    return TYPE_SINGLE_AUDIO;
                }
            }
            //专辑组列表
            if (pages.get(position).getModuleType() == 3) {
                return TYPE_ALBUM_LIST;
            }
            //广告
            if (pages.get(position).getModuleType() == 4) {
                return TYPE_AD_BANNER;
            }
            // Module types other than 2, 3, 4 and 11 drop through to the empty row.
            if (pages.get(position).getModuleType() == 11) {
                return TYPE_RECOMMEND;
            }
            return TYPE_EMPTY;
        }
    }

    @Override
    public CoursePageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = null;
        // viewType values only come from getItemViewType, and each value it can return has a
        // branch here, each passing its type on so the holder finds the right views.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_empty_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_EMPTY);
        } else if (viewType == TYPE_SINGLE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_single_album_audio_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_SINGLE_AUDIO);
        } else if (viewType == TYPE_SINGLE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_single_album_course_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_SINGLE_COURSE);
        } else if (viewType == TYPE_ALBUM_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_album_list_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_ALBUM_LIST);
        } else if (viewType == TYPE_AD_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_album_ad_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_AD_BANNER);
        } else if (viewType == TYPE_RECOMMEND) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_page_recommend_album_item_view, parent, false);
            viewHolder = new CoursePageAdapter.ViewHolder(view, TYPE_RECOMMEND);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CoursePageAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type is recomputed from the same data the holder was created for, so only the fields
        // that this holder type looked up are touched in each branch.
        if (getItemViewType(position) == TYPE_SINGLE_AUDIO) {
            CoursePage coursePage = pages.get(position);
            // Repeats the empty-content check from getItemViewType so a non-empty list is
            // guaranteed before get(0).
            if (coursePage.getModuleContent() != null && !coursePage.getModuleContent().isEmpty()) {
                Album album = (Album) coursePage.getModuleContent().get(0);
                Gson gson = new Gson();
                // The image field holds a JSON array, and only the first entry's original path is
                // used. A missing or empty array loads no image, so the error drawable is shown.
                List<AlbumImg> albumImgList = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());
                // The override size is read from the ImageView's current measured size, and the
                // image is center-cropped and then passed through FillSpaceTransformation(4)
                // before it is shown.
                Glide.with(context)
                        .load(albumImgList == null || albumImgList.isEmpty() ? null : "https://oss.media.example/" + albumImgList.get(0).getOriginal())
                        .override(holder.cover.getWidth(), holder.cover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.cover);

                // Label text mirrors the view-type choice: types 1 and 4 show a tag, and every
                // other type hides it.
                if (album.getCompositionType() == 1) {
                    holder.typeTag.setText("听书");
                    holder.typeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType() == 4) {
                    holder.typeTag.setText("学习");
                    holder.typeTag.setVisibility(View.VISIBLE);
                } else {
                    holder.typeTag.setText("");
                    holder.typeTag.setVisibility(View.GONE);
                }

                // Free albums (isCharge 0) hide the badge; paid ones show it only when isVipFree
                // is 1, and otherwise the text is set but the badge stays hidden.
                if (album.getIsCharge() == 0) {
                    holder.vipIcon.setVisibility(View.GONE);
                } else {
                    if (album.getIsVipFree() == 1) {
                        holder.vipIcon.setText("VIP");
                        holder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipIcon.setText("付费");
                        holder.vipIcon.setVisibility(View.GONE);
                    }
                }

                // Posted so it runs after layout, when the TextView has a width to measure
                // wrapping against; the name and the comment together take three lines, e.g. a
                // two-line name leaves one line for the comment, and three or more lines hide the
                // comment.
                holder.albumName.post(new Runnable() {
                    @Override
                    public void run() {
                        // The line count is computed from the album name string passed in, not
                        // from the view's text, so it does not depend on the setText call that
                        // follows.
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

                holder.albumName.setText(album.getCompositionName());

                // The theme text wins; when it is null or empty the author is shown in the same
                // comment slot.
                if (album.getCompositionTheme() == null || TextUtils.isEmpty(album.getCompositionTheme())) {
                    holder.albumComment.setText(album.getCompositionAuthor());
                } else {
                    holder.albumComment.setText(album.getCompositionTheme());
                }

                // Rank types 1 to 4 use fixed board labels; any other non-zero type builds its
                // label from getRankTypeName, and every non-zero type ends up visible.
                if (album.getRankType() != 0) {
                    if (album.getRankType() == 1) {
                        holder.albumRank.setText("热听榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 2) {
                        holder.albumRank.setText("热搜榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 3) {
                        holder.albumRank.setText("热听月榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 4) {
                        holder.albumRank.setText("热听周榜第" + album.getRankNum() + "名");
                        holder.albumRank.setVisibility(View.VISIBLE);
                    } else {
                        holder.albumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                    }
                    holder.albumRank.setVisibility(View.VISIBLE);
                } else {
                    holder.albumRank.setText("");
                    holder.albumRank.setVisibility(View.GONE);
                }

                // The tag row is hidden as a whole layout, not just the text, when there is no
                // tag.
                if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
                    holder.albumTag.setText("");
                    holder.albumTagLayout.setVisibility(View.GONE);
                } else {
                    holder.albumTag.setText(album.getCompositionTag());
                    holder.albumTagLayout.setVisibility(View.VISIBLE);
                }

                // The raw play number is formatted by PlayCountFormatter and prefixed with a fixed
                // label.
                holder.playCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

                // The album is captured from this bind, so each click opens the details of the
                // album currently shown in the row.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });

            }

        } else if (getItemViewType(position) == TYPE_SINGLE_COURSE) {

            CoursePage coursePage = pages.get(position);
            // Same flow as the audio card, but it writes to the course-layout fields, which are
            // the only ones this holder type looked up.
            if (coursePage.getModuleContent() != null && !coursePage.getModuleContent().isEmpty()) {
                Album album = (Album) coursePage.getModuleContent().get(0);
                Gson gson = new Gson();
                List<AlbumImg> albumImgList = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
                }.getType());
                Glide.with(context)
                        .load(albumImgList == null || albumImgList.isEmpty() ? null : "https://oss.media.example/" + albumImgList.get(0).getOriginal())
                        .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_photo_default)
                        .error(R.drawable.ic_photo_default)
                        .into(holder.courseCover);

                if (album.getCompositionType() == 1) {
                    holder.courseTypeTag.setText("听书");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType() == 4) {
                    holder.courseTypeTag.setText("学习");
                    holder.courseTypeTag.setVisibility(View.VISIBLE);
                } else {
                    holder.courseTypeTag.setText("");
                    holder.courseTypeTag.setVisibility(View.GONE);
                }

                if (album.getIsCharge() == 0) {
                    holder.courseVipIcon.setVisibility(View.GONE);
                } else {
                    if (album.getIsVipFree() == 1) {
                        holder.courseVipIcon.setText("VIP");
                        holder.courseVipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseVipIcon.setText("付费");
                        holder.courseVipIcon.setVisibility(View.GONE);
                    }
                }

                // Same three-line split as the audio card, with the author info line taking the
                // comment's role.
                holder.courseAlbumName.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextLayoutUtil.getLineCount(holder.courseAlbumName, album.getCompositionName()) >= 3) {
                            holder.courseAlbumName.setLines(3);
                            holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.authorInfo.setVisibility(View.GONE);
                        } else if (TextLayoutUtil.getLineCount(holder.courseAlbumName, album.getCompositionName()) == 2) {
                            holder.courseAlbumName.setLines(2);
                            holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.authorInfo.setLines(1);
                            holder.authorInfo.setEllipsize(TextUtils.TruncateAt.END);
                            holder.authorInfo.setVisibility(View.VISIBLE);
                        } else {
                            holder.courseAlbumName.setLines(1);
                            holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                            holder.authorInfo.setLines(2);
                            holder.authorInfo.setEllipsize(TextUtils.TruncateAt.END);
                            holder.authorInfo.setVisibility(View.VISIBLE);
                        }
                    }
                });

                holder.courseAlbumName.setText(album.getCompositionName());

                // Unlike the audio card, there is no fallback to the author here; the theme is
                // shown as is.
                holder.authorInfo.setText(album.getCompositionTheme());

                holder.newTag.setText(album.getCompositionNewTag());

                if (album.getCompositionTag() == null || TextUtils.isEmpty(album.getCompositionTag())) {
                    holder.courseAlbumComment.setText("");
                    holder.courseAlbumTagLayout.setVisibility(View.GONE);
                } else {
                    holder.courseAlbumComment.setText(album.getCompositionTag());
                    holder.courseAlbumTagLayout.setVisibility(View.VISIBLE);
                }

                // For course cards the formatted count comes first and is followed by a
                // study-count suffix.
                holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

                holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });

            }

        } else if (getItemViewType(position) == TYPE_ALBUM_LIST) {

            CoursePage coursePage = pages.get(position);

            holder.listTitle.setText(coursePage.getModuleName());

            // Falls back to a fixed grey when the color is empty, does not start with '#', or
            // cannot be parsed, since Color.parseColor throws IllegalArgumentException on bad
            // input; for example "#FF0000" is applied while "red" is replaced by grey.
            if (coursePage.getModuleColor() == null || coursePage.getModuleColor().isEmpty()) {
                holder.listTitle.setTextColor(Color.parseColor("#585858"));
            } else {
                try {
                    if (coursePage.getModuleColor().startsWith("#")) {
                        holder.listTitle.setTextColor(Color.parseColor(coursePage.getModuleColor()));
                    } else {
                        holder.listTitle.setTextColor(Color.parseColor("#585858"));
                    }
                } catch (IllegalArgumentException e) {
                    holder.listTitle.setTextColor(Color.parseColor("#585858"));
                }
            }

            if (coursePage.getModuleContent() != null && !coursePage.getModuleContent().isEmpty()) {

                List<Album> objects = coursePage.getModuleContent();
                List<Album> currentList;
                // Only the first three albums are shown inline; subList is a view of the original
                // list, while the click handlers below still pass the full list.
                if (objects.size() > 3) {
                    currentList = objects.subList(0, 3);
                } else {
                    currentList = objects;
                }
                albumListAdapter = new AlbumAdapter(context, currentList);
                holder.albumListView.setAdapter(albumListAdapter);

                holder.moreListButton.setText("查看全部");
                // Both the whole row and the button open the full list screen with the same title
                // and data.
                holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", coursePage.getModuleName());
                        // Copied into an ArrayList so it is passed as a Serializable extra; the
                        // receiving screen reads it under the key "albumList".
                        intent.putExtra("albumList", new ArrayList<>(objects));
                        context.startActivity(intent);
                    }
                });
                holder.moreListButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", coursePage.getModuleName());
                        intent.putExtra("albumList", new ArrayList<>(objects));
                        context.startActivity(intent);
                    }
                });

                holder.albumListView.setVisibility(View.VISIBLE);
                holder.moreListButton.setVisibility(View.VISIBLE);

            } else {
                holder.albumListView.setVisibility(View.GONE);
                holder.moreListButton.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == TYPE_AD_BANNER) {

            // Resized on every bind: the height is the screen width minus about 29.4 dp, divided
            // by 3; e.g. at density 3 on a 360 dp screen that is roughly (1080 - 88) / 3 = 330 px.
            ViewGroup.LayoutParams layoutParams = holder.adBanner.getLayoutParams();
            int scrW = ScreenUtil.getScreenWidthDp(context);
            layoutParams.height = (DensityUtils.dpToPx(scrW) - DensityUtils.dpToPx(28 + 1.4f)) / 3;
            holder.adBanner.setLayoutParams(layoutParams);

            CoursePage coursePage = pages.get(position);

            if (coursePage.getAdContent() != null && !coursePage.getAdContent().isEmpty()) {

                holder.adBanner.setVisibility(View.VISIBLE);
                // The image loader and images must be set before start() is called at the end of
                // this block; slides advance every 3000 ms with no titles.
                holder.adBanner.setImageLoader(new HomeAdImageLoader());
                holder.adBanner.setImages(coursePage.getAdContent());
                holder.adBanner.setBannerTitles(null);
                holder.adBanner.setDelayTime(3000);
                holder.adBanner.setBannerStyle(0);
                holder.adBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int index) {
                        // index is the clicked slide position within getAdContent, and each
                        // element is cast to CourseAdItem; its adType picks the action, and types
                        // other than 1 to 5 do nothing.
                        if (((CourseAdItem) coursePage.getAdContent().get(index)).getAdType() == 1) {
                            // Type 1 first loads the album details using targetParam and only
                            // opens the album screen on success; on failure the server message is
                            // shown in a toast.
                            ApiRequests.fetchAlbumDetails(context, ((CourseAdItem) coursePage.getAdContent().get(index)).getTargetParam(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    AlbumDetailsActivity.launch(context, albumDetails.getId());
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (((CourseAdItem) coursePage.getAdContent().get(index)).getAdType() == 2) {
                            ShopDetailActivity.launch(context, ((CourseAdItem) coursePage.getAdContent().get(index)).getTargetParam());
                        } else if (((CourseAdItem) coursePage.getAdContent().get(index)).getAdType() == 3) {

                            // Types 3 and 4 require a logged-in user; otherwise the login screen
                            // opens instead of the VIP or wallet screen.
                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                Intent intent = new Intent(context, WeChatLoginActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                                context.startActivity(intent);
                            }

                        } else if (((CourseAdItem) coursePage.getAdContent().get(index)).getAdType() == 4) {

                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                Intent intent = new Intent(context, WeChatLoginActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, WalletActivity.class);
                                context.startActivity(intent);
                            }

                        } else if (((CourseAdItem) coursePage.getAdContent().get(index)).getAdType() == 5) {
                            // Type 5 treats targetParam as a URL for the web screen, passed under
                            // the key "EXTRA_URL".
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("EXTRA_URL", ((CourseAdItem) coursePage.getAdContent().get(index)).getTargetParam());
                            context.startActivity(intent);
                        }
                    }
                });
                holder.adBanner.start();

            } else {
                holder.adBanner.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == TYPE_RECOMMEND) {

            CoursePage coursePage = pages.get(position);
            // Recommendation rows read the tab list from getModuleList, not getModuleContent; an
            // empty list hides all three parts.
            if (coursePage.getModuleList() != null && !coursePage.getModuleList().isEmpty()) {

                List<CourseRecommendItem> modules = coursePage.getModuleList();

                // A one-element array so the anonymous listeners can update and read the same
                // selected tab; the more button below reads it at click time to open the tab
                // currently chosen.
                final int[] selected = {0};

                tabAdapter = new CourseTabAdapter(context, modules);
                tabAdapter.setTabClickListener(new CourseTabAdapter.OnTabClickListener() {
                    @Override
                    public void onTabSelected(int pos) {
                        selected[0] = pos;
                        List<Album> objects = modules.get(pos).getModuleContent();
                        List<Album> currentList;
                        if (((CourseRecommendItem) modules.get(selected[0])).getModuleContent().size() > 3) {
                            currentList = ((CourseRecommendItem) modules.get(selected[0])).getModuleContent().subList(0, 3);
                        } else {
                            currentList = objects;
                        }
                        recommendAdapter = new AlbumAdapter2(context, currentList);
                        holder.albumRecyclerView.setAdapter(recommendAdapter);
                    }
                });
                // Each bind starts with tab 0 selected, so a tab chosen earlier is not restored
                // when the row is rebound.
                tabAdapter.setSelectedIndex(selected[0]);

                holder.tabRecyclerView.setAdapter(tabAdapter);

                // Fills the album list for the initial tab 0 in the same way as a tab click would,
                // so the row is not blank before any tap.
                List<Album> objects = modules.get(selected[0]).getModuleContent();

                List<Album> currentList;
                if (((CourseRecommendItem) modules.get(selected[0])).getModuleContent().size() > 3) {
                    currentList = ((CourseRecommendItem) modules.get(selected[0])).getModuleContent().subList(0, 3);
                } else {
                    currentList = objects;
                }
                recommendAdapter = new AlbumAdapter2(context, currentList);
                holder.albumRecyclerView.setAdapter(recommendAdapter);

                holder.tabRecyclerView.setVisibility(View.VISIBLE);
                holder.albumRecyclerView.setVisibility(View.VISIBLE);
                holder.recommendMoreButton.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.recommendMoreButton.getLayoutParams();
                // The width is two thirds of the screen width minus 60 dp, plus 6 dp; integer
                // division truncates before doubling, e.g. (1080 - 180) / 3 * 2 + 18 = 618 px at
                // density 3.
                int scrW3 = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(60)) / 3 * 2;
                layoutParams.width = scrW3 +DensityUtils.dpToPx(6);
                holder.recommendMoreButton.setLayoutParams(layoutParams);

                holder.recommendMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", modules.get(selected[0]).getModuleName());
                        // Sends the full album list of the selected tab, not just the three shown,
                        // copied into an ArrayList for the Serializable extra.
                        intent.putExtra("albumList", new ArrayList<>(modules.get(selected[0]).getModuleContent()));
                        context.startActivity(intent);
                    }
                });

            } else {
                holder.tabRecyclerView.setVisibility(View.GONE);
                holder.albumRecyclerView.setVisibility(View.GONE);
                holder.recommendMoreButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * One holder class serves every row type; only the field group for its type is assigned, and
     * all other fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //单专辑
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView cover;
        public TextView typeTag;
        public TextView vipIcon;
        public TextView albumName;
        public TextView albumComment;
        public TextView albumRank;
        public TextView albumTag;
        public TextView playCount;
        public ImageView playIcon;
        public LinearLayout albumTagLayout;

        public LinearLayout courseItemLayout;
        public FrameLayout courseCoverLayout;
        public ImageView courseCover;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public TextView courseAlbumName;
        public TextView coursePlayCount;
        public TextView authorInfo;
        public TextView newTag;
        public TextView courseAlbumComment;
        public LinearLayout courseAlbumTagLayout;

        //专辑组列表
        public LinearLayout listItemLayout;
        public TextView listTitle;
        public RecyclerView albumListView;
        public AppCompatButton moreListButton;

        //广告
        public Banner adBanner;

        //推荐组
        public LinearLayout recommendItemLayout;
        public RecyclerView tabRecyclerView;
        public RecyclerView albumRecyclerView;
        public AppCompatButton recommendMoreButton;

        /**
         * type must be the view type the layout was inflated for, because the same view ids exist
         * in more than one layout and are bound to different fields.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_SINGLE_AUDIO) {

                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                cover = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                albumName = itemView.findViewById(R.id.tv_album_name);
                albumComment = itemView.findViewById(R.id.tv_album_comment);
                albumRank = itemView.findViewById(R.id.tv_album_rank);
                albumTag = itemView.findViewById(R.id.tv_album_tag);
                playCount = itemView.findViewById(R.id.tv_play_count);
                playIcon = itemView.findViewById(R.id.iv_play);
                albumTagLayout = itemView.findViewById(R.id.ll_album_tag);

            } else if (type == TYPE_SINGLE_COURSE) {

                // The course layout reuses the single-album ids, so tv_album_comment here shows
                // the tag text, and the author line has its own id.
                courseItemLayout = itemView.findViewById(R.id.ll_item_layout);
                courseAlbumComment = itemView.findViewById(R.id.tv_album_comment);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAlbumTagLayout = itemView.findViewById(R.id.ll_album_tag);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseAlbumName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                authorInfo = itemView.findViewById(R.id.tv_album_author_info);
                newTag = itemView.findViewById(R.id.tv_album_new_tag);

            } else if (type == TYPE_ALBUM_LIST) {

                listItemLayout = itemView.findViewById(R.id.ll_item_layout_list);
                listTitle = itemView.findViewById(R.id.tv_title_list);
                albumListView = itemView.findViewById(R.id.rv_album_list);
                moreListButton = itemView.findViewById(R.id.btn_more_album_list);

            } else if (type == TYPE_AD_BANNER) {

                adBanner = itemView.findViewById(R.id.banner);

            } else if (type == TYPE_RECOMMEND) {

                recommendItemLayout = itemView.findViewById(R.id.ll_item_layout_recommend);
                tabRecyclerView = itemView.findViewById(R.id.rv_tab_recommend);
                albumRecyclerView = itemView.findViewById(R.id.rv_album_recommend);
                // Uses the same button id as the album-list layout; the two come from different
                // inflated layouts, so there is no clash.
                recommendMoreButton = itemView.findViewById(R.id.btn_more_album_list);

            }
        }

    }


}
