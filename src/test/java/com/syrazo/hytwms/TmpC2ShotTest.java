package com.syrazo.hytwms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syrazo.hytwms.app.order.OrderCreateActivity;
import com.syrazo.hytwms.app.order.OrderDetailConfirmActivity;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.entity.order.AppSoOrderItem;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.syrazo.hytwms.app.LogisticsApplication;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpC2ShotTest extends AppTest {
    @Test
    public void shots() throws Exception {
        signIn();
        Customer c = new Customer();
        c.SysNo = 1; c.Name = "张伟"; c.MobilePhoneNumber = "13800138001"; c.AreaSysNo = 10101; c.AreaName = "广东省|广州市|天河区"; c.StreetAddress = "天河路100号"; c.ZipCode = "510000";
        ShoppingCart.setCustomer(c);
        server.carts.cart(1).add(1001, 2, 60);
        OrderCreateActivity form = Robolectric.buildActivity(OrderCreateActivity.class).setup().get();
        settle();
        shot(form, "/tmp/build-C2/order_create.png");
        AppSoOrder o = new AppSoOrder();
        o.SysNo = 300001; o.OrderAmount = new BigDecimal("168.80"); o.ProductAmount = new BigDecimal("158.80"); o.FreightAmount = BigDecimal.TEN; o.CouponAmount = BigDecimal.ZERO;
        o.ReceiveAddress = new SoReceiveAddress(); o.ReceiveAddress.Name = "张伟"; o.ReceiveAddress.StreetAddress = "天河路100号";
        o.DeliveryTypeName = "普通快递"; o.PaymentTypeName = "银行转账"; o.PaymentType = 10;
        o.OrderItemList = new ArrayList<AppSoOrderItem>();
        AppSoOrderItem i = new AppSoOrderItem(); i.ProductName = "金龙鱼调和油 5L"; i.SalesUnitPrice = new BigDecimal("68.5"); i.Quantity = 2; o.OrderItemList.add(i);
        LogisticsApplication.getInstance().setAttribute(OrderCreateActivity.AppSoOrder, o);
        OrderDetailConfirmActivity conf = Robolectric.buildActivity(OrderDetailConfirmActivity.class).setup().get();
        shot(conf, "/tmp/build-C2/order_confirm.png");
    }

    static void shot(Activity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1400);
        Bitmap b = Bitmap.createBitmap(480, 1400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
