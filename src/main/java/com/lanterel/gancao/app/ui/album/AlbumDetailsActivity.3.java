package com.lanterel.gancao.app.ui.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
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
import androidx.media3.common.k_2;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.telrarix.module_bean.book.AlbumChapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;

import analytics.AnalyticsTracker;
import broadcast.LocalBroadcastHelper;
import app.util2.DurationFormatter;
import app.playback.PlaybackManager;
import app.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Album detail screen with an audio player, a video player with gesture controls, and tabs that
 * follow the scroll position. A single click handler serves every clickable view registered in
 * initViews.
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView audioChapterIcon;
    public TextView albumFromText;
    public TextView audioChapterText;
    public LinearLayout albumFromLayout;
    public ImageView subscribeIcon;
    public RadioGroup tabGroup;
    public TextView subscribeText;
    public RadioButton introductionRadio;
    public LinearLayout audioViewLayout;
    public RadioButton relatedRadio;
    public LinearLayout appBarContentLayout;
    public RadioButton appraiseRadio;
    public PlayerView playerViewCopy;
    public LinearLayout emptyLayout;
    public ProgressBar brightnessProgress;
    public PlayerView playerView;
    public LinearLayout brightnessLayout;
    public FrameLayout videoContainer;
    public ProgressBar volumeProgress;
    public ImageView videoPlayCopyIcon;
    public LinearLayout volumeLayout;
    public TextView buyTipsText;
    public TextView deviceNameText;
    public AppCompatButton buyVipButton;
    public LinearLayout deviceInfoLayout;
    public AppCompatButton buyAlbumButton;
    public TextView dlanStatusText;
    public LinearLayout inputAndBuyLayout;
    public ImageView dlanExitIcon;
    public LinearLayout inputLayout;
    public TextView dlanChangeDeviceText;
    public TextView bottomCommentCountText;
    public LinearLayout dlanDeviceControlLayout;
    public FrameLayout commentCountContainer;
    public RelativeLayout dlanViewLayout;
    public RelativeLayout bottomInputLayout;
    public ImageView videoPlayPauseIcon;
    public TextView topCommentCountText;
    public TextView videoCurrentTimeText;
    public RecyclerView albumIntroRecycler;
    public SeekBar videoSeekBar;
    public TextView relatedTitleText;
    public TextView videoTotalTimeText;
    public RecyclerView relatedAlbumRecycler;
    public LinearLayout videoProgressLayout;
    public TextView commentTitleText;
    public ImageView fullScreenIcon;
    public TextView commentCountText;
    public LinearLayout videoControlLayout;
    public RecyclerView commentRecycler;
    public ImageView dlanOpenIcon;
    public NestedScrollView nestedScrollView;
    public AudioManager audioManager;
    public RelativeLayout albumCommentLayout;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout contentLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout relatedTitleLayout;
    public ImageView backIcon;
    public LinearLayout commentTitleLayout;
    public TextView titleText;
    public TextView rankNameText;
    public RelativeLayout topBarLayout;
    public RelativeLayout videoControlView;
    public TextView rankNumberText;
    public RelativeLayout bottomBarLayout;
    public TextView errorInfoText;
    public LinearLayout rankLayout;
    public ImageView switchIcon;
    public TextView errorReloadText;
    public View rankLine;
    public TextView switchText;
    public LinearLayout videoErrorLayout;
    public LinearLayout classificationLayout;
    public LinearLayout switchLayout;
    public TextView videoLoadingText;
    public LinearLayout manuscriptLayout;
    public ImageView playPauseTopIcon;
    public LinearLayout videoLoadingLayout;
    public LinearLayout pdfLayout;
    public TextView playText;
    public View videoControlTopView;
    public TextView pdfText;
    public LinearLayout topPlayLayout;
    public TextView videoTitleText;
    public LinearLayout albumInfoLayout;
    public FrameLayout topSwitchFrame;
    public LinearLayout horizontalTitleLayout;
    public FloatingActionButton shareFab;
    public ImageView audioBackwardIcon;
    public FrameLayout videoViewCopyContainer;
    public ImageView audioForwardIcon;
    public ImageView albumCoverImage;
    public SeekBar audioSeekBar;
    public TextView albumTypeTagText;
    public FrameLayout audioSeekContainer;
    public FrameLayout albumCoverContainer;
    public TextView audioCurrentTime;
    public TextView vipIconText;
    public TextView totalTimeText;
    public TextView albumNameText;
    public RelativeLayout audioProgressLayout;
    public TextView albumAuthorText;
    public ImageView audioTimerIcon;
    public TextView albumDateText;
    public TextView audioTimerText;
    public TextView albumPlayCountText;
    public ImageView audioSpeedIcon;
    public TextView albumPlayCountPointText;
    public TextView audioSpeedText;
    public TextView albumClassificationText;
    public ImageView audioPlayIcon;
    public LinearLayout albumClassificationLayout;
    public int screenWidth = 0;
    public int videoHeight = 0;
    public int currentVolume = 0;
    public int maxVolume = 0;
    /**
     * The brightness scale is 0..100, to match the division by 100 when the window brightness is
     * applied.
     */
    public int maxBrightness = 100;
    public int currentBrightness = 0;

    /**
     * Binds the views, registers click listeners, sizes the video area, and seeds the brightness
     * and volume indicators. It then installs the touch, seek bar, tab and scroll listeners.
     */
    public final void initViews() {
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        topBarLayout = findViewById(R.id.rl_title_bar);
        bottomBarLayout = findViewById(R.id.rl_bottom_bar);
        switchIcon = findViewById(R.id.iv_top_switch);
        switchText = findViewById(R.id.tv_top_switch);
        switchLayout = findViewById(R.id.ll_top_switch);
        playPauseTopIcon = findViewById(R.id.iv_top_play_or_pause);
        playText = findViewById(R.id.tv_top_play_or_pause);
        topPlayLayout = findViewById(R.id.ll_top_play_or_pause);
        topSwitchFrame = findViewById(R.id.fl_top_switch);
        audioBackwardIcon = findViewById(R.id.iv_audio_backward);
        audioForwardIcon = findViewById(R.id.iv_audio_forward);
        audioSeekBar = findViewById(R.id.audio_seek_bar);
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
        appBarContentLayout = findViewById(R.id.ll_app_bar_content);
        playerViewCopy = findViewById(R.id.player_view_copy);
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
        videoPlayPauseIcon = findViewById(R.id.iv_video_play_or_pause);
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
        videoViewCopyContainer = findViewById(R.id.fl_video_view_copy);
        albumCoverImage = findViewById(R.id.iv_album_cover);
        albumTypeTagText = findViewById(R.id.tv_album_type_tag);
        albumCoverContainer = findViewById(R.id.fl_album_cover_layout);
        vipIconText = findViewById(R.id.tv_vip_icon);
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
        // This reads the same id as classificationLayout, so both fields refer to one view.
        albumClassificationLayout = findViewById(R.id.ll_album_classification);
        albumFromText = findViewById(R.id.tv_album_from);
        albumFromLayout = findViewById(R.id.ll_album_from);
        tabGroup = findViewById(R.id.radio_group);
        introductionRadio = findViewById(R.id.rb_introduction);
        relatedRadio = findViewById(R.id.rb_related);
        appraiseRadio = findViewById(R.id.rb_appraise);
        emptyLayout = findViewById(R.id.ll_empty);
        playerView = findViewById(R.id.player_view);
        videoContainer = findViewById(R.id.fl_video_view);
        videoPlayCopyIcon = findViewById(R.id.iv_video_play_copy);
        buyTipsText = findViewById(R.id.tv_buy_tips);
        buyVipButton = findViewById(R.id.btn_buy_vip);
        buyAlbumButton = findViewById(R.id.btn_buy_album);
        inputAndBuyLayout = findViewById(R.id.ll_input_and_buy);
        inputLayout = findViewById(R.id.ll_input);
        bottomCommentCountText = findViewById(R.id.tv_bottom_comment_count);
        commentCountContainer = findViewById(R.id.fl_comment_count);
        bottomInputLayout = findViewById(R.id.rl_bottom_input);
        topCommentCountText = findViewById(R.id.tv_top_comment_count);
        albumIntroRecycler = findViewById(R.id.rv_album_intro);
        relatedTitleText = findViewById(R.id.tv_album_related_title);
        relatedAlbumRecycler = findViewById(R.id.rv_related_album);
        commentTitleText = findViewById(R.id.tv_album_comment_title);
        commentCountText = findViewById(R.id.tv_album_comment_count);
        commentRecycler = findViewById(R.id.rv_album_comment);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        albumCommentLayout = findViewById(R.id.rl_album_comment);
        contentLayout = findViewById(R.id.rl_content);
        relatedTitleLayout = findViewById(R.id.ll_album_related_title);
        commentTitleLayout = findViewById(R.id.ll_album_comment_title);
        manuscriptLayout = findViewById(R.id.ll_manuscript);
        pdfLayout = findViewById(R.id.ll_pdf);
        pdfText = findViewById(R.id.tv_pdf);
        albumInfoLayout = findViewById(R.id.ll_album_info);
        shareFab = findViewById(R.id.fab_share);
        backIcon.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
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
        videoPlayPauseIcon.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        dlanExitIcon.setOnClickListener(this);
        dlanChangeDeviceText.setOnClickListener(this);
        dlanOpenIcon.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);
        buyAlbumButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        commentCountContainer.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        albumClassificationLayout.setOnClickListener(this);
        manuscriptLayout.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        // 视频区域高度按 16:9 计算
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The video area is 16:9 of the screen width. For example, a width of 1080 px gives 607
        // px, since 607.5 is truncated.
        videoHeight = (int) (((double) screenWidth) * 9.0 / 16.0);
        // New params replace any set in the layout, including margins. The params type follows the
        // container's parent layout.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        videoContainer.setLayoutParams(lp);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        videoViewCopyContainer.setLayoutParams(lp2);
        // Falls back to 125 when the system setting cannot be read.
        currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        brightnessProgress.setMax(maxBrightness);
        brightnessProgress.setProgress(currentBrightness);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume bar uses the stream's own maximum, so one unit is one volume step of the
        // music stream.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeProgress.setMax(maxVolume);
        volumeProgress.setProgress(currentVolume);
        // Gestures on the video area work as follows. A vertical swipe on the left half changes
        // brightness and on the right half changes volume. A horizontal swipe scrubs. Every branch
        // returns false, so the view's own click handling still receives the events.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // This keeps the scroll and app bar parents from taking over vertical
                        // swipes on the video area. The flag is released again when the finger
                        // lifts.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        AlbumDetailsActivity.setDownX(activity, motionEvent.getX());
                        AlbumDetailsActivity.setDownY(activity, motionEvent.getY());
                        // The last point starts at touch-down, so the first MOVE measures from
                        // where the finger landed.
                        AlbumDetailsActivity.setLastMoveX(activity, AlbumDetailsActivity.getDownX(activity));
                        AlbumDetailsActivity.setLastMoveY(activity, AlbumDetailsActivity.getDownY(activity));
                        // The scrub target starts from the player's q2() value on every new touch.
                        AlbumDetailsActivity.setSeekPosition(activity,
                                PlaybackManager.getInstance().getPlayer().q2());
                        AlbumDetailsActivity.setHalfScreenWidth(activity, ScreenUtil.getScreenWidth(activity) / 2);
                        // 左半屏调节亮度，右半屏调节音量
                        if (AlbumDetailsActivity.getDownX(activity) > AlbumDetailsActivity.getHalfScreenWidth(activity)) {
                            AlbumDetailsActivity.setBrightnessMode(activity, false);
                            // Both modes use the same 5 px step.
                            AlbumDetailsActivity.setSwipeStep(activity, 5);
                        } else {
                            AlbumDetailsActivity.setBrightnessMode(activity, true);
                            AlbumDetailsActivity.setSwipeStep(activity, 5);
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float mx = motionEvent.getX();
                        float my = motionEvent.getY();
                        float dx = mx - AlbumDetailsActivity.getLastMoveX(activity);
                        float dy = my - AlbumDetailsActivity.getLastMoveY(activity);
                        float absDx = Math.abs(dx);
                        float absDy = Math.abs(dy);
                        // The last point only moves when a step is consumed. Slower movements
                        // therefore add up across MOVE events until they pass the threshold.
                        if (absDy > absDx && absDy > AlbumDetailsActivity.getSwipeStep(activity)) {
                            // 竖直滑动：调节亮度或音量
                            AlbumDetailsActivity.setLastMoveX(activity, mx);
                            AlbumDetailsActivity.setLastMoveY(activity, my);
                            if (AlbumDetailsActivity.isBrightnessMode(activity)) {
                                // The swipe step is both the threshold and the divisor. For
                                // example, a 23 px step with a step size of 5 gives 4 units. The 3
                                // px remainder is dropped, because the last point is reset to the
                                // current one.
                                int delta = (int) (absDy / AlbumDetailsActivity.getSwipeStep(activity));
                                // Screen Y grows downward, so a positive dy means the finger moved
                                // down and brightness is lowered.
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
                                // While locked, the stored value keeps changing, but neither the
                                // window nor the indicator is updated.
                                if (!AlbumDetailsActivity.isLocked(activity)) {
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
                                if (!AlbumDetailsActivity.isLocked(activity)) {
                                    AlbumDetailsActivity.getVolumeLayout(activity).setVisibility(View.VISIBLE);
                                    AlbumDetailsActivity.getBrightnessLayout(activity).setVisibility(View.GONE);
                                    // With flags 0, the system volume panel is not shown; this
                                    // screen's own indicator shows the level instead.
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
                            AlbumDetailsActivity.setSingleTap(activity, false);
                            AlbumDetailsActivity.setLastMoveX(activity, mx);
                            AlbumDetailsActivity.setLastMoveY(activity, my);
                            int width = ScreenUtil.getScreenWidth(activity);
                            // A drag across the full screen width scrubs the full duration. For
                            // example, a 54 px step on a 1080 px wide screen with a 600000 ms
                            // duration moves the target by 54 * 600000 / 1080 = 30000 ms.
                            long offset = (long) (absDx * PlaybackManager.getInstance().getPlayer().getDuration() / width);
                            if (dx > 0) {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        AlbumDetailsActivity.getSeekPosition(activity) + offset);
                            } else {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        AlbumDetailsActivity.getSeekPosition(activity) - offset);
                            }
                            if (AlbumDetailsActivity.getSeekPosition(activity)
                                    > PlaybackManager.getInstance().getPlayer().getDuration()) {
                                AlbumDetailsActivity.setSeekPosition(activity,
                                        PlaybackManager.getInstance().getPlayer().getDuration());
                            }
                            if (AlbumDetailsActivity.getSeekPosition(activity) < 0L) {
                                AlbumDetailsActivity.setSeekPosition(activity, 0L);
                            }
                            // When forward seeking is limited, a target past the player's q2()
                            // value is not previewed here. The same test at release keeps it from
                            // being applied.
                            if (!AlbumDetailsActivity.isLocked(activity)
                                    && (AlbumDetailsActivity.getSeekPosition(activity)
                                    <= PlaybackManager.getInstance().getPlayer().q2()
                                    || !AlbumDetailsActivity.isForwardSeekLimited(activity))) {
                                AlbumDetailsActivity.getVideoSeekBar(activity)
                                        .setProgress((int) AlbumDetailsActivity.getSeekPosition(activity));
                                AlbumDetailsActivity.getVideoCurrentTimeText(activity)
                                        .setText(DurationFormatter.format(AlbumDetailsActivity.getSeekPosition(activity)));
                            }
                        }
                        // The time of each MOVE is recorded, whether or not it passed a threshold.
                        AlbumDetailsActivity.setLastTouchTime(activity, System.currentTimeMillis());
                        return false;
                    case MotionEvent.ACTION_UP:
                        AlbumDetailsActivity.setTracking(activity, false);
                        AlbumDetailsActivity.setUpX(activity, motionEvent.getX());
                        AlbumDetailsActivity.setUpY(activity, motionEvent.getY());
                        AlbumDetailsActivity.setDeltaX(activity,
                                AlbumDetailsActivity.getUpX(activity) - AlbumDetailsActivity.getDownX(activity));
                        // The decision at release uses the whole displacement since touch-down,
                        // not the last MOVE step. An exact diagonal counts as horizontal here
                        // (>=), while during the move it is strictly >.
                        AlbumDetailsActivity.setDeltaY(activity,
                                AlbumDetailsActivity.getUpY(activity) - AlbumDetailsActivity.getDownY(activity));
                        AlbumDetailsActivity.setAbsDeltaX(activity, Math.abs(AlbumDetailsActivity.getDeltaX(activity)));
                        AlbumDetailsActivity.setAbsDeltaY(activity, Math.abs(AlbumDetailsActivity.getDeltaY(activity)));
                        // 水平滑动结束后跳转到目标进度
                        if (!AlbumDetailsActivity.isLocked(activity)
                                && AlbumDetailsActivity.getAbsDeltaX(activity) >= AlbumDetailsActivity.getAbsDeltaY(activity)
                                && AlbumDetailsActivity.getAbsDeltaX(activity) > 5.0F
                                && (AlbumDetailsActivity.getSeekPosition(activity)
                                <= PlaybackManager.getInstance().getPlayer().q2()
                                || !AlbumDetailsActivity.isForwardSeekLimited(activity))) {
                            // The seek is applied only once, at release; the MOVE events only
                            // update the bar and the time text.
                            PlaybackManager.getInstance().getPlayer().seekTo(AlbumDetailsActivity.getSeekPosition(activity));
                        }
                        // 一秒后隐藏亮度和音量提示
                        new Handler().postDelayed(() -> {
                            AlbumDetailsActivity.getVolumeLayout(activity).setVisibility(View.GONE);
                            AlbumDetailsActivity.getBrightnessLayout(activity).setVisibility(View.GONE);
                        }, 1000L);
                        AlbumDetailsActivity.setLastTouchTime(activity, System.currentTimeMillis());
                        // Parents may intercept again once the finger lifts.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                }
                return false;
            }
        });
        // One listener serves both the audio and the video seek bar, so the progress of both is in
        // the same unit. Positions are reported as progress / 1000, so 95500 is reported as 95.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // Nothing is done without a player.
                if (!PlaybackManager.getInstance().hasPlayer()) {
                    return;
                }
                if (fromUser) {
                    // User drags are ignored until both the album and its chapter list are loaded.
                    if (AlbumDetailsActivity.getAlbum(activity) == null) {
                        return;
                    }
                    if (AlbumDetailsActivity.getChapterList(activity) == null) {
                        return;
                    }
                    // For any play state other than 1 or 2, this album and chapter are handed to
                    // the manager and the play service is started. The reported position is 0, not
                    // the dragged progress.
                    if (PlaybackManager.getInstance().getPlayState() != 1
                            && PlaybackManager.getInstance().getPlayState() != 2) {
                        PlaybackManager.getInstance().setAlbum(AlbumDetailsActivity.getAlbum(activity));
                        PlaybackManager.getInstance().setChapterList(AlbumDetailsActivity.getChapterList(activity));
                        PlaybackManager.getInstance().setChapterIndex(AlbumDetailsActivity.getChapterIndex(activity));
                        // 启动播放服务
                        Intent intent = new Intent(activity, MediaPlayService.class);
                        activity.startService(intent);
                        PlaybackManager.getInstance().reportProgress(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapterList(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                0);
                    } else if (PlaybackManager.getInstance().getAlbum().getId()
                            .equals(AlbumDetailsActivity.getAlbum(activity).getId())) {
                        // 正在播放同一专辑，直接跳转进度
                        k_2 player = PlaybackManager.getInstance().getPlayer();
                        if (!PlaybackManager.getInstance().hasPlayer()) {
                            return;
                        }
                        player.seekTo(progress);
                        PlaybackManager.getInstance().reportProgress(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapterList(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                progress / 1000);
                    } else {
                        PlaybackManager.getInstance().setAlbum(AlbumDetailsActivity.getAlbum(activity));
                        PlaybackManager.getInstance().setChapterList(AlbumDetailsActivity.getChapterList(activity));
                        PlaybackManager.getInstance().setChapterIndex(AlbumDetailsActivity.getChapterIndex(activity));
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastHelper.getInstance(activity)
                                .sendBroadcast(intent);
                        PlaybackManager.getInstance().reportProgress(
                                activity,
                                ((AlbumChapter) AlbumDetailsActivity.getChapterList(activity)
                                        .get(AlbumDetailsActivity.getChapterIndex(activity))).getId(),
                                0);
                    }
                    // Time labels follow the dragged thumb only while this flag is on. The video
                    // labels are updated only in video mode.
                    if (AlbumDetailsActivity.isProgressTextEnabled(activity)) {
                        AlbumDetailsActivity.getAudioCurrentTimeText(activity)
                                .setText(DurationFormatter.format(seekBar.getProgress()));
                        AlbumDetailsActivity.getAudioTotalTimeText(activity)
                                .setText(DurationFormatter.format(seekBar.getMax()));
                        if (AlbumDetailsActivity.isVideoMode(activity)) {
                            AlbumDetailsActivity.getVideoCurrentTimeText(activity)
                                    .setText(DurationFormatter.format(seekBar.getProgress()));
                            AlbumDetailsActivity.getVideoTotalTimeText(activity)
                                    .setText(DurationFormatter.format(seekBar.getMax()));
                        }
                        // This runs on every user-driven progress change, so one drag produces a
                        // series of tracking events.
                        Map<String, Object> data = new HashMap<>();
                        data.put("event", "AudioTracking");
                        AnalyticsTracker.getInstance().track(data);
                    }
                } else if (PlaybackManager.getInstance().getPlayState() == 1
                        && PlaybackManager.getInstance().getAlbum().getId()
                        .equals(AlbumDetailsActivity.getAlbum(activity).getId())) {
                    if (!PlaybackManager.getInstance().hasPlayer()) {
                        return;
                    }
                    // Snapping the bar back fires onProgressChanged again with fromUser false.
                    // That call reads the same q2() value, so the progress no longer changes and
                    // the recursion stops after one round.
                    seekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().q2());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Periodic progress callbacks are removed while the user drags and posted again
                // 300 ms after release. Other components are told about both transitions by local
                // broadcast.
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                AlbumDetailsActivity.getProgressHandler(activity)
                        .removeCallbacks(AlbumDetailsActivity.getProgressRunnable(activity));
                AlbumDetailsActivity.setTracking(activity, true);
                Intent intent = new Intent("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH");
                LocalBroadcastHelper.getInstance(activity)
                        .sendBroadcast(intent);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                AlbumDetailsActivity.getProgressHandler(activity)
                        .postDelayed(AlbumDetailsActivity.getProgressRunnable(activity), 300L);
                AlbumDetailsActivity.setTracking(activity, false);
                Intent intent = new Intent("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH");
                LocalBroadcastHelper.getInstance(activity)
                        .sendBroadcast(intent);
            }
        };
        audioSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        videoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The count text is dark while the comments tab is checked and grey otherwise.
        appraiseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                // While the flag is set, every checked change in the next 300 ms is ignored. That
                // includes the ones raised by setChecked in the scroll listener below, so the two
                // listeners do not keep driving each other.
                if (AlbumDetailsActivity.isTabScrolling(activity)) {
                    return;
                }
                AlbumDetailsActivity.setTabScrolling(activity, true);
                // 点击标签时滚动到对应区域
                if (checkedId == R.id.rb_appraise) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .Y(0, AlbumDetailsActivity.getCommentSection(activity).getTop());
                } else if (checkedId == R.id.rb_introduction) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .Y(0, AlbumDetailsActivity.getIntroSection(activity).getTop());
                } else if (checkedId == R.id.rb_related) {
                    AlbumDetailsActivity.getScrollView(activity)
                            .Y(0, AlbumDetailsActivity.getRelatedSection(activity).getTop());
                }

                new Handler().postDelayed(() -> {
                    AlbumDetailsActivity.setTabScrolling(activity, false);
                }, 300L);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                AlbumDetailsActivity activity = AlbumDetailsActivity.this;
                // Scroll events that arrive within 300 ms of a handled one are dropped. The tab is
                // therefore set from the first position in each 300 ms window.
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
                if (offset < array2[1]) {
                    // Checking a button here also fires the group listener set above.
                    AlbumDetailsActivity.getIntroductionRadio(activity).setChecked(true);
                } else if (offset < AlbumDetailsActivity.getCommentSection(activity).getTop()) {
                    AlbumDetailsActivity.getRelatedRadio(activity).setChecked(true);
                } else {
                    AlbumDetailsActivity.getAppraiseRadio(activity).setChecked(true);
                }
                new Handler().postDelayed(() -> {
                    AlbumDetailsActivity.setScrollSyncing(activity, false);
                }, 300L);
            }
        });
    }

}
