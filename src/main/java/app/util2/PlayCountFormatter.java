/*
 * Turns integer counts into short strings with one decimal place, using units of ten thousand (万)
 * or hundred million (亿). Both formatters share the same rounding: the remainder below the unit
 * chooses between truncating and half-up rounding of the quotient, and ensureDecimal keeps a digit
 * after the point. formatCountWithBar only adds a | between number and unit, and format delegates
 * to formatCount.
 */
package app.util2;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PlayCountFormatter {

    public static final String WAN_UNIT = "万";
    public static final Double TEN_THOUSAND = 1E4;
    public static final String YI_UNIT = "亿";
    public static final Double MILLION = 1E6;
    public static final Double HUNDRED_MILLION = 1E8;

    public static String formatCount(int originValue) {
        String result = String.valueOf(originValue);
        double tempValue;
        double remainder;
        // Both bounds are exclusive: 10000 and 100000000 themselves fall through unchanged as
        // plain digits, as do all counts at or below 10000, negatives included.
        if (originValue > TEN_THOUSAND && originValue < HUNDRED_MILLION) {
            tempValue = originValue / TEN_THOUSAND;
            remainder = originValue % TEN_THOUSAND;
            // The remainder chooses the mode before rounding to tenths. 12345 gives 1.2345 with
            // remainder 2345, truncated to 1.2万. 15678 has remainder 5678, so it is rounded
            // half-up to 1.6万.
            if (remainder < TEN_THOUSAND / 2) {
                tempValue = roundDown(tempValue, 1, false);
            } else {
                tempValue = roundDown(tempValue, 1, true);
            }
            // Only a quotient that rounds up to 10000.0 reaches this branch: 99999999 gives
            // 9999.9999, which rounds to 10000.0 and is shown as 1.0亿.
            if (tempValue == TEN_THOUSAND) {
                tempValue = tempValue / TEN_THOUSAND;
                result = ensureDecimal(tempValue) + YI_UNIT;
            } else {
                result = ensureDecimal(tempValue) + WAN_UNIT;
            }
        } else if (originValue > HUNDRED_MILLION) {
            // int tops out at 2147483647, which gives 21.47483647 with remainder 47483647, below
            // half, so 21.4亿.
            tempValue = originValue / HUNDRED_MILLION;
            remainder = originValue % HUNDRED_MILLION;
            if (remainder < HUNDRED_MILLION / 2) {
                tempValue = roundDown(tempValue, 1, false);
            } else {
                tempValue = roundDown(tempValue, 1, true);
            }
            result = ensureDecimal(tempValue) + YI_UNIT;
        }
        return result;
    }

    public static String format(int originValue) {
        return formatCount(originValue);
    }

    /**
     * Same steps as formatCount with | inserted, so 12345 becomes 1.2|万.
     */
    public static String formatCountWithBar(int originValue) {
        String result = String.valueOf(originValue);
        double tempValue;
        double remainder;
        if (originValue > TEN_THOUSAND && originValue < HUNDRED_MILLION) {
            tempValue = originValue / TEN_THOUSAND;
            remainder = originValue % TEN_THOUSAND;
            if (remainder < TEN_THOUSAND / 2) {
                tempValue = roundDown(tempValue, 1, false);
            } else {
                tempValue = roundDown(tempValue, 1, true);
            }
            if (tempValue == TEN_THOUSAND) {
                tempValue = tempValue / TEN_THOUSAND;
                result = ensureDecimal(tempValue) + "|" + YI_UNIT;
            } else {
                result = ensureDecimal(tempValue) + "|" + WAN_UNIT;
            }
        } else if (originValue > HUNDRED_MILLION) {
            tempValue = originValue / HUNDRED_MILLION;
            remainder = originValue % HUNDRED_MILLION;
            if (remainder < HUNDRED_MILLION / 2) {
                tempValue = roundDown(tempValue, 1, false);
            } else {
                tempValue = roundDown(tempValue, 1, true);
            }
            result = ensureDecimal(tempValue) + "|" + YI_UNIT;
        }
        return result;
    }

    /**
     * BigDecimal.valueOf(double) takes the shortest decimal string, and DOWN drops the extra digits,
     * e.g. 12.3456 at scale 1 gives 12.3 and 12.39 also gives 12.3; with needRounding, HALF_UP
     * gives 12.4 for 12.39.
     */
    public static Double roundDown(double value, int scale, boolean needRounding) {
        BigDecimal bd = BigDecimal.valueOf(value);
        Double result;
        if (needRounding) {
            result = bd.setScale(scale, RoundingMode.HALF_UP).doubleValue();
        } else {
            result = bd.setScale(scale, RoundingMode.DOWN).doubleValue();
        }
        return result;
    }

    /**
     * Double.toString already gives at least one digit after the point for these values, so 2.0
     * stays 2.0. The branches only pad text that lacks a point or ends with one.
     */
    public static String ensureDecimal(double doubleNum) {
        String needEnsureNum = String.valueOf(doubleNum);
        if (needEnsureNum.indexOf(".") < 0) {
            needEnsureNum += ".0";
        } else if (needEnsureNum.substring(needEnsureNum.indexOf(".") + 1).length() < 1) {
            needEnsureNum += "0";
        }
        return needEnsureNum;
    }
}
