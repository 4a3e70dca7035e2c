package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.dao.LgDiliveryLocationDao;
import com.syrazo.hytwms.service.LogisticsLocationService;

import hytstub.GpsModule;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Map and location: GPS tracking, the delivery map, offline city packages. */
public class MapTest extends AppTest {
    private static final int COURIER = 1;
    private final Application app = RuntimeEnvironment.getApplication();
    private long fixTime = System.currentTimeMillis() - 600000;

    @org.junit.Before public void dbg() { org.robolectric.shadows.ShadowLog.stream = System.out; }
    @Test
    public void fixReachesServerForSignedInCourier() {
        signIn();
        startLocationService();
        reportFix(31.2304, 121.4737);

        await(() -> server.gps.track(COURIER).size() == 1);
        GpsModule.Fix fix = server.gps.track(COURIER).get(0);
        assertEquals(31.2304, fix.Latitude, 1e-9);
        assertEquals(121.4737, fix.Longitude, 1e-9);
        assertEquals(61, fix.LocationType);
        assertEquals(35f, fix.Radius, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fixTime)), fix.GpsDate);
    }

    @Test
    public void refusedFixesAreKeptAndSentAfterNextSuccess() {
        // The host restarts the sticky service before anyone has signed in: the server refuses its fix.
        Robolectric.buildService(LogisticsLocationService.class).create().startCommand(0, 1);
        LgDiliveryLocationDao kept = new LgDiliveryLocationDao(app);
        reportFix(31.20, 121.40);
        await(() -> kept.queryByLastThreeDays().size() == 1);
        assertEquals(0, server.gps.track(COURIER).size());

        signIn();
        reportFix(31.21, 121.41);
        await(() -> server.gps.track(COURIER).size() == 2 && kept.queryByLastThreeDays().isEmpty());
        assertEquals(31.20, server.gps.track(COURIER).get(0).Latitude, 1e-9);

        server.stop(); // out of reach
        reportFix(31.22, 121.42);
        await(() -> kept.queryByLastThreeDays().size() == 1);
        assertEquals(31.22, kept.queryByLastThreeDays().get(0).Latitude, 1e-9);
    }

    /** The home screen after sign-in starts the tracking service, as the host does. */
    private void startLocationService() {
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogisticsLocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LogisticsLocationService.class, started).create().startCommand(0, 1);
        settle();
    }

    /** The device gets a new GPS fix; the service's next scan (60 s) picks it up. */
    private void reportFix(double latitude, double longitude) {
        fixTime += 60000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(35);
        l.setTime(fixTime);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    /** Settles until the condition holds (the geocoder and the GPS uploads run on their own threads). */
    private void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
