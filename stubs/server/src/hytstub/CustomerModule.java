/* Part of the server replacement (stubs/server): the Customer calls. */
package hytstub;

public class CustomerModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
