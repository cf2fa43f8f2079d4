package host;

import android.animation.ValueAnimator;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanterel.gancao.app.media.MediaPlayService;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumDetails;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.playback.PlaybackManager;
import app.playback.PlayerHolder;
import app.user.UserManager;
import app.video.MediaPlayerManager;

/**
 * Playback in tests: the playback service a screen asks for (Robolectric records startService without running it),
 * and the release of the player and cache singletons, which outlive a test's app.
 */
public final class Playback {
    private static ServiceController<MediaPlayService> service;

    private Playback() {
    }

    /** What the album screen's play does: the album, its first chapter page and a position in PlaybackManager, then the service. */
    public static MediaPlayService play(String albumId, int position) {
        String token = UserManager.getInstance().getLoginInfo() == null ? null : TestHost.token();
        Gson gson = new Gson();
        AlbumDetails album = gson.fromJson(TestHost.call("GET", "app/merchant/composition/" + albumId, token).get("data"), AlbumDetails.class);
        AlbumChapterData page = gson.fromJson(TestHost.call("GET", "app/merchant/composition/getChapterList?compositionId="
                + albumId + "&pageNumber=1&pageSize=20", token).get("data"), AlbumChapterData.class);
        PlaybackManager.getInstance().setAlbumDetails(album);
        PlaybackManager.getInstance().setChapters(new ArrayList<>(page.getRows()));
        PlaybackManager.getInstance().setPosition(position);
        return start(new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class));
    }

    /** Runs the service a screen started (the intent its startService recorded). */
    public static MediaPlayService start(Intent intent) {
        // Animations off, as on a test device: the host runs an endless animation (the mini bar's turning cover) as
        // frames that each move the clock on, so one idle of the main looper would play chapters out at once.
        ValueAnimator.setDurationScale(0f);
        // The library keeps one LocalBroadcastManager for the process: services that earlier tests left running
        // would answer this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        service = Robolectric.buildService(MediaPlayService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * Drives the clock until the service's player plays. Loading is real network time, so the clock stands while the
     * player loads: the service's 1 s checks, armed at the chapter's start, keep their phase however slow the load.
     */
    public static void untilPlaying() throws InterruptedException {
        untilPlaying(PlaybackManager.getInstance().getPlayer());
    }

    /** The same for another player (PlayerHolder's trial clips). */
    public static void untilPlaying(ExoPlayer player) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!player.isPlaying()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the player never played");
            }
            PacedAudioTrack.step(player.isLoading() ? 0 : 1);
            Thread.sleep(1);
        }
    }

    /** Ends the service and releases both players and the shared media cache. */
    public static void release() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        PlaybackManager.getInstance().release();
        PlaybackManager.instance = null;
        PlayerHolder.getInstance().release();
        PlayerHolder.instance = null;
        SimpleCache cache = ReflectionHelpers.getField(MediaPlayerManager.getInstance(), "cache");
        if (cache != null) {
            cache.release();
            ReflectionHelpers.setField(MediaPlayerManager.getInstance(), "cache", null);
        }
    }
}
