/*
 * Fills a RecyclerView with recommended albums, one row per album, or a single placeholder row
 * when the list is null or empty. Albums with composition type 4 use the course layout, and all
 * others use the audio layout. Two shared ExoPlayer instances are tracked. The one from
 * PlaybackManager plays full chapters, controlled through local broadcasts or by starting
 * MediaPlayService. The one from PlayerHolder plays preview clips directly from this adapter.
 * Listeners on both players, plus a handler runnable that re-posts itself every second, redraw
 * rows so play and pause icons follow playback. These objects are passed to PlayerWatch, which is
 * told when the adapter attaches to or detaches from a RecyclerView.
 */
package app.personal.detail;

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

import app.dialog.FillSpaceTransformation;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class PersonalRecommendAdapter extends RecyclerView.Adapter<PersonalRecommendAdapter.RecommendViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied. Binding, item counts and both player listeners all read this
     * field directly, so a list swapped in through setAlbums is seen on the next callback.
     */
    public List<Album> albums;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * construction must happen on the main thread for the posted runnable to touch views.
     */
    public Handler handler = new Handler();
    /**
     * View-type ids returned by getItemViewType. TYPE_EMPTY is used only when albums is null or
     * empty, and that row binds nothing.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_AUDIO = 21;
    public static final int TYPE_COURSE = 22;
    /**
     * Periodic refresh tick. When either player counts as active, every row is redrawn, and the
     * tick then re-posts itself 1000 ms later whatever the state. Once started, it keeps running
     * until stopRefreshing removes it. Each start point removes any queued copy before posting, so
     * at most one tick is pending.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The preview player counts as active only while it is playing and a source album id
            // is recorded. Clearing that id on pause therefore stops the forced redraws.
            final boolean isExoPlayerActive = PlayerHolder.getInstance().getPlayer().isPlaying()
                    && PlayerHolder.getInstance().getSourceAlbumId() != null;

            // Playback mode 1 is the mode that binding treats as playing. It only counts when the
            // current album details exist and allow chapter playback.
            final boolean isCustomPlayerActive = PlaybackManager.getInstance().getPlaybackMode() == 1
                    && PlaybackManager.getInstance().getAlbumDetails() != null
                    && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1;

            if (isExoPlayerActive || isCustomPlayerActive) {
                // Iterates over getItemCount, so with an empty list the single placeholder row is
                // notified too.
                for (int i = 0; i < getItemCount(); i++) {
                    notifyItemChanged(i);
                }
            }
            // 保持定时器间隔为1秒
            handler.postDelayed(this, 1000);
        }
    };
    public ExoPlayer audioPlayer;
    public ExoPlayer coursePlayer;

    /**
     * Kept as fields so that the exact listener objects added to the players can be handed to
     * PlayerWatch.
     */
    private Player.Listener audioPlayerListener;
    private Player.Listener coursePlayerListener;

    private PlayerWatch playerWatch;

    /**
     * Does not notify the adapter. Callers must trigger a notify call themselves after replacing
     * the list.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * Registers listeners on the player instances obtained from the two playback singletons,
     * starts the refresh tick, and only then builds PlayerWatch. That order means PlayerWatch
     * receives non-null players, listeners, handler and runnable.
     */
    public PersonalRecommendAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        (audioPlayer = PlaybackManager.getInstance().getPlayer()).addListener(audioPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // 当前播放的专辑在列表中时刷新列表
                final List<Album> current = PersonalRecommendAdapter.this.albums;
                if (current != null) {
                    for (int i = 0; i < current.size(); i++) {
                        // A full redraw happens only if the album currently loaded in
                        // PlaybackManager appears in this list. When there are no current details,
                        // no row matches and nothing is redrawn.
                        if (PlaybackManager.getInstance().getAlbumDetails() != null && current.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())) {
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        (coursePlayer = PlayerHolder.getInstance().getPlayer()).addListener(coursePlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // 正在试听的专辑在列表中时刷新列表
                final List<Album> current = PersonalRecommendAdapter.this.albums;
                if (current != null) {
                    for (int i = 0; i < current.size(); i++) {
                        // The source album id is null after a preview is paused from this adapter.
                        // equals(null) is false, so in that case no row matches.
                        if (current.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())) {
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        // Clearing any queued tick first keeps a single refresh loop pending.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        // 启动定时器，延迟300毫秒后开始刷新
        handler.postDelayed(refreshRunnable, 300);
        playerWatch = new PlayerWatch(audioPlayer, audioPlayerListener, coursePlayer, coursePlayerListener, handler, refreshRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwards attachment so PlayerWatch can tie its work to the RecyclerView's lifetime.
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        playerWatch.detach(recyclerView);
    }

    /**
     * Removing the queued tick ends the loop, because the tick only re-posts itself when it runs.
     * A play-button click posts it again. The final full redraw rebinds every row with the current
     * player state.
     */
    public void stopRefreshing() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        notifyDataSetChanged();
    }

    /**
     * Lookups depend on the view type. Both item layouts share view ids such as iv_cover and
     * iv_play, so the same id fills an audio field or a course field. For TYPE_EMPTY nothing is
     * looked up and every field stays null, which is why binding skips empty rows.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView typeTag;
        public TextView vipIcon;
        public TextView albumName;
        public TextView albumComment;
        public TextView albumRank;
        public TextView playCount;
        public ImageView albumPlayButton;
        public LinearLayout courseLayout;
        public TextView courseName;
        public TextView coursePlayCount;
        public FrameLayout courseCoverLayout;
        public ImageView courseCover;
        public TextView courseTypeTag;
        public TextView courseVipIcon;
        public TextView authorInfo;
        public TextView newTag;
        public ImageView coursePlayButton;
        public CircleImageView authorIcon;


        public RecommendViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_AUDIO) {
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                coverImage = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                albumName = itemView.findViewById(R.id.tv_album_name);
                albumComment = itemView.findViewById(R.id.tv_album_comment);
                albumRank = itemView.findViewById(R.id.tv_album_rank);
                playCount = itemView.findViewById(R.id.tv_play_count);
                albumPlayButton = itemView.findViewById(R.id.iv_play);
            } else if (type == TYPE_COURSE) {
                courseLayout = itemView.findViewById(R.id.ll_item_layout);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                authorInfo = itemView.findViewById(R.id.tv_album_author_info);
                newTag = itemView.findViewById(R.id.tv_album_new_tag);
                coursePlayButton = itemView.findViewById(R.id.iv_play);
                authorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            }

        }


    }


    /**
     * Dispatches on the view type. Placeholder rows fall through both branches and get no binding.
     * Every click handler created here captures the album and position as they were at bind time.
     */
    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_AUDIO) {
            final var album = albums.get(position);
            Type type = new TypeToken<List<AlbumImg>>() {
            }.getType();
            // The composition image field is a JSON array of AlbumImg, parsed on every bind. The
            // first element's original path is appended to a fixed host prefix to build the cover
            // URL.
            final List<AlbumImg> compositionImgPara = new Gson().fromJson(album.getCompositionImg(), type);
            // The request is sized to the image view's current dimensions and decoded as RGB_565,
            // which uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888. The transformed
            // result is disk-cached, and the same default drawable serves as both placeholder and
            // error image.
            Glide.with(context).load("https://oss.media.example/" + ((AlbumImg) compositionImgPara.get(0)).getOriginal()).override(holder.coverImage.getWidth(), holder.coverImage.getHeight()).format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(holder.coverImage);
            // Composition type 1 shows the 听书 tag and type 4 shows 学习. Any other type clears and
            // hides the tag, so a recycled holder does not keep an old label.
            if (album.getCompositionType() == 1) {
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType()==4) {
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(View.VISIBLE);
            } else {
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(View.GONE);
            }
            // 判断是否是VIP
            if (album.getIsCharge() == 0) {
                holder.vipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    //vip标签
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    //付费标签
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.GONE);
                }
            }
            // Posting defers the measurement until after this bind returns and the name text below
            // has been set. The line count then reflects the current text and view width. Name and
            // comment together fill three lines. A name wrapping to 4 lines is capped at 3 and the
            // comment is hidden. A 2-line name leaves 1 comment line, and a 1-line name leaves 2
            // comment lines.
            holder.albumName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) >= 3) {
                        holder.albumName.setLines(3);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.albumName, album.getCompositionName()) == 2) {
                        holder.albumName.setLines(2);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setLines(1);
                        holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.VISIBLE);
                    } else {
                        holder.albumName.setLines(1);
                        holder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setLines(2);
                        holder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.albumComment.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.albumName.setText(album.getCompositionName());
            // The theme is shown when present, and the author is the fallback. TextUtils.isEmpty
            // alone would also accept null.
            if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                holder.albumComment.setText(album.getCompositionTheme());
            } else {
                holder.albumComment.setText(album.getCompositionAuthor());
            }
            // Rank type 0 hides the badge. Types 1 to 4 map to fixed board names, so rankType 2
            // with rankNum 5 gives 热搜榜第5名. Any other non-zero type prefixes the server-supplied
            // rank type name. Visibility is set again after the chain, so every non-zero type
            // shows the badge.
            if (album.getRankType() != 0) {
                if (album.getRankType() == 1){
                    holder.albumRank.setText("热听榜第"+ album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 2){
                    holder.albumRank.setText("热搜榜第"+ album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 3){
                    holder.albumRank.setText("热听月榜第"+ album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 4){
                    holder.albumRank.setText("热听周榜第"+ album.getRankNum() + "名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else {
                    holder.albumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.albumRank.setVisibility(View.VISIBLE);
            } else {
                holder.albumRank.setText("");
                holder.albumRank.setVisibility(View.GONE);
            }
            // The count is formatted by PlayCountFormatter and prefixed with 播放量.
            holder.playCount.setText("播放量"+PlayCountFormatter.format(album.getPlayNum()));
            // The listener is replaced on every bind, so a recycled row opens the album it
            // currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到听书详情页面
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Course rows repeat the cover, tag and badge logic of audio rows, but against the
            // course-specific views.
            final var album = albums.get(position);
            Type type = new TypeToken<List<AlbumImg>>() {
            }.getType();
            final List<AlbumImg> compositionImgPara = new Gson().fromJson(album.getCompositionImg(), type);
            Glide.with(context).load("https://oss.media.example/" + ((AlbumImg) compositionImgPara.get(0)).getOriginal()).override(holder.courseCover.getWidth(), holder.courseCover.getHeight()).format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(holder.courseCover);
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
            // 判断是否是VIP
            if (album.getIsCharge() == 0) {
                holder.courseVipIcon.setVisibility(View.GONE);
            } else {
                if (album.getIsVipFree() == 1) {
                    //vip标签
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                } else {
                    //付费标签
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.GONE);
                }
            }
            // Name and author info together fill four lines, and author info is always visible. A
            // name of 3 or more lines leaves 1 author line, a 2-line name leaves 2, and a 1-line
            // name leaves 3.
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setLines(1);
                        holder.authorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setVisibility(View.VISIBLE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                        holder.courseName.setLines(2);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setLines(2);
                        holder.authorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseName.setLines(1);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setLines(3);
                        holder.authorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.authorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseName.setText(album.getCompositionName());
            // The theme is used with no fallback to the author.
            holder.authorInfo.setText(album.getCompositionTheme());
            // The merchant head image is requested at the course cover's current size and goes
            // into the circular author icon.
            Glide.with(context).load("https://oss.media.example/" + album.getMerchantHeadImg()).override(holder.courseCover.getWidth(), holder.courseCover.getHeight()).format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(holder.authorIcon);
            holder.newTag.setText(album.getCompositionNewTag());
            // The formatted count is suffixed with 次学习.
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum())+"次学习");
            holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到听书详情页面
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
            // Albums that allow chapter playback use the full PlaybackManager player through the
            // service. Other albums get a preview button only when they have a summary path.
            if(album.getIsPlayChapter()==1){
                holder.coursePlayButton.setVisibility(View.VISIBLE);
                // 判断当前专辑是否正在播放，更新按钮图标
                if (PlaybackManager.getInstance().getPlaybackMode() == 1
                        && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                    holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_pause); // 正在播放时显示“暂停”图标
                } else {
                    holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_play); // 未播放时显示“播放”图标
                }
                // The click chooses among three cases. The same album in mode 1 sends a pause
                // broadcast, and the same album in mode 2 sends a resume broadcast. Anything else
                // loads this album and its first chapter before starting playback.
                holder.coursePlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调用服务播放
                        if (PlaybackManager.getInstance().getPlaybackMode() == 1
                                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            // Local broadcasts are delivered only within the app process, to
                            // receivers registered with LocalBroadcastManager.
                            Intent serviceIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
                        } else if (PlaybackManager.getInstance().getPlaybackMode() == 2 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            Intent serviceIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
                        } else {
                            // For any other album or mode, fetch details, then only the first
                            // chapter (pageSize 1, pageNumber 1). A failed request shows its message;
                            // null details leave the row as it is.
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    if (albumDetails != null) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("compositionId", album.getId());
                                        map.put("pageSize", 1);
                                        map.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, map, new BaseObserver<AlbumChapterData>() {
                                            @Override
                                            public void onFailure(Throwable e, int code, String msg) {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onSuccess(AlbumChapterData albumChapterData) {
                                                // Playback starts only if the first chapter is free
                                                // or already bought. Otherwise a toast is shown and
                                                // PlaybackManager is left unchanged.
                                                if (albumChapterData.getRows().get(0).getIsFree() != 1 && albumChapterData.getRows().get(0).getIsBuy() != 1) {
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                    return;
                                                } else {
                                                    // Album, chapter list and start index 0 are all
                                                    // stored in PlaybackManager before the play
                                                    // broadcast is sent or the service is started.
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(albumChapterData.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);
                                                    //获取当前模式
                                                    if (PlaybackManager.getInstance().getPlaybackMode() != 0) {
                                                        // 发送广播让服务开始播放
                                                        Intent serviceIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
                                                    } else {
                                                        Intent serviceIntent = new Intent(context, MediaPlayService.class);
                                                        context.startService(serviceIntent);
                                                    }
                                                }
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
                        // This redraw runs immediately, before any network reply arrives, so it
                        // may still show the old icon. Restarting the tick at 300 ms and then
                        // every second lets the icon catch up once playback changes.
                        notifyItemChanged(position);
                        if (handler != null) {
                            handler.removeCallbacks(refreshRunnable);
                        }
                        // 启动定时器，延迟300毫秒后开始刷新
                        handler.postDelayed(refreshRunnable, 300);

                    }
                });
            }else{
                if(album.getIsPlayChapter()!=1){
                    // Without a summary path there is nothing to preview, so the button is hidden.
                    if (TextUtils.isEmpty(album.getSummaryPath())) {
                        holder.coursePlayButton.setVisibility(View.GONE);
                    }else {
                        holder.coursePlayButton.setVisibility(View.VISIBLE);
                        // The pause icon appears only while the preview player is playing this
                        // row's album.
                        if (PlayerHolder.getInstance().getPlayer().isPlaying()&&PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                            holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_pause); // 正在播放时显示“暂停”图标
                        } else {
                            holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_play); // 未播放时显示“播放”图标
                        }
                        holder.coursePlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 播放试听
                                if(PlayerHolder.getInstance().getPlayer().isPlaying()&&PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                                    PlayerHolder.getInstance().setSourceAlbumId(null);
                                    PlayerHolder.getInstance().getPlayer().pause();
                                }else{
                                    // Full playback in mode 1 is paused by broadcast before the
                                    // preview starts.
                                    if(PlaybackManager.getInstance().getPlaybackMode()==1){
                                        Intent serviceIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
                                    }
                                    // The source id is recorded before prepare, so the preview
                                    // player's state-change listener can match this row.
                                    PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                                    MediaItem mediaItem = MediaItem.fromUri("https://oss.media.example/" + album.getSummaryPath());
                                    // Allowing cross-protocol redirects lets the HTTP source
                                    // follow redirects between http and https. The default factory
                                    // does not follow them.
                                    DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                                    DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
                                    // A progressive source plays a single media file.
                                    // setMediaSource replaces whatever clip was loaded before.
                                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                            .createMediaSource(mediaItem);

                                    PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                                    PlayerHolder.getInstance().getPlayer().prepare();
                                    // With play-when-ready set, playback starts as soon as prepare
                                    // has buffered enough.
                                    PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                                }
                                notifyItemChanged(position);
                                if (handler != null) {
                                    handler.removeCallbacks(refreshRunnable);
                                }
                                // 启动定时器，延迟300毫秒后开始刷新
                                handler.postDelayed(refreshRunnable, 300);
                            }
                        });
                    }
                }else{
                    holder.coursePlayButton.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * getItemViewType returns only TYPE_EMPTY, TYPE_AUDIO or TYPE_COURSE, so one of these branches
     * always supplies the holder.
     */
    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecommendViewHolder holder = null;
        if (viewType == TYPE_EMPTY) {
            // 空视图
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal_recommend_empty, parent, false);
            holder = new RecommendViewHolder(view, TYPE_EMPTY);
        } else if (viewType == TYPE_AUDIO) {
            // 听书视图
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal_recommend_audio_item, parent, false);
            holder = new RecommendViewHolder(view, TYPE_AUDIO);
        } else if (viewType == TYPE_COURSE) {
            // 课程视图
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal_recommend_course_item, parent, false);
            holder = new RecommendViewHolder(view, TYPE_COURSE);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, which is the placeholder row.
        return albums == null || albums.isEmpty() ? 1 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 maps to the course layout. Type 1 and every unknown composition type fall back to
        // the audio layout.
        if (albums == null || albums.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            if (albums.get(position).getCompositionType() == 1) {
                return TYPE_AUDIO;
            } else if (albums.get(position).getCompositionType() == 4) {
                return TYPE_COURSE;
            } else {
                return TYPE_AUDIO;
            }
        }
    }
}
