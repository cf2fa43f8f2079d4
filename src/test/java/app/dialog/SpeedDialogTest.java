/*
 * Opens the details screen of album a1, taps its play button and hands the started service intent
 * to Playback.start, because Robolectric records startService without running the service. The
 * test then picks 1.5x from the speed dialog and checks the ExoPlayer's speed, the screen's label
 * and how far playback moves in one second of idle time.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import androidx.media3.exoplayer.ExoPlayer;
import app.playback.PlaybackManager;
import host.Playback;
import host.TestHost;

/** The speed of the album screen: a pick reaches the playing chapter. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class SpeedDialogTest {
    private ActivityController<AlbumDetailsActivity> album;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        album.pause().stop().destroy();
        Playback.release();
    }

    @Test
    public void aPickedSpeedPlaysTheChapterFaster() throws Exception {
        TestHost.firstRunDone();
        album = Robolectric.buildActivity(AlbumDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AlbumDetailsActivity.class).putExtra("compositionId", "a1")).setup();
        AlbumDetailsActivity screen = album.get();
        // Play is tapped only once both the details and the chapter list have loaded.
        TestHost.await(() -> screen.albumDetails != null && screen.chapters != null);
        screen.findViewById(R.id.iv_audio_play).performClick();
        Playback.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Playback.untilPlaying();

        screen.findViewById(R.id.tv_audio_speed).performClick();
        SpeedDialog dialog = (SpeedDialog) ShadowDialog.getLatestDialog();
        dialog.speed15Button.performClick();
        TestHost.idle(20);
        ExoPlayer player = PlaybackManager.getInstance().getPlayer();
        // A delta of 0f requires the speed to be exactly 1.5.
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", screen.audioSpeedText.getText().toString());
        long before = player.getCurrentPosition();
        // One second at 1.5x should move about 1500 ms. The window of 1400 to 1600 allows 100 ms
        // either way.
        TestHost.idle(1000);
        long moved = player.getCurrentPosition() - before;
        assertTrue("moved " + moved, moved >= 1400 && moved <= 1600);
    }
}
