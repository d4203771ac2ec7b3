/*
 * Result of setting an album's star rank. The return code and message go to the base class.
 * setRank holds the rank and stays 0 until setSetRank is called.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 相簿设定星等
 *
 */
public class SetStarResult extends HttpRequestBaseResult {

    /**
     * 相簿星等
     */
    private int setRank;
    /**
     * 成功或者失败
     *
     * @param retCode 错误码
     * @param retMsg  错误消息
     */
    public SetStarResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public int getSetRank() {
        return setRank;
    }

    public void setSetRank(int setRank) {
        this.setRank = setRank;
    }
}
