package com.lanterel.gancao.app.ui.album;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerView;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import java.util.List;
import java.util.Map;

import account.UserManager;
import app.util.ScreenUtil;
import app.util2.DurationFormatter;
import app.playback.PlaybackManager;
import statusbar.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有声书、课程详情
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {

    public LinearLayout audioViewLayout;
    public LinearLayout playerContainer;     // 播放器容器
    public PlayerView videoPlayerView;
    public PlayerView audioPlayerView;
    public FrameLayout videoContainer;       // 视频容器
    public LinearLayout bottomLayout;
    public RelativeLayout videoControlBar;
    public ImageView coursePlayIcon;         // 课程播放图标
    public TextView audioTimeText;           // 视频当前进度
    public SeekBar audioSeekBar;             // 视频进度条
    public TextView audioDurationText;       // 视频总时长
    public ImageView fullScreenIcon;         // 全屏图标
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout bottomBarLayout;
    public AppBarLayout appBarLayout;
    public ImageView backIcon;               // 返回图标
    public TextView titleText;               // 标题
    public RelativeLayout topBarLayout;      // 顶部布局
    public ImageView switchIcon;             // 切换视频或音频图标
    public TextView switchText;              // 切换文本
    public LinearLayout controlsLayout;
    public LinearLayout paragraphLayout;     // 讲义视图
    public ImageView topPlayIcon;            // 顶部播放图标
    public LinearLayout pdfLayout;           // 讲义容器
    public TextView playText;                // 播放或暂停文本
    public TextView lockTextView;            // 讲义锁文本
    public LinearLayout bottomLayout2;
    public FrameLayout audioContainer;       // 音频容器
    public String albumId;
    public ImageView albumCoverImage;
    public SeekBar progressSeekBar;          // 章节播放进度条
    public AlbumDetails albumDetails;        // 有声书、课程详情
    public List<AlbumChapter> chapters;      // 章节列表
    public TextView audioCurrentTime;        // 当前进度
    public TextView totalTimeText;           // 总时长文本
    public RelativeLayout contentLayout;
    public TextView audioTimerText;          // 定时文本
    public TextView audioSpeedText;          // 倍速文本
    public ImageView audioPlayIcon;          // 音频播放图标
    public String barColor = "#404648";      // 默认颜色
    public boolean isVideoChapter = false;   // 当前章节是否为视频章节
    public boolean audioMode = true;         // true 为音频模式，false 为视频模式
    public boolean isPlaying = false;        // 记录是否正在播放
    public int chapterIndex = 0;             // 默认开始播放第1章
    public int pendingIndex = 0;
    public boolean isFullScreen = false;     // 默认不是全屏状态
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * progress updates run on the main thread.
     */
    public Handler handler = new Handler();  // 用于定时刷新播放进度
    public int paragraphLockType = 0;        // 讲义锁类型：0 无锁，1 章节未购买，2 课程未购买，3 需要VIP

    /**
     * 全屏逻辑
     */
    public final void enterFullscreen() {
        // Hides the navigation bar; sticky immersive mode lets it reappear briefly on a swipe. The
        // status bar is hidden by FLAG_FULLSCREEN below.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        fullScreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_small_screen));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 进入全屏状态
        // 设置屏幕为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // videoContainer gets CoordinatorLayout params and audioContainer gets FrameLayout params.
        // Each type has to match that view's parent layout, or the parent cannot use them.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        audioContainer.setLayoutParams(params2);
        // Set before the controls are hidden. The event handlers read it to keep controlsLayout
        // hidden, and onBackPressed reads it to decide whether to leave full screen.
        isFullScreen = true;
        // Minimum height equals the screen height, so the player container fills the landscape
        // screen.
        int overallheight = ScreenUtil.getScreenHeight(this);
        playerContainer.setMinimumHeight(overallheight);
        // controlsLayout keeps its space with INVISIBLE, while bottomLayout is taken out of layout
        // with GONE.
        controlsLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);
        setControlsVisible(false);
    }

    /**
     * 播放下一首
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> map) {
        // EventBus hands every posted Map to each Map subscriber, so the "event" key selects which
        // handler reacts. The value under it is cast to String.
        if (map.containsKey("event") && ((String) map.get("event")).equals("AudioNextTrack")) {
            // 切换章节后，这里的albumDetails自始至终没有改变
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书或课程
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                // chapterIndex comes from the playback manager, but further down it also indexes
                // this activity's own chapters list. The two lists must therefore hold the same
                // chapters in the same order.
                chapterIndex = PlaybackManager.getInstance().getPosition();  // 获取章节坐标
                isVideoChapter = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;  // 是否为视频章节
                // 新增矫正：如果点击的是音频条目，则进入切换脚本，设置为视频按钮
                if (!isVideoChapter) {
                    if (isFullScreen) {
                        exitFullScreen();
                        // The height is read in a posted task so that it is measured after the
                        // exit from full screen has been laid out. Read at once, it could still
                        // reflect the full-screen size.
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerBar(AlbumDetailsActivity.this).getHeight() + 0);
                            }
                        });
                    }
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    audioMode = true;
                    // An audio chapter always forces audio mode. The manager's flag is updated as
                    // well, so a later isNotifyEnabled read returns the same mode.
                    PlaybackManager.getInstance().setNotifyEnabled(audioMode);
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
                    // The player is taken off videoPlayerView before it is set on audioPlayerView,
                    // so only one of the two views is bound to it at a time.
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }
                if (isVideoChapter) {  // 视频章节
                    // For video chapters the audio or video mode is read back from the manager's
                    // notify flag. This keeps the mode across chapter changes made while this
                    // screen was not driving playback.
                    audioMode = PlaybackManager.getInstance().isNotifyEnabled();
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
                        // In full screen the controls stay hidden, as enterFullscreen left them.
                        if (!isFullScreen) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        audioViewLayout.setVisibility(View.INVISIBLE);
                        if (isPlaying) {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerContainer(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 正在播放，显示视频容器
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        } else {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerBar(AlbumDetailsActivity.this).getHeight() + 0);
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
                    // Duration is in milliseconds and cast to int, which holds up to 2^31 ms,
                    // about 24.8 days. For example, a 45-minute chapter gives a max of 2,700,000.
                    progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                    audioSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                }
                // Removing before posting keeps at most one pending progressUpdater. Repeated
                // events then never start parallel refresh loops.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 300L);

                // 查看当前讲义是否可有，是则更新显示
                if (chapters.get(chapterIndex).getIsParagraph() == 1) { // 有讲义
                    paragraphLayout.setVisibility(View.VISIBLE);
                } else {
                    paragraphLayout.setVisibility(View.GONE);
                }
                // The PDF entry shows only when the chapter has a non-empty path. Without one,
                // paragraphLockType keeps the value from the previous chapter.
                if (chapters.get(chapterIndex).getParagraphPdfPath() != null && !TextUtils.isEmpty(chapters.get(chapterIndex).getParagraphPdfPath())) {
                    pdfLayout.setVisibility(View.VISIBLE);
                    // 判断是否有课程权限
                    if (albumDetails.getIsCharge() == 0) {  // 课程为开放课程，所有人可看
                        paragraphLockType = 0;
                    } else {  // 课程为收费课程，分三种情况
                        if (albumDetails.getIsVipFree() == 1) {  // 为VIP免费课程
                            // Login is checked before getUserInfo is read. A logged-out user on a
                            // VIP-free course always gets type 3.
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
                                    // With per-chapter charging, a chapter that is either free or
                                    // already bought is unlocked, regardless of the other unbought
                                    // chapters.
                                    if (chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1) {
                                        paragraphLockType = 0;
                                    } else {
                                        paragraphLockType = 1;
                                    }
                                } else {  // 统一收费
                                    // With whole-course charging, any unbought chapter locks the
                                    // handout of every chapter, including the current one.
                                    paragraphLockType = 2;
                                }
                            } else {  // 没有未付费章节，全部课程已是付费状态
                                paragraphLockType = 0;
                            }
                        }
                    }
                    // Only type 0 gets the arrow; types 1, 2 and 3 all show the lock icon.
                    if (paragraphLockType == 0) {  // 无需加锁
                        lockTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        lockTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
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
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                isPlaying = false;
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                // Uses the stored chapterIndex rather than the manager's position. It relies on
                // the last play or track event having set it.
                isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;  // 是否为视频章节
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else if (!isFullScreen) {
                        audioContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                        // Outside full screen, the player container shrinks to at least the top
                        // bar's height while paused.
                        playerContainer.setMinimumHeight(topBarLayout.getHeight() + 0);
                    }
                    // When paused outside full screen, the player moves back to videoPlayerView.
                    // This reverses the binding that the play, resume and track-change handlers
                    // make.
                    if (!isFullScreen) {
                        videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                        audioPlayerView.setPlayer(null);
                    }
                }
            }
            // This sits outside the album check, so any pause event stops the progress refresh,
            // even one from another album.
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
                PlaybackManager.getInstance().setNotifyEnabled(audioMode);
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
                if (PlaybackManager.getInstance().isAutoPlay()) {
                    progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                    progressSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                    audioCurrentTime.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                    totalTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
                    // The second seek bar and its time labels are refreshed only for video
                    // chapters.
                    if (isVideoChapter) {
                        audioSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                        audioSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().getCurrentPosition());
                        audioTimeText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getCurrentPosition()));
                        audioDurationText.setText(DurationFormatter.format(PlaybackManager.getInstance().getPlayer().getDuration()));
                    }
                }
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 300L);
            } else {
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
                                getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerBar(AlbumDetailsActivity.this).getHeight() + 0);
                            }
                        });
                    }
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    audioMode = true;
                    PlaybackManager.getInstance().setNotifyEnabled(audioMode);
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
                    audioMode = PlaybackManager.getInstance().isNotifyEnabled();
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
                                    getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerContainer(AlbumDetailsActivity.this).getHeight() + 0);
                                }
                            });
                            // 正在播放，显示视频容器
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        } else {
                            playerContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(getPlayerBar(AlbumDetailsActivity.this).getHeight() + 0);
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
                    audioSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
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
                        lockTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        lockTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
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
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // 播放的是当前有声书或课程
                PlaybackManager.getInstance().setNotifyEnabled(audioMode);
                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                // As in the pause handler, the stored chapterIndex is used here, not the manager's
                // current position.
                isVideoChapter = chapters.get(chapterIndex).getVideoType() == 2;  // 是否为视频章节
                if (isVideoChapter) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                        // Outside full screen, video mode gives a black status bar and a
                        // see-through top bar with a white back icon. The title text is made
                        // transparent.
                        if (!isFullScreen) {
                            StatusBarUtil.setStatusBarColor(this, Color.BLACK, false);
                            titleText.setTextColor(Color.TRANSPARENT);
                            titleText.setSelected(false);
                            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                            topBarLayout.setBackgroundColor(Color.TRANSPARENT);
                            bottomLayout2.setVisibility(View.INVISIBLE);
                            controlsLayout.setVisibility(View.VISIBLE);
                            // The minimum height follows the video container's current laid-out
                            // height.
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
            // This sits outside the album check, so the refresh is restarted whether or not the
            // resumed audio belongs to this album.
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
            float speed = PlaybackManager.getInstance().getSpeed();

            // Exact float comparison works because 0.75, 1.25, 1.5 and 2 are exactly representable
            // in binary. A speed outside this list leaves the label unchanged.
            if (speed == 0.75f) {
                audioSpeedText.setText("0.75x");
            } else if (speed == 1f) {
                // Normal speed shows the generic speed label instead of "1.0x".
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
            // The display text is carried under the "text" key of the same map.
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
        // In full screen, back leaves full screen and keeps the activity open.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
