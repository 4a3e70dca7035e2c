/* Part of the server replacement (stubs/server): the CacheCart calls. */
package hytstub;

import static hytstub.CartModule.ints;
import static hytstub.CartModule.reply;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;

/**
 * The temporary cart of the sale screen, filled before a customer is known: a Cart (same grouping,
 * promotion and total rules as the customer carts) kept under the app's cache key; the
 * customerSysNo the calls carry is ignored. ConvertShopCartCacheToShopCart makes the customer's
 * cart a copy of it (each time a customer is picked). A CreatedOrder that carries the cache key
 * empties it once the order is made (OrderModule).
 */
public class CacheCartModule extends Module {
    public final Map<String, Cart> carts = new ConcurrentHashMap<String, Cart>();

    /** The temporary cart of a cache key, created empty on first use. */
    public Cart cart(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            throw new Fail("缺少购物车标识");
        }
        return carts.computeIfAbsent(cacheKey, key -> new Cart(server.products, 0));
    }

    @Override
    protected void register(HytServer server) {
        server.on("GetShoppingCartCache", (req, ex) -> cart(req.body == null ? req.query.get("cacheKey")
                : req.body.path("cacheKey").getTextValue()).view());

        server.on("AddProductsToShopCartCache", (req, ex) -> {
            Cart cart = cart(req);
            JsonNode products = req.body.path("products");
            if (products.size() == 0) {
                throw new Fail("请选择商品");
            }
            int source = req.body.has("shopCartSource") ? req.body.path("shopCartSource").asInt()
                    : req.body.path("source").asInt(60);
            for (JsonNode p : products) {
                cart.add(p.asInt(), 1, source);
            }
            return reply(req, cart);
        });

        server.on("RemoveShopCartItemsCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.remove(ints(req.body.path("sysNo")));
            return reply(req, cart);
        });
        server.on("RemoveShopCartGroupCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.removeGroup(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt());
            return reply(req, cart);
        });

        server.on("UpdateItemsQuantityCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.setQuantity(ints(req.body.path("sysNo")), req.body.path("quantity").asInt());
            return reply(req, cart);
        });
        server.on("UpdateGroupQuantityCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.setGroupQuantity(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(),
                    req.body.path("quantity").asInt());
            return reply(req, cart);
        });

        server.on("CheckedItemCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.check(ints(req.body.path("itemSysNo")), true);
            return reply(req, cart);
        });
        server.on("UncheckedItemCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.check(ints(req.body.path("itemSysNo")), false);
            return reply(req, cart);
        });
        server.on("CheckedGroupItemCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.checkGroup(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(), true);
            return reply(req, cart);
        });
        server.on("UncheckedGroupItemCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.checkGroup(req.body.path("groupCode").asText(), req.body.path("promotionSysNo").asInt(), false);
            return reply(req, cart);
        });

        server.on("AddGiftToShopCartCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.addGift(req.body.path("promotionSysNo").asInt(), req.body.path("productSysNo").asInt());
            return reply(req, cart);
        });
        server.on("RemoveGiftCache", (req, ex) -> {
            Cart cart = cart(req);
            cart.removeGift(req.body.path("promotionSysNo").asInt(), req.body.path("productSysNo").asInt());
            return reply(req, cart);
        });

        server.on("RemoveCheckedItemCache", (req, ex) -> {
            Cart cart = cart(req);
            if (cart.checkedLines().isEmpty()) {
                throw new Fail("请选择要删除的商品");
            }
            cart.removeChecked();
            return reply(req, cart);
        });

        server.on("ClearCache", (req, ex) -> {
            cart(req).clear();
            return null;
        });

        server.on("ConvertShopCartCacheToShopCart", (req, ex) -> {
            Cart cache = cart(req);
            if (cache.lines().isEmpty()) {
                throw new Fail("购物车中没有商品");
            }
            Cart cart = server.carts.cart(req.body.path("customerSysNo").asInt());
            cart.copyFrom(cache);
            return cart.view();
        });
    }

    private Cart cart(Request req) {
        if (req.body == null) {
            throw new Fail("缺少购物车标识");
        }
        return cart(req.body.path("cacheKey").getTextValue());
    }
}
