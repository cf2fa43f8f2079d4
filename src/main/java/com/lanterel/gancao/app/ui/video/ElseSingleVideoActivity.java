/*
 * Shows one composition's video chapters as vertically swiped pages, starting at the chapter and
 * playback offset given in the launching intent. onCreate binds the views and sizes the status bar
 * spacer, then reads the extras and requests the chapter list. The pager is filled with one
 * VideoPlayerFragment per chapter only once that request returns a non-empty list. currentPosition
 * is shared by the page-change listener, the tap handler, onPause (which reports the current
 * chapter and second for logged-in users) and the EventBus handler that jumps to a chapter.
 */
package com.lanterel.gancao.app.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.viewpager.VerticalViewPager;

import app.user.UserManager;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

import app.video.FragmentListPagerAdapter;
import app.video.VideoPlayerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElseSingleVideoActivity extends GlobalActivity implements View.OnClickListener {

    private ConstraintLayout constraintLayout;
    private View statusBarView;
    private ImageView backButton;
    private VerticalViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter adapter;

    private String compositionId;
    private String chapterId;
    private long progress = 0;
    private int currentPosition;
    private List<VideoChapter> chapters;

    /**
     * On success it replaces chapters and resolves currentPosition from chapterId, then builds the
     * pager. If no id matches, currentPosition keeps its earlier value, which is 0 on a fresh
     * activity. A null or empty list leaves the pager without an adapter, so taps and onPause do
     * nothing. On failure the server's message is shown as a toast.
     */
    private void loadChapters(String compositionId) {
        ApiRequests.fetchVideoChapters(this, compositionId, new BaseObserver<List<VideoChapter>>() {
            @Override
            public void onSuccess(List<VideoChapter> data) {
                if (data != null && !data.isEmpty()) {
                    chapters = data;

                    // find the position.
                    if (chapterId != null) {
                        for (int i = 0; i < chapters.size(); i ++) {
                            // Example: ids [a, b, c] with chapterId "b" stops the loop with
                            // currentPosition 1.
                            if (chapters.get(i).getId().equals(chapterId)) {
                                currentPosition = i;
                                break;
                            }
                        }
                    } else {
                        currentPosition = 0;
                    }
                    setupViewPager();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                Toast.makeText(ElseSingleVideoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A missing "progress" extra becomes 0, and a missing chapterId means starting at the first
     * chapter.
     */
    private void readIntentExtras() {
        compositionId = getIntent().getStringExtra("compositionId");
        chapterId = getIntent().getStringExtra("chapterId");
        progress = getIntent().getLongExtra("progress", 0);

        loadChapters(compositionId);
    }

    /**
     * Each page gets the whole chapter list plus its own index, but only the starting page gets
     * the resume offset. Example: with 3 chapters, currentPosition 1 and progress 42000, the pages
     * get 0, 42000 and 0.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i ++) {
            Fragment fragment = new VideoPlayerFragment();
            Bundle data = new Bundle();
            if (i == currentPosition) {
                data.putLong("progress", progress);
            } else
                data.putLong("progress", 0);
            data.putInt("position", i);
            data.putSerializable("videoChapterList", (Serializable) chapters);
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the visible one alive, so their players are
        // created ahead of a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition equal to the visible page so that tap toggling and the
                // pause report act on the right chapter.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the starting chapter without a scroll animation. currentPosition is already
        // set, so it stays correct even if no selection callback fires.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * 调整顶部的状态栏高度为透明状态栏高度
     */
    private void adjustStatusBarHeight() {
        // Edits the existing layout params in place, before the first layout pass, so the spacer
        // is laid out at the system status bar height.
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * 绑定views
     */
    private void bindViews() {
        constraintLayout = findViewById(R.id.constraint_layout);
        statusBarView = findViewById(R.id.status_bar_view);
        viewPager = findViewById(R.id.vp_vertical);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);


        viewPager.setOnSingleTouchListener(new VerticalViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTap() { // 单击屏幕切换播放暂停
                // The adapter stays null until chapters load, so a tap before then is ignored.
                FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) viewPager.getAdapter();
                if (adapter == null)
                    return;
                VideoPlayerFragment fragment = (VideoPlayerFragment) adapter.getItem(currentPosition);
                if (fragment != null)
                    fragment.togglePlayback();
            }
        });
    }

    /**
     * Sends the chapter id and the playback position in seconds, only when a user is logged in.
     * The response and any error are ignored.
     */
    public void reportProgress(Context context, String chapterId, Integer position) {
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            ApiRequests.fetchByKeyAndIndex(context, chapterId, position, new BaseObserver() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFailure(Throwable e, int errorCode, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_else_single_video);
        // Must be paired with the unregister in onDestroy so the bus does not keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        initStatusBar();
        bindViews();
        adjustStatusBarHeight();
        // Runs last because its request callback fills viewPager, which bindViews must already
        // have found.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter == null)
            return;

        // report the process
        VideoPlayerFragment fragment = (VideoPlayerFragment) adapter.getItem(currentPosition);
        if (fragment != null) {
            // Guards chapters.get(currentPosition) against a list that never loaded.
            if (chapters == null || chapters.isEmpty())
                return;
            // The player position is divided by 1000 and truncated to an int. Example: 125400
            // becomes 125.
            reportProgress(this, chapters.get(currentPosition).getId(), (int) (fragment.getPlayer().getCurrentPosition() / 1000)); // 记录进度
        }
    }

    /**
     * Receives every Map posted to the default bus. It expects a String under "event" and an
     * Integer under "chapterPosition". Switching pages here triggers onPageSelected, which updates
     * currentPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoChapterChange(Map<String, Object> param) {
        if (param.containsKey("event")) {
            Object event = param.get("event");
            if (((String) event).equals("VideoChapterChange")) {
                if (param.containsKey("chapterPosition")) {
                    int chapterPosition = (Integer) param.get("chapterPosition");
                    viewPager.setCurrentItem(chapterPosition, false);
                }
            }
        }
    }
}
