/*
 * Displays one composition's detail page and keeps it in step with the app-wide PlaybackManager.
 * onCreate binds views in initViews, registers for EventBus map events and calls
 * updatePlaybackInfo. Its details fetch leads to bindAlbumDetails and then to the chapter,
 * related-album and appraise requests. Play, seek, skip and chapter-list actions hand this page's
 * albumDetails, chapters and chapterIndex to the manager, then either start MediaPlayService or
 * send a local broadcast action. Events such as AudioPlay, AudioPaused and AudioNextTrack come
 * back to repaint icons, containers and the handout lock. A progressUpdater loop on the
 * main-thread handler refreshes the seek bars every 300 ms while this album plays, and video
 * chapters add touch gestures, full screen and casting.
 */
package com.lanterel.gancao.app.ui.album;

import org.greenrobot.eventbus.EventBus;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import app.playback.PlaybackManager;
import app.util2.DurationFormatter;
import app.util2.PlaybackController;
import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;
import dlanmodel.DeviceInfo;
import ui.appraise.AppraiseAdapter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import app.user.UserManager;
import app.network.ApiRequests;
import app.util2.StatusBarUtils;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import androidx.media3.common.Player;
import com.lanterel.gancao.app.media.MediaPlayService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.ScreenUtil;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.app.ui.dlan.SearchDeviceActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.album.AlbumExtraAdapter;
import app.album.AlbumRelatedAdapter;
import app.album.SpacingItemDecoration;
import androidx.media3.common.MediaItem;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.user.UserInfo;
import com.lanterel.gancao.app.global.GlobalApplication;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseDetailActivity;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseListActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import app.util.DensityUtils;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;
import app.video.MediaPlayerManager;
import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.datasource.cache.CacheDataSource;
import android.content.pm.ActivityInfo;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.Gravity;
import com.lanterel.gancao.app.ui.album.appraise.PublishAppraiseActivity;
import com.lanterel.gancao.app.ui.album.manuscript.ManuscriptActivity;
import com.lanterel.gancao.app.ui.album.pdf.PDFViewerActivity;
import com.lanterel.gancao.app.ui.home.classification.ClassificationActivity;
import com.lanterel.gancao.app.ui.home.ranking.RankingListActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import app.dialog.ChapterListDialog;
import app.dialog.SpeedDialog;
import app.dialog.TimerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import app.dialog.ShareDialog;
import java.lang.reflect.Type;
import app.util2.PriceCalculator;
import app.util2.PriceFormatter;

/**
 * Album detail screen. It shows a composition's info, chapters and comments, and drives audio or
 * video playback through the shared PlaybackManager. Most fields are public and also have static
 * get/set/invoke helpers, so other classes can reach this screen's state with the instance passed
 * in.
 * <p>
 * Album detail screen. It loads the album, chapter pages, related albums and appraises, and keeps
 * the header, toolbar and player controls in step with the shared playback state. Most follow-up
 * requests need albumDetails to be loaded first.
 * <p>
 * Album detail screen with an audio player, a video player with gesture controls, and tabs that
 * follow the scroll position. A single click handler serves every clickable view registered in
 * initViews.
 * <p>
 * 课程详情页：音视频播放与投屏。
 * <p>
 * Album detail screen. It binds album info, chapter and playback state, related albums and
 * appraises, and can resume the state of a playback already running for the same album.
 * <p>
 * 有声书、课程详情
 * <p>
 * Album detail screen. One click listener serves every control, and an icon and its label share a
 * case when they do the same thing.
 * <p>
 * 作品详情
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * progressUpdater reposts itself with this delay. The places that start the loop pass the
     * literal 300 instead, which is the same value.
     */
    public static final long UPDATE_INTERVAL_MS = 300L;
    /**
     * 0x76 is 118 in decimal, the same number requestNotificationPermission passes as its
     * permission request code.
     */
    public static final int REQUEST_CODE = 0x76;
    /**
     * Open screens, keyed by composition id. Weak references let a finished screen be
     * garbage-collected even while its entry is still here. A cleared reference reads back as null
     * and counts as no live screen.
     * <p>
     * One entry per compositionId, held weakly so the map never keeps a destroyed page alive.
     * Opening the same work again replaces the earlier entry, and onDestroy removes the entry only
     * while it still refers to the page being destroyed.
     */
    public static final Map<String, WeakReference<AlbumDetailsActivity>> instances = new HashMap<>();
    public ImageView albumCoverImage;
    public TextView albumNameText;
    /**
     * Collapsed-toolbar title. initAppBarListener paints it transparent while the header is
     * expanded, and black and selected once the header has scrolled past the player area.
     */
    public TextView titleText;  // 标题
    public LinearLayout albumInfoLayout;
    public ImageView backIcon;  // 返回图标
    public RadioGroup tabGroup;
    public TextView deviceNameText;
    public RadioButton introductionRadio;
    public LinearLayout audioViewLayout;
    public RadioButton relatedRadio;
    public LinearLayout playerContainer;  // 播放器容器
    public RadioButton appraiseRadio;
    public PlayerView videoPlayerView;
    public LinearLayout dlanControlLayout;
    public ProgressBar loadingProgress;
    public PlayerView audioPlayerView;
    public LinearLayout errorLayout;
    public FrameLayout videoContainer;  // 视频容器
    public ProgressBar bufferProgress;
    public ImageView dlanExitIcon;
    public LinearLayout playActionLayout;
    public TextView dlanChangeDeviceText;
    public TextView errorText;
    public AppCompatButton followButton;
    public LinearLayout lockLayout;
    public AppCompatButton buyButton;
    public TextView errorReloadText;
    public LinearLayout bottomActionLayout;
    /**
     * The switch icon and switchText name the mode a tap would move to: "切换到视频" goes with audio
     * mode and "切换到音频" with video mode. Each place that flips audioMode rewrites both.
     */
    public ImageView switchIcon;  // 切换视频或音频图标
    public LinearLayout commentLayout;
    public TextView switchText;  // 切换文本
    public TextView commentCountText;
    public LinearLayout bottomLayout;
    public FrameLayout commentCountContainer;
    public RelativeLayout fullScreenControlLayout;
    public RelativeLayout albumCommentLayout;
    public ImageView fullScreenPlayIcon;
    public TextView appraiseCountText;
    public TextView fullScreenCurrentTimeText;
    public RecyclerView appraiseRecycler;
    public SeekBar fullScreenSeekBar;
    public TextView hotCommentText;
    public TextView fullScreenDurationText;
    public RecyclerView albumListRecycler;
    public LinearLayout fullScreenBottomLayout;
    public ImageView audioForwardIcon;
    public LinearLayout moreAlbumLayout;
    public ImageView audioBackwardIcon;
    public NestedScrollView nestedScrollView;
    /**
     * Obtained in initViews. The right-half vertical swipe reads and writes the STREAM_MUSIC
     * volume through it.
     */
    public AudioManager audioManager;
    public RelativeLayout bottomBarLayout;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout bottomInputLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout descriptionLayout;
    public ImageView topBackIcon;
    public LinearLayout appraiseLayout;
    /**
     * Replaced by a fresh ArrayList on every showAppraises call. The like, unlike and item
     * callbacks index into it by adapter position, so it must stay the list the adapter was built
     * with.
     */
    public List<Appraise> appraiseList;
    public TextView topTitleText;
    public TextView albumAuthorText;
    public AppraiseAdapter appraiseAdapter;
    public RelativeLayout topBarLayout;  // 顶部布局
    public RelativeLayout audioProgressLayout;
    public TextView albumDateText;
    public RelativeLayout listenLayout;
    public TextView audioSpeedText;  // 倍速文本
    public RelativeLayout contentLayout;
    /**
     * Play/pause icon of the video controls. While casting, togglePlay and the DeviceConnect and
     * NotifyStopDLAN events set it from the cast state rather than from local playback.
     */
    public ImageView coursePlayIcon;  // 课程播放图标
    public TextView audioTimerText;  // 定时文本
    public View coverMask;
    /**
     * Rebuilt on every shareToWeChat call. Each share therefore gets its own controller and
     * screenshot callback.
     */
    public PlaybackController playbackController;
    public TextView chapterTitleText;
    public LinearLayout audioTimeLayout;
    public LinearLayout likeLayout;
    /**
     * Created and registered in registerWxApi during onCreate. Both share callbacks return early
     * if it is null, and show a toast if WeChat is not installed.
     */
    public IWXAPI wxApi;
    public LinearLayout dlanDeviceControlLayout;
    public TextView chapterCountView;
    public LinearLayout followLayout;
    public ImageView chapterListIcon;
    public LinearLayout downloadLayout;
    public LinearLayout buyLayout;
    public TextView audioTimeText;
    public View overlayView;
    public TextView priceText;
    public LinearLayout audioControlLayout;
    public TextView buyAlbumText;
    public LinearLayout pdfLayout;  // 讲义容器
    public FrameLayout audioContainer;  // 音频容器
    public LinearLayout actionLayout;
    public FloatingActionButton shareFab;
    public ImageView audioPlayIcon;  // 音频播放图标
    public FrameLayout albumCoverContainer;
    /**
     * Taken from the "compositionId" intent extra in onCreate. It keys the instances map, and it
     * is compared with the manager's album id to decide whether the shared playback belongs to
     * this page.
     */
    public String compositionId;
    public ImageView audioSpeedIcon;
    public ImageView dlanOpenIcon;
    /**
     * Max and progress are in milliseconds. The same listener object also serves videoSeekBar, so
     * both bars drive identical seek logic.
     */
    public SeekBar progressSeekBar;  // 章节播放进度条
    public TextView lockText;  // 讲义锁文本
    /**
     * Null until a details fetch succeeds, and most click cases return early while it is null.
     * bindAlbumDetails may swap it for the manager's own AlbumDetails object when this album is
     * already playing or paused.
     */
    public AlbumDetails albumDetails;  // 有声书、课程详情
    public FrameLayout audioSeekContainer;
    public FrameLayout coverContainer;
    /**
     * Holds one page of up to 20 chapters (pageSize 20), not the whole album. chapterIndex is
     * therefore a position inside this page. For example, a saved listen position of 45 loads page
     * 3, and the index within that page is 45 % 20 = 5.
     */
    public List<AlbumChapter> chapters;  // 章节列表
    public TextView currentTimeText;
    public TextView playText;  // 播放或暂停文本
    public TextView totalTimeText;  // 总时长文本
    public TextView albumClassificationText;
    public RelativeLayout albumHeaderLayout;
    public TextView albumPlayCountText;
    public ImageView fullScreenIcon;  // 全屏图标
    public TextView timeCommentText;
    public TextView albumFromText;
    public TextView authorView;
    public ImageView audioTimerIcon;
    public TextView favoriteText;
    /**
     * This page's own preview player, separate from the manager's. bindChapter and onRestart build
     * it for paused video chapters so the inline view has a player, and onStop pauses, stops,
     * releases and clears it.
     */
    public ExoPlayer exoPlayer;
    public TextView chapterTitleView;
    public TextView moreAlbumText;
    public ImageView topPlayIcon;  // 顶部播放图标
    public LinearLayout albumFromLayout;
    /**
     * Hex string handed to Color.parseColor for the status bar and header backgrounds.
     * bindAlbumDetails replaces it with the album's theme color when that is non-empty, so any
     * value stored here must be parseable or parseColor throws IllegalArgumentException.
     */
    public String barColor = "#404648";  // 默认颜色
    /**
     * Only enterFullscreen sets it, and exitFullScreen clears it. While it is true, back presses
     * leave full screen instead of finishing, the app bar listener does nothing, and several
     * layout updates skip the portrait containers.
     */
    public boolean isFullScreen = false;  // 默认不是全屏状态
    /**
     * View choice for type-2 chapters: true shows audioViewLayout, false shows the video
     * container.
     * <p>
     * Starts in audio mode. Only the switch control flips it, and only for video chapters.
     */
    public boolean audioMode = true;  // true 为音频模式，false 为视频模式
    /**
     * Local view of whether this album is playing. It is set on each play/pause path and from the
     * AudioPlay, AudioPaused, AudioResume and track events, and it picks which container and min
     * height the video layout uses.
     */
    public boolean isPlaying = false;  // 记录是否正在播放
    /**
     * Cast playback state. togglePlay flips it while dlanConnected is set, onDeviceConnect sets
     * it, and onNotifyStopDLAN clears it.
     */
    public boolean dlanPlaying = false;
    public int pendingIndex = 0;
    public int playbackState = 0;
    /**
     * Index into chapters, used unchecked by togglePlay and startDlan.
     * <p>
     * Index into chapters for the chapter currently shown; it must stay within the list's bounds.
     */
    public int chapterIndex = 0;  // 默认开始播放第1章
    /**
     * When true, a horizontal scrub in the video view can neither preview nor apply a target later
     * than the player's current position.
     */
    public boolean forwardSeekLimited = false;
    /**
     * Holds the last argument passed to setControlsVisible. True means the video control views
     * were hidden (GONE), and false means they were shown. A single tap on the video view inverts
     * it.
     */
    public boolean controlsVisible = true;
    /**
     * This is a boxed Long. progressUpdater unboxes it for subtraction, so setting it to null
     * through setLastTouchTime would throw NullPointerException on the next tick.
     * <p>
     * Refreshed on every togglePlay call.
     * <p>
     * Refreshed on DLAN exit, on full-screen toggling and on every video-view tap. The video tap
     * compares it with lastClickTime.
     */
    public Long lastTouchTime = System.currentTimeMillis();
    /**
     * True while a seek bar is being dragged or a horizontal scrub is in progress.
     * onProgressChanged uses it to decide whether to refresh time labels and post AudioTracking.
     */
    public boolean tracking = false;
    public boolean buffering = false;
    /**
     * Time of the last single tap on the video view. A further tap less than 300 ms later counts
     * as a double tap and toggles playback instead of the controls.
     */
    public long lastClickTime = 0L;
    public boolean dragging = false;
    /**
     * Bookkeeping for the video touch gesture. down* is where the gesture started, and lastMove*
     * is the point at which the last step was applied, so each move measures from there. up*,
     * delta* and absDelta* are filled on release to decide whether a seek is applied.
     */
    public float downX = 0.0F;
    public float downY = 0.0F;
    public float upX = 0.0F;
    public float upY = 0.0F;
    public float deltaX = 0.0F;
    public float deltaY = 0.0F;
    public float lastMoveX = 0.0F;
    public float lastMoveY = 0.0F;
    public float absDeltaX = 0.0F;
    public float absDeltaY = 0.0F;
    /**
     * Scrub target in milliseconds. It is seeded from the player's position on ACTION_DOWN, moved
     * by each horizontal step, clamped to 0..duration, and sought to on ACTION_UP.
     */
    public long seekPosition = 0L;
    /**
     * Half the screen width, stored on each ACTION_DOWN. A touch starting right of it adjusts
     * volume, and one at or left of it adjusts brightness.
     */
    public int halfScreenWidth = 0;
    /**
     * Pixels of vertical travel per brightness or volume unit, set to 5 on every ACTION_DOWN. For
     * example, a 23 px move changes the value by 23 / 5 = 4.
     */
    public int swipeStep = 0;
    public boolean singleTap = false;
    /**
     * Guard set for 300 ms after a tab is checked. Radio changes made by the scroll listener
     * during that time are ignored instead of starting another smooth scroll.
     */
    public boolean tabScrolling = false;
    /**
     * Guard set for 300 ms after a scroll callback syncs the tabs. Further scroll callbacks in
     * that window are dropped, so the tab scroll and the tab sync do not feed each other.
     */
    public boolean scrollSyncing = false;
    public int touchMode = 0;
    public int volumePercent = 70;
    /**
     * Music-stream volume in the system's units, 0..maxVolume. The gesture re-reads it before
     * every step, then clamps and writes it back.
     */
    public int currentVolume = 0;
    /**
     * Brightness on this page's 0..maxBrightness scale (100). The gesture divides it by 100 to get
     * the window's 0..1 screenBrightness.
     */
    public int currentBrightness = 0;
    public int maxBrightness = 100;
    /**
     * Chosen once per gesture on ACTION_DOWN. True for a touch on the left half (brightness),
     * false for the right half (volume).
     */
    public boolean brightnessMode = false;
    public int brightnessPercent = 0;
    public boolean pipPlaying = false;
    /**
     * A Handler built with no Looper binds to the creating thread's looper. The framework creates
     * activities on the main thread, so posted runnables can touch views directly.
     * <p>
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * progress updates run on the main thread.
     */
    public Handler handler = new Handler();  // 用于定时刷新播放进度
    // Refreshes the progress bars and time labels while this album is the one being played.
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Returning here skips the repost at the end, so the loop stops until an event handler
            // or bindAlbumDetails posts it again.
            if (getAlbumDetails(AlbumDetailsActivity.this) == null) {
                return;
            }
            if (PlaybackManager.getInstance().getAlbumDetails() == null) {
                return;
            }
            // While casting, the 15-second skip icons are hidden and setControlsVisible(false)
            // keeps the video controls shown on every tick.
            if (isDlanConnected(AlbumDetailsActivity.this)) {
                audioBackwardIcon.setVisibility(View.GONE);
                audioForwardIcon.setVisibility(View.GONE);
                setControlsVisible(false);
            } else {
                audioBackwardIcon.setVisibility(View.VISIBLE);
                audioForwardIcon.setVisibility(View.VISIBLE);
                // Whole seconds since the last touch. For example, 3999 ms gives 3, which is not
                // above 3, so the auto-hide waits until at least 4000 ms have passed.
                if ((System.currentTimeMillis() - lastTouchTime) / 1000L > 3L) {
                    // The controls are hidden (setControlsVisible(true)) only while they are shown,
                    // that is while controlsVisible is false. The timestamp is reset either way.
                    if (!controlsVisible) {
                        setControlsVisible(true);
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                // The bars only advance while the manager's album is this one and its player
                // reports playing. Paused or other-album playback leaves the bars as last set, but
                // the loop keeps ticking.
                if (PlaybackManager.getInstance().getAlbumDetails().getId()
                        .equals(getAlbumDetails(AlbumDetailsActivity.this).getId())
                        && PlaybackManager.getInstance().getPlayer().isPlaying()) {
                    // Math.max keeps negative player values (such as an unknown duration) at 0
                    // before the int cast. A duration above Integer.MAX_VALUE ms would wrap in
                    // that cast.
                    progressSeekBar.setMax((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration()));
                    progressSeekBar.setProgress((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                    getAudioCurrentTimeText(AlbumDetailsActivity.this).setText(
                            DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getCurrentPosition())));
                    totalTimeText.setText(
                            DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration())));
                    // The video bar and labels mirror the audio ones, and are updated only for
                    // video chapters.
                    if (isVideoChapter) {
                        videoSeekBar.setMax((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration()));
                        videoSeekBar.setProgress((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                        videoCurrentTimeText.setText(
                                DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getCurrentPosition())));
                        videoTotalTimeText.setText(
                                DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration())));
                    }
                }
            }
            // Always reached unless one of the two null checks above returned, so the loop runs
            // every 300 ms for as long as this page holds details and the manager holds an album.
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };
    public boolean appraiseLoading = false;
    public boolean appraiseNoMore = false;
    public int pageNum = 0;
    public RadioButton radioButton;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public TextView pdfText;
    public LinearLayout subscribeLayout;
    public AppCompatButton vipButton;
    public LinearLayout payLayout;
    public FrameLayout detailFrame;
    public RelativeLayout videoLayout;
    public RelativeLayout chapterHeaderLayout;
    public TextView chapterCountText;
    public RecyclerView chapterRecyclerView;
    public TextView relatedTitleText;
    public RecyclerView relatedRecyclerView;
    public TextView appraiseTitleText;
    public RecyclerView appraiseRecyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout relatedLayout;
    public RelativeLayout headerContainer;
    public RelativeLayout videoControlView;
    public TextView writeAppraiseText;
    public ImageView backgroundImage;
    public TextView albumTitleText;
    public LinearLayout videoControlLayout;
    public LinearLayout shareLayout;
    public TextView durationText;
    public ImageView coverImage;
    public LinearLayout fullScreenLayout;
    public TextView authorText;
    public View videoControlTopView;
    public FrameLayout coverFrame;
    public LinearLayout horizontalTitleLayout;
    public ImageView playIcon;
    public TextView bookRackText;
    public FrameLayout playFrame;
    public FrameLayout videoFrame;
    public TextView playCountText;
    public TextView introText;
    public TextView originalPriceText;
    public TextView vipText;
    public TextView buyText;
    public TextView memberText;
    public ImageView playPauseImage;
    /**
     * Set by the ConnectDevice event and cleared by the DLAN exit button and by NotifyStopDLAN.
     * While it is set, video taps are ignored, gesture overlays and seeks are suppressed, and
     * togglePlay also drives the cast device.
     */
    public boolean dlanConnected = false;
    public boolean offsetHandled = false;
    public ImageView audioChapterIcon;
    public TextView audioChapterText;
    public ImageView subscribeIcon;
    public TextView subscribeText;
    public ProgressBar brightnessProgress;
    public LinearLayout brightnessLayout;
    public ProgressBar volumeProgress;
    public ImageView videoPlayCopyIcon;
    public LinearLayout volumeLayout;
    public TextView buyTipsText;
    public LinearLayout deviceInfoLayout;
    public AppCompatButton buyAlbumButton;
    public TextView dlanStatusText;
    public LinearLayout inputLayout;
    public TextView bottomCommentCountText;
    public RelativeLayout dlanViewLayout;
    public TextView videoCurrentTimeText;  // 视频当前进度
    public RecyclerView albumIntroRecycler;
    public SeekBar videoSeekBar;  // 视频进度条
    public TextView videoTotalTimeText;  // 视频总时长
    public LinearLayout videoProgressLayout;
    public TextView commentTitleText;
    public LinearLayout relatedTitleLayout;
    public LinearLayout commentTitleLayout;
    public TextView rankNameText;
    public TextView rankNumberText;
    public RelativeLayout bottomBar;
    public TextView errorInfoText;
    public LinearLayout rankLayout;
    public View rankLine;
    public LinearLayout videoErrorLayout;
    public LinearLayout classificationLayout;
    public LinearLayout controlsLayout;
    public TextView videoLoadingText;
    public LinearLayout paragraphLayout;  // 讲义视图
    public LinearLayout videoLoadingLayout;
    public LinearLayout topPlayLayout;
    public TextView videoTitleText;
    public FrameLayout topSwitchFrame;
    public TextView albumTypeTagText;
    /**
     * getAudioCurrentTimeText returns this field. progressUpdater, bindAlbumDetails and the seek
     * listener write the audio bar's elapsed time here.
     */
    public TextView audioCurrentTime;  // 当前进度
    public TextView albumPlayCountPointText;
    public LinearLayout albumClassificationLayout;
    /**
     * Pixel width of the display, read once in initViews. exitFullScreen uses it with videoHeight
     * to rebuild the portrait container size.
     */
    public int screenWidth = 0;
    /**
     * Portrait height of the video and audio containers at 16:9. For example, a 1080 px wide
     * screen gives 1080 * 9 / 16 = 607.5, stored as 607.
     */
    public int videoHeight = 0;
    /**
     * Upper bound of the music stream, read once in initViews. It is both the volume gesture's
     * clamp and the volume progress bar's max.
     */
    public int maxVolume = 0;
    public LinearLayout bottomBar2;
    public LinearLayout titleLayout;
    public View dividerView;
    /**
     * Derived from the current chapter's videoType (2) and rewritten on each toggle.
     * <p>
     * isVideoChapter comes from the chapter's videoType. audioMode picks between the two layouts when
     * isVideoChapter is set.
     */
    public boolean isVideoChapter = false;  // 当前章节是否为视频章节
    public ImageView audioNextImage;
    public ProgressBar loadingProgressBar;
    public TextView audioTitleText;
    public ImageView backImage;
    public RelativeLayout titleBarLayout;
    public TextView albumIntroText;
    public RelativeLayout audioBarLayout;
    public ImageView audioPreviousImage;
    /**
     * The ll_pdf click routes on this value: 0 opens PDFViewerActivity, 1 opens AlbumPayActivity
     * for the current chapter, 2 opens it for the whole album with position -1, and 3 opens
     * BuyVipWithIntroActivity.
     */
    public int paragraphLockType = 0;  // 讲义锁类型：0 无锁，1 章节未购买，2 课程未购买，3 需要VIP
    public RelativeLayout videoControlBar;
    public LinearLayout bottomBarContainer;
    public ImageView mediaIcon;
    public TextView nameView;
    public ImageView audioPlayButton;
    public int previousIndex = 0;
    public RelativeLayout headerLayout;
    public RecyclerView recyclerView;
    public RelativeLayout coverLayout;
    public LinearLayout introLayout;
    public LinearLayout catalogLayout;
    public ImageView shareIcon;
    public ImageView collectIcon;
    public RelativeLayout toolbarLayout;
    public LinearLayout contentContainer;

    /**
     * The static helpers below each read, write or invoke one member of the given activity.
     * Setters return the value they stored, so they can be used inside expressions, just like a
     * plain assignment.
     */
    public static boolean isFullScreen(AlbumDetailsActivity activity) {
        return activity.isFullScreen;
    }

    public static boolean isPipPlaying(AlbumDetailsActivity activity) {
        return activity.pipPlaying;
    }

    public static ImageView getTopPlayIcon(AlbumDetailsActivity activity) {
        return activity.topPlayIcon;
    }

    /**
     * Writes the flag only. Unlike enterFullscreen and exitFullScreen, it changes no window flags,
     * orientation or container sizes.
     */
    public static boolean setFullScreen(AlbumDetailsActivity activity, boolean fullScreen) {
        activity.isFullScreen = fullScreen;
        return fullScreen;
    }

    public static float getUpX(AlbumDetailsActivity activity) {
        return activity.upX;
    }

    public static ImageView getFullScreenPlayIcon(AlbumDetailsActivity activity) {
        return activity.fullScreenPlayIcon;
    }

    public static SeekBar getFullScreenSeekBar(AlbumDetailsActivity activity) {
        return activity.fullScreenSeekBar;
    }

    public static float setUpX(AlbumDetailsActivity activity, float value) {
        activity.upX = value;
        return value;
    }

    public static FrameLayout getAlbumCoverContainer(AlbumDetailsActivity activity) {
        return activity.albumCoverContainer;
    }

    public static TextView getFullScreenCurrentTimeText(AlbumDetailsActivity activity) {
        return activity.fullScreenCurrentTimeText;
    }

    public static float getUpY(AlbumDetailsActivity activity) {
        return activity.upY;
    }

    public static PlayerView getVideoPlayerView(AlbumDetailsActivity activity) {
        return activity.videoPlayerView;
    }

    public static TextView getFullScreenDurationText(AlbumDetailsActivity activity) {
        return activity.fullScreenDurationText;
    }

    public static float setUpY(AlbumDetailsActivity activity, float value) {
        activity.upY = value;
        return value;
    }

    public static PlayerView getAudioPlayerView(AlbumDetailsActivity activity) {
        return activity.audioPlayerView;
    }

    public static Handler getHandler(AlbumDetailsActivity activity) {
        return activity.handler;
    }

    public static float getDeltaX(AlbumDetailsActivity activity) {
        return activity.deltaX;
    }

    public static void invokeShareToWeChat(AlbumDetailsActivity activity, String text) {
        activity.shareToWeChat(text);
    }

    public static boolean isForwardSeekLimited(AlbumDetailsActivity activity) {
        return activity.forwardSeekLimited;
    }

    public static float setDeltaX(AlbumDetailsActivity activity, float value) {
        activity.deltaX = value;
        return value;
    }

    public static IWXAPI getWxApi(AlbumDetailsActivity activity) {
        return activity.wxApi;
    }

    public static LinearLayout getAudioViewLayout(AlbumDetailsActivity activity) {
        return activity.audioViewLayout;
    }

    public static float getDeltaY(AlbumDetailsActivity activity) {
        return activity.deltaY;
    }

    public static void invokeUpdateSubscribeButton(AlbumDetailsActivity activity) {
        activity.updateSubscribeButton();
    }

    public static RelativeLayout getTopBarLayout(AlbumDetailsActivity activity) {
        return activity.topBarLayout;
    }

    public static float setDeltaY(AlbumDetailsActivity activity, float value) {
        activity.deltaY = value;
        return value;
    }

    public static void invokeUpdateChapterPayState(AlbumDetailsActivity activity) {
        activity.updateChapterPayState();
    }

    public static boolean isAudioMode(AlbumDetailsActivity activity) {
        return activity.audioMode;
    }

    public static float getLastMoveX(AlbumDetailsActivity activity) {
        return activity.lastMoveX;
    }

    public static TextView getTotalTimeText(AlbumDetailsActivity activity) {
        return activity.totalTimeText;
    }

    public static String getBarColor(AlbumDetailsActivity activity) {
        return activity.barColor;
    }

    public static float setLastMoveX(AlbumDetailsActivity activity, float value) {
        activity.lastMoveX = value;
        return value;
    }

    public static LinearLayout getBuyLayout(AlbumDetailsActivity activity) {
        return activity.buyLayout;
    }

    public static ImageView getAudioBackwardIcon(AlbumDetailsActivity activity) {
        return activity.audioBackwardIcon;
    }

    public static Long getLastTouchTime(AlbumDetailsActivity activity) {
        return activity.lastTouchTime;
    }

    public static int getPageNum(AlbumDetailsActivity activity) {
        return activity.pageNum;
    }

    public static TextView getTitleText(AlbumDetailsActivity activity) {
        return activity.titleText;
    }

    public static float getLastMoveY(AlbumDetailsActivity activity) {
        return activity.lastMoveY;
    }

    public static int setPageNum(AlbumDetailsActivity activity, int pageNum) {
        activity.pageNum = pageNum;
        return pageNum;
    }

    public static ImageView getBackIcon(AlbumDetailsActivity activity) {
        return activity.backIcon;
    }

    public static float setLastMoveY(AlbumDetailsActivity activity, float value) {
        activity.lastMoveY = value;
        return value;
    }

    public static TextView getPriceText(AlbumDetailsActivity activity) {
        return activity.priceText;
    }

    public static LinearLayout getAudioControlLayout(AlbumDetailsActivity activity) {
        return activity.audioControlLayout;
    }

    public static Long setLastTouchTime(AlbumDetailsActivity activity, Long time) {
        activity.lastTouchTime = time;
        return time;
    }

    public static void invokeUpdatePriceView(AlbumDetailsActivity activity) {
        activity.updatePriceView();
    }

    public static LinearLayout getDlanDeviceControlLayout(AlbumDetailsActivity activity) {
        return activity.dlanDeviceControlLayout;
    }

    public static List getChapters(AlbumDetailsActivity activity) {
        return activity.chapters;
    }

    public static String getCompositionId(AlbumDetailsActivity activity) {
        return activity.compositionId;
    }

    public static boolean isDlanPlaying(AlbumDetailsActivity activity) {
        return activity.dlanPlaying;
    }

    public static List setChapters(AlbumDetailsActivity activity, List chapters) {
        activity.chapters = chapters;
        return chapters;
    }

    public static boolean setDlanPlaying(AlbumDetailsActivity activity, boolean dlanPlaying) {
        activity.dlanPlaying = dlanPlaying;
        return dlanPlaying;
    }

    public static int getPendingIndex(AlbumDetailsActivity activity) {
        return activity.pendingIndex;
    }

    public static AppBarLayout getAppBarLayout(AlbumDetailsActivity activity) {
        return activity.appBarLayout;
    }

    public static int setPendingIndex(AlbumDetailsActivity activity, int pendingIndex) {
        activity.pendingIndex = pendingIndex;
        return pendingIndex;
    }

    public static float getDownX(AlbumDetailsActivity activity) {
        return activity.downX;
    }

    public static Runnable getProgressUpdater(AlbumDetailsActivity activity) {
        return activity.progressUpdater;
    }

    public static float setDownX(AlbumDetailsActivity activity, float value) {
        activity.downX = value;
        return value;
    }

    public static TextView getAppraiseCountText(AlbumDetailsActivity activity) {
        return activity.appraiseCountText;
    }

    public static float getDownY(AlbumDetailsActivity activity) {
        return activity.downY;
    }

    public static boolean isAppraiseNoMore(AlbumDetailsActivity activity) {
        return activity.appraiseNoMore;
    }

    public static float setDownY(AlbumDetailsActivity activity, float value) {
        activity.downY = value;
        return value;
    }

    public static boolean setAppraiseNoMore(AlbumDetailsActivity activity, boolean appraiseNoMore) {
        activity.appraiseNoMore = appraiseNoMore;
        return appraiseNoMore;
    }

    public static float getAbsDeltaX(AlbumDetailsActivity activity) {
        return activity.absDeltaX;
    }

    public static boolean isAppraiseLoading(AlbumDetailsActivity activity) {
        return activity.appraiseLoading;
    }

    public static float setAbsDeltaX(AlbumDetailsActivity activity, float value) {
        activity.absDeltaX = value;
        return value;
    }

    public static boolean setAppraiseLoading(AlbumDetailsActivity activity, boolean appraiseLoading) {
        activity.appraiseLoading = appraiseLoading;
        return appraiseLoading;
    }

    public static float getAbsDeltaY(AlbumDetailsActivity activity) {
        return activity.absDeltaY;
    }

    public static RecyclerView getAppraiseRecycler(AlbumDetailsActivity activity) {
        return activity.appraiseRecycler;
    }

    public static float setAbsDeltaY(AlbumDetailsActivity activity, float value) {
        activity.absDeltaY = value;
        return value;
    }

    public static NestedScrollView getScrollView(AlbumDetailsActivity activity) {
        return activity.nestedScrollView;
    }

    public static ImageView getAudioForwardIcon(AlbumDetailsActivity activity) {
        return activity.audioForwardIcon;
    }

    public static LinearLayout getDescriptionLayout(AlbumDetailsActivity activity) {
        return activity.descriptionLayout;
    }

    public static long getSeekPosition(AlbumDetailsActivity activity) {
        return activity.seekPosition;
    }

    /**
     * Returns controlsVisible under another name. True means setControlsVisible last hid the video
     * controls.
     */
    public static boolean isKeepExpanded(AlbumDetailsActivity activity) {
        return activity.controlsVisible;
    }

    public static long setSeekPosition(AlbumDetailsActivity activity, long time) {
        activity.seekPosition = time;
        return time;
    }

    public static LinearLayout getAppraiseLayout(AlbumDetailsActivity activity) {
        return activity.appraiseLayout;
    }

    public static int getTouchMode(AlbumDetailsActivity activity) {
        return activity.touchMode;
    }

    public static RadioButton getIntroductionRadio(AlbumDetailsActivity activity) {
        return activity.introductionRadio;
    }

    public static int setTouchMode(AlbumDetailsActivity activity, int value) {
        activity.touchMode = value;
        return value;
    }

    public static RadioButton getRelatedRadio(AlbumDetailsActivity activity) {
        return activity.relatedRadio;
    }

    // Scrolls the app bar by the animated offset as a non-touch nested pre-scroll.
    private void onAppBarAnimationUpdate(AppBarLayout.Behavior behavior, ValueAnimator animator) {
        // The animator counts down from the app bar's height to 0 over the animation, and this
        // value is read fresh on every frame.
        int intValue = (Integer) animator.getAnimatedValue();
        CoordinatorLayout coordinator = coordinatorLayout;
        AppBarLayout appBar = appBarLayout;
        // Each frame passes the animator's current value itself as dy, not the change since the
        // previous frame. The consumed amounts are written into a throwaway array.
        behavior.onNestedPreScroll(coordinator, appBar, appBar, 0, intValue, new int[2], 1);
    }

    public static boolean isBrightnessMode(AlbumDetailsActivity activity) {
        return activity.brightnessMode;
    }

    public static RadioButton getAppraiseRadio(AlbumDetailsActivity activity) {
        return activity.appraiseRadio;
    }

    public static boolean setBrightnessMode(AlbumDetailsActivity activity, boolean brightnessMode) {
        activity.brightnessMode = brightnessMode;
        return brightnessMode;
    }

    public static void invokeBindAlbumDetails(AlbumDetailsActivity activity) {
        activity.bindAlbumDetails();
    }

    public static int getVolumePercent(AlbumDetailsActivity activity) {
        return activity.volumePercent;
    }

    public static void invokeLoadChapters(AlbumDetailsActivity activity) {
        activity.loadChapters();
    }

    public static int setVolumePercent(AlbumDetailsActivity activity, int value) {
        activity.volumePercent = value;
        return value;
    }

    public static void invokeLoadRelatedAlbums(AlbumDetailsActivity activity) {
        activity.loadRelatedAlbums();
    }

    public static int getBrightnessPercent(AlbumDetailsActivity activity) {
        return activity.brightnessPercent;
    }

    public static void invokeLoadAppraises(AlbumDetailsActivity activity) {
        activity.loadAppraises();
    }

    public static int setBrightnessPercent(AlbumDetailsActivity activity, int value) {
        activity.brightnessPercent = value;
        return value;
    }

    public static RelativeLayout getBottomInputLayout(AlbumDetailsActivity activity) {
        return activity.bottomInputLayout;
    }

    public static int getMaxBrightness(AlbumDetailsActivity activity) {
        return activity.maxBrightness;
    }

    public static LinearLayout getDlanControlLayout(AlbumDetailsActivity activity) {
        return activity.dlanControlLayout;
    }

    public static LinearLayout getErrorLayout(AlbumDetailsActivity activity) {
        return activity.errorLayout;
    }

    public static SeekBar getProgressSeekBar(AlbumDetailsActivity activity) {
        return activity.progressSeekBar;
    }

    public static LinearLayout getTopPlayLayout(AlbumDetailsActivity activity) {
        return activity.topPlayLayout;
    }

    public static FrameLayout getVideoContainer(AlbumDetailsActivity activity) {
        return activity.videoContainer;
    }

    public static ProgressBar getLoadingProgress(AlbumDetailsActivity activity) {
        return activity.loadingProgress;
    }

    public static LinearLayout getPlayerContainer(AlbumDetailsActivity activity) {
        return activity.playerContainer;
    }

    public static int getVolume(AlbumDetailsActivity activity) {
        return activity.currentVolume;
    }

    public static void invokeBindChapter(AlbumDetailsActivity activity) {
        activity.bindChapter();
    }

    public static int setVolume(AlbumDetailsActivity activity, int value) {
        activity.currentVolume = value;
        return value;
    }

    public static void invokeShowAlbumList(AlbumDetailsActivity activity, List albums) {
        activity.showAlbumList(albums);
    }

    /**
     * The compound assignment returns the new value. No clamp happens here, so the volume gesture
     * clamps to 0..maxVolume right after calling it.
     */
    public static int addVolume(AlbumDetailsActivity activity, int delta) {
        return activity.currentVolume += delta;
    }

    public static void invokeShowAppraises(AlbumDetailsActivity activity, List appraises, Integer count) {
        activity.showAppraises(appraises, count);
    }

    /**
     * Same as addVolume: returns the new value, with no lower bound applied.
     */
    public static int subtractVolume(AlbumDetailsActivity activity, int delta) {
        return activity.currentVolume -= delta;
    }

    public static List getAppraiseList(AlbumDetailsActivity activity) {
        return activity.appraiseList;
    }

    public static void invokeSetControlsVisible(AlbumDetailsActivity activity, boolean visible) {
        activity.setControlsVisible(visible);
    }

    public static void invokeUnlikeAppraise(AlbumDetailsActivity activity, String id, int index) {
        activity.unlikeAppraise(id, index);
    }

    /**
     * Opens the details screen for the given composition. If a screen for it is still alive,
     * a reload event is posted for it as well.
     */
    public static void launch(Context context, String compositionId) {
        WeakReference<AlbumDetailsActivity> weakRef = instances.get(compositionId);
        AlbumDetailsActivity instance = weakRef != null ? weakRef.get() : null;
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra("compositionId", compositionId);
        // The event is posted only when a live screen for this id exists. The new screen is
        // started in every case.
        if (instance != null) {
            // The event goes out through EventBus's default instance as a map. Its "event"
            // name and "compositionId" key are what a receiver matches on.
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("event", "ReloadAlbumDetails");
            eventData.put("compositionId", compositionId);
            EventBus.getDefault().post(eventData);
        }
        // Any registered screen whose loaded album id matches finishes in onReloadAlbumDetails
        // before this start takes effect. The new screen only registers in its own onCreate, so it
        // does not finish itself.
        context.startActivity(intent);
    }

    public static AudioManager getAudioManager(AlbumDetailsActivity activity) {
        return activity.audioManager;
    }

    public static void invokeLikeAppraise(AlbumDetailsActivity activity, String id, int index) {
        activity.likeAppraise(id, index);
    }

    public static int getBrightness(AlbumDetailsActivity activity) {
        return activity.currentBrightness;
    }

    public static AppraiseAdapter getAppraiseAdapter(AlbumDetailsActivity activity) {
        return activity.appraiseAdapter;
    }

    public static int getChapterIndex(AlbumDetailsActivity activity) {
        return activity.chapterIndex;
    }

    public static int setChapterIndex(AlbumDetailsActivity activity, int chapterIndex) {
        activity.chapterIndex = chapterIndex;
        return chapterIndex;
    }

    public static boolean isPlaying(AlbumDetailsActivity activity) {
        return activity.isPlaying;
    }

    public static boolean setPlaying(AlbumDetailsActivity activity, boolean playing) {
        activity.isPlaying = playing;
        return playing;
    }

    public static boolean isVideoChapter(AlbumDetailsActivity activity) {
        return activity.isVideoChapter;
    }

    public static boolean setVideoChapter(AlbumDetailsActivity activity, boolean videoChapter) {
        activity.isVideoChapter = videoChapter;
        return videoChapter;
    }

    public static RelativeLayout getContentLayout(AlbumDetailsActivity activity) {
        return activity.contentLayout;
    }

    public static LinearLayout getEmptyLayout(AlbumDetailsActivity activity) {
        return activity.emptyLayout;
    }

    public static LinearLayout getPdfLayout(AlbumDetailsActivity activity) {
        return activity.pdfLayout;
    }

    public static TextView getLockText(AlbumDetailsActivity activity) {
        return activity.lockText;
    }

    public static int getParagraphLockType(AlbumDetailsActivity activity) {
        return activity.paragraphLockType;
    }

    public static int setParagraphLockType(AlbumDetailsActivity activity, int type) {
        activity.paragraphLockType = type;
        return type;
    }

    public static LinearLayout getControlsLayout(AlbumDetailsActivity activity) {
        return activity.controlsLayout;
    }

    public static TextView getPlayText(AlbumDetailsActivity activity) {
        return activity.playText;
    }

    public static ImageView getAudioPlayIcon(AlbumDetailsActivity activity) {
        return activity.audioPlayIcon;
    }

    public static ImageView getCoursePlayIcon(AlbumDetailsActivity activity) {
        return activity.coursePlayIcon;
    }

    public static FrameLayout getAudioContainer(AlbumDetailsActivity activity) {
        return activity.audioContainer;
    }

    public static TextView getAudioCurrentTimeText(AlbumDetailsActivity activity) {
        return activity.audioCurrentTime;
    }

    /**
     * These three views mark the tab sections. Their getTop() values are the tab scroll targets
     * and the thresholds the scroll listener uses to pick the checked tab.
     */
    public static View getIntroSection(AlbumDetailsActivity activity) {
        return activity.albumIntroRecycler;
    }

    public static View getRelatedSection(AlbumDetailsActivity activity) {
        return activity.relatedTitleLayout;
    }

    public static View getCommentSection(AlbumDetailsActivity activity) {
        return activity.albumCommentLayout;
    }

    public static LinearLayout getBrightnessLayout(AlbumDetailsActivity activity) {
        return activity.brightnessLayout;
    }

    public static LinearLayout getVolumeLayout(AlbumDetailsActivity activity) {
        return activity.volumeLayout;
    }

    public static ProgressBar getBrightnessProgress(AlbumDetailsActivity activity) {
        return activity.brightnessProgress;
    }

    public static ProgressBar getVolumeProgress(AlbumDetailsActivity activity) {
        return activity.volumeProgress;
    }

    public static SeekBar getVideoSeekBar(AlbumDetailsActivity activity) {
        return activity.videoSeekBar;
    }

    public static TextView getVideoCurrentTimeText(AlbumDetailsActivity activity) {
        return activity.videoCurrentTimeText;
    }

    public static TextView getVideoTotalTimeText(AlbumDetailsActivity activity) {
        return activity.videoTotalTimeText;
    }

    public static int getMaxVolume(AlbumDetailsActivity activity) {
        return activity.maxVolume;
    }

    public static int setBrightness(AlbumDetailsActivity activity, int value) {
        activity.currentBrightness = value;
        return value;
    }

    public static boolean isTracking(AlbumDetailsActivity activity) {
        return activity.tracking;
    }

    public static boolean setTracking(AlbumDetailsActivity activity, boolean value) {
        activity.tracking = value;
        return value;
    }

    public static int getHalfScreenWidth(AlbumDetailsActivity activity) {
        return activity.halfScreenWidth;
    }

    public static int setHalfScreenWidth(AlbumDetailsActivity activity, int value) {
        activity.halfScreenWidth = value;
        return value;
    }

    public static int getSwipeStep(AlbumDetailsActivity activity) {
        return activity.swipeStep;
    }

    public static int setSwipeStep(AlbumDetailsActivity activity, int value) {
        activity.swipeStep = value;
        return value;
    }

    public static boolean setSingleTap(AlbumDetailsActivity activity, boolean value) {
        activity.singleTap = value;
        return value;
    }

    public static boolean isTabScrolling(AlbumDetailsActivity activity) {
        return activity.tabScrolling;
    }

    public static boolean setTabScrolling(AlbumDetailsActivity activity, boolean value) {
        activity.tabScrolling = value;
        return value;
    }

    public static boolean isScrollSyncing(AlbumDetailsActivity activity) {
        return activity.scrollSyncing;
    }

    public static boolean setScrollSyncing(AlbumDetailsActivity activity, boolean value) {
        activity.scrollSyncing = value;
        return value;
    }

    public static AlbumDetails getAlbumDetails(AlbumDetailsActivity activity) {
        return activity.albumDetails;
    }

    public static ProgressBar getProgressBar(AlbumDetailsActivity activity) {
        return activity.progressBar;
    }

    public static TextView getAuthorText(AlbumDetailsActivity activity) {
        return activity.authorText;
    }

    public static AlbumDetails setAlbumDetails(AlbumDetailsActivity activity, AlbumDetails details) {
        activity.albumDetails = details;
        return details;
    }

    public static boolean isOffsetHandled(AlbumDetailsActivity activity) {
        return activity.offsetHandled;
    }

    public static TextView getPlayCountText(AlbumDetailsActivity activity) {
        return activity.playCountText;
    }

    public static boolean isDlanConnected(AlbumDetailsActivity activity) {
        return activity.dlanConnected;
    }

    public static boolean setOffsetHandled(AlbumDetailsActivity activity, boolean handled) {
        activity.offsetHandled = handled;
        return handled;
    }

    public static ImageView getCoverImage(AlbumDetailsActivity activity) {
        return activity.coverImage;
    }

    public final void addToBookRack() {
        // albumDetails must be loaded, because its id is read right away. On success the local
        // isBookRack flag is set to 1 instead of refetching, and the subscribe row is redrawn.
        ApiRequests.addBookRack(this, albumDetails.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                getAlbumDetails(AlbumDetailsActivity.this).setIsBookRack(1);
                invokeUpdateSubscribeButton(AlbumDetailsActivity.this);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // On failure the flag and icon are left unchanged and only the server message is
                // shown.
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void unlikeAppraise(String appraiseId, int index) {
        // index is used as-is when the response arrives, so at that time it must still address the
        // same appraise in appraiseList.
        ApiRequests.cancelLikeAppraise(this, appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Appraise appraise = (Appraise) getAppraiseList(AlbumDetailsActivity.this).get(index);
                // The local like count drops by one instead of being read back from the server.
                // isClickLike 0 lets the next tap call likeAppraise.
                appraise.setLikeNum(appraise.getLikeNum() - 1);
                appraise.setIsClickLike(0);
                getAppraiseList(AlbumDetailsActivity.this).set(index, appraise);
                if (getAppraiseAdapter(AlbumDetailsActivity.this) != null) {
                    // The adapter is given the list again and only the changed row is rebound. If
                    // no adapter exists yet, the list alone is updated.
                    getAppraiseAdapter(AlbumDetailsActivity.this).setAppraises(getAppraiseList(AlbumDetailsActivity.this));
                    getAppraiseAdapter(AlbumDetailsActivity.this).notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void likeAppraise(String appraiseId, int index) {
        ApiRequests.likeAppraise(this, appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Appraise appraise = (Appraise) getAppraiseList(AlbumDetailsActivity.this).get(index);
                // Mirror of unlikeAppraise. The count rises by one, and isClickLike 1 routes the
                // next tap to unlikeAppraise.
                appraise.setLikeNum(appraise.getLikeNum()+1);
                appraise.setIsClickLike(1);
                getAppraiseList(AlbumDetailsActivity.this).set(index, appraise);
                if (getAppraiseAdapter(AlbumDetailsActivity.this) != null) {
                    getAppraiseAdapter(AlbumDetailsActivity.this).setAppraises(getAppraiseList(AlbumDetailsActivity.this));
                    getAppraiseAdapter(AlbumDetailsActivity.this).notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing
        // is requested, and an already granted permission is not asked for again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        118
                );
            }
        }
    }

    public final void collapseAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The cast assumes the app bar's layout params carry an AppBarLayout.Behavior. When no
        // behavior is set, the method does nothing.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // Allowing drags is installed on every call before the collapse starts.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
            // Runs from the current height down to 0 over 300 ms. Each frame is handed to
            // onAppBarAnimationUpdate, which scrolls the bar as a non-touch pre-scroll.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(appBarLayout.getHeight(), 0);
            valueAnimator.addUpdateListener(animation -> onAppBarAnimationUpdate(behavior, animation));
            valueAnimator.setDuration(300).start();
        }
    }

    public final void loadChapters() {
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", compositionId);
        params.put("pageSize", 20);
        int pageNumber;
        // While this album is the one being played, open the page holding the current chapter
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            pageNumber = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition())).getChapterPosition().intValue() / 20 + 1;
        } else {
            // Otherwise a logged-in user with a saved listen record starts on that record's page,
            // and everyone else starts on page 1. This branch reads albumDetails without a null
            // check, so it must already be loaded.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus() && albumDetails.getMemberListenRecord() != null) {
                pageNumber = (albumDetails.getMemberListenRecord().getChapterPosition() / 20) + 1;
            } else {
                pageNumber = 1;
            }
        }
        params.put("pageNumber", pageNumber);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData chapterData) {
                // A chapter list that is already filled is kept, so repeated calls do not replace
                // it. The chapter views are bound either way.
                if (getChapters(AlbumDetailsActivity.this) == null || getChapters(AlbumDetailsActivity.this).isEmpty()) {
                    setChapters(AlbumDetailsActivity.this, chapterData.getRows());
                }
                invokeBindChapter(AlbumDetailsActivity.this);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadAlbumDetails() {
        ApiRequests.fetchAlbumDetails(this, compositionId, new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails album) {
                // The response replaces albumDetails even when it is null. Only a non-null result
                // starts the follow-up chain.
                albumDetails = album;
                if (albumDetails != null) {
                    // The header is bound first, because bindAlbumDetails may adopt the manager's
                    // album, chapters and index before bindChapter runs on the chapter response.
                    invokeBindAlbumDetails(AlbumDetailsActivity.this);
                    invokeLoadChapters(AlbumDetailsActivity.this);
                    invokeLoadRelatedAlbums(AlbumDetailsActivity.this);
                    invokeLoadAppraises(AlbumDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Only code 10001 hides the content and shows the empty layout. Every failure,
                // including this one, shows the server message.
                if (code == 10001) {
                    getContentLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                    getEmptyLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                }
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadRelatedAlbums() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        // Requests the first 10 albums of the same category, passing this album's id too. It reads
        // albumDetails without a null check, so it runs only from the details callback.
        params.put("compositionCate", albumDetails.getCompositionCate());
        params.put("compositionId", albumDetails.getId());
        ApiRequests.fetchAlbumList(this, params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                invokeShowAlbumList(AlbumDetailsActivity.this, albumData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadCompositionText() {
        // The string the server returns is passed on unchanged as shareToWeChat's codes argument,
        // which ends up in the mini-program path.
        ApiRequests.fetchCompositionText(this, albumDetails.getId(), new BaseObserver<String>() {
            @Override
            public void onSuccess(String id) {
                invokeShareToWeChat(AlbumDetailsActivity.this, id);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadAppraises() {
        Map<String, Object> params = new HashMap<>();
        // Only the first page of 10 appraises is loaded here. The total count from the response
        // drives the comment count labels and the adapter's span count.
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("compositionId", albumDetails.getId());
        ApiRequests.fetchAppraise(this, params, new BaseObserver<AppraiseData>() {
            @Override
            public void onSuccess(AppraiseData appraiseData) {
                invokeShowAppraises(AlbumDetailsActivity.this, appraiseData.getRows(), appraiseData.getTotal());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the chapter page and recomputes the handout lock type for the chapter at
     * chapterIndex. It does nothing until the album has loaded.
     */
    public final void updateChapterPayState() {
        if (albumDetails == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", compositionId);
        params.put("pageSize", 20);
        int pageNumber;
        // Uses the same page choice as loadChapters. With the manager on this album, its current
        // chapter's position picks the page. Otherwise the logged-in listen record does, or page 1
        // is used.
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            pageNumber = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition())).getChapterPosition() / 20 + 1;
        } else {
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus() && albumDetails.getMemberListenRecord() != null) {
                pageNumber = (albumDetails.getMemberListenRecord().getChapterPosition() / 20) + 1;
            } else {
                pageNumber = 1;
            }
        }
        params.put("pageNumber", pageNumber);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData chapterData) {
                setChapters(AlbumDetailsActivity.this, chapterData.getRows());
                // The chapter list is always replaced here, unlike loadChapters. chapterIndex
                // must be a valid index into the new page.
                AlbumChapter chapter = (AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this));
                // The PDF entry is shown only when the chapter at chapterIndex has a
                // non-empty PDF path. Otherwise it is hidden and the lock type is left
                // unchanged.
                if (chapter.getParagraphPdfPath() != null && !TextUtils.isEmpty(((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getParagraphPdfPath())) {
                    getPdfLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    // Lock cascade: a free album gives 0. A VIP-free album gives 0 only for a
                    // logged-in memberType 2 user, otherwise 3. With unbought chapters left,
                    // per-chapter charging gives 0 for a free or bought chapter and 1 otherwise,
                    // while whole-album charging gives 2. Nothing left unbought gives 0.
                    if (albumDetails.getIsCharge() == 0) {
                        setParagraphLockType(AlbumDetailsActivity.this, 0);
                    } else if (albumDetails.getIsVipFree() == 1) {
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                                setParagraphLockType(AlbumDetailsActivity.this, 0);
                            } else {
                                setParagraphLockType(AlbumDetailsActivity.this, 3);
                            }
                        } else {
                            setParagraphLockType(AlbumDetailsActivity.this, 3);
                        }
                    } else if (albumDetails.getChapterNumNoBuy() > 0) {
                        if (albumDetails.getIsChargeChapter() == 1) {
                            if (((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getIsFree() == 1 || ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getIsBuy() == 1) {
                                setParagraphLockType(AlbumDetailsActivity.this, 0);
                            } else {
                                setParagraphLockType(AlbumDetailsActivity.this, 1);
                            }
                        } else {
                            setParagraphLockType(AlbumDetailsActivity.this, 2);
                        }
                    } else {
                        setParagraphLockType(AlbumDetailsActivity.this, 0);
                    }
                    // Lock type 0 gets an arrow drawable on the handout label, and every other
                    // type gets a lock drawable.
                    if (getParagraphLockType(AlbumDetailsActivity.this) == 0) {
                        getLockText(AlbumDetailsActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        getLockText(AlbumDetailsActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
                    }
                } else {
                    getPdfLayout(AlbumDetailsActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setControlsVisible(boolean show) {
        controlsVisible = show;
        // The argument is inverted against its name: true hides the control view, the landscape
        // title row and the top control view, while false shows them. The landscape title appears
        // only when isFullScreen is already set.
        if (show) {
            videoControlView.setVisibility(View.GONE);
            horizontalTitleLayout.setVisibility(View.GONE);
            videoControlTopView.setVisibility(View.GONE);
        } else {
            videoControlView.setVisibility(View.VISIBLE);
            if (isFullScreen) {
                horizontalTitleLayout.setVisibility(View.VISIBLE);
            } else {
                horizontalTitleLayout.setVisibility(View.GONE);
            }
            videoControlTopView.setVisibility(View.VISIBLE);
        }
    }

    public final void updatePlaybackInfo() {
        // The details fetch is started first, but the timer and speed labels below are painted
        // straight from the manager without waiting for the response.
        loadAlbumDetails();
        // The elapsed time is shown only when the timer mode is 1 and the playing album is this
        // one. The playback manager's album must be non-null at this point.
        if (PlaybackManager.getInstance().getTimerMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            long remainingMs = PlaybackManager.getInstance().getTimerRemaining();
            // Whole seconds split into minutes and seconds. For example, 125000 ms gives 125 s,
            // shown as "02:05". Minutes are not capped, so 6000000 ms shows as "100:00".
            int totalSeconds = (int) (remainingMs / 1000);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            StringBuilder timeBuilder = new StringBuilder();
            if (minutes < 10) {
                timeBuilder.append("0").append(minutes).append(":");
            } else {
                timeBuilder.append(minutes).append(":");
            }

            if (seconds < 10) {
                timeBuilder.append("0").append(seconds);
            } else {
                timeBuilder.append(seconds);
            }
            String timeText = timeBuilder.toString();
            audioTimerText.setText(timeText);
        }
        float speed = PlaybackManager.getInstance().getSpeed();
        // Exact float comparisons, so only a speed stored as exactly one of these five values
        // changes the label. Any other speed leaves the previous text in place.
        if (speed == 0.75f) {
            audioSpeedText.setText("0.75x");
        } else if (speed == 1.0f) {
            audioSpeedText.setText("倍速");
        } else if (speed == 1.25f) {
            audioSpeedText.setText("1.25x");
        } else if (speed == 1.5f) {
            audioSpeedText.setText("1.5x");
        } else if (speed == 2.0f) {
            audioSpeedText.setText("2.0x");
        }
    }

    public final void initAppBarListener() {
        // The listener is attached from a runnable posted to the view's queue, so it is added only
        // after the current layout pass.
        audioViewLayout.post(new Runnable() {
            @Override
            public void run() {
                getAppBarLayout(AlbumDetailsActivity.this).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // In full screen the toolbar and status bar styling is left alone whatever
                        // the offset.
                        if (isFullScreen(AlbumDetailsActivity.this)) {
                            return;
                        }
                        // Header still expanded: transparent toolbar; otherwise collapsed toolbar style
                        if (Math.abs(verticalOffset) < getPlayerContainer(AlbumDetailsActivity.this).getHeight() - getTopBarLayout(AlbumDetailsActivity.this).getHeight()) {
                            // Expanded: the status bar takes the album's theme color in audio mode
                            // and black in video mode. The top switch shows only for video
                            // chapters.
                            if (isAudioMode(AlbumDetailsActivity.this)) {
                                StatusBarUtils.setStatusBarColor(AlbumDetailsActivity.this, Color.parseColor(getBarColor(AlbumDetailsActivity.this)), false);
                            } else {
                                StatusBarUtils.setStatusBarColor(AlbumDetailsActivity.this, Color.BLACK, false);
                            }
                            getTitleText(AlbumDetailsActivity.this).setTextColor(Color.TRANSPARENT);
                            getTitleText(AlbumDetailsActivity.this).setSelected(false);
                            getBackIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                            getTopBarLayout(AlbumDetailsActivity.this).setBackgroundColor(Color.TRANSPARENT);
                            getTopPlayLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                            if (isVideoChapter(AlbumDetailsActivity.this)) {
                                getControlsLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getControlsLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // In video mode while playing, the collapsed style is
                            // not applied, so whatever style was last set stays on screen.
                            if (!isAudioMode(AlbumDetailsActivity.this) && isPlaying(AlbumDetailsActivity.this)) {
                                return;
                            }
                            // Collapsed: a light gray status bar with dark icons, a visible black
                            // title, the dark back arrow and the compact play button. The
                            // audio/video switch is hidden.
                            StatusBarUtils.setStatusBarColor(AlbumDetailsActivity.this, Color.parseColor("#EDEDED"), true);
                            getTitleText(AlbumDetailsActivity.this).setTextColor(Color.BLACK);
                            getTitleText(AlbumDetailsActivity.this).setSelected(true);
                            getBackIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
                            getTopBarLayout(AlbumDetailsActivity.this).setBackgroundColor(Color.parseColor("#EDEDED"));
                            getTopPlayLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                            getControlsLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    public final void initViews() {
        // Must run right after setContentView and before anything else touches the view fields.
        // onCreate keeps that order.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        topBarLayout = findViewById(R.id.rl_title_bar);
        bottomBar = findViewById(R.id.rl_bottom_bar);
        switchIcon = findViewById(R.id.iv_top_switch);
        switchText = findViewById(R.id.tv_top_switch);
        controlsLayout = findViewById(R.id.ll_top_switch);
        topPlayIcon = findViewById(R.id.iv_top_play_or_pause);
        playText = findViewById(R.id.tv_top_play_or_pause);
        topPlayLayout = findViewById(R.id.ll_top_play_or_pause);
        topSwitchFrame = findViewById(R.id.fl_top_switch);
        audioBackwardIcon = findViewById(R.id.iv_audio_backward);
        audioForwardIcon = findViewById(R.id.iv_audio_forward);
        progressSeekBar = findViewById(R.id.audio_seek_bar);
        audioSeekContainer = findViewById(R.id.fl_audio_seek_bar);
        audioCurrentTime = findViewById(R.id.tv_audio_play_duration);
        totalTimeText = findViewById(R.id.tv_audio_total_duration);
        audioProgressLayout = findViewById(R.id.rl_audio_progress);
        audioTimerIcon = findViewById(R.id.iv_audio_timer);
        audioTimerText = findViewById(R.id.tv_audio_timer);
        audioSpeedIcon = findViewById(R.id.iv_audio_speed);
        audioSpeedText = findViewById(R.id.tv_audio_speed);
        audioPlayIcon = findViewById(R.id.iv_audio_play);
        audioChapterIcon = findViewById(R.id.iv_audio_chapter);
        audioChapterText = findViewById(R.id.tv_audio_chapter);
        subscribeIcon = findViewById(R.id.iv_audio_subscribe);
        subscribeText = findViewById(R.id.tv_audio_subscribe);
        audioViewLayout = findViewById(R.id.ll_audio_view);
        playerContainer = findViewById(R.id.ll_app_bar_content);
        videoPlayerView = findViewById(R.id.player_view_copy);
        brightnessProgress = findViewById(R.id.pb_video_brightness);
        brightnessLayout = findViewById(R.id.ll_video_brightness);
        volumeProgress = findViewById(R.id.pb_video_volume);
        volumeLayout = findViewById(R.id.ll_video_volume);
        deviceNameText = findViewById(R.id.tv_device_name);
        deviceInfoLayout = findViewById(R.id.ll_device_info);
        dlanStatusText = findViewById(R.id.tv_dlan_status);
        dlanExitIcon = findViewById(R.id.iv_dlan_exit);
        dlanChangeDeviceText = findViewById(R.id.tv_dlan_change_device);
        dlanDeviceControlLayout = findViewById(R.id.ll_dlan_device_control);
        dlanViewLayout = findViewById(R.id.rl_dlan_view);
        coursePlayIcon = findViewById(R.id.iv_video_play_or_pause);
        videoCurrentTimeText = findViewById(R.id.tv_video_portrait_current_time);
        videoSeekBar = findViewById(R.id.sb_video_portrait_progress);
        videoTotalTimeText = findViewById(R.id.tv_video_portrait_total_time);
        videoProgressLayout = findViewById(R.id.ll_video_portrait_progress);
        fullScreenIcon = findViewById(R.id.iv_video_full_screen);
        videoControlLayout = findViewById(R.id.ll_video_control_view);
        dlanOpenIcon = findViewById(R.id.iv_dlan_video_lan_open);
        videoControlView = findViewById(R.id.rl_video_control_view);
        errorInfoText = findViewById(R.id.tv_video_error_info);
        errorReloadText = findViewById(R.id.tv_video_error_reload);
        videoErrorLayout = findViewById(R.id.ll_video_error_view);
        videoLoadingText = findViewById(R.id.tv_video_loading);
        videoLoadingLayout = findViewById(R.id.ll_video_loading_view);
        videoControlTopView = findViewById(R.id.video_control_view_top);
        videoTitleText = findViewById(R.id.tv_video_title);
        horizontalTitleLayout = findViewById(R.id.ll_video_horizontal_screen_title);
        audioContainer = findViewById(R.id.fl_video_view_copy);
        albumCoverImage = findViewById(R.id.iv_album_cover);
        albumTypeTagText = findViewById(R.id.tv_album_type_tag);
        albumCoverContainer = findViewById(R.id.fl_album_cover_layout);
        priceText = findViewById(R.id.tv_vip_icon);
        albumNameText = findViewById(R.id.tv_album_name);
        albumAuthorText = findViewById(R.id.tv_album_author);
        albumDateText = findViewById(R.id.tv_album_date);
        rankNameText = findViewById(R.id.tv_album_rank_name);
        rankNumberText = findViewById(R.id.tv_album_rank_number);
        rankLayout = findViewById(R.id.ll_album_rank);
        rankLine = findViewById(R.id.ll_album_rank_line);
        classificationLayout = findViewById(R.id.ll_album_classification);
        albumPlayCountText = findViewById(R.id.tv_album_play_count);
        albumPlayCountPointText = findViewById(R.id.tv_album_play_count_point);
        albumClassificationText = findViewById(R.id.tv_album_classification);
        // Bound to the same view id as classificationLayout, so both fields refer to one view.
        albumClassificationLayout = findViewById(R.id.ll_album_classification);
        albumFromText = findViewById(R.id.tv_album_from);
        albumFromLayout = findViewById(R.id.ll_album_from);
        tabGroup = findViewById(R.id.radio_group);
        introductionRadio = findViewById(R.id.rb_introduction);
        relatedRadio = findViewById(R.id.rb_related);
        appraiseRadio = findViewById(R.id.rb_appraise);
        emptyLayout = findViewById(R.id.ll_empty);
        audioPlayerView = findViewById(R.id.player_view);
        videoContainer = findViewById(R.id.fl_video_view);
        videoPlayCopyIcon = findViewById(R.id.iv_video_play_copy);
        buyTipsText = findViewById(R.id.tv_buy_tips);
        // buyButton is the VIP purchase button (btn_buy_vip), and buyAlbumButton is the album
        // purchase button. updatePriceView toggles them separately.
        buyButton = findViewById(R.id.btn_buy_vip);
        buyAlbumButton = findViewById(R.id.btn_buy_album);
        bottomLayout = findViewById(R.id.ll_input_and_buy);
        inputLayout = findViewById(R.id.ll_input);
        bottomCommentCountText = findViewById(R.id.tv_bottom_comment_count);
        commentCountContainer = findViewById(R.id.fl_comment_count);
        bottomInputLayout = findViewById(R.id.rl_bottom_input);
        appraiseCountText = findViewById(R.id.tv_top_comment_count);
        albumIntroRecycler = findViewById(R.id.rv_album_intro);
        relatedTitleText = findViewById(R.id.tv_album_related_title);
        albumListRecycler = findViewById(R.id.rv_related_album);
        commentTitleText = findViewById(R.id.tv_album_comment_title);
        commentCountText = findViewById(R.id.tv_album_comment_count);
        appraiseRecycler = findViewById(R.id.rv_album_comment);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        albumCommentLayout = findViewById(R.id.rl_album_comment);
        contentLayout = findViewById(R.id.rl_content);
        relatedTitleLayout = findViewById(R.id.ll_album_related_title);
        commentTitleLayout = findViewById(R.id.ll_album_comment_title);
        paragraphLayout = findViewById(R.id.ll_manuscript);
        pdfLayout = findViewById(R.id.ll_pdf);
        lockText = findViewById(R.id.tv_pdf);
        albumInfoLayout = findViewById(R.id.ll_album_info);
        shareFab = findViewById(R.id.fab_share);
        // Every view registered here is dispatched by view id in onClick's switch. A view added
        // without a matching case there would have its clicks ignored.
        backIcon.setOnClickListener(this);
        controlsLayout.setOnClickListener(this);
        topPlayLayout.setOnClickListener(this);
        audioBackwardIcon.setOnClickListener(this);
        audioForwardIcon.setOnClickListener(this);
        audioTimerIcon.setOnClickListener(this);
        audioTimerText.setOnClickListener(this);
        audioSpeedIcon.setOnClickListener(this);
        audioSpeedText.setOnClickListener(this);
        audioPlayIcon.setOnClickListener(this);
        audioChapterIcon.setOnClickListener(this);
        audioChapterText.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        albumFromLayout.setOnClickListener(this);
        introductionRadio.setOnClickListener(this);
        relatedRadio.setOnClickListener(this);
        appraiseRadio.setOnClickListener(this);
        videoPlayCopyIcon.setOnClickListener(this);
        audioTimerIcon.setOnClickListener(this);
        errorReloadText.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        coursePlayIcon.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        dlanExitIcon.setOnClickListener(this);
        dlanChangeDeviceText.setOnClickListener(this);
        dlanOpenIcon.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        buyAlbumButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        commentCountContainer.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        albumClassificationLayout.setOnClickListener(this);
        paragraphLayout.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        // 视频区域高度按 16:9 计算
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide display gives 1080 * 9.0 / 16 = 607.5, which the int cast
        // stores as 607.
        videoHeight = (int) (((double) screenWidth) * 9.0 / 16.0);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        // Both containers get the same portrait size. exitFullScreen later rebuilds these params
        // from screenWidth and videoHeight.
        videoContainer.setLayoutParams(lp);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        audioContainer.setLayoutParams(lp2);
        // Falls back to 125 when the system setting cannot be read. The system value is on a
        // 0..255 scale and is converted to the 0..100 scale used here.
        currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125) * maxBrightness / 255;
        brightnessProgress.setMax(maxBrightness);
        brightnessProgress.setProgress(currentBrightness);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both values are in the stream's own volume units. The volume progress bar uses them
        // directly as its max and starting value.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeProgress.setMax(maxVolume);
        volumeProgress.setProgress(currentVolume);
        // Every branch returns false, so the container still handles the events itself. Its click
        // listener, the fl_video_view case in onClick, can therefore still receive taps.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops ancestor views from intercepting the gesture as a scroll.
                        // ACTION_UP allows interception again.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        AlbumDetailsActivity.setDownX(activity, motionEvent.getX());
                        AlbumDetailsActivity.setDownY(activity, motionEvent.getY());
                        // lastMove starts at the down point, so the first step is measured from
                        // where the finger landed.
                        AlbumDetailsActivity.setLastMoveX(activity, AlbumDetailsActivity.getDownX(activity));
                        AlbumDetailsActivity.setLastMoveY(activity, AlbumDetailsActivity.getDownY(activity));
                        // The scrub target starts from the player's getCurrentPosition() value on every new touch.
                        AlbumDetailsActivity.setSeekPosition(activity,
                                PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                        AlbumDetailsActivity.setHalfScreenWidth(activity, ScreenUtil.getScreenWidth(activity) / 2);
                        // 左半屏调节亮度，右半屏调节音量
                        if (AlbumDetailsActivity.getDownX(activity) > AlbumDetailsActivity.getHalfScreenWidth(activity)) {
                            AlbumDetailsActivity.setBrightnessMode(activity, false);
                            AlbumDetailsActivity.setSwipeStep(activity, 5);
                        } else {
                            AlbumDetailsActivity.setBrightnessMode(activity, true);
                            AlbumDetailsActivity.setSwipeStep(activity, 5);
                        }
                        // Down is never consumed, so later events of the gesture still reach this
                        // listener and the view's own handling.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float mx = motionEvent.getX();
                        float my = motionEvent.getY();
                        // Deltas are measured from the last applied point, not from ACTION_DOWN.
                        // Moves below the step leave lastMove unchanged, so slow drags add up
                        // until they pass the threshold.
                        float dx = mx - AlbumDetailsActivity.getLastMoveX(activity);
                        float dy = my - AlbumDetailsActivity.getLastMoveY(activity);
                        float absDx = Math.abs(dx);
                        float absDy = Math.abs(dy);
                        // A vertical step counts only when the move is mostly vertical and longer
                        // than swipeStep. Otherwise the horizontal branch is tried.
                        if (absDy > absDx && absDy > AlbumDetailsActivity.getSwipeStep(activity)) {
                            // 竖直滑动：调节亮度或音量
                            AlbumDetailsActivity.setLastMoveX(activity, mx);
                            AlbumDetailsActivity.setLastMoveY(activity, my);
                            if (AlbumDetailsActivity.isBrightnessMode(activity)) {
                                // Units per step are absDy / swipeStep. For example, 23 px gives
                                // 4. Moving down (dy > 0) lowers brightness and moving up raises
                                // it, before clamping to 0..100.
                                int delta = (int) (absDy / AlbumDetailsActivity.getSwipeStep(activity));
                                if (dy > 0) {
                                    AlbumDetailsActivity.setBrightness(activity,
                                            AlbumDetailsActivity.getBrightness(activity) - delta);
                                } else {
                                    AlbumDetailsActivity.setBrightness(activity,
                                            AlbumDetailsActivity.getBrightness(activity) + delta);
                                }
                                if (AlbumDetailsActivity.getBrightness(activity) < 0) {
                                    AlbumDetailsActivity.setBrightness(activity, 0);
                                }
                                if (AlbumDetailsActivity.getBrightness(activity)
                                        > AlbumDetailsActivity.getMaxBrightness(activity)) {
                                    AlbumDetailsActivity.setBrightness(activity,
                                            AlbumDetailsActivity.getMaxBrightness(activity));
                                }
                                // While casting, the value is still computed and clamped, but it
                                // is neither applied to the window nor shown.
                                if (!AlbumDetailsActivity.isDlanConnected(activity)) {
                                    AlbumDetailsActivity.getBrightnessLayout(activity).setVisibility(View.VISIBLE);
                                    AlbumDetailsActivity.getVolumeLayout(activity).setVisibility(View.GONE);
                                    Window window = activity.getWindow();
                                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                                    // 调节窗口的亮度，取值为[0, 1]
                                    layoutParams.screenBrightness = AlbumDetailsActivity.getBrightness(activity) / 100.0F;
                                    window.setAttributes(layoutParams);
                                    AlbumDetailsActivity.getBrightnessProgress(activity)
                                            .setProgress(AlbumDetailsActivity.getBrightness(activity));
                                }
                            } else {
                                // 获取当前音量值
                                AlbumDetailsActivity.setVolume(activity, AlbumDetailsActivity.getAudioManager(activity)
                                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                                // Volume is re-read from the system before each step, so changes
                                // made with the hardware keys carry over. The step is absDy /
                                // swipeStep units, for example 12 px gives 2.
                                int delVolume = (int) (absDy / AlbumDetailsActivity.getSwipeStep(activity));
                                if (dy > 0) { // 向下滑动，降低音量
                                    AlbumDetailsActivity.subtractVolume(activity, delVolume);
                                } else { // 向上滑动，增大音量
                                    AlbumDetailsActivity.addVolume(activity, delVolume);
                                }
                                if (AlbumDetailsActivity.getVolume(activity) < 0) {
                                    AlbumDetailsActivity.setVolume(activity, 0);
                                }
                                if (AlbumDetailsActivity.getVolume(activity)
                                        > AlbumDetailsActivity.getMaxVolume(activity)) {
                                    AlbumDetailsActivity.setVolume(activity, AlbumDetailsActivity.getMaxVolume(activity));
                                }
                                if (!AlbumDetailsActivity.isDlanConnected(activity)) {
                                    AlbumDetailsActivity.getVolumeLayout(activity).setVisibility(View.VISIBLE);
                                    AlbumDetailsActivity.getBrightnessLayout(activity).setVisibility(View.GONE);
                                    // Flags 0 change the volume without the system's own volume
                                    // panel. This page's volume layout is the only feedback.
                                    AlbumDetailsActivity.getAudioManager(activity).setStreamVolume(AudioManager.STREAM_MUSIC,
                                            AlbumDetailsActivity.getVolume(activity),
                                            0);
                                    AlbumDetailsActivity.getVolumeProgress(activity)
                                            .setProgress(AlbumDetailsActivity.getVolume(activity));
                                }
                            }
                        } else if (absDx > absDy && absDx > 5.0F) {
                            // 水平滑动：按滑动距离占屏宽的比例调节播放进度
                            AlbumDetailsActivity.setTracking(activity, true);
                            // Tracking stays true until ACTION_UP, so time labels follow the
                            // scrub, and a scrub marks the gesture as not a single tap.
                            AlbumDetailsActivity.setSingleTap(activity, false);
                            AlbumDetailsActivity.setLastMoveX(activity, mx);
                            AlbumDetailsActivity.setLastMoveY(activity, my);
                            int width = ScreenUtil.getScreenWidth(activity);
                            // The offset scales the move to the whole duration. For example, 54 px
                            // on a 1080 px wide screen of a 600000 ms track gives 54 * 600000 /
                            // 1080 = 30000 ms.
                            long offset = (long) (absDx * PlaybackManager.getInstance().getPlayer().getDuration() / width);
                            if (dx > 0) {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        AlbumDetailsActivity.getSeekPosition(activity) + offset);
                            } else {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        AlbumDetailsActivity.getSeekPosition(activity) - offset);
                            }
                            // The target is clamped to 0..duration, so repeated steps never pass
                            // either end.
                            if (AlbumDetailsActivity.getSeekPosition(activity)
                                    > PlaybackManager.getInstance().getPlayer().getDuration()) {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        PlaybackManager.getInstance().getPlayer().getDuration());
                            }
                            if (AlbumDetailsActivity.getSeekPosition(activity) < 0L) {
                                AlbumDetailsActivity.setSeekPosition(activity, 0L);
                            }
                            // When forward seeking is limited, a target past the player's getCurrentPosition()
                            // value is not previewed here. The same test at release keeps it from
                            // being applied.
                            if (!AlbumDetailsActivity.isDlanConnected(activity)
                                    && (AlbumDetailsActivity.getSeekPosition(activity)
                                    <= PlaybackManager.getInstance().getPlayer().getCurrentPosition()
                                    || !AlbumDetailsActivity.isForwardSeekLimited(activity))) {
                                AlbumDetailsActivity.getVideoSeekBar(activity)
                                        .setProgress((int) AlbumDetailsActivity.getSeekPosition(activity));
                                AlbumDetailsActivity.getVideoCurrentTimeText(activity)
                                        .setText(DurationFormatter.format(AlbumDetailsActivity.getSeekPosition(activity)));
                            }
                        }
                        // Every move event restamps lastTouchTime, so the controls stay up while a
                        // finger is moving.
                        AlbumDetailsActivity.setLastTouchTime(activity, System.currentTimeMillis());
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Net deltas are measured from ACTION_DOWN, not from the last step, so the
                        // seek decision reflects the whole gesture.
                        AlbumDetailsActivity.setTracking(activity, false);
                        AlbumDetailsActivity.setUpX(activity, motionEvent.getX());
                        AlbumDetailsActivity.setUpY(activity, motionEvent.getY());
                        AlbumDetailsActivity.setDeltaX(activity,
                                AlbumDetailsActivity.getUpX(activity) - AlbumDetailsActivity.getDownX(activity));
                        AlbumDetailsActivity.setDeltaY(activity,
                                AlbumDetailsActivity.getUpY(activity) - AlbumDetailsActivity.getDownY(activity));
                        AlbumDetailsActivity.setAbsDeltaX(activity, Math.abs(AlbumDetailsActivity.getDeltaX(activity)));
                        AlbumDetailsActivity.setAbsDeltaY(activity, Math.abs(AlbumDetailsActivity.getDeltaY(activity)));
                        // 水平滑动结束后跳转到目标进度
                        if (!AlbumDetailsActivity.isDlanConnected(activity)
                                && AlbumDetailsActivity.getAbsDeltaX(activity) >= AlbumDetailsActivity.getAbsDeltaY(activity)
                                && AlbumDetailsActivity.getAbsDeltaX(activity) > 5.0F
                                && (AlbumDetailsActivity.getSeekPosition(activity)
                                <= PlaybackManager.getInstance().getPlayer().getCurrentPosition()
                                || !AlbumDetailsActivity.isForwardSeekLimited(activity))) {
                            // Only a release whose net horizontal movement dominates and exceeds 5
                            // px seeks, and only outside casting. Vertical gestures and taps leave
                            // the position alone.
                            PlaybackManager.getInstance().getPlayer().seekTo(AlbumDetailsActivity.getSeekPosition(activity));
                        }
                        // 一秒后隐藏亮度和音量提示
                        new Handler().postDelayed(() -> {
                            // Runs one second after release on a Handler created here on the main
                            // thread, hiding whichever overlay the gesture showed.
                            AlbumDetailsActivity.getVolumeLayout(activity).setVisibility(View.GONE);
                            AlbumDetailsActivity.getBrightnessLayout(activity).setVisibility(View.GONE);
                        }, 1000L);
                        // Release restamps lastTouchTime, so the auto-hide countdown restarts from
                        // the end of the gesture.
                        AlbumDetailsActivity.setLastTouchTime(activity, System.currentTimeMillis());
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                }
                return false;
            }
        });
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // No player exists yet, so nothing can be sought.
                if (PlaybackManager.getInstance().player == null) {
                    return;
                }
                // User drags take the branches below. Programmatic changes fall to the else-if at
                // the end.
                if (fromUser) {
                    if (AlbumDetailsActivity.getAlbumDetails(activity) == null) {
                        return;
                    }
                    if (AlbumDetailsActivity.getChapters(activity) == null) {
                        return;
                    }
                    // With the manager idle, this page's album, chapters and index are handed over
                    // and the service is started. The dragged position itself is not applied, and
                    // a play record at second 0 is sent.
                    if (PlaybackManager.getInstance().getPlaybackMode() != 1
                            && PlaybackManager.getInstance().getPlaybackMode() != 2) {
                        PlaybackManager.getInstance().setAlbumDetails(AlbumDetailsActivity.getAlbumDetails(activity));
                        PlaybackManager.getInstance().setChapters(AlbumDetailsActivity.getChapters(activity));
                        PlaybackManager.getInstance().setPosition(AlbumDetailsActivity.getChapterIndex(activity));
                        // 启动播放服务
                        Intent intent = new Intent(activity, MediaPlayService.class);
                        activity.startService(intent);
                        PlaybackManager.getInstance().sendPlayRecordWithCount(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapters(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                0);
                    } else if (PlaybackManager.getInstance().getAlbumDetails().getId()
                            .equals(AlbumDetailsActivity.getAlbumDetails(activity).getId())) {
                        // 正在播放同一专辑，直接跳转进度
                        Player player = PlaybackManager.getInstance().getPlayer();
                        if (PlaybackManager.getInstance().player == null) {
                            return;
                        }
                        player.seekTo(progress);
                        PlaybackManager.getInstance().sendPlayRecordWithCount(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapters(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                progress / 1000);
                    } else {
                        // Another album is loaded: this album replaces it and an ACTION_PLAY
                        // broadcast starts it. As with the idle case, the drag position is not
                        // applied and the record starts at 0.
                        PlaybackManager.getInstance().setAlbumDetails(AlbumDetailsActivity.getAlbumDetails(activity));
                        PlaybackManager.getInstance().setChapters(AlbumDetailsActivity.getChapters(activity));
                        PlaybackManager.getInstance().setPosition(AlbumDetailsActivity.getChapterIndex(activity));
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(intent);
                        PlaybackManager.getInstance().sendPlayRecordWithCount(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapters(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                0);
                    }
                    // Labels follow the thumb only while a drag is tracked. Other components hear
                    // about it through the AudioTracking map event.
                    if (AlbumDetailsActivity.isTracking(activity)) {
                        AlbumDetailsActivity.getAudioCurrentTimeText(activity)
                                .setText(DurationFormatter.format(seekBar.getProgress()));
                        AlbumDetailsActivity.getTotalTimeText(activity)
                                .setText(DurationFormatter.format(seekBar.getMax()));
                        if (AlbumDetailsActivity.isVideoChapter(activity)) {
                            AlbumDetailsActivity.getVideoCurrentTimeText(activity)
                                    .setText(DurationFormatter.format(seekBar.getProgress()));
                            AlbumDetailsActivity.getVideoTotalTimeText(activity)
                                    .setText(DurationFormatter.format(seekBar.getMax()));
                        }
                        Map<String, Object> data = new HashMap<>();
                        data.put("event", "AudioTracking");
                        EventBus.getDefault().post(data);
                    }
                } else if (PlaybackManager.getInstance().getPlaybackMode() == 1
                        && PlaybackManager.getInstance().getAlbumDetails().getId()
                        .equals(AlbumDetailsActivity.getAlbumDetails(activity).getId())) {
                    if (PlaybackManager.getInstance().player == null) {
                        return;
                    }
                    // Snapping the bar back fires onProgressChanged again with fromUser false.
                    // That call reads the same getCurrentPosition() value, so the progress no longer changes and
                    // the recursion stops after one round.
                    seekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // Stops the periodic refresh so it does not move the thumb under the finger.
                // onStopTrackingTouch reposts it after 300 ms.
                AlbumDetailsActivity.getHandler(activity)
                        .removeCallbacks(AlbumDetailsActivity.getProgressUpdater(activity));
                AlbumDetailsActivity.setTracking(activity, true);
                // The drag start and end are also sent as local broadcast actions for any receiver
                // registered for them.
                Intent intent = new Intent("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH");
                LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(intent);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                AlbumDetailsActivity.getHandler(activity)
                        .postDelayed(AlbumDetailsActivity.getProgressUpdater(activity), 300L);
                AlbumDetailsActivity.setTracking(activity, false);
                Intent intent = new Intent("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH");
                LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(intent);
            }
        };
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        videoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        appraiseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The comment-count label next to the appraise tab is dark while that tab is
                // checked and gray otherwise.
                if (isChecked) {
                    AlbumDetailsActivity.getAppraiseCountText(AlbumDetailsActivity.this)
                            .setTextColor(Color.parseColor("#363636"));
                } else {
                    AlbumDetailsActivity.getAppraiseCountText(AlbumDetailsActivity.this)
                            .setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // Changes made by the scroll listener while a tab scroll is running return here,
                // so they do not start a second scroll.
                if (AlbumDetailsActivity.isTabScrolling(activity)) {
                    return;
                }
                AlbumDetailsActivity.setTabScrolling(activity, true);
                // 点击标签时滚动到对应区域
                if (checkedId == R.id.rb_appraise) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .smoothScrollTo(0, AlbumDetailsActivity.getCommentSection(activity).getTop());
                } else if (checkedId == R.id.rb_introduction) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .smoothScrollTo(0, AlbumDetailsActivity.getIntroSection(activity).getTop());
                } else if (checkedId == R.id.rb_related) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .smoothScrollTo(0, AlbumDetailsActivity.getRelatedSection(activity).getTop());
                }

                // The guard is lifted after 300 ms. Radio changes in that window, including ones
                // made by the smooth scroll's own scroll callbacks, are ignored.
                new Handler().postDelayed(() -> {
                    AlbumDetailsActivity.setTabScrolling(activity, false);
                }, 300L);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // Scroll callbacks within 300 ms of the last sync are dropped, which limits how
                // often the checked tab is recomputed.
                if (AlbumDetailsActivity.isScrollSyncing(activity)) {
                    return;
                }
                AlbumDetailsActivity.setScrollSyncing(activity, true);
                int[] array1 = new int[2];
                int[] array2 = new int[2];
                AlbumDetailsActivity.getIntroSection(activity).getLocationOnScreen(array1);
                AlbumDetailsActivity.getRelatedSection(activity).getLocationOnScreen(array2);
                // 根据滚动位置同步选中的标签
                int offset = scrollY + (int) (v.getHeight() * 1.5 / 2.0);
                // The test point lies 0.75 of the view height below the top of the visible area.
                // For example, with a 1200 px view at scrollY 400 it is 1300, and that value is
                // compared with the related and comment sections' tops.
                if (offset < AlbumDetailsActivity.getRelatedSection(activity).getTop()) {
                    AlbumDetailsActivity.getIntroductionRadio(activity).setChecked(true);
                } else if (offset < AlbumDetailsActivity.getCommentSection(activity).getTop()) {
                    AlbumDetailsActivity.getRelatedRadio(activity).setChecked(true);
                } else {
                    AlbumDetailsActivity.getAppraiseRadio(activity).setChecked(true);
                }
                // The sync guard is lifted after 300 ms. Setting a radio here also reaches the tab
                // listener, which ignores it while tabScrolling is set.
                new Handler().postDelayed(() -> {
                    AlbumDetailsActivity.setScrollSyncing(activity, false);
                }, 300L);
            }
        });
    }

    public final void startDlan() {
        if (albumDetails == null)
            return;
        if (chapters == null || chapters.isEmpty())
            return;
        // When isFullScreen is set, exitFullScreen is called before the cast info is built.
        if (isFullScreen) {
            exitFullScreen();
        }

        // The cast payload carries the whole chapter page and the current index, so the cast side
        // can move between chapters of this page.
        DLANVideoInfo dlanVideoInfo = new DLANVideoInfo();
        dlanVideoInfo.setCourseId(albumDetails.getId());
        dlanVideoInfo.setChapterList(chapters);
        dlanVideoInfo.setCurrentChapterPosition(chapterIndex);
        // chapterPath must be a JSON array of ChapterPath with at least one entry, or get(0)
        // throws. Only the first entry's attPath is appended to the media base.
        dlanVideoInfo.setCurrentVideoUrl("https://media-storage.example/" + new Gson().<List<ChapterPath>>fromJson(chapters.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
        }.getType()).get(0).getAttPath());
        // The duration comes from the manager's player, whichever chapter it currently holds,
        // while progress always starts at 0.
        dlanVideoInfo.setVideoDuration(PlaybackManager.getInstance().getPlayer().getDuration());
        dlanVideoInfo.setVideoProgress(0L);
        dlanVideoInfo.setDLANMode(false);

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("event", "StartDLAN");
        parameter.put("dlanVideoInfo", dlanVideoInfo);
        // The StartDLAN map is posted before the device search screen opens, so a subscriber
        // already has the payload when a device is picked.
        EventBus.getDefault().post(parameter);

        startActivity(new Intent(this, SearchDeviceActivity.class));

    }

    public final void togglePlay() {

        // Every call restamps lastTouchTime, so the controls stay up right after a play or pause.
        lastTouchTime = System.currentTimeMillis();

        // A chapter that is neither free nor bought only gets the purchase toast. chapterIndex
        // must be valid in chapters, which the onClick callers check for non-emptiness only.
        if ((chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1)) {
            // While dlanConnected is set, each call flips the cast play state and its icon, in
            // addition to the local playback handling below.
            if (dlanConnected) {
                if (dlanPlaying) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("event", "PauseDLAN");
                    EventBus.getDefault().post(parameter);

                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    dlanPlaying = false;
                } else {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("event", "PlayDLAN");
                    EventBus.getDefault().post(parameter);

                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    dlanPlaying = true;
                }
            }

            // Mode 0 (nothing loaded): this page's album, chapters and index are handed to the
            // manager before the service starts, so all three are in place when it is asked to
            // play.
            if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                PlaybackManager.getInstance().setChapters(chapters);
                PlaybackManager.getInstance().setPosition(chapterIndex);
                startService(new Intent(AlbumDetailsActivity.this, MediaPlayService.class));

                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                // Recomputed from the chapter at chapterIndex on every toggle. Video type 2 is the
                // only value treated as video.
                isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;

                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));

                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    // While playing, the manager's player is attached to audioPlayerView and
                    // detached from videoPlayerView. The pause branch below does the reverse.
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }


            } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {

                // Mode 1 with this album loaded: pause through a local broadcast. The icons and
                // isPlaying flip at once, without waiting for the AudioPaused event.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pauseIntent);

                    isPlaying = false;
                    playText.setText("播放");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));

                    isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isVideoChapter) {
                        coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                        if (audioMode) {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        } else {
                            // In full screen the containers and player views are left as they are
                            // while paused.
                            if (!isFullScreen) {
                                audioContainer.setVisibility(View.VISIBLE);
                                videoContainer.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (!isFullScreen) {
                            videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                            audioPlayerView.setPlayer(null);
                        }

                    }

                } else {
                    // Mode 1 with another album: this album replaces it in the manager and
                    // ACTION_PLAY starts it, so a tap here switches playback rather than pausing
                    // the other album.
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent startIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                    isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isVideoChapter) {
                        coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));

                        if (audioMode) {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        } else {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        }

                        if (!isFullScreen) {
                            videoPlayerView.setPlayer(null);
                            audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                        }
                    }
                }
            } else if (PlaybackManager.getInstance().getPlaybackMode() == 2) {
                // Mode 2 (paused) with this album: ACTION_RESUME continues from where it stopped
                // instead of starting again.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent resumeIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(resumeIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));

                    isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isVideoChapter) {
                        coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));

                        if (audioMode) {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        } else {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        }

                        if (!isFullScreen) {
                            videoPlayerView.setPlayer(null);
                            audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                        }
                    }

                } else {
                    // Mode 2 with another album: handled like mode 1 with another album. This
                    // album replaces it and starts playing.
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent startIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                    isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isVideoChapter) {
                        coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));

                        if (audioMode) {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        } else {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        }

                        if (!isFullScreen) {
                            videoPlayerView.setPlayer(null);
                            audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                        }
                    }
                }
            }

            // This layout pass runs after the mode branch, so it sees the isPlaying value just
            // set.
            isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;
            if (isVideoChapter) {
                if (!audioMode) {
                    audioViewLayout.setVisibility(View.INVISIBLE);
                    if (isPlaying) {
                        videoContainer.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        // Playing in video mode: the app bar keeps at least the video container's
                        // height, so the video cannot be collapsed out of view.
                        playerContainer.setMinimumHeight(0 + videoContainer.getHeight());
                    } else {
                        if (!isFullScreen) {
                            videoContainer.setVisibility(View.INVISIBLE);
                            audioContainer.setVisibility(View.VISIBLE);
                            // Paused in video mode outside full screen: the audio container is
                            // shown and the min height drops to the top bar's height.
                            playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
                        }
                    }

                    // Video mode forces the expanded, transparent toolbar style with a black
                    // status bar, the same as initAppBarListener's expanded branch.
                    StatusBarUtils.setStatusBarColor(AlbumDetailsActivity.this, Color.BLACK, false);

                    titleText.setTextColor(Color.TRANSPARENT);
                    titleText.setSelected(false);
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                    topBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    topPlayLayout.setVisibility(View.INVISIBLE);

                    if (!isFullScreen) {
                        controlsLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Audio mode on a video chapter: the audio layout shows and both player
                    // containers are hidden.
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
                    videoContainer.setVisibility(View.INVISIBLE);
                }

                // audioMode is pushed to the manager only when it holds this album, so later
                // events and screens read the same mode.
                if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
                    PlaybackManager.getInstance().setAudioMode(audioMode);
                }
            }
        } else {
            Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
        }
    }

    public final void registerWxApi() {
        // The WeChat API object is created once here. Both share callbacks check it for null and
        // check isWXAppInstalled before sending.
        wxApi = WXAPIFactory.createWXAPI(AlbumDetailsActivity.this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public final void removeFromBookRack() {
        // Mirror of addToBookRack: on success the local flag becomes 0 and the subscribe row is
        // redrawn, without a refetch.
        ApiRequests.removeBookRack(AlbumDetailsActivity.this, albumDetails.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this).setIsBookRack(0);
                AlbumDetailsActivity.invokeUpdateSubscribeButton(AlbumDetailsActivity.this);
            }
        });
    }

    public final void bindAlbumDetails() {
        // Runs after each successful details fetch. It paints the header, may adopt the manager's
        // state for this album, and ends with updatePriceView.
        Gson gson = new Gson();
        // compositionImg is a JSON array of images, and only the first one is used for the cover.
        // An empty array leaves the default image.
        List<AlbumImg> albumImgs = gson.fromJson(albumDetails.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());
        // A null or empty image list gives a null URL. The first image's original path is appended
        // to the image base otherwise.
        String iconUrl = albumImgs == null || albumImgs.isEmpty() ? null : "https://oss.media-cdn.example/" + albumImgs.get(0).getOriginal();

        // 按 ImageView 当前尺寸加载
        int targetWidth = albumCoverImage.getWidth();
        int targetHeight = albumCoverImage.getHeight();

        com.bumptech.glide.Glide.with(this)
                .load(iconUrl)
                .override(targetWidth, targetHeight)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new FillSpaceTransformation(8)
                )
                .dontAnimate()
                .error(R.drawable.ic_photo_default)
                .into(albumCoverImage);

        // A non-empty theme color replaces barColor and must be a string Color.parseColor accepts,
        // or the next line throws IllegalArgumentException.
        if (albumDetails.getThemeColor() != null && !TextUtils.isEmpty(albumDetails.getThemeColor())) {
            barColor = albumDetails.getThemeColor();
        }
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(barColor), false);
        audioViewLayout.setBackgroundColor(Color.parseColor(barColor));
        contentLayout.setBackgroundColor(Color.parseColor(barColor));

        albumNameText.setText(albumDetails.getCompositionName());
        albumAuthorText.setText("讲师:" + albumDetails.getCompositionAuthor());
        // createTime must match the server pattern, after which it is shown as year.month.day
        // followed by " 上新". A value that fails to parse leaves the date label unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(albumDetails.getCreateTime());
            SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
            String dateString = f.format(date);
            albumDateText.setText(dateString + " 上新");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //播放数
        String[] play = PlayCountFormatter.formatCountWithBar(albumDetails.getPlayNum()).split(Pattern.quote("|"));
        albumPlayCountText.setText(play[0]);
        if (play.length > 1) {
            albumPlayCountPointText.setText(play[1]);
        }
        albumClassificationText.setText(albumDetails.getCateName());
        albumFromText.setText(albumDetails.getMerchantSubName());
        titleText.setText(albumDetails.getCompositionName());
        //正在播放
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            this.albumDetails = PlaybackManager.getInstance().getAlbumDetails();
            // The chapters are copied into a new ArrayList, so this page and the manager hold
            // separate list objects.
            this.chapters = new ArrayList<>();
            chapters.addAll(PlaybackManager.getInstance().getChapters());
            this.chapterIndex = PlaybackManager.getInstance().getPosition();
            // Mode 1 counts as playing and mode 2 as paused.
            this.isPlaying = PlaybackManager.getInstance().getPlaybackMode() == 1;
            // videoType 2 is what sets isVideoChapter. audioMode is a separate flag taken from
            // isAudioMode and picks which layout the branch shows.
            this.isVideoChapter = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;
            if (isVideoChapter) {
                this.audioMode = PlaybackManager.getInstance().isAudioMode();
                if (audioMode) {
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    controlsLayout.setVisibility(View.VISIBLE);
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);
                } else {
                    switchText.setText("切换到音频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                    controlsLayout.setVisibility(View.VISIBLE);
                    audioViewLayout.setVisibility(View.INVISIBLE);
                    if (isPlaying) {
                        // The min height is set from a posted runnable, so the container height is
                        // read after the views have been laid out.
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(0 + getVideoContainer(AlbumDetailsActivity.this).getHeight());
                            }
                        });
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    } else {
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(0 + getTopBarLayout(AlbumDetailsActivity.this).getHeight());
                            }
                        });
                        audioContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                controlsLayout.setVisibility(View.INVISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            }
            // The icon set follows isPlaying. For video chapters, the manager's player goes to
            // audioPlayerView while playing and to videoPlayerView while paused.
            if (isPlaying) {
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }

            } else {
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                    audioPlayerView.setPlayer(null);
                }
            }
            // A one-off snapshot, so the bars are right before the first loop tick 300 ms later.
            // The int cast matches the one in progressUpdater.
            progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
            progressSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
            audioCurrentTime.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
            totalTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
            if (isVideoChapter) {
                videoSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                videoSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                videoCurrentTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                videoTotalTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
            }
            handler.postDelayed(progressUpdater, 300);
        }
        //榜单
        if (albumDetails.getRankType() != 0) {
            if (albumDetails.getRankType() == 1) {
                rankNameText.setText("热听榜");
            } else if (albumDetails.getRankType() == 2) {
                rankNameText.setText("热搜榜");
            } else if (albumDetails.getRankType() == 3) {
                rankNameText.setText("热听月榜");
            } else if (albumDetails.getRankType() == 4) {
                rankNameText.setText("热听周榜");
            } else {
                rankNameText.setText(albumDetails.getRankTypeName());
            }
            rankNumberText.setText("No." + albumDetails.getRankNum());
            rankLayout.setVisibility(View.VISIBLE);
            rankLine.setVisibility(View.VISIBLE);
        } else {
            rankLayout.setVisibility(View.GONE);
            rankLine.setVisibility(View.GONE);
        }
        albumFromText.setText(albumDetails.getMerchantSubName());
        //订阅状态
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            if (albumDetails.getIsBookRack() == 1) {
                subscribeText.setText("已订阅");
                subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribed));
            } else {
                subscribeText.setText("订阅");
                subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribe));
            }
        } else {
            subscribeText.setText("订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribe));
        }
        //标签
        if (albumDetails.getCompositionType() == 1) {
            albumTypeTagText.setText("听书");
            albumTypeTagText.setVisibility(View.VISIBLE);
        } else if (albumDetails.getCompositionType() == 4) {
            albumTypeTagText.setText("学习");
            albumTypeTagText.setVisibility(View.VISIBLE);
        } else {
            albumTypeTagText.setText("");
            albumTypeTagText.setVisibility(View.GONE);
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The share button shows only for memberType 2, and stays hidden when no user info is
        // loaded.
        if (userInfo != null && userInfo.getMemberType() == 2) {
            shareFab.setVisibility(View.VISIBLE);
        } else {
            shareFab.setVisibility(View.GONE);
        }
        // Only the VIP-free case makes the badge visible. A charged album gets the "付费" text but
        // the badge stays hidden.
        if (albumDetails.getIsCharge() == 0) {
            this.priceText.setVisibility(View.GONE);
        } else if (albumDetails.getIsVipFree() == 1) {
            this.priceText.setText("VIP");
            this.priceText.setVisibility(View.VISIBLE);
        } else {
            this.priceText.setText("付费");
            this.priceText.setVisibility(View.GONE);
        }
        AlbumExtraAdapter adapter = new AlbumExtraAdapter(this, albumDetails.getExtraList());
        albumIntroRecycler.setAdapter(adapter);
        // The bottom purchase bar is refreshed from the same albumDetails just bound.
        updatePriceView();
    }

    public final void bindChapter() {
        // Runs on each chapter-page response from loadChapters. It needs both details and a
        // non-empty page.
        if (albumDetails == null) {
            return;
        }
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // With the manager idle or on another album, the start chapter comes from the listen
        // record and the page shows a paused state.
        if (PlaybackManager.getInstance().getPlaybackMode() == 0 || !PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if (albumDetails.getMemberListenRecord() != null) {
                    // The record's absolute position becomes an index into the page loadChapters
                    // picked. For example, position 45 loads page 3, and 45 % 20 = 5 is its sixth
                    // row.
                    this.chapterIndex = albumDetails.getMemberListenRecord().getChapterPosition() % 20;
                } else {
                    this.chapterIndex = 0;
                }
            } else {
                this.chapterIndex = 0;
            }
            isPlaying = false;
            isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;
            if (isVideoChapter) {
                switchText.setText("切换到视频");
                switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                controlsLayout.setVisibility(View.VISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            } else {
                controlsLayout.setVisibility(View.INVISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            }
            playText.setText("播放");
            topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
            if (isVideoChapter) {
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                // A separate ExoPlayer from the manager's. It is prepared with playWhenReady
                // false, so it loads the chapter without playing, and onStop releases it.
                this.exoPlayer = new ExoPlayer.Builder(GlobalApplication.getContext()).build();
                MediaItem mediaItem = MediaItem.fromUri("https://oss.media-cdn.example/" + new Gson().<List<ChapterPath>>fromJson(chapters.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                }.getType()).get(0).getAttPath());
                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                DefaultDataSource.Factory factory = new DefaultDataSource.Factory(this, httpDataSourceFactory);
                // Reads go through the shared media cache. FLAG_IGNORE_CACHE_ON_ERROR falls back
                // to the network source when a cache read fails.
                CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
                        .setCache(MediaPlayerManager.getInstance().getCache(this))
                        .setUpstreamDataSourceFactory(factory)
                        .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                exoPlayer.setMediaSource(mediaSource);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(false);
                videoPlayerView.setPlayer(exoPlayer);
                audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
            }

            // contentDuration is in seconds and the bars use milliseconds. For example, 330 s
            // becomes 330000.
            progressSeekBar.setMax(chapters.get(chapterIndex).getContentDuration() * 1000);
            progressSeekBar.setProgress(0);
            audioCurrentTime.setText("00:00");
            totalTimeText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration() * 1000));
            if (isVideoChapter) {
                videoSeekBar.setMax(chapters.get(chapterIndex).getContentDuration() * 1000);
                videoSeekBar.setProgress(0);
                videoCurrentTimeText.setText("00:00");
                videoTotalTimeText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration() * 1000));
            }
        }
        // When the manager already holds this album, it is given the page list just loaded, so
        // both see the same chapters.
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            PlaybackManager.getInstance().setChapters(chapters);
        }
        // The manuscript entry shows only for chapters with isParagraph 1. The PDF entry below is
        // decided separately by the chapter's PDF path.
        if (chapters.get(chapterIndex).getIsParagraph() == 1) {
            paragraphLayout.setVisibility(View.VISIBLE);
        } else {
            paragraphLayout.setVisibility(View.GONE);
        }
        //PDF
        if (chapters.get(chapterIndex).getParagraphPdfPath() != null && !TextUtils.isEmpty(chapters.get(chapterIndex).getParagraphPdfPath())) {
            pdfLayout.setVisibility(View.VISIBLE);
            // Same cascade as updateChapterPayState, applied to the chapter at chapterIndex on
            // first bind, so the lock icon is right before any click.
            if (albumDetails.getIsCharge() == 0) {//免费
                paragraphLockType = 0;
            } else if (albumDetails.getIsVipFree() == 1) {//会员
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        paragraphLockType = 0;//会员
                    } else {
                        paragraphLockType = 3;
                    }
                } else {
                    paragraphLockType = 3;
                }
            } else if (albumDetails.getChapterNumNoBuy() > 0) {
                if (albumDetails.getIsChargeChapter() == 1) {//单章收费
                    if (chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1) {//免费或者购买
                        paragraphLockType = 0;
                    } else {//锁定
                        paragraphLockType = 1;
                    }
                } else {
                    paragraphLockType = 2;
                }
            } else {
                paragraphLockType = 0;
            }
            if (paragraphLockType == 0) {
                lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
            } else {
                lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
            }
        } else {
            pdfLayout.setVisibility(View.GONE);
        }
    }

    // 展示课程列表
    public final void showAlbumList(List<Album> list) {
        // A new adapter is set on every call, replacing the previous list.
        AlbumRelatedAdapter adapter = new AlbumRelatedAdapter(this, list);
        albumListRecycler.setAdapter(adapter);
        // The spacing decoration stays on the RecyclerView across adapter swaps, so it is added
        // only once.
        if (albumListRecycler.getItemDecorationCount() == 0) {
            // 设置列表间距
            albumListRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(8.0F)));
        }
    }

    public final void showAppraises(List<Appraise> appraises, Integer count) {
        // The list is rebuilt on every call. A null or empty page leaves it empty but still
        // creates a new adapter.
        this.appraiseList = new ArrayList<>();
        if (appraises != null && !appraises.isEmpty()) {
            this.appraiseList.addAll(appraises);
        }
        // count is an Integer unboxed here, so a null total throws NullPointerException. Zero
        // leaves the count labels as they were.
        if (count > 0) {
            this.bottomCommentCountText.setText(PlayCountFormatter.formatCount(count));
            this.commentCountText.setText(count + "条评论");
            this.appraiseCountText.setText(PlayCountFormatter.formatCount(count));
            this.appraiseCountText.setVisibility(View.VISIBLE);
        }
        this.appraiseAdapter = new AppraiseAdapter(this, appraiseList, new AppraiseAdapter.OnAppraiseClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each adapter action first sends logged-out users to the WeChat login screen and
                // does nothing else.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, AppraiseDetailActivity.class);
                intent.putExtra("appraise", (Serializable) getAppraiseList(AlbumDetailsActivity.this).get(position));
                startActivity(intent);
            }

            @Override
            public void onLikeClick(int position) {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                // An appraise already liked (isClickLike 1) goes to invokeUnlikeAppraise; any other goes to
                // invokeLikeAppraise. Both receive the appraise id and the list position.
                if (((Appraise) getAppraiseList(AlbumDetailsActivity.this).get(position)).getIsClickLike() == 1) {
                    invokeUnlikeAppraise(AlbumDetailsActivity.this, ((Appraise) getAppraiseList(AlbumDetailsActivity.this).get(position)).getId(), position);
                } else {
                    invokeLikeAppraise(AlbumDetailsActivity.this, ((Appraise) getAppraiseList(AlbumDetailsActivity.this).get(position)).getId(), position);
                }
            }

            @Override
            public void onChatClick(int position) {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, AppraiseDetailActivity.class);
                intent.putExtra("appraise", (Serializable) getAppraiseList(AlbumDetailsActivity.this).get(position));
                startActivity(intent);
            }

            @Override
            public void onMoreClick() {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(AlbumDetailsActivity.this, AppraiseListActivity.class);
                intent.putExtra("compositionId", getAlbumDetails(AlbumDetailsActivity.this).getId());
                intent.putExtra("compositionName", getAlbumDetails(AlbumDetailsActivity.this).getCompositionName());
                startActivity(intent);
            }
        });
        // The appraise total is passed as the span count.
        this.appraiseAdapter.setSpanCount(count);
        this.appraiseRecycler.setAdapter(appraiseAdapter);
    }

    /**
     * 全屏逻辑
     */
    public final void enterFullscreen() {
        // The flags hide the navigation bar and lay the content out edge to edge. Sticky immersive
        // mode lets a swipe show the bars briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        fullScreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_small_screen));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 进入全屏状态
        // 设置屏幕为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // Both containers fill their parents. exitFullScreen restores screenWidth by videoHeight.
        videoContainer.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        audioContainer.setLayoutParams(params2);
        // isFullScreen is set before setControlsVisible(false) below, so that call also shows the
        // landscape title row.
        isFullScreen = true;
        int overallheight = ScreenUtil.getScreenHeight(this);
        // The app bar content is held at the full screen height, so the player cannot be scrolled
        // off screen.
        playerContainer.setMinimumHeight(overallheight);
        controlsLayout.setVisibility(View.INVISIBLE);
        // The bottom input and purchase bar is hidden for the whole of full screen. exitFullScreen
        // shows it again.
        bottomLayout.setVisibility(View.GONE);
        setControlsVisible(false);
    }

    /**
     * 播放下一首
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> map) {
        // EventBus delivers every posted Map to every Map subscriber in this class, so each
        // handler first filters on its own "event" value. The cast assumes the value is a String.
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioNextTrack")) {
            // 切换章节后，这里的albumDetails自始至终没有改变
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书或课程
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                // chapterIndex now comes from the manager, but the handout checks below index this
                // page's chapters, so both lists must hold the same chapters in the same order.
                chapterIndex = PlaybackManager.getInstance().getPosition();  // 获取章节坐标
                isVideoChapter = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;  // 是否为视频章节
                // 新增矫正：如果点击的是音频条目，则进入切换脚本，设置为视频按钮
                if (!isVideoChapter) {
                    // An audio chapter cannot stay in full screen. The page leaves it and shrinks
                    // the header to the top bar once laid out.
                    if (isFullScreen) {
                        exitFullScreen();
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getTopBarLayout(AlbumDetailsActivity.this).getHeight() + 0);
                            }
                        });
                    }
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    audioMode = true;
                    // An audio chapter always forces audio mode. The manager's flag is updated as
                    // well, so a later isAudioMode read returns the same mode.
                    PlaybackManager.getInstance().setAudioMode(audioMode);
                }
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }
                // Video chapters take their mode back from the manager, so the layout matches
                // whatever mode the manager last recorded.
                if (isVideoChapter) {  // 视频章节
                    audioMode = PlaybackManager.getInstance().isAudioMode();
                    if (audioMode) {  // 1、音频模式
                        switchText.setText("切换到视频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                        controlsLayout.setVisibility(View.VISIBLE);
                        audioViewLayout.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {  // 2、视频模式
                        switchText.setText("切换到音频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                        if (!isFullScreen) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        audioViewLayout.setVisibility(View.INVISIBLE);
                        if (isPlaying) {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getVideoContainer(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 正在播放，显示视频容器
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        } else {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getTopBarLayout(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 不播放，显示音频容器
                            audioContainer.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    controlsLayout.setVisibility(View.INVISIBLE);
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);
                }
                // The bars' max is set here only when the manager reports auto play. Otherwise the
                // progress loop sets it on its next tick while playing.
                if (PlaybackManager.getInstance().isAutoPlay()) {
                    progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                    videoSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                }
                // Removing before posting keeps a single pending tick, even when several events
                // arrive close together.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 300L);

                // 查看当前讲义是否可有，是则更新显示
                if (chapters.get(chapterIndex).getIsParagraph() == 1) { // 有讲义
                    paragraphLayout.setVisibility(View.VISIBLE);
                } else {
                    paragraphLayout.setVisibility(View.GONE);
                }
                if (chapters.get(chapterIndex).getParagraphPdfPath() != null && !TextUtils.isEmpty(chapters.get(chapterIndex).getParagraphPdfPath())) {
                    pdfLayout.setVisibility(View.VISIBLE);
                    // 判断是否有课程权限
                    if (albumDetails.getIsCharge() == 0) {  // 课程为开放课程，所有人可看
                        paragraphLockType = 0;
                    } else {  // 课程为收费课程，分三种情况
                        if (albumDetails.getIsVipFree() == 1) {  // 为VIP免费课程
                            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {  // 已经登录
                                if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {  // 是VIP会员
                                    paragraphLockType = 0;
                                } else { // 不是VIP会员
                                    paragraphLockType = 3;
                                }
                            } else {
                                paragraphLockType = 3;
                            }
                        } else {  // 不是VIP免费课程
                            if (albumDetails.getChapterNumNoBuy() > 0) {  // 还有未付费章节
                                if (albumDetails.getIsChargeChapter() == 1) {  // 逐节收费，需要判断是否为免费章节
                                    if (chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1) {
                                        paragraphLockType = 0;
                                    } else {
                                        paragraphLockType = 1;
                                    }
                                } else {  // 统一收费
                                    paragraphLockType = 2;
                                }
                            } else {  // 没有未付费章节，全部课程已是付费状态
                                paragraphLockType = 0;
                            }
                        }
                    }
                    if (paragraphLockType == 0) {  // 无需加锁
                        lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
                    }
                } else {
                    pdfLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 音频暂停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPaused(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPaused")) {
            // Only this album's pause changes the icons. The progress loop below stops for any
            // album's pause.
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                isPlaying = false;
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                // Uses this page's chapters at the stored chapterIndex, unlike the track events,
                // which read the manager's index.
                isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;  // 是否为视频章节
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else if (!isFullScreen) {
                        audioContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                        playerContainer.setMinimumHeight(topBarLayout.getHeight() + 0);
                    }
                    // While paused outside full screen, the inline videoPlayerView takes the
                    // manager's player and audioPlayerView is cleared.
                    if (!isFullScreen) {
                        videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                        audioPlayerView.setPlayer(null);
                    }
                }
            }
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * 播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPlay")) {
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书、课程
                PlaybackManager.getInstance().setAudioMode(audioMode);
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                chapterIndex = PlaybackManager.getInstance().getPosition();  // 获取章节坐标
                isVideoChapter = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;  // 是否为视频章节
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }
                // With auto play on, the bars and labels are painted at once instead of waiting
                // 300 ms for the loop.
                if (PlaybackManager.getInstance().isAutoPlay()) {
                    progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                    progressSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                    audioCurrentTime.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                    totalTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
                    if (isVideoChapter) {
                        videoSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                        videoSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                        videoCurrentTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                        videoTotalTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
                    }
                }
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 300L);
            } else {
                // Another album started playing: this page shows its paused icons, and the
                // progress loop is neither removed nor restarted here.
                isPlaying = false;
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
            }
        }
    }

    /**
     * 播放上一首
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPreviousTrack(Map<String, Object> map) {
        // Mirror of onAudioNextTrack for the previous-chapter event. Both must apply the same
        // layout and lock rules.
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioPreviousTrack")) {
            // 切换章节后，这里的albumDetails自始自终都没有变化
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书或课程
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                // 重设当前章节
                chapterIndex = PlaybackManager.getInstance().getPosition();  // 获取章节坐标
                isVideoChapter = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;  // 是否为视频章节
                // #新增矫正#如果点击的是音频条目，则进入切换逻辑，设置为视频按钮
                if (!isVideoChapter) {
                    if (isFullScreen) {
                        exitFullScreen();
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getTopBarLayout(AlbumDetailsActivity.this).getHeight() + 0);
                            }
                        });
                    }
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    audioMode = true;
                    PlaybackManager.getInstance().setAudioMode(audioMode);
                }
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }
                if (isVideoChapter) {  // 视频章节
                    audioMode = PlaybackManager.getInstance().isAudioMode();
                    if (audioMode) {  // 1、音频模式
                        switchText.setText("切换到视频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                        controlsLayout.setVisibility(View.VISIBLE);
                        audioViewLayout.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {  // 2、视频模式
                        switchText.setText("切换到音频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                        if (!isFullScreen) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        audioViewLayout.setVisibility(View.INVISIBLE);
                        if (isPlaying) {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getVideoContainer(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 正在播放，显示视频容器
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        } else {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(getTopBarLayout(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 不播放，显示音频容器
                            audioContainer.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    controlsLayout.setVisibility(View.INVISIBLE);
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);
                }
                if (PlaybackManager.getInstance().isAutoPlay()) {
                    progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                    videoSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                }
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 300L);

                // 查看当前讲义是否可有，是则更新显示
                if (chapters.get(chapterIndex).getIsParagraph() == 1) { // 有讲义
                    paragraphLayout.setVisibility(View.VISIBLE);
                } else {
                    paragraphLayout.setVisibility(View.GONE);
                }
                if (chapters.get(chapterIndex).getParagraphPdfPath() != null && !TextUtils.isEmpty(chapters.get(chapterIndex).getParagraphPdfPath())) {
                    pdfLayout.setVisibility(View.VISIBLE);
                    // 判断是否有课程权限
                    if (albumDetails.getIsCharge() == 0) {  // 课程为开放课程，所有人可看
                        paragraphLockType = 0;
                    } else {  // 课程为收费课程，分三种情况
                        if (albumDetails.getIsVipFree() == 1) {  // 为VIP免费课程
                            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {  // 已经登录
                                if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {  // 是VIP会员
                                    paragraphLockType = 0;
                                } else { // 不是VIP会员
                                    paragraphLockType = 3;
                                }
                            } else {
                                paragraphLockType = 3;
                            }
                        } else {  // 不是VIP免费课程
                            if (albumDetails.getChapterNumNoBuy() > 0) {  // 还有未付费章节
                                if (albumDetails.getIsChargeChapter() == 1) {  // 逐节收费，需要判断是否为免费章节
                                    if (chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1) {
                                        paragraphLockType = 0;
                                    } else {
                                        paragraphLockType = 1;
                                    }
                                } else {  // 统一收费
                                    paragraphLockType = 2;
                                }
                            } else {  // 没有未付费章节，全部课程已是付费状态
                                paragraphLockType = 0;
                            }
                        }
                    }
                    if (paragraphLockType == 0) {  // 无需加锁
                        lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
                    }
                } else {
                    pdfLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 恢复播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioResume")) {
            // Only this album's resume repaints the icons, but the loop below is restarted for any
            // album. progressUpdater itself only moves the bars for this album.
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书或课程
                PlaybackManager.getInstance().setAudioMode(audioMode);
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;  // 是否为视频章节
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                        // In video mode outside full screen, the expanded video styling is applied
                        // directly and the header is held at the video container's height.
                        if (!isFullScreen) {
                            StatusBarUtils.setStatusBarColor(this, Color.BLACK, false);
                            titleText.setTextColor(Color.TRANSPARENT);
                            titleText.setSelected(false);
                            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                            topBarLayout.setBackgroundColor(Color.TRANSPARENT);
                            topPlayLayout.setVisibility(View.INVISIBLE);
                            controlsLayout.setVisibility(View.VISIBLE);
                            playerContainer.setMinimumHeight(videoContainer.getHeight() + 0);
                        }
                    }
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }
            } else {
                isPlaying = false;
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
            }
            // The progress loop restarts after both branches, with a single pending tick.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 300L);
        }
    }

    /**
     * 播放速度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSpeed(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioSpeed")) {
            // Same mapping as updatePlaybackInfo. Speeds outside the five listed values leave the
            // label unchanged.
            float speed = PlaybackManager.getInstance().getSpeed();

            if (speed == 0.75f) {
                audioSpeedText.setText("0.75x");
            } else if (speed == 1f) {
                audioSpeedText.setText("倍速");
            } else if (speed == 1.25f) {
                audioSpeedText.setText("1.25x");
            } else if (speed == 1.5f) {
                audioSpeedText.setText("1.5x");
            } else if (speed == 2f) {
                audioSpeedText.setText("2.0x");
            }
        }
    }

    /**
     * 音频计时器更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioTimerUpdate(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioTimerUpdate")) {
            // Both branches show the received text. A missing "text" entry makes timerText null,
            // and equals then throws NullPointerException.
            String timerText = (String) map.get("text");
            if (timerText.equals("定时")) {
                audioTimerText.setText("定时");
            } else {
                audioTimerText.setText(timerText);
            }
        }
    }

    /**
     * 重写系统返回键，全屏时先退出全屏
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_share:
                // Sharing first fetches the composition text, whose result becomes the share's
                // codes parameter.
                if (albumDetails == null) {
                    return;
                }
                loadCompositionText();
                break;
            case R.id.iv_dlan_exit:
                // Leaving DLAN clears dlanConnected, which lets video-view taps through again,
                // and restamps lastTouchTime.
                lastTouchTime = System.currentTimeMillis();
                dlanConnected = false;
                Map<String, String> map2 = new HashMap<>();
                map2.put("event", "StopDLAN");
                EventBus.getDefault().post(map2);
                dlanViewLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_dlan_change_device:
                // Changing device reopens the search screen without posting a new StartDLAN
                // payload.
                startActivity(new Intent(AlbumDetailsActivity.this, SearchDeviceActivity.class));
                break;
            case R.id.iv_dlan_video_lan_open:
                startDlan();
                break;
            case R.id.iv_back:
                // While full screen, back calls exitFullScreen, the same call the full-screen
                // button makes in that state, instead of finishing.
                if(isFullScreen){
                    exitFullScreen();
                } else {
                    finish();
                }
                break;
            case R.id.iv_audio_timer:
            case R.id.tv_audio_timer:
                TimerDialog timerDialog = new TimerDialog(AlbumDetailsActivity.this, R.style.DialogTheme);
                timerDialog.show();
                timerDialog.applyWindowParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );

                break;
            case R.id.iv_audio_forward:
                // Forward skip follows the same three cases as the other playback controls: an
                // idle manager, this album, or another album.
                if(albumDetails == null){
                    return;
                }
                if(PlaybackManager.getInstance().getPlaybackMode() != 1 && PlaybackManager.getInstance().getPlaybackMode() != 2){
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent start = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                    // The skip is delayed 500 ms after startService. skipForward returns without
                    // seeking if the manager does not report auto play by then.
                    startService(start);
                    // give the service time to start before seeking
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipForward();
                        }
                    }, 500);
                } else {
                    // Another album loaded: this album replaces it and is started by broadcast,
                    // and skipForward then runs at once against the manager's player.
                    if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())){
                        skipForward();
                    } else {
                        PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                        PlaybackManager.getInstance().setChapters(chapters);
                        PlaybackManager.getInstance().setPosition(chapterIndex);
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                        skipForward();
                    }
                }
                break;
            case R.id.iv_audio_subscribe:
            case R.id.tv_audio_subscribe:
                // Login is checked before the details, so a logged-out tap always leads to the
                // login screen.
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(albumDetails == null){
                    return;
                }

                // isBookRack is boxed here, so a null flag throws NullPointerException on
                // intValue.
                if(albumDetails.getIsBookRack().intValue() == 1){
                    removeFromBookRack();
                } else {
                    addToBookRack();
                }
                break;
            case R.id.iv_video_play_copy:
            case R.id.iv_video_play_or_pause:
            case R.id.iv_audio_play:
            case R.id.ll_top_play_or_pause:
                // All four play controls share togglePlay once details and a non-empty chapter
                // page exist.
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                togglePlay();
                break;
            case R.id.iv_audio_chapter:
            case R.id.tv_audio_chapter:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }

                // The dialog receives this page's album and current chapter page, and its
                // callbacks either open purchase screens or change playback.
                ChapterListDialog chapterListDialog = new ChapterListDialog(AlbumDetailsActivity.this, albumDetails, chapters);
                chapterListDialog.setListener(new ChapterListDialog.OnChapterActionListener() {
                    @Override
                    public void onPlayAll() {
                        // onPlayAll opens the login screen whatever the login state.
                        startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    }

                    @Override
                    public void onPlayOne() {
                        if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                            return;
                        }
                        Intent intent = new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCollect() {
                        Intent intent = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                        // Position -1 is the value this class passes for a whole-album purchase,
                        // as btn_buy_album and lock type 2 also do.
                        intent.putExtra("position", -1);
                        intent.putExtra("albumDetails", getAlbumDetails(AlbumDetailsActivity.this));
                        startActivity(intent);
                    }

                    @Override
                    public void onChapterSelected(int position, AlbumChapter chapter) {
                        Intent intent = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("albumDetails", getAlbumDetails(AlbumDetailsActivity.this));
                        intent.putExtra("albumChapter", chapter);
                        startActivity(intent);
                    }


                    @Override
                    public void onChaptersChanged(int position, List<AlbumChapter> newChapters) {
                        // With the manager idle, the dialog's list replaces this page's list and
                        // the picked position starts playing through the service.
                        if(PlaybackManager.getInstance().getPlaybackMode() == 0){
                            //不是播放状态就播放
                            setChapterIndex(AlbumDetailsActivity.this, position);
                            // The activity gets a new list filled from newChapters. The manager is
                            // then given the activity's list, with this position.
                            setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                            getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                            PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                            PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                            PlaybackManager.getInstance().setPosition(getChapterIndex(AlbumDetailsActivity.this));
                            Intent intent = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                            startService(intent);
                            setPlaying(AlbumDetailsActivity.this, true);
                            getPlayText(AlbumDetailsActivity.this).setText("暂停");
                            getTopPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                            getAudioPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                            // position must be a valid index into newChapters, or get() throws. Only
                            // a chapter with video type 2 sets isVideoChapter and updates the
                            // video views below.
                            setVideoChapter(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getVideoType() == 2);
                            if(isVideoChapter(AlbumDetailsActivity.this)){
                                getCoursePlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                if(isAudioMode(AlbumDetailsActivity.this)){
                                    getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                    getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                } else {
                                    getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                    getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                }
                                getVideoPlayerView(AlbumDetailsActivity.this).setPlayer(null);
                                getAudioPlayerView(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                            }
                        } else {
                            // Mode 1: the same album and chapter pauses, and anything else
                            // switches to the picked chapter with ACTION_PLAY.
                            if(PlaybackManager.getInstance().getPlaybackMode() == 1){
                                // A match needs both the same album id and the manager's position
                                // equal to position. The manager must hold album details whenever
                                // its mode is 1 or 2.
                                if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(getAlbumDetails(AlbumDetailsActivity.this).getId()) && PlaybackManager.getInstance().getPosition() == position){
                                    //同本且同章就暂停
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setPlaying(AlbumDetailsActivity.this, false);
                                    getPlayText(AlbumDetailsActivity.this).setText("播放");
                                    getTopPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                                    getAudioPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                                    // This branch keeps the existing list and stored position, so
                                    // the video-type check reads the chapter at the previously
                                    // stored position.
                                    setVideoChapter(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(isVideoChapter(AlbumDetailsActivity.this)){
                                        getCoursePlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                                        if(isAudioMode(AlbumDetailsActivity.this)){
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        }
                                        // When paused, the inline video player takes the player
                                        // back and the full-screen one is cleared, the reverse of
                                        // the playing branches. The video frame stays visible
                                        // unless audio mode is on.
                                        getVideoPlayerView(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                        getAudioPlayerView(AlbumDetailsActivity.this).setPlayer(null);
                                    }
                                } else {
                                    //否则就播放其他播放状态
                                    setChapterIndex(AlbumDetailsActivity.this, position);
                                    setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                                    getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                                    PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setPosition(getChapterIndex(AlbumDetailsActivity.this));
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                    LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setPlaying(AlbumDetailsActivity.this, true);
                                    getPlayText(AlbumDetailsActivity.this).setText("暂停");
                                    getTopPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getAudioPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    setVideoChapter(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(isVideoChapter(AlbumDetailsActivity.this)){
                                        getCoursePlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAudioMode(AlbumDetailsActivity.this)){
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayerView(AlbumDetailsActivity.this).setPlayer(null);
                                        getAudioPlayerView(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                }
                            } else if(PlaybackManager.getInstance().getPlaybackMode() == 2){
                                //暂停状态就恢复播放
                                if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(getAlbumDetails(AlbumDetailsActivity.this).getId()) && PlaybackManager.getInstance().getPosition() == position){
                                    //同本且同章就恢复播放
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                                    LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setPlaying(AlbumDetailsActivity.this, true);
                                    getPlayText(AlbumDetailsActivity.this).setText("暂停");
                                    getTopPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getAudioPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    // In the resume branch, the list and stored index are kept, so
                                    // the video check reads the chapter at the previously stored
                                    // position.
                                    setVideoChapter(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(isVideoChapter(AlbumDetailsActivity.this)){
                                        getCoursePlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAudioMode(AlbumDetailsActivity.this)){
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayerView(AlbumDetailsActivity.this).setPlayer(null);
                                        getAudioPlayerView(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                } else {
                                    //否则就播放其他播放状态
                                    setChapterIndex(AlbumDetailsActivity.this, position);
                                    setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                                    getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                                    PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setPosition(getChapterIndex(AlbumDetailsActivity.this));
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                    LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setPlaying(AlbumDetailsActivity.this, true);
                                    getPlayText(AlbumDetailsActivity.this).setText("暂停");
                                    getTopPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getAudioPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    setVideoChapter(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getChapterIndex(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(isVideoChapter(AlbumDetailsActivity.this)){
                                        getCoursePlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAudioMode(AlbumDetailsActivity.this)){
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getAudioContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getVideoContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayerView(AlbumDetailsActivity.this).setPlayer(null);
                                        getAudioPlayerView(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                }
                            }
                        }

                    }
                });
                chapterListDialog.show();
                chapterListDialog.applyWindowParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );
                break;
            case R.id.iv_audio_speed:
            case R.id.tv_audio_speed:
                // The speed choice itself happens in SpeedDialog, and the label later follows the
                // AudioSpeed event.
                SpeedDialog speedDialog = new SpeedDialog(AlbumDetailsActivity.this, R.style.DialogTheme);
                speedDialog.show();
                speedDialog.setWindowLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );
                break;
            case R.id.iv_video_full_screen:
                // Toggling full screen restamps lastTouchTime, so the controls stay up after the
                // switch.
                lastTouchTime = System.currentTimeMillis();
                // enterFullscreen and exitFullScreen are two separate methods; which one runs
                // depends only on isFullScreen.
                if(!isFullScreen){
                    enterFullscreen();
                } else {
                    exitFullScreen();
                }
                break;
            case R.id.ll_top_switch:
                // The audio/video switch does nothing unless the chapter is a video chapter.
                if(isVideoChapter){
                    if(audioMode){
                        audioMode = false;
                        switchText.setText("切换到音频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                        audioViewLayout.setVisibility(View.INVISIBLE);
                        // Entering video mode: while playing, the header keeps the video
                        // container's height and shows the video. While paused, it drops to the
                        // top bar's height and shows the audio container.
                        if(isPlaying){
                            int height0 = 0;
                            height0 += videoContainer.getHeight();
                            playerContainer.setMinimumHeight(height0);
                            videoContainer.setVisibility(View.VISIBLE);
                            audioContainer.setVisibility(View.INVISIBLE);
                        } else {
                            int height0 = 0;
                            height0 += topBarLayout.getHeight();
                            playerContainer.setMinimumHeight(height0);
                            videoContainer.setVisibility(View.INVISIBLE);
                            audioContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Back to audio mode: the audio layout shows, both player containers hide,
                        // and the min height drops to the top bar.
                        audioMode = true;
                        switchText.setText("切换到视频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                        audioViewLayout.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        int height0 = 0;
                        height0 += topBarLayout.getHeight();
                        playerContainer.setMinimumHeight(height0);
                        videoContainer.setVisibility(View.INVISIBLE);
                    }
                    // The new mode is stored in the manager only when it is playing or paused this
                    // album.
                    if(PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2){
                        if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){
                            PlaybackManager.getInstance().setAudioMode(audioMode);
                        }
                    }
                }
                break;
            // The three tab radios also collapse the app bar. The scroll to the section is done by
            // the tab group's listener.
            case R.id.rb_appraise:
                collapseAppBar();
                break;
            case R.id.rb_related:
                collapseAppBar();
                break;
            case R.id.rb_introduction:
                collapseAppBar();
                break;
            case R.id.ll_input:
                // Writing an appraise needs a login and loaded details. The publish screen gets
                // the id, the name and the fixed score "100".
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(albumDetails == null){
                    return;
                }
                Intent intent = new Intent(AlbumDetailsActivity.this, PublishAppraiseActivity.class);
                intent.putExtra("compositionId", albumDetails.getId());
                intent.putExtra("compositionName", albumDetails.getCompositionName());
                intent.putExtra("scoreNum", "100");
                startActivity(intent);
                break;
            case R.id.btn_buy_album:
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                // The intent carries albumDetails as it is at click time, with -1 marking a
                // whole-album purchase.
                Intent intent1 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                intent1.putExtra("position", -1);
                intent1.putExtra("albumDetails", albumDetails);
                startActivity(intent1);
                break;
            case R.id.btn_buy_vip:
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                // Opening the VIP screen needs a login and nothing else.
                startActivity(new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class));
                break;
            case R.id.ll_album_from:
                if(albumDetails == null){
                    return;
                }
                ShopDetailActivity.launch(AlbumDetailsActivity.this, albumDetails.getMerchantId());
                break;
            case R.id.ll_album_rank:
                if(albumDetails == null){
                    return;
                }
                Intent intent3 = new Intent(AlbumDetailsActivity.this, RankingListActivity.class);
                // Rank types 1 to 4 map to fixed tab positions. Other types are matched by rank
                // name, and a null name there throws NullPointerException. Type 0, or an unmatched
                // name, passes no position.
                if(albumDetails.getRankType() == 0) {
                    // no ranking type: no position is passed
                } else if(albumDetails.getRankType() == 1) {
                    intent3.putExtra("typePosition", 0);
                } else if(albumDetails.getRankType() == 2) {
                    intent3.putExtra("typePosition", 1);
                } else if(albumDetails.getRankType() == 3) {
                    intent3.putExtra("typePosition", 6);
                } else if(albumDetails.getRankType() == 4) {
                    intent3.putExtra("typePosition", 5);
                } else if(albumDetails.getRankTypeName().equals("商业经济") || albumDetails.getRankTypeName().equals("财经管理")) {
                    intent3.putExtra("typePosition", 2);
                } else if(albumDetails.getRankTypeName().equals("家教育儿") || albumDetails.getRankTypeName().equals("亲子教育")) {
                    intent3.putExtra("typePosition", 3);
                } else if(albumDetails.getRankTypeName().equals("人文国学") || albumDetails.getRankTypeName().equals("传统文化")) {
                    intent3.putExtra("typePosition", 4);
                }
                intent3.putExtra("compositionType", albumDetails.getCompositionType());
                startActivity(intent3);
                break;
            case R.id.ll_pdf:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                // The PDF route needs loaded details, a chapter page and a login, and then follows
                // paragraphLockType as last computed.
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(paragraphLockType == 0){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, PDFViewerActivity.class);
                    intent2.putExtra("albumDetails",albumDetails);
                    intent2.putExtra("currentChapterPosition", chapterIndex);
                    startActivity(intent2);
                } else if(paragraphLockType == 1){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                    intent2.putExtra("position", chapterIndex);
                    intent2.putExtra("albumDetails", albumDetails);
                    intent2.putExtra("albumChapter", chapters.get(chapterIndex));
                    startActivity(intent2);
                } else if(paragraphLockType == 2){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                    intent2.putExtra("position", -1);
                    intent2.putExtra("albumDetails", albumDetails);
                    startActivity(intent2);
                } else if(paragraphLockType == 3){
                    startActivity(new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class));
                }
                break;
            case R.id.ll_manuscript:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                // The manuscript screen gets the album and the index within the current chapter
                // page.
                Intent intent2 = new Intent(AlbumDetailsActivity.this, ManuscriptActivity.class);
                intent2.putExtra("albumDetails",albumDetails);
                intent2.putExtra("currentChapterPosition", chapterIndex);
                startActivity(intent2);
                break;
            case R.id.ll_album_classification:
                if(albumDetails == null){
                    return;
                }
                Intent intent4 = new Intent(AlbumDetailsActivity.this, ClassificationActivity.class);
                // Only composition types 1 and 4 map to a primary category position. The secondary
                // category id and name are passed in every case.
                if(albumDetails.getCompositionType() == 1){
                    intent4.putExtra("primaryCatePosition", 0);
                } else if(albumDetails.getCompositionType() == 4) {
                    intent4.putExtra("primaryCatePosition", 1);
                }
                intent4.putExtra("secondaryCateId", albumDetails.getCompositionCate());
                intent4.putExtra("primaryCateName", albumDetails.getCateName());
                startActivity(intent4);
                break;
            case R.id.tv_album_comment_count:
            case R.id.fl_comment_count:
                // The full appraise list needs a login first and loaded details second.
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(albumDetails == null){
                    return;
                }
                Intent intent5 = new Intent(AlbumDetailsActivity.this, AppraiseListActivity.class);
                intent5.putExtra("compositionId", albumDetails.getId());
                intent5.putExtra("compositionName", albumDetails.getCompositionName());
                startActivity(intent5);
                break;
            case R.id.iv_audio_backward:
                // Backward skip mirrors the forward case: it starts the service and waits 500 ms
                // when idle, skips at once for this album, or switches album and then skips.
                if(albumDetails == null){
                    return;
                }
                if(PlaybackManager.getInstance().getPlaybackMode() != 1 && PlaybackManager.getInstance().getPlaybackMode() != 2){
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent start = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                    startService(start);
                    // give the service time to start before seeking
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipBackward15Seconds();
                        }
                    }, 500);
                } else {
                    if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())){
                        skipBackward15Seconds();
                    } else {
                        PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                        PlaybackManager.getInstance().setChapters(chapters);
                        PlaybackManager.getInstance().setPosition(chapterIndex);
                        Intent intent0 = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent0);
                        skipBackward15Seconds();
                    }
                }
                break;
            case R.id.fl_video_view:
                // lastTouchTime is stamped before either guard below, so even a tap that is then ignored
                // updates it.
                lastTouchTime = System.currentTimeMillis();
                // Taps do nothing unless the manager reports auto play.
                if(!PlaybackManager.getInstance().isAutoPlay()){
                    return;
                }
                // While dlanConnected is true the tap does nothing; the DLAN exit button clears
                // the flag.
                if(dlanConnected){
                    return;
                }
                // a second tap within 300 ms toggles playback, a single tap toggles the controls
                if (lastTouchTime - lastClickTime < 300) {
                    togglePlay();
                } else {
                    lastClickTime = System.currentTimeMillis();
                    setControlsVisible(!controlsVisible);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album_details);
        initViews();
        // Registered before the id is read. Any map event delivered during the rest of onCreate
        // already reaches this page.
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#404648"), false);
        // A missing extra leaves compositionId null, and a null key is still accepted by the
        // HashMap.
        String id = compositionId = getIntent().getStringExtra("compositionId");
        instances.put(id, new WeakReference<>(this));
        registerWxApi();
        initAppBarListener();
        requestNotificationPermission();
        // Called last, because it starts the network chain and paints timer and speed labels into
        // views that initViews has already bound.
        updatePlaybackInfo();
    }

    @Override
    public void onDestroy() {
        // Pending progressUpdater callbacks are removed before super.onDestroy(), so no queued UI
        // update touches views after the page is torn down.
        WeakReference<AlbumDetailsActivity> ownRef = instances.get(compositionId);
        // The entry is removed only while it still refers to this page, so a newer page for the
        // same id keeps its entry.
        if (ownRef != null && ownRef.get() == this) {
            instances.remove(compositionId);
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        super.onDestroy();
        // Unregistered after super.onDestroy(), so map events delivered before this line still
        // reach this page.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购买有声书后刷新作品详情
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyAudioBook(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyAudioBook")){
            // After a purchase, only the details and the chapter pay state are refreshed. Header
            // and price views are not rebound here.
            ApiRequests.fetchAlbumDetails(this,compositionId, new BaseObserver<AlbumDetails>() {

                @Override
                public void onSuccess(AlbumDetails responseBody) {
                    AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, responseBody);
                    if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                        // updateChapterPayState refetches the chapter page and recomputes the PDF
                        // lock for the current index.
                        AlbumDetailsActivity.invokeUpdateChapterPayState(AlbumDetailsActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    // Error code 10001 hides the content and shows the empty layout. Every
                    // failure, 10001 included, shows the server message.
                    if(errorCode==10001){
                        AlbumDetailsActivity.getContentLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        AlbumDetailsActivity.getEmptyLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 开通VIP后刷新作品详情
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyVip")){
            // Same refresh as onHasBuyAudioBook, triggered by the VIP purchase event.
            ApiRequests.fetchAlbumDetails(this,compositionId, new BaseObserver<AlbumDetails>() {

                @Override
                public void onSuccess(AlbumDetails responseBody) {
                    AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, responseBody);
                    if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                        AlbumDetailsActivity.invokeUpdateChapterPayState(AlbumDetailsActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    if(errorCode==10001){
                        AlbumDetailsActivity.getContentLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        AlbumDetailsActivity.getEmptyLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 同一作品需要重新加载时关闭当前页面
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadAlbumDetails(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("ReloadAlbumDetails")){
            // The id must be present in the map, or equals on a null cId throws.
            String cId= (String) map.get("compositionId");
            // Only a page whose details have loaded and match the id finishes. A page still
            // waiting for its details stays open.
            if(albumDetails!=null&&cId.equals(albumDetails.getId())){
                finish();
            }
        }
    }



    @Override
    public void onRestart() {
        super.onRestart();

        // Nothing is restored until the page has an id and a non-empty chapter page.
        if(compositionId==null)return;
        if (chapters==null||chapters.isEmpty())return;

        // The manager holds this album: video chapters get their player views reattached, because
        // onStop cleared them.
        if((PlaybackManager.getInstance().getPlaybackMode()==1
                || PlaybackManager.getInstance().getPlaybackMode()==2)
                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){
            isVideoChapter = chapters.get(chapterIndex).getVideoType()==2;
            if(isVideoChapter){
                // While playing, the manager's player goes back to audioPlayerView directly.
                if(isPlaying){
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }else {
                    // onStop released and cleared the previous preview player, so a new one is
                    // built for the paused video chapter.
                    exoPlayer=new ExoPlayer.Builder(GlobalApplication.getInstance()).build();

                    // 构建媒体项目
                    MediaItem mediaItem = null;
                    Gson gson1 = new Gson();
                    String path=chapters.get(chapterIndex).getChapterPath();

                    Type listType1 = new TypeToken<List<ChapterPath>>(){}.getType();
                    List<ChapterPath> list = gson1.fromJson(path, listType1);

                    mediaItem = MediaItem.fromUri("https://oss.audiobook.example/"+list.get(0).getAttPath());

                    DefaultDataSource.Factory  upstreamDataSourceFactory=new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
                    CacheDataSource.Factory cacheDataSourceFactory=new CacheDataSource.Factory()
                            .setCache(MediaPlayerManager.getInstance().getCache(this))
                            .setUpstreamDataSourceFactory( upstreamDataSourceFactory  )
                            .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                            .setFlags( 2  );
                    ProgressiveMediaSource mediaSource =new  ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                            .createMediaSource(mediaItem);
                    exoPlayer.setMediaSource(mediaSource);
                    exoPlayer.prepare();
                    exoPlayer.setPlayWhenReady(false);
                    // The preview is positioned at the manager's current position, with negative
                    // values held at 0.
                    exoPlayer.seekTo(Math.max(0, PlaybackManager.getInstance().getPlayer().getCurrentPosition()));

                    videoPlayerView.setPlayer(exoPlayer);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }

            }
        }

        // The manager is idle or on another album: the page is reset to a paused state at the
        // stored chapterIndex.
        if(PlaybackManager.getInstance().getPlaybackMode()==0
                || !PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){

            isPlaying=false;
            isVideoChapter = chapters.get(chapterIndex).getVideoType()==2;
            // A paused video-mode page shows the audio container, with the header shrunk to the
            // top bar after layout.
            if(isVideoChapter && !audioMode){
                switchText.setText("切换到音频");
                switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        getPlayerContainer(AlbumDetailsActivity.this).setMinimumHeight(0 + getTopBarLayout(AlbumDetailsActivity.this).getHeight());
                    }
                });
                videoContainer.setVisibility(View.INVISIBLE);
                audioContainer.setVisibility(View.VISIBLE);
            }

            playText.setText("播放");
            topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
            if(isVideoChapter){
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                exoPlayer=new ExoPlayer.Builder(GlobalApplication.getInstance()).build();

                // 构建媒体项目
                MediaItem mediaItem = null;
                Gson gson1 = new Gson();
                String path=chapters.get(chapterIndex).getChapterPath();

                Type listType1 = new TypeToken<List<ChapterPath>>(){}.getType();
                List<ChapterPath> list = gson1.fromJson(path, listType1);

                mediaItem = MediaItem.fromUri("https://oss.audiobook.example/"+list.get(0).getAttPath());

                DefaultDataSource.Factory  upstreamDataSourceFactory=new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
                CacheDataSource.Factory cacheDataSourceFactory=new CacheDataSource.Factory()
                        .setCache(MediaPlayerManager.getInstance().getCache(this))
                        .setUpstreamDataSourceFactory( upstreamDataSourceFactory  )
                        .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                        .setFlags( 2  );
                ProgressiveMediaSource mediaSource =new  ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(mediaItem);
                exoPlayer.setMediaSource(mediaSource);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(false);
                videoPlayerView.setPlayer(exoPlayer);
                audioPlayerView.setPlayer(null);
            }
            // The bars restart at 0 with the chapter's own duration, converted from seconds to
            // milliseconds.
            progressSeekBar.setMax(chapters.get(chapterIndex).getContentDuration()*1000);
            progressSeekBar.setProgress(0);
            audioCurrentTime.setText("00:00");
            totalTimeText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration()*1000));
            if(isVideoChapter){
                videoSeekBar.setMax(chapters.get(chapterIndex).getContentDuration()*1000);
                videoSeekBar.setProgress(0);
                videoCurrentTimeText.setText("00:00");
                videoTotalTimeText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration()*1000));
            }

        }


        // Logged-out users skip the refetch. Logged-in users reload details and the chapter page,
        // since a purchase or membership change may have happened elsewhere.
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus())return;

        loadAlbumData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Both views are detached first, so neither keeps rendering a player while the page is
        // hidden.
        if(videoPlayerView!=null)videoPlayerView.setPlayer(null);
        if(audioPlayerView!=null)audioPlayerView.setPlayer(null);

        // Only this page's preview player is paused, stopped and released. The manager's player is
        // detached but keeps running.
        if(exoPlayer!=null)exoPlayer.pause();

        if(exoPlayer!=null)exoPlayer.stop();

        if(exoPlayer!=null){
            exoPlayer.release();
            // Clearing the field lets onRestart tell that a new preview must be built.
            exoPlayer=null;
        }

    }

    /**
     * 退出全屏
     */
    public final void exitFullScreen(){
        getWindow().getDecorView().setSystemUiVisibility(8208);

        // The icon switches back to the full-screen symbol, so the next tap on it enters full
        // screen again.
        fullScreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_full_screen));
        //显示状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //方向竖向
        AlbumDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 恢复播放区域的宽和高
        CoordinatorLayout.LayoutParams videoParams = new CoordinatorLayout.LayoutParams(screenWidth, videoHeight);
        // The containers return to the screenWidth by videoHeight size computed in initViews.
        videoContainer.setLayoutParams(videoParams);
        FrameLayout.LayoutParams audioParams = new FrameLayout.LayoutParams(screenWidth, videoHeight);
        audioContainer.setLayoutParams(audioParams);

        StatusBarUtils.setStatusBarColor(AlbumDetailsActivity.this, 0xff000000,false);
        // isFullScreen is cleared before setControlsVisible(false) at the end, so the landscape
        // title row stays hidden.
        isFullScreen=false;
        controlsLayout.setVisibility( View.VISIBLE );
        if(isPlaying){
            // While playing, the header keeps the video height and the video container stays
            // visible.
            playerContainer.setMinimumHeight(0 + videoHeight);
            videoContainer.setVisibility(View.VISIBLE);
            audioContainer.setVisibility(View.INVISIBLE);
        }else {
            playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
            videoContainer.setVisibility(View.INVISIBLE);
            audioContainer.setVisibility(View.VISIBLE);
            //通知Service暂停播放
            videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
            audioPlayerView.setPlayer(null);
            // Leaving full screen while paused also sends ACTION_PAUSE, after the inline
            // videoPlayerView has taken the manager's player.
            Intent intent=new Intent("com.lanterel.gancao.ACTION_PAUSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent );
        }
        bottomLayout.setVisibility( View.VISIBLE );
        setControlsVisible(false);
    }

    /**
     * 设置价格控件
     */
    public final void updatePriceView(){
        // Reads albumDetails without a null check. For logged-in users it also reads the user
        // info, which must then be loaded.
        if(albumDetails.getIsCharge()==0){
            //免费
            bottomBar.setVisibility(View.GONE);
        }else {
            //是否VIP免费
            if(albumDetails.getIsVipFree()==1){
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                        bottomBar.setVisibility(View.GONE);
                    }else {
                        buyTipsText.setText("该作品VIP免费畅听");
                        buyButton.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }else {
                    //未登录
                    buyTipsText.setText("该作品VIP免费畅听");
                    buyButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }else {
                //否
                buyButton.setVisibility(View.GONE);
                // With unbought chapters left, the tip price is chosen case by case. For example,
                // a per-chapter album viewed by a logged-in member multiplies memberPrice by the
                // unbought count, while a whole-album charge uses price or memberPrice alone.
                if(albumDetails.getChapterNumNoBuy()>0){
                    //有未购买章节
                    if(albumDetails.getIsChargeChapter()==1){
                        //按章节
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            //已登录
                            if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                                //会员
                                double value= PriceCalculator.multiply(albumDetails.getMemberPrice(), albumDetails.getChapterNumNoBuy());
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }else {
                                //非会员
                                double value= PriceCalculator.multiply(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }
                        }else {
                            //未登录 根据未购买章节数 * 价格
                            double value= PriceCalculator.multiply(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                            buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                        }
                    }else {
                        //非按章节收费
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            //已登录
                            if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                                //会员
                                double value=albumDetails.getMemberPrice();
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }else {
                                //非会员
                                double value=albumDetails.getPrice();
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }
                        }else {
                            //未登录
                            double value=albumDetails.getPrice();
                            buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                        }
                    }
                    // The album purchase button and the bar show in every unbought case. With
                    // nothing left to buy, the bar hides.
                    buyAlbumButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }else {
                    //没有未购买章节
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * 分享到微信
     */
    public final void shareToWeChat(String codes){
        playbackController =new PlaybackController(AlbumDetailsActivity.this);
        // Screenshots albumInfoLayout through the controller. Everything else happens in the
        // success callback, and both failure callbacks show nothing to the user.
        playbackController.saveScreenshotCached(AlbumDetailsActivity.this, albumInfoLayout, new PlaybackController.SaveCallback() {
            @Override
            public void onSuccess(String imagePath) {
                Bitmap thumb = BitmapFactory.decodeFile(imagePath);
                if (thumb != null) {
                    thumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth(),
                            thumb.getHeight(), true);
                }
                // A screenshot that cannot be decoded ends the share silently.
                if (thumb == null) {
                    return;
                }
                //底色
                Bitmap shareBitmap=Bitmap.createBitmap( thumb.getWidth(), thumb.getWidth()/5*4, Bitmap.Config.ARGB_8888 );
                Canvas canvas=new Canvas(shareBitmap);
                canvas.drawColor(Color.WHITE);
                // The screenshot is centered vertically. For example, 800 px canvas and 600 px
                // image give a 100 px top offset. A taller image gets a negative offset and is
                // cropped at top and bottom.
                canvas.drawBitmap(thumb,0, (thumb.getWidth()/5*4-thumb.getHeight())/2,null);

                ShareDialog dialog=new ShareDialog(AlbumDetailsActivity.this);
                Bitmap finalThumb = thumb;
                dialog.setListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onWechatShare() {

                        if(getWxApi(AlbumDetailsActivity.this) == null) {
                            return;
                        }
                        if(!getWxApi(AlbumDetailsActivity.this).isWXAppInstalled() ) {
                            Toast.makeText(AlbumDetailsActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "https://www.audiobook.example/"; // 兼容低版本的网页链接
                        miniProgramObj.userName = "YOUR_MINIPROGRAM_USERNAME";     // 小程序原始id
                        // The mini-program path carries this album's id and the codes string
                        // fetched by loadCompositionText.
                        miniProgramObj.path = "/pages/details/details?id="+getAlbumDetails(AlbumDetailsActivity.this).getId()+"&codes="+codes;            //小程序页面路径
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = getAlbumDetails(AlbumDetailsActivity.this).getCompositionName();                    // 小程序消息title
                        msg.description = "";                         // 小程序消息desc
                        msg.setThumbImage(shareBitmap); // 小程序消息封面图片

                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        req.transaction = "";
                        // The session scene sends to a chat, while the friends callback below uses
                        // the timeline scene.
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                        req.message = msg;

                        getWxApi(AlbumDetailsActivity.this).sendReq(req);

                        finalThumb.recycle();
                        shareBitmap.recycle();
                    }

                    @Override
                    public void onFriendsShare() {
                        if(getWxApi(AlbumDetailsActivity.this) == null) {
                            return;
                        }
                        if(!getWxApi(AlbumDetailsActivity.this).isWXAppInstalled() ) {
                            Toast.makeText(AlbumDetailsActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "https://www.audiobook.example/"; // 兼容低版本的网页链接
                        miniProgramObj.userName = "YOUR_MINIPROGRAM_USERNAME";     // 小程序原始id
                        miniProgramObj.path = "/pages/details/details?id="+getAlbumDetails(AlbumDetailsActivity.this).getId()+"&codes="+codes;            //小程序页面路径
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = getAlbumDetails(AlbumDetailsActivity.this).getCompositionName();                    // 小程序消息title
                        msg.description ="";                         // 小程序消息desc
                        msg.setThumbImage(shareBitmap); // 小程序消息封面图片

                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        req.transaction = "";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;  // 朋友圈
                        getWxApi(AlbumDetailsActivity.this).sendReq(req);

                        finalThumb.recycle();
                        shareBitmap.recycle();
                    }
                });
                dialog.show();
                dialog.setWindowLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM,true,0,true);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }




    /**
     * 后退15s
     */
    public void skipBackward15Seconds() {
        // Does nothing unless the manager reports auto play.
        if(!PlaybackManager.getInstance().isAutoPlay())return;

        ExoPlayer player=PlaybackManager.getInstance().getPlayer();
        int currentPosition = (int) player.getCurrentPosition();
        int newPosition = currentPosition - 15000; // 15 seconds in milliseconds
        // Worked case: 40000 ms seeks to 25000 and records 25 s. 9000 ms would give -6000, so it
        // seeks to 0 and records 0.
        if (newPosition >= 0) {
            player.seekTo(newPosition);
            PlaybackManager.getInstance().sendPlayRecordWithCount(AlbumDetailsActivity.this, chapters.get(chapterIndex).getId()
                    , (int) (newPosition / 1000));
        } else {
            player.seekTo(0);
            PlaybackManager.getInstance().sendPlayRecordWithCount(AlbumDetailsActivity.this, chapters.get(chapterIndex).getId(), 0);
        }

        // The skip is announced both as an EventBus map and as a local broadcast action.
        Map<String,Object> map=new HashMap<>();
        map.put("event","SkipBackward15Seconds");
        EventBus.getDefault().post(map);

        Intent intent=new Intent("com.lanterel.gancao.ACTION_SKIP_BACKWARD");
        LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent );

    }

    public void skipForward() {
        if (!PlaybackManager.getInstance().isAutoPlay()) {
            return;
        }

        ExoPlayer player = PlaybackManager.getInstance().getPlayer();

        // The target is built as an int before widening to long. For example, 590000 + 15000 =
        // 605000 on a 600000 ms track is past the end, so it seeks to 600000 and records 600 s.
        int position = (int) player.getCurrentPosition() + 15000; // milliseconds
        long target = position;
        if (target <= player.getDuration()) {
            player.seekTo(target);
            PlaybackManager.getInstance().sendPlayRecordWithCount(this, chapters.get(chapterIndex).getId(), position / 1000);
        } else {
            player.seekTo(player.getDuration());
            PlaybackManager.getInstance().sendPlayRecordWithCount(this, chapters.get(chapterIndex).getId(), (int) (player.getDuration() / 1000L));
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("event", "SkipForward15Seconds");
        EventBus.getDefault().post(hashMap);

        Intent intent = new Intent("com.lanterel.gancao.ACTION_SKIP_FORWARD");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void updateSubscribeButton(){
        // Unlike bindAlbumDetails, this ignores login state and reads isBookRack directly, so
        // albumDetails must be loaded.
        if (albumDetails.getIsBookRack() == 1){
            subscribeText.setText("已订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(com.lanterel.gancao.R.drawable.ic_audio_book_play_subscribed));
        } else {
            subscribeText.setText("订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(com.lanterel.gancao.R.drawable.ic_audio_book_play_subscribe));
        }
    }

    public final void loadAlbumData(){
        // Used by onRestart. It refreshes details and the price bar, then the chapter page. The
        // header is not rebound.
        ApiRequests.fetchAlbumDetails(this, this.compositionId, new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails details) {
                AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, details);
                if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                    AlbumDetailsActivity.invokeUpdatePriceView(AlbumDetailsActivity.this);
                }
                // Called on every success. loadChapterPage itself returns when the new details are
                // null.
                loadChapterPage();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage) {
                if (errorCode == 10001) {
                    AlbumDetailsActivity.getContentLayout(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                    AlbumDetailsActivity.getEmptyLayout(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                }
                Toast.makeText(AlbumDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The chapter page is chosen from the details just fetched, so it runs once they have arrived.
    public final void loadChapterPage() {
        if (albumDetails == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", this.compositionId);
        params.put("pageSize", 20);
        int pageNum = 1;
        // Playback modes 1 and 2 with this album loaded: open the page holding the current chapter
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1
                || PlaybackManager.getInstance().getPlaybackMode() == 2)
                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(this.compositionId)) {
            AlbumChapter chapter = (AlbumChapter) PlaybackManager.getInstance().getChapters().get(
                    PlaybackManager.getInstance().getPosition());
            // The page number starts at 1 and adds the page offset of the manager's chapter. For
            // example, position 45 gives 1 + 45 / 20 = 3.
            pageNum += chapter.getChapterPosition().intValue() / 20;
        } else {
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if (albumDetails.getMemberListenRecord() != null) {
                    pageNum += albumDetails.getMemberListenRecord().getChapterPosition() / 20;
                }
            }
        }
        params.put("pageNumber", pageNum);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData data) {
                // The page always replaces chapters, and bindChapter is not called, so the views
                // keep showing the previous binding.
                AlbumDetailsActivity.setChapters(AlbumDetailsActivity.this, data.getRows());
                if ((PlaybackManager.getInstance().getPlaybackMode() == 1
                        || PlaybackManager.getInstance().getPlaybackMode() == 2)
                        && PlaybackManager.getInstance().getAlbumDetails().getId().equals(AlbumDetailsActivity.getCompositionId(AlbumDetailsActivity.this))) {
                    // The manager is given the same page only while it is playing or paused this
                    // album.
                    PlaybackManager.getInstance().setChapters(AlbumDetailsActivity.getChapters(AlbumDetailsActivity.this));
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage) {
                Toast.makeText(AlbumDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 连接投屏设备：投屏中锁住本地控制，直到退出投屏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectDevice(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("ConnectDevice")) {
            // The "device" entry must be a DeviceInfo, since its name is read without a check.
            // Setting dlanConnected makes video taps, gesture overlays and seeks stand down.
            dlanConnected = true;
            deviceNameText.setText(((DeviceInfo) map.get("device")).getName());
            dlanViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 投屏设备开始播放：播放/暂停按钮改为控制投屏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnect(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("DeviceConnect")) {
            // The cast has started playing, so the video icon shows pause and togglePlay's next
            // call sends PauseDLAN.
            dlanStatusText.setText("投屏中");
            coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
            dlanPlaying = true;
        }
    }

    /**
     * 投屏结束（最后一章播完、下一章未购买或退出投屏）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyStopDLAN(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("NotifyStopDLAN")) {
            // Clearing both flags gives the video controls back to local playback. The icon
            // returns to the play state.
            dlanConnected = false;
            dlanPlaying = false;
            dlanViewLayout.setVisibility(View.GONE);
            coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
        }
    }
}
