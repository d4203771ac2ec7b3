/*
 * Wraps the photo social service and the shared album (gallery) endpoints as static, asynchronous
 * calls that report back through listener callbacks. A typical request method builds a URL or JSON
 * body, gets a signature header from ClientController.addSignatureV3, and makes a blocking
 * HttpUtils call on a worker thread. It parses the reply with Gson and hands the typed result to
 * the caller's listener on that same worker thread. Methods that report an HttpRequestBaseResult
 * start from a default error result with retCode -1, so a failed or unparsable call still produces
 * one callback instead of an exception; most of them stamp a 640xx cmd id, and the comment list
 * row actions also stamp an adapter position. Shared state is a per-user profile cache, locked by
 * synchronizing on the map, and a lazily built OkHttpClient used for watermark image uploads. The
 * share album helpers translate server beans into ShareAlbumBean and PublishPhotoItem objects and
 * update the local share_albums_info table.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.discover2.bean.GetGalleryMembersResult;
import com.selvetro.joopic.discover2.bean.GetGallerymemberProfile;
import com.selvetro.joopic.discover2.bean.GetGallerymemberProfileResult;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.CommentAction;
import com.selvetro.joopic.sharealbumv2.bean.GetCommentListResult;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryPhotoResult;
import com.selvetro.joopic.sharealbumv2.bean.GetExpertInfoResult;
import com.selvetro.joopic.sharealbumv2.bean.GetExpertsResult;
import com.selvetro.joopic.sharealbumv2.bean.GetGalleryObject;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalCreatedAlbumsResult;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalPublishedPhotosResult;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResult;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResultData;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsActionResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsTipsResult;
import com.selvetro.joopic.sharealbumv2.bean.ModifyCommentStateResult;
import com.selvetro.joopic.sharealbumv2.bean.SetStarResult;
import com.selvetro.joopic.sharealbumv2.bean.SetWaterMarkResult;
import com.selvetro.joopic.sharealbumv2.bean.SnsCommentResult;
import com.selvetro.joopic.sharealbumv2.bean.SnsReplyCommentResult;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so it is never instantiated. Listener callbacks run on the worker
 * thread that made the request, except for the cache hit in getUserProfileV3 and the early return
 * in getShareAlbumMembersAndObjects, which run on the caller's thread. Callers that touch views
 * must post back to the main thread themselves.
 */
public class CommentClientController {

    /**
     * Template for the api/v1 sns endpoints. Its host part is only a placeholder that
     * getCommentApiBaseUrl swaps for a real host on every call. The trailing slash lets the
     * SUB_URL_* paths be appended directly.
     */
    private static final String COMMENT_API_BASE_URL = "https://comment.service.example/index.php/tools/packages/photo_sns/";

    /**
     * Bare host names without a scheme. getURLTheDomainName picks one per call, and
     * getCommentApiBaseUrl splices it into the base URL template.
     */
    private static final String COMMENT_API_ADDR = "api.service.example";
    private static final String COMMENT_API_OVERSEAS = "api-int.service.example";

    /**
     * Reads UserAuthManager.isAbroad on every call instead of caching it, so a region change
     * affects the very next request.
     */
    public static String getURLTheDomainName() {
        if (UserAuthManager.isAbroad()) {
            return COMMENT_API_OVERSEAS;
        } else {
            return COMMENT_API_ADDR;
        }
    }
    /**
     * Relative path, with no leading slash, appended to the base from getCommentApiBaseUrl. The
     * same convention holds for every SUB_URL_* constant below.
     */
    private static final String SUB_URL_SNS_MEDIAS = "api/v1/sns_medias";

    /**
     * Created on first use by getOkHttpClient and then reused for every later upload. The other
     * requests in this class go through HttpUtils and never touch this client.
     */
    private static OkHttpClient mHttpClient;

    /**
     * Only the host text changes. For example, when isAbroad is true the placeholder host becomes
     * the overseas host, while the https scheme and the index.php/tools/packages/photo_sns/ path
     * are kept. A SUB_URL_* value appended to the result then yields the full endpoint.
     */
    private static String getCommentApiBaseUrl() {
        return COMMENT_API_BASE_URL.replace("comment.service.example", getURLTheDomainName());
    }


    /**
     * Every request has its own cmd id, all in the 640xx range. One HttpResultListener can then
     * serve several requests and switch on getCmdId to tell the replies apart.
     */
    public static final int HTTP_RESULT_ID_GET_SNS_MEDIAS = 64000;

    /**
     * Posts a JSON body describing one gallery object to the sns_medias endpoint. The reply is
     * expected to be a GetSnsMediasResult. The work runs on a new Thread, so the call returns at
     * once.
     */
    public static void getSnsMedias(final String userId, final String objectId, final long galleryId, final String jetag, final String mime, final HttpResultListener listener) {
        // Logs when the request is queued, before the worker thread starts.
        MyLog.i("ljp", "        getSnsMedias!!!!!!!!!!!");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The default result stands in if anything below fails. It keeps retCode -1, so
                // the listener always receives a non-null result it can check.
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    // A fresh signature header is built for each request and sent with
                    // postWithHead. It is not reused across calls.
                    final String header = ClientController.addSignatureV3();
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("userId", userId);
                    jsonRequest.put("objectId", objectId);
                    jsonRequest.put("galleryId", galleryId);
                    jsonRequest.put("jetag", jetag);
                    jsonRequest.put("mime", mime);
                    // authorId always comes from the logged-in user and is separate from the
                    // userId argument. Calling this before UserInfoManager has a user would throw
                    // here, and that exception lands in the catch below.
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_MEDIAS;
                    // Blocking network call; this is why the whole body runs off the caller's
                    // thread.
                    String strRespond = HttpUtils.postWithHead(url, jsonRequest.toString(), header);
                    // Gson returns null for an empty body. The null check keeps the default error
                    // result in that case instead of passing null to the listener.
                    GetSnsMediasResult parsed = gson.fromJson(strRespond, GetSnsMediasResult.class);
                    if (parsed != null) result = parsed;
                    // Logs whichever result survived, parsed or default.
                    MyLog.i("ljp", "    getSnsMedias result:" + result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the listener is called exactly once per
                    // request and always sees this request's cmd id.
                    result.setCmdId(HTTP_RESULT_ID_GET_SNS_MEDIAS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Shared by the two tip queries, as a GET with a filter parameter, and by giveTips, as a POST.
     */
    private static final String SUB_URL_SNS_TIPS = "api/v1/sns_tips";
    /**
     * Separate from HTTP_RESULT_ID_GET_SNS_USER_TIPS even though both use the same endpoint. The
     * listener can tell media totals from author totals by cmd id.
     */
    public static final int HTTP_RESULT_ID_GET_SNS_MEDIA_TIPS = 64001;

    /**
     * Reads tip data for one media item through a GET on the tips endpoint filtered by mediaId.
     */
    public static void getSnsMediaTips(final String mediaId, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // mediaId is appended as is, with no encoding, so it should already be a
                    // URL-safe id.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_TIPS + "?mediaId=" + mediaId;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // Parsed into the same GetSnsTipsResult type that getSnsUserTips uses.
                    GetSnsTipsResult parsed = gson.fromJson(strRespond, GetSnsTipsResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cmd id is stamped in finally so that failures are also routed correctly
                    // by the listener.
                    result.setCmdId(HTTP_RESULT_ID_GET_SNS_MEDIA_TIPS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Set on results from getSnsUserTips, which filters tips by author rather than by media item.
     */
    public static final int HTTP_RESULT_ID_GET_SNS_USER_TIPS = 64020;

    /**
     * 获取用户 应援值
     *
     * @param mediaUserId
     * @param listener
     */
    public static void getSnsUserTips(final String mediaUserId, final HttpResultListener listener) {
        // Same flow as getSnsMediaTips; only the query parameter and the cmd id differ.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Filters by mediaAuthorId instead of mediaId, so the server aggregates over
                    // the author rather than a single media item.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_TIPS + "?mediaAuthorId=" + mediaUserId;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    GetSnsTipsResult parsed = gson.fromJson(strRespond, GetSnsTipsResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shares the tips endpoint with getSnsMediaTips, so this cmd id is the only
                    // thing that separates the two replies.
                    result.setCmdId(HTTP_RESULT_ID_GET_SNS_USER_TIPS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * One endpoint serves three calls: GET to read actions (getSnsActions), POST to add one
     * (setMediaAction) and DELETE to remove one (deleteMediaAction).
     */
    private static final String SUB_URL_SNS_ACTIONS = "api/v1/sns_action_to_medias";
    public static final int HTTP_RESULT_ID_GET_SNS_ACTIONS = 64002;

    /**
     * 获取 图片 赞、踩、分享等 信息
     *
     * @param mediaId
     * @param action
     * @param listener
     */
    public static void getSnsActions(final String mediaId, final int action, final HttpResultListener listener) {
        // The action code is passed through as an int. The server decides what each value means;
        // nothing here checks it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Both parameters go in the query string. Example: mediaId "42" with action 1
                    // gives "...sns_action_to_medias?mediaId=42&action=1".
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_ACTIONS + "?mediaId=" + mediaId + "&action=" + action;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // A parse that returns null leaves the default result with retCode -1 in
                    // place.
                    GetSnsActionResult parsed = gson.fromJson(strRespond, GetSnsActionResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped even when the request threw, so the caller can still match the
                    // failure to this request.
                    result.setCmdId(HTTP_RESULT_ID_GET_SNS_ACTIONS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Used for the POST that adds an action. Removing an action reports
     * HTTP_RESULT_ID_DELETE_MEDIA_ACTION instead.
     */
    public static final int HTTP_RESULT_ID_SET_MEDIA_ACTION = 64003;

    /**
     * 标记 创意、点赞 等等
     *
     * @param mediaId
     * @param authorId objectId的ownerId,此处需要在外部传入。
     * @param action
     * @param listener
     */
    public static void setMediaAction(final long mediaId, final String authorId, final int action, final HttpResultListener listener) {
        // Adds one action to a media item with a POST of a JSON body. The session token is passed
        // to postV3 in addition to the signature header.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    // Same path as getSnsActions. The POST verb is what makes this an add rather
                    // than a read.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_ACTIONS;
                    jsonRequest.put("mediaId", mediaId);
                    jsonRequest.put("authorId", authorId);
                    jsonRequest.put("action", action);
                    // Of the helpers used here, only postV3 takes the session token as a separate
                    // argument; the GET, PATCH and DELETE helpers receive only the header.
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  setAction result:" + strRespond);
                    // The reply is read as a bare base result, so only the fields
                    // HttpRequestBaseResult declares are kept.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cmd id is set after parsing, so it overrides any cmd id value that came
                    // back in the JSON.
                    result.setCmdId(HTTP_RESULT_ID_SET_MEDIA_ACTION);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Used for DELETE on the media action endpoint, the reverse of
     * HTTP_RESULT_ID_SET_MEDIA_ACTION.
     */
    public static final int HTTP_RESULT_ID_DELETE_MEDIA_ACTION = 64004;

    /**
     * 删除标记 创意、点赞 等等
     *
     * @param mediaId
     * @param authorId objectId的ownerId,此处需要在外部传入。
     * @param action
     * @param listener
     */
    public static void deleteMediaAction(final long mediaId, final String authorId, final int action, final HttpResultListener listener) {
        // Removes an action from a media item. It undoes setMediaAction with the same mediaId,
        // authorId and action.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // DELETE carries its arguments in the query string, and the body passed below
                    // is empty. Example: mediaId 42, authorId "7", action 1 gives
                    // "?mediaId=42&authorId=7&action=1".
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_ACTIONS + "?mediaId=" + mediaId + "&authorId=" + authorId + "&action=" + action;
                    String strRespond = HttpUtils.deleteWithHead(url, "", header);
                    MyLog.i("ljp", "  cancelAction result:" + strRespond);
                    // A null parse keeps the default result, so a failed delete still reports
                    // retCode -1.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Listeners check this cmd id together with retCode to confirm the action was
                    // removed.
                    result.setCmdId(HTTP_RESULT_ID_DELETE_MEDIA_ACTION);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Endpoint for recording one visit per call; nothing here removes duplicates, so each call
     * posts one record.
     */
    private static final String SUB_URL_SNS_ADD_VISITS = "api/v1/sns_uvs";
    public static final int HTTP_RESULT_ID_ADD_VISIT_INFO = 64005;

    /**
     * 访问量记录
     *
     * @param mediaId
     * @param listener
     */
    public static void addVisitsInfo(final long mediaId, final HttpResultListener listener) {
        // Records a visit to a media item by the current user. The server reply only carries a
        // status, and the listener may be null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_ADD_VISITS;
                    // mediaId is the only argument supplied by the caller.
                    jsonRequest.put("mediaId", mediaId);
                    jsonRequest.put("userId", UserInfoManager.getmUserInfo().getmUserId());
                    // The user id and the registration type both come from UserInfoManager at send
                    // time, not when the method is called.
                    jsonRequest.put("userType", UserInfoManager.getmUserInfo().getmRegType());
                    // The fixed source value "app" tags the visit as coming from this client.
                    jsonRequest.put("source", "app");
                    // Sent as a POST with the session token.
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  addVisitsInfo result:" + strRespond);
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped in finally, so fire-and-forget callers that pass a null listener
                    // lose nothing.
                    result.setCmdId(HTTP_RESULT_ID_ADD_VISIT_INFO);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for the tip POST. It shares the endpoint with the two tip reads but not their cmd
     * ids.
     */
    public static final int HTTP_RESULT_ID_GIVE_TIPS = 64006;

    /**
     * 给打赏
     *
     * @param mediaId
     * @param tip
     * @param mediaAuthorId
     * @param listener
     */
    public static void giveTips(final int mediaId, final int tip, final String mediaAuthorId, final HttpResultListener listener) {
        // Posts a tip for a media item, using the current user as tipper and the caller's tip
        // value as money.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    // The same tips path is used for reading, but here a POST adds a record
                    // instead of querying.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_TIPS;
                    jsonRequest.put("mediaId", mediaId);
                    // The tipper is always the logged-in user; mediaAuthorId identifies who
                    // receives the tip.
                    jsonRequest.put("tipUserId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("money", tip);
                    jsonRequest.put("mediaAuthorId", mediaAuthorId);
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  giveTips result:" + strRespond);
                    // Only the retCode and message of the reply are used, through the base result
                    // type.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set whether or not the post succeeded.
                    result.setCmdId(HTTP_RESULT_ID_GIVE_TIPS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Single endpoint for creating (POST), listing (GET), changing state (PATCH) and deleting
     * (DELETE) comments.
     */
    private static final String SUB_URL_SNS_COMMENTS = "api/v1/sns_comments";
    /**
     * Cmd id for a new top-level comment; replies to comments use HTTP_RESULT_ID_REPLY_COMMENT.
     */
    public static final int HTTP_RESULT_ID_COMMENT_MEDIA = 64007;

    /**
     * 评论
     *
     * @param mediaId
     * @param body
     * @param listener
     */
    public static void commentMedia(final long mediaId, final String body, final HttpResultListener listener) {
        // Posts a new comment on a media item, written by the current user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_COMMENTS;
                    jsonRequest.put("mediaId", mediaId);
                    // authorId is the logged-in user at send time, not a parameter.
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("body", body);
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    // Parsed into SnsCommentResult so the listener can read the created comment
                    // from the reply.
                    SnsCommentResult parsed = gson.fromJson(strRespond, SnsCommentResult.class);
                    if (parsed != null) result = parsed;
                    // The log uses the result object rather than the raw body, so a failure shows
                    // the default error text.
                    MyLog.i("ljp", "  comment result:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always reaches the listener, even if building the body threw.
                    result.setCmdId(HTTP_RESULT_ID_COMMENT_MEDIA);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }



    /**
     * Carries the comment state change result. The listener also gets back the row position and
     * the state action that was requested.
     */
    public static final int HTTP_RESULT_ID_MODIFY_COMMENT_STATE = 64008;

    /**
     * 置顶或者取消置顶 其他  ---  comment State
     * @param commetId
     * @param action
     * @param listener
     */
    public static void modifyCommentState(final long commetId, final String action, final HttpResultListener listener,final int position) {
        // Changes a comment's state, for example pinning it, with a PATCH that carries the comment
        // id and the action text. The result comes back as a ModifyCommentStateResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The default is created as a ModifyCommentStateResult rather than the base type,
                // so setPosition and setState in finally work on both success and failure.
                ModifyCommentStateResult result = new ModifyCommentStateResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    // The comment id goes in the PATCH body, not in the URL.
                    jsonRequest.put("id", commetId);
                    jsonRequest.put("action", action);
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_COMMENTS;
                    // PATCH helper with no separate token argument, unlike postV3.
                    String strRespond = HttpUtils.patchWithHeadV3(url, jsonRequest.toString(), header);
                    MyLog.i("ljp", "  modifyCommentState result:" + strRespond);
                    // A successful parse replaces the default but keeps the same type, which the
                    // setters in finally rely on.
                    ModifyCommentStateResult parsed = gson.fromJson(strRespond, ModifyCommentStateResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // These three fields are written after parsing, so they override anything in
                    // the reply.
                    result.setCmdId(HTTP_RESULT_ID_MODIFY_COMMENT_STATE);
                    // Copies the caller's list position through, so the adapter can update the
                    // right row.
                    result.setPosition(position);
                    // The requested action is echoed into the result as its state, even on
                    // failure; the listener must check retCode before trusting it.
                    result.setState(action);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }




    /**
     * 删除 comment
     *
     * @param commentId
     * @param listener
     */
    public static void deleteComment(final long commentId, final HttpResultListener listener,final int position) {
        // Deletes one comment by id and echoes the list position back to the listener. The cmd id
        // constant is declared further down, which Java allows for static fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The comment id travels in the query string because this DELETE sends an
                    // empty body.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_COMMENTS + "?id=" + commentId;
                    String strRespond = HttpUtils.deleteWithHead(url, "", header);
                    MyLog.i("ljp", "  deleteComment result:" + strRespond);
                    // Only the status of the reply matters for a delete.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The listener needs both values: the cmd id identifies a delete, and the
                    // position tells which row to remove.
                    result.setCmdId(HTTP_RESULT_ID_DELETE_COMMENT);
                    // The position is copied back unchanged, even when the request failed.
                    result.setPosition(position);
                        if (listener != null) {
                            listener.onHttpResult(result);
                        }
                }
            }
        }).start();
    }

    /**
     * Declared after deleteComment; static constants can be referenced before their textual
     * position.
     */
    public static final int HTTP_RESULT_ID_DELETE_COMMENT = 64009;

    /**
     * Endpoint for replies to a comment. Replies are addressed by commentId, not mediaId.
     */
    private static final String SUB_URL_SNS_REPLIES = "api/v1/sns_comment_replies";
    /**
     * Cmd id for replyComment; the position is also echoed so the reply lands under the right row.
     */
    public static final int HTTP_RESULT_ID_REPLY_COMMENT = 64010;

    /**
     * 回复 comment
     *
     * @param commentId
     * @param body
     * @param listener
     */
    public static void replyComment(final long commentId, final String body, final HttpResultListener listener,final int position) {
        // Posts a reply from the current user to an existing comment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_REPLIES;
                    // Addresses the parent comment; the media id is not needed for a reply.
                    jsonRequest.put("commentId", commentId);
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("body", body);
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    // Parsed into SnsReplyCommentResult so the listener can read the created
                    // reply.
                    SnsReplyCommentResult parsed = gson.fromJson(strRespond, SnsReplyCommentResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "  replyComment result:" + result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cmd id and position are set together so the caller can attach the reply
                    // to the right list item.
                    result.setCmdId(HTTP_RESULT_ID_REPLY_COMMENT);
                    result.setPosition(position);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Endpoint for actions on comments: likes and dislikes, and star ratings through setStar and
     * modifyStar. It is also used for removal by deleteCommentAction.
     */
    private static final String SUB_URL_SNS_SET_ACTION_TO_COMMENTS = "api/v1/sns_action_to_comments";
    /**
     * Cmd id for setCommentAction only; the star calls use HTTP_RESULT_ID_SET_COMMENT_STAR.
     */
    public static final int HTTP_RESULT_ID_SET_COMMENT_ACTION = 64011;

    /**
     * 标记 评论 的赞、踩
     *
     * @param commentId
     * @param listener
     */
    public static void setCommentAction(final long commentId, final int action, final HttpResultListener listener,final int position) {
        // Posts an action code against a comment for the current user and echoes the row position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_COMMENTS;
                    // The comment id, the current user and the action code make up the whole body;
                    // no media id is sent.
                    jsonRequest.put("commentId", commentId);
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("action", action);
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  setCommentAction result:" + strRespond);
                    // Parsed as the base type, so only the status is available to the listener.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped even when the call fails, so the adapter can undo an optimistic
                    // update at this position.
                    result.setCmdId(HTTP_RESULT_ID_SET_COMMENT_ACTION);
                    result.setPosition(position);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置评论星级
     *
     * @param commentId
     * @param star
     * @param listener
     * @param position
     */
    public static void setStar(final long commentId, final int star, final HttpResultListener listener,final int position){
        // Rates a comment with a star value by POSTing a fixed action code plus the star count.
        // The star value is recorded into the reply object as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    // Same endpoint as setCommentAction. The action is fixed to
                    // COMMENT_ACTION_STAR below, so the caller only supplies the rating.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_COMMENTS;
                    jsonRequest.put("commentId", commentId);
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("action", CommentAction.COMMENT_ACTION_STAR);
                    // The extra star field is what sets this request apart from a plain comment
                    // action.
                    jsonRequest.put("star",star);
                    // POST creates the rating; modifyStar sends the same body as a PATCH to change
                    // an existing one.
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  setCommentAction result:" + strRespond);
                    // Parsed into SetStarResult so the requested star value can be stored on it
                    // just below.
                    SetStarResult parsed = gson.fromJson(strRespond, SetStarResult.class);
                    if (parsed != null) result = parsed;
                    ((SetStarResult) result).setSetRank(star);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // setStar and modifyStar share this cmd id, so a listener cannot tell a new
                    // rating from a changed one by cmd id alone.
                    result.setCmdId(HTTP_RESULT_ID_SET_COMMENT_STAR);
                    // The position is echoed back so the rated row can be redrawn.
                    result.setPosition(position);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * 修改评论星级
     *
     * @param commentId
     * @param star
     * @param listener
     */
    public static void modifyStar(final long commentId, final int star, final HttpResultListener listener,final int position){
        // Changes an existing star rating. The body is identical to setStar, but it is sent as a
        // PATCH.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    // Same path as setStar; the HTTP verb alone separates create from modify.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_COMMENTS;
                    jsonRequest.put("commentId", commentId);
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("action", CommentAction.COMMENT_ACTION_STAR);
                    // The new rating value replaces the earlier one on the server.
                    jsonRequest.put("star", star);
                    // PATCH with the signature header only; no session token argument is passed.
                    String strRespond = HttpUtils.patchWithHeadV3(url, jsonRequest.toString(), header);
                    MyLog.i("ljp", "  modifyCommentAction result:" + strRespond);
                    // Parsed into SetStarResult, and the requested star value is written onto it
                    // just below, as in setStar.
                    SetStarResult parsed = gson.fromJson(strRespond, SetStarResult.class);
                    if (parsed != null) result = parsed;
                    ((SetStarResult) result).setSetRank(star);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The same cmd id as setStar, deliberately shared by both rating calls.
                    result.setCmdId(HTTP_RESULT_ID_SET_COMMENT_STAR);
                    result.setPosition(position);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }



    /**
     * Shared cmd id for both star calls, setStar and modifyStar.
     */
    public static final int HTTP_RESULT_ID_SET_COMMENT_STAR = 64028;

    /**
     * Expert endpoint on the comment service, queried here by userId.
     */
    private static final String SUB_URL_GET_EXPERT_INFO = "api/v1/sns_experts";
    /**
     * Cmd id for getExpertInfo.
     */
    public static final int HTTP_RESULT_ID_GET_EXPERT_INFO = 64029;


    /**
     * Fetches expert information for a user. It is queued through ThreadUtil.addThread rather than
     * a dedicated Thread, but reports through the same finally-based callback.
     */
    public static void getExpertInfo(final String userId, final HttpResultListener listener) {
        ThreadUtil.addThread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // userId goes in the query string of the sns_experts GET.
                    final String url = getCommentApiBaseUrl() + SUB_URL_GET_EXPERT_INFO + "?userId=" + userId;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    MyLog.i("ljp", "  getExpertInfo result:" + strRespond);
                    // Parsed into GetExpertInfoResult; a null parse keeps the default error.
                    GetExpertInfoResult parsed = gson.fromJson(strRespond, GetExpertInfoResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped before the listener runs, on success and on failure alike.
                    result.setCmdId(HTTP_RESULT_ID_GET_EXPERT_INFO);
                    if(listener!=null)
                        listener.onHttpResult(result);
                }
            }
        });
    }


    /**
     * Cmd id for removing a comment action; the position is echoed as well.
     */
    public static final int HTTP_RESULT_ID_DELETE_COMMENT_ACTION = 64012;

    /**
     * 删除 comment 的 action
     *
     * @param commentId
     * @param action
     * @param listener
     */
    public static void deleteCommentAction(final long commentId, final int action, final HttpResultListener listener,final int position){
        // Removes one action of the current user from a comment, the reverse of setCommentAction.
        // The removal is sent as a DELETE with query parameters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The current user's id is added on the client side, so a user can only remove
                    // their own action. Example: commentId 9, user "7", action 2 gives
                    // "?commentId=9&authorId=7&action=2".
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_COMMENTS + "?commentId=" + commentId+ "&authorId=" + UserInfoManager.getmUserInfo().getmUserId() + "&action=" + action;
                    String strRespond = HttpUtils.deleteWithHead(url, "", header);
                    MyLog.i("ljp", "  deleteCommentAction result:" + strRespond);
                    // Only the status of the reply is needed.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cmd id and position are set together so the adapter can restore or clear
                    // the state on that row.
                    result.setCmdId(HTTP_RESULT_ID_DELETE_COMMENT_ACTION);
                    result.setPosition(position);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Endpoint for actions on replies. It mirrors the comment action endpoint, but is keyed by
     * replyId.
     */
    private static final String SUB_URL_SNS_SET_ACTION_TO_REPLES_COMMENTS = "api/v1/sns_action_to_replies";
    /**
     * Cmd id for adding an action to a reply. Reply actions are not tied to a list position.
     */
    public static final int HTTP_RESULT_ID_SET_REPLY_COMMENT_ACTION = 64013;

    /**
     * 设置 回复 comment 的  action
     *
     * @param replyId
     * @param action
     * @param listener
     */
    public static void setReplyCommentAction(final int replyId, final int action, final HttpResultListener listener) {
        // Posts an action code against a reply for the current user. It takes an int replyId and
        // echoes no position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    final String header = ClientController.addSignatureV3();
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_REPLES_COMMENTS;
                    // The reply id takes the place of the commentId used by setCommentAction.
                    jsonRequest.put("replyId", replyId);
                    jsonRequest.put("authorId", UserInfoManager.getmUserInfo().getmUserId());
                    jsonRequest.put("action", action);
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp", "  setReplyCommentAction result:" + strRespond);
                    // Parsed as the base type for its status only.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped so the listener can tell reply actions from comment actions.
                    result.setCmdId(HTTP_RESULT_ID_SET_REPLY_COMMENT_ACTION);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for removing an action from a reply.
     */
    public static final int HTTP_RESULT_ID_DELETE_REPLY_COMMENT_ACTION = 64014;

    /**
     * 删除 回复 comment 的  action
     *
     * @param replyId
     * @param action
     * @param listener
     */
    public static void deleteReplyCommentAction(final int replyId, final int action, final HttpResultListener listener){
        // Removes the current user's action from a reply using DELETE with query parameters; it
        // undoes setReplyCommentAction.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Built the same way as deleteCommentAction but with replyId, so the server
                    // finds the reply action by reply, user and action.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_SET_ACTION_TO_REPLES_COMMENTS + "?replyId=" + replyId + "&authorId=" + UserInfoManager.getmUserInfo().getmUserId() + "&action=" + action;
                    String strRespond = HttpUtils.deleteWithHead(url, "", header);
                    MyLog.i("ljp", "  deleteReplyCommentAction result:" + strRespond);
                    // Parsed as the base type; a null parse keeps retCode -1.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set in finally so failures are routed as well.
                    result.setCmdId(HTTP_RESULT_ID_DELETE_REPLY_COMMENT_ACTION);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for regular pages from getCommentList with paied not equal to 1.
     */
    public static final int HTTP_RESULT_ID_GET_COMMENT_LIST = 64015;

    /**
     * 获取精彩评述   top comment
     * @param mediaId
     * @param listener
     */
    public static void getTopCommentList(final long mediaId, final HttpResultListener listener){
        // Fetches the pinned (top) comments for a media item with a GET that adds top=1. It uses
        // its own cmd id, which is declared just below the method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // top=1 asks for pinned comments only. The current user's id is also sent, so
                    // the server can mark that user's own state on each comment.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_COMMENTS + "?mediaId=" + mediaId + "&authorId=" + UserInfoManager.getmUserInfo().getmUserId() + "&top=1";
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // The same GetCommentListResult type as the paged list, so one parser serves
                    // both.
                    GetCommentListResult parsed = gson.fromJson(strRespond, GetCommentListResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "   getTopCommentList result:" + result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Uses 64023 rather than HTTP_RESULT_ID_GET_COMMENT_LIST, so top comments and
                    // the regular page can arrive through one listener without being mixed up.
                    result.setCmdId(HTTP_RESULT_ID_GET_TOP_COMMENT_LIST);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }
    /**
     * Cmd id for top comments, declared after its use in getTopCommentList.
     */
    public static final int HTTP_RESULT_ID_GET_TOP_COMMENT_LIST = 64023;

    /**
     * Regular paged list; it passes paied 0, so the result is stamped
     * HTTP_RESULT_ID_GET_COMMENT_LIST.
     */
    public static void getCommentList(final long mediaId, final int start, final int limit, final HttpResultListener listener) {
        getCommentList(mediaId, start, limit, 0, listener);
    }

    /**
     * Always asks for the first page of at most 20 paid comments (offset 0, limit 20, paied 1).
     * The result is stamped HTTP_RESULT_ID_GET_EXPERTS_COMMENT_LIST.
     */
    public static void getExpertsCommentList(final long mediaId, final HttpResultListener listener) {
        getCommentList(mediaId, 0, 20, 1, listener);
    }

    /**
     * Shared implementation of both list variants. It sends offset, limit, the current user and
     * the paied flag as query parameters. The value of paied also decides the cmd id.
     */
    public static void getCommentList(final long mediaId, final int start, final int limit, final int paied, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // start is sent as offset. Example: start 20, limit 20 gives
                    // "&offset=20&limit=20", which is the second page of twenty.
                    final String url = getCommentApiBaseUrl() + SUB_URL_SNS_COMMENTS + "?mediaId=" + mediaId + "&offset=" + start + "&limit=" + limit + "&authorId=" + UserInfoManager.getmUserInfo().getmUserId() + "&paied=" + paied;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // A null parse keeps the default, so an empty body is reported as retCode -1
                    // rather than as an empty list.
                    GetCommentListResult parsed = gson.fromJson(strRespond, GetCommentListResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "   getCommentList result:" + strRespond);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // paied 1 is stamped 64027 (experts list). Any other value, such as 0, is
                    // stamped 64015.
                    if (paied == 1) {
                        result.setCmdId(HTTP_RESULT_ID_GET_EXPERTS_COMMENT_LIST);
                    } else {
                        result.setCmdId(HTTP_RESULT_ID_GET_COMMENT_LIST);
                    }
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for the paid-comment list chosen when paied is 1.
     */
    public static final int HTTP_RESULT_ID_GET_EXPERTS_COMMENT_LIST = 64027;

    /**
     * A v3 path served from the host returned by ClientController.getURLTheDomainName, not from
     * the comment service base URL.
     */
    private static final String GET_EXPERTSV3 = "v3/joopic/sns/photo/experts";
    /**
     * Cmd id for getExperts.
     */
    public static final int HTTP_RESULT_ID_GET_EXPERTS = 64026;

    /**
     * Fetches the expert list from the v3 service. It takes no arguments beyond the listener.
     */
    public static void getExperts(final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The prefix comes from ClientController, not from this class's
                    // getURLTheDomainName; the two methods share a name but are different methods.
                    final String url = ClientController.getURLTheDomainName() + GET_EXPERTSV3;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    MyLog.i("ljp", "   getExperts result:" + strRespond);
                    // Parsed into GetExpertsResult.
                    GetExpertsResult parsed = gson.fromJson(strRespond, GetExpertsResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped so the listener can route the list.
                    result.setCmdId(HTTP_RESULT_ID_GET_EXPERTS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * Cmd id for the gallery statistics query.
     */
    public static final int HTTP_RESULT_ID_GET_GALLERY_STATISTICS = 64016;

    /**
     * Gallery-level statistics endpoint on the comment service.
     */
    private static final String SUB_URL_GET_GALLERY_STATISTICS = "api/v1/sns_gallery_statistics";

    /**
     * 获取评论 量的统计
     *
     * @param galleryId gallery id
     */
    public static void getGalleryStatistics(final String galleryId, final HttpResultListener listener){
        // Fetches statistics for one gallery. The galleryId is taken as a String and placed in the
        // query as is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Example: galleryId "123" gives "...sns_gallery_statistics?galleryId=123".
                    final String url = getCommentApiBaseUrl() + SUB_URL_GET_GALLERY_STATISTICS + "?galleryId=" + galleryId;
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    MyLog.i("ljp", "   getStatistics result:" + strRespond);
                    // Parsed as the base type, so any statistic fields in the body are dropped
                    // unless HttpRequestBaseResult declares them.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_GET_GALLERY_STATISTICS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for the current user's statistics.
     */
    public static final int HTTP_RESULT_ID_GET_USER_STATISTICS = 64017;

    /**
     * User-level statistics endpoint on the comment service.
     */
    private static final String SUB_URL_GET_USER_STATISTICS = "api/v1/sns_user_statistics";

    /**
     * Fetches statistics for the logged-in user. There is no userId argument because the id always
     * comes from UserInfoManager.
     */
    public static void getUserStatistics(final HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The user id is read at request time on the worker thread.
                    final String url = getCommentApiBaseUrl() + SUB_URL_GET_USER_STATISTICS + "?userId=" + UserInfoManager.getmUserInfo().getmUserId();
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    MyLog.i("ljp", "   getUserStatistics result:" + strRespond);
                    // Parsed as the base type only, like getGalleryStatistics.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped whether or not the request succeeded.
                    result.setCmdId(HTTP_RESULT_ID_GET_USER_STATISTICS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for the permission check that decides whether all expert comments may be shown.
     */
    public static final int HTTP_RESULT_ID_GET_DISPLAY_ALL_EXPERT_COMMENT_PERMISSION = 64030;

    /**
     * A template with a leading slash and five placeholders, filled in one after another by
     * chained replace calls.
     */
    private static final String GET_DISPLAY_ALL_EXPERT_COMMENT_PERMISSION = "/v3/joopic/iap/users/{userId}/items/{itemId}?galleryId={galleryId}&objectId={objectId}&commentId={commentId}";

    /**
     * Asks the v3 service whether the current user holds the item that unlocks one expert comment.
     * The caller passes gallery, object and comment ids; the user and the fixed item id are filled
     * in here. It runs through ThreadUtil.addThread.
     */
    public static void getDisplayAllExpertCommentPermission(final long commentId, final long galleryId, final String objectId, final HttpResultListener listener) {
        ThreadUtil.addThread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Each placeholder is replaced in turn. Example: commentId 12, galleryId 34,
                    // objectId "56" gives "...galleryId=34&objectId=56&commentId=12". The item id
                    // is always the same fixed string, and the user comes from UserInfoManager.
                    final String url = ClientController.getURLTheDomainName() + GET_DISPLAY_ALL_EXPERT_COMMENT_PERMISSION.replace("{userId}", UserInfoManager.getmUserInfo().getmUserId()).replace("{itemId}", "201511201011").replace("{galleryId}", "" + galleryId).replace("{objectId}", objectId).replace("{commentId}", "" + commentId);
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // Only the status is read; the listener decides from retCode whether access is
                    // granted.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "   getDisplayAllExpertCommentPermission result:" + strRespond);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes so the listener always learns the check finished.
                    result.setCmdId(HTTP_RESULT_ID_GET_DISPLAY_ALL_EXPERT_COMMENT_PERMISSION);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        });
    }


    /**
     * v3 path template listing the albums a user created; {userId} is filled per call.
     */
    private static final String GET_USER_CREATED_ALBUMS = "v3/joopic/sns/discover/users/{userId}/campaigns";
    /**
     * Cmd id for getUserCreatedAlbums. The result also carries the requested userId.
     */
    public static final int HTTP_RESULT_ID_GET_USER_CREATED_ALBUMS = 64025;

    /**
     * Passes limit 0, which means no limit parameter is sent and the server default applies.
     */
    public static void getUserCreatedAlbums(final String userId, final HttpResultListener listener) {
        getUserCreatedAlbums(userId, listener, 0);
    }

    /**
     * Fetches albums created by any user, passed in as userId, optionally capped by limit. It tags
     * the parsed result with that userId.
     */
    public static void getUserCreatedAlbums(final String userId, final HttpResultListener listener, final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {

                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The session token is sent as the access_token query parameter, not as a
                    // header.
                    String url = ClientController.getURLTheDomainName() + GET_USER_CREATED_ALBUMS.replace("{userId}", userId) + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                    // Only a positive limit is appended. Example: limit 30 adds "&limit=30" after
                    // the token; 0 or a negative value sends none.
                    if (limit > 0) {
                        url += "&limit=" + limit;
                    }
                    // Copied into a final local before the request. Nothing else reads the
                    // non-final url after this point.
                    final String urlFinal = url;
                    String strRespond = HttpUtils.getWithHeadV3(urlFinal, header);
                    GetPersonalCreatedAlbumsResult parsed = gson.fromJson(strRespond, GetPersonalCreatedAlbumsResult.class);
                    if (parsed != null) result = parsed;
                    // isInstance is false when the parse returned null and the default base result
                    // is still in place, so userId is only set on a real album reply.
                    if (result != null && GetPersonalCreatedAlbumsResult.class.isInstance(result)) {
                        ((GetPersonalCreatedAlbumsResult) result).setUserId(userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped after userId has been attached.
                    result.setCmdId(HTTP_RESULT_ID_GET_USER_CREATED_ALBUMS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * v3 path template listing the photos a user has published.
     */
    private static final String GET_USER_PUBLISHED_PHOTOES = "v3/joopic/sns/discover/users/{userId}/publish";
    /**
     * Cmd id for getPersonalPublishedPhotos.
     */
    public static final int HTTP_RESULT_ID_GET_PERSONAL_PUBLISHED_PHOTOS = 64019;

    /**
     * Passes limit 0, so no limit parameter is sent.
     */
    public static void getPersonalPublishedPhotos(final String userId, final HttpResultListener listener) {
        getPersonalPublishedPhotos(userId, listener, 0);
    }

    /**
     * Fetches the photos a user has published, optionally capped by limit. Unlike
     * getUserCreatedAlbums it does not tag the result with userId.
     */
    public static void getPersonalPublishedPhotos(final String userId, final HttpResultListener listener, final int limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The token goes in the query string, as in getUserCreatedAlbums.
                    String urlString = ClientController.getURLTheDomainName() + GET_USER_PUBLISHED_PHOTOES.replace("{userId}", userId) + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                    // Example: limit 10 appends "&limit=10"; 0 sends no limit.
                    if (limit > 0) {
                        urlString += "&limit=" + limit;
                    }
                    String strRespond = HttpUtils.getWithHeadV3(urlString, header);
                    // Parsed into GetPersonalPublishedPhotosResult.
                    GetPersonalPublishedPhotosResult parsed = gson.fromJson(strRespond, GetPersonalPublishedPhotosResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", " getPersonalPublishedPhotos result:" + strRespond);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_GET_PERSONAL_PUBLISHED_PHOTOS);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for profile fetches, including the refresh made after a stale cache hit.
     */
    public static final int HTTP_RESULT_ID_GET_USER_PROFILE = 64018;
    /**
     * Profile cache keyed by userId. Every read and write synchronizes on the map itself.
     * getUserProfileV3 and modifyUserProfileV3 write it, and nothing in this class removes
     * entries.
     */
    private static HashMap<String, GetUserProfileResultV3> UserIdWithHeadUrlMap = new HashMap<>();

    /**
     * v3 profile path; {userId} is replaced per call.
     */
    private static final String GET_USER_PROFILE_V3 = "v3/users/{userId}/profile";
    /**
     * Returns a cached profile at once when there is one, and fetches from the network when the
     * cache is empty or older than five minutes. A stale hit therefore calls the listener twice:
     * first with the cached object on the caller's thread, then with the fresh result on the
     * worker thread.
     */
    public static void getUserProfileV3(final String userId, final HttpResultListener listener) {
        final GetUserProfileResultV3 cached;
        // The lock is held only long enough to read the entry; the listener runs outside it.
        synchronized (UserIdWithHeadUrlMap) {
            cached = UserIdWithHeadUrlMap.get(userId);
        }
        if (cached != null) {
            if (listener != null) {
                listener.onHttpResult(cached);
            }
            // 5 * 60 * 1000 = 300000 ms. Example: an entry fetched 3 minutes ago is served and the
            // method returns; one fetched 6 minutes ago is served and then refetched.
            if (System.currentTimeMillis() - cached.getGetTime() < 5 * 60 * 1000) {
                return;
            }
        }
        // Empty or "0" user ids are never fetched. After a cache hit the listener has already been
        // called, and no refresh follows.
        if (TextUtils.isEmpty(userId) || TextUtils.equals("0", userId)) {
            return;
        }
        ThreadUtil.addThread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    final String url = ClientController.getURLTheDomainName() + GET_USER_PROFILE_V3.replace("{userId}", userId);
                    String strRespond = HttpUtils.getWithHeadV3(url, header);
                    // The parse result is stored in the cache even when its retCode reports an
                    // error.
                    GetUserProfileResultV3 parsed = gson.fromJson(strRespond, GetUserProfileResultV3.class);
                    if (parsed != null) result = parsed;
                    // Logs the raw body for each fetch.
                    MyLog.i("ljp", "     getUserProfileV3:" + strRespond);
                    ((GetUserProfileResultV3) result).setGetTime(System.currentTimeMillis());
                    // Write under the same lock as the read above. The fetch time is set just
                    // before, so the five-minute check has a timestamp to compare against.
                    synchronized (UserIdWithHeadUrlMap) {
                        UserIdWithHeadUrlMap.put(userId, (GetUserProfileResultV3) result);
                    }
                    // Only for the logged-in user's own successful profile: its default gallery id
                    // is pushed to PhotoManager so the user's share album mapping stays current.
                    if (result.getRetCode() == 0 && TextUtils.equals(userId, UserInfoManager.getmUserInfo().getmUserId())) {
                        PhotoManager.setShareGalleryIdAlbum(userId, ((GetUserProfileResultV3) result).getData().getDefGalleryId());
                    }
                } catch (Exception e) {
                    MyLog.i("ljp", "     getUserProfileV3 Exception e:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The cmd id is set on the same object that was just cached, so later cache
                    // hits also carry 64018.
                    result.setCmdId(HTTP_RESULT_ID_GET_USER_PROFILE);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        });
    }

    /**
     * Cmd id for profile updates.
     */
    public static final int HTTP_RESULT_ID_MODIFIED_USER_PROFILE = 64024;
    /**
     * Same path as GET_USER_PROFILE_V3; the PATCH verb makes it an update.
     */
    private static final String MODIFIED_USER_PROFILE_V3 = "v3/users/{userId}/profile";

    /**
     * Sends caller-built JSON as a PATCH to a user's profile. On success the returned profile
     * replaces that user's cache entry.
     */
    public static void modifyUserProfileV3(final String userid, final String jsonString, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // userid is appended to an empty string only to turn it into text; a null
                    // userid becomes "null".
                    final String url = ClientController.getURLTheDomainName() + MODIFIED_USER_PROFILE_V3.replace("{userId}", userid + "");
                    // The body is passed through untouched, so the caller is responsible for valid
                    // JSON.
                    String strRespond = HttpUtils.patchWithHeadV3(url, jsonString, header);
                    GetUserProfileResultV3 parsed = gson.fromJson(strRespond, GetUserProfileResultV3.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "     modifyUserProfileV3:" + strRespond);
                    // Only a reply with retCode 0 is cached, so a failed update leaves the
                    // previous cached profile in place.
                    if (result != null && result.getRetCode() == 0) {
                        // Same lock object as getUserProfileV3, so reads and writes of the cache
                        // do not interleave.
                        synchronized (UserIdWithHeadUrlMap) {
                            UserIdWithHeadUrlMap.put(userid, (GetUserProfileResultV3) result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped after the cache write, on the same object.
                    result.setCmdId(HTTP_RESULT_ID_MODIFIED_USER_PROFILE);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }


    /******** 设置 水印 begin ************/

    public static final int HTTP_RESULT_ID_SET_WATER_MARK_TEXT = 64021;

    /**
     * 设置文字水印
     *
     * @param galleryId
     * @param location
     * @param body
     * @param listener
     */
    public static void setTextWaterMark(final long galleryId, final String location, final String body, final HttpResultListener listener) {
        // Sets a text watermark on a gallery by POSTing the text and its position. The reply is
        // parsed into SetWaterMarkResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    JSONObject jsonRequest = new JSONObject();
                    // The watermark text and position are the only two body fields; the gallery id
                    // is carried in the path.
                    jsonRequest.put("watermarkText", body);
                    jsonRequest.put("position", location);
                    // The URL is built inline from the v3 prefix and galleryId rather than from a
                    // constant template.
                    String strRespond = HttpUtils.postV3(ClientController.getURLTheDomainName() + "v3/joopic/galleries/" + galleryId + "/watermark/text", jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    // Parsed into SetWaterMarkResult, the same type setPicWaterMark uses.
                    SetWaterMarkResult parsed = gson.fromJson(strRespond, SetWaterMarkResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_SET_WATER_MARK_TEXT);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置 图片 水印
     *
     * @param galleryId
     * @param location
     * @param picPaht
     * @param listener
     */
    public static void setPicWaterMark(final long galleryId, final String location, final String picPaht, final HttpResultListener listener) {
        // Sets an image watermark by uploading a local file through upload. No signature is built
        // here because upload adds its own headers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    // The position is sent as the pos query parameter because the body holds the
                    // raw image.
                    String url = ClientController.getURLTheDomainName() + "v3/joopic/galleries/" + galleryId + "/watermark/image?pos=" + location;
                    // Blocking upload on this worker thread. It returns either the server body or
                    // upload's built-in fallback JSON.
                    String strRespond = upload(picPaht, url);
                    // When the upload fails, upload's fallback JSON parses to retCode -100 instead
                    // of the default -1.
                    SetWaterMarkResult parsed = gson.fromJson(strRespond, SetWaterMarkResult.class);
                    if (parsed != null) result = parsed;
                    MyLog.i("ljp", "  setPicWaterMark result:" + result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This cmd id constant is declared just below the method; Java allows the
                    // forward reference for static fields.
                    result.setCmdId(HTTP_RESULT_ID_SET_WATER_MARK_PIC);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for image watermark uploads.
     */
    public static final int HTTP_RESULT_ID_SET_WATER_MARK_PIC = 64022;

    /**
     * 上传文件
     *
     * @param filePath 文件路径
     * @param url      文件上传路径
     */
    public static String upload(String filePath, String url) {
        // Streams the file as an image/jpeg request body through the shared OkHttpClient and
        // returns the response body as text. It blocks the calling thread and expects to run on a
        // worker.
        File file = new File(filePath);
        // Fallback body with retCode -100. It is returned unchanged if the signature or the HTTP
        // call throws, so callers always get parsable JSON.
        String jsonString = "{\"retCode\" : -100,\"retMsg\" : \"Success.\"}";
        try {
            String strV3Header = null;
            // The signature is sent in the User-Agent header, not the header name HttpUtils uses
            // elsewhere.
            strV3Header = ClientController.addSignatureV3();
            // The content type is always image/jpeg, whatever the file's real format.
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
            Request.Builder rbuilder = new Request.Builder()
                    .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                    .addHeader("Accept-Encoding", "gzip,deflate")
                    .addHeader("Connection", "close")
                    .addHeader("access_token", UserInfoManager.getmUserInfo().getmSelvetroToken())
                    .addHeader("User-Agent", strV3Header)
                    .addHeader("Content-Type", "image/jpeg");
            // ClientController.getServerUrl receives the URL before the POST is built.
            Request request = rbuilder.url(ClientController.getServerUrl(url)).post(body).build();
            try {
                Call call = getOkHttpClient().newCall(request);
                // Synchronous execute; the timeouts in getOkHttpClient bound how long it can
                // block.
                Response response = call.execute();
                // string() reads the whole body and closes it. On an I/O error the fallback JSON
                // is kept.
                jsonString = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * 获取 client
     */
    private static OkHttpClient getOkHttpClient() {
        // The client is built lazily on first use and kept in mHttpClient for later uploads.
        if (mHttpClient == null) {
            synchronized (CommentClientController.class) {
                // One logging interceptor instance is added twice below, at the application level
                // and at the network level.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                UploadManager.LoggingInterceptor loggingInterceptor = new UploadManager.LoggingInterceptor();
                builder.addInterceptor(loggingInterceptor);
                builder.addNetworkInterceptor(loggingInterceptor);
                // 80-second read, write and connect timeouts, long enough for large image uploads.
                mHttpClient = builder.readTimeout(80, TimeUnit.SECONDS)
                        .writeTimeout(80, TimeUnit.SECONDS)
                        .connectTimeout(80, TimeUnit.SECONDS)
                        .build();
            }
        }
        return mHttpClient;
    }
    /******* 设置 水印 end ***************/

    /**
     * 按 objectId get share photo
     *
     * @param galleryId
     * @param objectId
     * @param listener
     */
    public static void getSharePhotoItemByObjectId(final String galleryId, final String objectId, final GetSharePhotoItemListener listener) {
        // Loads one shared photo's profile and converts it into a SharePhotoItem. The listener
        // receives null when the request or the parse fails, or when data is missing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharePhotoItem photoItem = null;
                if (photoItem == null) {
                    try {
                        final Gson gson = new Gson();
                        final String strV3Header = ClientController.addSignatureV3();
                        // Built from a template declared below the method; the token is added as a
                        // query parameter.
                        final String url = GET_SHARE_PHOTO_PROFILE.replace("{galleryId}", galleryId).replace("{objectId}", objectId) + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                        // Uses getWithHead rather than getWithHeadV3, and the host prefix is added
                        // here rather than in url.
                        String strRespond = HttpUtils.getWithHead(ClientController.getURLTheDomainName() + url, strV3Header);
                        GetSharePhotoItemResult result = gson.fromJson(strRespond, GetSharePhotoItemResult.class);
                        // A photo item is built only when the reply has data.
                        if (result != null && result.getData() != null) {
                            photoItem = new SharePhotoItem();
                            // The numeric ids are turned into text by appending them to an empty
                            // string.
                            photoItem.setImageId("" + result.getData().getObjectId());
                            photoItem.setAlbumId("" + result.getData().getGalleryId());
                            photoItem.setDescription(result.getData().getComment());
                            photoItem.setJetag(result.getData().getJeTag());
                            photoItem.setOwnerId("" + result.getData().getUserId());
                            // In seconds, as the other builders of a SharePhotoItem keep it.
                            photoItem.setPublishTime(result.getData().getPublishAtMs() / 1000);
                            // Price is copied across directly.
                            photoItem.setPrice(result.getData().getPrice());
                            // Each size is optional; a missing size leaves that URL unset on the
                            // item.
                            if (result.getData().getMinItem() != null) {
                                // The access token is appended to every image URL so image loaders
                                // can fetch it without extra headers.
                                photoItem.setPhotoThumbURL(result.getData().getMinItem().getUrl() + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken());
                            }
                            if (result.getData().getMidItem() != null) {
                                photoItem.setPhotoNorURL(result.getData().getMidItem().getUrl() + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken());
                            }
                            if (result.getData().getOriginItem() != null) {
                                // The file size comes from the original item, so it is set only
                                // when an original exists.
                                photoItem.setFlieSize(result.getData().getOriginItem().getLength());
                                photoItem.setPhotoOrgiURL(result.getData().getOriginItem().getUrl() + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken());
                            }
                        }
                        // Logs the raw body whether or not it parsed.
                        MyLog.i("ljp", "   get share photo result:" + strRespond);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called exactly once, possibly with null; there is no cmd id or error code in
                // this callback.
                if (listener != null) {
                    listener.onGetSharePhotoItemResult(photoItem);
                }
            }
        }).start();
    }

    /**
     * v3 template used by getSharePhotoItemByObjectId, declared after it.
     */
    private static final String GET_SHARE_PHOTO_PROFILE = "v3/joopic/galleries/{galleryId}/objects/{objectId}/profile";

    /**
     * Callback for getSharePhotoItemByObjectId. It receives the built item or null and runs on the
     * worker thread.
     */
    public interface GetSharePhotoItemListener {
        public void onGetSharePhotoItemResult(SharePhotoItem photoItem);
    }


    /**
     * Template with a leading slash, filled with the gallery id.
     */
    private static final String GET_SHARE_ALBUM_OBJECTS = "/v3/joopic/sns/discover/galleries/{galleryId}/objects";

    /**
     * get share album       objects  by  album  id
     *
     * @param galleryId
     * @param listener
     */
    public static void getShareAlbumObjects(final long galleryId, final HttpResultListener listener) {
        // Lists the objects in a share album. It stamps no cmd id, so the listener sees whatever
        // cmd id the parsed or default result carries. getShareAlbumMembersAndObjects relies on
        // the result's type rather than its cmd id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final String strV3Header = ClientController.addSignatureV3();
                    // The token is added as a query parameter.
                    final String url = ClientController.getURLTheDomainName() + GET_SHARE_ALBUM_OBJECTS.replace("{galleryId}", galleryId + "") + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                    Log.d("ljx", "==================================   getShareAlbumOBjects galleryId:" + galleryId);
                    String strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    final Gson gson = new Gson();
                    // Parsed into GetDiscoverSubCategoryPhotoResult, which
                    // getShareAlbumMembersAndObjects checks with instanceof.
                    GetDiscoverSubCategoryPhotoResult parsed = gson.fromJson(strRespond, GetDiscoverSubCategoryPhotoResult.class);
                    if (parsed != null) result = parsed;
                    Log.d("ljx", "==================================   getShareAlbumOBjects result:" + strRespond);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ljx", "==================================   getShareAlbumOBjects e:" + e.getMessage());
                } finally {
                    // No cmd id is stamped before this call, unlike the sns requests.
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /*****get   share   album    Profile    by     ALBUM     ID    start ************/

    private static final String GET_SHARE_ALBUM_PROFILE = "v3/joopic/galleries/{galleryId}/profile";

    /**
     * 获取 share album的profile信息。  ALBUM ID
     *
     * @param galleryId
     * @param listener
     */
    public static void getShareAlbumProfile(final long galleryId, final GetShareAlbumProfileListener listener) {
        // Builds the ShareAlbumBean for a gallery. When the gallery id matches the current user's
        // id it returns a minimal local bean without any network call. Otherwise it fetches the
        // profile, translates it and updates the stored visit count. The listener gets null if the
        // fetch fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless one of the branches below fills it; null is what the listener
                // receives on failure.
                ShareAlbumBean shareAlbumBean = null;
                // Never set to true in this method, so the fetch below runs only when no bean was
                // built above.
                boolean shouldGetCreatorid = false;
                // The gallery id is compared as text with the user id. Example: galleryId 1001 and
                // user "1001" match, so the user's own gallery is handled locally.
                if (TextUtils.equals("" + galleryId, UserInfoManager.getmUserInfo().getmUserId())) {
                    MyLog.i("ljp", "   getShareAlbumProfile galleryId.equals(userid):" + galleryId);
                    shareAlbumBean = new ShareAlbumBean();
                    shareAlbumBean.setAlbumID(galleryId);
                    // The manager id "0" marks the local bean; no owner id is set on it.
                    shareAlbumBean.setAlbumManagerId("0");
                }

                // True only when the id check above did not match.
                if (shareAlbumBean == null || shouldGetCreatorid) {
                    try {
                        MyLog.i("ljp", "   getShareAlbumProfile:" + galleryId);
                        final Gson gson = new Gson();
                        final String strV3Header = ClientController.addSignatureV3();
                        final String url = GET_SHARE_ALBUM_PROFILE.replace("{galleryId}", galleryId + "") + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                        // Uses getWithHead, with the host prefix added here, as in
                        // getSharePhotoItemByObjectId.
                        String strRespond = HttpUtils.getWithHead(ClientController.getURLTheDomainName() + url, strV3Header);
                        GetShareAlbumProfileResult getShareAlbumProfileResult = gson.fromJson(strRespond, GetShareAlbumProfileResult.class);
                        // Both the parse and its data must be non-null before a bean is built.
                        if (getShareAlbumProfileResult != null && getShareAlbumProfileResult.getData() != null) {
                            // Always true at this point, because this branch runs only when
                            // shareAlbumBean is still null.
                            final boolean noAlbumInfoOnDb = shareAlbumBean == null;
                            shareAlbumBean = new ShareAlbumBean();
                            shareAlbumBean.setNoAlbumInfoOnDb(noAlbumInfoOnDb);
                            // Copies the server fields into the bean and resets its local-only
                            // fields.
                            translateGetShareAlbumProfileResultData2ShareAlbumBean(getShareAlbumProfileResult.getData(), shareAlbumBean);
                            // update album visit database
                            final SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
                            // The album id is a long copied from the server data, so it is
                            // concatenated directly into the SQL as a number.
                            String sql = "select * from share_albums_info where album_id = " + shareAlbumBean.getAlbumID();
                            Cursor cursor = db.rawQuery(sql, null);
                            // Checks for a row without reading it; the cursor is closed right
                            // away.
                            boolean hasRow = cursor.moveToFirst();
                            cursor.close();
                            // Only an existing row is updated; albums with no row are not inserted
                            // here.
                            if (hasRow) {
                                ContentValues cv = new ContentValues();
                                cv.put("visitCount", shareAlbumBean.getVisitCount());
                                String[] args = {Long.toString(shareAlbumBean.getAlbumID())};
                                // Refreshes just the visitCount column from the server's figure.
                                db.update("share_albums_info", cv, "album_id=?", args);
                            }
                        }
                        MyLog.i("ljp", "   getShareAlbumProfile result:" + strRespond);
                    } catch (Exception e) {
                        // Any exception, from network, parsing or the database, leaves
                        // shareAlbumBean null, and the listener gets null.
                        MyLog.i("ljp", "   getShareAlbumProfile Exception e:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Called once, with the bean or null.
                if (listener != null) {
                    listener.onGetShareAlbumProfileResult(shareAlbumBean);
                }
            }
        }).start();
    }

    /**
     * Copies every profile field onto an existing bean, then settles owner and manager ids and
     * resets the local-only fields. The image and member lists come back empty, so callers must
     * fill them afterwards, for example with getShareAlbumMembersAndObjects.
     */
    public static void translateGetShareAlbumProfileResultData2ShareAlbumBean(GetShareAlbumProfileResultData shareAlbumProfileResultData, ShareAlbumBean shareAlbumBean) {
        shareAlbumBean.setAlbumID(shareAlbumProfileResultData.getGalleryId());
        shareAlbumBean.setAlbumName(shareAlbumProfileResultData.getGalleryName());
        shareAlbumBean.setShareAlbumType(shareAlbumProfileResultData.getGalleryType());
        shareAlbumBean.setGalleryState(shareAlbumProfileResultData.getGalleryState());
        // Times are copied in milliseconds as the server sends them; nothing is converted here.
        shareAlbumBean.setAlbumCreateTime(shareAlbumProfileResultData.getCreatedAtMs());
        shareAlbumBean.setUpdatedAtMs(shareAlbumProfileResultData.getUpdatedAtMs());
        shareAlbumBean.setMemberCount(shareAlbumProfileResultData.getMemberCount());
        shareAlbumBean.setMemberCountLimit(shareAlbumProfileResultData.getMemberCountLimit());
        shareAlbumBean.setMemberCountLimitEnabled(shareAlbumProfileResultData.getMemberCountLimitEnabled());
        shareAlbumBean.setCnt(shareAlbumProfileResultData.getObjectCount());
        shareAlbumBean.setObjectCountLimit(shareAlbumProfileResultData.getObjectCountLimit());
        shareAlbumBean.setObjectCountLimitEnabled(shareAlbumProfileResultData.getObjectCountLimitEnabled());
        shareAlbumBean.setUploadCountLimit(shareAlbumProfileResultData.getUploadCountLimit());
        // String.valueOf turns the numeric manager id into text; a missing id becomes "0", which
        // the check below treats as short.
        shareAlbumBean.setAlbumManagerId(String.valueOf(shareAlbumProfileResultData.getManagerId()));
        shareAlbumBean.setAlbumPublisherId(String.valueOf(shareAlbumProfileResultData.getPublishId()));
        // The H5 URL becomes the bean's published URL.
        shareAlbumBean.setPublishedURL(shareAlbumProfileResultData.getH5Url());
        shareAlbumBean.setLastImageId(String.valueOf(shareAlbumProfileResultData.getLastObjectId()));
        shareAlbumBean.setCoverObjectId(shareAlbumProfileResultData.getCoverObjectId());
        shareAlbumBean.setBannerObjectId(shareAlbumProfileResultData.getBannerobjectId());
        shareAlbumBean.setWatermarkObjectId(shareAlbumProfileResultData.getWatermarkObjectId());
        shareAlbumBean.setWatermarkText(shareAlbumProfileResultData.getWatermarkText());
        // Copied from getWatermakrPos as that getter is spelled on the data class.
        shareAlbumBean.setWatermarkPos(shareAlbumProfileResultData.getWatermakrPos());
        shareAlbumBean.setStartedAtMs(shareAlbumProfileResultData.getStartedAtMs());
        shareAlbumBean.setEndedAtMs(shareAlbumProfileResultData.getEndedAtMs());
        shareAlbumBean.setAlbumExpenses(shareAlbumProfileResultData.getAlbumExpenses());
        shareAlbumBean.setTotalExpenses(shareAlbumProfileResultData.getTotalExpenses());
        shareAlbumBean.setAffordablePrice(shareAlbumProfileResultData.getAffordablePrice());
        shareAlbumBean.setBriefDesc(shareAlbumProfileResultData.getBriefDesc());
        shareAlbumBean.setDetailedDesc(shareAlbumProfileResultData.getDetailedDesc());
        shareAlbumBean.setAwardCount(shareAlbumProfileResultData.getAwardCount());
        shareAlbumBean.setAwardList(shareAlbumProfileResultData.getAwardList());
        shareAlbumBean.setCollectCount(shareAlbumProfileResultData.getCollectCount());
        // The creator id is turned into text by appending it to an empty string.
        shareAlbumBean.setAlbumOwnerId("" + shareAlbumProfileResultData.getCreatorId());
        // Ids of ten characters or fewer count as unusable. Example: manager "0" (1 char) is
        // replaced by the owner id. A manager id of 11 or more chars is kept, and in that case a
        // short owner id is replaced by the manager id.
        if (shareAlbumBean.getAlbumManagerId() == null || shareAlbumBean.getAlbumManagerId().length() <= 10) {
            shareAlbumBean.setAlbumManagerId(shareAlbumBean.getAlbumOwnerId());
        } else {
            // Reached only when the manager id is long, so copying it over the owner id always
            // gives a long value.
            if (shareAlbumBean.getAlbumOwnerId() == null || shareAlbumBean.getAlbumOwnerId().length() <= 10) {
                shareAlbumBean.setAlbumOwnerId(shareAlbumBean.getAlbumManagerId());
            }
        }
        // Join limits are copied after the owner and manager ids are settled; the order of these
        // setters does not matter.
        shareAlbumBean.setJoinMemberCountLimitEnabled(shareAlbumProfileResultData.getJoinMemberCountLimitEnabled());
        shareAlbumBean.setJoinMemberCountLimit(shareAlbumProfileResultData.getJoinMemberCountLimit());
        shareAlbumBean.setJoinMemberCount(shareAlbumProfileResultData.getJoinMemberCount());
        shareAlbumBean.setCommentCount(shareAlbumProfileResultData.getCommentCount());
        shareAlbumBean.setLikeCount(shareAlbumProfileResultData.getLikeCount());
        shareAlbumBean.setDislikeCount(shareAlbumProfileResultData.getDislikeCount());
        shareAlbumBean.setTipCount(shareAlbumProfileResultData.getTipCount());
        shareAlbumBean.setFavoriteCount(shareAlbumProfileResultData.getFavoriteCount());
        shareAlbumBean.setShareCount(shareAlbumProfileResultData.getShareCount());
        // Visit count is set here; getShareAlbumProfile then writes it to the database.
        shareAlbumBean.setVisitCount(shareAlbumProfileResultData.getVisitCount());
        Log.d("ljp", "translateGetShareAlbumProfileResultData2ShareAlbumBean.getShareAlbumMember albumname:" + shareAlbumBean.getAlbumName() + " getManagerid:" + shareAlbumBean.getAlbumManagerId() + " getAlbumOwnerId" + shareAlbumBean.getAlbumOwnerId() + " shareAlbumProfileResultData.getVisitCount():" + shareAlbumProfileResultData.getVisitCount());
        // Local-only state starts clean: no new photos, notification off, empty published comment,
        // no red tag.
        shareAlbumBean.setNewPhotoCnt(0);
        shareAlbumBean.setNewPhotoNotifiable(false);
        shareAlbumBean.setPublishedComment("");
        shareAlbumBean.setRedTag(0);
        // Fresh empty lists, so a reused bean loses any earlier images and members.
        List<PhotoItem> imageList = new ArrayList<PhotoItem>();
        shareAlbumBean.setImageList(imageList);
        final ArrayList<ShareMemberBean> memberList = new ArrayList<ShareMemberBean>();
        shareAlbumBean.setMemberList(memberList);
        // A blank PhotoItem placeholder replaces any earlier one.
        PhotoItem photoItem = new PhotoItem();
        shareAlbumBean.setPhotoItem(photoItem);
        // The album counts as published when publishId is greater than 0.
        shareAlbumBean.setAlbumPublished(shareAlbumProfileResultData.getPublishId() > 0);
        // Marks the bean as a share album for code that switches on the system album type.
        shareAlbumBean.setSystemAlbumType(AlbumBean.ALBUM_SHARE);
    }

    /**
     * Passes forceGet false, so an album that already has images is not refetched.
     */
    public static void getShareAlbumMembersAndObjects(final ShareAlbumBean shareAlbumBean, final HttpResultListener listener) {
        getShareAlbumMembersAndObjects(shareAlbumBean, listener, false);
    }

    /**
     * Fills a bean's member and image lists from two parallel requests. Without forceGet, a bean
     * that already has images gets an immediate success result instead. Only the objects request
     * reports to the listener, and nothing orders the two replies, so the member list may still be
     * unset when the listener runs.
     */
    public static void getShareAlbumMembersAndObjects(final ShareAlbumBean shareAlbumBean, final HttpResultListener listener, final boolean forceGet) {
        // Example: a bean with 5 images and forceGet false triggers no network call at all.
        if (!forceGet && shareAlbumBean.getImageList().size() > 0) {
            if (listener != null) {
                // A synthetic success result with retCode 0 and an empty message. It is delivered
                // on the caller's thread and carries no cmd id.
                HttpRequestBaseResult re = new HttpRequestBaseResult(0, "");
                listener.onHttpResult(re);
            }
        } else {
            // The members request runs in parallel with the objects request below. Its callback
            // never calls the caller's listener.
            getShareAlbumMembers(shareAlbumBean.getAlbumID(), new HttpResultListener() {
                @Override
                public void onHttpResult(HttpRequestBaseResult result) {
                    // The instanceof check excludes the default base result left when the fetch
                    // failed, so a failure leaves the bean's current member list untouched.
                    if (result instanceof GetGalleryMembersResult && result.getRetCode() == 0) {
                        GetGalleryMembersResult re = (GetGalleryMembersResult) result;
                        ArrayList<GetGallerymemberProfile> profiles = re.getData().getMemberList();
                        ArrayList<ShareMemberBean> memberList = new ArrayList<ShareMemberBean>();
                        // Each member profile becomes a ShareMemberBean with its permission flags
                        // copied one by one.
                        for (int i = 0; i < profiles.size(); i++) {
                            GetGallerymemberProfile file = profiles.get(i);
                            ShareMemberBean bean = new ShareMemberBean();
                            bean.setGalleryId(file.getGalleryId());
                            bean.setNickname(file.getNickname());
                            // User ids are stored as text, converted with String.valueOf.
                            bean.setUserId(String.valueOf(file.getUserId()));
                            bean.setAvator(file.getAvator());
                            bean.setUpload(file.getUpload());
                            bean.setRemove(file.getRemove());
                            bean.setDownloadOriginal(file.getDownloadOriginal());
                            bean.setEditDesc(file.getEditDesc());
                            bean.setEditPrice(file.getEditPrice());
                            bean.setMarkAsSelected(file.getMarkAsSelected());
                            bean.setReviewComment(file.getReviewComment());
                            // The server's memberType becomes the bean's type.
                            bean.setType(file.getMemberType());
                            memberList.add(bean);
                        }
                        Log.d("ljx", " ......... translateGetShareAlbumProfileResultData2ShareAlbumBean.getShareAlbumMembers memberList.size:" + memberList.size());
                        // Replaces the whole list at once, from the members worker thread.
                        shareAlbumBean.setMemberList(memberList);
                    }
                }
            });
            // The objects request decides when the listener is called. The result passed on is the
            // raw objects result, whether or not it succeeded.
            getShareAlbumObjects(shareAlbumBean.getAlbumID(), new HttpResultListener() {
                @Override
                public void onHttpResult(HttpRequestBaseResult result) {
                    // The list changes only on a typed reply with retCode 0.
                    if (result instanceof GetDiscoverSubCategoryPhotoResult && result.getRetCode() == 0) {
                        // get album objects ok.
                        GetDiscoverSubCategoryPhotoResult re = (GetDiscoverSubCategoryPhotoResult) result;
                        // An empty album (count 0) keeps the current image list rather than
                        // clearing it.
                        if (re.getData() != null && re.getData().getObjectCount() > 0) {
                            // get album objects ok. has object
                            ArrayList<GetSharePhotoItemResultData> objects = re.getData().getObjectList();
                            List<PhotoItem> imageList = new ArrayList<PhotoItem>();
                            for (int i = 0; i < objects.size(); i++) {
                                GetSharePhotoItemResultData obj = objects.get(i);
                                // Each server object is converted by
                                // translateGetSharePhotoItemResultData2PublishPhotoItem.
                                PublishPhotoItem item = translateGetSharePhotoItemResultData2PublishPhotoItem(obj);
                                imageList.add(item);
                            }
                            // Replaces the whole image list. A later call without forceGet then
                            // short-circuits, because the list is no longer empty.
                            shareAlbumBean.setImageList(imageList);
                        } else {
                            Log.i("ljx", " translateGetShareAlbumProfileResultData2ShareAlbumBean.getShareAlbumObjects ok has object:0");
                        }
                    } else {
                        Log.i("ljx", " translateGetShareAlbumProfileResultData2ShareAlbumBean.getShareAlbumObjects failed");
                    }
                    // Called on success and failure alike; the caller checks the result's type and
                    // retCode.
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            });
        }
    }

    /**
     * Converts a server object into a PublishPhotoItem with token-signed remote URLs, local cache
     * paths keyed by image id, and the server state set to done. The publish time is converted
     * from milliseconds to seconds.
     */
    public static PublishPhotoItem translateGetSharePhotoItemResultData2PublishPhotoItem(GetSharePhotoItemResultData obj) {
        PublishPhotoItem item = new PublishPhotoItem();
        item.setAlbumId("" + obj.getGalleryId());
        item.setOwnerId("" + obj.getUserId());
        // The same object id is stored four ways: as oid, and as the text image id, object id and
        // publish-related id fields.
        item.setOid(obj.getObjectId());
        item.setImageId("" + obj.getObjectId());
        item.setObjectId("" + obj.getObjectId());
        item.setPublishId(String.valueOf(obj.getPublishId()));
        // Milliseconds to seconds. Example: 1500000000000 ms becomes 1500000000.
        item.setPublishTime(obj.getPublishAtMs() / 1000);
        item.setJetag(obj.getJeTag());
        // One suffix for every URL, carrying the current session token.
        String urlSufix = "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
        // Each size is optional; a missing size leaves that URL unset.
        if (obj.getMinItem() != null) {
            item.setPhotoThumbURL(obj.getMinItem().getUrl() + urlSufix);
        }
        if (obj.getMidItem() != null) {
            item.setPhotoNorURL(obj.getMidItem().getUrl() + urlSufix);
        }
        if (obj.getOriginItem() != null) {
            item.setPhotoOrgiURL(obj.getOriginItem().getUrl() + urlSufix);
            // The download URL is the same as the original URL, and the file size comes from the
            // original too.
            item.setDownloadUrl(obj.getOriginItem().getUrl() + urlSufix);
            item.setFlieSize(obj.getOriginItem().getLength());
        }
        // Local cache paths are the PhotoManager directory plus the image id, so each size of the
        // same photo shares one file name across directories.
        item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + item.getImageId());
        item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
        item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + item.getImageId());
        // The original file name is taken from the jetag.
        item.setPhotoOrgiName(item.getJetag());
        item.setPrice(obj.getPrice());
        item.setDescription(obj.getComment());
        item.setOriginDownloadOption(obj.getOriginDownloadOption());
        // Marks the item as already present on the server.
        item.setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
        return item;
    }

    /**
     * Same conversion as translateGetSharePhotoItemResultData2PublishPhotoItem, but for
     * GetGalleryObject. Here the URLs are set without null checks and the publish time is copied
     * as returned, without dividing by 1000.
     */
    public static PublishPhotoItem translateGetShareObject2PublishPhotoItem(GetGalleryObject obj) {
        PublishPhotoItem item = new PublishPhotoItem();
        item.setAlbumId("" + obj.getGalleryId());
        item.setOwnerId("" + obj.getUserId());
        item.setOid(obj.getObjectId());
        item.setImageId("" + obj.getObjectId());
        item.setObjectId("" + obj.getObjectId());
        item.setPublishId(String.valueOf(obj.getPublishId()));
        // Copied unchanged; its unit is whatever getPublishTime returns.
        item.setPublishTime(obj.getPublishTime());
        item.setJetag(obj.getJeTag());
        String urlSufix = "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
        // All three URLs are set directly from the object's URL getters with the token suffix
        // appended.
        item.setPhotoThumbURL(obj.getS3MinUrl() + urlSufix);
        item.setPhotoNorURL(obj.getS3MidUrl() + urlSufix);
        item.setPhotoOrgiURL(obj.getS3OriginUrl() + urlSufix);
        // The download URL matches the original URL, as in the other translator.
        item.setDownloadUrl(obj.getS3OriginUrl() + urlSufix);
        // Same local path scheme as the other translator: directory plus image id.
        item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + item.getImageId());
        item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
        item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + item.getImageId());
        item.setPhotoOrgiName(item.getJetag());
        item.setPrice(obj.getPrice());
        item.setDescription(obj.getComment());
        item.setOriginDownloadOption(obj.getOriginDownloadOption());
        item.setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
        // The file size comes from the object's original length.
        item.setFlieSize(obj.getS3OriginLength());
        return item;
    }

    /**
     * Callback for getShareAlbumProfile. It receives the bean or null and runs on the worker
     * thread.
     */
    public interface GetShareAlbumProfileListener {
        public void onGetShareAlbumProfileResult(ShareAlbumBean shareAlbumBean);
    }

    /*****get   share   album    Profile    by     ALBUM     ID    end ************/

    public static final int HTTP_RESULT_ID_REFUSE_COMMENT = 64031;
    /**
     * v3 template; {requestId} is filled per call.
     */
    private static final String REFUSE_COMMENT_V3 = "v3/joopic/sns/comments/request/{requestId}/status/refusal";

    /**
     * Refuses a comment request. The requestId is sent both in the path and in the JSON body.
     */
    public static void refuseComment(final String requestId, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("requestId", requestId);
                    final String header = ClientController.addSignatureV3();
                    // The path is built on the v3 prefix from ClientController.
                    final String url = ClientController.getURLTheDomainName() + REFUSE_COMMENT_V3.replace("{requestId}", requestId);
                    // POST with the session token.
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    Log.i("ljx", "   refuseComment result:" + strRespond);
                    // Only the status of the reply is used.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_REFUSE_COMMENT);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();

    }

    /**
     * Cmd id for sendComment.
     */
    public static final int HTTP_RESULT_ID_SEND_COMMENT = 64032;
    /**
     * v3 comments endpoint, separate from the sns comments endpoint used by commentMedia.
     */
    private static final String SEND_COMMENT_V3 = "v3/joopic/sns/comments";

    /**
     * Answers a comment request by posting the comment text with its request, gallery and object
     * ids. The ids are boxed Longs.
     */
    public static void sendComment(final String requestId, final String comment, final Long galleryId, final Long objectId, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("requestId", requestId);
                    jsonRequest.put("comment", comment);
                    // org.json's put removes the key when the value is null, so a null galleryId
                    // or objectId is simply left out of the body.
                    jsonRequest.put("galleryId", galleryId);
                    jsonRequest.put("objectId", objectId);
                    final String header = ClientController.addSignatureV3();
                    final String url = ClientController.getURLTheDomainName() + SEND_COMMENT_V3;
                    // POST with the session token.
                    String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    Log.i("ljx", "   sendComment result:" + strRespond);
                    // Parsed as the base type for status only.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_SEND_COMMENT);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();

    }

    /**
     * v3 template listing the members of a gallery.
     */
    private static final String GET_GALLERY_MEMBERS = "v3/joopic/galleries/{galleryId}/members";

    /**
     * Lists a gallery's members. No cmd id is stamped, and getShareAlbumMembersAndObjects tells
     * its reply apart by the GetGalleryMembersResult type.
     */
    public static void getShareAlbumMembers(final Long galleryId, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // The gallery id is turned into text by String.valueOf.
                    final String urlProfile = ClientController.getURLTheDomainName() + GET_GALLERY_MEMBERS.replace("{galleryId}", "" + String.valueOf(galleryId));
                    Log.i("ljx", " getShareAlbumMembers urlProfile:" + urlProfile);
                    String strRespond = HttpUtils.getWithHeadV3(urlProfile, header);
                    Log.i("ljx", " getShareAlbumMembers result:" + strRespond);
                    // Parsed into GetGalleryMembersResult; a null parse keeps the default base
                    // result, which fails the instanceof check in the caller.
                    GetGalleryMembersResult parsed = gson.fromJson(strRespond, GetGalleryMembersResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reports without a cmd id.
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Cmd id for getShareMemberProfile.
     */
    public static final int HTTP_RESULT_ID_GET_GALLERY_MEMBER_PROFILE = 64033;
    /**
     * v3 template with both a gallery and a member id.
     */
    private static final String GET_GALLERY_MEMBER_PROFILE = "v3/joopic/galleries/{galleryId}/members/{memberId}";

    /**
     * Fetches one member's profile within a gallery.
     */
    public static void getShareMemberProfile(final Long galleryId, final Long memberId, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    // Both ids are turned into text by String.valueOf before replacement.
                    final String urlProfile = ClientController.getURLTheDomainName() + GET_GALLERY_MEMBER_PROFILE.replace("{galleryId}", "" + String.valueOf(galleryId)).replace("{memberId}", "" + String.valueOf(memberId));
                    Log.i("ljx", " getShareMemberProfile urlProfile:" + urlProfile);
                    String strRespond = HttpUtils.getWithHeadV3(urlProfile, header);
                    Log.i("ljx", " getShareMemberProfile result:" + strRespond);
                    // Parsed into GetGallerymemberProfileResult.
                    GetGallerymemberProfileResult parsed = gson.fromJson(strRespond, GetGallerymemberProfileResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stamped on both outcomes.
                    result.setCmdId(HTTP_RESULT_ID_GET_GALLERY_MEMBER_PROFILE);
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * v3 template that names one permission in the path; the same URL grants it with POST and
     * revokes it with DELETE.
     */
    private static final String SET_OR_DELETE_GALLERY_MEMBER_PERMISSIONS = "v3/joopic/galleries/{galleryId}/members/{memberId}/permissions/{perm}";

    /**
     * Grants (set true) or revokes (set false) one permission for a gallery member. The permission
     * name is placed in the path as given. No cmd id is stamped.
     */
    public static void setOrDeleteShareMemberPermission(final Long galleryId, final Long memberId, final String perm, final boolean set, final HttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1, "error msg!");
                try {
                    final Gson gson = new Gson();
                    final String header = ClientController.addSignatureV3();
                    final String urlProfile = ClientController.getURLTheDomainName() + SET_OR_DELETE_GALLERY_MEMBER_PERMISSIONS.replace("{galleryId}", "" + String.valueOf(galleryId)).replace("{memberId}", "" + String.valueOf(memberId)).replace("{perm}", perm);
                    Log.i("ljx", " getShareMemberProfile urlProfile:" + urlProfile);
                    String strRespond;
                    // true sends a POST with an empty body and the session token; false sends a
                    // DELETE through deleteV3.
                    if (set) {
                        strRespond = HttpUtils.postV3(urlProfile, "", header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    } else {
                        strRespond = HttpUtils.deleteV3(urlProfile, "", header);
                    }
                    Log.i("ljx", " getShareMemberProfile result:" + strRespond);
                    // Only the status of the reply is read.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond, HttpRequestBaseResult.class);
                    if (parsed != null) result = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reports without a cmd id; a caller waiting on several of these must track
                    // them by other means.
                    if (listener != null) {
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * Common callback for the request methods. It receives a non-null result and runs on the
     * thread that made the request; callers usually check getCmdId and then getRetCode.
     */
    public interface HttpResultListener {
        public void onHttpResult(HttpRequestBaseResult result);
    }

}
