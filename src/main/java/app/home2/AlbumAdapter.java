/*
 * Shows a list of albums as home-page rows in one of two layouts, audio or course, picked from
 * each album's composition type. Each row also shows the state of two shared ExoPlayer instances:
 * the main player from PlaybackManager and the trial player from PlayerHolder. A listener on each
 * player and a repeating Handler task rebind rows so their play/pause icons follow playback.
 * Course rows with a play button either start the main player, by fetching the album details and
 * its first chapter and then starting MediaPlayService or sending local broadcasts, or play the
 * album's summary audio on the trial player. The players, listeners, handler and task are handed
 * to a PlayerWatch, and the adapter passes its RecyclerView attach and detach events on to it.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.dialog.FillSpaceTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import app.network.ApiRequests;

import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * RecyclerView adapter whose rows depend both on the album list and on the live state of two
 * singleton players, so rows are redrawn from player callbacks and a timer as well as from data
 * changes.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Used for inflating rows, Glide requests, starting the service, local broadcasts and toasts.
     */
    private Context context;
    /**
     * Public and kept as passed in, so any code that changes this list must also call a notify
     * method for the rows to match.
     */
    public List<Album> albums;

    /**
     * Both view-type values equal the composition type codes that getItemViewType maps from (1 and
     * 4).
     */
    public static final int VIEW_TYPE_AUDIO = 1;
    public static final int VIEW_TYPE_COURSE = 4;

    /**
     * The same player instance that PlaybackManager holds, so callbacks fire for playback started
     * anywhere in the app, not just from this list.
     */
    public ExoPlayer mediaPlayer;
    /**
     * The trial player held by PlayerHolder; only one summary can play at a time because every row
     * shares it.
     */
    public ExoPlayer tryListenPlayer;

    /**
     * Both listeners are kept in fields so they can be handed to PlayerWatch along with the
     * players they were added to.
     */
    private Player.Listener mediaPlayerListener;
    private Player.Listener tryListenPlayerListener;

    private PlayerWatch playerWatch;

    /**
     * Adds a listener to each player and starts the refresh task as soon as the adapter exists,
     * before it is attached to a RecyclerView.
     */
    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;

        // 播放正常
        mediaPlayer = PlaybackManager.getInstance().getPlayer();
        // The listener is assigned to its field inside the call, so the field and the registered
        // listener are the same object.
        mediaPlayer.addListener(mediaPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // On each onPlayerStateChanged callback the whole list is rebound at most once, and only if some row
                // is the album PlaybackManager currently holds. The loop returns after the first
                // match.
                if (albums != null){
                    for (int i = 0; i < albums.size(); i++) {
                        if (PlaybackManager.getInstance().getAlbumDetails() != null && albums.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())){
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

        // 试听
        tryListenPlayer = PlayerHolder.getInstance().getPlayer();
        // Same approach for the trial player, but matched against PlayerHolder's source album id.
        tryListenPlayer.addListener(tryListenPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (albums != null){
                    for (int i = 0; i < albums.size(); i++) {
                        // For the trial player, getSourceAlbumId holds an album id, not a URL (see
                        // setSourceAlbumId(album.getId()) in the click handler), so comparing it to
                        // getId is intended.
                        if (albums.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())){
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

        // handler and updateRunnable are field initializers written further down, but Java runs
        // every instance initializer before the constructor body, so both already hold their
        // values here.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        // The first tick runs after 300 ms; after that the task posts itself again every 1000 ms.
        handler.postDelayed(updateRunnable, 300);
        // PlayerWatch gets everything needed to manage the listeners and the repeating task;
        // attach and detach below are passed on to it.
        playerWatch = new PlayerWatch(mediaPlayer, mediaPlayerListener, tryListenPlayer, tryListenPlayerListener, handler, updateRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes attachment on so PlayerWatch can act on the RecyclerView this adapter now fills.
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Passes detachment on with the same RecyclerView.
        playerWatch.detach(recyclerView);
    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumViewHolder holder = null;
        if (viewType == VIEW_TYPE_AUDIO) {
            // 音频样式
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_list_audio, parent, false);
            holder = new AlbumViewHolder(view, VIEW_TYPE_AUDIO);
        } else if (viewType == VIEW_TYPE_COURSE) {
            // 课程样式
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_list_course, parent, false);
            holder = new AlbumViewHolder(view, VIEW_TYPE_COURSE);
        }
        // getItemViewType only returns 1 or 4, so one of the branches above always sets the
        // holder.
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumAdapter.AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Album album = albums.get(position);
        // Both branches size the Glide request from the image view's current width and height,
        // decode as RGB_565, cache the transformed result on disk, and show the default photo
        // while loading and when the URL is null or fails.
        if (getItemViewType(position) == VIEW_TYPE_AUDIO) {
            // 音频样式
            Gson gson = new Gson();
            // compositionImg is a JSON array. Only the first image is used as the cover, and a null
            // or empty array leaves the default image.
            List<AlbumImg> compositionImgs = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());

            // 专辑图片
            Glide
                    .with(context)
                    .load(compositionImgs == null || compositionImgs.isEmpty() ? null : "https://media.example/" + compositionImgs.get(0).getOriginal())
                    .override(holder.ivCover.getWidth(), holder.ivCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.ivCover);

            // 类型标签
            holder.tvTypeTag.setText("听书");
            // Rows in the audio layout always read "听书", including albums of other types that
            // getItemViewType sends to this layout.
            holder.tvTypeTag.setVisibility(View.VISIBLE);

            // vip图
            if (album.getIsCharge() == 0) {
                // 免费
                holder.tvVipIcon.setVisibility(View.GONE);
            } else if (album.getIsVipFree() == 1) {
                // Vip
                holder.tvVipIcon.setText("VIP");
                // isCharge is checked first, so a free album never shows the VIP tag even if
                // isVipFree is 1; the tag shows only for charged albums that are VIP-free.
                holder.tvVipIcon.setVisibility(View.VISIBLE);
            } else {
                // 付费
                holder.tvVipIcon.setText("付费");
                holder.tvVipIcon.setVisibility(View.GONE);
            }

            // The line count is measured in a posted task so it runs after layout, when the
            // TextView has a width; it is queued, so setText below has already run by then.
            holder.tvAlbumName.post(new Runnable() {
                public void run() {
                    // Counts the lines the name needs for the view's current width; at three or
                    // more, the name takes three lines and the subtitle is hidden.
                    if (TextLayoutUtil.getLineCount(holder.tvAlbumName, album.getCompositionName()) >= 3) {
                        holder.tvAlbumName.setLines(3);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.tvAlbumName, album.getCompositionName()) == 2) {
                        // Example: a two-line name gets two lines and the subtitle one, so name
                        // and subtitle fill three lines together.
                        holder.tvAlbumName.setLines(2);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setLines(1);
                        holder.tvAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.VISIBLE);
                    } else {
                        // A one-line name leaves two lines for the subtitle.
                        holder.tvAlbumName.setLines(1);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setLines(2);
                        holder.tvAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.tvAlbumName.setText(album.getCompositionName());
            // The subtitle shows the theme when it has text; otherwise it falls back to the
            // author.
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.tvAlbumComment.setText(album.getCompositionTheme());
            } else {
                holder.tvAlbumComment.setText(album.getCompositionAuthor());
            }

            // 排行榜
            if (album.getRankType() != 0) {
                // Types 1 to 4 have fixed board names; for example rankType 2 with rankNum 5 gives
                // "热搜榜第5名".
                if (album.getRankType() == 1) {
                    holder.tvAlbumRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 2) {
                    holder.tvAlbumRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 3) {
                    holder.tvAlbumRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 4) {
                    holder.tvAlbumRank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                } else {
                    // Any other nonzero type builds its label from the board name the album
                    // carries.
                    holder.tvAlbumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.tvAlbumRank.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text and hiding the view keeps a recycled row from showing the
                // previous album's rank.
                holder.tvAlbumRank.setText("");
                holder.tvAlbumRank.setVisibility(View.GONE);
            }

            // The raw play count is formatted by PlayCountFormatter and put after the "播放量"
            // prefix.
            holder.tvAudioPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // The click listener is replaced on every bind, so a recycled row always opens the
            // album it now shows.
            holder.rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

        } else if (getItemViewType(position) == VIEW_TYPE_COURSE) {
            // 课程样式
            Gson gson = new Gson();
            // Same parsing as the audio layout: the first image of the JSON array is the cover.
            List<AlbumImg> compositionImgs = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());

            // 课程封面图
            Glide
                    .with(context)
                    .load(compositionImgs == null || compositionImgs.isEmpty() ? null : "https://media.example/" + compositionImgs.get(0).getOriginal())
                    .override(holder.ivCourseCover.getWidth(), holder.ivCourseCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.ivCourseCover);

            // 类型标签
            if (album.getCompositionType() == 1) {
                holder.tvCourseTypeTag.setText("听书");
                holder.tvCourseTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.tvCourseTypeTag.setText("学习");
                holder.tvCourseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvCourseTypeTag.setText("");
                holder.tvCourseTypeTag.setVisibility(View.GONE);
            }

            // vip图
            if (album.getIsCharge() == 0) {
                // 免费
                holder.tvCourseVipIcon.setVisibility(View.GONE);
            } else if (album.getIsVipFree() == 1) {
                // Vip
                holder.tvCourseVipIcon.setText("VIP");
                // Same precedence as the audio row: free first, then VIP-free.
                holder.tvCourseVipIcon.setVisibility(View.VISIBLE);
            } else {
                // 付费
                holder.tvCourseVipIcon.setText("付费");
                holder.tvCourseVipIcon.setVisibility(View.GONE);
            }

            // The author info gets the lines the name leaves free: a name of three or more lines
            // leaves it one, two leaves two, and one leaves three.
            holder.tvCourseAlbumName.post(new Runnable() {
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.tvCourseAlbumName, album.getCompositionName()) >= 3) {
                        holder.tvCourseAlbumName.setLines(3);
                        holder.tvCourseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setLines(1);
                        holder.tvAlbumAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setVisibility(View.VISIBLE);
                    } else if (TextLayoutUtil.getLineCount(holder.tvCourseAlbumName, album.getCompositionName()) == 2) {
                        holder.tvCourseAlbumName.setLines(2);
                        holder.tvCourseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setLines(2);
                        holder.tvAlbumAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCourseAlbumName.setLines(1);
                        holder.tvCourseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setLines(3);
                        holder.tvAlbumAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.tvCourseAlbumName.setText(album.getCompositionName());
            // Set without a fallback, so an album with no theme shows empty author info.
            holder.tvAlbumAuthorInfo.setText(album.getCompositionTheme());

            // 专辑作者头像
            Glide
                    .with(context)
                    .load("https://media.example/" + album.getMerchantHeadImg())
                    .override(holder.ivCourseCover.getWidth(), holder.ivCourseCover.getHeight())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.civAlbumAuthorIcon);

            // 新内容标签
            holder.tvAlbumNewTag.setText(album.getCompositionNewTag());

            // The formatted count comes first here, followed by the "次学习" suffix.
            holder.tvCoursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            holder.llItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

            // The play button has two modes: an album whose chapters can be played drives the main
            // player, and otherwise a non-empty summary path drives the trial player. Albums with
            // neither hide the button.
            if (album.getIsPlayChapter() == 1){
                holder.ivCoursePlay.setVisibility(View.VISIBLE);
                // 是否是当前播放的专辑
                if (PlaybackManager.getInstance().getPlaybackMode() == 1
                        && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                    // The pause icon shows only when the playback mode is 1 and PlaybackManager's
                    // current album is this one; every other case shows the play icon.
                    holder.ivCoursePlay.setImageResource(R.drawable.ic_try_listen_pause);
                }else {
                    holder.ivCoursePlay.setImageResource(R.drawable.ic_try_listen_play);
                }

                // Click behaviour depends on PlaybackManager's mode and current album at the
                // moment of the click, not at bind time.
                holder.ivCoursePlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same album in mode 1 sends a pause broadcast, same album in mode 2 sends
                        // a resume broadcast, and anything else loads this album and starts it
                        // from its first chapter.
                        if (PlaybackManager.getInstance().getPlaybackMode() == 1
                                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                        }else if (PlaybackManager.getInstance().getPlaybackMode() == 2
                                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                        }else {
                            // 加载课程专辑信息
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    // A null details result ends the chain with no message and no
                                    // change to playback.
                                    if (albumDetails != null) {
                                        //获取章节列表
                                        Map<String, Object> requestBodyMap = new HashMap<>();
                                        // Page size 1 on page 1 fetches only the first chapter,
                                        // which is all that the free-or-bought check and the start
                                        // position need.
                                        requestBodyMap.put("compositionId", album.getId());
                                        requestBodyMap.put("pageSize", 1);
                                        requestBodyMap.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, requestBodyMap, new BaseObserver<AlbumChapterData>() {
                                            @Override
                                            public void onSuccess(AlbumChapterData albumChapterData) {
                                                // Playback starts only if the first chapter is free
                                                // or already bought; for example isFree 0 and isBuy
                                                // 1 still plays.
                                                if (albumChapterData.getRows().get(0).getIsFree() == 1 || albumChapterData.getRows().get(0).getIsBuy() == 1) {
                                                    // 第一章免费或已购买
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(albumChapterData.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);
                                                    // 播放第一章
                                                    if (PlaybackManager.getInstance().getPlaybackMode() == 0){
                                                        Intent startIntent = new Intent(context, MediaPlayService.class);
                                                        context.startService(startIntent);
                                                    }else {
                                                        Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                                                    }
                                                } else {
                                                    // 全id需要买
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            // Network failures in either request leave playback
                                            // state as it was and show a short message.
                                            @Override
                                            public void onFailure(Throwable e, int errorCode, String msg) {
                                                // A failed chapter request shows the network-error
                                                // toast.
                                                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int errorCode, String msg) {
                                    // A failed details request shows the same toast.
                                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Redraws this row at once with the position captured at bind time (which
                        // the SuppressLint on the parameter allows); the requests finish later, so
                        // the final icon comes from the player listener or the refresh task.
                        notifyItemChanged(position);
                        // 移除之前的任务
                        if (handler != null) {
                            // Restarting the task moves its next tick to 300 ms after the click,
                            // so the icon catches up sooner than the usual 1000 ms interval.
                            handler.removeCallbacks(updateRunnable);
                        }
                        // 再次启动循环任务
                        handler.postDelayed(updateRunnable, 300);
                    }
                });

            }else if (album.getIsPlayChapter() != 1 && !TextUtils.isEmpty(album.getSummaryPath())){
                // Summary branch: the trial player plays the album's summary audio.
                holder.ivCoursePlay.setVisibility(View.VISIBLE);
                // 是否是当前播放的专辑
                if (!PlayerHolder.getInstance().getPlayer().isPlaying() || !PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                    holder.ivCoursePlay.setImageResource(R.drawable.ic_try_listen_play);
                }else {
                    holder.ivCoursePlay.setImageResource(R.drawable.ic_try_listen_pause);
                }

                holder.ivCoursePlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second click on the playing row clears the source id before pausing;
                        // the refresh task counts the trial player only while that id is non-null.
                        if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                            PlayerHolder.getInstance().setSourceAlbumId(null);
                            PlayerHolder.getInstance().getPlayer().pause();

                        }else {

                            // The main player is paused first when in mode 1, so it is not left
                            // playing alongside the summary.
                            if (PlaybackManager.getInstance().getPlaybackMode() == 1){
                                Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                            }
                            // The source id is set before the media is prepared so the trial
                            // listener's id comparison matches this row when the state changes.
                            PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                            MediaItem mediaItem = MediaItem.fromUri("https://media.example/" + album.getSummaryPath());
                            // 创建媒体资源
                            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                            // DefaultDataSource uses the HTTP factory for network URIs and its own
                            // handlers for other schemes.
                            DefaultDataSource.Factory factory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
                            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
                            // Setting a new source replaces whatever the trial player held;
                            // prepare and playWhenReady make it start once enough audio has
                            // loaded.
                            PlayerHolder.getInstance().getPlayer().setMediaSource(audioSource);
                            PlayerHolder.getInstance().getPlayer().prepare();    // 准备音频
                            PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                        }

                        // Same immediate redraw and 300 ms restart of the refresh task as in the
                        // chapter branch.
                        notifyItemChanged(position);
                        // 移除之前的任务
                        if (handler != null) {
                            handler.removeCallbacks(updateRunnable);
                        }
                        // 再次启动循环任务
                        handler.postDelayed(updateRunnable, 300);
                    }
                });

            }else {
                holder.ivCoursePlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so no get call runs on a null list.
        return (albums == null || albums.isEmpty()) ? 0 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Composition type 1 maps to the audio layout and 4 to the course layout.
        if (albums.get(position).getCompositionType() == 1) {
            // 听书
            return VIEW_TYPE_AUDIO;
        } else if (albums.get(position).getCompositionType() == 4) {
            // 学习
            return VIEW_TYPE_COURSE;
        } else {
            // Every other composition type falls back to the audio layout.
            return VIEW_TYPE_AUDIO;
        }
    }

    /**
     * 循环开启任务
     */
    private Handler handler = new Handler();
    /**
     * Polling tick: rebinds the whole list once per tick while either player is active, so icons
     * keep up even without a player state change; when nothing plays it only schedules the next
     * tick.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查任务是否正在播放
            boolean isPlaying = false;

            // The trial player counts as active only while it is playing and has a source album
            // id.
            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null){
                // 试听是否正在播放
                isPlaying = true;
            }

            // The main player counts when the mode is 1 and its current album has playable
            // chapters; audio albums without that flag do not trigger the tick rebind.
            if (PlaybackManager.getInstance().getPlaybackMode() == 1
                    && PlaybackManager.getInstance().getAlbumDetails() != null
                    && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1){
                // 带目录的课程是否正在播放
                isPlaying = true;
            }

            if (isPlaying) {
                // 如果任务正在播放，更新播放状态
                notifyDataSetChanged();
            }

            // 循环调用刷新播放状态
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Holds the view references for both layouts; only the fields of the holder's own view type
     * are looked up, and the rest stay null.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        // 音频样式布局
        public RelativeLayout rlItemLayout;
        public FrameLayout flCoverLayout;
        public ImageView ivCover;
        public TextView tvTypeTag;
        public TextView tvVipIcon;
        public TextView tvAlbumName;
        public TextView tvAlbumComment;
        public TextView tvAlbumRank;
        public TextView tvAudioPlayCount;
        public ImageView ivPlay;
        public LinearLayout llAlbumTag;

        // 课程样式布局
        public LinearLayout llItemLayout;
        public FrameLayout flCourseCover;
        public TextView tvCourseTypeTag;
        public TextView tvCourseVipIcon;
        public ImageView ivCourseCover;
        public TextView tvCourseAlbumName;
        public CircleImageView civAlbumAuthorIcon;
        public TextView tvAlbumAuthorInfo;
        public TextView tvAlbumNewTag;
        public TextView tvCoursePlayCount;
        public ImageView ivCoursePlay;

        /**
         * Both layouts use the same ids for shared parts such as the cover, tags, name and play
         * button, so the view type decides which set of fields receives them.
         */
        public AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_AUDIO) {
                // 音频样式布局
                rlItemLayout = itemView.findViewById(R.id.rl_item_layout);
                flCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                ivCover = itemView.findViewById(R.id.iv_cover);
                tvTypeTag = itemView.findViewById(R.id.tv_type_tag);
                tvVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                tvAlbumName = itemView.findViewById(R.id.tv_album_name);
                tvAlbumComment = itemView.findViewById(R.id.tv_album_comment);
                tvAlbumRank = itemView.findViewById(R.id.tv_album_rank);
                tvAudioPlayCount = itemView.findViewById(R.id.tv_play_count);
                ivPlay = itemView.findViewById(R.id.iv_play);
                llAlbumTag = itemView.findViewById(R.id.ll_album_tag);
            } else if (viewType == VIEW_TYPE_COURSE) {
                // 课程样式布局
                llItemLayout = itemView.findViewById(R.id.ll_item_layout);
                tvCoursePlayCount = itemView.findViewById(R.id.tv_play_count);
                flCourseCover = itemView.findViewById(R.id.fl_cover_layout);
                tvCourseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                tvCourseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                ivCourseCover = itemView.findViewById(R.id.iv_cover);
                tvCourseAlbumName = itemView.findViewById(R.id.tv_album_name);
                tvCoursePlayCount = itemView.findViewById(R.id.tv_play_count);
                tvAlbumAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                tvAlbumNewTag = itemView.findViewById(R.id.tv_album_new_tag);
                ivCoursePlay = itemView.findViewById(R.id.iv_play);
                civAlbumAuthorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            }
        }
    }
}
