/*
 * Reads the line number and the subscriber ID from the system TelephonyManager. It also checks
 * whether a string has the form of a mobile number and maps the subscriber ID's prefix to a
 * carrier name.
 */
package com.alrevia.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class SIMCardUtils {

    /**
     * 获取TelephonyManager实例
     */
    private static TelephonyManager getTelephonyManager(Context context){
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取当前手机的号码
     */
    public static String getNativePhoneNumber(Context context){
        return getTelephonyManager(context).getLine1Number();
    }

    /**
     * 是否是移动电话
     */
    public static boolean isMobilePhone(String phoneNumber) {
        // The whole string must match. For example, "+86" followed by 1 and ten digits passes,
        // while a number with spaces or dashes fails.
        Pattern telPattern = Pattern.compile("(\\+?86)?1[0-9]{10}"); // 可选的"+86"或"86"前缀，之后为数字1加10位数字
        Matcher telMatcher = telPattern.matcher(phoneNumber);
        return telMatcher.matches();
    }

    /**
     * 获取当前网络提供商名字
     */
    public static String getProvidersName(Context context) {
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        String IMSI = getTelephonyManager(context).getSubscriberId();
        // Returns null when the subscriber ID is unavailable. An ID with none of the listed
        // prefixes also gives null, because the name is never set.
        if (IMSI == null)
            return null;

//      中国移动
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
            ProvidersName = "中国移动";
        else if (IMSI.startsWith("46001"))
            ProvidersName = "中国联通";
        else if(IMSI.startsWith("46003"))
            ProvidersName = "中国电信";
        return ProvidersName;
    }
}
