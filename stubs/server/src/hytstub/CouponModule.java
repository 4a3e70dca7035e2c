/* Part of the server replacement (stubs/server): the Coupon calls. */
package hytstub;

public class CouponModule extends Module {
    @Override
    protected void register(HytServer server) {
    }
}
