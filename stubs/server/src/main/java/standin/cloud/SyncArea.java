/*
 * Answers two POST routes for the signed-in user: synccheck sets SyncSelector bits for what
 * changed after the client's key and lists the newest release of each asked product and of each
 * firmware product, and sync returns the changes themselves with the current sync version as the
 * new key. Both read the key through syncKey, which turns a missing, unparseable or too-high key
 * into 0, so every version above 0 counts as changed. The gallery and SNS parts are added only
 * when server.area returns those areas, the wallet part only when syncStorage is "1", and
 * ContinueFlag is always 0.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sync area of the cloud stand-in: "v2/joopic/synccheck" (what changed since the client's SyncKey,
 * and the releases for its products) and "v2/joopic/sync" (the changes themselves). The SyncKey is
 * the user's sync version that the client last received; a missing, "null" or unknown key means
 * "everything". Codes: synccheck 2018, sync 2019 (ClientCallback.handlerSyncCheckResult /
 * handlerSyncResult).
 */
class SyncArea implements CloudServer.Area {

    /**
     * SyncSelector bits: what changed since the client's key.
     */
    static final int SYNC_PROFILE = 1;
    static final int SYNC_PRODUCTS = 2;

    /**
     * The firmware products whose newest release every synccheck reports
     * (ProductVersionInfoList).
     */
    private static final List<String> FIRMWARE_PRODUCTS = Arrays.asList("JoopicCBPro", "JoopicCamBuddy");

    @Override
    public void register(CloudServer server) {
        server.route("POST", "v2/joopic/synccheck", req -> syncCheck(server, req));
        server.route("POST", "v2/joopic/sync", req -> sync(server, req));
    }

    /**
     * The client's SyncKey as a version (0 for none, or for a key this server never gave out).
     */
    private static long syncKey(CloudServer.Request req, CloudServer.User user) {
        String key = req.param("SyncKey");
        try {
            long version = key == null ? 0 : Long.parseLong(key);
            return version > user.getSyncVersion() ? 0 : version;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static CloudServer.Reply syncCheck(CloudServer server, CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long key = syncKey(req, user);
        int selector = 0;
        if (user.profileVersion > key) {
            selector |= SYNC_PROFILE;
        }
        for (CloudServer.ProductBind bind : user.products) {
            if (bind.version > key) {
                selector |= SYNC_PRODUCTS;
            }
        }
        GalleryArea galleries = server.area(GalleryArea.class);
        if (galleries != null && galleries.changedSince(user, key)) {
            selector |= GalleryArea.SYNC_GALLERIES;
        }
        SnsArea sns = server.area(SnsArea.class);
        if (sns != null && sns.changedSince(user, key)) {
            selector |= SnsArea.SYNC_COMMENT_REQUESTS;
        }
        Map<String, Object> body = CloudServer.v2(2018, "OK");
        body.put("SyncSelector", selector);

        // The newest release of each product the client runs, where the server has one.
        List<Map<String, Object>> products = new ArrayList<>();
        JsonArray asked = req.json != null && req.json.has("ProductList") && req.json.get("ProductList").isJsonArray()
                ? req.json.getAsJsonArray("ProductList") : new JsonArray();
        for (JsonElement element : asked) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject product = element.getAsJsonObject();
            String name = text(product, "Name");
            CloudServer.Release release = name == null ? null : server.latestRelease(name);
            if (release == null) {
                continue;
            }
            int verCode = product.has("VerCode") ? product.get("VerCode").getAsInt() : 0;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Name", name);
            entry.put("VerName", text(product, "VerName"));
            entry.put("VerCode", verCode);
            // 2: a newer version is out (the app then offers it); 0: up to date.
            entry.put("VerAvl", release.versionCode > verCode ? 2 : 0);
            entry.put("VerNameN", release.versionName);
            entry.put("VerCodeN", release.versionCode);
            entry.put("VerUrlN", server.releaseUrl(release));
            entry.put("VerMd5N", release.md5);
            entry.put("VerDescN", release.desc);
            entry.put("VerSizeN", (long) release.data.length);
            entry.put("ActivatedTimeN", release.releasedAt / 1000);
            products.add(entry);
        }
        body.put("ProductCount", products.size());
        CloudServer.putList(body, "ProductList", products);

        List<Map<String, Object>> firmware = new ArrayList<>();
        for (String name : FIRMWARE_PRODUCTS) {
            CloudServer.Release release = server.latestRelease(name);
            if (release == null) {
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("ProductName", name);
            entry.put("VersionName", release.versionName);
            entry.put("VersionCode", release.versionCode);
            entry.put("VersionDesc", release.desc);
            entry.put("Size", (long) release.data.length);
            entry.put("url", server.releaseUrl(release));
            entry.put("VersionMd5", release.md5);
            entry.put("ActivatedTime", release.releasedAt / 1000);
            firmware.add(entry);
        }
        body.put("ProductVersionInfoCount", firmware.size());
        CloudServer.putList(body, "ProductVersionInfoList", firmware);
        return CloudServer.Reply.json(body);
    }

    private static CloudServer.Reply sync(CloudServer server, CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long key = syncKey(req, user);
        Map<String, Object> body = CloudServer.v2(2019, "OK");
        body.put("SyncKey", String.valueOf(user.getSyncVersion()));
        if (user.profileVersion > key) {
            body.put("ProfileState", 1);
            body.put("Profile", user.profile(req.token()));
        } else {
            body.put("ProfileState", 0);
        }
        List<CloudServer.ProductBind> added = new ArrayList<>();
        for (CloudServer.ProductBind bind : user.products) {
            if (bind.version > key) {
                added.add(bind);
            }
        }
        body.put("AddProductBindCount", added.size());
        CloudServer.putList(body, "AddProductBindList", added);
        GalleryArea galleries = server.area(GalleryArea.class);
        if (galleries != null) {
            galleries.putSync(user, key, body);
        }
        SnsArea sns = server.area(SnsArea.class);
        if (sns != null) {
            sns.putSync(user, key, body);
        }
        WalletArea wallet = server.area(WalletArea.class);
        if (wallet != null && "1".equals(req.param("syncStorage"))) {
            wallet.putSync(user, body);
        }
        // Everything fits in one reply.
        body.put("ContinueFlag", 0);
        return CloudServer.Reply.json(body);
    }

    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
