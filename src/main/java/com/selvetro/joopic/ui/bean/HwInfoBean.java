/*
 * Carries a device hardware info reply: command, return code, serial number, UUID, two SSIDs,
 * version name and code, mode, BLE bind flag and MCU version. It is Parcelable so that Android
 * components can pass it between each other. Equality and hashing use only sn and ssid, so two
 * replies that differ only in version or return code still compare equal.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HwInfoBean implements Parcelable {


    private String cmd;
    private int retcode;
    private String sn;
    private String uuid;
    private String ssid;

    private String vername;

    private int vercode;
    private String mode;
    private int blebind;

    private String mcu_version;
    private String apssid;

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray backs
     * typed array creation.
     */
    public static final Creator<HwInfoBean> CREATOR = new Creator<HwInfoBean>() {
        @Override
        public HwInfoBean createFromParcel(Parcel in) {
            return new HwInfoBean(in);
        }

        @Override
        public HwInfoBean[] newArray(int size) {
            return new HwInfoBean[size];
        }
    };


    /**
     * Reads must follow writeToParcel field for field: cmd, retcode, sn, uuid, mode, blebind,
     * mcu_version, apssid, ssid, vername, vercode. This order differs from the declaration order.
     * Swapping two reads would put values into the wrong fields or misalign int and string slots.
     */
    protected HwInfoBean(Parcel in) {
        cmd = in.readString();
        retcode = in.readInt();
        sn = in.readString();
        uuid = in.readString();
        mode = in.readString();
        blebind = in.readInt();
        mcu_version = in.readString();
        apssid = in.readString();
        ssid = in.readString();
        vername = in.readString();
        vercode = in.readInt();
    }


    /**
     * Unlike the other string getters, this one and getApssid turn null into "", so they never
     * return null.
     */
    public String getMcu_version() {
        return mcu_version == null ? "" : mcu_version;
    }

    public String getApssid() {
        return apssid == null ? "" : apssid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getVername() {
        return vername;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public int getVercode() {
        return vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getBlebind() {
        return blebind;
    }

    public void setBlebind(int blebind) {
        this.blebind = blebind;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HwInfoBean infoBean = (HwInfoBean) o;

        // Null-safe comparison: two null values count as equal, and null never equals a non-null
        // value.
        if (sn != null ? !sn.equals(infoBean.sn) : infoBean.sn != null) return false;
        return ssid != null ? ssid.equals(infoBean.ssid) : infoBean.ssid == null;

    }

    @Override
    public int hashCode() {
        // The hash combines the same two fields as equals, with multiplier 31, so equal objects
        // hash alike.
        int result = sn != null ? sn.hashCode() : 0;
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        return result;
    }

    /**
     * This write order is the contract the Parcel constructor mirrors. A new field has to go at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeInt(retcode);
        dest.writeString(sn);
        dest.writeString(uuid);
        dest.writeString(mode);
        dest.writeInt(blebind);
        dest.writeString(mcu_version);
        dest.writeString(apssid);
        dest.writeString(ssid);
        dest.writeString(vername);
        dest.writeInt(vercode);
    }

    @Override
    public String toString() {
        return "cmd:" + getCmd() + "   retcode:" + getRetcode() + "   sn:" + getSn() + "   uuid):" + getUuid() + "   mode:" + getMode()
                + "   blebind:" + getBlebind() + "   mcu_version:" + getMcu_version() + "   apssid:" + getApssid()+
                "   ssid:" + getSsid() + "   vername:" + getVername()+"   vercode:" + getVercode();
    }


}
