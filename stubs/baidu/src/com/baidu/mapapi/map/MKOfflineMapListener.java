/* Stand-in for the Baidu map SDK (not served by any registry): offline package events. */
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
    /** type 0: download progress of the city state (its cityID) */
    void onGetOfflineMapState(int type, int state);
}
