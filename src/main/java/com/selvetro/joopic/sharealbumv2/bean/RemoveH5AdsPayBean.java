/*
 * Holds the common payment fields of BasePayBean plus a total price for removing the album page's
 * ads, and carries them between components as a Parcelable.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 去除相簿H5页广告的支付对象: 相簿id (galleryId) 和总价 (单位: 分).
 */
public class RemoveH5AdsPayBean extends BasePayBean {

    private long totalPrice;

    public RemoveH5AdsPayBean(){}

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public String toString() {
        return super.toString() + "  totalPrice:" + totalPrice;
    }

    /**
     * Reads the base fields first and then totalPrice, the same order writeToParcel writes them;
     * changing either order alone makes totalPrice come from the wrong bytes.
     */
    protected RemoveH5AdsPayBean(Parcel in) {
        super(in);
        totalPrice = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(totalPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild the object through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RemoveH5AdsPayBean> CREATOR = new Parcelable.Creator<RemoveH5AdsPayBean>() {
        @Override
        public RemoveH5AdsPayBean createFromParcel(Parcel in) {
            return new RemoveH5AdsPayBean(in);
        }

        @Override
        public RemoveH5AdsPayBean[] newArray(int size) {
            return new RemoveH5AdsPayBean[size];
        }
    };
}
