/* Part of the server replacement (stubs/server): the Coupon calls, on coupon batches, coupon cards and each customer's coupons. */
package hytstub;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class CouponModule extends Module {
    /** A coupon (batch or customer's coupon) in the app's SpCoupon shape; dates as "/Date(ms+0800)/". */
    public static class Coupon {
        public int SysNo;
        public String CouponCode;
        public int Type;
        public String Description;
        public BigDecimal CouponAmount;
        public int BindNumber;
        public BigDecimal RequirementAmount;
        public int PromotionSysNo;
        public int Status;
        public int UseQuantity;
        public int UsedQuantity;
        public String StartTime;
        public String EndTime;
        public String SourceDescription;
        public int CustomerSysNo;
        public String CreatedDate;
        public int CreatedBy;
        public String LastUpdateDate;
        public int LastUpdateBy;
        public int AuditorSysNo;
        public String AuditDate;

        /** Audited (20), within its dates, uses left, and the amount reaches RequirementAmount. */
        public boolean usableFor(BigDecimal amount) {
            long now = System.currentTimeMillis();
            return Status == 20 && millis(StartTime) <= now && now <= millis(EndTime) && UsedQuantity < UseQuantity
                    && amount.compareTo(RequirementAmount) >= 0;
        }
    }

    /** A coupon card type in the app's AppSpCouponCardType shape. */
    public static class CardType {
        public int SysNo;
        public String TypeName;
        public String TypeDescription;
        public int Status;
        public String StartTime;
        public String EndTime;
    }

    /** A coupon card (AppCouponCard without its type and coupons). */
    public static class Card {
        public int SysNo;
        public String CouponCardNo;
        public int CardTypeSysNo;
        public int Status;
        public String ActivationTime;
        public String TerminationTime;
    }

    /**
     * Each customer's coupons: customer SysNo to their coupons, oldest first, all statuses
     * (-10 void, 10 pending, 20 audited, 30 used). OrderModule's GetCurrentCartValidCoupons reads
     * byCustomer.get(customerSysNo) and offers those with usableFor(cart amount); both sides lock
     * this module while they touch it.
     */
    public final Map<Integer, List<Coupon>> byCustomer = new LinkedHashMap<Integer, List<Coupon>>();
    /** Coupon batches, from which customers' coupons are issued. */
    public final List<Coupon> batches = new ArrayList<Coupon>();
    /** Batch SysNo to how many coupons of it are still waiting to be assigned (GetCouponsToBeAssigned). */
    public final Map<Integer, Integer> waiting = new HashMap<Integer, Integer>();
    public final List<CardType> cardTypes = new ArrayList<CardType>();
    /** Card type SysNo to (batch SysNo to the number of coupons of that batch a card grants). */
    public final Map<Integer, Map<Integer, Integer>> grants = new HashMap<Integer, Map<Integer, Integer>>();
    public final List<Card> cards = new ArrayList<Card>();
    /** Card number to the customer it was assigned to. */
    public final Map<String, Integer> boundCards = new HashMap<String, Integer>();
    private int nextSysNo = 90001;

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("coupons.json");
        for (JsonNode n : seed.get("batches")) {
            Coupon c = HytServer.MAPPER.convertValue(dates(n, "StartTime", "EndTime"), Coupon.class);
            batches.add(c);
            waiting.put(c.SysNo, n.path("Waiting").asInt());
        }
        for (JsonNode n : seed.get("cardTypes")) {
            CardType t = HytServer.MAPPER.convertValue(dates(n, "StartTime", "EndTime"), CardType.class);
            cardTypes.add(t);
            Map<Integer, Integer> g = new LinkedHashMap<Integer, Integer>();
            for (JsonNode a : n.get("Grants")) {
                g.put(a.get("CouponSysNo").asInt(), a.get("BindNumber").asInt());
            }
            grants.put(t.SysNo, g);
        }
        for (JsonNode n : seed.get("cards")) {
            cards.add(HytServer.MAPPER.convertValue(dates(n, "ActivationTime", "TerminationTime"), Card.class));
        }
        for (JsonNode n : seed.get("customerCoupons")) {
            Coupon c = issue(batch(n.get("Batch").asInt()), n.get("CustomerSysNo").asInt(), 0, "种子数据");
            c.Status = n.get("Status").asInt();
            c.UsedQuantity = n.path("UsedQuantity").asInt();
        }

        server.on("GetUserCoupon", (req, ex) -> {
            synchronized (this) {
                List<Coupon> list = byCustomer.get(number(req.query.get("customerSysNo")));
                return list == null ? new ArrayList<Coupon>() : new ArrayList<Coupon>(list);
            }
        });

        server.on("UserCouponCancel", (req, ex) -> {
            int sysNo = req.body.path("sysNo").asInt();
            synchronized (this) {
                for (List<Coupon> list : byCustomer.values()) {
                    for (Coupon c : list) {
                        if (c.SysNo == sysNo) {
                            if (c.Status == -10) {
                                throw new Fail("此优惠券已作废");
                            }
                            if (c.Status == 30) {
                                throw new Fail("此优惠券已使用，不能作废");
                            }
                            c.Status = -10;
                            c.LastUpdateBy = req.staff.SysNo;
                            c.LastUpdateDate = date(System.currentTimeMillis());
                            return null;
                        }
                    }
                }
            }
            throw new Fail("优惠券不存在");
        });

        server.on("GetCouponsToBeAssigned", (req, ex) -> {
            int pageSize = Math.max(1, number(req.query.getOrDefault("pageSize", "20")));
            int page = Math.max(1, number(req.query.getOrDefault("currentPageIndex", "1")));
            String description = req.query.getOrDefault("description", "");
            List<Coupon> matches = new ArrayList<Coupon>();
            synchronized (this) {
                for (Coupon b : batches) {
                    if (waiting.get(b.SysNo) > 0 && millis(b.EndTime) >= System.currentTimeMillis()
                            && b.Description.contains(description)) {
                        matches.add(b);
                    }
                }
            }
            return HytServer.page(matches, page, pageSize);
        });

        server.on("AssignUserCoupon", (req, ex) -> {
            int customer = req.body.path("customerSysNo").asInt();
            server.customers.find(customer);
            synchronized (this) {
                Coupon b = batch(req.body.path("sysNo").asInt());
                if (b == null || waiting.get(b.SysNo) <= 0) {
                    throw new Fail("此优惠券已分配完");
                }
                if (millis(b.EndTime) < System.currentTimeMillis()) {
                    throw new Fail("此优惠券已过期");
                }
                waiting.put(b.SysNo, waiting.get(b.SysNo) - 1);
                issue(b, customer, req.staff.SysNo, "配送员分配");
            }
            return null;
        });

        server.on("GetAggregatedCouponCard", (req, ex) -> {
            synchronized (this) {
                Card card = card(req.query.get("couponCardNo"));
                if (card == null) {
                    return null;
                }
                ObjectNode out = HytServer.MAPPER.valueToTree(card);
                out.put("CouponCardType", HytServer.MAPPER.valueToTree(type(card)));
                List<Coupon> coupons = new ArrayList<Coupon>();
                for (Map.Entry<Integer, Integer> g : grants.get(card.CardTypeSysNo).entrySet()) {
                    Coupon c = HytServer.MAPPER.convertValue(batch(g.getKey()), Coupon.class);
                    c.BindNumber = g.getValue();
                    coupons.add(c);
                }
                out.put("Coupons", HytServer.MAPPER.valueToTree(coupons));
                return out;
            }
        });

        server.on("AssignCouponCard", (req, ex) -> {
            int customer = req.body.path("customerSysNo").asInt();
            server.customers.find(customer);
            synchronized (this) {
                Card card = card(req.body.path("couponCardNo").asText());
                if (card == null) {
                    throw new Fail("未找到相关优惠卡");
                }
                CardType type = type(card);
                if ((card.Status & type.Status) != 1) {
                    throw new Fail("此优惠卡已禁用");
                }
                long now = System.currentTimeMillis();
                if (millis(type.EndTime) < now || millis(card.TerminationTime) < now) {
                    throw new Fail("此优惠卡已过期");
                }
                if (boundCards.containsKey(card.CouponCardNo)) {
                    throw new Fail("此优惠卡已绑定会员");
                }
                boundCards.put(card.CouponCardNo, customer);
                for (Map.Entry<Integer, Integer> g : grants.get(card.CardTypeSysNo).entrySet()) {
                    for (int i = 0; i < g.getValue(); i++) {
                        issue(batch(g.getKey()), customer, req.staff.SysNo, "优惠卡" + card.CouponCardNo);
                    }
                }
            }
            return null;
        });
    }

    /** Gives the customer a new audited coupon from a batch. */
    private Coupon issue(Coupon batch, int customer, int staff, String source) {
        Coupon c = HytServer.MAPPER.convertValue(batch, Coupon.class);
        c.SysNo = nextSysNo++;
        c.CouponCode = batch.CouponCode + c.SysNo;
        c.Status = 20;
        c.UsedQuantity = 0;
        c.CustomerSysNo = customer;
        c.SourceDescription = source;
        c.CreatedBy = staff;
        c.CreatedDate = date(System.currentTimeMillis());
        List<Coupon> list = byCustomer.get(customer);
        if (list == null) {
            byCustomer.put(customer, list = new ArrayList<Coupon>());
        }
        list.add(c);
        return c;
    }

    private Coupon batch(int sysNo) {
        for (Coupon b : batches) {
            if (b.SysNo == sysNo) {
                return b;
            }
        }
        return null;
    }

    private Card card(String no) {
        for (Card c : cards) {
            if (c.CouponCardNo.equals(no)) {
                return c;
            }
        }
        return null;
    }

    private CardType type(Card card) {
        for (CardType t : cardTypes) {
            if (t.SysNo == card.CardTypeSysNo) {
                return t;
            }
        }
        throw new IllegalStateException("card type " + card.CardTypeSysNo);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误: " + s);
        }
    }

    /** Turns the seed's "yyyy-MM-dd" days (Beijing time) into the app's date form. */
    private static JsonNode dates(JsonNode n, String... fields) {
        ObjectNode o = (ObjectNode) n;
        for (String f : fields) {
            o.put(f, date(LocalDate.parse(o.get(f).asText()).atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli()));
        }
        return o;
    }

    public static String date(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    public static long millis(String date) {
        return Long.parseLong(date.substring(6, date.indexOf('+')));
    }
}
