/*
 * Stand-in for the Baidu map SDK (not served by any registry): offline city packages. It keeps a
 * small city catalogue and, for the life of the process (each visit of the screen builds a new
 * MKOfflineMap), the download state of each started city. A started download advances on the
 * main thread, reporting each step through onGetOfflineMapState(0, cityID); destroy() suspends
 * the downloads still running, and start() resumes them.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    private static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** percent per step, and ms between steps */
    private static final int STEP = 10;
    private static final long STEP_MS = 500;

    /**
     * A fixed catalogue of a few cities and two provinces, whereas the SDK's offline map lists
     * every city it offers for download.
     */
    private static final ArrayList<MKOLSearchRecord> CATALOGUE = new ArrayList<MKOLSearchRecord>(Arrays.asList(
            record(1, "全国基础包", 0, 2516582),
            record(131, "北京市", 2, 39845888),
            record(289, "上海市", 2, 35651584),
            province(7, "广东省", record(257, "广州市", 2, 31457280), record(340, "深圳市", 2, 27262976)),
            province(16, "江苏省", record(315, "南京市", 2, 23068672), record(224, "苏州市", 2, 20971520))));
    private static final Map<Integer, MKOLUpdateElement> PACKAGES = new LinkedHashMap<Integer, MKOLUpdateElement>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    /**
     * Download progress is only simulated here. Each running city gains STEP percent every
     * STEP_MS, so a city started from zero finishes after ten steps, about 5 seconds. No map data
     * is fetched, unlike the SDK, which downloads real city packages.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            boolean running = false;
            for (MKOLUpdateElement e : new ArrayList<MKOLUpdateElement>(PACKAGES.values())) {
                if (e.status == MKOLUpdateElement.DOWNLOADING) {
                    e.ratio = Math.min(100, e.ratio + STEP);
                    e.status = e.ratio == 100 ? MKOLUpdateElement.FINISHED : MKOLUpdateElement.DOWNLOADING;
                    running |= e.ratio < 100;
                    if (listener != null) {
                        listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
                    }
                }
            }
            if (running) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    private static MKOLSearchRecord record(int cityID, String cityName, int cityType, int size) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = cityID;
        r.cityName = cityName;
        r.cityType = cityType;
        r.size = size;
        return r;
    }

    private static MKOLSearchRecord province(int cityID, String cityName, MKOLSearchRecord... cities) {
        MKOLSearchRecord r = record(cityID, cityName, 1, 0);
        r.childCities = new ArrayList<MKOLSearchRecord>(Arrays.asList(cities));
        for (MKOLSearchRecord city : cities) {
            r.size += city.size;
        }
        return r;
    }

    public boolean init(MapController controller, MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>(CATALOGUE);
    }

    /** null when no city was started */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return PACKAGES.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(PACKAGES.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return PACKAGES.get(cityID);
    }

    /** The catalogue's records of that name, or null. */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord r : all()) {
            if (r.cityName.equals(cityName)) {
                found.add(r);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Starts or resumes the download of a city or the country package. */
    public boolean start(int cityID) {
        MKOLSearchRecord record = null;
        for (MKOLSearchRecord r : all()) {
            if (r.cityID == cityID && r.cityType != 1) {
                record = r;
            }
        }
        if (record == null) {
            return false;
        }
        MKOLUpdateElement e = PACKAGES.get(cityID);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = record.cityID;
            e.cityName = record.cityName;
            e.size = record.size;
            PACKAGES.put(cityID, e);
        }
        if (e.ratio < 100) {
            e.status = MKOLUpdateElement.DOWNLOADING;
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MS);
        }
        return true;
    }

    public boolean remove(int cityID) {
        return PACKAGES.remove(cityID) != null;
    }

    public void destroy() {
        handler.removeCallbacks(step);
        for (MKOLUpdateElement e : PACKAGES.values()) {
            if (e.status == MKOLUpdateElement.DOWNLOADING) {
                e.status = MKOLUpdateElement.SUSPENDED;
            }
        }
        listener = null;
    }

    private static ArrayList<MKOLSearchRecord> all() {
        ArrayList<MKOLSearchRecord> all = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord r : CATALOGUE) {
            all.add(r);
            if (r.childCities != null) {
                all.addAll(r.childCities);
            }
        }
        return all;
    }
}
