/* Part of the server replacement (stubs/server): the version file and the APK download under /Download/. */
package hytstub;

import java.io.File;
import java.nio.file.Files;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class UpdateModule extends Module {
    /** The version offered; seeded from update.json. */
    public final ObjectNode version = HytServer.MAPPER.createObjectNode();

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("update.json");
        version.putAll((ObjectNode) seed);
        server.path("/Download/app/version.js", ex -> HytServer.send(ex, 200,
                "application/json; charset=utf-8", HytServer.MAPPER.writeValueAsBytes(version)));
        server.path("/Download/app/", ex -> {
            String name = new File(ex.getRequestURI().getPath()).getName();
            File apk = new File(System.getProperty("hyt.data", "stubs/server/data"), name);
            if (!name.endsWith(".apk") || !apk.isFile()) {
                HytServer.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            HytServer.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
        });
    }
}
