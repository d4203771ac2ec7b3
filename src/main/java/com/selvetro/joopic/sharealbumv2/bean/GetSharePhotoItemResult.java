/*
 * Wraps the server's reply for one shared photo: the base result fields from HttpRequestBaseResult
 * plus the photo record in data.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetSharePhotoItemResult extends HttpRequestBaseResult{

    GetSharePhotoItemResultData data;

    public GetSharePhotoItemResultData getData() {
        return data;
    }

    public GetSharePhotoItemResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }
}
