/* Part of the server replacement (stubs/server): the Repair calls, goods lent to staff members and the make-up orders made from them. */
package hytstub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class RepairModule extends Module {
    /** One lot of goods on loan, in the app's ProductLend shape; name, member price and image come from the catalogue. */
    public static class Lend {
        public int SysNo;
        public int ProductSysNo;
        public String ProductName;
        public String ImageUrl;
        public double Price;
        public int ProductNum;
        public int ProductOrderNum;
        public int WarehouseSysNo;
        public boolean Selected;
    }

    public static class Line {
        public int ProductSysNo;
        public String ProductName;
        public int Quantity;
        public BigDecimal Price;
        public BigDecimal Amount;
    }

    public static class RepairOrder {
        public int SysNo;
        public int CustomerSysNo;
        public int StaffSysNo;
        public JsonNode ReceiveAddress;
        public List<Line> Lines = new ArrayList<Line>();
        public BigDecimal ProductAmount = BigDecimal.ZERO;
    }

    /** Goods on loan, by the staff member's SysNo (seed "lends"). */
    public final Map<Integer, List<Lend>> lends = new LinkedHashMap<Integer, List<Lend>>();
    public final List<RepairOrder> orders = new ArrayList<RepairOrder>();

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("repair.json");
        for (java.util.Iterator<Map.Entry<String, JsonNode>> it = seed.get("lends").getFields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            List<Lend> list = new ArrayList<Lend>();
            for (JsonNode n : e.getValue()) {
                list.add(HytServer.MAPPER.convertValue(n, Lend.class));
            }
            lends.put(Integer.valueOf(e.getKey()), list);
        }

        server.on("GetProductLendItmeList", (req, ex) -> {
            server.customers.find(req.body.path("customerSysNo").asInt());
            List<Lend> rows = new ArrayList<Lend>();
            synchronized (this) {
                for (Lend l : held(req.staff)) {
                    if (l.ProductNum > 0) {
                        Lend row = HytServer.MAPPER.convertValue(l, Lend.class);
                        ProductModule.Item p = server.products.item(l.ProductSysNo);
                        row.ProductName = p.ProductName;
                        row.ImageUrl = server.products.thumbnail(p);
                        row.Price = p.LevelPrice.doubleValue();
                        rows.add(row);
                    }
                }
            }
            return rows;
        });

        server.on("AddOrder", (req, ex) -> {
            JsonNode b = req.body;
            server.customers.find(b.path("UserSysNo").asInt());
            JsonNode addr = b.path("ReceiveAddress");
            if (blank(addr, "Name")) {
                throw new Fail("请输入收件人");
            }
            if (blank(addr, "MobilePhoneNumber")) {
                throw new Fail("请输入手机号码");
            }
            if (addr.path("AreaSysNo").asInt() <= 0) {
                throw new Fail("请选择行政区县");
            }
            if (blank(addr, "Address")) {
                throw new Fail("请输入详细地址");
            }
            JsonNode lines = b.path("OrderInformations");
            if (lines.size() == 0) {
                throw new Fail("请选择商品，没有商品不能进行结算");
            }
            synchronized (this) {
                Map<Lend, Integer> take = new LinkedHashMap<Lend, Integer>();
                for (JsonNode n : lines) {
                    Lend lend = null;
                    for (Lend l : held(req.staff)) {
                        if (l.ProductSysNo == n.path("ProductSysNo").asInt()) {
                            lend = l;
                        }
                    }
                    if (lend == null) {
                        throw new Fail("商品" + n.path("ProductSysNo").asInt() + "不在您的借货中");
                    }
                    int qty = n.path("ProductOrderNumber").asInt();
                    int total = qty + (take.containsKey(lend) ? take.get(lend) : 0);
                    if (qty < 1 || total > lend.ProductNum) {
                        throw new Fail(server.products.item(lend.ProductSysNo).ProductName + "的数量须在1到" + lend.ProductNum + "之间");
                    }
                    take.put(lend, total);
                }
                RepairOrder order = new RepairOrder();
                order.SysNo = 5001 + orders.size();
                order.CustomerSysNo = b.path("UserSysNo").asInt();
                order.StaffSysNo = req.staff.SysNo;
                order.ReceiveAddress = addr;
                for (Map.Entry<Lend, Integer> e : take.entrySet()) {
                    Lend lend = e.getKey();
                    ProductModule.Item p = server.products.item(lend.ProductSysNo);
                    Line line = new Line();
                    line.ProductSysNo = lend.ProductSysNo;
                    line.ProductName = p.ProductName;
                    line.Quantity = e.getValue();
                    line.Price = p.LevelPrice;
                    line.Amount = line.Price.multiply(BigDecimal.valueOf(line.Quantity));
                    order.Lines.add(line);
                    order.ProductAmount = order.ProductAmount.add(line.Amount);
                    lend.ProductNum -= line.Quantity;
                }
                orders.add(order);
            }
            return null;
        });
    }

    private List<Lend> held(Staff staff) {
        List<Lend> list = lends.get(staff.SysNo);
        return list == null ? new ArrayList<Lend>() : list;
    }

    private static boolean blank(JsonNode n, String field) {
        return !n.path(field).isTextual() || n.path(field).asText().trim().isEmpty();
    }
}
