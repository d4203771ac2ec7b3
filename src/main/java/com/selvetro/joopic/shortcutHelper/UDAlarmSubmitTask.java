/*
 * Builds a form of app or device facts on a background thread, POSTs it URL-encoded, and reports
 * the outcome on the UI thread. doInBackground chooses the fields by type, post encodes and sends
 * them, and onPostExecute turns the boolean into a status text for the handler. Only an HTTP 200
 * reply counts as success; an IOException counts as failure.
 */
package com.selvetro.joopic.shortcutHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.shortcutHelper.util.ApkUtil;
import com.selvetro.joopic.shortcutHelper.util.UDCollectorManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Daily upload of statistics to the vendor service, started by Analytics.init through
 * analytics.Utils. Type "data" sends the app's facts (package, version, channel, client id,
 * locale), type "shortcut" the device's (model, brand, system version, client id, channel). The
 * outcome goes to the handler as what 1 with the status text in obj: "3"/"4" for a data upload
 * that succeeded/failed, "1"/"2" for a device upload.
 */
public class UDAlarmSubmitTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = UDAlarmSubmitTask.class.getSimpleName();
    /** The vendor statistics service; the only place its address is set. */
    private static final String SUBMIT_URL = "http://3g.vendor.example/index.php/tools/collect_info.php";
    private static final String TYPE_SHORTCUT = "shortcut";
    private static final int TIMEOUT_MS = 20 * 1000;

    private final Context mContext;
    private final Handler mHandler;
    private final String mType;
    private final String mChannelID;

    public UDAlarmSubmitTask(Context context, Handler handler, String type, String channelID) {
        // Keeps only the application context, so the task holds no activity while it runs.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mType = type;
        mChannelID = channelID;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Insertion order is kept, so the body lists type, channelID, clientID and locale first,
        // then the type-specific fields.
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("type", mType);
        form.put("channelID", mChannelID);
        form.put("clientID", ApkUtil.getClientID(mContext));
        form.put("locale", UDCollectorManager.getLocaleInfoString());
        // Any type other than the shortcut constant, including null, gets the app fields.
        if (TYPE_SHORTCUT.equals(mType)) {
            form.put("model", Build.MODEL);
            form.put("brand", Build.BRAND);
            form.put("osVersion", Build.VERSION.RELEASE);
            form.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        } else {
            // init must come before getAppVision, which reads the context that init stores.
            UDCollectorManager collector = new UDCollectorManager();
            collector.init(mContext);
            form.put("packName", mContext.getPackageName());
            form.put("versionName", collector.getAppVision(mContext.getPackageName()));
        }
        try {
            return post(form);
        } catch (IOException e) {
            Log.i(TAG, "submit " + mType + " failed: " + e);
            return false;
        }
    }

    private boolean post(Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Null values are sent as empty strings, and spaces are encoded as '+'; for example,
            // "My Phone" becomes "My+Phone".
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        // The address is SUBMIT_URL passed through ClientController.getServerUrl.
        HttpURLConnection conn = (HttpURLConnection) new URL(ClientController.getServerUrl(SUBMIT_URL)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // The response body is not read; the status code alone decides success.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs even when writing or reading the status throws, so the connection is always
            // released.
            conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Without a handler the result is dropped.
        if (mHandler == null) {
            return;
        }
        String status;
        if (TYPE_SHORTCUT.equals(mType)) {
            status = success ? "1" : "2";
        } else {
            status = success ? "3" : "4";
        }
        // The handler receives what 1 with the status string as obj.
        Message msg = mHandler.obtainMessage(1, status);
        mHandler.sendMessage(msg);
    }
}
