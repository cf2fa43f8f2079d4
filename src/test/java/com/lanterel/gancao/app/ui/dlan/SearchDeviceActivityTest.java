/*
 * Launches the main screen first, then the album screen for a4, and taps the album's cast button
 * to open the device search from the recorded intent. After 100 ms of looper time the search must
 * have swapped its searching layout for a list holding one device, the renderer on this machine.
 * Tapping that row finishes the search screen. The pick is then recorded in UserManager's cast
 * info and in the album screen's connected flag. Teardown takes the main screen through pause,
 * stop and destroy, then releases playback.
 */
package com.lanterel.gancao.app.ui.dlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import app.user.UserManager;
import host.Playback;
import host.TestHost;

/** J29: the album screen's cast button opens the device search, which lists the renderer on this machine; a tap picks it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchDeviceActivityTest {
    /**
     * Kept so teardown can close the main screen after the test.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        main.pause().stop().destroy();
        Playback.release();
    }

    @Test
    public void listsTheRendererAndATapPicksIt() {
        TestHost.firstRunDone();
        // The main screen must exist before the row is tapped, since the pick is taken there.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailsActivity.launch(row, "a4");
        AlbumDetailsActivity album = Robolectric.buildActivity(AlbumDetailsActivity.class,
                shadowOf(row).getNextStartedActivity()).setup().get();
        // Waits for at least one chapter, not just a non-null list.
        TestHost.await(() -> album.chapters != null && !album.chapters.isEmpty());

        album.findViewById(R.id.iv_dlan_video_lan_open).performClick();
        Intent search = shadowOf(album).getNextStartedActivity();
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup().get();
        // 100 ms of looper time is all the search gets before the list is checked.
        TestHost.idle(100);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(View.GONE, a.searchingLayout.getVisibility());
        // Exactly one attached row means exactly one device was found.
        assertEquals(1, a.recyclerView.getChildCount());
        View item = a.recyclerView.getChildAt(0);
        assertEquals("Media renderer on this machine", ((TextView) item.findViewById(R.id.tv_device_name)).getText().toString());

        item.findViewById(R.id.rl_item).performClick();
        assertTrue(a.isFinishing());
        // MainActivity took the pick (ConnectDevice): the cast now names that device
        assertEquals("Media renderer on this machine", UserManager.getInstance().getDlanVideoInfo().getDeviceName());
        assertTrue(album.dlanConnected);
    }
}
