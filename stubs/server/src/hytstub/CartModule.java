/* Part of the server replacement (stubs/server): the Cart calls (one cart per customer). */
package hytstub;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;

/**
 * The customer's cart (Cart) behind the plain cart screen. Calls with "isReturn":true answer the
 * whole updated cart. GetShoppingCart adds the freight and coupon that CreatedOrder would take
 * (OrderModule).
 */
public class CartModule extends Module {
    public final Map<Integer, Cart> carts = new ConcurrentHashMap<Integer, Cart>();

    /** The customer's cart, created empty on first use; Fail for an unknown customer. */
    public Cart cart(int customerSysNo) {
        server.customers.find(customerSysNo);
        return carts.computeIfAbsent(customerSysNo, no -> new Cart(server.products, no));
    }

    @Override
    protected void register(HytServer server) {
        server.on("GetShopCart", (req, ex) -> cart(Integer.parseInt(req.query.getOrDefault("customerSysNo", "0"))).view());

        server.on("AddProductsToShopCart", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            if (req.body.path("products").size() == 0) {
                throw new Fail("请选择商品");
            }
            for (JsonNode p : req.body.path("products")) {
                cart.add(p.asInt(), 1, req.body.path("source").asInt(60));
            }
            return reply(req, cart);
        });

        server.on("CheckedItem", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.check(ints(req.body.path("itemSysNo")), true);
            return reply(req, cart);
        });
        server.on("UncheckedItem", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.check(ints(req.body.path("itemSysNo")), false);
            return reply(req, cart);
        });

        server.on("UpdateItemsQuantity", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.setQuantity(ints(req.body.path("sysNo")), req.body.path("quantity").asInt());
            return reply(req, cart);
        });

        server.on("CheckedGroupItem", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.checkGroup(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(), true);
            return reply(req, cart);
        });
        server.on("UncheckedGroupItem", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.checkGroup(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(), false);
            return reply(req, cart);
        });

        server.on("UpdateGroupQuantity", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.setGroupQuantity(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(),
                    req.body.path("quantity").asInt());
            return reply(req, cart);
        });

        server.on("CheckedAll", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.checkAll(true);
            return reply(req, cart);
        });
        server.on("UncheckedAll", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.checkAll(false);
            return reply(req, cart);
        });

        server.on("RemoveCheckedItem", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            if (cart.checkedLines().isEmpty()) {
                throw new Fail("请选择要删除的商品");
            }
            cart.removeChecked();
            return reply(req, cart);
        });

        server.on("AddGiftToShopCart", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.addGift(req.body.path("promotionSysNo").asInt(), req.body.path("productSysNo").asInt());
            return reply(req, cart);
        });
        server.on("RemoveGift", (req, ex) -> {
            Cart cart = cart(req.body.path("customerSysNo").asInt());
            cart.removeGift(req.body.path("promotionSysNo").asInt(), req.body.path("productSysNo").asInt());
            return reply(req, cart);
        });

        server.on("GetShoppingCart", (req, ex) -> {
            int customer = req.body.path("customerSysNo").asInt();
            Cart cart = cart(customer);
            BigDecimal freight = BigDecimal.ZERO;
            int deliveryType = req.body.path("deliveryTypeSysNo").asInt();
            if (deliveryType > 0) {
                freight = server.orders.deliveryType(deliveryType, req.body.path("areaSysNo").asInt()).Freight;
            }
            String code = req.body.path("couponCode").getTextValue();
            BigDecimal off = BigDecimal.ZERO;
            if (code != null && !code.isEmpty()) {
                off = server.orders.coupon(customer, code, cart).CouponAmount;
            }
            return cart.view(freight, code, off);
        });
    }

    /** The updated cart when the call asks for it ("isReturn":true), else nothing. */
    static Object reply(Request req, Cart cart) {
        return req.body.path("isReturn").asBoolean() ? cart.view() : null;
    }

    static int[] ints(JsonNode array) {
        int[] out = new int[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).asInt();
        }
        return out;
    }
}
