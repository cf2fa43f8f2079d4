/*
 * Checks a laid-out screen and returns its layout faults as strings. Both public check methods
 * pass a window's decor view to the private check. That method writes the view tree to a text file
 * under target/walk using the recursive walk, appends the faults, and draws the root to a PNG with
 * picture. The walk passes down whether an ancestor scrolls, which turns off the off-screen test,
 * and whether the root is a dialog, which adds the see-through-window test. background finds the
 * colour each text is read against. touch is separate: it sends a tap through the root and reports
 * whether the view received it.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The check of a screen on the phone the test runs as: writes its picture and view tree (place and size of each view)
 * to target/walk and returns its faults: a view the code uses that is 0 px or not whole on the screen (outside lists,
 * pagers and scrolling views), a text in its background's colour or on a see-through dialog window, a tappable
 * button or image with no word or picture.
 */
public final class Screens {
    private Screens() {
    }

    public static List<String> check(Activity a, String name) {
        return check(a.getWindow().getDecorView(), name, false);
    }

    public static List<String> check(Dialog d, String name) {
        // Dialogs pass floating as true, so a text with no opaque colour behind it up to the
        // window counts as a fault.
        return check(d.getWindow().getDecorView(), name, true);
    }

    private static List<String> check(View root, String name, boolean floating) {
        List<String> faults = new ArrayList<>();
        File dir = new File("target/walk");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            // The window rectangle starts at 0,0 with the root's size, the same frame as the
            // getLocationInWindow positions that walk compares against it.
            Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
            walk(root, "", out, faults, window, false, floating);
            for (String f : faults) {
                out.println("FAULT " + f);
            }
            // picture runs inside the try, so a failure writing the PNG fails the test as a
            // RuntimeException, just as a failure writing the text file does.
            picture(root, new File(dir, name + ".png"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen " + name + ": " + faults.size() + " faults");
        for (String f : faults) {
            System.out.println("  " + f);
        }
        return faults;
    }

    /** Writes the view as it draws to a PNG file. */
    public static void picture(View root, File png) throws IOException {
        // Both sides are at least 1 because createBitmap rejects a zero size; a root that was
        // never laid out still gives a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A finger tap at the view's centre, through its window's root; returns whether the view took it. */
    public static boolean touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        boolean[] reached = {false};
        // The view's own touch listener is read from View's private listener info so that the
        // probe can wrap it and then restore it; the field is null when the view has no listeners
        // at all.
        Object info = ReflectionHelpers.getField(v, "mListenerInfo");
        View.OnTouchListener own = info == null ? null : ReflectionHelpers.getField(info, "mOnTouchListener");
        v.setOnTouchListener((view, e) -> {
            reached[0] = true;
            // Returning the wrapped listener's answer keeps the view's own behaviour: when it is
            // false, the event goes on to onTouchEvent and a click can still fire.
            return own != null && own.onTouch(view, e);
        });
        long t = SystemClock.uptimeMillis();
        // Both events go to the root, so a view lying on top of the target, or a parent that
        // intercepts, takes the tap and reached stays false.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        v.setOnTouchListener(own);
        // Any click posted by the up event runs during this idle, before the caller checks its
        // effect.
        TestHost.idle(50);
        return reached[0];
    }

    private static String id(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + v.getId();
        }
    }

    /**
     * These are containers whose children can lie outside the window by design; SmartRefreshLayout
     * is matched by simple name because its class is never referenced.
     */
    private static boolean scrolls(View v) {
        // a coordinator layout moves its scrolling child up under the collapsing bar
        return v.getClass().getSimpleName().equals("SmartRefreshLayout") || v instanceof CoordinatorLayout
                || v instanceof RecyclerView
                || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof HorizontalScrollView || v instanceof ViewPager || v instanceof ViewPager2
                || v instanceof AbsListView;
    }

    private static void walk(View v, String indent, PrintWriter out, List<String> faults, Rect window,
            boolean inScroll, boolean floating) {
        // A view that is not VISIBLE is skipped with its whole subtree, so nothing inside it is
        // written or checked.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String desc = v.getClass().getSimpleName() + id(v) + text;
        out.println(indent + desc + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
        // Only views with an id of their own count as used by the code; the content frame and
        // platform internal views are left out.
        boolean used = v.getId() != View.NO_ID && v.getId() != android.R.id.content
                && !v.getClass().getName().startsWith("com.android.internal");
        // a text the code leaves empty (a count of none) has no width of its own
        boolean shows = v instanceof TextView ? ((TextView) v).getText().length() > 0
                : (v instanceof ImageView && ((ImageView) v).getDrawable() != null) || v.hasOnClickListeners()
                || (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0);
        // A zero size is a fault even inside a scrolling parent; the off-screen test below runs
        // only outside one.
        if (used && shows && (v.getWidth() == 0 || v.getHeight() == 0)) {
            faults.add("0 px: " + desc + " " + v.getWidth() + "x" + v.getHeight());
        } else if (used && shows && !inScroll && v.getWidth() > 0 && v.getHeight() > 0) {
            // The whole view must lie inside the window. On a 1080 px wide window, a view at x
            // 1000 that is 200 px wide ends at 1200, so it is reported.
            if (!window.contains(new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()))) {
                faults.add("off the screen: " + desc + " at " + at[0] + "," + at[1]);
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getWidth() > 0) {
            Integer bg = background(v);
            int fg = ((TextView) v).getCurrentTextColor();
            // Only the RGB bits are compared, so alpha is ignored. White text 0xffffffff on a
            // 0xffffffff background is a fault; a background of 0 means no colour was found and is
            // left to the next branch.
            if (bg != null && bg != 0 && (bg & 0xffffff) == (fg & 0xffffff)) {
                faults.add("text in its background's colour: " + desc);
            } else if (bg != null && bg == 0 && floating) {
                faults.add("text on a see-through dialog window: " + desc);
            }
        }
        // A button with text, an image with a drawable, or any view with a background counts as
        // showing something.
        if (used && (v instanceof Button || v instanceof ImageView) && v.hasOnClickListeners() && v.getWidth() > 0
                && !(v instanceof TextView && ((TextView) v).getText().length() > 0)
                && !(v instanceof ImageView && ((ImageView) v).getDrawable() != null)
                && v.getBackground() == null) {
            faults.add("no word or image: " + desc);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // inScroll stays true below the first scrolling ancestor, so every descendant of a
                // list is exempt from the off-screen test. The scrolling view itself is tested
                // with its parent's value.
                walk(g.getChildAt(i), indent + "  ", out, faults, window, inScroll || scrolls(v), floating);
            }
        }
    }

    /** The opaque colour behind the view; null when a picture or shape lies behind it; 0 when nothing does. */
    private static Integer background(View v) {
        // The search climbs while the parent is a View and stops at the window's root.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            Drawable d = p.getBackground();
            if (d instanceof ColorDrawable && ((ColorDrawable) d).getAlpha() == 255) {
                return ((ColorDrawable) d).getColor();
            } else if (d instanceof ColorDrawable && ((ColorDrawable) d).getAlpha() == 0) {
                continue;
            } else if (d != null) {
                return null;
            }
        }
        return 0;
    }
}
