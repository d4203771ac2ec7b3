/*
 * Extends BlueCmdResult with an SSID and an AP IP and carries them through a Parcel after the
 * parent's cmd and retcode. It has no no-arg constructor, so instances are built either with all
 * four values or from a parcel.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.os.Parcel;
import android.os.Parcelable;

public class BlueSetWorkModeResult extends BlueCmdResult {
    private String ssid;
    private String apip;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getApip() {
        return apip;
    }

    public void setApip(String apip) {
        this.apip = apip;
    }

    @Override
    public String toString() {
        return super.toString() + "  ssid:" + ssid + "   apip:" + apip;
    }

    /**
     * Passes cmd and retcode to the parent, which stores them before ssid and apip are set here.
     */
    public BlueSetWorkModeResult(String cmd, int retcode, String ssid, String apip) {
        super(cmd, retcode);
        this.ssid = ssid;
        this.apip = apip;
    }


    /**
     * Reads ssid and then apip, after super(in) has taken cmd and retcode, matching writeToParcel.
     */
    protected BlueSetWorkModeResult(Parcel in) {
        super(in);
        ssid = in.readString();
        apip = in.readString();
    }

    /**
     * Android reads this CREATOR from the concrete class when it unparcels, so the subclass type
     * is kept.
     */
    public static final Creator<BlueSetWorkModeResult> CREATOR = new Creator<BlueSetWorkModeResult>() {
        @Override
        public BlueSetWorkModeResult createFromParcel(Parcel in) {
            return new BlueSetWorkModeResult(in);
        }

        @Override
        public BlueSetWorkModeResult[] newArray(int size) {
            return new BlueSetWorkModeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(ssid);
        parcel.writeString(apip);
    }
}
