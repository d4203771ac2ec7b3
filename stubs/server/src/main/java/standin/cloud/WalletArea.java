package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wallet and payment area of the cloud stand-in. Per user it keeps the wallet (balance in fen,
 * the six-digit payment password) and the payments made, and answers:
 * <ul>
 * <li>"v3/users/wallet/password" (newPassword, oldPassword when one is set): 0, or 40012 for a
 * wrong old password, 40001 for a password that is not six digits;
 * <li>"v3/users/{userId}/wallet/details" (the wallet's movements) and "v3/users/{userId}/transactions"
 * (every payment, whatever paid it): {walletDetailCount, walletDetailList[MyWalletDetailItem]};
 * <li>"v3/selvetro/mall/trade/walletpay/pay": pays from the wallet with the payment password (sent
 * plain, or as HMAC-MD5 under "Selvetro" by PayClientController): 0, 40012 wrong password, 40023
 * no password set, 40030 balance too low, 40031 nothing to pay;
 * <li>"v2/selvetro/mall/trade/{alipay,wechatpay}/prepay": opens a payment (Code 0 with
 * selvetroOrderId and the order text for the payment SDK) and
 * "/v2/selvetro/mall/trade/{alipay,wechatpay}/app/notify": the app reports the SDK's success, and
 * the payment is settled. The app only sends a notify after the payment stand-in (PayTask, WeChat)
 * answered paid, which only a test's own call makes it do.
 * </ul>
 * A settled payment delivers what was bought: a mall order turns paid ({@link MallArea#markPaid}),
 * cloud storage is added ({@link StorageArea#addPlan}), paid reviews go to the experts
 * ({@link SnsArea#requestsPaid}), a paid look at an expert's whole comment goes to its reader
 * ({@link SnsArea#commentViewPaid}), a bought original goes to its buyer ({@link GalleryArea#originBought}),
 * a paid tip goes to the photo's tips ({@link SnsArea#tipPaid}), the paid removal of an album's H5
 * ads goes to the album ({@link GalleryArea#h5AdsRemoved}).
 * The v2 sync reply carries the balance and
 * whether a password is set (see {@link #putSync}).
 */
public class WalletArea implements CloudServer.Area {

    /** One movement of money: the MyWalletDetailItem keys. */
    public static class Entry {
        public long amount;
        public long walletBalance;
        public String event;
        public String sources;
        public String selvetroOrderId;
        public long createdAtMs;
        transient boolean wallet;
    }

    /** A user's wallet. */
    public static class Wallet {
        public long balance;
        String password;
        final List<Entry> entries = new ArrayList<>();

        public boolean hasPassword() {
            return password != null;
        }

        public boolean checkPassword(String given) {
            return password != null && password.equals(given);
        }
    }

    /** A payment opened by a prepay, settled by its notify. */
    static class Payment {
        String id;
        long userId;
        String channel;
        String subject;
        String mallOrderId;
        long amount;
        String extra;
        String galleryId;
        String objectId;
        boolean settled;
    }

    private final Map<Long, Wallet> mWallets = new LinkedHashMap<>();
    private final Map<String, Payment> mPayments = new LinkedHashMap<>();
    private int mNextId = 1;
    private CloudServer mServer;

    @Override
    public void register(CloudServer server) {
        mServer = server;
        server.route("POST", "v3/users/wallet/password", this::setPassword);
        server.route("GET", "v3/users/{userId}/wallet/details", req -> details(req, true));
        server.route("GET", "v3/users/{userId}/transactions", req -> details(req, false));
        server.route("POST", "v3/selvetro/mall/trade/walletpay/pay", this::walletPay);
        server.route("POST", "v2/selvetro/mall/trade/alipay/prepay", req -> prepay(req, "alipay"));
        server.route("POST", "v2/selvetro/mall/trade/wechatpay/prepay", req -> prepay(req, "wechatpay"));
        server.route("POST", "v2/selvetro/mall/trade/alipay/app/notify", req -> notify(req, "alipay"));
        server.route("POST", "v2/selvetro/mall/trade/wechatpay/app/notify", req -> notify(req, "wechatpay"));
    }

    public synchronized Wallet walletOf(CloudServer.User user) {
        return mWallets.computeIfAbsent(user.userId, k -> new Wallet());
    }

    /** Money paid into user's wallet (fen), as a top-up or income would. */
    public synchronized void deposit(CloudServer.User user, long fen, String sources) {
        Wallet wallet = walletOf(user);
        wallet.balance += fen;
        record(wallet, fen, "+", sources, null, true);
    }

    /** A payment password user set earlier. */
    public synchronized void setPassword(CloudServer.User user, String password) {
        walletOf(user).password = password;
    }

    /** The sync keys the wallet screen and the payment screen read (syncStorage requests). */
    public synchronized void putSync(CloudServer.User user, Map<String, Object> body) {
        Wallet wallet = walletOf(user);
        body.put("WalletAmount", wallet.balance);
        body.put("WalletPasswordState", wallet.hasPassword() ? 1 : 0);
    }

    private static void record(Wallet wallet, long amount, String event, String sources, String orderId, boolean inWallet) {
        Entry e = new Entry();
        e.amount = amount;
        e.walletBalance = wallet.balance;
        e.event = event;
        e.sources = sources;
        e.selvetroOrderId = orderId;
        e.createdAtMs = System.currentTimeMillis();
        e.wallet = inWallet;
        wallet.entries.add(0, e);
    }

    private static boolean sixDigits(String s) {
        return s != null && s.matches("\\d{6}");
    }

    static String hmacMd5(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The given password matches, sent plain or hashed as PayClientController hashes it. */
    private static boolean passwordMatches(Wallet wallet, String given) {
        return given != null && wallet.password != null
                && (given.equals(wallet.password) || given.equalsIgnoreCase(hmacMd5(wallet.password, "Selvetro")));
    }

    private synchronized CloudServer.Reply setPassword(CloudServer.Request req) {
        Wallet wallet = walletOf(req.requireUser());
        String newPassword = req.param("newPassword");
        if (!sixDigits(newPassword)) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "the payment password is six digits", null));
        }
        if (wallet.hasPassword() && !passwordMatches(wallet, req.param("oldPassword"))) {
            return CloudServer.Reply.json(CloudServer.v3(40012, "wrong password", null));
        }
        wallet.password = newPassword;
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", null));
    }

    private synchronized CloudServer.Reply details(CloudServer.Request req, boolean walletOnly) {
        CloudServer.User user = req.requireUser();
        if (!String.valueOf(user.userId).equals(req.pathVar("userId"))) {
            return CloudServer.Reply.json(CloudServer.v3(40027, "not your wallet", null));
        }
        List<Entry> list = new ArrayList<>();
        for (Entry e : walletOf(user).entries) {
            if (e.wallet || !walletOnly) {
                list.add(e);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("walletDetailCount", list.size());
        data.put("walletDetailList", list);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
    }

    /** Amount to pay in fen: "amount" when given, else "totalFee" in yuan. */
    private static long amountOf(CloudServer.Request req) {
        int amount = req.intParam("amount", -1);
        if (amount >= 0) {
            return amount;
        }
        try {
            return Math.round(Double.parseDouble(req.param("totalFee")) * 100);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** What a subject buys, for the statement (MyWalletTransactionDetailsActivity's sources). */
    private static String sourcesOf(String subject, String mallOrderId) {
        if (mallOrderId != null) {
            return "selvetroStore";
        }
        if (subject == null) {
            return "";
        }
        switch (subject) {
            case "201511201005":
            case "201511201012":
            case "201511201013":
                return "iapGalleryExpand";
            case "201511201008":
                return "tip";
            case "201511201009":
                return "originDownload";
            case "201511201010":
                return "commentRequest";
            case "201511201011":
                return "commentView";
            default:
                return subject.startsWith("20151120100") ? "iapStorage" : subject;
        }
    }

    private synchronized CloudServer.Reply walletPay(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Wallet wallet = walletOf(user);
        if (!wallet.hasPassword()) {
            return CloudServer.Reply.json(CloudServer.v3(40023, "no payment password set", null));
        }
        if (!passwordMatches(wallet, req.param("password"))) {
            return CloudServer.Reply.json(CloudServer.v3(40012, "wrong password", null));
        }
        long amount = amountOf(req);
        String orderId = req.param("selvetroOrderId");
        if (amount <= 0 || (orderId != null && !mallPayable(user, orderId))) {
            return CloudServer.Reply.json(CloudServer.v3(40031, "nothing to pay", null));
        }
        if (wallet.balance < amount) {
            return CloudServer.Reply.json(CloudServer.v3(40030, "balance too low", null));
        }
        Payment payment = open(user, "wallet", req, amount);
        wallet.balance -= amount;
        record(wallet, amount, "-", sourcesOf(payment.subject, payment.mallOrderId), payment.id, true);
        deliver(user, payment);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("selvetroOrderId", payment.id);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
    }

    private boolean mallPayable(CloudServer.User user, String orderId) {
        MallArea mall = mServer.area(MallArea.class);
        return mall != null && mall.payable(mall.order(orderId), user);
    }

    private Payment open(CloudServer.User user, String channel, CloudServer.Request req, long amount) {
        Payment p = new Payment();
        p.userId = user.userId;
        p.channel = channel;
        p.subject = req.param("subject");
        p.mallOrderId = req.param("selvetroOrderId");
        p.extra = req.param("extra");
        p.galleryId = req.param("galleryId");
        p.objectId = req.param("objectId");
        p.amount = amount;
        p.id = p.mallOrderId != null ? p.mallOrderId : "P" + System.currentTimeMillis() + (mNextId++);
        mPayments.put(channel + ":" + p.id, p);
        return p;
    }

    /** Hands over what payment bought, once. */
    private void deliver(CloudServer.User user, Payment payment) {
        payment.settled = true;
        if (payment.mallOrderId != null) {
            MallArea mall = mServer.area(MallArea.class);
            mall.markPaid(user, payment.mallOrderId, payment.amount / 100.0, payment.channel);
        } else if ("201511201010".equals(payment.subject)) {
            mServer.area(SnsArea.class).requestsPaid(user, payment.extra, payment.id);
        } else if ("201511201011".equals(payment.subject)) {
            mServer.area(SnsArea.class).commentViewPaid(user, payment.extra);
        } else if ("201511201009".equals(payment.subject)) {
            mServer.area(GalleryArea.class).originBought(user, payment.galleryId, payment.objectId);
        } else if ("201511201008".equals(payment.subject)) {
            mServer.area(SnsArea.class).tipPaid(user, payment.galleryId, payment.objectId, payment.amount);
        } else if ("201511201014".equals(payment.subject)) {
            mServer.area(GalleryArea.class).h5AdsRemoved(payment.extra);
        } else {
            StorageArea storage = mServer.area(StorageArea.class);
            if (storage != null) {
                storage.delivered(user, payment.subject, payment.extra);
            }
        }
    }

    private synchronized CloudServer.Reply prepay(CloudServer.Request req, String channel) {
        CloudServer.User user = req.requireUser();
        long amount = amountOf(req);
        String orderId = req.param("selvetroOrderId");
        if (orderId != null && !mallPayable(user, orderId)) {
            return CloudServer.Reply.json(CloudServer.v2(40031, "order cannot be paid"));
        }
        if (orderId == null) {
            StorageArea storage = mServer.area(StorageArea.class);
            Long price = storage == null ? null : storage.priceOf(req.param("subject"));
            if (price != null) {
                amount = price;
            }
        }
        if (amount <= 0) {
            return CloudServer.Reply.json(CloudServer.v2(40031, "nothing to pay"));
        }
        Payment payment = open(user, channel, req, amount);
        Map<String, Object> body = CloudServer.v2(0, "OK");
        body.put("selvetroOrderId", payment.id);
        String fee = String.format(Locale.US, "%.2f", amount / 100.0);
        if ("alipay".equals(channel)) {
            body.put("alipayOrderString", "out_trade_no=" + payment.id + "&total_fee=" + fee
                    + "&subject=" + (payment.subject == null ? "" : payment.subject));
        } else {
            long now = System.currentTimeMillis() / 1000;
            body.put("appId", "wx-standin");
            body.put("partnerId", "standin");
            body.put("prepayId", "prepay-" + payment.id);
            body.put("packageParam", "Sign=WXPay");
            body.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            body.put("timestamp", String.valueOf(now));
            body.put("sign", CloudServer.md5Hex((payment.id + now).getBytes(StandardCharsets.UTF_8)));
        }
        return CloudServer.Reply.json(body);
    }

    private synchronized CloudServer.Reply notify(CloudServer.Request req, String channel) {
        CloudServer.User user = req.requireUser();
        Payment payment = mPayments.get(channel + ":" + req.param("selvetroOrderId"));
        if (payment == null || payment.userId != user.userId) {
            return CloudServer.Reply.json(CloudServer.v2(40023, "no such payment"));
        }
        if (!payment.settled) {
            record(walletOf(user), payment.amount, "-", sourcesOf(payment.subject, payment.mallOrderId), payment.id, false);
            deliver(user, payment);
        }
        return CloudServer.Reply.json(CloudServer.v2(0, "OK"));
    }
}
