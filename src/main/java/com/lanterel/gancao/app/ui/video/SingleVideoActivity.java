/*
 * Shows a vertical pager of video chapters like the other chapter screen, but the chapter list,
 * start index and offset all come from the intent. Because of that, the pager is built
 * synchronously in onCreate with one SingleVideoPlayerFragment per chapter. currentPosition
 * follows the visible page and drives tap-to-toggle playback, the progress report sent on pause
 * for logged-in users, and jumps requested through EventBus. Leaving through the back button or
 * system back uses a fade transition.
 */
package com.lanterel.gancao.app.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telrarix.module_bean.video.RecommendVideo;
import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.widgets.viewpager.VerticalViewPager;

import app.user.UserManager;

import app.network.ApiRequests;

import app.util2.StatusBarUtils;

import app.video.FragmentPagerListAdapter;
import app.video.SingleVideoPlayerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleVideoActivity extends GlobalActivity implements View.OnClickListener {

    private ConstraintLayout constraintLayout;
    private View statusBarView;
    private ImageView backButton;
    private VerticalViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentPagerListAdapter adapter;

    private RecommendVideo recommendVideo;
    long progress = 0;
    private int currentPosition;
    private List<VideoChapter> chapters;


    /**
     * Needs chapters and currentPosition from readIntentExtras. Only the page at currentPosition
     * receives the intent's progress value, and every other page starts at 0.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i ++) {
            Fragment fragment = new SingleVideoPlayerFragment();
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

        adapter = new FragmentPagerListAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // Up to two neighbouring pages on each side keep their fragments, so nearby players
        // already exist when swiped to.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page for the tap handler, onPause and the progress report.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the requested chapter without animating through the earlier pages.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * 调整顶部的状态栏高度为透明状态栏高度
     */
    private void adjustStatusBarHeight() {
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
                // No null check is made here because the adapter is set synchronously in onCreate,
                // before any tap can arrive.
                FragmentPagerListAdapter adapter = (FragmentPagerListAdapter) viewPager.getAdapter();
                // getItem gives the page's fragment from the adapter's list.
                SingleVideoPlayerFragment fragment = (SingleVideoPlayerFragment) adapter.getItem(currentPosition);
                if (fragment != null)
                    fragment.togglePlayback();
            }
        });
    }

    /**
     * Reports only for a logged-in user, and both outcomes of the request are ignored.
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
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the back press finishes the activity, replacing the default exit animation
        // with a fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Matches onBackPressed, so both ways out fade.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initStatusBar();
        bindViews();
        adjustStatusBarHeight();
        readIntentExtras();
        // Must follow readIntentExtras, because the pager is built from the chapters and start
        // index it reads.
        setupViewPager();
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
        SingleVideoPlayerFragment fragment = (SingleVideoPlayerFragment) adapter.getItem(currentPosition);
        if (fragment != null) {
            if (chapters == null || chapters.isEmpty())
                return;
            // The position is divided by 1000 and truncated. Example: 9999 becomes 9.
            reportProgress(this, chapters.get(currentPosition).getId(), (int) (fragment.getPlayer().getCurrentPosition() / 1000)); // 记录进度
        }
    }


    /**
     * Fires for any Map on the default bus. A "VideoChapterChange" event with an Integer
     * "chapterPosition" moves the pager, and onPageSelected then updates currentPosition.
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

    private void readIntentExtras() {
        recommendVideo = (RecommendVideo) getIntent().getSerializableExtra("recommendVideo");
        progress = getIntent().getLongExtra("progress", 0);
        // Defaults to the first chapter when the intent has no "chapterPosition".
        currentPosition = getIntent().getIntExtra("chapterPosition", 0);
        // Unchecked cast, which relies on the sender having put a List of VideoChapter under
        // "videoChapterList".
        chapters = (List<VideoChapter>) getIntent().getSerializableExtra("videoChapterList");
    }
}
