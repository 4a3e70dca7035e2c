/*
 * Exercises the make-up order screens: choosing lent products into the basket, raising their
 * quantities, settling into RepairOrderActivity and submitting to server.repairs, plus the checks
 * that stop empty or incomplete submissions. The basket gets lent products back as an activity
 * result; the lend screen's result code and intent are passed to receiveResult together with the
 * request intent that started the lend screen. RepairOrderActivity can also be built directly from
 * an intent whose action holds the product lines as JSON and whose extra holds the total. In that
 * case the customer comes from the static ShoppingCart, which those tests reset first.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.repl.ProductLendActivity;
import com.syrazo.hytwms.app.repl.RepairOrderCartActivity;
import com.syrazo.hytwms.app.repl.RepairOrderActivity;
import com.syrazo.hytwms.app.repl.RepairOrderSelectorActivity;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;

import hytstub.RepairModule;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Make-up orders: home → customer → basket ⇄ lent goods → order (job 14). */
public class RepairTest extends AppTest {

    @Test
    public void lentProductsBecomeAnOrderAndLeaveTheLendList() {
        signIn();
        RepairOrderSelectorActivity basket = orderFor(R.id.btn_replorder, RepairOrderSelectorActivity.class);

        basket.findViewById(R.id.txtProductAdd).performClick();
        // The request intent is peeked, not taken, so next() can still open the lend screen from
        // it. It is kept to route the result back, and later to reopen the lend screen.
        Intent lendIntent = shadowOf(basket).peekNextStartedActivityForResult().intent;
        ProductLendActivity lend = next(basket, ProductLendActivity.class);
        ListView products = (ListView) lend.findViewById(R.id.lstProduct);
        for (int i = 0; i < 2; i++) {
            products.performItemClick(row(products, i), i, i);
            settle();
        }
        lend.findViewById(R.id.btnPay).performClick();
        // btnPay sets the lend screen's result, and handing that result to the basket adds the two
        // selected products.
        shadowOf(basket).receiveResult(lendIntent, shadowOf(lend).getResultCode(), shadowOf(lend).getResultIntent());
        settle();

        ListView cart = (ListView) basket.findViewById(R.id.lstCart);
        for (int i : new int[] { 0, 1, 1 }) {
            row(cart, i).findViewById(R.id.increment).performClick();
            settle();
        }
        assertEquals("406.70", text(basket, R.id.txtTotalAmount));
        basket.findViewById(R.id.btnSettlement).performClick();
        RepairOrderActivity order = next(basket, RepairOrderActivity.class);
        order.findViewById(R.id.btnOk).performClick();
        confirm();
        assertEquals("补单提交成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        RepairModule.RepairOrder made = server.repairs.orders.get(0);
        assertEquals(1, made.CustomerSysNo);
        assertEquals(10101, made.ReceiveAddress.get("AreaSysNo").asInt());
        assertEquals(2, made.Lines.get(0).Quantity);
        assertEquals(3, made.Lines.get(1).Quantity);
        // ProductAmount is compared at two decimals so that it matches the basket total of 406.70.
        assertEquals("406.70", made.ProductAmount.setScale(2).toPlainString());

        // Reopening the lend screen with the same intent shows what is still lent after the order.
        ProductLendActivity again = Robolectric.buildActivity(ProductLendActivity.class, lendIntent).setup().get();
        settle();
        ListView left = (ListView) again.findViewById(R.id.lstProduct);
        assertEquals("编号:1001 借货数量:3", text(row(left, 0), R.id.txt_product_sysno_qty));
        assertEquals("编号:1003 借货数量:2", text(row(left, 1), R.id.txt_product_sysno_qty));
    }

    @Test
    public void cacheCartLinesBecomeTheOrder() {
        signIn();
        orderFor(R.id.btn_replorder, RepairOrderSelectorActivity.class);
        RepairOrderCartActivity cart = Robolectric.buildActivity(RepairOrderCartActivity.class).setup().get();
        settle();
        // the lent product as the lend screen's resultSelectedProduct puts it in the cache cart
        server.cacheCarts.cart(RepairOrderCartActivity.CartCacheKey).add(1001, 2, 60);
        cart.findViewById(R.id.txtProductAdd).performClick();
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        settle();
        cart.findViewById(R.id.btnSettlement).performClick();
        RepairOrderActivity order = next(cart, RepairOrderActivity.class);
        // The order screen carries the cart's total over unchanged.
        assertEquals(text(cart, R.id.txtTotalAmount), text(order, R.id.txtTotalAmount));
        order.findViewById(R.id.btnOk).performClick();
        confirm();
        assertEquals(2, server.repairs.orders.get(0).Lines.get(0).Quantity);
    }

    @Test
    public void negativePricedLendIsNotSelectedByItsRow() {
        signIn();
        // Row 1 is product 1002. Selecting it with this negative price must keep 1002 out of the
        // result action, which lists the chosen products.
        server.products.item(1002).LevelPrice = new BigDecimal("-1.00");
        ProductLendActivity lend = Robolectric.buildActivity(ProductLendActivity.class,
                new Intent(app, ProductLendActivity.class).putExtra(ProductLendActivity.customerSysNo, 1)).setup().get();
        settle();
        ListView products = (ListView) lend.findViewById(R.id.lstProduct);
        products.performItemClick(row(products, 1), 1, 1);
        lend.findViewById(R.id.btnPay).performClick();
        assertTrue(!shadowOf(lend).getResultIntent().getAction().contains("1002"));
    }

    @Test
    public void orderScreenOpensWithNoCustomerSet() {
        // After reset there is no customer, and the action "[]" holds no lines; the screen must
        // still open and show the total from the extra.
        ShoppingCart.reset();
        Intent intent = new Intent(app, RepairOrderActivity.class).setAction("[]")
                .putExtra(RepairOrderSelectorActivity.EXTRA_TOTAL_AMOUNT, "0.00");
        RepairOrderActivity order = Robolectric.buildActivity(RepairOrderActivity.class, intent).setup().get();
        assertEquals("0.00", text(order, R.id.txtTotalAmount));
    }

    @Test
    public void emptyBasketIsNotSettled() {
        // With no sign-in and no products, settlement is refused by a toast and no activity is
        // started.
        RepairOrderSelectorActivity basket = Robolectric.buildActivity(RepairOrderSelectorActivity.class).setup().get();
        basket.findViewById(R.id.btnSettlement).performClick();
        assertEquals("\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u5546\u54c1\uff0c\u4e0d\u80fd\u8fdb\u884c\u7ed3\u7b97\u3002",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(basket).getNextStartedActivity());
    }

    @Test
    public void addressWithoutDistrictIsNotSubmitted() {
        signIn();
        // The customer has a street address but no district, so OK on the order screen stops at an
        // alert and nothing reaches server.repairs.
        Customer customer = new Customer();
        customer.SysNo = 3;
        customer.Name = "王芳";
        customer.MobilePhoneNumber = "13700137003";
        customer.StreetAddress = "麓山路5号";
        ShoppingCart.reset();
        ShoppingCart.setCustomer(customer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairOrderActivity.class)
                .setAction("[{\"ProductSysNo\":1001,\"ProductName\":\"金龙鱼调和油 5L\",\"ProductNum\":5,\"ProductOrderNum\":1}]")
                .putExtra(RepairOrderSelectorActivity.EXTRA_TOTAL_AMOUNT, "68.50");
        RepairOrderActivity order = Robolectric.buildActivity(RepairOrderActivity.class, intent).setup().get();
        order.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals("请选择行政区县.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.repairs.orders.isEmpty());
    }
}
