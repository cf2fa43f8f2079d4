/*
 * Checks the play-count text: counts up to 9999 stay as digits, and larger ones get one decimal
 * and a unit.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The play-count text that every album row shows. */
public class PlayCountFormatterTest {

    @Test
    public void countsAboveTenThousandGetOneDecimalAndAUnit() {
        assertEquals("9999", PlayCountFormatter.formatCount(9999));
        assertEquals("12.3万", PlayCountFormatter.formatCount(123456));
        // 101000 gives 10.1, so a nonzero tenth is kept.
        assertEquals("10.1万", PlayCountFormatter.formatCount(101000));
        assertEquals("2.5亿", PlayCountFormatter.formatCount(250000000));
        assertEquals("12.3|万", PlayCountFormatter.formatCountWithBar(123456));
    }
}
