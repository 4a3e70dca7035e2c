/* Part of the server replacement (stubs/server): one area of calls with its own state. */
package hytstub;

public abstract class Module {
    protected HytServer server;

    /** Registers the area's calls with server.on/open/path; seeds state with HytServer.seed. */
    protected abstract void register(HytServer server);
}
