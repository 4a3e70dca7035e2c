/* Part of the server replacement (stubs/server): a business error, answered as Status false. */
package hytstub;

public class Fail extends RuntimeException {
    final int code;

    public Fail(String message) {
        this(-1, message);
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
