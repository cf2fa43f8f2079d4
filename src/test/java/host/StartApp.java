package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the stand-in server, points the app at it, starts the manifest's launcher
 * activity through the launcher intent as a launcher does, follows the screens the app's own code opens, and
 * prints what the last one shows; the screen is also written to target/screen.png.
 * Not a test of the suite (its name doesn't end in Test): run it with -Dtest=StartApp.
 * -Dstart.shortcut=listening|purchased|rank|search passes a launcher shortcut's extra, -Dstart.album=ID a widget's;
 * with either, the app starts as on a later day (the first-run guide done), so the splash goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class StartApp {

    @BeforeClass // before the app starts: it reads the server's address at start
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanterel.gancao");
        if (System.getProperty("start.shortcut") != null || System.getProperty("start.album") != null) {
            TestHost.firstRunDone();
        }
        if (System.getProperty("start.shortcut") != null) {
            intent.putExtra("SHORTCUT_EXTRA", System.getProperty("start.shortcut"));
        }
        if (System.getProperty("start.album") != null) {
            intent.putExtra("ALBUM_EXTRA", System.getProperty("start.album"));
        }
        Activity shown = null;
        for (int i = 0; intent != null && i < 10; i++) {
            if (intent.getComponent() == null) {
                System.out.println("not followed (outside the app): " + intent);
                break;
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("start: " + screen.getName());
            shown = Robolectric.buildActivity(screen, intent).setup().get();
            // 3 s of real time, so that the server's replies (on io threads) arrive and show
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                TestHost.idle(10);
                Thread.sleep(5);
            }
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication())
                        .getNextStartedActivity();
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        print(root, "  ");
        Screens.picture(root, new File(System.getProperty("start.png", "target/screen.png")));
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
