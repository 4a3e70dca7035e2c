/*
 * Replacement for the company's server, which can't be had here: a small HTTP server (the JDK's
 * own) that answers the app's calls under /LogisApp/Logistics.svc/<Name> with the JsonResult
 * envelope {Status, StatusCode, Message, Data}, keeping its state in memory, seeded from the JSON
 * files in stubs/server/data. Each area of calls is one Module.
 * Run: java -cp <classes>:<jackson jars> hytstub.HytServer [port]   (default 80, on 127.0.0.1)
 */
package hytstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HytServer {
    public static final String SERVICE = "/LogisApp/Logistics.svc/";
    public static final String COOKIE = "SID";
    public static final ObjectMapper MAPPER = new ObjectMapper();
    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }

    /** The areas of calls, each keeping its own state. */
    public final AccountModule accounts = new AccountModule();
    public final DeliveryModule deliveries = new DeliveryModule();
    public final GpsModule gps = new GpsModule();
    public final CustomerModule customers = new CustomerModule();
    public final ProductModule products = new ProductModule();
    public final CartModule carts = new CartModule();
    public final OrderModule orders = new OrderModule();
    public final CacheCartModule cacheCarts = new CacheCartModule();
    public final RepairModule repairs = new RepairModule();
    public final CouponModule coupons = new CouponModule();
    public final UpdateModule updates = new UpdateModule();

    final Map<String, Handler> calls = new HashMap<String, Handler>();
    final Map<String, Handler> openCalls = new HashMap<String, Handler>();
    /** Other paths (the version file, downloads, images): prefix to handler. */
    final Map<String, RawHandler> paths = new LinkedHashMap<String, RawHandler>();
    final Map<String, Staff> sessions = new ConcurrentHashMap<String, Staff>();
    private HttpServer http;

    public HytServer() {
        for (Module m : new Module[] { accounts, deliveries, gps, customers, products, carts, orders,
                cacheCarts, repairs, coupons, updates }) {
            m.server = this;
            m.register(this);
        }
    }

    /** A call that needs a signed-in staff member. */
    public void on(String name, Handler h) {
        calls.put(name, h);
    }

    /** A call that needs no session (Login). */
    public void open(String name, Handler h) {
        openCalls.put(name, h);
    }

    public void path(String prefix, RawHandler h) {
        paths.put(prefix, h);
    }

    public String newSession(Staff staff) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, staff);
        return id;
    }

    public static HytServer start(int port) throws IOException {
        HytServer s = new HytServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Reads a seed file of stubs/server/data (folder set by -Dhyt.data). */
    public static JsonNode seed(String file) {
        try {
            return MAPPER.readTree(new File(System.getProperty("hyt.data", "stubs/server/data"), file));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + file, e);
        }
    }

    /** The seed array's items as objects of the given type. */
    public static <T> List<T> list(JsonNode array, Class<T> type) {
        List<T> items = new ArrayList<T>();
        for (JsonNode n : array) {
            items.add(MAPPER.convertValue(n, type));
        }
        return items;
    }

    /** One page of rows, as the app's PageInfo: CurrentPage, PageSize, Rows, TotalRows. */
    public static Map<String, Object> page(List<?> rows, int page, int pageSize) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("CurrentPage", page);
        info.put("PageSize", pageSize);
        info.put("Rows", rows.subList(Math.min(rows.size(), (page - 1) * pageSize),
                Math.min(rows.size(), page * pageSize)));
        info.put("TotalRows", rows.size());
        return info;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(SERVICE)) {
                for (Map.Entry<String, RawHandler> e : paths.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        e.getValue().handle(ex);
                        return;
                    }
                }
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            String name = path.substring(SERVICE.length());
            Request req = new Request(readBody(ex), query(ex), session(ex));
            ObjectNode result = MAPPER.createObjectNode();
            try {
                Handler h = openCalls.get(name);
                if (h == null) {
                    h = calls.get(name);
                    if (h == null) {
                        throw new Fail("未知的接口: " + name);
                    }
                    if (req.staff == null) {
                        throw new Fail(-2, "登录已失效，请重新登录");
                    }
                }
                Object data = h.handle(req, ex);
                result.put("Status", true);
                result.put("StatusCode", 0);
                result.put("Message", "");
                result.put("Data", MAPPER.valueToTree(data));
            } catch (Fail f) {
                result.put("Status", false);
                result.put("StatusCode", f.code);
                result.put("Message", f.getMessage());
                result.putNull("Data");
            }
            send(ex, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(result));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonNode readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        String text = buf.toString("UTF-8").trim();
        return text.isEmpty() ? null : MAPPER.readTree(text);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private Staff session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("server replacement on http://127.0.0.1:" + port + SERVICE);
    }

    public interface Handler {
        /** Returns the call's Data; throws Fail for a business error. */
        Object handle(Request req, HttpExchange ex) throws Exception;
    }

    public interface RawHandler {
        void handle(HttpExchange ex) throws IOException;
    }
}
