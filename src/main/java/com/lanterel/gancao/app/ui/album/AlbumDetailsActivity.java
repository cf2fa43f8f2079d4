package com.lanterel.gancao.app.ui.album;

import analytics.AnalyticsTracker;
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

import adapter.AlbumChapterAdapter;

/**
 * Album detail screen. It shows a composition's info, chapters and comments, and drives audio or
 * video playback through the shared PlaybackManager. Most fields are public and also have static
 * get/set/invoke helpers, so other classes can reach this screen's state with the instance passed
 * in.
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Delay between progressUpdater runs, in milliseconds, so the bars and labels refresh about
     * three times a second.
     */
    public static final long UPDATE_INTERVAL_MS = 300L;
    public static final int REQUEST_CODE = 0x76;
    /**
     * Open screens, keyed by composition id. Weak references let a finished screen be
     * garbage-collected even while its entry is still here. A cleared reference reads back as null
     * and counts as no live screen.
     */
    public static final Map<String, WeakReference<AlbumDetailsActivity>> instances = new HashMap<>();
    public ImageView albumCoverImage;
    public TextView albumNameText;
    public TextView titleText;
    public LinearLayout albumInfoLayout;
    public ImageView backIcon;
    public RadioGroup tabGroup;
    public TextView deviceNameText;
    public RadioButton introductionTab;
    public LinearLayout audioViewLayout;
    public RadioButton chapterTab;
    public LinearLayout playerContainer;
    public RadioButton commentTab;
    public PlayerView videoPlayerView;
    public LinearLayout dlanControlLayout;
    public ProgressBar loadingProgress;
    public PlayerView audioPlayerView;
    public LinearLayout errorLayout;
    public FrameLayout videoContainer;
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
    public ImageView switchIcon;
    public LinearLayout commentLayout;
    public TextView switchText;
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
    public NestedScrollView scrollView;
    public AudioManager audioManager;
    public RelativeLayout bottomBarLayout;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout bottomInputLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout descriptionLayout;
    public ImageView topBackIcon;
    public LinearLayout appraiseLayout;
    public List<Appraise> appraiseList;
    public TextView topTitleText;
    public TextView albumAuthorText;
    public AppraiseAdapter appraiseAdapter;
    public RelativeLayout topBarLayout;
    public RelativeLayout audioProgressLayout;
    public TextView albumDateText;
    public RelativeLayout listenLayout;
    public TextView audioSpeedText;
    public LinearLayout contentLayout;
    public ImageView coursePlayIcon;
    public TextView audioTimerText;
    public View coverMask;
    public PlaybackController playbackController;
    public TextView chapterTitleText;
    public LinearLayout audioTimeLayout;
    public LinearLayout likeLayout;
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
    public LinearLayout pdfLayout;
    public FrameLayout audioContainer;
    public LinearLayout actionLayout;
    public FloatingActionButton vipFab;
    public ImageView audioPlayIcon;
    public FrameLayout albumCoverContainer;
    public String compositionId;
    public ImageView audioSpeedIcon;
    public ImageView dlanOpenIcon;
    public SeekBar progressSeekBar;
    public TextView lockText;
    public AlbumDetails albumDetails;
    public FrameLayout audioSeekContainer;
    public FrameLayout coverContainer;
    public List<AlbumChapter> chapters;
    public TextView currentTimeText;
    public TextView playText;
    public TextView totalTimeText;
    public TextView albumClassificationText;
    public RelativeLayout albumHeaderLayout;
    public TextView albumPlayCountText;
    public ImageView fullScreenIcon;
    public TextView timeCommentText;
    public TextView albumFromText;
    public TextView authorView;
    public ImageView audioTimerIcon;
    public TextView favoriteText;
    public AlbumChapterAdapter chapterAdapter;
    public TextView chapterTitleView;
    public TextView moreAlbumText;
    public ImageView topPlayIcon;
    public LinearLayout albumFromLayout;
    public String barColor = "#404648";
    public boolean fullScreen = false;
    public boolean audioMode = true;
    public boolean playing = false;
    public boolean dlanPlaying = false;
    public int pendingIndex = 0;
    public int playbackState = 0;
    public int currentChapterIndex = 0;
    public boolean firstLoaded = false;
    public boolean keepExpanded = true;
    /**
     * This is a boxed Long. progressUpdater unboxes it for subtraction, so setting it to null
     * through setLastTouchTime would throw NullPointerException on the next tick.
     */
    public Long lastTouchTime = System.currentTimeMillis();
    public boolean seeking = false;
    public boolean buffering = false;
    public long lastClickTime = 0L;
    public boolean dragging = false;
    public float dragStartX = 0.0F;
    public float dragStartY = 0.0F;
    public float swipeX = 0.0F;
    public float swipeY = 0.0F;
    public float velocityX = 0.0F;
    public float velocityY = 0.0F;
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public float dragDistance = 0.0F;
    public float dragSpeed = 0.0F;
    public long lastSeekTime = 0L;
    public int touchMode = 0;
    public int volumePercent = 70;
    public int currentVolume = 0;
    public int currentBrightness = 0;
    public int maxBrightness = 100;
    public boolean gestureActive = false;
    public int brightnessPercent = 0;
    public boolean pipPlaying = false;
    /**
     * A Handler built with no Looper binds to the creating thread's looper. The framework creates
     * activities on the main thread, so posted runnables can touch views directly.
     */
    public Handler handler = new Handler();
    // Refreshes the progress bars and time labels while this album is the one being played.
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop stops at either early return because nothing is re-posted. Whoever posts
            // progressUpdater must post it again once both albums are available.
            if (getAlbumDetails(AlbumDetailsActivity.this) == null) {
                return;
            }
            // Both null checks are needed because the id comparison below dereferences both
            // albums.
            if (PlaybackManager.getInstance().getAlbumDetails() == null) {
                return;
            }
            // In this state only the seek icons and controls are hidden. The progress views keep
            // their last values, and the loop still re-posts itself below.
            if (isAppraiseLoaded(AlbumDetailsActivity.this)) {
                audioBackwardIcon.setVisibility(View.GONE);
                audioForwardIcon.setVisibility(View.GONE);
                setControlsVisible(false);
            } else {
                audioBackwardIcon.setVisibility(View.VISIBLE);
                audioForwardIcon.setVisibility(View.VISIBLE);
                // Integer division truncates: 3999 ms gives 3 and does not pass, while 4000 ms
                // gives 4 and does. Resetting lastTouchTime makes this branch fire at most about
                // every 4 seconds.
                if ((System.currentTimeMillis() - lastTouchTime) / 1000L > 3L) {
                    // Controls are forced visible only when keepExpanded is false. The timestamp
                    // is reset either way.
                    if (!keepExpanded) {
                        setControlsVisible(true);
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                // Progress is refreshed only while the playing album is this screen's album and
                // the player is playing. When paused, the last values stay on screen. The
                // manager's album id must be non-null, or equals throws.
                if (PlaybackManager.getInstance().getAlbumDetails().getId()
                        .equals(getAlbumDetails(AlbumDetailsActivity.this).getId())
                        && PlaybackManager.getInstance().isPlaying()) {
                    // Negative values from the player are clamped to 0. The cast to int overflows
                    // above Integer.MAX_VALUE; in milliseconds that is about 24.8 days. Max and
                    // progress come from the same player in the same unit, so the bar ratio holds.
                    progressSeekBar.setMax((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration()));
                    progressSeekBar.setProgress((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getPlaybackPosition()));
                    getCurrentTimeView(AlbumDetailsActivity.this).setText(
                            DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getPlaybackPosition())));
                    totalTimeText.setText(
                            DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration())));
                    // The full-screen bar and labels mirror the inline ones, and are updated only
                    // while full screen is on.
                    if (fullScreen) {
                        fullScreenSeekBar.setMax((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration()));
                        fullScreenSeekBar.setProgress((int) Math.max(0L, PlaybackManager.getInstance().getPlayer().getPlaybackPosition()));
                        fullScreenCurrentTimeText.setText(
                                DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getPlaybackPosition())));
                        fullScreenDurationText.setText(
                                DurationFormatter.format(Math.max(0L, PlaybackManager.getInstance().getPlayer().getDuration())));
                    }
                }
            }
            // The runnable re-posts itself. Outside the early returns, removing it from the
            // handler is what ends the loop.
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };
    /**
     * Comment paging state, changed through the static helpers. pageNum starts at 0.
     */
    public boolean appraiseLoading = false;
    public boolean appraiseNoMore = false;
    public int pageNum = 0;

    public static boolean isFullScreen(AlbumDetailsActivity activity) {
        return activity.fullScreen;
    }

    public static boolean isPipPlaying(AlbumDetailsActivity activity) {
        return activity.pipPlaying;
    }

    public static ImageView getTopPlayIcon(AlbumDetailsActivity activity) {
        return activity.topPlayIcon;
    }

    /**
     * Like the other static setters, this returns the value just assigned, so a call can be used
     * as an expression.
     */
    public static boolean setFullScreen(AlbumDetailsActivity activity, boolean fullScreen) {
        activity.fullScreen = fullScreen;
        return fullScreen;
    }

    public static float getSwipeX(AlbumDetailsActivity activity) {
        return activity.swipeX;
    }

    public static ImageView getFullScreenPlayIcon(AlbumDetailsActivity activity) {
        return activity.fullScreenPlayIcon;
    }

    public static SeekBar getFullScreenSeekBar(AlbumDetailsActivity activity) {
        return activity.fullScreenSeekBar;
    }

    public static float setSwipeX(AlbumDetailsActivity activity, float value) {
        activity.swipeX = value;
        return value;
    }

    public static FrameLayout getAlbumCoverContainer(AlbumDetailsActivity activity) {
        return activity.albumCoverContainer;
    }

    public static TextView getFullScreenCurrentTimeText(AlbumDetailsActivity activity) {
        return activity.fullScreenCurrentTimeText;
    }

    public static float getSwipeY(AlbumDetailsActivity activity) {
        return activity.swipeY;
    }

    public static PlayerView getVideoPlayerView(AlbumDetailsActivity activity) {
        return activity.videoPlayerView;
    }

    public static TextView getFullScreenDurationText(AlbumDetailsActivity activity) {
        return activity.fullScreenDurationText;
    }

    public static float setSwipeY(AlbumDetailsActivity activity, float value) {
        activity.swipeY = value;
        return value;
    }

    public static PlayerView getAudioPlayerView(AlbumDetailsActivity activity) {
        return activity.audioPlayerView;
    }

    public static Handler getHandler(AlbumDetailsActivity activity) {
        return activity.handler;
    }

    public static float getVelocityX(AlbumDetailsActivity activity) {
        return activity.velocityX;
    }

    public static void invokeShareToWeChat(AlbumDetailsActivity activity, String text) {
        activity.shareToWeChat(text);
    }

    public static boolean isFirstLoaded(AlbumDetailsActivity activity) {
        return activity.firstLoaded;
    }

    public static float setVelocityX(AlbumDetailsActivity activity, float value) {
        activity.velocityX = value;
        return value;
    }

    public static IWXAPI getWxApi(AlbumDetailsActivity activity) {
        return activity.wxApi;
    }

    public static LinearLayout getAudioViewLayout(AlbumDetailsActivity activity) {
        return activity.audioViewLayout;
    }

    public static float getVelocityY(AlbumDetailsActivity activity) {
        return activity.velocityY;
    }

    public static void invokeUpdateSubscribeButton(AlbumDetailsActivity activity) {
        activity.updateSubscribeButton();
    }

    public static RelativeLayout getTopBarLayout(AlbumDetailsActivity activity) {
        return activity.topBarLayout;
    }

    public static float setVelocityY(AlbumDetailsActivity activity, float value) {
        activity.velocityY = value;
        return value;
    }

    public static void invokeUpdateChapterPayState(AlbumDetailsActivity activity) {
        activity.updateChapterPayState();
    }

    public static boolean isAudioMode(AlbumDetailsActivity activity) {
        return activity.audioMode;
    }

    public static float getLastX(AlbumDetailsActivity activity) {
        return activity.lastX;
    }

    public static TextView getTotalTimeText(AlbumDetailsActivity activity) {
        return activity.totalTimeText;
    }

    public static String getBarColor(AlbumDetailsActivity activity) {
        return activity.barColor;
    }

    public static float setLastX(AlbumDetailsActivity activity, float value) {
        activity.lastX = value;
        return value;
    }

    public static LinearLayout getBuyLayout(AlbumDetailsActivity activity) {
        return activity.buyLayout;
    }

    public static ImageView getAudioBackwardIcon(AlbumDetailsActivity activity) {
        return activity.audioBackwardIcon;
    }

    /**
     * Returns the boxed field as is, which may be null if null was stored.
     */
    public static Long getLastTouchTime(AlbumDetailsActivity activity) {
        return activity.lastTouchTime;
    }

    public static int getPageNum(AlbumDetailsActivity activity) {
        return activity.pageNum;
    }

    public static TextView getTopTitleText(AlbumDetailsActivity activity) {
        return activity.topTitleText;
    }

    public static float getLastY(AlbumDetailsActivity activity) {
        return activity.lastY;
    }

    public static int setPageNum(AlbumDetailsActivity activity, int pageNum) {
        activity.pageNum = pageNum;
        return pageNum;
    }

    public static ImageView getTopBackIcon(AlbumDetailsActivity activity) {
        return activity.topBackIcon;
    }

    public static float setLastY(AlbumDetailsActivity activity, float value) {
        activity.lastY = value;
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

    /**
     * Raw List. setChapters accepts any raw list without a check, so a wrong element type only
     * fails when it is later read as AlbumChapter.
     */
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

    public static float getDragStartX(AlbumDetailsActivity activity) {
        return activity.dragStartX;
    }

    public static Runnable getProgressUpdater(AlbumDetailsActivity activity) {
        return activity.progressUpdater;
    }

    public static float setDragStartX(AlbumDetailsActivity activity, float value) {
        activity.dragStartX = value;
        return value;
    }

    public static TextView getAppraiseCountText(AlbumDetailsActivity activity) {
        return activity.appraiseCountText;
    }

    public static float getDragStartY(AlbumDetailsActivity activity) {
        return activity.dragStartY;
    }

    public static boolean isAppraiseNoMore(AlbumDetailsActivity activity) {
        return activity.appraiseNoMore;
    }

    public static float setDragStartY(AlbumDetailsActivity activity, float value) {
        activity.dragStartY = value;
        return value;
    }

    public static boolean setAppraiseNoMore(AlbumDetailsActivity activity, boolean appraiseNoMore) {
        activity.appraiseNoMore = appraiseNoMore;
        return appraiseNoMore;
    }

    public static float getDragDistance(AlbumDetailsActivity activity) {
        return activity.dragDistance;
    }

    public static boolean isAppraiseLoading(AlbumDetailsActivity activity) {
        return activity.appraiseLoading;
    }

    public static float setDragDistance(AlbumDetailsActivity activity, float value) {
        activity.dragDistance = value;
        return value;
    }

    public static boolean setAppraiseLoading(AlbumDetailsActivity activity, boolean appraiseLoading) {
        activity.appraiseLoading = appraiseLoading;
        return appraiseLoading;
    }

    public static float getDragSpeed(AlbumDetailsActivity activity) {
        return activity.dragSpeed;
    }

    public static RecyclerView getAppraiseRecycler(AlbumDetailsActivity activity) {
        return activity.appraiseRecycler;
    }

    public static float setDragSpeed(AlbumDetailsActivity activity, float value) {
        activity.dragSpeed = value;
        return value;
    }

    public static NestedScrollView getScrollView(AlbumDetailsActivity activity) {
        return activity.scrollView;
    }

    public static ImageView getAudioForwardIcon(AlbumDetailsActivity activity) {
        return activity.audioForwardIcon;
    }

    public static LinearLayout getDescriptionLayout(AlbumDetailsActivity activity) {
        return activity.descriptionLayout;
    }

    public static long getLastSeekTime(AlbumDetailsActivity activity) {
        return activity.lastSeekTime;
    }

    public static boolean isKeepExpanded(AlbumDetailsActivity activity) {
        return activity.keepExpanded;
    }

    public static long setLastSeekTime(AlbumDetailsActivity activity, long time) {
        activity.lastSeekTime = time;
        return time;
    }

    public static LinearLayout getAppraiseLayout(AlbumDetailsActivity activity) {
        return activity.appraiseLayout;
    }

    public static int getTouchMode(AlbumDetailsActivity activity) {
        return activity.touchMode;
    }

    public static RadioButton getIntroductionTab(AlbumDetailsActivity activity) {
        return activity.introductionTab;
    }

    public static int setTouchMode(AlbumDetailsActivity activity, int value) {
        activity.touchMode = value;
        return value;
    }

    public static RadioButton getChapterTab(AlbumDetailsActivity activity) {
        return activity.chapterTab;
    }

    // Scrolls the app bar by the animated offset as a non-touch nested pre-scroll.
    private void onAppBarAnimationUpdate(AppBarLayout.Behavior behavior, ValueAnimator animator) {
        // The animator must produce Integer values. A float animator would make this cast throw
        // ClassCastException.
        int intValue = (Integer) animator.getAnimatedValue();
        CoordinatorLayout coordinator = coordinatorLayout;
        AppBarLayout appBar = appBarLayout;
        // The animated value is passed as dy, the scroll delta for this call. The consumed array
        // is a throwaway, so how much the app bar took is ignored.
        behavior.onNestedPreScroll(coordinator, appBar, appBar, 0, intValue, new int[2], 1);
    }

    public static boolean isGestureActive(AlbumDetailsActivity activity) {
        return activity.gestureActive;
    }

    public static RadioButton getCommentTab(AlbumDetailsActivity activity) {
        return activity.commentTab;
    }

    public static boolean setGestureActive(AlbumDetailsActivity activity, boolean gestureActive) {
        activity.gestureActive = gestureActive;
        return gestureActive;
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

    public static LinearLayout getPlayActionLayout(AlbumDetailsActivity activity) {
        return activity.playActionLayout;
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

    public static int getCurrentVolume(AlbumDetailsActivity activity) {
        return activity.currentVolume;
    }

    public static void invokeBindChapter(AlbumDetailsActivity activity) {
        activity.bindChapter();
    }

    public static int setCurrentVolume(AlbumDetailsActivity activity, int value) {
        activity.currentVolume = value;
        return value;
    }

    public static void invokeShowAlbumList(AlbumDetailsActivity activity, List albums) {
        activity.showAlbumList(albums);
    }

    /**
     * Returns the updated volume. There is no clamping, so callers must keep currentVolume within
     * the stream's range themselves.
     */
    public static int addCurrentVolume(AlbumDetailsActivity activity, int delta) {
        return activity.currentVolume += delta;
    }

    public static void invokeShowAppraises(AlbumDetailsActivity activity, List appraises, Integer count) {
        activity.showAppraises(appraises, count);
    }

    /**
     * Same as addCurrentVolume: returns the new value, with no lower bound applied.
     */
    public static int subtractCurrentVolume(AlbumDetailsActivity activity, int delta) {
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
    public static void openAlbumDetails(Context context, String compositionId) {
        // HashMap.get returns null for an unknown id. A null weak reference and a cleared one are
        // both treated as "no live screen".
        WeakReference<AlbumDetailsActivity> weakRef = instances.get(compositionId);
        AlbumDetailsActivity instance = weakRef != null ? weakRef.get() : null;
        // The screen is started in every case. The live-instance check only decides whether the
        // reload event is posted first.
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        // The id travels under the "compositionId" extra key, the same string as the event's key
        // below.
        intent.putExtra("compositionId", compositionId);
        if (instance != null) {
            // The event goes out through AnalyticsTracker's default instance as a map. Its "event"
            // name and "compositionId" key are what a receiver matches on.
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("event", "ReloadAlbumDetails");
            eventData.put("compositionId", compositionId);
            // Posted before startActivity, so the event is sent before the new screen is launched.
            AnalyticsTracker.getDefault().post(eventData);
        }
        context.startActivity(intent);
    }

    public static AudioManager getAudioManager(AlbumDetailsActivity activity) {
        return activity.audioManager;
    }

    public static void invokeLikeAppraise(AlbumDetailsActivity activity, String id, int index) {
        activity.likeAppraise(id, index);
    }

    public static int getCurrentBrightness(AlbumDetailsActivity activity) {
        return activity.currentBrightness;
    }

    public static AppraiseAdapter getAppraiseAdapter(AlbumDetailsActivity activity) {
        return activity.appraiseAdapter;
    }
}
