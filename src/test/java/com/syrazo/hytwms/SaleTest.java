/*
 * Robolectric tests of selling from the temporary cart: filling it from the product catalogue,
 * changing and removing lines, handing it to a found or newly registered customer, and placing the
 * order. Each result is checked both on screen and in the records of the test server held in
 * server. The helpers chain in call order: openCart signs in, seeds the cache cart and opens its
 * screen; customerDialog and pickFirst move on to the settlement screen; choose and submit then
 * set delivery and payment and send the order.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrazo.hytwms.app.cart.CategoryActivity;
import com.syrazo.hytwms.app.cart.CustomerAddressSelectorActivity;
import com.syrazo.hytwms.app.cart.CustomerSelectorDialog;
import com.syrazo.hytwms.app.cart.OrderSettlementConfirmActivity;
import com.syrazo.hytwms.app.cart.ProductActivity;
import com.syrazo.hytwms.app.cart.ProductItemActivity;
import com.syrazo.hytwms.app.cart.RegisterCustomerActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartSettlementActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartTemporaryActivity;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.app.order.DeliveryTypeDialog;
import com.syrazo.hytwms.entity.order.Product;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPickerDialog;

import hytstub.Cart;
import hytstub.OrderModule;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sale on a temporary cart: the cache cart, the catalogue, settling for a customer. */
public class SaleTest extends AppTest {

    /**
     * The cart record the server keeps under the temporary screen's CacheKey. Tests seed it before
     * the screen opens and read it back afterwards, so assertions on it check what reached the
     * server rather than what the screen shows.
     */
    private Cart cache() {
        return server.cacheCarts.cart(ShoppingCartTemporaryActivity.CacheKey);
    }

    /** The temporary cart as the home button opens it, with 海天酱油 (21.80) already in it. */
    private ShoppingCartTemporaryActivity openCart(int... products) {
        signIn();
        // Products are added before the activity is built so that its first load already lists
        // them; with no arguments the cart starts empty.
        for (int p : products) {
            cache().add(p, 1, 60);
        }
        return start(Robolectric.buildActivity(ShoppingCartTemporaryActivity.class,
                ShoppingCartTemporaryActivity.getIntent(app)));
    }

    /**
     * setup() drives the activity through create, start and resume to a visible window, and settle
     * runs before the activity is handed back, so callers look at the screen after its first load.
     */
    private <T extends Activity> T start(org.robolectric.android.controller.ActivityController<T> c) {
        T a = c.setup().get();
        settle();
        return a;
    }

    private void click(View v) {
        // performClick returns true only when a click listener ran, so tapping a view that ignores
        // clicks fails here rather than in some later, less telling assertion.
        assertTrue(v.performClick());
        settle();
    }

    /** The view (Button, TextView) showing this text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null means no view in this subtree shows the text; the callers pass the result straight
        // to click, which then fails on it.
        return null;
    }

    private static View withText(Activity a, String text) {
        // Starting from the decor view covers the whole window, the action bar included, not only
        // the content layout.
        return withText(a.getWindow().getDecorView(), text);
    }

    /** The item rows (cache_cart_item_product) of the cart's first group. */
    private static ViewGroup items(ShoppingCartTemporaryActivity cart) {
        // The item rows are the children of cartItemProductView1 inside row 0 of lstCart, so a
        // cart whose products fall into more than one group would show only the first group's rows
        // here.
        return (ViewGroup) row((ListView) cart.findViewById(R.id.lstCart), 0).findViewById(R.id.cartItemProductView1);
    }

    /** Settle button → customer dialog; search by keyword and pick the first row. */
    private CustomerSelectorDialog customerDialog(ShoppingCartTemporaryActivity cart) {
        // Only opens the dialog; searching is left to the caller, and the dialog is read back
        // through dialog() as the latest one shown.
        click(withText(cart, "去结算"));
        return dialog(CustomerSelectorDialog.class);
    }

    private ShoppingCartSettlementActivity pickFirst(ShoppingCartTemporaryActivity cart, CustomerSelectorDialog dlg) {
        // Takes whichever customer is in row 0 after the caller's search or registration, then
        // expects the cart screen itself to have started the settlement screen.
        click(row((ListView) dlg.findViewById(R.id.lst_customer), 0).findViewById(R.id.btnAdd));
        return next(cart, ShoppingCartSettlementActivity.class);
    }

    /** Delivery type 普通快递 (freight 10), cash on delivery, submit and confirm. */
    /** Settles a cart of product 1004 for the customer found by phone 13800138001. */
    private ShoppingCartSettlementActivity settleForFoundCustomer() {
        // Builds a one-line cart and finds the customer by phone before picking row 0, so the
        // customer chosen depends on that search and not on the dialog's default list.
        ShoppingCartTemporaryActivity cart = openCart(1004);
        CustomerSelectorDialog dlg = customerDialog(cart);
        ((EditText) dlg.findViewById(R.id.edt_keywork)).setText("13800138001");
        click(dlg.findViewById(R.id.btnSearch));
        ShoppingCartSettlementActivity s = pickFirst(cart, dlg);
        return s;
    }

    private OrderSettlementConfirmActivity placeOrder(ShoppingCartSettlementActivity s) {
        // Delivery and payment must be chosen before submitting; submit alone sends whatever the
        // settlement screen already holds.
        choose(s);
        submit(s);
        return next(s, OrderSettlementConfirmActivity.class);
    }

    private void choose(ShoppingCartSettlementActivity s) {
        click(s.findViewById(R.id.spnDeliveryType));
        DeliveryTypeDialog types = dialog(DeliveryTypeDialog.class);
        ListView list = (ListView) types.findViewById(R.id.listView1);
        // Row 0 is the 快递 heading; the radio of row 1 (普通快递) has the row position as its id.
        ((RadioButton) row(list, 1).findViewById(1)).performClick();
        // The delivery type is taken only when the dialog's positive button is pressed; clicking
        // the radio alone does not close the dialog.
        click(types.getButton(DialogInterface.BUTTON_POSITIVE));
        click(s.findViewById(R.id.spnPaymentType));
        // The payment type list is a plain AlertDialog, so its first item is chosen through the
        // Robolectric shadow. clickOnItem bypasses click(), which is why settle follows
        // explicitly.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
    }

    private void submit(ShoppingCartSettlementActivity s) {
        click(withText(s, "提交订单"));
        // Submitting first asks for confirmation in an alert; the order is sent only after its
        // positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void twoProductsFromTheCatalogueShowWithServerTotals() {
        ShoppingCartTemporaryActivity cart = openCart();
        click(withText(cart, "添加商品"));
        CategoryActivity categories = next(cart, CategoryActivity.class);
        // The keyboard's next key comes with no key event.
        ((EditText) categories.findViewById(R.id.edtKeyword)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // 粮油调味 opens expanded; its third child is 调味品.
        tap((ExpandableListView) categories.findViewById(R.id.elstProductCategory), 3);
        ProductActivity products = next(categories, ProductActivity.class);
        ListView list = (ListView) products.findViewById(R.id.lstProduct);
        List<String> names = new ArrayList<String>();
        // The adapter carries one extra trailing row after the products (the loading row), so the
        // loop stops one short; three products give a count of 4.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            names.add(((Product) list.getAdapter().getItem(i)).ProductName);
        }

        // Products are picked by name, so the test does not depend on the order in which the
        // server lists them.
        list.performItemClick(null, names.indexOf("海天酱油 1.9L"), 0);
        ProductItemActivity one = next(products, ProductItemActivity.class);
        // btnCart adds the product and stays on the item screen, reporting success in a toast;
        // btnPay below adds and goes on to the temporary cart.
        click(one.findViewById(R.id.btnCart));
        assertEquals("加入购物车成功.", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, names.indexOf("太太乐鸡精 200g"), 0);
        ProductItemActivity two = next(products, ProductItemActivity.class);
        click(two.findViewById(R.id.btnPay));
        ShoppingCartTemporaryActivity shown = next(two, ShoppingCartTemporaryActivity.class);

        assertEquals(2, cache().lines().size());
        ViewGroup rows = items(shown);
        assertEquals(2, rows.getChildCount());
        assertEquals("海天酱油 1.9L", text(rows.getChildAt(0), R.id.txtProductName));
        assertEquals("太太乐鸡精 200g", text(rows.getChildAt(1), R.id.txtProductName));
        assertEquals("10.80", text(rows.getChildAt(1), R.id.txtSalesPrice));
        // The shown total must equal the server's SettlementAmount, and here that is 21.80 + 10.80
        // = 32.60.
        assertEquals(cache().view().get("SettlementAmount").toString(), text(shown, R.id.txtTotalAmount));
        assertEquals("32.60", text(shown, R.id.txtTotalAmount));
        // The product list's cart icon leads back to this cart, not the customer cart.
        click(products.findViewById(R.id.actionbar_custom));
        assertEquals(ShoppingCartTemporaryActivity.class.getName(),
                shadowOf(products).getNextStartedActivity().getComponent().getClassName());
        // A second search while the first still loads shows its own rows only (three rice).
        EditText keyword = (EditText) products.findViewById(R.id.edtKeyword);
        keyword.setText("酱油");
        // performClick without settle leaves the 酱油 search outstanding when the 米 search starts;
        // the click that follows settles both.
        products.findViewById(R.id.btnSearch).performClick();
        keyword.setText("米");
        click(products.findViewById(R.id.btnSearch));
        // Three rice products plus the trailing loading row; rows from the 酱油 search would make
        // the count larger.
        assertEquals(3 + 1, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "h1700dp") // the window lays the list out about as tall as row() does
    public void tappingTheLoadingRowOpensNoProduct() throws Exception {
        signIn();
        ProductActivity products = start(Robolectric.buildActivity(ProductActivity.class));
        ListView list = (ListView) products.findViewById(R.id.lstProduct);
        // With the test server stopped, the socket below takes over its port, read from the
        // hyt.port property (80 when unset). accept() is never called: the kernel completes the
        // connection through the backlog of 5, so the page request waits unanswered until the try
        // block closes the socket.
        server.stop();
        // A server that takes the next page's request but answers it not before the tap.
        try (ServerSocket slow = new ServerSocket(Integer.getInteger("hyt.port", 80), 5, InetAddress.getByName("127.0.0.1"))) {
            for (int drag = 0; drag < 3; drag++) { // slowly up to the list's end
                row(list, 0);
                long t = SystemClock.uptimeMillis();
                // The first 100 px move takes the gesture past the touch slop, so the rest is
                // handled as a scroll; each drag moves 1400 px up, and three of them reach the
                // list's end.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 1500, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 240, 1400, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 240, 100, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 240, 100, 0));
            }
            // Position 20 comes just after the first page of twenty products and is the loading
            // row, visible because its page request is still waiting.
            assertEquals(View.VISIBLE, row(list, 20).getVisibility());
            // Clears earlier starts so the null below can only mean the tap on the loading row
            // opened nothing.
            shadowOf(products).clearNextStartedActivities();
            tap(list, 20);
            assertNull(shadowOf(products).getNextStartedActivity());
        }
    }

    @Test
    public void quantityChangeAndRemovalShowInTheNextLoad() {
        ShoppingCartTemporaryActivity cart = openCart(1004, 1009);
        CartNumberPicker picker = (CartNumberPicker) items(cart).getChildAt(0).findViewById(R.id.numberPickerQty);
        // The picker's text field has no id, so it is found by type; clicking it opens the
        // quantity dialog.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                picker.getChildAt(i).performClick();
            }
        }
        NumberPickerDialog qty = dialog(NumberPickerDialog.class);
        qty.getNumberPicker().setCurrent(3);
        click(qty.getButton(DialogInterface.BUTTON_POSITIVE));
        // The row index is read again after the quantity change, because items() re-reads the list
        // as it stands now.
        click(items(cart).getChildAt(1).findViewById(R.id.btnDel));

        // A fresh screen with no intent has to load the cart again from the server, so what it
        // shows proves the change and the removal were saved there.
        ShoppingCartTemporaryActivity again = start(Robolectric.buildActivity(ShoppingCartTemporaryActivity.class));
        ViewGroup rows = items(again);
        assertEquals(1, rows.getChildCount());
        assertEquals("海天酱油 1.9L", text(rows.getChildAt(0), R.id.txtProductName));
        assertEquals(3, ((CartNumberPicker) rows.getChildAt(0).findViewById(R.id.numberPickerQty)).getCurrent());
        // 3 × 21.80 = 65.40: only 海天酱油 is left, now at quantity 3.
        assertEquals("65.40", text(again, R.id.txtTotalAmount));
    }

    @Test
    public void settlingForAFoundCustomerConvertsAndCreatesTheOrder() {
        ShoppingCartSettlementActivity s = settleForFoundCustomer();

        // The cart is now 张伟's, and his default address is filled in.
        assertEquals(1004, server.carts.cart(1).lines().get(0).productSysNo);
        // 21.80 is the goods amount before freight; the order total below adds the 10 of 普通快递,
        // giving 31.80.
        assertEquals("21.80", text(s, R.id.txtAmountPayable));
        assertEquals("天河路100号", text(s, R.id.edtAddress));

        OrderSettlementConfirmActivity done = placeOrder(s);
        // Takes the first order the server holds; the test expects this order to be its only one.
        OrderModule.Order order = server.orders.orders.values().iterator().next();
        assertEquals(String.valueOf(order.SysNo), text(done, R.id.txtOrdeNo));
        assertEquals("31.80", text(done, R.id.txtSettlementAmount));
        assertEquals(1, order.CustomerSysNo);
        // Placing the order empties the temporary cart on the server.
        assertTrue(cache().lines().isEmpty());
    }

    @Test
    public void anOrderLostOnTheNetworkCanBeSubmittedAgain() {
        ShoppingCartSettlementActivity s = settleForFoundCustomer();
        // Delivery and payment are chosen while the server is still running; only the submit is
        // cut off.
        choose(s);
        server.stop();
        submit(s);
        // A second submit after the first failure shows the button still works and the failed
        // order can be sent again.
        submit(s);
        assertEquals("请求服务器出错，请重试.", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void customerRegisteredFromTheDialogCanBeSettledFor() {
        ShoppingCartTemporaryActivity cart = openCart(1004);
        CustomerSelectorDialog dlg = customerDialog(cart);
        click(dlg.findViewById(R.id.btnRegister));
        // Registration is started for a result from the cart screen, and its intent is kept so the
        // same request can be answered to two screens below.
        Intent asked = shadowOf(cart).getNextStartedActivityForResult().intent;
        RegisterCustomerActivity reg = start(Robolectric.buildActivity(RegisterCustomerActivity.class, asked));
        ((EditText) reg.findViewById(R.id.edtName)).setText("赵敏");
        ((EditText) reg.findViewById(R.id.edtCall)).setText("13512345678");
        ((EditText) reg.findViewById(R.id.edtAddr)).setText("体育西路1号");
        click(reg.findViewById(R.id.txtDistrict));
        DistrictLevelDialog areas = dialog(DistrictLevelDialog.class);
        // Each pick loads the next district level, so settle runs before the next level's row 0 is
        // chosen; three rounds fill in the whole district.
        for (int level = 0; level < 3; level++) {
            ((ListView) areas.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
            settle();
        }
        click(withText(reg, "保存"));
        assertTrue(reg.isFinishing());
        // A cart screen made anew meanwhile (a rotation) takes the result without its dialog.
        ShoppingCartTemporaryActivity rotated = start(Robolectric.buildActivity(ShoppingCartTemporaryActivity.class));
        shadowOf(rotated).receiveResult(asked, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        // The original cart screen then receives the same result while its dialog is still open,
        // so row 0 there is the new customer that pickFirst takes.
        shadowOf(cart).receiveResult(asked, Activity.RESULT_OK, shadowOf(reg).getResultIntent());

        ShoppingCartSettlementActivity s = pickFirst(cart, dlg);
        int created = 0;
        // The new customer's SysNo is found by phone; the last match wins, and 0 stays when none
        // matches.
        for (hytstub.CustomerModule.Customer c : server.customers.customers.values()) {
            created = "13512345678".equals(c.MobilePhoneNumber) ? c.SysNo : created;
        }
        assertEquals(1004, server.carts.cart(created).lines().get(0).productSysNo);

        // With no saved address shown, a district and a typed street let the delivery types load.
        ((EditText) s.findViewById(R.id.edtAddress)).setText("体育西路1号");
        click(s.findViewById(R.id.txtDistrict));
        for (int level = 0; level < 3; level++) {
            ((ListView) dialog(DistrictLevelDialog.class).findViewById(R.id.listView1)).performItemClick(null, 0, 0);
            settle();
        }
        // The delivery types are only loaded and dismissed here; placeOrder later opens the dialog
        // again to choose one.
        click(s.findViewById(R.id.spnDeliveryType));
        dialog(DeliveryTypeDialog.class).dismiss();

        click(s.findViewById(R.id.edtRecipientName));
        CustomerAddressSelectorActivity book = next(s, CustomerAddressSelectorActivity.class);
        click(row((ListView) book.findViewById(R.id.lst_address), 0).findViewById(R.id.btnAdd));
        // The address book returns its choice as an activity result, passed back by hand to the
        // request the settlement screen started.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(book).getResultIntent());
        assertEquals("赵敏", text(s, R.id.edtRecipientName));

        placeOrder(s);
        assertEquals(created, server.orders.orders.values().iterator().next().CustomerSysNo);
    }

    @Test
    public void phoneOfWrongLengthIsStoppedBeforeTheServer() {
        signIn();
        RegisterCustomerActivity reg = start(Robolectric.buildActivity(RegisterCustomerActivity.class));
        ((EditText) reg.findViewById(R.id.edtName)).setText("赵敏");
        ((EditText) reg.findViewById(R.id.edtCall)).setText("1351234567");
        ((EditText) reg.findViewById(R.id.edtAddr)).setText("体育西路1号");
        int before = server.customers.customers.size();
        click(withText(reg, "保存"));
        assertEquals("手机号码为11位数字", ShadowToast.getTextOfLatestToast());
        // The server's customer count must not change: the check runs on the device before any
        // request.
        assertEquals(before, server.customers.customers.size());
        assertFalse(reg.isFinishing());
    }
}
