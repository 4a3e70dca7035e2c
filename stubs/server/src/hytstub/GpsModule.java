/* Part of the server replacement (stubs/server): the Gps calls, keeping each courier's track. */
package hytstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;

public class GpsModule extends Module {
    /** Each staff member's fixes (by Staff.SysNo), keyed and ordered by GpsDate: a fix sent again is stored once. */
    private final Map<Integer, TreeMap<String, Fix>> tracks = new ConcurrentHashMap<Integer, TreeMap<String, Fix>>();

    /** One fix as the app sends it (LgDiliveryLocation). */
    public static class Fix {
        public String GpsDate;
        public int LocationType;
        public double Longitude;
        public double Latitude;
        public float Radius;
    }

    @Override
    protected void register(HytServer server) {
        // The body is the array of fixes (the app's JsonRequestParams of a list).
        server.on("BatchUpdateGpsForJson", (req, ex) -> {
            if (req.body == null || !req.body.isArray()) {
                throw new Fail("没有定位数据");
            }
            List<Fix> batch = new ArrayList<Fix>();
            for (JsonNode n : req.body) {
                Fix fix = HytServer.MAPPER.readValue(n, Fix.class);
                check(fix);
                batch.add(fix);
            }
            if (batch.isEmpty()) {
                throw new Fail("没有定位数据");
            }
            TreeMap<String, Fix> track = tracks.computeIfAbsent(req.staff.SysNo, k -> new TreeMap<String, Fix>());
            synchronized (track) {
                for (Fix fix : batch) {
                    track.putIfAbsent(fix.GpsDate, fix);
                }
            }
            return null;
        });
    }

    private static void check(Fix fix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            if (fix.GpsDate == null || !format.format(format.parse(fix.GpsDate)).equals(fix.GpsDate)) {
                throw new Fail("定位时间格式不正确: " + fix.GpsDate);
            }
        } catch (ParseException e) {
            throw new Fail("定位时间格式不正确: " + fix.GpsDate);
        }
        if (Math.abs(fix.Latitude) > 90 || Math.abs(fix.Longitude) > 180) {
            throw new Fail("坐标不正确: " + fix.Latitude + "," + fix.Longitude);
        }
    }

    /** The fixes stored for a staff member, oldest first. */
    public List<Fix> track(int staffSysNo) {
        TreeMap<String, Fix> track = tracks.get(staffSysNo);
        if (track == null) {
            return new ArrayList<Fix>();
        }
        synchronized (track) {
            return new ArrayList<Fix>(track.values());
        }
    }
}
