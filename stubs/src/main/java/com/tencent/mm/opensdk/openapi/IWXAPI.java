/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which this build does not run: sign-in,
 * share and pay reach no WeChat app here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request to the WeChat app; false when none can take it. */
    boolean sendReq(BaseReq req);

    /** Hands a reply Intent from WeChat to the handler; false when the Intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
