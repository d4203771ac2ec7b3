// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// the share entry point.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
