/*
 * Plays one video chapter, chosen by index from a chapter list passed in the arguments, and shows
 * the composition's details beneath it. onCreateView binds the views, sizes the status-bar spacer
 * and reads the arguments, which builds an ExoPlayer over an HLS source with a cache-backed data
 * source and requests the detail record. Playback starts only from onResume, onHiddenChanged or
 * setUserVisibleHint, each of which checks both the hidden flag and the visible hint. A Handler
 * runnable moves the seek bar once a second, and user drags pause it. Chapter picks and seek drags
 * are posted as EventBus maps for other listeners; bookshelf membership is toggled through the
 * chapter dialog.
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
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_bean.video.VideoDetail;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.widgets.LoadingLineView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.user.UserManager;
import app.util2.DurationFormatter;
import app.util2.StatusBarUtils;
import app.dialog.VideoChapterDialog;
import app.network.ApiRequests;
import app.base.BaseFragment;

public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private VideoDetail detail;
    private PlayerView playerView;
    private LoadingLineView loadingView;
    private View statusBarView;

    private TextView compositionNameView;
    private TextView chapterPositionView;
    private RelativeLayout chapterLayout;

    private FrameLayout progressLayout;

    private TextView descView;

    private SeekBar progressBar;
    private LinearLayout durationLayout;
    private TextView playDurationView;
    private TextView totalDurationView;
    private ImageView playButton;

    private ExoPlayer player;
    private List<VideoChapter> chapters;
    /**
     * Index into chapters of the chapter being played; it selects both the stream and the detail
     * request.
     */
    private int position;
    /**
     * Mirrors the last onHiddenChanged value, so onResume and setUserVisibleHint can tell whether
     * the fragment is shown.
     */
    private boolean hidden = false;
    /**
     * Start position in milliseconds read from the arguments; passed to seekTo once when the
     * player is built.
     */
    private long progress = 0;
    private Handler handler = new Handler();
    /**
     * The truncated description with a trailing label. Despite the name, it is the text shown
     * first when the description is too long.
     */
    private SpannableString expandedText;
    /**
     * The full description followed by a label; shown after the truncated text is tapped.
     */
    private SpannableString collapsedText;
    /**
     * True while the user is dragging the seek bar. It gates the elapsed/total time label and the
     * tracking event.
     */
    private boolean seeking = false;

    /**
     * The seek bar works in whole seconds, so the player's millisecond position is divided by 1000
     * (65,400 ms shows as 65). The runnable reposts itself every second until it is removed in
     * onDestroyView or onStartTrackingTouch.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress((int) (player.getCurrentPosition() / 1000));
            handler.postDelayed(this, 1000);
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_else_single_video_player, container, false);
        bindViews(view);
        adjustStatusBarHeight();
        readArguments();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed before the player is nulled below, because the runnable reads player and would
        // otherwise run against a null reference.
        handler.removeCallbacks(progressUpdater);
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
        this.hidden = hidden;
        // Both branches seek to 0, so each time the fragment is hidden or shown again the chapter
        // restarts from the beginning.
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
                // Reports a watch each time the fragment becomes visible with a player.
                recordWatch();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the visibility callbacks, this resumes without seeking, so playback continues
        // from where onStop paused it.
        if (!hidden && getUserVisibleHint()) {
            if (player != null) {
                player.play();
                playButton.setVisibility(View.GONE);
                recordWatch();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same rule as onHiddenChanged, checking both flags. This can be called before the view
        // exists; player is still null then, so nothing happens.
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
                recordWatch();
            }
        }


    }

    private void recordWatch() {
        // Without chapters there is no id to report, and position cannot be used.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // Sends the current chapter's id with a count of 0. The result is ignored both ways.
        ApiRequests.fetchByKeyAndCount(getContext(), chapters.get(position).getId(), 0, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(Throwable t, int errorCode, String message) {
            }
        });
    }


    private void addToBookRack() {
        ApiRequests.addBookRack(getContext(), detail.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // The local flag changes only after the server accepts the request, so the next
                // subscribe click picks the right direction.
                detail.setIsBookRack(1);
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String message) {
                // The reply can arrive after the fragment is detached, when there is no context
                // for the toast.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeFromBookRack() {
        ApiRequests.removeBookRack(getContext(), detail.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                detail.setIsBookRack(0);
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String message) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setCollapsibleText(TextView textView, int maxLines, String text) {
        TextPaint paint = textView.getPaint();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Lines are measured at 70% of the screen width with the TextView's own paint, not at the
        // view's real width, because the view may not be laid out yet.
        int bigWidth = (int) (displayMetrics.widthPixels * 0.7);
        StaticLayout staticLayout = new StaticLayout(text, paint, bigWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (staticLayout.getLineCount() > maxLines) {
            // Full text plus a two-character label; the span colours only that label (the last 2
            // characters).
            String moreText = text + "    " + "收起";
            collapsedText = new SpannableString(moreText);
            collapsedText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), moreText.length() - 2, moreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Character offset where the first line beyond maxLines begins. With hiddenStart 40,
            // the first 35 characters are kept before the ellipsis and label.
            int hiddenStart = staticLayout.getLineStart(maxLines);
            // leave room for the trailing ellipsis; short leading lines must not give a negative index
            String needText = text.substring(0, Math.max(0, hiddenStart - 1 - 4)) + "...    " + "展开";
            expandedText = new SpannableString(needText);
            // Colours the last four characters: two of the spaces and the two-character label.
            expandedText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), needText.length() - 4, needText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(expandedText);
            textView.setOnClickListener(this);
            // The selected state records that the truncated text is showing; onClick reads it to
            // decide which text to swap in.
            textView.setSelected(true);
        } else {
            textView.setText(text);
            // Short text needs no toggle, so any earlier listener is cleared.
            textView.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_chapter:

                if (detail == null) {
                    return;
                }

                if (chapters == null || chapters.isEmpty()) {
                    return;
                }

                // The dialog gets the current position so it can mark the playing chapter.
                VideoChapterDialog videoChapterDialog = new VideoChapterDialog(getActivity(), detail, chapters, position);
                videoChapterDialog.setCallback(new VideoChapterDialog.ChapterSelectListener() {
                    @Override
                    public void onChapterSelected(int index) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "VideoChapterChange");
                        map.put("chapterPosition", index);
                        EventBus.getDefault().post(map);
                    }

                    @Override
                    public void onSubscribeClick() {
                        // Logged-out users are sent to the login screen instead of changing the
                        // bookshelf.
                        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            startActivity(new Intent(getContext(), WeChatLoginActivity.class));
                        } else {
                            if (detail == null) {
                                return;
                            }

                            // An isBookRack value of 1 means the item is on the shelf, so the
                            // click removes it; any other value adds it.
                            if (detail.getIsBookRack() == 1) {
                                removeFromBookRack();
                            } else {
                                addToBookRack();
                            }
                        }
                    }
                });
                videoChapterDialog.show();
                // Shows the dialog full-width and anchored to the bottom of the screen.
                videoChapterDialog.applyWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0, true);
                break;

            case R.id.tv_composition_desc:
                // Selected means the truncated text is showing, so a tap expands it to the full
                // text, and the next tap truncates it again.
                if (v.isSelected()) {
                    descView.setText(collapsedText);
                    descView.setSelected(false);
                } else {
                    descView.setText(expandedText);
                    descView.setSelected(true);
                }
                break;

            default:
                break;
        }
    }

    private void loadDetail() {
        // Detail is looked up by the composition id of the current chapter, not by the chapter id.
        ApiRequests.fetchVideoDetail(getContext(), chapters.get(position).getCompositionId(), new BaseObserver<VideoDetail>() {
            @Override
            public void onSuccess(VideoDetail videoDetail) {
                detail = videoDetail;
                if (detail != null) {
                    updateDetailViews();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String message) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void updateDetailViews() {
        if (detail == null) {
            return;
        }
        // position is 0-based, so the third chapter of ten shows 3 in the title and 3/10 in the
        // position label.
        titleView.setText("第" + (position + 1) + "集");
        compositionNameView.setText(detail.getCompositionName());
        chapterPositionView.setText("第" + (position + 1) + "/" + chapters.size() + "集");

        String s = "";

        if (detail.getCompositionDesc() != null) {
            s += detail.getCompositionDesc();
        }

        // The null check is on getCompositionCate, but the parsed value is getCompositionCateList,
        // read as a JSON array of strings. For example, ["a","b"] appends " #a #b" to the
        // description.
        if (detail.getCompositionCate() != null) {
            Gson mGson = new Gson();
            List<String> cateList = mGson.fromJson(detail.getCompositionCateList(), new TypeToken<List<String>>() {
            }.getType());

            if (cateList != null && !cateList.isEmpty()) {
                for (String cate : cateList) {
                    s += " #" + cate;
                }
            }
        }

        // The description and tags are shown collapsed to two lines.
        setCollapsibleText(descView, 2, s);

        chapterLayout.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong and getInt return 0 when the key is absent, so by default playback starts at
            // the first chapter from the beginning.
            progress = arguments.getLong("progress");
            position = arguments.getInt("position");
            chapters = (List<VideoChapter>) arguments.getSerializable("videoChapterList");


            // The player and the detail request are only set up when arguments exist; otherwise
            // player stays null, and the null-guarded callers do nothing.
            initPlayer();
            loadDetail();
        }
    }


    private void initPlayer() {

        // Releases any earlier instance before it is replaced, so two players never hold resources
        // at once.
        if (player != null) {

            player.release();

        }

        player = new ExoPlayer.Builder(getContext()).build();
        // The stream URI is a fixed base followed by the chapter's path.
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse("https://media.example/f/" + chapters.get(position).getChapterPath()));

        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        DefaultDataSource.Factory defdataSourceFactory = new DefaultDataSource.Factory(getContext(), httpDataSourceFactory);
        // Segments are read from the shared cache through a file source, and misses go upstream to
        // the HTTP source, which follows HTTP/HTTPS redirects. FLAG_IGNORE_CACHE_ON_ERROR makes
        // reads skip the cache after a cache error.
        CacheDataSource.Factory factory = new CacheDataSource.Factory()
                .setCache(MediaPlayerManager.getInstance().getCache(getContext()))
                .setUpstreamDataSourceFactory(defdataSourceFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(factory).createMediaSource(mediaItem);

        // true resets the position, which is why the seek to progress comes after this call.
        player.setMediaSource(mediaSource, true);
        player.prepare();
        // Preparing without playing lets the visibility callbacks and onResume decide when
        // playback starts.
        player.setPlayWhenReady(false);

        playerView.setPlayer(player);

        player.seekTo(progress);

        player.addListener(new Player.Listener() {


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Buffering shows the loading line, and it is hidden again only on STATE_READY.
                if (playbackState == Player.STATE_BUFFERING) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoadingAnimation();
                }
                if (playbackState == Player.STATE_READY) {
                    // Seek bar max is the duration in whole seconds, matching the units used by
                    // progressUpdater.
                    progressBar.setMax((int) (player.getDuration() / 1000));
                    progressBar.setProgress((int) (player.getCurrentPosition() / 1000));
                    handler.postDelayed(progressUpdater, 1000);
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }

        });

    }

    private void bindViews(View view) {
        playerView = view.findViewById(R.id.player_view);
        loadingView = view.findViewById(R.id.loading_line_view);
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
                if (fromUser) {
                    // User drags report seconds, and seekTo takes milliseconds, so 90 becomes
                    // 90,000.
                    player.seekTo(progress * 1000);
                    if (seeking) {
                        // Time labels and the tracking event appear only during a touch drag, not
                        // for other user changes such as keys.
                        playDurationView.setText(DurationFormatter.format(seekBar.getProgress() * 1000) + " /");
                        totalDurationView.setText(" " + DurationFormatter.format(seekBar.getMax() * 1000));
                        durationLayout.setVisibility(View.VISIBLE);

                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "AudioTracking");
                        EventBus.getDefault().post(map);
                    }
                } else {
                    // Programmatic changes are snapped back to the player's current second.
                    seekBar.setProgress((int) (player.getCurrentPosition() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic update so the runnable does not move the thumb away from the
                // user's finger.
                handler.removeCallbacks(progressUpdater);
                seeking = true;
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_video_big_style));
                progressBar.setThumb(getResources().getDrawable(R.drawable.shape_big_point_circular));
                progressBar.setAlpha(1f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the per-second updates after a one-second delay and switches back to
                // the small, slightly transparent bar.
                handler.postDelayed(progressUpdater, 1000);
                seeking = false;
                durationLayout.setVisibility(View.INVISIBLE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_video_small_style));
                progressBar.setThumb(getResources().getDrawable(R.drawable.shape_small_point_circular));
                progressBar.setAlpha(0.8f);

            }
        });

        chapterLayout.setOnClickListener(this);
    }

    private void adjustStatusBarHeight() {
        // Runs before the view is laid out, so changing the layout params height takes effect on
        // the first layout pass without a separate request.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());

    }


    /**
     * Callable from outside; the play icon is shown only while paused.
     */
    public void togglePlayback() {
        if (player == null)
            return;

        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            player.play();
            playButton.setVisibility(View.GONE);
        }

    }


    /**
     * Null before the arguments are read, when there were no arguments, and after onDestroyView.
     */
    public ExoPlayer getPlayer() {
        return player;
    }


}
