/* Stand-in for the Baidu map SDK (not served by any registry): the map's events. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onClickMapPoi(MapPoi poi);

    void onGetCurrentMap(Bitmap map);

    void onMapMoveFinish();

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
