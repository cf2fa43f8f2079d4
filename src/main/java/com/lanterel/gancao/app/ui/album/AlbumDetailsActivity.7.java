package com.lanterel.gancao.app.ui.album;
import account.UserManager;
import analytics.AnalyticsTracker;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import broadcast.LocalBroadcastHelper;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseListActivity;
import com.lanterel.gancao.app.ui.album.appraise.PublishAppraiseActivity;
import com.lanterel.gancao.app.ui.album.manuscript.ManuscriptActivity;
import com.lanterel.gancao.app.ui.album.pdf.PDFViewerActivity;
import com.lanterel.gancao.app.ui.dlan.SearchDeviceActivity;
import com.lanterel.gancao.app.ui.home.classification.ClassificationActivity;
import com.lanterel.gancao.app.ui.home.ranking.RankingListActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;
import com.lanterel.gancao.app.ui.mine.vip.BuyVipWithIntroActivity;
import com.lanterel.gancao.app.ui.pay.AlbumPayActivity;
import com.lanterel.gancao.app.ui.shop.ShopDetailActivity;
import app.dialog.ChapterListDialog;
import app.dialog.SpeedDialog;
import app.dialog.TimerDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.playback.PlaybackManager;

/**
 * Album detail screen. One click listener serves every control, and an icon and its label share a
 * case when they do the same thing.
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {

    public TextView albumFromText;
    public LinearLayout actionLayout;
    public RadioGroup tabGroup;
    public RadioButton introductionRadio;
    public LinearLayout audioViewLayout;
    public RadioButton appraiseRadio;
    public LinearLayout playerContainer;
    public FrameLayout videoContainer;
    public FrameLayout coverContainer;
    public RelativeLayout dlanLayout;
    public TextView chapterCountView;
    public RecyclerView appraiseRecycler;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout bottomBarLayout;
    public AppBarLayout appBarLayout;
    public ImageView backIcon;
    public TextView titleText;
    public RelativeLayout topBarLayout;
    public LinearLayout rankLayout;
    public ImageView switchIcon;
    public View overlayView;
    public TextView switchText;
    public LinearLayout albumFromLayout;
    public LinearLayout bottomBarContainer;
    public ImageView mediaIcon;
    public TextView nameView;
    public FrameLayout commentCountContainer;
    public FrameLayout audioContainer;
    public String compositionId;
    public SeekBar progressSeekBar;
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public TextView audioCurrentTime;
    public TextView totalTimeText;
    public RelativeLayout audioProgressLayout;
    public TextView playText;
    public ImageView audioPlayButton;
    public LinearLayout audioControlLayout;
    public String barColor = "#404648";
    public boolean isAudioWork = false;
    /**
     * Starts in audio mode. Only the switch control flips it, and only for audio works.
     */
    public boolean audioMode = true;
    public boolean isPlaying = false;
    public int chapterIndex = 0;
    public int previousIndex = 0;
    public boolean isFullScreen = false;
    public boolean controlsVisible = true;
    /**
     * Refreshed on DLAN exit, on full-screen toggling and on every video-view tap. The video tap
     * compares it with lastClickTime.
     */
    public Long time = System.currentTimeMillis();
    public boolean appraiseLoaded = false;
    /**
     * Set only by single taps on the video view; it is the base of the 300 ms double-tap window.
     */
    public long lastClickTime = 0L;
    /**
     * Read by the PDF entry, where values 0 to 3 pick the action.
     */
    public int paragraphLockType = 0;

    @Override
    public void onClick(View view) {
        // Cases that find albumDetails or chapters missing return early without any feedback.
        switch (view.getId()) {
            case R.id.fab_share:
                // Sharing waits until albumDetails has loaded; before that the tap is ignored.
                if (albumDetails == null) {
                    return;
                }
                loadCompositionText();
                break;
            case R.id.iv_dlan_exit:
                // Leaving DLAN clears appraiseLoaded, which lets video-view taps through again,
                // and restamps time.
                time = System.currentTimeMillis();
                appraiseLoaded = false;
                Map<String, String> map2 = new HashMap<>();
                map2.put("event", "StopDLAN");
                AnalyticsTracker.getInstance().trackEvent(map2);
                dlanLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_dlan_change_device:
                startActivity(new Intent(AlbumDetailsActivity.this, SearchDeviceActivity.class));
                break;
            case R.id.iv_dlan_video_lan_open:
                startDlan();
                break;
            case R.id.iv_back:
                // While full screen, back calls enterFullScreen, the same call the full-screen
                // button makes in that state, instead of finishing.
                if(isFullScreen){
                    enterFullScreen();
                } else {
                    finish();
                }
                break;
            case R.id.iv_audio_timer:
            case R.id.tv_audio_timer:
                TimerDialog timerDialog = new TimerDialog(AlbumDetailsActivity.this, R.style.DialogTheme);
                timerDialog.show();
                // Window parameters are applied after show(); the chapter and speed dialogs follow
                // the same order.
                timerDialog.applyWindowParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );

                break;
            case R.id.iv_audio_forward:
                if(albumDetails == null){
                    return;
                }
                // Modes 1 and 2 mean the manager already has a session (playing or paused, as the
                // branches in onChaptersChanged treat them). Any other mode hands it this album at
                // chapterIndex and starts the service first.
                if(PlaybackManager.getInstance().getPlaybackMode() != 1 && PlaybackManager.getInstance().getPlaybackMode() != 2){
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent start = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                    startService(start);
                    // give the service time to start before seeking
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipForward();
                        }
                    }, 500);
                } else {
                    // Same album: skip right away on the current session, whatever chapter it is
                    // on.
                    if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())){
                        skipForward();
                    } else {
                        // Different album: switch the manager to this one and send ACTION_PLAY,
                        // then skip without the delay used when the service is started.
                        PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                        PlaybackManager.getInstance().setChapters(chapters);
                        PlaybackManager.getInstance().setPosition(chapterIndex);
                        Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                        skipForward();
                    }
                }
                break;
            case R.id.iv_audio_subscribe:
            case R.id.tv_audio_subscribe:
                // Login is checked before albumDetails, so a logged-out user reaches the login
                // screen even while the details are still loading.
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(albumDetails == null){
                    return;
                }

                // A value of 1 means the album is on the book rack, so the tap removes it; any
                // other value adds it. getIsBookRack() must be non-null, since intValue() is
                // called on it.
                if(albumDetails.getIsBookRack().intValue() == 1){
                    removeFromBookRack();
                } else {
                    addToBookRack();
                }
                break;
            case R.id.iv_video_play_copy:
            case R.id.iv_video_play_or_pause:
            case R.id.iv_audio_play:
            case R.id.ll_top_play_or_pause:
                // Play/pause needs loaded details and at least one chapter; otherwise the tap is
                // ignored.
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                togglePlay();
                break;
            case R.id.iv_audio_chapter:
            case R.id.tv_audio_chapter:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }

                ChapterListDialog chapterListDialog = new ChapterListDialog(AlbumDetailsActivity.this, albumDetails, chapters);
                chapterListDialog.setListener(new ChapterListDialog.OnChapterActionListener() {
                    @Override
                    public void onPlayAll() {
                        // Opens login with no session check. onPlayOne checks the session first
                        // and then opens VIP purchase.
                        startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    }

                    @Override
                    public void onPlayOne() {
                        if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                            startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                            return;
                        }
                        Intent intent = new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCollect() {
                        Intent intent = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                        // position -1 asks the pay screen for the whole album; onChapterSelected
                        // passes a real position together with the chapter.
                        intent.putExtra("position", -1);
                        intent.putExtra("albumDetails", getAlbumDetails(AlbumDetailsActivity.this));
                        startActivity(intent);
                    }

                    @Override
                    public void onChapterSelected(int position, AlbumChapter chapter) {
                        Intent intent = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("albumDetails", getAlbumDetails(AlbumDetailsActivity.this));
                        intent.putExtra("albumChapter", chapter);
                        startActivity(intent);
                    }


                    @Override
                    public void onChaptersChanged(int offset, List<AlbumChapter> newChapters) {
                        if(PlaybackManager.getInstance().getPlaybackMode() == 0){
                            //不是播放状态就播放
                            setScrollOffset(AlbumDetailsActivity.this, offset);
                            // The activity gets a new list filled from newChapters. The manager is
                            // then given the activity's list, with the offset as its position.
                            setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                            getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                            PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                            PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                            PlaybackManager.getInstance().setPosition(getScrollOffset(AlbumDetailsActivity.this));
                            Intent intent = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                            startService(intent);
                            setFavorite(AlbumDetailsActivity.this, true);
                            getTitleView(AlbumDetailsActivity.this).setText("暂停");
                            getCoverImageView(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                            getBannerImage(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                            // offset must be a valid index into newChapters, or get() throws. Only
                            // a chapter with video type 2 sets the dismissed flag and updates the
                            // video views below.
                            setControlsDismissed(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getVideoType() == 2);
                            if(getControlsDismissed(AlbumDetailsActivity.this)){
                                getPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                if(isAutoPlay(AlbumDetailsActivity.this)){
                                    getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                    getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                } else {
                                    getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                    getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                }
                                // One player view holds the shared player at a time. While playing
                                // it moves to the full-screen player and the inline player is
                                // cleared.
                                getVideoPlayer(AlbumDetailsActivity.this).setPlayer(null);
                                getFullscreenPlayer(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                            }
                        } else {
                            if(PlaybackManager.getInstance().getPlaybackMode() == 1){
                                // A match needs both the same album id and the manager's position
                                // equal to offset. The manager must hold album details whenever
                                // its mode is 1 or 2.
                                if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(getAlbumDetails(AlbumDetailsActivity.this).getId()) && PlaybackManager.getInstance().getPosition() == offset){
                                    //同本且同章就暂停
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PAUSE");
                                    LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setFavorite(AlbumDetailsActivity.this, false);
                                    getTitleView(AlbumDetailsActivity.this).setText("播放");
                                    getCoverImageView(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                                    getBannerImage(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                                    // This branch keeps the existing list and stored offset, so
                                    // the video-type check reads the chapter at the previously
                                    // stored offset.
                                    setControlsDismissed(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(getControlsDismissed(AlbumDetailsActivity.this)){
                                        getPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                                        if(isAutoPlay(AlbumDetailsActivity.this)){
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        }
                                        // When paused, the inline video player takes the player
                                        // back and the full-screen one is cleared, the reverse of
                                        // the playing branches. The video frame stays visible
                                        // unless auto-play is on.
                                        getVideoPlayer(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                        getFullscreenPlayer(AlbumDetailsActivity.this).setPlayer(null);
                                    }
                                } else {
                                    //否则就播放其他播放状态
                                    setScrollOffset(AlbumDetailsActivity.this, offset);
                                    setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                                    getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                                    PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setPosition(getScrollOffset(AlbumDetailsActivity.this));
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                    LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setFavorite(AlbumDetailsActivity.this, true);
                                    getTitleView(AlbumDetailsActivity.this).setText("暂停");
                                    getCoverImageView(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getBannerImage(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    setControlsDismissed(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(getControlsDismissed(AlbumDetailsActivity.this)){
                                        getPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAutoPlay(AlbumDetailsActivity.this)){
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayer(AlbumDetailsActivity.this).setPlayer(null);
                                        getFullscreenPlayer(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                }
                            } else if(PlaybackManager.getInstance().getPlaybackMode() == 2){
                                //暂停状态就恢复播放
                                if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(getAlbumDetails(AlbumDetailsActivity.this).getId()) && PlaybackManager.getInstance().getPosition() == offset){
                                    //同本且同章就恢复播放
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_RESUME");
                                    LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setFavorite(AlbumDetailsActivity.this, true);
                                    getTitleView(AlbumDetailsActivity.this).setText("暂停");
                                    getCoverImageView(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getBannerImage(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    setControlsDismissed(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(getControlsDismissed(AlbumDetailsActivity.this)){
                                        getPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAutoPlay(AlbumDetailsActivity.this)){
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayer(AlbumDetailsActivity.this).setPlayer(null);
                                        getFullscreenPlayer(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                } else {
                                    //否则就播放其他播放状态
                                    setScrollOffset(AlbumDetailsActivity.this, offset);
                                    setChapters(AlbumDetailsActivity.this, new ArrayList<>());
                                    getChapters(AlbumDetailsActivity.this).addAll(newChapters);
                                    PlaybackManager.getInstance().setAlbumDetails(getAlbumDetails(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setChapters(getChapters(AlbumDetailsActivity.this));
                                    PlaybackManager.getInstance().setPosition(getScrollOffset(AlbumDetailsActivity.this));
                                    Intent intent = new Intent("com.lanterel.gancao.ACTION_PLAY");
                                    LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent);
                                    setFavorite(AlbumDetailsActivity.this, true);
                                    getTitleView(AlbumDetailsActivity.this).setText("暂停");
                                    getCoverImageView(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                                    getBannerImage(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                                    setControlsDismissed(AlbumDetailsActivity.this, ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getVideoType() == 2);
                                    if(getControlsDismissed(AlbumDetailsActivity.this)){
                                        getPlayIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                                        if(isAutoPlay(AlbumDetailsActivity.this)){
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                        } else {
                                            getVideoFrame(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                                            getPlayerContainer(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                                        }
                                        getVideoPlayer(AlbumDetailsActivity.this).setPlayer(null);
                                        getFullscreenPlayer(AlbumDetailsActivity.this).setPlayer(PlaybackManager.getInstance().getPlayer());
                                    }
                                }
                            }
                        }

                    }
                });
                chapterListDialog.show();
                chapterListDialog.setWindowLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );
                break;
            case R.id.iv_audio_speed:
            case R.id.tv_audio_speed:
                SpeedDialog speedDialog = new SpeedDialog(AlbumDetailsActivity.this, R.style.DialogTheme);
                speedDialog.show();
                speedDialog.setWindowLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        true,
                        0,
                        true
                );
                break;
            case R.id.iv_video_full_screen:
                time = System.currentTimeMillis();
                // enterFullscreen and enterFullScreen are two separate methods; which one runs
                // depends only on isFullScreen.
                if(!isFullScreen){
                    enterFullscreen();
                } else {
                    enterFullScreen();
                }
                break;
            case R.id.ll_top_switch:
                // The audio/video switch does nothing unless the work is an audio work.
                if(isAudioWork){
                    if(audioMode){
                        audioMode = false;
                        switchText.setText("切换到音频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                        audioViewLayout.setVisibility(View.INVISIBLE);
                        if(isPlaying){
                            // The player container's minimum height matches whichever view is
                            // shown: the video container while playing, otherwise the top bar.
                            // getHeight() is 0 before the first layout pass, which gives a minimum
                            // of 0.
                            int height0 = 0;
                            height0 += videoContainer.getHeight();
                            playerContainer.setMinimumHeight(height0);
                            videoContainer.setVisibility(View.VISIBLE);
                            audioContainer.setVisibility(View.INVISIBLE);
                        } else {
                            int height0 = 0;
                            height0 += topBarLayout.getHeight();
                            playerContainer.setMinimumHeight(height0);
                            videoContainer.setVisibility(View.INVISIBLE);
                            audioContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        audioMode = true;
                        switchText.setText("切换到视频");
                        switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                        audioViewLayout.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.INVISIBLE);
                        int height0 = 0;
                        height0 += topBarLayout.getHeight();
                        playerContainer.setMinimumHeight(height0);
                        videoContainer.setVisibility(View.INVISIBLE);
                    }
                    // The manager's notify flag follows audioMode only while it is playing or
                    // paused this composition. The check compares against compositionId, so
                    // albumDetails need not be loaded.
                    if(PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2){
                        if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){
                            PlaybackManager.getInstance().setNotifyEnabled(audioMode);
                        }
                    }
                }
                break;
            case R.id.rb_appraise:
                // All three tabs only collapse the app bar here.
                collapseAppBar();
                break;
            case R.id.rb_related:
                collapseAppBar();
                break;
            case R.id.rb_introduction:
                collapseAppBar();
                break;
            case R.id.ll_input:
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                if(albumDetails == null){
                    return;
                }
                Intent intent = new Intent(AlbumDetailsActivity.this, PublishAppraiseActivity.class);
                intent.putExtra("compositionId", albumDetails.getId());
                intent.putExtra("compositionName", albumDetails.getCompositionName());
                // scoreNum is passed as a String.
                intent.putExtra("scoreNum", "100");
                startActivity(intent);
                break;
            case R.id.btn_buy_album:
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent1 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                intent1.putExtra("position", -1);
                // position -1 again requests the whole album, with no chapter extra.
                intent1.putExtra("albumDetails", albumDetails);
                startActivity(intent1);
                break;
            case R.id.btn_buy_vip:
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                startActivity(new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class));
                break;
            case R.id.ll_album_from:
                if(albumDetails == null){
                    return;
                }
                ShopDetailActivity.launch(AlbumDetailsActivity.this, albumDetails.getMerchantId());
                break;
            case R.id.ll_album_rank:
                if(albumDetails == null){
                    return;
                }
                Intent intent3 = new Intent(AlbumDetailsActivity.this, RankingListActivity.class);
                // Rank types 1 to 4 map to fixed tab positions; for example, type 3 gives
                // typePosition 6 and type 4 gives 5. Other non-zero types fall back on the rank
                // type name, so getRankTypeName() must be non-null then. A name matching none of
                // the pairs passes no position.
                if(albumDetails.getRankType() == 0) {
                    // no ranking type: no position is passed
                } else if(albumDetails.getRankType() == 1) {
                    intent3.putExtra("typePosition", 0);
                } else if(albumDetails.getRankType() == 2) {
                    intent3.putExtra("typePosition", 1);
                } else if(albumDetails.getRankType() == 3) {
                    intent3.putExtra("typePosition", 6);
                } else if(albumDetails.getRankType() == 4) {
                    intent3.putExtra("typePosition", 5);
                } else if(albumDetails.getRankTypeName().equals("商业经济") || albumDetails.getRankTypeName().equals("财经管理")) {
                    intent3.putExtra("typePosition", 2);
                } else if(albumDetails.getRankTypeName().equals("家教育儿") || albumDetails.getRankTypeName().equals("亲子教育")) {
                    intent3.putExtra("typePosition", 3);
                } else if(albumDetails.getRankTypeName().equals("人文国学") || albumDetails.getRankTypeName().equals("传统文化")) {
                    intent3.putExtra("typePosition", 4);
                }
                intent3.putExtra("compositionType", albumDetails.getCompositionType());
                startActivity(intent3);
                break;
            case R.id.ll_pdf:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                // paragraphLockType 0 opens the PDF, 1 buys the current chapter, 2 buys the whole
                // album (position -1) and 3 opens VIP purchase. Any other value does nothing.
                if(paragraphLockType == 0){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, PDFViewerActivity.class);
                    intent2.putExtra("albumDetails",albumDetails);
                    intent2.putExtra("currentChapterPosition", chapterIndex);
                    startActivity(intent2);
                } else if(paragraphLockType == 1){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                    intent2.putExtra("position", chapterIndex);
                    intent2.putExtra("albumDetails", albumDetails);
                    // chapterIndex must be a valid index into chapters.
                    intent2.putExtra("albumChapter", chapters.get(chapterIndex));
                    startActivity(intent2);
                } else if(paragraphLockType == 2){
                    Intent intent2 = new Intent(AlbumDetailsActivity.this, AlbumPayActivity.class);
                    intent2.putExtra("position", -1);
                    intent2.putExtra("albumDetails", albumDetails);
                    startActivity(intent2);
                } else if(paragraphLockType == 3){
                    startActivity(new Intent(AlbumDetailsActivity.this, BuyVipWithIntroActivity.class));
                }
                break;
            case R.id.ll_manuscript:
                if(albumDetails == null){
                    return;
                }
                if(chapters == null || chapters.isEmpty()){
                    return;
                }
                Intent intent2 = new Intent(AlbumDetailsActivity.this, ManuscriptActivity.class);
                intent2.putExtra("albumDetails",albumDetails);
                intent2.putExtra("currentChapterPosition", chapterIndex);
                startActivity(intent2);
                break;
            case R.id.ll_album_classification:
                if(albumDetails == null){
                    return;
                }
                Intent intent4 = new Intent(AlbumDetailsActivity.this, ClassificationActivity.class);
                // Only composition types 1 and 4 set a primary category position; the secondary id
                // and the category name are passed for every type.
                if(albumDetails.getCompositionType() == 1){
                    intent4.putExtra("primaryCatePosition", 0);
                } else if(albumDetails.getCompositionType() == 4) {
                    intent4.putExtra("primaryCatePosition", 1);
                }
                intent4.putExtra("secondaryCateId", albumDetails.getCompositionCate());
                intent4.putExtra("primaryCateName", albumDetails.getCateName());
                startActivity(intent4);
                break;
            case R.id.tv_album_comment_count:
            case R.id.fl_comment_count:
                if(!UserManager.getInstance().getSession().isCurrentLoginStatus()){
                    startActivity(new Intent(AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent5 = new Intent(AlbumDetailsActivity.this, AppraiseListActivity.class);
                // albumDetails must be non-null here; only the login state is checked before it is
                // read.
                intent5.putExtra("compositionId", albumDetails.getId());
                intent5.putExtra("compositionName", albumDetails.getCompositionName());
                startActivity(intent5);
                break;
            case R.id.iv_audio_backward:
                if(albumDetails == null){
                    return;
                }
                // Mirrors the forward button, with skipBackward15Seconds in place of skipForward.
                if(PlaybackManager.getInstance().getPlaybackMode() != 1 && PlaybackManager.getInstance().getPlaybackMode() != 2){
                    PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                    PlaybackManager.getInstance().setChapters(chapters);
                    PlaybackManager.getInstance().setPosition(chapterIndex);
                    Intent start = new Intent(AlbumDetailsActivity.this, MediaPlayService.class);
                    startService(start);
                    // give the service time to start before seeking
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipBackward15Seconds();
                        }
                    }, 500);
                } else {
                    if(PlaybackManager.getInstance().getAlbumDetails().getId().equals(albumDetails.getId())){
                        skipBackward15Seconds();
                    } else {
                        PlaybackManager.getInstance().setAlbumDetails(albumDetails);
                        PlaybackManager.getInstance().setChapters(chapters);
                        PlaybackManager.getInstance().setPosition(chapterIndex);
                        Intent intent0 = new Intent("com.lanterel.gancao.ACTION_PLAY");
                        LocalBroadcastHelper.getInstance(AlbumDetailsActivity.this).sendBroadcast(intent0);
                        skipBackward15Seconds();
                    }
                }
                break;
            case R.id.fl_video_view:
                // time is stamped before either guard below, so even a tap that is then ignored
                // updates it.
                time = System.currentTimeMillis();
                if(!PlaybackManager.getInstance().isAutoPlay()){
                    return;
                }
                // While appraiseLoaded is true the tap does nothing; the DLAN exit button clears
                // the flag.
                if(appraiseLoaded){
                    return;
                }
                // a second tap within 300 ms toggles playback, a single tap toggles the controls
                if (time - lastClickTime < 300) {
                    togglePlay();
                } else {
                    // Only single taps move lastClickTime. With taps at 1000, 1200 and 1250 ms,
                    // the first toggles the controls and stores 1000. The second (200 ms later)
                    // toggles playback. The third (250 ms after 1000) toggles playback again.
                    lastClickTime = System.currentTimeMillis();
                    setControlsVisible(!controlsVisible);
                }
                break;
        }
    }
}
