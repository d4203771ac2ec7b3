package com.selvetro.joopic.controller.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.BindCloudStorageResult;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.db.beans.CloudPhotoDeleteResultsBean;
import com.selvetro.joopic.db.beans.RemoveYoungCouoleBean;
import com.selvetro.joopic.googlePlay.PlayConfig;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.DeleteSharePicResultModel;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.ui.bean.CloudEventBusBean;
import com.selvetro.joopic.ui.bean.CouponBean;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.bean.MyAddressBean;
import com.selvetro.joopic.ui.bean.NotificationBean;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.bean.UploadReturnBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The cloud request layer: hosts, request signatures, and one request method per "joopic_cmd"
 * command that ClientWorker receives. Each command method sends the request Bundle as HTTP and
 * returns the reply Bundle that ClientWorker posts (what 255) to ClientCallback or to its own main
 * handler.
 * <p>
 * Request: URL = host + command path, with {galleryId}, {objectId}, {userId}, %s ... filled from
 * the Bundle (or the signed-in user). The Bundle keys other than "joopic_cmd" and "Protocol
 * Version" go as a JSON body (nested Bundle = object, Bundle[] and lists = arrays), or for a GET
 * as query parameters. The path
 * prefix gives the generation:
 * <ul>
 * <li>v1 (no "vN/" prefix) and v2 ("v2/"): api host, header Authorization: Bearer addSignatureV2();
 * <li>v3 ("v3/"): api host, the v3 headers of HttpUtils (User-Agent = addSignatureV3(),
 * access_token = SelvetroToken);
 * <li>mall ("tools/"): shop host, Authorization: Bearer addSignatureMall().
 * </ul>
 * Reply: a copy of the request Bundle plus every key of the JSON reply (objects as Bundle, arrays
 * of objects as Bundle[], other arrays as string lists), the raw text under "json". A number is
 * stored as the type the request had under that key, else as long for the keys the screens read
 * with getLong, as String for the keys they read with getString, else int (long when it does not
 * fit). For v3 the keys of "data" are copied up, and retCode/retMsg are also given as
 * Code/Message. A failed request replies Code -1 (4006 when the server answers 401).
 * <p>
 * Server override: {@link #setServerOverride(String)} or the system property "joopic.server"
 * (e.g. "http://127.0.0.1:8080/") sends every request for the app's own hosts (the *.example
 * hosts: API, SNS, mall, vendor, and the reverse geocoding hosts) to that server instead,
 * keeping the path.
 */
public class ClientController {
    private static MyLogger log = MyLogger.getLogger(ClientController.class.getSimpleName());

    private static final String API_DOMAIN = "https://api.service.example/";
    private static final String API_DOMAIN_ABROAD = "https://api-int.service.example/";
    private static final String MALL_DOMAIN = "https://shop.example/index.php/";

    /**
     * System property read when no override was set in code.
     */
    public static final String SERVER_OVERRIDE_PROPERTY = "joopic.server";
    private static volatile String sServerOverride;
    /**
     * The reverse geocoding hosts of DbPhotoManager and the courier host of GetOrderTraceUtil,
     * which the override covers too.
     */
    private static final Set<String> GEOCODING_HOSTS = new HashSet<>(Arrays.asList(
            "api.map.baidu.com", "restapi.amap.com", "maps.google.com", "api.kdniao.com"));

    /**
     * Host family for the multipart upload calls: true = domestic api host. JPushReceiver sets it
     * from the language when it registers the push token.
     */
    public static boolean nodeType = true;

    private static final int GEN_V1 = 1;
    private static final int GEN_V2 = 2;
    private static final int GEN_V3 = 3;
    private static final int GEN_MALL = 4;

    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PATCH = "PATCH";
    private static final String DELETE = "DELETE";

    /**
     * Reply keys that the screens read with getLong.
     */
    private static final Set<String> LONG_KEYS = new HashSet<>(Arrays.asList(
            "ActivatedTime", "ActivatedTimeN", "AddTime", "BindTime", "ExpectedInstallationTime",
            "Face2FaceAddTime", "FromUserId", "GalleryId", "IdCount", "LastObjectId", "PublishId",
            "Size", "UserId", "VerSizeN", "coverObjectId", "createTime", "createdAtMs", "expiredAtMs",
            "lastUpdate", "requestAt", "responseAt", "secretCode", "space", "uploadId", "userId"));

    /**
     * Reply keys that the screens read with getString although the value may be a number.
     */
    private static final Set<String> STRING_KEYS = new HashSet<>(Arrays.asList(
            "CreateTime", "LastUpdate", "SyncKey", "ObjectId", "ProductSn", "HardwareId", "Phone",
            "LoginId", "selvetroId", "phone", "errcode", "id", "orderId", "timestamp", "payTimeout",
            "price", "galleryId", "objectId", "imageId", "invitationCode", "extra", "selvetroOrderId",
            "VerName", "VerNameN", "VersionName", "appId", "partnerId", "prepayId", "noncestr", "sign",
            // read both ways: a JSON string stays a String, a JSON number becomes a long
            "UserId", "userId", "secretCode"));

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

    // ===================== hosts =====================

    /**
     * Points every request for the app's own hosts at baseUrl ("scheme://host:port/"); null
     * clears it.
     */
    public static void setServerOverride(String baseUrl) {
        sServerOverride = baseUrl;
    }

    private static String getServerOverride() {
        String override = sServerOverride != null ? sServerOverride : System.getProperty(SERVER_OVERRIDE_PROPERTY);
        return TextUtils.isEmpty(override) ? null : override;
    }

    /**
     * Base URL of the cloud API, ending in '/': the overseas host for email, facebook, twitter and
     * google accounts, the domestic one otherwise, or the override.
     */
    public static String getURLTheDomainName() {
        String override = getServerOverride();
        if (override != null) {
            return override.endsWith("/") ? override : override + "/";
        }
        return UserAuthManager.isAbroad() ? API_DOMAIN_ABROAD : API_DOMAIN;
    }

    /**
     * url itself, or, while an override is set and url is on one of the app's own hosts, the
     * same path and query on the override server. A path that the caller began with a doubled
     * slash (base URL ending in '/' joined to a path starting with '/') goes to the override
     * server with one slash, as some HTTP servers refuse a request target starting with "//".
     */
    public static String getServerUrl(String url) {
        String override = getServerOverride();
        if (override == null || url == null) {
            return url;
        }
        HttpUrl source = HttpUrl.parse(url);
        HttpUrl target = HttpUrl.parse(override);
        if (source == null || target == null) {
            return url;
        }
        boolean ownHost = source.host().endsWith(".example") || GEOCODING_HOSTS.contains(source.host());
        boolean onOverride = source.host().equals(target.host()) && source.port() == target.port();
        boolean doubledSlash = source.encodedPath().startsWith("//");
        if (!ownHost && !(onOverride && doubledSlash)) {
            return url;
        }
        HttpUrl.Builder builder = source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port());
        if (doubledSlash) {
            builder.encodedPath(source.encodedPath().replaceFirst("^/+", "/"));
        }
        return builder.build().toString();
    }

    /**
     * Download URL of a cloud photo: type 0 original, 1 mid size, 2 thumbnail. The token goes in
     * the query, because image loaders send no headers.
     */
    public static String gerObjRemoteUrl(String galleryId, String objectId, int type) {
        String size;
        switch (type) {
            case 1:
                size = "mid";
                break;
            case 2:
                size = "min";
                break;
            default:
                size = "origin";
                break;
        }
        return getURLTheDomainName() + "v3/gallery/" + galleryId + "/object/" + objectId + "/" + size
                + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
    }

    // ===================== signatures =====================

    /**
     * v2 signature (sent as "Authorization: Bearer &lt;sig&gt;"): base64url of
     * {userId, timestamp, nonce}, a dot, and md5(that text + SelvetroToken), so the server can
     * tell the user and check the token without the token being sent.
     */
    public static String addSignatureV2() throws JSONException {
        return sign(basePayload());
    }

    /**
     * v3 signature (sent as the User-Agent header): as v2, with the client description (platform,
     * os, model, app version code) in the signed part.
     */
    public static String addSignatureV3() throws JSONException {
        JSONObject payload = basePayload();
        payload.put("platform", "Android");
        payload.put("os", Build.VERSION.RELEASE);
        payload.put("model", Build.MODEL);
        payload.put("versionCode", ResourceUtil.getVersionCode());
        return sign(payload);
    }

    /**
     * Mall signature (sent as "Authorization: Bearer &lt;sig&gt;"); the shop shares the account, so
     * it is built as the v2 one.
     */
    public static String addSignatureMall() throws JSONException {
        return sign(basePayload());
    }

    private static JSONObject basePayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("userId", UserInfoManager.getmUserInfo().getmUserId());
        payload.put("timestamp", System.currentTimeMillis());
        payload.put("nonce", UUID.randomUUID().toString());
        return payload;
    }

    private static String sign(JSONObject payload) {
        String token = UserInfoManager.getmUserInfo().getmSelvetroToken();
        String data = Base64.encodeToString(payload.toString().getBytes(Charset.forName("UTF-8")),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        return data + "." + md5(data + (token == null ? "" : token));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================== v1 account commands =====================

    /**
     * "users/signin" (v1): RegType, LoginId, Password or SmsVerifyCode.
     */
    public static Bundle signIn(Bundle req) {
        return send(POST, "users/signin", req);
    }

    public static Bundle signOut(Bundle req) {
        return send(POST, "users/signout", req);
    }

    /**
     * "sms": sends a verification code to Phone.
     */
    public static Bundle sendSms(Bundle req) {
        return send(POST, "sms", req);
    }

    /**
     * "email": sends a verification mail to the signed-in user.
     */
    public static Bundle sendVerifyEmail(Bundle req) {
        return send(POST, "email", req);
    }

    /**
     * "users/profile": Action get or put.
     */
    public static Bundle userProfile(Bundle req) {
        return send(POST, "users/profile", req);
    }

    public static Bundle verifyPhone(Bundle req) {
        return send(POST, "users/phone/verify", req);
    }

    public static Bundle changePassword(Bundle req) {
        return send(POST, "users/password", req);
    }

    public static Bundle bindProduct(Bundle req) {
        return send(POST, "products/bind", req);
    }

    /**
     * "users/avator": multipart upload of the file at AvatorFile.
     */
    public static Bundle uploadAvator(Bundle req) {
        return sendFile("users/avator", "AvatorFile", req);
    }

    /**
     * "users/homepagebg": multipart upload of the file at HomepageBgFile.
     */
    public static Bundle uploadHomepageBg(Bundle req) {
        return sendFile("users/homepagebg", "HomepageBgFile", req);
    }

    // ===================== v2 account commands =====================

    /**
     * "v2/users": registration (regType, principal, credentials, invitationCode).
     */
    public static Bundle register(Bundle req) {
        return send(POST, "v2/users", req);
    }

    public static Bundle thirdpartySignIn(Bundle req) {
        return send(POST, "v2/users/thirdparty/signin", req);
    }

    public static Bundle verifySms(Bundle req) {
        return send(POST, "v2/sms/verify", req);
    }

    public static Bundle resetPassword(Bundle req) {
        return send(POST, "v2/users/password", req);
    }

    public static Bundle requestPasswordResetByEmail(Bundle req) {
        return send(POST, "v2/users/requestPasswordResetByEmail", req);
    }

    public static Bundle requestPhoneVerifyForBind(Bundle req) {
        return send(POST, "v2/requestPhoneVerifyForBind", req);
    }

    public static Bundle phoneVerifyForBind(Bundle req) {
        return send(POST, "v2/phoneVerifyForBind", req);
    }

    public static Bundle bindSelvetroId(Bundle req) {
        return send(POST, "v2/users/thirdparty/bind/joobotid", req);
    }

    /**
     * "v2/users/{userId}/profile": another user's profile (UserId).
     */
    public static Bundle getUserProfile(Bundle req) {
        return send(GET, "v2/users/{userId}/profile", req);
    }

    public static Bundle getInvitation(Bundle req) {
        return send(GET, "v2/promotion/invitation", req);
    }

    // ===================== sync and devices =====================

    /**
     * "v2/joopic/synccheck". Each entry of ProductVersionInfoList and ProductList also gets its
     * own JSON text as "JsonString" when the server sent none; ClientCallback stores that text
     * beside the firmware file.
     */
    public static Bundle syncCheck(Bundle req) {
        Bundle reply = send(POST, "v2/joopic/synccheck", req);
        JSONObject raw = rawObject(reply);
        if (raw != null) {
            addJsonString(reply, raw, "ProductVersionInfoList");
            addJsonString(reply, raw, "ProductList");
        }
        return reply;
    }

    /**
     * "v2/joopic/sync". AddNotificationList arrives as a list of NotificationBean; the shared
     * albums and the comment requests are stored by PhotoManager.
     */
    public static Bundle sync(Bundle req) {
        Bundle reply = send(POST, "v2/joopic/sync", req);
        JSONObject raw = rawObject(reply);
        JSONArray list = raw == null ? null : raw.optJSONArray("AddNotificationList");
        if (list != null) {
            reply.putParcelableArrayList("AddNotificationList", gsonList(list, NotificationBean.class));
        }
        // The shared albums in the reply are stored before ClientCallback reads it.
        if (raw != null && 2019 == raw.optInt("Code")) {
            PhotoManager.applySyncGalleries(raw);
            PhotoManager.applySyncCommentRequests(raw);
        }
        return reply;
    }

    /**
     * "v2/devices": registers the push token (SdkDeviceToken).
     */
    public static Bundle registerDevice(Bundle req) {
        return send(POST, "v2/devices", req);
    }

    /**
     * "v2/jooid": allocates count object ids (IdList).
     */
    public static Bundle allocateObjectIds(Bundle req) {
        return send(POST, "v2/jooid", req);
    }

    // ===================== shared albums (v2) =====================

    public static Bundle face2face(Bundle req) {
        return send(POST, "v2/joopic/galleries/creator/face2face", req);
    }

    /**
     * Ends the signed-in user's face-to-face session.
     */
    public static Bundle quitFace2face(Bundle req) {
        return send(DELETE, "v2/joopic/galleries/creator/face2face/{userid}", req);
    }

    public static Bundle joinGallery(Bundle req) {
        return send(POST, "v2/joopic/galleries/{galleryId}/members", req);
    }

    /**
     * Removes UserId (the user himself when leaving) from GalleryId.
     */
    public static Bundle removeGalleryMember(Bundle req) {
        return send(DELETE, "v2/joopic/galleries/{galleryId}/members/{userId}", req);
    }

    public static Bundle getGalleryProfile(Bundle req) {
        return send(GET, "v2/joopic/galleries/{galleryId}/profile", req);
    }

    public static Bundle patchGalleryProfile(Bundle req) {
        return send(POST, "v2/joopic/galleries/{galleryId}/profile/patch", req);
    }

    /**
     * Deletes ObjectList from GalleryId. BatchResponseList arrives as a list of
     * DeleteSharePicResultModel (ObjectId, Code, Message of each entry).
     */
    public static Bundle deleteGalleryObjects(Bundle req) {
        Bundle reply = send(POST, "v2/joopic/galleries/{galleryId}/objects/batch/delete", req);
        JSONObject raw = rawObject(reply);
        JSONArray list = raw == null ? null : raw.optJSONArray("BatchResponseList");
        if (list != null) {
            ArrayList<DeleteSharePicResultModel> results = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                DeleteSharePicResultModel model = new DeleteSharePicResultModel();
                model.mObjectId = item.optString("ObjectId");
                model.mCode = item.optInt("Code");
                model.mMessage = item.optString("Message");
                results.add(model);
            }
            reply.putParcelableArrayList("BatchResponseList", results);
        }
        return reply;
    }

    public static Bundle getObjectProfile(Bundle req) {
        return send(GET, "v2/objects/{objectId}/profile", req);
    }

    /**
     * "/v2/objects/%1$s/likecount": one like for objectId.
     */
    public static Bundle likeObject(Bundle req) {
        return send(POST, "v2/objects/" + req.getString("objectId") + "/likecount", req);
    }

    public static Bundle publishH5(Bundle req) {
        return send(POST, "v2/joopic/h5", req);
    }

    /**
     * "v2/objects": the photo at path goes up as UploadManager sends it (the instant-upload check
     * by jetag into galleryId, then the file); Code is its retCode (-1 on failure) and ObjectId
     * the photo's cloud object id.
     */
    public static Bundle publishObject(Bundle req) {
        UploadBean bean = new UploadBean();
        bean.filePath = req.getString("path");
        bean.jetag = bean.objectId = req.getString("jetag");
        // A phone-album photo comes without a tag: it gets its file's own, as imports compute it.
        if (TextUtils.isEmpty(bean.jetag) && !TextUtils.isEmpty(bean.filePath)) {
            bean.jetag = bean.objectId = PhotoManager.calcJetag(bean.filePath);
        }
        bean.galleryId = req.getLong("galleryId");
        bean.taskType = req.getInt("uploadTaskType");
        bean.url = "";
        UploadReturnBean result = UploadManager.uploadWithHttpUrlConnectionV3(bean);
        Bundle reply = new Bundle(req);
        reply.putInt("Code", result == null ? -1 : result.getRetCode());
        reply.putString("ObjectId", result == null ? null : String.valueOf(result.getObjectId()));
        return reply;
    }

    /**
     * "v2/joopic/users/{userId}/posts/": the user's photo posts (ObjectList, Code 2048) are stored
     * as the published album by PhotoManager; "code" carries the Code for the readers.
     */
    public static Bundle getUserPosts(Bundle req) {
        Bundle reply = send(POST, "v2/joopic/users/{userId}/posts/", req);
        JSONObject raw = rawObject(reply);
        if (raw != null && 2048 == raw.optInt("Code")) {
            PhotoManager.applyUserPosts(raw.optJSONArray("ObjectList"));
            // The album list shows the Published album's new count.
            EventBus.getDefault().post(new CloudEventBusBean());
        }
        reply.putInt("code", reply.getInt("Code"));
        return reply;
    }

    // ===================== payment (v2) =====================

    public static Bundle alipayPrepay(Bundle req) {
        return send(POST, "v2/selvetro/mall/trade/alipay/prepay", req);
    }

    public static Bundle wechatPrepay(Bundle req) {
        return send(POST, "v2/selvetro/mall/trade/wechatpay/prepay", req);
    }

    public static Bundle alipayNotify(Bundle req) {
        return send(POST, "v2/selvetro/mall/trade/alipay/app/notify", req);
    }

    public static Bundle wechatNotify(Bundle req) {
        return send(POST, "v2/selvetro/mall/trade/wechatpay/app/notify", req);
    }

    // ===================== v3 commands =====================

    /**
     * "/v3/users/signin": RegType, authType (password/sms), selvetroId, password or smsCode.
     */
    public static Bundle signInV3(Bundle req) {
        return send(POST, "v3/users/signin", req);
    }

    /**
     * Approves the web sign-in of a scanned QR code (secretCode).
     */
    public static Bundle grantSignInQRCode(Bundle req) {
        return send(POST, "v3/users/grantSignInQRCode", req);
    }

    /**
     * Binds a product to the signed-in user by the code of its QR.
     */
    public static Bundle bindProductByCode(Bundle req) {
        return send(POST, "v3/users/{userId}/products", req);
    }

    /**
     * Unbinds productList from the signed-in user. The reply also carries the parsed
     * RemoveYoungCouoleBean, which the unbind screen reads.
     */
    public static Bundle unbindProducts(Bundle req) {
        Bundle reply = send(POST, "v3/users/%s/products/batch/delete", req);
        reply.putParcelable("client_result", parse(reply, HttpRequestBaseResult.class));
        RemoveYoungCouoleBean bean = parse(reply, RemoveYoungCouoleBean.class);
        if (bean != null) {
            reply.putSerializable("RemoveYoungCouoleBean", (Serializable) bean);
        }
        return reply;
    }

    public static Bundle deleteProductAndGiftSpace(Bundle req) {
        Bundle reply = send(POST, "v3/users/products-and-gift-space/delete", req);
        reply.putParcelable("client_result", parse(reply, HttpRequestBaseResult.class));
        return reply;
    }

    /**
     * Claims the cloud space bundled with a device (activityId, userFlag = device label).
     */
    public static Bundle claimActivityReward(Bundle req) {
        Bundle reply = send(POST, "v3/users/activity/reward", req);
        reply.putParcelable("client_result", parse(reply, BindCloudStorageResult.class));
        return reply;
    }

    public static Bundle cancelActivityReward(Bundle req) {
        Bundle reply = send(POST, "v3/users/activity/reward/cancel", req);
        reply.putParcelable("client_result", parse(reply, BindCloudStorageResult.class));
        return reply;
    }

    /**
     * Sets the signed-in user's default shared album (defGalleryId, -1 clears). The reply is
     * tagged type 123 for the screens that run this on their own ClientWorker.
     */
    public static Bundle setDefaultGallery(Bundle req) {
        Bundle reply = send(PATCH, "v3/users/%s", req);
        reply.putInt("type", 123);
        // The reply is the user's v3 profile: its defGalleryId is the one the shared-album screens read.
        GetUserProfileResultV3 profile = parse(reply, GetUserProfileResultV3.class);
        if (profile != null && profile.getRetCode() == 0 && profile.getData() != null) {
            PhotoManager.setShareGalleryIdAlbum(UserInfoManager.getmUserInfo().getmUserId(), profile.getData().getDefGalleryId());
        }
        return reply;
    }

    public static Bundle getStorageDetails(Bundle req) {
        return send(GET, "v3/users/%s/storage/details", req);
    }

    /**
     * Asks whether the photo with jeTag is already stored (retCode 0) or must be uploaded (40023).
     */
    public static Bundle instantUpload(Bundle req) {
        return send(POST, "v3/storage/entity/instant/upload", req);
    }

    public static Bundle deleteStorageObjects(Bundle req) {
        Bundle reply = send(POST, "v3/storage/object/batch/delete", req);
        CloudPhotoDeleteResultsBean bean = parse(reply, CloudPhotoDeleteResultsBean.class);
        if (bean != null) {
            reply.putSerializable("client_result", (Serializable) bean);
        }
        return reply;
    }

    public static Bundle getIapItems(Bundle req) {
        return send(GET, "v3/joopic/iap/items", req);
    }

    /**
     * Sends a Google Play purchase (purchaseData, signature) for crediting.
     */
    public static Bundle verifyGooglePurchase(Bundle req) {
        return send(POST, "v3/joopic/iap/google/verify", req);
    }

    /**
     * Whether userId has bought the original of objectId in galleryId: 0 owned, 40023 not bought.
     */
    public static Bundle checkPhotoBought(Bundle req) {
        String path = "v3/joopic/iap/users/{userId}/items/" + PlayConfig.PAY_SUBJECT_BUY_PHOTO
                + "?galleryId={galleryId}&objectId={objectId}";
        return send(GET, path, req);
    }

    /**
     * Updates briefDesc and detailedDesc of galleryId.
     */
    public static Bundle updateGalleryDescription(Bundle req) {
        return send(PATCH, "v3/joopic/galleries/{galleryId}", req);
    }

    public static Bundle selectObject(Bundle req) {
        return send(POST, "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected", req);
    }

    /**
     * The unselect command names the gallery without braces; it is the same resource as
     * selectObject, deleted.
     */
    public static Bundle unselectObject(Bundle req) {
        return send(DELETE, "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected", req);
    }

    public static Bundle setObjectComment(Bundle req) {
        return send(POST, "v3/joopic/galleries/{galleryId}/objects/{objectId}/comment", req);
    }

    public static Bundle getTipAd(Bundle req) {
        return send(GET, "v3/joopic/galleries/objects/tipAd", req);
    }

    public static Bundle setWalletPassword(Bundle req) {
        return send(POST, "v3/users/wallet/password", req);
    }

    public static Bundle walletPay(Bundle req) {
        return send(POST, "v3/selvetro/mall/trade/walletpay/pay", req);
    }

    /**
     * Withdraws the H5 page publishId (imageId names the photo).
     */
    public static Bundle unpublishH5(Bundle req) {
        return send(DELETE, "v3/users/album/h5/", req);
    }

    /**
     * Round trip to the server: requestAt and responseAt are this device's clock just before
     * sending and just after the reply.
     */
    public static Bundle getServerLatency(Bundle req) {
        long requestAt = System.currentTimeMillis();
        Bundle reply = send(GET, "v3/server/latency", req);
        reply.putLong("requestAt", requestAt);
        reply.putLong("responseAt", System.currentTimeMillis());
        return reply;
    }

    // ===================== mall =====================

    /**
     * A mall command "tools/packages/shoppingcart/api/v1/&lt;name&gt;" whose JSON object reply is
     * read key by key (addresses, orders, cancel, confirm).
     */
    public static Bundle mall(String path, Bundle req) {
        return send(POST, path, req);
    }

    /**
     * user_addresses: the array reply arrives as "addresses" (MyAddressBean list).
     */
    public static Bundle getUserAddresses(Bundle req) {
        Bundle reply = send(POST, "tools/packages/shoppingcart/api/v1/user_addresses", req);
        JSONArray list = rawArray(reply, "addresses");
        if (list != null) {
            reply.putParcelableArrayList("addresses", gsonList(list, MyAddressBean.class));
        }
        return reply;
    }

    /**
     * user_orders: the array reply arrives as "user_orders" (OrderDetailsBean list).
     */
    public static Bundle getUserOrders(Bundle req) {
        Bundle reply = send(POST, "tools/packages/shoppingcart/api/v1/user_orders", req);
        JSONArray list = rawArray(reply, "user_orders");
        if (list != null) {
            reply.putParcelableArrayList("user_orders", gsonList(list, OrderDetailsBean.class));
        }
        return reply;
    }

    /**
     * one_order: the order arrives as "OrderDetailsBean".
     */
    public static Bundle getOrder(Bundle req) {
        Bundle reply = send(POST, "tools/packages/shoppingcart/api/v1/one_order", req);
        reply.putParcelable("OrderDetailsBean", parse(reply, OrderDetailsBean.class));
        return reply;
    }

    /**
     * user_coupons_new_app: the coupons arrive as "CouponBean".
     */
    public static Bundle getCoupons(Bundle req) {
        Bundle reply = send(POST, "tools/packages/shoppingcart/api/v1/user_coupons_new_app", req);
        reply.putParcelable("CouponBean", parse(reply, CouponBean.class));
        return reply;
    }

    /**
     * mall_item_detail: the item arrives as "goodsDetail"; null when the shop answers an error
     * (errcode other than 0, e.g. no such item).
     */
    public static Bundle getItemDetail(Bundle req) {
        Bundle reply = send(POST, "tools/packages/shoppingcart/api/v1/mall_item_detail", req);
        String errcode = reply.getString("errcode", "0");
        reply.putParcelable("goodsDetail", "0".equals(errcode) ? parse(reply, GoodsDetailA.class) : null);
        return reply;
    }

    /**
     * Any other command: POST by the generation of its path.
     */
    public static Bundle request(String path, Bundle req) {
        return send(POST, path, req);
    }

    // ===================== transport =====================

    private static int generationOf(String path) {
        if (path.startsWith("v3/")) {
            return GEN_V3;
        } else if (path.startsWith("v2/")) {
            return GEN_V2;
        } else if (path.startsWith("tools/")) {
            return GEN_MALL;
        }
        return GEN_V1;
    }

    /**
     * Fills {name} from the Bundle key name (or Name), {userId}/{userid} and %s with the
     * signed-in user when the Bundle has none.
     */
    private static String fillPath(String path, Bundle req) {
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        Matcher m = PLACEHOLDER.matcher(path);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            Object value = req.get(name);
            if (value == null) {
                value = req.get(Character.toUpperCase(name.charAt(0)) + name.substring(1));
            }
            if (value == null && "userid".equalsIgnoreCase(name)) {
                value = userId;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString().replace("%s", String.valueOf(userId));
    }

    /**
     * A GET has no body: the plain values of the Bundle go as query parameters instead.
     */
    private static String withQuery(String url, Bundle req) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (String key : req.keySet()) {
            Object value = req.get(key);
            if ("joopic_cmd".equals(key) || "Protocol Version".equals(key)
                    || !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                continue;
            }
            builder.addQueryParameter(key, String.valueOf(value));
        }
        return builder.build().toString();
    }

    /**
     * Sends req and returns the reply Bundle (see the class comment).
     */
    private static Bundle send(String method, String path, Bundle req) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        int gen = generationOf(path);
        String url = (gen == GEN_MALL ? MALL_DOMAIN : getURLTheDomainName()) + fillPath(path, req);
        if (GET.equals(method)) {
            url = withQuery(url, req);
        }
        Bundle reply = new Bundle(req);
        String text = null;
        try {
            String body = toJson(req).toString();
            if (gen == GEN_V3) {
                String header = addSignatureV3();
                switch (method) {
                    case GET:
                        text = HttpUtils.getWithHeadV3(url, header);
                        break;
                    case PATCH:
                        text = HttpUtils.patchWithHeadV3(url, body, header);
                        break;
                    case DELETE:
                        text = HttpUtils.deleteV3(url, body, header);
                        break;
                    default:
                        text = HttpUtils.postV3(url, body, header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                        break;
                }
            } else {
                String header = gen == GEN_MALL ? addSignatureMall() : addSignatureV2();
                switch (method) {
                    case GET:
                        text = HttpUtils.getWithHead(url, header);
                        break;
                    case DELETE:
                        text = HttpUtils.deleteWithHead(url, body, header);
                        break;
                    default:
                        text = HttpUtils.postWithHead(url, body, header);
                        break;
                }
            }
        } catch (HttpUtils.TokenExpiredException e) {
            log.e(e.getMessage());
            putFailure(reply, 4006);
            return reply;
        } catch (HttpUtils.ResponseIsNullException e) {
            log.e(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return putReply(reply, text, gen);
    }

    /**
     * multipart upload of the file at req[fileKey] (v1: fields Data, Signature, SelvetroToken,
     * FileType and the file under fileKey).
     */
    private static Bundle sendFile(String path, String fileKey, Bundle req) {
        Bundle reply = new Bundle(req);
        String text = null;
        try {
            JSONObject data = toJson(req);
            data.remove(fileKey);
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("Index", fileKey);
            jsonRequest.put("FileType", req.getString("FileType", "jpg"));
            jsonRequest.put("Data", data.toString());
            jsonRequest.put("Signature", addSignatureV2());
            jsonRequest.put("SelvetroToken", req.getString("SelvetroToken", UserInfoManager.getmUserInfo().getmSelvetroToken()));
            jsonRequest.put(fileKey, req.getString(fileKey));
            text = HttpUtils.postWithPic(getURLTheDomainName() + path, jsonRequest);
        } catch (HttpUtils.TokenExpiredException e) {
            log.e(e.getMessage());
            putFailure(reply, 4006);
            return reply;
        } catch (HttpUtils.ResponseIsNullException e) {
            log.e(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return putReply(reply, text, GEN_V1);
    }

    private static void putFailure(Bundle reply, int code) {
        reply.putInt("Code", code);
        reply.putInt("retCode", code);
        reply.putString("Message", "error msg!");
        reply.putString("retMsg", "error msg!");
    }

    private static Bundle putReply(Bundle reply, String text, int gen) {
        if (text == null) {
            putFailure(reply, -1);
            return reply;
        }
        reply.putString("json", text);
        Object value;
        try {
            value = new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            // Plain text reply: only "json" carries it.
            return reply;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            putObject(reply, json, reply);
            if (gen == GEN_V3) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray names = data.names();
                    for (int i = 0; names != null && i < names.length(); i++) {
                        String key = names.optString(i);
                        if (!json.has(key)) {
                            putValue(reply, key, data.opt(key), reply);
                        }
                    }
                }
                if (json.has("retCode") && !json.has("Code")) {
                    reply.putInt("Code", json.optInt("retCode"));
                }
                if (json.has("retMsg") && !json.has("Message")) {
                    reply.putString("Message", json.optString("retMsg"));
                }
            }
        }
        return reply;
    }

    // ===================== Bundle <-> JSON =====================

    /**
     * Request body: every key but "joopic_cmd" and "Protocol Version".
     */
    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            if ("joopic_cmd".equals(key) || "Protocol Version".equals(key)) {
                continue;
            }
            Object value = toJsonValue(bundle.get(key));
            if (value != null) {
                json.put(key, value);
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof Bundle) {
            return toJson((Bundle) value);
        } else if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJsonValue(item));
            }
            return array;
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private static void putObject(Bundle target, JSONObject json, Bundle hint) {
        JSONArray names = json.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String key = names.optString(i);
            putValue(target, key, json.opt(key), hint);
        }
    }

    /**
     * Stores one JSON value under key, typed as the class comment says. hint is the request
     * Bundle for top-level keys, null inside nested objects.
     */
    private static void putValue(Bundle target, String key, Object value, Bundle hint) {
        Object typed = hint == null ? null : hint.get(key);
        if (value == null || value == JSONObject.NULL) {
            return;
        }
        if (value instanceof JSONObject) {
            Bundle nested = new Bundle();
            putObject(nested, (JSONObject) value, null);
            target.putBundle(key, nested);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            boolean objects = array.length() > 0 && array.opt(0) instanceof JSONObject;
            if (objects) {
                Bundle[] items = new Bundle[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    items[i] = new Bundle();
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        putObject(items[i], item, null);
                    }
                }
                target.putParcelableArray(key, items);
            } else {
                ArrayList<String> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.optString(i));
                }
                target.putStringArrayList(key, items);
            }
        } else if (value instanceof Boolean) {
            target.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            putNumber(target, key, (Number) value, typed);
        } else {
            String text = value.toString();
            if (typed instanceof Long || (typed == null && LONG_KEYS.contains(key) && !STRING_KEYS.contains(key))) {
                try {
                    target.putLong(key, Long.parseLong(text));
                    return;
                } catch (NumberFormatException e) {
                    // kept as text
                }
            } else if (typed instanceof Integer) {
                try {
                    target.putInt(key, Integer.parseInt(text));
                    return;
                } catch (NumberFormatException e) {
                    // kept as text
                }
            }
            target.putString(key, text);
        }
    }

    private static void putNumber(Bundle target, String key, Number number, Object typed) {
        if (typed instanceof String) {
            target.putString(key, numberText(number));
        } else if (typed instanceof Long) {
            target.putLong(key, number.longValue());
        } else if (typed instanceof Integer) {
            target.putInt(key, number.intValue());
        } else if (typed instanceof Double) {
            target.putDouble(key, number.doubleValue());
        } else if (typed instanceof Float) {
            target.putFloat(key, number.floatValue());
        } else if (LONG_KEYS.contains(key)) {
            target.putLong(key, number.longValue());
        } else if (STRING_KEYS.contains(key)) {
            target.putString(key, numberText(number));
        } else if (number instanceof Double || number instanceof Float) {
            target.putDouble(key, number.doubleValue());
        } else if (number.longValue() == number.intValue()) {
            target.putInt(key, number.intValue());
        } else {
            target.putLong(key, number.longValue());
        }
    }

    private static String numberText(Number number) {
        if ((number instanceof Double || number instanceof Float) && number.doubleValue() != Math.rint(number.doubleValue())) {
            return number.toString();
        }
        return String.valueOf(number.longValue());
    }

    private static JSONObject rawObject(Bundle reply) {
        String text = reply.getString("json");
        if (text == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The reply when it is a bare array, else its array under key.
     */
    private static JSONArray rawArray(Bundle reply, String key) {
        String text = reply.getString("json");
        if (text == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
            return value instanceof JSONObject ? ((JSONObject) value).optJSONArray(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The raw reply read by Gson as type (null when there is no JSON object reply).
     */
    private static <T> T parse(Bundle reply, Class<T> type) {
        JSONObject raw = rawObject(reply);
        if (raw == null) {
            return null;
        }
        try {
            return new Gson().fromJson(raw.toString(), type);
        } catch (RuntimeException e) {
            log.e("cannot read reply as " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private static <T extends Parcelable> ArrayList<T> gsonList(JSONArray array, Class<T> type) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(gson.fromJson(item.toString(), type));
            }
        }
        return list;
    }

    private static void addJsonString(Bundle reply, JSONObject raw, String key) {
        JSONArray list = raw.optJSONArray(key);
        Parcelable[] items = reply.getParcelableArray(key);
        if (list == null || items == null) {
            return;
        }
        for (int i = 0; i < items.length && i < list.length(); i++) {
            Bundle item = (Bundle) items[i];
            JSONObject json = list.optJSONObject(i);
            if (json != null && !item.containsKey("JsonString")) {
                item.putString("JsonString", json.toString());
            }
        }
    }
}
