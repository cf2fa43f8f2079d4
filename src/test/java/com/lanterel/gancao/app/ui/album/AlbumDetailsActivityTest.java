/*
 * Robolectric tests that drive AlbumDetailsActivity against the test server TestHost starts,
 * checking what the screen shows and what its switch, gesture, play, subscribe and rank controls
 * do. Before each test the PlaybackManager singleton is cleared and first run is marked done.
 * Tests then open the screen through the helper open, which uses the real launch intent and waits
 * for the screen's loads. Views are driven directly with clicks or touch events dispatched to the
 * window. The results are read back from widgets, AudioManager, the window's brightness or the
 * server's own data through TestHost.call.
 */
package com.lanterel.gancao.app.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestHost.texts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.media.MediaPlayService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;


import app.home.JobHost;
import app.playback.PlaybackManager;
import host.TestHost;

/** The album screen on the stand-in server's seed: what it shows, and its switch, play and subscribe controls. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class AlbumDetailsActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the whole class, not once per test.
        TestHost.startServer();
    }

    @Before
    public void freshState() {
        // The play test reads PlaybackManager.getInstance(), so an album or chapter list handed
        // over by an earlier test must not remain.
        PlaybackManager.instance = null;
        TestHost.firstRunDone();
    }

    /** Opens the screen as a list row does, through AlbumDetailsActivity.launch, and waits for the album and its lists. */
    private static AlbumDetailsActivity open(String id) {
        // A bare Activity takes the place of the list row's context, so launch builds and starts
        // its intent as it would in the app. The shadow then catches that intent for building the
        // real screen.
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, id);
        Intent intent = shadowOf(row).getNextStartedActivity();
        AlbumDetailsActivity a = Robolectric.buildActivity(AlbumDetailsActivity.class, intent).setup().get();
        // All four must be set before returning. Otherwise the assertions in each test would race
        // the album, chapter and comment loads.
        TestHost.await(() -> a.albumDetails != null && a.chapters != null && a.appraiseAdapter != null
                && a.albumListRecycler.getAdapter() != null);
        return a;
    }

    @Test
    public void showsTheAlbumFromTheServer() {
        AlbumDetailsActivity a = open("a1");
        // Rows are bound after the adapters exist, so the texts of both lists need a wait of their
        // own beyond open's condition.
        TestHost.await(() -> texts(a.appraiseRecycler).contains("温暖的故事，听得很安心。")
                && texts(a.albumListRecycler).contains("夜读诗词"));
        // The cover counts as loaded only once the ImageView holds a BitmapDrawable, meaning a
        // decoded bitmap has been set.
        TestHost.await(() -> a.albumCoverImage.getDrawable() instanceof BitmapDrawable);
        assertEquals("山间来信", a.titleText.getText().toString());
        assertEquals("山间来信", a.albumNameText.getText().toString());
        assertEquals("讲师:林溪", a.albumAuthorText.getText().toString());
        assertTrue(texts(a.albumIntroRecycler).contains("阿木"));
        assertEquals(3, a.chapters.size());
        assertEquals("00:03", a.totalTimeText.getText().toString());
        // Only the suffix is checked, so the number of comments itself is not pinned by this test.
        assertTrue(a.commentCountText.getText().toString().endsWith("条评论"));
    }

    @Test
    public void reopeningAnAlbumReplacesItsScreenEachTime() {
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, "a1");
        // Built through a controller rather than open so the test can later drive its pause, stop
        // and destroy by hand.
        ActivityController<AlbumDetailsActivity> first =
                Robolectric.buildActivity(AlbumDetailsActivity.class, shadowOf(row).getNextStartedActivity()).setup();
        AlbumDetailsActivity second = open("a1");
        // Opening the same album again must mark the earlier screen as finishing as soon as the
        // new one is set up.
        assertTrue(first.get().isFinishing());
        // the old screen is torn down only after the new one has taken its place
        first.pause().stop().destroy();
        // A third open must finish the second screen too, so each open replaces the previous one,
        // not only the first.
        open("a1");
        assertTrue(second.isFinishing());
    }

    @Test
    public void switchTurnsAVideoChapterToVideoAndBack() {
        // Album a4 has a video chapter, and the switch only applies once isVideoChapter has been
        // set by the load.
        AlbumDetailsActivity a = open("a4");
        TestHost.await(() -> a.isVideoChapter);
        a.controlsLayout.performClick();
        assertEquals("切换到音频", a.switchText.getText().toString());
        assertEquals(View.INVISIBLE, a.audioViewLayout.getVisibility());
        assertEquals(View.VISIBLE, a.audioContainer.getVisibility());
        // The second click must restore exactly the label and both visibilities of the first
        // state, making the switch a two-way toggle.
        a.controlsLayout.performClick();
        assertEquals("切换到视频", a.switchText.getText().toString());
        assertEquals(View.VISIBLE, a.audioViewLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.audioContainer.getVisibility());
    }

    @Test
    public void aSwipeUpOnTheRightOfThePlayingVideoRaisesTheVolume() {
        AlbumDetailsActivity a = open("a4");
        TestHost.await(() -> a.isVideoChapter);
        // First switch to video, then press the video's play button, so the video container is
        // visible and takes the gesture.
        a.controlsLayout.performClick();
        a.findViewById(R.id.iv_video_play_copy).performClick();
        assertEquals(View.VISIBLE, a.videoContainer.getVisibility());
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // a finger on the right half of the video moves 30 px up (6 steps of the screen's gesture)
        int[] at = new int[2];
        // Coordinates are taken in window space because the events below are dispatched to the
        // decor view, not to the container.
        a.videoContainer.getLocationInWindow(at);
        // Three quarters of the width puts the finger on the right half. The start 10 px above the
        // bottom edge leaves room to move 30 px up while staying inside the video.
        float x = at[0] + a.videoContainer.getWidth() * 0.75f;
        float y = at[1] + a.videoContainer.getHeight() - 10;
        View window = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Sending DOWN, MOVE and UP through the decor view makes the screen's touch handling see a
        // full gesture, as a real touch would reach it.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 30, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 30, 0));
        assertEquals(View.VISIBLE, a.volumeLayout.getVisibility());
        // At 5 px per step, 30 px gives 6 steps, so a starting volume of 4 must end at 10.
        assertEquals(before + 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume bar must show the stream volume itself, so its scale matches the stream's
        // steps.
        assertEquals(before + 6, a.volumeProgress.getProgress());
    }

    @Test
    public void aSwipeDownOnTheLeftOfThePlayingVideoDimsTheScreen() {
        AlbumDetailsActivity a = open("a4");
        TestHost.await(() -> a.isVideoChapter);
        a.controlsLayout.performClick();
        a.findViewById(R.id.iv_video_play_copy).performClick();
        int before = a.brightnessProgress.getProgress();

        // a finger on the left half of the video moves 30 px down (6 steps of the screen's gesture)
        int[] at = new int[2];
        a.videoContainer.getLocationInWindow(at);
        float x = at[0] + a.videoContainer.getWidth() * 0.25f;
        // Starting 40 px above the bottom edge and moving 30 px down keeps the whole gesture 10 px
        // inside the video.
        float y = at[1] + a.videoContainer.getHeight() - 40;
        View window = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 30, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + 30, 0));
        assertEquals(View.VISIBLE, a.brightnessLayout.getVisibility());
        // The brightness bar drops by the same 6 steps: from 50 it would end at 44.
        assertEquals(before - 6, a.brightnessProgress.getProgress());
        // The window brightness is the bar's value over 100, so 44 gives 0.44, compared within
        // 0.001.
        assertEquals((before - 6) / 100f, a.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void playHandsTheChaptersToPlaybackAndStartsTheService() {
        AlbumDetailsActivity a = open("a2");
        // One tap must hand the album and all its chapters to PlaybackManager, start
        // MediaPlayService and switch the play label.
        a.audioPlayIcon.performClick();
        assertEquals("a2", PlaybackManager.getInstance().getAlbumDetails().getId());
        assertEquals(4, PlaybackManager.getInstance().getChapters().size());
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application records started services, so the next one must be the media
        // service.
        assertEquals(MediaPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("暂停", a.playText.getText().toString());
    }

    @Test
    public void subscribePutsTheAlbumOnTheShelf() {
        // Subscribing needs a signed-in member, whose token TestHost.token() then supplies for the
        // shelf query.
        JobHost.login("13800000003");
        AlbumDetailsActivity a = open("a7");
        a.subscribeIcon.performClick();
        // The label changes only after the server replies, so the test waits for it before reading
        // the shelf.
        TestHost.await(() -> "已订阅".contentEquals(a.subscribeText.getText()));
        String shelf = TestHost.call("GET", "app/merchant/composition/getBookRack", TestHost.token()).get("data").toString();
        // Matching the id with its quotes finds a7 as a whole JSON string, not as part of a longer
        // id. The shelf text is passed as the failure message.
        assertTrue(shelf, shelf.contains("\"a7\""));
    }

    @Test
    public void rankLinkOpensTheRankingTheAlbumStandsOn() throws Exception {
        AlbumDetailsActivity a = open("a1");
        TestHost.await(() -> a.rankLayout.getVisibility() == View.VISIBLE);
        assertEquals("热听榜", a.rankNameText.getText().toString());
        // The rank text carries a "No." prefix, and the number after it is the album's place, e.g.
        // "No.2" gives 2.
        int place = Integer.parseInt(a.rankNumberText.getText().toString().substring("No.".length()));
        a.rankLayout.performClick();
        // The rank link must start an activity whose intent JobHost.open turns into the ranking
        // screen.
        FragmentActivity ranking = JobHost.open(shadowOf(a).getNextStartedActivity()).get();
        assertEquals("热听榜", ((TextView) ranking.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pages = ranking.findViewById(R.id.view_pager);
        // instantiateItem for the current page gives the fragment shown there, whose recycler is
        // read once it holds place rows.
        RecyclerView books = JobHost.rows(((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView(),
                R.id.recycler_view, place);
        // Places count from 1 and adapter positions from 0, so place 2 is row 1.
        assertEquals("山间来信", JobHost.text(books, place - 1, R.id.tv_album_name));
    }
}
