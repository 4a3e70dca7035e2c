/*
 * Stand-in for the Baidu map SDK (not served by any registry). The map is a renderer, so this one
 * draws no tiles: it is an ordinary view that keeps its centre, zoom and overlays, draws the
 * overlays with a plain projection, shows popups as child views, and hands taps to the overlays
 * (a tap on an item goes to ItemizedOverlay.onTap(index), any other tap to onTap(point, map)).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEFEBE2);
    }

    public MapController getController() {
        return controller;
    }

    /** Map and screen coordinates as this map draws them. */
    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
        // no zoom controls are drawn on this map
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        // this map has no POIs, moves only when told to and loads nothing: the listener is never called
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("MapView.latitudeE6", controller.center.getLatitudeE6());
        outState.putInt("MapView.longitudeE6", controller.center.getLongitudeE6());
        outState.putFloat("MapView.zoom", controller.zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("MapView.zoom")) {
            controller.setZoom(savedInstanceState.getFloat("MapView.zoom"));
            controller.setCenter(new GeoPoint(savedInstanceState.getInt("MapView.latitudeE6"),
                    savedInstanceState.getInt("MapView.longitudeE6")));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
    }

    /** Popups sit centred above their point, yOffset pixels up. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Anchor anchor = (Anchor) child.getLayoutParams();
            Point p = projection.toPixels(anchor.point, null);
            int left = p.x - child.getMeasuredWidth() / 2;
            int bottom = p.y - anchor.yOffset;
            child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are recognised. A drag or a pinch neither pans nor zooms this map, unlike the
        // SDK's map, which the user can drag and pinch-zoom.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap((int) event.getX(), (int) event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void tap(int x, int y) {
        if (!controller.clickEnabled) {
            return;
        }
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay<?> items = (ItemizedOverlay<?>) layers.get(i);
                int index = items.hitTest(x, y);
                if (index >= 0 && items.onTap(index)) {
                    return;
                }
            }
        }
        GeoPoint point = projection.fromPixels(x, y);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).onTap(point, this)) {
                return;
            }
        }
    }

    /** Where a popup child sits on the map. */
    static class Anchor extends ViewGroup.LayoutParams {
        final GeoPoint point;
        final int yOffset;

        Anchor(GeoPoint point, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
            this.yOffset = yOffset;
        }
    }
}
