/*
 * Hosts the short-video feed in a bare FragmentActivity against the test server and waits for the
 * pager to hold one playlet. It checks the first page's title, then steps the paced audio track by
 * hand until that page's player plays and its position advances. Finally it taps the watch button
 * through the window and expects SingleVideoActivity to start. Choreographer frames are paused
 * before each test. The activity and the shared playback are released after it.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.video.SingleVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import host.PacedAudioTrack;
import host.Playback;
import host.TestHost;

/** J31: the short-video feed (hosted by a plain activity: the app has no host for it) lists the playlets, plays the first and opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoListFragmentTest {
    private ActivityController<FragmentActivity> host;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @Before
    public void pauseFrames() {
        // the loading line repeats its animation for ever: with frames run at once, the looper never idles
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void release() throws Exception {
        // The activity goes through its full teardown first, then the shared player is released,
        // so the next test starts without one.
        host.pause().stop().destroy();
        Playback.release();
    }

    @Test
    public void listsThePlayletsAndPlaysTheFirst() throws Exception {
        TestHost.firstRunDone();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        VideoListFragment feed = new VideoListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ViewPager pager = feed.getView().findViewById(R.id.vp_vertical);
        // The pager's adapter is set only after the feed's data arrives, so the wait comes before
        // the pages are counted.
        TestHost.await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        VideoPlayerFragment2 first = (VideoPlayerFragment2) ((VideoPagerAdapter) pager.getAdapter()).getItem(0);
        TestHost.await(() -> first.getView() != null);
        assertEquals("小剧场：雨夜", ((TextView) first.getView().findViewById(R.id.tv_composition_name)).getText().toString());

        // Playback is driven by hand. Each pass steps the paced audio track by 10 and sleeps 1 ms.
        // The loop fails once 10 seconds pass without the player reporting that it plays.
        long end = System.currentTimeMillis() + 10_000;
        while (first.getPlayer() == null || !first.getPlayer().isPlaying()) {
            assertTrue("the first playlet never played", System.currentTimeMillis() < end);
            PacedAudioTrack.step(10);
            Thread.sleep(1);
        }
        assertEquals("the episode's HLS stream is read", "audio/raw", first.getPlayer().getAudioFormat().sampleMimeType);
        long at = first.getPlayer().getCurrentPosition();
        // After 500 ms of idle time the position must have moved at least 400 ms, which leaves 100
        // ms of slack.
        TestHost.idle(500);
        assertTrue(first.getPlayer().getCurrentPosition() >= at + 400);

        // a tap on the "watch the playlet" button is the page's tap: it opens the playlet
        View look = first.getView().findViewById(R.id.btn_look_video);
        TestHost.await(() -> look.getVisibility() == View.VISIBLE && look.getWidth() > 0);
        // The tap goes to the centre of the view in window coordinates. A view at (20, 600) of 100
        // by 40 gives (70, 620).
        int[] spot = new int[2];
        look.getLocationInWindow(spot);
        float x = spot[0] + look.getWidth() / 2f;
        float y = spot[1] + look.getHeight() / 2f;
        View window = host.get().getWindow().getDecorView();
        // Sending the events through the decor view makes them pass through the page's own touch
        // handling, not straight to the button's listener.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        // A null intent maps to null, so a missing start fails as a mismatch rather than a
        // NullPointerException.
        assertEquals(SingleVideoActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }
}
