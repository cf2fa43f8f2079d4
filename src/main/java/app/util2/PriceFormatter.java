package app.util2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price text: rounded half up to two decimals, without trailing zeros (10.0 gives "10", 9.90
 * gives "9.9").
 */
public class PriceFormatter {

    public static String format(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
