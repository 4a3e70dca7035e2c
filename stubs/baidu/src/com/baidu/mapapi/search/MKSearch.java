/*
 * Stand-in for the Baidu map SDK (not served by any registry). geocode asks the device's
 * android.location.Geocoder (off the main thread) and answers once through onGetAddrResult on the
 * main thread: the point, or null with error 100 (not found) or 2 (no geocoder answer).
 * drivingSearch answers on the main thread with a plain route from the start to the end point.
 */
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MKSearch {
    private static final int ERROR_NETWORK_CONNECT = 2;
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    private static final ExecutorService GEOCODING = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.context = manager.getContext();
        this.listener = listener;
        return true;
    }

    /** @return 0: the answer follows through onGetAddrResult */
    public int geocode(final String address, final String city) {
        final Geocoder geocoder = new Geocoder(context);
        GEOCODING.execute(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo info = null;
                int error = ERROR_RESULT_NOT_FOUND;
                try {
                    // Android's Geocoder takes no separate city, so the city is put in front of
                    // the address as one query. Where the network or the device's geocoding
                    // service fails, getFromLocationName throws IOException, which is reported
                    // here as error 2.
                    List<Address> found = geocoder.getFromLocationName(city == null ? address : city + address, 1);
                    if (found != null && !found.isEmpty()) {
                        info = new MKAddrInfo();
                        info.geoPt = new GeoPoint((int) (found.get(0).getLatitude() * 1e6),
                                (int) (found.get(0).getLongitude() * 1e6));
                        error = 0;
                    }
                } catch (IOException e) {
                    error = ERROR_NETWORK_CONNECT;
                } catch (IllegalArgumentException e) {
                    // no address: not found
                }
                final MKAddrInfo result = info;
                final int code = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetAddrResult(result, code);
                    }
                });
            }
        });
        return 0;
    }

    /** @return 0: the answer follows through onGetDrivingRouteResult */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKDrivingRouteResult result = new MKDrivingRouteResult(start, end,
                new MKRoutePlan(new MKRoute(start.pt, end.pt)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The error is always 0 here because no route search can fail, while the SDK
                // reports a failed search through a non-zero error.
                listener.onGetDrivingRouteResult(result, 0);
            }
        });
        return 0;
    }
}
