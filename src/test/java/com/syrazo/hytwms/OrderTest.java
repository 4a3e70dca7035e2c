/*
 * Runs the order-creation and order-confirm screens for customer 1's cart against the test server.
 * It checks the amounts shown on screen and what server.orders, server.carts and server.coupons
 * hold afterwards. Every test starts with openCheckout, which fills the cart and reaches the order
 * form; choose picks a value in one of the form's choice dialogs, and submit confirms the form and
 * returns the confirm screen it opens. Amounts follow from the cart: 2 × 68.50 + 21.80 = 158.80 of
 * goods, to which delivery type 1 adds 10.00 of freight.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.app.order.OrderCreateActivity;
import com.syrazo.hytwms.app.order.OrderDetailConfirmActivity;

import hytstub.Cart;
import hytstub.OrderModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating an order from the customer's cart, and cancelling it (job 12). */
public class OrderTest extends AppTest {

    @Test
    public void checkedProductsBecomeTheConfirmedOrderAndLeaveTheCart() {
        OrderCreateActivity form = openCheckout();
        choose(form, R.id.spnDeliveryType, 1);
        // Delivery type 1 adds 10.00 of freight: 158.80 + 10.00 = 168.80.
        assertEquals("168.80", text(form, R.id.txtAmountPayable));
        choose(form, R.id.spnPaymentType, 0);
        OrderDetailConfirmActivity confirm = submit(form);

        assertEquals("168.80", text(confirm, R.id.txtSettlementAmount));
        // 168 points are shown for the 168.80 paid.
        assertEquals("168", text(confirm, R.id.txtIntegral));
        assertEquals("商品金额:¥158.80 运费:¥10.00 优惠券:-¥0.00", text(confirm, R.id.txtSettlementDetail));
        assertEquals("普通快递", text(confirm, R.id.spnDeliveryType));
        ViewGroup lines = (ViewGroup) confirm.findViewById(R.id.orderProductList);
        // Only the two checked lines are ordered; the unchecked product stays out.
        assertEquals(2, lines.getChildCount());
        assertEquals("金龙鱼调和油 5L", text(lines.getChildAt(0), R.id.txtProductName));
        assertEquals("68.50", text(lines.getChildAt(0), R.id.txtSalesPrice));
        assertEquals("x2", text(lines.getChildAt(0), R.id.txtQty));
        assertEquals("海天酱油 1.9L", text(lines.getChildAt(1), R.id.txtProductName));

        // The order number shown on the confirm screen is the key into the server's order map.
        OrderModule.Order made = server.orders.orders.get(Integer.valueOf(text(confirm, R.id.txtOrdeNo)));
        assertEquals(10101, made.ReceiveAddress.AreaSysNo);
        assertEquals("货到付款(现金)", made.PaymentTypeName);
        // Ordering removes the ordered lines from the cart, leaving only the unchecked product
        // 1009.
        assertEquals(1, server.carts.cart(1).lines().size());
        assertEquals(1009, server.carts.cart(1).lines().get(0).productSysNo);
    }

    @Test
    public void chosenCouponLowersTheAmount() {
        OrderCreateActivity form = openCheckout();
        choose(form, R.id.spnDeliveryType, 1);
        choose(form, R.id.spnCouponType, 0);
        // Coupon 0 takes 10.00 off: 168.80 − 10.00 = 158.80.
        assertEquals("158.80", text(form, R.id.txtAmountPayable));
        choose(form, R.id.spnPaymentType, 0);
        OrderDetailConfirmActivity confirm = submit(form);

        assertEquals("158.80", text(confirm, R.id.txtSettlementAmount));
        assertEquals("商品金额:¥158.80 运费:¥10.00 优惠券:-¥10.00", text(confirm, R.id.txtSettlementDetail));
        assertTrue(text(confirm, R.id.spnCouponType).startsWith("MJ10-"));
        // Using the coupon sets its server status to 30.
        assertEquals(30, server.coupons.byCustomer.get(1).get(0).Status);
    }

    @Test
    public void cancelReachesTheServer() {
        OrderCreateActivity form = openCheckout();
        choose(form, R.id.spnDeliveryType, 1);
        choose(form, R.id.spnPaymentType, 0);
        OrderDetailConfirmActivity confirm = submit(form);

        confirm.findViewById(R.id.btnCancel).performClick();
        // The first confirm accepts the cancel prompt; the second dismisses the success message,
        // and that leads to the home screen.
        confirm();
        assertEquals("撤销订单成功.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        OrderModule.Order made = server.orders.orders.get(Integer.valueOf(text(confirm, R.id.txtOrdeNo)));
        assertEquals(OrderModule.CANCELLED, made.Status);
    }

    @Test
    public void incompleteAddressIsStoppedByTheFormsMessages() {
        OrderCreateActivity form = openCheckout();
        ((EditText) form.findViewById(R.id.edtAddress)).setText("");
        // With the address empty, choosing a delivery type is refused by a toast and no list
        // opens.
        form.findViewById(R.id.spnDeliveryType).performClick();
        assertEquals("请输入详细地址，再选择配送方式.", ShadowToast.getTextOfLatestToast());
        // OK is stopped by an alert before any request is made, so no order exists and all three
        // cart lines stay.
        form.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals("请输入详细地址.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.orders.orders.isEmpty());
        assertEquals(3, server.carts.cart(1).lines().size());
    }

    @Test
    public void deliveryTypeIsChosenAgainForAnotherDistrict() {
        OrderCreateActivity form = openCheckout();
        // Delivery type 5 is picked under the first district, then another district is chosen
        // through three levels of the dialog (rows 1, 0, 0).
        choose(form, R.id.spnDeliveryType, 5);
        form.findViewById(R.id.txtDistrict).performClick();
        settle();
        ListView areas = (ListView) dialog(DistrictLevelDialog.class).findViewById(R.id.listView1);
        for (int i : new int[] { 1, 0, 0 }) {
            areas.performItemClick(row(areas, i), i, i);
            settle();
        }
        // 岳麓区 has a shorter list: OK with nothing picked in it chooses nothing
        form.findViewById(R.id.spnDeliveryType).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK with nothing picked in the new list clears the field.
        assertEquals("", text(form, R.id.spnDeliveryType));
    }

    @Test
    public void rejectedOrderIsSubmittedAgain() {
        OrderCreateActivity form = openCheckout();
        choose(form, R.id.spnDeliveryType, 1);
        choose(form, R.id.spnPaymentType, 0);
        // Unchecking every line on the server makes the submit fail after the confirm, with the
        // server's message shown in an alert.
        server.carts.cart(1).checkAll(false);
        form.findViewById(R.id.btnOk).performClick();
        confirm();
        assertEquals("购物车中没有选中的商品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the lines are checked again, the same form submits again, with an invoice type
        // picked first.
        server.carts.cart(1).checkAll(true);
        choose(form, R.id.txtInvoiceType, 0);
        submit(form);
        // Only the second submit created an order.
        assertEquals(1, server.orders.orders.size());
    }

    /**
     * Customer 张伟's cart holds two checked products (2 × 68.50 and 1 × 21.80) and one unchecked;
     * the customer is picked on the order screen, the cart is settled into the order form.
     */
    private OrderCreateActivity openCheckout() {
        signIn();
        Cart cart = server.carts.cart(1);
        // Quantities 2 and 1 of the checked products give 2 × 68.50 + 1 × 21.80 = 158.80;
        // check(..., false) unchecks the third line right after it is added.
        cart.add(1001, 2, 60);
        cart.add(1004, 1, 60);
        cart.check(new int[] { cart.add(1009, 1, 60).sysNo }, false);

        ShoppingCartActivity shoppingCart = orderFor(R.id.btn_downorder, ShoppingCartActivity.class);
        shoppingCart.findViewById(R.id.btnSettlement).performClick();
        OrderCreateActivity form = next(shoppingCart, OrderCreateActivity.class);
        assertEquals("158.80", text(form, R.id.txtAmountPayable));
        return form;
    }

    /** Taps a choice field and picks the row at this position in the list it opens. */
    private void choose(Activity form, int field, int position) {
        form.findViewById(field).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The delivery-type dialog has its own list and an OK button: the view in the row whose id
        // equals the position is clicked, then OK. Every other field uses a plain AlertDialog item
        // list, picked with clickOnItem.
        if (field == R.id.spnDeliveryType) {
            ListView types = (ListView) dialog.findViewById(R.id.listView1);
            row(types, position).findViewById(position).performClick();
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            shadowOf((AlertDialog) dialog).clickOnItem(position);
        }
        settle();
    }

    /** Submits the form, confirms, and opens the confirm screen it starts. */
    private OrderDetailConfirmActivity submit(OrderCreateActivity form) {
        form.findViewById(R.id.btnOk).performClick();
        confirm();
        // A successful submit finishes the form before the confirm screen opens.
        assertTrue(form.isFinishing());
        return next(form, OrderDetailConfirmActivity.class);
    }
}
