/*
 * Decimal arithmetic helpers for double and float. Each operand goes through Double.toString or
 * Float.toString into a BigDecimal, so 0.1 is taken as the decimal 0.1 rather than its binary
 * expansion, and the exact result is converted back. Division and rounding use HALF_UP at a given
 * scale. Subtraction rounds to a given number of significant digits.
 */
package app.util2;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 数字精确运算工具类
 */
public class PriceCalculator {
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * params:    被除数
     * params:    除数
     * params:    表示需要精确到小数点以后几位
     */
    public static double divideScale(double v1, double v2, int scale) {
        // A negative scale throws, and a zero divisor makes BigDecimal.divide throw
        // ArithmeticException. For example, 10 / 3 at scale 2 gives 3.33 and 2 / 3 gives 0.67.
        if (scale < 0) {
            throw new RuntimeException("精确度必须是正整数或零");
        }
        BigDecimal bigDecimal = new BigDecimal(Double.toString(v1));
        return bigDecimal.divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * params:    被除数
     * params:    除数
     * params:    表示需要精确到小数点以后几位
     */
    public static float divideScale(float v1, float v2, int scale) {
        if (scale < 0) {
            throw new RuntimeException("精确度必须是正整数或零");
        }
        BigDecimal bigDecimal = new BigDecimal(Float.toString(v1));
        return bigDecimal.divide(new BigDecimal(Float.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 四舍五入，保留scale位小数
     * params:    保留小数点几位
     */
    public static double roundDouble(double v1, int scale) {
        if (scale < 0) {
            throw new RuntimeException("精确度必须是正整数或零");
        }
        BigDecimal bigDecimal = new BigDecimal(Double.toString(v1));
        // Dividing by 1 at the given scale performs only the rounding: 2.345 at scale 2 reads as
        // "2.345" and becomes 2.35.
        return bigDecimal.divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 四舍五入，保留scale位小数
     * params:    保留小数点几位
     */
    public static float roundFloat(float v1, int scale) {
        if (scale < 0) {
            throw new RuntimeException("精确度必须是正整数或零");
        }
        BigDecimal bigDecimal = new BigDecimal(Float.toString(v1));
        return bigDecimal.divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 乘法
     */
    public static double multiply3(double v1, double v2) {
        // 0.1 × 0.2 gives exactly 0.02 here, where plain double multiplication gives
        // 0.020000000000000004. NaN or infinite inputs make the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(Double.toString(v1))
                .multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * multiply and calculate both forward to multiply3 unchanged.
     */
    public static double multiply(double v1, double v2) {
        return multiply3(v1, v2);
    }

    public static double calculate(double v1, double v2) {
        return multiply3(v1, v2);
    }

    /**
     * 乘法
     */
    public static float multiply2(float v1, float v2) {
        return new BigDecimal(Float.toString(v1))
                .multiply(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * 减法，精度依据传入的有效位数（MathContext）确定
     */
    public static double subtractWithContext(double v1, double v2, int size) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(v1));
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(v2));
        // MathContext(size) keeps size significant digits with HALF_UP, and 0 means unlimited.
        // 10.25 − 0.1 with size 3 gives 10.15, rounded to 10.2.
        MathContext mc = new MathContext(size);
        return bigDecimal.subtract(bigDecimal1, mc).doubleValue();
    }

    /**
     * 减法，精度依据传入的有效位数（MathContext）确定
     */
    public static float subtractWithContext(float v1, float v2, int size) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(v1));
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(v2));
        MathContext mc = new MathContext(size);
        return bigDecimal.subtract(bigDecimal1, mc).floatValue();
    }

    /**
     * 加法
     */
    public double add3(double v1, double v2) {
        // Unlike the other helpers, add3 and add2 are instance methods, so they need a
        // PriceCalculator object.
        return new BigDecimal(Double.toString(v1))
                .add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 加法
     */
    public float add2(float v1, float v2) {
        return new BigDecimal(Float.toString(v1))
                .add(new BigDecimal(Float.toString(v2))).floatValue();
    }

}
