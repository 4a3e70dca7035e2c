/* Stand-in for the Baidu map SDK (not served by any registry): one marker of an ItemizedOverlay. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
    private final GeoPoint point;
    Drawable marker;

    /** The title and snippet are shown nowhere on this map. */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /** null: the overlay's default marker */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
