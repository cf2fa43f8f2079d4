package com.lanterel.gancao.app.ui.album;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.common.MediaItem;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import account.UserManager;
import annotation.Nullable;
import broadcast.LocalBroadcastManager;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.global.GlobalApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import app.dialog.ShareDialog;
import eventbus.EventBus;
import eventbus.Subscribe;
import i2.a0_2;
import i2.v_2;
import i2.x_2;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l2.p3_2;
import app.network.ApiRequests;
import org.greenrobot.eventbus.ThreadMode;
import app.playback.PlaybackManager;
import statusbar.StatusBarUtil;
import app.util2.DurationFormatter;
import app.util2.PlaybackController;
import app.util2.PriceCalculator;
import app.util2.PriceFormatter;
import app.video.MediaPlayerManager;
import z2.c1_2;

/**
 * 作品详情
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * One entry per compositionId, held weakly so the map never keeps a destroyed page alive.
     * Opening the same work again replaces the earlier entry, and onDestroy removes the entry by
     * id.
     */
    public static final Map<String, WeakReference<AlbumDetailsActivity>> activityMap = new HashMap<>();
    public LinearLayout playerContainer;
    public PlayerView mainPlayerView;
    public LinearLayout titleLayout;
    public PlayerView audioPlayerView;
    public FrameLayout videoContainer;
    public TextView buyTipsText;
    public AppCompatButton buyButton;
    public AppCompatButton buyAlbumButton;
    public LinearLayout bottomLayout;
    public RelativeLayout headerLayout;
    public ImageView coursePlayIcon;
    public TextView audioTimeText;
    public RecyclerView recyclerView;
    public SeekBar audioSeekBar;
    public TextView audioDurationText;
    public ImageView fullScreenIcon;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout coverLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout introLayout;
    public ImageView backIcon;
    public LinearLayout catalogLayout;
    public TextView titleText;
    public TextView authorText;
    public RelativeLayout topBarLayout;
    public RelativeLayout bottomBar;
    public ImageView switchIcon;
    public PlaybackController playbackController;
    public TextView switchText;
    public LinearLayout contentLayout;
    public LinearLayout controlsLayout;
    public TextView introText;
    public ImageView topPlayIcon;
    public TextView playText;
    public View dividerView;
    public TextView chapterCountText;
    public LinearLayout albumInfoLayout;
    public ImageView coverImage;
    public FrameLayout audioContainer;
    public String compositionId;
    public ImageView shareIcon;
    public ImageView collectIcon;
    public SeekBar progressSeekBar;
    public TextView videoTitleText;
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public TextView audioCurrentTime;
    public TextView totalTimeText;
    public RelativeLayout toolbarLayout;
    public p3_2 exoPlayer;
    public ImageView audioPlayIcon;
    public String themeColor = "#404648";
    public boolean isVideoChapter = false;
    public boolean audioMode = true;
    public boolean isPlaying = false;
    public int chapterIndex = 0;
    public int screenWidth = 0;
    public int videoHeight = 0;
    public boolean isFullScreen = false;
    public Handler handler = new Handler();

    /**
     * The order matters. Views must exist before listeners and the player are set up. The
     * subscriber is registered before any request, so purchase or reload events are not missed.
     * compositionId is read before it is used as the map key and for the detail request.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album_details);
        initViews();
        EventBus.getDefault().v(this);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#404648"), false);
        String id = compositionId = getIntent().getStringExtra("compositionId");
        activityMap.put(id, new WeakReference<>(this));
        initData();
        initListeners();
        initPlayer();
        requestAlbumDetails();
    }

    @Override
    public void onDestroy() {
        // Pending updateRunnable callbacks are removed before super.onDestroy(), so no queued UI
        // update touches views after the page is torn down.
        activityMap.remove(compositionId);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        super.onDestroy();
        EventBus.getDefault().A(this);
    }

    /**
     * 购买有声书后刷新作品详情
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyAudioBook(Map<String, Object> map) {
        // The "event" value must be a String. A null or non-String value under that key throws
        // here instead of being skipped.
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyAudioBook")){
            ApiRequests.fetchAlbumDetails(this,compositionId, new BaseObserver<AlbumDetails>() {

                @Override
                public void onSuccess(AlbumDetails responseBody) {
                    AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, responseBody);
                    // The panel is refreshed only when the new details are non-null. A null body
                    // still replaces the stored details.
                    if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                        AlbumDetailsActivity.showErrorPanel(AlbumDetailsActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    // Error code 10001 swaps the empty panel for the playlist panel. Every
                    // failure, 10001 included, shows the server message.
                    if(errorCode==10001){
                        AlbumDetailsActivity.getEmptyPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        AlbumDetailsActivity.getPlaylistPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 开通VIP后刷新作品详情
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasBuyVip(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("HasBuyVip")){
            ApiRequests.fetchAlbumDetails(this,compositionId, new BaseObserver<AlbumDetails>() {

                @Override
                public void onSuccess(AlbumDetails responseBody) {
                    AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, responseBody);
                    if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                        AlbumDetailsActivity.showErrorPanel(AlbumDetailsActivity.this);
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    if(errorCode==10001){
                        AlbumDetailsActivity.getEmptyPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        AlbumDetailsActivity.getPlaylistPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 同一作品需要重新加载时关闭当前页面
     * @param map 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadAlbumDetails(Map<String, Object> map) {
        if (map.containsKey("event") && ((String) map.get("event")).equals("ReloadAlbumDetails")){
            String cId= (String) map.get("compositionId");
            // Closes only when the reload targets the work already loaded here. Until details
            // arrive (albumDetails null), the page stays. cId must be present whenever details are
            // loaded.
            if(albumDetails!=null&&cId.equals(albumDetails.getId())){
                finish();
            }
        }
    }



    @Override
    public void onRestart() {
        super.onRestart();

        // Nothing to restore until the id and the chapter list are known, because every step below
        // reads chapters.get(chapterIndex).
        if(compositionId==null)return;
        if (chapters==null||chapters.isEmpty())return;

        // This branch only runs when the shared playback is in mode 1 or 2 and belongs to this
        // same work. Here PlaybackManager's album details must be non-null.
        if((PlaybackManager.getInstance().getPlaybackMode()==1
                || PlaybackManager.getInstance().getPlaybackMode()==2)
                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){
            isVideoChapter = chapters.get(chapterIndex).getVideoType()==2;
            if(isVideoChapter){
                if(isPlaying){
                    // The shared player is detached from the main view before being attached to
                    // the audio view, so it is bound to one view at a time.
                    mainPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }else {
                    // While paused, a separate local player shows the video frame for the current
                    // chapter. onStop releases it, and this block rebuilds it on each restart.
                    exoPlayer=new p3_2.a_2(GlobalApplication.getInstance()).b();

                    // 构建媒体项目
                    MediaItem mediaItem = null;
                    Gson gson1 = new Gson();
                    String path=chapters.get(chapterIndex).getChapterPath();

                    Type listType1 = new TypeToken<List<ChapterPath>>(){}.getType();
                    // chapterPath holds a JSON array of ChapterPath. Only the first entry is used,
                    // so the array must contain at least one element.
                    List<ChapterPath> list = gson1.fromJson(path, listType1);

                    mediaItem = MediaItem.fromUri("https://oss.audiobook.example/"+list.get(0).getAttPath());

                    v_2.a_2  dataSourceFactoryR=new v_2.a_2(this, new x_2.b_2().d(true));
                    j2.c_2.d_2 builderR=new j2.c_2.d_2()
                            .j(MediaPlayerManager.getInstance().getCache(this))
                            .p( dataSourceFactoryR  )
                            .l(new a0_2.b_2())
                            .o( 2  );
                    c1_2 mediaSource =new  c1_2.b_2(builderR)
                            .a(mediaItem);
                    exoPlayer.v1(mediaSource);
                    exoPlayer.prepare();
                    exoPlayer.s0(false);
                    // The local player starts where the shared player stands, clamped so a
                    // negative position becomes 0.
                    exoPlayer.seekTo(Math.max(0, PlaybackManager.getInstance().getPlayer().q2()));

                    mainPlayerView.setPlayer(exoPlayer);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }

            }
        }

        // This is exclusive with the branch above. Mode 0, or shared playback of another work,
        // resets this page to the start of the selected chapter. A mode other than 0, 1 or 2 for
        // this same work runs neither branch.
        if(PlaybackManager.getInstance().getPlaybackMode()==0
                || !PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)){

            isPlaying=false;
            isVideoChapter = chapters.get(chapterIndex).getVideoType()==2;
            if(isVideoChapter && !audioMode){
                switchText.setText("切换到音频");
                switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                // Posted so it runs after layout. Read earlier, the bar height would still be 0.
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(0 + getPlayerBar(AlbumDetailsActivity.this).getHeight());
                    }
                });
                videoContainer.setVisibility(View.INVISIBLE);
                audioContainer.setVisibility(View.VISIBLE);
            }

            playText.setText("播放");
            topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
            if(isVideoChapter){
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                exoPlayer=new p3_2.a_2(GlobalApplication.getInstance()).b();

                // 构建媒体项目
                MediaItem mediaItem = null;
                Gson gson1 = new Gson();
                String path=chapters.get(chapterIndex).getChapterPath();

                Type listType1 = new TypeToken<List<ChapterPath>>(){}.getType();
                List<ChapterPath> list = gson1.fromJson(path, listType1);

                mediaItem = MediaItem.fromUri("https://oss.audiobook.example/"+list.get(0).getAttPath());

                v_2.a_2  dataSourceFactoryR=new v_2.a_2(this, new x_2.b_2().d(true));
                j2.c_2.d_2 builderR=new j2.c_2.d_2()
                        .j(MediaPlayerManager.getInstance().getCache(this))
                        .p( dataSourceFactoryR  )
                        .l(new a0_2.b_2())
                        .o( 2  );
                c1_2 mediaSource =new  c1_2.b_2(builderR)
                        .a(mediaItem);
                exoPlayer.v1(mediaSource);
                exoPlayer.prepare();
                exoPlayer.s0(false);
                mainPlayerView.setPlayer(exoPlayer);
                audioPlayerView.setPlayer(null);
            }
            // contentDuration is in seconds and the bars work in milliseconds. For example, 90 s
            // gives a max of 90000. The int product holds for durations up to 2,147,483 s.
            progressSeekBar.setMax(chapters.get(chapterIndex).getContentDuration()*1000);
            progressSeekBar.setProgress(0);
            audioCurrentTime.setText("00:00");
            totalTimeText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration()*1000));
            if(isVideoChapter){
                audioSeekBar.setMax(chapters.get(chapterIndex).getContentDuration()*1000);
                audioSeekBar.setProgress(0);
                audioTimeText.setText("00:00");
                audioDurationText.setText(DurationFormatter.format(chapters.get(chapterIndex).getContentDuration()*1000));
            }

        }


        // Only logged-in users reload album data. Guests keep the state reset above.
        if (!UserManager.getInstance().getLoginState().isCurrentLoginStatus())return;

        loadAlbumData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Views let go of their players before the local player is released. It is then set to
        // null, so later null checks and onRestart see that it is gone. The shared PlaybackManager
        // player is not stopped here.
        if(mainPlayerView!=null)mainPlayerView.setPlayer(null);
        if(audioPlayerView!=null)audioPlayerView.setPlayer(null);

        if(exoPlayer!=null)exoPlayer.pause();

        if(exoPlayer!=null)exoPlayer.stop();

        if(exoPlayer!=null){
            exoPlayer.release();
            exoPlayer=null;
        }

    }

    /**
     * 退出全屏
     */
    public final void exitFullScreen(){
        getWindow().getDecorView().setSystemUiVisibility(8208);

        fullScreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_full_screen));
        //显示状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //方向竖向
        AlbumDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 恢复播放区域的宽和高
        CoordinatorLayout.LayoutParams videoParams = new CoordinatorLayout.LayoutParams(screenWidth, videoHeight);
        // screenWidth and videoHeight are taken as the portrait size of the play area. At their
        // initial value of 0, both containers would collapse.
        videoContainer.setLayoutParams(videoParams);
        FrameLayout.LayoutParams audioParams = new FrameLayout.LayoutParams(screenWidth, videoHeight);
        audioContainer.setLayoutParams(audioParams);

        StatusBarUtil.setStatusBarColor(AlbumDetailsActivity.this, 0xff000000,false);
        isFullScreen=false;
        controlsLayout.setVisibility( View.VISIBLE );
        // While playing, the video area stays shown at full video height. Otherwise the page
        // shrinks to the top bar, hands the shared player to the main view and broadcasts a pause.
        if(isPlaying){
            playerContainer.setMinimumHeight(0 + videoHeight);
            videoContainer.setVisibility(View.VISIBLE);
            audioContainer.setVisibility(View.INVISIBLE);
        }else {
            playerContainer.setMinimumHeight(0 + topBarLayout.getHeight());
            videoContainer.setVisibility(View.INVISIBLE);
            audioContainer.setVisibility(View.VISIBLE);
            //通知Service暂停播放
            mainPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
            audioPlayerView.setPlayer(null);
            Intent intent=new Intent("com.lanterel.gancao.ACTION_PAUSE");
            LocalBroadcastManager.getInstance(this).d(intent );
        }
        bottomLayout.setVisibility( View.VISIBLE );
        setControlsVisible(false);
    }

    /**
     * 设置价格控件
     */
    public final void updatePriceView(){
        // albumDetails must be loaded before this is called. The bottom bar is hidden for free
        // works, for VIP-free works when a logged-in user has member type 2, and when no chapter
        // is left unbought.
        if(albumDetails.getIsCharge()==0){
            //免费
            bottomBar.setVisibility(View.GONE);
        }else {
            //是否VIP免费
            if(albumDetails.getIsVipFree()==1){
                // Only a logged-in user with member type 2 skips the VIP prompt. Guests and other
                // types see the buy button.
                if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()){
                    if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                        bottomBar.setVisibility(View.GONE);
                    }else {
                        buyTipsText.setText("该作品VIP免费畅听");
                        buyButton.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }else {
                    //未登录
                    buyTipsText.setText("该作品VIP免费畅听");
                    buyButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }else {
                //否
                buyButton.setVisibility(View.GONE);
                // buyButton is hidden on this path. The tip shows the price for what is still
                // unbought.
                if(albumDetails.getChapterNumNoBuy()>0){
                    //有未购买章节
                    if(albumDetails.getIsChargeChapter()==1){
                        //按章节
                        if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()){
                            //已登录
                            if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                                //会员
                                double value= PriceCalculator.multiply(albumDetails.getMemberPrice(), albumDetails.getChapterNumNoBuy());
                                // Per-chapter price times unbought chapters. For example, a price
                                // of 2.5 with 4 unbought chapters shows 10. The member price
                                // applies only to logged-in member type 2.
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }else {
                                //非会员
                                double value= PriceCalculator.multiply(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }
                        }else {
                            //未登录 根据未购买章节数 * 价格
                            double value= PriceCalculator.multiply(albumDetails.getPrice(), albumDetails.getChapterNumNoBuy());
                            buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                        }
                    }else {
                        //非按章节收费
                        if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()){
                            //已登录
                            if(UserManager.getInstance().getUserInfo().getMemberType()==2) {
                                //会员
                                double value=albumDetails.getMemberPrice();
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }else {
                                //非会员
                                double value=albumDetails.getPrice();
                                buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                            }
                        }else {
                            //未登录
                            double value=albumDetails.getPrice();
                            buyTipsText.setText("仅需"+ PriceFormatter.format(value)+"好听币，畅听好作品！");
                        }
                    }
                    // buyAlbumButton is only made visible here. The VIP-free paths leave it as it
                    // was.
                    buyAlbumButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }else {
                    //没有未购买章节
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * 分享到微信
     */
    public final void shareToWeChat(String codes){
        // The shared cover is a screenshot of the album info area, placed on a white card and sent
        // as a mini-program message carrying the album id and the given codes.
        playbackController =new PlaybackController(AlbumDetailsActivity.this);
        playbackController.saveScreenshotCached(AlbumDetailsActivity.this, albumInfoLayout, new PlaybackController.SaveCallback() {
            @Override
            public void onSuccess(String imagePath) {
                Bitmap thumb = BitmapFactory.decodeFile(imagePath);
                if (thumb != null) {
                    thumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth(),
                            thumb.getHeight(), true);
                }
                //底色
                Bitmap shareBitmap=Bitmap.createBitmap( thumb.getWidth(), thumb.getWidth()/5*4, Bitmap.Config.ARGB_8888 );
                // The card is as wide as the screenshot, with a 5:4 width-to-height ratio, using
                // integer division. For example, width 1080 gives height 864, and width 1001 gives
                // 800.
                Canvas canvas=new Canvas(shareBitmap);
                canvas.drawColor(Color.WHITE);
                // The screenshot is centred vertically. For example, on an 864 high card a 600
                // high image starts at (864-600)/2 = 132. A taller image gets a negative offset
                // and is cropped on both edges.
                canvas.drawBitmap(thumb,0, (thumb.getWidth()/5*4-thumb.getHeight())/2,null);

                ShareDialog dialog=new ShareDialog(AlbumDetailsActivity.this);
                Bitmap finalThumb = thumb;
                dialog.setListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onWechatShare() {

                        if(getWxApi(AlbumDetailsActivity.this) == null) {
                            return;
                        }
                        if(!getWxApi(AlbumDetailsActivity.this).isWXAppInstalled() ) {
                            Toast.makeText(AlbumDetailsActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "https://www.audiobook.example/"; // 兼容低版本的网页链接
                        miniProgramObj.userName = "YOUR_MINIPROGRAM_USERNAME";     // 小程序原始id
                        miniProgramObj.path = "/pages/details/details?id="+getAlbumDetails(AlbumDetailsActivity.this).getId()+"&codes="+codes;            //小程序页面路径
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;// 正式版

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = getAlbumDetails(AlbumDetailsActivity.this).getCompositionName();                    // 小程序消息title
                        msg.description = "";                         // 小程序消息desc
                        msg.setThumbImage(shareBitmap); // 小程序消息封面图片

                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        req.transaction = "";
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                        req.message = msg;

                        getWxApi(AlbumDetailsActivity.this).sendReq(req);

                        // Both bitmaps are recycled once a message is sent. They must not be used
                        // again from this dialog after the first share.
                        finalThumb.recycle();
                        shareBitmap.recycle();
                    }

                    @Override
                    public void onFriendsShare() {
                        if(getWxApi(AlbumDetailsActivity.this) == null) {
                            return;
                        }
                        if(!getWxApi(AlbumDetailsActivity.this).isWXAppInstalled() ) {
                            Toast.makeText(AlbumDetailsActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "书香小站"; // 兼容低版本的网页链接
                        miniProgramObj.userName = "YOUR_MINIPROGRAM_USERNAME";     // 小程序原始id
                        miniProgramObj.path = "/pages/details/details?id="+getAlbumDetails(AlbumDetailsActivity.this).getId()+"&codes="+codes;            //小程序页面路径
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;// 正式版

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = getAlbumDetails(AlbumDetailsActivity.this).getCompositionName();                    // 小程序消息title
                        msg.description ="";                         // 小程序消息desc
                        msg.setThumbImage(shareBitmap); // 小程序消息封面图片

                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        req.transaction = "";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;  // 朋友圈
                        getWxApi(AlbumDetailsActivity.this).sendReq(req);

                        finalThumb.recycle();
                        shareBitmap.recycle();
                    }
                });
                dialog.show();
                dialog.setWindowLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM,true,0,true);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }




    /**
     * 后退15s
     */
    public void skipBackward15Seconds() {
        // Only acts when PlaybackManager reports auto-play.
        if(!PlaybackManager.getInstance().isAutoPlay())return;

        p3_2 player=PlaybackManager.getInstance().getPlayer();
        int currentPosition = (int) player.q2();
        // For example, 40500 ms becomes 25500 and records 25 s, truncated. 9000 ms would go to
        // -6000, so it seeks to 0 and records 0.
        int newPosition = currentPosition - 15000; // 15 seconds in milliseconds
        if (newPosition >= 0) {
            player.seekTo(newPosition);
            PlaybackManager.getInstance().sendPlayRecordWithCount(AlbumDetailsActivity.this, chapters.get(chapterIndex).getId()
                    , (int) (newPosition / 1000));
        } else {
            player.seekTo(0);
            PlaybackManager.getInstance().sendPlayRecordWithCount(AlbumDetailsActivity.this, chapters.get(chapterIndex).getId(), 0);
        }

        // After seeking, other pages are told through the event bus, and the playback side through
        // a local broadcast.
        Map<String,Object> map=new HashMap<>();
        map.put("event","SkipBackward15Seconds");
        EventBus.getDefault().q(map);

        Intent intent=new Intent("com.lanterel.gancao.ACTION_SKIP_BACKWARD");
        LocalBroadcastManager.getInstance(AlbumDetailsActivity.this).d(intent );

    }

}
