/* Part of the server replacement (stubs/server): the Order calls. */
package hytstub;

public class OrderModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
