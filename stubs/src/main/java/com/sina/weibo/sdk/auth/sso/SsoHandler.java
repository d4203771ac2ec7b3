// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// Weibo single sign-on. There is no Weibo app or server here, so authorize(..) reports a cancel (on the
// main thread) and no result ever comes back through authorizeCallBack(..).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        Log.i("SsoHandler", "authorize: Weibo sign-in not available, reported as cancelled");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("SsoHandler", "authorizeCallBack " + requestCode + "/" + resultCode + ": no Weibo result to handle");
    }
}
