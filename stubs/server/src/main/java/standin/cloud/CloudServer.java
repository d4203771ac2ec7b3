package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud API (the *.example API, SNS, mall and vendor hosts, which
 * ClientController.setServerOverride / the "joopic.server" property point here). A small HTTP
 * server on 127.0.0.1 that keeps its state in memory (users, sign-in tokens, sync versions, device
 * push tokens, releases) and answers from it.
 * <p>
 * This file is the core: the server, the routing, request parsing (JSON, form and query), the token
 * check and the shared state. Each API area is one file that implements {@link Area} and registers
 * its routes in {@link #register}; a new area is a new file plus one entry in {@link #areas}.
 * <p>
 * Wire format (as the app's ClientController sends and reads it): v1 and v2 paths answer
 * {"Code":..,"Message":..,...}, v3 paths {"retCode":..,"retMsg":..,"data":{..}}. A caller is known
 * by its token: the "access_token" header or query parameter, or the signature that
 * ClientController.addSignatureV2/V3 puts in "Authorization: Bearer" or "User-Agent"
 * (base64url(JSON with userId) "." md5(that text + token)). A guarded route without a valid
 * token answers HTTP 401, which the app reads as Code 4006.
 * <p>
 * Run alone: {@code java -cp <test class path> standin.cloud.CloudServer --port 8080 --user
 * 13800000000:secret1}.
 */
public class CloudServer {

    /**
     * One API area: registers its routes on the server it is given.
     */
    public interface Area {
        void register(CloudServer server);
    }

    /**
     * The areas this server serves.
     */
    private static Area[] areas() {
        return new Area[]{
                new AccountArea(),
                new SyncArea(),
                new DeviceArea(),
                new StatsArea(),
                new UpdateArea(),
                new AlbumArea(),
                new DeviceBindArea(),
                new GeocodeArea(),
                new StorageUploadArea(),
                new ProfileArea(),
                new GalleryArea(),
                new SnsArea(),
                new MallArea(),
                new CourierArea(),
                new WalletArea(),
                new StorageArea(),
        };
    }

    /**
     * Answers one request; runs under the server's lock, so handlers may read and change the state
     * freely.
     */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    static final Gson GSON = new Gson();

    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<Area> mAreas = new ArrayList<>();
    private int mRequestCount;
    private int mPollCount;

    // ===================== state =====================

    private final Map<Long, User> mUsersById = new LinkedHashMap<>();
    private final Map<String, User> mUsersByLogin = new HashMap<>();
    private final Map<String, User> mTokens = new HashMap<>();
    private final List<Release> mReleases = new ArrayList<>();
    private long mNextUserId = 10001;

    /**
     * A user account.
     */
    public static class User {
        public final long userId;
        public final String regType;
        public final String loginId;
        String password;
        public String nickname;
        public int gender;
        public String area = "";
        public final long createTime;
        public long lastUpdate;
        public String headImageUrl = "";
        public String homepageBgUrl = "";
        public String pushToken;
        /**
         * Devices bound to this user, as sign-in and sync report them.
         */
        public final List<ProductBind> products = new ArrayList<>();
        /**
         * Sync versions: every change raises syncVersion; the SyncKey a client holds is the
         * syncVersion it last received.
         */
        long syncVersion;
        long profileVersion;

        User(long userId, String regType, String loginId, String password, long now) {
            this.userId = userId;
            this.regType = regType;
            this.loginId = loginId;
            this.password = password;
            this.nickname = loginId;
            this.createTime = now;
            this.lastUpdate = now;
            this.syncVersion = 1;
            this.profileVersion = 1;
        }

        public boolean checkPassword(String given) {
            return given != null && given.equals(password);
        }

        /**
         * Marks a profile change, for the next sync.
         */
        public void profileChanged() {
            lastUpdate = System.currentTimeMillis();
            profileVersion = ++syncVersion;
        }

        public void addProduct(ProductBind bind) {
            bind.version = ++syncVersion;
            products.add(bind);
        }

        public long getSyncVersion() {
            return syncVersion;
        }

        /**
         * The profile keys that the app's sign-in and sync handlers read (ClientCallback), with
         * the token the caller holds.
         */
        public Map<String, Object> profile(String token) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("RegType", regType);
            p.put("LoginId", loginId);
            // A string: the app reads it with getString.
            p.put("UserId", String.valueOf(userId));
            p.put("Phone", "phone".equals(regType) ? loginId : "");
            p.put("PhoneVerify", "phone".equals(regType) ? 1 : 0);
            p.put("Email", "email".equals(regType) ? loginId : "");
            p.put("EmailVerify", 0);
            p.put("SelvetroToken", token);
            p.put("Nickname", nickname);
            p.put("Gender", gender);
            p.put("Area", area);
            p.put("CreateTime", String.valueOf(createTime));
            p.put("LastUpdate", String.valueOf(lastUpdate));
            p.put("HeadImageUrl", headImageUrl);
            p.put("HomepageBgUrl", homepageBgUrl);
            p.put("WeChat", "");
            p.put("QQ", "");
            p.put("Weibo", "");
            return p;
        }
    }

    /**
     * A device bound to a user; the field names are the JSON keys the app reads.
     */
    public static class ProductBind {
        public String ProductName;
        public String ProductLabel;
        public String ProductSn;
        public String HardwareId;
        public String PublicKey;
        public long BindTime;
        public long FromUserId;
        public int Owner;
        public int VersionCode;
        public String VersionName;
        transient long version;
    }

    /**
     * A published firmware or app release, served as a file under files/releases/.
     */
    public static class Release {
        public final String product;
        public final int versionCode;
        public final String versionName;
        public final String desc;
        public final String fileName;
        public final byte[] data;
        public final String md5;
        public final long releasedAt;

        Release(String product, int versionCode, String versionName, String desc, String fileName, byte[] data) {
            this.product = product;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.desc = desc;
            this.fileName = fileName;
            this.data = data;
            this.md5 = md5Hex(data);
            this.releasedAt = System.currentTimeMillis();
        }
    }

    /**
     * Adds a user who signs in with loginId (a phone number, or an e-mail address when it holds
     * '@') and password. An existing loginId is returned unchanged.
     */
    public synchronized User addUser(String loginId, String password) {
        User user = findUser(loginId);
        if (user == null) {
            String regType = loginId.contains("@") ? "email" : "phone";
            user = new User(mNextUserId++, regType, loginId, password, System.currentTimeMillis());
            mUsersById.put(user.userId, user);
            mUsersByLogin.put(loginId.toLowerCase(Locale.ROOT), user);
        }
        return user;
    }

    /**
     * The user that the account thirdPartyId of a social sign-in (regType qq, weibo, wechat,
     * facebook, twitter, google) stands for, made at its first sign-in; no password until it binds
     * a phone or e-mail.
     */
    public synchronized User socialUser(String regType, String thirdPartyId) {
        User user = findUser(regType + ":" + thirdPartyId);
        if (user == null) {
            user = new User(mNextUserId++, regType, regType + ":" + thirdPartyId, null, System.currentTimeMillis());
            mUsersById.put(user.userId, user);
            mUsersByLogin.put(user.loginId.toLowerCase(Locale.ROOT), user);
        }
        return user;
    }

    public synchronized User findUser(String loginId) {
        return loginId == null ? null : mUsersByLogin.get(loginId.toLowerCase(Locale.ROOT));
    }

    public synchronized User getUser(long userId) {
        return mUsersById.get(userId);
    }

    /**
     * Issues a new sign-in token for user.
     */
    public synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user);
        return token;
    }

    public synchronized void revokeToken(String token) {
        mTokens.remove(token);
    }

    /**
     * The tokens user holds now (one per sign-in not signed out).
     */
    public synchronized List<String> tokensOf(User user) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, User> e : mTokens.entrySet()) {
            if (e.getValue() == user) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /**
     * Publishes a release of product ("JoopicCamBuddy", "JoopicCBPro", or an app's package name);
     * its file is served under files/releases/.
     */
    public synchronized Release addRelease(String product, int versionCode, String versionName, String desc, String fileExt, byte[] data) {
        // Firmware files carry the name the app checks them by (UpdateManager.isFileVerified).
        boolean firmware = product.equals("JoopicCamBuddy") || product.equals("JoopicCBPro");
        String name = firmware ? "joopic-firmware-" + versionName + "-" + versionCode
                : product + "_" + versionCode;
        Release release = new Release(product, versionCode, versionName, desc, name + "." + fileExt, data);
        mReleases.add(release);
        return release;
    }

    /**
     * The newest release of product, or null.
     */
    public synchronized Release latestRelease(String product) {
        Release latest = null;
        for (Release r : mReleases) {
            if (r.product.equals(product) && (latest == null || r.versionCode > latest.versionCode)) {
                latest = r;
            }
        }
        return latest;
    }

    public synchronized Release releaseFile(String fileName) {
        for (Release r : mReleases) {
            if (r.fileName.equals(fileName)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Where a release file is downloaded from.
     */
    public String releaseUrl(Release release) {
        return getBaseUrl() + "files/releases/" + release.fileName;
    }

    // ===================== server =====================

    private CloudServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", this::serve);
        for (Area area : areas()) {
            mAreas.add(area);
            area.register(this);
        }
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = a free port).
     */
    public static CloudServer start(int port) throws IOException {
        CloudServer server = new CloudServer(port);
        server.mHttp.start();
        return server;
    }

    /**
     * The registered area of type (for areas that share state, and for tests), or null.
     */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : mAreas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:port/", the value for ClientController.setServerOverride.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * How many requests were answered so far.
     */
    public synchronized int getRequestCount() {
        return mRequestCount;
    }

    /**
     * How many requests were answered so far, leaving out the periodic sync checks the app repeats
     * every minute on its own.
     */
    public synchronized int getRequestCountExceptPolls() {
        return mRequestCount - mPollCount;
    }

    /**
     * Registers handler for method and path. Segments written {name} match any one segment and
     * are given as Request.pathVar(name); leading and doubled slashes do not count.
     */
    public void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, split(path), handler));
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return parts.toArray(new String[0]);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = rawPath(exchange.getRequestURI());
        try {
            Request request = new Request(this, exchange);
            String[] path = split(request.path);
            Route found = null;
            boolean pathKnown = false;
            for (Route route : mRoutes) {
                Map<String, String> vars = route.match(path);
                if (vars != null) {
                    pathKnown = true;
                    if (route.method.equals(method)) {
                        found = route;
                        request.pathVars.putAll(vars);
                        break;
                    }
                }
            }
            if (found == null) {
                reply = Reply.json(pathKnown ? 405 : 404, failure(pathKnown ? 405 : 404,
                        (pathKnown ? "method not allowed: " : "no such endpoint: ") + method + " " + rawPath));
            } else {
                synchronized (this) {
                    mRequestCount++;
                    if (request.path.endsWith("joopic/synccheck")) {
                        mPollCount++;
                    }
                    try {
                        reply = found.handler.handle(request);
                    } catch (Unauthorized e) {
                        reply = Reply.json(401, failure(4006, "token invalid"));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, failure(500, String.valueOf(e)));
        }
        System.err.println("[cloud] " + method + " " + rawPath + " -> " + reply.status);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * An error body both generations read: Code/Message (v1, v2) and retCode/retMsg (v3).
     */
    static Map<String, Object> failure(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Code", code);
        body.put("Message", message);
        body.put("retCode", code);
        body.put("retMsg", message);
        return body;
    }

    /**
     * A v1/v2 reply body: {"Code":code,"Message":message}, to which a handler adds its fields.
     */
    public static Map<String, Object> v2(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Code", code);
        body.put("Message", message);
        return body;
    }

    /**
     * A v3 reply body: {"retCode":code,"retMsg":message,"data":data} (data left out when null).
     */
    public static Map<String, Object> v3(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("retCode", code);
        body.put("retMsg", message);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }

    /**
     * Lists go out only when they hold something: an empty JSON array would reach the app as a
     * string list where it reads an array of Bundles; the count beside it says 0.
     */
    public static void putList(Map<String, Object> body, String key, List<?> list) {
        if (!list.isEmpty()) {
            body.put(key, list);
        }
    }

    // ===================== requests and replies =====================

    /**
     * Thrown by Request.requireUser when the caller has no valid token.
     */
    public static class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("unauthorized");
        }
    }

    /**
     * One request: path, query, headers and the parsed body (JSON object or form fields).
     */
    public static class Request {
        private final CloudServer server;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> pathVars = new HashMap<>();
        private final HttpExchange exchange;
        public final byte[] body;
        /**
         * The body as a JSON object, or null.
         */
        public final JsonObject json;
        /**
         * The body's form fields (application/x-www-form-urlencoded), else empty.
         */
        public final Map<String, String> form;
        private String token;
        private boolean authChecked;
        private User user;

        Request(CloudServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = rawPath(exchange.getRequestURI());
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            JsonObject parsed = null;
            Map<String, String> fields = new HashMap<>();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                fields = parseForm(text);
            } else if (!text.trim().isEmpty()) {
                try {
                    JsonElement element = GSON.fromJson(text, JsonElement.class);
                    if (element != null && element.isJsonObject()) {
                        parsed = element.getAsJsonObject();
                    }
                } catch (JsonSyntaxException e) {
                    // not JSON: only the raw body is kept
                }
            }
            this.json = parsed;
            this.form = fields;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String pathVar(String name) {
            return pathVars.get(name);
        }

        /**
         * A field of the JSON body, the form or the query, as text (null when absent or JSON
         * null).
         */
        public String param(String key) {
            if (json != null && json.has(key) && !json.get(key).isJsonNull()) {
                JsonElement e = json.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (form.containsKey(key)) {
                return form.get(key);
            }
            return query.get(key);
        }

        public int intParam(String key, int fallback) {
            String value = param(key);
            if (value == null) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * The signed-in caller, or null (see the class comment for how a caller is known).
         */
        public User user() {
            if (!authChecked) {
                authChecked = true;
                synchronized (server) {
                    resolveUser();
                }
            }
            return user;
        }

        /**
         * The signed-in caller; without one the route answers HTTP 401.
         */
        public User requireUser() {
            User u = user();
            if (u == null) {
                throw new Unauthorized();
            }
            return u;
        }

        /**
         * The token the caller was known by (null before user() found one).
         */
        public String token() {
            user();
            return token;
        }

        private void resolveUser() {
            String accessToken = header("access_token");
            if (accessToken == null) {
                accessToken = query.get("access_token");
            }
            if (accessToken != null && server.mTokens.containsKey(accessToken)) {
                token = accessToken;
                user = server.mTokens.get(accessToken);
                return;
            }
            String authorization = header("Authorization");
            if (authorization != null && authorization.startsWith("Bearer ")
                    && checkSignature(authorization.substring("Bearer ".length()).trim())) {
                return;
            }
            String agent = header("User-Agent");
            if (agent != null) {
                checkSignature(agent.trim());
            }
        }

        /**
         * A signature is base64url(JSON with userId) "." md5(first part + token); true when it
         * was made with a token that the user it names holds now.
         */
        private boolean checkSignature(String signature) {
            int dot = signature.lastIndexOf('.');
            if (dot <= 0) {
                return false;
            }
            String data = signature.substring(0, dot);
            String hash = signature.substring(dot + 1);
            JsonObject payload;
            try {
                String text = new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8);
                JsonElement element = GSON.fromJson(text, JsonElement.class);
                if (element == null || !element.isJsonObject()) {
                    return false;
                }
                payload = element.getAsJsonObject();
            } catch (IllegalArgumentException | JsonSyntaxException e) {
                return false;
            }
            JsonElement id = payload.get("userId");
            if (id == null || id.isJsonNull()) {
                return false;
            }
            User named;
            try {
                named = server.mUsersById.get(Long.parseLong(id.getAsString()));
            } catch (NumberFormatException e) {
                return false;
            }
            if (named == null) {
                return false;
            }
            for (String t : server.tokensOf(named)) {
                if (md5Hex((data + t).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(hash)) {
                    token = t;
                    user = named;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A reply: status, content type, body and extra headers.
     */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object body) {
            return json(200, body);
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * A stored file, or with "Range: bytes=N-" (how the app's downloads resume) the rest of it
         * from N: 206 with Content-Range, 416 when N is at or past its end.
         */
        public static Reply file(Request req, String contentType, byte[] data) {
            String range = req.header("Range");
            if (range == null || !range.startsWith("bytes=") || !range.endsWith("-")) {
                return new Reply(200, contentType, data);
            }
            int start;
            try {
                start = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start >= data.length) {
                return text(416, "").header("Content-Range", "bytes */" + data.length);
            }
            return new Reply(206, contentType, Arrays.copyOfRange(data, start, data.length))
                    .header("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        }
    }

    // ===================== helpers =====================

    /**
     * The request path as sent. A path starting with "//" (the app writes "host/" + "/v3/...")
     * reads as a URI authority, so it is put back together here.
     */
    static String rawPath(URI uri) {
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "//" + uri.getRawAuthority() + path;
        }
        return path;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the server until the process ends. Options: --port N (default 0 = a free port),
     * --user loginId:password (repeatable) to add a user.
     */
    public static void main(String[] args) throws IOException {
        int port = 0;
        List<String> users = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("--user".equals(args[i]) && i + 1 < args.length) {
                users.add(args[++i]);
            } else {
                System.err.println("usage: CloudServer [--port N] [--user loginId:password]...");
                System.exit(2);
            }
        }
        CloudServer server = start(port);
        for (String spec : users) {
            int colon = spec.indexOf(':');
            if (colon <= 0) {
                System.err.println("bad --user (want loginId:password): " + spec);
                System.exit(2);
            }
            User user = server.addUser(spec.substring(0, colon), spec.substring(colon + 1));
            System.out.println("user " + user.loginId + " id " + user.userId);
        }
        System.out.println("cloud stand-in listening on " + server.getBaseUrl());
    }
}
