package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread after a delay.
 */
public class SleepTimerHelper {

    public interface Callback {
        void run();
    }

    public void schedule(int delayMs, final Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        }, delayMs);
    }
}
