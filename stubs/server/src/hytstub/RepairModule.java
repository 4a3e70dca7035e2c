/* Part of the server replacement (stubs/server): the Repair calls. */
package hytstub;

public class RepairModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
