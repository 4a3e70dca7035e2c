/* Stand-in for the Baidu map SDK (not served by any registry): the map's centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12;
    boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.refresh();
    }

    /** Moves at once: this map does not animate. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /** Zoom levels 3 (country) to 19 (street), as in the SDK. */
    public void setZoom(float level) {
        zoom = Math.max(3, Math.min(19, level));
        mapView.refresh();
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }
}
