/*
 * Stand-in for the Baidu location SDK (not served by any registry). The location client is a
 * device, so this one asks the host's android.location.LocationManager for its last known fix
 * and reports it on the main thread: once after start(), then every scan span (read from the
 * option each time), and once after each requestLocation(). With no fix it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            // Any span above zero repeats here, while the Baidu SDK locates only once for spans
            // below 1000 ms.
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(request);
    }

    /** @return 0 when a fix was asked for, 1 when the client is not started */
    public int requestLocation() {
        // Only 0 or 1 come back, unlike the Baidu SDK, which also returns 2 with no listener
        // registered and 6 for requests too close together.
        if (!started) {
            return 1;
        }
        handler.post(request);
        return 0;
    }

    private void report() {
        Location last = lastKnownLocation();
        if (last == null) {
            return;
        }
        BDLocation location = new BDLocation(last);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** The newest last known fix of the network provider and, with GPS open, of the GPS provider. */
    private Location lastKnownLocation() {
        Location best = null;
        String[] providers = option.openGps
                ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
        for (String provider : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no location permission: no fix
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        return best;
    }
}
