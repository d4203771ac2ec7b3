/*
 * Response to an add-award request: the base result carries the status, and `data` carries the new
 * award's id. The parcel constructor reads only the base fields, so `data` is not restored from a
 * parcel. `toString` appends the id when `data` is present.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class AddAwardResult extends HttpRequestBaseResult {

    private AddAwardResultData data;

    protected AddAwardResult(Parcel in) {
        super(in);
    }

    public AddAwardResultData getData() {
        return data;
    }

    public String toString(){
        return super.toString() + (data != null ? data.toString() : "");
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing `AddAwardResult`.
     */
    public class AddAwardResultData{
        private String awardId;

        public String getAwardId() {
            return awardId;
        }

        public String toString(){
            return "  awardId:" + awardId;
        }
    }
}
