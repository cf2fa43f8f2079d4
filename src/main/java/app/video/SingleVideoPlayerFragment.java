/*
 * Plays one HLS video chapter and shows its album details. onCreateView binds the views, sizes the
 * status-bar spacer and reads the arguments, which builds the player, requests the album detail
 * and records a watch entry; the detail response then fills the labels and the expandable
 * description. Playback starts only from the visibility callbacks and onResume, when the fragment
 * is neither hidden nor out of view; onStop pauses and onDestroyView releases the player. A
 * handler moves the seek bar once a second except during a drag, and chapter choices are posted on
 * EventBus.
 */
package app.video;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_bean.video.VideoDetail;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.widgets.LoadingLineView;

import app.user.UserManager;

import app.network.ApiRequests;

import app.base.BaseFragment;

import app.dialog.VideoChapterDialog;

import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.datasource.cache.CacheDataSource;

import app.util2.DurationFormatter;
import app.util2.StatusBarUtils;

public class SingleVideoPlayerFragment extends BaseFragment implements View.OnClickListener {
    public PlayerView playerView;
    public LoadingLineView loadingLineView;
    public View statusBarView;
    public TextView titleView;
    public ImageView playButton;
    public TextView compositionNameView;
    public TextView chapterPositionView;
    public RelativeLayout chapterLayout;
    public FrameLayout progressLayout;
    public TextView descView;
    public SeekBar progressBar;
    public TextView totalDurationView;
    public TextView playDurationView;
    public LinearLayout durationLayout;
    public ExoPlayer player;
    public SpannableString collapsedDesc;
    public SpannableString expandedDesc;
    /**
     * Index into chapters of the playing chapter; it picks the media path, the detail request and
     * the 1-based labels.
     */
    public int chapterIndex;
    public List<VideoChapter> chapters;
    public VideoDetail album;
    public boolean fragmentHidden = false;
    /**
     * Start offset in milliseconds from the progress argument, 0 when that argument is absent.
     */
    public long startProgress = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Selected means the view currently shows the collapsed text, so tapping a selected view
        // expands it and tapping an unselected one collapses it.
        if (id == R.id.tv_composition_desc) {
            if (v.isSelected()) {
                descView.setText(expandedDesc);
                descView.setSelected(false);
            } else {
                descView.setText(collapsedDesc);
                descView.setSelected(true);
            }
        } else if (id == R.id.rl_chapter) {
            // The dialog needs the album detail, so taps before loadDetail succeeds, or with no
            // chapters, do nothing.
            if (album == null) {
                return;
            }
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            VideoChapterDialog videoChapterDialog = new VideoChapterDialog(getActivity(), album, chapters, chapterIndex);
            videoChapterDialog.setCallback(new VideoChapterDialog.ChapterSelectListener() {
                @Override
                public void onChapterSelected(int position) {
                    // The choice is only posted on the default EventBus as a map with an event
                    // key; this fragment does not switch chapters itself.
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("event", "VideoChapterChange");
                    eventMap.put("chapterPosition", position);
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventMap);
                }

                @Override
                public void onSubscribeClick() {
                    // 检查是否登录
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        // A logged-out user is sent to the login screen and the rack state is left
                        // unchanged.
                        Intent intent = new Intent(getContext(), WeChatLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (album == null) {
                        return;
                    }
                    // The local rack flag picks the request: 1 removes the album, anything else
                    // adds it.
                    if (album.getIsBookRack().intValue() == 1) {
                        removeFromBookRack();
                    } else {
                        addToBookRack();
                    }
                }
            });
            videoChapterDialog.show();
            videoChapterDialog.applyWindowParams(-1, -2, Gravity.BOTTOM, true, 0, true);
        }

    }

    /**
     * Only the local flag is updated on success, set to 1 so the next subscribe tap removes the
     * album; a failure toasts the server message unless the fragment has lost its context.
     * removeFromBookRack mirrors this with 0.
     */
    public final void addToBookRack() {
        ApiRequests.addBookRack(getContext(), album.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object vo) {
                album.setIsBookRack(1);
            }
        });
    }

    public final void removeFromBookRack() {
        ApiRequests.removeBookRack(getContext(), album.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object vo) {
                album.setIsBookRack(0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_video_player, container, false);
        // Views are bound before readArguments because initPlayer attaches the player to
        // playerView, and its state listener and the seek bar handler use the other views.
        bindViews(view);
        adjustStatusBarHeight();
        readArguments();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The updater reads the player's position on each tick, so it is removed before the player
        // is released and nulled.
        progressHandler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.fragmentHidden = hidden;
        // Both branches seek to 0, so hiding rewinds the chapter and showing it again plays from
        // the start rather than resuming.
        if (hidden || !getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.pause();
                playButton.setVisibility(View.GONE);
            }
        } else {
            if (player != null) {
                player.seekTo(0);
                player.play();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the visibility callbacks this keeps the position, and onStop only pauses, so
        // returning to the screen continues where playback stopped.
        if (!fragmentHidden && getUserVisibleHint()) {
            if (player != null) {
                player.play();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Fits the text to maxLines at 70% of the system screen width, 756 pixels on a 1080-pixel
     * screen; longer text gets collapsed and expanded versions and becomes tappable.
     */
    public final void setExpandableText(TextView textView, int maxLines, String text) {
        // 获取TextView的Paint来计算文本的尺寸
        TextPaint textPaint = textView.getPaint();
        // 可展示长度
        int layoutWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.7);
        // 获取StaticLayout以计算文本行数
        StaticLayout staticLayout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // 检查是否需要折叠
        if (staticLayout.getLineCount() > maxLines) {
            // 添加展开的文本
            String fullText = text + "    收起";
            expandedDesc = new SpannableString(fullText);
            // Only the last two characters, the collapse label, are coloured white.
            expandedDesc.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), fullText.length() - 2, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This is the start index of the first line past maxLines. The kept text ends 5
            // characters before it: a line start of 40 keeps 35 characters (none below 5).
            int lineStart = staticLayout.getLineStart(maxLines);
            String desc = text.substring(0, Math.max(0, lineStart - 1 - 4));
            String collapsedText = desc + "...    展开";
            collapsedDesc = new SpannableString(collapsedText);
            // The last four characters, two spaces and the expand label, are coloured white.
            collapsedDesc.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), collapsedText.length() - 4, collapsedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(collapsedDesc);
            // onClick handles the tap, and selected true marks the collapsed state that onClick
            // checks.
            textView.setOnClickListener(this);
            textView.setSelected(true);
        } else {
            textView.setText(text);
            // Short text shows in full with no click listener, so taps do nothing.
            textView.setOnClickListener(null);
        }
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same rule as onHiddenChanged: every change rewinds to 0. Before initPlayer has run,
        // player is null and nothing plays.
        if (fragmentHidden || !getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.pause();
                playButton.setVisibility(View.GONE);
            }
        } else {
            if (player != null) {
                player.seekTo(0);
                player.play();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    public final void loadDetail() {
        // Requests the album by the current chapter's composition id, so chapters must be non-null
        // and chapterIndex in range.
        ApiRequests.fetchVideoDetail(getContext(), chapters.get(chapterIndex).getCompositionId(), new BaseObserver<VideoDetail>() {
            @Override
            public void onSuccess(VideoDetail vo) {
                // A null result still replaces album, but the UI is bound only for a non-null one.
                album = vo;
                if (album != null) {
                    bindUi();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // These must be read before initPlayer and loadDetail, which use the chapter list and
            // index; without arguments no player, detail or history request is made.
            startProgress = arguments.getLong("progress");
            chapterIndex = arguments.getInt("position");
            chapters = (List<VideoChapter>) arguments.getSerializable("videoChapterList");
            initPlayer();
            loadDetail();
            recordWatchHistory();
        }
    }

    public final void recordWatchHistory() {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // Reports the current chapter id with a count of 0; the result is ignored.
        ApiRequests.fetchByKeyAndCount(getContext(), chapters.get(chapterIndex).getId(), 0, new BaseObserver() {
            @Override
            public void onFailure(Throwable e, int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Object vo) {

            }
        });
    }

    public Handler progressHandler = new Handler();
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Progress is in whole seconds, so 83,400 ms sets the bar to 83; each run re-posts
            // itself a second later until removed.
            progressBar.setProgress((int) (player.getCurrentPosition() / 1000));
            progressHandler.postDelayed(this, 1000);
        }
    };
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; only then does a drag show the
     * time readout.
     */
    public boolean isSeeking = false;

    public final void initPlayer() {
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(getContext()).build();
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse("https://media.example/f/" + chapters.get(chapterIndex).getChapterPath()));

        // Media is read through the cache from MediaPlayerManager: cached bytes come from file
        // reads, the rest through the default data source, whose HTTP source allows redirects
        // between http and https, and FLAG_IGNORE_CACHE_ON_ERROR falls back to upstream when a
        // cache read fails.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(getContext(), httpDataSourceFactory);
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(MediaPlayerManager.getInstance().getCache(getContext()))
                .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
        // true resets the position before the seek to startProgress; playWhenReady stays false, so
        // playback waits for onResume or a visibility callback.
        player.setMediaSource(mediaSource, true);
        player.prepare();
        player.setPlayWhenReady(false);
        playerView.setPlayer(player);
        player.seekTo(startProgress);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 2: 缓冲中
                if (playbackState == Player.STATE_BUFFERING) {
                    loadingLineView.setVisibility(View.VISIBLE);
                    loadingLineView.startLoadingAnimation();
                }
                // 3: 准备就绪
                if (playbackState == Player.STATE_READY) {
                    // Each transition into the ready state sets the bar's range to the duration in
                    // seconds, 125 for a 125,400 ms video, and schedules a tick.
                    progressBar.setMax((int) (player.getDuration() / 1000));
                    progressBar.setProgress((int) (player.getCurrentPosition() / 1000));
                    progressHandler.postDelayed(progressUpdater, 1000);
                    loadingLineView.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    public final void adjustStatusBarHeight() {
        // The spacer's layout params are changed in place; this runs in onCreateView before the
        // first layout, so the new height is used then.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
    }

    public final void bindViews(View view) {
        playerView = view.findViewById(R.id.player_view);
        loadingLineView = view.findViewById(R.id.loading_line_view);
        statusBarView = view.findViewById(R.id.status_bar_view);
        titleView = view.findViewById(R.id.tv_title);
        playButton = view.findViewById(R.id.iv_play);
        compositionNameView = view.findViewById(R.id.tv_composition_name);
        chapterPositionView = view.findViewById(R.id.tv_chapter_position);
        chapterLayout = view.findViewById(R.id.rl_chapter);
        progressLayout = view.findViewById(R.id.ll_progress);
        descView = view.findViewById(R.id.tv_composition_desc);
        progressBar = view.findViewById(R.id.sb_progress);
        playDurationView = view.findViewById(R.id.tv_play_duration);
        totalDurationView = view.findViewById(R.id.tv_total_duration);
        durationLayout = view.findViewById(R.id.ll_duration);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 播放进度被改变
                if (fromUser) {
                    // User drags seek at once: progress 75 seeks to 75,000 ms.
                    player.seekTo(progress * 1000);
                    if (isSeeking) {
                        // During a touch drag the readout shows position and total, and an
                        // AudioTracking event is posted for each change.
                        playDurationView.setText(DurationFormatter.format(seekBar.getProgress() * 1000) + " /");
                        totalDurationView.setText(" " + DurationFormatter.format(seekBar.getMax() * 1000));
                        durationLayout.setVisibility(View.VISIBLE);
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("event", "AudioTracking");
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventMap);
                    }
                } else {
                    // Other changes are snapped back to the player's current second.
                    seekBar.setProgress((int) (player.getCurrentPosition() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks stop during the drag so the updater does not move the thumb under the
                // finger; the large style applies.
                progressHandler.removeCallbacks(progressUpdater);
                isSeeking = true;
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_video_big_style));
                progressBar.setThumb(getResources().getDrawable(R.drawable.shape_big_point_circular));
                progressBar.setAlpha(1.0f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After release ticks resume a second later, the readout hides and the small, 80%
                // opaque style returns.
                progressHandler.postDelayed(progressUpdater, 1000);
                isSeeking = false;
                durationLayout.setVisibility(View.INVISIBLE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_video_small_style));
                progressBar.setThumb(getResources().getDrawable(R.drawable.shape_small_point_circular));
                progressBar.setAlpha(0.8f);
            }
        });
        chapterLayout.setOnClickListener(this);
    }

    public void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            player.play();
            playButton.setVisibility(View.GONE);
        }
    }

    public final void bindUi() {
        if (album == null) {
            return;
        }
        // Labels are 1-based: with chapterIndex 2 and 10 chapters the title reads 第3集 and the
        // position 第3/10集.
        titleView.setText("第" + (chapterIndex + 1) + "集");
        compositionNameView.setText(album.getCompositionName());
        chapterPositionView.setText("第" + (chapterIndex + 1) + "/" + chapters.size() + "集");
        String desc = "";
        if (album.getCompositionDesc() != null) {
            desc = desc + album.getCompositionDesc();
        }
        if (album.getCompositionCateList() != null) {
            Gson gson = new Gson();
            // The category field is a JSON string array appended as hashtags: "Story" with
            // ["drama","family"] becomes "Story #drama #family"; with neither field set desc stays
            // empty.
            List<String> cateList = gson.fromJson(album.getCompositionCateList(),
                    new TypeToken<List<String>>() {
                    }.getType());
            if (cateList != null && !cateList.isEmpty()) {
                for (String item : cateList) {
                    desc = desc + " #" + item;
                }
            }
        }
        // Two lines is the limit; the chapter row and description are shown only once details are
        // bound.
        setExpandableText(descView, 2, desc);
        chapterLayout.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
    }
}
