/* Part of the server replacement (stubs/server): the Cart calls. */
package hytstub;

public class CartModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
