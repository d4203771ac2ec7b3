// Stand-in for the Tencent QQ open SDK (open_sdk jar, not on Maven Central):
// there is no QQ app or QQ server here, so sign-in and share do not happen and every request is reported
// to its listener as cancelled (on the main thread), unless a test hands the next sign-in an account with
// setLoginResultForTest.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.open.utils.Global;

import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";

    private final String appId;
    private static volatile JSONObject sNextLogin;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** For a test's own call only: the response ({"openid", "access_token", ...}) the next login completes with. */
    public static void setLoginResultForTest(JSONObject response) {
        sNextLogin = response;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = sNextLogin;
        sNextLogin = null;
        if (response == null || listener == null) {
            Log.i(TAG, "login: QQ sign-in not available, reported as cancelled");
            cancelLater(listener);
            return 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ: QQ share not available, reported as cancelled");
        cancelLater(listener);
    }

    /**
     * Results of QQ activities never come back here, so nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void cancelLater(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
