/*
 * Runs audio-chapter playback as a foreground Android service for an album whose chapters are
 * paged 20 at a time. Commands arrive from three sources: local broadcasts handled by
 * actionReceiver, notification button taps delivered to onStartCommand, and MediaSession callbacks
 * once setupMediaSession has run. All of them lead into startPlayback, playNext, playPrevious,
 * pausePlayback, resumePlayback or stopPlayback. Each start checks that the chapter is free or
 * bought, probes its first audio URL with a blocking GET, and feeds a cached progressive source to
 * the ExoPlayer held by PlaybackManager. PlaybackManager also holds the shared chapter list,
 * index, mode (0 stopped, 1 playing, 2 paused), speed and the autoPlay flag. A one-second poll
 * sends a play record at 80% of a chapter, and STATE_ENDED advances, wraps or repeats.
 */
package com.lanterel.gancao.app.media;

import com.bumptech.glide.request.transition.Transition;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
// The platform's session classes: the support library's MediaSessionCompat (a wrapper of them) is not served.
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.media3.common.Metadata;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;

import app.user.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;


import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.DecodeFormat;

import org.greenrobot.eventbus.EventBus;

import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import app.network.ApiRequests;

import app.playback.PlaybackManager;
import app.playback.PlayerHolder;

import app.video.MediaPlayerManager;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Implements Player.Listener so that onPlayerStateChanged receives the shared player's READY and
 * ENDED transitions. The listener is added in initPlayer and removed in onDestroy.
 */
public class MediaPlayService extends Service implements Player.Listener {
    /**
     * Holds the ExoPlayer that initPlayer fetches from PlaybackManager right before each source is
     * loaded. It stays null until a start passes its lock check and URL probe, which is why the
     * pause, resume, stop and progress helpers check it first.
     */
    public ExoPlayer player;

    /**
     * Holds the PlaybackManager singleton, set in onCreate before startPlayback runs. This class
     * reads and writes its chapter list, current index, album details, mode, speed, sort order,
     * timer state and autoPlay flag.
     */
    public PlaybackManager playlistManager;
    public static final String TAG = "MediaPlayService";
    public static final float DEFAULT_VOLUME = 0.8f;
    public final int initialStatus = 1;

    public MediaSession mediaSession;
    public MediaSession.Callback sessionCallback;
    public Notification notification;
    public NotificationManager notificationManager;
    public MediaMetadata metadata;

    /**
     * Stores the player position in milliseconds at the moment the progress runnable was last
     * armed. The 80% check measures elapsed time from here, so every rearm restarts the count.
     */
    public long basePosition = 0;
    public long currentPosition = 0;
    public long duration = 0;
    /**
     * A Handler created in a field initializer binds to the looper of the thread that constructs
     * the service, which is the main thread for a Service. Its ticks therefore run on the same
     * thread as the player calls below.
     */
    public Handler progressHandler = new Handler();
    /**
     * Keeps reposting itself every second until the 80% condition holds, then stops. The start,
     * resume and progress helpers rearm it by removing pending posts, resetting basePosition and
     * posting again.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable only works while autoPlay is true. A tick that finds it false (a chapter
            // is still starting) checks again a second later.
            if (PlaybackManager.getInstance().isAutoPlay()) {
                // 更新进度
                currentPosition = player.getCurrentPosition();
                // Read here, not when armed: before READY the player returns C.TIME_UNSET.
                duration = player.getDuration();
                // The integer math elapsed / 8 * 10 approximates elapsed * 1.25, so the record
                // fires once elapsed time reaches 80% of the duration. For example, with
                // basePosition 0 and duration 100000, a position of 80000 gives 10000 * 10 =
                // 100000 and fires, while 79999 gives 9999 * 10 = 99990 and keeps polling. Once
                // the condition holds, the runnable does not repost, so each arming sends at most
                // one record. If no user is logged in, the tick ends without sending anything.
                if (duration != C.TIME_UNSET && (currentPosition - basePosition) / 8 * 10 >= duration) {
                    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        List<AlbumChapter> songs = playlistManager.getChapters();
                        int chapterIndex = playlistManager.getPosition();
                        playlistManager.sendPlayRecord(MediaPlayService.this, songs.get(chapterIndex).getId());
                    }
                } else {
                    progressHandler.postDelayed(this, 1000);
                }
            } else {
                progressHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Registered through LocalBroadcastManager in onCreate for the eleven actions below, so only
     * broadcasts sent inside this app's process reach it. Each action maps to exactly one method
     * call.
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
                startPlayback(); // 播放指定位置
            } else if (action.equals("com.lanterel.gancao.ACTION_NEXT")) {
                playNext();
            } else if (action.equals("com.lanterel.gancao.ACTION_PREVIOUS")) {
                playPrevious();
            } else if (action.equals("com.lanterel.gancao.ACTION_SPEED")) {
                // Speed changes apply only while playWhenReady is true. Otherwise the next
                // STATE_READY callback or the next resumePlayback reapplies getSpeed(). Pitch
                // always stays at 1.0.
                if (player != null && player.getPlayWhenReady()) {
                    PlaybackParameters playbackParameters = new PlaybackParameters(playlistManager.getSpeed(), 1.0f);
                    player.setPlaybackParameters(playbackParameters); // 设置播放速度
                }
            } else if (action.equals("com.lanterel.gancao.ACTION_STOP")) {
                stopPlayback();
            } else if (action.equals("com.lanterel.gancao.ACTION_SKIP_BACKWARD")) {
                // Both skip actions only rebase the poll at the player's current position. Neither
                // one moves the player in this method.
                startProgressUpdates();
            } else if (action.equals("com.lanterel.gancao.ACTION_SKIP_FORWARD")) {
                scheduleProgressUpdates();
            } else if (action.equals("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH")) {
                stopProgressUpdates();
            } else if (action.equals("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH")) {
                resumeProgressUpdates();
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void showNotification() {
        // 创建一个 Intent 来启动主活动
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // PendingIntents on API 31 and above must declare their mutability. A tap on the control
        // bar opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // 创建自定义布局控件的PendingIntent
        Intent prevIntent = new Intent(this, MediaPlayService.class);
        prevIntent.setAction("prev");
        // All three service PendingIntents use request code 0. They stay distinct because their
        // Intents differ in action, and action is part of PendingIntent matching. Taps arrive in
        // onStartCommand as prev, playOrPause and next.
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent playOrPauseIntent = new Intent(this, MediaPlayService.class);
        playOrPauseIntent.setAction("playOrPause");
        PendingIntent playOrPausePendingIntent = PendingIntent.getService(this, 0, playOrPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent nextIntent = new Intent(this, MediaPlayService.class);
        nextIntent.setAction("next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        // 创建自定义布局
        RemoteViews customLayout = new RemoteViews(getPackageName(), R.layout.notification_custom_layout);
        customLayout.setOnClickPendingIntent(R.id.audio_control_bar, contentIntent);
        customLayout.setOnClickPendingIntent(R.id.btn_play, playOrPausePendingIntent);
        customLayout.setOnClickPendingIntent(R.id.btn_pre, prevPendingIntent);
        customLayout.setOnClickPendingIntent(R.id.btn_next, nextPendingIntent);
        // 设置自定义布局的内容
        customLayout.setTextViewText(R.id.tv_title, playlistManager.getAlbumDetails().getCompositionName());
        customLayout.setTextViewText(R.id.tv_sub_title, playlistManager.getChapters().get(playlistManager.getPosition()).getChapterName());
        // The page formula maps positions 0 to 19 to page 1. For example, 39 / 20 + 1 = 2 and 40 /
        // 20 + 1 = 3. The same formula appears wherever a page is derived in this class.
        int chapterCurrentPage = playlistManager.getChapters()
                .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
        // Integer page count. For example, chapterNum 45 gives (45 + 19) / 20 = 3, and chapterNum 40
        // gives 2.
        int chapterTotalPages = (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20;
        // The previous arrow is shown disabled only on page 1 at list index 0. Anywhere else, an
        // earlier chapter is either already loaded or can be fetched by playPrevious. The next
        // arrow is disabled only on the last page at the end of the loaded list. onStartCommand
        // applies the same two rules before it acts on a tap.
        if (chapterCurrentPage <= 1 && playlistManager.getPosition() <= 0) {
            customLayout.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
        } else {
            customLayout.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
        }
        if (chapterCurrentPage >= chapterTotalPages && playlistManager.getPosition() >= playlistManager.getChapters().size() - 1) {
            customLayout.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
        } else {
            customLayout.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
        }
        // Shows the pause icon because startPlayback is the only caller, and it calls this method
        // just before playback begins.
        customLayout.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);
        // 设置自定义布局中的专辑封面图片
        List<AlbumImg> imgList = new Gson().fromJson(playlistManager.getAlbumDetails().getCompositionImg(), new TypeToken<List<AlbumImg>>() {
        }.getType());
        // RGB_565 uses half the memory of ARGB_8888 per decoded pixel. The memory cache and the
        // RESOURCE disk cache let repeated calls reuse the decoded cover.
        RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(imgList == null || imgList.isEmpty() ? null : "https://media.example/" + imgList.get(0).getOriginal())
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        // The cover loads asynchronously relative to the notification built below. If the callback
        // runs before notification is assigned, the null checks skip notify. The bitmap is still
        // already on customLayout, which that notification then carries, and any later callback
        // renotifies id 1 with it.
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    // Halves each side, but never below 1 px, since createBitmap rejects zero
                    // sizes. For example, a 600x400 cover becomes 300x200. The shader's 0.5 scale
                    // matrix maps the whole source onto this smaller canvas.
                    int targetWidth = Math.max(1, resource.getWidth() / 2);
                    int targetHeight = Math.max(1, resource.getHeight() / 2);
                    Bitmap roundedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(roundedBitmap);
                    // 设置缩放背景为白色
                    canvas.drawColor(Color.WHITE);
                    // 缩放比例
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postScale(0.5f, 0.5f); // 缩放比例为1/2
                    // 创建位图着色器
                    BitmapShader shader = new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    shader.setLocalMatrix(scaleMatrix); // 设置缩放矩阵
                    // 设置画笔
                    Paint paint = new Paint();
                    paint.setShader(shader);
                    paint.setAntiAlias(true);
                    // 绘制缩放后的圆角矩形
                    RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
                    // The corner radius is 8 dp converted with the system display density, giving
                    // 24 px at density 3.0. Pixels outside the rounded rect keep the white fill
                    // drawn above.
                    float cornerRadius = 8f * Resources.getSystem().getDisplayMetrics().density;
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                    // 将缩放后的圆角矩形位图设置给RemoteViews。
                    customLayout.setImageViewBitmap(R.id.iv_cover, roundedBitmap);
                    if (notificationManager != null && notification != null) {
                        // Uses id 1, the same id passed to startForeground, so this replaces the
                        // foreground notification instead of adding a second one.
                        notificationManager.notify(1, notification);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                customLayout.setImageViewResource(R.id.iv_cover, R.drawable.ic_photo_default);
                if (notificationManager != null && notification != null) {
                    notificationManager.notify(1, notification);
                }
            }
        });
        // Sets no content title, so all visible text comes from customLayout. setPriority(1) is
        // PRIORITY_HIGH, which matters on devices before O. On O and later, the channel's
        // IMPORTANCE_HIGH from createNotificationChannel2 applies instead.
        notification = new NotificationCompat.Builder(MediaPlayService.this, "com.lanterel.gancao.audio")
                .setSmallIcon(R.drawable.ic_small_notification) // 设置通知小图标
                .setPriority(1)
                .setContent(customLayout) // 设置自定义布局
                .build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Puts the service in the foreground with id 1. updateNotification and the cover callbacks
        // later reuse this id and this notification object.
        startForeground(1, notification);
    }

    /**
     * Creates the channel whose id matches the one used by the builder in showNotification.
     * Channels exist only on API 26 and above, so older versions skip this step. onCreate calls it
     * each time the service is created.
     */
    public final void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId2 = "com.lanterel.gancao.audio";
            CharSequence channelName2 = "媒体播放";
            int importance2 = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel2 = new NotificationChannel(channelId2, channelName2, importance2);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel2);
        }
    }

    /**
     * Every start path calls this right before building a source. pausePlayback and resumePlayback
     * rely on an earlier start having set the player field this way.
     */
    public final void initPlayer() {
        player = playlistManager.getPlayer();
        player.addListener(this);
    }

    public final void setupMediaSession() {
        mediaSession = new MediaSession(this, TAG);
        // Metadata is published only after the cover bitmap loads, so the session carries no
        // metadata if that load fails. getContentDuration() is multiplied by 1000, which treats it
        // as seconds and stores milliseconds. The album key holds the album name and the artist
        // key holds the current chapter name.
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(playlistManager.getAlbumDetails().getCompositionImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        metadata = new MediaMetadata.Builder()
                                .putString(MediaMetadata.METADATA_KEY_ALBUM, playlistManager.getAlbumDetails().getCompositionName())
                                .putString(MediaMetadata.METADATA_KEY_ARTIST, playlistManager.getChapters().get(playlistManager.getPosition()).getChapterName())
                                .putLong(MediaMetadata.METADATA_KEY_DURATION, playlistManager.getChapters().get(playlistManager.getPosition()).getContentDuration() * 1000)
                                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource) // 设置专辑封面图片
                                .build();
                        mediaSession.setMetadata(metadata);
                    }
                });
        // Routes the session's transport controls to the same methods that the broadcasts and
        // notification taps use. setActive(true) below lets the system deliver media controls to
        // this session.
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
                playNext();
            }

            @Override
            public void onSkipToPrevious() {
                playPrevious();
            }

            @Override
            public void onStop() {
                stopPlayback();
            }
        };
        mediaSession.setCallback(sessionCallback);
        mediaSession.setActive(true);
    }

    /**
     * Probes the media host with a plain GET and reports whether the status is exactly 200. The
     * connect timeout and the read timeout are each 3500 ms. Any exception, from URL building
     * through the response, yields false, and once a connection object exists the finally block
     * disconnects it.
     */
    public class UrlCheckTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            URL url;
            boolean isRun = false;
            try {
                String path = "https://media.example/" + params[0];
                url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(3500);
                    conn.setConnectTimeout(3500);
                    // The status line is input: a connection with doInput false may refuse getResponseCode.
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    // HttpURLConnection follows same-protocol redirects by default, so a redirect
                    // that ends in a 200 still counts. Statuses such as 206, 404 or 500 yield
                    // false.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        isRun = true;
                    }
                } catch (Exception e) {
                    isRun = false;
                    e.printStackTrace();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                isRun = false;
                e.printStackTrace();
            }
            return isRun;
        }
    }

    /**
     * Runs the probe on AsyncTask's executor and blocks the calling thread in get() until it
     * finishes, which can take about the two 3500 ms timeouts. Interruption or any exception from
     * the task leaves the result false.
     */
    public final boolean isUrlAvailable(String url) {
        UrlCheckTask urlCheckTask = new UrlCheckTask();
        Boolean result = false;
        try {
            result = urlCheckTask.execute(url).get();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Moves to the chapter after getPosition(). It first pauses the PlayerHolder player and stops
     * the poll. It then does one of three things: refuses a locked chapter, probes and loads an
     * unlocked one, or, when the loaded list is used up, fetches the next 20-chapter page and
     * calls itself again. The index changes only after a new source is set, so a locked or
     * unreachable chapter leaves the index where it was.
     */
    public final void playNext() {
        // 检查是否有正在播放的音频，如果有则暂停
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (playlistManager.getPosition() < playlistManager.getChapters().size() - 1) {
            List<AlbumChapter> songs = playlistManager.getChapters();
            int chapterIndex = playlistManager.getPosition() + 1;

            // A chapter is playable when getIsFree() or getIsBuy() equals 1. Any other values on
            // both fields count as locked.
            if (songs.get(chapterIndex).getIsFree() != 1 && songs.get(chapterIndex).getIsBuy() != 1) {
                // 当前歌曲需要解锁，暂停播放
                if (player != null) {
                    // The next chapter is locked, so the current chapter is rewound and paused
                    // instead of advanced. The index stays the same, and mode 2 lets a later
                    // playOrPause tap resume it.
                    player.seekTo(0);
                    player.pause();
                    playlistManager.setPlaybackMode(2);
                    updateNotification("Paused");

                    Map<String, Object> pausePropertiesShare = new HashMap<>();
                    pausePropertiesShare.put("event", "AudioPaused");
                    EventBus.getDefault().post(pausePropertiesShare);

                    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        int currentIndex = playlistManager.getPosition();
                        playlistManager.sendPlayRecordWithDuration(this, songs.get(currentIndex).getId(),
                                (int) (player.getCurrentPosition() / 1000));
                    }
                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                    }
                }
                Toast.makeText(MediaPlayService.this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                // autoPlay was cleared by the notification tap that led here. Setting it back
                // re-enables taps, because no new chapter will reach STATE_READY to do it.
                playlistManager.setAutoPlay(true);
            } else {
                // chapterPath is a JSON array, and only its first entry is probed and played. The
                // list must therefore hold at least one entry.
                List<ChapterPath> chapterPath = new Gson().fromJson(songs.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                }.getType());
                // 检测chapterPath中的第一个URL是否不可访问
                boolean isFirstUrlAvailable = isUrlAvailable(chapterPath.get(0).getAttPath());
                if (isFirstUrlAvailable) {
                    initPlayer();
                    // Each start path writes its own play action: 1 for startPlayback, 2 for
                    // previous, 3 for next, 4 for the wrap to index 0, and 5 for replaying the
                    // current chapter.
                    playlistManager.setPlayAction(3);
                    MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPath.get(0).getAttPath());
                    // Reads go first to the shared cache from MediaPlayerManager through
                    // FileDataSource. Misses go upstream to DefaultDataSource, whose HTTP factory
                    // follows redirects between http and https. FLAG_IGNORE_CACHE_ON_ERROR makes a
                    // cache read error fall back to the network for the rest of that request
                    // instead of failing playback.
                    DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                    DefaultDataSource.Factory upstreamDataSourceFactory = new DefaultDataSource.Factory(MediaPlayService.this, defaultHttpDataSourceFactory);
                    CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                            .setCache(MediaPlayerManager.getInstance().getCache(MediaPlayService.this))
                            .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                            .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // 设置缓存数据源标志
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                    // setMediaSource replaces what the player held, so the current chapter stops
                    // here. setPlayWhenReady(true) starts playback once the source is ready, which
                    // triggers onPlayerStateChanged with STATE_READY.
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    // The index moves only after the source is set, so the notification updates
                    // and the record below see the new chapter.
                    playlistManager.setPosition(chapterIndex);
                    playlistManager.setPlaybackMode(1);
                    // 更新通知栏显示
                    updateNotification("Next Track");
                    // Runs after Next Track has refreshed the subtitle and both arrow states for
                    // the new index. Play then sets the title and the pause icon. Each of the two
                    // calls notifies id 1.
                    updateNotification("Play");

                    int currentIndex = playlistManager.getPosition();
                    Map<String, Object> nextTrackProperties = new HashMap<>();
                    nextTrackProperties.put("event", "AudioNextTrack");
                    EventBus.getDefault().post(nextTrackProperties);

                    // Sends the count-style record for the new chapter with 0 as its second
                    // argument. The 80% poll armed below may send a separate record later.
                    playlistManager.sendPlayRecordWithCount(this, songs.get(currentIndex).getId(), 0);

                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                        // basePosition is read right after prepare, while the new source is at its
                        // start position, so the 80% threshold counts from the start of the
                        // chapter.
                        basePosition = player.getCurrentPosition();
                        duration = player.getDuration();
                        progressHandler.postDelayed(progressRunnable, 1000);
                    }

                } else {
                    Toast.makeText(MediaPlayService.this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                    pausePlayback();
                    playlistManager.setAutoPlay(true);
                }

            }
        } else {
            // Reached when the current index is the last loaded chapter. For example, chapterNum
            // 45 gives 3 pages. A chapter at position 39 is on page 2, so page 3 is requested. On
            // page 3, nothing is fetched and nothing new starts.
            int currentPageNumber = (playlistManager.getChapters().get(playlistManager.getPosition()).getChapterPosition()) / 20 + 1;
            if (currentPageNumber < (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20) {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNumber", currentPageNumber + 1);
                params.put("pageSize", 20);
                params.put("compositionId", playlistManager.getAlbumDetails().getId());
                // On success the rows are appended, so the index still points at the same chapter
                // and the recursive playNext finds index + 1 inside the list. An empty page or a
                // failure only re-enables autoPlay.
                ApiRequests.fetchChapterPage(MediaPlayService.this, params, new BaseObserver<AlbumChapterData>() {
                    @Override
                    public void onSuccess(AlbumChapterData data) {
                        if (data.getRows() != null && !data.getRows().isEmpty()) {
                            List<AlbumChapter> chapters = playlistManager.getChapters();
                            chapters.addAll(data.getRows());
                            playlistManager.setChapters(chapters);
                            playNext();
                        } else {
                            playlistManager.setAutoPlay(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode, String errorMsg) {
                        playlistManager.setAutoPlay(true);
                    }
                });
            }
        }
    }

    /**
     * Pauses both the PlayerHolder player and this service's player, sets mode 2, and records the
     * position in whole seconds (125900 ms gives 125). If player is still null, only the
     * PlayerHolder pause happens and nothing is posted or recorded.
     */
    public final void pausePlayback() {
        // 检查是否有正在播放的音频，如果有则暂停
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }
        if (player != null) {
            // 暂停播放，并更新播放状态
            player.pause();
            // onStartCommand checks mode 2 to send the next playOrPause tap to resumePlayback.
            playlistManager.setPlaybackMode(2);
            updateNotification("Paused");

            Map<String, Object> pausePropertiesShare = new HashMap<>();
            pausePropertiesShare.put("event", "AudioPaused");
            EventBus.getDefault().post(pausePropertiesShare);

            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                List<AlbumChapter> songs = playlistManager.getChapters();
                int chapterIndex = playlistManager.getPosition();
                playlistManager.sendPlayRecordWithDuration(this, songs.get(chapterIndex).getId(),
                        (int) (player.getCurrentPosition() / 1000));
            }
            if (progressHandler != null) {
                // Stops the poll so a paused chapter cannot reach the 80% record. resumePlayback
                // rearms it from the resumed position.
                progressHandler.removeCallbacks(progressRunnable);
            }
        }
    }

    /**
     * Starts the chapter at getPosition() without moving the index. onCreate and the ACTION_PLAY
     * broadcast call it. It is the only caller of showNotification, and that call happens only
     * after the lock check and the URL probe pass.
     */
    public final void startPlayback() {
        // autoPlay stays false until 1500 ms after onPlayerStateChanged sees STATE_READY. Until then, notification taps
        // and progress ticks are ignored.
        PlaybackManager.getInstance().setAutoPlay(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        List<AlbumChapter> songs = playlistManager.getChapters();
        int chapterIndex = playlistManager.getPosition();

        // 检查音频列表是否有效
        if (songs == null) {
            return;
        }
        // 检查是否有正在播放的音频，如果有则暂停
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }

        // A locked chapter only shows a toast. No notification is shown and no player setup
        // happens.
        if (songs.get(chapterIndex).getIsFree() != 1 && songs.get(chapterIndex).getIsBuy() != 1) {
            Toast.makeText(MediaPlayService.this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
        } else {
            List<ChapterPath> chapterPath = new Gson().fromJson(songs.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
            }.getType());

            // 检测chapterPath中的第一个URL是否不可访问
            boolean isFirstUrlAvailable = isUrlAvailable(chapterPath.get(0).getAttPath());
            if (isFirstUrlAvailable) {
                // showNotification runs before initPlayer and before the first updateNotification
                // call. updateNotification returns early while notification is still null.
                showNotification();
                initPlayer();
                playlistManager.setPlayAction(1);
                MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPath.get(0).getAttPath());
                DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                DefaultDataSource.Factory upstreamDataSourceFactory = new DefaultDataSource.Factory(MediaPlayService.this, defaultHttpDataSourceFactory);
                CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                        .setCache(MediaPlayerManager.getInstance().getCache(MediaPlayService.this))
                        .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                        .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // 设置缓存数据源标志
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                player.setMediaSource(mediaSource);
                player.prepare();
                player.setPlayWhenReady(true);
                playlistManager.setPlaybackMode(1);
                // 更新通知栏显示
                updateNotification("Play");

                Map<String, Object> playPropertiesShare = new HashMap<>();
                playPropertiesShare.put("event", "AudioPlay");
                EventBus.getDefault().post(playPropertiesShare);

                playlistManager.sendPlayRecordWithCount(this, songs.get(chapterIndex).getId(), 0);

                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    basePosition = player.getCurrentPosition();
                    duration = player.getDuration();
                    progressHandler.postDelayed(progressRunnable, 1000);
                }

            } else {
                Toast.makeText(MediaPlayService.this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                // On the very first start, player is still null, so pausePlayback only pauses the
                // PlayerHolder player.
                pausePlayback();
            }

        }

    }

    /**
     * Mirrors playNext in the other direction. A locked earlier chapter pauses the current one at
     * 0, an unreachable one shows a toast and pauses, and at list index 0 it fetches the preceding
     * page and calls itself again.
     */
    public final void playPrevious() {
        // 检查是否有正在播放的音频，如果有则暂停
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (playlistManager.getPosition() > 0) {
            List<AlbumChapter> songs = playlistManager.getChapters();
            int chapterIndex = playlistManager.getPosition() - 1;
            if (songs.get(chapterIndex).getIsFree() != 1 && songs.get(chapterIndex).getIsBuy() != 1) {
                // 当前歌曲需要解锁，暂停播放
                if (player != null) {
                    player.seekTo(0);
                    player.pause();
                    playlistManager.setPlaybackMode(2);
                    updateNotification("Paused");

                    Map<String, Object> pausePropertiesShare = new HashMap<>();
                    pausePropertiesShare.put("event", "AudioPaused");
                    EventBus.getDefault().post(pausePropertiesShare);

                    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        int currentIndex = playlistManager.getPosition();
                        playlistManager.sendPlayRecordWithDuration(this, songs.get(currentIndex).getId(),
                                (int) (player.getCurrentPosition() / 1000));
                    }
                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                    }
                }
                Toast.makeText(MediaPlayService.this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                playlistManager.setAutoPlay(true);
            } else {
                List<ChapterPath> chapterPath = new Gson().fromJson(songs.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                }.getType());
                // 检测chapterPath中的第一个URL是否不可访问
                boolean isFirstUrlAvailable = isUrlAvailable(chapterPath.get(0).getAttPath());
                if (isFirstUrlAvailable) {
                    initPlayer();
                    playlistManager.setPlayAction(2);
                    MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPath.get(0).getAttPath());
                    DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                    DefaultDataSource.Factory upstreamDataSourceFactory = new DefaultDataSource.Factory(MediaPlayService.this, defaultHttpDataSourceFactory);
                    CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                            .setCache(MediaPlayerManager.getInstance().getCache(MediaPlayService.this))
                            .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                            .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // 设置缓存数据源标志
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    playlistManager.setPosition(chapterIndex);
                    playlistManager.setPlaybackMode(1);
                    // 更新通知栏显示
                    updateNotification("Previous Track");
                    updateNotification("Play");

                    int currentIndex = playlistManager.getPosition();
                    Map<String, Object> previousTrackProperties = new HashMap<>();
                    previousTrackProperties.put("event", "AudioPreviousTrack");
                    EventBus.getDefault().post(previousTrackProperties);
                    playlistManager.sendPlayRecordWithCount(this, songs.get(currentIndex).getId(), 0);

                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                        basePosition = player.getCurrentPosition();
                        duration = player.getDuration();
                        progressHandler.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    Toast.makeText(MediaPlayService.this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                    pausePlayback();
                    playlistManager.setAutoPlay(true);
                }

            }
        } else {
            int currentPageNumber = (playlistManager.getChapters().get(playlistManager.getPosition()).getChapterPosition()) / 20 + 1;
            // Page 1 at index 0 has nothing earlier, so nothing is fetched or started.
            if (currentPageNumber > 1) {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNumber", currentPageNumber - 1);
                params.put("pageSize", 20);
                params.put("compositionId", playlistManager.getAlbumDetails().getId());
                ApiRequests.fetchChapterPage(MediaPlayService.this, params, new BaseObserver<AlbumChapterData>() {
                    @Override
                    public void onSuccess(AlbumChapterData data) {
                        if (data.getRows() != null && !data.getRows().isEmpty()) {
                            List<AlbumChapter> chapters = playlistManager.getChapters();
                            // The rows go to the front of the list, so every loaded chapter moves
                            // up by their count. Adding 20 keeps the index on the chapter that was
                            // playing when a full page comes back. For example, index 0 on page 3
                            // becomes 20, and the recursive call then picks index 19, the last
                            // chapter of page 2.
                            chapters.addAll(0, data.getRows());
                            playlistManager.setChapters(chapters);
                            playlistManager.setPosition(playlistManager.getPosition() + 20);
                            playPrevious();
                        } else {
                            playlistManager.setAutoPlay(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode, String errorMsg) {
                        playlistManager.setAutoPlay(true);
                    }
                });
            }

        }
    }

    /**
     * Acts only when the player exists and is not playing, so a resume during playback is ignored.
     * Outside the ended case, it resumes in place: the index is unchanged, the speed is reapplied,
     * the mode becomes 1, and the poll is rearmed from the resumed position.
     */
    public final void resumePlayback() {
        // 播放器未在播放时恢复播放
        if (player != null && !player.isPlaying()) {
            // 本集已播完（如定时“播完本集”停下后），play() 不会再播，继续播放下一集
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                playNext();
                Map<String, Object> resumeAfterEnd = new HashMap<>();
                resumeAfterEnd.put("event", "AudioResume");
                EventBus.getDefault().post(resumeAfterEnd);
                return;
            }
            if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
                PlayerHolder.getInstance().getPlayer().pause();
            }
            List<AlbumChapter> songs = playlistManager.getChapters();
            int chapterIndex = playlistManager.getPosition();
            player.play();
            // After play(), playWhenReady is true, so the speed from PlaybackManager is reapplied
            // on each resume. Pitch stays at 1.0.
            if (player.getPlayWhenReady()) {
                PlaybackParameters playbackParameters = new PlaybackParameters(playlistManager.getSpeed(), 1.0f);
                player.setPlaybackParameters(playbackParameters); // 设置播放速度
            }
            playlistManager.setPlaybackMode(1);
            updateNotification("Resume");

            Map<String, Object> resumePropertiesShare = new HashMap<>();
            resumePropertiesShare.put("event", "AudioResume");
            EventBus.getDefault().post(resumePropertiesShare);
            // Unlike the start paths, this record passes the resume position in whole seconds as
            // its second argument.
            playlistManager.sendPlayRecordWithCount(this, songs.get(chapterIndex).getId(),
                    (int) (player.getCurrentPosition() / 1000));
            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressRunnable);
                basePosition = player.getCurrentPosition();
                duration = player.getDuration();
                progressHandler.postDelayed(progressRunnable, 1000);
            }
        }
    }

    /**
     * Rearms the poll from the current position whether or not autoPlay is set, because the
     * runnable itself waits while autoPlay is false. ACTION_SKIP_BACKWARD reaches this method.
     */
    public final void startProgressUpdates() {
        if (progressHandler != null && player != null) {
            progressHandler.removeCallbacks(progressRunnable);
            basePosition = player.getCurrentPosition();
            duration = player.getDuration();
            progressHandler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * Performs the same steps as startProgressUpdates. ACTION_SKIP_FORWARD reaches this method.
     */
    public final void scheduleProgressUpdates() {
        if (progressHandler != null && player != null) {
            progressHandler.removeCallbacks(progressRunnable);
            basePosition = player.getCurrentPosition();
            duration = player.getDuration();
            progressHandler.postDelayed(progressRunnable, 1000);
        }

    }

    /**
     * ACTION_START_TRACKING_TOUCH reaches this method. It cancels pending ticks until
     * ACTION_STOP_TRACKING_TOUCH calls resumeProgressUpdates.
     */
    public final void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Captures the position first, then releases the player through PlaybackManager only if it is
     * playing. It sets mode 0, shows the play icon, posts the same AudioPaused event a pause
     * posts, records the captured seconds for a logged-in user, and calls stopSelf, which leads to
     * onDestroy.
     */
    public final void stopPlayback() {
        // 检查是否有正在播放的音频，如果有则暂停
        if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
            PlayerHolder.getInstance().getPlayer().pause();
        }
        // This local shadows the duration field. It is read before playlistManager.release(), so
        // the record does not depend on player state after release; 0 when nothing played yet.
        int duration = player != null ? (int) (player.getCurrentPosition() / 1000) : 0;
        // 检查播放器是否正在播放，如果是则停止播放
        if (player != null && player.isPlaying()) {
            playlistManager.release();
        }
        // Mode 0 marks stopped. On STATE_ENDED, onPlayerStateChanged returns early in this mode, so no auto advance
        // follows a stop.
        playlistManager.setPlaybackMode(0);
        updateNotification("Paused");

        Map<String, Object> stopPropertiesShare = new HashMap<>();
        stopPropertiesShare.put("event", "AudioPaused");
        EventBus.getDefault().post(stopPropertiesShare);

        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            List<AlbumChapter> songs = playlistManager.getChapters();
            if (songs != null) {
                int chapterIndex = playlistManager.getPosition();
                playlistManager.sendPlayRecordWithDuration(this, songs.get(chapterIndex).getId(), duration);
            }
        }
        stopSelf();
    }

    /**
     * Rearms only while autoPlay is true. During a chapter change, the poll stays off until a
     * start path arms it.
     */
    public final void resumeProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            if (PlaybackManager.getInstance().isAutoPlay() && player != null) {
                basePosition = player.getCurrentPosition();
                duration = player.getDuration();
                progressHandler.postDelayed(progressRunnable, 1000);
            }
        }

    }

    /**
     * Changes the RemoteViews that showNotification set as the content view, then renotifies id 1.
     * Previous Track and Next Track recompute the subtitle and the arrow states. Play sets the
     * title, the subtitle and the pause icon. Resume and Paused only swap the play button icon,
     * and any other string just renotifies.
     */
    public final void updateNotification(String state) {
        if (notification == null) {
            return;
        }
        // contentView is the customLayout passed to setContent in showNotification. Without it
        // there is nothing to update.
        if (notification.contentView == null) {
            return;
        }
        if (state.equals("Previous Track")) {
            notification.contentView.setTextViewText(R.id.tv_sub_title, playlistManager.getChapters()
                    .get(playlistManager.getPosition()).getChapterName());
            int chapterCurrentPage = playlistManager.getChapters()
                    .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
            int chapterTotalPages = (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20;
            if (chapterCurrentPage <= 1 && playlistManager.getPosition() <= 0) {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
            } else {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
            }
            if (chapterCurrentPage >= chapterTotalPages && playlistManager.getPosition() >= playlistManager.getChapters().size() - 1) {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
            } else {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
            }
        } else if (state.equals("Next Track")) {
            notification.contentView.setTextViewText(R.id.tv_sub_title, playlistManager.getChapters()
                    .get(playlistManager.getPosition()).getChapterName());
            int chapterCurrentPage = playlistManager.getChapters()
                    .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
            int chapterTotalPages = (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20;
            if (chapterCurrentPage <= 1 && playlistManager.getPosition() <= 0) {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_unable);
            } else {
                notification.contentView.setInt(R.id.btn_pre, "setBackgroundResource", R.drawable.ic_notification_pre_enable);
            }
            if (chapterCurrentPage >= chapterTotalPages && playlistManager.getPosition() >= playlistManager.getChapters().size() - 1) {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_unable);
            } else {
                notification.contentView.setInt(R.id.btn_next, "setBackgroundResource", R.drawable.ic_notification_next_enable);
            }
        } else if (state.equals("Play")) {
            notification.contentView.setTextViewText(R.id.tv_title, playlistManager.getAlbumDetails().getCompositionName());
            notification.contentView.setTextViewText(R.id.tv_sub_title, playlistManager.getChapters()
                    .get(playlistManager.getPosition()).getChapterName());
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);
        } else if (state.equals("Resume")) {
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_pause);
        } else if (state.equals("Paused")) {
            notification.contentView.setInt(R.id.btn_play, "setBackgroundResource", R.drawable.ic_notification_play);
        }
        // showNotification assigns notificationManager right after notification, so a non-null
        // notification means the manager is also set.
        notificationManager.notify(1, notification);
    }

    /**
     * Sets playlistManager before anything reads it, creates the channel before showNotification
     * posts to it, and registers the receiver before startPlayback runs. Starting the service
     * therefore begins playback at PlaybackManager's current index.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        playlistManager = PlaybackManager.getInstance();
        createNotificationChannel2();
        // Each action gets its own IntentFilter registration for the same receiver. The single
        // unregisterReceiver call in onDestroy removes all of them.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PAUSE"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_RESUME"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PLAY"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_NEXT"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_PREVIOUS"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SPEED"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_STOP"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SKIP_BACKWARD"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_SKIP_FORWARD"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_START_TRACKING_TOUCH"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("com.lanterel.gancao.ACTION_STOP_TRACKING_TOUCH"));
        startPlayback();
    }

    @Override
    public void onDestroy() {
        // The player comes from PlaybackManager and is not released here. Only this listener is
        // removed, so later player callbacks stop reaching this service.
        super.onDestroy();
        playlistManager.setPlaybackMode(0);
        // Mode 0 is set before this, so a late STATE_ENDED callback in onPlayerStateChanged returns without advancing.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if (player != null) {
            player.removeListener(this);
        }
    }


    /**
     * Handles the notification's button taps. Prev and next repeat the enable rules used for the
     * arrow icons, so a tap on a disabled arrow does nothing. All three taps require autoPlay, so
     * taps during a chapter change are dropped. START_STICKY asks the system to recreate the
     * service after it is killed, and such a restart can pass a null intent, which the guard
     * skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("prev".equals(action)) {
                int chapterCurrentPage = playlistManager.getChapters()
                        .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
                // This is the same enable rule as the notification's previous button. autoPlay is
                // cleared before playPrevious, so further taps are ignored until the new chapter
                // reaches STATE_READY, or until a step that starts nothing sets it back.
                if (chapterCurrentPage > 1 || playlistManager.getPosition() > 0) {
                    if (playlistManager.isAutoPlay()) {
                        playlistManager.setAutoPlay(false);
                        playPrevious();
                    }
                }
            } else if ("playOrPause".equals(action)) {
                // Mode 0 (stopped) matches neither branch, so playOrPause does nothing after a
                // stop. Unlike prev and next, this branch does not clear autoPlay.
                if (playlistManager.getPlaybackMode() == 1) {
                    // 当前是播放状态，处理暂停操作
                    if (playlistManager.isAutoPlay()) {
                        pausePlayback();
                    }
                } else if (playlistManager.getPlaybackMode() == 2) {
                    // 当前是暂停状态，处理播放操作
                    if (playlistManager.isAutoPlay()) {
                        resumePlayback();
                    }
                }
            } else if ("next".equals(action)) {
                int chapterCurrentPage = playlistManager.getChapters()
                        .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
                int chapterTotalPages = (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20;
                // Allows next when a later page exists or the loaded list has a later chapter. For
                // example, with chapterNum 45 (3 pages), a chapter at position 44 on page 3 at the
                // end of the list gives 3 < 3 false, so the tap is refused.
                if (chapterCurrentPage < chapterTotalPages || playlistManager.getPosition() < playlistManager.getChapters().size() - 1) {
                    if (playlistManager.isAutoPlay()) {
                        playlistManager.setAutoPlay(false);
                        playNext();
                    }
                }
            }
        }
        return START_STICKY;
    }

    // 播放状态变化回调
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each STATE_READY reapplies getSpeed() and posts another 1500 ms delay before autoPlay turns
        // true. new Handler() posts to the looper of the calling thread.
        if (playbackState == Player.STATE_READY) {

            // player is the object this listener was added to, so playWhenReady here belongs to
            // the chapter that just became ready.
            if (player.getPlayWhenReady()) {
                PlaybackParameters playbackParameters = new PlaybackParameters(playlistManager.getSpeed(), 1.0f);
                player.setPlaybackParameters(playbackParameters); // 设置播放速度
            }


            // 延迟开启自动播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlaybackManager.getInstance().setAutoPlay(true);
                }
            }, 1500);
        }
        // At the end of a chapter in mode 1, the service first marks itself paused: mode 2, the
        // play icon, an AudioPaused event and a stopped poll. Only then does it decide whether to
        // load another chapter. If the timer or a lock stops the chain, mode 2 stays, and a
        // playOrPause tap then reaches resumePlayback, which hands the ended player to playNext.
        if (playbackState == Player.STATE_ENDED) {
            // After a stop or destroy (mode 0) or a pause such as the sleep timer's at its end (mode 2, its pause
            // still on the way), the end of a chapter changes nothing.
            if (playlistManager.getPlaybackMode() != 1) {
                return;
            }
            playlistManager.setPlaybackMode(2);
            updateNotification("Paused");

            Map<String, Object> pausePropertiesShare = new HashMap<>();
            pausePropertiesShare.put("event", "AudioPaused");
            EventBus.getDefault().post(pausePropertiesShare);

            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressRunnable);
            }

            // With a nonzero timer mode and getTimerRemaining() under 1000, the chapter stays paused
            // here and nothing new is loaded.
            if (playlistManager.getTimerMode() != 0 && playlistManager.getTimerRemaining() < 1000) {
                return;
            }
            // Sort order 0 steps forward through the album, and any other value replays the
            // current chapter. Forward play at the last chapter of the last page wraps to list
            // index 0. Anywhere else it calls playNext, which handles locks, probes and page
            // fetches.
            if (playlistManager.getSortOrder() == 0) {
                int chapterCurrentPage = playlistManager.getChapters()
                        .get(playlistManager.getPosition()).getChapterPosition() / 20 + 1;
                int chapterTotalPages = (playlistManager.getAlbumDetails().getChapterNum() + 19) / 20;

                if (chapterCurrentPage >= chapterTotalPages && playlistManager.getPosition() >= playlistManager.getChapters().size() - 1) {
                    List<AlbumChapter> songs = playlistManager.getChapters();
                    // Index 0 of the loaded list is the wrap target, and it is the album's first
                    // chapter only when page 1 is loaded. A locked first entry shows a toast and
                    // leaves the service paused.
                    if (songs.get(0).getIsFree() == 1 || songs.get(0).getIsBuy() == 1) {
                        List<ChapterPath> chapterPath = new Gson().fromJson(songs.get(0).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                        }.getType());
                        // 检测chapterPath中的第一个URL是否不可访问
                        boolean isFirstUrlAvailable = isUrlAvailable(chapterPath.get(0).getAttPath());
                        if (isFirstUrlAvailable) {
                            initPlayer();
                            playlistManager.setPlayAction(4);
                            MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPath.get(0).getAttPath());
                            DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                            DefaultDataSource.Factory upstreamDataSourceFactory = new DefaultDataSource.Factory(MediaPlayService.this, defaultHttpDataSourceFactory);
                            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                                    .setCache(MediaPlayerManager.getInstance().getCache(MediaPlayService.this))
                                    .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                                    .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // 设置缓存数据源标志
                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                            player.setMediaSource(mediaSource);
                            player.prepare();
                            player.setPlayWhenReady(true);
                            // The position is set to 0 after prepare, so the Next Track update
                            // below computes the arrow states for the first entry.
                            playlistManager.setPosition(0);
                            playlistManager.setPlaybackMode(1);
                            // 更新通知栏显示
                            updateNotification("Next Track");
                            updateNotification("Play");

                            int chapterIndex = playlistManager.getPosition();
                            Map<String, Object> nextTrackProperties = new HashMap<>();
                            nextTrackProperties.put("event", "AudioNextTrack");
                            EventBus.getDefault().post(nextTrackProperties);

                            playlistManager.sendPlayRecordWithCount(this, songs.get(chapterIndex).getId(), 0);

                            if (progressHandler != null) {
                                progressHandler.removeCallbacks(progressRunnable);
                                basePosition = player.getCurrentPosition();
                                duration = player.getDuration();
                                progressHandler.postDelayed(progressRunnable, 1000);
                            }
                        } else {
                            Toast.makeText(MediaPlayService.this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                            pausePlayback();
                        }
                    } else {
                        Toast.makeText(MediaPlayService.this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    playNext();
                }

            } else {
                // In repeat mode the index is unchanged. The same chapter's first path is probed
                // and reloaded from the start with play action 5, and an AudioNextTrack event is
                // posted just as for an advance.
                List<AlbumChapter> songs = playlistManager.getChapters();
                int chapterIndex = playlistManager.getPosition();
                List<ChapterPath> chapterPath = new Gson().fromJson(songs.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                }.getType());
                // 检测chapterPath中的第一个URL是否不可访问
                boolean isFirstUrlAvailable = isUrlAvailable(chapterPath.get(0).getAttPath());
                if (isFirstUrlAvailable) {
                    initPlayer();
                    playlistManager.setPlayAction(5);
                    MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + chapterPath.get(0).getAttPath());
                    DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                    DefaultDataSource.Factory upstreamDataSourceFactory = new DefaultDataSource.Factory(MediaPlayService.this, defaultHttpDataSourceFactory);
                    CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                            .setCache(MediaPlayerManager.getInstance().getCache(MediaPlayService.this))
                            .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                            .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); // 设置缓存数据源标志
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    playlistManager.setPlaybackMode(1);
                    // 更新通知栏显示
                    updateNotification("Play");

                    int currentIndex = playlistManager.getPosition();
                    Map<String, Object> nextTrackProperties = new HashMap<>();
                    nextTrackProperties.put("event", "AudioNextTrack");
                    EventBus.getDefault().post(nextTrackProperties);

                    playlistManager.sendPlayRecordWithCount(this, songs.get(currentIndex).getId(), 0);

                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressRunnable);
                        basePosition = player.getCurrentPosition();
                        duration = player.getDuration();
                        progressHandler.postDelayed(progressRunnable, 1000);
                    }

                } else {
                    Toast.makeText(MediaPlayService.this, "暂时无法播放作品章节", Toast.LENGTH_SHORT).show();
                    pausePlayback();
                }

            }

        }

    }

}
