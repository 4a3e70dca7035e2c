/*
 * Stand-in for the Baidu map SDK (not served by any registry): the own-position layer, a dot at
 * the last LocationData given (with a short heading line once the compass is on).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public boolean enableCompass() {
        compass = true;
        return true;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (data == null || (data.latitude == 0 && data.longitude == 0)) {
            return;
        }
        Point p = mapView.getProjection().toPixels(
                new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1E6FD9);
        paint.setStrokeWidth(4);
        // The dot has a fixed 10 dp radius and LocationData.accuracy is never read. The SDK's
        // own-position layer also shades a circle of that accuracy around the position.
        float r = 10 * mapView.getResources().getDisplayMetrics().density;
        canvas.drawCircle(p.x, p.y, r, paint);
        if (compass) {
            double a = Math.toRadians(data.direction);
            canvas.drawLine(p.x, p.y, (float) (p.x + 2 * r * Math.sin(a)), (float) (p.y - 2 * r * Math.cos(a)), paint);
        }
    }
}
