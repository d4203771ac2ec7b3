/*
 * Serves the shop's routes from in-memory lists that the seeding methods fill and the routes then
 * read and change, each of them under this object's lock. One counter, mNextId, numbers coupons,
 * addresses and orders alike, and an order id is the current epoch second followed by that
 * counter. placeOrder checks the lines, the stock and the coupon before it marks the coupon used
 * and takes the counts out of stock, so a refusal it returns leaves both untouched. An order moves
 * on only through markPaid from a payment route, then shipOrder, which also hands the waybill to
 * CourierArea, then confirmReceived; cancel, allowed only while unpaid, puts its counts back into
 * stock. userOrders lists a user's orders last placed first by putting each at the front.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Mall (shopping-cart) area of the cloud stand-in: "index.php/tools/packages/shoppingcart/api/v1/*",
 * signed with "Authorization: Bearer" (ClientController.addSignatureMall). It keeps the goods (by
 * category), the banners, and per user the shipping addresses, the orders and the coupons, and
 * answers from them. Replies are bare JSON as the shop sends them: arrays for the lists, objects
 * for one thing, all values as strings; a refusal is {"id":"","errcode":"..","errmsg":".."}.
 * <p>
 * Orders: status "1" (placed, payStatus "1" unpaid, payable for {@link #PAY_TIMEOUT_SECONDS}),
 * "3" (paid, payStatus "2"), "4" (shipped, see {@link #shipOrder}), "5" (received), "6"
 * (cancelled by the user). An order turns paid only through {@link #markPaid}, which the payment
 * routes call after a payment they accept.
 */
public class MallArea implements CloudServer.Area {

    static final String BASE = "index.php/tools/packages/shoppingcart/api/v1/";
    /** The words the shop sends with each order status, for the order lists. */
    private static final Map<String, String> STATUS_TEXTS = Map.of("1", "Awaiting payment", "3", "Paid",
            "4", "Shipped", "5", "Received", "6", "Cancelled");
    /** How long a placed order can be paid. */
    static final long PAY_TIMEOUT_SECONDS = 30 * 60;

    /** A category of goods. */
    public static class Category {
        public final int id;
        public final String name;
        final List<Goods> goods = new ArrayList<>();

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One item for sale; prices in yuan. */
    public static class Goods {
        public final String id;
        public final String name;
        public final double price;
        public int stock;
        public String intro = "";
        public String thumbnailImgUrl = "";
        public int buyLimit = 99;
        public String merchant = "Selvetro";
        public String warehouse = "Shenzhen";

        Goods(String id, String name, double price, int stock) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.stock = stock;
        }
    }

    /** A shipping address; province, city and area are region ids. */
    public static class Address {
        public String id;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String area;
        public String street;
        public String zipcode;
        public int isDefault;
    }

    /** A placed order, with the fields the app reads (OrderDetailsBean). */
    public static class Order {
        public String id;
        public long userId;
        public String status = "1";
        public String payStatus = "1";
        public String payType;
        public long createdAt;
        public double itemsTotal;
        public double expressFee;
        public double couponAmount;
        public String couponId;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String area;
        public String street;
        public String zipcode;
        public String buyermsg;
        public String invoiceTitle;
        public String express = "";
        public String waybillNo = "";
        public final List<Map<String, Object>> items = new ArrayList<>();

        public double total() {
            return itemsTotal + expressFee - couponAmount;
        }
    }

    /** A coupon: amount off for orders of at least totalLimit, valid start..end (seconds). */
    public static class Coupon {
        public String id;
        public double amount;
        public double totalLimit;
        public long start;
        public long end;
        public long usedAt;
    }

    private final List<Category> mCategories = new ArrayList<>();
    private final List<Map<String, Object>> mBillboards = new ArrayList<>();
    private final Map<Long, List<Address>> mAddresses = new LinkedHashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final Map<Long, List<Coupon>> mCoupons = new LinkedHashMap<>();
    private int mNextId = 1;

    @Override
    public void register(CloudServer server) {
        server.route("POST", BASE + "mall_items", req -> items(req));
        server.route("POST", BASE + "mall_billboards", req -> billboards());
        server.route("POST", BASE + "mall_item_detail", req -> itemDetail(req));
        server.route("POST", BASE + "user_addresses", req -> userAddresses(req));
        server.route("POST", BASE + "insert_address", req -> saveAddress(req, null));
        server.route("POST", BASE + "update_address", req -> saveAddress(req, req.param("id")));
        server.route("POST", BASE + "del_address", req -> deleteAddress(req));
        server.route("POST", BASE + "place_order", req -> placeOrder(req));
        server.route("POST", BASE + "user_orders", req -> userOrders(req));
        server.route("POST", BASE + "one_order", req -> oneOrder(req));
        server.route("POST", BASE + "user_cancel", req -> cancel(req));
        server.route("POST", BASE + "user_confirm_received.php", req -> confirmReceived(req));
        server.route("POST", BASE + "user_coupons_new_app", req -> coupons(req));
    }

    // ===================== seeding (the shop's back office) =====================

    public synchronized Goods addGoods(int categoryId, String categoryName, String id, String name, double price, int stock) {
        Category category = null;
        for (Category c : mCategories) {
            if (c.id == categoryId) {
                category = c;
            }
        }
        if (category == null) {
            category = new Category(categoryId, categoryName);
            mCategories.add(category);
        }
        Goods goods = new Goods(id, name, price, stock);
        category.goods.add(goods);
        return goods;
    }

    /** A banner: a tap opens goods (type 1, value = goods id) or a web page (type 2, value = URL). */
    public synchronized void addBillboard(String imgUrl, int type, String value) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("app", imgUrl);
        ad.put("type", type);
        ad.put("value", value);
        mBillboards.add(ad);
    }

    public synchronized Coupon addCoupon(CloudServer.User user, double amount, double totalLimit, long start, long end) {
        Coupon coupon = new Coupon();
        coupon.id = String.valueOf(mNextId++);
        coupon.amount = amount;
        coupon.totalLimit = totalLimit;
        coupon.start = start;
        coupon.end = end;
        mCoupons.computeIfAbsent(user.userId, k -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /** A shipping address user saved earlier; region ids as in the app's region table. */
    public synchronized Address addAddress(CloudServer.User user, String name, String phone, String province,
                                           String city, String area, String street) {
        Address address = new Address();
        address.id = String.valueOf(mNextId++);
        address.name = name;
        address.phone = phone;
        address.province = province;
        address.city = city;
        address.area = area;
        address.street = street;
        address.zipcode = "";
        List<Address> list = addresses(user);
        address.isDefault = list.isEmpty() ? 1 : 0;
        list.add(address);
        return address;
    }

    public synchronized List<Address> addressesOf(CloudServer.User user) {
        return new ArrayList<>(mAddresses.getOrDefault(user.userId, new ArrayList<>()));
    }

    public synchronized List<Order> ordersOf(CloudServer.User user) {
        List<Order> list = new ArrayList<>();
        for (Order o : mOrders.values()) {
            if (o.userId == user.userId) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized Order order(String id) {
        return mOrders.get(id);
    }

    /**
     * An order of count goods placed earlier by user (the shop's records), sent to a sample
     * address; unpaid.
     */
    public synchronized Order addOrder(CloudServer.User user, Goods goods, int count) {
        Order order = new Order();
        order.id = String.valueOf(System.currentTimeMillis() / 1000) + (mNextId++);
        order.userId = user.userId;
        order.createdAt = now();
        order.name = user.nickname;
        order.phone = user.loginId;
        order.province = "Beijing";
        order.city = "Beijing";
        order.area = "";
        order.street = "1 Long Street";
        order.zipcode = "100000";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", goods.id);
        item.put("name", goods.name);
        item.put("count", String.valueOf(count));
        item.put("itemTransactionPrice", money(goods.price));
        item.put("itemTotal", money(goods.price * count));
        item.put("thumbnailImgUrl", goods.thumbnailImgUrl);
        order.items.add(item);
        order.itemsTotal = goods.price * count;
        order.expressFee = order.itemsTotal >= 50 && order.itemsTotal < 99 ? 8 : 0;
        goods.stock -= count;
        mOrders.put(order.id, order);
        return order;
    }

    /** The shop sends a paid order: status "4" with the carrier and waybill number. */
    public synchronized void shipOrder(String id, String express, String waybillNo) {
        Order order = mOrders.get(id);
        if (order != null && "3".equals(order.status)) {
            order.status = "4";
            order.express = express;
            order.waybillNo = waybillNo;
            CourierArea.of(this).handOver(express, waybillNo);
        }
    }

    /**
     * A payment was accepted for order id of user (total in yuan): an unpaid order in time and
     * of that total turns paid. False when there is no such order to pay.
     */
    synchronized boolean markPaid(CloudServer.User user, String id, double total, String payType) {
        Order order = mOrders.get(id);
        if (!payable(order, user) || Math.abs(order.total() - total) > 0.005) {
            return false;
        }
        order.status = "3";
        order.payStatus = "2";
        order.payType = payType;
        return true;
    }

    /** An order of user still open for payment. */
    synchronized boolean payable(Order order, CloudServer.User user) {
        return order != null && order.userId == user.userId && "1".equals(order.status) && "1".equals(order.payStatus)
                && now() <= order.createdAt + PAY_TIMEOUT_SECONDS;
    }

    // ===================== routes =====================

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static CloudServer.Reply refused(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", "");
        body.put("errcode", code);
        body.put("errmsg", message);
        return CloudServer.Reply.json(body);
    }

    private static CloudServer.Reply done(String id) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", id);
        body.put("errcode", "0");
        body.put("errmsg", "ok");
        return CloudServer.Reply.json(body);
    }

    private Goods findGoods(String id) {
        for (Category c : mCategories) {
            for (Goods g : c.goods) {
                if (g.id.equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    /** The goods in stock as Discover's hot selling lists them (DiscoverHotSelling: price in fen). */
    public synchronized List<Map<String, Object>> hotSelling() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category c : mCategories) {
            for (Goods g : c.goods) {
                if (g.stock > 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("itemId", Long.parseLong(g.id));
                    item.put("title", g.name);
                    item.put("image", g.thumbnailImgUrl);
                    item.put("price", Math.round(g.price * 100));
                    list.add(item);
                }
            }
        }
        return list;
    }

    private Map<String, Object> goodsJson(Goods g) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", g.id);
        item.put("name", g.name);
        item.put("intro", g.intro);
        item.put("shortIntro", g.intro);
        item.put("price", money(g.price));
        item.put("referencePrice", money(g.price));
        item.put("stock", String.valueOf(g.stock));
        item.put("saleState", g.stock > 0 ? "1" : "0");
        item.put("thumbnailImgUrl", g.thumbnailImgUrl);
        item.put("model", "");
        item.put("type", "1");
        return item;
    }

    /** The categories with their goods, from offset (1 = first category), count of them. */
    private synchronized CloudServer.Reply items(CloudServer.Request req) {
        req.requireUser();
        int offset = Math.max(1, req.intParam("offset", 1));
        int count = req.intParam("count", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = offset - 1; i < mCategories.size() && list.size() < count; i++) {
            Category c = mCategories.get(i);
            Map<String, Object> single = new LinkedHashMap<>();
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", c.id);
            category.put("name", c.name);
            single.put("category", category);
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Goods g : c.goods) {
                goods.add(goodsJson(g));
            }
            single.put("items", goods);
            list.add(single);
        }
        return CloudServer.Reply.json(list);
    }

    private synchronized CloudServer.Reply itemDetail(CloudServer.Request req) {
        req.requireUser();
        Goods g = findGoods(req.param("id"));
        if (g == null) {
            return refused("404", "no such item");
        }
        Map<String, Object> detail = goodsJson(g);
        detail.put("discountExplain", "");
        detail.put("buyLimit", String.valueOf(g.buyLimit));
        detail.put("attrs", new ArrayList<>());
        detail.put("serviceInfo", new ArrayList<>());
        Map<String, Object> merchant = new LinkedHashMap<>();
        merchant.put("name", g.merchant);
        detail.put("merchant", merchant);
        Map<String, Object> warehouse = new LinkedHashMap<>();
        warehouse.put("name", g.warehouse);
        detail.put("warehouse", warehouse);
        detail.put("detailUrls", new ArrayList<>());
        detail.put("paramsUrls", new ArrayList<>());
        return CloudServer.Reply.json(detail);
    }

    private synchronized CloudServer.Reply billboards() {
        return CloudServer.Reply.json(new ArrayList<>(mBillboards));
    }

    private synchronized CloudServer.Reply userAddresses(CloudServer.Request req) {
        return CloudServer.Reply.json(addresses(req.requireUser()));
    }

    private List<Address> addresses(CloudServer.User user) {
        return mAddresses.computeIfAbsent(user.userId, k -> new ArrayList<>());
    }

    private synchronized CloudServer.Reply saveAddress(CloudServer.Request req, String id) {
        CloudServer.User user = req.requireUser();
        List<Address> list = addresses(user);
        Address address = null;
        if (id != null) {
            for (Address a : list) {
                if (a.id.equals(id)) {
                    address = a;
                }
            }
            if (address == null) {
                return refused("404", "no such address");
            }
        }
        String name = req.param("name");
        String phone = req.param("phone");
        if (isEmpty(name) || isEmpty(phone) || isEmpty(req.param("province")) || isEmpty(req.param("city"))
                || isEmpty(req.param("street"))) {
            return refused("400", "name, phone, province, city and street are required");
        }
        if (address == null) {
            address = new Address();
            address.id = String.valueOf(mNextId++);
            list.add(address);
        }
        address.name = name;
        address.phone = phone;
        address.province = req.param("province");
        address.city = req.param("city");
        address.area = req.param("area") == null ? "" : req.param("area");
        address.street = req.param("street");
        address.zipcode = req.param("zipcode") == null ? "" : req.param("zipcode");
        // The first address is the default; a new default takes the flag from the others.
        boolean makeDefault = "1".equals(req.param("defaultAddress")) || list.size() == 1;
        if (makeDefault) {
            for (Address a : list) {
                a.isDefault = 0;
            }
            address.isDefault = 1;
        } else {
            address.isDefault = 0;
        }
        return done(address.id);
    }

    private synchronized CloudServer.Reply deleteAddress(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        List<Address> list = addresses(user);
        String id = req.param("id");
        for (Address a : list) {
            if (a.id.equals(id)) {
                list.remove(a);
                if (a.isDefault == 1 && !list.isEmpty()) {
                    list.get(0).isDefault = 1;
                }
                return done(id);
            }
        }
        return refused("404", "no such address");
    }

    /**
     * items: a JSON text [{itemId, price, count}]. The totals are the shop's own: the goods'
     * prices, the fare the app shows (8 under 99 from 50 up), less the coupon.
     */
    private synchronized CloudServer.Reply placeOrder(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        JsonArray lines;
        try {
            JsonElement parsed = CloudServer.GSON.fromJson(req.param("items"), JsonElement.class);
            lines = parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            lines = new JsonArray();
        }
        if (lines.size() == 0) {
            return refused("400", "no items");
        }
        if (isEmpty(req.param("name")) || isEmpty(req.param("phone")) || isEmpty(req.param("street"))) {
            return refused("400", "no address");
        }
        Order order = new Order();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            Goods g = findGoods(line.get("itemId").getAsString());
            int count = (int) Double.parseDouble(line.get("count").getAsString());
            if (g == null) {
                return refused("404", "no such item");
            }
            if (count < 1 || count > g.stock) {
                return refused("409", g.name + ": out of stock");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("itemId", g.id);
            item.put("name", g.name);
            item.put("count", String.valueOf(count));
            item.put("itemTransactionPrice", money(g.price));
            item.put("itemTotal", money(g.price * count));
            item.put("thumbnailImgUrl", g.thumbnailImgUrl);
            order.items.add(item);
            order.itemsTotal += g.price * count;
        }
        order.expressFee = order.itemsTotal >= 50 && order.itemsTotal < 99 ? 8 : 0;
        String couponId = req.param("couponId");
        if (!isEmpty(couponId)) {
            Coupon coupon = null;
            for (Coupon c : mCoupons.getOrDefault(user.userId, new ArrayList<>())) {
                if (c.id.equals(couponId)) {
                    coupon = c;
                }
            }
            if (coupon == null || coupon.usedAt != 0 || now() < coupon.start || now() >= coupon.end
                    || order.itemsTotal < coupon.totalLimit) {
                return refused("410", "coupon cannot be used");
            }
            coupon.usedAt = now();
            order.couponAmount = coupon.amount;
            order.couponId = couponId;
        }
        for (int i = 0; i < lines.size(); i++) {
            Map<String, Object> item = order.items.get(i);
            findGoods((String) item.get("itemId")).stock -= Integer.parseInt((String) item.get("count"));
        }
        order.id = String.valueOf(System.currentTimeMillis() / 1000) + (mNextId++);
        order.userId = user.userId;
        order.createdAt = now();
        order.name = req.param("name");
        order.phone = req.param("phone");
        order.province = req.param("province");
        order.city = req.param("city");
        order.area = req.param("area");
        order.street = req.param("street");
        order.zipcode = req.param("zipcode");
        order.buyermsg = req.param("buyermsg");
        order.invoiceTitle = req.param("invoiceTitle");
        mOrders.put(order.id, order);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("orderId", order.id);
        body.put("timestamp", String.valueOf(order.createdAt));
        body.put("payTimeout", time(order.createdAt + PAY_TIMEOUT_SECONDS));
        body.put("errcode", "0");
        body.put("errmsg", "ok");
        return CloudServer.Reply.json(body);
    }

    private Map<String, Object> orderJson(Order o) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", o.id);
        json.put("status", o.status);
        json.put("payStatus", o.payStatus);
        json.put("statusText", STATUS_TEXTS.get(o.status));
        if (o.payType != null) {
            json.put("payType", o.payType);
        }
        json.put("payTimeOut", time(o.createdAt + PAY_TIMEOUT_SECONDS));
        json.put("timestamp", String.valueOf(now()));
        json.put("createTime", time(o.createdAt));
        json.put("total", money(o.total()));
        json.put("itemsTotal", money(o.itemsTotal));
        json.put("expressFee", money(o.expressFee));
        json.put("couponAmount", money(o.couponAmount));
        json.put("name", o.name);
        json.put("phone", o.phone);
        json.put("province", o.province);
        json.put("city", o.city);
        json.put("area", o.area);
        json.put("street", o.street);
        json.put("buyermsg", o.buyermsg);
        json.put("invoiceTitle", o.invoiceTitle);
        json.put("express", o.express);
        json.put("waybillNo", o.waybillNo);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : o.items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            copy.put("express", o.express);
            copy.put("waybillNo", o.waybillNo);
            items.add(copy);
        }
        json.put("items", items);
        return json;
    }

    private synchronized CloudServer.Reply userOrders(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : ordersOf(user)) {
            list.add(0, orderJson(o));
        }
        return CloudServer.Reply.json(list);
    }

    private Order ownOrder(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Order order = mOrders.get(req.param("id"));
        return order != null && order.userId == user.userId ? order : null;
    }

    private synchronized CloudServer.Reply oneOrder(CloudServer.Request req) {
        Order order = ownOrder(req);
        return order == null ? refused("404", "no such order") : CloudServer.Reply.json(orderJson(order));
    }

    /** Only an unpaid order can be cancelled; its goods go back into stock. */
    private synchronized CloudServer.Reply cancel(CloudServer.Request req) {
        Order order = ownOrder(req);
        if (order == null || !"1".equals(order.status) || !"1".equals(order.payStatus)) {
            return refused("409", "order cannot be cancelled");
        }
        order.status = "6";
        for (Map<String, Object> item : order.items) {
            Goods g = findGoods((String) item.get("itemId"));
            if (g != null) {
                g.stock += Integer.parseInt((String) item.get("count"));
            }
        }
        return done(order.id);
    }

    /** Only a shipped order can be confirmed as received. */
    private synchronized CloudServer.Reply confirmReceived(CloudServer.Request req) {
        Order order = ownOrder(req);
        if (order == null || !"4".equals(order.status)) {
            return refused("409", "order not shipped");
        }
        order.status = "5";
        return done(order.id);
    }

    private synchronized CloudServer.Reply coupons(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon c : mCoupons.getOrDefault(user.userId, new ArrayList<>())) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", c.id);
            json.put("amount", money(c.amount));
            json.put("totalLimit", money(c.totalLimit));
            json.put("startDatetime", time(c.start));
            json.put("endDatetime", time(c.end));
            if (c.usedAt != 0) {
                json.put("useDatetime", time(c.usedAt));
            }
            list.add(json);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("timestamp", now());
        body.put("coupons", list);
        return CloudServer.Reply.json(body);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
