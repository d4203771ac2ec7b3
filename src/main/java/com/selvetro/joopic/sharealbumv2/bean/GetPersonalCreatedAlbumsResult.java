package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 用户创建的活动相簿 (v3/joopic/sns/discover/users/{userId}/campaigns): data{galleryCount,
 * galleryList}. userId is app-only: the requester stamps the user it asked for.
 */
public class GetPersonalCreatedAlbumsResult extends HttpRequestBaseResult {

    private GetPersonalCreatedAlbumResultData data;

    private String userId;

    public GetPersonalCreatedAlbumsResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetPersonalCreatedAlbumResultData getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
