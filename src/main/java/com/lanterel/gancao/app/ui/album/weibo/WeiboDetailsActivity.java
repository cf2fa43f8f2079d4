/*
 * Shows one post, looked up by the compositionId intent extra. onCreate binds views, registers
 * with EventBus, builds the ExoPlayer and fetches the detail; a successful fetch fills the header,
 * media cards and buttons, then fetches the first page of comments. When the detail's
 * isEffectivePlay flag is 1, a five-second reward countdown runs only while scroll events keep
 * arriving; at zero it flips the red-packet icon, plays the success GIF and claims the reward from
 * the server. Follow, collect and like actions change the local weiboDetail or Appraise state only
 * after the server call succeeds, then redraw the matching view. Most actions send a logged-out
 * user to the login screen instead.
 */
package com.lanterel.gancao.app.ui.album.weibo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_bean.weibo.WeiBoDetail;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import ui.appraise.AppraiseAdapter;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseDetailActivity;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseListActivity;
import com.lanterel.gancao.app.ui.album.appraise.PublishAppraiseActivity;
import com.lanterel.gancao.app.ui.album.pdf.WeiboPDFViewerActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import app.user.UserManager;

import app.network.ApiRequests;

import app.playback.PlaybackManager;

import app.playback.PlayerHolder;

import app.util2.PlayCountFormatter;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import attachment.AttachmentAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.StatusBarUtils;

import com.bumptech.glide.request.RequestListener;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import com.bumptech.glide.request.target.Target;

/**
 * The activity is the single click listener for every view wired in bindViews, and onClick tells
 * them apart by view id; comment rows report their clicks through the adapter's callback instead.
 */
public class WeiboDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public CoordinatorLayout coordinatorLayout;
    public ImageView ivBack, ivAudioPlay, ivRedPackage;
    public TextView tvTitle, tvCommentTitle, tvCommentCount, tvBottomCommentCount, tvShopName, tvWeiboTitle, tvWeiboContent, tvAudioTotalDuration, tvPdf, tvGetGold, tvDate;
    public RelativeLayout rlTitleBar, rlComment, rlBottomInput, rlContent, rlAudioCard;
    public RecyclerView rvComment, rvPhoto;
    public NestedScrollView nestedScrollView;
    public FloatingActionButton fabShare;
    public LinearLayout llInput, llInputAndBuy, llAudioPlay, llEmpty, llPdf;
    public CircularProgressIndicator cpbIndicator;
    public FrameLayout flCommentCount, flRedPackage, flAudioCardIcon;
    public CircleImageView ivAvatar;
    public AppCompatButton btnCollect, btnFollow;
    /**
     * This page's own player for the post's audio, kept apart from the shared PlayerHolder player;
     * it is null again after onDestroy, which the audio click and event handlers check.
     */
    public ExoPlayer player;


    /**
     * statusBarColor is applied in bindDetailViews to the status bar and the empty-state
     * background. compositionId comes from the intent and is used for both the detail request and
     * the reward claim.
     */
    public String statusBarColor = "#EDEDED", compositionId;
    /**
     * Null until the detail request succeeds; click handlers return early on null so nothing acts
     * on a page that has not loaded.
     */
    public WeiBoDetail weiboDetail;
    public List<Appraise> appraiseList;
    public AppraiseAdapter appraiseAdapter;
    public AttachmentAdapter photoAdapter;


    /**
     * Seconds left on the reward countdown, starting at 5 to match the progress bar's max of 5.
     * The value lives outside any one timer, so a countdown paused by a scroll stop resumes from
     * where it was.
     */
    public int remainingSeconds = 5;
    public CountDownTimer countDownTimer;
    /**
     * True from each scroll event until SCROLL_DELAY_MS passes with no further event.
     */
    public boolean isScrolling = false;
    public static final long SCROLL_DELAY_MS = 200L;
    /**
     * Bound to the main looper so scrollStopRunnable runs on the UI thread, alongside the scroll
     * listener and the timer callbacks that share these fields.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // 停止滚动后取消倒计时
    public Runnable scrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            isScrolling = false;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
                // Adds one second back, so the next timer of remainingSeconds * 1000 ms starts one
                // second above what the last tick left. For example, if ticks took it from 5 to 3,
                // the cancel makes it 4 and the next scroll starts a 4000 ms timer.
                remainingSeconds++;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById searches it.
        setContentView(R.layout.activity_weibo_details);
        bindViews();

        // Registration lets onAudioResume and onAudioPlay receive posted maps; the matching
        // unregister is in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);
        Intent intent = getIntent();
        compositionId = intent.getStringExtra("compositionId");
        // initPlayer also starts the detail request, so the player already exists before the audio
        // card can be shown and clicked.
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Cancelling here keeps onFinish from running after destroy, where it would touch views
        // and send a reward claim.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The player is paused, stopped and released in that order, then nulled so later clicks or
        // events skip it.
        if (player != null ) {
            player.pause();
        }

        if (player != null) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on leave and resetting the icon keeps the play button in step with the player
        // when the user returns.
        Player currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.pause();
            ivAudioPlay.setImageResource(R.drawable.ic_notification_play);
        }
    }

    /**
     * Must run after setContentView and before anything reads the view fields; every view listed
     * in the listener block routes to onClick.
     */
    public final void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rlTitleBar = findViewById(R.id.rl_title_bar);

        llEmpty = findViewById(R.id.ll_empty);
        llInputAndBuy = findViewById(R.id.ll_input_and_buy);
        llInput = findViewById(R.id.ll_input);
        tvBottomCommentCount = findViewById(R.id.tv_bottom_comment_count);
        flCommentCount = findViewById(R.id.fl_comment_count);
        rlBottomInput = findViewById(R.id.rl_bottom_input);
        tvCommentTitle = findViewById(R.id.tv_album_comment_title);
        tvCommentCount = findViewById(R.id.tv_album_comment_count);
        rvComment = findViewById(R.id.rv_album_comment);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        rlComment = findViewById(R.id.rl_album_comment);
        rlContent = findViewById(R.id.rl_content);
        fabShare = findViewById(R.id.fab_share);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvShopName = findViewById(R.id.tv_shop_name);
        btnFollow = findViewById(R.id.btn_follow);
        tvWeiboTitle = findViewById(R.id.tv_weibo_title);
        flAudioCardIcon = findViewById(R.id.fl_audio_card_icon);
        tvAudioTotalDuration = findViewById(R.id.tv_audio_total_duration);
        ivAudioPlay = findViewById(R.id.iv_audio_play);
        llAudioPlay = findViewById(R.id.ll_audio_play);
        rlAudioCard = findViewById(R.id.rl_audio_card);
        tvWeiboContent = findViewById(R.id.tv_weibo_content);
        rvPhoto = findViewById(R.id.rv_photo);
        btnCollect = findViewById(R.id.btn_collect);
        tvPdf = findViewById(R.id.tv_pdf);
        llPdf = findViewById(R.id.ll_pdf);
        cpbIndicator = findViewById(R.id.cpb_indicator);
        ivRedPackage = findViewById(R.id.iv_red_package);
        tvGetGold = findViewById(R.id.tv_get_gold);
        flRedPackage = findViewById(R.id.fl_red_package);
        tvDate = findViewById(R.id.tv_date);

        ivBack.setOnClickListener(this);
        llInput.setOnClickListener(this);
        flCommentCount.setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvShopName.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        llAudioPlay.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        llPdf.setOnClickListener(this);
    }

    public final void initPlayer() {
        player = new ExoPlayer.Builder(this).build();
        loadWeiboDetail();
    }

    /**
     * The detail request; its success callback drives the rest of the page setup in order: views,
     * then comments, then the reward state.
     */
    public final void loadWeiboDetail() {
        ApiRequests.fetchWeiboDetail(this, compositionId, new BaseObserver<WeiBoDetail>() {
            @Override
            public void onSuccess(WeiBoDetail detail) {
                weiboDetail = detail;
                // A null body leaves the page as laid out, with no reward badge and no comments
                // request.
                if (weiboDetail != null) {
                    bindDetailViews();
                    // loadAppraises reads weiboDetail.getId(), so it has to run after weiboDetail
                    // is assigned.
                    loadAppraises();

                    // A value of 1 arms the scroll countdown. Any other value shows the finished
                    // state at once: empty label, progress 5 of 5 and the success GIF.
                    if (weiboDetail.getIsEffectivePlay() == 1) {
                        setupRedPackage();
                    } else {
                        tvGetGold.setText("");
                        cpbIndicator.setMax(5);
                        cpbIndicator.setProgress(5);
                        flRedPackage.setVisibility(View.VISIBLE);
                        loadSuccessGif(ivRedPackage);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                // Error code 10001 swaps the content for the empty view; every failure, this one
                // included, shows the server's message as a toast.
                if (code == 10001) {
                    rlContent.setVisibility(View.INVISIBLE);
                    llEmpty.setVisibility(View.VISIBLE);
                }

                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the badge in its starting state, a "+2" label with progress 0 of 5, and installs the
     * scroll listener that runs the countdown.
     */
    public final void setupRedPackage() {
        tvGetGold.setText("+2");
        cpbIndicator.setMax(5);
        cpbIndicator.setProgress(0);
        ivRedPackage.setImageResource(R.drawable.ic_red_package_default);
        flRedPackage.setVisibility(View.VISIBLE);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // After onFinish sets the flag to 0, further scrolling does nothing, so the reward
                // is claimed at most once per loaded detail.
                if (weiboDetail == null || weiboDetail.getIsEffectivePlay() != 1) { return; }

                // This is a debounce: each event cancels the pending stop and posts it again, so
                // the stop only runs 200 ms after the last scroll event.
                handler.removeCallbacks(scrollStopRunnable);
                isScrolling = true;
                handler.postDelayed(scrollStopRunnable, SCROLL_DELAY_MS);

                // Only one timer exists at a time. scrollStopRunnable nulls it, so the next scroll
                // after a pause builds a fresh timer from the current remainingSeconds.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The timer only runs while scrolling, because a scroll stop cancels
                            // it; the check covers a tick that arrives before the stop callback
                            // runs.
                            if (isScrolling) {
                                int remaining = (int) (millisUntilFinished / 1000);
                                // Integer division floors, so adding 1 shows the second in
                                // progress; for example, 4999 ms gives 4 and the label reads "5s".
                                tvGetGold.setText((remaining + 1) + "s");
                                // Progress rises as remainingSeconds falls: at 5 it shows 0, after
                                // one decrement it shows 1, and onFinish fills it to 5.
                                cpbIndicator.setProgress(5 - remainingSeconds); // 进度条随时间变化
                                remainingSeconds--;
                            }
                        }

                        @Override
                        public void onFinish() {
                            tvGetGold.setText("");
                            cpbIndicator.setProgress(5);
                            // Clearing the flag makes the scroll listener return early from now
                            // on.
                            weiboDetail.setIsEffectivePlay(0);
                            ivRedPackage.setImageResource(R.drawable.ic_red_package_flip);
                            // The flip ends in FlipEndRunnable, which swaps in the success GIF.
                            startFlipAnimation(ivRedPackage); // 启动翻转动效

                            // The claim is sent as the animation starts, not after it ends.
                            receiveReward();
                        }
                    };

                    // Sets the label before the first tick so it reads the full remaining time,
                    // such as "5s", at once.
                    tvGetGold.setText(remainingSeconds + "s");
                    countDownTimer.start();
                }
            }
        });
    }
    public final void loadAppraises() {
        // Only the first 10 comments are fetched. The full list is opened through onMoreClick
        // or the comment count.
        Map<String, Object> submitBody = new HashMap<>();
        submitBody.put("pageNumber", 1);
        submitBody.put("pageSize", 10);
        // Uses the loaded detail's id rather than the intent's compositionId.
        submitBody.put("compositionId", weiboDetail.getId());

        ApiRequests.fetchAppraise(this, submitBody, new BaseObserver<AppraiseData>() {
            @Override
            public void onSuccess(AppraiseData data) {
                showAppraises(data.getRows(), data.getTotal());
            }
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Builds a new list and a new adapter on each call; the like callbacks later read and change
     * this same list by position.
     */
    public final void showAppraises(List<Appraise> list, Integer total) {
        appraiseList = new ArrayList<>();
        // Null or empty rows leave the list empty, and the adapter is still installed.
        if (list != null && !list.isEmpty()) {
            appraiseList.addAll(list);
        }

        // When total is 0 or less, the counts written by bindDetailViews from scoreNum stay on
        // screen.
        if (total > 0) {
            tvCommentCount.setText(total + "条评论");
            tvBottomCommentCount.setText(PlayCountFormatter.formatCount(total));
            tvBottomCommentCount.setVisibility(View.VISIBLE);
        }

        // All four callbacks send logged-out users to login. onItemClick and onChatClick both open
        // the same detail screen with the Appraise passed as a Serializable extra.
        appraiseAdapter = new AppraiseAdapter(this, appraiseList, new AppraiseAdapter.OnAppraiseClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(WeiboDetailsActivity.this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(WeiboDetailsActivity.this, AppraiseDetailActivity.class);
                    intent.putExtra("appraise", (Serializable) appraiseList.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public void onLikeClick(int position) {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(WeiboDetailsActivity.this, WeChatLoginActivity.class));
                } else {
                    // The row's current like flag decides whether to unlike (flag 1) or like (any
                    // other value).
                    if (appraiseList.get(position).getIsClickLike() == 1) {
                        unlikeAppraise(appraiseList.get(position).getId(), position);
                    } else {
                        likeAppraise(appraiseList.get(position).getId(), position);
                    }
                }
            }

            @Override
            public void onChatClick(int position) {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(WeiboDetailsActivity.this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(WeiboDetailsActivity.this, AppraiseDetailActivity.class);
                    intent.putExtra("appraise", (Serializable) appraiseList.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public void onMoreClick() {
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(WeiboDetailsActivity.this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(WeiboDetailsActivity.this, AppraiseListActivity.class);
                    // Opens the full comment list, passing the post id and name.
                    intent.putExtra("compositionId", weiboDetail.getId());
                    intent.putExtra("compositionName", weiboDetail.getCompositionName());
                    startActivity(intent);
                }
            }
        });

        appraiseAdapter.setSpanCount(total);
        rvComment.setAdapter(appraiseAdapter);
    }

    public final void startFlipAnimation(ImageView packageImageView) {
        // Posting to the view runs the flip from the view's message queue on the UI thread.
        packageImageView.post(new FlipAnimator(this, packageImageView));
    }

    /**
     * Loads the success animation as a GIF into the given view.
     */
    public final void loadSuccessGif(ImageView packageImageView) {
        Glide.with(this).asGif().load(R.drawable.ic_red_package_success_move).addListener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                // A loop count of 1 plays the GIF once and leaves it on its last frame. Returning
                // false from both callbacks lets Glide carry on with its default handling,
                // including setting the resource on the view.
                resource.setLoopCount(1);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(packageImageView);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a weekday label plus "MM-dd". A null or empty
     * input gives "", and any parse failure returns the input unchanged.
     */
    public final String formatDate(String par) {
        if (par == null || par.isEmpty()) {
            return "";
        }

        try {
            // On API 26 and up, java.time formats the weekday with the default locale's short name
            // ("E"). Older devices take the Calendar path below, which always uses the Chinese
            // labels in the array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                java.time.LocalDateTime dateTime = java.time.LocalDateTime.parse(par, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                return dateTime.format(java.time.format.DateTimeFormatter.ofPattern("E MM-dd", Locale.getDefault()));
            }

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(par);

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);

            String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
            // the array, which starts at Sunday.
            int dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK);
            String weekday = weekdays[dayOfWeek - 1];

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
            String formattedDate = dateFormat.format(date);

            return weekday + " " + formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
            return par;
        }
    }

    /**
     * Fills the page from weiboDetail; it must be called only after weiboDetail is set.
     */
    public final void bindDetailViews() {
        // The avatar URL is a fixed host prefix followed by the merchant's head-image path.
        String logo = "https://files.example/"+ weiboDetail.getMerchantHeadImg();

        // The override uses the avatar view's size at this moment, and decoding as RGB_565 halves
        // the bitmap's memory compared with ARGB_8888.
        Glide.with(this)
                .load(logo)
                .override(ivAvatar.getWidth(), ivAvatar.getHeight())
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(R.drawable.ic_photo_default)
                .into(ivAvatar);

        StatusBarUtils.setStatusBarColor(this, Color.parseColor(statusBarColor), true);
        llEmpty.setBackgroundColor(Color.parseColor(statusBarColor));

        tvTitle.setText(weiboDetail.getCompositionName());
        tvShopName.setText(weiboDetail.getMerchantSubName());
        tvWeiboTitle.setText(weiboDetail.getCompositionName());
        tvWeiboContent.setText(weiboDetail.getContent());

        // A focus flag of 1 gets the "followed" style: white text on the _no drawable.
        // toggleFollow repeats these exact styles.
        if (weiboDetail.getIsFocus() == 1) {
            btnFollow.setText("已关注");
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
            btnFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_no));
        } else {
            btnFollow.setText("关注");
            btnFollow.setTextColor(Color.parseColor("#585858"));
            btnFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_yes));
        }

        // A flag of 1 gets the collected style. updateCollectButton repeats this logic after
        // collect changes.
        if (weiboDetail.getIsBookRack() == 1) {
            btnCollect.setText("已收藏");
            btnCollect.setTextColor(Color.parseColor("#ffffff"));
            btnCollect.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_round_no));
        } else {
            btnCollect.setText("收藏");
            btnCollect.setTextColor(Color.parseColor("#585858"));
            btnCollect.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_round_yes));
        }

        // The audio card appears only when the audio path is non-null and non-empty.
        if (weiboDetail.getAudioPath() != null && !"".equals(weiboDetail.getAudioPath())) {
            rlAudioCard.setVisibility(View.VISIBLE);

            // The duration is in seconds. Under 60 it shows as seconds, so 45 reads "45秒";
            // otherwise it shows whole minutes rounded down, so 125 reads "约2分钟".
            Integer duration = weiboDetail.getAudioDuration();
            if (duration < 60) {
                tvAudioTotalDuration.setText(duration + "秒");
            } else {
                tvAudioTotalDuration.setText("约" + (duration / 60) + "分钟");
            }
        } else {
            rlAudioCard.setVisibility(View.GONE);
        }

        if (weiboDetail.getAttachmentPath() != null && !"".equals(weiboDetail.getAttachmentPath())) {
            rvPhoto.setVisibility(View.VISIBLE);

            // The attachment path holds a JSON array of strings, which Gson parses into the list
            // the photo adapter shows.
            List<String> data = new Gson().fromJson(weiboDetail.getAttachmentPath(), new TypeToken<List<String>>() {}.getType());
            AttachmentAdapter adapter = photoAdapter = new AttachmentAdapter(this, data);
            rvPhoto.setAdapter(adapter);
        } else {
            rvPhoto.setVisibility(View.GONE);
        }

        if (weiboDetail.getPdfPath() != null && !"".equals(weiboDetail.getPdfPath())) {
            llPdf.setVisibility(View.VISIBLE);
        } else {
            llPdf.setVisibility(View.GONE);
        }
        
        // These counts are provisional: showAppraises overwrites both when the comment total is
        // above 0, and also formats the bottom count, which here is raw.
        tvCommentCount.setText(weiboDetail.getScoreNum() + "条评论");
        tvBottomCommentCount.setText(weiboDetail.getScoreNum() + "");

        tvDate.setText(formatDate(weiboDetail.getCreateTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_comment_count:
            case R.id.tv_album_comment_count:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    // The login check comes first, so a logged-out user is sent to login even
                    // before the detail has loaded.
                    if (weiboDetail == null) return;
                    Intent intent = new Intent(this, AppraiseListActivity.class);
                    intent.putExtra("compositionId", weiboDetail.getId());
                    intent.putExtra("compositionName", weiboDetail.getCompositionName());
                    startActivity(intent);
                }
                break;
            case R.id.btn_follow:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    if (weiboDetail == null) return;
                    followMerchant();
                }
                break;
            case R.id.btn_collect:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    if (weiboDetail == null) return;
                    if (weiboDetail.getIsBookRack() == 1) {
                        removeFromBookRack();
                    } else {
                        addToBookRack();
                    }
                }
                break;
            case R.id.ll_pdf:
                // Here the null check comes before the login check, so before the detail loads a
                // tap does nothing, even for a logged-out user.
                if (weiboDetail == null) return;
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    Intent intent = new Intent(this, WeiboPDFViewerActivity.class);
                    intent.putExtra("compositionId", weiboDetail.getId());
                    intent.putExtra("compositionName", weiboDetail.getCompositionName());
                    intent.putExtra("pdfPath", weiboDetail.getPdfPath());
                    startActivity(intent);
                }
                break;
            case R.id.tv_shop_name:
            case R.id.iv_avatar:
                if (weiboDetail == null) return;

                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    ShopDetailActivity.launch(this, weiboDetail.getMerchantId());
                }
                break;
            case R.id.ll_input:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                } else {
                    if (weiboDetail == null) return;

                    Intent intent = new Intent(this, PublishAppraiseActivity.class);
                    intent.putExtra("compositionId", weiboDetail.getId());
                    intent.putExtra("compositionName", weiboDetail.getCompositionName());
                    intent.putExtra("scoreNum", "100");
                    startActivity(intent);
                }
                break;
            case R.id.ll_audio_play:
                if (weiboDetail == null) return;
                if (player == null) return;

                // Before this page plays, it pauses the shared player, and it broadcasts a pause
                // when playback mode is 1, so only one source is audible.
                if (PlayerHolder.getInstance().getPlayer().isPlaying()) {
                    PlayerHolder.getInstance().getPlayer().pause();
                }
                if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                    Intent pauseIntent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(pauseIntent);
                }
                // isPlaying picks the branch: true pauses, false rebuilds the media source from the
                // audio path and starts it where it stopped (from the start once it has ended).
                if (player.isPlaying()) {
                    player.pause();
                    ivAudioPlay.setImageResource(R.drawable.ic_notification_play);
                } else {
                    MediaItem mediaItem = MediaItem.fromUri(weiboDetail.getAudioPath());
                    // Cross-protocol redirects are allowed, so an http URL that redirects to
                    // https, or the other way round, still loads.
                    DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                    DefaultDataSource.Factory factory = new DefaultDataSource.Factory(this, httpFactory);
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
                    // The second argument resets the position only when playback has ended, so a
                    // paused track resumes where it stopped.
                    player.setMediaSource(mediaSource, player.getPlaybackState() == Player.STATE_ENDED);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    ivAudioPlay.setImageResource(R.drawable.ic_notification_pause);
                }
                break;
        }
    }

    /**
     * EventBus delivers by parameter type, so every posted Map reaches both subscribers, and each
     * one filters on its own "event" value. Both run on the main thread and pause this page's
     * player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> map) {
        if (map.containsKey("event") && map.get("event").equals("AudioResume")) {
            if (player != null ) {
                player.pause();
                ivAudioPlay.setImageResource(R.drawable.ic_notification_play);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> map) {
        if (map.containsKey("event") && map.get("event").equals("AudioPlay")) {
            if (player != null ) {
                player.pause();
                ivAudioPlay.setImageResource(R.drawable.ic_notification_play);
            }
        }
    }

    /**
     * Adds the post to the collection, and sets the local flag and redraws the button only after
     * the server confirms.
     */
    public final void addToBookRack() {
        ApiRequests.addBookRack(this, weiboDetail.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                weiboDetail.setIsBookRack(1);
                updateCollectButton();
            }
        });
    }

    /**
     * Removes the post from the collection; the local flag and button change only after the server
     * confirms.
     */
    public final void removeFromBookRack() {
        ApiRequests.removeBookRack(this, weiboDetail.getId(), new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                weiboDetail.setIsBookRack(0);
                updateCollectButton();
            }
        });
    }
    /**
     * One endpoint serves both follow and unfollow, given the merchant id. On success,
     * toggleFollow flips the local state, so that state must match the server's before the call.
     */
    public final void followMerchant() {
        Map<String, Object> submitBody = new HashMap<>();
        submitBody.put("merchantId", weiboDetail.getMerchantId());
        ApiRequests.toggleFollow(this, submitBody, new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                toggleFollow();
            }
        });
    }

    /**
     * Flips the local focus flag and applies the matching button style, the same styles
     * bindDetailViews uses.
     */
    public final void toggleFollow() {
        if (weiboDetail.getIsFocus() == 1) {
            weiboDetail.setIsFocus(0);
            btnFollow.setText("关注");
            btnFollow.setTextColor(Color.parseColor("#585858"));
            btnFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_yes));
        } else {
            weiboDetail.setIsFocus(1);
            btnFollow.setText("已关注");
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
            btnFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_no));
        }
    }

    /**
     * Redraws the collect button from the current flag; it is called after each successful collect
     * change.
     */
    public final void updateCollectButton() {
        if (weiboDetail.getIsBookRack() == 1) {
            btnCollect.setText("已收藏");
            btnCollect.setTextColor(Color.parseColor("#ffffff"));
            btnCollect.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_round_no));
        } else {
            btnCollect.setText("收藏");
            btnCollect.setTextColor(Color.parseColor("#585858"));
            btnCollect.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_follow_attention_round_yes));
        }
    }

    /**
     * Claims the countdown reward using the intent's compositionId, and reports the result in a
     * toast either way.
     */
    public final void receiveReward() {
        ApiRequests.receiveRewards(this, compositionId, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(WeiboDetailsActivity.this, "领取奖励成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The position is the one captured at click time. On success the row's like count goes up by
     * 1, its flag is set, and only that row is redrawn.
     */
    public final void likeAppraise(String appraiseId, int position) {
        ApiRequests.likeAppraise(this, appraiseId, new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                Appraise appraise = appraiseList.get(position);
                appraise.setLikeNum(appraise.getLikeNum() + 1);
                appraise.setIsClickLike(1);

                // This stores the same object back, and setAppraises is handed the same list, so
                // both only keep the adapter in step before notifyItemChanged.
                appraiseList.set(position, appraise);

                if (appraiseAdapter != null) {
                    appraiseAdapter.setAppraises(appraiseList);
                    appraiseAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Mirrors likeAppraise: on success it lowers the count by 1, clears the flag and redraws only
     * that row.
     */
    public final void unlikeAppraise(String appraiseId, int position) {
        ApiRequests.cancelLikeAppraise(this, appraiseId, new BaseObserver() {
            @Override
            public void onFailure(Throwable throwable, int code, String error) {
                Toast.makeText(WeiboDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                Appraise appraise = appraiseList.get(position);
                appraise.setLikeNum(appraise.getLikeNum() - 1);
                appraise.setIsClickLike(0);
                appraiseList.set(position, appraise);

                if (appraiseAdapter != null) {
                    appraiseAdapter.setAppraises(appraiseList);
                    appraiseAdapter.notifyItemChanged(position);
                }
            }
        });
    }
}
