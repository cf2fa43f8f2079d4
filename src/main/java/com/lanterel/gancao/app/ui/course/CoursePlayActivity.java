/*
 * Plays one chapter of a course at a time in an ExoPlayer, with an audio cover view for audio
 * chapters, a chapter list, a seek bar, horizontal swipe seeking, fullscreen switching and remote
 * control of a casting device. onCreate reads the course and its chapters from the Intent, and
 * every chapter change goes through playCurrentChapter, which throws away the old player and
 * builds a new one. Two Handler loops read the shared player: a 300 ms loop that refreshes the UI,
 * and a 1 s loop that checks for effective listening. Casting state lives in dlanConnected and
 * dlanPlaying, and casting commands and notices travel as EventBus maps keyed by "event".
 */
package com.lanterel.gancao.app.ui.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Metadata;
import androidx.media3.common.VideoSize;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Tracks;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import playback.PlaybackManager;

import androidx.annotation.NonNull;

import app.video.MediaPlayerManager;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.dlan.SearchDeviceActivity;
import com.lanterel.gancao.app.ui.login.LoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.CoursePayActivity;

import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import dlanmodel.DeviceInfo;

import app.util2.DurationFormatter;

import app.dialog.FillSpaceTransformation;

import androidx.media3.exoplayer.ExoPlayer;

import app.util.DensityUtils;
import app.util.ScreenUtil;

import app.util2.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.datasource.cache.CacheDataSource;

import org.greenrobot.eventbus.Subscribe;

import app.user.UserManager;

/**
 * Registered on the default EventBus from onCreate until onDestroy. Each subscriber below takes a
 * Map and acts only when its "event" value matches, so every posted map reaches all eight handlers
 * and each one filters by that key. Maps this activity posts itself, such as DemandDLAN, are
 * delivered to its own handlers as well.
 */
public class CoursePlayActivity extends GlobalActivity implements View.OnClickListener {
    //上一页 标题
    private ImageView backButton;
    private TextView titleText;

    //播放容器
    private FrameLayout playerOutside;
    /**
     * Shows the video surface; playCurrentChapter points it at each newly built player.
     */
    private PlayerView playerView;

    //标题描述 课程大纲
    private TextView chapterNameText, courseNameText, chapterCountText;
    /**
     * Holds the chapter outline; its ChapterAdapter is created in initAdapter after the first
     * chapter starts loading.
     */
    private RecyclerView recyclerView;

    //纯音频播放界面
    private ImageView coverImage;
    /**
     * Hidden for free courses (isCharge 0); otherwise shows "VIP" or "付费" depending on isVipFree.
     */
    private TextView vipIcon;
    /**
     * Shows "有声书" for compositionType 1 and "课程" for 4, and is hidden for any other type.
     */
    private TextView typeTag;
    /**
     * Made visible for chapters with videoType 1 and hidden for videoType 2; any other value
     * leaves the previous visibility in place.
     */
    private LinearLayout audioViewLayout;
    /**
     * The icon is set by hand at each play, pause, end or cast change: the pause image while
     * something plays, the play image otherwise.
     */
    private ImageView playOrPauseButton;
    /**
     * Both texts show millisecond values formatted by DurationFormatter, taken from the player or
     * from the cast info.
     */
    private TextView currentTimeText, totalTimeText;
    /**
     * Max and progress hold milliseconds cast to int, so the bar's scale is the chapter duration
     * in ms.
     */
    private SeekBar progressBar;
    private LinearLayout portraitProgressLayout;
    /**
     * Toggles fullscreen; updateProgress hides it on each tick while a device is connected.
     */
    private ImageView fullScreenButton;

    //视频控制界面
    private RelativeLayout controlLayout;
    private LinearLayout controlViewLayout;

    //视频加载动画与错误显示
    private LinearLayout loadingLayout;
    private TextView loadingText;
    /**
     * Shown by onPlayerError and hidden again when a non-casting player reaches buffering or
     * ready.
     */
    private LinearLayout errorLayout;
    private TextView errorInfoText;
    /**
     * Tapping it calls playCurrentChapter, which rebuilds the player from scratch for the current
     * chapter.
     */
    private TextView errorReloadText;

    //数据
    private AudioBook audioBook;
    //当前播放的关联章节
    private List<AudioChapter> chapters;
    //当前播放章节的位置
    private int chapterPosition = 0;

    //ChapterAdapter
    private ChapterAdapter chapterAdapter;

    //视频播放器
    private ExoPlayer player;

    //投屏控制视图
    private FrameLayout coverLayout;
    private LinearLayout deviceInfoLayout;
    /**
     * Filled from the saved cast info on open, or from the DeviceInfo name when a ConnectDevice
     * event arrives.
     */
    private TextView deviceNameText;
    /**
     * Cycles through "正在连接..." in grey, "投屏中" in white with a red dot, and "投屏失败" in red with the
     * same dot.
     */
    private TextView dlanStatusText;
    private ImageView dlanExitButton;
    /**
     * Opens SearchDeviceActivity directly, without building or posting any cast info.
     */
    private TextView dlanChangeDeviceText;

    //刷新音频进度
    private Handler progressHandler = new Handler();
    //音频播放进度刷新器
    private Runnable progressRunnable = new Runnable() {
        // The Handler was created during field initialisation on the main thread, so this runs on
        // the main looper. It reposts itself every 300 ms until stopProgressUpdates removes it,
        // and startProgressUpdates always removes it before posting, so that path never starts a
        // second chain.
        @Override
        public void run() {
            updateProgress();
            // Rescheduling after updateProgress means each 300 ms delay counts from the end of the
            // previous update.
            progressHandler.postDelayed(this, 300);
        }
    };
    //是否正在拖动进度条
    private boolean seeking = false;

    //当前播放时长（毫秒值）
    private long currentPosition = 0;
    //当前播放总时长（毫秒值）
    private long duration = 0;
    //当前是否加载完毕
    private boolean prepared = false;
    //当前是否全屏
    private boolean fullScreen = false;
    //记录上次触摸时间
    private Long lastTouchTime = System.currentTimeMillis();
    //上次单击播放容器的时间，用于判断双击
    private long lastClickTime = 0;
    //双击间隔
    private static final long DOUBLE_CLICK_INTERVAL = 300;
    //竖屏时播放容器的宽高
    private int playerWidth = 0;
    /**
     * Portrait height is 16:9 of the screen width, computed once in initViews; for example, a 1080
     * px width gives (int)(1080 * 9 / 16) = 607. exitFullScreen restores these values.
     */
    private int playerHeight = 0;

    /**
     * Mirrors the last argument passed to setControlsVisible, where true means controlLayout is
     * GONE; the single-tap handler flips it.
     */
    private boolean controlsHidden = true; // 标记当前控制条是否为隐藏

    //有效收听计时的起点，收听时长达到总时长的80%时记录有效收听
    private long syncStartPosition = 0;
    //得到播放进度，用于判断是否记录有效收听
    private long playerPosition = 0;
    //进度记录计时器
    private Handler dlanHandler = new Handler();
    //进度记录
    private Runnable dlanProgressRunnable = new Runnable() {
        // Polls once a second after playback becomes ready and after every seek-bar or touch
        // release, each of which restarts the window from the player's position. Once the
        // threshold is met it stops reposting, so each chain sends at most one effective record.
        @Override
        public void run() {
            //得到播放进度，用于判断是否记录有效收听
            playerPosition = player.getCurrentPosition();
            //收听时长达到视频时长的80%，则记录
            if ((playerPosition - syncStartPosition) / 8 * 10 >= duration) {
                // With integer division, elapsed / 8 * 10 >= duration means roughly 80% of the
                // duration. For a 100000 ms chapter, 80000 ms elapsed gives 10000 * 10 = 100000
                // and records, while 79999 gives 9999 * 10 = 99990 and keeps polling. Elapsed time
                // is counted from syncStartPosition, so a forward seek, which resets that start,
                // does not count as listening.
                recordEffective(chapters.get(chapterPosition).getId());
            } else {
                // Below the threshold, check again in one second.
                dlanHandler.postDelayed(this, 1000);
            }
        }

    };
    //投屏是否正在播放
    private boolean dlanPlaying = false;
    //是否有投屏设备连接
    private boolean dlanConnected = false;
    //投屏视图
    private RelativeLayout dlanViewLayout;
    //投屏设备控制
    private LinearLayout dlanControlLayout;
    //投屏按钮
    private ImageView dlanOpenButton;
    
    // 音频播放页面增加滑动控制播放进度
    // 按下与抬起时的坐标
    private float downX = 0;
    /**
     * Together with downX, these are compared with the ACTION_UP point to decide whether the whole
     * gesture was horizontal enough to seek.
     */
    private float downY = 0;
    private float upX = 0;
    /**
     * Used only within ACTION_UP to measure the net displacement since ACTION_DOWN.
     */
    private float upY = 0;
    // 抬起值-按下值
    private float deltaX = 0;
    /**
     * Signed up-minus-down difference; the sign is dropped in absDeltaX before comparing the axes.
     */
    private float deltaY = 0;
    // 变正 用于比较谁是主要滑动
    private float absDeltaX = 0;
    /**
     * The absolute values decide which axis dominated the gesture; a tie counts as horizontal.
     */
    private float absDeltaY = 0;
    // 记录每次手指移动时的X Y坐标  用于实时更新播放值
    private float lastX = 0;
    /**
     * Updated only when a move step is accepted as horizontal, so small steps of 5 px or less add
     * up until their total from the last accepted point passes the threshold.
     */
    private float lastY = 0;
    // 记录滑动视频之前的值
    private long seekStartPosition = 0;
    // 已播放到的最大进度
    private long maxPosition = 0;
    // 正在滑动 控制条隐藏
    private boolean horizontalSeeking = false;
    // 是否限制滑动
    private boolean seekLimitEnabled = false;

    /**
     * initViews must run before bindCourseInfo, because binding writes into the views it looks up
     * and may show the casting layout. The EventBus registration here is paired with the
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initViews();
        bindCourseInfo();
    }

    /**
     * 从intent绑定信息
     */
    private void bindCourseInfo() {
        // Expects the extras "courseDetail", "courseChapterList" and
        // "courseCurrentChapterPosition", the same keys this screen uses when it opens
        // CoursePayActivity. The chapter list must be non-empty and the position must fall inside
        // it, or chapters.get throws on the next lines.
        audioBook = (AudioBook) getIntent().getSerializableExtra("courseDetail");
        chapters = getIntent().getParcelableArrayListExtra("courseChapterList");
        chapterPosition = getIntent().getIntExtra("courseCurrentChapterPosition", 0);
        courseNameText.setText(audioBook.getCompositionName());
        chapterNameText.setText(chapters.get(chapterPosition).getChapterName());
        chapterCountText.setText("课程列表（共" + chapters.size() + "讲）");
        //获得图片路径
        Type type = new TypeToken<List<AlbumImg>>() {
        }.getType();
        // compositionImg is a JSON array of AlbumImg. Gson returns null for a null JSON string,
        // and the null check in the Glide call covers that case.
        List<AlbumImg> albumImgs = new Gson().fromJson(audioBook.getCompositionImg(), type);
        // Uses the first album image; an empty list leaves the default image.
        com.bumptech.glide.Glide.with(this)
                .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://media.example/" + albumImgs.get(0).getOriginal())
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(8))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(coverImage);
        //收费图标显示
        if (audioBook.getIsCharge() == 0) {
            vipIcon.setVisibility(View.GONE);
        } else {
            // A charged course shows "VIP" when isVipFree is 1, and "付费" for any other value.
            if (audioBook.getIsVipFree() == 1) {
                vipIcon.setText("VIP");
            } else {
                vipIcon.setText("付费");
            }
            vipIcon.setVisibility(View.VISIBLE);
        }
        //专辑和课程显示
        if (audioBook.getCompositionType() == 1) {
            typeTag.setText("有声书");
            typeTag.setVisibility(View.VISIBLE);
        } else if (audioBook.getCompositionType() == 4) {
            typeTag.setText("课程");
            typeTag.setVisibility(View.VISIBLE);
        } else {
            typeTag.setText("");
            typeTag.setVisibility(View.GONE);
        }
        //广播停止音频播放
        if (PlaybackManager.getInstance().getPlayState() == 1) {
            // When PlaybackManager reports play state 1, a local ACTION_PAUSE broadcast is sent so
            // that whichever receiver listens for that action can pause its audio before this
            // screen's player starts.
            Intent intent3 = new Intent("com.lanterel.gancao.ACTION_PAUSE");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
        }
        //投屏过来到目标课程的状态
        DLANVideoInfo videoInfo = UserManager.getInstance().getDlanVideoInfo();
        // The saved cast info restores the casting view only when it belongs to this course. In
        // that case the cast side's chapter replaces the position from the Intent before any
        // chapter is loaded.
        if (videoInfo != null) {
            if (videoInfo.getCourseId().equals(audioBook.getId())) {
                chapterPosition = videoInfo.getCurrentChapterPosition();
                chapterNameText.setText(chapters.get(chapterPosition).getChapterName());
                dlanViewLayout.setVisibility(View.VISIBLE);
                deviceNameText.setText(videoInfo.getDeviceName());
                dlanStatusText.setText("投屏中");
                dlanStatusText.setTextColor(Color.parseColor("#FFFFFF"));
                dlanStatusText.setCompoundDrawablePadding(DensityUtils.dp2px(6.0F));
                Drawable drawable1 = getResources().getDrawable(R.drawable.shape_screening_point_red);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                dlanStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                // The pause icon and dlanPlaying = true assume the cast device is still playing
                // when this screen opens.
                playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                currentTimeText.setText(DurationFormatter.format(videoInfo.getVideoProgress()));
                totalTimeText.setText(DurationFormatter.format(videoInfo.getVideoDuration()));
                // The bar shows the saved cast progress until the loop or a cast event overwrites
                // it; the int casts hold for any duration under about 24 days.
                progressBar.setMax((int) videoInfo.getVideoDuration());
                progressBar.setProgress((int) videoInfo.getVideoProgress());
                // dlanConnected is set before playCurrentChapter, so the load below neither shows
                // the loading overlay nor starts the local player.
                dlanConnected = true;
                dlanPlaying = true;
            }
        }
        // The chapter starts loading before the adapter exists; initAdapter then marks the final
        // chapterPosition, including one taken from the cast info.
        playCurrentChapter();
        initAdapter();
    }

    /**
     * 返回键监听:点击返回的时候，如果是全屏状态下，就恢复到竖屏状态
     */
    @Override
    public void onBackPressed() {
        // In fullscreen, back returns to portrait instead of closing the screen; the back button
        // in onClick does the same.
        if (fullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //上一页 标题
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        //播放容器
        playerOutside = findViewById(R.id.fl_player_outside);
        playerView = findViewById(R.id.player_view);
        //播放容器底层
        chapterNameText = findViewById(R.id.tv_chapter_name);
        courseNameText = findViewById(R.id.tv_course_name);
        recyclerView = findViewById(R.id.recycler_view);
        chapterCountText = findViewById(R.id.tv_chapter_count);
        //纯音频播放界面
        audioViewLayout = findViewById(R.id.ll_audio_view);
        playOrPauseButton = findViewById(R.id.iv_play_or_pause);
        currentTimeText = findViewById(R.id.tv_portrait_current_time);
        progressBar = findViewById(R.id.sb_portrait_progress);
        totalTimeText = findViewById(R.id.tv_portrait_total_time);
        portraitProgressLayout = findViewById(R.id.ll_portrait_progress);
        fullScreenButton =  findViewById(R.id.iv_full_screen);
        //控制条 进度条 加载与错误
        controlViewLayout = findViewById(R.id.ll_control_view);
        controlLayout = findViewById(R.id.rl_control_view);
        loadingText = findViewById(R.id.tv_loading);
        loadingLayout = findViewById(R.id.ll_loading_view);
        errorInfoText = findViewById(R.id.tv_error_info);
        errorReloadText = findViewById(R.id.tv_error_reload);
        errorLayout = findViewById(R.id.ll_error_view);
        //封面与标签
        coverImage = findViewById(R.id.iv_cover);
        vipIcon = findViewById(R.id.tv_vip_icon);
        typeTag = findViewById(R.id.tv_type_tag);
        //投屏播放界面
        coverLayout = findViewById(R.id.fl_cover_layout);
        deviceNameText = findViewById(R.id.tv_device_name);
        deviceInfoLayout = findViewById(R.id.ll_device_info);
        dlanStatusText = findViewById(R.id.tv_dlan_status);
        dlanExitButton = findViewById(R.id.iv_dlan_exit);
        dlanChangeDeviceText = findViewById(R.id.tv_dlan_change_device);
        dlanControlLayout = findViewById(R.id.ll_dlan_device_control);
        dlanViewLayout = findViewById(R.id.rl_dlan_view);
        //开启投屏
        dlanOpenButton = findViewById(R.id.iv_dlan_video_lan_open);
        //初始化监听事件
        errorReloadText.setOnClickListener(this);
        // All clickable views share this activity as their listener, and onClick dispatches on
        // view id.
        backButton.setOnClickListener(this);
        playerOutside.setOnClickListener(this);
        playOrPauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        dlanExitButton.setOnClickListener(this);
        dlanChangeDeviceText.setOnClickListener(this);
        dlanOpenButton.setOnClickListener(this);
        //动态获取屏幕宽度与高度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        playerWidth = metrics.widthPixels;
        // Worked example: a 1440 px wide screen gives a 810 px tall player container.
        playerHeight = (int) (playerWidth * 9.0 / 16.0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        // LinearLayout params are used here and in both fullscreen methods, matching the
        // container's parent layout.
        playerOutside.setLayoutParams(lp);
        //进度条监听，拖动触摸
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the labels follow the thumb while the user drags; the real seek waits for
            // onStopTrackingTouch. Calls to setProgress from code arrive with fromUser false and
            // change nothing here.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && seeking) {
                    currentTimeText.setText(DurationFormatter.format(seekBar.getProgress()));
                    totalTimeText.setText(DurationFormatter.format(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Both loops stop while dragging, so the 300 ms refresher cannot pull the thumb
                // back and the time spent dragging is not counted as listening.
                seeking = true;
                if (dlanHandler != null) {
                    dlanHandler.removeCallbacks(dlanProgressRunnable);
                }
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Progress is already in milliseconds because the bar's max is the duration in ms.
                player.seekTo(seekBar.getProgress());
                if (dlanHandler != null) {
                    dlanHandler.removeCallbacks(dlanProgressRunnable);
                    // The effective-listening window restarts from the position after the seek, so
                    // a jump forward does not count as listened time.
                    syncStartPosition = player.getCurrentPosition();
                    duration = player.getDuration();
                    dlanHandler.postDelayed(dlanProgressRunnable, 1000);
                }
                //通知投屏设备播放视频的某个时间点
                String seekTime = DurationFormatter.formatSeekTime(seekBar.getProgress());
                // A SeekDLAN map with the formatted time is posted on every release, whether or
                // not a device is connected; this activity's own handlers ignore that event.
                Map<String, Object> map = new HashMap<>();
                map.put("event", "SeekDLAN");
                map.put("seekTime", seekTime);
                org.greenrobot.eventbus.EventBus.getDefault().post(map);
                // Restarts the refresher that onStartTrackingTouch stopped.
                startProgressUpdates();
            }
        });
        // 监听手指横向滑动以调节播放进度
        playerOutside.setOnTouchListener(new View.OnTouchListener() {
            // Returning false in every case lets the view's own click handling still see the
            // touch, so single and double taps reach onClick alongside swipe seeking.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The swipe starts from currentPosition as last refreshed by updateProgress,
                    // which can be up to 300 ms old.
                    case MotionEvent.ACTION_DOWN: // 手指按下 记录按下坐标和当前进度
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        lastX = downX;
                        lastY = downY;
                        seekStartPosition = currentPosition;
                        break;
                    // Each move is measured from the last accepted point, not from the down point,
                    // so the preview advances in steps as the finger moves.
                    case MotionEvent.ACTION_MOVE: {  // 手指移动 根据X坐标值判断当前移动是否是拖动视频
                        float curX = motionEvent.getX();
                        float curY = motionEvent.getY();
                        float moveX = curX - lastX;
                        float moveY = curY - lastY;
                        // 计算当前移动距离
                        float distanceX = Math.abs(moveX);
                        float distanceY = Math.abs(moveY);
                        // 确定X移动距离大于Y移动距离  并且横向移动距离>5
                        if (distanceX > distanceY && distanceX > 5) {
                            // 标记为正在横向滑动
                            horizontalSeeking = true;
                            // 移动过程中控制条一直都是显示的
                            setControlsVisible(false);

                            // The reference point moves only on accepted steps; rejected vertical
                            // or tiny moves leave it where it was.
                            lastX = curX;
                            lastY = curY;
                            int width = ScreenUtil.getScreenWidth(CoursePlayActivity.this);
                            long totalDuration = player.getDuration();
                            // The full screen width maps to the full duration. For example, on a
                            // 1080 px screen with a 540000 ms chapter, a 20 px step moves the
                            // target by 20 * 540000 / 1080 = 10000 ms.
                            long subtrahend = (long) (distanceX * totalDuration / width);
                            // Moving right moves forward and moving left moves back; the target is
                            // then clamped to 0..duration.
                            if (moveX > 0) {
                                seekStartPosition += subtrahend;
                            } else {
                                seekStartPosition -= subtrahend;
                            }
                            // Clamped so the preview and the later seekTo never go past the end or
                            // before the start.
                            if (seekStartPosition > player.getDuration()) {
                                seekStartPosition = player.getDuration();
                            }
                            if (seekStartPosition < 0) {
                                seekStartPosition = 0;
                            }
                            // 根据最大播放时间的值来更新UI 累计更新进度
                            if (!dlanConnected) {
                                // While not casting, both loops stop during the swipe so the
                                // preview is not overwritten; ACTION_UP restarts them.
                                if (dlanHandler != null) {
                                    dlanHandler.removeCallbacks(dlanProgressRunnable);
                                }
                                stopProgressUpdates();
                                // When seekLimitEnabled is true, targets past maxPosition, the
                                // furthest point updateProgress has seen, are not previewed; when
                                // it is false, every target is shown.
                                if (seekStartPosition <= maxPosition || !seekLimitEnabled) {
                                    progressBar.setProgress((int) seekStartPosition);
                                    currentTimeText.setText(DurationFormatter.format(seekStartPosition));
                                }
                            }
                        }
                        // 触摸音频时 记录最后时间值 实时更新
                        lastTouchTime = System.currentTimeMillis();
                        // lastTouchTime was just refreshed, so a swipe keeps the controls from
                        // auto-hiding.
                        break;
                    }
                    case MotionEvent.ACTION_UP: // 手指抬起时
                        // Cleared on release whether or not the gesture seeks.
                        horizontalSeeking = false;

                        // 获取当前的X轴上的值
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();

                        // 获取与按下时的差值
                        deltaX = upX - downX;
                        deltaY = upY - downY;

                        absDeltaX = Math.abs(deltaX);
                        absDeltaY = Math.abs(deltaY);
                        // 更新播放器播放时间
                        if (!dlanConnected) {
                            // The seek depends on net displacement since the down point, not on
                            // the sum of the steps. For example, a swipe 40 px right then 38 px
                            // back nets 2 px and does not seek, even though the preview moved.
                            if (absDeltaX >= absDeltaY && absDeltaX > 5) {
                                if (seekStartPosition <= maxPosition || !seekLimitEnabled) {
                                    // The same limit check as the preview decides whether the
                                    // player really jumps.
                                    player.seekTo(seekStartPosition);
                                }
                            }
                        }
                        //重新开始有效收听计时
                        if (dlanHandler != null) {
                            // Runs on every release, including plain taps and while casting: it
                            // restarts the listening window from the current position and restarts
                            // the refresher.
                            dlanHandler.removeCallbacks(dlanProgressRunnable);
                            syncStartPosition = player.getCurrentPosition();
                            duration = player.getDuration();
                            dlanHandler.postDelayed(dlanProgressRunnable, 1000);
                        }
                        startProgressUpdates();
                        // 更新最后一次触摸音频的值为当前值
                        lastTouchTime = System.currentTimeMillis();
                        break;
                }
                // Not consuming the event keeps the click listener on the container working.
                return false;
            }
        });
    }


    /**
     * 播放下一章节，投屏时切换到投屏端当前章节
     */
    private void playNextChapter() {
        // While casting, the next chapter is the one the cast side reports as current, read from
        // UserManager rather than incremented here. Locally, the position advances by one. Either
        // way the chapter must be free (isFree 1) or bought (isBuy 1); otherwise a toast is shown
        // and the position stays as it was.
        if (dlanConnected) {
            DLANVideoInfo videoInfo = UserManager.getInstance().getDlanVideoInfo();
            if (chapters.get(videoInfo.getCurrentChapterPosition()).getIsFree() == 1 || chapters.get(videoInfo.getCurrentChapterPosition()).getIsBuy() == 1) {
                chapterPosition = videoInfo.getCurrentChapterPosition();
                if (chapterAdapter != null) {
                    chapterAdapter.setCurrentPosition(chapterPosition);
                    chapterAdapter.notifyDataSetChanged();
                }
                playCurrentChapter();
            } else {
                Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Local advance needs chapterPosition + 1 to be a valid index; the STATE_ENDED caller
            // checks this before calling.
            if (chapters.get(chapterPosition + 1).getIsFree() == 1 || chapters.get(chapterPosition + 1).getIsBuy() == 1) {
                chapterPosition++;
                if (chapterAdapter != null) {
                    chapterAdapter.setCurrentPosition(chapterPosition);
                    chapterAdapter.notifyDataSetChanged();
                }
                playCurrentChapter();
            } else {
                Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns early without a course or chapters. Otherwise it leaves fullscreen, pauses local
     * playback, snapshots the current chapter into a DLANVideoInfo, posts StartDLAN and opens the
     * device search screen. The player must already exist, because its duration and position are
     * read.
     */
    private void startDlanCast() {
        if (audioBook == null) {
            return;
        }
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        if (fullScreen) {
            exitFullScreen();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        DLANVideoInfo videoInfo = new DLANVideoInfo();
        videoInfo.setCourseId(audioBook.getId());
        // The cast side reads the chapters as AlbumChapter: the same chapter records, carried over as JSON.
        videoInfo.setChapterList(new Gson().fromJson(new Gson().toJson(chapters), new TypeToken<List<AlbumChapter>>() {}.getType()));
        // The cast info records which chapter index the cast side should treat as current.
        videoInfo.setCurrentChapterPosition(chapterPosition);
        Type type = new TypeToken<List<ChapterPath>>() {
        }.getType();
        List<ChapterPath> chapterPaths = new Gson().fromJson(chapters.get(chapterPosition).getChapterPath(), type);
        // The media URL is the fixed prefix plus the first ChapterPath's attPath;
        // playCurrentChapter and onDemandDLAN build it the same way, and an empty path list would
        // throw here.
        videoInfo.setCurrentVideoUrl("https://media.example/" + chapterPaths.get(0).getAttPath());
        // Duration and progress are snapshots in milliseconds, taken at the moment casting starts.
        videoInfo.setVideoDuration(player.getDuration());
        videoInfo.setVideoProgress(player.getCurrentPosition());
        //跳转投屏选择界面
        Map<String, Object> map = new HashMap<>();
        // The map carries the snapshot to whichever subscriber starts casting; this activity's own
        // subscribers do not react to StartDLAN.
        map.put("event", "StartDLAN");
        map.put("dlanVideoInfo", videoInfo);
        org.greenrobot.eventbus.EventBus.getDefault().post(map);
        Intent intent = new Intent(CoursePlayActivity.this, SearchDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * 收听时长达到课程总时长的80%时记录有效收听
     */
    public void recordEffective(String audioChapterId) {
        // Sent only for a logged-in user; success and failure are both ignored, so a failed record
        // is simply lost. dlanProgressRunnable calls it once per timing chain.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            ApiRequest.recordAudioBookEffective(this, audioChapterId, new BaseObserver() {

                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(Throwable e, int code, String message) {
                }
            });
        }
    }

    /**
     * listenTime is the position in whole seconds; for example, 125400 ms is sent as 125. Called
     * when playback is ready and playing.
     */
    public void recordPlay(String audioChapterId, Integer listenTime) {
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            ApiRequest.recordAudioBookPlay(this, audioChapterId, listenTime, new BaseObserver() {

                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(Throwable e, int code, String message) {
                }
            });
        }
    }

    /**
     * Same rules as recordPlay, but called when playback is ready and not playing.
     */
    public void recordStop(String audioChapterId, Integer listenTime) {
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            ApiRequest.recordAudioBookStop(this, audioChapterId, listenTime, new BaseObserver() {

                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(Throwable e, int code, String message) {
                }
            });
        }
    }

    /**
     * 适配器加载
     */
    private void initAdapter() {
        // Without a course no adapter is built, and the list stays empty.
        if (audioBook == null) {
            return;
        }
        chapterAdapter = new ChapterAdapter(this, audioBook, chapters, new ChapterAdapter.Listener() {

            @Override
            public void onBuyChapter(int position) {//购买单个章节
                // For a single chapter, the chapter's index is passed as "position"; onBuyCourse
                // passes -1 for the whole course. Both send the course and the chapter list under
                // the keys bindCourseInfo reads.
                Intent intent = new Intent(CoursePlayActivity.this, CoursePayActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("courseDetail", audioBook);
                intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapters);
                startActivity(intent);
            }

            @Override
            public void onLogin() {//去登陆
                Intent intent = new Intent(CoursePlayActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBuyVip() {//去购买VIP
                Intent intent = new Intent(CoursePlayActivity.this, BuyVipWithIntroActivity.class);
                startActivity(intent);
            }

            @Override
            public void onChapterClick(int position) {
                // Tapping the chapter already playing does nothing; any other chapter updates the
                // title, the highlight and the player.
                if (chapterPosition != position) {
                    chapterPosition = position;
                    chapterNameText.setText(chapters.get(chapterPosition).getChapterName());
                    if (chapterAdapter != null) {
                        chapterAdapter.setCurrentPosition(chapterPosition);
                        chapterAdapter.notifyDataSetChanged();
                    }
                    // This activity is subscribed too, so with a device connected onDemandDLAN
                    // here also receives this map, plays the chapter and posts NotifyDemandDLAN
                    // before the playCurrentChapter call below runs.
                    if (dlanConnected) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "DemandDLAN");
                        map.put("playIndex", chapterPosition);
                        org.greenrobot.eventbus.EventBus.getDefault().post(map);
                    }
                    playCurrentChapter();
                }
            }

            @Override
            public void onBuyCourse() {//购买课程
                Intent intent = new Intent(CoursePlayActivity.this, CoursePayActivity.class);
                intent.putExtra("position", -1);
                intent.putExtra("courseDetail", audioBook);
                intent.putParcelableArrayListExtra("courseChapterList", (ArrayList<? extends Parcelable>) chapters);
                startActivity(intent);
            }

        });
        // The position is set before the adapter is attached, so the first bind already highlights
        // the current chapter.
        chapterAdapter.setCurrentPosition(chapterPosition);
        recyclerView.setAdapter(chapterAdapter);
    }

    /**
     * 切换视频到全屏
     */
    private void enterFullScreen() {
        // 隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_small_screen));
        // FLAG_FULLSCREEN hides the status bar while the decor flags above hide navigation in
        // sticky immersive mode; exitFullScreen clears both.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 切换为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 动态获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // MATCH_PARENT on both axes lets the container fill the landscape window; the portrait
        // size is kept in playerWidth and playerHeight.
        playerOutside.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // Read by onBackPressed and the back button to decide between leaving fullscreen and
        // closing.
        fullScreen = true;
        // false means show: the controls appear after each switch, and the 300 ms loop hides them
        // again after a few idle seconds.
        setControlsVisible(false);
    }

    /**
     * 切换视频到竖屏
     */
    private void exitFullScreen() {
        // Replaces the immersive flags with light status and navigation bar flags, which suits the
        // white status bar set in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_full_screen));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 切换为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Restores the portrait size measured once in initViews rather than measuring again.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(playerWidth, playerHeight);
        playerOutside.setLayoutParams(lp);
        fullScreen = false;
        // Shows the controls after returning to portrait.
        setControlsVisible(false);
    }

    /**
     * 加载课程
     */
    private void playCurrentChapter() {
        // The loading overlay is only for local playback. While casting, the local player is still
        // built for the chapter but never started, and its listener ignores buffering and ready
        // states.
        if (!dlanConnected) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        //视频类型为1时显示音频封面视图，为2时隐藏
        if (chapters.get(chapterPosition).getVideoType() == 1) {
            // Audio chapters keep the cover view over the player; video chapters hide it so the
            // video surface shows.
            audioViewLayout.setVisibility(View.VISIBLE);
        } else if (chapters.get(chapterPosition).getVideoType() == 2) {
            audioViewLayout.setVisibility(View.GONE);
        }
        Type type = new TypeToken<List<ChapterPath>>() {
        }.getType();
        // chapterPath is a JSON list, and only its first entry is played; a null result or an
        // empty list throws at get(0).
        List<ChapterPath> chapterPaths = new Gson().fromJson(chapters.get(chapterPosition).getChapterPath(), type);
        // The previous player is released before a new one is built, and its listener goes with
        // it, so only one player feeds the loops and the view.
        if (player != null) {
            player.release();
        }
        // A fresh player per chapter starts at position 0 with default settings.
        player = new ExoPlayer.Builder(this).build();
        MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPaths.get(0).getAttPath());
        // Cross-protocol redirects are allowed, so an http to https redirect (or the reverse) is
        // followed instead of failing.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // DefaultDataSource handles local and other URI schemes itself and sends http(s) requests
        // through the factory above.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(CoursePlayActivity.this, httpDataSourceFactory);
        // Reads go first to the shared cache from MediaPlayerManager, fetch missing ranges
        // upstream, and with FLAG_IGNORE_CACHE_ON_ERROR fall back to the network when reading the
        // cache fails.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                // 视频缓存设置
                .setCache(MediaPlayerManager.getInstance().getCache(this))
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory()).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        // 创建属于当前的视频播放项
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
        // A progressive source fits a single media file per chapter, as the URL above provides.
        player.setMediaSource(mediaSource);
        player.prepare();
        // prepare starts buffering either way; playWhenReady stays false here, and only the later
        // play() call starts playback when no device is connected.
        player.setPlayWhenReady(false);
        playerView.setPlayer(player);
        // Of the overrides below, only onPlayerError and onPlayerStateChanged do any work; the
        // rest only call the interface defaults.
        player.addListener(new Player.Listener() {

            @Override
            public void onPlayerError(PlaybackException error) {
                // The error view appears even while casting, and the loading overlay is hidden so
                // the two never show together.
                Player.Listener.super.onPlayerError(error);
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // This callback fires on both playback-state and playWhenReady changes, so the
                // branches below can run more than once per chapter.
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // 缓冲中
                if (playbackState == Player.STATE_BUFFERING) {
                    // Rebuffering mid-chapter brings back the overlay and clears any earlier
                    // error.
                    if (!dlanConnected) {
                        errorLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
                // 准备就绪
                if (playbackState == Player.STATE_READY) {
                    // Each READY report restarts the listening window and sends a play or stop
                    // record: after the first load, after a seek or rebuffer, and when pausing or
                    // resuming while ready. prepared is set here and gates the container's tap
                    // handling in onClick.
                    if (!dlanConnected) {
                        errorLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        prepared = true;
                        if (dlanHandler != null) {
                            dlanHandler.removeCallbacks(dlanProgressRunnable);
                            syncStartPosition = player.getCurrentPosition();
                            duration = player.getDuration();
                            dlanHandler.postDelayed(dlanProgressRunnable, 1000);
                        }
                        if (player.isPlaying()) {
                            playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                            // The record carries the current position in whole seconds, for
                            // example 61999 ms sent as 61.
                            recordPlay(chapters.get(chapterPosition).getId(), (int) (player.getCurrentPosition() / 1000));
                        } else {
                            recordStop(chapters.get(chapterPosition).getId(), (int) (player.getCurrentPosition() / 1000));
                        }
                        // The 300 ms refresher starts only once the player has reported ready.
                        startProgressUpdates();
                    }
                }
                //当前视频播放完了，播放下一集
                if (playbackState == Player.STATE_ENDED) {
                    // At the end the play icon is shown. Playback moves on automatically only when
                    // not casting and when a later chapter exists; the last chapter stays ended,
                    // and the play button then restarts it from 0.
                    if (!dlanConnected) {
                        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                        if (chapterPosition < chapters.size() - 1) {
                            playNextChapter();
                        }
                    }
                }
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                Player.Listener.super.onPlaybackParametersChanged(parameters);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onCues(androidx.media3.common.text.CueGroup cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onDeviceInfoChanged(androidx.media3.common.DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
            }

            @Override
            public void onSurfaceSizeChanged(int videoWidth, int videoHeight) {
                Player.Listener.super.onSurfaceSizeChanged(videoWidth, videoHeight);
            }

            @Override
            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onCues(List cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onAudioAttributesChanged(androidx.media3.common.AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }
        });
        //未投屏时自动播放
        if (!dlanConnected) {
            // Only local playback starts on its own; the pause icon is set straight away, before
            // the player has buffered.
            player.play();
            playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
        }
    }

    /**
     * 开启播放进度更新
     */
    private void startProgressUpdates() {
        // Removing first keeps a single refresher chain alive however often this is called.
        stopProgressUpdates();
        progressHandler.post(progressRunnable);
    }

    /**
     * 更新当前播放进度
     */
    private void updateProgress() {
        // While casting, each tick hides the cast and fullscreen buttons, keeps the controls shown
        // and skips every player read, so the bar changes only through cast events such as
        // UpdateDLANVideoInfo.
        if (dlanConnected) {
            dlanOpenButton.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            setControlsVisible(false);
        } else {
            dlanOpenButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            // 超过三秒未触摸则隐藏控制视图
            if ((System.currentTimeMillis() - lastTouchTime) / 1000 > 3) {
                // Integer seconds must exceed 3, so hiding needs at least 4000 ms without a touch:
                // 3999 ms gives 3 and keeps the controls, while 4000 ms gives 4 and hides them.
                if (!controlsHidden) {
                    setControlsVisible(true);
                }
                // Resetting the timestamp makes the idle check fire once per interval instead of
                // on every 300 ms tick.
                lastTouchTime = System.currentTimeMillis();
            }
            currentPosition = player.getCurrentPosition();
            duration = player.getDuration();
            if (currentPosition > duration) {
                // Clamped so the bar and time text never pass the total duration.
                currentPosition = duration;
            }
            //更新最大播放进度，用于限制拖动
            if (maxPosition < currentPosition) {
                // maxPosition only grows, and it caps swipe targets when seekLimitEnabled is true.
                maxPosition = currentPosition;
            }

            currentTimeText.setText(DurationFormatter.format(currentPosition));
            totalTimeText.setText(DurationFormatter.format(duration));
            // The max is set before the progress so the new position is not clamped to the
            // previous chapter's max.
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) currentPosition);
        }

    }

    /**
     * 设置隐藏或显示控制视图，参数为true时隐藏
     */
    private void setControlsVisible(boolean hidden) {
        // The argument is a hide flag: true makes controlLayout GONE and false makes it VISIBLE,
        // and controlsHidden stores it for the single-tap toggle.
        controlsHidden = hidden;
        if (hidden) {
            controlLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止播放进度更新
     */
    private void stopProgressUpdates() {
        // Cancels any pending tick; the effective-listening loop on dlanHandler is stopped
        // separately.
        progressHandler.removeCallbacks(progressRunnable);
    }

    /**
     * 加载章节列表
     */
    private void loadChapterList() {
        // Runs after a HasBuyCourse event to fetch fresh chapter flags, so bought chapters unlock
        // without reopening the screen; the current position and player are left alone.
        if (audioBook == null) {
            return;
        }
        ApiRequest.audioBookChapterList(this, audioBook.getId(), new BaseObserver<List<AudioChapter>>() {

            @Override
            public void onSuccess(List<AudioChapter> chapterList) {
                // The fetched list replaces chapters, so later lookups by chapterPosition,
                // purchase intents and the next-chapter check all use it.
                chapters = chapterList;
                if (chapterAdapter != null) {
                    chapterAdapter.setData(chapters);
                    chapterAdapter.notifyDataSetChanged();
                }
                // 刷新已投屏课程的章节列表
                if (dlanConnected) {
                    DLANVideoInfo videoInfo = UserManager.getInstance().getDlanVideoInfo();
                    if (videoInfo != null) {
                        // 只刷新投屏课程列表
                        if (videoInfo.getCourseId().equals(audioBook.getId())) {
                            // The saved cast info is refreshed only when it belongs to this
                            // course, so the cast side sees the updated chapter flags.
                            videoInfo.setChapterList(new Gson().fromJson(new Gson().toJson(chapters), new TypeToken<List<AlbumChapter>>() {}.getType()));
                            UserManager.getInstance().saveDlanVideoInfo(videoInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                // A failure shows the server message; the old chapter list stays in use.
                Toast.makeText(CoursePlayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                // In fullscreen, back only returns to portrait, matching onBackPressed.
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    finish();
                }
                break;
                case R.id.iv_dlan_video_lan_open: //投屏
                    // Casting needs a loaded player; see startDlanCast for what it sends.
                    startDlanCast();
                    break;
                case R.id.tv_dlan_change_device: // 查询切换设备
                        //跳转投屏选择界面
                        Intent intent = new Intent(CoursePlayActivity.this, SearchDeviceActivity.class);
                        startActivity(intent);
                        break;
                case R.id.iv_dlan_exit:   //退出投屏
                    // Exiting clears dlanConnected before posting StopDLAN, so the next refresher
                    // tick brings back the local buttons and progress. The local player is not
                    // restarted, and dlanPlaying keeps its last value.
                    lastTouchTime = System.currentTimeMillis();
                    dlanConnected = false;
                    // 退出投屏连接
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "StopDLAN");
                    org.greenrobot.eventbus.EventBus.getDefault().post(map);
                    dlanViewLayout.setVisibility(View.GONE);
                    break;
            case R.id.tv_error_reload: //触摸重新加载
                playCurrentChapter();
                break;
            case R.id.iv_full_screen://全屏
                lastTouchTime = System.currentTimeMillis();
                if (!fullScreen) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
                break;
            case R.id.fl_player_outside:// 触摸播放容器
                lastTouchTime = System.currentTimeMillis();
                // Taps are ignored until the first READY report and while casting.
                if (!prepared) {
                    return;
                }
                if (dlanConnected) {
                    return;
                }
                //播放容器双击时:切换播放与暂停
                if (lastTouchTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // lastTouchTime has just been set to now and is compared with the previous
                    // single tap. For example, taps at 1000 and 1250 ms are 250 ms apart, under
                    // 300, so playback toggles. The second tap returns without updating
                    // lastClickTime, so a third tap at 1400 ms is compared with 1000, giving 400
                    // ms, and counts as a single tap. The first tap of a pair has already toggled
                    // the controls.
                    if (player.isPlaying()) {
                        player.pause();
                        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    } else {
                        player.play();
                        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    }
                    return;
                }
                // Only single taps update this time, so each double tap is measured from the tap
                // before it.
                lastClickTime = System.currentTimeMillis();
                //播放容器单击时:显示或隐藏控制视图
                setControlsVisible(!controlsHidden);
                break;
            case R.id.iv_play_or_pause://点击开始/暂停播放按钮
                lastTouchTime = System.currentTimeMillis();
                // 投屏时控制投屏端播放
                if (dlanConnected) {
                    // While casting, the button sends PauseDLAN or PlayDLAN and flips dlanPlaying
                    // and the icon at once, without waiting for the device.
                    if (dlanPlaying) {
                        // 投屏播放触发暂停按钮
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("event", "PauseDLAN");
                        org.greenrobot.eventbus.EventBus.getDefault().post(map2);
                        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                        dlanPlaying = false;
                    } else {
                        // 投屏播放触发播放按钮
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("event", "PlayDLAN");
                        org.greenrobot.eventbus.EventBus.getDefault().post(map2);
                        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                        dlanPlaying = true;
                    }
                } else {
                    if (player != null) {
                        if(player.isPlaying()==true){
                            player.pause();
                            playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                        } else {
                            // 播放结束时从头开始播放
                            if (player.getPlaybackState() == Player.STATE_ENDED) {
                                // A player in the ended state does not restart on play() alone, so
                                // it seeks to 0 first.
                                player.seekTo(0);
                                player.play();
                            } else {
                                player.play();
                            }
                            playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                        }
                    }
                }
                break;
            default:
                    break;
        }
    }

    @Override
    public void onDestroy() {
        // Both Handler loops are cancelled before the player is released, so no pending tick reads
        // a released or null player.
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        stopProgressUpdates();
        if (dlanHandler != null) {
            dlanHandler.removeCallbacks(dlanProgressRunnable);
        }
        //释放播放器资源
        if (player != null) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground pauses local playback and shows the play icon, but keeps the
        // player so the chapter does not reload.
        if(player!=null) {
        //停止播放
            player.pause();
        playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));}}


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDemandDLAN(Map<String, Object> pushMap) {
        // Sets the chapter from the map's "playIndex" (an Integer unboxed to int), plays it
        // locally (not started while casting), then posts NotifyDemandDLAN with fresh cast info.
        // The duration and progress in that info come from the player just built.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("DemandDLAN")) {
                chapterPosition = (Integer) pushMap.get("playIndex");
                chapterNameText.setText(chapters.get(chapterPosition).getChapterName());
                if (chapterAdapter != null) {
                    chapterAdapter.setCurrentPosition(chapterPosition);
                    chapterAdapter.notifyDataSetChanged();
                }
                playCurrentChapter();
                //同步当前播放信息
                DLANVideoInfo videoInfo = new DLANVideoInfo();
                videoInfo.setCourseId(audioBook.getId());
                videoInfo.setChapterList(new Gson().fromJson(new Gson().toJson(chapters), new TypeToken<List<AlbumChapter>>() {}.getType()));
                videoInfo.setCurrentChapterPosition(chapterPosition);
                Type type1 = new TypeToken<List<ChapterPath>>() {
                }.getType();
                List<ChapterPath> chapterPaths1 = new Gson().fromJson(chapters.get(chapterPosition).getChapterPath(), type1);
                videoInfo.setCurrentVideoUrl("https://media.example/" + chapterPaths1.get(0).getAttPath());
                // Read from the newly built player right after prepare.
                videoInfo.setVideoDuration(player.getDuration());
                videoInfo.setVideoProgress(player.getCurrentPosition());
                Map<String, Object> map = new HashMap<>();
                map.put("event", "NotifyDemandDLAN");
                map.put("dlanVideoInfo", videoInfo);
                org.greenrobot.eventbus.EventBus.getDefault().post(map);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLANNextVideo(Map<String, Object> pushMap) {
        // Acts only when the saved cast info belongs to this course; playNextChapter then follows
        // the chapter the cast side reports.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("DLANNextVideo")) {
                DLANVideoInfo videoInfo = UserManager.getInstance().getDlanVideoInfo();
                if (videoInfo != null) {
                    if (videoInfo.getCourseId().equals(audioBook.getId())) {
                        playNextChapter();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDLANVideoInfo(Map<String, Object> pushMap) {
        // Moves the local player to the cast device's position and mirrors its times on the bar,
        // so local playback after the cast ends continues from there.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("UpdateDLANVideoInfo")) {
                DLANVideoInfo videoInfo = (DLANVideoInfo) pushMap.get("dlanVideoInfo");
                player.seekTo(videoInfo.getVideoProgress());
                currentTimeText.setText(DurationFormatter.format(videoInfo.getVideoProgress()));
                totalTimeText.setText(DurationFormatter.format(videoInfo.getVideoDuration()));
                progressBar.setMax((int) videoInfo.getVideoDuration());
                progressBar.setProgress((int) videoInfo.getVideoProgress());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnect(Map<String, Object> pushMap) {
        // Marks a successful connection. dlanConnected has already been set by the earlier
        // ConnectDevice event, and this handler only updates the view, the icon and dlanPlaying.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("DeviceConnect")) {
                dlanViewLayout.setVisibility(View.VISIBLE);
                dlanStatusText.setText("投屏中");
                dlanStatusText.setTextColor(Color.parseColor("#FFFFFF"));
                dlanStatusText.setCompoundDrawablePadding(DensityUtils.dp2px(6.0F));
                Drawable drawable = getResources().getDrawable(R.drawable.shape_screening_point_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dlanStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                dlanPlaying = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyCourse(Map<String, Object> pushMap) {
        // A purchase notice refreshes the chapter list from the server.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("HasBuyCourse")) {
                loadChapterList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDisconnect(Map<String, Object> pushMap) {
        // A failed connection keeps the casting view visible with a red status, and dlanConnected
        // keeps its value.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("DeviceDisconnect")) {
                dlanViewLayout.setVisibility(View.VISIBLE);
                dlanStatusText.setText("投屏失败");
                dlanStatusText.setTextColor(Color.parseColor("#FF404D"));
                dlanStatusText.setCompoundDrawablePadding(DensityUtils.dp2px(6.0F));
                Drawable drawable = getResources().getDrawable(R.drawable.shape_screening_point_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dlanStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                dlanPlaying = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectDevice(Map<String, Object> pushMap) {
        // The first step of connecting: it marks a device connected and shows a grey "connecting"
        // status until DeviceConnect or DeviceDisconnect arrives. The map's "device" entry must be
        // a DeviceInfo.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("ConnectDevice")) {
                //连接设备了
                dlanConnected = true;
                //设备信息
                DeviceInfo deviceInfo = (DeviceInfo) pushMap.get("device");
                //显示
                dlanViewLayout.setVisibility(View.VISIBLE);
                deviceNameText.setText(deviceInfo.getName());
                dlanStatusText.setText("正在连接...");
                dlanStatusText.setTextColor(Color.parseColor("#999999"));
                dlanStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                dlanPlaying = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyStopDLAN(Map<String, Object> pushMap) {
        // A stop reported from elsewhere hides the casting view like the exit button does, but
        // posts nothing back.
        if (pushMap.containsKey("event")) {
            String event = (String) pushMap.get("event");
            if (event.equals("NotifyStopDLAN")) {
                dlanConnected = false;
                dlanViewLayout.setVisibility(View.GONE);
                playOrPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
            }
        }
    }
}
