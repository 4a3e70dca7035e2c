/* Part of the server replacement (stubs/server): the CacheCart calls. */
package hytstub;

public class CacheCartModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
