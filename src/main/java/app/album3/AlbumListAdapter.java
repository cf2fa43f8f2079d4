/*
 * Binds a list of albums to a RecyclerView as an empty placeholder row, audio rows or course rows,
 * and lets course rows start or stop audio on two shared players. The chapter player comes from
 * PlaybackManager and the summary-preview player from PlayerHolder. Listeners on both players,
 * plus a runnable that repeats every second on the adapter's handler, redraw the list while
 * playback concerns a listed album. PlayerWatch receives the players, listeners, handler and
 * runnable, and is attached and detached together with the RecyclerView. Course play buttons
 * either send local broadcast actions, fetch album details and the first chapter before playing,
 * or load a summary file into the preview player.
 */
package app.album3;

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

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

import app.dialog.FillSpaceTransformation;

import app.network.ApiRequests;

import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {
    public Context context;
    /**
     * May be null; null and empty are both treated as one placeholder row. Replacing it through
     * setAlbums does not notify the RecyclerView.
     */
    public List<Album> albums;
    /**
     * View type constants: compositionType 4 maps to TYPE_COURSE, every other non-empty item maps
     * to TYPE_AUDIO, and TYPE_EMPTY is used only when there are no albums.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_COURSE = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. The
     * refresh runnable calls notifyDataSetChanged through it, so construction belongs on the main
     * thread, where RecyclerView updates must run.
     */
    public Handler handler = new Handler();

    /**
     * Both players are shared singletons owned by PlaybackManager and PlayerHolder, not by this
     * adapter, so other screens drive the same instances.
     */
    public ExoPlayer albumPlayer;
    public ExoPlayer trialPlayer;

    /**
     * Kept in fields so the exact listener instances registered in the constructor can be passed
     * to PlayerWatch.
     */
    private Player.Listener albumPlayerListener;
    private Player.Listener trialPlayerListener;

    private PlayerWatch playerWatch;

    /**
     * Field initializers, including handler and progressRunnable, run before this body, so both
     * already exist when the refresh loop is scheduled below.
     */
    public AlbumListAdapter(Context context, List<Album> albums){
        super();
        this.context = context;
        this.albums = albums;

        // Refresh the list when the playing album is one of its items
        albumPlayer = PlaybackManager.getInstance().getPlayer();
        // This listener and the trial one read the constructor's albums parameter, which shadows
        // the field, so they keep checking the list given here even after setAlbums. One full
        // redraw covers every row, so each loop stops at the first match.
        albumPlayer.addListener(albumPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if(albums != null){
                    for(int i=0;i<albums.size();i++){
                        // The details are checked for null before the id comparison because
                        // nothing may be loaded into the chapter player yet.
                        if(PlaybackManager.getInstance().getAlbumDetails() != null && albums.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())){
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        trialPlayer = PlayerHolder.getInstance().getPlayer();
        // Matches against the preview's source album id, which the row button sets when a summary
        // starts and clears when it is paused. A null source id matches no item.
        trialPlayer.addListener(trialPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if(albums != null){
                    for(int i=0;i<albums.size();i++){
                        if(albums.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())){
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        // Removing pending posts first means only one refresh loop runs. The first tick comes
        // after 300 ms and later ticks every 1000 ms.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        handler.postDelayed(progressRunnable, 300);
        // PlayerWatch is handed the players, their listeners, the handler and the loop runnable,
        // and is tied to the RecyclerView lifecycle through the two overrides below.
        playerWatch = new PlayerWatch(albumPlayer, albumPlayerListener, trialPlayer, trialPlayerListener, handler, progressRunnable);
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

    /**
     * Redraws only while something is active. That means either the preview player is playing with
     * a known source album, or the chapter player is in playback mode 1 with loaded details whose
     * isPlayChapter is 1. It re-posts itself on every run, whether or not it redrew, so the loop
     * continues until its callbacks are removed from the handler.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            boolean hasUpdate = false;
            if(PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null){
                hasUpdate = true;
            }else if(PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails() != null && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1){
                hasUpdate = true;
            }

            if (hasUpdate) {
                notifyDataSetChanged();
            }

            // 每秒刷新一次
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * getItemViewType only yields the three known types. The type is passed into ViewHolder so
     * that only that layout's views are looked up.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if(viewType == TYPE_EMPTY){
            View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_list_empty, parent, false);
            holder = new ViewHolder(view, TYPE_EMPTY);
        }else if(viewType == TYPE_AUDIO){
            View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_list_audio_item, parent, false);
            holder = new ViewHolder(view, TYPE_AUDIO);
        }else if(viewType == TYPE_COURSE){
            View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_album_list_course_item, parent, false);
            holder = new ViewHolder(view, TYPE_COURSE);
        }

        return holder;
    }

    /**
     * The position is captured by the play-button listeners for notifyItemChanged, which is why
     * the lint warning about keeping a position is suppressed. TYPE_EMPTY rows bind nothing.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(getItemViewType(position) == TYPE_AUDIO){
            Album album = albums.get(position);

            Gson gson = new Gson();
            String json = album.getCompositionImg();
            // The first image of the compositionImg array is used as the cover; a missing or empty
            // array leaves the default image.
            List<AlbumImg> imgs = gson.fromJson(json, new TypeToken<List<AlbumImg>>(){}.getType());

            // The URL is the fixed file-host prefix plus the first image's original path. The
            // image is sized to the cover view's current width and height, decoded as RGB_565, and
            // cached on disk after transformation. It is center-cropped before
            // FillSpaceTransformation(4) runs, and drawn without animation so recycled rows don't
            // flash.
            Glide.with(this.context)
                    .load(imgs == null || imgs.isEmpty() ? null : "https://files.example/" + imgs.get(0).getOriginal())
                    .override(holder.ivCover.getWidth(), holder.ivCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.ivCover);

            // compositionType 1 shows the 听书 tag, 4 shows 学习, and any other value clears and hides
            // the tag.
            if(album.getCompositionType() == 1){
                holder.tvTypeTag.setText("听书");
                holder.tvTypeTag.setVisibility(View.VISIBLE);
            }else if(album.getCompositionType() == 4){
                holder.tvTypeTag.setText("学习");
                holder.tvTypeTag.setVisibility(View.VISIBLE);
            }else{
                holder.tvTypeTag.setText("");
                holder.tvTypeTag.setVisibility(View.GONE);
            }

            holder.tvAlbumName.setText(album.getCompositionName());
            // Free albums (isCharge 0) hide the badge. Charged albums show the VIP badge only when
            // isVipFree is 1; otherwise the badge stays hidden.
            if(album.getIsCharge()==0){
                holder.tvVipIcon.setVisibility(View.GONE);
            }else{
                if(album.getIsVipFree()==1){
                    holder.tvVipIcon.setText("VIP");
                    holder.tvVipIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.tvVipIcon.setText("付费");
                    holder.tvVipIcon.setVisibility(View.GONE);
                }
            }

            // Posting defers measurement until the TextView has been laid out and its width is
            // known. The name and comment share a three-line budget: a name of 3 or more lines
            // takes 3 lines and hides the comment, 2 lines leaves 1 comment line, and 1 line
            // leaves 2.
            holder.tvAlbumName.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = TextLayoutUtil.getLineCount(holder.tvAlbumName, album.getCompositionName());
                    if(lineCount>=3){
                        holder.tvAlbumName.setLines(3);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.GONE);
                    }else if(TextLayoutUtil.getLineCount(holder.tvAlbumName, album.getCompositionName())==2){
                        holder.tvAlbumName.setLines(2);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setLines(1);
                        holder.tvAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvAlbumName.setLines(1);
                        holder.tvAlbumName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setLines(2);
                        holder.tvAlbumComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvAlbumComment.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.tvAlbumName.setText(album.getCompositionName());
            // The theme is preferred and the author is the fallback when the theme is null or
            // empty. TextUtils.isEmpty also covers null.
            if(album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme()))
                holder.tvAlbumComment.setText(album.getCompositionTheme());
            else
                holder.tvAlbumComment.setText(album.getCompositionAuthor());

            // rankType 0 hides the label. Types 1 to 4 use fixed board names, so rankType 2 with
            // rankNum 5 gives 热搜榜第5名. Any other type builds the label from the server-supplied
            // rankTypeName. Every non-zero type ends visible through the line after the chain.
            if(album.getRankType()==0){
                holder.tvAlbumRank.setText("");
                holder.tvAlbumRank.setVisibility(View.GONE);
            }else{
                if(album.getRankType()==1){
                    holder.tvAlbumRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                }else if(album.getRankType()==2) {
                    holder.tvAlbumRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                }else if(album.getRankType()==3){
                    holder.tvAlbumRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                }else if(album.getRankType()==4){
                    holder.tvAlbumRank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.tvAlbumRank.setVisibility(View.VISIBLE);
                }else{
                    holder.tvAlbumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                holder.tvAlbumRank.setVisibility(View.VISIBLE);
            }

            // The tag text and its container are switched together, and the text is cleared on
            // hide so a recycled row shows no old tag.
            if(album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())){
                holder.tvAlbumTag.setText(album.getCompositionTag());
                holder.llAlbumTag.setVisibility(View.VISIBLE);
            }else{
                holder.tvAlbumTag.setText("");
                holder.llAlbumTag.setVisibility(View.GONE);
            }

            // PlayCountFormatter turns the raw play number into display text, which is prefixed
            // here. The course branch appends a suffix instead.
            holder.tvPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // The whole row opens the album details screen for this album's id.
            holder.rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        }else if(getItemViewType(position) == TYPE_COURSE){
            Album album = albums.get(position);

            Gson gson = new Gson();
            String json = album.getCompositionImg();
            // Same cover parsing as the audio branch: a null or empty array keeps the default
            // image.
            List<AlbumImg> imgs = gson.fromJson(json, new TypeToken<List<AlbumImg>>(){}.getType());

            Glide.with(this.context)
                    .load(imgs == null || imgs.isEmpty() ? null : "https://files.example/" + imgs.get(0).getOriginal())
                    .override(holder.ivCourseCover.getWidth(), holder.ivCourseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.ivCourseCover);

            // Course rows share a four-line budget between the name and the author info: 3 plus 1,
            // 2 plus 2, or 1 plus 3. The author info is never hidden.
            holder.tvCourseName.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = TextLayoutUtil.getLineCount(holder.tvCourseName, album.getCompositionName());
                    if(lineCount>=3){
                        holder.tvCourseName.setLines(3);
                        holder.tvCourseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setLines(1);
                        holder.tvCourseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setVisibility(View.VISIBLE);
                    }else if(TextLayoutUtil.getLineCount(holder.tvCourseName, album.getCompositionName())==2){
                        holder.tvCourseName.setLines(2);
                        holder.tvCourseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setLines(2);
                        holder.tvCourseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCourseName.setLines(1);
                        holder.tvCourseName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setLines(3);
                        holder.tvCourseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tvCourseAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.tvCourseName.setText(album.getCompositionName());
            // No author fallback here, unlike the audio branch; the theme is shown as it is.
            holder.tvCourseAuthorInfo.setText(album.getCompositionTheme());

            // The avatar comes from merchantHeadImg behind the same host prefix. Its request size
            // is taken from the cover view, and the same transforms as the cover apply.
            Glide.with(this.context)
                    .load("https://files.example/" + album.getMerchantHeadImg())
                    .override(holder.ivCourseCover.getWidth(), holder.ivCourseCover.getHeight())
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.civAuthorIcon);

            holder.tvCourseNewTag.setText(album.getCompositionNewTag());

            // As in the audio branch, the tag container is hidden and the text cleared when there
            // is no tag.
            if(album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())){
                holder.tvCourseComment.setText(album.getCompositionTag());
                holder.llCourseTag.setVisibility(View.VISIBLE);
            }else{
                holder.tvCourseComment.setText("");
                holder.llCourseTag.setVisibility(View.GONE);
            }

            holder.tvCoursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");

            holder.llCourseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

            // With isPlayChapter 1 the button drives the chapter player. The icon shows pause only
            // while playback mode is 1 and the loaded album is this one.
            if(album.getIsPlayChapter()==1){
                holder.ivPlay.setVisibility(View.VISIBLE);
                if(PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                    holder.ivPlay.setImageResource(R.drawable.ic_try_listen_pause);
                }else{
                    holder.ivPlay.setImageResource(R.drawable.ic_try_listen_play);
                }
                holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same album in mode 1 broadcasts a pause, and same album in mode 2
                        // broadcasts a resume. Otherwise the album is fetched and its first
                        // chapter is played.
                        if(PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent mediaPlayServiceIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(mediaPlayServiceIntent);
                        }else if(PlaybackManager.getInstance().getPlaybackMode() == 2 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())){
                            Intent mediaPlayServiceIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(mediaPlayServiceIntent);
                        }else{
                            // Two requests are chained: album details first, then the chapter
                            // page, which is fetched only when details arrive.
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    if(albumDetails != null){
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("compositionId", album.getId());
                                        // pageSize 1 and pageNumber 1 request just the first
                                        // chapter, so the chapter list set below has one row.
                                        params.put("pageSize", 1);
                                        params.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, params, new BaseObserver<AlbumChapterData>() {
                                            @Override
                                            public void onSuccess(AlbumChapterData data) {
                                                // Only the first chapter's flags decide playback:
                                                // free or bought plays, and anything else shows the
                                                // purchase toast 购买后解锁所有章节.
                                                if(data.getRows().get(0).getIsFree() == 1 || data.getRows().get(0).getIsBuy() == 1){
                                                    // These three are written before the service start
                                                    // or the broadcast below, so whatever reads
                                                    // PlaybackManager next finds this album, its one-row
                                                    // chapter list and index 0.
                                                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                    PlaybackManager.getInstance().setChapters(data.getRows());
                                                    PlaybackManager.getInstance().setPosition(0);

                                                    // Mode 0 starts MediaPlayService directly. Any other
                                                    // mode sends ACTION_PLAY through
                                                    // LocalBroadcastManager.
                                                    if(PlaybackManager.getInstance().getPlaybackMode() == 0){
                                                        Intent serviceIntent = new Intent(context, MediaPlayService.class);
                                                        context.startService(serviceIntent);
                                                    }else{
                                                        Intent mediaPlayServiceIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(mediaPlayServiceIntent);
                                                    }
                                                }else{
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            // Request failures are ignored, so the row only
                                            // changes through the refresh steps that follow.
                                            @Override
                                            public void onFailure(Throwable e, int code, String msg) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int code, String msg) {

                                }
                            });
                        }
                        // Runs right away, before the asynchronous requests finish. The restarted
                        // loop, with its first tick at 300 ms, redraws again as playback state
                        // changes.
                        notifyItemChanged(position);
                        if (handler != null) {
                            handler.removeCallbacks(progressRunnable);
                        }
                        handler.postDelayed(progressRunnable, 300);
                    }
                });
            }else if(album.getIsPlayChapter()!=1 && !TextUtils.isEmpty(album.getSummaryPath())){
                holder.ivPlay.setVisibility(View.VISIBLE);
                if(PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                    holder.ivPlay.setImageResource(R.drawable.ic_try_listen_pause);
                }else{
                    holder.ivPlay.setImageResource(R.drawable.ic_try_listen_play);
                }
                holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is currently previewing stops it. The source id is
                        // cleared before pausing, so neither the refresh loop nor the trial
                        // listener treats this album as active any more.
                        if(PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())){
                            PlayerHolder.getInstance().setSourceAlbumId(null);
                            PlayerHolder.getInstance().getPlayer().pause();
                        }else{
                            // Before a preview starts, chapter playback in mode 1 is told to pause
                            // so the two players don't sound at once.
                            if(PlaybackManager.getInstance().getPlaybackMode() == 1){
                                Intent mediaPlayServiceIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(mediaPlayServiceIntent);
                            }
                            // The source id is stored before prepare, so the state changes that
                            // prepare triggers already match this album in the trial listener.
                            PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                            MediaItem mediaItem = MediaItem.fromUri("https://files.example/" + album.getSummaryPath());
                            // The HTTP factory follows redirects between http and https.
                            // DefaultDataSource wraps it so non-HTTP URIs can also be opened, and
                            // a progressive source reads the single summary file.
                            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                            // setMediaSource replaces whatever was previewing before. Playback
                            // begins once prepare has buffered enough, because playWhenReady is
                            // true.
                            PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                            PlayerHolder.getInstance().getPlayer().prepare();
                            PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                        }
                        notifyItemChanged(position);
                        if (handler != null) {
                            handler.removeCallbacks(progressRunnable);
                        }
                        handler.postDelayed(progressRunnable, 300);
                    }
                });
            }else{
                // With neither chapter play nor a summary path there is nothing to play, so the
                // button is hidden.
                holder.ivPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Doesn't notify the RecyclerView, so callers must refresh it themselves. The player listeners
     * keep reading the list passed to the constructor.
     */
    public void setAlbums(List<Album> list){
        this.albums = list;
    }

    /**
     * A null or empty list still reports one item so the empty layout is shown as a single row.
     */
    @Override
    public int getItemCount() {
        if(albums==null || albums.isEmpty()){
            return 1;
        }else{
            return albums.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(albums==null || albums.isEmpty()){
            return TYPE_EMPTY;
        }else{
            // Must stay consistent with the branches in onBindViewHolder, which choose which
            // holder fields they touch.
            if(albums.get(position).getCompositionType() == 1){
                return TYPE_AUDIO;
            }else if(albums.get(position).getCompositionType() == 4){
                return TYPE_COURSE;
            }else{
                return TYPE_AUDIO;
            }
        }
    }

    /**
     * Only the view group matching the holder's type is looked up. The other group's fields stay
     * null, and an empty-type holder has every field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //audio
        public RelativeLayout rlItemLayout;
        public FrameLayout flCoverLayout;
        public ImageView ivCover;
        public TextView tvTypeTag;
        public TextView tvAlbumName;
        public TextView tvAlbumComment;
        public TextView tvAlbumTag;
        public TextView tvPlayCount;
        public TextView tvVipIcon;
        public LinearLayout llAlbumTag;
        public TextView tvAlbumRank;

        //course
        public LinearLayout llCourseLayout;
        public TextView tvCourseName;
        public TextView tvCourseComment;
        public TextView tvCoursePlayCount;
        public LinearLayout llCourseTag;
        public ImageView ivCourseCover;
        public TextView tvCourseAuthorInfo;
        public TextView tvCourseNewTag;
        public ImageView ivPlay;
        public CircleImageView civAuthorIcon;

        public ViewHolder(View itemView, int type) {
            super(itemView);

            if(type == TYPE_AUDIO){
                rlItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
                flCoverLayout = (FrameLayout) itemView.findViewById(R.id.fl_cover_layout);
                ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                tvTypeTag = (TextView) itemView.findViewById(R.id.tv_type_tag);
                tvAlbumName = (TextView) itemView.findViewById(R.id.tv_album_name);
                tvAlbumComment = (TextView) itemView.findViewById(R.id.tv_album_comment);
                tvAlbumTag = (TextView) itemView.findViewById(R.id.tv_album_tag);
                tvPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                tvVipIcon = (TextView) itemView.findViewById(R.id.tv_vip_icon);
                llAlbumTag = (LinearLayout) itemView.findViewById(R.id.ll_album_tag);
                tvAlbumRank = (TextView) itemView.findViewById(R.id.tv_album_rank);
            }else if(type == TYPE_COURSE){
                llCourseLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
                tvCourseName = (TextView) itemView.findViewById(R.id.tv_album_name);
                tvCourseComment = (TextView) itemView.findViewById(R.id.tv_album_comment);
                tvCoursePlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                llCourseTag = (LinearLayout) itemView.findViewById(R.id.ll_album_tag);
                ivCourseCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                tvCourseAuthorInfo = (TextView) itemView.findViewById(R.id.tv_album_author_info);
                tvCourseNewTag = (TextView) itemView.findViewById(R.id.tv_album_new_tag);
                ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
                civAuthorIcon = (CircleImageView) itemView.findViewById(R.id.civ_album_author_icon);
            }
        }
    }

}
