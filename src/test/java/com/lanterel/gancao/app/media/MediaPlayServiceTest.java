/*
 * Drives the playback service through the Playback helper against the test server. The first test
 * plays album a1 from chapter 0 and reads the foreground notification's views. It also checks the
 * EventBus events, the player position, and the server's play count and listen record as the
 * service moves to the next chapter. The second test presses the notification's next, previous and
 * play buttons and hands each resulting service intent to onStartCommand. After each test the
 * listener is unregistered and the shared playback is released.
 */
package com.lanterel.gancao.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanterel.gancao.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.playback.PlaybackManager;
import host.Playback;
import host.TestHost;

/** The playback service: a chapter streams from the server, its notification and events follow, the next chapter comes at the end. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class MediaPlayServiceTest {

    /** What the screens hear from the service. */
    public static class Events {
        /**
         * Keeps only the event name of each map, in the order delivered, so tests can ask whether
         * a name was ever seen.
         */
        public final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(Map<String, Object> event) {
            seen.add((String) event.get("event"));
        }
    }

    private final Events events = new Events();

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        EventBus.getDefault().unregister(events);
        Playback.release();
    }

    private static String shown(Notification n, int id) {
        // The notification's RemoteViews are applied into a fresh view tree so their text can be
        // read like an ordinary layout.
        View v = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the playNum of one chapter from the first page of up to 20 chapters. The index is
     * zero-based, so 0 is the first chapter.
     */
    private static int chapterPlays(String albumId, int index) {
        JsonArray rows = TestHost.call("GET", "app/merchant/composition/getChapterList?compositionId=" + albumId
                + "&pageNumber=1&pageSize=20", null).getAsJsonObject("data").getAsJsonArray("rows");
        return rows.get(index).getAsJsonObject().get("playNum").getAsInt();
    }

    @Test
    public void aChapterPlaysWithItsNotificationThenTheNextOne() throws Exception {
        TestHost.firstRunDone();
        TestHost.signIn("13800000002", "listen2024");
        // The listener is registered before play starts so that the AudioPlay event is caught.
        EventBus.getDefault().register(events);
        MediaPlayService service = Playback.play("a1", 0);

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("山间来信", shown(n, R.id.tv_title));
        assertEquals("第一封信", shown(n, R.id.tv_sub_title));
        assertTrue(events.seen.contains("AudioPlay"));

        Playback.untilPlaying();
        TestHost.await(() -> service.player.getCurrentPosition() >= 2000);
        long position = service.player.getCurrentPosition();
        // The bound 2400 ms is 80 % of the 3 s chapter, so the effective-listen point has not yet
        // been reached here.
        assertTrue("position " + position, position >= 2000 && position < 2400);
        Thread.sleep(300);
        assertEquals("no effective listen before 80 %", 0, chapterPlays("a1", 0));

        // the 3 s chapter ends: the service moves on to the next one by itself
        TestHost.await(() -> PlaybackManager.getInstance().getPosition() == 1);
        // The chapter's end shows up as a pause followed by a next-track event.
        assertTrue(events.seen.containsAll(List.of("AudioPaused", "AudioNextTrack")));
        Playback.untilPlaying();
        // The notification with id 1 must now show the second chapter's subtitle.
        assertEquals("第二封信", shown(shadowOf(RuntimeEnvironment.getApplication().getSystemService(
                android.app.NotificationManager.class)).getNotification(1), R.id.tv_sub_title));

        // the server holds the records: the effective listen of chapter 1 and the start of chapter 2
        TestHost.await(() -> chapterPlays("a1", 0) == 1);
        // Waits until the listen record mentions a1c2 before reading its first row.
        TestHost.await(() -> TestHost.call("GET", "app/member/listen/record", TestHost.token()).toString().contains("a1c2"));
        JsonObject history = TestHost.call("GET", "app/member/listen/record", TestHost.token()).getAsJsonObject("data")
                .getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("a1c2", history.get("lastChapterId").getAsString());
        assertFalse(events.seen.contains("AudioResume"));
    }

    /** A notification button as the system presses it: its service intent reaches the running service. */
    private static void press(MediaPlayService service, int button) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(button).performClick();
        // performClick only fires the button's pending service intent, which Robolectric queues.
        // The test therefore hands that intent to onStartCommand itself, with start id 2.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
    }

    @Test
    public void notificationButtonsSkipAndPause() throws Exception {
        TestHost.firstRunDone();
        MediaPlayService service = Playback.play("a1", 0);
        Playback.untilPlaying();
        // Playback runs for 1.6 s before each press, so each button acts on a chapter that is
        // playing.
        TestHost.idle(1600);
        press(service, R.id.btn_next);
        assertEquals(1, PlaybackManager.getInstance().getPosition());
        Playback.untilPlaying();
        TestHost.idle(1600);
        press(service, R.id.btn_pre);
        assertEquals(0, PlaybackManager.getInstance().getPosition());
        Playback.untilPlaying();
        TestHost.idle(1600);
        press(service, R.id.btn_play);
        // The play button on a playing chapter pauses it: playback mode 2 with playWhenReady
        // false.
        assertEquals(2, PlaybackManager.getInstance().getPlaybackMode());
        assertFalse(service.player.getPlayWhenReady());
    }
}
