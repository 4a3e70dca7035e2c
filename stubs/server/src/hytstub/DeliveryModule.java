/* Part of the server replacement (stubs/server): the Delivery calls, on the deliveries seeded in delivery.json. */
package hytstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnore;

public class DeliveryModule extends Module {
    /** Delivery Status: only a delivery in transit can be signed. */
    public static final int IN_TRANSIT = 20;
    public static final int PAY_ON_DELIVERY = 20;
    static final String IMAGES = "/LogisApp/SignImage/";

    public final List<Delivery> deliveries = new ArrayList<Delivery>();
    public final List<Code> signCodes = new ArrayList<Code>();
    /** Uploaded proof photos, by "NoteType-NoteSysNo". */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("delivery.json");
        for (JsonNode n : seed.get("deliveries")) {
            Delivery d = HytServer.MAPPER.convertValue(n, Delivery.class);
            for (Note note : d.Notes) {
                note.TotalAmount = BigDecimal.ZERO;
                for (Line line : note.Items) {
                    note.TotalAmount = note.TotalAmount.add(line.value(line.Quantity));
                }
                note.TotalAmount = note.TotalAmount.setScale(2, RoundingMode.HALF_UP);
                note.PaymentAmount = note.PaymentType == PAY_ON_DELIVERY ? note.TotalAmount
                        : BigDecimal.ZERO.setScale(2);
            }
            deliveries.add(d);
        }
        signCodes.addAll(HytServer.list(seed.get("signCodes"), Code.class));

        server.on("GetDeliveryListAll", (req, ex) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Delivery d : deliveries) {
                if (d.StaffSysNo == req.staff.SysNo) {
                    list.add(d.view());
                }
            }
            return list;
        });
        server.on("GetItemListByDeliverySysNo", (req, ex) -> {
            if (req.body == null || !req.body.isInt()) {
                throw new Fail("配送单编号不正确");
            }
            return delivery(req.body.getIntValue(), req.staff).Notes;
        });
        server.on("GetAmount", (req, ex) -> {
            int orderSysNo = req.body == null ? 0 : req.body.path("OrderSysNo").getIntValue();
            Note note = null;
            for (Delivery d : deliveries) {
                for (Note n : d.Notes) {
                    if (n.OrderSysNo == orderSysNo) {
                        note = n;
                    }
                }
            }
            if (note == null) {
                throw new Fail("订单" + orderSysNo + "不存在");
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonNode r : req.body.path("lstRMAOrderItemInfo")) {
                Line line = note.lineByOrderItem(r.path("OrderItemSysNo").getIntValue());
                int qty = r.path("Qty").getIntValue();
                if (line == null || qty < 0 || qty > line.Quantity) {
                    throw new Fail("退货数量不正确");
                }
                amount = amount.add(line.value(qty));
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("ReturnAmount", amount.setScale(2, RoundingMode.HALF_UP));
            return data;
        });
        server.on("GetSignCode", (req, ex) -> {
            int codeType;
            try {
                codeType = Integer.parseInt(req.query.get("codeType"));
            } catch (NumberFormatException e) {
                throw new Fail("原因类型不正确");
            }
            List<Code> list = new ArrayList<Code>();
            for (Code c : signCodes) {
                if (c.ParentSysNo == codeType) {
                    list.add(c);
                }
            }
            return list;
        });
        server.on("Sign", (req, ex) -> {
            if (req.body == null || !req.body.isArray()) {
                throw new Fail("签收数据不正确");
            }
            for (JsonNode u : req.body) {
                sign(u, req.staff);
            }
            return null;
        });
        server.on("UploadSign", (req, ex) -> {
            Note note = note(req.body.path("noteType").getIntValue(), req.body.path("noteSysNo").getIntValue());
            if (note.AppStatus != 20 && note.AppStatus != 40 && note.AppStatus != 50) {
                throw new Fail("单据未签收，不能上传签收照片");
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(req.body.path("imgBase64").getTextValue());
            } catch (RuntimeException e) {
                throw new Fail("签收照片无法读取");
            }
            if (image.length == 0) {
                throw new Fail("签收照片为空");
            }
            String key = note.NoteType + "-" + note.NoteSysNo;
            photos.put(key, image);
            note.UrlSignImage = "http://" + ex.getRequestHeaders().getFirst("Host") + IMAGES + key + ".jpg";
            return null;
        });
        server.path(IMAGES, ex -> {
            String name = ex.getRequestURI().getPath().substring(IMAGES.length());
            byte[] image = photos.get(name.replace(".jpg", ""));
            if (image == null) {
                HytServer.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                HytServer.send(ex, 200, "image/jpeg", image);
            }
        });
    }

    /** Applies one CBWCFStatusUpdate. A delivery not in transit is refused with an HTTP error. */
    private void sign(JsonNode u, Staff staff) {
        Delivery d = delivery(u.path("DeliverySysNo").getIntValue(), staff);
        Note note = note(u.path("NoteType").getIntValue(), u.path("NoteSysNo").getIntValue());
        if (!d.Notes.contains(note)) {
            throw new Fail("单据" + note.NoteSysNo + "不属于配送单" + d.SysNo);
        }
        if (d.Status != IN_TRANSIT) {
            throw new IllegalStateException("配送单" + d.SysNo + "不在配送途中，不能签收");
        }
        int status = u.path("Status").getIntValue();
        String remarks = u.path("Remarks").getTextValue();
        switch (status) {
        case 50:
            for (Line line : note.Items) {
                line.SignQuantity = line.Quantity;
            }
            break;
        case 40:
            for (Line line : note.Items) {
                line.SignQuantity = 0;
            }
            for (JsonNode i : u.path("CbwcfStatusItems")) {
                Line line = note.lineByStockItem(i.path("NoteItemSysNo").getIntValue());
                int qty = i.path("SignQuantity").getIntValue();
                if (line == null || qty < 0 || qty > line.Quantity) {
                    throw new Fail("签收数量不正确");
                }
                line.SignQuantity = qty;
            }
            break;
        case 20:
        case 30:
            for (Line line : note.Items) {
                line.SignQuantity = 0;
            }
            break;
        default:
            throw new Fail("签收状态不正确: " + status);
        }
        note.AppStatus = status;
        note.Remarks = remarks;
    }

    /** A delivery of the given courier. */
    public Delivery delivery(int sysNo, Staff staff) {
        for (Delivery d : deliveries) {
            if (d.SysNo == sysNo && d.StaffSysNo == staff.SysNo) {
                return d;
            }
        }
        throw new Fail("配送单" + sysNo + "不存在");
    }

    /** A note, which (NoteType, NoteSysNo) names across all deliveries. */
    public Note note(int noteType, int noteSysNo) {
        for (Delivery d : deliveries) {
            for (Note n : d.Notes) {
                if (n.NoteType == noteType && n.NoteSysNo == noteSysNo) {
                    return n;
                }
            }
        }
        throw new Fail("单据" + noteSysNo + "不存在");
    }

    public static class Delivery {
        public int SysNo;
        public int StaffSysNo;
        /** "yyyy-MM-dd HH:mm", Beijing time. */
        public String ShipTime;
        public int Status;
        public List<Note> Notes;

        Map<String, Object> view() throws ParseException {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            BigDecimal amount = BigDecimal.ZERO;
            for (Note n : Notes) {
                amount = amount.add(n.TotalAmount);
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("SysNo", SysNo);
            m.put("NoteNum", Notes.size());
            m.put("ShipAmount", amount);
            m.put("ShipTime", CouponModule.date(f.parse(ShipTime).getTime()));
            m.put("Status", Status);
            return m;
        }
    }

    /** A delivery note (LgDeliveryItem) as the app reads it, plus the stored remark. */
    public static class Note {
        public int SysNo;
        public int NoteType;
        public int NoteSysNo;
        public int OrderSysNo;
        public String AddrName;
        public String StreetAddress;
        public String MobilePhoneNumber;
        public String PhoneNumber;
        public double Longitude;
        public double Latitude;
        public int Status;
        public int PaymentType;
        public BigDecimal PaymentAmount;
        public BigDecimal TotalAmount;
        public boolean IsPartialSignAllowed;
        public int AppStatus;
        public String UrlSignImage;
        public List<Line> Items = new ArrayList<Line>();
        @JsonIgnore
        public String Remarks;

        Line lineByOrderItem(int sysNo) {
            for (Line l : Items) {
                if (l.OrderItemSysNo == sysNo) {
                    return l;
                }
            }
            return null;
        }

        Line lineByStockItem(int sysNo) {
            for (Line l : Items) {
                if (l.StockItemSysNo == sysNo) {
                    return l;
                }
            }
            return null;
        }
    }

    public static class Line {
        public int OrderItemSysNo;
        /** The note (stock-out) line, which Sign names as NoteItemSysNo. */
        public int StockItemSysNo;
        public int ProductSysNo;
        public String ProductName;
        public double OriginalPrice;
        public int Quantity;
        public int SignQuantity;

        BigDecimal value(int qty) {
            return BigDecimal.valueOf(OriginalPrice).multiply(BigDecimal.valueOf(qty));
        }
    }

    public static class Code {
        public int SysNo;
        public String CodeName;
        public int ParentSysNo;
        public int Status;
    }
}
