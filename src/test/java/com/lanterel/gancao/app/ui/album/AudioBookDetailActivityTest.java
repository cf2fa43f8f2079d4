/*
 * A Robolectric test of AudioBookDetailActivity for album a1 with a signed-in member: it rates the
 * album, subscribes and plays the first chapter. Each step is checked on the screen and then in
 * the server's own record through TestHost.call. The MediaDevice shadow adds playback speed to
 * Robolectric's media player. A media info provider gives each source 3 seconds of audio. The
 * started AudioPlayService is built by hand from its captured intent. The after-hook releases the
 * PlaybackManager player and clears the singleton so no player carries into the next test.
 */
package com.lanterel.gancao.app.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.audio.AudioPlayService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.TestHost;
import playback.PlaybackManager;

/** The older audio-book screen: rate it, subscribe, and play its first chapter through AudioPlayService. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
@Config(shadows = AudioBookDetailActivityTest.MediaDevice.class)
public class AudioBookDetailActivityTest {

    /** The device's media player: Robolectric's, with the playback speed it lacks. */
    @Implements(MediaPlayer.class)
    public static class MediaDevice extends ShadowMediaPlayer {
        /**
         * Starts as a default PlaybackParams, so a read before any set still gets an object.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Keeps the object passed in, so the next getPlaybackParams returns that same object.
            this.params = params;
        }
    }

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void releasePlayer() {
        if (PlaybackManager.instance != null) {
            PlaybackManager.instance.releasePlayer();
        }
        PlaybackManager.instance = null;
    }

    /**
     * Reads the text of any TextView on the screen by id, including buttons.
     */
    private static String text(AudioBookDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ratesSubscribesAndPlays() {
        TestHost.signIn("13800000002", "listen2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioBookDetailActivity.class).putExtra("compositionId", "a1");
        AudioBookDetailActivity screen = Robolectric.buildActivity(AudioBookDetailActivity.class, intent).setup().get();
        // Both the chapters and the album name arrive from the server, so the screen is used only
        // after both are in.
        TestHost.await(() -> screen.audioChapters != null && "山间来信".equals(text(screen, R.id.tv_album_name)));

        screen.findViewById(R.id.rb_rating_poor).performClick();
        TestHost.await(() -> "我认为不行".equals(text(screen, R.id.rb_rating_poor)));
        JsonObject book = TestHost.call("GET", "app/merchant/composition/a1", TestHost.token()).getAsJsonObject("data");
        // The poor rating is stored on the server with a score of 0.
        assertEquals("0", book.getAsJsonObject("memberScore").get("scoreNum").getAsString());

        screen.findViewById(R.id.btn_subscribe).performClick();
        TestHost.await(() -> "已订阅".equals(text(screen, R.id.btn_subscribe)));
        // The shelf is read back from the server's JSON, and the album must appear there with its
        // id field.
        assertTrue(TestHost.call("GET", "app/merchant/composition/getBookRack", TestHost.token()).getAsJsonArray("data").toString()
                .contains("\"id\":\"a1\""));

        // the chapter plays on the device's player for its 3 seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.findViewById(R.id.btn_play_or_pause).performClick();
        // peekNextStartedService waits without consuming the intent. The next line then takes the
        // same intent to build the service.
        TestHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Robolectric does not run started services by itself, so the test builds AudioPlayService
        // from the captured intent and calls create.
        Robolectric.buildService(AudioPlayService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // The play button changes its label only once the service is playing.
        TestHost.await(() -> "暂停播放".equals(text(screen, R.id.btn_play_or_pause)));
        // the start is reported to the server in the background
        TestHost.await(() -> TestHost.call("GET", "app/merchant/composition/a1", TestHost.token())
                .getAsJsonObject("data").getAsJsonObject("memberListenRecord") != null);
        assertEquals("第一封信", TestHost.call("GET", "app/merchant/composition/a1", TestHost.token())
                .getAsJsonObject("data").getAsJsonObject("memberListenRecord").get("chapterName").getAsString());
    }
}
