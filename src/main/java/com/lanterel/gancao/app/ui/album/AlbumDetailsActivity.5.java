package com.lanterel.gancao.app.ui.album;

import account.UserManager;

import app.album.AlbumExtraAdapter;
import app.album.AlbumRelatedAdapter;
import app.album.SpacingItemDecoration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.common.n0_2;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AlbumImg;
import com.telrarix.module_bean.book.ChapterPath;
import com.telrarix.module_bean.user.UserInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.lanterel.gancao.app.global.GlobalApplication;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseDetailActivity;
import com.lanterel.gancao.app.ui.album.appraise.AppraiseListActivity;
import com.lanterel.gancao.app.ui.login.WeChatLoginActivity;

import app.util.DensityUtils;

import i2.a0_2;
import i2.v_2;
import i2.x_2;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import l2.p3_2;

import app.video.MediaPlayerManager;

import app.playback.PlaybackManager;

import statusbar.StatusBarUtil;

import app.dialog.FillSpaceTransformation;

import app.util2.DurationFormatter;
import app.util2.PlayCountFormatter;

import z2.c1_2;

/**
 * Album detail screen. It binds album info, chapter and playback state, related albums and
 * appraises, and can resume the state of a playback already running for the same album.
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView audioNextImage;
    public TextView albumFromText;
    public ImageView subscribeIcon;
    public TextView subscribeText;
    public LinearLayout audioViewLayout;
    public LinearLayout playerContainer;
    public PlayerView videoPlayerView;
    public LinearLayout contentLayout;
    public ProgressBar loadingProgressBar;
    public PlayerView audioPlayerView;
    public FrameLayout videoContainer;
    public TextView audioTitleText;
    public TextView appraiseCountText;
    public RelativeLayout videoControlLayout;
    public ImageView coursePlayIcon;
    public TextView commentCountText;
    public TextView audioTimeText;
    public RecyclerView chapterRecycler;
    public SeekBar audioSeekBar;
    public TextView audioDurationText;
    public RecyclerView albumListRecycler;
    public TextView commentCountText2;
    public RecyclerView appraiseRecycler;
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public ImageView backImage;
    public List<Appraise> appraiseList;
    public TextView titleText;
    public TextView rankNameText;
    public AppraiseAdapter appraiseAdapter;
    public RelativeLayout titleBarLayout;
    public TextView chapterTitleView;
    public LinearLayout rankLayout;
    public ImageView switchIcon;
    public View overlayView;
    public TextView switchText;
    public LinearLayout controlsLayout;
    public TextView albumIntroText;
    public LinearLayout paragraphLayout;
    public ImageView topPlayIcon;
    public LinearLayout pdfLayout;
    public TextView playText;
    public TextView lockText;
    public LinearLayout topPlayLayout;
    public LinearLayout commentLayout;
    public FloatingActionButton vipFab;
    public FrameLayout audioContainer;
    public String compositionId;
    public ImageView albumCoverImage;
    public SeekBar progressSeekBar;
    public TextView albumTypeTagText;
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public TextView audioCurrentTime;
    public TextView priceText;
    public TextView totalTimeText;
    public TextView albumNameText;
    public RelativeLayout audioBarLayout;
    public TextView albumAuthorText;
    public ImageView audioPreviousImage;
    public TextView albumDateText;
    public TextView albumPlayCountText;
    public TextView albumPlayCountPointText;
    public p3_2 exoPlayer;
    public TextView albumClassificationText;
    public ImageView audioPlayIcon;
    public String barColor = "#404648";
    /**
     * isAudioMode comes from the chapter's videoType. audioMode picks between the two layouts when
     * isAudioMode is set.
     */
    public boolean isAudioMode = false;
    public boolean audioMode = true;
    public boolean isPlaying = false;
    /**
     * Index into chapters for the chapter currently shown; it must stay within the list's bounds.
     */
    public int chapterIndex = 0;
    public int pendingIndex = 0;
    public Handler handler = new Handler();
    public int paragraphLockType = 0;

    public final void bindAlbumDetails() {
        Gson gson = new Gson();
        // compositionImg is a JSON array of images, and only the first one is used for the cover.
        // An empty array makes get(0) throw.
        List<AlbumImg> albumImgs = gson.fromJson(albumDetails.getCompositionImg(), new TypeToken<List<AlbumImg>>() {}.getType());
        String iconUrl = "https://oss.media-cdn.example/" + albumImgs.get(0).getOriginal();

        // 按 ImageView 当前尺寸加载
        int targetWidth = albumCoverImage.getWidth();
        int targetHeight = albumCoverImage.getHeight();

        com.bumptech.glide.b_2.H(this)
                .s(iconUrl)
                .S0(targetWidth, targetHeight)
                .F(g7.b_2.PREFER_RGB_565)
                .d1(false)
                .u(i7.j_2.e)
                .l1(
                        new q7.l_2(),
                        new FillSpaceTransformation(8)
                )
                .v()
                .A(R.drawable.ic_photo_default)
                .Q1(albumCoverImage);

        // barColor keeps its default "#404648" unless a non-empty theme color arrives.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // theme color must be a valid color string.
        if (albumDetails.getThemeColor() != null && !TextUtils.isEmpty(albumDetails.getThemeColor())) {
            barColor = albumDetails.getThemeColor();
        }
        StatusBarUtil.setColor(this, Color.parseColor(barColor), false);
        audioViewLayout.setBackgroundColor(Color.parseColor(barColor));
        contentLayout.setBackgroundColor(Color.parseColor(barColor));

        albumNameText.setText(albumDetails.getCompositionName());
        albumAuthorText.setText("讲师:" + albumDetails.getCompositionAuthor());
        // createTime must match "yyyy-MM-dd HH:mm:ss" and is shown as "yyyy.MM.dd". If parsing
        // fails, the date label keeps whatever text it had.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(albumDetails.getCreateTime());
            SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
            String dateString = f.format(date);
            albumDateText.setText(dateString + " 上新");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //播放数
        String[] play = PlayCountFormatter.formatCountWithBar(albumDetails.getPlayNum()).split(Pattern.quote("|"));
        albumPlayCountText.setText(play[0]);
        if (play.length > 1) {
            albumPlayCountPointText.setText(play[1]);
        }
        albumClassificationText.setText(albumDetails.getCateName());
        albumFromText.setText(albumDetails.getMerchantSubName());
        titleText.setText(albumDetails.getCompositionName());
        //正在播放
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            this.albumDetails = PlaybackManager.getInstance().getAlbumDetails();
            // The manager's chapters go into a fresh list, so adding or removing entries here
            // leaves the manager's list unchanged.
            this.chapters = new ArrayList<>();
            chapters.addAll(PlaybackManager.getInstance().getChapters());
            this.chapterIndex = PlaybackManager.getInstance().getPosition();
            this.isPlaying = PlaybackManager.getInstance().getPlaybackMode() == 1;
            // videoType 2 is what sets isAudioMode. audioMode is a separate flag taken from
            // isNotifyEnabled and picks which layout the branch shows.
            this.isAudioMode = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(chapterIndex)).getVideoType() == 2;
            if (isAudioMode) {
                this.audioMode = PlaybackManager.getInstance().isNotifyEnabled();
                if (audioMode) {
                    switchText.setText("切换到视频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                    controlsLayout.setVisibility(View.VISIBLE);
                    audioViewLayout.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);
                } else {
                    switchText.setText("切换到音频");
                    switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_audio));
                    controlsLayout.setVisibility(View.VISIBLE);
                    audioViewLayout.setVisibility(View.INVISIBLE);
                    if (isPlaying) {
                        // This is posted so the height is read after the pending layout pass
                        // rather than before the container is measured. The panel's minimum height
                        // then follows the visible player container.
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(0 + getPlayerContainer(AlbumDetailsActivity.this).getHeight());
                            }
                        });
                        audioContainer.setVisibility(View.INVISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                    } else {
                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                getMiniPlayerPanel(AlbumDetailsActivity.this).setMinimumHeight(0 + getPlayerBar(AlbumDetailsActivity.this).getHeight());
                            }
                        });
                        audioContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                controlsLayout.setVisibility(View.INVISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            }
            if (isPlaying) {
                playText.setText("暂停");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_pause));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_pause));
                if (isAudioMode) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_pause));
                    // The shared player is detached from one view before it is attached to the
                    // other, so only one of the two PlayerViews holds it at a time.
                    videoPlayerView.setPlayer(null);
                    audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                }

            } else {
                playText.setText("播放");
                topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
                audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
                if (isAudioMode) {
                    coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));
                    videoPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
                    audioPlayerView.setPlayer(null);
                }
            }
            progressSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
            progressSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().q2());
            audioCurrentTime.setText(DurationFormatter.formatDuration(PlaybackManager.getInstance().getPlayer().q2()));
            totalTimeText.setText(DurationFormatter.formatDuration(PlaybackManager.getInstance().getPlayer().getDuration()));
            if (isAudioMode) {
                audioSeekBar.setMax((int) PlaybackManager.getInstance().getPlayer().getDuration());
                audioSeekBar.setProgress((int) PlaybackManager.getInstance().getPlayer().q2());
                audioTimeText.setText(DurationFormatter.formatDuration(PlaybackManager.getInstance().getPlayer().q2()));
                audioDurationText.setText(DurationFormatter.formatDuration(PlaybackManager.getInstance().getPlayer().getDuration()));
            }
            // The first progress refresh runs 300 ms after binding.
            handler.postDelayed(progressUpdater, 300);
        }
        //榜单
        if (albumDetails.getRankType() != 0) {
            if (albumDetails.getRankType() == 1) {
                rankNameText.setText("热听榜");
            } else if (albumDetails.getRankType() == 2) {
                rankNameText.setText("热搜榜");
            } else if (albumDetails.getRankType() == 3) {
                rankNameText.setText("热听月榜");
            } else if (albumDetails.getRankType() == 4) {
                rankNameText.setText("热听周榜");
            } else {
                rankNameText.setText(albumDetails.getRankTypeName());
            }
            chapterTitleView.setText("No." + albumDetails.getRankNum());
            rankLayout.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
        } else {
            rankLayout.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
        }
        albumFromText.setText(albumDetails.getMerchantSubName());
        //订阅状态
        if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
            if (albumDetails.getIsBookRack() == 1) {
                subscribeText.setText("已订阅");
                subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribed));
            } else {
                subscribeText.setText("订阅");
                subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribe));
            }
        } else {
            subscribeText.setText("订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_subscribe));
        }
        //标签
        if (albumDetails.getCompositionType() == 1) {
            albumTypeTagText.setText("听书");
            albumTypeTagText.setVisibility(View.VISIBLE);
        } else if (albumDetails.getCompositionType() == 4) {
            albumTypeTagText.setText("学习");
            albumTypeTagText.setVisibility(View.VISIBLE);
        } else {
            albumTypeTagText.setText("");
            albumTypeTagText.setVisibility(View.GONE);
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The VIP button shows only for memberType 2, and stays hidden when no user info is
        // loaded.
        if (userInfo != null && userInfo.getMemberType() == 2) {
            vipFab.setVisibility(View.VISIBLE);
        } else {
            vipFab.setVisibility(View.GONE);
        }
        // A free album (isCharge 0) hides the price. Only a VIP-free album makes the tag visible.
        if (albumDetails.getIsCharge() == 0) {
            this.priceText.setVisibility(View.GONE);
        } else if (albumDetails.getIsVipFree() == 1) {
            this.priceText.setText("VIP");
            this.priceText.setVisibility(View.VISIBLE);
        } else {
            this.priceText.setText("付费");
            this.priceText.setVisibility(View.GONE);
        }
        AlbumExtraAdapter adapter = new AlbumExtraAdapter(this, albumDetails.getExtraList());
        chapterRecycler.setAdapter(adapter);
        updatePriceView();
    }

    public final void bindChapter() {
        // Nothing is bound until both the album and a non-empty chapter list are present; a later
        // call with both fills the screen.
        if (albumDetails == null) {
            return;
        }
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // Fresh state is built only when nothing is playing or another album is loaded. Otherwise
        // chapterIndex and the play state stay as bindAlbumDetails copied them from the manager.
        if (PlaybackManager.getInstance().getPlaybackMode() == 0 || !PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                if (albumDetails.getMemberListenRecord() != null) {
                    // The listen record's chapter position is reduced modulo 20, so it always
                    // lands in 0..19 for non-negative positions. For example, position 45 gives
                    // index 5. chapters must hold at least that many entries, or the get calls
                    // below throw.
                    this.chapterIndex = albumDetails.getMemberListenRecord().getChapterPosition() % 20;
                } else {
                    this.chapterIndex = 0;
                }
            } else {
                this.chapterIndex = 0;
            }
            // Fresh state always starts paused at position zero, with "00:00" shown instead of
            // formatting 0.
            isPlaying = false;
            isAudioMode = chapters.get(chapterIndex).getVideoType() == 2;
            if (isAudioMode) {
                switchText.setText("切换到视频");
                switchIcon.setImageDrawable(getDrawable(R.drawable.ic_top_switch_to_video));
                controlsLayout.setVisibility(View.VISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            } else {
                controlsLayout.setVisibility(View.INVISIBLE);
                audioViewLayout.setVisibility(View.VISIBLE);
                audioContainer.setVisibility(View.INVISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
            }
            playText.setText("播放");
            topPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_play));
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_book_play_play));
            if (isAudioMode) {
                coursePlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_course_play));

                this.exoPlayer = new p3_2.a_2(GlobalApplication.getContext()).b();
                // The chapter path is a JSON list and only its first entry's attPath is played. An
                // empty list makes get(0) throw.
                n0_2 album = n0_2.f("https://oss.media-cdn.example/" + new Gson().<List<ChapterPath>>fromJson(chapters.get(chapterIndex).getChapterPath(), new TypeToken<List<ChapterPath>>() {
                }.getType()).get(0).getAttPath());
                x_2.b_2 trackSelectorParameters = new x_2.b_2().d(true);
                v_2.a_2 factory = new v_2.a_2(this, trackSelectorParameters);
                j2.c_2.d_2 dataSourceFactory = new j2.c_2.d_2()
                        .j(MediaPlayerManager.getInstance().getCache(this))
                        .p(factory)
                        .l(new a0_2.b_2())
                        .o(2);
                c1_2 mediaSource = new c1_2.b_2(dataSourceFactory).a(album);
                exoPlayer.v1(mediaSource);
                exoPlayer.prepare();
                exoPlayer.s0(false);
                videoPlayerView.setPlayer(exoPlayer);
                audioPlayerView.setPlayer(PlaybackManager.getInstance().getPlayer());
            }

            // contentDuration is in seconds and the seek bars work in milliseconds. For example,
            // 90 s gives a max of 90000.
            progressSeekBar.setMax(chapters.get(chapterIndex).getContentDuration() * 1000);
            progressSeekBar.setProgress(0);
            audioCurrentTime.setText("00:00");
            totalTimeText.setText(DurationFormatter.formatDuration(chapters.get(chapterIndex).getContentDuration() * 1000));
            if (isAudioMode) {
                audioSeekBar.setMax(chapters.get(chapterIndex).getContentDuration() * 1000);
                audioSeekBar.setProgress(0);
                audioTimeText.setText("00:00");
                audioDurationText.setText(DurationFormatter.formatDuration(chapters.get(chapterIndex).getContentDuration() * 1000));
            }
        }
        // When this album is the one already playing or paused, the screen's chapter list is
        // handed back to the manager so both work from the same entries.
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            PlaybackManager.getInstance().setChapters(chapters);
        }
        if (chapters.get(chapterIndex).getIsParagraph() == 1) {
            paragraphLayout.setVisibility(View.VISIBLE);
        } else {
            paragraphLayout.setVisibility(View.GONE);
        }
        //PDF
        if (chapters.get(chapterIndex).getParagraphPdfPath() != null && !TextUtils.isEmpty(chapters.get(chapterIndex).getParagraphPdfPath())) {
            pdfLayout.setVisibility(View.VISIBLE);
            // paragraphLockType: 0 opens the PDF (free album, member on a VIP-free album, or a
            // free or bought chapter). 1 is an unbought chapter under per-chapter charging. 2 is
            // an album with unbought chapters but no per-chapter charging. 3 is a VIP-free album
            // for a guest or non-member.
            if (albumDetails.getIsCharge() == 0) {//免费
                paragraphLockType = 0;
            } else if (albumDetails.getIsVipFree() == 1) {//会员
                if (UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                    if (UserManager.getInstance().getUserInfo().getMemberType() == 2) {
                        paragraphLockType = 0;//会员
                    } else {
                        paragraphLockType = 3;
                    }
                } else {
                    paragraphLockType = 3;
                }
            } else if (albumDetails.getChapterNumNoBuy() > 0) {
                if (albumDetails.getIsChargeChapter() == 1) {//单章收费
                    if (chapters.get(chapterIndex).getIsFree() == 1 || chapters.get(chapterIndex).getIsBuy() == 1) {//免费或者购买
                        paragraphLockType = 0;
                    } else {//锁定
                        paragraphLockType = 1;
                    }
                } else {
                    paragraphLockType = 2;
                }
            } else {
                paragraphLockType = 0;
            }
            // Only type 0 shows the arrow; every nonzero type shows the lock icon.
            if (paragraphLockType == 0) {
                lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
            } else {
                lockText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
            }
        } else {
            pdfLayout.setVisibility(View.GONE);
        }
    }

    // 展示课程列表
    public final void showAlbumList(List<Album> list) {
        AlbumRelatedAdapter adapter = new AlbumRelatedAdapter(this, list);
        albumListRecycler.setAdapter(adapter);
        // The count check means repeated calls install the spacing only once, while the adapter is
        // replaced each time.
        if (albumListRecycler.getItemDecorationCount() == 0) {
            // 设置列表间距
            albumListRecycler.n(new SpacingItemDecoration(DensityUtils.dpToPx(8.0F)));
        }
    }

    public final void showAppraises(List<Appraise> appraises, Integer count) {
        // A new list is built on every call, so null or empty input leaves an empty list rather
        // than null.
        this.appraiseList = new ArrayList<>();
        if (appraises != null && !appraises.isEmpty()) {
            this.appraiseList.addAll(appraises);
        }
        // count is unboxed here, so it must not be null. When it is 0 or less, the count labels
        // keep their earlier text and visibility.
        if (count > 0) {
            this.commentCountText.setText(PlayCountFormatter.formatCount(count));
            this.commentCountText2.setText(count + "条评论");
            this.appraiseCountText.setText(PlayCountFormatter.formatCount(count));
            this.appraiseCountText.setVisibility(View.VISIBLE);
        }
        this.appraiseAdapter = new AppraiseAdapter(this, appraiseList, new AppraiseAdapter.AppraiseActionListener() {
            @Override
            public void onItemClick(int position) {
                // Every appraise action sends a logged-out user to the login screen and stops
                // there.
                if (!UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, AppraiseDetailActivity.class);
                intent.putExtra("appraise", (Serializable) getAppraises(AlbumDetailsActivity.this).get(position));
                startActivity(intent);
            }

            @Override
            public void onLikeClick(int position) {
                if (!UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                // An appraise already liked (isClickLike 1) goes to playChapter; any other goes to
                // queueChapter. Both receive the appraise id and the list position.
                if (((Appraise) getAppraises(AlbumDetailsActivity.this).get(position)).getIsClickLike() == 1) {
                    playChapter(AlbumDetailsActivity.this, ((Appraise) getAppraises(AlbumDetailsActivity.this).get(position)).getId(), position);
                } else {
                    queueChapter(AlbumDetailsActivity.this, ((Appraise) getAppraises(AlbumDetailsActivity.this).get(position)).getId(), position);
                }
            }

            @Override
            public void onCommentClick(int position) {
                if (!UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, AppraiseDetailActivity.class);
                intent.putExtra("appraise", (Serializable) getAppraises(AlbumDetailsActivity.this).get(position));
                startActivity(intent);
            }

            @Override
            public void onMoreClick() {
                if (!UserManager.getInstance().getLoginState().isCurrentLoginStatus()) {
                    startActivity(new Intent(com.lanterel.gancao.app.ui.album.AlbumDetailsActivity.this, WeChatLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(AlbumDetailsActivity.this, AppraiseListActivity.class);
                intent.putExtra("compositionId", getAlbumDetails(AlbumDetailsActivity.this).getId());
                intent.putExtra("compositionName", getAlbumDetails(AlbumDetailsActivity.this).getCompositionName());
                startActivity(intent);
            }
        });
        this.appraiseAdapter.setTotalCount(count);
        this.appraiseRecycler.setAdapter(appraiseAdapter);
    }

}
