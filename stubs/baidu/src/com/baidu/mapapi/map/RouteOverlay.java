/* Stand-in for the Baidu map SDK (not served by any registry): a route drawn as a line. */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (route == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xCC3A7BD5);
        paint.setStrokeWidth(6 * mapView.getResources().getDisplayMetrics().density);
        Point a = mapView.getProjection().toPixels(route.getStart(), null);
        Point b = mapView.getProjection().toPixels(route.getEnd(), null);
        // Draws one straight segment between the route's two ends, with no markers. The SDK draws
        // the route's whole path, with markers for its start and end.
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }
}
