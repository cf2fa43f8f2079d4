package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The price text of the pay, wallet and VIP screens. */
public class PriceFormatterTest {

    @Test
    public void twoDecimalsAtMostWithoutTrailingZeros() {
        assertEquals("10", PriceFormatter.format(10.0));
        assertEquals("9.9", PriceFormatter.format(9.90));
        assertEquals("12.35", PriceFormatter.format(12.345));
        assertEquals("0.3", PriceFormatter.format(0.1 * 3));
    }
}
