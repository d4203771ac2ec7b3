package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Account area of the cloud stand-in: sign-in (v1 "users/signin", v3 "/v3/users/signin") and
 * sign-out ("users/signout"). Sign-in checks the password (v3 authType "sms": the SMS code that
 * ProfileArea sent) of a user the server holds and issues a token; the reply carries the profile
 * and bound devices as ClientCallback.handerLoginResult reads them. Codes: v1 2002 OK, 4012 no
 * such user, 4005 wrong password; v3 retCode 0 OK, 40013 no such user, 40012 wrong password;
 * sign-out 2003. Social sign-in ("v2/users/thirdparty/signin") makes the account's user the first
 * time and signs the same user in later. Also the documents the app shows: the agreements (software terms, photo
 * copyright) as markdown under "v3/app/sns/agreement/{name}", and the vendor's web pages (help,
 * learn more, licence, introduction) that its WebView opens.
 */
class AccountArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("POST", "users/signin", req -> signInV1(server, req));
        server.route("POST", "v3/users/signin", req -> signInV3(server, req));
        server.route("POST", "users/signout", req -> signOut(server, req));
        server.route("POST", "v2/users/thirdparty/signin", req -> thirdPartySignIn(server, req));
        server.route("GET", "v3/app/sns/agreement/{name}", AccountArea::agreement);
        server.route("GET", "help.php", req -> page(req, "Joopic help"));
        server.route("GET", "learn-more.php", req -> page(req, "Learn more about Joopic"));
        server.route("GET", "license_agreement.php", req -> page(req, "Joopic licence agreement"));
        server.route("GET", "introduction.php", req -> page(req, "Joopic introduction"));
    }

    /**
     * A vendor web page: its title, and the app, version, system, language and product the query
     * names (the page is written for them).
     */
    private static CloudServer.Reply page(CloudServer.Request req, String title) {
        StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>")
                .append(title).append("</h1><ul>");
        for (Map.Entry<String, String> e : new TreeMap<>(req.query).entrySet()) {
            html.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        html.append("</ul></body></html>");
        return new CloudServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The agreement documents by file name: a title and the text of the stand-in's copy. */
    private static final Map<String, String> AGREEMENTS = Map.of(
            "SoftwareTermsOfUseAndPrivacePolicy.md", "Software terms of use and privacy policy",
            "CopyrightAndLicenseStatementOfPhotographicArtworksCommercial.md", "Copyright and licence of photographs: commercial use",
            "CopyrightAndLicenseStatementOfPhotographicArtworksNon-Commercial.md", "Copyright and licence of photographs: personal use",
            "InstructionsOnTheProtectionOfTheCopyrightOfPhotographicArtworks.md", "Protecting the copyright of photographs");

    /**
     * An agreement document as markdown; 404 for a name the server does not hold.
     */
    private static CloudServer.Reply agreement(CloudServer.Request req) {
        String title = AGREEMENTS.get(req.pathVar("name"));
        if (title == null) {
            return CloudServer.Reply.text(404, "no such document");
        }
        String text = "# " + title + "\n\nThe cloud stand-in's copy of the " + title.toLowerCase() + ".\n";
        return new CloudServer.Reply(200, "text/markdown; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * v1: RegType, LoginId, Password.
     */
    private static CloudServer.Reply signInV1(CloudServer server, CloudServer.Request req) {
        CloudServer.User user = server.findUser(req.param("LoginId"));
        if (user == null) {
            return CloudServer.Reply.json(CloudServer.v2(4012, "user does not exist"));
        }
        if (!user.checkPassword(req.param("Password"))) {
            return CloudServer.Reply.json(CloudServer.v2(4005, "wrong password"));
        }
        Map<String, Object> body = CloudServer.v2(2002, "OK");
        body.putAll(signedIn(server, user));
        return CloudServer.Reply.json(body);
    }

    /**
     * v3: RegType, authType ("password"), selvetroId, password. The profile goes in "data", whose
     * keys the app copies up beside Code.
     */
    private static CloudServer.Reply signInV3(CloudServer server, CloudServer.Request req) {
        CloudServer.User user = server.findUser(req.param("selvetroId"));
        if (user == null) {
            return CloudServer.Reply.json(CloudServer.v3(40013, "user does not exist", null));
        }
        String authType = req.param("authType");
        if (authType != null && !"password".equals(authType) && !"sms".equals(authType)) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "unsupported authType: " + authType, null));
        }
        // authType "sms": the code the profile area last sent to this phone, instead of the password.
        if ("sms".equals(authType) ? !ProfileArea.of(server).takeSmsCode(user.loginId, req.param("smsCode"))
                : !user.checkPassword(req.param("password"))) {
            return CloudServer.Reply.json(CloudServer.v3(40012, "wrong password", null));
        }
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", signedIn(server, user)));
    }

    /**
     * v2: thirdPartyType, thirdPartyId, thirdPartyToken, thirdPartyExtra of an account the sign-in
     * service handed the app. 2002 with the profile in the lower-camel keys that
     * ClientCallback.handlerThirdpartyLoginResult reads, the phone or e-mail the user bound, and
     * this account as the linked one; 4010 without type, id or token.
     */
    private static CloudServer.Reply thirdPartySignIn(CloudServer server, CloudServer.Request req) {
        String type = req.param("thirdPartyType");
        String id = req.param("thirdPartyId");
        if (type == null || id == null || id.isEmpty() || req.param("thirdPartyToken") == null) {
            return CloudServer.Reply.json(CloudServer.v2(4010, "bad input"));
        }
        CloudServer.User user = server.socialUser(type, id);
        String bound = ProfileArea.of(server).boundId(user);
        Map<String, Object> body = CloudServer.v2(2002, "OK");
        body.put("signInType", type);
        body.put("selvetroId", user.loginId);
        body.put("regType", user.regType);
        body.put("userId", user.userId);
        body.put("phone", bound != null && !bound.contains("@") ? bound : "");
        body.put("phoneVerify", bound != null && !bound.contains("@") ? 1 : 0);
        body.put("email", bound != null && bound.contains("@") ? bound : "");
        body.put("emailVerify", 0);
        body.put("selvetroToken", server.issueToken(user));
        body.put("area", user.area);
        body.put("createTime", user.createTime);
        body.put("lastUpdate", user.lastUpdate);
        body.put("homepageBgUrl", user.homepageBgUrl);
        body.put("productBindCount", user.products.size());
        CloudServer.putList(body, "productBindList", new ArrayList<>(user.products));
        Map<String, Object> linked = new LinkedHashMap<>();
        for (String key : new String[]{"thirdPartyType", "thirdPartyId", "thirdPartyToken", "thirdPartyExtra"}) {
            linked.put(key, req.param(key));
        }
        body.put("thirdPartyBindCount", 1);
        body.put("thirdPartyBindList", List.of(linked));
        return CloudServer.Reply.json(body);
    }

    /**
     * A new token for user, with the profile and the bound devices.
     */
    private static Map<String, Object> signedIn(CloudServer server, CloudServer.User user) {
        String token = server.issueToken(user);
        Map<String, Object> profile = user.profile(token);
        List<CloudServer.ProductBind> products = new ArrayList<>(user.products);
        profile.put("ProductBindCount", products.size());
        CloudServer.putList(profile, "ProductBindList", products);
        return profile;
    }

    /**
     * Ends the session of the token the request is signed with.
     */
    private static CloudServer.Reply signOut(CloudServer server, CloudServer.Request req) {
        req.requireUser();
        server.revokeToken(req.token());
        return CloudServer.Reply.json(CloudServer.v2(2003, "OK"));
    }
}
