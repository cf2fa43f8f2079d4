/*
 * Shows a list of albums as one of three row kinds: a single empty placeholder row, an audio row,
 * or a course row that has a preview play button. The constructor attaches listeners to two shared
 * players, the main one held by PlaybackManager and the preview one held by PlayerHolder, and
 * starts a handler poll. Both the listeners and the poll redraw the list when playback involves an
 * album shown here. A course-row play tap either sends pause, resume or play broadcasts, or starts
 * the playback service for the main player, or loads the album's summary audio into the preview
 * player. release() reverses the constructor's setup by removing the listeners and stopping the
 * poll.
 */
package app.album.list;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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

import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.playback.PlayerHolder;
import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;
import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder and the holder
     * constructor. TYPE_EMPTY is returned only for the single placeholder row shown when albums is
     * null or empty.
     */
    public static final int TYPE_EMPTY  = 0;
    public static final int TYPE_AUDIO  = 1;
    public static final int TYPE_COURSE = 2;

    /**
     * Used for inflation, Glide loads, local broadcasts, toasts, starting the service and
     * launching the details screen.
     */
    public Context        context;
    /**
     * May be null or empty, in which case the adapter reports one placeholder row. Listener
     * callbacks read this field at call time.
     */
    public List<Album>    albums;
    public ExoPlayer mainPlayer;            // the player reference
    public ExoPlayer previewPlayer;         // preview player
    /**
     * Kept so release() can remove the exact listener instances that were added.
     */
    private Player.Listener mainPlayerListener;
    private Player.Listener previewPlayerListener;

    /**
     * The order is: main listener, then preview listener, then the first poll posted 300 ms later.
     * Both singletons must already hold a player, because addListener is called on the returned
     * objects directly.
     */
    public AlbumListAdapter(Context context, List<Album> albums) {
        this.context =context;
        this.albums = albums;
        // keep a live reference to the shared player
        mainPlayer = PlaybackManager.getInstance().getPlayer();
        // Both listeners are added to shared player instances, so release() detaches them along
        // with stopping the poll.
        mainPlayer.addListener(mainPlayerListener = new Player.Listener() {

            // Player state and playWhenReady changes trigger a refresh. The list is redrawn in full, and only
            // when the album the manager currently holds is in this list. The albums field is read
            // at callback time, so a later setAlbums is seen here.
            @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        // getAlbumDetails() is checked for null before its id is read. The first
                        // matching album ends the scan, because a single full redraw covers every
                        // row.
                        if (PlaybackManager.getInstance().getAlbumDetails() != null && albums.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())) {
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        });
        // keep a live reference to the shared player
        previewPlayer = PlayerHolder.getInstance().getPlayer();
        previewPlayer.addListener(previewPlayerListener = new Player.Listener() {

            // Mirrors the main listener, but matches against PlayerHolder's source album id. While
            // that id is null, equals never matches, so no redraw happens.
            @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())) {
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        });
        // start polling
        if (handler != null) {
            // Field initializers run before the constructor body, so handler is already set here.
            // Removing pending posts first keeps a single poll chain alive.
            handler.removeCallbacks(playbackPoller);
        }
        handler.postDelayed(playbackPoller, 300);
    }



    /** Stops polling, detaches both player listeners and refreshes the list. */
    public void release() {
        // Removing the pending post ends the loop, because playbackPoller only reschedules itself
        // from inside run().
        if (handler != null) {
            handler.removeCallbacks(playbackPoller);
        }
        mainPlayer.removeListener(mainPlayerListener);
        previewPlayer.removeListener(previewPlayerListener);
        // Redraws the rows once more after the listeners are gone, so play icons reflect the state
        // at release time.
        notifyDataSetChanged();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the three known types, so one of these branches always
        // assigns vh.
        AlbumViewHolder vh = null;
        if (viewType ==TYPE_EMPTY){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_empty, parent, false);
            vh = new AlbumViewHolder(view, TYPE_EMPTY);
        }else if (viewType == TYPE_AUDIO){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_audio_item, parent, false);
            vh = new AlbumViewHolder(view, TYPE_AUDIO);
        }else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_list_course_item, parent, false);
            vh = new AlbumViewHolder(view, TYPE_COURSE);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type is recomputed from the position rather than read from the holder. Empty rows
        // fall through both branches and bind nothing.
        if(getItemViewType(position) == TYPE_AUDIO){
            Album album = albums.get(position);
            // The first entry of compositionImg is used as the cover. A null or empty list leaves
            // the default image.
            List<AlbumImg> images = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>(){}.getType());
            // The cover URL is the media base prefix joined with the original path of the first
            // image. A null model makes Glide show ic_photo_default from the error or placeholder
            // settings.
            com.bumptech.glide.Glide.with(context)
                    .load(images == null || images.isEmpty() ? null : "https://media.example/"+images.get(0).getOriginal())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.cover);
            // Only composition types 1 and 4 get a type tag. Any other type clears the text and
            // hides the view, because recycled holders may still carry a previous row's tag.
            if(album.getCompositionType().intValue() == 1){//听书
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(VISIBLE);
            }else if(album.getCompositionType().intValue() == 4){//学习
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(VISIBLE);
            }else{
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(GONE);
            }

            // A free album (isCharge 0) hides the icon. A charged album shows the VIP text only
            // when isVipFree is 1; otherwise the text is set but the icon stays hidden.
            if(album.getIsCharge().intValue() == 0){//免费
                holder.vipIcon.setVisibility(GONE);
            }else{//付费
                if(album.getIsVipFree().intValue() == 1){//会员免费
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(VISIBLE);
                }else{
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(GONE);
                }
            }
            // Runs after layout, so the line count is measured against the name view's real width;
            // the setText below has already run by then. A name of 3 or more lines takes 3 lines
            // and hides the comment. A 2-line name leaves the comment 1 line. A 1-line name gives
            // the comment 2 lines.
            holder.name.post(new Runnable() {
                @Override
                public void run() {
                    if(TextLayoutUtil.getLineCount(holder.name, album.getCompositionName())>=3){
                        holder.name.setLines(3);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(GONE);
                    }else if(TextLayoutUtil.getLineCount(holder.name, album.getCompositionName())==2){
                        holder.name.setLines(2);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setLines(1);
                        holder.comment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(VISIBLE);
                    }else{
                        holder.name.setLines(1);
                        holder.name.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setLines(2);
                        holder.comment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.comment.setVisibility(VISIBLE);
                    }
                }
            });
            holder.name.setText(album.getCompositionName());
            // A missing or empty theme falls back to the author name, so the comment line always
            // has text from one of the two.
            if(album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())){
                holder.comment.setText(album.getCompositionTheme());
            }else{
                holder.comment.setText(album.getCompositionAuthor());
            }

            // 处理榜单类型：0不在榜单1热听2热搜3热听月4热听周
            if (album.getRankType().intValue() != 0) {
                if(album.getRankType().intValue() == 1){
                    holder.rank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(VISIBLE);
                }else if(album.getRankType().intValue() == 2){
                    holder.rank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(VISIBLE);
                }else if(album.getRankType().intValue() == 3){
                    holder.rank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(VISIBLE);
                }else if(album.getRankType().intValue() == 4){
                    holder.rank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.rank.setVisibility(VISIBLE);
                }else{
                    holder.rank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.rank.setVisibility(VISIBLE);
            } else {
                holder.rank.setText("");
                holder.rank.setVisibility(GONE);
            }

            // 设置标签
            if (album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())) {
                holder.tag.setText(album.getCompositionTag());
                holder.tagLayout.setVisibility(VISIBLE);
            } else {
                holder.tag.setText("");
                holder.tagLayout.setVisibility(GONE);
            }

            // 设置播放量
            holder.playCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum().intValue()));

            // 设置点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

        }else if(getItemViewType(position) == TYPE_COURSE) {
            // Course rows cache only the transformed resource on disk, while audio covers use
            // DiskCacheStrategy.ALL.
            Album album = albums.get(position);
            List<AlbumImg> images = new Gson().fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>(){}.getType());
            com.bumptech.glide.Glide.with(context)
                    .load(images == null || images.isEmpty() ? null : "https://media.example/"+images.get(0).getOriginal())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            if(album.getCompositionType().intValue() == 1){//听书
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(VISIBLE);
            }else if(album.getCompositionType().intValue() == 4){//学习
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(VISIBLE);
            }else{
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(GONE);
            }

            if(album.getIsCharge().intValue() == 0){//免费
                holder.courseVipIcon.setVisibility(GONE);
            }else{//付费
                if(album.getIsVipFree().intValue() == 1){//会员免费
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(VISIBLE);
                }else{
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(GONE);
                }
            }
            // The course line budget is inverted compared with audio rows: 3 or more name lines
            // leave the author info 1 line, 2 leave it 2, and 1 leaves it 3. The author info is
            // always visible.
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    if(TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName())>=3){
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(1);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(VISIBLE);
                    }else if(TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName())==2){
                        holder.courseName.setLines(2);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(2);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(VISIBLE);
                    }else{
                        holder.courseName.setLines(1);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(3);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(VISIBLE);
                    }
                }
            });
            holder.courseName.setText(album.getCompositionName());
            // Unlike the audio row, there is no fallback to the author name here, so a null theme
            // leaves this view empty.
            holder.courseAuthorInfo.setText(album.getCompositionTheme());

            // The merchant head image goes into the circular author icon, sized from the course
            // cover's current dimensions and decoded as RGB_565.
            com.bumptech.glide.Glide.with(context)
                    .load("https://media.example/"+album.getMerchantHeadImg())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.authorIcon);

            // 设置标签
            if (album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())) {
                holder.courseComment.setText(album.getCompositionTag());
                holder.courseTagLayout.setVisibility(VISIBLE);
            } else {
                holder.courseComment.setText("");
                holder.courseTagLayout.setVisibility(GONE);
            }

            // 设置播放量
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum().intValue()) + "次学习");
            holder.courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

            // 播放状态：0未播放，1播放中，2已暂停
            if(album.getIsPlayChapter().intValue() == 1){ //是否可以试听
                holder.playButton.setVisibility(VISIBLE);
                if (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                    holder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                } else {
                    holder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                }
            }else{
                if (!(album.getIsPlayChapter().intValue() == 1) && !TextUtils.isEmpty(album.getSummaryPath())) {
                    holder.playButton.setVisibility(VISIBLE);
                    // The isPlaying check comes first, so getSourceAlbumId() is dereferenced only
                    // while the preview player plays.
                    if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                        holder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                    } else {
                        holder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                    }
                }else{
                    holder.playButton.setVisibility(GONE);
                }
            }

            // 播放按钮点击事件
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(album.getIsPlayChapter().intValue() == 1){ //是否可以试听

                        // The same album in mode 1 is paused and in mode 2 resumed, both through
                        // local broadcasts. Any other state starts the album from its first
                        // chapter.
                        if (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            // 当前正在播放这个专辑，点击则暂停
                            Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }else if (PlaybackManager.getInstance().getPlaybackMode() == 2 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            // 当前暂停的是这个专辑，点击则继续播放
                            Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }else{
                            // 请求专辑详情，获取章节列表
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    if (albumDetails != null) {
                                        Map<String, Object> chapterParams = new HashMap<>();
                                        chapterParams.put("compositionId", album.getId());
                                        chapterParams.put("pageSize", 1);
                                        chapterParams.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, chapterParams, new BaseObserver<AlbumChapterData>(){
                                            @Override
                                            public void onSuccess(AlbumChapterData info) {
                                                // The manager is updated only when the first chapter
                                                // is free or bought. Details, chapters and position
                                                // 0 are set before the service start or the play
                                                // broadcast, which lets whichever handles playback
                                                // read them.
                                                if(info.getRows().get(0).getIsFree().intValue() == 1 || info.getRows().get(0).getIsBuy().intValue() == 1){
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(info.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);
                                                    // Mode 0 starts MediaPlayService. Any other mode
                                                    // broadcasts a play action so the running playback
                                                    // switches to the new album.
                                                    if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                                                        // 当前没有播放，启动服务播放
                                                        Intent serviceIntent = new Intent(context, MediaPlayService.class);
                                                        context.startService(serviceIntent);
                                                    } else {
                                                        // 当前有其他专辑播放，切换到新专辑并播放
                                                        Intent playIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(playIntent);
                                                    }
                                                }else{
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                            @Override
                                            public void onFailure(Throwable e, int errorCode, String errorMsg) {
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int errorCode, String errorMsg) {
                                }
                            });
                        }

                        // 刷新UI
                        notifyItemChanged(position);

                        // 确保轮询已启动
                        if (handler != null) {
                            handler.removeCallbacks(playbackPoller);
                        }
                        handler.postDelayed(playbackPoller, 300);
                    }else{
                        // Tapping the album the preview player is already playing stops it. The
                        // source id is cleared before pausing, so the preview listener matches no
                        // album when the pause fires.
                        if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                            PlayerHolder.getInstance().setSourceAlbumId(null);
                            PlayerHolder.getInstance().getPlayer().pause();
                        }else{
                            // When the main player is in mode 1, it is paused first so the two
                            // players don't sound together.
                            if(PlaybackManager.getInstance().getPlaybackMode() == 1) {
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                            // The source id is set before the new media source, so listener
                            // callbacks during prepare already match this album.
                            PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                            // 创建媒体项
                            MediaItem mediaItem = MediaItem.fromUri("https://media.example/"+album.getSummaryPath());

                            // 创建数据源工厂
                            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);

                            // 创建媒体源
                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                            // setMediaSource replaces whatever the preview player held, then
                            // prepare and setPlayWhenReady(true) start playback once buffered.
                            PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                            PlayerHolder.getInstance().getPlayer().prepare();
                            PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                        }

                        // 刷新UI
                        notifyItemChanged(position);

                        // 确保轮询已启动
                        if (handler != null) {
                            handler.removeCallbacks(playbackPoller);
                        }
                        handler.postDelayed(playbackPoller, 300);
                    }
                }
            });
        }
    }

    /**
     * Sends no change notification, so the caller has to refresh the list after swapping data.
     */
    public void setAlbums(List<Album> albums){
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one row, so the empty layout can be shown.
        return albums == null || albums.isEmpty() ? 1 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (albums == null || albums.isEmpty()) {
            return TYPE_EMPTY;
        }
        // Composition type 1 maps to an audio row and 4 to a course row. Any other type also gets
        // an audio row; type 2, for example, renders as audio with its type tag hidden.
        if(albums.get(position).getCompositionType() == 1){
            return TYPE_AUDIO;
        }else if(albums.get(position).getCompositionType() == 4){
            return TYPE_COURSE;
        }
        return TYPE_AUDIO;
    }

    /**
     * Only the fields of the holder's own type are looked up; the rest stay null. Binding
     * therefore has to use the fields that match the row type, and TYPE_EMPTY holders fill none.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        // 有声专辑布局
        public RelativeLayout itemLayout;
        public FrameLayout      coverLayout;
        public ImageView        cover;
        public TextView         typeTag;
        public TextView         name;
        public TextView         comment;
        public TextView         rank;
        public TextView         tag;
        public TextView         playCount;
        public TextView         vipIcon;
        public LinearLayout     tagLayout;
        // 课程布局
        public LinearLayout courseLayout;
        public FrameLayout courseCoverLayout;
        public ImageView  courseCover;
        public TextView   courseName;
        public TextView   courseAuthorInfo;
        public TextView   courseComment;
        public TextView   coursePlayCount;
        public TextView   courseNewTag;
        public TextView   courseVipIcon;
        public LinearLayout courseTagLayout;
        public TextView      courseTypeTag;

        public ImageView      playButton;
        public CircleImageView authorIcon;

        /**
         * Both row layouts share several view ids, so the same id fills either the audio field or
         * the course field depending on viewType.
         */
        public AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == TYPE_AUDIO){
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                cover = itemView.findViewById(R.id.iv_cover);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                name = itemView.findViewById(R.id.tv_album_name);
                comment = itemView.findViewById(R.id.tv_album_comment);
                tag = itemView.findViewById(R.id.tv_album_tag);
                playCount = itemView.findViewById(R.id.tv_play_count);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                tagLayout = itemView.findViewById(R.id.ll_album_tag);
                rank = itemView.findViewById(R.id.tv_album_rank);
            }else if(viewType == TYPE_COURSE){
                courseLayout = itemView.findViewById(R.id.ll_item_layout);
                courseComment = itemView.findViewById(R.id.tv_album_comment);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseTagLayout = itemView.findViewById(R.id.ll_album_tag);

                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCover = itemView.findViewById(R.id.iv_cover);
                courseName = itemView.findViewById(R.id.tv_album_name);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
                playButton = itemView.findViewById(R.id.iv_play);
                authorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            }
        }
    }
/* ------------------------------------------------------------------ */
    /* 轮询播放状态用到的字段                                              */
    /* ------------------------------------------------------------------ */
    public Handler handler       = new Handler();
    /**
     * Each run redraws every row when the preview player plays with a source album set, or when
     * the main mode is 1 and its album has isPlayChapter 1. It then always reschedules itself one
     * second later, so it stops only through removeCallbacks. Started from the constructor, it
     * runs at about 300 ms, 1300 ms, 2300 ms and so on.
     */
    public Runnable  playbackPoller = new Runnable() {
        @Override public void run() {
            // Despite its name, changed does not compare against earlier state; it stays true on
            // every tick while either player condition holds, causing a full redraw once per
            // second.
            boolean changed = (
                    (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null)
                            ||
                            (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                                    PlaybackManager.getInstance().getAlbumDetails() != null &&
                                    PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter().intValue() == 1)
            );

            if (changed) {
                notifyDataSetChanged();
            }
            // 每秒继续轮询
            handler.postDelayed(this, 1000);
        }
    };
}
