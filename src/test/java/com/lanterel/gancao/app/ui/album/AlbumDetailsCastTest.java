/*
 * A Robolectric test that casts an album's chapter from AlbumDetailsActivity to a media renderer
 * found by SearchDeviceActivity. The test reads the renderer's state through the UPnP AVTransport
 * action GetPositionInfo. It signs a member in, buys the album's second chapter, opens the main
 * and album screens, then picks the first device found. It then checks the track URI and play
 * position on the renderer through play, pause, resume, a seek posted on EventBus, the move to the
 * next chapter and the exit. The app's cast state is read from UserManager's DlanVideoInfo, which
 * must be null after the exit.
 */
package com.lanterel.gancao.app.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.MainActivity;
import com.lanterel.gancao.app.ui.dlan.SearchDeviceActivity;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.Map;

import app.user.UserManager;
import host.Playback;
import host.TestHost;

/** J30: a cast started on the album screen plays on the renderer, follows its controls and moves on to the next chapter. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlbumDetailsCastTest {
    /**
     * Kept in a field so the after-hook can take the main screen through pause, stop and destroy.
     */
    private ActivityController<MainActivity> main;
    /**
     * The renderer's AVTransport service, set once a device has been found; renderer() queries it.
     */
    private Service renderer;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        main.pause().stop().destroy();
        Playback.release();
    }

    /** What the renderer shows: its media URI and position. */
    private String[] renderer() {
        // The action's output holds the current track URI and the relative play time as hh:mm:ss.
        ActionInvocation position = new ActionInvocation(renderer, "GetPositionInfo");
        renderer.invoke(position);
        return new String[]{position.getOutput("TrackURI"), position.getOutput("RelTime")};
    }

    @Test
    public void castPlaysOnTheRendererAndFollowsItsControls() {
        TestHost.firstRunDone();
        TestHost.signIn("13800000001", "123456");
        // Buying chapter a4c2 makes it a chapter the cast may move on to when a4c1 ends.
        TestHost.call("POST", "app/member/purse/payComposition?compositionId=a4&chapterIds=a4c2", TestHost.token());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, "a4");
        AlbumDetailsActivity a = Robolectric.buildActivity(AlbumDetailsActivity.class,
                shadowOf(row).getNextStartedActivity()).setup().get();
        // The cast button needs the chapter list, so the test waits until the list is loaded and
        // not empty.
        TestHost.await(() -> a.chapters != null && !a.chapters.isEmpty());

        a.findViewById(R.id.iv_dlan_video_lan_open).performClick();
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Gives device discovery time to fill the search screen's device list before its first
        // entry is read.
        TestHost.idle(100);
        renderer = search.deviceList.get(0).getDevice().findService(new UDAServiceType("AVTransport"));
        // Tapping the first device row starts the cast of the album's current chapter on that
        // renderer.
        search.recyclerView.getChildAt(0).findViewById(R.id.rl_item).performClick();

        assertEquals("https://media-storage.example/files/audio/a4c1.wav", renderer()[0]);
        assertEquals(View.VISIBLE, a.dlanViewLayout.getVisibility());
        assertEquals("Media renderer on this machine", a.deviceNameText.getText().toString());
        TestHost.idle(2300);
        // After 2300 ms of playback the renderer reports whole seconds, so it shows 2 s.
        assertEquals("00:00:02", renderer()[1]);
        // the poll (every 300 ms) follows the renderer
        assertEquals(2000L, UserManager.getInstance().getDlanVideoInfo().getVideoProgress());

        // Pausing must hold the position: 2 s later the renderer still shows 2 s, and resuming
        // adds the next second.
        a.findViewById(R.id.iv_video_play_or_pause).performClick();
        TestHost.idle(2000);
        assertEquals("paused", "00:00:02", renderer()[1]);
        a.findViewById(R.id.iv_video_play_or_pause).performClick();
        TestHost.idle(1000);
        assertEquals("playing again", "00:00:03", renderer()[1]);

        // the seek bar of the course player sends this
        Map<String, Object> seek = new HashMap<>();
        seek.put("event", "SeekDLAN");
        seek.put("seekTime", "00:09:57");
        // The seek is posted as a map on the default EventBus, the way the course player's seek
        // bar sends it. The renderer must already show the new time on return.
        EventBus.getDefault().post(seek);
        assertEquals("00:09:57", renderer()[1]);
        TestHost.idle(5000);
        // the end of a4c1 moved the cast to the bought a4c2
        assertEquals("https://media.cdn.example/files/audio/a4c2.wav", renderer()[0]);
        // Position 1 is the second chapter, the bought a4c2, counted from 0.
        assertEquals(1, UserManager.getInstance().getDlanVideoInfo().getCurrentChapterPosition());

        // Exiting must stop the renderer back to zero, clear the cast state in UserManager and
        // hide the cast layout.
        a.findViewById(R.id.iv_dlan_exit).performClick();
        TestHost.idle(1000);
        assertEquals("stopped", "00:00:00", renderer()[1]);
        assertNull(UserManager.getInstance().getDlanVideoInfo());
        assertTrue(a.dlanViewLayout.getVisibility() != View.VISIBLE);
    }
}
