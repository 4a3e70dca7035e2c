/*
 * Null-tolerant string checks and a decimal-text test.
 */
package com.alrevia.util;

import java.util.regex.Pattern;

abstract public class StringUtils {

    /**
     * 可选的正负号，整数部分，可选的小数部分，例如"12"、"-3.5"
     */
    private static final Pattern DECIMAL = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    /**
     * 不为null且不为""
     */
    public static boolean isNotEmpty(String str) {
        // A string of only spaces counts as not empty.
        return str != null && str.length() > 0;
    }

    /**
     * 去掉首尾空白，null返回""
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 是否为十进制数字文本，null和""返回false
     */
    public static boolean isDecimal(String str) {
        // matches needs the whole string: "+7" passes, but "1.", ".5" and " 12" fail.
        return str != null && DECIMAL.matcher(str).matches();
    }
}
