package com.lanterel.gancao.app.ui.album;

import analytics.AnalyticsTracker;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.media3.ui.PlayerView;
import broadcast.LocalBroadcastHelper;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.dlan.SearchDeviceActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import util.StatusBarUtil;

/**
 * 课程详情页：音视频播放与投屏。
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {

    public ImageView topPlayIcon;

    public ImageView backIcon;

    public ImageView coursePlayIcon;

    public TextView titleText;

    public RelativeLayout topBarLayout;

    public LinearLayout bottomBar2;

    public ImageView audioPlayIcon;

    public LinearLayout titleLayout;

    public View dividerView;

    public TextView playText;

    public LinearLayout bottomLayout2;

    public FrameLayout audioContainer;

    public FrameLayout videoContainer;

    public LinearLayout audioViewLayout;

    public LinearLayout controlsLayout;

    public PlayerView videoPlayerView;
    public PlayerView audioPlayerView;

    public LinearLayout playerContainer;
    public String barColor = "#404648";
    /**
     * Derived from the current chapter's videoType (2) and rewritten on each toggle.
     */
    public boolean isAudioMode = false;
    /**
     * View choice for type-2 chapters: true shows audioViewLayout, false shows the video
     * container.
     */
    public boolean audioMode = true;
    public boolean isPlaying = false;
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public String compositionId;

    /**
     * Index into chapters, used unchecked by togglePlay and startDlan.
     */
    public int chapterIndex = 0;
    public int pendingIndex = 0;

    public IWXAPI wxApi;

    public boolean isFullScreen = false;

    /**
     * Refreshed on every togglePlay call.
     */
    public Long lastTouchTime = System.currentTimeMillis();

    public boolean isDlanPlaying = false;

    public boolean appraiseLoaded = false;

    public LinearLayout bottomLayout;

    /**
     * Does nothing until album details and a non-empty chapter list are loaded. Otherwise records
     * a StartDLAN event with the current chapter and opens device search.
     */
    public final void startDlan() {
        if (albumDetails == null)
            return;
        if (chapters == null || chapters.isEmpty())
            return;
        // When isFullScreen is set, enterFullScreen is called before the cast info is built.
        if (isFullScreen) {
            enterFullScreen();
        }

        DLANVideoInfo dlanVideoInfo = new DLANVideoInfo();
        dlanVideoInfo.setCourseId(albumDetails.getId());
        dlanVideoInfo.setChapterList(chapters);
        dlanVideoInfo.setCurrentChapterPosition(chapterIndex);
        // Only the first ChapterPath in the chapter's JSON list is used for the cast URL, appended
        // to a fixed host prefix. An empty list or an out-of-range chapterIndex throws here.
        dlanVideoInfo.setCurrentVideoUrl("https://media-storage.example/" + new Gson().<List<ChapterPath>>fromJson(chapters.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
        }.getType()).get(0).getAttPath());
        // Duration is read from the shared player. Media3 reports C.TIME_UNSET when no duration is
        // known yet.
        dlanVideoInfo.setVideoDuration(PlaybackManager.getInstance().getPlayer().getDuration());
        // Progress is always sent as 0, so casting does not carry over the local playback
        // position.
        dlanVideoInfo.setVideoProgress(0L);
        dlanVideoInfo.setDLANMode(false);

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("event", "StartDLAN");
        parameter.put("dlanVideoInfo", dlanVideoInfo);
        AnalyticsTracker.getInstance().track(parameter);

        // Device search opens only after the StartDLAN event has been recorded.
        startActivity(new Intent(this, SearchDeviceActivity.class));

    }

    /**
     * Play/pause entry point for the current chapter. Only free or bought chapters play; locked
     * ones only show a toast. chapters must be non-null and chapterIndex must be in range, since
     * both are read without checks.
     */
    public final void togglePlay() {

        lastTouchTime = System.currentTimeMillis();

        if ((chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1)) {
            // While appraiseLoaded is set, each call flips the cast play state and its icon, in
            // addition to the local playback handling below.
            if (appraiseLoaded) {
                if (isDlanPlaying) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("event", "PauseDLAN");
                    AnalyticsTracker.getInstance().track(parameter);

                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    isDlanPlaying = false;
                } else {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("event", "PlayDLAN");
                    AnalyticsTracker.getInstance().track(parameter);

                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    isDlanPlaying = true;
                }
            }

            // Branches on PlaybackManager's mode. Mode 0 starts MediaPlayService. Modes 1 and 2
            // send pause or resume when the manager already holds this album, and otherwise
            // replace its queue and send play.
            if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                // The album, chapters and position are stored in PlaybackManager before playback
                // is started, in every branch that starts it.
                PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                PlaybackManager.getInstance().setChapters(chapters);
                PlaybackManager.getInstance().setPosition(chapterIndex);
                startService(new Intent(AlbumDetailsActivity.this, MediaPlayService.class));

                isPlaying = true;
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                // Chapters with videoType 2 swap the shared player between the two PlayerViews.
                // This flag is recomputed in every branch and again after them.
                isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;

                if (isAudioMode) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));

                    if (audioMode) {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    } else {
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    // The shared player is kept on one of the two views; the other is cleared.
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }


            } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {

                // Pause is sent only when the manager holds this same album. For any other album,
                // the queue is replaced and play is sent.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                    LocalBroadcastHelper.getInstance(this).send(pauseIntent);

                    isPlaying = false;
                    playText.setText("播放");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));

                    isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isAudioMode) {
                        coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                        if (audioMode) {
                            audioContainer.setVisibility(View.INVISIBLE);
                            videoContainer.setVisibility(View.INVISIBLE);
                        } else {
                            // In full screen the containers and player views are left unchanged.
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
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent startIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastHelper.getInstance(this).send(startIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                    isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isAudioMode) {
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
                // Resume is sent only when the manager holds this same album. Otherwise this is
                // the same queue-replace-and-play path as in mode 1.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent resumeIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                    LocalBroadcastHelper.getInstance(this).send(resumeIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));

                    isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isAudioMode) {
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
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent startIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastHelper.getInstance(this).send(startIntent);

                    isPlaying = true;
                    playText.setText("暂停");
                    topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                    audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));


                    isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;

                    if (isAudioMode) {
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

            // Layout pass that runs after the mode branches and depends on the isPlaying value
            // they just set.
            isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;
            if (isAudioMode) {
                // With audioMode off, the video layout is shown and the title bar turns
                // transparent over a black status bar. With it on, audioViewLayout is shown and
                // both containers are hidden.
                if (!audioMode) {
                    audioViewLayout.setVisibility(View.INVISIBLE);
                    if (isPlaying) {
                        videoContainer.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        // The minimum height follows the video container while playing and the top
                        // bar when paused. The "0 +" adds nothing.
                        playerContainer.setMinimumHeight(0 + videoContainer.getHeight());
                    } else {
                        if (!isFullScreen) {
                            videoContainer.setVisibility(View.INVISIBLE);
                            audioContainer.setVisibility(View.VISIBLE);
                            playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
                        }
                    }

                    StatusBarUtil.setStatusBarColor(AlbumDetailsActivity.this, Color.BLACK, false);

                    titleText.setTextColor(Color.TRANSPARENT);
                    titleText.setSelected(false);
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                    topBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    bottomLayout2.setVisibility(View.INVISIBLE);

                    if (!isFullScreen) {
                        controlsLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
                    videoContainer.setVisibility(View.INVISIBLE);
                }

                // The notification flag follows audioMode only when the manager is in mode 1 or 2
                // and holds the album whose id equals compositionId.
                if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
                    PlaybackManager.getInstance().setNotifyEnabled(audioMode);
                }
            }
        } else {
            // Locked chapter: no playback or view state is changed.
            Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
        }
    }

    public final void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(AlbumDetailsActivity.this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Removes this album from the book rack on the server. The local flag is cleared and the page
     * refreshed only on success; on failure the server message is shown and local state is
     * unchanged.
     */
    public final void removeFromBookRack() {
        ApiRequests.removeBookRack(AlbumDetailsActivity.this, albumDetails.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                // Set to 0 only after the server confirms, so the page does not show a removal
                // that failed.
                AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this).setIsBookRack(0);
                AlbumDetailsActivity.refreshAlbumState(AlbumDetailsActivity.this);
            }
        });
    }

}
