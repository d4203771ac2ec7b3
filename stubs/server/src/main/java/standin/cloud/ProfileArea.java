package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Profile area of the cloud stand-in: the verification codes (SMS and e-mail), registration,
 * password change and reset, the user's profile (v1 "users/profile", v3
 * "v3/users/{userId}/profile"), the default shared album (PATCH "v3/users/{userId}"), avatar and
 * home background upload, phone and e-mail binding of
 * social accounts, the web sign-in QR grant and the invitation promotion.
 * <p>
 * Nothing is sent anywhere: a code the server "sends" is kept per phone number (or e-mail
 * address) and a test reads it with {@link #lastSmsCode} / {@link #lastMail}, as the user would
 * read it off the phone or mailbox. A code is good until it is used once. Reply codes are those
 * the app's screens test (ClientCallback and the handlers of the account screens).
 */
public class ProfileArea implements CloudServer.Area {

    private static final Map<CloudServer, ProfileArea> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    private final SecureRandom mRandom = new SecureRandom();
    /** phone -> last SMS code sent to it (6 digits). */
    private final Map<String, String> mSmsCodes = new HashMap<>();
    /** selvetroId or phone -> secretCode handed out after a code was verified. */
    private final Map<String, Long> mSecretCodes = new HashMap<>();
    /** e-mail address -> the mails sent to it, oldest first. */
    private final Map<String, List<String>> mMails = new HashMap<>();
    private final Map<String, Long> mLastMailAt = new HashMap<>();
    /** userId -> the v3 profile fields the app sets (signature, title, biz*, ...). */
    private final Map<Long, Map<String, Object>> mProfiles = new HashMap<>();
    /** userId -> invitation code of that user; code -> userId. */
    private final Map<Long, String> mInvitationCodes = new HashMap<>();
    private final Map<String, Long> mInvitationOwners = new HashMap<>();
    /** userId -> users registered with that user's invitation code. */
    private final Map<Long, List<Long>> mInvited = new HashMap<>();
    /** Web sign-in QR codes waiting to be granted: code -> granting userId (0 = not yet). */
    private final Map<String, Long> mSignInQrCodes = new LinkedHashMap<>();
    /** userId -> phone or e-mail bound to that (social) account. */
    private final Map<Long, String> mBoundIds = new HashMap<>();
    /** File name -> bytes of uploaded avatars and backgrounds, served under files/profile/. */
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private CloudServer mServer;

    /**
     * The profile area of server, for tests: the codes it sent, the QR codes it waits for.
     */
    public static ProfileArea of(CloudServer server) {
        return AREAS.get(server);
    }

    @Override
    public void register(CloudServer server) {
        mServer = server;
        AREAS.put(server, this);
        server.route("POST", "sms", this::sendSms);
        server.route("POST", "v2/sms/verify", this::verifySms);
        server.route("POST", "v2/users", this::registerUser);
        server.route("POST", "users/phone/verify", this::verifyPhone);
        server.route("POST", "users/password", this::changePassword);
        server.route("POST", "v2/users/password", this::resetPassword);
        server.route("POST", "v2/users/requestPasswordResetByEmail", this::resetByEmail);
        server.route("POST", "email", this::sendVerifyEmail);
        server.route("POST", "users/profile", this::profileV1);
        server.route("POST", "users/avator", req -> upload(req, true));
        server.route("POST", "users/homepagebg", req -> upload(req, false));
        server.route("GET", "files/profile/{name}", this::download);
        server.route("GET", "v3/users/{userId}/profile", this::getProfileV3);
        server.route("PATCH", "v3/users/{userId}/profile", this::patchProfileV3);
        server.route("PATCH", "v3/users/{userId}", this::patchProfileV3);
        server.route("POST", "v2/requestPhoneVerifyForBind", this::requestBindCode);
        server.route("POST", "v2/phoneVerifyForBind", this::verifyBindCode);
        server.route("POST", "v2/users/thirdparty/bind/joobotid", this::bindSelvetroId);
        server.route("POST", "v3/users/grantSignInQRCode", this::grantSignInQrCode);
        server.route("GET", "v2/promotion/invitation", this::invitation);
    }

    // ===================== for tests (what the user's phone and mailbox receive) =====================

    /**
     * The phone or e-mail address that user (made by a social sign-in) bound, or null.
     */
    public String boundId(CloudServer.User user) {
        synchronized (mServer) {
            return mBoundIds.get(user.userId);
        }
    }

    /**
     * The last SMS code sent to phone, or null.
     */
    public String lastSmsCode(String phone) {
        synchronized (mServer) {
            return mSmsCodes.get(phone);
        }
    }

    /**
     * The mails sent to address, oldest first.
     */
    public List<String> lastMail(String address) {
        synchronized (mServer) {
            List<String> mails = mMails.get(address.toLowerCase());
            return mails == null ? new ArrayList<>() : new ArrayList<>(mails);
        }
    }

    /**
     * A web page asks to sign in: returns the text of the QR code it shows.
     */
    public String newSignInQrCode() {
        synchronized (mServer) {
            String code = Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
            mSignInQrCodes.put(code, 0L);
            return "https://id.example/qrcode?code=" + code;
        }
    }

    /**
     * The user who granted the web sign-in of qrText, or null while nobody has.
     */
    public CloudServer.User grantedBy(String qrText) {
        synchronized (mServer) {
            Long userId = mSignInQrCodes.get(qrText.substring(qrText.indexOf("code=") + 5));
            return userId == null || userId == 0 ? null : mServer.getUser(userId);
        }
    }

    /**
     * A v3 profile field of user as the app last set it (signature, title, ...), or null.
     */
    public Object profileField(CloudServer.User user, String key) {
        synchronized (mServer) {
            Map<String, Object> fields = mProfiles.get(user.userId);
            return fields == null ? null : fields.get(key);
        }
    }

    /**
     * The invitation code of user (as the invitation page shows it to that user).
     */
    public String invitationCodeOf(CloudServer.User user) {
        synchronized (mServer) {
            return invitationCode(user);
        }
    }

    /**
     * The users registered with the invitation code of user.
     */
    public List<Long> invitedBy(CloudServer.User user) {
        synchronized (mServer) {
            List<Long> list = mInvited.get(user.userId);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /**
     * The bytes of an uploaded avatar or background at url (as the profile hands it out), or null.
     */
    public byte[] uploadedFile(String url) {
        synchronized (mServer) {
            return url == null ? null : mFiles.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }

    /**
     * Called by the sign-in of AccountArea for authType "sms": true (and the code is used up)
     * when code is the last one sent to phone.
     */
    boolean takeSmsCode(String phone, String code) {
        String sent = mSmsCodes.get(phone);
        if (sent == null || code == null || !sameCode(sent, code)) {
            return false;
        }
        mSmsCodes.remove(phone);
        return true;
    }

    /** Codes compare as numbers: the app sends SmsVerifyCode as int and smsVerifyCode as long. */
    private static boolean sameCode(String sent, String given) {
        try {
            return Long.parseLong(sent) == (long) Double.parseDouble(given);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ===================== codes =====================

    /**
     * "sms": Phone (or LoginId). A new 6-digit code for that phone; 2000 sent. Anyone may ask:
     * the code is what proves the phone.
     */
    private CloudServer.Reply sendSms(CloudServer.Request req) {
        String phone = req.param("Phone") != null ? req.param("Phone") : req.param("LoginId");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "bad phone number"));
        }
        mSmsCodes.put(phone, String.valueOf(100000 + mRandom.nextInt(900000)));
        return CloudServer.Reply.json(CloudServer.v2(2000, "sent"));
    }

    /**
     * "v2/sms/verify": selvetroId, smsVerifyCode. 2053 with a secretCode for the password reset;
     * 4011 no code given, 4012 no such user, 4003 wrong code.
     */
    private CloudServer.Reply verifySms(CloudServer.Request req) {
        String phone = req.param("selvetroId");
        String code = req.param("smsVerifyCode");
        if (phone == null || code == null) {
            return CloudServer.Reply.json(CloudServer.v2(4011, "code missing"));
        }
        if (mServer.findUser(phone) == null) {
            return CloudServer.Reply.json(CloudServer.v2(4012, "user does not exist"));
        }
        if (!takeSmsCode(phone, code)) {
            return CloudServer.Reply.json(CloudServer.v2(4003, "wrong verification code"));
        }
        Map<String, Object> body = CloudServer.v2(2053, "OK");
        body.put("secretCode", newSecretCode(phone));
        return CloudServer.Reply.json(body);
    }

    /** A secret code (it goes through the app as an int) that allows one password change. */
    private long newSecretCode(String selvetroId) {
        long secret = 1 + mRandom.nextInt(Integer.MAX_VALUE - 1);
        mSecretCodes.put(selvetroId, secret);
        return secret;
    }

    private boolean takeSecretCode(String selvetroId, String given) {
        Long secret = mSecretCodes.get(selvetroId);
        if (secret == null || given == null || !sameCode(String.valueOf(secret), given)) {
            return false;
        }
        mSecretCodes.remove(selvetroId);
        return true;
    }

    private void mail(String address, String text) {
        mMails.computeIfAbsent(address.toLowerCase(), k -> new ArrayList<>()).add(text);
        mLastMailAt.put(address.toLowerCase(), System.currentTimeMillis());
    }

    // ===================== register and passwords =====================

    /**
     * "v2/users": regType, principal, credentials, withInvitationCode, invitationCode. 2001 made;
     * 4004 already registered (with regType, which the screen reads); 4050 unknown invitation
     * code; 4010 bad input. An e-mail account is sent a verification mail.
     */
    private CloudServer.Reply registerUser(CloudServer.Request req) {
        String regType = req.param("regType");
        String principal = req.param("principal");
        String credentials = req.param("credentials");
        boolean email = "email".equals(regType);
        if (principal == null || credentials == null || credentials.length() < 6
                || !(email ? principal.contains("@") : "phone".equals(regType) && principal.matches("1\\d{10}"))) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "bad registration"));
        }
        if (mServer.findUser(principal) != null) {
            Map<String, Object> body = CloudServer.v2(4004, "already registered");
            body.put("regType", regType);
            return CloudServer.Reply.json(body);
        }
        Long inviter = null;
        if ("true".equals(req.param("withInvitationCode"))) {
            inviter = mInvitationOwners.get(String.valueOf(req.param("invitationCode")).trim().toUpperCase());
            if (inviter == null) {
                return CloudServer.Reply.json(CloudServer.v2(4050, "invalid invitation code"));
            }
        }
        CloudServer.User user = mServer.addUser(principal, credentials);
        if (inviter != null) {
            mInvited.computeIfAbsent(inviter, k -> new ArrayList<>()).add(user.userId);
        }
        if (email) {
            mail(principal, "Verify your e-mail address for account " + user.userId);
        }
        Map<String, Object> body = CloudServer.v2(2001, "registered");
        body.put("regType", regType);
        body.put("userId", user.userId);
        return CloudServer.Reply.json(body);
    }

    /**
     * "users/phone/verify": Phone (or LoginId), SmsVerifyCode. 2012 verified; 4003 wrong code.
     */
    private CloudServer.Reply verifyPhone(CloudServer.Request req) {
        String phone = req.param("Phone") != null ? req.param("Phone") : req.param("LoginId");
        if (phone == null || mServer.findUser(phone) == null) {
            return CloudServer.Reply.json(CloudServer.v2(4012, "user does not exist"));
        }
        if (!takeSmsCode(phone, req.param("SmsVerifyCode"))) {
            return CloudServer.Reply.json(CloudServer.v2(4003, "wrong verification code"));
        }
        return CloudServer.Reply.json(CloudServer.v2(2012, "phone verified"));
    }

    /**
     * "users/password" (signed in): NewPassword with OldPassword. 2011 changed (the user's other
     * sign-ins stay valid); 4005 wrong old password; 4010 new password not allowed.
     */
    private CloudServer.Reply changePassword(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String newPassword = req.param("NewPassword");
        if (!user.checkPassword(req.param("OldPassword"))) {
            return CloudServer.Reply.json(CloudServer.v2(4005, "wrong password"));
        }
        if (newPassword == null || newPassword.length() < 6) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "password not allowed"));
        }
        user.password = newPassword;
        return CloudServer.Reply.json(CloudServer.v2(2011, "password changed"));
    }

    /**
     * "v2/users/password": selvetroId, newPassword, secretCode (from v2/sms/verify). 2011 reset;
     * 4012 no such user; 4003 secret code not valid; 4010 password not allowed.
     */
    private CloudServer.Reply resetPassword(CloudServer.Request req) {
        String id = req.param("selvetroId");
        CloudServer.User user = mServer.findUser(id);
        if (user == null) {
            return CloudServer.Reply.json(CloudServer.v2(4012, "user does not exist"));
        }
        String newPassword = req.param("newPassword");
        if (newPassword == null || newPassword.length() < 6) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "password not allowed"));
        }
        if (!takeSecretCode(id, req.param("secretCode"))) {
            return CloudServer.Reply.json(CloudServer.v2(4003, "verification expired"));
        }
        user.password = newPassword;
        return CloudServer.Reply.json(CloudServer.v2(2011, "password reset"));
    }

    /**
     * "v2/users/requestPasswordResetByEmail": selvetroId. 2009 mail sent (with a link holding a
     * reset code); 4012 no such user; 4017 a mail went out less than 60 s ago.
     */
    private CloudServer.Reply resetByEmail(CloudServer.Request req) {
        String address = req.param("selvetroId");
        CloudServer.User user = mServer.findUser(address);
        if (user == null) {
            return CloudServer.Reply.json(CloudServer.v2(4012, "user does not exist"));
        }
        Long last = mLastMailAt.get(address.toLowerCase());
        if (last != null && System.currentTimeMillis() - last < 60_000) {
            return CloudServer.Reply.json(CloudServer.v2(4017, "less than 60 s since the last mail"));
        }
        mail(address, mServer.getBaseUrl() + "password/reset?user=" + user.userId + "&code=" + newSecretCode(address));
        return CloudServer.Reply.json(CloudServer.v2(2009, "mail sent"));
    }

    /**
     * "email" (signed in): a verification mail to the user's e-mail address. 2009 sent; 4010 the
     * account has no e-mail address.
     */
    private CloudServer.Reply sendVerifyEmail(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String address = "email".equals(user.regType) ? user.loginId : mBoundIds.get(user.userId);
        if (address == null || !address.contains("@")) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "no e-mail address"));
        }
        mail(address, "Verify your e-mail address for account " + user.userId);
        return CloudServer.Reply.json(CloudServer.v2(2009, "mail sent"));
    }

    // ===================== profile =====================

    /**
     * "users/profile" (signed in): Action get (2004 with the profile) or put (2005; Select bits
     * 1 Nickname, 2 Gender, 4 HeadImageUrl, 8 Area).
     */
    private CloudServer.Reply profileV1(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        if ("put".equals(req.param("Action"))) {
            int select = req.intParam("Select", 0);
            if ((select & 1) != 0 && req.param("Nickname") != null) {
                user.nickname = req.param("Nickname");
            }
            if ((select & 2) != 0) {
                user.gender = req.intParam("Gender", user.gender);
            }
            if ((select & 4) != 0 && req.param("HeadImageUrl") != null) {
                user.headImageUrl = req.param("HeadImageUrl");
            }
            if ((select & 8) != 0 && req.param("Area") != null) {
                user.area = req.param("Area");
            }
            user.profileChanged();
            Map<String, Object> body = CloudServer.v2(2005, "OK");
            body.putAll(user.profile(req.token()));
            return CloudServer.Reply.json(body);
        }
        Map<String, Object> body = CloudServer.v2(2004, "OK");
        body.putAll(user.profile(req.token()));
        return CloudServer.Reply.json(body);
    }

    /**
     * "users/avator" / "users/homepagebg": multipart form with SelvetroToken, Signature and the
     * image under AvatorFile / HomepageBgFile. The caller is known by the token together with the
     * user the signature names. 2014 / 2017 with the new URL (HeadImageUrl / HomepageBgUrl).
     */
    private CloudServer.Reply upload(CloudServer.Request req, boolean avatar) {
        Map<String, byte[]> parts = multipart(req);
        CloudServer.User user = req.user();
        if (user == null) {
            user = userOf(parts);
        }
        if (user == null) {
            throw new CloudServer.Unauthorized();
        }
        byte[] image = parts.get(avatar ? "AvatorFile" : "HomepageBgFile");
        if (image == null || image.length == 0) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "no image"));
        }
        String name = (avatar ? "avatar-" : "bg-") + user.userId + "-" + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE) + ".jpg";
        mFiles.put(name, image);
        String url = mServer.getBaseUrl() + "files/profile/" + name;
        if (avatar) {
            user.headImageUrl = url;
        } else {
            user.homepageBgUrl = url;
        }
        user.profileChanged();
        Map<String, Object> body = CloudServer.v2(avatar ? 2014 : 2017, "OK");
        body.put(avatar ? "HeadImageUrl" : "HomepageBgUrl", url);
        return CloudServer.Reply.json(body);
    }

    /** The user whose token is the SelvetroToken part and whom the Signature part names. */
    private CloudServer.User userOf(Map<String, byte[]> parts) {
        byte[] token = parts.get("SelvetroToken");
        byte[] signature = parts.get("Signature");
        if (token == null || signature == null) {
            return null;
        }
        String sig = new String(signature, StandardCharsets.UTF_8);
        int dot = sig.lastIndexOf('.');
        try {
            String payload = new String(Base64.getUrlDecoder().decode(sig.substring(0, Math.max(dot, 0))), StandardCharsets.UTF_8);
            JsonObject json = CloudServer.GSON.fromJson(payload, JsonObject.class);
            CloudServer.User named = mServer.getUser(Long.parseLong(json.get("userId").getAsString()));
            String t = new String(token, StandardCharsets.UTF_8);
            return named != null && mServer.tokensOf(named).contains(t) ? named : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipart(CloudServer.Request req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, boundary, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private CloudServer.Reply download(CloudServer.Request req) {
        byte[] data = mFiles.get(req.pathVar("name"));
        return data == null ? CloudServer.Reply.text(404, "no such file")
                : new CloudServer.Reply(200, "image/jpeg", data);
    }

    /**
     * "v3/users/{userId}/profile" GET (signed in): any user's public profile
     * (GetUserProfileResultV3Data keys). 40013 no such user.
     */
    private CloudServer.Reply getProfileV3(CloudServer.Request req) {
        req.requireUser();
        CloudServer.User user = userOfPath(req);
        if (user == null) {
            return CloudServer.Reply.json(CloudServer.v3(40013, "user does not exist", null));
        }
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", profileV3(user)));
    }

    /**
     * "v3/users/{userId}/profile" PATCH (signed in, own profile only): the JSON fields to change
     * (nickname, gender, signature, title, introduction, biz*). 40001 someone else's profile.
     * "v3/users/{userId}" PATCH sets the user's default shared album (defGalleryId, -1 none) the same way.
     */
    private CloudServer.Reply patchProfileV3(CloudServer.Request req) {
        CloudServer.User caller = req.requireUser();
        CloudServer.User user = userOfPath(req);
        if (user != caller) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "not your profile", null));
        }
        if (req.json != null) {
            Map<String, Object> fields = mProfiles.computeIfAbsent(user.userId, k -> new LinkedHashMap<>());
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                JsonElement v = e.getValue();
                Object value = v.isJsonNull() ? null : v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                        ? (Object) v.getAsDouble() : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                if ("nickname".equals(e.getKey()) && value != null) {
                    user.nickname = value.toString();
                } else if ("gender".equals(e.getKey()) && value instanceof Double) {
                    user.gender = ((Double) value).intValue();
                } else {
                    fields.put(e.getKey(), value);
                }
            }
            user.profileChanged();
        }
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", profileV3(user)));
    }

    private CloudServer.User userOfPath(CloudServer.Request req) {
        try {
            return mServer.getUser(Long.parseLong(req.pathVar("userId")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> profileV3(CloudServer.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("selvetroId", user.loginId);
        data.put("selvetroIdType", user.regType);
        data.put("phone", "phone".equals(user.regType) ? user.loginId : "");
        data.put("phoneState", "phone".equals(user.regType) ? 1 : 0);
        data.put("email", "email".equals(user.regType) ? user.loginId : "");
        data.put("emailState", 0);
        data.put("userState", 0);
        data.put("nickname", user.nickname);
        data.put("gender", user.gender);
        data.put("headImageUrl", user.headImageUrl);
        data.put("homepageBgUrl", user.homepageBgUrl);
        data.put("createdAtMs", user.createTime);
        data.put("updatedAtMs", user.lastUpdate);
        Map<String, Object> fields = mProfiles.get(user.userId);
        if (fields != null) {
            data.putAll(fields);
        }
        return data;
    }

    // ===================== binding (accounts made by a social sign-in) =====================

    /**
     * "v2/requestPhoneVerifyForBind" (signed in): phone. 0 code sent; 4004 the phone already
     * belongs to an account.
     */
    private CloudServer.Reply requestBindCode(CloudServer.Request req) {
        req.requireUser();
        String phone = req.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "bad phone number"));
        }
        if (mServer.findUser(phone) != null || mBoundIds.containsValue(phone)) {
            return CloudServer.Reply.json(CloudServer.v2(4004, "phone already bound"));
        }
        mSmsCodes.put(phone, String.valueOf(100000 + mRandom.nextInt(900000)));
        return CloudServer.Reply.json(CloudServer.v2(0, "sent"));
    }

    /**
     * "v2/phoneVerifyForBind" (signed in): phone, verifyCode. 0 with a secretCode (a string, as
     * the screen parses it); 4003 wrong code.
     */
    private CloudServer.Reply verifyBindCode(CloudServer.Request req) {
        req.requireUser();
        String phone = req.param("phone");
        if (!takeSmsCode(phone, req.param("verifyCode"))) {
            return CloudServer.Reply.json(CloudServer.v2(4003, "wrong verification code"));
        }
        Map<String, Object> body = CloudServer.v2(0, "OK");
        body.put("secretCode", String.valueOf(newSecretCode(phone)));
        return CloudServer.Reply.json(body);
    }

    /**
     * "v2/users/thirdparty/bind/joobotid" (signed in): selvetroId, selvetroIdType (phone, with the
     * secretCode of its verification, or email), password. 0 bound; 4004 already bound.
     */
    private CloudServer.Reply bindSelvetroId(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String id = req.param("selvetroId");
        String type = req.param("selvetroIdType");
        String password = req.param("password");
        if (id == null || password == null || password.length() < 6) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "bad input"));
        }
        if (mServer.findUser(id) != null || mBoundIds.containsValue(id) || mBoundIds.containsKey(user.userId)) {
            return CloudServer.Reply.json(CloudServer.v2(4004, "already bound"));
        }
        if ("phone".equals(type) && !takeSecretCode(id, req.param("secretCode"))) {
            return CloudServer.Reply.json(CloudServer.v2(4003, "phone not verified"));
        }
        mBoundIds.put(user.userId, id);
        user.password = password;
        user.profileChanged();
        return CloudServer.Reply.json(CloudServer.v2(0, "bound"));
    }

    // ===================== web sign-in QR and invitation =====================

    /**
     * "/v3/users/grantSignInQRCode" (signed in): secretCode of a QR code a web page is showing.
     * 0 granted; 40023 no such code waiting.
     */
    private CloudServer.Reply grantSignInQrCode(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String code = req.param("secretCode");
        Long granted = code == null ? null : mSignInQrCodes.get(code);
        if (granted == null || granted != 0) {
            return CloudServer.Reply.json(CloudServer.v3(40023, "no such sign-in request", null));
        }
        mSignInQrCodes.put(code, user.userId);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", null));
    }

    /** The user's invitation code, made on first use. */
    private String invitationCode(CloudServer.User user) {
        String code = mInvitationCodes.get(user.userId);
        if (code == null) {
            code = Long.toString(user.userId, 36).toUpperCase() + Integer.toString(1296 + mRandom.nextInt(45000), 36).toUpperCase();
            mInvitationCodes.put(user.userId, code);
            mInvitationOwners.put(code, user.userId);
        }
        return code;
    }

    /**
     * "/v2/promotion/invitation" (signed in): the user's own invitation code (made on first ask)
     * and the offer text (iOS-style "%1$@" placeholders, which the app turns into "%1$s").
     */
    private CloudServer.Reply invitation(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String code = invitationCode(user);
        Map<String, Object> body = CloudServer.v2(0, "OK");
        body.put("invitationCode", code);
        body.put("invitationIcon", mServer.getBaseUrl() + "files/profile/invitation.png");
        body.put("invitationTitle", "Invite friends to Joopic");
        body.put("invitationDesc", "Sign up with my invitation code %1$@ and get a %2$@ coupon: ");
        body.put("invitationUrl", mServer.getBaseUrl() + "invite?code=" + code);
        body.put("invitationCoupon", "10");
        return CloudServer.Reply.json(body);
    }
}
