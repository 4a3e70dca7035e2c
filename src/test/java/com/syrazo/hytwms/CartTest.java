/*
 * End-to-end checks of the ordering flow against the server stub: choosing or registering a
 * customer on UserOrderActivity, picking areas in DistrictLevelDialog, browsing products into the
 * cart, paging the product list, and editing cart lines, quantities and gifts. Each test signs in
 * first, taps real views and settles after anything that reaches the server. It then asserts on
 * screen text and on the customers or cart lines the stub has recorded.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.cart.GiftChoiceActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.app.customer.UserAddDialog;
import com.syrazo.hytwms.app.customer.UserOrderActivity;
import com.syrazo.hytwms.app.customer.UserSelectorDialog;
import com.syrazo.hytwms.app.order.ProductCategoryActivity;
import com.syrazo.hytwms.app.order.ProductCategoryActivityOld;
import com.syrazo.hytwms.app.order.ProductInfoActivity;
import com.syrazo.hytwms.app.order.ProductListActivity;
import com.syrazo.hytwms.entity.comm.District;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;

import hytstub.Cart;
import hytstub.CustomerModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Orders for a customer: pick or add the customer, the cart, products (jobs 9 to 11). */
public class CartTest extends AppTest {

    @Test
    public void searchPicksSeededCustomerForHisCart() {
        UserOrderActivity userOrder = userOrder();
        userOrder.findViewById(R.id.btnUserOld).performClick();
        Dialog search = dialog(UserSelectorDialog.class);
        ((EditText) search.findViewById(R.id.edtName)).setText("张");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        ListView users = (ListView) search.findViewById(R.id.listView1);
        assertEquals(1, users.getCount());
        // row().performClick fires the click listener that UserSelectorAdapter puts on each row,
        // the same path a user's tap takes.
        row(users, 0).performClick();
        settle();
        // Picking a customer must close the search dialog and load that customer's name and
        // addresses onto the screen.
        assertTrue(!search.isShowing());
        assertEquals("张伟", text(userOrder, R.id.textName));
        Spinner addresses = (Spinner) userOrder.findViewById(R.id.spnAddress);
        assertEquals(2, addresses.getCount());
        assertEquals("广东省广州市天河区 天河路100号", addresses.getItemAtPosition(0).toString());

        userOrder.findViewById(R.id.btnNext).performClick();
        next(userOrder, ShoppingCartActivity.class);
        // The choice is kept in the static ShoppingCart, which the cart screen reads.
        assertEquals(1, ShoppingCart.getCustomerSysNo());
    }

    @Test
    public void newCustomerWithAreaIsCreatedAndFound() {
        UserOrderActivity userOrder = userOrder();
        userOrder.findViewById(R.id.btnUserNew).performClick();
        Dialog add = dialog(UserAddDialog.class);
        ((EditText) add.findViewById(R.id.edtName)).setText("赵六");
        ((EditText) add.findViewById(R.id.edtCall)).setText("1351111222");
        // A ten-digit phone is rejected on the device with a toast, and the stub still holds only
        // its three seeded customers.
        add.findViewById(R.id.btnUserAdd).performClick();
        settle();
        assertEquals("手机号码为11位数字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.customers.customers.size());

        ((EditText) add.findViewById(R.id.edtCall)).setText("13511112222");
        add.findViewById(R.id.txtDistrict).performClick();
        settle();
        Dialog district = dialog(DistrictLevelDialog.class);
        ListView areas = (ListView) district.findViewById(R.id.listView1);
        // Positions 0, 0 and 1 pick one area at each of three levels; each tap loads the next
        // level, hence the settle after it.
        for (int i : new int[] { 0, 0, 1 }) {
            areas.performItemClick(row(areas, i), i, i);
            settle();
        }
        // The chosen area names are joined with spaces on the add dialog.
        assertEquals("广东省 广州市 越秀区", text(add, R.id.txtDistrict));
        ((EditText) add.findViewById(R.id.edtAddr)).setText("中山路1号");
        add.findViewById(R.id.btnUserAdd).performClick();
        settle();

        CustomerModule.Customer made = server.customers.customers.get(4);
        assertEquals("13511112222", made.MobilePhoneNumber);
        assertEquals(10102, made.AreaSysNo);
        assertEquals("赵六", text(userOrder, R.id.textName));
        // The address row joins the area names without spaces, then adds a space and the street.
        assertEquals("广东省广州市越秀区 中山路1号",
                ((Spinner) userOrder.findViewById(R.id.spnAddress)).getItemAtPosition(0).toString());
        userOrder.findViewById(R.id.btnUserNew).performClick();
        ((EditText) add.findViewById(R.id.edtName)).setText("钱七");
        ((EditText) add.findViewById(R.id.edtCall)).setText("13800138001"); // already registered
        add.findViewById(R.id.btnUserAdd).performClick();
        settle();
        // Adding a phone already on file must not replace the customer chosen before, as the
        // cart's customer check after Next shows.
        userOrder.findViewById(R.id.btnNext).performClick();
        next(userOrder, ShoppingCartActivity.class);
        assertEquals("赵六", ShoppingCart.getCustomer().Name);

        // The new customer must also be found by phone in a fresh search.
        userOrder.findViewById(R.id.btnUserOld).performClick();
        Dialog search = dialog(UserSelectorDialog.class);
        ((EditText) search.findViewById(R.id.edtName)).setText("13511112222");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("赵六", text(row((ListView) search.findViewById(R.id.listView1), 0), R.id.txtName));
    }

    @Test
    public void districtPathHasOneDistrictPerLevelAndReachesTheListener() {
        List<String> picked = new ArrayList<String>();
        DistrictLevelDialog district = new DistrictLevelDialog(userOrder());
        // The listener receives the selected areas in order plus the joined text; both are
        // collected so the whole path is checked in one assertion.
        district.show((d, selList, dist, area) -> {
            for (District s : selList) {
                picked.add(s.getName());
            }
            picked.add(area);
        });
        settle();
        ListView areas = (ListView) district.findViewById(R.id.listView1);
        for (int i : new int[] { 0, 0, 1 }) {
            areas.performItemClick(row(areas, i), i, i);
            settle();
        }
        assertEquals("[广东省, 广州市, 越秀区, 广东省 广州市 越秀区]", picked.toString());
        district.dismiss();
        district.show();
        settle();
        // From here every area request fails; the header must still name only the tapped
        // first-level area.
        server.stop();
        for (int i = 0; i < 2; i++) { // the second tap after the first one's children failed to load
            areas.performItemClick(row(areas, 0), 0, 0);
            settle();
        }
        assertEquals("广东省", text(district, R.id.txtPercent));
    }

    @Test
    public void productsByCategoryAndKeywordGoIntoTheCart() {
        // Customer 2's cart on the stub; its lines are checked at the end of the test.
        ShoppingCartActivity cart = cartOf(2);
        cart.findViewById(R.id.btnProductAdd).performClick();
        ProductCategoryActivity categories = next(cart, ProductCategoryActivity.class);
        ((EditText) categories.findViewById(R.id.edtKeyword)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ListView tree = (ListView) categories.findViewById(R.id.elstProductCategory);
        // Row 1 of the category list opens a product list whose title carries a count of three.
        tree.performItemClick(row(tree, 1), 1, 1);
        ProductListActivity list = next(categories, ProductListActivity.class);
        assertEquals("商品(3)", text(list, R.id.actionbar_title));
        addToCart(list, 0, R.id.btnCart);
        assertEquals("加入购物车成功.", ShadowToast.getTextOfLatestToast());

        ((EditText) categories.findViewById(R.id.edtKeyword)).setText("可乐");
        categories.findViewById(R.id.btnSearch).performClick();
        // btnPay adds the product and moves on to the cart screen, whereas btnCart stays on the
        // product with a toast.
        ProductInfoActivity info = addToCart(next(categories, ProductListActivity.class), 0, R.id.btnPay);
        cart = next(info, ShoppingCartActivity.class);

        List<Integer> products = new ArrayList<Integer>();
        // Both additions must have reached the stub in this order, and the cart screen's total
        // must match them.
        for (Cart.Line line : server.carts.cart(2).lines()) {
            products.add(line.productSysNo);
        }
        assertEquals("[1001, 1014]", products.toString());
        assertEquals("118.40", text(cart, R.id.txtTotalAmount));
    }

    @Test
    public void oldCategoryScreenOpensTheTappedSubcategory() {
        signIn();
        ProductCategoryActivityOld categories = Robolectric.buildActivity(ProductCategoryActivityOld.class).setup().get();
        settle();
        ((EditText) categories.findViewById(R.id.edtKeyword)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Row 1 of the outer list holds a grid of subcategories; tapping its second cell must
        // start a screen with 22 in the @category_id extra.
        GridView grid = (GridView) row((ListView) categories.findViewById(R.id.lstProductCategory), 1).findViewById(R.id.gridView1);
        grid.getChildAt(1).performClick();
        assertEquals(22, shadowOf(categories).getNextStartedActivity().getIntExtra("@category_id", 0));
    }

    @Test
    public void productListLoadsTheNextPageAtItsEnd() throws Exception {
        cartOf(2);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        settle();
        ListView rows = (ListView) list.findViewById(R.id.lstProduct);
        // The adapter has one row more than the products loaded, hence the minus one; the first
        // page brings 20.
        assertEquals(20, rows.getAdapter().getCount() - 1);
        // A 20000-pixel-high layout puts every loaded row, including the last, on screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        // a server restart ends the session: that page is refused, and is loaded after signing in again
        server.stop();
        startServer();
        // Reports the scroll as stopped, which asks for the next page; the refused answer must
        // leave the list so that the same page can be asked for again.
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        signIn();
        // Laid out again so that the end of the list is on screen when the second stop is
        // reported.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // Twenty rows from the first page plus four from the second make 24, and the title count
        // must follow.
        assertEquals(24, rows.getAdapter().getCount() - 1);
        assertEquals("商品(24)", text(list, R.id.actionbar_title));
    }

    @Test
    public void flungListShowsNoPictureOfAnEarlierRow() {
        // Products 1011 to 1020 lose their pictures on the stub, so any picture on their rows
        // would have come from a reused view.
        for (int sysNo = 1011; sysNo <= 1020; sysNo++) {
            server.products.items.get(sysNo).Images.clear();
        }
        signIn();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        settle();
        ListView rows = (ListView) list.findViewById(R.id.lstProduct);
        // Flung on before the first rows' pictures arrive: their views come back for rows 15 on, which have none.
        for (int first : new int[] { 0, 10, 15 }) {
            // Each setSelection followed by a layout moves the 400-pixel window down, recycling
            // the views of the rows passed.
            rows.setSelection(first);
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 400);
        }
        settle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView image = (ImageView) rows.getChildAt(i).findViewById(R.id.imgProduct);
            // A row passes when it has no image view or its image shows no bitmap.
            assertTrue(image == null || ((BitmapDrawable) image.getDrawable()).getBitmap() == null);
        }
    }

    @Test
    public void uncheckingAndQuantityChangeTheServerTotals() {
        // Two lines are seeded straight into customer 1's cart on the stub before the screen loads
        // it.
        server.carts.cart(1).add(1001, 1, 60);
        server.carts.cart(1).add(1013, 1, 60);
        ShoppingCartActivity cart = cartOf(1);
        assertEquals("98.50", text(cart, R.id.txtTotalAmount));
        ListView groups = (ListView) cart.findViewById(R.id.lstCart);

        // Unchecking the first line must reach the stub, which then has no checked line for
        // product 1001, and the total shown must drop.
        row(groups, 0).findViewById(R.id.chkItem).performClick();
        settle();
        assertEquals("30.00", text(cart, R.id.txtTotalAmount));
        assertEquals(0, server.carts.cart(1).checkedLines().stream().filter(l -> l.productSysNo == 1001).count());

        // The + button of the second line's quantity picker must send the new quantity, as the
        // stub line's quantity of 2 shows.
        row(groups, 1).findViewById(R.id.numberPickerQty).findViewById(R.id.increment).performClick();
        settle();
        assertEquals(2, server.carts.cart(1).lines().get(1).quantity);
        // 2 x 30.00 reaches the seeded 满减 promotion (60 off 10)
        assertEquals("50.00", text(cart, R.id.txtTotalAmount));
    }

    @Test
    public void groupBuyPickerStartsAtTheGroupQuantity() {
        server.carts.cart(1).add(1003, 2, 60);
        ShoppingCartActivity cart = cartOf(1);
        // The group-buy line has its own picker, preset to the line's quantity of 2.
        View picker = row((ListView) cart.findViewById(R.id.lstCart), 0).findViewById(R.id.numberPickerGroupQty);
        assertEquals("2", text(picker, R.id.numberpicker_input));
        picker.findViewById(R.id.increment).performClick();
        settle();
        assertEquals(3, server.carts.cart(1).lines().get(0).quantity);
    }

    @Test
    public void giftIsPickedForPromotion() {
        server.carts.cart(1).add(1005, 1, 60);
        ShoppingCartActivity cart = cartOf(1);
        ListView groups = (ListView) cart.findViewById(R.id.lstCart);
        row(groups, 0).findViewById(R.id.btnGiftSelect).performClick();
        // Peeked first because next() takes the started intent off the queue, and receiveResult
        // needs the original request intent.
        Intent pick = shadowOf(cart).peekNextStartedActivityForResult().intent;
        GiftChoiceActivity choice = next(cart, GiftChoiceActivity.class);
        ListView gifts = (ListView) choice.findViewById(R.id.listView1);
        assertEquals(2, gifts.getCount());
        gifts.performItemClick(row(gifts, 1), 1, 1);
        // Tapping a gift must set the result and finish the chooser at once.
        assertTrue(choice.isFinishing());
        // Robolectric does not pass results between activities built separately, so the chooser's
        // result is handed to the cart screen here.
        shadowOf(cart).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        settle();

        List<Cart.UsedGift> used = server.carts.cart(1).usedGifts();
        assertEquals(1, used.size());
        // The stub records exactly one used gift, product 9002, which is the one at row 1 of the
        // chooser.
        assertEquals(9002, used.get(0).gift.ProductSysNo);
        View header = row(groups, 0);
        assertEquals("环保购物袋", text(header, R.id.txtGiftName));
        // Once a gift is chosen, the header names it and hides its select button.
        assertEquals(View.GONE, header.findViewById(R.id.btnGiftSelect).getVisibility());
    }

    /**
     * Signs in and opens UserOrderActivity from the home screen's btn_downorder button.
     */
    private UserOrderActivity userOrder() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_downorder).performClick();
        return next(main, UserOrderActivity.class);
    }

    /** The cart screen of a seeded customer, as UserOrderActivity leaves it. */
    private ShoppingCartActivity cartOf(int customerSysNo) {
        signIn();
        Customer customer = new Customer();
        customer.SysNo = customerSysNo;
        // ShoppingCart is static and outlives a test's activities, so it is reset before a
        // customer carrying only a SysNo is set.
        ShoppingCart.reset();
        ShoppingCart.setCustomer(customer);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle();
        return cart;
    }

    /** Opens the product at this row of the list and taps one of its cart buttons. */
    private ProductInfoActivity addToCart(ProductListActivity list, int position, int button) {
        ListView rows = (ListView) list.findViewById(R.id.lstProduct);
        // A tap on a product row opens its detail screen, which next() then takes.
        rows.performItemClick(row(rows, position), position, position);
        ProductInfoActivity info = next(list, ProductInfoActivity.class);
        info.findViewById(button).performClick();
        settle();
        return info;
    }
}
