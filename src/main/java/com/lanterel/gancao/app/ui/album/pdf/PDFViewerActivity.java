/*
 * Shows one chapter's PDF from a paged list of an album's chapters, and lets the user play, pause
 * or resume that album's audio or buy the album or a VIP membership. onCreate binds the views,
 * registers for bus events and calls initData. initData reads the album from the intent, draws the
 * buy bar and calls loadChapters, whose callback stores a page of up to 20 chapters and calls
 * loadPdf to download and show the chosen chapter. The fields albumDetails, chapters and
 * currentChapterPosition are shared by these methods and by the bus handlers. The handlers refresh
 * the play label or reload the page when playback changes or a purchase finishes, and
 * PlaybackManager holds the playback state that the methods read and write.
 */
package com.lanterel.gancao.app.ui.album.pdf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.ApiRequests;
import app.playback.PlaybackManager;
import app.util2.PriceCalculator;
import app.util2.PriceFormatter;

import app.user.UserManager;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_http.base.BaseObserver;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.StatusBarUtils;

public class PDFViewerActivity extends GlobalActivity implements View.OnClickListener {

    // 返回
    public ImageView backImage;

    // 标题
    public TextView titleText;

    // 顶部 播放图片
    public ImageView playPauseIcon;

    // 顶部 播放文字
    public TextView playPauseText;

    // 播放按钮区域
    public LinearLayout playPauseLayout;

    // 提示文字（用户和VIP 所需好听币）
    public TextView buyTipsText;

    // 购买VIP
    public AppCompatButton buyVipButton;

    // 购买作品
    public AppCompatButton buyAlbumButton;

    // 底部购买按钮区域
    public RelativeLayout bottomBar;

    // 文件展示
    public PDFView pdfView;

    // 作品
    public AlbumDetails albumDetails;

    // 当前章节下标
    public int currentChapterPosition;

    // 本页所有章节
    public List<AlbumChapter> chapters;

    // 请求PDF
    public RemotePDFViewPager remotePdfViewPager;


    /**
     * 查询本页要展示的章节
     */
    public final void loadChapters() {
        // albumDetails is checked for null here before it is used.
        if (albumDetails == null) {
            return;
        }

        // Request parameters are the album id, a fixed page size of 20 and a 1-based page number
        // that is filled in below.
        Map<String, Object> map = new HashMap<>();
        map.put("compositionId", albumDetails.getId());
        map.put("pageSize", 20);

        // Page 1 is used, and currentChapterPosition keeps its previous value, when this album is
        // not in the player and no listen record applies.
        int pageNumber = 1;

        // 播放中或暂停中
        if (((PlaybackManager.getInstance().getPlaybackMode() == 1) ||
                (PlaybackManager.getInstance().getPlaybackMode() == 2)) &&
                PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
            // In mode 1 or 2 with this same album, the page comes from the chapter the player
            // currently holds, so the viewer opens at the playing chapter.
            AlbumChapter currentChapter = (AlbumChapter) PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition());
            // A chapter position is split into a 1-based page and an index within that page. For
            // example, position 45 gives page 45 / 20 + 1 = 3 and index 45 % 20 = 5.
            pageNumber = (currentChapter.getChapterPosition() / 20) + 1;
            // The chapter's index on that page.
            currentChapterPosition = currentChapter.getChapterPosition() % 20;
        } else { // 未播放当前作品
            // Otherwise, a logged-in user's saved listen record, when present, picks the page and
            // the index in the same way.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if (albumDetails.getMemberListenRecord() != null) {
                    pageNumber = (albumDetails.getMemberListenRecord().getChapterPosition() / 20) + 1;
                    currentChapterPosition = albumDetails.getMemberListenRecord().getChapterPosition() % 20;
                }
            }
        }

        map.put("pageNumber", pageNumber);

        // The request is asynchronous and the fields are only set in the callback, so code running
        // right after this call cannot rely on chapters being loaded.
        ApiRequests.fetchChapterPage(this, map, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData data) {
                // chapters is replaced by the returned page, which may be null or empty; the play
                // click handler checks for both before toggling.
                chapters = data.getRows();

                if (chapters != null && !chapters.isEmpty()) {
                    // The PDF is reloaded only when the page has rows; on an empty page pdfView is
                    // not touched, so the previous document stays.
                    loadPdf();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorType, String errorMsg) {
                // A failure only shows the server message, and chapters keeps its previous value.
                Toast.makeText(PDFViewerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 初始化界面
     */
    public final void initData() {
        // The intent must carry albumDetails, because its name is read right away with no null
        // check.
        albumDetails = (AlbumDetails) getIntent().getSerializableExtra("albumDetails");
        // This is the starting index within the page; loadChapters may override it from playback
        // or from the listen record.
        currentChapterPosition = getIntent().getIntExtra("currentChapterPosition", 0);

        titleText.setText(albumDetails.getCompositionName());
        titleText.setSelected(true);

        // The buy bar is drawn from the intent's album data before the chapter request returns.
        updateBuyBar();

        loadChapters();
    }


    /**
     * 初始化控件
     */
    public final void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        playPauseIcon = (ImageView) findViewById(R.id.iv_top_play_or_pause);
        playPauseText = (TextView) findViewById(R.id.tv_top_play_or_pause);
        playPauseLayout = (LinearLayout) findViewById(R.id.ll_top_play_or_pause);
        buyTipsText = (TextView) findViewById(R.id.tv_buy_tips);
        buyVipButton = (AppCompatButton) findViewById(R.id.btn_buy_vip);
        buyAlbumButton = (AppCompatButton) findViewById(R.id.btn_buy_album);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        pdfView = (PDFView) findViewById(R.id.pdf_viewer);

        // All four controls share onClick, which dispatches on the view id.
        backImage.setOnClickListener(this);
        playPauseLayout.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);
        buyAlbumButton.setOnClickListener(this);
    }


    /**
     * 播放或暂停
     */
    public final void togglePlayPause() {
        // Only chapters flagged free or bought can be played; any other chapter only shows a
        // purchase prompt and leaves playback untouched.
        if (chapters.get(currentChapterPosition).getIsFree() == 1 ||
                chapters.get(currentChapterPosition).getIsBuy() == 1) {
            // Mode 0 means nothing is loaded in the player. The album, this page of chapters and
            // the index are handed to PlaybackManager before the media service is started to play
            // them.
            if (PlaybackManager.getInstance().getPlaybackMode() == 0) {
                PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                PlaybackManager.getInstance().setChapters(chapters);
                PlaybackManager.getInstance().setPosition(currentChapterPosition);
                startService(new Intent(PDFViewerActivity.this, MediaPlayService.class));
                // The label switches at once rather than waiting for the bus event that
                // onAudioPlay also handles.
                playPauseText.setText("暂停");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            } else if (PlaybackManager.getInstance().getPlaybackMode() == 1) {
                // Mode 1 with this album loaded means pause, which is sent to the player as a
                // local broadcast.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    playPauseText.setText("播放");
                    playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                } else {
                    // Another album is loaded, so the player state is replaced with this album and
                    // page, and a play broadcast then starts it.
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(currentChapterPosition);
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    playPauseText.setText("暂停");
                    playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                }
            } else if (PlaybackManager.getInstance().getPlaybackMode() == 2) {
                // Mode 2 with this album loaded resumes it; a different album is replaced and
                // played as in mode 1.
                if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    playPauseText.setText("暂停");
                    playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                } else {
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(currentChapterPosition);
                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    playPauseText.setText("暂停");
                    playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                }
            }
        } else {
            Toast.makeText(this, "购买后解锁所有章节", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 初始化onlinePdf
     */
    public final void loadPdf() {
        // Downloads the file of the chapter at currentChapterPosition, which must be a valid index
        // into chapters. The chapter's path is appended to a fixed base address.
        remotePdfViewPager = new RemotePDFViewPager(this, "https://oss.files.example/" + chapters.get(currentChapterPosition).getParagraphPdfPath(), new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                // On success the local copy is rendered from the first page, scrolling vertically,
                // with each page fitted to the view height and spacing of 10 between pages.
                pdfView.fromFile(new File(destinationPath))
                        .defaultPage(0)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .pageFitPolicy(FitPolicy.HEIGHT)
                        .fitEachPage(true)
                        .autoSpacing(true)
                        .spacing(10)
                        .load();
            }

            @Override
            public void onFailure(Exception e) {
                // A download failure leaves the viewer unchanged and only shows a toast.
                Toast.makeText(PDFViewerActivity.this, "加载资源失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
            }
        });

        // 正在播放当前作品
        if (PlaybackManager.getInstance().getPlaybackMode() == 1 &&
                PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
            // The pause icon is shown only in mode 1 with this album loaded; a paused player, or
            // one holding another album, gets the play icon.
            playPauseText.setText("暂停");
            playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
        } else {
            playPauseText.setText("播放");
            playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
        }

        // Only this method makes the play control visible, so it appears after a non-empty page of
        // chapters has arrived.
        playPauseLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 根据收费方式和会员状态更新底部购买栏
     */
    public final void updateBuyBar() {
        // 不收费
        if (albumDetails.getIsCharge() == 0) {
            // A free album never shows the buy bar.
            bottomBar.setVisibility(View.GONE);
        } else {
            // VIP免费
            if (albumDetails.getIsVipFree() == 1) {
                // 登录的用户
                if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    // 会员类型，2-VIP会员
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        // A VIP-free album hides the bar only for a logged-in user of member type
                        // 2; everyone else, logged-out users included, sees the VIP prompt and
                        // button.
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        buyTipsText.setText("该作品VIP免费畅听");
                        buyVipButton.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    buyTipsText.setText("该作品VIP免费畅听");
                    buyVipButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                // For a paid album that is not VIP-free, the VIP button is hidden and the bar
                // depends on how many chapters are still unbought.
                buyVipButton.setVisibility(View.GONE);

                // A count of zero means nothing is left to buy, so the bar is hidden. Otherwise
                // the album button and the bar are shown with a price.
                if (albumDetails.getChapterNumNoBuy() > 0) {
                    // 按章节收费
                    if (albumDetails.getIsChargeChapter() == 1) {
                        // 登录的用户
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            // 会员类型，2-VIP会员
                            if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                                // With per-chapter pricing, PriceCalculator.multiply3 combines the
                                // member or regular unit price with the unbought chapter count.
                                // Logged-out users always get the regular price.
                                double price = PriceCalculator.multiply3(albumDetails.getMemberPrice(), albumDetails.getChapterNumNoBuy());
                                buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                            } else {
                                double price = PriceCalculator.multiply3(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                                buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                            }
                        } else {
                            double price = PriceCalculator.multiply3(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                            buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        }
                    } else { // 按本收费
                        // 登录的用户
                        if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                            // 会员类型，2-VIP会员
                            if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                                // With per-book pricing, the single member or regular price is
                                // shown as it is, with no multiplication by the chapter count.
                                double price = albumDetails.getMemberPrice();
                                buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                            } else {
                                double price = albumDetails.getPrice();
                                buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                            }
                        } else {
                            double price = albumDetails.getPrice();
                            buyTipsText.setText("仅需" + PriceFormatter.format(price) + "好听币，畅听好作品！");
                        }
                    }

                    buyAlbumButton.setVisibility(View.VISIBLE);

                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 查询作品详情
     */
    public final void loadAlbumDetails() {
        // Fetches the album from the server again so purchase state and prices are current; only
        // the buy bar is redrawn, not the chapter list.
        ApiRequests.fetchAlbumDetails(this, albumDetails.getId(), new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails details) {
                // The field is replaced by the server copy and the bar is redrawn only for a
                // non-null result.
                if (details != null) {
                    albumDetails = details;
                    updateBuyBar();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorType, String errorMsg) {
                Toast.makeText(PDFViewerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Every Map posted on the bus reaches each Map subscriber in this class, so each handler
     * checks the event key and ignores other events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioNextTrack(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("AudioNextTrack")) {

            // 当前作品
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                // Reacts only when the player holds this album. The label shows pause because a
                // new track is playing, and loadChapters then fetches the page for that chapter,
                // recomputes the index and reloads the PDF.
                playPauseText.setText("暂停");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));

                // 更新播放位置
                currentChapterPosition = PlaybackManager.getInstance().getPosition();

                // 更新章节集合
                loadChapters();
            }
        }
    }

    /**
     * Pause, play and resume events only flip the label, and only when the player holds this
     * album.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPaused(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("AudioPaused")) {

            // 当前作品
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                playPauseText.setText("播放");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlay(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("AudioPlay")) {

            // 当前作品
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                playPauseText.setText("暂停");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            }
        }
    }

    /**
     * Works like the next-track handler: the label shows pause, and the page and PDF move to the
     * chapter now playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPreviousTrack(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("AudioPreviousTrack")) {

            // 当前作品
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                playPauseText.setText("暂停");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));

                // 更新播放位置
                currentChapterPosition = PlaybackManager.getInstance().getPosition();

                // 更新章节集合
                loadChapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("AudioResume")) {

            // 当前作品
            if (PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())) {
                playPauseText.setText("暂停");
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_album:
                // Buying needs a login, so logged-out users are sent to the login screen and this
                // viewer closes.
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(PDFViewerActivity.this, WeChatLoginActivity.class));
                    finish();
                    return;
                }

                Intent intent = new Intent(PDFViewerActivity.this, AlbumPayActivity.class);
                intent.putExtra("position", -1);
                intent.putExtra("albumDetails", albumDetails);
                startActivity(intent);
                break;

            case R.id.btn_buy_vip:
                if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                    startActivity(new Intent(PDFViewerActivity.this, WeChatLoginActivity.class));
                    finish();
                    return;
                }

                startActivity(new Intent(PDFViewerActivity.this, BuyVipWithIntroActivity.class));
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_top_play_or_pause:
                // Taps are ignored until both the album and a non-empty chapter page exist,
                // because togglePlayPause indexes into chapters.
                if (albumDetails == null) {
                    return;
                }

                if (chapters == null || chapters.isEmpty()) {
                    return;
                }

                togglePlayPause();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);

        // Views must be bound before initData, which writes to titleText and the buy bar.
        initViews();

        // The screen registers before initData so that playback events during loading reach the
        // handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling handlers on a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyAudioBook(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("HasBuyAudioBook")) {
            // After an album purchase the chapter page is fetched again, so buy flags refresh and
            // the PDF reloads.
            loadChapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> event) {
        if (event.containsKey("event") &&
                event.get("event").equals("HasBuyVip")) {
            // After a VIP purchase the page is reloaded in the same way, so it reflects the new
            // state.
            loadChapters();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // When the screen returns from being stopped, only logged-in users get a fresh album from
        // the server; logged-out users keep the intent data.
        if (!UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
            return;
        }

        loadAlbumDetails();
    }
}
