/*
 * Stand-in for the Baidu map SDK (not served by any registry): a layer of markers, kept in the
 * order added. Each marker is drawn with its bottom centre on its point; a tap inside it reaches
 * onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    protected MapView mMapView;
    private final Drawable defaultMarker;
    private final ArrayList<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mMapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /** A tap on item index; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    private Drawable marker(int index) {
        return items.get(index).marker != null ? items.get(index).marker : defaultMarker;
    }

    private Rect bounds(int index, MapView mapView) {
        Drawable marker = marker(index);
        if (marker == null) {
            return null;
        }
        Point p = mapView.getProjection().toPixels(items.get(index).getPoint(), null);
        int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 32;
        int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 32;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            Rect r = bounds(i, mapView);
            if (r != null) {
                marker(i).setBounds(r);
                marker(i).draw(canvas);
            }
        }
    }

    /** The topmost item whose marker holds (x, y), or -1. */
    int hitTest(int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Rect r = bounds(i, mMapView);
            if (r != null && r.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
