package lifecycle;

import android.app.Activity;

/**
 * Page-view hook of an analytics service; there is none here, so it records nothing.
 */
public class ResumeTracker {

    public static void onResume(Activity activity) {
    }
}
