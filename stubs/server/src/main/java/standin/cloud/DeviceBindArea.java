package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Device binding area of the cloud stand-in: "products/bind" (v1; the app sends the serial number
 * a CamBuddy reported over Bluetooth and gets the device's public key) and
 * "v3/users/{userId}/products" (bind by the code of the device's QR, func://joopic/pbc/<code>).
 * <p>
 * As the real service does, the server knows every device made (serial number, hardware id,
 * label, public key and QR code; a device stand-in is made known with {@link #manufacture}) and
 * hands a device's public key only to the account that binds it; a device bound to one account
 * can't be bound by another. A bind is kept in the user's product list, which sign-in and sync
 * report, and the app's websocket bind handshake then uses that key. A bound device in cloud
 * mode gets its MQTT login from "products/cloudtoken".
 */
public class DeviceBindArea implements CloudServer.Area {

    /**
     * A device as the factory registered it.
     */
    public static final class Product {
        public final String sn;
        public final String hardwareId;
        public final String label;
        public final String publicKey;
        public final String pairCode;
        long boundTo;

        Product(String sn, String hardwareId, String label, String publicKey, String pairCode) {
            this.sn = sn;
            this.hardwareId = hardwareId;
            this.label = label;
            this.publicKey = publicKey;
            this.pairCode = pairCode;
        }
    }

    private static final Map<CloudServer, Map<String, Product>> MADE = new WeakHashMap<>();

    /**
     * Makes a device known to server (as the factory does): serial number, hardware id, label
     * (its Wi-Fi name), public key, and the code its QR label carries.
     */
    public static Product manufacture(CloudServer server, String sn, String hardwareId, String label,
                                      String publicKey, String pairCode) {
        Product product = new Product(sn, hardwareId, label, publicKey, pairCode);
        synchronized (server) {
            products(server).put(sn, product);
        }
        return product;
    }

    /**
     * Binds the device sn to user at server, as if the user had bound it earlier (on another
     * phone); false when it is unknown or another account holds it.
     */
    public static boolean bindEarlier(CloudServer server, CloudServer.User user, String sn) {
        synchronized (server) {
            Product product = products(server).get(sn);
            return product != null && bind(user, product);
        }
    }

    private static Map<String, Product> products(CloudServer server) {
        synchronized (MADE) {
            return MADE.computeIfAbsent(server, s -> new LinkedHashMap<>());
        }
    }

    @Override
    public void register(CloudServer server) {
        server.route("POST", "products/bind", req -> {
            CloudServer.User user = req.requireUser();
            Product product = products(server).get(req.param("ProductSn"));
            if (product == null) {
                return CloudServer.Reply.json(CloudServer.v2(4041, "unknown product"));
            }
            if (!bind(user, product)) {
                return CloudServer.Reply.json(CloudServer.v2(4042, "product bound to another account"));
            }
            Map<String, Object> body = CloudServer.v2(0, "OK");
            body.put("PublicKey", product.publicKey);
            body.put("ProductSn", product.sn);
            body.put("HardwareId", product.hardwareId);
            return CloudServer.Reply.json(body);
        });
        server.route("POST", "products/cloudtoken", req -> cloudToken(server, req));
        server.route("POST", "v3/users/{userId}/products", req -> {
            CloudServer.User user = req.requireUser();
            if (!String.valueOf(user.userId).equals(req.pathVar("userId"))) {
                return CloudServer.Reply.json(403, CloudServer.v3(40003, "not your account", null));
            }
            Product product = null;
            for (Product p : products(server).values()) {
                if (p.pairCode.equals(req.param("code"))) {
                    product = p;
                }
            }
            if (product == null) {
                return CloudServer.Reply.json(CloudServer.v3(40024, "invalid code", null));
            }
            if (!bind(user, product)) {
                return CloudServer.Reply.json(CloudServer.v3(40025, "product bound to another account", null));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("publicKey", product.publicKey);
            data.put("HardwareId", product.hardwareId);
            data.put("productLabel", product.label);
            data.put("productSn", product.sn);
            return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
        });
    }

    /**
     * "products/cloudtoken", asked by a device in cloud mode (not by the app): the device sends its
     * serial number and its signature of it (SHA1withRSA, Base64); the cloud checks it with the
     * public key it keeps and answers with the owner's user id, the device's label and a token
     * with which the device logs in to the MQTT broker in its owner's name.
     */
    private static CloudServer.Reply cloudToken(CloudServer server, CloudServer.Request req) {
        Product product = products(server).get(req.param("ProductSn"));
        if (product == null || product.boundTo == 0 || !signedBy(product.publicKey, product.sn, req.param("Signature"))) {
            return CloudServer.Reply.json(403, CloudServer.v2(4031, "device not recognised"));
        }
        Map<String, Object> body = CloudServer.v2(0, "OK");
        body.put("UserId", product.boundTo);
        body.put("ProductLabel", product.label);
        body.put("Token", server.issueToken(server.getUser(product.boundTo)));
        return CloudServer.Reply.json(body);
    }

    private static boolean signedBy(String publicKey, String text, String signature) {
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
            verifier.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(publicKey))));
            verifier.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return signature != null && verifier.verify(java.util.Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Binds product to user (again binding it to the same user changes nothing); false when
     * another account holds it.
     */
    private static boolean bind(CloudServer.User user, Product product) {
        if (product.boundTo != 0 && product.boundTo != user.userId) {
            return false;
        }
        if (product.boundTo == 0) {
            product.boundTo = user.userId;
            CloudServer.ProductBind bind = new CloudServer.ProductBind();
            bind.ProductName = "CBPro";
            bind.ProductLabel = product.label;
            bind.ProductSn = product.sn;
            bind.HardwareId = product.hardwareId;
            bind.PublicKey = product.publicKey;
            bind.BindTime = System.currentTimeMillis() / 1000;
            bind.FromUserId = user.userId;
            bind.Owner = 1;
            user.addProduct(bind);
        }
        return true;
    }
}
