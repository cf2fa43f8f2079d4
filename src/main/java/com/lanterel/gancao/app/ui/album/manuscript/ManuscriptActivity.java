/*
 * Shows the transcript of one chapter of the album passed in the launching intent, highlights the
 * paragraph matching the shared playback position, and offers play/pause and purchase actions.
 * onCreate binds the views, registers with EventBus and reads the extras, which fills the buy bar
 * and requests a page of chapters. The chosen chapter then drives a second request for its
 * paragraphs, which become the list adapter. While PlaybackManager is in mode 1 on this album, a
 * runnable posted once a second maps the player position to a paragraph, selects it and scrolls to
 * it. EventBus map events from playback and purchases flip the play button, stop or restart the
 * timer, or reload the chapters.
 */
package com.lanterel.gancao.app.ui.album.manuscript;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import app.chapter.ParagraphAdapter;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.Paragraph;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;

import app.network.ApiRequests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.playback.PlaybackManager;

import app.util2.StatusBarUtils;

import app.util2.DurationFormatter;
import app.util2.PriceCalculator;
import app.util2.PriceFormatter;

/**
 * 有声书文稿页面
 */
public class ManuscriptActivity extends GlobalActivity implements View.OnClickListener, Player.Listener { // 实现播放器监听接口

    private ExoPlayer player;
    private AlbumDetails album;

    /**
     * Index into paragraphs of the highlighted row, or -1 for none; updateScrollButtons and
     * scrollToParagraph both do nothing while it is -1, and the pause handler resets it to -1.
     */
    private int currentParagraphIndex = -1;
    private Handler handler = new Handler();

    /**
     * Polls the shared player instead of receiving position callbacks, rechecking every condition
     * on each tick because mode or album can change between ticks.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // 更新当前播放时间的段落UI界面
            if (PlaybackManager.getInstance().isAutoPlay() &&
                    PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                    PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId()) &&
                    paragraphs != null) {
                // Position in milliseconds, compared against paragraph times scaled from seconds
                // in findParagraphIndex.
                long currentPosition = PlaybackManager.getInstance().getPlayer().getCurrentPosition();
                int paragraphIndex = findParagraphIndex(paragraphs, currentPosition);
                // Acting only on a change means the adapter selection and the auto-scroll fire
                // once per paragraph, not once per second; a gap between paragraphs yields -1 and
                // clears the selection.
                if (paragraphIndex != currentParagraphIndex) {
                    currentParagraphIndex = paragraphIndex;
                    if (adapter != null) {
                        adapter.setSelectedPosition(currentParagraphIndex);
                        // 滚动到对应段落
                        if (scrollUpView.getVisibility() != View.VISIBLE && scrollDownView.getVisibility() != View.VISIBLE) {
                            if (!isScrolling) {
                                scrollToParagraph(currentParagraphIndex);
                            }
                        }
                    }
                }
            }
            // The reschedule is unconditional, so once posted the chain keeps ticking even when
            // the checks fail; only removeCallbacks stops it, and callers remove before posting so
            // at most one chain runs.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Set by the scroll listener: true while dragging or settling, false once idle.
     */
    private boolean isScrolling = false;

    private ImageView backButton;
    private TextView titleView;

    private ImageView topPlayOrPauseIcon;
    private TextView topPlayOrPauseText;
    private LinearLayout topPlayOrPauseLayout;

    private RecyclerView chapterList;

    private TextView readTimeView;
    private TextView topBuyTipsView;
    private TextView scrollUpView;
    private TextView scrollDownView;
    private AppBarLayout appBar;

    /**
     * One page of at most 20 chapters; chapterIndex indexes this page, not the whole album.
     */
    private List<AlbumChapter> chapters;
    private List<Paragraph> paragraphs;
    private int chapterIndex;

    private TextView buyTipsView;
    private AppCompatButton buyVipButton;
    private AppCompatButton buyAlbumButton;
    private RelativeLayout bottomBar;

    private ParagraphAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuscript);
        // Sets the status bar colour and the flag that the bar's content sits on a light
        // background.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);
        bindViews();
        // Registered before the first load so playback events raised during loading reach the
        // handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        readIntentExtras();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes album details only for a logged-in user, so returning from a purchase or login
        // screen rebuilds the buy bar with current prices and flags.
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            return;
        }
        loadAlbumDetails();
    }

    @Override
    public void onDestroy() {
        // 移除回调
        if(handler != null) {
            // Removing the pending runnable stops the once-a-second chain; without it the chain
            // would keep touching this activity's views after destruction.
            handler.removeCallbacks(progressRunnable);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 读取意图携带数据
    private void readIntentExtras() {
        // The album is dereferenced immediately, so the intent must carry albumDetails; the
        // chapter index defaults to 0 and loadChapters may override it.
        album = (AlbumDetails) getIntent().getSerializableExtra("albumDetails");
        chapterIndex = getIntent().getIntExtra("currentChapterPosition", 0);

        titleView.setText(album.getCompositionName());
        titleView.setSelected(true);

        updateBuyBar();

        loadChapters();
    }

    // 初始化UI界面元素
    private void bindViews() {
        // Looks up every view once and routes all button taps to onClick; must run before
        // readIntentExtras, which writes into these views.
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        topPlayOrPauseIcon = findViewById(R.id.iv_top_play_or_pause);
        topPlayOrPauseText = findViewById(R.id.tv_top_play_or_pause);
        topPlayOrPauseLayout = findViewById(R.id.ll_top_play_or_pause);
        chapterList = findViewById(R.id.recycler_view);
        readTimeView = findViewById(R.id.tv_read_time);
        topBuyTipsView = findViewById(R.id.tv_top_buy_tips);
        scrollUpView = findViewById(R.id.tv_scroll_up);
        scrollDownView = findViewById(R.id.tv_scroll_down);
        appBar = findViewById(R.id.app_bar);
        buyTipsView = findViewById(R.id.tv_buy_tips);
        buyVipButton = findViewById(R.id.btn_buy_vip);
        buyAlbumButton = findViewById(R.id.btn_buy_album);
        bottomBar = findViewById(R.id.rl_bottom_bar);

        backButton.setOnClickListener(this);
        topPlayOrPauseLayout.setOnClickListener(this);
        scrollUpView.setOnClickListener(this);
        scrollDownView.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);
        buyAlbumButton.setOnClickListener(this);

        // 滚动监听
        chapterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                }
                updateScrollButtons();
            }
        });
    }

    // 初始化章节信息
    private void loadChapters() {
        // Works out which page of 20 to fetch and the chapter's slot in it, then on success hands
        // off to updateChapterView.
        if (album == null)
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("compositionId",album.getId());
        map.put("pageSize",20);
        int page;
        // If the player holds this album in mode 1 or 2, its current chapter wins; otherwise a
        // logged-in user's listen record; otherwise page 1 with chapterIndex left as is. For
        // chapterPosition 45: page 45 / 20 + 1 = 3 and index 45 % 20 = 5.
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 ||
                PlaybackManager.getInstance().getPlaybackMode() == 2) &&
                PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            page = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition()).getChapterPosition() / 20 + 1;
            // The chapter's index on that page.
            chapterIndex = PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition()).getChapterPosition() % 20;
        } else {
            if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus() || album.getMemberListenRecord() == null) {
                page = 1;
            } else {
                page = album.getMemberListenRecord().getChapterPosition() / 20 + 1;
                chapterIndex = album.getMemberListenRecord().getChapterPosition() % 20;
            }
        }
        map.put("pageNumber",page);
        ApiRequests.fetchChapterPage(this, map, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData albumChapterData) {
                // An empty or missing page returns early, leaving the previous chapter view on
                // screen.
                chapters = albumChapterData.getRows();
                if (chapters == null || chapters.isEmpty()) { // 处理空数据或无可播放项目的情况
                    return;
                }
                // 加载文稿信息
                updateChapterView();
            }
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(ManuscriptActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 加载章节对应段落信息
    private void updateChapterView() {
        // Fills the reading time, the locked-content tip and the play button, restarts the
        // progress timer when this album is playing, and fetches the chapter's paragraphs.
        readTimeView.setText("读完本文约需" + DurationFormatter.format(chapters.get(chapterIndex).getContentDuration() * 1000));
        // A chapter counts as locked only when it is neither free nor bought (both flags other
        // than 1); togglePlayback uses the same test.
        if (chapters.get(chapterIndex).getIsFree() != 1 && chapters.get(chapterIndex).getIsBuy() != 1) { // 未购买的付费章节:显示购买提示
            topBuyTipsView.setText("以下为《"+album.getCompositionName()+"》音频实录的部分内容，购买后即可获得全部内容。");
            topBuyTipsView.setVisibility(View.VISIBLE);
        } else {
            topBuyTipsView.setVisibility(View.GONE);
        }
        // Mode 1 on this album shows the pause label; the old runnable is removed before posting
        // so repeated loads never run two chains at once.
        if (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            // 设置延迟1000ms 发布定时回调
            handler.postDelayed(progressRunnable, 1000);
        } else {
            topPlayOrPauseText.setText("播放");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
        }
        topPlayOrPauseLayout.setVisibility(View.VISIBLE);
        // Each result builds a new adapter, replacing the list contents the runnable later
        // highlights.
        ApiRequests.fetchParagraphs(ManuscriptActivity.this, chapters.get(chapterIndex).getId(), new BaseObserver<List<Paragraph>>() {
            @Override
            public void onSuccess(List<Paragraph> p) {
                paragraphs = p;
                adapter = new ParagraphAdapter(ManuscriptActivity.this, paragraphs);
                chapterList.setAdapter(adapter);
            }
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(ManuscriptActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 查找当前段落在文稿中的位置
    public int findParagraphIndex(List<Paragraph> paragraphs, long currentPositionMs) {
        // Linear scan with start inclusive and end exclusive; times are whole seconds in strings,
        // scaled to milliseconds. A paragraph 12 to 30 matches positions 12000 through 29999 ms.
        // Returns -1 when no paragraph covers the position; a non-numeric time throws
        // NumberFormatException.
        for (int i = 0; i < paragraphs.size(); i++) {
            Paragraph paragraph = paragraphs.get(i);
            if (currentPositionMs >= Integer.parseInt(paragraph.getStartTime()) * 1000 && currentPositionMs < Integer.parseInt(paragraph.getEndTime()) * 1000) {
                return i;
            }
        }
        return -1;
    }

    // 根据当前段落是否可见显示跳转按钮
    private void updateScrollButtons() {
        // With nothing highlighted the buttons keep their current state.
        if (currentParagraphIndex == -1) return;

        // Visible positions include partly shown rows. If rows 10 to 15 are visible and the
        // highlight is 7, only the up button shows; at 18, only the down button.
        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterList.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (currentParagraphIndex < firstVisible) {
            // 当前段落在上方，显示向上跳转按钮
            scrollUpView.setVisibility(View.VISIBLE);
            scrollDownView.setVisibility(View.GONE);
        } else if (currentParagraphIndex > lastVisible) {
            // 当前段落在下方，显示向下跳转按钮
            scrollUpView.setVisibility(View.GONE);
            scrollDownView.setVisibility(View.VISIBLE);
        } else {
            // 当前段落在可见范围内，隐藏按钮
            scrollUpView.setVisibility(View.GONE);
            scrollDownView.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the list so the given paragraph is in view. A row that is already laid out is
     * scrolled smoothly to sit dp_20 below the list top; one that is not is first jumped to, then
     * centred after a delay.
     */
    private void scrollToParagraph(int index) {
        if (index == -1) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterList.getLayoutManager();

        View itemView = layoutManager.findViewByPosition(index);
        if (itemView != null) {
            // 计算需要移动的距离（当前Top位置 - 预留间距）
            int top = itemView.getTop();
            int dp = getResources().getDimensionPixelSize(R.dimen.dp_20);
            // For a row whose top is 500 px and a dp_20 of 60 px, the list scrolls by 440 px.
            int scrollDistance = top - dp; // 精准计算滚动量

            // 执行滚动
            chapterList.smoothScrollBy(0, scrollDistance);
            // Collapsing the app bar without animation keeps the header from taking space while
            // the row moves.
            appBar.setExpanded(false, false);
        } else {
            // 先滚动到位置
            layoutManager.scrollToPositionWithOffset(index, getResources().getDimensionPixelSize(R.dimen.dp_20));
            // 延迟确保布局已完成
            new android.os.Handler().postDelayed(
                    () -> centerItemOnScreen(layoutManager, index),
                    300 // 等待滚动完成
            );
        }
    }

    /**
     * Runs after the 300 ms delay, when the jumped-to row should be laid out; returns quietly if
     * it still has no view.
     */
    private void centerItemOnScreen(LinearLayoutManager layoutManager, int index) {
        // 获取目标项
        View itemView = layoutManager.findViewByPosition(index);
        if (itemView == null) return;
        // 计算需要偏移的距离
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        // Uses the row's on-screen y minus half the list height: a row at screen y 900 in a list
        // 1200 px high gives a scroll of 900 - 600 = 300 px.
        int offset = location[1] - (chapterList.getHeight() / 2);

        appBar.setExpanded(false, false);
        // 执行滚动
        chapterList.smoothScrollBy(0, offset);
    }

    // 播放对应章节
    private void togglePlayback() {
        // Locked chapters only toast. Mode 0 hands album, page and index to PlaybackManager and
        // starts MediaPlayService. Modes 1 and 2 on this album broadcast pause or resume; on
        // another album they replace the shared data and broadcast play. Labels change at once
        // instead of waiting for the events.
        if (chapters.get(chapterIndex).getIsFree() != 1 && chapters.get(chapterIndex).getIsBuy() != 1) {
            Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
            return;
        }
        if (PlaybackManager.getInstance().getPlaybackMode() == 0) { // 把当前章节设置为播放数据
            PlaybackManager.getInstance().setAlbumDetails(album);
            // The player receives this page of chapters and the index within it, so its position
            // matches chapterIndex.
            PlaybackManager.getInstance().setChapters(chapters);
            PlaybackManager.getInstance().setPosition(chapterIndex);
            startService(new Intent(this, MediaPlayService.class));
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
        } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                Intent pause = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(pause);
                topPlayOrPauseText.setText("播放");
                topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            } else {
                PlaybackManager.getInstance().setAlbumDetails(album);
                PlaybackManager.getInstance().setChapters(chapters);
                PlaybackManager.getInstance().setPosition(chapterIndex);
                Intent play = new Intent("com.lanterel.gancao.ACTION_PLAY");
                LocalBroadcastManager.getInstance(this).sendBroadcast(play);
                topPlayOrPauseText.setText("暂停");
                topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            }
        } else if (PlaybackManager.getInstance().getPlaybackMode() == 2) {
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
                Intent resume = new Intent("com.lanterel.gancao.ACTION_RESUME");
                LocalBroadcastManager.getInstance(this).sendBroadcast(resume);
                topPlayOrPauseText.setText("暂停");
                topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            } else {
                PlaybackManager.getInstance().setAlbumDetails(album);
                PlaybackManager.getInstance().setChapters(chapters);
                PlaybackManager.getInstance().setPosition(chapterIndex);
                Intent play = new Intent("com.lanterel.gancao.ACTION_PLAY");
                LocalBroadcastManager.getInstance(this).sendBroadcast(play);
                topPlayOrPauseText.setText("暂停");
                topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            }
        }
    }

    /**
     * Hides the bar for free albums. A VIP-free album shows the VIP button unless a logged-in user
     * has member type 2. A paid album hides the bar once nothing is unbought, otherwise shows a
     * price: per-chapter albums multiply the price by the unbought count (12 unbought chapters
     * means price × 12); one-off albums show the price itself. Member type 2 gets memberPrice in
     * both cases.
     */
    private void updateBuyBar() {
        if (album.getIsCharge() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else if (album.getIsVipFree() == 1){
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    buyTipsView.setText("该作品VIP免费畅听");
                    buyVipButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                buyTipsView.setText("该作品VIP免费畅听");
                buyVipButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            // In the paid branch the VIP offer is hidden and the album button is shown only when
            // chapters remain unbought.
            buyVipButton.setVisibility(View.GONE);

            if (album.getChapterNumNoBuy() <= 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                if (album.getIsChargeChapter() == 1) { // 按未购章节数计价
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) { // 未登录状态
                        double price = PriceCalculator.multiply3(album.getPrice(), album.getChapterNumNoBuy());
                        buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                    } else { // 已登录状态
                        if (UserManager.getInstance().getUserInfo().getMemberType() == 2) { // 会员
                            double price = PriceCalculator.multiply3(album.getMemberPrice(), album.getChapterNumNoBuy());
                            buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        } else {
                            double price = PriceCalculator.multiply3(album.getPrice(), album.getChapterNumNoBuy());
                            buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        }
                    }
                } else { // 一次性付费
                    if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) { // 未登录状态
                        double price = album.getPrice();
                        buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                    } else { // 已登录状态
                        if (UserManager.getInstance().getUserInfo().getMemberType() == 2) { // 会员
                            double price = album.getMemberPrice();
                            buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        } else {
                            double price = album.getPrice();
                            buyTipsView.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        }
                    }
                }
                buyAlbumButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Replaces album with a fresh copy and rebuilds the buy bar; a null result keeps the old
     * album. Chapters are not reloaded here.
     */
    private void loadAlbumDetails() {
        ApiRequests.fetchAlbumDetails(ManuscriptActivity.this, album.getId(), new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails albumDetails) {
                if (albumDetails == null) {
                    return;
                }
                album = albumDetails;
                updateBuyBar();
            }
            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(ManuscriptActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 操作区域点击事件
    @Override
    public void onClick(View view) {
        // Handles back, play/pause, the two jump buttons and the two purchase buttons.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_top_play_or_pause:
                if (album == null)
                    return;
                // Playback needs a loaded page, since togglePlayback indexes chapters by
                // chapterIndex.
                if (chapters == null || chapters.isEmpty()) { // 处理空数据或无可播放项目的情况
                    return;
                }
                togglePlayback();
                break;
            case R.id.tv_scroll_up:
            case R.id.tv_scroll_down:
                // Both jump buttons scroll to the same highlighted row and then hide the tapped
                // button.
                scrollToParagraph(currentParagraphIndex);
                view.setVisibility(View.GONE);
                break;
            case R.id.btn_buy_vip:
                // A guest is sent to the login screen and this activity finishes, so it is rebuilt
                // from scratch on return.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                    this.finish();
                    return;
                }
                startActivity(new Intent(this, BuyVipWithIntroActivity.class));
                break;
            case R.id.btn_buy_album:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(this, WeChatLoginActivity.class));
                    this.finish();
                    return;
                }
                Intent buyAlbumDetailsIntent = new Intent(this, AlbumPayActivity.class);
                // The pay screen receives the whole current album and a position of -1.
                buyAlbumDetailsIntent.putExtra("position", -1);
                buyAlbumDetailsIntent.putExtra("albumDetails", album);
                startActivity(buyAlbumDetailsIntent);
                break;
        }
    }


    /**
     * EventBus dispatches by event class, so every Map-typed subscriber here receives every Map
     * posted; each handler returns unless the "event" value is its own name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> dataMap) {
        if (!dataMap.containsKey("event")) {
            return;
        }
        if (!((String) dataMap.get("event")).equals("AudioPlay")) {
            return;
        }
        if (player != null && player.isPlaying()) { // 暂停当前章节播放
            player.pause();
        }
        // Only events for the album shown here change the button or restart the progress timer.
        if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            // 设置延迟1000ms 发布定时回调
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> dataMap) {
        if (!dataMap.containsKey("event")) {
            return;
        }
        if (!((String) dataMap.get("event")).equals("AudioResume")) {
            return;
        }
        if (player != null && player.isPlaying()) { // 暂停当前章节播放
            player.pause();
        }
        // Resume is handled like play: pause label and a fresh single timer chain.
        if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            // 设置延迟1000ms 发布定时回调
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPaused(Map<String, Object> dataMap) {
        if (!dataMap.containsKey("event")) {
            return;
        }
        if (!((String) dataMap.get("event")).equals("AudioPaused")) {
            return;
        }
        // Pausing stops the timer, clears the highlight and hides both jump buttons; the next play
        // event restarts the timer.
        if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("播放");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            currentParagraphIndex = -1;
            if (adapter != null) {
                adapter.setSelectedPosition(-1);
            }
            scrollUpView.setVisibility(View.GONE);
            scrollDownView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> dataMap) {
        if (!dataMap.containsKey("event")) {
            return;
        }
        if (!((String) dataMap.get("event")).equals("AudioNextTrack")) {
            return;
        }
        // A track change on this album copies the player position and reloads the page, and that
        // reload runs updateChapterView, which reposts the timer in mode 1. In modes 1 and 2
        // loadChapters derives chapterIndex from the player's chapterPosition again.
        if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            chapterIndex = PlaybackManager.getInstance().getPosition();
            loadChapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPreviousTrack(Map<String, Object> dataMap) {
        if (!dataMap.containsKey("event")) {
            return;
        }
        if (!((String) dataMap.get("event")).equals("AudioPreviousTrack")) {
            return;
        }
        // Mirrors the next-track handler for the previous track.
        if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(album.getId())) {
            topPlayOrPauseText.setText("暂停");
            topPlayOrPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            // 清除之前的回调
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            chapterIndex = PlaybackManager.getInstance().getPosition();
            loadChapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyAudioBook(Map<String, Object> dataMap) {

        if (!dataMap.containsKey("event")) {
            return;
        }

        if (!((String) dataMap.get("event")).equals("HasBuyAudioBook")) {
            return;
        }

        // Reloads the chapter page so the free/bought flags, lock tip and play check reflect the
        // purchase; the buy bar itself is rebuilt only by loadAlbumDetails.
        loadChapters();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> dataMap) {

        if (!dataMap.containsKey("event")) {
            return;
        }

        if (!((String) dataMap.get("event")).equals("HasBuyVip")) {
            return;
        }

        // Buying VIP reloads the chapters the same way as an album purchase.
        loadChapters();

    }

}
