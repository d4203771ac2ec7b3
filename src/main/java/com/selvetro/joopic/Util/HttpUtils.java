package com.selvetro.joopic.Util;

import android.net.Uri;
import android.text.TextUtils;

import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous HTTP helpers for the cloud API (same shape as the older clientNetWorks.HttpUtils).
 * Every call blocks the calling thread, so callers run them on their own threads.
 * <p>
 * v2 style ("WithHead"): header {@code Authorization: Bearer <signature>} and a JSON body.
 * v3 style ("V3"): headers {@code User-Agent: <ClientController.addSignatureV3()>},
 * {@code access_token: <SelvetroToken>}, {@code Accept-Language} and {@code Connection: close},
 * JSON body; the reply is {"retCode":..,"retMsg":..}.
 * A 401 reply throws TokenExpiredException and an empty reply throws ResponseIsNullException. A
 * network failure is only logged and gives null. Otherwise the body text is returned whatever the
 * HTTP status, because v3 errors are carried in retCode.
 * All requests go through one client whose interceptor applies the server override of
 * {@link ClientController#getServerUrl(String)}.
 */
public class HttpUtils {
    private static MyLogger log = MyLogger.getLogger("HttpUtils");
    private static MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sClient;

    /**
     * The reply status was 401: the SelvetroToken is no longer accepted.
     */
    public static class TokenExpiredException extends Exception {
        public TokenExpiredException(String url) {
            super("token expired: " + url);
        }
    }

    /**
     * The server answered with no body at all.
     */
    public static class ResponseIsNullException extends Exception {
        public ResponseIsNullException(String url) {
            super("empty response: " + url);
        }
    }

    /**
     * Result of downloadProtocal. onResponse gets the open response of a 2xx reply, which is
     * closed once onResponse returns; any other outcome goes to onError.
     */
    public interface SelvetroDownloadProtocalCallback {
        void onError(Exception e);

        void onResponse(Response response);
    }

    /**
     * Shared client: 30 s timeouts, and an interceptor that sends requests for the app's own hosts
     * to the server override when one is set.
     */
    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String url = request.url().toString();
                            String target = CamBuddyController.deviceUrl(ClientController.getServerUrl(url));
                            if (!url.equals(target)) {
                                request = request.newBuilder().url(target).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return sClient;
    }

    /**
     * Runs the request and returns the body text. 401 throws TokenExpiredException, an empty body
     * throws ResponseIsNullException, and an IOException is logged and gives null.
     */
    private static String execute(Request request) throws TokenExpiredException, ResponseIsNullException {
        String url = request.url().toString();
        log.e("request:" + request.method() + " " + url);
        Response response = null;
        try {
            response = client().newCall(request).execute();
            if (response.code() == 401) {
                throw new TokenExpiredException(url);
            }
            ResponseBody body = response.body();
            String result = body == null ? null : body.string();
            if (TextUtils.isEmpty(result)) {
                log.e("Unexpected code " + response);
                throw new ResponseIsNullException(url);
            }
            log.e("respond:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static Request.Builder withBearer(String url, String authorization) {
        return new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + authorization);
    }

    /**
     * v3 headers. access_token is left out when there is no token yet (before sign-in).
     */
    private static Request.Builder withHeadV3(String url, String header, String token) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                .addHeader("Connection", "close");
        if (header != null) {
            builder.addHeader("User-Agent", header);
        }
        if (token != null) {
            builder.addHeader("access_token", token);
        }
        return builder;
    }

    private static String currentToken() {
        return UserInfoManager.getmUserInfo().getmSelvetroToken();
    }

    /**
     * As in the older copy, no method or body is set, so this sends a GET. Returns null on a
     * non-2xx reply; an IOException propagates to the caller.
     */
    public static String post(String url) throws IOException {
        return get(url);
    }

    /**
     * Plain GET. Returns null on a non-2xx reply; an IOException propagates to the caller.
     */
    public static String get(String url) throws IOException {
        log.e("request:" + url);
        Request request = new Request.Builder().url(url).build();
        Response response = client().newCall(request).execute();
        try {
            if (response.isSuccessful()) {
                return response.body().string();
            }
            log.e("Unexpected code " + response);
            return null;
        } finally {
            response.close();
        }
    }

    /**
     * POST json with a bearer token.
     */
    public static String postWithHead(String url, String jasonString, String authorization) throws TokenExpiredException, ResponseIsNullException {
        log.e("request:" + jasonString);
        Request request = withBearer(url, authorization)
                .post(RequestBody.create(JSON, jasonString))
                .build();
        return execute(request);
    }

    /**
     * GET with a bearer token.
     */
    public static String getWithHead(String url, String authorization) throws TokenExpiredException, ResponseIsNullException {
        Request request = withBearer(url, authorization).build();
        return execute(request);
    }

    /**
     * DELETE with a bearer token. As in the older copy, jasonString is only logged, never sent.
     */
    public static String deleteWithHead(String url, String jasonString, String authorization) throws TokenExpiredException, ResponseIsNullException {
        log.e("request:" + jasonString);
        Request request = withBearer(url, authorization).delete().build();
        return execute(request);
    }

    /**
     * POST json with the v3 headers and the given token.
     */
    public static String postV3(String url, String jasonString, String header, String token) throws TokenExpiredException, ResponseIsNullException {
        log.e("request:" + jasonString);
        Request request = withHeadV3(url, header, token)
                .post(RequestBody.create(JSON, jasonString))
                .build();
        return execute(request);
    }

    /**
     * GET with the v3 headers and the signed-in user's token.
     */
    public static String getWithHeadV3(String url, String header) throws TokenExpiredException, ResponseIsNullException {
        Request request = withHeadV3(url, header, currentToken()).build();
        return execute(request);
    }

    /**
     * PATCH json with the v3 headers and the signed-in user's token.
     */
    public static String patchWithHeadV3(String url, String jasonString, String header) throws TokenExpiredException, ResponseIsNullException {
        log.e("request:" + jasonString);
        Request request = withHeadV3(url, header, currentToken())
                .patch(RequestBody.create(JSON, jasonString))
                .build();
        return execute(request);
    }

    /**
     * DELETE with the v3 headers and the signed-in user's token. A non-empty jasonString is sent
     * as the body.
     */
    public static String deleteV3(String url, String jasonString, String header) throws TokenExpiredException, ResponseIsNullException {
        Request.Builder builder = withHeadV3(url, header, currentToken());
        if (TextUtils.isEmpty(jasonString)) {
            builder.delete();
        } else {
            log.e("request:" + jasonString);
            builder.delete(RequestBody.create(JSON, jasonString));
        }
        return execute(builder.build());
    }

    /**
     * multipart POST of a file with its signed data (the v1 upload, as in the older copy):
     * form fields Data, Signature, SelvetroToken and FileType, and the file whose local path is
     * jsonRequest[Index] under the field named by Index.
     */
    public static String postWithPic(String url, JSONObject jsonRequest) throws JSONException, TokenExpiredException, ResponseIsNullException {
        log.e("post picture request:" + url);
        String imgKey = jsonRequest.getString("Index");
        String fileType = jsonRequest.getString("FileType");
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Data", jsonRequest.getString("Data"))
                .addFormDataPart("Signature", jsonRequest.getString("Signature"))
                .addFormDataPart("SelvetroToken", jsonRequest.getString("SelvetroToken"))
                .addFormDataPart("FileType", fileType)
                .addFormDataPart(imgKey, "head." + fileType,
                        RequestBody.create(MediaType.parse("image/" + fileType),
                                new File(jsonRequest.getString(imgKey))))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return execute(request);
    }

    /**
     * Downloads a protocol text (Markdown) and hands the open response to the callback.
     */
    public static void downloadProtocal(String url, SelvetroDownloadProtocalCallback callback) {
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            response = client().newCall(request).execute();
            if (response.isSuccessful()) {
                callback.onResponse(response);
            } else {
                callback.onError(new IOException("Unexpected code " + response));
            }
        } catch (IOException e) {
            callback.onError(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Asks the device at ip to change its Wi-Fi password (GET /actions?mode=wifipasswd). The
     * device answers with the body "ok" on success; the outcome goes to callback.
     */
    public static void resetPartnerPwd(String ip, String password, Callback callback) {
        String url = "http://" + ip + ":8090/actions?mode=wifipasswd&newpasswd=" + Uri.encode(password);
        log.e("request:" + url);
        Request request = new Request.Builder().url(url).build();
        client().newCall(request).enqueue(callback);
    }

    /**
     * Uploads a firmware file with its md5 to the device (multipart POST, see
     * HttpUtil.uploadFileWithProgress) and returns the device's reply text.
     */
    public static String updateFirmWare(String url, File file, String fileName, String md5) throws TokenExpiredException, ResponseIsNullException {
        Response response = HttpUtil.uploadFirmware(file, fileName, url, md5, null);
        if (response == null) {
            return null;
        }
        try {
            if (response.code() == 401) {
                throw new TokenExpiredException(url);
            }
            String result = response.body() == null ? null : response.body().string();
            if (TextUtils.isEmpty(result)) {
                throw new ResponseIsNullException(url);
            }
            log.e("respond:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            response.close();
        }
    }

    /**
     * Downloads url into sFileName, replacing any existing file. A null url, or the text "null"
     * (as MyJSONObject.getString returns for a missing key), is skipped with only a log line.
     */
    public static void saveUrlToFile(String url, String sFileName) throws IOException {
        if (url == null || "null".equals(url)) {
            log.e("invalid url input! url:" + url);
            return;
        }
        URL remotePicture = new URL(ClientController.getServerUrl(url));
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(sFileName);
            HttpURLConnection conn = (HttpURLConnection) remotePicture.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            is = conn.getInputStream();
            // The input stream is already open at this point, so a failed connection leaves the
            // old file untouched.
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (file.createNewFile()) {
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int ch = is.read(buffer);
                    if (ch == -1) {
                        break;
                    }
                    os.write(buffer, 0, ch);
                }
                os.flush();
            }
            log.i("网络请求成功");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
