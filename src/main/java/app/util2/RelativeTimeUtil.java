/*
 * Describes how long ago a date was as 刚刚, N分钟前, N小时前 or N天前, truncating by integer division. Once
 * a week or more has passed, it falls back to a yyyy-MM-dd date in the default time zone.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeUtil {
    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    public static String timeAgo(Date pastDate) {
        long currentTime = System.currentTimeMillis();
        long pastTime = pastDate.getTime();
        long diff = currentTime - pastTime;

        // A future date gives a negative diff and lands here. 150000 ms falls to the next branch
        // as 2分钟前.
        if (diff < MINUTE_MILLIS) {
            return "刚刚";
        } else if (diff < HOUR_MILLIS) {
            return diff / MINUTE_MILLIS + "分钟前";
        } else if (diff < DAY_MILLIS) {
            return diff / HOUR_MILLIS + "小时前";
        } else if (diff < WEEK_MILLIS) {
            return diff / DAY_MILLIS + "天前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(pastDate);
        }
    }
}
