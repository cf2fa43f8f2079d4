/*
 * Keeps one process-wide manager that builds a shared media disk cache and an ExoPlayer on first
 * request, each under the same class lock, and returns the same object on every later call.
 */
package app.video;

import android.content.Context;

import java.io.File;

import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import androidx.media3.exoplayer.ExoPlayer;

public class MediaPlayerManager {

    private SimpleCache cache;

    private ExoPlayer player;


    private static MediaPlayerManager instance;

    public static MediaPlayerManager getInstance(){

        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();

                }
            }
        }
        return instance;
    }

    /**
     * Only the first call's context is used; later calls get the same cache whatever context they
     * pass. SimpleCache allows one instance per folder, so player pages share this one.
     */
    public SimpleCache getCache(Context context) {
        if(cache == null) {
            synchronized (MediaPlayerManager.class) {
                // 1024*1024*1024 is 1,073,741,824 bytes; beyond that the least recently used
                // cached spans are evicted.
                if (cache == null) {

                    // 最多缓存 1GB
                    LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(1024*1024 * 1024);
                    cache = new SimpleCache(new File(context.getCacheDir(), "media"), cacheEvictor, new androidx.media3.database.StandaloneDatabaseProvider(context));
                }
            }
        }
        return this.cache;
    }


    public ExoPlayer getPlayer(Context context) {
        if(player == null) {
            synchronized (MediaPlayerManager.class) {
                if (player == null) {
                    player = new ExoPlayer.Builder(context).build();
                }
            }
        }
        return player;
    }
}
