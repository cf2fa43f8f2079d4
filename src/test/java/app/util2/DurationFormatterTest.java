package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time text of the players, chapter lists and casting. */
public class DurationFormatterTest {

    @Test
    public void minutesAndSecondsWithHoursFromOneHour() {
        assertEquals("00:00", DurationFormatter.format(999));
        assertEquals("01:05", DurationFormatter.format(65_000));
        assertEquals("01:02:05", DurationFormatter.format(3_725_000));
        // Casting always uses hours, and reads them back.
        assertEquals("00:01:05", DurationFormatter.formatSeekTime(65_000));
        assertEquals(3725, DurationFormatter.parseSeconds("1:02:05"));
        assertEquals(0, DurationFormatter.parseSeconds("NOT_IMPLEMENTED"));
    }
}
