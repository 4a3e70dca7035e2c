/*
 * Drives the location tracking service, the delivery map and the offline map screens through
 * Robolectric against the test server from AppTest, and checks what reaches server.gps, what the
 * map draws and what the offline lists show. Each GPS fix is fed in by setting the shadow
 * LocationManager's last known location, then advancing the main looper past the service's
 * 60-second scan. Uploads and geocoding run on background threads, so await settles the looper and
 * polls a condition until it holds. Geocoding goes through the HostGeocoder shadow, whose static
 * PLACES map a test fills before it opens the map. fixTime is shared by every fix a test reports
 * and only moves forward.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrevia.android.libs.baidumap.MyItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.delivery.DeliveryItemInfoActivity;
import com.syrazo.hytwms.app.delivery.DeliveryItemListActivity;
import com.syrazo.hytwms.app.delivery.DeliveryListActivity;
import com.syrazo.hytwms.app.map.DeliveryMapActivity;
import com.syrazo.hytwms.app.map.MapOfflineActivity;
import com.syrazo.hytwms.app.setting.SettingActivity;
import com.syrazo.hytwms.dao.LgDiliveryLocationDao;
import com.syrazo.hytwms.service.LogisticsLocationService;

import hytstub.GpsModule;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Map and location: GPS tracking, the delivery map, offline city packages. */
public class MapTest extends AppTest {
    /**
     * Key of the track in server.gps that the signed-in account's fixes are uploaded to.
     */
    private static final int COURIER = 1;
    /**
     * Time stamped on the next fix. It starts 600000 ms (ten minutes) before the test instance is
     * made, and setLastKnownLocation adds 60000 ms before each use, so the first fix is nine
     * minutes old and each later fix is one minute newer.
     */
    private long fixTime = System.currentTimeMillis() - 600000;

    @Test
    public void fixReachesServerForSignedInCourier() {
        // Sign-in must come first, because startLocationService builds the home screen from the
        // intent that sign-in leaves behind.
        signIn();
        startLocationService();
        // The running service keeps an ongoing notification, and its content intent must lead back
        // to the home screen.
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(LogisticsLocationService.NOTIFICATIONS_ID);
        assertEquals(MainActivity.class.getName(),
                shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());
        reportFix(31.2304, 121.4737);

        // The upload runs off the main thread, so the track is polled rather than read right after
        // the scan.
        await(() -> server.gps.track(COURIER).size() == 1);
        GpsModule.Fix fix = server.gps.track(COURIER).get(0);
        assertEquals(31.2304, fix.Latitude, 1e-9);
        assertEquals(121.4737, fix.Longitude, 1e-9);
        // The uploaded fix carries type 61 and the Location's accuracy of 35 as its radius.
        assertEquals(61, fix.LocationType);
        assertEquals(35f, fix.Radius, 0);
        // GpsDate is the fix's own time (fixTime after its single increment), not the upload time,
        // formatted with this pattern in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fixTime)), fix.GpsDate);
    }

    @Test
    public void refusedFixesAreKeptAndSentAfterNextSuccess() {
        // The host restarts the sticky service before anyone has signed in: the server refuses its fix.
        Robolectric.buildService(LogisticsLocationService.class).create().startCommand(0, 1);
        // Fixes the server refuses are stored here, and queryByLastThreeDays reads those still
        // waiting to be sent.
        LgDiliveryLocationDao kept = new LgDiliveryLocationDao(app);
        reportFix(31.20, 121.40);
        await(() -> kept.queryByLastThreeDays().size() == 1);
        // While no one is signed in, the server accepts nothing for the courier.
        assertEquals(0, server.gps.track(COURIER).size());

        signIn();
        // The first accepted upload also flushes the stored fix, and the stored fix lands first in
        // the track, as the 31.20 check shows.
        reportFix(31.21, 121.41);
        await(() -> server.gps.track(COURIER).size() == 2 && kept.queryByLastThreeDays().isEmpty());
        assertEquals(31.20, server.gps.track(COURIER).get(0).Latitude, 1e-9);

        server.stop(); // out of reach
        // With the server down the new fix is stored instead, and it is the only stored row
        // because the earlier one was already removed.
        reportFix(31.22, 121.42);
        await(() -> kept.queryByLastThreeDays().size() == 1);
        assertEquals(31.22, kept.queryByLastThreeDays().get(0).Latitude, 1e-9);
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void mapMarksEachGeocodedNoteAndItsPopupRoutesAndOpensTheNote() {
        // Only these two addresses geocode; any other note address gets an empty result.
        HostGeocoder.PLACES.put("上海市徐汇区漕溪北路88号", new double[] { 31.1950, 121.4374 });
        HostGeocoder.PLACES.put("上海市静安区南京西路1266号", new double[] { 31.2290, 121.4530 });
        setLastKnownLocation(31.2304, 121.4737); // the courier's position
        signIn();
        // The map is reached as a user reaches it: home, delivery list, the first delivery's
        // notes, then the map action on the notes screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_delivery).performClick();
        DeliveryListActivity list = next(main, DeliveryListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lstDelivery);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnDetail).performClick();
        DeliveryItemListActivity notes = next(list, DeliveryItemListActivity.class);
        notes.findViewById(R.id.actionbar_custom).performClick();
        DeliveryMapActivity map = next(notes, DeliveryMapActivity.class);

        // delivery 1001's three pending notes: the first address is unknown to the geocoder
        await(() -> ShadowToast.showedToast("未找到所在地: 100"));
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        MyItemizedOverlay markers = overlay(mapView, MyItemizedOverlay.class);
        // Three notes with one unknown address leave two markers. Marker 0 is the first geocoded
        // note, in GeoPoint's integer degrees × 10^6 (31.1950 → 31195000).
        assertEquals(2, markers.size());
        assertEquals(new GeoPoint(31195000, 121437400), markers.getItem(0).getPoint());
        // The map opens centred on the courier's last known position, 31.2304/121.4737, which is
        // 31230400/121473700 as a GeoPoint.
        assertCentred(mapView, new GeoPoint(31230400, 121473700));
        setLastKnownLocation(31.2400, 121.4800); // the courier has moved on
        // button1 reads the last known location again and recentres the map on it.
        map.findViewById(R.id.button1).performClick();
        settle();
        assertCentred(mapView, new GeoPoint(31240000, 121480000));

        // Tapping the marker opens a popup as the map view's first child, and the popup's child 0
        // asks for a route.
        tap(mapView, markers.getItem(0).getPoint());
        ((ViewGroup) mapView.getChildAt(0)).getChildAt(0).performClick(); // route from here
        settle();
        // Routing adds a RouteOverlay and closes the popup, which leaves the map view with no
        // children.
        assertNotNull(overlay(mapView, RouteOverlay.class));
        assertEquals(0, mapView.getChildCount());

        // The popup is opened again because routing closed it.
        tap(mapView, markers.getItem(0).getPoint());
        ((ViewGroup) mapView.getChildAt(0)).getChildAt(2).performClick(); // the note's details
        DeliveryItemInfoActivity info = next(map, DeliveryItemInfoActivity.class);
        assertEquals("出库单: 600102", text(info, R.id.textSysNo));

        info.findViewById(R.id.actionbar_custom).performClick(); // back to the map, this note alone
        // The intent that info started is delivered to the map that is already open, through
        // onNewIntent, rather than building a second map. That is why the same markers overlay is
        // the one checked afterwards.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(map, shadowOf(info).getNextStartedActivity());
        settle();
        assertEquals(1, markers.size());
    }

    @Test
    public void offlineCityIsDownloadedAndRemoved() {
        // No sign-in is done; the offline screen is reached from settings alone.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.map_offlin).performClick();
        MapOfflineActivity offline = next(setting, MapOfflineActivity.class);
        // clButton is pressed and the looper settled before the city list's child views are read.
        offline.findViewById(R.id.clButton).performClick();
        settle();
        ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.allcitylist);
        ListView local = (ListView) offline.findViewById(R.id.localmaplist);
        // Position 1 is checked by its city name before it is clicked.
        View beijing = cities.getChildAt(1);
        assertEquals("北京市", text(beijing, R.id.cityname));
        cities.performItemClick(beijing, 1, cities.getItemIdAtPosition(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ten seconds of main-looper time let the download's callbacks run until it finishes; only
        // then does the local list show the city at 100%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();

        assertEquals(View.VISIBLE, offline.findViewById(R.id.localmap_layout).getVisibility());
        assertEquals(1, local.getAdapter().getCount());
        View row = local.getAdapter().getView(0, null, local);
        assertEquals("北京市", text(row, R.id.title));
        assertEquals("已下载100%", text(row, R.id.ratio));
        // The group view is asked of the adapter afresh, so it reflects the state after the
        // download.
        View city = cities.getExpandableListAdapter().getGroupView(1, false, null, cities);
        assertEquals("(已下载)", text(city, R.id.downloaded));

        // Removing asks for confirmation, and after confirm the local list is empty.
        row.findViewById(R.id.remove).performClick();
        confirm();
        assertEquals(0, local.getAdapter().getCount());
    }

    /**
     * The host's geocoding backend: knows the places put here, and no others.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Maps an exact address string to {latitude, longitude}. The map is static so a test can
         * fill it before the activity creates its Geocoder.
         */
        static final Map<String, double[]> PLACES = new HashMap<String, double[]>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            if (PLACES.containsKey(name)) {
                Address a = new Address(Locale.CHINA);
                a.setLatitude(PLACES.get(name)[0]);
                a.setLongitude(PLACES.get(name)[1]);
                found.add(a);
            }
            return found;
        }
    }

    /** The home screen after sign-in starts the tracking service, as the host does. */
    private void startLocationService() {
        // Building MainActivity from the intent that sign-in started makes the home screen start
        // the tracking service.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Robolectric only records startService, so the recorded intent is checked and then used
        // to build and start the service by hand, with no flags and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogisticsLocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LogisticsLocationService.class, started).create().startCommand(0, 1);
        settle();
    }

    /** The device gets a new GPS fix; the service's next scan (60 s) picks it up. */
    private void reportFix(double latitude, double longitude) {
        setLastKnownLocation(latitude, longitude);
        // Sixty seconds of main-looper time let the service's periodic scan fire once and read the
        // location just set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    private void setLastKnownLocation(double latitude, double longitude) {
        // Advancing before each use gives every fix a later, distinct time.
        fixTime += 60000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The service forwards this accuracy of 35 as the uploaded radius.
        l.setAccuracy(35);
        l.setTime(fixTime);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Returns the first overlay of the type in the map's overlay list, or null when there is none.
     * Callers keep the returned object, so later checks on it see the map's current state.
     */
    private static <T> T overlay(MapView mapView, Class<T> type) {
        for (Overlay o : mapView.getOverlays()) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    /** A finger tap on the map, just above the point (on its marker). */
    private void tap(MapView mapView, GeoPoint point) {
        // The point's screen pixel under the map's current projection.
        Point p = mapView.getProjection().toPixels(point, null);
        // Down and up at the same spot, 10 ms apart, count as a tap rather than a drag; the
        // 4-pixel upward offset puts the touch on the marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        settle();
    }

    private static void assertCentred(MapView mapView, GeoPoint point) {
        Point p = mapView.getProjection().toPixels(point, null);
        // Centred means the point projects to the view's middle within one pixel either way; a
        // 480-wide view, for example, needs x between 239 and 241.
        assertEquals(mapView.getWidth() / 2, p.x, 1);
        assertEquals(mapView.getHeight() / 2, p.y, 1);
    }

    /** Settles until the condition holds (the geocoder and the GPS uploads run on their own threads). */
    private void await(BooleanSupplier condition) {
        // The wait fails after 15 s of wall time. Each round settles first, so main-thread
        // callbacks posted by the background work are delivered before the condition is checked.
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
                // A short sleep gives the background threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
