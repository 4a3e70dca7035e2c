/*
 * Called by ConnectivityReceiver and PhoneStateChangeListener when they see the network come up or
 * go down.
 */
package com.alrevia.android.net;

/**
 * 网络连接状态变化的回调
 */
public interface NetworkStateCallback {

    void onConnected();

    void onDisconnected();
}
