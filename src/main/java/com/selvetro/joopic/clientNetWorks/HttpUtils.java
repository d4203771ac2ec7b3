/*
 * Static helpers for blocking HTTP calls. The OkHttp methods each build a fresh client, execute
 * the request synchronously on the calling thread, and return the response body as a string on a
 * 2xx status or null otherwise; all but the one-argument post catch IOException, print it, show a
 * long toast and return null. saveUrlToFile instead streams a URL's content into a local file with
 * HttpURLConnection and lets IOException reach the caller.
 */
package com.selvetro.joopic.clientNetWorks;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static MyLogger log = MyLogger.getLogger("HttpUtils");
    /**
     * Media type for the JSON bodies of postWithHead and the two-argument post.
     */
    private static MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * No method or body is set on the builder, so OkHttp sends a GET; IOException goes to the
     * caller, and a non-2xx status gives null.
     */
    public static String post(String url) throws IOException {
        log.e("request:" + url);
        OkHttpClient client = new OkHttpClient();
        String result = null;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // Reading body().string() consumes and closes the body, so only the failure branch has to
        // close the response itself.
        if (response.isSuccessful()) {
            result = response.body().string();
        } else {
            log.e("Unexpected code " + response);
            response.close();
        }
        return result;
    }

    /**
     * The JSON string is only logged; the DELETE carries no body. The token goes in a Bearer
     * Authorization header, and a null token becomes the text Bearer null through string
     * concatenation.
     */
    public static String deleteWithHead(String url, String jasonString, String authorization) {
        log.e("request:" + jasonString);
        String result = null;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + authorization)
                .url(url)
                .delete()
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                log.e("respond:" + result);
            } else {
                log.e("Unexpected code " + response);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.longToast("网络错误，请检查是否有可用网络");
        }
        return result;
    }

    /*
    * POST json request
    * */
    public static String postWithHead(String url, String jasonString, String authorization) {
        log.e("request:" + jasonString);
        String result = null;
        OkHttpClient client = new OkHttpClient();
        // The string is sent as given, without validation, under the UTF-8 JSON media type.
        RequestBody body = RequestBody.create(JSON, jasonString);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + authorization)
                .url(url)
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                log.e("respond:" + result);
            } else {
                log.e("Unexpected code " + response);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.longToast("网络错误，请检查是否有可用网络");
        }
        return result;
    }

    /*
    * POST json request
    * */
    public static String post(String url, String jasonString) {
        log.e("request:" + jasonString);
        String result = null;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jasonString);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                log.e("respond:" + result);
            } else {
                log.e("Unexpected code " + response);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.longToast("网络错误，请检查是否有可用网络");
        }
        return result;
    }

    /*
    *   POST 'pict' request like boundary
    * */
    public static String postWithPic(String url, JSONObject jsonRequest) throws JSONException {
        log.e("post picture request:" + url);
        OkHttpClient client = new OkHttpClient();
        String result = null;
        String imgKey = jsonRequest.getString("Index");
        String fileType = jsonRequest.getString("FileType");
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Data", jsonRequest.getString("Data"))
                .addFormDataPart("Signature", jsonRequest.getString("Signature"))
                .addFormDataPart("SelvetroToken", jsonRequest.getString("SelvetroToken"))
                .addFormDataPart("FileType", fileType)
                .addFormDataPart(imgKey, "head."+fileType,
                        RequestBody.create(MediaType.parse("image/" + fileType),
                                new File(jsonRequest.getString(imgKey))))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                log.e("respond:" + result);
            } else {
                log.e("Unexpected code " + response);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.longToast("网络错误，请检查是否有可用网络");
        }
        return result;
    }

    public static void saveUrlToFile( String url, String sFileName) throws IOException {
        // The literal text null is what MyJSONObject.getString returns for a missing key, so it is
        // rejected like a null url, without an error.
        if (url == null || "null".equals(url)) {
            log.e("invalid url input! url:" + url);
            return;
        }
        URL remotePicture = new URL( url );
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(sFileName);
            HttpURLConnection conn = (HttpURLConnection)remotePicture.openConnection();
            // The connect timeout and the read timeout are both set to 6000 ms.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            is = conn.getInputStream();
            if(file.exists()){
                FileUtils.forceDelete(file);
            }
            if (file.createNewFile()) {
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while(true) {
                    // read returns the number of bytes filled, up to 1024, or -1 at the end, so
                    // only that many bytes are written each pass.
                    int ch = is.read(buffer);
                    if (ch == -1) {
                        break;
                    }
                    os.write(buffer, 0, ch);
                }
                os.flush();
                os.close();
            }
            is.close();
            log.i("网络请求成功");
        }
        finally {
            // Closing again here covers an exception part way through; close failures are only
            // printed, so the original exception still propagates.
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
