/*
 * Uploads one photo to cloud storage in up to three network phases. upload first asks the
 * instant-upload endpoint whether the server needs the bytes. Only when it does is the local file
 * sent: files under 5 MiB go in one POST through normalToUpload, and larger ones go through
 * blockToUpload as a start request, one PUT per 5 MiB part and a completion request. Both send
 * paths share one lazily built OkHttpClient and write the live Call into the bean's uploadCall
 * field. Each path reports its outcome as a boolean and turns failures into false rather than
 * throwing.
 */
package com.selvetro.joopic.uploadAndDownload.upload;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.dlna.util.FileUtil;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ProgressRequestBody;
import com.selvetro.joopic.Util.ProgressRequestListener;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.UploadReturnBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RealTimeUploadUtil {


    private static final int UPLOAD_STATUS_ERROR = 4082;
    private static final int UPLOAD_STATUS_UPLOADING = 4083;
    /**
     * Shared by both send paths. It is volatile so that the null test outside the lock in
     * initClient sees a client fully built by another thread.
     */
    private static volatile OkHttpClient sHttpClient;

    /**
     * Creates the client with double-checked locking on UploadManager.class, so this also
     * serialises with any code that locks that class. The client logs through
     * UploadManager.LoggingInterceptor at both the application and the network level, and allows
     * 80 seconds each for connect, read and write. Calling this after the client exists does
     * nothing.
     */
    private static void initClient(){
        if (sHttpClient == null){
            synchronized (UploadManager.class){
                if (sHttpClient != null) return;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                UploadManager.LoggingInterceptor interceptor = new UploadManager.LoggingInterceptor();
                builder.addInterceptor(interceptor);
                builder.addNetworkInterceptor(interceptor);
                sHttpClient = builder.readTimeout(80, TimeUnit.SECONDS)
                        .writeTimeout(80,TimeUnit.SECONDS)
                        .connectTimeout(80,TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    /**
     * Returns true when the server already holds the object (retCode 0), or when the file is sent
     * successfully after retCode 40023. On 40023 the bean is rewritten before sending, with
     * objectId and url taken from the response: galleryId 12 and objectId 345 give url = domain +
     * "v3/storage/entity?original=0&galleryId=12&customObjectId=345&source=" + the picSource
     * string. Any exception, including a null or unparsable response, is swallowed and yields
     * false.
     */
    public static boolean upload(UploadBean bean, ProgressRequestListener listener) {
        boolean success = false;
        try {
            JSONObject data = new JSONObject();
            String strV3 = ClientController.addSignatureV3();
            // The server is queried with the bean's objectId as jeTag, not with its local jetag
            // field.
            data.put("jeTag", bean.objectId);
            data.put("galleryId", bean.galleryId);
            String head = "https://api.example/";
            // The host here depends on UserAuthManager.isAbroad(), while blockToUpload picks its
            // host from ClientController.nodeType instead.
            if (UserAuthManager.isAbroad()) head = "https://api-int.example/";
            String response = HttpUtils.postV3(head + "v3/storage/entity/instant/upload", data.toString(), strV3, UserInfoManager.getmUserInfo().getmSelvetroToken());
            Gson gson = new Gson();
            UploadReturnBean uploadReturnBean = gson.fromJson(response, UploadReturnBean.class);
            switch (uploadReturnBean.getRetCode()) {
                case 0:
                    return true;
                case 40023:
                    MyLog.i("ljp", "2 正常上传 delete:" + bean.deleteSwitch + " uploadBean.taskType" + bean.taskType);
                    bean.objectId = "" + uploadReturnBean.getObjectId();
                    bean.url = ClientController.getURLTheDomainName() + "v3/storage/entity?original=0&galleryId=" + uploadReturnBean.getGalleryId() + "&customObjectId="
                            + uploadReturnBean.getObjectId() + "&source=" + PhotoManager.getPicSource(bean.picSource);
                    break;
                case 40029:
                    MyLog.i("ljp", "3  40029:上传照片数量超限!");
                case 40034:
                case 40037:
                    MyLog.i("ljp", "4  :上传出现异常！code:" + uploadReturnBean.getRetCode());
                // Codes other than 0 and 40023 log and return false without uploading the file.
                default:
                    MyLog.i("ljp", "4  :上传出现异常！code:" + uploadReturnBean.getRetCode());
                    return false;
            }

            // A missing or zero-length file leaves success false. The size split is strict:
            // 5,242,880 bytes or more go to blockToUpload, so a file of exactly 5 MiB is sent as a
            // single part.
            File file = new File(bean.filePath);
            Log.d("ljx","上传开始...."+bean.url+"     filepath:"+bean.filePath);
            if (file.exists() && file.length() > 0) {
                LogUtil.e("lpx", file.length() + "-------文件大小----->");
                if (file.length() < 5 * 1024 * 1024) {  //本地大于5 就分块上传
                    LogUtil.e("lpx", "-------正常上传----->");
                    success = normalToUpload(bean, bean.url, file, listener);
                } else {
                    LogUtil.e("lpx", "-------分块上传----->");
                    success = blockToUpload(bean, file, listener);
                }
            }
        } catch (Exception e) { }
        return success;

    }

    /**
     * Sends the whole file as one image/jpeg POST to url, which is bean.url as rewritten by
     * upload. The fixed headers go first, then every entry of mHeaders in order, so any duplicates
     * are added rather than replaced. The progress wrapper gets a zero part index and count, a
     * false flag and a zero size. Returns the HTTP success status without reading the body; an
     * IOException gives false.
     */
    private static boolean normalToUpload( UploadBean b,String url, File file, ProgressRequestListener listener) {
        boolean success = false;
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("image/jpeg");
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, listener, url,
                0, 0, false, 0L,
                b.jetag, b.objectId, b.taskType);

        Request.Builder rbuilder = new Request.Builder()
                .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                .addHeader("Accept-Encoding", "gzip,deflate")
                .addHeader("Connection", "close")
                .addHeader("access_token",UserInfoManager.getmUserInfo().getmSelvetroToken());
        ArrayList<Header> headers = b.mHeaders;
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                Header header = headers.get(i);
                Log.e("上传-upload", "header-->key:" + header.key);
                rbuilder.addHeader(header.key, header.value);
            }
        }
        Request request = rbuilder.url(url).post(progressRequestBody).build();

        try {
            if (null == sHttpClient) {
                initClient();
            }
            Call call = sHttpClient.newCall(request);
            // The live call is stored on the bean before it runs, replacing any earlier call.
            b.uploadCall = call;
            Response execute = null;
            execute = call.execute();
            success = execute.isSuccessful();
            execute.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Splits the file into parts of len bytes and uploads them in order. It first posts the mime
     * type to the multipart start endpoint and reads uploadId. It then stages each part as a
     * temporary file and PUTs it to .../multipart/upload/{uploadId}/part/{i}. After the last part
     * is accepted it posts uploadId, galleryId, customObjectId and source to the complete
     * endpoint. A failing part returns false at once, and later parts are not sent. Only a
     * completion retCode of 0 makes the result true.
     */
    private static boolean blockToUpload(UploadBean bean, File file, ProgressRequestListener listener) {
        boolean success = false;

        int len = 5 * 1024 * 1024;
        int packNum;

        // Ceiling division: a 12 MiB file (12,582,912 bytes) gives 2 whole parts plus a
        // 2,097,152-byte remainder, so packNum is 3; exactly 10 MiB gives 2.
        if (file.length() % len == 0) {
            packNum = (int) (file.length() / len);
        } else {
            packNum = (int) (file.length() / len) + 1;
        }


        JSONObject data = new JSONObject();
        String mimeType= "image/jpeg";
        // The mime type is the value of the second entry in mHeaders when there are at least two
        // entries; otherwise image/jpeg is sent.
        if (bean.mHeaders != null && bean.mHeaders.size()>1){
            Header header = bean.mHeaders.get(1);
            if (null !=header){
                MyLog.i("ljp", "    headers:"+header.key+"   "+header.value);
                mimeType = header.value;
            }
        }
        try {
            // This signature and the head chosen below are reused for the completion request after
            // the last part, while the part URLs use getURLTheDomainName().
            String strV3 = ClientController.addSignatureV3();
            data.put("mimeType", mimeType);
            String head = "https://api-int.example/";
            if (ClientController.nodeType) head = "https://api.example/";
            String response = HttpUtils.postV3(head + "v3/storage/entity/multipart/upload",
                    data.toString(), strV3,
                    UserInfoManager.getmUserInfo().getmSelvetroToken());
            MyLog.i("ljp", "      requestStartUploadresponse:" + response);
            JSONTokener jsonParser = new JSONTokener(response);
            MyJSONObject parser = new MyJSONObject((JSONObject) jsonParser.nextValue());

            int requestStartUploadRetCode = parser.getInt("retCode");
            long uploadId = parser.getLong("uploadId");
            // A nonzero start retCode is only logged, so the method then returns false.
            if (requestStartUploadRetCode == 0) {
                byte[] mBlock;
                int uploadStatus = 0;
                // Parts are numbered from 1, and part i starts at byte (i - 1) * len. For example,
                // part 3 of the 12 MiB file starts at 10,485,760 and carries the last 2,097,152
                // bytes.
                for (int i = 1; i <= packNum; i++) {
                    if (uploadStatus == UPLOAD_STATUS_ERROR) {
                        break;
                    }
                    uploadStatus = UPLOAD_STATUS_UPLOADING;
                    mBlock = FileUtil.getBlock((long) (i - 1) * len, file, len);
                    if (mBlock == null) {
                        MyLog.i("ljp", "      upload error block is null!");
                        return false;
                    }
                    // The part is staged under JOOPIC_ALBUM with the part index prefixed to the
                    // original name, for example "2a.jpg" for part 2 of a.jpg. blockPath is built
                    // from the same two pieces, so the PUT body reads the bytes just written.
                    String blockPath = PhotoManager.JOOPIC_ALBUM;
                    blockPath = blockPath + i + file.getName();
                    FileUtil.byte2File(mBlock, PhotoManager.JOOPIC_ALBUM, i + file.getName());
                    File blockFile = new File(blockPath);
                    MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("image/jpeg");
                    RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, blockFile);
                    String url = ClientController.getURLTheDomainName() + "v3/storage/entity/multipart/upload/" + uploadId + "/part/" + i;
                    // Unlike the single-request path, this wrapper gets bean.url rather than the
                    // part URL, plus the part index, the part count, a true flag and the full file
                    // length.
                    ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, listener, bean.url,
                            i, packNum, true, file.length(),
                            bean.jetag, bean.objectId, bean.taskType);
                    Request.Builder rbuilder = new Request.Builder()
                            .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                            .addHeader("Accept-Encoding", "gzip,deflate")
                            .addHeader("Connection", "close")
                            .addHeader("access_token",UserInfoManager.getmUserInfo().getmSelvetroToken());
                    ArrayList<Header> headers = bean.mHeaders;
                    if (headers != null) {
                        for (int k = 0; k < headers.size(); k++) {
                            Header header = headers.get(k);
                            rbuilder.addHeader(header.key, header.value);
                        }
                    }
                    // Added after the bean's own headers and set to the byte count of this part
                    // only.
                    rbuilder.addHeader("Content-Length", String.valueOf(mBlock.length));
                    Request request = rbuilder.url(url)
                            .put(progressRequestBody)
                            .build();
                    if (null == sHttpClient) {
                        initClient();
                    }
                    Call call = sHttpClient.newCall(request);

                    bean.uploadCall = call;
                    Response aResponse;
                    // The staged part file is removed once the part request has ended.
                    try {
                        aResponse = call.execute();
                    } finally {
                        if (blockFile.exists()) {
                            blockFile.delete();
                        }
                    }
                    // A 2xx reply is not enough: its JSON body must also carry retCode 0, or the
                    // whole upload stops with false.
                    if (aResponse.isSuccessful()) {
                        String respond = aResponse.body().string();
                        LogUtil.e("lpx", "成功返回数据"+respond);
                        Log.e("上传-upload", "上传成功:" + respond);
                        JSONTokener blockJsonParser = new JSONTokener(respond);
                        MyJSONObject blockParser = new MyJSONObject((JSONObject) blockJsonParser.nextValue());
                        int uploadBlockRetCode = blockParser.getInt("retCode");
                        Log.e("lpx", "请求网址"+bean.url);
                        if (uploadBlockRetCode != 0) {
                            MyLog.i("ljp", "      upload error uploadBlockRetCode:" + uploadBlockRetCode);
                            return false;
                        }
                        // Completion is requested only once, after the final part has been
                        // accepted.
                        if (i == packNum) {
                            JSONObject completeData = new JSONObject();
                            completeData.put("uploadId", uploadId);
                            completeData.put("galleryId", bean.galleryId);
                            completeData.put("customObjectId", bean.objectId);
                            completeData.put("source", PhotoManager.getPicSource(bean.picSource));
                            String uploadCompleteResponds = HttpUtils.postV3(head + "v3/storage/entity/multipart/upload/complete", completeData.toString(), strV3, UserInfoManager.getmUserInfo().getmSelvetroToken());
                            if (TextUtils.isEmpty(uploadCompleteResponds)) {
                                MyLog.i("ljp", "      upload error uploadCompleteResponds is null!");
                                return false;
                            }
                            JSONTokener jsonParser1 = new JSONTokener(uploadCompleteResponds);
                            if (jsonParser1 == null) {
                                MyLog.i("ljp", "      upload error uploadCompleteResponds 上传异常!");
                                return false;
                            }
                            MyJSONObject myJSONObject = new MyJSONObject((JSONObject) jsonParser1.nextValue());
                            int retCodes = myJSONObject.getInt("retCode");
                            myJSONObject.getLong("objectId");
                            LogUtil.e("lpx", "完成全部返回请求结果"+uploadCompleteResponds);
                            if (retCodes == 0) {
                                success = true;
                            } else {
                                // For task type 7 with completion retCode 40029, a String event is
                                // posted on the default EventBus before the method returns false.
                                if(bean.taskType == 7 && retCodes == 40029){
                                    //超过上限 更新界面
                                    EventBus.getDefault().post("上传满500限制");
                                }
                                MyLog.i("ljp", "      upload error 上传异常 + uploadCompleteResponds retCodes:" + retCodes);
                                return false;
                            }
                        }
                    } else {
                        MyLog.i("ljp", "      upload error upload body response is not success!!!!");
                        aResponse.close();
                        return false;
                    }
                }
            } else {
                MyLog.i("ljp", "      upload error urequestStartUploadRetCode:" + requestStartUploadRetCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("ljp", "      upload error Exception!!!!!");
        }
        return success;
    }
}
