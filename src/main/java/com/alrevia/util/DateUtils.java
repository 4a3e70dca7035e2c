/*
 * Formats dates with fixed patterns and shifts dates by calendar fields, using the default locale
 * and time zone.
 */
package com.alrevia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

abstract public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按指定格式格式化日期，null返回空字符串
     */
    public static String format(Date date, String pattern) {
        if (date == null)
            return "";
        // Each call makes a new SimpleDateFormat, so threads share no formatter state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss，这种文本按字符串比较与按时间比较顺序相同
     */
    public static String formatDateTime(Date date) {
        return format(date, DATE_TIME_PATTERN);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return formatDateTime(new Date());
    }

    /**
     * 日期加减年、月、日，负数为减。例如 add(date, 0, 0, -7) 为7天前
     */
    public static Date add(Date date, int years, int months, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Years, months and days are added in that order, and each step clamps the day of month.
        // For example, one month after the 31st of a month followed by a 30-day month lands on the
        // 30th.
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
