/*
 * Feeds a RecyclerView home feed from a list of HomePage modules, choosing one of nine row layouts
 * per position. The choice comes from each module's type and, for single-album modules, from the
 * composition type of the first album. onCreateViewHolder inflates the chosen layout and
 * HomeViewHolder looks up only that layout's views. onBindViewHolder fills them and wires taps to
 * detail, login, VIP, wallet and web screens or to ApiRequests calls. Listeners on two shared
 * players (PlaybackManager's and PlayerHolder's) and a one-second Handler loop rebind rows so play
 * and pause icons follow playback. A second Handler advances the highlighted point of the comment
 * row every 4300 ms.
 */
package app.home2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.homepage.HomeCommentItem;
import com.telrarix.module_bean.homepage.HomePage;
import com.telrarix.module_bean.homepage.HomeRecommendItem;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.home.albumlist.AlbumListDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.lanterel.gancao.app.ui.web.CommonWebActivity;
import com.lanterel.gancao.app.widgets.CustomCarouselView;
import com.superluo.textbannerlibrary.TextBannerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import app.user.UserManager;
import app.home.WeiboAlbumAdapter;
import app.album2.ShopAdapter;
import app.banner.HomeAdImageLoader;
import app.util.DensityUtils;
import app.util.ScreenUtil;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;
import app.dialog.FillSpaceTransformation;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;

/**
 * Holds state beyond the page list: the most recently built child adapters, the recommend tab
 * chosen per page, two player listeners and two repeating Handler loops. PlayerWatch is handed the
 * refresh handler and runnable but not carouselHandler. Within this class the comment carousel
 * loop is therefore cancelled only by stopCarousel, or reset when a comment row is bound.
 */
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.HomeViewHolder> {
    /**
     * Used to inflate rows, load images with Glide, start activities and services, send local
     * broadcasts and show toasts. It must be able to start activities for the click handlers to
     * work.
     */
    public Context context;
    /**
     * Indexed directly by adapter position in both getItemViewType and onBindViewHolder. A null or
     * empty list makes getItemCount report a single empty-state row.
     */
    public List<HomePage> pages;
    /**
     * Replaced on every bind of a comment banner row. carouselRunnable steps whichever instance is
     * current, so with several comment rows only the one bound last keeps cycling.
     */
    public CommentPointAdapter commentAdapter;
    /**
     * Overwritten by every album-list bind and by every '换一批' tap, so it refers only to the
     * adapter created most recently, whichever row that was.
     */
    public AlbumAdapter albumAdapter;
    /**
     * Like albumAdapter, this holds only the newest HomeRecommendAdapter, from either a bind or a
     * tab tap.
     */
    public HomeRecommendAdapter recommendAdapter;
    /**
     * Rebuilt on every recommend row bind with that page's tab list. The selected tab is applied
     * with setSelected before it is attached.
     */
    public RecommendTabAdapter tabAdapter;
    // 视图类型常量
    public static final int VIEW_TYPE_EMPTY = 0;
    /**
     * Values 21 and 22 are row types derived from compositionType under module type 2. The others
     * equal the module type codes used by getItemViewType().
     */
    public static final int VIEW_TYPE_ALBUM = 2;
    /**
     * 21 is returned for module type 2 when the first album's composition type is anything other
     * than 4 or 5, type 1 included. 22 is returned only for composition type 4.
     */
    public static final int VIEW_TYPE_SINGLE_AUDIO = 21;
    public static final int VIEW_TYPE_SINGLE_COURSE = 22;
    public static final int VIEW_TYPE_ALBUM_LIST = 3;
    public static final int VIEW_TYPE_AD = 4;
    /**
     * Returned both for module type 5 and for module type 2 whose first album has composition type
     * 5, so both cases share the same layout and bind branch.
     */
    public static final int VIEW_TYPE_WEIBO = 5;
    public static final int VIEW_TYPE_RECOMMEND = 11;
    public static final int VIEW_TYPE_COMMENT_BANNER = 12;
    public static final int VIEW_TYPE_ALBUM_BANNER = 13;
    /**
     * A Handler built with no arguments uses the Looper of the thread running the constructor and
     * throws if that thread has none. The adapter therefore has to be created on a Looper thread,
     * and the refresh runnable, which calls notifyItemChanged, runs on that same thread.
     */
    public Handler tryListenHandler = new Handler();
    /**
     * Refresh loop for play-state icons. Each tick checks the two shared players, and only if one
     * of them counts as playing does it rebind the rows, one at a time.
     */
    public Runnable tryListenRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts as playing when the try-listen player is playing with a source album id set,
            // or when PlaybackManager is in mode 1 with a loaded album whose isPlayChapter is 1.
            // When neither holds, the tick rebinds nothing but still schedules the next one.
            boolean playing = false;
            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null) {
                playing = true;
            } else if (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                    PlaybackManager.getInstance().getAlbumDetails() != null &&
                    PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1) {
                playing = true;
            }
            if (playing) {
                for (int i = 0; i < getItemCount(); i++) {
                    // The comment banner row is left out of the per-second refresh. Binding that
                    // row replaces commentAdapter and reposts carouselRunnable, so refreshing it
                    // every tick would keep resetting its carousel. Binding the ad row restarts
                    // its banner, so that row is left out as well.
                    if (getItemViewType(i) == VIEW_TYPE_COMMENT_BANNER || getItemViewType(i) == VIEW_TYPE_AD) {
                        continue;
                    }
                    // Rebinding reruns onBindViewHolder for the row, which picks the course row's
                    // play or pause icon again from the current player state. Other row types are
                    // rebound as well and refill the same content.
                    notifyItemChanged(i);
                }
            }
            // Reposts itself every 1000 ms whether or not anything is playing. The loop stops only
            // when the callback is removed, as stopCarousel and playerWatch do.
            tryListenHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Both players are taken from shared singletons in the constructor rather than created here.
     * Other screens can drive them, and this adapter reacts through its listeners.
     */
    public ExoPlayer audioPlayer, tryListenPlayer;

    /**
     * Kept in a field so the very same listener object can be passed to PlayerWatch after it is
     * registered; the try-listen listener below is kept for the same reason.
     */
    private Player.Listener audioPlayerListener;
    private Player.Listener tryListenPlayerListener;

    /**
     * Built at the end of the constructor from both players, both listeners and the refresh loop.
     * The RecyclerView attach and detach callbacks are forwarded to it.
     */
    private PlayerWatch playerWatch;

    /**
     * Posts only carouselRunnable. The bind of a comment row and stopCarousel are the only places
     * that schedule or remove it, apart from the runnable's own repost.
     */
    public Handler carouselHandler = new Handler();
    /**
     * Maps a recommend page's id to the tab last tapped, so a rebind, such as those from the
     * refresh loop or notifyDataSetChanged, keeps the chosen tab instead of resetting to the
     * first. Keys are whatever getId() returns, and entries are only ever added or overwritten
     * here, never removed.
     */
    private final Map<Object, Integer> recommendTabIndex = new HashMap<>();
    public Runnable carouselRunnable = new Runnable() {
        @Override
        public void run() {
            // While no comment row has been bound, commentAdapter is null and the runnable returns
            // without reposting, which ends the loop until a comment row bind posts it again.
            if (commentAdapter != null) {
                int itemCount = commentAdapter.getItemCount();
                if (itemCount > 0) {
                    // Wraps to the first point after the last: with 4 items and index 3 selected,
                    // (3 + 1) % 4 = 0. An adapter with no items skips the step, but the runnable
                    // still reposts itself.
                    int pos = (commentAdapter.getSelectedIndex() + 1) % itemCount;
                    commentAdapter.setSelectedIndex(pos);
                }
                // 循环执行
                carouselHandler.postDelayed(this, 4300);
            }
        }
    };

    /**
     * Registers state listeners on both shared players and starts the once-per-second refresh
     * loop. stopCarousel ends that loop; the list leaving the window drops the listeners and loop.
     */
    public HomePageAdapter(Context context, List<HomePage> pages) {
        this.context = context;
        this.pages = pages;
        // This is the same player object stored in PlaybackManager, so state changes made by the
        // playback service elsewhere reach the listener registered just below.
        this.audioPlayer = PlaybackManager.getInstance().getPlayer();
        audioPlayer.addListener(audioPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Inside this listener, pages is the constructor argument captured by the
                // anonymous class, not the field. A later setPages does not change the list
                // scanned here, although changes made to that same list object are seen.
                if (pages == null) return;
                for (int i = 0; i < pages.size(); i++) {
                    // Rebinds the whole list as soon as any page's id equals the id of the album
                    // loaded in PlaybackManager. The break stops at the first match, so one state
                    // change causes at most one notifyDataSetChanged. State changes for albums not
                    // on the page rebind nothing.
                    if (PlaybackManager.getInstance().getAlbumDetails() != null && pages.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())) {
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        this.tryListenPlayer = PlayerHolder.getInstance().getPlayer();
        tryListenPlayer.addListener(tryListenPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (pages == null) return;
                for (int i = 0; i < pages.size(); i++) {
                    // The try-listen source holds an album id, not a URL; see
                    // setSourceAlbumId(album.getId()) below. That is why it is compared with page ids
                    // here.
                    if (pages.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())) {
                        // The try-listen click handler clears the source id before pausing, so
                        // that pause finds no matching page and does not rebind from here. The
                        // click's own notifyItemChanged and the refresh loop update the icon in
                        // that case.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // Removing any queued copy first keeps a single refresh runnable pending. The first tick
        // comes 300 ms after construction, and after that the runnable reposts itself every 1000
        // ms.
        if (tryListenHandler != null) {
            tryListenHandler.removeCallbacks(tryListenRunnable);
        }
        tryListenHandler.postDelayed(tryListenRunnable, 300);
        // Constructed last because it needs both listener objects and the refresh handler and
        // runnable, which only exist once the two addListener calls above have run.
        playerWatch = new PlayerWatch(audioPlayer, audioPlayerListener, tryListenPlayer, tryListenPlayerListener, tryListenHandler, tryListenRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The watcher receives the RecyclerView that this adapter now serves. detach below is the
        // matching call when the adapter is removed from that list.
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        playerWatch.detach(recyclerView);
    }

    // 停止循环
    public void stopCarousel() {
        // Removes only the queued callbacks. Both handlers stay usable, so binding a comment row
        // posts the carousel again, and any play-button tap posts the refresh loop again after 300
        // ms.
        if (carouselHandler != null) {
            carouselHandler.removeCallbacks(carouselRunnable);
        }
        if (tryListenHandler != null) {
            tryListenHandler.removeCallbacks(tryListenRunnable);
        }
        notifyDataSetChanged();
    }

    /**
     * Every branch reads the row type from getItemViewType() again and indexes pages by position, so this relies
     * on a non-empty page list except for the empty row.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // Composition type 1 and every composition type other than 4 and 5 land in this layout, so
        // the type tag handling below can also meet types it hides.
        if (getItemViewType(position) == VIEW_TYPE_SINGLE_AUDIO) {
            // 单专辑(听书)
            HomePage homePage = pages.get(position);
            // The row is filled only when the module has at least one album, and only the first
            // album is shown. Its cover, tags, title, texts and click target all come from that
            // one album.
            if (homePage.getModuleContent() != null && !homePage.getModuleContent().isEmpty()) {
                Album album = homePage.getModuleContent().get(0);
                // compositionImg holds a JSON array of AlbumImg objects that is parsed on each
                // bind. A null result or an empty array makes Glide load null, which shows the
                // placeholder and error drawable.
                Gson gson = new Gson();
                // Cover images come from a JSON list, and only the first entry's original path is
                // used. Without one the default image shows.
                List<AlbumImg> albumImageList = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>(){}.getType());
                // 封面
                com.bumptech.glide.Glide.with(context).load(albumImageList == null || albumImageList.isEmpty() ? null : "https://oss.media.example/" + albumImageList.get(0).getOriginal()).override(viewHolder.coverImage.getWidth(), viewHolder.coverImage.getHeight()).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(viewHolder.coverImage);
                // 类型标识
                if (album.getCompositionType() == 1) {
                    // Type 1 shows '听书' and type 4 shows '学习'. Type 4 never reaches this layout,
                    // because getItemViewType sends it to the course layout, so other types fall
                    // through to the hidden, empty tag.
                    viewHolder.typeTag.setText("听书");
                    viewHolder.typeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType() == 4) {
                    viewHolder.typeTag.setText("学习");
                    viewHolder.typeTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.typeTag.setText("");
                    viewHolder.typeTag.setVisibility(View.GONE);
                }
                // VIP标识
                if (album.getIsCharge() == 0) {
                    // 免费
                    viewHolder.vipIcon.setVisibility(View.GONE);
                } else {
                    // 收费
                    if (album.getIsVipFree() == 1) {
                        // VIP免费节目
                        viewHolder.vipIcon.setText("VIP");
                        viewHolder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.vipIcon.setText("付费");
                        // A paid album that is not VIP-free gets the '付费' text but stays GONE, so
                        // visually it matches a free album. Only VIP-free paid albums show the
                        // badge.
                        viewHolder.vipIcon.setVisibility(View.GONE);
                    }
                }
                // 标题
                viewHolder.albumName.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the check until the view has been laid out and its width
                        // is known. Title and comment share three lines: a name needing 3 or more
                        // lines takes all 3 and hides the comment, 2 lines leave the comment 1
                        // line, and 1 line leaves it 2.
                        if (TextLayoutUtil.getLineCount(viewHolder.albumName, album.getCompositionName()) >= 3) {
                            // 标题可见3行及以上
                            viewHolder.albumName.setLines(3);
                            viewHolder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.albumComment.setVisibility(View.GONE);
                        } else if (TextLayoutUtil.getLineCount(viewHolder.albumName, album.getCompositionName()) == 2) {
                            // 标题可见2行
                            viewHolder.albumName.setLines(2);
                            viewHolder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.albumComment.setLines(1);
                            viewHolder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.albumComment.setVisibility(View.VISIBLE);
                        } else {
                            // 标题可见1行
                            viewHolder.albumName.setLines(1);
                            viewHolder.albumName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.albumComment.setLines(2);
                            viewHolder.albumComment.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.albumComment.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The posted measurement receives the name as an argument, so it does not depend
                // on this setText having run first, even though the text is set after the post
                // call.
                viewHolder.albumName.setText(album.getCompositionName());
                // 推荐语
                if (album.getCompositionTheme() != null && !TextUtils.isEmpty(album.getCompositionTheme())) {
                    // 推荐语不为空，显示推荐语
                    viewHolder.albumComment.setText(album.getCompositionTheme());
                } else {
                    // 推荐语为空，显示作者
                    viewHolder.albumComment.setText(album.getCompositionAuthor());
                }
                // 榜单
                if (album.getRankType() != 0) {
                    // 在榜单中
                    if (album.getRankType() == 1) {
                        // Rank types 1 to 4 use fixed board names followed by the rank number. For
                        // example, type 2 with rank 5 reads '热搜榜第5名'. Any other non-zero type
                        // builds the same pattern from getRankTypeName().
                        viewHolder.albumRank.setText("热听榜第" + album.getRankNum() + "名");
                        viewHolder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 2) {
                        viewHolder.albumRank.setText("热搜榜第" + album.getRankNum() + "名");
                        viewHolder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 3) {
                        viewHolder.albumRank.setText("热听月榜第" + album.getRankNum() + "名");
                        viewHolder.albumRank.setVisibility(View.VISIBLE);
                    } else if (album.getRankType() == 4) {
                        viewHolder.albumRank.setText("热听周榜第" + album.getRankNum() + "名");
                        viewHolder.albumRank.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.albumRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                    }
                    // Applied after the inner branch so the rank is visible for every non-zero
                    // rank type, including the getRankTypeName() fallback, which sets no
                    // visibility itself.
                    viewHolder.albumRank.setVisibility(View.VISIBLE);
                } else {
                    // 不在榜单中，不显示榜单
                    viewHolder.albumRank.setText("");
                    viewHolder.albumRank.setVisibility(View.GONE);
                }
                // 标签
                if (album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())) {
                    // 标签不为空，显示标签
                    viewHolder.albumTag.setText(album.getCompositionTag());
                    // The tag text sits inside albumTagLayout, so toggling the layout shows or
                    // hides the tag together with everything else in that container.
                    viewHolder.albumTagLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.albumTag.setText("");
                    viewHolder.albumTagLayout.setVisibility(View.GONE);
                }
                // 播放量
                viewHolder.albumPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));
                // 去专辑详情
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // album is captured from this bind. When the holder is recycled, the next
                        // bind installs a new listener with that bind's album, so taps never open
                        // a stale album.
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });
            }
        } else if (getItemViewType(position) == VIEW_TYPE_SINGLE_COURSE) {
            // 单专辑(课程)
            HomePage homePage = pages.get(position);
            // Same cover loading, composition-type tag and VIP badge rules as the audio layout,
            // applied to the course layout's own views.
            if (homePage.getModuleContent() != null && !homePage.getModuleContent().isEmpty()) {
                Album album = homePage.getModuleContent().get(0);
                Gson gson = new Gson();
                List<AlbumImg> albumImageList = gson.fromJson(album.getCompositionImg(), new TypeToken<List<AlbumImg>>(){}.getType());
                // 封面
                com.bumptech.glide.Glide.with(context).load(albumImageList == null || albumImageList.isEmpty() ? null : "https://oss.media.example/" + albumImageList.get(0).getOriginal()).override(viewHolder.courseCover.getWidth(), viewHolder.courseCover.getHeight()).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(viewHolder.courseCover);
                // 类型标识
                if (album.getCompositionType() == 1) {
                    // getItemViewType hands this layout only to composition type 4, so in practice
                    // only the '学习' branch runs here. The other two branches mirror the audio
                    // layout.
                    viewHolder.courseTypeTag.setText("听书");
                    viewHolder.courseTypeTag.setVisibility(View.VISIBLE);
                } else if (album.getCompositionType() == 4) {
                    viewHolder.courseTypeTag.setText("学习");
                    viewHolder.courseTypeTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.courseTypeTag.setText("");
                    viewHolder.courseTypeTag.setVisibility(View.GONE);
                }
                // VIP标识
                if (album.getIsCharge() == 0) {
                    // 免费
                    viewHolder.courseVipIcon.setVisibility(View.GONE);
                } else {
                    // 收费
                    if (album.getIsVipFree() == 1) {
                        // VIP免费节目
                        viewHolder.courseVipIcon.setText("VIP");
                        viewHolder.courseVipIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.courseVipIcon.setText("付费");
                        viewHolder.courseVipIcon.setVisibility(View.GONE);
                    }
                }
                // 标题
                viewHolder.courseName.post(new Runnable() {
                    @Override
                    public void run() {
                        // Title and author info share four lines here. A name needing 3 or more
                        // lines leaves the author info 1 line, 2 lines leave it 2, and 1 line
                        // leaves it 3. Unlike the audio layout, the second text is never hidden.
                        if (TextLayoutUtil.getLineCount(viewHolder.courseName, album.getCompositionName()) >= 3) {
                            // 标题可见3行及以上
                            viewHolder.courseName.setLines(3);
                            viewHolder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setLines(1);
                            viewHolder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setVisibility(View.VISIBLE);
                        } else if (TextLayoutUtil.getLineCount(viewHolder.courseName, album.getCompositionName()) == 2) {
                            // 标题可见2行
                            viewHolder.courseName.setLines(2);
                            viewHolder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setLines(2);
                            viewHolder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setVisibility(View.VISIBLE);
                        } else {
                            // 标题可见1行
                            viewHolder.courseName.setLines(1);
                            viewHolder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setLines(3);
                            viewHolder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                            viewHolder.courseAuthorInfo.setVisibility(View.VISIBLE);
                        }
                    }
                });
                viewHolder.courseName.setText(album.getCompositionName());
                // 作者信息
                viewHolder.courseAuthorInfo.setText(album.getCompositionTheme());
                // 作者头像
                com.bumptech.glide.Glide.with(context).load("https://oss.media.example/" + album.getMerchantHeadImg()).override(viewHolder.courseCover.getWidth(), viewHolder.courseCover.getHeight()).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4)).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(viewHolder.authorIcon);
                viewHolder.courseNewTag.setText(album.getCompositionNewTag());
                // 标签
                if (album.getCompositionTag() != null && !TextUtils.isEmpty(album.getCompositionTag())) {
                    // 标签不为空，显示标签
                    viewHolder.courseComment.setText(album.getCompositionTag());
                    // The tag text lives in courseComment, which is looked up from
                    // tv_album_comment in the holder, and its container courseTagLayout is shown
                    // or hidden with it.
                    viewHolder.courseTagLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.courseComment.setText("");
                    viewHolder.courseTagLayout.setVisibility(View.GONE);
                }
                // 播放量
                viewHolder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");
                // 去专辑详情
                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailsActivity.launch(context, album.getId());
                    }
                });

                // Three play-button modes. Albums with isPlayChapter 1 drive the main
                // PlaybackManager player through the service and local broadcasts. Albums without
                // it but with a summary path play that clip on the try-listen player. All others
                // hide the button.
                if (album.getIsPlayChapter() == 1) {
                    // 有章节
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    // Shows the pause icon only when PlaybackManager is in mode 1 and its loaded
                    // album has this album's id. The player listeners and the one-second loop
                    // rebind this row, so the icon follows later changes.
                    if (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                            PlaybackManager.getInstance().getAlbumDetails() != null &&
                            PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                        viewHolder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                    } else {
                        viewHolder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                    }
                    viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In mode 1 with this album loaded, a tap broadcasts ACTION_PAUSE. In
                            // mode 2 with this album, it broadcasts ACTION_RESUME. Any other
                            // state, including another album being loaded, fetches this album's
                            // details and its first chapter page and then starts playback.
                            if (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                                    PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                                // 播放中，点击暂停
                                Intent intent1 = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            } else if (PlaybackManager.getInstance().getPlaybackMode() == 2 &&
                                    PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                                // 暂停中，点击继续播放
                                Intent intent1 = new Intent("com.lanterel.gancao.ACTION_RESUME");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            } else {
                                // 其他专辑或未播放，点击开始播放
                                ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                    @Override
                                    public void onSuccess(AlbumDetails albumDetails) {
                                        // When the details call succeeds with a null body, nothing
                                        // further happens: no chapter request is made and no
                                        // message is shown.
                                        if (albumDetails != null) {
                                            // 获取章节
                                            Map<String, Object> requestQuery = new HashMap<>();
                                            // Requests page 1 with a page size of 1, so rows holds
                                            // at most the first chapter. That chapter's isFree or
                                            // isBuy flag decides whether playback may start.
                                            requestQuery.put("compositionId", album.getId());
                                            requestQuery.put("pageSize", 1);
                                            requestQuery.put("pageNumber", 1);
                                            ApiRequests.fetchChapterPage(context, requestQuery, new BaseObserver<AlbumChapterData>() {
                                                @Override
                                                public void onSuccess(AlbumChapterData albumChapterData) {
                                                    if (albumChapterData.getRows().get(0).getIsFree() == 1 ||
                                                            albumChapterData.getRows().get(0).getIsBuy() == 1) {
                                                        // 免费或已购买，直接播放
                                                        // 设置专辑和章节到播放管理器
                                                        PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                                                        // Album, chapter list and position 0 are stored on
                                                        // PlaybackManager before the service is started or
                                                        // ACTION_PLAY is sent, so that state is already in
                                                        // place when either is issued.
                                                        PlaybackManager.getInstance().setChapters(albumChapterData.getRows());
                                                        PlaybackManager.getInstance().setPosition(0);
                                                        // 如果服务未运行，启动服务
                                                        if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                                                            // Mode 0 starts MediaPlayService, and any other mode
                                                            // sends ACTION_PLAY through LocalBroadcastManager.
                                                            // LocalBroadcastManager delivers only to receivers
                                                            // registered inside this app process.
                                                            Intent serviceIntent = new Intent(context, MediaPlayService.class);
                                                            context.startService(serviceIntent);
                                                        } else {
                                                            // 通知服务播放
                                                            Intent playIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(playIntent);
                                                        }
                                                    } else {
                                                        // When the first chapter is neither free nor bought,
                                                        // only this toast appears, and PlaybackManager is
                                                        // left unchanged.
                                                        Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t, int errorCode, String msg) {
                                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorCode, String msg) {
                                        // Either network failure shows the message passed to
                                        // onFailure as a short toast, and the play state stays as
                                        // it was.
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // 刷新列表状态
                            notifyItemChanged(position);
                            // Runs right after the tap, before any network reply. Restarting the
                            // refresh loop 300 ms later also revives it if stopCarousel removed
                            // it, so later state changes reach the icon. The position used is the
                            // one captured when this row was bound.
                            if (tryListenHandler != null) {
                                tryListenHandler.removeCallbacks(tryListenRunnable);
                            }
                            tryListenHandler.postDelayed(tryListenRunnable, 300);
                        }

                    });
                } else if (album.getIsPlayChapter() != 1 && !TextUtils.isEmpty(album.getSummaryPath())) {
                    // 无章节，有试听
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    // Shows the pause icon only when the try-listen player is playing and its
                    // source album id equals this album's id, so another album's clip leaves this
                    // row showing play.
                    if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null &&
                            PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                        viewHolder.playButton.setImageResource(R.drawable.ic_try_listen_pause);
                    } else {
                        viewHolder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                    }
                    viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping while this album's clip plays clears the source id and then
                            // pauses. After that, neither this row's bind nor the refresh loop's
                            // try-listen condition treats the clip as playing.
                            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                                // 播放中
                                PlayerHolder.getInstance().setSourceAlbumId(null);
                                PlayerHolder.getInstance().getPlayer().pause();
                            } else {
                                // 暂停中
                                if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                                    // 播放中，点击暂停
                                    Intent intent1 = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    // Main playback in mode 1 is paused by broadcast before the
                                    // clip starts, so the two shared players do not both play at
                                    // once.
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                }
                                // The source id is set before prepare, so state changes raised
                                // while the clip loads already match this page in the try-listen
                                // listener.
                                PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                                // The clip URI is the fixed media host prefix joined directly to
                                // the summary path, with no separator added.
                                MediaItem item = MediaItem.fromUri("https://oss.media.example/" + album.getSummaryPath());
                                // Cross-protocol redirects are allowed, so a redirect between http
                                // and https is followed. DefaultDataSource wraps the HTTP factory,
                                // so non-network URIs are served by its other data sources.
                                DefaultHttpDataSource.Factory httpSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpSourceFactory);
                                ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
                                // setMediaSource replaces whatever the shared try-listen player
                                // had loaded. prepare then starts loading, and
                                // setPlayWhenReady(true) begins playback once enough is buffered.
                                PlayerHolder.getInstance().getPlayer().setMediaSource(audioSource);
                                PlayerHolder.getInstance().getPlayer().prepare();
                                PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                            }
                            // 刷新列表状态
                            notifyItemChanged(position);
                            if (tryListenHandler != null) {
                                tryListenHandler.removeCallbacks(tryListenRunnable);
                            }
                            tryListenHandler.postDelayed(tryListenRunnable, 300);
                        }
                    });
                } else {
                    // 不显示播放按钮
                    viewHolder.playButton.setVisibility(View.GONE);
                    // Reset to the play icon so a recycled holder does not keep a pause icon left
                    // by another album's bind.
                    viewHolder.playButton.setImageResource(R.drawable.ic_try_listen_play);
                }
            }
        } else if (getItemViewType(position) == VIEW_TYPE_ALBUM_LIST) {
            // 专辑合辑
            HomePage homePage = pages.get(position);
            viewHolder.listTitle.setText(homePage.getModuleName());
            // 标题颜色
            if (homePage.getModuleColor() != null && !homePage.getModuleColor().isEmpty()) {
                // Only values starting with '#' are parsed. Color.parseColor throws
                // IllegalArgumentException for unparseable input such as '#12', and the catch
                // falls back to the same default color as a missing or unprefixed value.
                try {
                    if (homePage.getModuleColor().startsWith("#")) {
                        viewHolder.listTitle.setTextColor(Color.parseColor(homePage.getModuleColor()));
                    } else {
                        // 默认
                        viewHolder.listTitle.setTextColor(Color.parseColor("#585858"));
                    }
                } catch (IllegalArgumentException e) {
                    // 默认
                    viewHolder.listTitle.setTextColor(Color.parseColor("#585858"));
                }
            } else {
                // 默认
                viewHolder.listTitle.setTextColor(Color.parseColor("#585858"));
            }
            if (homePage.getModuleContent() != null && !homePage.getModuleContent().isEmpty()) {
                // albumList is the module's own list. Copies are made only for the intent extras,
                // so the details screen receives every album in the module, not just the three
                // shown in the row.
                List<Album> albumList = homePage.getModuleContent();
                // 去合辑列表
                viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到合集列表页
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        intent.putExtra("albumListTitle", homePage.getModuleName());
                        intent.putExtra("albumList", new ArrayList<>(albumList));
                        context.startActivity(intent);
                    }
                });
                // 列表数据
                if (homePage.getIsNext() == 1) {
                    // 分批切换
                    // The start index lives on the page, not on the holder. A page without a
                    // stored index starts at 0, and every bind shows the page's current batch
                    // and sets up the "换一批" handler for this holder.
                    if (homePage.getBatchStartIndex() == null) {
                        homePage.setBatchStartIndex(0);
                    }
                    List<Album> highList = albumList;
                    // 取前三条
                    if (homePage.getBatchStartIndex() != 0) {
                        highList = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            highList.add(albumList.get((homePage.getBatchStartIndex() + i) % albumList.size()));
                        }
                    } else if (albumList.size() > 3) {
                        highList = albumList.subList(0, 3);
                    }
                    albumAdapter = new AlbumAdapter(context, highList);
                    viewHolder.albumListView.setAdapter(albumAdapter);
                    viewHolder.moreListButton.setText("换一批");
                    viewHolder.moreListButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Album> currentAlbums = homePage.getModuleContent();
                            int totalCount = currentAlbums.size();
                            // The next start moves forward by three modulo the size, so with 7
                            // albums successive taps give starts 3, 6, 2, 5, 1. The start is
                            // stored on the page, so a later rebind shows the same batch.
                            int newStartIndex = (homePage.getBatchStartIndex() + 3) % totalCount;
                            // 获取新的3条数据
                            List<Album> newBatch = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                int index = (newStartIndex + i) % totalCount;
                                newBatch.add(currentAlbums.get(index));
                            }
                            // 更新起始索引
                            homePage.setBatchStartIndex(newStartIndex);
                            // 更新Adapter
                            albumAdapter = new AlbumAdapter(context, newBatch);
                            viewHolder.albumListView.setAdapter(albumAdapter);
                        }
                    });
                } else {
                    // 查看全部
                    List<Album> highList = albumList;
                    // 取前三条
                    if (albumList.size() > 3) {
                        highList = albumList.subList(0, 3);
                    }
                    albumAdapter = new AlbumAdapter(context, highList);
                    viewHolder.albumListView.setAdapter(albumAdapter);
                    viewHolder.moreListButton.setText("查看全部");
                    viewHolder.moreListButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到合集列表页
                            Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                            intent.putExtra("albumListTitle", homePage.getModuleName());
                            intent.putExtra("albumList", new ArrayList<Album>(albumList));
                            context.startActivity(intent);
                        }
                    });
                }
                // 显示列表
                viewHolder.albumListView.setVisibility(View.VISIBLE);
                viewHolder.moreListButton.setVisibility(View.VISIBLE);
            } else {
                // 隐藏列表
                viewHolder.albumListView.setVisibility(View.GONE);
                viewHolder.moreListButton.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_AD) {
            // 广告
            ViewGroup.LayoutParams layoutParams = viewHolder.adBanner.getLayoutParams();
            // Recomputed on every bind: the difference between the converted screen width and 29.4
            // dp, divided by 3 with integer division, which drops any remainder.
            layoutParams.height = (DensityUtils.dp2px(ScreenUtil.getScreenWidthDp(context)) -
                    DensityUtils.dp2px(29.4f)) / 3;
            viewHolder.adBanner.setLayoutParams(layoutParams);
            HomePage homePage = pages.get(position);
            // Every bind sets up the banner from scratch: image loader, ad list, no titles, 3000
            // ms between slides, style 0, a new click listener and finally start().
            if (homePage.getAdContent() != null && !homePage.getAdContent().isEmpty()) {
                // 有广告内容，显示
                viewHolder.adBanner.setVisibility(View.VISIBLE);
                viewHolder.adBanner.setImageLoader(new HomeAdImageLoader());
                viewHolder.adBanner.setImages(homePage.getAdContent());
                viewHolder.adBanner.setBannerTitles(null);
                viewHolder.adBanner.setDelayTime(3000);
                viewHolder.adBanner.setBannerStyle(0);
                viewHolder.adBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Here position is the banner's slide index, not the adapter position. Ad
                        // type 1 opens an album after fetching its details, 2 a shop item, 3 the
                        // VIP screen, 4 the wallet and 5 a web page with targetParam as EXTRA_URL.
                        // Any other type does nothing.
                        if (homePage.getAdContent().get(position).getAdType() == 1) {
                            // 跳转到专辑页
                            ApiRequests.fetchAlbumDetails(context, homePage.getAdContent().get(position).getTargetParam(), new BaseObserver<AlbumDetails>() {
                                // targetParam is sent as the album id, and the detail screen is
                                // launched with the id from the response.
                                @Override
                                public void onSuccess(AlbumDetails albumDetails) {
                                    // 跳转到专辑页
                                    AlbumDetailsActivity.launch(context, albumDetails.getId());
                                }

                                @Override
                                public void onFailure(Throwable t, int errorCode, String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (homePage.getAdContent().get(position).getAdType() == 2) {
                            // 跳转到商品页
                            ShopDetailActivity.launch(context, homePage.getAdContent().get(position).getTargetParam());
                        } else if (homePage.getAdContent().get(position).getAdType() == 3) {
                            // 跳转到开通会员页
                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                // 未登录，跳转登录
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                            } else {
                                // 跳转开通会员
                                Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                                // Types 3 and 4 check the login status first and send users who
                                // are not logged in to WeChatLoginActivity instead of the target
                                // screen.
                                context.startActivity(intent);
                            }
                        } else if (homePage.getAdContent().get(position).getAdType() == 4) {
                            // 跳转到钱包
                            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                                // 未登录，跳转登录
                                context.startActivity(new Intent(context, WeChatLoginActivity.class));
                            } else {
                                // 跳转钱包页
                                Intent intent = new Intent(context, WalletActivity.class);
                                context.startActivity(intent);
                            }
                        } else if (homePage.getAdContent().get(position).getAdType() == 5) {
                            // 跳转到外链
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("EXTRA_URL", homePage.getAdContent().get(position).getTargetParam());
                            context.startActivity(intent);
                        }
                    }
                });
                viewHolder.adBanner.start();
            } else {
                // 隐藏广告Banner
                viewHolder.adBanner.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_RECOMMEND) {
            // 为你推荐
            HomePage homePage = pages.get(position);
            if (homePage.getModuleList() != null && !homePage.getModuleList().isEmpty()) {
                List<HomeRecommendItem> recommendList = homePage.getModuleList();
                // A one-element array lets the anonymous listeners change and read the selected
                // tab. Each bind starts at the tab last chosen for this page, or tab 0.
                Integer savedIndex = recommendTabIndex.get(homePage.getId());
                // A saved index is reused only while it is below the current tab count. With 3
                // tabs a saved 5 falls back to 0, and so does a page seen for the first time.
                final int[] selectedIndex = {savedIndex != null && savedIndex < recommendList.size() ? savedIndex : 0};
                tabAdapter = new RecommendTabAdapter(context, recommendList);
                tabAdapter.setOnTabClickListener(new RecommendTabAdapter.OnTabClickListener() {
                    @Override
                    public void onTabClick(int position) {
                        // Updates the shared one-element index and the per-page map, then rebuilds
                        // only the album list. This listener does not call setSelected on the tab
                        // adapter.
                        selectedIndex[0] = position;
                        recommendTabIndex.put(homePage.getId(), position);
                        List<Album> albumList = recommendList.get(position).getModuleContent();
                        // 取前三条
                        if (recommendList.get(selectedIndex[0]).getModuleContent().size() > 3) {
                            albumList = recommendList.get(selectedIndex[0]).getModuleContent().subList(0, 3);
                        }
                        recommendAdapter = new HomeRecommendAdapter(context, albumList);
                        viewHolder.recommendAlbumView.setAdapter(recommendAdapter);
                    }
                });
                // The tab adapter is marked at the selected index to match the album list built
                // below from the same tab.
                tabAdapter.setSelected(selectedIndex[0]);
                // Attached after setSelected, so the tab list appears with the saved tab already
                // marked.
                viewHolder.recommendTabView.setAdapter(tabAdapter);
                List<Album> albumList = recommendList.get(selectedIndex[0]).getModuleContent();
                // 取前三条
                if (recommendList.get(selectedIndex[0]).getModuleContent().size() > 3) {
                    albumList = recommendList.get(selectedIndex[0]).getModuleContent().subList(0, 3);
                }
                recommendAdapter = new HomeRecommendAdapter(context, albumList);
                viewHolder.recommendAlbumView.setAdapter(recommendAdapter);
                viewHolder.recommendTabView.setVisibility(View.VISIBLE);
                viewHolder.recommendAlbumView.setVisibility(View.VISIBLE);
                viewHolder.recommendMoreButton.setVisibility(View.VISIBLE);
                // 更多跳合辑列表
                viewHolder.recommendMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到合集列表页
                        Intent intent = new Intent(context, AlbumListDetailsActivity.class);
                        // The index is read when the button is tapped, so it opens the tab picked
                        // last, carrying that tab's name and a copy of all its albums.
                        intent.putExtra("albumListTitle", recommendList.get(selectedIndex[0]).getModuleName());
                        intent.putExtra("albumList", new ArrayList<>(recommendList.get(selectedIndex[0]).getModuleContent()));
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.recommendTabView.setVisibility(View.GONE);
                viewHolder.recommendAlbumView.setVisibility(View.GONE);
                viewHolder.recommendMoreButton.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_COMMENT_BANNER) {
            // 书评
            HomePage homePage = pages.get(position);
            if (homePage.getCompositionScore() != null && !homePage.getCompositionScore().isEmpty()) {
                viewHolder.commentLayout.setVisibility(View.VISIBLE);
                viewHolder.commentTag.setText(homePage.getModuleName());
                List<HomeCommentItem> commentItems = homePage.getCompositionScore();
                // Replaces the adapter that carouselRunnable steps through, so from now on the
                // carousel cycles this row's points.
                commentAdapter = new CommentPointAdapter(context, commentItems);
                viewHolder.commentPointsView.setAdapter(commentAdapter);
                // The text banner gets only the score contents, in the same order as the point
                // adapter's items, so banner entry i matches point i.
                List<String> commentList = new ArrayList<>();
                for (int i = 0; i < commentItems.size(); i++) {
                    commentList.add(commentItems.get(i).getScoreContent());
                }
                viewHolder.commentBanner.setDatas(commentList);
                viewHolder.commentBanner.startViewAnimator();
                // Removing before posting keeps one pending carousel step. Each bind restarts the
                // 4300 ms wait instead of adding another runnable.
                if (carouselHandler != null) {
                    carouselHandler.removeCallbacks(carouselRunnable);
                    carouselHandler.postDelayed(carouselRunnable, 4300);
                }
                viewHolder.openVipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 跳转到开通会员页
                        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            // 未登录，跳转登录
                            context.startActivity(new Intent(context, WeChatLoginActivity.class));
                        } else {
                            // 跳转开通会员
                            Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                viewHolder.commentLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_ALBUM_BANNER) {
            // 专辑轮播
            HomePage homePage = pages.get(position);
            if (homePage.getModuleContent() != null && !homePage.getModuleContent().isEmpty()) {
                // The module content is a RealmList and is handed to CustomCarouselView as it is,
                // without being copied.
                RealmList<Album> albums = homePage.getModuleContent();
                viewHolder.carouselView.setArrayList(albums);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_WEIBO) {
            HomePage homePage = pages.get(position);
            // 微推荐：显示模块的第一篇图文
            Album album = homePage.getModuleContent().get(0);
            com.bumptech.glide.Glide.with(context).load("https://oss.media.example/" + album.getMerchantHeadImg()).dontAnimate().placeholder(R.drawable.ic_photo_default).error(R.drawable.ic_photo_default).into(viewHolder.shopIcon);
            viewHolder.shopName.setText(album.getMerchantSubName());
            viewHolder.weiboTitle.setText(album.getCompositionName());
            viewHolder.weiboSubTitle.setText(album.getCompositionDesc());
            // A WeiboAlbumAdapter with a null list is built only to use its formatDate method on
            // the album's creation time.
            viewHolder.weiboDate.setText(new WeiboAlbumAdapter(context, null).formatDate(album.getCreateTime()));
            viewHolder.weiboCommentCount.setText("跟评 " + album.getScoreNum());
            // Hidden on every bind of this row; the click listener below is still set on it each
            // time.
            viewHolder.openVipButton.setVisibility(View.GONE);
            viewHolder.openVipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        // 未登录，跳转登录
                        context.startActivity(new Intent(context, WeChatLoginActivity.class));
                        return;
                    }
                    context.startActivity(new Intent(context, BuyVipWithIntroActivity.class));
                }
            });
            viewHolder.weiboLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row opens the post through ShopAdapter.openPost with the album
                    // id.
                    ShopAdapter.openPost(context, album.getId());
                }
            });
        }
    }

    /**
     * Every value getItemViewType() can return (0, 3, 4, 5, 11, 12, 13, 21, 22) has a branch here. getItemViewType() never
     * yields VIEW_TYPE_ALBUM.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        HomeViewHolder holder = null;
        if (viewType == VIEW_TYPE_EMPTY) {
            // Each layout is inflated with attachToRoot set to false, because RecyclerView adds
            // item views itself. The viewType is passed on so the holder looks up only that
            // layout's ids.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_empty_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_EMPTY);
        } else if (viewType == VIEW_TYPE_SINGLE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_single_album_audio_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_SINGLE_AUDIO);
        } else if (viewType == VIEW_TYPE_SINGLE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_single_album_course_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_SINGLE_COURSE);
        } else if (viewType == VIEW_TYPE_ALBUM_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_list_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_ALBUM_LIST);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_ad_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_AD);
        } else if (viewType == VIEW_TYPE_RECOMMEND) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_recommend_album_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_RECOMMEND);
        } else if (viewType == VIEW_TYPE_COMMENT_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_comment_banner_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_COMMENT_BANNER);
        } else if (viewType == VIEW_TYPE_ALBUM_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_banner_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_ALBUM_BANNER);
        } else if (viewType == VIEW_TYPE_WEIBO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_album_weibo_item_view, viewGroup, false);
            holder = new HomeViewHolder(view, VIEW_TYPE_WEIBO);
        }
        return holder;
    }

    /**
     * Only swaps the reference. No notify call is made here, and the player listeners keep
     * scanning the list that was given to the constructor.
     */
    public void setPages(List<HomePage> pages) {
        this.pages = pages;
    }

    /**
     * With no pages, or an empty list, one row is still reported so the empty-state layout shows.
     * getItemViewType() then returns VIEW_TYPE_EMPTY for position 0.
     */
    @Override
    public int getItemCount() {
        // 列表无内容时，显示空状态布局
        return (pages == null || pages.isEmpty()) ? 1 : pages.size();
    }

    /**
     * Decides every row's layout, and onBindViewHolder calls it again for each branch test. For
     * module type 2 it reads the first album: composition type 4 gives 22, type 5 gives the weibo
     * row, and anything else gives 21, which requires that module's content to be non-empty. Types
     * 3, 4, 5, 11, 12 and 13 map straight to their constants. Unknown types and an empty or null
     * list give the empty row.
     */
    @Override
    public int getItemViewType(int position) {
        if (pages != null && !pages.isEmpty()) {
            if (pages.get(position).getModuleType() == 2) {
                // 单专辑
                Album album = pages.get(position).getModuleContent().get(0);
                if (album.getCompositionType() == 1) {
                    // 听书
                    return VIEW_TYPE_SINGLE_AUDIO;
                } else if (album.getCompositionType() == 4) {
                    // 学习
                    return VIEW_TYPE_SINGLE_COURSE;
                } else if (album.getCompositionType() == 5) {
                    // 微推荐
                    return VIEW_TYPE_WEIBO;
                } else {
                    // 其他类型按听书显示
                    return VIEW_TYPE_SINGLE_AUDIO;
                }
            } else if (pages.get(position).getModuleType() == 3) {
                // 合辑
                return VIEW_TYPE_ALBUM_LIST;
            } else if (pages.get(position).getModuleType() == 4) {
                // 广告
                return VIEW_TYPE_AD;
            } else if (pages.get(position).getModuleType() == 11) {
                // 为你推荐
                return VIEW_TYPE_RECOMMEND;
            } else if (pages.get(position).getModuleType() == 12) {
                // 书评
                return VIEW_TYPE_COMMENT_BANNER;
            } else if (pages.get(position).getModuleType() == 13) {
                // 专辑轮播
                return VIEW_TYPE_ALBUM_BANNER;
            } else if (pages.get(position).getModuleType() == 5) {
                // 微推荐
                return VIEW_TYPE_WEIBO;
            }
        }
        return VIEW_TYPE_EMPTY;
    }

    /**
     * One holder class serves every row type. Only the fields for the viewType passed to the
     * constructor are assigned and the rest stay null, so binding code may touch only the fields
     * of the row's own type.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        // 单专辑(听书)
        public RelativeLayout itemLayout;
        public FrameLayout coverLayout;
        public ImageView coverImage;
        public TextView typeTag, vipIcon;
        public TextView albumName, albumComment, albumRank, albumTag, albumPlayCount;
        public LinearLayout albumTagLayout;

        // 单专辑(课程)
        public LinearLayout contentLayout;
        public TextView courseComment, coursePlayCount;
        public LinearLayout courseTagLayout;
        public FrameLayout courseCoverLayout;
        public TextView courseTypeTag, courseVipIcon;
        public ImageView courseCover;
        public TextView courseName, courseAuthorInfo, courseNewTag;
        /**
         * Present only in the course layout. Its icon, visibility and listener depend on
         * isPlayChapter and summaryPath and are set again on every bind.
         */
        public ImageView playButton;
        public CircleImageView authorIcon;

        // 专辑合辑列表
        public LinearLayout listLayout;
        public TextView listTitle;
        public RecyclerView albumListView;
        public AppCompatButton moreListButton;

        // 广告Banner
        public Banner adBanner;

        // 为你推荐
        public LinearLayout recommendLayout;
        public RecyclerView recommendTabView;
        public RecyclerView recommendAlbumView;
        public AppCompatButton recommendMoreButton;

        // 书评轮播
        public RelativeLayout commentLayout;
        public TextView commentTag;
        public TextBannerView commentBanner;
        public RecyclerView commentPointsView;
        public RelativeLayout openVipLayout;
        public ImageView openVipClose;

        // 专辑轮播
        public CustomCarouselView carouselView;

        // 微推荐
        public LinearLayout weiboLayout;
        public TextView weiboDate, weiboCommentCount, weiboTitle, weiboSubTitle;
        public CircleImageView shopIcon;
        public TextView shopName;
        public AppCompatButton openVipButton;

        public HomeViewHolder(View view, int viewType) {
            super(view);

            // Several layouts reuse the same ids, such as rl_item_layout, ll_item_layout,
            // tv_album_tag and btn_more_album_list. Each lookup runs only within the view inflated
            // for this one row, so the same id resolves to that layout's own view.
            if (viewType == VIEW_TYPE_SINGLE_AUDIO) {
                // 单专辑(听书)
                itemLayout = view.findViewById(com.lanterel.gancao.R.id.rl_item_layout);
                coverLayout = view.findViewById(com.lanterel.gancao.R.id.fl_cover_layout);
                coverImage = view.findViewById(com.lanterel.gancao.R.id.iv_cover);
                typeTag = view.findViewById(com.lanterel.gancao.R.id.tv_type_tag);
                vipIcon = view.findViewById(com.lanterel.gancao.R.id.tv_vip_icon);
                albumName = view.findViewById(com.lanterel.gancao.R.id.tv_album_name);
                albumComment = view.findViewById(com.lanterel.gancao.R.id.tv_album_comment);
                albumRank = view.findViewById(com.lanterel.gancao.R.id.tv_album_rank);
                albumTag = view.findViewById(com.lanterel.gancao.R.id.tv_album_tag);
                albumPlayCount = view.findViewById(com.lanterel.gancao.R.id.tv_play_count);
                albumTagLayout = view.findViewById(com.lanterel.gancao.R.id.ll_album_tag);
            } else if (viewType == VIEW_TYPE_SINGLE_COURSE) {
                // 单专辑(课程)
                contentLayout = view.findViewById(com.lanterel.gancao.R.id.ll_item_layout);
                // 标签文字(tv_album_comment)
                courseComment = view.findViewById(com.lanterel.gancao.R.id.tv_album_comment);
                // 播放量
                coursePlayCount = view.findViewById(com.lanterel.gancao.R.id.tv_play_count);
                // 标签
                courseTagLayout = view.findViewById(com.lanterel.gancao.R.id.ll_album_tag);
                courseCoverLayout = view.findViewById(R.id.fl_cover_layout);
                courseTypeTag = view.findViewById(R.id.tv_type_tag);
                courseVipIcon = view.findViewById(R.id.tv_vip_icon);
                courseCover = view.findViewById(R.id.iv_cover);
                courseName = view.findViewById(R.id.tv_album_name);
                coursePlayCount = view.findViewById(R.id.tv_play_count);
                // 作者信息
                courseAuthorInfo = view.findViewById(R.id.tv_album_author_info);
                courseNewTag = view.findViewById(R.id.tv_album_new_tag);
                playButton = view.findViewById(R.id.iv_play);
                authorIcon = view.findViewById(R.id.civ_album_author_icon);
            } else if (viewType == VIEW_TYPE_ALBUM_LIST) {
                // 专辑合辑列表
                listLayout = view.findViewById(R.id.ll_item_layout_list);
                listTitle = view.findViewById(R.id.tv_title_list);
                albumListView = view.findViewById(R.id.rv_album_list);
                moreListButton = view.findViewById(R.id.btn_more_album_list);
            } else if (viewType == VIEW_TYPE_AD) {
                // 广告Banner
                adBanner = view.findViewById(R.id.banner);
            } else if (viewType == VIEW_TYPE_RECOMMEND) {
                // 为你推荐
                recommendLayout = view.findViewById(R.id.ll_item_layout_recommend);
                recommendTabView = view.findViewById(R.id.rv_tab_recommend);
                recommendAlbumView = view.findViewById(R.id.rv_album_recommend);
                recommendMoreButton = view.findViewById(R.id.btn_more_album_list);
            } else if (viewType == VIEW_TYPE_COMMENT_BANNER) {
                // 书评轮播
                commentLayout = view.findViewById(R.id.rl_item_layout);
                commentTag = view.findViewById(R.id.tv_album_tag);
                // The TextBannerView that onBindViewHolder fills with the comment texts and starts
                // animating; the points list below is stepped by carouselRunnable.
                commentBanner = view.findViewById(R.id.tv_banner);
                commentPointsView = view.findViewById(R.id.rv_comment_points);
                openVipLayout = view.findViewById(R.id.rl_open_vip);
                openVipClose = view.findViewById(R.id.iv_open_vip_close);
            } else if (viewType == VIEW_TYPE_ALBUM_BANNER) {
                // 专辑轮播
                carouselView = view.findViewById(R.id.carousel_view);
            } else if (viewType == VIEW_TYPE_WEIBO) {
                // 微推荐
                weiboLayout = view.findViewById(R.id.ll_item_layout);
                // 发布日期
                weiboDate = view.findViewById(R.id.tv_date);
                // 评论数
                weiboCommentCount = view.findViewById(R.id.tv_comment_count);
                // 主标题
                weiboTitle = view.findViewById(R.id.tv_title);
                // 副标题
                weiboSubTitle = view.findViewById(R.id.tv_sub_title);
                // 商户头像
                shopIcon = view.findViewById(R.id.civ_shop_icon);
                // 商户姓名
                shopName = view.findViewById(R.id.tv_shop_name);
                // 开通会员
                openVipButton = view.findViewById(R.id.btn_open_vip);
            }
        }
    }
}
