/*
 * Plays a playlet end to end against the test server. It fetches the first playlet and its chapter
 * list as the feed would hand them over, then opens the vertical video pager on episode one. The
 * test then picks episode two from the chapter dialog and subscribes from it, and waits for the
 * server's book rack and play record to reflect these actions. untilPlaying drives the paced audio
 * track until a fragment's player reports playing. record and recordedChapter read the member's
 * listen record of album a6 back from the server.
 */
package com.lanterel.gancao.app.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterel.gancao.R;
import com.telrarix.module_bean.video.RecommendVideo;
import com.telrarix.module_bean.video.VideoChapter;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.dialog.VideoChapterDialog;
import app.video.FragmentPagerListAdapter;
import app.video.SingleVideoPlayerFragment;
import host.PacedAudioTrack;
import host.Playback;
import host.TestHost;

/** J32: a playlet's episodes play, the picker switches episode and follows the series, and the progress reaches the server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SingleVideoActivityTest {
    private ActivityController<SingleVideoActivity> screen;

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
        screen.destroy();
        Playback.release();
    }

    private static void untilPlaying(SingleVideoPlayerFragment episode) throws InterruptedException {
        // The deadline is ten seconds of wall time. Each round steps the paced audio track by 10
        // and sleeps a millisecond before checking again.
        long end = System.currentTimeMillis() + 10_000;
        while (episode.getPlayer() == null || !episode.getPlayer().isPlaying()) {
            assertTrue("the episode never played", System.currentTimeMillis() < end);
            PacedAudioTrack.step(10);
            Thread.sleep(1);
        }
    }

    /** The member's play record of the playlet on the server. */
    private static JsonObject record() {
        JsonObject album = TestHost.call("GET", "app/merchant/composition/a6", TestHost.token()).getAsJsonObject("data");
        // A missing memberListenRecord yields an empty object, so recordedChapter returns null
        // until the first report arrives.
        return album.has("memberListenRecord") ? album.getAsJsonObject("memberListenRecord") : new JsonObject();
    }

    private static String recordedChapter() {
        JsonObject r = record();
        return r.has("memberCompositionChapterId") ? r.get("memberCompositionChapterId").getAsString() : null;
    }

    @Test
    public void episodesPlaySwitchFollowAndReportProgress() throws Exception {
        // Marks the first run as done so the guide is skipped.
        TestHost.firstRunDone();
        TestHost.signIn("13800000001", "123456");
        // what the short-video feed hands over on a tap
        Gson gson = new Gson();
        // Page 1 with size 10 of the playlet feed. Only row 0 is used.
        RecommendVideo video = gson.fromJson(TestHost.call("GET", "app/merchant/playlet?pageNumber=1&pageSize=10",
                TestHost.token()).getAsJsonObject("data").getAsJsonArray("rows").get(0), RecommendVideo.class);
        ArrayList<VideoChapter> chapters = gson.fromJson(TestHost.call("GET", "app/merchant/composition/getChapterList?compositionId="
                + video.getCompositionId(), TestHost.token()).get("data"), new TypeToken<ArrayList<VideoChapter>>() {
        }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVideoActivity.class);
        intent.putExtra("progress", 0L);
        intent.putExtra("recommendVideo", video);
        intent.putExtra("videoChapterList", chapters);
        // Starts on chapter index 0 with progress 0, that is, at the beginning of the first
        // episode.
        intent.putExtra("chapterPosition", 0);
        screen = Robolectric.buildActivity(SingleVideoActivity.class, intent).setup();
        ViewPager pager = screen.get().findViewById(R.id.vp_vertical);
        FragmentPagerListAdapter adapter = (FragmentPagerListAdapter) pager.getAdapter();
        SingleVideoPlayerFragment first = (SingleVideoPlayerFragment) adapter.getItem(0);
        untilPlaying(first);
        // every page the pager makes (the neighbours too) reports a play of its episode
        TestHost.await(() -> recordedChapter() != null);

        // The chapter label and the chapter picker depend on the album having loaded into the
        // fragment.
        TestHost.await(() -> first.album != null);
        // The label counts from one over the size of the chapter list: episode 1 of 2.
        assertEquals("第1/2集", first.chapterPositionView.getText().toString());
        first.chapterLayout.performClick();
        VideoChapterDialog picker = (VideoChapterDialog) ShadowDialog.getLatestDialog();
        TestHost.idle(100);
        // Child 1 of the dialog's list is the second chapter. Picking it moves the pager to page
        // 1.
        picker.chapterList.getChildAt(1).findViewById(R.id.rl_item_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        SingleVideoPlayerFragment second = (SingleVideoPlayerFragment) adapter.getItem(1);
        untilPlaying(second);
        // Switching episodes stops the first episode's player.
        assertFalse(first.getPlayer().isPlaying());

        TestHost.await(() -> second.album != null);
        second.chapterLayout.performClick();
        ((VideoChapterDialog) ShadowDialog.getLatestDialog()).subscribeButton.performClick();
        // Subscribing from the chapter dialog puts album a6 on the member's book rack.
        TestHost.await(() -> TestHost.call("GET", "app/merchant/composition/getBookRack", TestHost.token())
                .get("data").toString().contains("\"a6\""));

        // Lets the second episode play for 1.5 seconds before the pause.
        TestHost.idle(1500);
        screen.pause();
        // After the pause the server's record names chapter a6c2 at chapter position 1.
        TestHost.await(() -> "a6c2".equals(recordedChapter()) && record().get("memberCompositionChapterPosition").getAsInt() == 1);
    }
}
