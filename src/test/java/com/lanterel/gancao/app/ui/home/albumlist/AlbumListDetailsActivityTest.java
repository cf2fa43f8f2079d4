/*
 * Builds the album list screen from the server's course compositions and checks the play buttons
 * of two rows. Row 0 (a4) starts the album player service on its chapters. Row 1 (a5) plays a
 * trial clip through the player holder while the album player stays idle. The @Before fetches the
 * rows, sorts them by id and passes them as the list extra. Each click goes through playButton,
 * which lays the list out first so view holders exist. Icons are compared by the resource id
 * recorded on the drawable's shadow.
 */
package com.lanterel.gancao.app.ui.home.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

import app.playback.PlaybackManager;
import app.playback.PlayerHolder;
import host.Playback;
import host.TestHost;

/** The play buttons of an album list's course rows: an album's first chapter, or its trial clip. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class AlbumListDetailsActivityTest {
    private ActivityController<AlbumListDetailsActivity> list;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @Before
    public void openList() {
        TestHost.firstRunDone();
        // the list as a home or book section hands it over: a4 plays chapters, a5 has a trial clip
        ArrayList<Album> albums = new ArrayList<>();
        // Fetched without a token; these tests never sign in and only mark first run as done.
        for (JsonElement row : TestHost.call("GET", "app/merchant/composition?compositionType=4&pageNumber=1&pageSize=20", null)
                .getAsJsonObject("data").getAsJsonArray("rows")) {
            albums.add(new Gson().fromJson(row, Album.class));
        }
        // Sorting by id fixes the positions: a4 at 0 and a5 at 1, whatever order the server
        // returns.
        albums.sort((x, y) -> x.getId().compareTo(y.getId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListDetailsActivity.class)
                .putExtra("albumListTitle", "课程").putExtra("albumList", albums);
        list = Robolectric.buildActivity(AlbumListDetailsActivity.class, intent).setup();
    }

    @After
    public void release() throws Exception {
        list.pause().stop().destroy();
        Playback.release();
    }

    private ImageView playButton(int row) {
        RecyclerView rows = list.get().recyclerView;
        // Measuring and laying out at 1080×1920 binds the visible rows so
        // findViewHolderForAdapterPosition returns a holder; this is redone on each call, so the
        // button comes from the latest layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_play);
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowPlaysItsAlbumsFirstChapter() throws Exception {
        assertEquals("a4", list.get().albumList.get(0).getId());
        playButton(0).performClick();
        // The click starts the playback service by intent; the test waits for that intent, then
        // starts the service itself through Playback.start.
        TestHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Playback.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Playback.untilPlaying();
        assertEquals("a4", PlaybackManager.getInstance().getAlbumDetails().getId());
        assertEquals(1, PlaybackManager.getInstance().getChapters().size());
        assertEquals("a4c1", PlaybackManager.getInstance().getChapters().get(0).getId());
        // Lets 1.1 s of looper time pass before checking that the row shows the pause icon.
        TestHost.idle(1100);
        assertEquals(R.drawable.ic_try_listen_pause, icon(playButton(0)));

        playButton(0).performClick();
        TestHost.idle(50);
        // After the second click the manager must report mode 2 with playWhenReady false.
        assertEquals(2, PlaybackManager.getInstance().getPlaybackMode());
        assertFalse(PlaybackManager.getInstance().getPlayer().getPlayWhenReady());
    }

    @Test
    public void aRowPlaysItsAlbumsTrialClip() throws Exception {
        assertEquals("a5", list.get().albumList.get(1).getId());
        assertEquals(R.drawable.ic_try_listen_play, icon(playButton(1)));
        playButton(1).performClick();
        ExoPlayer trial = PlayerHolder.getInstance().getPlayer();
        Playback.untilPlaying(trial);
        assertEquals("a5", PlayerHolder.getInstance().getSourceAlbumId());
        // Over 1000 ms of looper time the trial must advance at least 900 ms, which leaves 100 ms
        // of slack; the clip lasts 2000 ms.
        long start = trial.getCurrentPosition();
        TestHost.idle(1000);
        assertTrue(trial.getCurrentPosition() - start >= 900);
        assertEquals(2000, trial.getDuration());
        assertEquals(R.drawable.ic_try_listen_pause, icon(playButton(1)));
        assertEquals("the album player stays idle", 0, PlaybackManager.getInstance().getPlaybackMode());

        playButton(1).performClick();
        assertFalse(trial.getPlayWhenReady());
        // Stopping the trial clears the holder's source album id.
        assertNull(PlayerHolder.getInstance().getSourceAlbumId());
    }
}
