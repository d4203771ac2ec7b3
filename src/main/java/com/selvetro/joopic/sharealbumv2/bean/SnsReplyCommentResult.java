/*
 * Reply to answering a comment: the base result, an extra message, and the reply data, whose level
 * is always 2.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 評論後返回的回覆
 */
public class SnsReplyCommentResult extends HttpRequestBaseResult{

    public String extraMsg;

    public ReplyCommentData data;

    protected SnsReplyCommentResult(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        // The reply id follows extraMsg with no separator or label; a null data adds nothing to
        // the string.
        return super.toString()+
                "  extraMsg:"+extraMsg+(data==null?"":data.getId());
    }
}
