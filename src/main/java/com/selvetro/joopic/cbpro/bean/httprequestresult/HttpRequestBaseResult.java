package com.selvetro.joopic.cbpro.bean.httprequestresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every v3 cloud reply bean. retCode and retMsg are the JSON keys of the server reply
 * (0 = success). cmdId and position are app-only: the requester stamps them so one listener can
 * tell its commands and list rows apart. new HttpRequestBaseResult(-1, "error msg!") marks a
 * request that failed before a reply was parsed.
 */
public class HttpRequestBaseResult implements Parcelable {
    private int retCode;
    private String retMsg;
    private int cmdId;
    private int position;

    public HttpRequestBaseResult(int retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /**
     * Reads the base fields in the order writeToParcel writes them. Subclasses call this first
     * and then read their own fields.
     */
    protected HttpRequestBaseResult(Parcel in) {
        this.retCode = in.readInt();
        this.retMsg = in.readString();
        this.cmdId = in.readInt();
        this.position = in.readInt();
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.retCode);
        dest.writeString(this.retMsg);
        dest.writeInt(this.cmdId);
        dest.writeInt(this.position);
    }

    public static final Creator<HttpRequestBaseResult> CREATOR = new Creator<HttpRequestBaseResult>() {
        @Override
        public HttpRequestBaseResult createFromParcel(Parcel source) {
            return new HttpRequestBaseResult(source);
        }

        @Override
        public HttpRequestBaseResult[] newArray(int size) {
            return new HttpRequestBaseResult[size];
        }
    };

    @Override
    public String toString() {
        return "retCode:" + retCode +
                "  retMsg:" + retMsg +
                "  cmdId:" + cmdId +
                "  position:" + position;
    }
}
