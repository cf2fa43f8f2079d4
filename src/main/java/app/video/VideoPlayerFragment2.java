package app.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.media3.common.Metadata;
import androidx.media3.common.c5_2;
import androidx.media3.common.h1_2;
import androidx.media3.common.j1_2;
import androidx.media3.common.k1_2;
import androidx.media3.common.n0_2;
import androidx.media3.common.n4_2;
import androidx.media3.common.v4_2;
import androidx.media3.common.y0_2;
import androidx.media3.common.y4_2;
import androidx.media3.common.y_2;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import c.o0_2;
import c.q0_2;

import app.base.BaseFragment;
import app.network.ApiRequests;
import app.util.PlayCountFormatter;

import com.telrarix.module_bean.video.RecommendVideo;
import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_http.base.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.widgets.LoadingLineView;

import i2.a0_2;
import i2.v_2;
import i2.x_2;

import java.util.List;

import l2.p3_2;

/**
 * One pager page. It plays the RecommendVideo passed in its arguments with its own player, and it
 * loads the chapter list needed for the tap-through screen.
 */
public class VideoPlayerFragment2 extends BaseFragment {

    private p3_2 player;

    public p3_2 getPlayer() {
        return player;
    }

    /***
     * view
     * */
    private PlayerView playerView;
    private LoadingLineView loadingView;

    /**
     * 视频描述
     */
    private LinearLayout infoLayout;
    private TextView playNumView;
    private TextView descView;

    private TextView nameView;

    private RecommendVideo video;

    /**
     * 剧集内所有章节
     */
    private List<VideoChapter> chapters;

    /**
     * Written by both onHiddenChanged and setUserVisibleHint, so the later call wins. Playback
     * starts only while this is false and the user-visible hint is true.
     */
    private boolean hidden = false;

    /**
     * 开始播放按钮
     */
    private AppCompatButton lookButton;


    /**
     * chapters stays null until this succeeds, and VideoListFragment ignores taps until then. A
     * failure only shows a toast, and the button stays hidden.
     */
    private void loadChapters() {
        if (video == null) {
            return;
        }
        ApiRequests.fetchVideoChapters(getContext(), video.getCompositionId(), new BaseObserver<List<VideoChapter>>() {
            @Override
            public void onSuccess(List<VideoChapter> o) {
                chapters = o;
                if (chapters != null && !chapters.isEmpty()) {
                    /** 显示开始播放按钮 */
                    lookButton.setText("点击观看短剧" + " · 共" + video.getTotalChapter() + "集");
                    lookButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public List<VideoChapter> getChapterList() {
        return chapters;
    }

    /**
     * bindInfo writes into the views, so bindViews must already have run. onCreateView keeps that
     * order.
     */
    private void readArguments() {
        if (getArguments() != null) {
            video = (RecommendVideo) getArguments().getSerializable("recommendVideo");
            bindInfo();
        }
    }

    /**
     * Any earlier player is released before a new one is created, so a second call does not leave
     * the old one holding resources.
     */
    private void initPlayer() {
        if (video == null) {
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new p3_2.a_2(getContext()).b();
        n0_2 mediaItem = n0_2.e(Uri
                .parse("https://video-cdn.example/f/" + video.getChapterPath()));
        x_2.b_2 httpDataSourceFactory = new x_2.b_2()
                .d(true);
        // Network reads go through this factory, wrapped by the data source below. That data
        // source uses the single cache held by MediaPlayerManager, so every page shares one cache.
        v_2.a_2 defaultDataSourceFactory = new v_2.a_2(getContext(), httpDataSourceFactory);
        // 经本地缓存读取视频数据
        j2.c_2.d_2 dataSourceFactory = new j2.c_2.d_2()
                .j(MediaPlayerManager.getInstance().getCache(getContext()))
                .p(defaultDataSourceFactory)
                .l(new a0_2.b_2())
                .o(2);

        HlsMediaSource videoSource =
                new HlsMediaSource.Factory(dataSourceFactory).a(mediaItem);
        player.e2(videoSource, true);
        player.prepare();
        player.setRepeatMode(2);
        player.s0(false);
        playerView.setPlayer(player);

        // Apart from R and f0, these overrides only call the interface defaults.
        player.R0(new k1_2.g_2() {
            @Override
            public void B(int reason) {
                k1_2.g_2.super.B(reason);
            }

            @Override
            public void J(int state, boolean playWhenReady) {
                k1_2.g_2.super.J(state, playWhenReady);
            }

            @Override
            public void m0(long totalBufferedDurationMs) {
                k1_2.g_2.super.m0(totalBufferedDurationMs);
            }

            @Override
            public void Q(h1_2 playbackParameters) {
                k1_2.g_2.super.Q(playbackParameters);
            }

            @Override
            public void L(y0_2 mediaMetadata) {
                k1_2.g_2.super.L(mediaMetadata);
            }

            @Override
            public void R(int videoWidth, int videoHeight) {
                com.lanterel.gancao.R(videoWidth, videoHeight);
            }

            @Override
            public void X(k1_2 player, k1_2.f_2 events) {
                k1_2.g_2.super.X(player, events);
            }

            @Override
            public void N() {
                k1_2.g_2.super.N();
            }

            @Override
            public void f0(boolean playWhenReady, int playbackState) {
                k1_2.g_2.super.f0(playWhenReady, playbackState);
                // 缓冲中显示加载动画，就绪后隐藏
                if (playbackState == 2) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoadingAnimation();
                }
                if (playbackState == 3) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void W(boolean isLoading) {
                k1_2.g_2.super.W(isLoading);
            }

            @Override
            public void n0(boolean playWhenReady, int playbackState) {
                k1_2.g_2.super.n0(playWhenReady, playbackState);
            }

            @Override
            public void O(n0_2 mediaItem, int reason) {
                k1_2.g_2.super.O(mediaItem, reason);
            }

            @Override
            public void a(boolean isPlaying) {
                k1_2.g_2.super.a(isPlaying);
            }

            @Override
            public void u0(boolean isPlaying) {
                k1_2.g_2.super.u0(isPlaying);
            }

            @Override
            public void h(j1_2 error) {
                k1_2.g_2.super.h(error);
            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {
                k1_2.g_2.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void E(int repeatMode) {
                k1_2.g_2.super.E(repeatMode);
            }

            @Override
            public void a0(androidx.media3.common.h_2 mediaMetadata) {
                k1_2.g_2.super.a0(mediaMetadata);
            }

            @Override
            public void V(int nShuffleMode) {
                k1_2.g_2.super.V(nShuffleMode);
            }

            @Override
            public void e(c5_2 error) {
                k1_2.g_2.super.e(error);
            }

            @Override
            public void c0(n4_2 timeline, int reason) {
                k1_2.g_2.super.c0(timeline, reason);
            }

            @Override
            public void l(List cues) {
                k1_2.g_2.super.l(cues);
            }

            @Override
            public void k(e2.d_2 cueGroup) {
                k1_2.g_2.super.k(cueGroup);
            }

            @Override
            public void S(k1_2.c_2 commands) {
                k1_2.g_2.super.S(commands);
            }

            @Override
            public void j0(y_2 audioAttributes) {
                k1_2.g_2.super.j0(audioAttributes);
            }

            @Override
            public void g0(y0_2 mediaMetadata) {
                k1_2.g_2.super.g0(mediaMetadata);
            }

            @Override
            public void l0(h1_2 playbackParameters) {
                k1_2.g_2.super.l0(playbackParameters);
            }

            @Override
            public void i0(y4_2 trackSelectionParameters) {
                k1_2.g_2.super.i0(trackSelectionParameters);
            }

            @Override
            public void v(Metadata metadata) {
                k1_2.g_2.super.v(metadata);
            }

            @Override
            public void M(v4_2 tracks) {
                k1_2.g_2.super.M(tracks);
            }

            @Override
            public void D(int status) {
                k1_2.g_2.super.D(status);
            }

            @Override
            public void C(boolean shuffleModeEnabled) {
                k1_2.g_2.super.C(shuffleModeEnabled);
            }

            @Override
            public void Y(float volume) {
                k1_2.g_2.super.Y(volume);
            }

            @Override
            public void I(boolean audioOnly) {
                k1_2.g_2.super.I(audioOnly);
            }

            @Override
            public void q0(k1_2.k_2 oldPosition,
                           k1_2.k_2 newPosition, int reason) {
                k1_2.g_2.super.q0(oldPosition, newPosition, reason);
            }

        });

    }

    private void bindViews(View view) {
        playerView = view.findViewById(R.id.player_view);

        loadingView = view.findViewById(R.id.loading_line_view);
        descView = view.findViewById(R.id.tv_composition_desc);
        nameView = view.findViewById(R.id.tv_composition_name);
        playNumView = view.findViewById(R.id.tv_play_num);
        infoLayout = view.findViewById(R.id.ll_composition_info);
        lookButton = view.findViewById(R.id.btn_look_video);
    }

    /**
     * Requires video and the bound views to be non-null. Example: chapter "E1", desc "Intro" and
     * categories ["a","b"] give "E1 | Intro #a #b".
     */
    private void bindInfo() {
        nameView.setText(video.getCompositionName());
        playNumView.setText("共" + PlayCountFormatter.format(video.getPlayNum()) + "次播放");
        // When both are null, only the chapter name is shown, without the separator.
        if (video.getCompositionDesc() == null && video.getCompositionCateList() == null) {
            descView.setText(video.getChapterName());
        } else {
            String desc = video.getChapterName() + " | ";
            if (video.getCompositionDesc() != null) {
                desc += video.getCompositionDesc();
            }
            if (video.getCompositionCateList() != null) {
                //反序列化
                List<String> cates = new Gson().fromJson(video.getCompositionCateList(), new TypeToken<List<String>>() {
                }.getType());
                if (cates != null && !cates.isEmpty()) {
                    for (String cate : cates) {
                        desc += " #" + cate;
                    }
                }
            }
            descView.setText(desc);
        }
        infoLayout.setVisibility(View.VISIBLE);
        playNumView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
    }

    @q0_2
    @Override
    public View onCreateView(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup container, @q0_2 Bundle savedInstanceState) {

        // Order matters: views first, then the arguments fill them, then the player (which needs
        // video), then the chapter request.
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        bindViews(view);
        readArguments();
        initPlayer();
        loadChapters();
        return view;
    }

    /**
     * The player is released together with the view, so a page destroyed by the adapter frees it.
     * Setting it to null makes later visibility callbacks skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /***
     *  Fragment 显示/隐藏状态改变时调用：
     *  可见时从头播放，否则回到开头并暂停
     * */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.play();
            }
        } else {
            if (player != null) {
                player.seekTo(0);
                player.pause();
            }
        }
    }

    /***
     * fragment 可见
     * */
    @Override
    public void onResume() {
        super.onResume();
        if (!hidden && getUserVisibleHint()) {
            if (player != null) {
                player.seekTo(0);
                player.play();
            }
        }
    }

    /***
     * fragment 停止
     * */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * fragment 对用户的可见性改变时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果Fragment可见进行判断
        if (!isVisibleToUser) {//不可见
            hidden = true;
            if (!hidden && getUserVisibleHint()) {
                if (player != null) {
                    player.seekTo(0);
                    player.play();
                }
            } else {
                if (player != null) {
                    player.seekTo(0);
                    player.pause();
                }
            }
        } else {                      //可见
            hidden = false;
            if (!hidden && getUserVisibleHint()) {
                if (player != null) {
                    player.seekTo(0);
                    player.play();
                }
            } else {
                if (player != null) {
                    player.seekTo(0);
                    player.pause();
                }
            }
        }
    }
}
