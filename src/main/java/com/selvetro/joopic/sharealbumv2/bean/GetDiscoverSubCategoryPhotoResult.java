/*
 * Wraps a sub-category photo response. Nothing here sets data, so an object built with this
 * constructor returns null from getData.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetDiscoverSubCategoryPhotoResult extends HttpRequestBaseResult {

    private GetDiscoverSubCategoryPhotoResultData data;

    public GetDiscoverSubCategoryPhotoResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetDiscoverSubCategoryPhotoResultData getData() {
        return data;
    }
}
