/*
 * Shows the detail page of one album, in audiobook or music mode as chosen by UserManager, and
 * lets the user play it, buy chapters or VIP, subscribe and rate it. The album id arrives in the
 * "compositionId" extra. Each onResume runs a chain of loadAlbumDetail, loadChapterList and
 * renderDetail, and renderDetail fills the views and then loads related albums. The fields
 * audioBook, audioChapters and chapterPosition are shared by the click handlers, the EventBus
 * playback listeners and the play helpers. The helpers hand the book, chapter list and start index
 * to the PlaybackManager singleton before starting AudioPlayService or sending a local play, pause
 * or resume broadcast. Playback events come back as Map posts on EventBus, and they change the
 * play button, small play icon and chapter name only when the album being played is this one.
 */
package com.lanterel.gancao.app.ui.album;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.audio.AudioPlayService;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.ui.login.LoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AudioBookPayActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import com.lanterel.gancao.app.widgets.OmegaCenterIconButton;

import db.ChapterBuyDialog;
import app.dialog.FillSpaceTransformation;

import ui.decoration.SpaceItemDecoration;

import app.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

import playback.PlaybackManager;

import androidx.core.app.ActivityCompat;

import app.user.UserManager;

import app.util2.StatusBarUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.util2.DurationFormatter;
import app.util2.PriceCalculator;

public class AudioBookDetailActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Request code sent with the notification permission request, so the permission result can be
     * matched to this request.
     */
    public static final int REQUEST_NOTIFICATION_PERMISSION = 118;
    public LinearLayout llBottomBar;
    public ImageView ivBack;
    public TextView tvTitle;
    public NestedScrollView nsvContent;
    /**
     * Scroll offset in pixels at which the toolbar title appears. With 200, a scrollY of 199 hides
     * the title and 200 shows it.
     */
    public int scrollThreshold = 200;
    public ImageView ivCover;
    public ImageView ivVipIcon;
    public TextView tvAlbumName;
    public TextView tvLikePeopleCount;
    public TextView tvAlbumInfo;
    public TextView tvAlbumChapterCount;
    public TextView tvAlbumDuration;
    public TextView tvCopyrightOwner;
    public ImageView ivArrowDown;
    public RelativeLayout rlAlbumInfo;
    public OmegaCenterIconButton btnPlayOrPause;
    public OmegaCenterIconButton btnChapterList;
    public OmegaCenterIconButton btnSubscribe;
    public ImageView ivSmallPlay;
    public TextView tvPlayChapterName;
    public TextView tvRatingScore;
    public LinearLayout llRatingScore;
    public TextView tvNoRatingScore;
    public TextView tvRatingPeopleCount;
    public ProgressBar progressGood;
    public ProgressBar progressNormal;
    public ProgressBar progressPoor;
    public TextView tvRatingTitle;
    public RadioButton rbRatingGood;
    public RadioButton rbRatingNormal;
    public RadioButton rbRatingPoor;
    public RecyclerView rvRelatedAlbum;
    public AppCompatButton btnMoreRelated;
    public Button btnBottomBuy;
    public Button btnBottomVip;
    /**
     * Album id read from the launching intent. Every detail, chapter and related-album request
     * uses it, so it is read in onCreate, before onResume runs loadAlbumDetail.
     */
    public String compositionId;
    /**
     * Album set by loadAlbumDetail. It stays null until the first detail response arrives, which
     * is why most handlers return early when it is null.
     */
    public AudioBook audioBook;
    /**
     * Chapter list set by loadChapterList. Indices into it are shared with PlaybackManager's
     * current index and with chapterPosition.
     */
    public List<AudioChapter> audioChapters;
    public LinearLayout llRatingScoreCard;
    /**
     * Backing list for albumAdapter, rebuilt on each showRelatedAlbums call. Click positions index
     * into it.
     */
    public List<Album> relatedAlbums;
    public AlbumAdapter albumAdapter;
    /**
     * Index in audioChapters that the play button starts from. renderDetail sets it from the
     * current playback, the user's listen record or 0, and the chapter dialog sets it when a
     * chapter is played.
     */
    public int chapterPosition = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> values) {
        // EventBus delivers every posted Map to each Map subscriber here on the main thread, so
        // each handler first filters on its own "event" value. That value is cast to String, so
        // posters must put a String under "event".
        if (values.containsKey("event") && ((String)values.get("event")).equals("AudioPlay")) {
            if(audioBook == null){
                return;
            }

            // Checked because the chapter name below is looked up by PlaybackManager's current
            // index.
            if(audioChapters == null || audioChapters.isEmpty()){
                return;
            }

            // Reacts only to playback of this activity's album. Events for another album leave the
            // views unchanged.
            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("暂停播放");
                // A compound drawable needs bounds before it is set. Here the bounds are the
                // drawable's minimum size, and the same pattern repeats for every button icon in
                // this class.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                ivSmallPlay.setImageResource(R.drawable.ic_small_playing);
                // The manager's index is used directly on this activity's chapter list. This
                // assumes the manager holds the same list, in the same order, that was handed to
                // it from here.
                tvPlayChapterName.setText(audioChapters.get(PlaybackManager.getInstance().getCurrentIndex()).getChapterName());
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPaused(Map<String, Object> values) {
        // Switches the button to the start label and the play icons. Unlike the play and track
        // handlers it does not read the chapter list, so it needs no chapter check.
        if (values.containsKey("event") && ((String)values.get("event")).equals("AudioPaused")) {
            if(audioBook == null){
                return;
            }

            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("开始收听");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_play);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                ivSmallPlay.setImageResource(R.drawable.ic_small_play);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> values) {
        // Restores the pause label and the playing icon. The chapter name is left as it is,
        // because resuming keeps the same chapter.
        if (values.containsKey("event") && ((String)values.get("event")).equals("AudioResume")) {
            if(audioBook == null){
                return;
            }

            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("暂停播放");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                ivSmallPlay.setImageResource(R.drawable.ic_small_playing);
            }
        }
    }    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> values) {
        // Makes the same view updates as onAudioPlay. The chapter name is refreshed because the
        // manager's current index now points to another chapter.
        if (values.containsKey("event") && ((String)values.get("event")).equals("AudioNextTrack")) {
            if(audioBook == null){
                return;
            }
            if(audioChapters == null || audioChapters.isEmpty()){
                return;
            }

            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("暂停播放");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                ivSmallPlay.setImageResource(R.drawable.ic_small_playing);
                tvPlayChapterName.setText(audioChapters.get(PlaybackManager.getInstance().getCurrentIndex()).getChapterName());
            }
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPreviousTrack(Map<String, Object> values) {
        // Mirrors the next-track handler for a step backwards. The chapter name again comes from
        // PlaybackManager's current index.
        if (values.containsKey("event") && ((String)values.get("event")).equals("AudioPreviousTrack")) {
            if(audioBook == null){
                return;
            }

            if(audioChapters == null || audioChapters.isEmpty()){
                return;
            }

            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("暂停播放");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                ivSmallPlay.setImageResource(R.drawable.ic_small_playing);
                tvPlayChapterName.setText(audioChapters.get(PlaybackManager.getInstance().getCurrentIndex()).getChapterName());
            }
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id and
        // then attaches listeners to them.
        setContentView(R.layout.activity_audio_book_detail);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#404648"), false);
        initViews();
        // Registered here and unregistered in onDestroy, so the playback listeners keep receiving
        // events while the activity is stopped in the background.
        EventBus.getDefault().register(this);
        // The id is read before onResume, where the first detail request is made.
        readIntent();
        // Asked on every creation. requestNotificationPermission itself skips the request when it
        // is not needed.
        requestNotificationPermission();
    }

    /**
     * Reads only the album id. All album data is fetched from the server afterwards.
     */
    private void readIntent(){
        Intent intent = getIntent();
        compositionId = intent.getStringExtra("compositionId");
    }

    private void initViews() {
        llBottomBar = findViewById(R.id.ll_bottom_bar);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        nsvContent = findViewById(R.id.nsv_content);
        ivCover = findViewById(R.id.iv_cover);
        ivVipIcon = findViewById(R.id.iv_vip_icon);
        tvAlbumName = findViewById(R.id.tv_album_name);
        tvLikePeopleCount = findViewById(R.id.tv_like_people_count);
        tvAlbumInfo = findViewById(R.id.tv_album_info);
        tvAlbumChapterCount = findViewById(R.id.tv_album_chapter_count);
        tvAlbumDuration = findViewById(R.id.tv_album_duration);
        tvCopyrightOwner = findViewById(R.id.tv_copyright_owner);
        ivArrowDown = findViewById(R.id.iv_arrow_down);
        rlAlbumInfo = findViewById(R.id.rl_album_info);
        btnPlayOrPause = findViewById(R.id.btn_play_or_pause);
        btnChapterList = findViewById(R.id.btn_chapter_list);
        btnSubscribe = findViewById(R.id.btn_subscribe);
        ivSmallPlay = findViewById(R.id.iv_small_play);
        tvPlayChapterName = findViewById(R.id.tv_play_chapter_name);
        tvRatingScore = findViewById(R.id.tv_rating_score);
        llRatingScore = findViewById(R.id.ll_rating_score);
        tvNoRatingScore = findViewById(R.id.tv_no_rating_score);
        tvRatingPeopleCount = findViewById(R.id.tv_rating_people_count);
        progressGood = findViewById(R.id.progress_good);
        progressNormal = findViewById(R.id.progress_normal);
        progressPoor = findViewById(R.id.progress_poor);
        tvRatingTitle = findViewById(R.id.tv_rating_title);
        rbRatingGood = findViewById(R.id.rb_rating_good);
        rbRatingNormal = findViewById(R.id.rb_rating_normal);
        rbRatingPoor = findViewById(R.id.rb_rating_poor);
        rvRelatedAlbum = findViewById(R.id.rv_related_album);
        btnMoreRelated = findViewById(R.id.btn_more_related);
        btnBottomBuy = findViewById(R.id.btn_bottom_buy);
        btnBottomVip = findViewById(R.id.btn_bottom_vip);
        llRatingScoreCard = findViewById(R.id.ll_rating_score_card);

        // Every clickable view is routed to onClick, which dispatches on the view id.
        ivBack.setOnClickListener(this);
        tvCopyrightOwner.setOnClickListener(this);
        rlAlbumInfo.setOnClickListener(this);
        btnPlayOrPause.setOnClickListener(this);
        btnChapterList.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        ivSmallPlay.setOnClickListener(this);
        tvPlayChapterName.setOnClickListener(this);
        rbRatingGood.setOnClickListener(this);
        rbRatingNormal.setOnClickListener(this);
        rbRatingPoor.setOnClickListener(this);
        btnMoreRelated.setOnClickListener(this);
        btnBottomBuy.setOnClickListener(this);
        btnBottomVip.setOnClickListener(this);

        //监听滚动
        nsvContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title text is the album name, set in renderDetail. It appears once the
                // content has scrolled at least scrollThreshold pixels and hides again above that.
                if (Math.abs(scrollY) >= scrollThreshold) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The subscribe button and rating card are shown only in audiobook mode. The mode is read
        // once here, not on each render.
        if(UserManager.getInstance().isAudioBookMode()){
            btnSubscribe.setVisibility(View.VISIBLE);
            llRatingScoreCard.setVisibility(View.VISIBLE);
        }else {
            btnSubscribe.setVisibility(View.GONE);
            llRatingScoreCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_chapter_list:
                // The chapter list can only be opened after both the detail request and the
                // chapter request have returned.
                if(audioBook == null){
                    return;
                }

                if(audioChapters == null || audioChapters.isEmpty()){
                    return;
                }
                // The dialog gets the current book and chapters. Its callbacks below send
                // purchases, login, VIP and playback back to this activity.
                ChapterBuyDialog chapterBuyDialog = new ChapterBuyDialog(this, audioBook, audioChapters);
                chapterBuyDialog.setBuyListener(new ChapterBuyDialog.OnChapterBuyListener() {
                    @Override
                    public void onBuyChapter(int position) {
                        // Opens payment for the single chapter at the dialog position. The cast
                        // requires the chapter list to be an ArrayList of Parcelable items, as in
                        // every other launch in this class.
                        Intent i = new Intent(AudioBookDetailActivity.this, AudioBookPayActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("audioBook", audioBook);
                        i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                        startActivity(i);
                    }
                    @Override
                    public void onBuyAll() {
                        Intent i = new Intent(AudioBookDetailActivity.this, AudioBookPayActivity.class);
                        // Position -1 is sent for the buy-all choice, the same value the bottom
                        // buy button uses.
                        i.putExtra("position", -1);
                        i.putExtra("audioBook", audioBook);
                        i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                        startActivity(i);
                    }
                    @Override
                    public void onBuyVipClick() {
                        // A logged-out user is sent to the login screen instead of the VIP page.
                        if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            startActivity(new Intent(AudioBookDetailActivity.this, LoginActivity.class));
                            return;
                        }
                        Intent i = new Intent(AudioBookDetailActivity.this, BuyVipWithIntroActivity.class);
                        startActivity(i);
                    }
                    @Override
                    public void onLoginRequired() {
                        startActivity(new Intent(AudioBookDetailActivity.this, LoginActivity.class));
                    }
                    @Override
                    public void onChapterPlay(int position) {
                        // play state: 0 idle, 1 playing, 2 paused
                        if (PlaybackManager.getInstance().getPlayState() == 0) {
                            // Idle: the book, chapters and tapped index are stored in
                            // PlaybackManager before AudioPlayService is started.
                            chapterPosition = position;
                            PlaybackManager.getInstance().setAudioBook(audioBook);
                            PlaybackManager.getInstance().setAudioChapters(audioChapters);
                            PlaybackManager.getInstance().setCurrentIndex(chapterPosition);
    
                            Intent intent = new Intent(AudioBookDetailActivity.this, AudioPlayService.class);
                            startService(intent);
                        }else if (PlaybackManager.getInstance().getPlayState() == 1) {
                            // Playing: tapping the chapter already playing in this book pauses it.
                            // Any other chapter or book replaces the manager's queue and a play
                            // broadcast is sent. For example, with chapter 3 of this book playing,
                            // tapping 3 pauses it, while tapping 5 sets index 5 and plays that
                            // chapter.
                            if (PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId()) && PlaybackManager.getInstance().getCurrentIndex() == position) {
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);
                            }else {
                                chapterPosition = position;
                                PlaybackManager.getInstance().setAudioBook(audioBook);
                                PlaybackManager.getInstance().setAudioChapters(audioChapters);
                                PlaybackManager.getInstance().setCurrentIndex(chapterPosition);
    
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);
                            }
                        }else if (PlaybackManager.getInstance().getPlayState() == 2) {
                            // Paused: tapping the same chapter of the same book resumes it. Any
                            // other chapter is loaded and played as in the playing case.
                            if (PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId()) && PlaybackManager.getInstance().getCurrentIndex() == position) {
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                                LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);
                            }else {
                                chapterPosition = position;
                                PlaybackManager.getInstance().setAudioBook(audioBook);
                                PlaybackManager.getInstance().setAudioChapters(audioChapters);
                                PlaybackManager.getInstance().setCurrentIndex(chapterPosition);
    
                                Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);
                            }
                        }
    
                        //open play
                        Intent i = new Intent(AudioBookDetailActivity.this, AudioBookPlayActivity.class);
                        // Whatever the state, the player screen then opens with the same book and
                        // list, sliding in from the bottom.
                        i.putExtra("audioBook", audioBook);
                        i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_bottom, 0);
                    }
                });
                chapterBuyDialog.show();
                // Window settings are applied after the dialog is shown: full width, wrapped
                // height, anchored to the bottom of the screen.
                chapterBuyDialog.configureWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0, true);
                break;
            case R.id.tv_copyright_owner:
                if(audioBook == null){
                    return;
                }
                // Opens the shop page of the merchant named in the source line of the album info.
                Intent shopIntent = new Intent(this, ShopDetailActivity.class);
                shopIntent.putExtra("merchantId", audioBook.getMerchantId());
                startActivity(shopIntent);
                break;
            case R.id.btn_play_or_pause:
                if(audioBook == null){
                    return;
                }

                if(audioChapters == null || audioChapters.isEmpty()){
                    return;
                }

                // Blocks playback when the chapter at chapterPosition is neither free (isFree 1)
                // nor bought (isBuy 1). The user is shown nothing in that case.
                if(audioChapters.get(chapterPosition).getIsFree() != 1 && audioChapters.get(chapterPosition).getIsBuy() != 1){
                    return;
                }

                // play state: 0 idle, 1 playing, 2 paused
                if (PlaybackManager.getInstance().getPlayState() == 0) {
                    // Idle: the helper stores the queue, starts the service and opens the player,
                    // all on a new thread.
                    new Thread(() -> {
                        playAndOpenPlayer();
                    }).start();
                }else if (PlaybackManager.getInstance().getPlayState() == 1) {
                    //playing
                    if (PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                        // This album is already playing: it is paused whatever its current
                        // chapter, and no player screen opens.
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }else {
                        // Another album is playing: this album replaces the manager's queue from
                        // chapterPosition, and the player screen opens.
                        new Thread(() -> {
                            sendPlayBroadcastAndOpen();
                        }).start();

                    }
                }else if (PlaybackManager.getInstance().getPlayState() == 2) {
                    //pause
                    if (PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                        // This album is paused: it resumes where it stopped.
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }else {
                        // Another album is paused: this album is loaded into the manager and a
                        // play broadcast is sent. The player screen opens below for both paused
                        // cases.
                        new Thread(() -> {
                            sendPlayBroadcast();
                        }).start();
                    }
                    //open play
                    Intent i = new Intent(this, AudioBookPlayActivity.class);
                    // Among the play branches, only the paused one opens the player here. The idle
                    // branch and the other-album playing branch open it from their helpers.
                    i.putExtra("audioBook", audioBook);
                    i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
                break;
            case R.id.btn_subscribe:
                // Login is checked before the null check on the album, so a logged-out user
                // reaches the login screen even before the detail has loaded.
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                if(audioBook == null){
                    return;
                }
                // isBookRack 1 marks the album as subscribed, so the button toggles between the
                // unsubscribe and subscribe requests.
                if(audioBook.getIsBookRack() == 1){
                    unsubscribe();
                }else {
                    subscribe();
                }
                break;
            case R.id.iv_small_play:
            case R.id.tv_play_chapter_name:
                // The small play icon and the chapter name both only open the player screen. They
                // do not change playback.
                if(audioBook == null){
                    return;
                }

                if(audioChapters == null || audioChapters.isEmpty()){
                    return;
                }

                Intent i = new Intent(AudioBookDetailActivity.this, AudioBookPlayActivity.class);
                i.putExtra("audioBook", audioBook);
                i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case R.id.rl_album_info:
                // maxLines 2 is the collapsed state, and any other value counts as expanded.
                // Expanding removes the line limit and shows the chapter count and duration, plus
                // the source link in audiobook mode only.
                if(tvAlbumInfo.getMaxLines()==2){
                    tvAlbumInfo.setMaxLines(Integer.MAX_VALUE);
                    ivArrowDown.setVisibility(View.GONE);
                    tvAlbumChapterCount.setVisibility(View.VISIBLE);
                    tvAlbumDuration.setVisibility(View.VISIBLE);
                    if(UserManager.getInstance().isAudioBookMode()){
                        tvCopyrightOwner.setVisibility(View.VISIBLE);
                    }else {
                        tvCopyrightOwner.setVisibility(View.GONE);
                    }
                }else{
                    // Collapsing always hides the source link, in either mode.
                    tvAlbumInfo.setMaxLines(2);
                    ivArrowDown.setVisibility(View.VISIBLE);
                    tvAlbumChapterCount.setVisibility(View.GONE);
                    tvAlbumDuration.setVisibility(View.GONE);
                    tvCopyrightOwner.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_bottom_buy:
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The bottom buy button always asks for the whole album, sent as position -1.
                Intent buyIntent = new Intent(this, AudioBookPayActivity.class);
                buyIntent.putExtra("position", -1);
                buyIntent.putExtra("audioBook", audioBook);
                buyIntent.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
                startActivity(buyIntent);
                break;
            case R.id.btn_bottom_vip:
                if(!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent vipBuyIntent = new Intent(this, BuyVipWithIntroActivity.class);
                startActivity(vipBuyIntent);
                break;
            case R.id.btn_more_related:
                // Opens the full related list for the current album.
                Intent intent = new Intent(this, AudioBookMoreRelatedActivity.class);
                intent.putExtra("audioBook", audioBook);
                startActivity(intent);
                break;
            case R.id.rb_rating_good:
                // The tap has already checked the radio button, so it is unchecked again before
                // the logged-out user is sent to login.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    rbRatingGood.setChecked(false);
                    return;
                }
                if(audioBook == null){
                    return;
                }
                // Good is sent as score "100", normal as "50" and poor as "0". renderDetail maps
                // the same strings back to the checked button.
                submitScore(audioBook.getId(), "100");
                break;
            case R.id.rb_rating_normal:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    rbRatingNormal.setChecked(false);
                    return;
                }
                if(audioBook == null){
                    return;
                }
                submitScore(audioBook.getId(), "50");
                break;
            case R.id.rb_rating_poor:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    rbRatingPoor.setChecked(false);
                    return;
                }
                if(audioBook == null){
                    return;
                }
                submitScore(audioBook.getId(), "0");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so purchases, subscriptions and ratings made on other screens
        // show up when the user returns.
        loadAlbumDetail();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only a logged-in user triggers a reload here. For logged-out users, the only reload is
        // the one in onResume.
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            return;
        }
        loadAlbumDetail();
    }

    public final void subscribe() {
        // Expects audioBook to be loaded, which the click handler checks. The local isBookRack
        // flag becomes 1 only after the server confirms, and the button is then redrawn from it. A
        // failure changes neither and shows the server message.
        ApiRequest.addSubscribe(this, audioBook.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                audioBook.setIsBookRack(1);
                updateSubscribeButton();
            }
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void unsubscribe() {
        // Reverse of subscribe: isBookRack becomes 0 only on success, and the button is then
        // redrawn.
        ApiRequest.removeSubscribe(this, audioBook.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                audioBook.setIsBookRack(0);
                updateSubscribeButton();
            }
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void updateSubscribeButton() {
        // Draws the subscribe button from isBookRack. A value of 1 gives the subscribed label and
        // check icon; any other value gives the subscribe label and add icon.
        if(audioBook.getIsBookRack() == 1){
            btnSubscribe.setText("已订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else{
            btnSubscribe.setText("订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public final void loadAlbumDetail(){
        // First step of the load chain. The mode picks the audiobook or music endpoint. On success
        // the album is stored and the chapter request follows, so renderDetail runs only after
        // both responses have arrived. On failure the chain stops and a toast shows the message.
        if(UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.audioBookDetail(this, compositionId, new BaseObserver<AudioBook>() {
                @Override
                public void onSuccess(AudioBook albumData) {
                    // Replaces the previous album object, so local flags such as isBookRack take
                    // the server's value again.
                    audioBook = albumData;
                    loadChapterList();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            // Music mode calls the matching music endpoint with the same album id.
            ApiRequest.audioMusicDetail(this, compositionId, new BaseObserver<AudioBook>() {
                @Override
                public void onSuccess(AudioBook albumData) {
                    audioBook = albumData;
                    loadChapterList();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public final void loadChapterList(){
        // Second step of the chain: stores the chapter list, then renders. The list may be empty;
        // renderDetail stops before the parts that index into it.
        if(UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.audioBookChapterList(this, compositionId, new BaseObserver<List<AudioChapter>>() {
                @Override
                public void onSuccess(List<AudioChapter> list) {
                    // Replaces the list on every reload, so chapterPosition is recomputed against
                    // the new list in renderDetail.
                    audioChapters = list;
                    renderDetail();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            ApiRequest.audioMusicChapterList(this, compositionId, new BaseObserver<List<AudioChapter>>() {
                @Override
                public void onSuccess(List<AudioChapter> list) {
                    audioChapters = list;
                    renderDetail();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public final void renderDetail() {
        // Nothing is drawn without album data, since every view below reads audioBook.
        if(audioBook == null){
            return;
        }
        //vip icon
        if(audioBook.getIsCharge() == 0){
            // isCharge 0 marks a free album, which gets no badge. For a charged album, isVipFree 1
            // picks the VIP-free badge and any other value picks the not-free badge.
            ivVipIcon.setVisibility(View.GONE);
        }else {
            if(audioBook.getIsVipFree() == 1){
                ivVipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_vip_free));
            }else {
                ivVipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_not_free));
            }
            ivVipIcon.setVisibility(View.VISIBLE);
        }

        // compositionImg holds a JSON array of image entries, parsed with Gson. Only the first
        // entry is used for the cover, so the array is expected to hold at least one entry.
        List<AlbumImg> imgs = new Gson().fromJson(audioBook.getCompositionImg(), new TypeToken<List<AlbumImg>>(){}.getType());
        AlbumImg mainImg = imgs.get(0);
        // The base address depends on the mode, and the entry's original path is appended to it.
        String url = (UserManager.getInstance().isAudioBookMode() ? "https://oss.audiostore.example/" : "https://audiostore.example/f/")+mainImg.getOriginal();
        // The cover is cropped to fill the view, then passed through FillSpaceTransformation(12).
        // The default photo shows while the image loads and if it fails.
        Glide.with(this)
                .load(url)
                .transform(new CenterCrop(), new FillSpaceTransformation(12))
                .placeholder(R.drawable.ic_photo_default)
                .error(R.drawable.ic_photo_default)
                .into(ivCover);

        tvAlbumName.setText(audioBook.getCompositionName());
        // The toolbar title gets the same name, but it is visible only after scrolling past
        // scrollThreshold.
        tvTitle.setText(audioBook.getCompositionName());
        // Builds the counts line. For example, a play count of 1200 and an attention count of 35
        // give "1200次收听 · 35人订阅".
        tvLikePeopleCount.setText(audioBook.getPlayNum()+"次收听 · "+audioBook.getAttentionNum()+"人订阅");
        tvAlbumInfo.setText(audioBook.getCompositionDesc());
        tvAlbumChapterCount.setText("专辑集数 共"+audioBook.getChapterNum()+"集");
        tvAlbumDuration.setText("专辑时长 "+DurationFormatter.format(audioBook.getTotalDuration()));
        tvCopyrightOwner.setText("来源 "+audioBook.getMerchantSubName()+" >");
        // In audiobook mode the source link follows the description's current expanded state, so a
        // reload does not reopen a collapsed section. Music mode always hides it.
        if(UserManager.getInstance().isAudioBookMode()){
            if(tvAlbumInfo.getMaxLines() == 2){
                tvCopyrightOwner.setVisibility(View.GONE);
            }else {
                tvCopyrightOwner.setVisibility(View.VISIBLE);
            }
        }else {
            tvCopyrightOwner.setVisibility(View.GONE);
        }

        // play state: 0 idle, 1 playing, 2 paused
        if(PlaybackManager.getInstance().getPlayState() == 0){
            // Idle and paused both show the start label. The pause label appears only while this
            // same album is playing.
            btnPlayOrPause.setText("开始收听");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_play);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else if(PlaybackManager.getInstance().getPlayState() == 1){
            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                btnPlayOrPause.setText("暂停播放");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }else {
                btnPlayOrPause.setText("开始收听");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_play);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } else if(PlaybackManager.getInstance().getPlayState() == 2){
            btnPlayOrPause.setText("开始收听");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_play);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnPlayOrPause.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // The chapter-list button shows the album's chapter count followed by the episode unit.
        btnChapterList.setText(audioBook.getChapterNum()+"集");

        // A logged-out user always sees the plain subscribe state, whatever isBookRack says. The
        // logged-in branch draws the same two states as updateSubscribeButton.
        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            if(audioBook.getIsBookRack() == 1){
                btnSubscribe.setText("已订阅");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_check);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }else{
                btnSubscribe.setText("订阅");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }else {
            btnSubscribe.setText("订阅");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_album_subscribe_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // The score appears only with more than 10 ratings: 11 ratings show it, while 10 show the
        // no-score text instead.
        if(audioBook.getScoreNum() > 10){
            tvRatingScore.setText(audioBook.getScore());
            llRatingScore.setVisibility(View.VISIBLE);
            tvNoRatingScore.setVisibility(View.GONE);
        }else {
            llRatingScore.setVisibility(View.GONE);
            tvNoRatingScore.setVisibility(View.VISIBLE);
        }

        tvRatingPeopleCount.setText(audioBook.getScoreNum()+"人评分");

        // Each bar takes the total rating count as its maximum, so its fill is that rating's
        // share. With 20 ratings of which 15 are good, the good bar is 75% full.
        progressGood.setMax(audioBook.getScoreNum());
        progressGood.setProgress(audioBook.getScoreGoodNum());

        progressNormal.setMax(audioBook.getScoreNum());
        progressNormal.setProgress(audioBook.getScoreGeneralNum());

        progressPoor.setMax(audioBook.getScoreNum());
        progressPoor.setProgress(audioBook.getScoreBadNum());

        // The user's own earlier rating, if present, checks the matching button and rewords that
        // option as the user's choice. A score string other than "0", "50" or "100" leaves the
        // buttons as they are.
        if(audioBook.getMemberScore() != null){
            if(audioBook.getMemberScore().getScoreNum().equals("0")){
                rbRatingPoor.setChecked(true);

                rbRatingGood.setText("好听");
                rbRatingNormal.setText("一般");
                rbRatingPoor.setText("我认为不行");
            }else if(audioBook.getMemberScore().getScoreNum().equals("50")){
                rbRatingNormal.setChecked(true);

                rbRatingGood.setText("好听");
                rbRatingNormal.setText("我认为一般");
                rbRatingPoor.setText("不行");
            }else if(audioBook.getMemberScore().getScoreNum().equals("100")){
                rbRatingGood.setChecked(true);

                rbRatingGood.setText("我认为好听");
                rbRatingNormal.setText("一般");
                rbRatingPoor.setText("不行");
            }
        }
        // Related albums are requested before the chapter check below, so they load even when the
        // chapter list is empty.
        loadRelatedAlbums();

        // Everything after this point indexes into the chapter list. An empty list stops here and
        // leaves the small play icon, chapter name and bottom bar as they were.
        if(audioChapters == null || audioChapters.isEmpty()){
            return;
        }

        // The small icon shows playing only while this same album is playing. Idle, paused and
        // other-album playback all show the play icon.
        if(PlaybackManager.getInstance().getPlayState() == 0){
            ivSmallPlay.setImageResource(R.drawable.ic_small_play);
        }else if(PlaybackManager.getInstance().getPlayState() == 1){
            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                ivSmallPlay.setImageResource(R.drawable.ic_small_playing);
            }else {
                ivSmallPlay.setImageResource(R.drawable.ic_small_play);
            }
        } else if(PlaybackManager.getInstance().getPlayState() == 2){
            ivSmallPlay.setImageResource(R.drawable.ic_small_play);
        }

        // Chooses the chapter shown beside the small play icon and stored in chapterPosition. It
        // is the manager's chapter when this album is loaded in the player. Otherwise it is the
        // logged-in user's listen record, and failing that the first chapter.
        if(PlaybackManager.getInstance().getPlayState() == 1 || PlaybackManager.getInstance().getPlayState() == 2) {
            if(PlaybackManager.getInstance().getCurrentAudioBook().getId().equals(audioBook.getId())) {
                chapterPosition = PlaybackManager.getInstance().getCurrentIndex();
                tvPlayChapterName.setText(audioChapters.get(PlaybackManager.getInstance().getCurrentIndex()).getChapterName());
            }else {
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    if(audioBook.getMemberListenRecord() != null){
                        tvPlayChapterName.setText(audioBook.getMemberListenRecord().getChapterName());
                        // Finds the recorded chapter by id. If no chapter matches, chapterPosition
                        // keeps its previous value while the name still comes from the record.
                        for(int index = 0;index < audioChapters.size();index++){
                            if(audioChapters.get(index).getId().equals(audioBook.getMemberListenRecord().getMemberCompositionChapterId())){
                                chapterPosition = index;
                                break;
                            }
                        }
                    }else {
                        tvPlayChapterName.setText(audioChapters.get(0).getChapterName());
                        chapterPosition = 0;
                    }
                }else {
                    tvPlayChapterName.setText(audioChapters.get(0).getChapterName());
                    chapterPosition = 0;
                }
            }
        }else {
            // Idle: the same choice between listen record and first chapter as in the other-album
            // case above.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if(audioBook.getMemberListenRecord() != null){
                    tvPlayChapterName.setText(audioBook.getMemberListenRecord().getChapterName());
                    for(int index = 0;index < audioChapters.size();index++){
                        if(audioChapters.get(index).getId().equals(audioBook.getMemberListenRecord().getMemberCompositionChapterId())){
                            chapterPosition = index;
                            break;
                        }
                    }
                }else {
                    tvPlayChapterName.setText(audioChapters.get(0).getChapterName());
                    chapterPosition = 0;
                }
            }else {
                tvPlayChapterName.setText(audioChapters.get(0).getChapterName());
                chapterPosition = 0;
            }
        }

        // Bottom bar rules. A free album hides the bar. A VIP-free album hides it for a logged-in
        // user with member type 2 and otherwise offers VIP. Other charged albums hide the VIP
        // button and show a buy button only while unbought chapters remain.
        if(audioBook.getIsCharge() == 0){
            llBottomBar.setVisibility(View.GONE);
        }else {
            if(audioBook.getIsVipFree() == 1){
                if(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                    if(UserManager.getInstance().getUserInfo().getMemberType() == 2){
                        llBottomBar.setVisibility(View.GONE);
                    }else {
                        btnBottomVip.setText("购买会员免费听");
                        btnBottomVip.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.VISIBLE);
                    }
                }else {
                    btnBottomVip.setText("购买会员免费听");
                    btnBottomVip.setVisibility(View.VISIBLE);
                    llBottomBar.setVisibility(View.VISIBLE);
                }
            }else {
                btnBottomVip.setVisibility(View.GONE);
                // getChapterNumNoBuy counts the chapters not yet bought. At 0 there is nothing
                // left to buy and the bar is hidden.
                if(audioBook.getChapterNumNoBuy() > 0){
                    // With isChargeChapter 1, PriceCalculator combines a unit price with the
                    // unbought count. Otherwise one album price is shown as it is. Logged-in users
                    // with member type 2 get memberPrice in both cases; everyone else gets the
                    // normal price.
                    if(audioBook.getIsChargeChapter() == 1){
                        if(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            if(UserManager.getInstance().getUserInfo().getMemberType() == 2){
                                double amount = PriceCalculator.calculate(audioBook.getMemberPrice(), audioBook.getChapterNumNoBuy());
                                // The amount is a double, so concatenation always prints a decimal
                                // part, for example 30.0.
                                btnBottomBuy.setText("购买:"+amount+"金币");
                            }else {
                                double amount = PriceCalculator.calculate(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                                btnBottomBuy.setText("购买:"+amount+"金币");
                            }
                        }else {
                            double amount = PriceCalculator.calculate(audioBook.getPrice(), audioBook.getChapterNumNoBuy());
                            btnBottomBuy.setText("购买:"+amount+"金币");
                        }
                    }else {
                        if(UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()){
                            if(UserManager.getInstance().getUserInfo().getMemberType() == 2){
                                double amount = audioBook.getMemberPrice();
                                btnBottomBuy.setText("购买:"+amount+"金币");
                            }else {
                                double amount = audioBook.getPrice();
                                btnBottomBuy.setText("购买:"+amount+"金币");
                            }
                        }else {
                            double amount = audioBook.getPrice();
                            btnBottomBuy.setText("购买:"+amount+"金币");
                        }
                    }
                    btnBottomBuy.setVisibility(View.VISIBLE);
                    llBottomBar.setVisibility(View.VISIBLE);
                }else {
                    llBottomBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void showRelatedAlbums(List<Album> albums){
        // Always starts from a fresh list and creates a new adapter. A null or empty result gives
        // a one-column grid over an empty list. Otherwise the grid has three columns, so the six
        // albums requested fill two rows.
        relatedAlbums = new ArrayList<>();
        if(albums == null || albums.isEmpty()){
            // A decoration is added only when none is present, because every reload calls this
            // method again and repeated decorations would stack their spacing.
            if(rvRelatedAlbum.getItemDecorationCount() == 0) {
                rvRelatedAlbum.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(12.0F)));
            }
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            rvRelatedAlbum.setLayoutManager(layoutManager);
        }else {
            if(rvRelatedAlbum.getItemDecorationCount() == 0) {
                rvRelatedAlbum.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(12.0F)));
            }
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            rvRelatedAlbum.setLayoutManager(layoutManager);
            relatedAlbums.addAll(albums);
        }
        albumAdapter = new AlbumAdapter(this, relatedAlbums, new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                // A related album opens a new instance of this same activity with that album's id.
                Intent intent = new Intent(AudioBookDetailActivity.this, AudioBookDetailActivity.class);
                intent.putExtra("compositionId", relatedAlbums.get(position).getId());
                startActivity(intent);
            }
        });
        rvRelatedAlbum.setAdapter(albumAdapter);
    }

    public final void loadRelatedAlbums(){
        // Requests the first page of six albums in this album's category, also sending this
        // album's id. It needs audioBook, which is why renderDetail calls it only after its null
        // check.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 6);
        params.put("compositionCate", audioBook.getCompositionCate());
        params.put("compositionId", audioBook.getId());
        if(UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.albumListByCate(this, params, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData albumData) {
                    // getRows may return null or an empty list; showRelatedAlbums handles both.
                    showRelatedAlbums(albumData.getRows());
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            ApiRequest.musicAlbumListByCate(this, params, new BaseObserver<AlbumData>() {
                @Override
                public void onSuccess(AlbumData albumData) {
                    showRelatedAlbums(albumData.getRows());
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public final void submitScore(String compositionId, String score){
        // Sends the score string for the album, then reloads the whole detail on success, so the
        // counts, bars and checked button all come from the server.
        if(UserManager.getInstance().isAudioBookMode()) {
            ApiRequest.audioBookScore(this, compositionId, score, new BaseObserver() {
                @Override
                public void onSuccess(Object data) {
                    loadAlbumDetail();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    // On failure only a toast is shown, and the radio button the user tapped stays
                    // checked.
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            ApiRequest.audioMusicScore(this, compositionId, score, new BaseObserver() {
                @Override
                public void onSuccess(Object data) {
                    loadAlbumDetail();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    Toast.makeText(AudioBookDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public final void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request. It is requested only while not yet granted, and the result comes back with
        // REQUEST_NOTIFICATION_PERMISSION.
        if(Build.VERSION.SDK_INT >= 33){
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATION_PERMISSION);
            }
        }
    }

    public final void sendPlayBroadcastAndOpen() {
        // Used when another album is playing. It loads this album into PlaybackManager from
        // chapterPosition, sends the local play broadcast and opens the player screen. The manager
        // is filled before the broadcast so the play request refers to this album.
        PlaybackManager.getInstance().setAudioBook(audioBook);
        PlaybackManager.getInstance().setAudioChapters(audioChapters);
        PlaybackManager.getInstance().setCurrentIndex(chapterPosition);

        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
        LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);

        //open play
        Intent i = new Intent(this, AudioBookPlayActivity.class);
        i.putExtra("audioBook", audioBook);
        i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
    public final void playAndOpenPlayer() {
        // Used from the idle state. It fills the manager the same way, but starts AudioPlayService
        // instead of broadcasting, then opens the player.
        PlaybackManager.getInstance().setAudioBook(audioBook);
        PlaybackManager.getInstance().setAudioChapters(audioChapters);
        PlaybackManager.getInstance().setCurrentIndex(chapterPosition);


        Intent serviceIntent = new Intent(AudioBookDetailActivity.this, AudioPlayService.class);
        startService(serviceIntent);

        //open play
        Intent i = new Intent(this, AudioBookPlayActivity.class);
        i.putExtra("audioBook", audioBook);
        i.putParcelableArrayListExtra("audioChapterList", (ArrayList<? extends Parcelable>) audioChapters);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    public final void sendPlayBroadcast() {
        // Same manager update and play broadcast as sendPlayBroadcastAndOpen, without opening the
        // player. The paused branch of onClick opens the player itself.
        PlaybackManager.getInstance().setAudioBook(audioBook);
        PlaybackManager.getInstance().setAudioChapters(audioChapters);
        PlaybackManager.getInstance().setCurrentIndex(chapterPosition);

        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
        LocalBroadcastManager.getInstance(AudioBookDetailActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity and its
        // views once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
