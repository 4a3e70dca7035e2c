/* Part of the server replacement (stubs/server): one shopping cart, kept and computed by the server. */
package hytstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cart of one owner (a customer's cart, or a temporary cart kept under a cache key). Lines are
 * grouped by the promotion their product belongs to (ProductModule.groupPromotion): no promotion
 * → group "G0"; otherwise group "P<promotionSysNo>", locked for 团购/组合. Amounts are computed
 * over checked lines only. Every method is synchronized; a refused change throws Fail.
 *
 * API:
 *   new Cart(ProductModule catalogue, int customerSysNo)
 *   add(productSysNo, quantity, source)        a product already in the cart gets +quantity; new lines are checked
 *   check(int[] lines, on) / checkGroup(groupCode, promotionSysNo, on) / checkAll(on)
 *   setQuantity(int[] lines, quantity)          quantity >= 1; lines of locked groups are refused
 *   setGroupQuantity(groupCode, promotionSysNo, sets)   locked groups only: every line gets `sets`
 *   remove(int[] lines) / removeGroup(groupCode, promotionSysNo) / removeChecked() / clear()
 *   addGift(promotionSysNo, productSysNo) / removeGift(promotionSysNo, productSysNo)   one gift per promotion, only while satisfied
 *   copyFrom(Cart other)                        content becomes a copy of other's
 *   lines(), checkedLines()                     List<Line>: sysNo, productSysNo, name, thumbnail(), originPrice, salesPrice, quantity, checked, groupCode
 *   usedGifts()                                 List<UsedGift> (promotionSysNo, gift) chosen for satisfied promotions
 *   productAmount(), discountAmount()           over checked lines (discountAmount = group promotion discounts)
 *   view() / view(freight, couponCode, couponAmount)   the app's CrShoppingCart, to return as Data;
 *                                               SettlementAmount = product − discount + freight − coupon
 */
public class Cart {
    private static final AtomicInteger LINE_NO = new AtomicInteger(100);
    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

    public class Line {
        public final int sysNo;
        public final int productSysNo;
        public final String name;
        public final BigDecimal originPrice;
        public final BigDecimal salesPrice;
        public final String groupCode;
        public final boolean locked;
        public final int source;
        public int quantity;
        public boolean checked = true;

        Line(int sysNo, ProductModule.Item p, int source) {
            this.sysNo = sysNo;
            this.productSysNo = p.SysNo;
            this.name = p.ProductName;
            this.originPrice = money(p.LevelPrice != null ? p.LevelPrice : p.Price);
            ProductModule.Promotion prom = catalogue.groupPromotion(p.SysNo);
            this.groupCode = prom == null ? "G0" : "P" + prom.SysNo;
            this.locked = prom != null && prom.locked();
            this.salesPrice = prom != null && prom.RuleType == 20 && prom.GroupPrice != null
                    ? money(prom.GroupPrice) : originPrice;
            this.source = source;
        }

        public String thumbnail() {
            return catalogue.thumbnail(catalogue.item(productSysNo));
        }

        BigDecimal amount() {
            return originPrice.multiply(BigDecimal.valueOf(quantity));
        }

        BigDecimal discount() {
            return originPrice.subtract(salesPrice).multiply(BigDecimal.valueOf(quantity));
        }
    }

    public static class UsedGift {
        public final int promotionSysNo;
        public final ProductModule.Gift gift;

        UsedGift(int promotionSysNo, ProductModule.Gift gift) {
            this.promotionSysNo = promotionSysNo;
            this.gift = gift;
        }
    }

    private final ProductModule catalogue;
    public final int customerSysNo;
    private final List<Line> lines = new ArrayList<Line>();
    private final Map<Integer, ProductModule.Gift> gifts = new LinkedHashMap<Integer, ProductModule.Gift>();

    public Cart(ProductModule catalogue, int customerSysNo) {
        this.catalogue = catalogue;
        this.customerSysNo = customerSysNo;
    }

    public synchronized Line add(int productSysNo, int quantity, int source) {
        ProductModule.Item p = catalogue.item(productSysNo);
        if (p.CanFrontEndOrder != 1) {
            throw new Fail(p.ProductName + "暂不能下单");
        }
        if (quantity < 1) {
            throw new Fail("数量须大于0");
        }
        for (Line l : lines) {
            if (l.productSysNo == productSysNo) {
                l.quantity += quantity;
                return l;
            }
        }
        Line l = new Line(LINE_NO.incrementAndGet(), p, source);
        l.quantity = quantity;
        lines.add(l);
        return l;
    }

    public synchronized void check(int[] lineSysNos, boolean on) {
        for (Line l : find(lineSysNos, true)) {
            l.checked = on;
        }
        settle();
    }

    public synchronized void checkGroup(String groupCode, int promotionSysNo, boolean on) {
        for (Line l : group(groupCode, promotionSysNo)) {
            l.checked = on;
        }
        settle();
    }

    public synchronized void checkAll(boolean on) {
        for (Line l : lines) {
            l.checked = on;
        }
        settle();
    }

    public synchronized void setQuantity(int[] lineSysNos, int quantity) {
        if (quantity < 1) {
            throw new Fail("数量须大于0");
        }
        for (Line l : find(lineSysNos, true)) {
            l.quantity = quantity;
        }
        settle();
    }

    public synchronized void setGroupQuantity(String groupCode, int promotionSysNo, int sets) {
        if (sets < 1) {
            throw new Fail("数量须大于0");
        }
        List<Line> group = group(groupCode, promotionSysNo);
        if (!group.get(0).locked) {
            throw new Fail("只有团购或组合商品可以整组修改数量");
        }
        for (Line l : group) {
            l.quantity = sets;
        }
        settle();
    }

    public synchronized void remove(int[] lineSysNos) {
        lines.removeAll(find(lineSysNos, true));
        settle();
    }

    public synchronized void removeGroup(String groupCode, int promotionSysNo) {
        lines.removeAll(group(groupCode, promotionSysNo));
        settle();
    }

    public synchronized void removeChecked() {
        lines.removeAll(checkedLines());
        settle();
    }

    public synchronized void clear() {
        lines.clear();
        gifts.clear();
    }

    public synchronized void addGift(int promotionSysNo, int productSysNo) {
        ProductModule.Promotion prom = catalogue.promotion(promotionSysNo);
        ProductModule.Gift gift = null;
        for (ProductModule.Gift g : prom.Gifts) {
            if (g.ProductSysNo == productSysNo) {
                gift = g;
            }
        }
        if (gift == null) {
            throw new Fail("该促销没有此赠品");
        }
        if (!satisfied(prom)) {
            throw new Fail("未满足促销条件: " + prom.Description);
        }
        if (gifts.containsKey(promotionSysNo)) {
            throw new Fail("每个促销只能选择一件赠品");
        }
        gifts.put(promotionSysNo, gift);
    }

    public synchronized void removeGift(int promotionSysNo, int productSysNo) {
        ProductModule.Gift g = gifts.get(promotionSysNo);
        if (g == null || g.ProductSysNo != productSysNo) {
            throw new Fail("赠品不在购物车中");
        }
        gifts.remove(promotionSysNo);
    }

    public synchronized void copyFrom(Cart other) {
        List<Line> copied = new ArrayList<Line>();
        Map<Integer, ProductModule.Gift> copiedGifts;
        synchronized (other) {
            for (Line o : other.lines) {
                Line l = new Line(LINE_NO.incrementAndGet(), catalogue.item(o.productSysNo), o.source);
                l.quantity = o.quantity;
                l.checked = o.checked;
                copied.add(l);
            }
            copiedGifts = new LinkedHashMap<Integer, ProductModule.Gift>(other.gifts);
        }
        lines.clear();
        lines.addAll(copied);
        gifts.clear();
        gifts.putAll(copiedGifts);
    }

    public synchronized List<Line> lines() {
        return new ArrayList<Line>(lines);
    }

    public synchronized List<Line> checkedLines() {
        List<Line> out = new ArrayList<Line>();
        for (Line l : lines) {
            if (l.checked) {
                out.add(l);
            }
        }
        return out;
    }

    public synchronized List<UsedGift> usedGifts() {
        List<UsedGift> out = new ArrayList<UsedGift>();
        for (Map.Entry<Integer, ProductModule.Gift> e : gifts.entrySet()) {
            out.add(new UsedGift(e.getKey(), e.getValue()));
        }
        return out;
    }

    public synchronized BigDecimal productAmount() {
        BigDecimal sum = ZERO;
        for (Line l : checkedLines()) {
            sum = sum.add(l.amount());
        }
        return sum;
    }

    public synchronized BigDecimal discountAmount() {
        BigDecimal sum = ZERO;
        for (String code : groups().keySet()) {
            sum = sum.add(groupDiscount(code));
        }
        return sum;
    }

    public Map<String, Object> view() {
        return view(ZERO, null, ZERO);
    }

    /** The app's CrShoppingCart. */
    public synchronized Map<String, Object> view(BigDecimal freight, String couponCode, BigDecimal couponAmount) {
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Line>> e : groups().entrySet()) {
            groups.add(groupView(e.getKey(), e.getValue()));
        }
        List<Map<String, Object>> cartPromotions = new ArrayList<Map<String, Object>>();
        if (!lines.isEmpty()) {
            for (ProductModule.Promotion p : catalogue.promotions) {
                if (p.CartWide) {
                    cartPromotions.add(promotionView(p));
                }
            }
        }
        BigDecimal product = productAmount();
        BigDecimal discount = discountAmount();
        BigDecimal settlement = product.subtract(discount).add(money(freight)).subtract(money(couponAmount));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ShoppingCartGroups", groups);
        m.put("ProductAmount", product);
        m.put("ProductDiscountAmount", discount);
        m.put("SettlementAmount", settlement.max(ZERO));
        m.put("SettlementDiscountAmount", ZERO);
        m.put("FreightAmount", money(freight));
        m.put("FreightDiscountAmount", ZERO);
        m.put("CouponCode", couponCode);
        m.put("CouponAmount", money(couponAmount));
        m.put("GroupPromotions", cartPromotions);
        return m;
    }

    // ---- internals ----

    static BigDecimal money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP);
    }

    private Map<String, List<Line>> groups() {
        Map<String, List<Line>> out = new LinkedHashMap<String, List<Line>>();
        for (Line l : lines) {
            if (!out.containsKey(l.groupCode)) {
                out.put(l.groupCode, new ArrayList<Line>());
            }
            out.get(l.groupCode).add(l);
        }
        return out;
    }

    private ProductModule.Promotion promotionOf(String groupCode) {
        return groupCode.startsWith("P") ? catalogue.promotion(Integer.parseInt(groupCode.substring(1))) : null;
    }

    private BigDecimal groupTotal(List<Line> group) {
        BigDecimal sum = ZERO;
        for (Line l : group) {
            if (l.checked) {
                sum = sum.add(l.amount());
            }
        }
        return sum;
    }

    private BigDecimal groupDiscount(String code) {
        List<Line> group = groups().get(code);
        BigDecimal sum = ZERO;
        for (Line l : group) {
            if (l.checked) {
                sum = sum.add(l.discount());
            }
        }
        ProductModule.Promotion p = promotionOf(code);
        if (p != null && p.RuleType == 100 && satisfied(p)) {
            sum = sum.add(money(p.Discount));
        }
        return sum;
    }

    /** Group promotions: the group's checked amount reaches MinAmount; cart-wide: the cart's. */
    private boolean satisfied(ProductModule.Promotion p) {
        if (p.CartWide) {
            return !lines.isEmpty() && productAmount().subtract(discountAmount()).compareTo(p.MinAmount) >= 0;
        }
        List<Line> group = groups().get("P" + p.SysNo);
        return group != null && groupTotal(group).signum() > 0 && groupTotal(group).compareTo(p.MinAmount) >= 0;
    }

    /** Drops gifts whose promotion is no longer satisfied. */
    private void settle() {
        for (Integer prom : new ArrayList<Integer>(gifts.keySet())) {
            if (!satisfied(catalogue.promotion(prom))) {
                gifts.remove(prom);
            }
        }
    }

    private List<Line> find(int[] lineSysNos, boolean unlockedOnly) {
        List<Line> out = new ArrayList<Line>();
        for (int no : lineSysNos) {
            Line found = null;
            for (Line l : lines) {
                if (l.sysNo == no) {
                    found = l;
                }
            }
            if (found == null) {
                throw new Fail("购物车中没有此商品: " + no);
            }
            if (unlockedOnly && found.locked) {
                throw new Fail(found.name + "属于团购/组合，只能整组修改");
            }
            out.add(found);
        }
        return out;
    }

    /** The group's lines; promotionSysNo is the locked group's promotion, or -1 for an unlocked group. */
    private List<Line> group(String groupCode, int promotionSysNo) {
        List<Line> group = groups().get(groupCode);
        if (group == null) {
            throw new Fail("购物车中没有此分组");
        }
        ProductModule.Promotion p = promotionOf(groupCode);
        boolean locked = group.get(0).locked;
        if (locked ? p.SysNo != promotionSysNo : promotionSysNo != -1) {
            throw new Fail("分组与促销不符");
        }
        return group;
    }

    private Map<String, Object> groupView(String code, List<Line> group) {
        ProductModule.Promotion p = promotionOf(code);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Line l : group) {
            items.add(itemView(l));
        }
        List<Map<String, Object>> proms = new ArrayList<Map<String, Object>>();
        if (p != null) {
            proms.add(promotionView(p));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("GroupCode", code);
        m.put("GroupName", p == null ? "普通商品" : p.Description);
        m.put("TotalAmount", groupTotal(group));
        m.put("DiscountAmount", groupDiscount(code));
        m.put("ShoppingCartItems", items);
        m.put("IsLock", group.get(0).locked);
        m.put("IsExpired", false);
        m.put("Promotions", p == null ? null : String.valueOf(p.SysNo));
        m.put("GroupPromotions", proms);
        return m;
    }

    private Map<String, Object> itemView(Line l) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("SysNo", l.sysNo);
        m.put("CustomerSysNo", customerSysNo);
        m.put("ProductSysNo", l.productSysNo);
        m.put("MasterProductSysNo", l.productSysNo);
        m.put("ProductName", l.name);
        m.put("Quantity", l.quantity);
        m.put("OriginPrice", l.originPrice);
        m.put("IsChecked", l.checked ? 1 : 0);
        m.put("IsExpireReset", 0);
        m.put("IsLock", l.locked ? 1 : 0);
        m.put("GroupCode", l.groupCode);
        m.put("Source", l.source);
        m.put("SalesUnitPrice", l.salesPrice);
        m.put("Thumbnail", l.thumbnail());
        m.put("PromotionHints", new ArrayList<Object>());
        m.put("DiscountAmount", l.discount());
        m.put("SaleTotalAmount", l.salesPrice.multiply(BigDecimal.valueOf(l.quantity)));
        return m;
    }

    private Map<String, Object> promotionView(ProductModule.Promotion p) {
        List<Map<String, Object>> offered = new ArrayList<Map<String, Object>>();
        for (ProductModule.Gift g : p.Gifts) {
            offered.add(giftView(p, g));
        }
        List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
        if (gifts.containsKey(p.SysNo)) {
            used.add(giftView(p, gifts.get(p.SysNo)));
        }
        boolean satisfied = satisfied(p);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("PromotionSysNo", p.SysNo);
        m.put("RuleType", p.RuleType);
        m.put("Description", p.Description);
        m.put("GiftProducts", offered);
        m.put("UsedGiftProducts", used);
        m.put("IsExpired", false);
        m.put("IsSatisfy", satisfied);
        m.put("IsUsed", !used.isEmpty() || (satisfied && p.RuleType != 110));
        return m;
    }

    private Map<String, Object> giftView(ProductModule.Promotion p, ProductModule.Gift g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("SysNo", g.SysNo);
        m.put("PromotionSysNo", p.SysNo);
        m.put("ProductSysNo", g.ProductSysNo);
        m.put("ProductName", g.ProductName);
        m.put("MaxSaleQuantity", g.MaxSaleQuantity);
        m.put("UsedSaleQuantity", gifts.get(p.SysNo) == g ? 1 : 0);
        m.put("RequirementMinAmount", money(p.MinAmount));
        m.put("PurchasePrice", money(g.PurchasePrice));
        m.put("Thumbnail", catalogue.imageUrl(g.Image));
        return m;
    }
}
