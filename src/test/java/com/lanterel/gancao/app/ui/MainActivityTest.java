/*
 * Builds MainActivity with Robolectric against the test server. It checks tab switching, the
 * back-twice exit, teen mode's separate tab bar, the reload after a password login, and the mini
 * player bar. Each test starts with the first run marked done and teen mode off. Teardown destroys
 * the activity if one was built, releases the shared playback and turns teen mode off again,
 * because UserManager keeps that setting between tests.
 */
package com.lanterel.gancao.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;
import com.lanterel.gancao.app.ui.login.PwdLoginActivity;
import com.telrarix.module_bean.mine.YoungMode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.playback.PlaybackManager;
import app.user.UserManager;
import host.Playback;
import host.TestHost;

/** The main screen: its tabs (teen mode too), back twice, the refresh after a login, and the mini player bar. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class MainActivityTest {
    /**
     * Set by open(). It stays null if a test fails before opening, which is why the teardown
     * checks it.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    @Before
    public void firstRunDone() {
        TestHost.firstRunDone();
        UserManager.getInstance().setYoungMode(new YoungMode(false, null));
    }

    @After
    public void release() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        Playback.release();
        UserManager.getInstance().setYoungMode(new YoungMode(false, null));
    }

    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A short idle lets work posted during setup run before the test inspects the screen.
        TestHost.idle(100);
        return main.get();
    }

    private static int drawable(android.widget.ImageView v) {
        // Returns the resource id the ImageView's drawable was created from, so icons are compared
        // by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchAndBackTwiceSendsTheAppAway() {
        MainActivity a = open();
        // The home fragment is the one shown at start.
        assertSame(a.homeFragment, a.currentFragment);
        a.findViewById(R.id.ll_book_tab).performClick();
        TestHost.idle(100);
        assertSame(a.bookFragment, a.currentFragment);
        assertTrue(a.bookFragment.isVisible());
        assertTrue(a.homeFragment.isHidden());
        assertEquals(Color.parseColor("#e9151c"), a.tvBookTabTitle.getCurrentTextColor());
        a.findViewById(R.id.ll_mine_tab).performClick();
        TestHost.idle(100);
        assertTrue(a.mineFragment.isVisible());
        assertTrue(a.bookFragment.isHidden());
        // The course tab brings the home fragment back rather than a separate one.
        a.findViewById(R.id.ll_course_tab).performClick();
        TestHost.idle(100);
        assertTrue(a.homeFragment.isVisible());

        // The first back press only shows a toast. The second moves the task to the back without
        // finishing the activity.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());

        // teen mode: only the book and mine tabs
        main.pause().stop().destroy();
        // Teen mode takes effect on a rebuilt activity, so the old one is destroyed first and
        // open() builds a new one.
        UserManager.getInstance().setYoungMode(new YoungMode(true, "1234"));
        MainActivity young = open();
        assertEquals(View.GONE, young.llTabBar.getVisibility());
        assertEquals(View.VISIBLE, young.llTabBarYoung.getVisibility());
        assertSame(young.youngHomeFragment, young.currentFragment);
        young.findViewById(R.id.ll_mine_tab_young).performClick();
        TestHost.idle(100);
        assertTrue(young.mineFragment.isVisible());
        assertTrue(young.youngHomeFragment.isHidden());
    }

    @Test
    public void aPasswordLoginReloadsThePlayingChapterPageAndTheHomeTab() throws Exception {
        MainActivity a = open();
        Playback.play("a2", 0);
        // Before the login, chapter 2 (index 1) of album a2 is not bought and the VIP bar shows.
        assertEquals(0, (int) PlaybackManager.getInstance().getChapters().get(1).getIsBuy());
        View vipBar = a.findViewById(R.id.rl_bottom_bar);
        assertEquals(View.VISIBLE, vipBar.getVisibility());

        // m2 (a VIP member who bought chapter 2) signs in by password; the login screen brings the main screen back
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("listen2024");
        ((CheckBox) login.findViewById(R.id.agree_terms_checkbox)).setChecked(true);
        // The login runs against the server. The test waits until the login screen starts an
        // activity, then delivers that intent to the existing main activity as a new intent.
        login.findViewById(R.id.btn_login).performClick();
        TestHost.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        main.newIntent(shadowOf(login).getNextStartedActivity());
        // The reload is asynchronous. The wait ends when chapter 2 is marked bought and the VIP
        // bar is gone.
        TestHost.await(() -> PlaybackManager.getInstance().getChapters().get(1).getIsBuy() == 1
                && vipBar.getVisibility() == View.GONE);
    }

    @Test
    public void miniBarPausesResumesOpensTheAlbumAndCloses() throws Exception {
        MainActivity a = open();
        // With nothing playing, the bar is hidden.
        assertEquals(View.GONE, a.audioControlBar.getVisibility());
        Playback.play("a1", 0);
        TestHost.idle(50);
        assertEquals(View.VISIBLE, a.audioControlBar.getVisibility());
        assertEquals("山间来信", a.tvTitle.getText().toString());
        assertEquals("第一封信", a.tvSubTitle.getText().toString());
        assertEquals(R.drawable.ic_pause, drawable(a.ivPlay));

        Playback.untilPlaying();
        TestHost.idle(2000);
        // The progress circle's maximum is the chapter length in milliseconds: 3000 for this 3 s
        // chapter.
        assertEquals(3000, a.progressCircle.getMax());
        assertTrue(a.progressCircle.getProgress() > 0);

        // Tapping play while playing pauses: playback mode 2, playWhenReady false and the play
        // icon.
        a.ivPlay.performClick();
        TestHost.idle(50);
        assertEquals(2, PlaybackManager.getInstance().getPlaybackMode());
        assertFalse(PlaybackManager.getInstance().getPlayer().getPlayWhenReady());
        assertEquals(R.drawable.ic_play, drawable(a.ivPlay));
        long paused = PlaybackManager.getInstance().getPlayer().getCurrentPosition();
        // Half a second later the position has not moved, so the pause holds.
        TestHost.idle(500);
        assertEquals(paused, PlaybackManager.getInstance().getPlayer().getCurrentPosition());

        // A second tap resumes playback: mode 1, playing again, and the pause icon is back.
        a.ivPlay.performClick();
        TestHost.idle(300);
        assertEquals(1, PlaybackManager.getInstance().getPlaybackMode());
        assertTrue(PlaybackManager.getInstance().getPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause, drawable(a.ivPlay));

        // Tapping the bar itself opens the album page of the playing album, with its id as the
        // compositionId extra.
        a.audioControlBar.performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumDetailsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a1", album.getStringExtra("compositionId"));

        // Close hides the bar again.
        a.ivClose.performClick();
        assertEquals(View.GONE, a.audioControlBar.getVisibility());
    }
}
