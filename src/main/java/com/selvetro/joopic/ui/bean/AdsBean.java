package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mall banner (mall_billboards): the picture to show, and what a tap opens. type picks how
 * value is read (a goods id or a web address).
 */
public class AdsBean implements Parcelable {

    public String imgUrl;
    public int type;
    public String value;

    public AdsBean() {
    }

    protected AdsBean(Parcel in) {
        imgUrl = in.readString();
        type = in.readInt();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdsBean> CREATOR = new Creator<AdsBean>() {
        @Override
        public AdsBean createFromParcel(Parcel in) {
            return new AdsBean(in);
        }

        @Override
        public AdsBean[] newArray(int size) {
            return new AdsBean[size];
        }
    };
}
