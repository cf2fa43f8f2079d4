/*
 * Runs the app's main screen: a bottom tab bar that swaps fragments, a mini audio player bar with
 * a progress ring, a sleep timer, and control of casting video to a DLNA renderer. Playback state
 * lives in the PlaybackManager singleton; the activity reacts to Map events on EventBus, each
 * named by an "event" key, and posts its own Map events back the same way. The sleep countdown is
 * a CountDownTimer that startSleepTimer rebuilds whenever the track, position, speed or timer
 * choice changes. Casting runs connectDlanDevice, then initDlanController on connect, a device
 * pick answered in onRendererChanged, then pushVideoToDevice, after which dlanHandler polls the
 * renderer every 300 ms and advances chapters until stopDlan. Cast state is held in videoInfo and
 * saved to UserManager as it changes.
 */
package com.lanterel.gancao.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.user.UserManager;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.book.BookPageFragment;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.telrarix.module_bean.version.AppVersion;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.home.listen.ListenActivity;
import com.lanterel.gancao.app.ui.home.ranking.RankingListActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;
import com.lanterel.gancao.app.ui.search.HotSearchActivity;
import com.lanterel.gancao.app.widgets.MusicImageView;
import com.lanterel.gancao.app.widgets.version.VersionUpdateDialog;

import app.dialog.ChapterListDialog;

import dlan.DlanController;
import dlan.DlanManager;

import dlna.control.ConnectionListener;
import dlancontrol.DlnaActionCallback;
import dlna.control.DlnaRegistryListener;
import dlna.control.RendererListener;

import dlanmodel.DeviceInfo;
import dlanmodel.DlanPlayRequest;

import app.home.WeiboPageFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifecycle.ResumeTracker;

import app.ui.mine.MineFragment;

import app.network.ApiRequests;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.playback.PlaybackManager;
import app.playback.PlayerHolder;

import app.util2.DurationFormatter;
import util.SleepTimerHelper;

import app.home.ui.YoungModeFragment;

public class MainActivity extends GlobalActivity implements View.OnClickListener, RendererListener {

    /**
     * The fragment now shown in fl_container. switchFragment hides it before showing another, so
     * it is only ever set to a fragment that has been added.
     */
    public Fragment currentFragment;
    public LinearLayout llTabBar, llBookTab, llMineTab, llCourseTab, llTabBarYoung, llBookTabYoung, llMineTabYoung;
    public CardView audioControlBar;
    public FrameLayout flContainer, flImage;
    public CircularProgressIndicator progressCircle;
    public MusicImageView ivPic;
    public ImageView ivBookTabIcon, ivCourseTabIcon, ivMineTabIcon, ivClose, ivChapter, ivPlay,
            ivCourseTabTitle, ivBookTabIconYoung, ivMineTabIconYoung;
    public TextView tvBookTabTitle, tvCourseTabTitle, tvMineTabTitle, tvTitle, tvSubTitle,
            tvBookTabTitleYoung, tvMineTabTitleYoung;

    /**
     * Created in initFragments only outside young mode; it stays null in young mode, where
     * youngHomeFragment takes its place.
     */
    public Fragment homeFragment;
    public Fragment bookFragment;
    public Fragment mineFragment;
    /**
     * Created only in young mode; mineFragment is the one fragment both modes create.
     */
    public Fragment youngHomeFragment;

    /**
     * Window in milliseconds for the second back press: a second press within 2000 ms of the one
     * that showed the toast sends the task to the back.
     */
    public static final int BACK_PRESS_INTERVAL = 2000;
    /**
     * Time of the last press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast.
     */
    public long lastBackPressTime;
    /**
     * The running sleep countdown, or null. cancelSleepTimer cancels and nulls it, which keeps a
     * single countdown ticking at a time.
     */
    public CountDownTimer sleepTimer;
    /**
     * Launcher extras read once in onCreate: SHORTCUT_EXTRA picks a screen to open, ALBUM_EXTRA is
     * the album id passed to AlbumDetailsActivity.launch.
     */
    public String shortcutExtra, albumExtra;

    /**
     * Created while the activity is constructed on the main thread, so progressUpdater runs there
     * and may touch views.
     */
    public Handler progressHandler = new Handler();
    /**
     * Refreshes the mini player's progress ring once a second. It reposts itself whether or not
     * auto play is on, so it keeps running until onDestroy removes it; the event handlers remove
     * it before posting it again.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (PlaybackManager.getInstance().isAutoPlay()) {
                // Duration and position are long milliseconds cast to int, so the ring's max and
                // progress are both in milliseconds.
                progressCircle.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                progressCircle.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                PlaybackManager.getInstance().getTimerMode();
            }
            progressHandler.postDelayed(this, 1000);
        }
    };
    /**
     * True after the app moved casting on by itself or cast a chapter picked during casting; sent
     * as isAutoDLAN with each position update and reset in stopDlan.
     */
    public boolean autoDlan = false;

    /**
     * Rebuilds the sleep countdown once SleepTimerHelper runs the callback: any previous countdown
     * is cancelled, then a CountDownTimer starts from the stored remaining time and ticks every
     * second, storing the remaining time and posting it as mm:ss.
     */
    public final void startSleepTimer() {
        new SleepTimerHelper().schedule(20, new SleepTimerHelper.Callback() {
            @Override
            public void run() {
                // With timer mode 1, the countdown is always recomputed from the current track.
                // With any other count, the stored remainingMs is used as it is.
                if (PlaybackManager.getInstance().getTimerMode() == 1) {
                    // Time left until the track ends, in real time: a 600000 ms track at position
                    // 120000 played at speed 1.5 has 480000 / 1.5 = 320000 ms left, shown as
                    // 05:20.
                    long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                    PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                }
                cancelSleepTimer();
                // getTimerRemaining is the start value: the recomputed time in mode 1, otherwise
                // whatever was stored last.
                sleepTimer = new CountDownTimer(PlaybackManager.getInstance().getTimerRemaining(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is stored on every tick, so a pause can keep it and a
                        // later restart with a timer mode other than 1 continues from it.
                        PlaybackManager.getInstance().setTimerRemaining(millisUntilFinished);
                        // Whole seconds are split into zero-padded minutes and seconds: 125400 ms
                        // gives 125 s, 2 min 5 s, so 02:05. Minutes are not capped, so 6000000 ms
                        // gives 100:00.
                        int secondsRemaining = (int) (millisUntilFinished / 1000);
                        int minutes = secondsRemaining / 60;
                        int seconds = secondsRemaining % 60;
                        StringBuilder time = new StringBuilder();
                        if (minutes < 10) {
                            time.append("0").append(minutes).append(":");
                        } else {
                            time.append(minutes).append(":");
                        }
                        if (seconds < 10) {
                            time.append("0").append(seconds);
                        } else {
                            time.append(seconds);
                        }
                        String text = time.toString();
                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "AudioTimerUpdate");
                        map.put("text", text);
                        // None of this activity's own subscribers handle AudioTimerUpdate; it
                        // carries only the label text.
                        EventBus.getDefault().post(map);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the timer is switched off, mode 0 with nothing
                        // remaining, and the label goes back to 定时.
                        PlaybackManager.getInstance().setTimerMode(0);
                        PlaybackManager.getInstance().setTimerRemaining(0L);
                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "AudioTimerUpdate");
                        map.put("text", "定时");
                        EventBus.getDefault().post(map);
                        int playbackMode = PlaybackManager.getInstance().getPlaybackMode();
                        // Only mode 1, the mode in which iv_play sends a pause, is changed: mode 2
                        // is set directly here and the pause goes out by local broadcast.
                        if (playbackMode == 1) {
                            PlaybackManager.getInstance().setPlaybackMode(2);
                            Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        }
                        // The mini player is hidden whatever the playback mode was.
                        audioControlBar.setVisibility(View.GONE);
                    }
                };
                sleepTimer.start();
            }
        });
    }

    /**
     * Does nothing when no countdown exists. Every restart path calls it first, so an old
     * countdown cannot keep ticking beside a new one.
     */
    public final void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    /**
     * The what value dlanHandler reposts for its next poll. Only 0 polls; onNotifyDemandDLAN sets
     * 1, so a poll already in flight reposts 1, which handleMessage ignores, ending that chain
     * before pushVideoToDevice starts a new one at 0.
     */
    public int dlanState = 0;
    public boolean unusedFlag = false;
    public boolean unusedState = false;
    /**
     * Polls the renderer's position every 300 ms while casting. Each answer either stores position
     * and duration and queues the next poll, or, at the end of a chapter, moves to the next
     * playable chapter or stops casting.
     */
    public Handler dlanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // stopDlan nulls videoInfo, so a poll queued before it stops here and the chain
                // ends.
                if (videoInfo == null) return;
                // 查询播放进度
                dlanController.getPositionInfo(new DlnaActionCallback() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {
                        // Checked again because the answer arrives later and stopDlan may have run
                        // in between.
                        if (videoInfo == null) return;
                        // A chapter counts as finished when both values are known, meaning
                        // non-zero, and progress is within 1000 ms of the end: with a 600000 ms
                        // duration, progress 599200 reaches 599000 and ends it, 598900 does not.
                        if (videoInfo.getVideoProgress() != 0 && videoInfo.getVideoDuration() != 0 && videoInfo.getVideoProgress() >= (videoInfo.getVideoDuration() - 1000)) {
                            int currentChapterPosition = videoInfo.getCurrentChapterPosition();
                            List<AlbumChapter> allChapters = videoInfo.getChapterList();
                            // Only the chapter right after the current one is tried; at the last
                            // chapter casting stops.
                            if (currentChapterPosition < allChapters.size() - 1) {
                                int i = currentChapterPosition + 1;
                                // The next chapter plays only if it is free or bought, each
                                // flagged by 1; otherwise casting stops instead of looking further
                                // ahead.
                                if (allChapters.get(i).getIsFree() == 1 || allChapters.get(i).getIsBuy() == 1) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<ChapterPath>>() {
                                    }.getType();
                                    // chapterPath holds JSON for a list of ChapterPath; the first
                                    // entry's attPath is appended to the media host prefix to form
                                    // the new URL.
                                    List<ChapterPath> chapterPaths = gson.fromJson(allChapters.get(i).getChapterPath(), type);
                                    videoInfo.setCurrentVideoUrl("https://media.cdn.example/" + chapterPaths.get(0).getAttPath());
                                    // Both are zeroed so the next end check, which needs both
                                    // non-zero, cannot fire again on the old chapter's numbers
                                    // before the renderer reports the new one.
                                    videoInfo.setVideoProgress(0L);
                                    videoInfo.setVideoDuration(0L);
                                    videoInfo.setCurrentChapterPosition(i);
                                    UserManager.getInstance().saveDlanVideoInfo(videoInfo);
                                    // Flags this chapter change as made by the app; the flag
                                    // travels with every later UpdateDLANVideoInfo event.
                                    autoDlan = true;
                                    Map<String, Object> map1 = new HashMap<>();
                                    map1.put("event", "DLANNextVideo");
                                    EventBus.getDefault().post(map1);
                                    // No poll is queued on this path; pushVideoToDevice restarts
                                    // polling once startPlay succeeds.
                                    pushVideoToDevice();
                                } else {
                                    // 关闭投屏功能
                                    stopDlan();
                                }
                            } else {
                                // 关闭投屏功能并清除当前播放的视频的URL等
                                stopDlan();
                            }
                        } else {
                            // vals[0] carries the renderer's PositionInfo answer.
                            PositionInfo positionInfo = (PositionInfo) vals[0];
                            // A zero result is skipped so a renderer that has not reported a
                            // duration or time yet keeps the stored values; a parsed 600 s is
                            // stored as 600000 ms.
                            if (DurationFormatter.parseSeconds(positionInfo.getTrackDuration()) != 0) {
                                videoInfo.setVideoDuration(DurationFormatter.parseSeconds(positionInfo.getTrackDuration()) * 1000);
                            }
                            if (DurationFormatter.parseSeconds(positionInfo.getRelTime()) != 0) {
                                videoInfo.setVideoProgress(DurationFormatter.parseSeconds(positionInfo.getRelTime()) * 1000);
                            }
                            UserManager.getInstance().saveDlanVideoInfo(videoInfo);
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("event", "UpdateDLANVideoInfo");
                            map1.put("isAutoDLAN", autoDlan);
                            map1.put("dlanVideoInfo", videoInfo);
                            EventBus.getDefault().post(map1);
                            // This is the only place a poll queues the next one, so the chain ends
                            // whenever a poll advances the chapter, stops casting or gets no
                            // answer.
                            dlanHandler.sendEmptyMessageDelayed(dlanState, 300);
                        }
                    }

                    // Only onReceived carries the position; success and failure do nothing, so a
                    // failed query queues no further poll.
                    @Override
                    public void onSuccess(@Nullable ActionInvocation invocation) {

                    }

                    @Override
                    public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {

                    }
                });
            }
        }
    };

    /**
     * Last device list from the registry, or null before the first search result;
     * onGetDeviceInfoList reposts it as it is.
     */
    public List<DeviceInfo> deviceInfoList;
    /**
     * Null until the DLNA service connects and initDlanController runs. The cast handlers below
     * call it directly, so their events must only come after that connection.
     */
    public DlanController dlanController;
    public DlnaRegistryListener deviceSearchListener;
    /**
     * Set only in onRendererChanged, for state 100000.
     */
    public DeviceInfo selectedDevice;
    /**
     * The casting session: chapter list, current chapter index, URL, progress, duration, device
     * name. Null when not casting; stopDlan nulls it.
     */
    public DLANVideoInfo videoInfo;

    /**
     * Sets up a full-screen window, registers for events, binds views and the first fragment,
     * checks for an update, then acts on any shortcut or album extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配刘海屏等
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 1 is the short-edges cutout mode, letting the layout extend into a cutout on the
            // screen's short edges.
            lp.layoutInDisplayCutoutMode = 1;
            getWindow().setAttributes(lp);
        } else {
            // requestFeature must run before setContentView, which it does here.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 隐藏导航栏
        View decorView = getWindow().getDecorView();
        // Dark status bar icons over a layout drawn under the status and navigation bars, with the
        // navigation bar hidden and shown again only briefly by a swipe.
        int options = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        setContentView(R.layout.activity_main);

        Window window = this.getWindow();
        // Clearing the translucent flag and drawing system bar backgrounds lets the transparent
        // status bar color take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Every subscriber below takes a Map and filters on its event key; onDestroy unregisters.
        EventBus.getDefault().register(this);

        shortcutExtra = getIntent().getStringExtra("SHORTCUT_EXTRA");
        albumExtra = getIntent().getStringExtra("ALBUM_EXTRA");
        // bindViews must come before initFragments, which uses the tab bars and icons it looks up.
        bindViews();
        initFragments();
        checkAppVersion();

        PlaybackManager.getInstance().getPlayer();
        PlayerHolder.getInstance().getPlayer();

        // Each known shortcut value opens one screen on top of this one; any other value does
        // nothing.
        if (shortcutExtra != null) {
            // 如果有传入的参数，表示从桌面快捷方式启动
            // 根据需要执行相应的操作
            switch (shortcutExtra) {
                case "purchased": {
                    // 处理shortcut_purchased操作
                    // 点击了快捷方式"已购"
                    Intent intent = new Intent(MainActivity.this, ListenActivity.class);
                    // ListenActivity opens at index 2 here and at index 0 for the listening
                    // shortcut.
                    intent.putExtra("currentPosition", 2);
                    startActivity(intent);
                    break;
                }
                case "listening": {
                    // 处理shortcut_listening操作
                    // 点击了快捷方式"听课"
                    Intent intent = new Intent(MainActivity.this, ListenActivity.class);
                    intent.putExtra("currentPosition", 0);
                    startActivity(intent);
                    break;
                }
                case "rank": {
                    // 处理shortcut_rank操作
                    // 点击了快捷方式"排行榜"
                    Intent intent = new Intent(MainActivity.this, RankingListActivity.class);
                    startActivity(intent);
                    break;
                }
                case "search": {
                    // 处理shortcut_search操作
                    // 点击了快捷方式"搜索"
                    Intent intent = new Intent(MainActivity.this, HotSearchActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
        // Checked apart from the shortcut, so with both extras present two screens open.
        if (albumExtra != null) {
            // 跳转到专辑详情页面
            AlbumDetailsActivity.launch(MainActivity.this, albumExtra);
        }
    }

    /**
     * Builds the fragments for the current mode, adds only the first one to fl_container and
     * highlights its tab; the others are added on first use by switchFragment.
     */
    public final void initFragments() {
        // Young mode is the setting YoungActivity stores. In young mode homeFragment and bookFragment
        // stay null, so only the young tab bar is shown.
        if (UserManager.getInstance().getYoungMode() != null && UserManager.getInstance().getYoungMode().isYoung()) {
            // 少年模式下只创建少年模式首页和我的页面
            llTabBar.setVisibility(View.GONE);
            llTabBarYoung.setVisibility(View.VISIBLE);
            youngHomeFragment = new YoungModeFragment();
            mineFragment = new MineFragment();
            // 添加初始Fragment到界面
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, youngHomeFragment)
                    .commit();
            // currentFragment must name the added fragment so the first switchFragment hides the
            // right one.
            currentFragment = youngHomeFragment;
            selectYoungTab(0);
        } else {
            llTabBarYoung.setVisibility(View.GONE);
            llTabBar.setVisibility(View.VISIBLE);
            // 创建Fragment实例
            homeFragment = new WeiboPageFragment();
            bookFragment = new BookPageFragment();
            mineFragment = new MineFragment();
            // 添加初始Fragment到界面
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, homeFragment)
                    .commit();
            currentFragment = homeFragment;
            // Index 0 is the course tab, whose fragment is homeFragment.
            selectBottomTab(0);
        }
    }

    /**
     * Looks up every view kept in fields and makes this activity the click listener for the tabs
     * of both bars and the mini player's controls; onClick tells them apart by id.
     */
    public final void bindViews() {
        ivBookTabIcon = findViewById(R.id.iv_book_tab_icon);
        tvBookTabTitle = findViewById(R.id.tv_book_tab_title);
        llBookTab = findViewById(R.id.ll_book_tab);
        ivCourseTabIcon = findViewById(R.id.iv_course_tab_icon);
        ivCourseTabTitle = findViewById(R.id.iv_course_tab_title);
        tvCourseTabTitle = findViewById(R.id.tv_course_tab_title);
        llCourseTab = findViewById(R.id.ll_course_tab);
        ivMineTabIcon = findViewById(R.id.iv_mine_tab_icon);
        tvMineTabTitle = findViewById(R.id.tv_mine_tab_title);
        llMineTab = findViewById(R.id.ll_mine_tab);
        llTabBar = findViewById(R.id.ll_tab_bar);
        audioControlBar = findViewById(R.id.audio_control_bar);
        progressCircle = findViewById(R.id.progress_circle);
        ivPic = findViewById(R.id.iv_pic);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        ivClose = findViewById(R.id.iv_close);
        ivChapter = findViewById(R.id.iv_chapter);
        ivPlay = findViewById(R.id.iv_play);
        flImage = findViewById(R.id.fl_image);
        flContainer = findViewById(R.id.fl_container);
        ivBookTabIconYoung = findViewById(R.id.iv_book_tab_icon_young);
        tvBookTabTitleYoung = findViewById(R.id.tv_book_tab_title_young);
        llBookTabYoung = findViewById(R.id.ll_book_tab_young);
        ivMineTabIconYoung = findViewById(R.id.iv_mine_tab_icon_young);
        tvMineTabTitleYoung = findViewById(R.id.tv_mine_tab_title_young);
        llMineTabYoung = findViewById(R.id.ll_mine_tab_young);
        llTabBarYoung = findViewById(R.id.ll_tab_bar_young);
        llBookTab.setOnClickListener(this);
        llCourseTab.setOnClickListener(this);
        llMineTab.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivChapter.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        audioControlBar.setOnClickListener(this);
        llBookTabYoung.setOnClickListener(this);
        llMineTabYoung.setOnClickListener(this);
    }

    /**
     * Connects to the DLNA service; once connected it builds the controller and starts a device
     * search with argument 30. The video info is saved right after the connect call, before any
     * answer; a disconnect clears it again and posts DeviceDisconnect.
     */
    public final void connectDlanDevice(DLANVideoInfo dlanVideoInfo) {
        DlanManager.setLogEnabled(false);
        DlanManager.getInstance().connect(this, new ConnectionListener() {
            @Override
            public void onDisconnected() {
                UserManager.getInstance().clearDlanVideoInfo();
                Map<String, Object> map1 = new HashMap<>();
                map1.put("event", "DeviceDisconnect");
                EventBus.getDefault().post(map1);
            }

            @Override
            public void onConnected() {
                initDlanController();
                // initDlanController runs first so the registry listener is in place before search
                // results arrive.
                DlanManager.getInstance().startSearch(30);
            }
        });
        UserManager.getInstance().saveDlanVideoInfo(dlanVideoInfo);
    }

    /**
     * Creates the controller with this activity as renderer listener, so connect and loss of a
     * device reach onRendererChanged and onRendererDisconnected, and registers a registry listener
     * that caches each device list and posts it as DeviceChanged.
     */
    public final void initDlanController() {
        dlanController = new DlanController(this);
        dlanController.setRendererListener(this);
        deviceSearchListener = new DlnaRegistryListener() {
            @Override
            public void onRenderersChanged(List<DeviceInfo> devices) {
                deviceInfoList = devices;
                Map<String, Object> map1 = new HashMap<>();
                map1.put("event", "DeviceChanged");
                map1.put("deviceInfoList", deviceInfoList);
                EventBus.getDefault().post(map1);
            }
        };
        DlanManager.getInstance().addRegistryListener(deviceSearchListener);
    }

    /**
     * Sends the current chapter of videoInfo to the renderer: builds a play request, pauses
     * whatever plays, then starts playback and on success begins polling.
     */
    public final void pushVideoToDevice() {
        if (videoInfo == null) return;
        DlanPlayRequest request = new DlanPlayRequest();
        if (!TextUtils.isEmpty(videoInfo.getCurrentVideoUrl())) {
            // The id is the URL's bytes in Base64 without line breaks, so the same URL always
            // gives the same id.
            String encodedUrl = Base64.encodeToString(videoInfo.getCurrentVideoUrl().getBytes(), Base64.NO_WRAP);
            request.setId(encodedUrl);
            request.setUrl(videoInfo.getCurrentVideoUrl());
            // An empty URL leaves id, URL and title unset; the media type is still set and the
            // request still sent.
            request.setTitle(videoInfo.getChapterList().get(videoInfo.getCurrentChapterPosition()).getChapterName());
        }
        // videoType 1 maps to media type 3; every other videoType, 2 included, maps to 2.
        if (videoInfo.getChapterList().get(videoInfo.getCurrentChapterPosition()).getVideoType() == 1) {
            request.setMediaType(3);
        } else {
            if (videoInfo.getChapterList().get(videoInfo.getCurrentChapterPosition()).getVideoType() == 2) {
                request.setMediaType(2);
            } else {
                request.setMediaType(2);
            }
        }
        // Must be set before pause so that startPlay in the callback plays this request.
        dlanController.setPlayRequest(request); // 提前设置投屏URL等信息
        // Playback starts once the pause answers, whether it succeeds or fails, since a renderer
        // that has already stopped rejects the pause.
        dlanController.pause(new DlnaActionCallback() {
            @Override
            public void onSuccess(@Nullable ActionInvocation invocation) {
                dlanController.startPlay(new DlnaActionCallback() {
                    @Override
                    public void onSuccess(@Nullable ActionInvocation invocation) {
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("event", "DeviceConnect");
                        EventBus.getDefault().post(map1);
                        dlanState = 0;
                        // Polling starts 300 ms after playback starts, with dlanState back at 0 so
                        // the chain runs.
                        dlanHandler.sendEmptyMessageDelayed(dlanState, 300);
                    }

                    @Override
                    public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {
                        // A failed start drops the saved cast state and posts DeviceDisconnect; no
                        // polling starts.
                        UserManager.getInstance().clearDlanVideoInfo();
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("event", "DeviceDisconnect");
                        EventBus.getDefault().post(map1);
                    }

                    @Override
                    public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

                    }
                });
            }

            @Override
            public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {
                onSuccess(invocation);
            }

            @Override
            public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

            }
        });
    }

    /**
     * Resumes the renderer; the answer is not acted on.
     */
    public final void playDlanDevice() {
        // 继续dlan
        dlanController.play(new DlnaActionCallback() {
            @Override
            public void onSuccess(@Nullable ActionInvocation invocation) {

            }

            @Override
            public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {

            }

            @Override
            public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

            }
        });
    }

    /**
     * Ends casting: local state first, then the renderer stop. videoInfo is nulled before anything
     * else so queued polls stop at their null checks.
     */
    public final void stopDlan() {
        videoInfo = null;
        UserManager.getInstance().clearDlanVideoInfo();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("event", "NotifyStopDLAN");
        EventBus.getDefault().post(map1);
        // Reset so a later session starts without the flag.
        if (autoDlan) {
            autoDlan = false;
        }
        // The stop's outcome is ignored; local state is already cleared whether or not the
        // renderer answers.
        dlanController.stop(new DlnaActionCallback() {
            @Override
            public void onSuccess(@Nullable ActionInvocation invocation) {

            }

            @Override
            public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {

            }

            @Override
            public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

            }
        });
    }

    /**
     * Asks the server for version info with the argument "1" and shows VersionUpdateDialog when
     * the returned versionCode is above 28; a null result or a code of 28 or less shows nothing,
     * and cancelling the dialog does nothing.
     */
    public final void checkAppVersion() {
        ApiRequests.fetchAppVersion(this, "1", new BaseObserver<AppVersion>() {
            @Override
            public void onSuccess(AppVersion result) {
                if (result != null && result.getVersionCode() > 28) {
                    new VersionUpdateDialog(MainActivity.this, result, new VersionUpdateDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    }).showUpdate();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                // A failed check shows the server's error message as a toast.
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Undoes what onCreate and the DLAN setup began: EventBus registration, the progress runnable,
     * the controller, and the registry listener with its service connection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        progressHandler.removeCallbacks(progressUpdater);
        if (dlanController != null) {
            dlanController.release();
        }
        // The listener exists only after initDlanController ran, so the service is disconnected
        // only when a connection was made.
        if (deviceSearchListener != null) {
            DlanManager.getInstance().removeRegistryListener(deviceSearchListener);
            DlanManager.getInstance().disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeTracker.onResume(this);
    }

    /**
     * Chapters are fetched in pages of 20. For example, chapter position 45 gives 45 / 20 + 1 =
     * page 3. The result replaces the playback chapter list with that page's rows, and the position
     * with the playing chapter's index on it.
     */
    public final void loadCurrentChapterPage() {
        // The page comes from the playing chapter's chapterPosition, its place in the whole album,
        // not from its index in the current list.
        int pageNumber = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition()).getChapterPosition() / 20 + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        // The id of the playing album, so album details must be set before this runs.
        params.put("compositionId", PlaybackManager.getInstance().getAlbumDetails().getId());
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData result) {
                // The playing chapter's index on that page replaces its index in the longer list.
                PlaybackManager.getInstance().setPosition(PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition()).getChapterPosition() % 20);
                // Must come after setPosition: the position is read from the old list, which this
                // call replaces.
                PlaybackManager.getInstance().setChapters(result.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Two presses close together send the app to the back: a press at 10000 ms shows the toast,
     * one at 11500 ms (1500 apart) moves the task back, while one at 12500 ms (2500 apart) shows
     * the toast again.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > BACK_PRESS_INTERVAL) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            // The task moves to the back instead of the activity finishing, so this screen and
            // playback stay as they are.
            moveTaskToBack(true);
        }
    }

    /**
     * Keeps every fragment alive: the current one is hidden, never removed, and the target is
     * added on first use and shown after that. Switching to the fragment already shown does
     * nothing.
     */
    public final void switchFragment(Fragment targetFragment) {
        if (currentFragment != targetFragment) {
            if (!targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.fl_container, targetFragment)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .show(targetFragment)
                        .commit();
            }

            currentFragment = targetFragment;
        }
    }

    /**
     * Highlights one tab of the regular bar: 0 course, 1 book, 2 mine. The chosen tab gets
     * selected drawables, red #e9151c text and a bounce; the others get default drawables and grey
     * #9d9b9b text. Any other index changes nothing.
     */
    public final void selectBottomTab(int index) {
        switch (index) {
            case 0:
                ivBookTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_book_default));
                tvBookTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                bounceView(ivCourseTabIcon);
                bounceView(ivCourseTabTitle);
                ivCourseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_selected));
                ivCourseTabTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_text_selected));
                tvCourseTabTitle.setTextColor(Color.parseColor("#e9151c"));
                ivMineTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_mine_default));
                tvMineTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                break;
            case 1:
                bounceView(ivBookTabIcon);
                ivBookTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_book_selected));
                tvBookTabTitle.setTextColor(Color.parseColor("#e9151c"));
                ivCourseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_default));
                ivCourseTabTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_text_default));
                tvCourseTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                ivMineTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_mine_default));
                tvMineTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                break;
            case 2:
                ivBookTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_book_default));
                tvBookTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                ivCourseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_default));
                ivCourseTabTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_course_text_default));
                tvCourseTabTitle.setTextColor(Color.parseColor("#9d9b9b"));
                bounceView(ivMineTabIcon);
                ivMineTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_mine_selected));
                tvMineTabTitle.setTextColor(Color.parseColor("#e9151c"));
                break;
        }
    }

    /**
     * The same for the young-mode bar: 0 highlights the book tab, 1 the mine tab, any other index
     * changes nothing.
     */
    public final void selectYoungTab(int index) {
        switch (index) {
            case 0:
                bounceView(ivBookTabIconYoung);
                ivBookTabIconYoung.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_book_selected));
                tvBookTabTitleYoung.setTextColor(Color.parseColor("#e9151c"));
                ivMineTabIconYoung.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_mine_default));
                tvMineTabTitleYoung.setTextColor(Color.parseColor("#9d9b9b"));
                break;
            case 1:
                ivBookTabIconYoung.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_book_default));
                tvBookTabTitleYoung.setTextColor(Color.parseColor("#9d9b9b"));
                bounceView(ivMineTabIconYoung);
                ivMineTabIconYoung.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_mine_selected));
                tvMineTabTitleYoung.setTextColor(Color.parseColor("#e9151c"));
                break;
        }
    }

    /**
     * Shrinks the view to 80% over 100 ms, then back to full size over another 100 ms, 200 ms in
     * all; posting to the view defers the start to its message queue.
     */
    public final void bounceView(ImageView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.animate()
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .setDuration(100)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .setDuration(100)
                                        .start();
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Routes clicks by view id to tab switches, the mini player controls or the chapter list
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The course tab is index 0 and shows homeFragment.
            case R.id.ll_course_tab:
                selectBottomTab(0);
                switchFragment(homeFragment);
                break;
            case R.id.ll_book_tab:
                selectBottomTab(1);
                switchFragment(bookFragment);
                break;
            case R.id.ll_mine_tab:
                selectBottomTab(2);
                switchFragment(mineFragment);
                break;
            case R.id.iv_close:
                // Only hides the mini player; playback is left as it is, and AudioPlay or
                // AudioResume shows the bar again.
                audioControlBar.setVisibility(View.GONE);
                break;
            case R.id.iv_chapter:
                // The dialog needs an album and a non-empty chapter list; without either the click
                // is ignored.
                if (PlaybackManager.getInstance().getAlbumDetails() == null) {
                    return;
                }
                if (PlaybackManager.getInstance().getChapters() == null || PlaybackManager.getInstance().getChapters().isEmpty()) {
                    return;
                }
                ChapterListDialog dialog = new ChapterListDialog(MainActivity.this,
                        PlaybackManager.getInstance().getAlbumDetails(),
                        PlaybackManager.getInstance().getChapters());
                dialog.setListener(new ChapterListDialog.OnChapterActionListener() {
                    @Override
                    public void onChaptersChanged(int position, List<AlbumChapter> chapterList) {
                        if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                            PlaybackManager.getInstance().setChapters(chapterList);
                            PlaybackManager.getInstance().setPosition(position);
                            Intent intent = new Intent(MainActivity.this, MediaPlayService.class);
                            startService(intent);
                        } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                            if (PlaybackManager.getInstance().getPosition() == position) {
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            } else {
                                PlaybackManager.getInstance().setChapters(chapterList);
                                PlaybackManager.getInstance().setPosition(position);
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            }
                        } else if (PlaybackManager.getInstance().getPlaybackMode() == 2) {
                            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId()) && PlaybackManager.getInstance().getPosition() == position) {
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            } else {
                                PlaybackManager.getInstance().setChapters(chapterList);
                                PlaybackManager.getInstance().setPosition(position);
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onChapterSelected(int position, AlbumChapter albumChapter) {
                        Intent intent = new Intent(MainActivity.this, AlbumPayActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("albumDetails", PlaybackManager.getInstance().getAlbumDetails());
                        intent.putExtra("albumChapter", albumChapter);
                        startActivity(intent);
                    }

                    @Override
                    public void onCollect() {
                        Intent intent = new Intent(MainActivity.this, AlbumPayActivity.class);
                        // Position -1 and no albumChapter extra set this apart from the
                        // single-chapter case.
                        intent.putExtra("position", -1);
                        intent.putExtra("albumDetails", PlaybackManager.getInstance().getAlbumDetails());
                        startActivity(intent);
                    }

                    @Override
                    public void onPlayOne() {
                        // A logged-out user is sent to login; a logged-in one goes to the VIP
                        // purchase screen.
                        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            Intent intent = new Intent(MainActivity.this, WeChatLoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, BuyVipWithIntroActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPlayAll() {
                        // Opens login whatever the login state.
                        Intent intent = new Intent(MainActivity.this, WeChatLoginActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
                dialog.applyWindowParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true);
                break;
            case R.id.iv_play:
                // 点击了播放或暂停按钮
                int playbackMode = PlaybackManager.getInstance().getPlaybackMode();
                // Mode 1 sends a pause and mode 2 a resume; mode 0 does nothing.
                if (playbackMode == 1) {
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else if (playbackMode == 2) {
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            case R.id.audio_control_bar:
                // Opens the details screen of the album held in PlaybackManager.
                AlbumDetailsActivity.launch(MainActivity.this,
                        PlaybackManager.getInstance().getAlbumDetails().getId());
                break;
            case R.id.ll_book_tab_young:
                // 点击了少年模式听书
                selectYoungTab(0);
                switchFragment(youngHomeFragment);
                break;
            case R.id.ll_mine_tab_young:
                // 点击了少年模式我的
                selectYoungTab(1);
                switchFragment(mineFragment);
                break;
        }
    }

    /**
     * Each subscriber here receives every Map posted on EventBus, including the ones this activity
     * posts, and acts only on its own event name. On AudioNextTrack the mini player shows the new
     * chapter as playing, the progress runnable restarts, and a mode 1 timer is recomputed for the
     * new track.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioNextTrack")) {
            AlbumDetails albumDetails = PlaybackManager.getInstance().getAlbumDetails();
            // The current chapter is chapters[position], so both must already point at the new
            // track.
            AlbumChapter albumChapter = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition());
            tvTitle.setText(albumDetails.getCompositionName());
            tvSubTitle.setText(albumChapter.getChapterName());
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            progressCircle.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
            if (progressHandler != null) {
                // Removing before posting keeps one progressUpdater queued; otherwise each event
                // would add another once-a-second loop.
                progressHandler.removeCallbacks(progressUpdater);
            }
            progressHandler.postDelayed(progressUpdater, 1000);
            ivPic.startRotation();
            // Mode 1 counts down to the end of the current track, so a new track needs a new
            // countdown.
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * Shows the play icon and stops the cover spin. A mode 1 countdown with more than 1000 ms left
     * is cancelled, keeping the time its last tick stored; countdowns in other timer modes keep
     * running while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPaused(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPaused")) {
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            ivPic.pauseRotation();
            if (PlaybackManager.getInstance().getTimerMode() == 1 && PlaybackManager.getInstance().getTimerRemaining() > 1000) {
                // 正在使用定时播放功能 && 定时时间剩余大于1s
                cancelSleepTimer();
            }
        }
    }

    /**
     * Fills and shows the mini player when a chapter starts: cover, titles, pause icon, tinted
     * background, progress ring, and a fresh countdown in mode 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPlay")) {
            AlbumDetails albumDetails = PlaybackManager.getInstance().getAlbumDetails();
            AlbumChapter albumChapter = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition());
            Gson gson = new Gson();
            Type type = new TypeToken<List<AlbumImg>>() {
            }.getType();
            // The cover comes from the first image in the composition's image JSON, if it holds
            // one.
            List<AlbumImg> albumImgs = gson.fromJson(albumDetails.getCompositionImg(), type);
            // Loads the first image at the view's current size as RGB_565, 2 bytes per pixel
            // instead of 4, caching the decoded resource on disk.
            Glide.with(this)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://media.cdn.example/" + albumImgs.get(0).getOriginal())
                    .override(ivPic.getWidth(), ivPic.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(ivPic);
            tvTitle.setText(albumDetails.getCompositionName());
            tvSubTitle.setText(albumChapter.getChapterName());
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            ivPic.startRotation();
            // The card color is about 70% white and 30% the album's theme color, so a black theme
            // gives #B2B2B2. getThemeColor must be a string Color.parseColor accepts, such as
            // #RRGGBB.
            audioControlBar.setCardBackgroundColor(ColorUtils.blendARGB(Color.WHITE, Color.parseColor(albumDetails.getThemeColor()), 0.3f));
            audioControlBar.setVisibility(View.VISIBLE);
            progressCircle.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressUpdater);
            }
            progressHandler.postDelayed(progressUpdater, 1000);
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * Same update as AudioNextTrack, for a step back to an earlier chapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPreviousTrack(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPreviousTrack")) {
            AlbumDetails albumDetails = PlaybackManager.getInstance().getAlbumDetails();
            AlbumChapter albumChapter = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition());
            tvTitle.setText(albumDetails.getCompositionName());
            tvSubTitle.setText(albumChapter.getChapterName());
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            ivPic.startRotation();
            progressCircle.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.postDelayed(progressUpdater, 1000);
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * Continues the cover spin from where it stopped and shows the mini player, which also brings
     * it back after the close button hid it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioResume")) {
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            ivPic.resumeRotation();
            audioControlBar.setVisibility(View.VISIBLE);
            // startSleepTimer recomputes the remaining time itself for timer mode 1, so it is
            // not computed here.
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * A speed change alters how long the rest of the track takes: at speed 2, 300000 ms of audio
     * lasts 150000 ms, so mode 1 restarts its countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSpeed(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioSpeed")) {
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * Hides the mini player when playback stops; the sleep countdown is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStop(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioStop")) {
            audioControlBar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a timer choice. Mode 0 cancels the countdown and resets the label. Mode 1 with
     * playback mode 0 does the same; with mode 1 it restarts the countdown; with mode 2 it cancels
     * it and shows the stored time as a still label, 95000 ms giving 01:35. Any other mode
     * restarts the countdown from the stored time whatever the playback mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioTimer(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioTimer")) {
            if (PlaybackManager.getInstance().getTimerMode() == 0) {
                // 点击定时，选中不使用定时模式
                cancelSleepTimer();
                Map<String, Object> map1 = new HashMap<>();
                map1.put("event", "AudioTimerUpdate");
                map1.put("text", "定时");
                EventBus.getDefault().post(map1);
            } else if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 点击定时，选中使用定时
                if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                    cancelSleepTimer();
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("event", "AudioTimerUpdate");
                    map1.put("text", "定时");
                    EventBus.getDefault().post(map1);
                } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                    cancelSleepTimer();
                    startSleepTimer();
                } else if (PlaybackManager.getInstance().getPlaybackMode() == 2) {
                    cancelSleepTimer();
                    int secondsRemaining = (int) (PlaybackManager.getInstance().getTimerRemaining() / 1000);
                    int minutes = secondsRemaining / 60;
                    int seconds = secondsRemaining % 60;
                    StringBuilder time = new StringBuilder();
                    if (minutes < 10) {
                        time.append("0").append(minutes).append(":");
                    } else {
                        time.append(minutes).append(":");
                    }
                    if (seconds < 10) {
                        time.append("0").append(seconds);
                    } else {
                        time.append(seconds);
                    }
                    String text = time.toString();
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("event", "AudioTimerUpdate");
                    map1.put("text", text);
                    EventBus.getDefault().post(map1);
                }
            } else {
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * After the position moves, a mode 1 countdown restarts from the new distance to the track
     * end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioTracking(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioTracking")) {
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * After an album purchase, the playing chapter's page is fetched again, only in playback mode
     * 1 or 2 and only when the bought album is the one playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyAudioBook(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyAudioBook")) {
            String compositionId = (String) map.get("compositionId");
            if ((PlaybackManager.getInstance().getPlaybackMode() == 1
                    || PlaybackManager.getInstance().getPlaybackMode() == 2)
                    && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
                loadCurrentChapterPage();
            }
        }
    }

    /**
     * After a VIP purchase the page is fetched again for any album, in playback mode 1 or 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyVip")) {
            if (PlaybackManager.getInstance().getPlaybackMode() == 1
                    || PlaybackManager.getInstance().getPlaybackMode() == 2) {
                loadCurrentChapterPage();
            }
        }
    }

    /**
     * Pauses the renderer; the answer is ignored and position polling keeps running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("PauseDLAN")) {
            dlanController.pause(new DlnaActionCallback() {
                @Override
                public void onSuccess(@Nullable ActionInvocation invocation) {

                }

                @Override
                public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {

                }

                @Override
                public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("PlayDLAN")) {
            playDlanDevice();
        }
    }

    /**
     * Passes the posted seekTime string to the controller unchanged; the answer is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("SeekDLAN")) {
            String seekTime = (String) map.get("seekTime");
            dlanController.seek(seekTime, new DlnaActionCallback() {
                @Override
                public void onSuccess(@Nullable ActionInvocation invocation) {

                }

                @Override
                public void onFailure(@Nullable ActionInvocation invocation, int funType, @Nullable String toastText) {

                }

                @Override
                public void onReceived(@Nullable ActionInvocation action, @Nullable Object... vals) {

                }
            });
        }
    }

    /**
     * Recomputes a mode 1 countdown after a 15 s jump back, which leaves more of the track to
     * play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipBackward15Seconds(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("SkipBackward15Seconds")) {
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                startSleepTimer();
            }
        }
    }

    /**
     * A forward jump can leave almost nothing: at speed 1, duration 600000 and position 599500
     * leave 500 ms, so with 1000 ms or less the timer ends at once with the same steps as the
     * countdown's onFinish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipForward15Seconds(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("SkipForward15Seconds")) {
            if (PlaybackManager.getInstance().getTimerMode() == 1) {
                // 正在使用定时播放功能
                long remainingMs = (long) ((PlaybackManager.getInstance().getPlayer().getDuration() - PlaybackManager.getInstance().getPlayer().getCurrentPosition()) / PlaybackManager.getInstance().getSpeed());
                PlaybackManager.getInstance().setTimerRemaining(remainingMs);
                cancelSleepTimer();
                if (remainingMs > 1000) {
                    startSleepTimer();
                } else {
                    PlaybackManager.getInstance().setTimerMode(0);
                    PlaybackManager.getInstance().setTimerRemaining(0L);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("event", "AudioTimerUpdate");
                    map1.put("text", "定时");
                    EventBus.getDefault().post(map1);
                    int playbackMode = PlaybackManager.getInstance().getPlaybackMode();
                    if (playbackMode == 1) {
                        PlaybackManager.getInstance().setPlaybackMode(2);
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                    audioControlBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts a cast: keeps the posted video info and connects to the DLNA service; the device is
     * picked later through ConnectDevice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("StartDLAN")) {
            videoInfo = (DLANVideoInfo) map.get("dlanVideoInfo");
            connectDlanDevice(videoInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("StopDLAN")) {
            stopDlan();
        }
    }

    /**
     * Casts a chapter picked during casting. dlanState 1 ends the poll chain in flight, and
     * pushVideoToDevice starts a new one at 0 once playback starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDemandDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("NotifyDemandDLAN")) {
            dlanState = 1;
            videoInfo = (DLANVideoInfo) map.get("dlanVideoInfo");
            UserManager.getInstance().saveDlanVideoInfo(videoInfo);
            autoDlan = true;
            pushVideoToDevice();
        }
    }

    /**
     * Connects the controller to the posted device; a null device is ignored, and success comes
     * back through onRendererChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectDevice(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("ConnectDevice")) {
            DeviceInfo deviceInfo = (DeviceInfo) map.get("device");
            if (deviceInfo == null) {
                return;
            }
            dlanController.connectDevice(deviceInfo);
        }
    }

    /**
     * Answers a request for devices by reposting the cached list as DeviceChanged; the list is
     * null before any search result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceInfoList(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("GetDeviceInfoList")) {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("event", "DeviceChanged");
            map1.put("deviceInfoList", deviceInfoList);
            EventBus.getDefault().post(map1);
        }
    }

    /**
     * A return from login, marked by isFromLogin, fetches the playing chapter's page again in mode
     * 1 or 2, then posts isFromLogin.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("isFromLogin", false)) {
            if (PlaybackManager.getInstance().getPlaybackMode() == 1
                    || PlaybackManager.getInstance().getPlaybackMode() == 2) {
                // 重新获取当前章节所在页的章节信息
                loadCurrentChapterPage();
            }
            Map<String, Object> map = new HashMap<>();
            map.put("event", "isFromLogin");
            EventBus.getDefault().post(map);
        }
    }

    /**
     * Only state 100000 is acted on: the device name and DLAN mode are stored in videoInfo, saved,
     * and the chapter is pushed. videoInfo must already be set by StartDLAN when a device
     * connects.
     */
    @Override
    public void onRendererChanged(DeviceInfo deviceInfo, int state) {
        // 设备发生改变
        if (state == 100000) {
            selectedDevice = deviceInfo;
            videoInfo.setDeviceName(deviceInfo.getName());
            videoInfo.setDLANMode(true);
            UserManager.getInstance().saveDlanVideoInfo(videoInfo);
            pushVideoToDevice();
        }
    }

    @Override
    public void onRendererDisconnected(DeviceInfo deviceInfo, int what, int extra) {
        // The renderer was lost: the saved cast state is cleared and DeviceDisconnect posted.
        UserManager.getInstance().clearDlanVideoInfo();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("event", "DeviceDisconnect");
        EventBus.getDefault().post(map1);
    }
}
