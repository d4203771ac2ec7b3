package com.selvetro.joopic.ui.bean;

/**
 * WeChat's reply to the OAuth access_token request after a WeChat login:
 * {access_token, openid, unionid, ...}. Field names are the JSON keys.
 */
public class WeChatBean {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    @Override
    public String toString() {
        return "openid:" + openid + "  unionid:" + unionid;
    }
}
