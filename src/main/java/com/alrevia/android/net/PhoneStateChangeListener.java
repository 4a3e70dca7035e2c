/*
 * A PhoneStateListener that turns mobile data connection state changes into NetworkStateCallback
 * calls. It hears nothing until it is registered through TelephonyManager.listen with the data
 * connection state flag.
 */
package com.alrevia.android.net;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听移动数据连接状态（LISTEN_DATA_CONNECTION_STATE），连上或断开时回调，其他状态忽略
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private final NetworkStateCallback callback;

    public PhoneStateChangeListener(NetworkStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        if (state == TelephonyManager.DATA_CONNECTED) {
            callback.onConnected();
        } else if (state == TelephonyManager.DATA_DISCONNECTED) {
            callback.onDisconnected();
        }
    }
}
