/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which this build does not run: sign-in,
 * share and pay reach no WeChat app here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
