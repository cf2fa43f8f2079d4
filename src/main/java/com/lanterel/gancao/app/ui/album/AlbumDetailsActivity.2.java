package com.lanterel.gancao.app.ui.album;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.telrarix.module_bean.appraise.Appraise;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_http.base.BaseObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import account.UserManager;
import app.network.ApiRequests;
import app.playback.PlaybackManager;
import utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Album detail screen. It loads the album, chapter pages, related albums and appraises, and keeps
 * the header, toolbar and player controls in step with the shared playback state. Most follow-up
 * requests need albumDetails to be loaded first.
 */
public class AlbumDetailsActivity extends GlobalActivity implements View.OnClickListener {
    public LinearLayout audioViewLayout;
    public RadioButton radioButton;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public TextView pdfText;
    public AppCompatButton buyButton;
    public LinearLayout subscribeLayout;
    public AppCompatButton vipButton;
    public LinearLayout payLayout;
    public FrameLayout detailFrame;
    public RelativeLayout videoLayout;
    public RelativeLayout chapterHeaderLayout;
    public TextView chapterCountText;
    public RecyclerView chapterRecyclerView;
    public TextView relatedTitleText;
    public RecyclerView relatedRecyclerView;
    public TextView appraiseTitleText;
    public TextView appraiseCountText;
    public RecyclerView appraiseRecyclerView;
    public NestedScrollView nestedScrollView;
    public RelativeLayout emptyLayout;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout contentLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout appraiseLayout;
    public LinearLayout relatedLayout;
    public RelativeLayout headerContainer;
    public RelativeLayout bottomControlLayout;
    public TextView writeAppraiseText;
    public ImageView backgroundImage;
    public TextView currentTimeText;
    public TextView albumTitleText;
    public LinearLayout videoControlLayout;
    public LinearLayout shareLayout;
    public IWXAPI wxApi;
    public TextView durationText;
    public ImageView coverImage;
    public LinearLayout fullScreenLayout;
    public TextView authorText;
    public View coverMask;
    public TextView chapterTitleText;
    public FrameLayout coverFrame;
    public LinearLayout chapterListContainer;
    public String compositionId;
    public ImageView playIcon;
    public TextView bookRackText;
    public AlbumDetails albumDetails;
    public FrameLayout playFrame;
    public FrameLayout videoFrame;
    public TextView playCountText;
    public TextView priceText;
    public TextView introText;
    public TextView originalPriceText;
    public RelativeLayout audioControlLayout;
    public TextView audioTimerText;
    public TextView vipText;
    public TextView buyText;
    public TextView audioSpeedText;
    public TextView memberText;
    public ImageView playPauseImage;
    public LinearLayout buyLayout;
    public boolean isFullScreen = false;
    public boolean controlsVisible = true;
    public boolean appraiseLoaded = false;
    public boolean offsetHandled = false;

    public static AlbumDetails getAlbumDetails(AlbumDetailsActivity activity) {
        return activity.albumDetails;
    }

    public static ProgressBar getProgressBar(AlbumDetailsActivity activity) {
        return activity.progressBar;
    }

    public static TextView getAuthorText(AlbumDetailsActivity activity) {
        return activity.authorText;
    }

    public static AlbumDetails setAlbumDetails(AlbumDetailsActivity activity, AlbumDetails details) {
        activity.albumDetails = details;
        return details;
    }

    public static boolean isOffsetHandled(AlbumDetailsActivity activity) {
        return activity.offsetHandled;
    }

    public static TextView getPlayCountText(AlbumDetailsActivity activity) {
        return activity.playCountText;
    }

    public static boolean isAppraiseLoaded(AlbumDetailsActivity activity) {
        return activity.appraiseLoaded;
    }

    public static boolean setOffsetHandled(AlbumDetailsActivity activity, boolean handled) {
        activity.offsetHandled = handled;
        return handled;
    }

    public static ImageView getCoverImage(AlbumDetailsActivity activity) {
        return activity.coverImage;
    }

    /**
     * Adds the current album to the bookshelf. It needs albumDetails to be non-null.
     */
    public final void addToBookRack() {
        ApiRequests.addToBookRack(this, albumDetails.getId(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // The bookshelf flag is set locally to 1 rather than reloaded from the server. The
                // album state is then redrawn from it.
                getAlbumDetails(AlbumDetailsActivity.this).setIsBookRack(1);
                refreshAlbumState(AlbumDetailsActivity.this);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void unlikeAppraise(String appraiseId, int index) {
        ApiRequests.cancelAppraiseLike(this, appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // Updates the cached item locally instead of refetching. index must still point at
                // the same appraise when the response arrives. Only that one row is redrawn.
                Appraise appraise = (Appraise) getAppraises(AlbumDetailsActivity.this).get(index);
                appraise.setLikeNum(appraise.getLikeNum() - 1);
                appraise.setIsClickLike(0);
                getAppraises(AlbumDetailsActivity.this).set(index, appraise);
                if (getAppraiseAdapter(AlbumDetailsActivity.this) != null) {
                    getAppraiseAdapter(AlbumDetailsActivity.this).setData(getAppraises(AlbumDetailsActivity.this));
                    getAppraiseAdapter(AlbumDetailsActivity.this).notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void likeAppraise(String appraiseId, int index) {
        ApiRequests.likeAppraise(this, appraiseId, new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // Same local update as unlikeAppraise, with the count increased by one. A failed
                // request leaves the count and flag untouched.
                Appraise appraise = (Appraise) getAppraises(AlbumDetailsActivity.this).get(index);
                appraise.setLikeNum(appraise.getLikeNum()+1);
                appraise.setIsClickLike(1);
                getAppraises(AlbumDetailsActivity.this).set(index, appraise);
                if (getAppraiseAdapter(AlbumDetailsActivity.this) != null) {
                    getAppraiseAdapter(AlbumDetailsActivity.this).setData(getAppraises(AlbumDetailsActivity.this));
                    getAppraiseAdapter(AlbumDetailsActivity.this).notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void requestNotificationPermission() {
        // Before API 33, notification permission is granted at install time, so nothing is
        // requested. The user's answer comes back through the permission result callback with
        // request code 118.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        118
                );
            }
        }
    }

    public final void collapseAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // Allowing drag keeps the app bar draggable by the user even when the scrolling
            // content would otherwise block it.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
            // Animates from the full app bar height down to 0 over 300 ms. Without an attached
            // behavior, the whole call does nothing.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(appBarLayout.getHeight(), 0);
            valueAnimator.addUpdateListener(animation -> animateAppBarOffset(behavior, animation));
            valueAnimator.setDuration(300).start();
        }
    }

    public final void loadChapters() {
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", compositionId);
        params.put("pageSize", 20);
        int pageNumber;
        // While this album is the one being played, open the page holding the current chapter
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            // Page numbers assume 20 rows per page, matching pageSize above: chapter position 45
            // gives 45 / 20 + 1 = page 3, position 19 gives page 1 and position 20 gives page 2.
            // The playback manager's album is read only when the mode is 1 or 2, and then it must
            // be non-null.
            pageNumber = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition())).getChapterPosition().intValue() / 20 + 1;
        } else {
            if (UserManager.getSession().getLoginState().isCurrentLoginStatus() && albumDetails.getMemberListenRecord() != null) {
                pageNumber = (albumDetails.getMemberListenRecord().getChapterPosition() / 20) + 1;
            } else {
                pageNumber = 1;
            }
        }
        params.put("pageNumber", pageNumber);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData chapterData) {
                // A chapter list that is already filled is kept, so repeated calls do not replace
                // it. The sleep timer is refreshed either way.
                if (getChapters(AlbumDetailsActivity.this) == null || getChapters(AlbumDetailsActivity.this).isEmpty()) {
                    setChapters(AlbumDetailsActivity.this, chapterData.getRows());
                }
                refreshSleepTimer(AlbumDetailsActivity.this);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadAlbumDetails() {
        ApiRequests.fetchAlbumDetails(this, compositionId, new BaseObserver<AlbumDetails>() {
            @Override
            public void onSuccess(AlbumDetails album) {
                // A null result still overwrites the field, but then none of the follow-up UI
                // steps run.
                albumDetails = album;
                if (albumDetails != null) {
                    updatePlayerSettings(AlbumDetailsActivity.this);
                    initShareSheet(AlbumDetailsActivity.this);
                    restartPlayback(AlbumDetailsActivity.this);
                    scrollToTop(AlbumDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                // Only code 10001 swaps the empty and playlist panels. Every failure, including
                // this one, shows the server message.
                if (code == 10001) {
                    getEmptyPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                    getPlaylistPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                }
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadRelatedAlbums() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        // Like loadCompositionText and loadAppraises, this dereferences albumDetails. It must only
        // run after loadAlbumDetails has stored a non-null result.
        params.put("compositionCate", albumDetails.getCompositionCate());
        params.put("compositionId", albumDetails.getId());
        ApiRequests.fetchRelatedAlbums(this, params, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                showChapters(AlbumDetailsActivity.this, albumData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadCompositionText() {
        ApiRequests.fetchCompositionText(this, albumDetails.getId(), new BaseObserver<String>() {
            @Override
            public void onSuccess(String id) {
                loadAlbumById(AlbumDetailsActivity.this, id);
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void loadAppraises() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("compositionId", albumDetails.getId());
        ApiRequests.fetchAppraise(this, params, new BaseObserver<AppraiseData>() {
            @Override
            public void onSuccess(AppraiseData appraiseData) {
                showAppraises(AlbumDetailsActivity.this, appraiseData.getRows(), appraiseData.getTotal());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the chapter page and recomputes the sleep-minute lock state for the chapter at the
     * scroll offset. It does nothing until the album has loaded.
     */
    public final void updateChapterPayState() {
        if (albumDetails == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("compositionId", compositionId);
        params.put("pageSize", 20);
        int pageNumber;
        if ((PlaybackManager.getInstance().getPlaybackMode() == 1 || PlaybackManager.getInstance().getPlaybackMode() == 2) && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            // Same page rule as loadChapters, so both requests fetch the same page. Position 45
            // gives page 3.
            pageNumber = ((AlbumChapter) PlaybackManager.getInstance().getChapters().get(PlaybackManager.getInstance().getPosition())).getChapterPosition() / 20 + 1;
        } else {
            if (UserManager.getSession().getLoginState().isCurrentLoginStatus() && albumDetails.getMemberListenRecord() != null) {
                pageNumber = (albumDetails.getMemberListenRecord().getChapterPosition() / 20) + 1;
            } else {
                pageNumber = 1;
            }
        }
        params.put("pageNumber", pageNumber);
        ApiRequests.fetchChapterPage(this, params, new BaseObserver<AlbumChapterData>() {
            @Override
            public void onSuccess(AlbumChapterData chapterData) {
                setChapters(AlbumDetailsActivity.this, chapterData.getRows());
                // The chapter list is always replaced here, unlike loadChapters. The scroll offset
                // must be a valid index into the new page.
                AlbumChapter chapter = (AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this));
                // The chapter title view is shown only when the chapter at the scroll offset has a
                // non-empty PDF path. Otherwise it is hidden and the sleep minutes are left
                // unchanged.
                if (chapter.getParagraphPdfPath() != null && !TextUtils.isEmpty(((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getParagraphPdfPath())) {
                    getChapterTitleView(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                    // Branch order matters. A free album always gets 0, then the VIP-free rule
                    // applies, then per-chapter purchase. A paid album with no unbought chapters
                    // falls through to 0.
                    if (albumDetails.getIsCharge() == 0) {
                        setSleepMinutes(AlbumDetailsActivity.this, 0);
                    } else if (albumDetails.getIsVipFree() == 1) {
                        if (UserManager.getSession().getLoginState().isCurrentLoginStatus()) {
                            if (UserManager.getSession().getMemberInfo().getMemberType() == 2) {
                                setSleepMinutes(AlbumDetailsActivity.this, 0);
                            } else {
                                setSleepMinutes(AlbumDetailsActivity.this, 3);
                            }
                        } else {
                            setSleepMinutes(AlbumDetailsActivity.this, 3);
                        }
                    } else if (albumDetails.getChapterNumNoBuy() > 0) {
                        if (albumDetails.getIsChargeChapter() == 1) {
                            if (((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getIsFree() == 1 || ((AlbumChapter) getChapters(AlbumDetailsActivity.this).get(getScrollOffset(AlbumDetailsActivity.this))).getIsBuy() == 1) {
                                setSleepMinutes(AlbumDetailsActivity.this, 0);
                            } else {
                                setSleepMinutes(AlbumDetailsActivity.this, 1);
                            }
                        } else {
                            setSleepMinutes(AlbumDetailsActivity.this, 2);
                        }
                    } else {
                        setSleepMinutes(AlbumDetailsActivity.this, 0);
                    }
                    // The icon depends only on whether the value is zero: 0 shows the arrow, and
                    // any of 1, 2 or 3 shows the lock.
                    if (getSleepMinutes(AlbumDetailsActivity.this) == 0) {
                        getSleepTimerText(AlbumDetailsActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_right_small), null);
                    } else {
                        getSleepTimerText(AlbumDetailsActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_lock), null);
                    }
                } else {
                    getChapterTitleView(AlbumDetailsActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                Toast.makeText(AlbumDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setControlsVisible(boolean show) {
        controlsVisible = show;
        if (show) {
            // The chapter list container is only ever made visible when isFullScreen is true. In
            // every other case it is hidden.
            bottomControlLayout.setVisibility(View.GONE);
            chapterListContainer.setVisibility(View.GONE);
            coverMask.setVisibility(View.GONE);
        } else {
            bottomControlLayout.setVisibility(View.VISIBLE);
            if (isFullScreen) {
                chapterListContainer.setVisibility(View.VISIBLE);
            } else {
                chapterListContainer.setVisibility(View.GONE);
            }
            coverMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the album, then refreshes the elapsed-time and speed labels from the shared playback
     * state.
     */
    public final void updatePlaybackInfo() {
        loadAlbumDetails();
        // The elapsed time is shown only when the repeat count is 1 and the playing album is this
        // one. The playback manager's album must be non-null at this point.
        if (PlaybackManager.getInstance().getRepeatCount() == 1 && PlaybackManager.getInstance().getAlbumDetails().getId().equals(compositionId)) {
            long progressMs = PlaybackManager.getInstance().getProgressMs();
            // Integer division drops fractions of a second: 125,400 ms gives 125 s, shown as
            // "02:05". Minutes are not wrapped at 60, so 3,725 s gives "62:05".
            int totalSeconds = (int) (progressMs / 1000);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            StringBuilder timeBuilder = new StringBuilder();
            if (minutes < 10) {
                timeBuilder.append("0").append(minutes).append(":");
            } else {
                timeBuilder.append(minutes).append(":");
            }

            if (seconds < 10) {
                timeBuilder.append("0").append(seconds);
            } else {
                timeBuilder.append(seconds);
            }
            String timeText = timeBuilder.toString();
            audioTimerText.setText(timeText);
        }
        float speed = PlaybackManager.getInstance().getSpeed();
        // Exact float comparison works because these speeds are exactly representable and are
        // matched against the same literals. Any other speed leaves the previous label in place.
        // Speed 1.0 shows the text label instead of a number.
        if (speed == 0.75f) {
            audioSpeedText.setText("0.75x");
        } else if (speed == 1.0f) {
            audioSpeedText.setText("倍速");
        } else if (speed == 1.25f) {
            audioSpeedText.setText("1.25x");
        } else if (speed == 1.5f) {
            audioSpeedText.setText("1.5x");
        } else if (speed == 2.0f) {
            audioSpeedText.setText("2.0x");
        }
    }

    public final void initAppBarListener() {
        // Posting defers registration until the view has been attached and laid out. The listener
        // reads view heights on every offset change, and those are zero before layout.
        audioViewLayout.post(new Runnable() {
            @Override
            public void run() {
                getAppBarLayout(AlbumDetailsActivity.this).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Offset changes during loading are ignored, so the toolbar keeps its
                        // current style until loading ends.
                        if (isLoading(AlbumDetailsActivity.this)) {
                            return;
                        }
                        // Header still expanded: transparent toolbar; otherwise collapsed toolbar style
                        if (Math.abs(verticalOffset) < getMainPanel(AlbumDetailsActivity.this).getHeight() - getPlayerBar(AlbumDetailsActivity.this).getHeight()) {
                            if (isAutoPlay(AlbumDetailsActivity.this)) {
                                StatusBarUtil.setStatusBarColor(AlbumDetailsActivity.this, Color.parseColor(getColorHex(AlbumDetailsActivity.this)), false);
                            } else {
                                StatusBarUtil.setStatusBarColor(AlbumDetailsActivity.this, Color.BLACK, false);
                            }
                            getTitleLabel(AlbumDetailsActivity.this).setTextColor(Color.TRANSPARENT);
                            getTitleLabel(AlbumDetailsActivity.this).setSelected(false);
                            getMoreIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
                            getPlayerBar(AlbumDetailsActivity.this).setBackgroundColor(Color.TRANSPARENT);
                            getToolbarPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                            if (shouldShowControlPanel(AlbumDetailsActivity.this)) {
                                getControlPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getControlPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // When not auto-playing and marked favorite, the collapsed style is
                            // not applied, so whatever style was last set stays on screen.
                            if (!isAutoPlay(AlbumDetailsActivity.this) && isFavorite(AlbumDetailsActivity.this)) {
                                return;
                            }
                            StatusBarUtil.setStatusBarColor(AlbumDetailsActivity.this, Color.parseColor("#EDEDED"), true);
                            getTitleLabel(AlbumDetailsActivity.this).setTextColor(Color.BLACK);
                            getTitleLabel(AlbumDetailsActivity.this).setSelected(true);
                            getMoreIcon(AlbumDetailsActivity.this).setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
                            getPlayerBar(AlbumDetailsActivity.this).setBackgroundColor(Color.parseColor("#EDEDED"));
                            getToolbarPanel(AlbumDetailsActivity.this).setVisibility(View.VISIBLE);
                            getControlPanel(AlbumDetailsActivity.this).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }
}
