package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The fast-click guard that keeps one press from sending a purchase twice. */
@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void repeatTapWithinASecondIsIgnored() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(ClickUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(ClickUtils.isFastClick());
        // The ignored tap does not extend the interval of the accepted one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        assertFalse(ClickUtils.isFastClick());
    }
}
