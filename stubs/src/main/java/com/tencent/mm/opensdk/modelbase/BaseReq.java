/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which this build does not run: sign-in,
 * share and pay reach no WeChat app here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
