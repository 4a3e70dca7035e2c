/*
 * Application subclass that tracks network state for the whole process and keeps a shared
 * key-value store that activities can use. onCreate builds a phone-state listener and a
 * connectivity receiver, each handed this object as its NetworkStateCallback, and registers both
 * before creating the attribute map. onTerminate clears the map and unregisters both. The callback
 * methods only set the static isNetworkRunning flag. The attribute methods share one HashMap with
 * no locking and assume onCreate has already run.
 */
package com.alrevia.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alrevia.android.net.ConnectivityReceiver;
import com.alrevia.android.net.NetworkStateCallback;
import com.alrevia.android.net.PhoneStateChangeListener;
import com.alrevia.android.pref.PreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application implements NetworkStateCallback {
    private static final String TAG = BaseApplication.class.getSimpleName();

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Created in onCreate, so an attribute call made before then finds a null map.
     */
    private Map<String, Object> attributes;
    /**
     * Static so it can be read without a reference to the application; it stays false until
     * onConnected runs.
     */
    public static boolean isNetworkRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        connectivityReceiver = new ConnectivityReceiver(this);
        phoneStateListener = new PhoneStateChangeListener(this);
        // 注册接收网络状态广播
        registerConnectivityReceiver();

        // 初始化存储全局变量的Map
        attributes = new HashMap<String, Object>();
    }

    @Override
    public void onTerminate() {
        invalidate();
        unregisterConnectivityReceiver();
        super.onTerminate();
    }

    /**
     * 注册监听网络状态改变
     */
    private void registerConnectivityReceiver() {
        Log.i(TAG, "registerConnectivityReceiver()...");
        // Both sources report to this same object, so the flag holds whatever the last callback
        // set.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * 取消注册监听网络状态改变
     */
    private void unregisterConnectivityReceiver() {
        Log.i(TAG, "unregisterConnectivityReceiver()...");

        // LISTEN_NONE detaches the listener; the receiver must have been registered in onCreate,
        // or unregisterReceiver throws IllegalArgumentException.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onConnected() {
        isNetworkRunning = true;
    }

    @Override
    public void onDisconnected() {
        isNetworkRunning = false;
    }

    // =========================================================================
    // Sharedpreferences
    // =========================================================================

    public SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public PreferencesWrapper getDefaultSharedPreferencesWrapper() {
        return new PreferencesWrapper(this);
    }

    //
    // 下面的方法提供，用于在应用程序级别共享变量、对象。如果有多个Activity需要要使用
    // 的变是，可以先存入application中，再使用。
    //

    /**
     * 取应用程序级别的变量、对象
     * 
     * @param key 关健字
     * @return 返回与关健字对应的变量或对象
     */
    public Object getAttribute(String key) {
        // Returns null both for a missing key and for a key stored with a null value, since
        // HashMap accepts null keys and values.
        return attributes.get(key);
    }

    /**
     * 取所有应用程序级的变量、对象名称
     * 
     * @return 返回所有应用程序级变量、对象的名字
     */
    public String[] getAttributeNames() {
        // Copies the keys into a new array, so later map changes do not alter it; with no
        // attributes it returns an empty array.
        return attributes.keySet().toArray(new String[0]);
    }

    /**
     * 设置应用程序级的变量、对象
     * 
     * @param key 要设置的变量、对象的关健字
     * @param obj 要与关健字对应的变量或对象
     */
    public void setAttribute(String key, Object obj) {
        attributes.put(key, obj);
    }

    /**
     * 删除应用程序级的变量、对象
     * 
     * @param key 要删除的变量、对象的关健字
     */
    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    /**
     * 使所有的变量、对象失效
     */
    public void invalidate() {
        attributes.clear();
    }

}
