/* Stand-in for the Baidu map SDK (not served by any registry): a transit plan's layer. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
    public TransitOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKTransitRoutePlan plan) {
        // MKSearch here plans no transit, so no plan ever comes to be drawn
    }
}
