package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud storage and in-app item area of the cloud stand-in. It keeps per user the storage plans
 * (the free space every account has, plans bought, and the gift space of a bound CamBuddy), the
 * items on sale, and which device's gift space was claimed, and answers:
 * <ul>
 * <li>"v3/users/{userId}/storage/details": {storageDetailCount, storageDetailList[{userId, source,
 * extra, space, createdAtMs, expiredAtMs}]} (expiredAtMs -1 = never);
 * <li>"v3/joopic/iap/items": {itemCount, itemList[{subject, detail, price}]} (price in yuan);
 * <li>"v3/joopic/iap/google/verify": there is no Google Play here to check a purchase's signature
 * with, so no purchase is credited (40023);
 * <li>"v3/users/activity/reward" (activityId, userFlag = a bound device's label): the device's gift
 * space, once per device; "/v3/users/activity/reward/cancel" gives it back; 40025 when refused;
 * <li>"v3/objects/batch/state" {objectIdCount, objectIdList}: per object retCode 0 when the
 * caller's original is stored in the cloud (AlbumArea), else 40027; objectState {objectId, jeTag,
 * userId} on the top level of the reply, as the storage screen reads it;
 * <li>"v3/users/{userId}/products/batch/delete" (password, productList[{productSn}]) and
 * "/v3/users/products-and-gift-space/delete" (password, productSn): unbind devices (and drop
 * their gift space) after checking the account password, hashed as the app hashes it.
 * </ul>
 * A bought plan is added by {@link #delivered} once WalletArea settled its payment; a bought album
 * expansion raises the photo limit of the shared album whose id the payment's extra carries.
 */
public class StorageArea implements CloudServer.Area {

    static final long GB = 1024L * 1024 * 1024;
    static final String GIFT_ACTIVITY = "A20170705000001";
    static final long GIFT_SPACE = 5 * GB;
    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;
    /** Key the unbind screen hashes the account password with (HMacMD5). */
    static final String UNBIND_HASH_KEY = "YOUR_HMAC_KEY";

    /** One storage plan; the field names are the JSON keys (CloundStorage). */
    public static class Plan {
        public String userId;
        public String source;
        public String extra = "";
        public long space;
        public long createdAtMs;
        public long expiredAtMs;
    }

    /** An item on sale: subject, text, price in fen, and for storage its space and years. */
    static class Item {
        final String subject;
        final String detail;
        final long price;
        final long space;
        final int years;

        Item(String subject, String detail, long price, long space, int years) {
            this.subject = subject;
            this.detail = detail;
            this.price = price;
            this.space = space;
            this.years = years;
        }
    }

    private final Map<String, Item> mItems = new LinkedHashMap<>();
    /** Album expansion subject -> the photo limit it buys. */
    private static final Map<String, Integer> ALBUM_LIMITS = Map.of(
            "201511201005", 1000, "201511201012", 2000, "201511201013", 2000);
    private CloudServer mServer;
    private final Map<Long, List<Plan>> mPlans = new LinkedHashMap<>();
    /** Device label -> the user who claimed its gift space. */
    private final Map<String, Long> mGiftClaims = new LinkedHashMap<>();

    public StorageArea() {
        // The price list the app's buy screens show (BuyCloudStorageActivity2, AlbumPhotoCountActivity2).
        addItem(new Item("201511201001", "20GB 1 year", 6000, 20 * GB, 1));
        addItem(new Item("201511201002", "20GB 3 years", 15000, 20 * GB, 3));
        addItem(new Item("201511201003", "50GB 3 years", 30000, 50 * GB, 3));
        addItem(new Item("201511201004", "200GB 3 years", 90000, 200 * GB, 3));
        addItem(new Item("201511201005", "album 500 to 1000 photos", 1200, 0, 0));
        addItem(new Item("201511201012", "album 500 to 2000 photos", 2000, 0, 0));
        addItem(new Item("201511201013", "album 1000 to 2000 photos", 1000, 0, 0));
    }

    private void addItem(Item item) {
        mItems.put(item.subject, item);
    }

    @Override
    public void register(CloudServer server) {
        mServer = server;
        server.route("GET", "v3/users/{userId}/storage/details", this::details);
        server.route("GET", "v3/joopic/iap/items", this::items);
        server.route("POST", "v3/joopic/iap/google/verify", req -> {
            req.requireUser();
            return CloudServer.Reply.json(CloudServer.v3(40023, "purchase not verified", null));
        });
        server.route("POST", "v3/objects/batch/state", this::objectStates);
        server.route("POST", "v3/users/activity/reward", this::claimGift);
        server.route("POST", "v3/users/activity/reward/cancel", this::cancelGift);
        server.route("POST", "v3/users/{userId}/products/batch/delete", this::unbindBatch);
        server.route("POST", "v3/users/products-and-gift-space/delete", this::unbindWithGift);
    }

    /** The plans of user: the free space first. */
    public synchronized List<Plan> plansOf(CloudServer.User user) {
        return mPlans.computeIfAbsent(user.userId, k -> {
            List<Plan> plans = new ArrayList<>();
            Plan free = new Plan();
            free.userId = String.valueOf(user.userId);
            free.source = "free";
            free.space = AlbumArea.TOTAL_SPACE;
            free.createdAtMs = user.createTime;
            free.expiredAtMs = -1;
            plans.add(free);
            return plans;
        });
    }

    /** Price in fen of an item on sale, or null. */
    synchronized Long priceOf(String subject) {
        Item item = subject == null ? null : mItems.get(subject);
        return item == null ? null : item.price;
    }

    /** A paid item is handed over: a storage item adds its plan, an album expansion its limit. */
    synchronized void delivered(CloudServer.User user, String subject, String extra) {
        Item item = subject == null ? null : mItems.get(subject);
        if (item != null && ALBUM_LIMITS.containsKey(subject)) {
            mServer.area(GalleryArea.class).limitRaised(Long.parseLong(extra), ALBUM_LIMITS.get(subject));
            return;
        }
        if (item == null || item.space == 0) {
            return;
        }
        Plan plan = new Plan();
        plan.userId = String.valueOf(user.userId);
        plan.source = "iap#" + subject;
        plan.space = item.space;
        plan.createdAtMs = System.currentTimeMillis();
        plan.expiredAtMs = plan.createdAtMs + item.years * YEAR_MS;
        plansOf(user).add(plan);
    }

    /** The plans of user that have not expired. */
    private synchronized List<Plan> runningPlans(CloudServer.User user) {
        List<Plan> plans = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Plan p : plansOf(user)) {
            if (p.expiredAtMs == -1 || p.expiredAtMs > now) {
                plans.add(p);
            }
        }
        return plans;
    }

    /** User's cloud storage total: the space of the plans that have not expired. */
    synchronized long totalSpace(CloudServer.User user) {
        long total = 0;
        for (Plan p : runningPlans(user)) {
            total += p.space;
        }
        return total;
    }

    private synchronized CloudServer.Reply details(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        if (!String.valueOf(user.userId).equals(req.pathVar("userId"))) {
            return CloudServer.Reply.json(CloudServer.v3(40027, "not your storage", null));
        }
        List<Plan> plans = runningPlans(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("storageDetailCount", plans.size());
        CloudServer.putList(data, "storageDetailList", plans);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
    }

    private synchronized CloudServer.Reply items(CloudServer.Request req) {
        req.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item item : mItems.values()) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("subject", item.subject);
            json.put("detail", item.detail);
            json.put("price", String.format(java.util.Locale.US, "%.2f", item.price / 100.0));
            list.add(json);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemCount", list.size());
        CloudServer.putList(data, "itemList", list);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
    }

    private CloudServer.Reply objectStates(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        List<AlbumArea.StoredObject> stored = mServer.area(AlbumArea.class).objectsOf(user);
        List<Map<String, Object>> states = new ArrayList<>();
        for (JsonElement id : req.json.getAsJsonArray("objectIdList")) {
            AlbumArea.StoredObject found = null;
            for (AlbumArea.StoredObject o : stored) {
                if (id.getAsString().equals(String.valueOf(o.objectId)) && o.content != null) {
                    found = o;
                }
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("objectId", id.getAsString());
            Map<String, Object> entry = CloudServer.v3(found == null ? 40027 : 0, found == null ? "no original" : "OK", null);
            if (found != null) {
                state.put("jeTag", found.jeTag);
                state.put("userId", String.valueOf(user.userId));
            }
            entry.put("objectState", state);
            states.add(entry);
        }
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("objectStateCount", states.size());
        body.put("objectStateList", states);
        return CloudServer.Reply.json(body);
    }

    private static CloudServer.ProductBind boundDevice(CloudServer.User user, String labelOrSn) {
        for (CloudServer.ProductBind bind : user.products) {
            if (labelOrSn != null && (labelOrSn.equals(bind.ProductLabel) || labelOrSn.equals(bind.ProductSn))) {
                return bind;
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, String message) {
        Map<String, Object> body = CloudServer.v3(code, message, null);
        body.put("extra", "");
        return body;
    }

    private synchronized CloudServer.Reply claimGift(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String label = req.param("userFlag");
        CloudServer.ProductBind device = boundDevice(user, label);
        if (!GIFT_ACTIVITY.equals(req.param("activityId")) || device == null) {
            return CloudServer.Reply.json(result(40025, "no bound device " + label));
        }
        if (mGiftClaims.containsKey(device.ProductLabel)) {
            return CloudServer.Reply.json(result(40025, "gift space of " + label + " already claimed"));
        }
        mGiftClaims.put(device.ProductLabel, user.userId);
        Plan plan = new Plan();
        plan.userId = String.valueOf(user.userId);
        plan.source = "activity#" + GIFT_ACTIVITY + "#" + device.ProductLabel;
        plan.space = GIFT_SPACE;
        plan.createdAtMs = System.currentTimeMillis();
        plan.expiredAtMs = -1;
        plansOf(user).add(plan);
        return CloudServer.Reply.json(result(0, "OK"));
    }

    /** Drops the gift space user claimed for the device labelled label; false if none. */
    private boolean dropGift(CloudServer.User user, String label) {
        Long owner = mGiftClaims.get(label);
        if (owner == null || owner != user.userId) {
            return false;
        }
        mGiftClaims.remove(label);
        plansOf(user).removeIf(p -> p.source.equals("activity#" + GIFT_ACTIVITY + "#" + label));
        return true;
    }

    private synchronized CloudServer.Reply cancelGift(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        if (!dropGift(user, req.param("userFlag"))) {
            return CloudServer.Reply.json(result(40025, "no gift space claimed for " + req.param("userFlag")));
        }
        return CloudServer.Reply.json(result(0, "OK"));
    }

    private static boolean passwordOk(CloudServer.User user, String given) {
        return given != null && user.password != null
                && given.equalsIgnoreCase(WalletArea.hmacMd5(user.password, UNBIND_HASH_KEY));
    }

    private void unbind(CloudServer.User user, CloudServer.ProductBind device) {
        user.products.remove(device);
        dropGift(user, device.ProductLabel);
    }

    private synchronized CloudServer.Reply unbindBatch(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        if (!passwordOk(user, req.param("password"))) {
            return CloudServer.Reply.json(CloudServer.v3(40012, "wrong password", null));
        }
        List<CloudServer.ProductBind> devices = new ArrayList<>();
        try {
            JsonArray list = CloudServer.GSON.fromJson(req.param("productList"), JsonArray.class);
            for (JsonElement e : list) {
                CloudServer.ProductBind device = boundDevice(user, e.getAsJsonObject().get("productSn").getAsString());
                if (device == null) {
                    return CloudServer.Reply.json(CloudServer.v3(40025, "device not bound", null));
                }
                devices.add(device);
            }
        } catch (RuntimeException e) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "bad productList", null));
        }
        for (Iterator<CloudServer.ProductBind> it = devices.iterator(); it.hasNext(); ) {
            unbind(user, it.next());
        }
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", null));
    }

    private synchronized CloudServer.Reply unbindWithGift(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        if (!passwordOk(user, req.param("password"))) {
            return CloudServer.Reply.json(CloudServer.v3(40012, "wrong password", null));
        }
        CloudServer.ProductBind device = boundDevice(user, req.param("productSn"));
        if (device == null) {
            return CloudServer.Reply.json(CloudServer.v3(40025, "device not bound", null));
        }
        unbind(user, device);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", null));
    }
}
