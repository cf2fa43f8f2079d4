package util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

/**
 * Fast-click guard and small view helpers.
 */
public class ClickUtils {

    /**
     * Taps closer together than this count as one.
     */
    public static final long MIN_CLICK_INTERVAL_MS = 1000;

    private static long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    /**
     * True for a repeat tap within the interval after the last accepted one (ignore it); false
     * accepts the tap and starts a new interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
