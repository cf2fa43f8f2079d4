package app.util2;

import java.util.Locale;

/**
 * Time text: milliseconds to "mm:ss" (or "HH:mm:ss" from one hour), and the "H:MM:SS" form of
 * media renderers both ways.
 */
public class DurationFormatter {

    public static String format(long ms) {
        long totalSeconds = Math.max(0L, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Always "HH:mm:ss", the seek target a renderer expects.
     */
    public static String formatSeekTime(long ms) {
        long totalSeconds = Math.max(0L, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * "H:MM:SS" (or "MM:SS") to seconds; 0 when the text is not a time.
     */
    public static long parseSeconds(String text) {
        if (text == null) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                // A fraction of a second ("05.123") is dropped.
                seconds = seconds * 60 + Long.parseLong(part.split("\\.")[0]);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
