/*
 * Rounds BigDecimal and double values to fixed decimals and prints them without exponents; null
 * counts as zero.
 */
package com.alrevia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

abstract public class NumberUtils {

    /**
     * 四舍五入到scale位小数，null按0计。例如 (12.345, 2) 为 12.35
     */
    public static BigDecimal round(BigDecimal value, int scale) {
        return (value == null ? BigDecimal.ZERO : value).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 四舍五入到scale位小数的文本，null按0计。例如 (84.5, 2) 为"84.50"
     */
    public static String roundString(BigDecimal value, int scale) {
        // toPlainString never uses exponent form: round(1234, -2) prints "1200", not "1.2E+3".
        return round(value, scale).toPlainString();
    }

    public static String roundString(double value, int scale) {
        // valueOf uses the double's shortest text, so 2.675 rounds to 2.68 as written
        return roundString(BigDecimal.valueOf(value), scale);
    }

    /**
     * 向下取到scale位小数的文本，null按0计。例如 (123.99, 0) 为"123"
     */
    public static String floorString(BigDecimal value, int scale) {
        // FLOOR goes toward negative infinity, so (-1.25, 1) gives "-1.3".
        return (value == null ? BigDecimal.ZERO : value).setScale(scale, RoundingMode.FLOOR).toPlainString();
    }

    /**
     * 两个十进制文本相减 a - b
     */
    public static double subtract(String a, String b) {
        // The subtraction is exact in decimal and converts to double only once: ("0.3", "0.1")
        // gives 0.2, where double arithmetic gives 0.19999999999999998. Text that is not a decimal
        // throws NumberFormatException.
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).doubleValue();
    }
}
