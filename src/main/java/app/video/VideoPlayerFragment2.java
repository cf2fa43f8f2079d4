/*
 * Plays one recommended video as a pager page. The RecommendVideo in the arguments fills the name,
 * play-count and description views. Its chapter path is streamed as HLS by an ExoPlayer through
 * the shared disk cache, and its composition id selects the chapter list that, once loaded,
 * reveals the watch button. The player is prepared paused; onHiddenChanged, onResume and
 * setUserVisibleHint start it from the beginning only when the page is neither hidden nor hinted
 * invisible, while onHiddenChanged and setUserVisibleHint otherwise rewind and pause it. onStop
 * pauses it and onDestroyView releases it.
 */
package app.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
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
import androidx.media3.common.DeviceInfo;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.network.ApiRequests;
import app.util2.PlayCountFormatter;

import com.telrarix.module_bean.video.RecommendVideo;
import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.LoadingLineView;

import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.datasource.cache.CacheDataSource;

public class VideoPlayerFragment2 extends BaseFragment {

    /**
     * Created in initPlayer, then released and nulled in onDestroyView; every playback call checks
     * for null because visibility callbacks can come before the view exists or after it is gone.
     */
    private ExoPlayer player;

    /**
     * Read by the list screen's tap handler; null before onCreateView and after onDestroyView.
     */
    public ExoPlayer getPlayer() {
        return player;
    }

    /***
     * view
     * */
    private PlayerView playerView;
    private LoadingLineView loadingView;

    /**
     * 视频描述
     */
    private LinearLayout infoLayout;
    private TextView playNumView;
    private TextView descView;

    private TextView nameView;

    /**
     * Null when the fragment has no arguments; initPlayer and loadChapters then do nothing.
     */
    private RecommendVideo video;

    /**
     * 剧集内所有章节
     */
    private List<VideoChapter> chapters;

    /**
     * Written by both onHiddenChanged and setUserVisibleHint, so the later call wins; playback
     * starts only when it is false and the user-visible hint is true.
     */
    private boolean hidden = false;

    /**
     * 开始播放按钮
     */
    private AppCompatButton lookButton;


    private void loadChapters() {
        if (video == null) {
            return;
        }
        // The chapter list is looked up by the video's composition id.
        ApiRequests.fetchVideoChapters(getContext(), video.getCompositionId(), new BaseObserver<List<VideoChapter>>() {
            @Override
            public void onSuccess(List<VideoChapter> o) {
                // Stored even when null or empty, so getChapterList reflects the last reply while
                // the button stays hidden.
                chapters = o;
                if (chapters != null && !chapters.isEmpty()) {
                    /** 显示开始播放按钮 */
                    lookButton.setText("点击观看短剧" + " · 共" + video.getTotalChapter() + "集");
                    // The count shown comes from video.getTotalChapter, not from the size of the
                    // fetched list.
                    lookButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // The reply can arrive after the fragment is detached.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Null until fetchVideoChapters succeeds; the list screen opens the chapter player only when
     * this is non-empty.
     */
    public List<VideoChapter> getChapterList() {
        return chapters;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Uses the key the list screen writes into each page's Bundle.
            video = (RecommendVideo) getArguments().getSerializable("recommendVideo");
            // bindInfo writes into the views, so bindViews must already have run.
            bindInfo();
        }
    }

    private void initPlayer() {
        if (video == null) {
            return;
        }
        // A repeat call frees the old player before replacing it.
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(getContext()).build();
        // The chapter path is appended to a fixed stream base address.
        MediaItem mediaItem = MediaItem.fromUri(Uri
                .parse("https://video-cdn.example/f/" + video.getChapterPath()));
        // Redirects may switch between http and https.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // DefaultDataSource sends http and https URIs to the factory above and reads local schemes
        // such as file, asset and content itself.
        DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(getContext(), httpDataSourceFactory);
        // 经本地缓存读取视频数据
        CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
                .setCache(MediaPlayerManager.getInstance().getCache(getContext()))
                .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // Playlist and segment reads go through the shared cache: cached spans are read from disk
        // by FileDataSource, misses are fetched upstream and written into the cache, and with
        // FLAG_IGNORE_CACHE_ON_ERROR a failed cache read sends the rest of that request to the
        // network.
        HlsMediaSource videoSource =
                new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        // true resets the position to the start of the item.
        player.setMediaSource(videoSource, true);
        player.prepare();
        // 2 is Player.REPEAT_MODE_ALL; with one item the video loops.
        player.setRepeatMode(2);
        // Prepared but paused; playback starts from the visibility callbacks below.
        player.setPlayWhenReady(false);
        playerView.setPlayer(player);

        // Apart from onPlayerStateChanged, these overrides only call the interface defaults.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onSurfaceSizeChanged(int videoWidth, int videoHeight) {
                Player.Listener.super.onSurfaceSizeChanged(videoWidth, videoHeight);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // 缓冲中显示加载动画，就绪后隐藏
                if (playbackState == Player.STATE_BUFFERING) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoadingAnimation();
                }
                // Other states such as ENDED and IDLE leave the loading line as it is.
                if (playbackState == Player.STATE_READY) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onAudioAttributesChanged(androidx.media3.common.AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onCues(List cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onCues(androidx.media3.common.text.CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                           Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

        });

    }

    /**
     * Looks up views from fragment_video_player; must run before bindInfo, which writes into them.
     */
    private void bindViews(View view) {
        playerView = view.findViewById(R.id.player_view);

        loadingView = view.findViewById(R.id.loading_line_view);
        descView = view.findViewById(R.id.tv_composition_desc);
        nameView = view.findViewById(R.id.tv_composition_name);
        playNumView = view.findViewById(R.id.tv_play_num);
        infoLayout = view.findViewById(R.id.ll_composition_info);
        lookButton = view.findViewById(R.id.btn_look_video);
    }

    private void bindInfo() {
        nameView.setText(video.getCompositionName());
        playNumView.setText("共" + PlayCountFormatter.format(video.getPlayNum()) + "次播放");
        // With neither a description nor a category list, only the chapter name is shown.
        if (video.getCompositionDesc() == null && video.getCompositionCateList() == null) {
            descView.setText(video.getChapterName());
        } else {
            // Example: chapter name "Ep 1", description "Story" and category list ["Drama","Love"]
            // give "Ep 1 | Story #Drama #Love"; without the description the text is "Ep 1 |
            // #Drama #Love".
            String desc = video.getChapterName() + " | ";
            if (video.getCompositionDesc() != null) {
                desc += video.getCompositionDesc();
            }
            // The category list is a JSON string array, turned into a List<String> by Gson.
            if (video.getCompositionCateList() != null) {
                //反序列化
                List<String> cates = new Gson().fromJson(video.getCompositionCateList(), new TypeToken<List<String>>() {
                }.getType());
                if (cates != null && !cates.isEmpty()) {
                    for (String cate : cates) {
                        desc += " #" + cate;
                    }
                }
            }
            descView.setText(desc);
        }
        infoLayout.setVisibility(View.VISIBLE);
        playNumView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // Order matters: bindViews comes before readArguments because bindInfo fills the views,
        // and readArguments comes before initPlayer and loadChapters because both return early
        // while video is null.
        bindViews(view);
        readArguments();
        initPlayer();
        loadChapters();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.stop();
        }
        // Nulling the field makes later visibility callbacks skip the released player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /***
     *  Fragment 显示/隐藏状态改变时调用：
     *  可见时从头播放，否则回到开头并暂停
     * */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Both conditions are needed because the parent's hidden state and the pager hint change
        // separately: a page can be the current item while the whole list is hidden.
        if (!hidden && getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.play();
            }
        } else {
            if (player != null) {
                player.seekTo(0);
                player.pause();
            }
        }
    }

    /***
     * fragment 可见
     * */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume in view restarts the video from 0 instead of continuing.
        if (!hidden && getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.play();
            }
        }
    }

    /***
     * fragment 停止
     * */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Pausing keeps the position, but the next onResume seeks back to 0 anyway.
            player.pause();
        }
    }

    /**
     * fragment 对用户的可见性改变时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super stores the hint first, so getUserVisibleHint below returns the new value.
        super.setUserVisibleHint(isVisibleToUser);
        //如果Fragment可见进行判断
        if (!isVisibleToUser) {//不可见
            // Trace: hidden is now true, so the condition below is false and the player rewinds
            // and pauses.
            hidden = true;
            if (!hidden && getUserVisibleHint()) {
                if (player != null) {
                    player.seekTo(0);
                    player.play();
                }
            } else {
                if (player != null) {
                    player.seekTo(0);
                    player.pause();
                }
            }
        } else {                      //可见
            // Trace: hidden is false and the hint is true, so the video restarts from 0. This also
            // clears a hidden flag set earlier by onHiddenChanged; the list screen calls this
            // after onHiddenChanged with the matching value.
            hidden = false;
            if (!hidden && getUserVisibleHint()) {
                if (player != null) {
                    player.seekTo(0);
                    player.play();
                }
            } else {
                if (player != null) {
                    player.seekTo(0);
                    player.pause();
                }
            }
        }
    }
}
