/*
 * Holds the state of the current playback session in one process-wide object: chapter list, album
 * details, chapter index, timer, sort order and several mode flags, plus a lazily built ExoPlayer.
 * Setters store values without checks, and Lombok's @Getter supplies the readers, while every
 * field is also public. getPlayer creates the player on first use, and release tears it down and
 * nulls it, so a later getPlayer builds a new one. The three record senders do nothing unless the
 * user is logged in, and they drop the server's answer.
 */
package app.playback;

import android.content.Context;

import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.app.global.GlobalApplication;

import java.util.List;

import app.user.UserManager;
import app.network.ApiRequests;
import lombok.Getter;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * 播放管理器（单例）。
 * <p>保存当前播放会话的状态（章节列表、专辑详情、播放位置、播放模式、倍速等），
 * 并持有播放器实例，负责其创建与释放。</p>
 */
public class PlaybackManager {

  /**
   * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
   * reference to a partly constructed object.
   */
  public static volatile PlaybackManager instance;

  /** 双重检查锁定懒加载单例。 */
  public static PlaybackManager getInstance() {
    // Unlocked check for the common case; the second check inside the lock stops two threads that
    // both saw null from each creating an instance.
    if (instance == null) {
      synchronized (PlaybackManager.class) {
        if (instance == null) {
          instance = new PlaybackManager();
        }
      }
    }
    return instance;
  }

  // === 会话状态 ===
  /** 当前会话的章节列表。 */
  public List<AlbumChapter> chapters;
  /** 当前专辑详情。 */
  public AlbumDetails albumDetails;
  /** 当前播放章节索引。 */
  @Getter public int position = 0;
  /** 定时关闭剩余毫秒数。 */
  @Getter public long timerRemaining = 0L;
  /** 章节排序方式。 */
  @Getter public int sortOrder = 0;
  /** 是否自动播放。 */
  @Getter public boolean autoPlay = true;

  // === 播放模式 ===
  /** 开始播放的方式：1 开始，2 上一集，3 下一集，4 回到第一集，5 重播本集。 */
  @Getter public int playAction = 0;
  /** 播放模式。 */
  @Getter public int playbackMode = 0;
  /** 播放倍速。 */
  @Getter public float speed = 1.0f;
  /** 定时关闭方式：0 关闭，1 播完本集，其余为分钟数。 */
  @Getter public int timerMode = 0;

  // === 其他开关 ===
  /** 专辑页是否为音频模式。 */
  @Getter public boolean audioMode = true;
  /** 是否循环。 */
  @Getter public boolean looping = false;

  // === 播放器实例 ===
  public ExoPlayer player;

  public void setLooping(boolean looping) {
    this.looping = looping;
  }

  public void setPlaybackMode(int mode) {
    this.playbackMode = mode;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void setTimerMode(int timerMode) {
    this.timerMode = timerMode;
  }

  // === 会话状态读写 ===

  public List<AlbumChapter> getChapters() { return chapters; }
  public AlbumDetails getAlbumDetails() { return albumDetails; }

  /**
   * 获取播放器实例（懒加载，首次调用时创建）。
   */
  public ExoPlayer getPlayer() {
    // Same double-checked pattern as getInstance and the same class monitor, so building the
    // player and building the singleton never run at the same time.
    if (player == null) {
      synchronized (PlaybackManager.class) {
        if (player == null) {
          // The builder takes its context from GlobalApplication rather than from the caller, so
          // any code can obtain the player without passing a context.
          player = new ExoPlayer.Builder(GlobalApplication.getContext()).build();
        }
      }
    }
    return player;
  }

  // === 播放记录上报 ===

  /**
   * 已登录时发送播放记录上报，结果忽略。
   *
   * @param context 上下文
   * @param audioId 音频ID
   */
  public void sendPlayRecord(Context context, String audioId) {
    // When the login check is false, the method returns without sending anything and without
    // telling the caller.
    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
      ApiRequests.fetchByKeyG(context, audioId, new BaseObserver() {
        // Both callbacks are empty, so the caller of this method cannot tell success from failure.
        @Override public void onSuccess(Object data) {}
        @Override public void onFailure(Throwable e, int code, String msg) {}
      });
    }
  }

  /**
   * 已登录时发送带集数的播放记录上报，结果忽略。
   *
   * @param context  上下文
   * @param audioId  音频ID
   * @param position 章节索引
   */
  public void sendPlayRecordWithCount(Context context, String audioId, Integer position) {
    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
      // position is forwarded as given; nothing here checks it against the chapters list.
      ApiRequests.fetchByKeyAndCode(context, audioId, position, new BaseObserver() {
        @Override public void onSuccess(Object data) {}
        @Override public void onFailure(Throwable e, int code, String msg) {}
      });
    }
  }

  /**
   * 已登录时发送带进度的播放记录上报，结果忽略。
   *
   * @param context  上下文
   * @param audioId  音频ID
   * @param duration 播放进度
   */
  public void sendPlayRecordWithDuration(Context context, String audioId, Integer duration) {
    if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
      // Sends the duration argument as passed; timerRemaining is not read here.
      ApiRequests.fetchByKeyAndPage(context, audioId, duration, new BaseObserver() {
        @Override public void onSuccess(Object data) {}
        @Override public void onFailure(Throwable e, int code, String msg) {}
      });
    }
  }

  /**
   * 暂停、停止并释放播放器，之后清空引用。
   */
  public void release() {
    // Each step re-checks for null, so with no player the method does nothing, and a second call
    // finds null and returns.
    if (player != null) {
      player.pause();
    }
    if (player != null) {
      player.stop();
    }
    if (player != null) {
      player.release();
      // Clearing the reference is what lets getPlayer build a fresh player instead of handing out
      // the released one.
      player = null;
    }
  }

  /**
   * Keeps the caller's list object itself, so later changes the caller makes to that list are seen
   * here too.
   */
  public void setChapters(List<AlbumChapter> chapters) {
    this.chapters = chapters;
  }

  public void setAlbumDetails(AlbumDetails albumDetails) {
    this.albumDetails = albumDetails;
  }

  /**
   * Stored as given; nothing here keeps it inside the bounds of chapters.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Only stores the remaining milliseconds; nothing here counts it down or acts when it reaches
   * zero.
   */
  public void setTimerRemaining(long timerRemaining) {
    this.timerRemaining = timerRemaining;
  }


  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * Accepts any int; the codes 1 to 5 are not enforced, and the default 0 matches none of them.
   */
  public void setPlayAction(int playAction) {
    this.playAction = playAction;
  }

  public void setAudioMode(boolean audioMode) {
    this.audioMode = audioMode;
  }

}
