package app.video;

import android.content.Context;

import j2.s_2;
import j2.v_2;

import l2.p3_2;

/**
 * Process-wide holder for one shared cache and one shared player, each created on first request.
 */
public class MediaPlayerManager {

    private v_2 cache;

    private p3_2 player;


    private static MediaPlayerManager instance;

    public static MediaPlayerManager getInstance(){

        // The check is repeated inside the lock so two threads cannot both create an instance.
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
     * The context is used only on the first call; later calls return the same cache whatever
     * context they pass.
     */
    public v_2 getCache(Context context) {
        if(cache == null) {
            synchronized (MediaPlayerManager.class) {
                if (cache == null) {

                    // 最多缓存 1GB
                    s_2 cacheEvictor = new s_2(1024*1024 * 1024);
                    cache = new v_2(context.getCacheDir(), cacheEvictor, new h2.e_2(context));
                }
            }
        }
        return this.cache;
    }


    /**
     * As with the cache, the first caller's context is the one used.
     */
    public p3_2 getPlayer(Context context) {
        if(player == null) {
            synchronized (MediaPlayerManager.class) {
                if (player == null) {
                    player = new p3_2.a_2(context).b();
                }
            }
        }
        return player;
    }
}
