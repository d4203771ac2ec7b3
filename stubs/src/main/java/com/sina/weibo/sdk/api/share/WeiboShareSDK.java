// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// makes the share API. There is no Weibo app or server here: registering succeeds locally, and a share
// request is not sent (sendRequest answers false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    private static final class ShareApi implements IWeiboShareAPI {
        private final String appKey;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return appKey != null && appKey.length() > 0;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            Log.i("WeiboShareSDK", "sendRequest " + request.transaction + ": Weibo share not available, not sent");
            return false;
        }
    }
}
