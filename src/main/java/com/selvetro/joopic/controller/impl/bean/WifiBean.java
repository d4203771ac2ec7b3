package com.selvetro.joopic.controller.impl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Wi-Fi network from the device's scan list: ssid, security ("NONE" when open), signal
 * strength (0..100) and channel, plus what the user picked or typed for it.
 */
public class WifiBean implements Parcelable {

    public String ssid;
    public String securityType;
    public int sigStrength;
    public int channle;
    public String pwd;
    public int type; //列表项类型: 0 网络, 1 "其它网络"
    public boolean selected;

    public WifiBean() {
    }

    /**
     * Any security other than "NONE" asks for a password.
     */
    public boolean hasPwd() {
        return !"NONE".equals(securityType);
    }

    protected WifiBean(Parcel in) {
        ssid = in.readString();
        securityType = in.readString();
        sigStrength = in.readInt();
        channle = in.readInt();
        pwd = in.readString();
        type = in.readInt();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(ssid);
        dest.writeString(securityType);
        dest.writeInt(sigStrength);
        dest.writeInt(channle);
        dest.writeString(pwd);
        dest.writeInt(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiBean> CREATOR = new Creator<WifiBean>() {
        @Override
        public WifiBean createFromParcel(Parcel in) {
            return new WifiBean(in);
        }

        @Override
        public WifiBean[] newArray(int size) {
            return new WifiBean[size];
        }
    };

    @Override
    public String toString() {
        return "ssid:" + ssid + "   securityType:" + securityType + "   sigStrength:" + sigStrength + "   channle:" + channle;
    }
}
