/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map's projection, a plain
 * equirectangular one with 256 * 2^zoom pixels per 360 degrees, centred on the map's centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * At zoom 12 this gives 256 × 4096 / 360 ≈ 2913 pixels per degree, the same on both axes. The
     * SDK's Mercator map stretches latitude more the further a point is from the equator, so
     * points away from the centre land elsewhere than the SDK would put them.
     */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mapView.getController().zoom) / 360;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getController().center;
        double scale = pixelsPerDegree() / 1e6;
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getController().center;
        double scale = pixelsPerDegree() / 1e6;
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale),
                (int) Math.round(center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale));
    }
}
