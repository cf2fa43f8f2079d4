/*
 * Opens post screens by intent, as a post row does, and checks them against the local test host.
 * It covers the rendered text, the attachments, the comments, the reading reward task, the audio
 * card's pause and resume, and the collect button's round trip to the shelf. Each screen is opened
 * through a helper that records its controller, so teardown can destroy every screen, and with it
 * its audio player, before shared playback is released. Results are confirmed on the server
 * through TestHost.call with the signed-in token.
 */
package com.lanterel.gancao.app.ui.album.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.TestHost.texts;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import host.Playback;
import host.TestHost;

/** A post, opened as a post row opens it: its text, attachments, comments, reading reward, audio card and collect button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
@Config(qualifiers = "w320dp-h320dp") // a screen shorter than the post, so it scrolls
public class WeiboDetailsActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /**
     * Every controller built by open, in order; JUnit makes a new instance for each test method,
     * so the list starts empty each time.
     */
    private final List<ActivityController<WeiboDetailsActivity>> opened = new ArrayList<>();

    @After
    public void releasePlayers() throws Exception {
        for (ActivityController<WeiboDetailsActivity> c : opened) {
            c.pause().stop().destroy(); // its own audio player goes with it
        }
        Playback.release();
    }

    /**
     * Builds and resumes the screen with setup, then waits until both the post detail and the
     * comment adapter are set, so callers can read views straight away.
     */
    private WeiboDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailsActivity.class).putExtra("compositionId", id);
        ActivityController<WeiboDetailsActivity> c = Robolectric.buildActivity(WeiboDetailsActivity.class, intent).setup();
        opened.add(c);
        WeiboDetailsActivity a = c.get();
        TestHost.await(() -> a.weiboDetail != null && a.appraiseAdapter != null);
        return a;
    }

    @Test
    public void postShowsItsPartsAndPaysTheReadingRewardAfterFiveSeconds() {
        TestHost.signIn("13800000001", "123456");
        WeiboDetailsActivity a = open("p1");
        assertEquals("新书预告：山间来信", a.tvWeiboTitle.getText().toString());
        assertEquals("《山间来信》本周上线，附试听与讲义。", a.tvWeiboContent.getText().toString());
        assertEquals("青禾", a.tvShopName.getText().toString());
        assertEquals(View.VISIBLE, a.rlAudioCard.getVisibility());
        assertEquals("3秒", a.tvAudioTotalDuration.getText().toString());
        assertEquals(View.VISIBLE, a.llPdf.getVisibility());
        assertEquals(2, a.rvPhoto.getAdapter().getItemCount());
        TestHost.await(() -> texts(a.rvComment).contains("期待！"));

        // reading means scrolling: keep the page moving for a little over five seconds
        for (int t = 0; t < 5600; t += 100) {
            // Alternates between offsets 40 and 0 on each tick: even t/100 goes to 40 and odd goes
            // back to 0. Over 56 ticks that is 56 scrolls and 5.6 s of looper time.
            a.nestedScrollView.scrollTo(0, (t / 100) % 2 == 0 ? 40 : 0);
            TestHost.idle(100);
        }
        // The post's isEffectivePlay value must still be 0; the reward itself is confirmed on the
        // server through task t2.
        assertEquals(0, (int) a.weiboDetail.getIsEffectivePlay());
        TestHost.await(() -> taskDone("t2"));
    }

    /**
     * Scans the member's task list from the server for the entry with this id. It returns true
     * only when that entry's taskState is 1, and false when the state differs or the id is absent.
     */
    private static boolean taskDone(String task) {
        for (JsonElement t : TestHost.call("GET", "app/member/task/info", TestHost.token()).getAsJsonArray("data")) {
            if (task.equals(t.getAsJsonObject().get("id").getAsString())) {
                return t.getAsJsonObject().get("taskState").getAsInt() == 1;
            }
        }
        return false;
    }

    @Test
    public void audioCardResumesWhereItWasPaused() {
        TestHost.signIn("13800000001", "123456");
        WeiboDetailsActivity a = open("p1");
        a.llAudioPlay.performClick();
        TestHost.await(() -> a.player.isPlaying());
        // Letting the player pass one second makes the pause below happen at a nonzero position,
        // so a restart from zero would be caught.
        TestHost.await(() -> a.player.getCurrentPosition() >= 1000);
        a.llAudioPlay.performClick();
        assertFalse(a.player.isPlaying());
        long paused = a.player.getCurrentPosition();
        a.llAudioPlay.performClick();
        TestHost.await(() -> a.player.isPlaying());
        // Uses >= rather than > because this check can run before the player has advanced past the
        // paused position.
        assertTrue(a.player.getCurrentPosition() >= paused);
    }

    @Test
    public void collectPutsThePostOnTheShelfAndTakesItOff() {
        TestHost.signIn("13800000001", "123456");
        WeiboDetailsActivity a = open("p2");
        // p2 starts uncollected; the button text changes only after the server call returns, hence
        // the awaits after each click.
        assertEquals("收藏", a.btnCollect.getText().toString());
        a.btnCollect.performClick();
        TestHost.await(() -> "已收藏".contentEquals(a.btnCollect.getText()));
        // Matching the quoted id finds it as a whole JSON string, not as part of a longer id.
        assertTrue(shelf().contains("\"p2\""));
        a.btnCollect.performClick();
        TestHost.await(() -> "收藏".contentEquals(a.btnCollect.getText()));
        assertFalse(shelf().contains("\"p2\""));
    }

    /**
     * Returns the signed-in member's post shelf, with its data element rendered as JSON text.
     */
    private static String shelf() {
        return TestHost.call("GET", "app/merchant/post/getBookRack", TestHost.token()).get("data").toString();
    }
}
