/* Part of the server replacement (stubs/server): the Product calls (catalogue, promotions, images). */
package hytstub;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

import com.sun.net.httpserver.HttpExchange;

/**
 * Seeded from products.json: two-level categories, products (prices, attributes, image files) and
 * promotions. Image files live in data/images and are served under IMAGES.
 */
public class ProductModule extends Module {
    /** Path under which the product image files are served. */
    public static final String IMAGES = "/images/product/";

    public static class Category {
        public int SysNo;
        public int ParentSysNo;
        public String CategoryName;
        public List<Category> ItemList = new ArrayList<Category>();
    }

    public static class Attribute {
        public int SysNo;
        public String AttributeName;
        /** 20 = image attribute (AttributeImage is a file name in the seed). */
        public int AttributeType;
        public String AttributeText;
        public String AttributeImage;
    }

    public static class AttributeGroup {
        public int GroupSysNo;
        public String GroupName;
        public List<Attribute> AttributeList = new ArrayList<Attribute>();
    }

    /** A product as the server keeps it; Images are file names, the first is the thumbnail. */
    public static class Item {
        public int SysNo;
        public int CategorySysNo;
        public String ProductName;
        public BigDecimal Price;
        public BigDecimal LevelPrice;
        public BigDecimal ProductCommentScore;
        public int CommentTimesCount;
        public String ProductDesc;
        public int CanFrontEndOrder = 1;
        public List<String> Images = new ArrayList<String>();
        public List<AttributeGroup> AttributeGroupList = new ArrayList<AttributeGroup>();
    }

    public static class Gift {
        public int SysNo;
        public int ProductSysNo;
        public String ProductName;
        public BigDecimal PurchasePrice;
        public int MaxSaleQuantity;
        public String Image;
    }

    /**
     * RuleType 20 团购 (locked group, GroupPrice per unit), 100 满减 (Discount off when the group
     * reaches MinAmount), 110 满赠 (one of Gifts when the group, or with CartWide the whole cart,
     * reaches MinAmount).
     */
    public static class Promotion {
        public int SysNo;
        public int RuleType;
        public String Description;
        public boolean CartWide;
        public List<Integer> Products = new ArrayList<Integer>();
        public BigDecimal MinAmount = BigDecimal.ZERO;
        public BigDecimal Discount = BigDecimal.ZERO;
        public BigDecimal GroupPrice;
        public List<Gift> Gifts = new ArrayList<Gift>();

        /** 团购 and 组合 groups are locked: changed only as a whole. */
        public boolean locked() {
            return RuleType == 20 || RuleType == 60;
        }
    }

    public final List<Category> categories = new ArrayList<Category>();
    public final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
    public final List<Promotion> promotions = new ArrayList<Promotion>();
    /** Scheme and host the app reaches this server by, taken from the last product call. */
    private volatile String base = "http://127.0.0.1";

    @Override
    protected void register(HytServer server) {
        JsonNode seed = HytServer.seed("products.json");
        categories.addAll(HytServer.list(seed.get("categories"), Category.class));
        for (JsonNode n : seed.get("products")) {
            Item p = HytServer.MAPPER.convertValue(n, Item.class);
            items.put(p.SysNo, p);
        }
        promotions.addAll(HytServer.list(seed.get("promotions"), Promotion.class));

        server.on("GetProductCategoryList", (req, ex) -> {
            note(ex);
            return categories;
        });

        server.on("GetProductList", (req, ex) -> {
            note(ex);
            String keyword = req.body.path("keyword").getTextValue();
            keyword = keyword == null ? "" : keyword.trim().toLowerCase();
            int category = req.body.path("categorySysNo").asInt();
            int pageSize = req.body.path("pageSize").asInt();
            pageSize = pageSize > 0 ? pageSize : 20;
            int page = Math.max(1, req.body.path("currentPageIndex").asInt());
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Item p : items.values()) {
                if ((category == 0 || inCategory(p, category))
                        && (keyword.isEmpty() || p.ProductName.toLowerCase().contains(keyword)
                                || String.valueOf(p.SysNo).equals(keyword))) {
                    matches.add(product(p, false));
                }
            }
            return HytServer.page(matches, page, pageSize);
        });

        server.on("GetProductDetails", (req, ex) -> {
            note(ex);
            return product(item(req.body.path("productSysNo").asInt()), true);
        });

        server.path(IMAGES, ex -> {
            String name = new File(ex.getRequestURI().getPath().substring(IMAGES.length())).getName();
            File file = new File(System.getProperty("hyt.data", "stubs/server/data"), "images/" + name);
            if (!file.isFile()) {
                HytServer.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            // Sent as plain bytes: the app reads URL.getContent() as an InputStream, which a
            // desktop JVM (the app's host in tests) only returns for types it has no image
            // handler for.
            HytServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        });
    }

    private void note(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && !host.isEmpty()) {
            base = "http://" + host;
        }
    }

    /** Absolute URL of an image file, or null for none. */
    public String imageUrl(String file) {
        return file == null || file.isEmpty() ? null : base + IMAGES + file;
    }

    /** The product, or Fail when it is unknown. */
    public Item item(int sysNo) {
        Item p = items.get(sysNo);
        if (p == null) {
            throw new Fail("商品不存在: " + sysNo);
        }
        return p;
    }

    public String thumbnail(Item p) {
        return p.Images.isEmpty() ? null : imageUrl(p.Images.get(0));
    }

    /** The promotion that forms the product's cart group (not cart-wide), or null. */
    public Promotion groupPromotion(int productSysNo) {
        for (Promotion p : promotions) {
            if (!p.CartWide && p.Products.contains(productSysNo)) {
                return p;
            }
        }
        return null;
    }

    public Promotion promotion(int sysNo) {
        for (Promotion p : promotions) {
            if (p.SysNo == sysNo) {
                return p;
            }
        }
        throw new Fail("促销不存在: " + sysNo);
    }

    private boolean inCategory(Item p, int category) {
        if (p.CategorySysNo == category) {
            return true;
        }
        for (Category top : categories) {
            if (top.SysNo == category) {
                for (Category c : top.ItemList) {
                    if (c.SysNo == p.CategorySysNo) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The app's Product; list rows leave the images and attributes out. */
    private Map<String, Object> product(Item p, boolean details) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("SysNo", p.SysNo);
        m.put("Price", p.Price);
        m.put("LevelPrice", p.LevelPrice);
        m.put("ProductName", p.ProductName);
        List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        List<AttributeGroup> groups = new ArrayList<AttributeGroup>();
        if (details) {
            for (String file : p.Images) {
                Map<String, Object> img = new LinkedHashMap<String, Object>();
                img.put("SysNo", p.SysNo * 10 + images.size() + 1);
                img.put("ProductSysNo", p.SysNo);
                img.put("ImageUrl", imageUrl(file));
                img.put("Status", 1);
                img.put("DisplayOrder", images.size() + 1);
                images.add(img);
            }
            for (AttributeGroup g : p.AttributeGroupList) {
                AttributeGroup out = HytServer.MAPPER.convertValue(g, AttributeGroup.class);
                for (Attribute a : out.AttributeList) {
                    a.AttributeImage = a.AttributeType == 20 ? imageUrl(a.AttributeImage) : null;
                }
                groups.add(out);
            }
        }
        m.put("ImgList", images);
        m.put("Thumbnail", thumbnail(p));
        m.put("ProductCommentScore", p.ProductCommentScore);
        m.put("CommentTimesCount", p.CommentTimesCount);
        m.put("AttributeGroupList", groups);
        m.put("ProductDesc", details ? p.ProductDesc : null);
        m.put("CanFrontEndOrder", p.CanFrontEndOrder);
        return m;
    }
}
