/*
 * Keeps a second shared ExoPlayer, apart from PlaybackManager's, together with the id of the album
 * being previewed. getInstance and getPlayer each create their object on first call. release
 * pauses, stops, releases and nulls the player, so the next getPlayer builds a new one.
 */
package app.playback;

import com.lanterel.gancao.app.global.GlobalApplication;

import lombok.Getter;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * 共享播放器实例的持有类（单例）。
 * <p>不再需要播放时应调用 {@link #release()} 释放播放器资源。</p>
 */
public class PlayerHolder {

  public static PlayerHolder instance;

  /** 双重检查锁定懒加载单例。 */
  public static PlayerHolder getInstance() {
    if (instance == null) {
      synchronized (PlayerHolder.class) {
        if (instance == null) {
          instance = new PlayerHolder();
        }
      }
    }
    return instance;
  }

  /** 播放器实例。 */
  public ExoPlayer player;

  /** 当前试听专辑id。 */
  @Getter public String sourceAlbumId;

  /**
   * 获取播放器实例（懒加载）。
   */
  public ExoPlayer getPlayer() {
    if (player == null) {
      // Locks on PlayerHolder.class, a monitor separate from PlaybackManager's, so the two holders
      // create their players independently.
      synchronized (PlayerHolder.class) {
        if (player == null) {
          player = new ExoPlayer.Builder(GlobalApplication.getContext()).build();
        }
      }
    }
    return player;
  }

  /**
   * 暂停、停止并释放播放器，之后清空引用。
   */
  public void release() {
    if (player != null) {
      player.pause();
    }
    if (player != null) {
      player.stop();
    }
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Only records the album id; the player is not touched.
   */
  public void setSourceAlbumId(String albumId) {
    this.sourceAlbumId = albumId;
  }
}
