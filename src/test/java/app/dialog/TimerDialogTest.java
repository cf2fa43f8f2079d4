package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.playback.PlaybackManager;
import host.Playback;
import host.TestHost;

/** The sleep timer of the album screen: "end of this chapter" counts down on the main screen and pauses there; play then goes on with the mini bar shown. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class TimerDialogTest {
    private ActivityController<MainActivity> main;
    private ActivityController<AlbumDetailsActivity> album;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        album.pause().stop().destroy();
        main.pause().stop().destroy();
        Playback.release();
    }

    @Test
    public void endOfChapterTimerPausesAtTheEnd() throws Exception {
        TestHost.firstRunDone();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        Playback.play("a1", 0);
        Playback.untilPlaying();

        // the mini bar opens the album screen; its timer button opens the dialog
        a.audioControlBar.performClick();
        album = Robolectric.buildActivity(AlbumDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        AlbumDetailsActivity screen = album.get();
        TestHost.await(() -> screen.albumDetails != null);
        screen.findViewById(R.id.tv_audio_timer).performClick();
        TimerDialog dialog = (TimerDialog) ShadowDialog.getLatestDialog();
        dialog.chapterFinishOption.performClick();
        assertEquals(1, PlaybackManager.getInstance().getTimerMode());
        TestHost.idle(50);
        assertTrue(screen.audioTimerText.getText().toString(), screen.audioTimerText.getText().toString().startsWith("00:0"));

        TestHost.await(() -> a.audioControlBar.getVisibility() == View.GONE);
        assertEquals(2, PlaybackManager.getInstance().getPlaybackMode());
        assertFalse(PlaybackManager.getInstance().getPlayer().getPlayWhenReady());
        TestHost.idle(1500);
        assertEquals("no next chapter after the timer", 0, PlaybackManager.getInstance().getPosition());
        assertEquals(0, PlaybackManager.getInstance().getTimerMode());
        assertEquals("定时", screen.audioTimerText.getText().toString());

        // play after that stop goes on to the next chapter
        screen.findViewById(R.id.ll_top_play_or_pause).performClick();
        Playback.untilPlaying();
        assertEquals(1, PlaybackManager.getInstance().getPosition());
        TestHost.await(() -> a.audioControlBar.getVisibility() == View.VISIBLE);
    }
}
