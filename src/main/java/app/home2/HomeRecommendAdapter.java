/*
 * Binds a list of Album records into one of two row layouts, chosen by composition type, and keeps
 * each row's play or pause icon in step with two shared ExoPlayer instances. One player comes from
 * PlaybackManager and plays full chapters; the other comes from PlayerHolder and plays short
 * summary clips. The constructor registers a state listener on each player and starts a repeating
 * runnable on the adapter's Handler. Both paths call notifyDataSetChanged so visible rows redraw.
 * PlayerWatch receives the players, listeners, handler and runnable, and is attached and detached
 * together with the RecyclerView. On course rows the play button either starts chapter playback
 * through network fetches, local broadcasts and MediaPlayService, or loads summary audio straight
 * into the PlayerHolder player.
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

import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import app.network.ApiRequests;

import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;

import app.dialog.FillSpaceTransformation;

import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.RecommendViewHolder> {

    /**
     * Used to inflate rows, run Glide loads, show toasts, send local broadcasts, start
     * MediaPlayService and open the detail screen, so it must stay usable for as long as the
     * adapter is bound.
     */
    public Context context;
    /**
     * Holds the caller's list by reference. The two player listeners capture the constructor
     * parameter rather than this field, so assigning a new list here later does not change what
     * those listeners search.
     */
    public List<Album> albums;
    /**
     * Same instance that PlaybackManager hands out; the adapter only listens to it and reads state
     * from PlaybackManager, never calling it directly.
     */
    public ExoPlayer albumPlayer;
    /**
     * Shared summary-clip player from PlayerHolder; course rows call setMediaSource, prepare and
     * pause on it directly.
     */
    public ExoPlayer trialPlayer;

    /**
     * Listener instances are kept in fields so the exact same objects can be handed to PlayerWatch
     * after construction.
     */
    private Player.Listener albumPlayerListener;
    private Player.Listener trialPlayerListener;

    private PlayerWatch playerWatch;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the adapter must
     * be created on a thread that has one, normally the main thread.
     */
    public Handler handler = new Handler();
    // Refreshes the list every second while an album chapter or a trial clip is playing.
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // True when the clip player is playing and has a source album id, or when
            // PlaybackManager is in mode 1 with album details whose isPlayChapter is 1. The check
            // does not look at which albums are in this list, so while either condition holds
            // every row rebinds once per tick.
            boolean isAudioPlaying;
            if ((PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null)
                    || (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails() != null
                    && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1)) {
                isAudioPlaying = true;
            } else {
                isAudioPlaying = false;
            }
            if (isAudioPlaying) {
                notifyDataSetChanged();
            }
            // Reposts itself whether or not anything played, so the loop keeps running until
            // removeCallbacks is called on this runnable.
            handler.postDelayed(this, 1000);
        }
    };

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_COURSE = 4;

    public HomeRecommendAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;

        albumPlayer = PlaybackManager.getInstance().getPlayer();
        // On any state change of the chapter player, redraws the whole list if the album currently
        // held by PlaybackManager appears in it. The loop returns after the first match, so there
        // is at most one refresh per callback.
        albumPlayer.addListener(albumPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        // Compares with equals on each list album's id, which assumes every album
                        // in the list has a non-null id.
                        if (PlaybackManager.getInstance().getAlbumDetails() != null
                                && albums.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())) {
                            HomeRecommendAdapter.this.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

        trialPlayer = PlayerHolder.getInstance().getPlayer();
        // Same pattern for the clip player, matched against PlayerHolder's source album id. When a
        // clip is paused from a row, that id is cleared first, so equals finds no match and the
        // row's own notifyItemChanged does the redraw.
        trialPlayer.addListener(trialPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())) {
                            HomeRecommendAdapter.this.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

        // Removing any pending copy before posting keeps exactly one instance of the runnable
        // queued. Its first tick comes after 300 ms, then every 1000 ms.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        handler.postDelayed(refreshRunnable, 300);
        // Built last so it receives listeners and a runnable that already exist.
        playerWatch = new PlayerWatch(albumPlayer, albumPlayerListener, trialPlayer, trialPlayerListener, handler, refreshRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        playerWatch.detach(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Composition type 1 maps to the audio row and 4 to the course row. Any other value falls
        // back to the audio layout; for example, type 3 is drawn as an audio row.
        if (albums.get(position).getCompositionType() == 1) {
            return TYPE_AUDIO;
        } else if (albums.get(position).getCompositionType() == 4) {
            return TYPE_COURSE;
        }
        return TYPE_AUDIO;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two handled types, so the holder is always assigned
        // before it is returned.
        RecommendViewHolder holder = null;
        if (viewType == TYPE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_recommend_audio, parent, false);
            holder = new RecommendViewHolder(view, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_recommend_course, parent, false);
            holder = new RecommendViewHolder(view, TYPE_COURSE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Album album = albums.get(position);
        if (getItemViewType(position) == TYPE_AUDIO) {
            // compositionImg holds a JSON array parsed into AlbumImg objects, and the first
            // entry's original path is appended to a fixed URL prefix. A null or empty list passes
            // null to Glide, which leaves the default photo drawable in place.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. RESOURCE disk caching
            // stores the decoded, transformed bitmap. The transforms run in order: CenterCrop
            // first, then FillSpaceTransformation(4).
            com.bumptech.glide.Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.cover.getWidth(), holder.cover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.cover);

            holder.typeTag.setText("听书");
            holder.typeTag.setVisibility(View.VISIBLE);

            // isCharge 0 hides the badge. A charged album shows the VIP text only when isVipFree
            // is 1; any other value writes the other label but keeps the badge hidden.
            if (album.getIsCharge() == 0) {
                holder.vipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.GONE);
                }
            }

            // Posting defers the measurement until after layout, so TextLayoutUtil measures
            // against the real width. It also runs after the setText call below has queued. Title
            // and comment share a 3-line budget: a title measuring 3 or more lines takes all 3 and
            // hides the comment, 2 lines leaves 1 for the comment, and 1 line leaves 2.
            holder.name.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.name, album.getCompositionName()) >= 3) {
                        holder.name.setLines(3);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.name, album.getCompositionName()) == 2) {
                        holder.name.setLines(2);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setLines(1);
                        holder.comment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(View.VISIBLE);
                    } else {
                        holder.name.setLines(1);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setLines(2);
                        holder.comment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.name.setText(album.getCompositionName());

            // TextUtils.isEmpty already covers null. A missing or empty theme falls back to the
            // author text.
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.comment.setText(album.getCompositionTheme());
            } else {
                holder.comment.setText(album.getCompositionAuthor());
            }

            // rankType 0 hides the badge. Types 1 to 4 each use a fixed label with rankNum
            // inserted, so type 2 with rankNum 5 shows that label with 5. Any other non-zero type
            // builds the label from the server's rankTypeName, and every non-zero type ends up
            // visible.
            if (album.getRankType() != 0) {
                if (album.getRankType() == 1) {
                    holder.rank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 2) {
                    holder.rank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 3) {
                    holder.rank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 4) {
                    holder.rank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(View.VISIBLE);
                } else {
                    holder.rank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.rank.setVisibility(View.VISIBLE);
            } else {
                // Text is cleared as well as hidden because holders are recycled and would
                // otherwise keep another album's rank.
                holder.rank.setText("");
                holder.rank.setVisibility(View.GONE);
            }
            holder.playCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // The listener is replaced on every bind, so a recycled row always opens the album it
            // currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Same image pipeline as the audio cover, loaded into the course cover view.
            List<AlbumImg> albumImgs = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>() {
            }.getType());
            com.bumptech.glide.Glide.with(context).load(albumImgs == null || albumImgs.isEmpty() ? null : "https://cdn.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            if (album.getCompositionType() == 1) {
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }

            // Same badge rules as the audio row, applied to the course badge.
            if (album.getIsCharge() == 0) {
                holder.courseVipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }

            // Title and author line share a 4-line budget, and the author line always stays
            // visible. A title of 3 or more lines leaves 1 author line, 2 lines leave 2, and 1
            // line leaves 3.
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setLines(1);
                        holder.author.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setVisibility(View.VISIBLE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                        holder.courseName.setLines(2);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setLines(2);
                        holder.author.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseName.setLines(1);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setLines(3);
                        holder.author.setEllipsize(TextUtils.TruncateAt.END);
                        holder.author.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseName.setText(album.getCompositionName());

            // The author line shows the album theme; a null theme shows as empty text.
            holder.author.setText(album.getCompositionTheme());

            // The merchant head image path is appended to the same prefix with no null or empty
            // check and drawn into the round author icon.
            com.bumptech.glide.Glide.with(context).load("https://cdn.example/" + album.getMerchantHeadImg())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.authorIcon);

            holder.newTag.setText(album.getCompositionNewTag());

            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

            // Rows flagged isPlayChapter 1 get a button that drives full chapter playback through
            // PlaybackManager. The pause icon shows only when the mode is 1 and the held album
            // details match this album. Mode is checked first, so the details are read only in
            // that mode and must be set whenever it is 1.
            if (album.getIsPlayChapter() == 1) {
                holder.coursePlay.setVisibility(View.VISIBLE);
                if (PlaybackManager.getInstance().getPlaybackMode() == 1
                        && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                    holder.coursePlay.setImageResource(R.drawable.ic_try_listen_pause);
                } else {
                    holder.coursePlay.setImageResource(R.drawable.ic_try_listen_play);
                }
                holder.coursePlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three cases. Same album in mode 1 sends a pause broadcast, and same
                        // album in mode 2 sends a resume broadcast. Anything else fetches the
                        // album details and then the first chapter before starting playback.
                        // LocalBroadcastManager only reaches receivers in this process.
                        if (PlaybackManager.getInstance().getPlaybackMode() == 1
                                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else if (PlaybackManager.getInstance().getPlaybackMode() == 2
                                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    if (albumDetails != null) {
                                        // Page size 1 on page 1 asks for just the first chapter,
                                        // which is the only one this path queues.
                                        Map<String, Object> parameters = new HashMap<>();
                                        parameters.put("compositionId", album.getId());
                                        parameters.put("pageSize", 1);
                                        parameters.put("pageNumber", 1);

                                        ApiRequests.fetchChapterPage(context, parameters, new BaseObserver<AlbumChapterData>() {
                                            @Override
                                            public void onSuccess(AlbumChapterData chapterData) {
                                                // Reads the first row without a size check, so a
                                                // successful page is expected to contain at least
                                                // one chapter. It plays if that chapter is free or
                                                // already bought; otherwise a toast is shown and
                                                // nothing changes.
                                                if (chapterData.getRows().get(0).getIsFree() == 1 || chapterData.getRows().get(0).getIsBuy() == 1) {
                                                    // Details, chapter list and position 0 are all
                                                    // stored before the service is started or the play
                                                    // broadcast is sent, so whichever side reacts reads
                                                    // the new queue.
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(chapterData.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);
                                                    // Mode 0 starts MediaPlayService. Every other mode
                                                    // reaches the player side through the play broadcast
                                                    // instead.
                                                    if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                                                        Intent intent = new Intent(context, MediaPlayService.class);
                                                        context.startService(intent);
                                                    } else {
                                                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                    }
                                                } else {
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e, int code, String msg) {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Runs at once, before either network request returns, so it redraws with
                        // the old state. The later icon change comes from the player listener or
                        // the polling runnable.
                        notifyItemChanged(position);

                        // Restarting the runnable brings the next tick forward to 300 ms while
                        // still keeping a single queued copy.
                        if (handler != null) {
                            handler.removeCallbacks(refreshRunnable);
                        }
                        handler.postDelayed(refreshRunnable, 300);
                    }
                });
            } else {
                // Without chapter play, the button is offered only when a summary clip path
                // exists.
                if (album.getIsPlayChapter() != 1 && !TextUtils.isEmpty(album.getSummaryPath())) {
                    holder.coursePlay.setVisibility(View.VISIBLE);
                    // Pause icon only while the clip player is playing audio sourced from this
                    // album.
                    if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                        holder.coursePlay.setImageResource(R.drawable.ic_try_listen_pause);
                    } else {
                        holder.coursePlay.setImageResource(R.drawable.ic_try_listen_play);
                    }
                    holder.coursePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the playing clip clears the source id before pausing, so the
                            // clip player's listener no longer matches this list on the resulting
                            // state change.
                            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                                PlayerHolder.getInstance().setSourceAlbumId(null);
                                PlayerHolder.getInstance().getPlayer().pause();
                            } else {
                                // Before a clip starts, a pause broadcast is sent if
                                // PlaybackManager is in mode 1.
                                if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }

                                // The source id is set before the media is loaded, so state
                                // changes during buffering match this album and trigger a refresh.
                                PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                                MediaItem mediaItem = MediaItem.fromUri("https://cdn.example/" + album.getSummaryPath());
                                // Allowing cross-protocol redirects lets the HTTP source follow a
                                // redirect between http and https. ProgressiveMediaSource plays a
                                // single file, and setMediaSource replaces whatever the shared
                                // player held.
                                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                                PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                                PlayerHolder.getInstance().getPlayer().prepare();
                                PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                            }

                            notifyItemChanged(position);

                            if (handler != null) {
                                handler.removeCallbacks(refreshRunnable);
                            }
                            handler.postDelayed(refreshRunnable, 300);
                        }
                    });
                } else {
                    // Hidden explicitly because a recycled holder may still show the button from a
                    // previous album.
                    holder.coursePlay.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows, so binding never runs on a null list.
        return (albums == null || albums.isEmpty()) ? 0 : albums.size();
    }

    /**
     * Only the view set that matches the holder's view type is looked up; the other set stays
     * null, and onBindViewHolder reads only the matching set.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        //听书
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView cover;
        public TextView typeTag;
        public TextView vipIcon;
        public TextView name;
        public TextView comment;
        public TextView rank;
        public TextView playCount;
        public ImageView audioPlay;
        public LinearLayout tagLayout;

        //课程
        public LinearLayout courseItemLayout;
        public TextView coursePlayCount;
        public FrameLayout courseCoverLayout;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public ImageView courseCover;
        public TextView courseName;
        public TextView newTag;
        public ImageView coursePlay;
        public CircleImageView authorIcon;
        public TextView author;

        /**
         * Both layouts reuse several view ids, such as the cover and play count, so viewType alone
         * decides which fields those lookups fill.
         */
        public RecommendViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_AUDIO) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                cover = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                name = itemView.findViewById(R.id.tv_album_name);
                comment = itemView.findViewById(R.id.tv_album_comment);
                rank = itemView.findViewById(R.id.tv_album_rank);
                playCount = itemView.findViewById(R.id.tv_play_count);
                audioPlay = itemView.findViewById(R.id.iv_play);
                tagLayout = itemView.findViewById(R.id.ll_album_tag);
            } else if (viewType == TYPE_COURSE) {
                courseItemLayout = itemView.findViewById(R.id.ll_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                author = itemView.findViewById(R.id.tv_album_author_info);
                newTag = itemView.findViewById(R.id.tv_album_new_tag);
                coursePlay = itemView.findViewById(R.id.iv_play);
                authorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            }
        }
    }
}
