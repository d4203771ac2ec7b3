/*
 * Reports crash files to a stats endpoint, one file per network round trip. startUpload schedules
 * a rescan of the album directory on mHandler. uploadCrashFile reads the head file into a string,
 * and sendRequest wraps that string in a JSON event and posts it on a new thread. The parsed reply
 * returns to mHandler as a Parcelable inside a Message, and only retCode 0 deletes the head file
 * and starts the next upload. mCrashFileList is the shared queue, changed only on the handler's
 * thread, and its head is the file whose reply is awaited.
 */
package com.selvetro.joopic.cbpro;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads files whose names start with "crash-" from the album directory, one at a time. A
 * successful reply posted to mHandler removes the file at the head of the list and sends the new
 * head; any other reply stops the chain until startUpload runs again.
 */
public class UploadCrashFileManager {
    public static final String CMD_ID_UPLOAD_CRASH_FILE = "/v3/stats/collect";
    public static final int HANDLE_TAG_UPLOAD_CRASH_FILE = 64021;

    /**
     * Created lazily by getInstence under the class lock, so concurrent first calls share one
     * instance.
     */
    private static UploadCrashFileManager instence = null;

    /**
     * Holds names only, not paths; every use prefixes PhotoManager.JOOPIC_ALBUM_DIR and a slash.
     */
    private ArrayList<String> mCrashFileList = new ArrayList<>();

    public static UploadCrashFileManager getInstence() {
        synchronized (UploadCrashFileManager.class) {
            if (instence == null) {
                instence = new UploadCrashFileManager();
                instence.init();
            }
            return instence;
        }
    }

    private void init() {
    }

    private UploadCrashFileManager() {

    }

    /**
     * Waits 5000 ms, rescans the directory and sends only the first file. The handler sends the
     * rest, one per successful reply.
     */
    public void startUpload() {

        // The rescan runs on mHandler's looper after the delay, so it cannot interleave with
        // handleMessage changing the same list. Calling startUpload twice queues two scans, and
        // each one sends the then-current head file.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCrashFileList();
                if (mCrashFileList != null && mCrashFileList.size() > 0) {
                    uploadCrashFile(mCrashFileList.get(0));
                }
            }
        }, 5000);

    }

    /**
     * Reads the whole file into memory in 20 KB chunks and passes the text to sendRequest, turning
     * the bytes into a String with the platform default charset. If opening or reading throws, the
     * trace is printed and nothing is sent, so no reply reaches mHandler and the chain halts at
     * this file.
     */
    private void uploadCrashFile(String fileName) {
        try {
            FileInputStream fis = new FileInputStream(PhotoManager.JOOPIC_ALBUM_DIR + "/" + fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 20];
            int len;
            try {
                while ((len = fis.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                // Closing in finally releases the descriptor even when read throws; the exception
                // still reaches the outer catch.
                fis.close();
            }

            sendRequest(bytes.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mCrashFileList from scratch, and clearing first means a rescan never duplicates
     * names left from an earlier run. Only entries whose names begin with "crash-" are kept, and
     * File.list returns them in no guaranteed order, so which file goes first is not fixed.
     */
    private void getCrashFileList() {

        mCrashFileList.clear();
        if (!TextUtils.isEmpty(PhotoManager.JOOPIC_ALBUM_DIR)) {

            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR);
            if (file != null) {
                // list() returns null when the path is not a readable directory; the list then
                // stays empty and startUpload sends nothing.
                String[] filelist = file.list();
                if (filelist != null) {
                    for (String fileName : filelist) {
                        if (fileName.startsWith("crash-")) {
                            mCrashFileList.add(fileName);
                        }
                    }
                }
            }

        }

    }

    /**
     * Each call does its network work on a fresh thread, off the handler's thread. The body is
     * {"client": device and app details, "events": [one "crash" event whose attributes.content is
     * the file text]}, and the endpoint host depends on UserAuthManager.isAbroad().
     */
    private void sendRequest(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();

                    JSONObject client = new JSONObject();
                    // The V3 signature header is computed before the body is built, then sent
                    // together with the user token to HttpUtils.postV3.
                    String strV3Header = ClientController.addSignatureV3();
                    client.put("userId", UserInfoManager.getmUserInfo().getmUserId());
                    client.put("platform", "Android");
                    client.put("versionCode", AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                    client.put("versionName", AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                    client.put("os", Build.VERSION.RELEASE);
                    client.put("brand", Build.BRAND);
                    client.put("model", Build.MODEL);
                    DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
                    client.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
                    // network is sent as "wifi" whatever the actual connection is.
                    client.put("network", "wifi");

                    jsonRequest.put("client", client);

                    JSONArray events = new JSONArray();
                    JSONObject event = new JSONObject();
                    event.put("event", "crash");

                    JSONObject attributes = new JSONObject();
                    attributes.put("content", content);

                    event.put("attributes", attributes);

                    events.put(event);

                    jsonRequest.put("events", events);

                    String strRespond = HttpUtils.postV3((UserAuthManager.isAbroad() ? "https://api-int.camhub.example/" : "https://api.camhub.example/") + "v3/stats/collect", jsonRequest.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());

                    // A retCode other than 0, or a result that is missing after parsing, leaves
                    // the head file in place and stops the chain until startUpload runs again.
                    Gson gson = new Gson();
                    HttpRequestBaseResult crashUploadResult = gson.fromJson(strRespond, HttpRequestBaseResult.class);

                    // The Message targets mHandler, so the reply is handled on the handler's
                    // thread rather than on this worker thread. An exception anywhere above
                    // (signing, JSON, HTTP or parsing) skips this send, which also halts the
                    // chain.
                    Message msgToFragment = mHandler.obtainMessage();
                    msgToFragment.what = HANDLE_TAG_UPLOAD_CRASH_FILE;
                    Bundle data = new Bundle();
                    data.putParcelable("client_result", crashUploadResult);
                    msgToFragment.setData(data);
                    msgToFragment.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Deletes only when the name is non-empty and the file exists. The boolean from delete is not
     * acted on, so the caller drops the name from the list even if deletion failed.
     */
    private void deleteFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR + "/" + fileName);
            if (file.exists()) {
                if (file.delete()) {

                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstence; that thread must have a looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TAG_UPLOAD_CRASH_FILE:
                    Bundle bindData = msg.getData();
                    if (bindData != null) {
                        Parcelable result = bindData.getParcelable("client_result");
                        if (result != null) {
                            HttpRequestBaseResult bindResult = (HttpRequestBaseResult) result;
                            switch (bindResult.getRetCode()) {
                                case 0:
                                    // 上传成功
                                    if (mCrashFileList != null && mCrashFileList.size() > 0) {
                                        // Delete and remove run before the next send so that the
                                        // new head is the next pending file. For example,
                                        // [crash-a, crash-b] becomes [crash-b], and then crash-b
                                        // is uploaded.
                                        deleteFile(mCrashFileList.get(0));
                                        mCrashFileList.remove(0);
                                    }
                                    if (mCrashFileList != null && mCrashFileList.size() > 0) {
                                        uploadCrashFile(mCrashFileList.get(0));
                                    }
                                    break;
                                default:
                            }
                        }
                    }
                    break;

            }
        }
    };
}
