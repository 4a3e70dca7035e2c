/* Part of the server replacement (stubs/server): the Customer calls (customers, their addresses, the area tree). */
package hytstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Seeded from customers.json: customers with their addresses, and a three-level area tree
 * (province, city, district). Other areas use find(sysNo) to check a customer.
 */
public class CustomerModule extends Module {

    public static class Address {
        public int SysNo;
        public int CustomerSysNo;
        public int AreaSysNo;
        public String AreaNameList;
        public String StreetAddress;
        public String Name;
        public String PhoneNumber;
        public String MobilePhoneNumber;
        public String ZipCode;
        public int IsDefault;
    }

    public static class Customer {
        public int SysNo;
        public String Name;
        public String MobilePhoneNumber;
        public int EmailStatus = 10;
        public int MobilePhoneStatus = 10;
        public int AreaSysNo;
        public String StreetAddress;
        public String ZipCode;
        public int RegisterSource;
        public Address DefaultAddress;
    }

    public static class Area {
        public int SysNo;
        public String AreaName;
        public List<Area> Children = new ArrayList<Area>();
    }

    public final Map<Integer, Customer> customers = new LinkedHashMap<Integer, Customer>();
    public final List<Address> addresses = new ArrayList<Address>();
    public final List<Area> areas = new ArrayList<Area>();
    private int nextCustomer = 1;
    private int nextAddress = 1;

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("customers.json");
        areas.addAll(HytServer.list(seed.get("areas"), Area.class));
        for (JsonNode n : seed.get("customers")) {
            Customer c = HytServer.MAPPER.convertValue(n, Customer.class);
            customers.put(c.SysNo, c);
            nextCustomer = Math.max(nextCustomer, c.SysNo + 1);
        }
        for (JsonNode n : seed.get("addresses")) {
            Address a = HytServer.MAPPER.convertValue(n, Address.class);
            a.AreaNameList = areaPath(a.AreaSysNo);
            addresses.add(a);
            nextAddress = Math.max(nextAddress, a.SysNo + 1);
        }

        server.on("SearchCustomer", (req, ex) -> {
            String keyword = req.body.path("keyword").getTextValue();
            keyword = keyword == null ? "" : keyword.trim();
            List<Customer> found = new ArrayList<Customer>();
            synchronized (this) {
                for (Customer c : customers.values()) {
                    if (!keyword.isEmpty() && (c.Name.contains(keyword) || c.MobilePhoneNumber.contains(keyword))) {
                        found.add(withDefault(c));
                    }
                }
            }
            return found;
        });

        server.on("CreateCustomer", (req, ex) -> {
            Customer c = req.body(Customer.class);
            if (blank(c.Name)) {
                throw new Fail("请输入客户姓名");
            }
            if (c.MobilePhoneNumber == null || !c.MobilePhoneNumber.matches("1[0-9]{10}")) {
                throw new Fail("手机号码输入错误");
            }
            if (blank(c.StreetAddress)) {
                throw new Fail("请输入详细地址");
            }
            String path = areaPath(c.AreaSysNo);
            synchronized (this) {
                for (Customer o : customers.values()) {
                    if (o.MobilePhoneNumber.equals(c.MobilePhoneNumber)) {
                        throw new Fail("手机号码" + c.MobilePhoneNumber + "已注册");
                    }
                }
                c.SysNo = nextCustomer++;
                c.DefaultAddress = null;
                customers.put(c.SysNo, c);
                Address a = new Address();
                a.SysNo = nextAddress++;
                a.CustomerSysNo = c.SysNo;
                a.AreaSysNo = c.AreaSysNo;
                a.AreaNameList = path;
                a.StreetAddress = c.StreetAddress;
                a.Name = c.Name;
                a.MobilePhoneNumber = c.MobilePhoneNumber;
                a.ZipCode = c.ZipCode;
                a.IsDefault = 1;
                addresses.add(a);
            }
            return c.SysNo;
        });

        server.on("GetCustomerAddressList", (req, ex) -> {
            find(req.body.path("customerSysNo").asInt());
            return addressesOf(req.body.path("customerSysNo").asInt());
        });

        server.on("ReceiveAddressCreate", (req, ex) -> {
            Address a = req.body(Address.class);
            find(a.CustomerSysNo);
            if (blank(a.Name)) {
                throw new Fail("请输入收件人");
            }
            if (blank(a.MobilePhoneNumber)) {
                throw new Fail("请输入手机号码");
            }
            if (blank(a.StreetAddress)) {
                throw new Fail("请输入详细地址");
            }
            a.AreaNameList = areaPath(a.AreaSysNo);
            synchronized (this) {
                boolean first = addressesOf(a.CustomerSysNo).isEmpty();
                if (a.IsDefault == 1 || first) {
                    for (Address o : addresses) {
                        if (o.CustomerSysNo == a.CustomerSysNo) {
                            o.IsDefault = 0;
                        }
                    }
                    a.IsDefault = 1;
                }
                a.SysNo = nextAddress++;
                addresses.add(a);
            }
            return null;
        });

        server.on("SelectArea", (req, ex) -> {
            int parent = req.body.path("areaSysNo").asInt();
            List<Area> level = parent == 0 ? areas : area(parent).Children;
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Area a : level) {
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("SysNo", a.SysNo);
                d.put("Name", a.AreaName);
                d.put("IsLeaf", a.Children.isEmpty());
                out.add(d);
            }
            return out;
        });
    }

    /** The customer, or Fail when there is none with this number. */
    public synchronized Customer find(int sysNo) {
        Customer c = customers.get(sysNo);
        if (c == null) {
            throw new Fail("客户不存在: " + sysNo);
        }
        return c;
    }

    /** The customer's addresses, the default one first. */
    public synchronized List<Address> addressesOf(int customerSysNo) {
        List<Address> out = new ArrayList<Address>();
        for (Address a : addresses) {
            if (a.CustomerSysNo == customerSysNo) {
                if (a.IsDefault == 1) {
                    out.add(0, a);
                } else {
                    out.add(a);
                }
            }
        }
        return out;
    }

    /** "Province|City|District" for an area number; Fail for an unknown area. */
    public String areaPath(int areaSysNo) {
        List<Area> path = new ArrayList<Area>();
        if (areaSysNo <= 0 || !path(areas, areaSysNo, path)) {
            throw new Fail("请选择行政区县");
        }
        List<String> names = new ArrayList<String>();
        for (Area a : path) {
            names.add(a.AreaName);
        }
        return String.join("|", names);
    }

    private Area area(int sysNo) {
        Area a = area(areas, sysNo);
        if (a == null) {
            throw new Fail("请选择行政区县");
        }
        return a;
    }

    private static Area area(List<Area> level, int sysNo) {
        for (Area a : level) {
            Area found = a.SysNo == sysNo ? a : area(a.Children, sysNo);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Fills path with the area and the areas above it, top first; false for an unknown area. */
    static boolean path(List<Area> level, int sysNo, List<Area> path) {
        for (Area a : level) {
            path.add(a);
            if (a.SysNo == sysNo || path(a.Children, sysNo, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    private Customer withDefault(Customer c) {
        Customer out = HytServer.MAPPER.convertValue(c, Customer.class);
        List<Address> list = addressesOf(c.SysNo);
        out.DefaultAddress = list.isEmpty() || list.get(0).IsDefault != 1 ? null : list.get(0);
        return out;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
