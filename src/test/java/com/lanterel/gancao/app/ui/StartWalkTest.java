/*
 * Walks the app from its launcher intent through the guide, the WeChat login screen and its terms
 * dialog, and the password login. It goes on to the home, mine and book tabs and one album page,
 * on a 360 by 740 dp screen with native graphics. On each screen Screens.check must return an
 * empty problem list, printed as "[]". Each control is tapped through Screens.touch, which must
 * report that the touch arrived. Each step opens, as a visible activity, the intent the previous
 * screen started.
 */
package com.lanterel.gancao.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.album.AlbumDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.home.JobHost;
import host.Screens;
import host.TestHost;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: from the launcher through the guide and
 * the login screens to the main tabs and an album; every control the code uses has a size, lies on the screen and
 * takes a finger's touch. Pictures and view trees go to target/walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
@Config(qualifiers = "w360dp-h740dp")
public class StartWalkTest {

    @BeforeClass
    public static void startServer() {
        TestHost.startServer();
    }

    private static Activity show(Intent intent) throws Exception {
        // Brings the activity for an intent up to visible, so its views are laid out before checks
        // and touches.
        return JobHost.open(intent).visible().get();
    }

    private static void check(Activity screen, String name) {
        // The screen name is both the assertion message and the name Screens.check receives, so a
        // failure says which screen broke.
        assertEquals(name, "[]", Screens.check(screen, name).toString());
    }

    private static void touch(Activity screen, int id) {
        // The message uses the view's resource entry name to say which control a touch did not
        // reach.
        assertTrue("a touch reaches " + screen.getResources().getResourceEntryName(id),
                Screens.touch(screen.findViewById(id)));
    }

    @Test
    public void everyControlFromTheStartShowsAndTakesATouch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = show(shadowOf(JobHost.open(launcher).get()).getNextStartedActivity());
        check(guide, "guide");
        ViewPager pages = guide.findViewById(R.id.view_pager);
        // Jumps to the last guide page. The start button is touched only after this jump.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        check(guide, "guide-last");
        touch(guide, R.id.start_button);

        Activity login = show(shadowOf(guide).getNextStartedActivity());
        check(login, "wechat-login");
        touch(login, R.id.btn_login); // the terms are not ticked: a dialog asks
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("terms", "[]", Screens.check(terms, "wechat-login-terms").toString());
        assertTrue(Screens.touch(terms.findViewById(R.id.tv_cancel)));
        touch(login, R.id.tv_pwd_login);
        Activity pwd = show(shadowOf(login).getNextStartedActivity());
        check(pwd, "password-login");
        // The skip-login control is on the WeChat login screen, so the next activity is taken from
        // that screen, not from the password one.
        touch(login, R.id.tv_not_login);

        FragmentActivity main = (FragmentActivity) show(shadowOf(login).getNextStartedActivity());
        // JobHost.rows gets the rank fragment's recycler view and 2, and the home screen is
        // checked only after it returns.
        JobHost.rows(JobHost.fragment(main, "app.home.RankFragment").getView(), R.id.recycler_view, 2);
        check(main, "home");
        touch(main, R.id.ll_mine_tab);
        check(main, "mine");
        touch(main, R.id.ll_book_tab);
        RecyclerView hot = JobHost.rows(JobHost.fragment(main, "app.book.BookRankFragment").getView(),
                R.id.recycler_view, 3);
        check(main, "book");
        // Row index 2 of the hot list is the album row that is touched.
        View row = JobHost.view(hot, 2, R.id.rl_item_layout);
        assertTrue("a touch reaches the album row", Screens.touch(row));
        // JobHost.started() gives the intent that the row's touch started.
        AlbumDetailsActivity album = (AlbumDetailsActivity) show(JobHost.started());
        // The album screen is checked only once its details, chapters, appraisal adapter and album
        // list adapter are all present.
        JobHost.waitFor("the album", () -> album.albumDetails != null && album.chapters != null
                && album.appraiseAdapter != null && album.albumListRecycler.getAdapter() != null);
        check(album, "album");
    }
}
