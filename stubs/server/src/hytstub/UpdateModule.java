/* Part of the server replacement (stubs/server): the Update calls. */
package hytstub;

public class UpdateModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
