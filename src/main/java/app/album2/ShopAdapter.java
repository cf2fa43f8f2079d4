/*
 * Binds a list of Album records into a RecyclerView using one of four layouts: an empty
 * placeholder, or a book, course or weibo card chosen by compositionType. Course cards carry a
 * play button that either drives the shared main player from PlaybackManager, through local
 * broadcasts or a service start, or plays the album's summary audio on the separate trial player
 * from PlayerHolder. The list is kept in step with both players in two ways. A listener on each
 * player redraws when that player's album is in the list, and a Handler task redraws once a second
 * while either player is playing. Both listeners and the task are handed to a PlayerWatch, which
 * follows the RecyclerView's attach and detach, while resetRefresh stops the polling on demand.
 */
package app.album2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.album.weibo.WeiboDetailsActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialog.FillSpaceTransformation;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.playback.PlayerWatch;
import app.playback.PlayerHolder;
import app.util2.PlayCountFormatter;
import app.util.TextLayoutUtil;
import app.user.UserManager;
import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

    /**
     * Returned for every position when the list is null or empty; getItemCount then reports one
     * row, so the empty layout fills the list.
     */
    private static final int TYPE_EMPTY = 0;
    private Context context;
    private List<Album> albums;

    /**
     * The view type values only have to be distinct from each other and from TYPE_EMPTY, because
     * RecyclerView uses them as keys for recycling holders.
     */
    private static final int TYPE_BOOK = 21;

    private static final int TYPE_COURSE = 22;

    private static final int TYPE_WEIBO = 23;

    /**
     * Both players are shared instances fetched once in the constructor; this adapter only adds
     * listeners to them and issues commands.
     */
    private ExoPlayer mainPlayer;
    private ExoPlayer trialPlayer;

    private Player.Listener mainPlayerListener;
    private Player.Listener trialPlayerListener;

    /**
     * Built at the end of the constructor from both players, their listeners, the handler and
     * refreshTask, and fed the RecyclerView in the attach and detach callbacks.
     */
    private PlayerWatch playerWatch;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs it, so
     * the adapter must be created on the main thread for the redraws in refreshTask to run there.
     */
    private Handler handler = new Handler();

    // 有播放时每秒刷新列表
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            boolean hasPlaying = false;
            // The trial player is checked first and needs both isPlaying and a non-null source
            // album id; the main player is considered only if that fails, and counts when the mode
            // is 1 and the current album has isPlayChapter 1.
            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId() != null) {
                // 试听播放器有播放
                hasPlaying = true;
            } else if (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails() != null && PlaybackManager.getInstance().getAlbumDetails().getIsPlayChapter() == 1) {
                // 主播放器有播放
                hasPlaying = true;
            }
            // The task reschedules itself whether or not it redrew, so polling goes on until
            // resetRefresh or playerWatch removes it.
            if (hasPlaying) {
                // A full redraw makes every visible play button re-read both players' state in
                // onBindViewHolder, so no per-item bookkeeping of which row is playing is needed.
                notifyDataSetChanged();
            }

            // 继续轮询，1秒一次
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Registers one listener on each shared player, schedules the first poll 300 ms out, then
     * builds the PlayerWatch from everything just set up; the listeners must be assigned before
     * that last call, since they are passed to it.
     */
    public ShopAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        // 监听主播放器的播放状态
        mainPlayer = PlaybackManager.getInstance().getPlayer();
        // Redraws only when PlaybackManager's current album id matches some entry. For example,
        // with list ids [a, b] and b loaded, the loop matches at i = 1, redraws once and breaks,
        // since one full redraw covers every row.
        mainPlayer.addListener(mainPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        if (PlaybackManager.getInstance().getAlbumDetails() != null && albums.get(i).getId().equals(PlaybackManager.getInstance().getAlbumDetails().getId())) {
                            // 刷新UI
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        // 监听试听播放器播放状态
        trialPlayer = PlayerHolder.getInstance().getPlayer();
        // Same scan keyed on the trial player's source album id; while that id is null,
        // String.equals returns false for every entry, so state changes after a trial pause
        // trigger no redraw here.
        trialPlayer.addListener(trialPlayerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (albums != null) {
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getId().equals(PlayerHolder.getInstance().getSourceAlbumId())) {
                            // 刷新UI
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        // 启动轮询任务
        if (handler != null) {
            // Removing before posting keeps at most one pending copy of refreshTask; two copies
            // would each reschedule themselves and double the redraw rate.
            handler.removeCallbacks(refreshTask);
        }
        // The first poll runs after 300 ms; after that the task keeps a 1000 ms cadence on its
        // own.
        handler.postDelayed(refreshTask, 300);
        playerWatch = new PlayerWatch(mainPlayer, mainPlayerListener, trialPlayer, trialPlayerListener, handler, refreshTask);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwards the RecyclerView to PlayerWatch each time the adapter is attached.
        playerWatch.attach(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Forwards the same RecyclerView to PlayerWatch when the adapter is detached.
        playerWatch.detach(recyclerView);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a weekday plus "MM-dd". Null or empty input
     * gives "", and any parse failure returns the input unchanged. On API 26 and up the weekday
     * comes from java.time's "E" pattern in the default locale; below that it comes from the fixed
     * weekDays array.
     */
    private String formatDate(String input) {
        if (input == null || input.isEmpty()) return "";
        try {
            // 输入格式为 yyyy-MM-dd HH:mm:ss
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                LocalDateTime dateTime = LocalDateTime.parse(input, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("E MM-dd", Locale.getDefault());
                return dateTime.format(formatter); // 输出如：周一 05-05
            } else {
                // Android 8.0 以下使用 SimpleDateFormat
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = inputFormat.parse(input);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
                // gives indexes 0 to 6 into weekDays, which starts at Sunday.
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
                String week = weekDays[dayOfWeek];

                SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                String datePart = outputFormat.format(date);

                return week + " " + datePart; // 输出如：周一 05-05
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Input in a different shape, such as one without seconds, fails to parse and is shown
            // raw instead of leaving the date view blank.
            return input; // 解析失败，返回原始值
        }
    }

    // 停止轮询并刷新列表
    public void resetRefresh() {
        // This and playerWatch are the only calls that remove the polling task without posting
        // it again.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Redraws once after polling stops, so the play icons settle on the players' current
        // state.
        notifyDataSetChanged();
    }

    @Override
    public ShopAdapter.ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the four constants, and getItemViewType returns
        // nothing else, so every path here builds a holder.
        ShopViewHolder holder = null;
        if (viewType == TYPE_BOOK) {
            // 创建对应item的view
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_shop_item, parent, false);
            holder = new ShopViewHolder(view, TYPE_BOOK);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_course_shop_item, parent, false);
            holder = new ShopViewHolder(view, TYPE_COURSE);
        } else if (viewType == TYPE_WEIBO) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_weibo_shop_item, parent, false);
            holder = new ShopViewHolder(view, TYPE_WEIBO);
        } else if (viewType == TYPE_EMPTY) {
            // 创建空view
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_book_shop_empty, parent, false);
            holder = new ShopViewHolder(view, TYPE_EMPTY);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // TYPE_EMPTY has no branch, so the placeholder row is inflated but never bound.
        if (getItemViewType(position) == TYPE_BOOK) {
            Album album = (Album) albums.get(position);

            // 把JSON字符串转成List<AlbumImg>
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AlbumImg>>() {
            }.getType();
            // compositionImg holds a JSON array of images, and only the first entry's original
            // path is used for the cover; when the parsed list is null or empty, Glide gets a null
            // model and shows the default drawable.
            List<AlbumImg> albumImgs = gson.fromJson(album.getCompositionImg(), listType);

            // 设置封面
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://files.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.bookCover.getWidth(), holder.bookCover.getHeight())  // 指定目标图像的尺寸
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.bookCover);
            // 设置类型标签
            if (album.getCompositionType() == 1) {
                // compositionType 1 and 4 each show a label; every other type clears and hides the
                // tag, because a recycled holder could still carry an old label.
                holder.bookTypeTag.setText("听书");
                holder.bookTypeTag.setVisibility(View.VISIBLE);
            } else if (album.getCompositionType() == 4) {
                holder.bookTypeTag.setText("学习");
                holder.bookTypeTag.setVisibility(View.VISIBLE);
            } else {
                holder.bookTypeTag.setText("");
                holder.bookTypeTag.setVisibility(View.GONE);
            }
            // vip标签
            if (album.getIsCharge() == 0) {
                // 免费
                holder.bookVipTag.setVisibility(View.GONE);
            } else {
                // 付费
                if (album.getIsVipFree() == 1) {
                    // The tag ends up visible only when isCharge is nonzero and isVipFree is 1;
                    // free albums and charged albums without VIP access both leave it hidden.
                    holder.bookVipTag.setText("VIP");
                    holder.bookVipTag.setVisibility(View.VISIBLE);
                } else {
                    holder.bookVipTag.setText("付费");
                    holder.bookVipTag.setVisibility(View.GONE);
                }
            }
            // 书名
            holder.bookName.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the measurement until after layout, when the TextView has a
                    // width for TextLayoutUtil to count lines against. Title and intro share three
                    // lines: a title of 3 or more lines takes all three and hides the intro, 2
                    // lines leaves 1 for the intro, and 1 line leaves 2.
                    if (TextLayoutUtil.getLineCount(holder.bookName, album.getCompositionName()) >= 3) {
                        // 设置标题显示3行，简介不显示
                        holder.bookName.setLines(3);
                        holder.bookName.setEllipsize(TextUtils.TruncateAt.END);
                        holder.bookComment.setVisibility(View.GONE);
                    } else if (TextLayoutUtil.getLineCount(holder.bookName, album.getCompositionName()) == 2) {
                        // 设置标题显示2行
                        holder.bookName.setLines(2);
                        holder.bookName.setEllipsize(TextUtils.TruncateAt.END);
                        // 设置简介显示1行
                        holder.bookComment.setLines(1);
                        holder.bookComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.bookComment.setVisibility(View.VISIBLE);
                    } else {
                        // 设置标题显示1行
                        holder.bookName.setLines(1);
                        holder.bookName.setEllipsize(TextUtils.TruncateAt.END);
                        // 设置简介显示2行
                        holder.bookComment.setLines(2);
                        holder.bookComment.setEllipsize(TextUtils.TruncateAt.END);
                        holder.bookComment.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Runs before the posted runnable, which is queued for a later message loop pass; the
            // measurement uses the album name directly, not the view's text.
            holder.bookName.setText(album.getCompositionName());
            // 简介信息（主题）
            if ((album.getCompositionTheme() != null) && !TextUtils.isEmpty(album.getCompositionTheme())) {
                // 有主题
                holder.bookComment.setText(album.getCompositionTheme());
            } else {
                // 没有主题显示作者
                holder.bookComment.setText(album.getCompositionAuthor());
            }
            // 设置排行类型标签
            if (album.getRankType() == 0) {
                // rankType 0 hides the badge; 1 to 4 use fixed list names, and any other value
                // builds the text from getRankTypeName.
                holder.bookRank.setText("");
                holder.bookRank.setVisibility(View.GONE);
            } else {
                if (album.getRankType() == 1) {
                    holder.bookRank.setText("热听榜第" + album.getRankNum() + "名");
                    holder.bookRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 2) {
                    holder.bookRank.setText("热搜榜第" + album.getRankNum() + "名");
                    holder.bookRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 3) {
                    holder.bookRank.setText("热听月榜第" + album.getRankNum() + "名");
                    holder.bookRank.setVisibility(View.VISIBLE);
                } else if (album.getRankType() == 4) {
                    holder.bookRank.setText("热听周榜第" + album.getRankNum() + "名");
                    holder.bookRank.setVisibility(View.VISIBLE);
                } else {
                    // For example, rankType 7 with rankNum 3 shows the server-supplied rank name
                    // followed by the position 3.
                    holder.bookRank.setText(album.getRankTypeName() + "第" + album.getRankNum() + "名");
                }
                // Set after the whole inner chain, so the fallback branch, which sets no
                // visibility itself, is shown too.
                holder.bookRank.setVisibility(View.VISIBLE);
            }

            // 播放次数
            holder.bookPlayCount.setText("播放量" + PlayCountFormatter.format(album.getPlayNum()));

            // 设置监听跳转到详情
            holder.bookItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album id is captured per bind, so a recycled row opens whichever album
                    // it was last bound to.
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });
        } else if (getItemViewType(position) == TYPE_COURSE) {
            // Course cards repeat the book cover, type tag and VIP rules with their own views.
            Album album = (Album) albums.get(position);

            // 把JSON字符串转成List<AlbumImg>
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AlbumImg>>() {
            }.getType();
            List<AlbumImg> albumImgs = gson.fromJson(album.getCompositionImg(), listType);

            // 设置封面
            Glide.with(context)
                    .load(albumImgs == null || albumImgs.isEmpty() ? null : "https://files.example/" + albumImgs.get(0).getOriginal())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())  // 指定目标图像的尺寸
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseCover);

            // 设置标签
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
            // Same visibility rule as the book VIP tag: shown only for charged albums with
            // isVipFree 1.
            if (album.getIsCharge() == 0) {
                // 不收费
                holder.courseVipTag.setVisibility(View.GONE);
            } else {
                // 收费
                if (album.getIsVipFree() == 1) {
                    // vip
                    holder.courseVipTag.setText("VIP");
                    holder.courseVipTag.setVisibility(View.VISIBLE);
                } else {
                    // 不是vip
                    holder.courseVipTag.setText("付费");
                    holder.courseVipTag.setVisibility(View.GONE);
                }
            }
            // 设置标题
            holder.courseName.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike book cards, author info is always visible, and the title and info
                    // lines always add up to four: 3+1, 2+2 or 1+3.
                    if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) >= 3) {
                        // 3行
                        holder.courseName.setLines(3);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        // 设置3行后，信息就显示1行
                        holder.courseAuthorInfo.setLines(1);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    } else if (TextLayoutUtil.getLineCount(holder.courseName, album.getCompositionName()) == 2) {
                        // 2行
                        holder.courseName.setLines(2);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        // 设置2行后，信息就显示2行
                        holder.courseAuthorInfo.setLines(2);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    } else {
                        // 1行
                        holder.courseName.setLines(1);
                        holder.courseName.setEllipsize(TextUtils.TruncateAt.END);
                        // 设置1行后，信息就显示3行
                        holder.courseAuthorInfo.setLines(3);
                        holder.courseAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                        holder.courseAuthorInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Both the title and the author info are set right away; the posted runnable above
            // only adjusts their line counts later.
            holder.courseName.setText(album.getCompositionName());
            // 设置作者信息
            holder.courseAuthorInfo.setText(album.getCompositionTheme());
            // 设置作者头像
            Glide.with(context)
                    .load("https://files.example/" + album.getMerchantHeadImg())
                    .override(holder.courseCover.getWidth(), holder.courseCover.getHeight())  // 指定目标图像的尺寸
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new FillSpaceTransformation(4))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.courseAuthorIcon);
            // 设置新课标签
            holder.courseNewTag.setText(album.getCompositionNewTag());
            // 播放量
            holder.coursePlayCount.setText(PlayCountFormatter.format(album.getPlayNum()) + "次学习");
            // 点击课程项跳转详情
            holder.courseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens album details by id, the same as tapping a book card.
                    AlbumDetailsActivity.launch(context, album.getId());
                }
            });

            // 点击播放按钮播放
            // 有章节的专辑
            if (album.getIsPlayChapter() == 1) {
                // Albums with chapters are played by the main player. The icon shows pause only
                // when the mode is 1 and the album loaded in PlaybackManager has this album's id.
                holder.coursePlayButton.setVisibility(View.VISIBLE);
                // 判断是否正在播放，正在播放就是正在播放的按钮，否则就是播放按钮
                if (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                    // 正在播放专辑 -> 主播放器在播放 && 是正在播放的专辑
                    holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_pause);
                } else {
                    holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_play);
                }
                // Three cases: the same album playing (mode 1) sends a pause broadcast, the same
                // album paused (mode 2) sends a resume broadcast, and anything else fetches the
                // album details and then its first chapter before playback starts.
                holder.coursePlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 根据主播放器状态暂停、继续或开始播放
                        if (PlaybackManager.getInstance().getPlaybackMode() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            // 主播放器在播放 && 是正在播放的专辑
                            // 暂停
                            Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                            // LocalBroadcastManager delivers the intent only to receivers
                            // registered in this app process.
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                        } else if (PlaybackManager.getInstance().getPlaybackMode() == 2 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                            // 主播放器暂停 && 是正在播放但暂停的专辑
                            // 播放
                            Intent playIntent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(playIntent);
                        } else {
                            // 其他情况：加载专辑并从第一章开始播放
                            ApiRequests.fetchAlbumDetails(context, album.getId(), new BaseObserver<AlbumDetails>() {
                                @Override
                                public void onSuccess(AlbumDetails details) {
                                    // A null details object ends the chain silently, and no
                                    // chapter request is made.
                                    if (details != null) {
                                        // 获取第一章
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("compositionId", album.getId());
                                        // Page 1 with page size 1 asks the server for just the
                                        // first chapter, so setChapters below receives that
                                        // chapter alone as the playlist.
                                        map.put("pageSize", 1);
                                        map.put("pageNumber", 1);
                                        ApiRequests.fetchChapterPage(context, map, new BaseObserver<AlbumChapterData>() {
                                            // The first row must be free (isFree 1) or bought
                                            // (isBuy 1). Details, chapters and position 0 are
                                            // stored in that order before the service starts or
                                            // the play broadcast goes out, so the receiving side
                                            // reads the new album.
                                            @Override
                                            public void onSuccess(AlbumChapterData data) {
                                                // 第一章免费或已购买才能播放
                                                if (data.getRows().get(0).getIsFree() == 1 || data.getRows().get(0).getIsBuy() == 1) {
                                                    // 能播放该章节
                                                    // 设置专辑详情
                                                    PlaybackManager.getInstance().setAlbumDetails(details);
                                                    // 设置章节列表
                                                    PlaybackManager.getInstance().setChapters(data.getRows());
                                                    // 设置播放位置
                                                    PlaybackManager.getInstance().setPosition(0);

                                                    // Mode 0 means the playback service is not running,
                                                    // so it is started; any other mode broadcasts
                                                    // ACTION_PLAY to the running service.
                                                    if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                                                        // 播放服务停止 -> 开启播放服务
                                                        Intent playIntent = new Intent(context, MediaPlayService.class);
                                                        context.startService(playIntent);
                                                    } else {
                                                        // 播放服务还在 -> 播放
                                                        Intent playIntent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(playIntent);
                                                    }
                                                } else {
                                                    // 提示购买后解锁所有章节
                                                    Toast.makeText(context, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            // A failed chapter request is ignored, and the button
                                            // keeps its old icon until the next redraw.
                                            @Override
                                            public void onFailure(Throwable e, int code, String message) {

                                            }
                                        });
                                    }
                                }

                                // A failed details request is ignored the same way.
                                @Override
                                public void onFailure(Throwable e, int code, String message) {

                                }
                            });
                        }

                        // 更新UI
                        notifyItemChanged(position);
                        // 重启轮询
                        if (handler != null) {
                            // The item redraw just above runs as soon as the broadcast is sent or
                            // the request is queued, before the player reacts, so the poll is
                            // restarted 300 ms out to pick up the new state; position is the value
                            // captured when this row was bound.
                            handler.removeCallbacks(refreshTask);
                        }
                        handler.postDelayed(refreshTask, 300);
                    }
                });
            } else { // 无章节专辑：有说明路径则播放，说明路径都没有就不显示按钮
                // In this branch isPlayChapter is never 1, so the button depends only on whether a
                // summary path exists for the trial player to play.
                if (album.getIsPlayChapter() != 1 && !TextUtils.isEmpty(album.getSummaryPath())) {
                    // The icon shows pause only while the trial player is playing and its source
                    // album id equals this album's id.
                    holder.coursePlayButton.setVisibility(View.VISIBLE);
                    // 根据试听播放器状态设置按钮图标
                    if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                        // 正在播放，正在播放专辑
                        holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_pause);
                    } else {
                        // 未播放或不是正在播放的专辑
                        holder.coursePlayButton.setImageResource(R.drawable.ic_try_listen_play);
                    }

                    // 试听监听
                    holder.coursePlayButton.setOnClickListener(new View.OnClickListener() {
                        // Toggles the trial player: tapping the album that is playing pauses it,
                        // and tapping any other album stops the main player if needed and loads
                        // this album's summary.
                        @Override
                        public void onClick(View v) {
                            // 如果有试听有在播放，暂停
                            if (PlayerHolder.getInstance().getPlayer().isPlaying() && PlayerHolder.getInstance().getSourceAlbumId().equals(album.getId())) {
                                // 点击的是正在播放的专辑 -> 要暂停
                                PlayerHolder.getInstance().setSourceAlbumId(null);
                                // The source id is cleared before pausing, so any player listener
                                // callback that follows finds no matching list entry.
                                PlayerHolder.getInstance().getPlayer().pause();
                            } else {
                                // 点击的是别的专辑或播放器空闲
                                // 再判断主播放器有没有在播
                                if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                                    // 有的话暂停
                                    Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    // Pausing the main player first keeps the two players from
                                    // sounding at the same time.
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(pauseIntent);
                                }
                                // 准备播放
                                PlayerHolder.getInstance().setSourceAlbumId(album.getId());
                                // 初始化播放器
                                MediaItem mediaItem = MediaItem.fromUri("https://files.example/" + album.getSummaryPath());
                                // Cross-protocol redirects let http and https redirects be
                                // followed; DefaultDataSource wraps the HTTP factory so
                                // non-network URIs would still resolve, and ProgressiveMediaSource
                                // plays the summary as a single file.
                                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                                // setMediaSource replaces whatever the trial player held before,
                                // so one summary plays at a time.
                                PlayerHolder.getInstance().getPlayer().setMediaSource(mediaSource);
                                PlayerHolder.getInstance().getPlayer().prepare();
                                // Playback starts on its own once prepare has buffered enough.
                                PlayerHolder.getInstance().getPlayer().setPlayWhenReady(true);
                            }

                            // 更新UI
                            notifyItemChanged(position);
                            // 重启轮询
                            if (handler != null) {
                                // Restarts polling so the icon switches once the trial player
                                // reports it is playing.
                                handler.removeCallbacks(refreshTask);
                            }
                            handler.postDelayed(refreshTask, 300);
                        }
                    });

                } else {
                    // Hiding the button explicitly matters because a recycled holder may still
                    // show the button from an earlier album.
                    holder.coursePlayButton.setVisibility(View.GONE);
                }
            }
        } else if (getItemViewType(position) == TYPE_WEIBO) {
            // Weibo cards load the shop avatar without the crop transforms used for covers, and
            // show the date through formatDate.
            Album album = (Album) albums.get(position);
            // 设置作者头像
            Glide.with(context)
                    .load("https://files.example/" + album.getMerchantHeadImg())
                    .override(holder.weiboShopIcon.getWidth(), holder.weiboShopIcon.getHeight())  // 指定目标图像的尺寸
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_photo_default)
                    .error(R.drawable.ic_photo_default)
                    .into(holder.weiboShopIcon);

            // 设置店铺名称
            holder.weiboShopName.setText(album.getMerchantSubName());
            // 设置文章标题
            holder.weiboTitle.setText(album.getCompositionName());
            // 设置文章简介
            holder.weiboSubtitle.setText(album.getCompositionDesc());
            // 设置文章发布时间
            holder.weiboDate.setText(formatDate(album.getCreateTime()));
            // 设置评论数
            holder.weiboCommentCount.setText("跟评 " + album.getScoreNum());
            // 隐藏开通会员按钮
            holder.weiboVipButton.setVisibility(View.GONE);

            // 开通会员按钮
            holder.weiboVipButton.setOnClickListener(new View.OnClickListener() {
                // Sends a user who is not logged in to the login screen and returns; a logged-in
                // user goes to the VIP purchase page.
                @Override
                public void onClick(View v) {
                    // 判断用户是否登录
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                        // 未登录，去登录
                        Intent intent = new Intent(context, WeChatLoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    // 跳转到会员页面
                    Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                    context.startActivity(intent);
                }
            });

            // 点击列表项
            holder.weiboItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a post goes through the same login and membership check that
                    // openPost applies everywhere.
                    openPost(context, album.getId());
                }
            });
        }
    }

    /**
     * 点击图文：未登录去登录，已登录按会员与否去图文详情或会员页面
     */
    public static void openPost(Context context, String compositionId) {
        // 判断用户是否登录、是否是会员
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            // 未登录，去登录
            Intent intent = new Intent(context, WeChatLoginActivity.class);
            // Static, so other screens can reuse the gate without an adapter. A user who is not
            // logged in is sent to login, and no user info request is made.
            context.startActivity(intent);
            return;
        }
        // 已登录，接口查询用户信息
        ApiRequests.fetchUserInfo(context, new BaseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // Only memberType 2 counts as a member; any other value, for example 1, leads to
                // the purchase page instead of the post.
                if (data.getMemberType() == 2) {
                    // 会员，跳转到图文详情
                    Intent intent = new Intent(context, WeiboDetailsActivity.class);
                    // The detail screen receives the post id under the "compositionId" extra.
                    intent.putExtra("compositionId", compositionId);
                    context.startActivity(intent);
                } else {
                    // 非会员，跳转会员页面
                    Intent intent = new Intent(context, BuyVipWithIntroActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String message) {
                // On failure the server's message is shown as a toast, and no screen is opened.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, which getItemViewType marks TYPE_EMPTY, so an
        // empty state is shown instead of a blank list.
        if (albums == null || albums.isEmpty()) {
            return 1;
        }
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (albums == null || albums.isEmpty()) {
            return TYPE_EMPTY;
        }
        // compositionType 1 maps to book, 4 to course and 5 to weibo, and any other value falls
        // back to book. For example, type 2 gets the book layout, whose type tag is then hidden.
        if (albums.get(position).getCompositionType() == 1) {
            // 听书
            return TYPE_BOOK;
        } else if (albums.get(position).getCompositionType() == 4) {
            // 学习
            return TYPE_COURSE;
        } else if (albums.get(position).getCompositionType() == 5) {
            // 图文
            return TYPE_WEIBO;
        }
        return TYPE_BOOK;
    }

    /**
     * Each holder looks up only the views of its own layout, leaving the other groups' fields
     * null, so binding code must touch only the group that matches getItemViewType for that
     * position.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {

        // 听书
        private RelativeLayout bookItemLayout;
        private FrameLayout bookCoverFrame;
        private ImageView bookCover;

        private TextView bookTypeTag;
        private TextView bookVipTag;
        private TextView bookName;
        private TextView bookComment;
        private TextView bookRank;
        private TextView bookPlayCount;
        private ImageView bookPlayButton;

        // 课程
        private LinearLayout courseItemLayout;
        private FrameLayout courseCoverFrame;
        private TextView courseTypeTag;
        private TextView courseVipTag;
        private ImageView courseCover;
        private TextView courseName;
        private TextView coursePlayCount;

        private CircleImageView courseAuthorIcon;
        private TextView courseAuthorInfo;
        private TextView courseNewTag;
        private ImageView coursePlayButton;

        // 图文
        private LinearLayout weiboItemLayout;
        private TextView weiboDate;
        private TextView weiboCommentCount;
        private TextView weiboTitle;
        private TextView weiboSubtitle;
        private CircleImageView weiboShopIcon;
        private TextView weiboShopName;
        private AppCompatButton weiboVipButton;


        /**
         * viewType selects which layout's ids to look up; the empty type matches no branch and
         * looks up nothing.
         */
        public ShopViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_BOOK) {
                // item整体布局
                bookItemLayout = itemView.findViewById(R.id.rl_item_layout);

                // 图片布局
                bookCoverFrame = itemView.findViewById(R.id.fl_cover_layout);
                // 图片
                bookCover = itemView.findViewById(R.id.iv_cover);
                // 专辑类型标签
                bookTypeTag = itemView.findViewById(R.id.tv_type_tag);
                // vip标签
                bookVipTag = itemView.findViewById(R.id.tv_vip_icon);

                // 专辑名称
                bookName = itemView.findViewById(R.id.tv_album_name);
                // 专辑主题
                bookComment = itemView.findViewById(R.id.tv_album_comment);
                // 专辑排行标签
                bookRank = itemView.findViewById(R.id.tv_album_rank);
                bookPlayCount = itemView.findViewById(R.id.tv_play_count);
                // 播放按钮
                bookPlayButton = itemView.findViewById(R.id.iv_play);
            } else if (viewType == TYPE_COURSE) {
                // item整体布局
                courseItemLayout = itemView.findViewById(R.id.ll_item_layout);
                // 图片布局
                courseCoverFrame = itemView.findViewById(R.id.fl_cover_layout);
                // Course and book layouts reuse the same view ids, such as tv_type_tag and
                // iv_cover; that works because each holder inflates exactly one layout.
                courseTypeTag = itemView.findViewById(R.id.tv_type_tag);
                courseVipTag = itemView.findViewById(R.id.tv_vip_icon);
                // 封面
                courseCover = itemView.findViewById(R.id.iv_cover);
                // 课程名称
                courseName = itemView.findViewById(R.id.tv_album_name);
                // 播放量
                coursePlayCount = itemView.findViewById(R.id.tv_play_count);
                // 课程作者信息
                courseAuthorInfo = itemView.findViewById(R.id.tv_album_author_info);
                // 新课标签
                courseNewTag = itemView.findViewById(R.id.tv_album_new_tag);
                // 播放按钮
                coursePlayButton = itemView.findViewById(R.id.iv_play);
                // 作者头像
                courseAuthorIcon = itemView.findViewById(R.id.civ_album_author_icon);
            } else if (viewType == TYPE_WEIBO) {
                // item整体布局
                weiboItemLayout = itemView.findViewById(R.id.ll_item_layout);
                // 时间
                weiboDate = itemView.findViewById(R.id.tv_date);
                // 评论条数
                weiboCommentCount = itemView.findViewById(R.id.tv_comment_count);
                // 标题
                weiboTitle = itemView.findViewById(R.id.tv_title);
                // 副标题
                weiboSubtitle = itemView.findViewById(R.id.tv_sub_title);
                // 店铺头像
                weiboShopIcon = itemView.findViewById(R.id.civ_shop_icon);
                // 店铺名
                weiboShopName = itemView.findViewById(R.id.tv_shop_name);
                // 开通会员按钮
                weiboVipButton = itemView.findViewById(R.id.btn_open_vip);
            }
        }

    }
}
