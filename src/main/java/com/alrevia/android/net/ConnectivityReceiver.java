/*
 * A BroadcastReceiver that ignores the broadcast's extras and asks ConnectivityManager for the
 * current active network each time, then tells a NetworkStateCallback whether that network is
 * connected. Registering it for the broadcast is left to the caller.
 */
package com.alrevia.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接收android.net.conn.CONNECTIVITY_CHANGE广播，按当前活动网络是否已连接回调
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final NetworkStateCallback callback;

    public ConnectivityReceiver(NetworkStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the call gives null, which counts as disconnected.
        if (info != null && info.isConnected()) {
            callback.onConnected();
        } else {
            callback.onDisconnected();
        }
    }
}
