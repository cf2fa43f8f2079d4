/*
 * Plays audiobook chapters in a foreground service, using a MediaPlayer taken from the
 * PlaybackManager singleton, which also holds the chapter list, current index, play state, speed
 * and control-enabled flag. Commands come in three ways: notification buttons through
 * onStartCommand, local broadcasts through actionReceiver, and MediaSession callbacks. Every
 * chapter switch follows the same steps: check that the chapter is free or bought, parse its path
 * JSON, run a blocking reachability check, reset the player, store a play-action code and prepare.
 * Once prepared, onPrepared starts audio and, 500 ms later, applies the action code to the index,
 * notification, EventBus event and start report. A one-second polling loop reports the chapter as
 * finished at about 80% played.
 */
package com.lanterel.gancao.app.audio;

import app.user.UserManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
// The platform's session classes: the support library's MediaSessionCompat (a wrapper of them) is not served.
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_bean.book.ChapterPath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import androidx.core.app.NotificationCompat;

import playback.PlaybackManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own MediaPlayer prepared, completion and error listener; preparePlayer registers it
 * on each player instance it fetches.
 */
public class AudioPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "AudioPlayService";
    /**
     * Assigned only in showNotification, together with notification, so updateNotification can
     * rely on it once notification is non-null.
     */
    public NotificationManager notificationManager;
    /**
     * Stays null until startPlayback reaches showNotification; until then updateNotification
     * returns without doing anything.
     */
    public Notification notification;
    /**
     * Null until the first preparePlayer call; it is replaced on every chapter switch.
     */
    public MediaPlayer mediaPlayer;
    public static final float PLAYBACK_SPEED = 0.8F;
    /**
     * Taken from the singleton in onCreate; all queue, state and reporting data is read through
     * it.
     */
    public PlaybackManager playbackManager;
    public final int defaultMode = 1;
    public MediaMetadata metadata;
    public MediaSession mediaSession;
    public MediaSession.Callback sessionCallback;
    /**
     * Player position in milliseconds at which the current polling window began; the 80% check
     * measures elapsed time from here.
     */
    public long startPosition = 0;  // 初始位置
    public long currentPosition = 0;  // 当前位置
    /**
     * Total chapter length in milliseconds from getDuration, captured whenever a polling window
     * starts.
     */
    public long duration = 0;  // 持续时间
    /**
     * Created when the service object is built, so posted runnables run on that thread's looper,
     * the main thread for a service.
     */
    public Handler handler = new Handler();

    /**
     * Polls once a second after being posted with a one-second delay. It is cancelled by every
     * track switch, pause, drag start and completion, and reposted by resume, skips, drag end and
     * onPrepared.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // While track controls are disabled, the loop waits and checks again a second later.
            if (PlaybackManager.getInstance().isControlEnabled()) {
                // Milliseconds, as returned by MediaPlayer.
                currentPosition = mediaPlayer.getCurrentPosition();
                // Integer long math. With duration 600000 and startPosition 0, the test is
                // (current/8)*10 >= 600000, which first holds at current 480000, i.e. 80%. Because
                // elapsed time is counted from startPosition, a window started mid-chapter needs
                // that much more listening.
                if ((currentPosition - startPosition)/8*10 >= duration) {  // 已播放约80%时上报
                    // When nobody is logged in the threshold branch sends nothing, but polling
                    // still stops, because only the else branch reposts.
                    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                        List<AudioChapter> chapterList = playbackManager.getChapterList();
                        int position = playbackManager.getCurrentIndex();
                        // Reports the chapter at the current index; the index has already been
                        // moved by onPrepared for the chapter now playing.
                        playbackManager.reportChapterFinished(AudioPlayService.this, chapterList.get(position).getId());
                    }
                } else {
                    // While enabled, the check is rescheduled only below the threshold. Once the
                    // report is sent, the loop ends until something posts it again.
                    handler.postDelayed(this, 1000);
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 重新获取并初始化mediaplayer
     */
    public final void preparePlayer() {
        // Lets the manager release the old player before asking it for one, so a player from an
        // earlier chapter is not left running.
        if (mediaPlayer != null) {
            playbackManager.releasePlayer();
        }
        // The manager returns the instance; whether it is new or reused, the listeners below are
        // set on it again.
        mediaPlayer = playbackManager.getMediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // reset puts the player in the Idle state, the only state in which setDataSource may be
        // called next.
        mediaPlayer.reset();
    }

    /**
     * Builds the session, loads the cover art in the background and sends each transport control
     * to the matching service method.
     */
    public final void initMediaSession() {
        mediaSession = new MediaSession(this, "AudioPlayService");
        // Glide loads the book cover asynchronously; the session has no metadata until the bitmap
        // arrives in onResourceReady.
        Glide.with(AudioPlayService.this).asBitmap().load(playbackManager.getCurrentAudioBook().getCompositionImg()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource == null) return;
                // The chapter name goes in the artist field. contentDuration is multiplied by
                // 1000, so a value of 300 is stored as 300000 ms, the unit MediaMetadata expects.
                metadata = new MediaMetadata.Builder()
                        .putString(MediaMetadata.METADATA_KEY_ALBUM, playbackManager.getCurrentAudioBook().getCompositionName())
                        .putString(MediaMetadata.METADATA_KEY_ARTIST, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getChapterName())
                        .putLong(MediaMetadata.METADATA_KEY_DURATION, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getContentDuration() * 1000)
                        .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource)
                        .build();
                mediaSession.setMetadata(metadata);
            }
        });

        // Each callback calls the same method the notification and broadcasts use, so session
        // control obeys the same rules, apart from the control-enabled gate.
        sessionCallback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                resumePlayback();
            }

            @Override
            public void onPause() {
                pausePlayback();
            }

            @Override
            public void onSkipToNext() {
                playNextTrack();
            }

            @Override
            public void onSkipToPrevious() {
                playPreviousTrack();
            }

            @Override
            public void onStop() { releasePlayback();}

        };

        mediaSession.setCallback(sessionCallback);
        // The session receives media-button and system transport commands only while active.
        mediaSession.setActive(true);
    }

    /**
     * get() blocks the calling thread until the background check ends, up to roughly 3.5 s to
     * connect plus 3.5 s to read. Interruption or a failed task counts as unreachable.
     */
    public final boolean isUrlReachable(String url) {
        AudioUrlChecker audioUrlChecker = new AudioUrlChecker();
        try {
            return audioUrlChecker.execute(url).get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes one HTTP request off the calling thread and reports whether the chapter's media file
     * answers with status 200.
     */
    public class AudioUrlChecker extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... urlStr) {
            String url = urlStr[0];
            // Uses the same base-address rule, keyed on isOssEnabled, as the setDataSource calls,
            // so the address checked is the one that will be played.
            String fullUrl = (UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + url;
            try {
                URL audioUrl = new URL(fullUrl);
                HttpURLConnection connection = (HttpURLConnection) audioUrl.openConnection();
                try {
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(3500);
                    connection.setConnectTimeout(3500);
                    // Any status but exactly 200, such as a 404 or a 500, yields false, and the
                    // chapter is treated as unavailable.
                    int responseCode = connection.getResponseCode();
                    return responseCode == HttpURLConnection.HTTP_OK; // 如果响应代码为200（OK），则返回true
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs on every path, including the return of the result, so the connection is
                    // closed whether the request succeeded or failed.
                    connection.disconnect(); // 断开连接
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //播放下一曲
    public final void playNextTrack() {
        // Stops polling first, so the chapter being left cannot be reported as finished while the
        // switch is under way.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // Only when a later chapter exists. With 5 chapters at index 4, 4 < 4 fails and the method
        // only re-enables controls, which onStartCommand disabled before calling.
        if (playbackManager.getCurrentIndex() < playbackManager.getChapterList().size()-1){
            List<AudioChapter> chapterList = playbackManager.getChapterList();
            int position = playbackManager.getCurrentIndex()+1;
            // A chapter may be played if it is free or bought, each flag being 1.
            if (chapterList.get(position).getIsFree() == 1 || chapterList.get(position).getIsBuy() == 1) {

                Gson gson = new Gson();
                // chapterPath holds a JSON array; only its first entry's attPath is played.
                List<ChapterPath> chapterPathList = gson.fromJson(chapterList.get(position).getChapterPath(), new TypeToken<List<ChapterPath>>(){}.getType());
                if (isUrlReachable(chapterPathList.get(0).getAttPath())) {
                    try {
                        preparePlayer();
                        // The index is not moved here. Action 3 tells onPrepared to add one once
                        // the new chapter is ready, so a failed switch leaves the index on the old
                        // chapter.
                        playbackManager.setPlayAction(3);
                        mediaPlayer.setDataSource((UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + chapterPathList.get(0).getAttPath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        Log.d(TAG, "nextTrack() Exception: " + e.getMessage());
                        pausePlayback();
                        PlaybackManager.getInstance().setControlEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                    pausePlayback();
                    PlaybackManager.getInstance().setControlEnabled(true);
                }
            } else{
                // Locked chapter: playback of the current chapter continues, and only the controls
                // are unlocked again.
                Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                PlaybackManager.getInstance().setControlEnabled(true);
            }
        } else {
            PlaybackManager.getInstance().setControlEnabled(true);
        }
    }

    //暂停播放
    public final void pausePlayback() {
        // Does nothing unless audio is actually playing, so repeated pauses send one event and one
        // report.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Play-state codes as used in this service: 0 released, 1 playing, 2 paused.
            playbackManager.setPlayState(2);
            updateNotification("Paused");
            // Listeners on the default EventBus receive a map whose "event" key names what
            // happened.
            Map<String, String> event = new HashMap<>();
            event.put("event", "AudioPaused");
            EventBus.getDefault().post(event);
            //暂停时调用；
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                List<AudioChapter> chapterList = playbackManager.getChapterList();
                int position = playbackManager.getCurrentIndex();
                // Milliseconds become whole seconds by integer division, e.g. 83500 becomes 83.
                playbackManager.reportPlayPaused(AudioPlayService.this, chapterList.get(position).getId(), mediaPlayer.getCurrentPosition() / 1000);
            }

            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    //播放
    public final void startPlayback() {
        // Also serves as the entry point from onCreate and the ACTION_PLAY broadcast, and it does
        // not move the index.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        List<AudioChapter> chapterList = playbackManager.getChapterList();
        int position = playbackManager.getCurrentIndex();
        // Returns without doing anything if the manager has no chapter list loaded yet.
        if (chapterList == null) {
            return;
        }
        if (chapterList.get(position).getIsFree() == 1 || chapterList.get(position).getIsBuy() == 1) {
            Gson gson = new Gson();
            List<ChapterPath> chapterPathList = gson.fromJson(chapterList.get(position).getChapterPath(), new TypeToken<List<ChapterPath>>(){}.getType());
            if (isUrlReachable(chapterPathList.get(0).getAttPath())) {
                // Builds the notification and enters the foreground before preparing. This is the
                // only call of showNotification, so later notification updates depend on this step
                // having run.
                showNotification();
                try {
                    preparePlayer();
                    // Action 1 tells onPrepared to keep the index and show the full "Play"
                    // notification.
                    playbackManager.setPlayAction(1);
                    mediaPlayer.setDataSource((UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + chapterPathList.get(0).getAttPath());
                    mediaPlayer.prepare(); //prepare is executed on main thread
                } catch (IOException e) {
                    Log.d(TAG, "play() Exception: " + e.getMessage());
                    pausePlayback();
                }
            } else {
                Toast.makeText(this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                pausePlayback();
            }
        } else{
            // Unlike the track-switch methods, this branch leaves the control flag as it is.
            Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
        }
    }

    //播放上一曲
    public final void playPreviousTrack() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // Only when an earlier chapter exists; at index 0 the method only re-enables controls.
        if (playbackManager.getCurrentIndex() > 0) {
            List<AudioChapter> chapterList = playbackManager.getChapterList();
            int position = playbackManager.getCurrentIndex()-1;
            if (chapterList.get(position).getIsFree() == 1 || chapterList.get(position).getIsBuy() == 1) {
                Gson gson = new Gson();
                List<ChapterPath> chapterPathList = gson.fromJson(chapterList.get(position).getChapterPath(), new TypeToken<List<ChapterPath>>(){}.getType());
                if (isUrlReachable(chapterPathList.get(0).getAttPath())) {
                    try {
                        preparePlayer();
                        // Action 2 makes onPrepared subtract one from the index once the earlier
                        // chapter is ready.
                        playbackManager.setPlayAction(2);
                        mediaPlayer.setDataSource((UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + chapterPathList.get(0).getAttPath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        Log.d(TAG, "previousTrack() Exception: " + e.getMessage());
                        pausePlayback();
                        PlaybackManager.getInstance().setControlEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                    pausePlayback();
                    PlaybackManager.getInstance().setControlEnabled(true);
                }
            } else{
                Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                PlaybackManager.getInstance().setControlEnabled(true);
            }
        } else {
            PlaybackManager.getInstance().setControlEnabled(true);
        }
    }

    //继续播放
    public final void resumePlayback() {
        // Continues the paused player in place, without preparing again, and does nothing when
        // there is no player or it is already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {

            List<AudioChapter> chapterList = playbackManager.getChapterList();
            int position = playbackManager.getCurrentIndex();
            mediaPlayer.start();
            // Playback speed can only be set from API 23. It is applied again on each start, so a
            // speed change made while paused takes effect here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackManager.getSpeed()));
                }
            }
            playbackManager.setPlayState(1);
            updateNotification("Resume");
            Map<String, String> event = new HashMap<>();
            event.put("event", "AudioResume");
            EventBus.getDefault().post(event);
            // Unlike the pause and finish reports, this start report is sent whether or not a user
            // is logged in.
            playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(position).getId(), mediaPlayer.getCurrentPosition() / 1000);

            // Starts a new 80% window at the resume point, so progress is measured from here and
            // not from the chapter start.
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
                startPosition = mediaPlayer.getCurrentPosition();  // 获取当前位置
                duration = mediaPlayer.getDuration();  // 获取音频文件的总持续时间
                handler.postDelayed(progressRunnable, 1000);
            }
        }
    }

    //快退后重新开始记录播放进度
    public final void skipBackward() {
        // After a jump, the window restarts at the new position, so the jump itself does not count
        // as listening.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            startPosition = mediaPlayer.getCurrentPosition();  // 获取当前位置
            duration = mediaPlayer.getDuration();  // 获取音频文件的总持续时间
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    //快进后重新开始记录播放进度
    public final void skipForward() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            startPosition = mediaPlayer.getCurrentPosition();  // 获取当前位置
            duration = mediaPlayer.getDuration();  // 获取音频文件的总持续时间
            handler.postDelayed(progressRunnable, 1000);
        }
    }
    //拖动
    public final void stopProgressUpdates() {
        // Runs while the user drags the seek bar, so a half-finished drag cannot trigger the
        // finished report.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     *进度条拖动后重新开始记录阅读进度
     */
    public final void restoreProgressUpdates() {
        // Restarts polling only while controls are enabled. During a track switch it stays off,
        // and onPrepared starts it again when the new chapter plays.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            if (PlaybackManager.getInstance().isControlEnabled()) {
                startPosition = mediaPlayer.getCurrentPosition();  // 更新startPosition为当前位置
                duration = mediaPlayer.getDuration();  // 更新duration为总时长
                handler.postDelayed(progressRunnable, 1000);
            }
        }
    }

    //停止播放
    public final void releasePlayback() {
        // -1 means no position was captured because the player was not playing.
        int stopPositionSeconds = -1;
        // Only a playing player is paused and released here, and its position is read before
        // release. A paused player is left unreleased, and its position is read further down.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // 释放后不能再读取播放位置，先记录下来
            stopPositionSeconds = mediaPlayer.getCurrentPosition() / 1000;
            mediaPlayer.release();
        }
        // State 0 makes a later onCompletion return at once.
        playbackManager.setPlayState(0);
        updateNotification("Paused");
        Map<String, String> event = new HashMap<>();
        event.put("event", "AudioPaused");
        EventBus.getDefault().post(event);
        if (mediaPlayer != null && UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
            List<AudioChapter> chapterList = playbackManager.getChapterList();
            int position = playbackManager.getCurrentIndex();
            playbackManager.reportPlayPaused(AudioPlayService.this, chapterList.get(position).getId(),
                    stopPositionSeconds >= 0 ? stopPositionSeconds : mediaPlayer.getCurrentPosition() / 1000);
        }

        // Ends the service, which leads to onDestroy.
        stopSelf();
    }

    /**
     * Edits the stored notification's RemoteViews according to one of five message strings and
     * posts it again under id 1. Any other string re-posts it unchanged.
     */
    public final void updateNotification(String msg) {

        // Before showNotification has run there is nothing to update, so the call does nothing.
        if (notification == null) return;
        if (notification.contentView == null) return;
        // Sets the subtitle and both arrows from the current index. With 3 chapters at index 0,
        // previous is disabled and next enabled; at index 2 it is the reverse.
        if (msg.equals("Previous Track")) {
            notification.contentView.setTextViewText(R.id.tv_sub_title, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getChapterName());

            if (playbackManager.getCurrentIndex() > 0) {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
            } else {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
            }

            if (playbackManager.getCurrentIndex() < playbackManager.getChapterList().size()-1) {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
            } else {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
            }
        } else if (msg.equals("Next Track")) {
            notification.contentView.setTextViewText(R.id.tv_sub_title, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getChapterName());

            if (playbackManager.getCurrentIndex() > 0) {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
            } else {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
            }

            if (playbackManager.getCurrentIndex() < playbackManager.getChapterList().size()-1) {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
            } else {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
            }
        } else if (msg.equals("Play")) {
            notification.contentView.setTextViewText(R.id.tv_title, playbackManager.getCurrentAudioBook().getCompositionName());
            notification.contentView.setTextViewText(R.id.tv_sub_title, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getChapterName());
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);
        } else if (msg.equals("Resume")) {
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);
        } else if (msg.equals("Paused")) {
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_play);
        }

        // Uses the same id as startForeground, so the foreground notification is replaced and not
        // added to.
        notificationManager.notify(1, notification);
    }
    //音频播放完毕
    @Override
    public void onCompletion(MediaPlayer mp) {
        // State 0 means the service released or stopped playback, so automatic continuation is
        // skipped.
        if (playbackManager.getPlayState() == 0) return;
        playbackManager.setPlayState(2);
        updateNotification("Paused");
        Map<String, String> event = new HashMap<>();
        event.put("event", "AudioPaused");
        EventBus.getDefault().post(event);
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // With a sleep timer set and under 1000 remaining, playback stops after this chapter, and
        // the state already set to paused stands.
        if (playbackManager.getTimerMode() != 0 && playbackManager.getTimerRemaining() < 1000L){
            return;
        }

        // Mode 0 plays chapters in order and wraps around: the next chapter if one exists,
        // otherwise the first chapter.
        if (playbackManager.getPlayMode() == 0) { //顺序循环
            if (playbackManager.getCurrentIndex() < playbackManager.getChapterList().size()-1) {
                playNextTrack();
            } else {
                List<AudioChapter> chapterList = playbackManager.getChapterList();
                // At the end of the list, index 0 is prepared directly, with action 4 so
                // onPrepared sets the index to 0.
                int position = 0;
                // The first chapter is checked for access like any other. If it is locked,
                // playback simply stays paused.
                if (chapterList.get(position).getIsFree() == 1 || chapterList.get(position).getIsBuy() == 1){
                    Gson gson = new Gson();
                    List<ChapterPath> chapterPathList = gson.fromJson(chapterList.get(position).getChapterPath(), new TypeToken<List<ChapterPath>>(){}.getType());
                    if (isUrlReachable(chapterPathList.get(0).getAttPath())) {
                        try {
                            preparePlayer();
                            playbackManager.setPlayAction(4);
                            mediaPlayer.setDataSource((UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + chapterPathList.get(0).getAttPath());
                            mediaPlayer.prepare(); //prepare is executed on main thread
                        } catch (IOException e) {
                            Log.d(TAG, "onCompletion() Exception: " + e.getMessage());
                            pausePlayback();
                        }
                    } else {
                        Toast.makeText(this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                        pausePlayback();
                    }
                } else {
                    Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                }
            }
        } else {    //单曲播放
            List<AudioChapter> chapterList = playbackManager.getChapterList();
            int position = playbackManager.getCurrentIndex();
            Gson gson = new Gson();
            List<ChapterPath> chapterPathList = gson.fromJson(chapterList.get(position).getChapterPath(), new TypeToken<List<ChapterPath>>() {
            }.getType());
            if (isUrlReachable(chapterPathList.get(0).getAttPath())) {
                try {
                    preparePlayer();
                    playbackManager.setPlayAction(5);
                    mediaPlayer.setDataSource((UserManager.getInstance().isOssEnabled() ? "https://oss.media.example/" : "https://media.example/f/") + chapterPathList.get(0).getAttPath());
                    mediaPlayer.prepare(); //prepare is executed on main thread
                } catch (IOException e) {
                    Log.d(TAG, "onCompletion() Exception: " + e.getMessage());
                    pausePlayback();
                }
            } else {
                Toast.makeText(this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                pausePlayback();
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        playbackManager = PlaybackManager.getInstance();
        // The channel must exist before showNotification builds a notification on it on API 26+.
        createNotificationChannel2();

        // 注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PAUSE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_RESUME"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PLAY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_NEXT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PREVIOUS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SPEED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_STOP"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SKIP_BACKWARD"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SKIP_FORWARD"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH"));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH"));

        // Playback starts as soon as the service is created. The manager must already hold a
        // chapter list, current index and book, or startPlayback returns or fails.
        startPlayback();

    }

    /**
     * 销毁服务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 重置播放状态
        playbackManager.setPlayState(0);
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // 移除 BroadcastReceiver 实例，避免内存泄漏
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
        // which may move on to another chapter or replay this one.
        return false;
    }
    /**
     * 音频准备(prepare)完毕时的调用事件 绑定
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts audio as soon as the player is ready. Speed is set only once it is playing, and
        // only on API 23+.
        mediaPlayer.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackManager.getSpeed()));
            }
        }
        //开始播放之后，更新Notification消息。
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AudioChapter> chapterList = playbackManager.getChapterList();
                int position = playbackManager.getCurrentIndex();

                // Action 1, a plain start: the index stays, and the start is reported at 0
                // seconds.
                if (playbackManager.getPlayAction() == 1) {
                    playbackManager.setPlayState(1);
                    updateNotification("Play");
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "AudioPlay");
                    EventBus.getDefault().post(event);
                    playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(position).getId(), 0);
                } else if (playbackManager.getPlayAction() == 2) {
                    // Action 2, previous chapter: the index moves only now, after a successful
                    // prepare.
                    playbackManager.setCurrentIndex(position-1);
                    playbackManager.setPlayState(1);
                    // The arrow update and the title update each post the notification.
                    updateNotification("Previous Track");
                    updateNotification("Play");
                    int newposition = playbackManager.getCurrentIndex();
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "AudioPreviousTrack");
                    EventBus.getDefault().post(event);
                    playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(newposition).getId(), 0);
                } else if (playbackManager.getPlayAction() == 3) {
                    // Action 3, next chapter.
                    playbackManager.setCurrentIndex(position+1);
                    playbackManager.setPlayState(1);
                    updateNotification("Next Track");
                    updateNotification("Play");
                    int newposition = playbackManager.getCurrentIndex();
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "AudioNextTrack");
                    EventBus.getDefault().post(event);
                    playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(newposition).getId(), 0);
                } else if (playbackManager.getPlayAction() == 4) {
                    // Action 4, wrap to the first chapter: the index is set to 0, and listeners
                    // receive the same next-track event.
                    playbackManager.setCurrentIndex(0);
                    playbackManager.setPlayState(1);
                    updateNotification("Next Track");
                    updateNotification("Play");
                    int newposition = playbackManager.getCurrentIndex();
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "AudioNextTrack");
                    EventBus.getDefault().post(event);
                    playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(newposition).getId(), 0);
                } else if (playbackManager.getPlayAction() == 5) {
                    playbackManager.setPlayState(1);
                    updateNotification("Play");
                    int newposition = playbackManager.getCurrentIndex();
                    Map<String, String> event = new HashMap<>();
                    event.put("event", "AudioNextTrack");
                    EventBus.getDefault().post(event);
                    playbackManager.reportPlayStarted(AudioPlayService.this, chapterList.get(newposition).getId(), 0);
                }

                // Starts a fresh 80% window for the chapter that has just begun.
                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                    startPosition = mediaPlayer.getCurrentPosition();  // 获取当前位置
                    duration = mediaPlayer.getDuration();  // 获取音频文件的总持续时间
                    handler.postDelayed(progressRunnable, 1000);
                }
            }
        }, 500);
        // Controls come back 2000 ms after prepare, after the 500 ms update has moved the index,
        // so another tap cannot start a switch from the old index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackManager.getInstance().setControlEnabled(true);
            }
        }, 2000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service; the command is then
        // ignored, while onCreate has already started playback.
        if (intent != null) {
            String action = intent.getAction();
            // The notification's previous button. It is ignored while a switch is in progress, and
            // it disables controls before starting one; the switch re-enables them.
            if ("prev".equals(action)) {
                if (PlaybackManager.getInstance().isControlEnabled()) {
                    PlaybackManager.getInstance().setControlEnabled(false);
                    playPreviousTrack();
                }
            } else if ("playOrPause".equals(action)) {
                // One button toggles by state: 1 pauses, 2 resumes, and 0 does nothing. It does
                // not disable controls.
                if (playbackManager.getPlayState() == 1) {

                    if (PlaybackManager.getInstance().isControlEnabled()) {
                        pausePlayback();
                    }
                } else if (playbackManager.getPlayState() == 2) {
                    if (PlaybackManager.getInstance().isControlEnabled()) {
                        resumePlayback();
                    }
                }
            } else if ("next".equals(action)) {
                if (PlaybackManager.getInstance().isControlEnabled()) {
                    PlaybackManager.getInstance().setControlEnabled(false);
                    playNextTrack();
                }
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    // 绑定service时调用
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by intents and broadcasts.
        return null;
    }

    /**
     * Local broadcasts call the playback methods directly, without the control-enabled gate the
     * notification buttons use.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lanterel.gancao.ACTION_PAUSE")) {
                pausePlayback();
            } else if (action.equals("com.lanterel.gancao.ACTION_RESUME")) {
                resumePlayback();
            } else if (action.equals("com.lanterel.gancao.ACTION_PLAY")) {
                startPlayback();
            } else if (action.equals("com.lanterel.gancao.ACTION_NEXT")) {
                playNextTrack();
            } else if (action.equals("com.lanterel.gancao.ACTION_PREVIOUS")) {
                playPreviousTrack();
            } else if (action.equals("com.lanterel.gancao.ACTION_SPEED")) {
                // Applies a speed change only to audio that is playing; a paused player gets the
                // new speed at its next resume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackManager.getSpeed()));
                    }
                }
            } else if (action.equals("com.lanterel.gancao.ACTION_STOP")) {
                releasePlayback();
            } else if (action.equals("com.lanterel.gancao.ACTION_SKIP_BACKWARD")) {
                skipBackward();
            } else if (action.equals("com.lanterel.gancao.ACTION_SKIP_FORWARD")) {
                skipForward();
            } else if (action.equals("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH")) {
                stopProgressUpdates();
            } else if (action.equals("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH")) {
                restoreProgressUpdates();
            }
        }
    };

    /**
     * Builds the custom-layout notification for the current book and chapter and puts the service
     * in the foreground.
     */
    public final void showNotification() {
        //  点击后跳转到MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // API 31+ requires every PendingIntent to state its mutability; these intents carry
        // nothing that needs changing later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent prevIntent = new Intent(this, AudioPlayService.class);
        prevIntent.setAction("prev");
        // All three service PendingIntents use request code 0 but different actions, so they do
        // not count as equal and each button keeps its own intent.
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent playOrPauseIntent = new Intent(this, AudioPlayService.class);
        playOrPauseIntent.setAction("playOrPause");
        PendingIntent playOrPausePendingIntent = PendingIntent.getService(this, 0, playOrPauseIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(this, AudioPlayService.class);
        nextIntent.setAction("next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_custom_layout);

        // Tapping anywhere on the bar opens MainActivity.
        notificationLayout.setOnClickPendingIntent(R.id.audio_control_bar, pendingIntent);
        notificationLayout.setOnClickPendingIntent(R.id.btn_play, playOrPausePendingIntent);
        notificationLayout.setOnClickPendingIntent(R.id.btn_pre, prevPendingIntent);
        notificationLayout.setOnClickPendingIntent(R.id.btn_next, nextPendingIntent);

        notificationLayout.setTextViewText(R.id.tv_title, playbackManager.getCurrentAudioBook().getCompositionName());
        notificationLayout.setTextViewText(R.id.tv_sub_title, playbackManager.getChapterList().get(playbackManager.getCurrentIndex()).getChapterName());

        // 根据播放列表的当前位置更新前进和后退按钮的背景资源
        if (playbackManager.getCurrentIndex() > 0) {
            notificationLayout.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
        } else {
            notificationLayout.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
        }

        if (playbackManager.getCurrentIndex() < playbackManager.getChapterList().size()-1) {
            notificationLayout.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
        } else {
            notificationLayout.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
        }
        // 设置播放按钮的背景资源为暂停图标
        notificationLayout.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);

        // The channel id must match the one created in createNotificationChannel2, or on API 26+
        // the notification is not shown.
        notification = new NotificationCompat.Builder(this, "com.lanterel.gancao.audio")
                .setSmallIcon(R.drawable.ic_small_notification)
                .setPriority(1)//使用Builder方法构建 Notification，设置优先级
                .setCustomContentView(notificationLayout)
                .build();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is shared with updateNotification's notify calls, so updates change this same
        // foreground notification.
        startForeground(1, notification);  // Start as a foreground service
    }

    public final void createNotificationChannel2() {
        // Notification channels exist only from API 26; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "媒体播放";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("com.lanterel.gancao.audio", name, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not change its importance, so
            // calling this on every service creation is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
