/* Part of the server replacement (stubs/server): the Delivery calls. */
package hytstub;

public class DeliveryModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
