/* Part of the server replacement (stubs/server): the Order calls (delivery, payment and invoice types, the cart's coupons, creating and cancelling orders). */
package hytstub;

import static hytstub.Cart.money;
import static hytstub.CustomerModule.blank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Seeded from orders.json: delivery types (option-group headers and the types under them, each
 * with the areas it serves, its freight and its payment types), payment types and invoice types.
 * Customers' coupons are CouponModule's (server.coupons.byCustomer). Orders are made from the
 * checked lines and used gifts of the customer's cart (server.carts), which the temporary-cart
 * checkout also fills (ConvertShopCartCacheToShopCart) before it calls the same endpoints.
 * The cart totals (CartModule's GetShoppingCart) take their freight and coupon from this module.
 */
public class OrderModule extends Module {
    /** Status of a cancelled order (用户申请取消). */
    public static final int CANCELLED = -1;

    /** A delivery type as seeded; the app's LgDeliveryType plus where it serves and what it costs. */
    public static class DeliveryType {
        public int SysNo;
        public int ParentSysNo;
        public String DeliveryTypeName;
        public boolean OptGroup;
        public int DisplayOrder;
        /** Areas (any level) it serves; empty = everywhere. */
        public List<Integer> Areas = new ArrayList<Integer>();
        public BigDecimal Freight = BigDecimal.ZERO;
        public List<Integer> PayTypes = new ArrayList<Integer>();
    }

    /** The app's BsPaymentType. */
    public static class PayType {
        public int SysNo;
        public int PaymentType;
        public String PaymentName;
        public int DisplayOrder;
        public int RequiredCardNumber;
    }

    /** The app's FnInvoiceType. */
    public static class InvoiceType {
        public int SysNo;
        public String Name;
    }

    public static class Address {
        public String Name;
        public String MobilePhoneNumber;
        public int AreaSysNo;
        public String ZipCode;
        public String StreetAddress;
    }

    public static class Item {
        public int SysNo;
        public int OrderSysNo;
        public int ProductSysNo;
        public String GroupCode;
        public BigDecimal OriginalPrice;
        public BigDecimal SalesUnitPrice;
        public int Quantity;
        public BigDecimal SalesAmount;
        public BigDecimal DiscountAmount;
        public String ProductName;
        public String ProductImage;
        public String UsedPromotions;
    }

    public static class Invoice {
        public int InvoiceTypeSysNo;
        public String InvoiceTypeName;
        public String InvoiceTitle;
        public String InvoiceRemarks;
        public BigDecimal InvoiceAmount;
    }

    /** An order in the app's AppSoOrder shape (the fields the confirm screens show, and their kin). */
    public static class Order {
        public int Status;
        public int SysNo;
        public String TransactionSysNo;
        public int PaymentType;
        public BigDecimal OrderAmount;
        public BigDecimal ProductAmount;
        public BigDecimal ProductDiscountAmount;
        public BigDecimal OrderDiscountAmount = BigDecimal.ZERO.setScale(2);
        public BigDecimal FreightAmount;
        public BigDecimal FreightDiscountAmount = BigDecimal.ZERO.setScale(2);
        public BigDecimal CouponAmount;
        public int OrderCreatorSysNo;
        public int PayStatus = 10;
        public int CustomerSysNo;
        public int DeliveryTypeSysNo;
        public String DeliveryTypeName;
        public String DeliveryTime;
        public int ContactBeforeDelivery;
        public int PayTypeSysNo;
        public String PaymentTypeName;
        public String DeliveryRemarks;
        public String InternalRemarks;
        public String CreditCardNumber;
        public int RequiredCardNumber;
        public String CustomerMessage;
        public String VoucherNo;
        public String CreateDate;
        public String CancelDate;
        public int CancelUserSysNo;
        public List<CouponModule.Coupon> AppSpCoupons = new ArrayList<CouponModule.Coupon>();
        public List<Item> OrderItemList = new ArrayList<Item>();
        public Invoice OrderInvoice;
        public Address ReceiveAddress;
    }

    public final List<DeliveryType> deliveryTypes = new ArrayList<DeliveryType>();
    public final List<PayType> payTypes = new ArrayList<PayType>();
    public final List<InvoiceType> invoiceTypes = new ArrayList<InvoiceType>();
    /** Orders made, by SysNo. */
    public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    private int nextOrder = 300001;
    private int nextItem = 1;

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("orders.json");
        deliveryTypes.addAll(HytServer.list(seed.get("deliveryTypes"), DeliveryType.class));
        payTypes.addAll(HytServer.list(seed.get("payTypes"), PayType.class));
        invoiceTypes.addAll(HytServer.list(seed.get("invoiceTypes"), InvoiceType.class));

        server.on("GetDeliveryTypeList", (req, ex) -> {
            int area = req.body.path("areaNo").asInt();
            server.customers.areaPath(area);
            if (blank(req.body.path("address").getTextValue())) {
                throw new Fail("请输入详细地址");
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (DeliveryType header : deliveryTypes) {
                if (!header.OptGroup) {
                    continue;
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (DeliveryType t : deliveryTypes) {
                    if (!t.OptGroup && t.ParentSysNo == header.SysNo && serves(t, area)) {
                        rows.add(deliveryTypeView(t, t.DeliveryTypeName + " <font color=\"#e05a00\">运费¥"
                                + money(t.Freight) + "</font>"));
                    }
                }
                if (!rows.isEmpty()) {
                    out.add(deliveryTypeView(header, "<b>" + header.DeliveryTypeName + "</b>"));
                    out.addAll(rows);
                }
            }
            return out;
        });

        server.on("GetPayTypeList", (req, ex) -> {
            DeliveryType t = deliveryType(req.body.path("deliverySysNo").asInt());
            List<PayType> out = new ArrayList<PayType>();
            for (PayType p : payTypes) {
                if (t.PayTypes.contains(p.SysNo)) {
                    out.add(p);
                }
            }
            return out;
        });

        server.on("GetInvoiceTypeList", (req, ex) -> invoiceTypes);

        server.on("GetCurrentCartValidCoupons", (req, ex) -> {
            Cart cart = server.carts.cart(req.body.path("customerSysNo").asInt());
            BigDecimal amount = cart.productAmount().subtract(cart.discountAmount());
            List<CouponModule.Coupon> out = new ArrayList<CouponModule.Coupon>();
            synchronized (server.coupons) {
                List<CouponModule.Coupon> own = server.coupons.byCustomer.get(cart.customerSysNo);
                if (own != null) {
                    for (CouponModule.Coupon c : own) {
                        if (c.usableFor(amount)) {
                            out.add(c);
                        }
                    }
                }
            }
            return out;
        });

        server.on("CreatedOrder", (req, ex) -> {
            Order o = createOrder(req.body.path("order"),
                    HytServer.MAPPER.convertValue(req.body.path("receiveAddress"), Address.class), req.staff);
            // The temporary-cart checkout sends its cache key: that cart is emptied once the order is made.
            String key = req.body.path("cacheKey").getTextValue();
            if (key != null && server.cacheCarts.carts.containsKey(key)) {
                server.cacheCarts.carts.get(key).clear();
            }
            return o;
        });

        server.on("CancelSoOrder", (req, ex) -> {
            synchronized (this) {
                Order o = orders.get(req.body.path("orderSysNo").asInt());
                if (o == null) {
                    throw new Fail("订单不存在");
                }
                if (o.Status == CANCELLED) {
                    throw new Fail("订单已取消");
                }
                o.Status = CANCELLED;
                o.CancelDate = CouponModule.date(System.currentTimeMillis());
                o.CancelUserSysNo = req.staff.SysNo;
                synchronized (server.coupons) {
                    for (CouponModule.Coupon c : o.AppSpCoupons) {
                        release(c.SysNo, o.CustomerSysNo);
                    }
                }
            }
            return null;
        });
    }

    private Order createOrder(JsonNode in, Address addr, Staff staff) {
        if (addr == null) {
            throw new Fail("请输入收货地址");
        }
        if (blank(addr.Name)) {
            throw new Fail("请输入收件人.");
        }
        if (blank(addr.MobilePhoneNumber)) {
            throw new Fail("请输入手机号.");
        }
        server.customers.areaPath(addr.AreaSysNo);
        if (blank(addr.StreetAddress)) {
            throw new Fail("请输入详细地址.");
        }
        int customer = in.path("CustomerSysNo").asInt();
        Cart cart = server.carts.cart(customer);
        DeliveryType delivery = deliveryType(in.path("DeliveryTypeSysNo").asInt(), addr.AreaSysNo);
        PayType pay = null;
        for (PayType p : payTypes) {
            if (p.SysNo == in.path("PayTypeSysNo").asInt() && delivery.PayTypes.contains(p.SysNo)) {
                pay = p;
            }
        }
        if (pay == null) {
            throw new Fail("请选择支付方式");
        }
        if (pay.RequiredCardNumber == 1 && blank(in.path("CreditCardNumber").getTextValue())) {
            throw new Fail("请输入礼品卡卡号");
        }
        Invoice invoice = null;
        JsonNode inv = in.path("Invoice");
        if (inv.path("InvoiceTypeSysNo").asInt() != 0) {
            invoice = HytServer.MAPPER.convertValue(inv, Invoice.class);
            for (InvoiceType t : invoiceTypes) {
                if (t.SysNo == invoice.InvoiceTypeSysNo) {
                    invoice.InvoiceTypeName = t.Name;
                }
            }
            if (invoice.InvoiceTypeName == null) {
                throw new Fail("发票类型不存在");
            }
            if (blank(invoice.InvoiceTitle)) {
                throw new Fail("请输入发票抬头");
            }
        }
        String code = in.path("CouponCode").getTextValue();

        synchronized (this) {
            synchronized (cart) {
                List<Cart.Line> lines = cart.checkedLines();
                if (lines.isEmpty()) {
                    throw new Fail("购物车中没有选中的商品");
                }
                Order o = new Order();
                synchronized (server.coupons) {
                    CouponModule.Coupon coupon = blank(code) ? null : coupon(customer, code, cart);
                    Map<String, Object> totals = cart.view(delivery.Freight, code,
                            coupon == null ? BigDecimal.ZERO : coupon.CouponAmount);
                    if (coupon != null) {
                        coupon.UsedQuantity++;
                        if (coupon.UsedQuantity >= coupon.UseQuantity) {
                            coupon.Status = 30;
                        }
                        o.AppSpCoupons.add(HytServer.MAPPER.convertValue(coupon, CouponModule.Coupon.class));
                    }
                    o.ProductAmount = (BigDecimal) totals.get("ProductAmount");
                    o.ProductDiscountAmount = (BigDecimal) totals.get("ProductDiscountAmount");
                    o.FreightAmount = (BigDecimal) totals.get("FreightAmount");
                    o.CouponAmount = (BigDecimal) totals.get("CouponAmount");
                    o.OrderAmount = (BigDecimal) totals.get("SettlementAmount");
                }
                o.SysNo = nextOrder++;
                o.TransactionSysNo = "SO" + o.SysNo;
                o.OrderCreatorSysNo = staff.SysNo;
                o.CustomerSysNo = customer;
                o.CreateDate = CouponModule.date(System.currentTimeMillis());
                o.ReceiveAddress = addr;
                o.DeliveryTypeSysNo = delivery.SysNo;
                o.DeliveryTypeName = delivery.DeliveryTypeName;
                o.DeliveryTime = in.path("DeliveryTime").getTextValue();
                o.ContactBeforeDelivery = in.path("ContactBeforeDelivery").asInt();
                o.PayTypeSysNo = pay.SysNo;
                o.PaymentTypeName = pay.PaymentName;
                o.PaymentType = pay.PaymentType;
                o.RequiredCardNumber = pay.RequiredCardNumber;
                o.CreditCardNumber = in.path("CreditCardNumber").getTextValue();
                o.VoucherNo = in.path("VoucherNo").getTextValue();
                o.DeliveryRemarks = in.path("DeliveryRemarks").getTextValue();
                o.InternalRemarks = in.path("InternalRemarks").getTextValue();
                o.CustomerMessage = in.path("CustomerMessage").getTextValue();
                for (Cart.Line l : lines) {
                    Item i = item(o, l.productSysNo, l.name, l.thumbnail(), l.salesPrice, l.quantity);
                    i.GroupCode = l.groupCode;
                    i.OriginalPrice = l.originPrice;
                }
                for (Cart.UsedGift g : cart.usedGifts()) {
                    Item i = item(o, g.gift.ProductSysNo, g.gift.ProductName, server.products.imageUrl(g.gift.Image),
                            BigDecimal.ZERO, 1);
                    i.UsedPromotions = String.valueOf(g.promotionSysNo);
                }
                if (invoice != null) {
                    invoice.InvoiceAmount = o.OrderAmount;
                    o.OrderInvoice = invoice;
                }
                cart.removeChecked();
                orders.put(o.SysNo, o);
                return o;
            }
        }
    }

    private Item item(Order o, int productSysNo, String name, String image, BigDecimal price, int quantity) {
        Item i = new Item();
        i.SysNo = nextItem++;
        i.OrderSysNo = o.SysNo;
        i.ProductSysNo = productSysNo;
        i.ProductName = name;
        i.ProductImage = image;
        i.OriginalPrice = money(price);
        i.SalesUnitPrice = money(price);
        i.Quantity = quantity;
        i.SalesAmount = money(price).multiply(BigDecimal.valueOf(quantity));
        i.DiscountAmount = BigDecimal.ZERO.setScale(2);
        o.OrderItemList.add(i);
        return i;
    }

    /** A selectable delivery type; Fail when there is none with this number. */
    public DeliveryType deliveryType(int sysNo) {
        for (DeliveryType t : deliveryTypes) {
            if (t.SysNo == sysNo && !t.OptGroup) {
                return t;
            }
        }
        throw new Fail("请选择配送方式.");
    }

    /** A selectable delivery type that serves the area; Fail otherwise. */
    public DeliveryType deliveryType(int sysNo, int areaSysNo) {
        DeliveryType t = deliveryType(sysNo);
        if (!serves(t, areaSysNo)) {
            throw new Fail(t.DeliveryTypeName + "不配送到此地区");
        }
        return t;
    }

    /** The customer's coupon with this code, usable on the cart's amount after discounts; Fail otherwise. */
    public CouponModule.Coupon coupon(int customerSysNo, String code, Cart cart) {
        BigDecimal amount = cart.productAmount().subtract(cart.discountAmount());
        synchronized (server.coupons) {
            List<CouponModule.Coupon> own = server.coupons.byCustomer.get(customerSysNo);
            if (own != null) {
                for (CouponModule.Coupon c : own) {
                    if (c.CouponCode.equals(code)) {
                        if (!c.usableFor(amount)) {
                            throw new Fail("优惠券" + code + "不可用于当前购物车");
                        }
                        return c;
                    }
                }
            }
        }
        throw new Fail("优惠券不存在: " + code);
    }

    /** Gives back one use of a coupon taken by a cancelled order. */
    private void release(int couponSysNo, int customerSysNo) {
        List<CouponModule.Coupon> own = server.coupons.byCustomer.get(customerSysNo);
        if (own != null) {
            for (CouponModule.Coupon c : own) {
                if (c.SysNo == couponSysNo && c.UsedQuantity > 0) {
                    c.UsedQuantity--;
                    if (c.Status == 30) {
                        c.Status = 20;
                    }
                }
            }
        }
    }

    /** Whether the type serves the area: its Areas hold the area or one above it (empty = all). */
    private boolean serves(DeliveryType t, int areaSysNo) {
        if (t.Areas.isEmpty()) {
            return true;
        }
        List<CustomerModule.Area> chain = new ArrayList<CustomerModule.Area>();
        CustomerModule.path(server.customers.areas, areaSysNo, chain);
        for (CustomerModule.Area a : chain) {
            if (t.Areas.contains(a.SysNo)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> deliveryTypeView(DeliveryType t, String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("SysNo", t.SysNo);
        m.put("ParentSysNo", t.ParentSysNo);
        m.put("DeliveryTypeName", name);
        m.put("OptGroup", t.OptGroup);
        m.put("DisplayOrder", t.DisplayOrder);
        return m;
    }
}
