package com.syrazo.hytwms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrazo.hytwms.app.LoginActivity;
import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.cart.*;
import com.syrazo.hytwms.app.coupon.*;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.app.customer.*;
import com.syrazo.hytwms.app.delivery.*;
import com.syrazo.hytwms.app.map.*;
import com.syrazo.hytwms.app.order.*;
import com.syrazo.hytwms.app.repl.*;
import com.syrazo.hytwms.app.setting.*;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.upgrade.VersionDownloadTask;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class TmpShotsTest extends AppTest {

    static final int W = 480, H = 800;

    void shot(Activity a, String name) { shot(a, name, H); }

    void shot(Activity a, String name, int h) {
        settle();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, W, h);
        Bitmap b = Bitmap.createBitmap(W, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        write(b, name);
    }

    void shot(Dialog d, String name) {
        settle();
        View decor = d.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(W - 30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, W - 30, decor.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.DKGRAY);
        c.translate(15, Math.max(0, (H - decor.getMeasuredHeight()) / 2));
        decor.draw(c);
        write(b, name);
    }

    void write(Bitmap b, String name) {
        File dir = new File("/tmp/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError(i.getComponent().getClassName());
        }
        T s = Robolectric.buildActivity(type, i).setup().get();
        settle();
        return s;
    }

    <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        T s = Robolectric.buildActivity(type, i).setup().get();
        settle();
        return s;
    }

    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View withText(View root, String text) {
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
        return null;
    }

    void click(View v) {
        v.performClick();
        settle();
    }

    @Test
    public void homeAndDelivery() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shot(login, "01_login");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(main, "02_home");
        main.findViewById(R.id.btn_delivery).performClick();
        DeliveryListActivity list = next(main, DeliveryListActivity.class);
        shot(list, "03_delivery_list");
        row((ListView) list.findViewById(R.id.lstDelivery), 0).findViewById(R.id.btnDetail).performClick();
        DeliveryItemListActivity notes = next(list, DeliveryItemListActivity.class);
        shot(notes, "04_delivery_notes");
        shot(notes, "04b_delivery_notes_long", 1600);
        ExpandableListView groups = (ExpandableListView) notes.findViewById(R.id.elstOrder);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.btnDetail).performClick();
        DeliveryItemInfoActivity info = next(notes, DeliveryItemInfoActivity.class);
        shot(info, "05_note_detail");
        shot(info, "05b_note_detail_long", 1600);
        info.findViewById(R.id.btnSign).performClick();
        shot(ShadowDialog.getLatestDialog(), "06_sign_confirm");
        ShadowDialog.getLatestDialog().dismiss();
        info.findViewById(R.id.btnRefuse).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        shot(comment, "07_refuse_comment");
        comment.findViewById(R.id.textQuestion).performClick();
        settle();
        shot(ShadowAlertDialog.getLatestAlertDialog(), "08_refuse_reasons");
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        main2.findViewById(R.id.btn_map).performClick();
        shot(next(main2, DeliveryMapActivity.class), "09_map");
    }

    @Test
    public void settings() {
        signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shot(setting, "10_settings");
        setting.findViewById(R.id.map_offlin).performClick();
        MapOfflineActivity off = next(setting, MapOfflineActivity.class);
        shot(off, "11_offline_maps");
        setting.findViewById(R.id.about).performClick();
        shot(next(setting, AboutActivity.class), "12_about");
        setting.findViewById(R.id.passwordChange).performClick();
        PasswordAuthActivity auth = next(setting, PasswordAuthActivity.class);
        shot(auth, "13_password_auth");
        ((EditText) auth.findViewById(R.id.password_edit)).setText("123456");
        auth.findViewById(R.id.btnOk).performClick();
        shot(next(auth, PasswordChangeActivity.class), "14_password_change");
        new VersionDownloadTask(setting).execute("http://127.0.0.1:1/none.apk");
        shot(ShadowDialog.getLatestDialog(), "15_version_download");
    }

    UserOrderActivity userOrder(int button) {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return next(main, UserOrderActivity.class);
    }

    @Test
    public void customerCartOrder() {
        server.carts.cart(1).add(1001, 2, 60);
        server.carts.cart(1).add(1004, 1, 60);
        server.carts.cart(1).add(1005, 1, 60);
        UserOrderActivity uo = userOrder(R.id.btn_downorder);
        shot(uo, "20_user_order");
        uo.findViewById(R.id.btnUserNew).performClick();
        Dialog add = dialog(UserAddDialog.class);
        shot(add, "21_user_add");
        add.findViewById(R.id.txtDistrict).performClick();
        settle();
        shot(dialog(DistrictLevelDialog.class), "22_district");
        dialog(DistrictLevelDialog.class).dismiss();
        add.dismiss();
        uo.findViewById(R.id.btnUserOld).performClick();
        Dialog search = dialog(UserSelectorDialog.class);
        ((EditText) search.findViewById(R.id.edtName)).setText("13800138001");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        shot(search, "23_user_search");
        ListView users = (ListView) search.findViewById(R.id.listView1);
        users.performItemClick(row(users, 0), 0, 0);
        settle();
        shot(uo, "24_user_order_picked");
        uo.findViewById(R.id.btnNext).performClick();
        ShoppingCartActivity cart = next(uo, ShoppingCartActivity.class);
        shot(cart, "25_cart");
        row((ListView) cart.findViewById(R.id.lstCart), 0);
        View gift = null;
        ListView lc = (ListView) cart.findViewById(R.id.lstCart);
        for (int i = 0; i < lc.getChildCount() && gift == null; i++) {
            View g = lc.getChildAt(i).findViewById(R.id.btnGiftSelect);
            if (g != null && g.getVisibility() == View.VISIBLE) gift = g;
        }
        if (gift != null) {
            gift.performClick();
            shot(nextForResult(cart, GiftChoiceActivity.class), "26_gift_choice");
        }
        cart.findViewById(R.id.btnProductAdd).performClick();
        ProductCategoryActivity cats = next(cart, ProductCategoryActivity.class);
        shot(cats, "27_product_categories");
        ListView tree = (ListView) cats.findViewById(R.id.elstProductCategory);
        tree.performItemClick(row(tree, 1), 1, 1);
        ProductListActivity pl = next(cats, ProductListActivity.class);
        shot(pl, "28_product_list");
        ListView rows = (ListView) pl.findViewById(R.id.lstProduct);
        rows.performItemClick(row(rows, 0), 0, 0);
        shot(next(pl, ProductInfoActivity.class), "29_product_info");

        cart.findViewById(R.id.btnSettlement).performClick();
        OrderCreateActivity form = next(cart, OrderCreateActivity.class);
        shot(form, "30_order_create");
        shot(form, "30b_order_create_long", 1800);
        form.findViewById(R.id.spnDeliveryType).performClick();
        settle();
        Dialog types = ShadowDialog.getLatestDialog();
        shot(types, "31_delivery_type");
        row((ListView) types.findViewById(R.id.listView1), 1).findViewById(1).performClick();
        ((AlertDialog) types).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        form.findViewById(R.id.spnPaymentType).performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        form.findViewById(R.id.btnOk).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        OrderDetailConfirmActivity conf = next(form, OrderDetailConfirmActivity.class);
        shot(conf, "32_order_confirm");
        shot(conf, "32b_order_confirm_long", 1800);
    }

    @Test
    public void sale() {
        signIn();
        server.cacheCarts.cart(ShoppingCartTemporaryActivity.CacheKey).add(1004, 2, 60);
        server.cacheCarts.cart(ShoppingCartTemporaryActivity.CacheKey).add(1005, 1, 60);
        ShoppingCartTemporaryActivity cart = Robolectric.buildActivity(ShoppingCartTemporaryActivity.class,
                ShoppingCartTemporaryActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        shot(cart, "40_temp_cart");
        ListView lc = (ListView) cart.findViewById(R.id.lstCart);
        CartNumberPicker picker = (CartNumberPicker) ((ViewGroup) row(lc, 0).findViewById(R.id.cartItemProductView1))
                .getChildAt(0).findViewById(R.id.numberPickerQty);
        picker.findViewById(R.id.numberpicker_input).performClick();
        shot(dialog(NumberPickerDialog.class), "41_number_dialog");
        dialog(NumberPickerDialog.class).dismiss();
        click(withText(cart.getWindow().getDecorView(), "添加商品"));
        CategoryActivity cats = next(cart, CategoryActivity.class);
        shot(cats, "42_category");
        ((ExpandableListView) cats.findViewById(R.id.elstProductCategory)).performItemClick(null, 3, 0);
        ProductActivity products = next(cats, ProductActivity.class);
        shot(products, "43_product");
        ((ListView) products.findViewById(R.id.lstProduct)).performItemClick(null, 0, 0);
        ProductItemActivity item = next(products, ProductItemActivity.class);
        shot(item, "44_product_item");
        shot(item, "44b_product_item_long", 1600);

        click(withText(cart.getWindow().getDecorView(), "去结算"));
        CustomerSelectorDialog dlg = dialog(CustomerSelectorDialog.class);
        ((EditText) dlg.findViewById(R.id.edt_keywork)).setText("138");
        click(dlg.findViewById(R.id.btnSearch));
        shot(dlg, "45_customer_selector");
        click(dlg.findViewById(R.id.btnRegister));
        RegisterCustomerActivity reg = nextForResult(cart, RegisterCustomerActivity.class);
        shot(reg, "46_register_customer");
        click(row((ListView) dlg.findViewById(R.id.lst_customer), 0).findViewById(R.id.btnAdd));
        ShoppingCartSettlementActivity s = next(cart, ShoppingCartSettlementActivity.class);
        shot(s, "47_settlement");
        shot(s, "47b_settlement_long", 2000);
        click(s.findViewById(R.id.edtRecipientName));
        CustomerAddressSelectorActivity book = nextForResult(s, CustomerAddressSelectorActivity.class);
        shot(book, "48_address_selector");
        book.onCreateAddressClick(null);
        shot(nextForResult(book, CustomerAddressAddActivity.class), "49_address_add");
        click(s.findViewById(R.id.spnCouponType));
        shot(nextForResult(s, CouponValidActivity.class), "50_coupon_valid");
        click(s.findViewById(R.id.spnDeliveryType));
        com.syrazo.hytwms.app.order.DeliveryTypeDialog types = dialog(com.syrazo.hytwms.app.order.DeliveryTypeDialog.class);
        ((RadioButton) row((ListView) types.findViewById(R.id.listView1), 1).findViewById(1)).performClick();
        click(types.getButton(DialogInterface.BUTTON_POSITIVE));
        click(s.findViewById(R.id.spnPaymentType));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        click(withText(s.getWindow().getDecorView(), "提交订单"));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        OrderSettlementConfirmActivity done = next(s, OrderSettlementConfirmActivity.class);
        shot(done, "51_settlement_confirm");
        shot(done, "51b_settlement_confirm_long", 1800);
    }

    @Test
    public void repair() {
        UserOrderActivity uo = userOrder(R.id.btn_replorder);
        uo.findViewById(R.id.btnUserOld).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edtName)).setText("13800138001");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        ListView users = (ListView) search.findViewById(R.id.listView1);
        users.performItemClick(row(users, 0), 0, 0);
        settle();
        uo.findViewById(R.id.btnNext).performClick();
        RepairOrderSelectorActivity basket = next(uo, RepairOrderSelectorActivity.class);
        shot(basket, "60_makeup_basket_empty");
        basket.findViewById(R.id.txtProductAdd).performClick();
        Intent li = shadowOf(basket).peekNextStartedActivityForResult().intent;
        ProductLendActivity lend = nextForResult(basket, ProductLendActivity.class);
        shot(lend, "61_lend_list");
        ListView products = (ListView) lend.findViewById(R.id.lstProduct);
        for (int i = 0; i < 2; i++) {
            products.performItemClick(row(products, i), i, i);
            settle();
        }
        shot(lend, "61b_lend_list_checked");
        lend.findViewById(R.id.btnPay).performClick();
        shadowOf(basket).receiveResult(li, shadowOf(lend).getResultCode(), shadowOf(lend).getResultIntent());
        settle();
        shot(basket, "62_makeup_basket");
        basket.findViewById(R.id.btnSettlement).performClick();
        RepairOrderActivity order = next(basket, RepairOrderActivity.class);
        shot(order, "63_makeup_order");
        shot(order, "63b_makeup_order_long", 1600);
    }

    @Test
    public void coupons() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_coupon).performClick();
        CustomerQueryActivity query = next(main, CustomerQueryActivity.class);
        ((EditText) query.findViewById(R.id.edt_keywork)).setText("138");
        query.findViewById(R.id.btnSearch).performClick();
        settle();
        shot(query, "70_customer_query");
        row((ListView) query.findViewById(R.id.lst_customer), 0).findViewById(R.id.btnAdd).performClick();
        BindingVouchersActivity v = next(query, BindingVouchersActivity.class);
        shot(v, "71_coupons");
        v.findViewById(R.id.btnBindCard).performClick();
        BindCardActivity card = nextForResult(v, BindCardActivity.class);
        shot(card, "72_bind_card_empty");
        ((EditText) card.findViewById(R.id.edt_keywork)).setText("HK20240001");
        card.findViewById(R.id.btnSearch).performClick();
        settle();
        shot(card, "72b_bind_card");
        v.findViewById(R.id.btnBindCoupon).performClick();
        shot(nextForResult(v, BindCouponActivity.class), "73_bind_coupon");
    }
}
