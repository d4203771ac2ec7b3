/*
 * Wraps an experts response, exposing its data only through getData, with no setter.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetExpertsResult extends HttpRequestBaseResult {

    GetExpertsResultData data;

    public GetExpertsResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetExpertsResultData getData() {
        return data;
    }
}
