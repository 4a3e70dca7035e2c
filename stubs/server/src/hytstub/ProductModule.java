/* Part of the server replacement (stubs/server): the Product calls. */
package hytstub;

public class ProductModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
