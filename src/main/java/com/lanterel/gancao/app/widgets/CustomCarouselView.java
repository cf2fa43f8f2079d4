/*
 * Shows albums as a horizontally paged carousel with a row of dot indicators and a timed
 * auto-advance. setArrayList stores the list, refreshes the CarouselAdapter, rebuilds one dot per
 * album and restarts the main-thread timer. The page-change callback then recolors the dots and
 * syncs currentIndex, so the timer continues from whichever page the user swiped to. The timer
 * runs only while the view is attached, autoScroll is on and there are at least two albums, and
 * detaching removes the pending step. The adapter reads the shared albums field directly, so
 * changes to that list appear only after setArrayList is called again.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import java.util.List;

import app.util.DensityUtils;

import app.dialog.FillSpaceTransformation;

public class CustomCarouselView extends FrameLayout {

    private ViewPager2 viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Bound to the main looper so every auto-scroll step runs on the UI thread, where the
     * ViewPager2 may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending auto-scroll step; null means nothing is scheduled, which is how stopAutoScroll knows
     * there is nothing to remove.
     */
    private Runnable autoScrollTask;
    /**
     * Written both by the page callback and by the timer, so after a manual swipe the next
     * automatic step continues from the swiped-to page.
     */
    private int currentIndex = 0;
    private boolean autoScroll = true; // 默认开启自动播放
    /**
     * Milliseconds between steps, also used as the delay before the first step.
     */
    private int scrollInterval = 3000; // 默认滚动间隔时间
    private CarouselAdapter adapter;
    /**
     * Shared with the adapter; null means no pages (getItemCount returns 0) and no dots or timer.
     */
    private List<Album> albums;

    public CustomCarouselView(Context context) {
        super(context);
        initView();
    }

    public CustomCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 初始化视图
    private void initView() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_carousel, this, true);
        viewPager = findViewById(R.id.view_pager);
        indicatorLayout = findViewById(R.id.indicator);

        adapter = new CarouselAdapter();
        viewPager.setAdapter(adapter);

        // 设置页面变化监听器，更新指示器
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicator(position);
                currentIndex = position;
            }
        });
    }


    // 构建指示器
    private void buildIndicators() {
        // Without data the existing dots are left untouched.
        if (albums == null) return;

        // Old dots are cleared first so a new list replaces the row instead of appending to it.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < albums.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot is an 8 dp square; the side margins below are raw pixels, not dp.
            params.width = DensityUtils.dpToPx(8);
            params.height = DensityUtils.dpToPx(8);
            params.setMargins(8, 0, 8, 0);
            indicator.setLayoutParams(params);

            // The first dot starts highlighted on the assumption that the pager shows page 0 after
            // new data.
            if (i == 0) {
                indicator.setImageResource(R.drawable.shape_comment_point_red);
            } else {
                indicator.setImageResource(R.drawable.shape_comment_point_gray);
            }

            indicatorLayout.addView(indicator);
        }
    }

    // 开始自动滚动
    private void startAutoScroll() {
        // One album or none gives nothing to cycle through, so no timer is scheduled.
        if (!autoScroll || albums == null || albums.size() <= 1) return;

        // Cancels any earlier task so repeated calls (attach, new data, setAutoScroll) never leave
        // two timers posting.
        stopAutoScroll();

        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Rechecked on each tick because the list can be replaced after scheduling; if the
                // check fails the task stops reposting itself and the timer ends.
                if (albums != null && albums.size() > 1) {
                    // Wraps to 0 after the last page; with 3 albums the order is 0, 1, 2, 0.
                    currentIndex = (currentIndex + 1) % albums.size();
                    viewPager.setCurrentItem(currentIndex, true);
                    // Reposting itself makes a repeating timer that only removeCallbacks in
                    // stopAutoScroll ends, and it reads scrollInterval afresh each time.
                    handler.postDelayed(this, scrollInterval);
                }
            }
        };

        handler.postDelayed(autoScrollTask, scrollInterval);
    }

    // 停止自动滚动
    private void stopAutoScroll() {
        // Only one task has to be removed, because startAutoScroll always stops the previous one
        // before creating a new one.
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
    }

    // 更新指示器位置
    private void updateIndicator(int position) {
        // Nothing to recolor before buildIndicators has created dots.
        if (albums == null || indicatorLayout.getChildCount() == 0) return;

        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                indicator.setImageResource(R.drawable.shape_comment_point_red);
            } else {
                indicator.setImageResource(R.drawable.shape_comment_point_gray);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the timer when the view is attached to a window; the stop inside startAutoScroll
        // keeps a reattach from doubling it.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending step on detach stops the handler from driving a view that is no
        // longer on screen.
        stopAutoScroll();
    }

    // 公开方法：设置数据源
    public void setArrayList(List<Album> list) {
        // The list is kept by reference and the adapter reads it on every bind.
        this.albums = list;
        adapter.notifyDataSetChanged();

        // Dots are rebuilt after the adapter refresh so their count matches the new list size.
        buildIndicators();
        startAutoScroll();
    }

    // 公开方法：设置是否自动滚动
    public void setAutoScroll(boolean autoScroll) {
        // Enabling only takes effect if startAutoScroll's other conditions also hold.
        this.autoScroll = autoScroll;
        if (autoScroll) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    // 公开方法：设置滚动间隔时间
    public void setScrollInterval(int interval) {
        // Not applied to the step already pending; the new value is read when that step reposts
        // itself.
        this.scrollInterval = interval;
    }

    // Adapter 类
    private class CarouselAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views to the pager itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // Skips a bind whose position lies past the end of the current list.
            if (albums == null || position >= albums.size()) return;

            Album album = albums.get(position);

            // The cover is taken only from the first entry of the JSON image list, if it has one.
            List<AlbumImg> compositionImg = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());

            // A null or empty image list loads a null model; since placeholder and error use the
            // same drawable, the default picture shows either way. Otherwise the image is
            // requested at coverImage's current size, center-cropped, then passed through
            // FillSpaceTransformation(4).
            Glide.with(getContext())
                    .load(compositionImg == null || compositionImg.isEmpty() ? null : "https://img.example/" + compositionImg.get(0).getOriginal())
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);

            // Every page gets the same fixed type label.
            holder.typeTag.setText("听书");
            holder.typeTag.setVisibility(View.VISIBLE);

            // isCharge 0 hides the badge; for charged albums the badge is shown with "VIP" only
            // when isVipFree is 1, otherwise its text is set but it stays hidden.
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

            // Posted so the line count is taken after albumName has been laid out, against its
            // real width, and after the setText below has run. The title and subtitle then share
            // the space: 3 or more title lines hide the subtitle, 2 lines leave it 1 line, and 1
            // line leaves it 2.
            holder.albumName.post(new Runnable() {
                @Override
                public void run() {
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
            // The theme is preferred, with the author as the fallback when the theme is null or
            // empty.
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.albumComment.setText(album.getCompositionTheme());
            } else {
                holder.albumComment.setText(album.getCompositionAuthor());
            }
            // rankType 0 clears and hides the rank label. Values 1 to 4 use fixed board names, and
            // any other non-zero value uses getRankTypeName. Every non-zero branch ends visible
            // because of the setVisibility after the chain.
            if (album.getRankType() != 0) {
                // 热听榜
                if (album.getRankType() == 1) {
                    holder.albumRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }
                // 热搜榜
                else if (album.getRankType() == 2) {
                    holder.albumRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }
                // 热听月榜
                else if (album.getRankType() == 3) {
                    holder.albumRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }
                // 热听周榜
                else if (album.getRankType() == 4) {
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

            // The raw play number goes through PlayCountFormatter before the fixed prefix is
            // added.
            holder.playCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // The listener captures this bind's album, so a recycled page gets a fresh listener
            // pointing at its new album id.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(getContext(), album.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the pager shows no pages until setArrayList is
            // called.
            return albums != null ? albums.size() : 0;
        }
    }

    /**
     * Looks up one item_carousel page's child views once, so onBindViewHolder can reuse them on
     * every rebind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private FrameLayout coverLayout;
        private ImageView coverImage;
        private TextView typeTag;
        private TextView vipIcon;
        private TextView albumName;
        private TextView albumComment;
        private LinearLayout tagLayout;
        private TextView albumRank;
        private TextView playCount;
        private ImageView playIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item_layout);
            coverLayout = itemView.findViewById(R.id.fl_cover_layout);
            coverImage = itemView.findViewById(R.id.iv_cover);
            typeTag = itemView.findViewById(R.id.tv_type_tag);
            vipIcon = itemView.findViewById(R.id.tv_vip_icon);
            albumName = itemView.findViewById(R.id.tv_album_name);
            albumComment = itemView.findViewById(R.id.tv_album_comment);

            albumRank = itemView.findViewById(R.id.tv_album_rank);
            playCount = itemView.findViewById(R.id.tv_play_count);
            playIcon = itemView.findViewById(R.id.iv_play);
            tagLayout = itemView.findViewById(R.id.ll_album_tag);

        }
    }
}
