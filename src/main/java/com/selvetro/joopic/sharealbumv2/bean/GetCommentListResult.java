/*
 * Wraps a comment list response: the base result plus an extra message and a list of comment
 * entries. The only constructor passes the parcel to the superclass alone.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

import java.util.ArrayList;

public class GetCommentListResult extends HttpRequestBaseResult {

    public String extraMsg;
    public ArrayList<CommentListResultData> data;

    protected GetCommentListResult(Parcel in) {
        super(in);
    }

    /**
     * Appends each entry followed by a semicolon, so two entries a and b give "[a;b;]", and a null
     * list gives "[]".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        if (data != null) {
            for (CommentListResultData d : data) {
                stringBuilder.append(d.toString());
                stringBuilder.append(";");
            }
        }
        stringBuilder.append("]");

        return super.toString() + "  extraMsg:" + extraMsg + "   data:" + stringBuilder.toString();
    }
}
