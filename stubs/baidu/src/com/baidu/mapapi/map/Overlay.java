/* Stand-in for the Baidu map SDK (not served by any registry): a layer of the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
    /** Draws the layer with the map's projection. */
    void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap on the map that hit no item; true when handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
