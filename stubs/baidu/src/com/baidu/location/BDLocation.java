/*
 * Stand-in for the Baidu location SDK (not served by any registry): one fix, made by
 * LocationClient from the device's android.location.Location. Coordinates pass through as the
 * device gives them (no bd09ll shift).
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** The SDK's codes: 61 a GPS fix, 161 a network fix. */
    static final int TYPE_GPS = 61;
    static final int TYPE_NETWORK = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String time;
    private final int locType;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        // Only 61 or 161 ever appear here, unlike the Baidu SDK, which also reports failure codes
        // such as 62 or 167.
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return direction;
    }

    /** The fix time, "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }
}
