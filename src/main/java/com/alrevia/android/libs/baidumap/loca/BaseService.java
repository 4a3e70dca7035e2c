/*
 * Base started service that, while alive, listens for data-connection changes through a
 * TelephonyManager PhoneStateListener and through a CONNECTIVITY_CHANGE broadcast receiver, each
 * given this service as its NetworkStateCallback. onCreate gathers the telephony manager, the
 * default preferences and the device id before registering. onDestroy undoes both registrations
 * and shuts down the single-thread executor created in the constructor. Subclasses reach this
 * shared state through the getters and may override onConnected and onDisconnected, which here
 * only log.
 */
package com.alrevia.android.libs.baidumap.loca;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alrevia.android.net.ConnectivityReceiver;
import com.alrevia.android.net.NetworkStateCallback;
import com.alrevia.android.net.PhoneStateChangeListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseService extends Service implements NetworkStateCallback {

    private static final String TAG = BaseService.class.getSimpleName();

    private SharedPreferences sharedPrefs;
    private TelephonyManager telephonyManager;
    /**
     * Built with the service as its callback during field initialization, before onCreate runs.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
    private String deviceId;
    /**
     * Has one worker thread, so tasks submitted by subclasses run one at a time in submission
     * order.
     */
    private ExecutorService executorService;

    public BaseService() {
        this.executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Must come after the telephonyManager assignment, as must registerConnectivityReceiver,
        // which uses the same manager.
        this.deviceId = this.telephonyManager.getDeviceId();

        registerConnectivityReceiver();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        unregisterConnectivityReceiver();

        // shutdown lets queued tasks finish but rejects any task submitted afterwards.
        this.executorService.shutdown();
    }

    public ExecutorService getExecutorService() {
        return this.executorService;
    }

    public SharedPreferences getSharedPreferences() {
        return this.sharedPrefs;
    }

    public String getTelephonyDeviceId() {
        return this.deviceId;
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "connect()...");
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "disconnect()...");
    }

    private void registerConnectivityReceiver() {
        Log.d(TAG, "registerConnectivityReceiver()...");

        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void unregisterConnectivityReceiver() {
        Log.d(TAG, "unregisterConnectivityReceiver()...");

        // LISTEN_NONE ends the data-connection listening begun in registerConnectivityReceiver;
        // unregisterReceiver throws if the receiver was never registered, so this relies on
        // onCreate having run.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(this.connectivityReceiver);
    }

}
