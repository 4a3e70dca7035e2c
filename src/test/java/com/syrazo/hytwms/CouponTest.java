/*
 * Drives the coupon screens through their real entry points against the stub server in the
 * inherited server field, then compares what the screens list with the server's coupon list for
 * customer 1. Every test that reaches the server signs in first. The bind screens are opened for a
 * result: the test keeps the request intent before stepping into the child screen, then hands the
 * child's result code and data back to the parent with receiveResult, as the platform would when
 * the child closes. codesOnServer and column put the server's list and the screen's rows side by
 * side in the same order.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.coupon.BindCardActivity;
import com.syrazo.hytwms.app.coupon.BindCouponActivity;
import com.syrazo.hytwms.app.coupon.BindingVouchersActivity;
import com.syrazo.hytwms.app.coupon.CustomerQueryActivity;
import com.syrazo.hytwms.entity.customer.Customer;

import hytstub.CouponModule;
import hytstub.HytServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons: find the customer, list, bind a card or a waiting coupon, cancel (job 15). */
public class CouponTest extends AppTest {

    @Test
    public void foundCustomerShowsSeededCoupons() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_coupon).performClick();
        CustomerQueryActivity query = next(main, CustomerQueryActivity.class);
        ((EditText) query.findViewById(R.id.edt_keywork)).setText("13800138001");
        query.findViewById(R.id.btnSearch).performClick();
        // settle() sits between the search click and reading the list, so the result rows exist
        // before row 0 is taken.
        settle();
        row((ListView) query.findViewById(R.id.lst_customer), 0).findViewById(R.id.btnAdd).performClick();
        BindingVouchersActivity vouchers = next(query, BindingVouchersActivity.class);
        // The comparison is ordered, so the screen must list the coupons in the server's order,
        // not just the same set.
        assertEquals(codesOnServer(1), column(vouchers, R.id.txtCouponCode));
        // The seeded customer starts with two coupons, in this order of status texts.
        assertEquals("[已审, 已使用]", column(vouchers, R.id.txtStatus).toString());
    }

    @Test
    public void assigningCardAddsItsCoupons() {
        signIn();
        BindingVouchersActivity vouchers = vouchers();
        vouchers.findViewById(R.id.btnBindCard).performClick();
        // peek leaves the started intent queued, so next() can still open the card screen, and the
        // kept request is what receiveResult answers later.
        Intent request = shadowOf(vouchers).peekNextStartedActivityForResult().intent;
        BindCardActivity card = next(vouchers, BindCardActivity.class);
        ((EditText) card.findViewById(R.id.edt_keywork)).setText("HK20240001");
        card.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("新会员礼包卡", text(card, R.id.txtTypeName));
        card.findViewById(R.id.btnBind).performClick();
        // confirm() accepts the bind prompt before the card screen's result code and data are
        // read.
        confirm();
        // Without this relay the voucher screen never learns the card was bound.
        shadowOf(vouchers).receiveResult(request, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        settle();
        // The two seeded coupons plus the card's three make 5.
        assertEquals(5, codesOnServer(1).size());
        assertEquals(codesOnServer(1), column(vouchers, R.id.txtCouponCode));
    }

    @Test
    public void assigningWaitingCouponAddsIt() {
        signIn();
        BindingVouchersActivity vouchers = vouchers();
        vouchers.findViewById(R.id.btnBindCoupon).performClick();
        Intent request = shadowOf(vouchers).peekNextStartedActivityForResult().intent;
        BindCouponActivity pool = next(vouchers, BindCouponActivity.class);
        row((ListView) pool.findViewById(R.id.list_coupon), 0).findViewById(R.id.btnSelected).performClick();
        confirm();
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        // The pool screen is left with Back, and whatever result it holds at that point is passed
        // on to the voucher screen.
        pool.onBackPressed();
        shadowOf(vouchers).receiveResult(request, shadowOf(pool).getResultCode(), shadowOf(pool).getResultIntent());
        settle();
        // The two seeded coupons plus the one waiting coupon make 3.
        assertEquals(3, codesOnServer(1).size());
        assertEquals(codesOnServer(1), column(vouchers, R.id.txtCouponCode));
    }

    @Test
    public void waitingCouponsPageOnAtTheEndAndReloadFromTheFirstPageAfterABind() throws Exception {
        signIn();
        addWaitingCoupons();
        BindingVouchersActivity vouchers = vouchers();
        vouchers.findViewById(R.id.btnBindCoupon).performClick();
        ListView list = (ListView) next(vouchers, BindCouponActivity.class).findViewById(R.id.list_coupon);
        // Footer views are not coupon rows, so they are left out of the count; 20 is one full
        // first page.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
        // With the server down, the second page's request fails on the next drag.
        server.stop();
        dragToEnd(list); // page 2 fails to load, and is asked for again at the next drag
        // The restarted server listens on the same hyt.port (default 80) and needs a sign-in and
        // the 20 extra coupons again before the retried drag.
        server = HytServer.start(Integer.getInteger("hyt.port", 80));
        signIn();
        addWaitingCoupons();
        dragToEnd(list);
        // The retried page adds the remaining 2: 20 + 2 = 22.
        assertEquals(22, list.getCount() - list.getFooterViewsCount());
        row(list, list.getFirstVisiblePosition()).findViewById(R.id.btnSelected).performClick();
        confirm();
        // After the bind the list reloads from page one, giving 20; had it kept both pages it
        // would show 22 − 1 = 21.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
    }

    /** 20 more coupons waiting, so the list has a page of 20 and one of 2. */
    private void addWaitingCoupons() {
        for (int i = 1; i <= 20; i++) {
            // Each new waiting coupon is built from the entry at index 1 of batches, with SysNo
            // 801 to 820 to tell them apart, and each is put into waiting with the value 1.
            CouponModule.Coupon b = HytServer.MAPPER.convertValue(server.coupons.batches.get(1), CouponModule.Coupon.class);
            b.SysNo = 800 + i;
            server.coupons.batches.add(b);
            server.coupons.waiting.put(b.SysNo, 1);
        }
    }

    /** Drags the list up with a finger to its end and lets it come to rest. */
    private void dragToEnd(ListView list) {
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down near the bottom at (240, 1550) and rises in 100 px steps to y 50,
        // which is 15 moves whose event times are 50 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 1550, 0));
        for (int y = 1450; y >= 50; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        // The finger lifts at the last point half a second after the final move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 240, 50, 0));
        // idleFor runs main-looper tasks due in the next two seconds, so the scroll can finish and
        // any page load it starts can be sent before settle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    @Test
    public void cancellingMarksCouponCancelled() {
        signIn();
        BindingVouchersActivity vouchers = vouchers();
        View row = row((ListView) vouchers.findViewById(R.id.list_coupon), 0);
        row.findViewById(R.id.btnInvalid).performClick();
        confirm();
        // The server's first coupon of customer 1 now has Status -10, and the row shows the
        // matching status text.
        assertEquals(-10, server.coupons.byCustomer.get(1).get(0).Status);
        assertEquals("作废", column(vouchers, R.id.txtStatus).get(0));
        // The row is fetched again after the change, so the check sees the rebuilt row rather than
        // the one that was clicked.
        View after = row((ListView) vouchers.findViewById(R.id.list_coupon), 0);
        assertEquals(View.GONE, after.findViewById(R.id.btnInvalid).getVisibility());
    }

    @Test
    public void emptyKeywordIsNotSearched() {
        // No sign-in here: only the toast for an empty keyword is checked.
        CustomerQueryActivity query = Robolectric.buildActivity(CustomerQueryActivity.class).setup().get();
        query.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
    }

    /** The coupon screen of seeded customer 1, opened as the customer query screen opens it. */
    private BindingVouchersActivity vouchers() {
        // Only SysNo and Name are filled; the screen receives the customer under the "@customer"
        // extra.
        Customer customer = new Customer();
        customer.SysNo = 1;
        customer.Name = "张伟";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingVouchersActivity.class)
                .putExtra("@customer", customer);
        BindingVouchersActivity screen = Robolectric.buildActivity(BindingVouchersActivity.class, intent).setup().get();
        // settle() runs before the screen is returned, so callers find the coupon rows already
        // loaded.
        settle();
        return screen;
    }

    private List<String> codesOnServer(int customer) {
        List<String> codes = new ArrayList<String>();
        for (CouponModule.Coupon c : server.coupons.byCustomer.get(customer)) {
            codes.add(c.CouponCode);
        }
        return codes;
    }

    /** One text of every coupon row on the customer's coupon screen. */
    private static List<String> column(BindingVouchersActivity vouchers, int id) {
        ListView list = (ListView) vouchers.findViewById(R.id.list_coupon);
        row(list, 0);
        List<String> texts = new ArrayList<String>();
        // Only child views the ListView has laid out are read, which covers every row while the
        // coupon list fits on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }
}
