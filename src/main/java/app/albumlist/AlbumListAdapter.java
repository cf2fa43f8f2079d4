/*
 * Renders a list of albums as book rows, course rows, or a single empty placeholder, and keeps
 * each course row's play button in step with two shared ExoPlayer instances: the main player from
 * PlaybackManager and a short-preview player from PlayerHolder. Row icons are read from those
 * singletons at bind time, so state changes reach the screen only through redraws. Redraws come
 * from a state listener on each player and from a self-reposting handler runnable. The constructor
 * registers both listeners and schedules the runnable before building PlayerWatch with all of
 * them. Attach and detach on the RecyclerView are then handed to PlayerWatch.
 */
package app.albumlist;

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

import app.dialog.FillSpaceTransformation;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * Keeps no per-row play state of its own. A full notifyDataSetChanged is how a change in either
 * player becomes a new icon.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder>{
    /**
     * Used for inflation, Glide requests, toasts, local broadcasts, starting the playback service
     * and opening the details screen.
     */
    public Context context;
    /**
     * Taken from the PlaybackManager singleton. The adapter only adds a listener to it and hands
     * it to PlayerWatch.
     */
    public ExoPlayer mainPlayer;
    /**
     * Taken from PlayerHolder. The bind and click code calls
     * PlayerHolder.getInstance().getPlayer() again rather than reading this field.
     */
    public ExoPlayer trialPlayer;
    /**
     * View type codes. TYPE_EMPTY is used only when the list is null or empty. TYPE_COURSE is used
     * for composition type 4, and TYPE_BOOK for every other type.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_BOOK = 21;
    public static final int TYPE_COURSE = 22;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the adapter has
     * to be built on a thread that has one, normally the main thread.
     */
    public Handler handler = new Handler(); // 用于定时更新
    /**
     * May be null or empty. Both cases produce one empty-state row rather than zero rows.
     */
    public List<Album> albums;
    /**
     * Kept in fields so that the same listener objects can be passed to PlayerWatch.
     */
    private Player.Listener mainPlayerListener;
    private Player.Listener trialPlayerListener;

    /**
     * Receives the players, their listeners, the handler and the polling runnable. The adapter
     * calls only attach and detach on it.
     */
    private PlayerWatch playerWatch;

    /**
     * Field initializers run before this body, so updateRunnable is already assigned when it is
     * removed and posted below, even though it is declared further down.
     */
    public AlbumListAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        mainPlayer = PlaybackManager.getInstance().getPlayer();
        mainPlayer.addListener(mainPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // This reads the adapter's field, so a list set later through setAlbums is
                // consulted here. One full refresh redraws every row, so the loop stops at the
                // first match.
                List<Album> currentAlbums = AlbumListAdapter.this.albums;
                if (currentAlbums!=null){
                    for (int index=0;index<currentAlbums.size();index++){
                        // Refreshes only when some album in the list has the same id as the album
                        // currently loaded in PlaybackManager. If no details are loaded, nothing
                        // is refreshed.
                        if (PlaybackManager.getInstance().getAlbumDetails()!=null&&currentAlbums.get(index).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())){
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        // The preview player, which plays an album's summary audio instead of its chapters.
        trialPlayer = PlayerHolder.getInstance().getPlayer();
        trialPlayer.addListener(trialPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Here `albums` resolves to the constructor parameter captured by the anonymous
                // class. This check therefore keeps scanning the list passed at construction even
                // after setAlbums replaces the field.
                if (albums!=null){
                    for (int index=0;index<albums.size();index++){
                        // The album id is the receiver of equals, so when the preview source id
                        // has been cleared to null it matches nothing and no refresh happens.
                        if (albums.get(index).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())){
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        // The handler is assigned at declaration. Removing before posting ensures only one pending
        // copy of the runnable.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        // 延迟执行定时刷新UI
        handler.postDelayed(updateRunnable, 300); // 300ms后开始检查播放状态
        // Built last because it needs both listener references, which are assigned inside the
        // addListener calls above.
        playerWatch = new PlayerWatch(mainPlayer, mainPlayerListener, trialPlayer, trialPlayerListener, handler, updateRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Gives PlayerWatch the RecyclerView this adapter is now attached to.
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Gives PlayerWatch the RecyclerView this adapter is leaving.
        playerWatch.detach(recyclerView);
    }

    // 定时器，每1000ms检查播放状态并更新UI
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needsRefresh = false;
            // Redraws when the preview player is playing and has a source album. It also redraws
            // when PlaybackManager is in mode 1 with loaded details whose isPlayChapter is 1. For
            // example, a paused preview with main mode 2 matches neither clause, so no redraw
            // happens, but the next check is still scheduled.
            if (((PlayerHolder.getInstance().getPlayer().isPlaying()) && PlayerHolder.getInstance().getSourceAlbumId()!=null)||(PlaybackManager.getInstance().getPlaybackMode()==1 && PlaybackManager.getInstance().getAlbumDetails()!=null && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter()==1)) {
                needsRefresh = true;
            }
            if (needsRefresh) {
                notifyDataSetChanged();  // 如果有播放，刷新UI
            }
            handler.postDelayed(this, 1000); // 每1000ms检查一次
        }
    };

    // 停止定时更新并刷新列表
    public void stopUpdates() {
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_BOOK) {
            Album album = albums.get(position);
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AlbumImg>>() {}.getType();
            // compositionImg holds a JSON array of AlbumImg. Gson returns null for null or empty
            // input, and that case, like an empty array, loads null so the placeholder and error
            // drawable show.
            List<AlbumImg> albumImgs = gson.fromJson(album.getCompositionImg(), listType);
            // The first image's original path is appended to the CDN base. The size comes from the
            // ImageView's current laid-out dimensions. RGB_565 uses 2 bytes per pixel instead of
            // 4. RESOURCE caches the transformed result on disk.
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://oss.media-cdn.example/"+albumImgs.get(0).getOriginal())
                    .override(holder.coverImage.getWidth(), holder.coverImage.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.coverImage);
            // Composition type 1 and type 4 get a text label. Any other type clears and hides the
            // tag so a recycled row does not keep an old label.
            if (album.getCompositionType() == 1){
                holder.typeTag.setText("听书");
                holder.typeTag.setVisibility(View.VISIBLE);
            }else if (album.getCompositionType() == 4){
                holder.typeTag.setText("学习");
                holder.typeTag.setVisibility(View.VISIBLE);
            }else{
                holder.typeTag.setText("");
                holder.typeTag.setVisibility(View.GONE);
            }
            // The line count is measured in a posted runnable so that it runs after layout, when
            // the TextView has a width. By then the name set below is in place. The name and the
            // comment share three lines: a name of 3 or more lines takes all three and hides the
            // comment, a 2-line name leaves 1 line for the comment, and a 1-line name leaves 2.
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
            // Set now, before the posted measurement runs, so the row shows the name right away.
            holder.albumName.setText(album.getCompositionName());
            // Shows the theme when it is non-empty. Otherwise the comment line falls back to the
            // author.
            if (album.getCompositionTheme()==null||TextUtils.isEmpty(album.getCompositionTheme())){
                holder.albumComment.setText(album.getCompositionAuthor());
            }else{
                holder.albumComment.setText(album.getCompositionTheme());
            }
            // Rank type 0 hides the rank. Types 1 to 4 use fixed board labels, and any other type
            // uses getRankTypeName from the data. For example, rankType 2 with rankNum 5 is built
            // by concatenation into the hot-search label with 5 in the middle.
            if (album.getRankType()==0){
                holder.albumRank.setText("");
                holder.albumRank.setVisibility(View.GONE);
            }else{
                if (album.getRankType() == 1){
                    holder.albumRank.setText("热听榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 2){
                    holder.albumRank.setText("热搜榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 3){
                    holder.albumRank.setText("热听月榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else if (album.getRankType() == 4){
                    holder.albumRank.setText("热听周榜第"+album.getRankNum()+"名");
                    holder.albumRank.setVisibility(View.VISIBLE);
                }else{
                    holder.albumRank.setText(album.getRankTypeName()+"第"+album.getRankNum()+"名");
                }
                // Runs for every non-zero rank type, including the branch above that sets no
                // visibility itself.
                holder.albumRank.setVisibility(View.VISIBLE);
            }
            // A missing or empty tag hides the whole tag layout, not just the text.
            if (album.getCompositionTag()==null||TextUtils.isEmpty(album.getCompositionTag())){
                holder.albumTag.setText("");
                holder.albumTagLayout.setVisibility(View.GONE);
            }else{
                holder.albumTag.setText(album.getCompositionTag());
                holder.albumTagLayout.setVisibility(View.VISIBLE);
            }
            // Free albums (isCharge 0) hide the badge. Charged albums show the VIP label when
            // isVipFree is 1 and the paid label otherwise.
            if (album.getIsCharge()==0){
                holder.vipIcon.setVisibility(View.GONE);
            }else{
                if (album.getIsVipFree()==1){
                    holder.vipIcon.setText("VIP");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.vipIcon.setText("付费");
                    holder.vipIcon.setVisibility(View.VISIBLE);
                }
            }
            // PlayCountFormatter formats the raw play number, and the result is prefixed with the
            // play-count label.
            holder.bookPlayCount.setText("播放量"+ PlayCountFormatter.format(album.getPlayNum()));
            // The listener is replaced on every bind, so a recycled row always opens the album it
            // is currently showing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context,album.getId());
                }
            });
        }else if (getItemViewType(position) == TYPE_COURSE){
            Album album = albums.get(position);
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AlbumImg>>() {}.getType();
            // The cover is parsed and loaded the same way as in book rows, but into the
            // course-specific ImageView.
            List<AlbumImg> albumImgs = gson.fromJson(album.getCompositionImg(), listType);
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://oss.media-cdn.example/"+albumImgs.get(0).getOriginal())
                    .override(holder.courseCoverImage.getWidth(), holder.courseCoverImage.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCoverImage);
            if (album.getCompositionType() == 1){
                holder.courseTypeTag.setText("听书");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            }else if (album.getCompositionType() == 4){
                holder.courseTypeTag.setText("学习");
                holder.courseTypeTag.setVisibility(View.VISIBLE);
            }else{
                holder.courseTypeTag.setText("");
                holder.courseTypeTag.setVisibility(View.GONE);
            }
            // Uses the same charge and VIP rules as book rows.
            if (album.getIsCharge()==0){
                holder.courseVipIcon.setVisibility(View.GONE);
            }else{
                if (album.getIsVipFree()==1){
                    holder.courseVipIcon.setText("VIP");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.courseVipIcon.setText("付费");
                    holder.courseVipIcon.setVisibility(View.VISIBLE);
                }
            }
            // The name and the author info share four lines: a name of 3 or more lines leaves 1
            // line for author info, a 2-line name leaves 2, and a 1-line name leaves 3. Author
            // info stays visible in every case.
            holder.courseAlbumName.post(new Runnable() {
                @Override
                public void run() {
                    if (TextLayoutUtil.getLineCount(holder.courseAlbumName, album.getCompositionName()) >= 3) {
                        holder.courseAlbumName.setLines(3);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(1);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseAlbumName, album.getCompositionName()) == 2) {
                        holder.courseAlbumName.setLines(2);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(2);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.courseAlbumName.setLines(1);
                        holder.courseAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setLines(3);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.courseAlbumName.setText(album.getCompositionName());
            // Always shows the theme, with no author fallback. A null theme shows as empty text.
            holder.courseAuthorInfo.setText(album.getCompositionTheme());
            // The merchant head image path is appended directly, without the null or empty check
            // used for the cover.
            Glide.with(context)
                    .load("https://oss.media-cdn.example/"+album.getMerchantHeadImg())
                    .override(holder.courseCoverImage.getWidth(), holder.courseCoverImage.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.authorIcon);
            holder.courseNewTag.setText(album.getCompositionNewTag());
            // A missing or empty tag hides the tag layout.
            if (album.getCompositionTag()==null||TextUtils.isEmpty(album.getCompositionTag())){
                holder.courseComment.setText("");
                holder.courseAlbumTagLayout.setVisibility(View.GONE);
            }else{
                holder.courseComment.setText(album.getCompositionTag());
                holder.courseAlbumTagLayout.setVisibility(View.VISIBLE);
            }
            // The formatted play count is followed by the study-count suffix.
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum())+"次学习");
            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context,album.getId());
                }
            });
            // Rows with isPlayChapter 1 control the main chapter playback. Other rows with a
            // summary path control the preview player. All remaining rows hide the button.
            if (album.getIsPlayChapter()==1){
                holder.playButton.setVisibility(View.VISIBLE);
                // Mode 1 is treated here as main playback running, so the pause icon shows when
                // PlaybackManager's loaded album is this one.
                if (PlaybackManager.getInstance().getPlaybackMode()==1&&PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                    holder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                }else{
                    holder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                }
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For this album, state 1 sends ACTION_PAUSE and state 2 sends
                        // ACTION_RESUME, both through LocalBroadcastManager. Any other state, or another album,
                        // starts fresh below.
                        if (PlaybackManager.getInstance().getPlaybackMode()==1&&PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent intentPause = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intentPause);
                        }else if (PlaybackManager.getInstance().getPlaybackMode()==2&&PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent intentPlay = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intentPlay);
                        } else{
                            // Starting fresh takes two requests in sequence: the album details,
                            // then the first chapter page (pageSize 1, pageNumber 1). The chapter
                            // request is made only after the details arrive.
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    // Null details end the chain silently, with no toast and no
                                    // playback.
                                    if (albumDetails!=null){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("compositionId", album.getId());
                                        map.put("pageSize", 1);
                                        map.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, map, new BaseObserver<AlbumChapterData>() {
                                            @Override
                                            public void onSuccess(AlbumChapterData albumChapterData) {
                                                // The first chapter must be free or already bought.
                                                // For example, isFree 0 with isBuy 0 shows the
                                                // purchase toast, while isFree 1 goes on to play
                                                // whatever isBuy is.
                                                if (albumChapterData.getRows().get(0).getIsFree()!=1&&albumChapterData.getRows().get(0).getIsBuy()!=1){
                                                    Toast.makeText(context,"购买后解锁所有章节",Toast.LENGTH_SHORT).show();
                                                }else{
                                                    // Details, the one-chapter list and position 0 are
                                                    // all stored before the service starts or
                                                    // ACTION_PLAY is sent, so playback reads the new
                                                    // album.
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(albumChapterData.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);
                                                    // Mode 0 is treated as no playback service running,
                                                    // so the service is started. Any other mode
                                                    // broadcasts ACTION_PLAY to the existing playback.
                                                    if (PlaybackManager.getInstance().getPlaybackMode()==0){
                                                        Intent intent = new Intent(context, MediaPlayService.class);
                                                        context.startService(intent);
                                                    }else{
                                                        Intent intentPlay = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intentPlay);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e, int code, String msg) {
                                                Toast.makeText(context,"加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {
                                    Toast.makeText(context,"加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Redraws this row right away from the state at click time. The restarted
                        // polling, first run after 300 ms, catches the state that changes later
                        // through broadcasts or async callbacks.
                        notifyItemChanged(position);
                        if (handler != null) {
                            handler.removeCallbacks(updateRunnable);
                        }
                        // 延迟执行定时刷新UI
                        handler.postDelayed(updateRunnable, 300);
                    }
                });
            }else{
                // In this branch the button appears only when the album has a non-empty summary
                // path to preview.
                if (album.getIsPlayChapter()!=1&&!TextUtils.isEmpty(album.getSummaryPath())){
                    holder.playButton.setVisibility(View.VISIBLE);
                    // The pause icon shows only while the preview player is playing this album's
                    // summary.
                    if (PlayerHolder.getInstance().getPlayer().isPlaying()&&PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                        holder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                    }else{
                        holder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                    }
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles off: the source id is cleared before pausing, so the
                            // listener and the polling no longer match this row.
                            if (PlayerHolder.getInstance().getPlayer().isPlaying()&&PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                                PlayerHolder.getInstance().setSourceAlbumId(null);
                                PlayerHolder.getInstance().getPlayer().pause();
                            }else{
                                // Pauses main playback in mode 1 so that chapters and the preview
                                // do not play at the same time.
                                if (PlaybackManager.getInstance().getPlaybackMode()==1){
                                    Intent intentPause = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intentPause);
                                }
                                // 更新当前播放项和播放状态
                                PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                                MediaItem mediaItem = MediaItem.fromUri("https://oss.media-cdn.example/" + album.getSummaryPath());
                                // Cross-protocol redirects are allowed so that an HTTP-to-HTTPS
                                // redirect, or the reverse, still reaches the audio.
                                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                                PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                                PlayerHolder.getInstance().getPlayer().prepare();
                                // Playback starts as soon as prepare has buffered enough.
                                PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                            }
                            // Same immediate redraw and polling restart as for chapter playback.
                            notifyItemChanged(position);
                            if (handler != null) {
                                handler.removeCallbacks(updateRunnable);
                            }
                            // 延迟执行定时刷新UI
                            handler.postDelayed(updateRunnable, 300);
                        }
                    });
                }else{
                    holder.playButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumViewHolder albumViewHolder = null;
        if (viewType == TYPE_EMPTY){
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_listen_album_list_empty, parent, false);
            albumViewHolder = new AlbumViewHolder(emptyView,TYPE_EMPTY);
        }else if (viewType == TYPE_BOOK){
            View bookView = LayoutInflater.from(context).inflate(R.layout.adapter_listen_book_album_list_item, parent, false);
            albumViewHolder = new AlbumViewHolder(bookView,TYPE_BOOK);
        }else if (viewType == TYPE_COURSE){
            View courseView = LayoutInflater.from(context).inflate(R.layout.adapter_listen_course_album_list_item, parent, false);
            albumViewHolder = new AlbumViewHolder(courseView,TYPE_COURSE);
        }
        return albumViewHolder;
    }
    /**
     * Replaces the list without notifying RecyclerView, so the caller has to signal the change
     * afterwards.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
    /**
     * No albums still gives one row so the empty layout can show. For example, 0 albums gives 1
     * row and 5 albums gives 5.
     */
    @Override
    public int getItemCount() {
        // 如果数据为空，返回 1 个视图项用于显示空状态
        return albums == null || albums.isEmpty() ? 1 : albums.size();  // 返回数据数量
    }
    /**
     * Composition type 4 maps to course rows. Type 1 and every other value map to book rows. For
     * example, type 2 gives TYPE_BOOK.
     */
    @Override
    public int getItemViewType(int position) {
        // 如果数据为空，返回 TYPE_EMPTY
        if (albums == null || albums.isEmpty()) {
            return TYPE_EMPTY;
        }
        if (albums.get(position).getCompositionType()==1){
            return TYPE_BOOK;
        }else if (albums.get(position).getCompositionType()==4){
            return TYPE_COURSE;
        }
        return TYPE_BOOK;
    }

    /**
     * Declares the fields for both layouts, but only the set for its own type is filled; the other
     * set stays null. Binding must therefore touch only the fields that match the row's type, and
     * empty rows fill neither set.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        //音频
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView vipIcon;
        public TextView typeTag;
        public TextView albumName;
        public TextView albumComment;
        public TextView albumRank;
        public LinearLayout albumTagLayout;
        public TextView bookPlayCount;
        public TextView albumTag;
        //课程
        public LinearLayout courseItemLayout;
        public FrameLayout courseCoverLayout;
        public ImageView courseCoverImage;
        public TextView courseVipIcon;
        public TextView courseTypeTag;
        public TextView courseAlbumName;
        public CircleImageView authorIcon;
        public TextView courseAuthorInfo;
        public TextView courseNewTag;
        public LinearLayout courseAlbumTagLayout;
        public TextView coursePlayCount;
        public TextView courseComment;
        public ImageView playButton;
        public AlbumViewHolder(View itemView, int type) {
            super(itemView);
            // Book and course layouts reuse several view ids. Each lookup runs against the
            // inflated layout of this holder's type only, so the shared ids do not clash.
            if (type == TYPE_BOOK){
                itemLayout = itemView.findViewById(R.id.rl_item_layout);
                coverLayout = itemView.findViewById(R.id.fl_cover_layout);
                coverImage = itemView.findViewById(R.id.iv_cover);
                vipIcon = itemView.findViewById(R.id.tv_vip_icon);
                typeTag = itemView.findViewById(R.id.tv_type_tag);
                albumName = itemView.findViewById(R.id.tv_album_name);
                albumComment = itemView.findViewById(R.id.tv_album_comment);
                albumTag = itemView.findViewById(R.id.tv_album_tag);
                bookPlayCount = itemView.findViewById(R.id.tv_play_count);
                albumTagLayout = itemView.findViewById(R.id.ll_album_tag);
                albumRank = itemView.findViewById(R.id.tv_album_rank);
            }else if (type == TYPE_COURSE){
                courseItemLayout = itemView.findViewById(R.id.ll_item_layout);
                courseComment = itemView.findViewById(R.id.tv_album_comment);
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                courseAlbumTagLayout = itemView.findViewById(R.id.ll_album_tag);
                courseCoverLayout = itemView.findViewById(R.id.fl_cover_layout);
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipIcon = itemView.findViewById(R.id.tv_vip_icon);
                courseCoverImage = itemView.findViewById(R.id.iv_cover);
                courseAlbumName = itemView.findViewById(R.id.tv_album_name);
                //课程就是播放量
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                //作者
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
                // Only course rows have a play button. Book rows never touch playButton.
                playButton = itemView.findViewById(R.id.iv_play);
                authorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            }
        }

    }
}
