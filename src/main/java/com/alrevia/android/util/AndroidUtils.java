/*
 * Static queries about the device's network and this app's own package; the class is abstract so
 * it is not instantiated.
 */
package com.alrevia.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

abstract public class AndroidUtils {
    private static final String TAG = AndroidUtils.class.getSimpleName();

    /**
     * 当前使用的网络是否为移动数据网络，无网络时返回false
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 本应用的PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 return the basic package fields, such as versionName and versionCode,
            // without activities or signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo: ", e);
            return null;
        }
    }
}
