/*
 * Checks every launcher shortcut declared in the shortcuts XML resource. It parses the shortcuts
 * the way a launcher would, building one Intent per shortcut id. The test then follows each intent
 * through two hops, the launched screen and then the main screen, and builds the final screen.
 * Along the way it records where each shortcut lands. For ListenActivity it also checks that the
 * tab shown matches the shortcut.
 */
package com.lanterel.gancao.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.home.listen.ListenActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Playback;
import host.TestHost;

/** The launcher's shortcuts (res/xml/shortcuts.xml): each one goes through the splash and the main screen to its screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutsTest {
    /**
     * The namespace under which the shortcut XML's android: attributes are looked up.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void release() throws Exception {
        // Releases the playback state kept by Playback after each test, because the screens built
        // here are not destroyed.
        Playback.release();
    }

    /** The shortcuts' intents by id, as a launcher reads them. */
    private static Map<String, Intent> shortcuts(Context context) throws Exception {
        Map<String, Intent> intents = new LinkedHashMap<>();
        XmlResourceParser xml = context.getResources().getXml(R.xml.shortcuts);
        // Carries the id of the last shortcut tag into its nested intent and extra tags, which
        // come after it in document order.
        String id = null;
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            if (xml.getName().equals("shortcut")) {
                id = xml.getAttributeValue(ANDROID, "shortcutId");
            } else if (xml.getName().equals("intent")) {
                intents.put(id, new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass")));
            } else if (xml.getName().equals("extra")) {
                // Extras attach to the intent already stored for the current id, so each extra
                // must follow its shortcut's intent tag.
                intents.get(id).putExtra(xml.getAttributeValue(ANDROID, "name"), xml.getAttributeValue(ANDROID, "value"));
            }
        }
        // LinkedHashMap keeps the document's order, which the key list and the screen map
        // assertions depend on.
        return intents;
    }

    /** Starts the screen the intent names and returns the intent of the screen it starts. */
    private static Intent follow(Intent intent) throws Exception {
        // Builds whatever Activity class the intent names, then waits 100 ms so that any start it
        // posts has run before the next started activity is read.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        TestHost.idle(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachShortcutEndsOnItsScreen() throws Exception {
        TestHost.signIn("13800000001", "123456");
        Map<String, Intent> shortcuts = shortcuts(RuntimeEnvironment.getApplication());
        // Four shortcut ids, in the order the XML declares them.
        assertEquals("[listening, purchased, rank, search]", shortcuts.keySet().toString());
        Map<String, String> screens = new LinkedHashMap<>();
        for (Map.Entry<String, Intent> shortcut : shortcuts.entrySet()) {
            // The shortcut's own target must hand over to MainActivity, which in turn starts the
            // shortcut's screen.
            Intent main = follow(shortcut.getValue());
            assertEquals("com.lanterel.gancao.app.ui.MainActivity", main.getComponent().getClassName());
            Intent screen = follow(main);
            screens.put(shortcut.getKey(), screen.getComponent().getShortClassName());
            Activity shown = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                    .asSubclass(Activity.class), screen).setup().get();
            // The final screen must stay open when started with the forwarded intent.
            assertFalse(shown.isFinishing());
            if (shown instanceof ListenActivity) {
                ListenActivity listen = (ListenActivity) shown;
                // purchased must land on the bought fragment's page, and listening on the listen
                // fragment's page, in the same activity.
                assertSame(shortcut.getKey().equals("purchased") ? listen.boughtFragment : listen.listenFragment,
                        listen.fragments.get(listen.viewPager.getCurrentItem()));
            }
        }
        // Short class names are relative to the package, hence the leading dot.
        assertEquals("{listening=.app.ui.home.listen.ListenActivity, purchased=.app.ui.home.listen.ListenActivity, "
                + "rank=.app.ui.home.ranking.RankingListActivity, search=.app.ui.search.HotSearchActivity}", screens.toString());
    }
}
