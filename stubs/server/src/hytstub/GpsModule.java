/* Part of the server replacement (stubs/server): the Gps calls. */
package hytstub;

public class GpsModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
