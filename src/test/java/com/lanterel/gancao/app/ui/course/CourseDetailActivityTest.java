/*
 * Opens the course screen for album a5 and waits for its chapter list and name. It then clicks the
 * four tab buttons in turn, checking that each moves the pager to its page, and reads the catalog
 * page's second chapter title. The play button opens the course player screen. The test steps
 * paced audio until the portrait clock shows one second, then asks the server whether the member's
 * listen record names that chapter. Teardown destroys the player screen, then releases the media
 * player manager's cache and nulls its singleton through reflection.
 */
package com.lanterel.gancao.app.ui.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;

import app.video.MediaPlayerManager;
import host.PacedAudioTrack;
import host.TestHost;

/** The older course screen: its four tabs, then a chapter played on the course player. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class CourseDetailActivityTest {
    /**
     * Set only once the player screen is built, so it stays null if the test fails before that,
     * which teardown checks.
     */
    private ActivityController<CoursePlayActivity> player;

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        if (player != null) {
            player.destroy();
        }
        // Reading the private field directly, instead of calling getInstance, means the cache is
        // released only when a manager exists; the field is then nulled.
        Field instance = MediaPlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            MediaPlayerManager.getInstance().getCache(RuntimeEnvironment.getApplication()).release();
            instance.set(null, null);
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Plays the loopers until cond holds; loading a chapter takes real network time. */
    private static void play(java.util.function.BooleanSupplier cond) {
        // A 20 s wall-clock limit, because the wait covers real network loading and not only
        // looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass advances paced audio output by 20 ms, and the 1 ms sleep gives background
            // network threads real time to run.
            PacedAudioTrack.step(20);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the condition holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void showsFourTabsAndPlaysAChapter() {
        TestHost.signIn("13800000002", "listen2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("compositionId", "a5");
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // Both must hold: the chapter list is set and the header shows the album name.
        TestHost.await(() -> course.chapterList != null && "英语晨读".equals(text(course, R.id.tv_album_name)));

        assertEquals(4, course.pagerAdapter.getCount());
        int[] tabs = {R.id.rb_introduction, R.id.rb_catalog, R.id.rb_appraise, R.id.rb_related};
        // The tab buttons are listed in pager order, so clicking button i must make page i
        // current.
        for (int i = 0; i < tabs.length; i++) {
            course.findViewById(tabs[i]).performClick();
            assertEquals(i, course.viewPager.getCurrentItem());
        }
        // The catalog is fragment 1, and its list is looked up in that fragment's own view; two
        // rows are expected, and the second row's title is checked.
        RecyclerView catalog = course.fragments.get(1).getView().findViewById(R.id.recycler_view);
        TestHost.await(() -> catalog.getChildCount() == 2);
        assertEquals("At the cafe", ((TextView) catalog.getChildAt(1).findViewById(R.id.tv_chapter_title)).getText().toString());

        course.findViewById(R.id.btn_play_or_pause).performClick();
        // The play button starts the player screen by intent; the screen is built from that intent
        // and kept for teardown.
        player = Robolectric.buildActivity(CoursePlayActivity.class, shadowOf(course).getNextStartedActivity()).setup();
        CoursePlayActivity screen = player.get();
        assertEquals("Good morning", text(screen, R.id.tv_chapter_name));
        // the chapter starts by itself and plays on the device
        play(() -> "00:01".equals(text(screen, R.id.tv_portrait_current_time)));
        // The server's record for a5 must name the chapter played, so playing also wrote the
        // member's listen record.
        assertEquals("Good morning", TestHost.call("GET", "app/merchant/composition/a5", TestHost.token())
                .getAsJsonObject("data").getAsJsonObject("memberListenRecord").get("chapterName").getAsString());
    }
}
