package com.lanterel.gancao.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanterel.gancao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the guide on a first run, the main screen with its tabs after that. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // By name, so that this test compiles while a screen is still out of the build.
    private static final String GUIDE = "com.lanterel.gancao.app.ui.guide.GuideActivity";
    private static final String MAIN = "com.lanterel.gancao.app.ui.MainActivity";

    /** Starts the activity the intent names and returns the one it started next. */
    @SuppressWarnings("unchecked")
    private static Intent launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuideThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);

        Intent fromShortcut = new Intent(launcher).putExtra("SHORTCUT_EXTRA", "search");
        Intent guideIntent = launch(fromShortcut);
        assertEquals(GUIDE, guideIntent.getComponent().getClassName());
        assertEquals("search", guideIntent.getStringExtra("SHORTCUT_EXTRA"));

        // Leaving the guide stores the login status: later starts skip it.
        @SuppressWarnings("unchecked")
        Activity guide = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(GUIDE), guideIntent).setup().get();
        // 立即体验 shows on the last guide page only.
        View start = guide.findViewById(R.id.start_button);
        assertEquals(View.INVISIBLE, start.getVisibility());
        androidx.viewpager.widget.ViewPager pages = guide.findViewById(R.id.view_pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent mainIntent = launch(new Intent(launcher).putExtra("ALBUM_EXTRA", "album-3"));
        assertEquals(MAIN, mainIntent.getComponent().getClassName());
        assertEquals("album-3", mainIntent.getStringExtra("ALBUM_EXTRA"));

        @SuppressWarnings("unchecked")
        Activity main = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(MAIN),
                new Intent(launcher).setClassName(context, MAIN)).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tab_bar).getVisibility());
    }
}
