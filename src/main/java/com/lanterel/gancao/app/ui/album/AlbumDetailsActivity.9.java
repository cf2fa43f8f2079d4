package com.lanterel.gancao.app.ui.album;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.app.global.GlobalActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.UserManager;
import analytics.AnalyticsTracker;
import broadcast.LocalBroadcastHelper;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import player.AlbumChapterAdapter;

public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public ImageView subscribeIcon;
    public TextView subscribeText;
    public LinearLayout contentContainer;
    public TextView errorText;
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public RelativeLayout topBarLayout;
    public ImageView audioPlayIcon;
    public TextView audioCurrentTime;
    public View coverMask;
    public TextView appraiseCountText;
    public String compositionId;
    public AlbumDetails albumDetails;
    public List<AlbumChapter> chapters;
    public TextView switchText;
    public RelativeLayout audioProgressLayout;
    public ImageView switchIcon;
    public boolean audioMode = true;
    public boolean isPlaying = false;
    public int chapterIndex = 0;

    public void skipForward() {
        if (!PlaybackManager.getInstance().isAutoPlay()) {
            return;
        }

        AlbumChapterAdapter player = PlaybackManager.getInstance().getPlayer();

        int position = (int) player.getCurrentPosition() + 15000; // milliseconds
        long target = position;
        if (target <= player.getDuration()) {
            player.seekTo(target);
            PlaybackManager.getInstance().sendPlayRecordWithCount(this, chapters.get(chapterIndex).getId(), position / 1000);
        } else {
            player.seekTo(player.getDuration());
            PlaybackManager.getInstance().sendPlayRecordWithCount(this, chapters.get(chapterIndex).getId(), (int) (player.getDuration() / 1000L));
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("event", "SkipForward15Seconds");
        AnalyticsTracker.getInstance().track(hashMap);

        Intent intent = new Intent("com.lanterel.gancao.ACTION_SKIP_FORWARD");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    public final void updateSubscribeButton(){
        if (albumDetails.getIsBookRack() == 1){
            subscribeText.setText("已订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(com.lanterel.gancao.R.drawable.ic_audio_book_play_subscribed));
        } else {
            subscribeText.setText("订阅");
            subscribeIcon.setImageDrawable(getResources().getDrawable(com.lanterel.gancao.R.drawable.ic_audio_book_play_subscribe));
        }
    }

    public final void loadAlbumData(){
        ApiRequests.fetchAlbumDetails(this, this.compositionId, new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails details) {
                AlbumDetailsActivity.setAlbumDetails(AlbumDetailsActivity.this, details);
                if (AlbumDetailsActivity.getAlbumDetails(AlbumDetailsActivity.this) != null) {
                    AlbumDetailsActivity.updateAlbumInfo(AlbumDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage) {
                if (errorCode == 10001) {
                    AlbumDetailsActivity.getEmptyPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                    AlbumDetailsActivity.getPlaylistPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                }
                Toast.makeText(AlbumDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        if (albumDetails == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", this.compositionId);
        params.put("pageSize", 20);
        int pageNum = 1;
        // Playback modes 1 and 2 with this album loaded: open the page holding the current chapter
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1
                || PlaybackManager.getInstance().getPlaybackMode() == 2)
                && PlaybackManager.getInstance().getAlbumDetails().getId().equals(this.compositionId)) {
            AlbumChapter chapter = (AlbumChapter) PlaybackManager.getInstance().getChapters().get(
                    PlaybackManager.getInstance().getPosition());
            pageNum += chapter.getChapterPosition().intValue() / 20;
        } else {
            if (UserManager.getInstance().getUserInfo().isCurrentLoginStatus()) {
                if (albumDetails.getMemberListenRecord() != null) {
                    pageNum += albumDetails.getMemberListenRecord().getChapterPosition() / 20;
                }
            }
        }
        params.put("pageNumber", pageNum);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData data) {
                AlbumDetailsActivity.setChapters(AlbumDetailsActivity.this, data.getRows());
                if ((PlaybackManager.getInstance().getPlaybackMode() == 1
                        || PlaybackManager.getInstance().getPlaybackMode() == 2)
                        && PlaybackManager.getInstance().getAlbumDetails().getId().equals(AlbumDetailsActivity.getCompositionId(AlbumDetailsActivity.this))) {
                    PlaybackManager.getInstance().setChapters(AlbumDetailsActivity.getChapters(AlbumDetailsActivity.this));
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage) {
                Toast.makeText(AlbumDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
