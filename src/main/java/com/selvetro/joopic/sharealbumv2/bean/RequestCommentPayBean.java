/*
 * Holds the payment request for asking judges to comment: unit and total price, the number of
 * judges, an optional list of named judges and the currency. It extends BasePayBean and chains
 * Parcel reads and writes through the parent, so the parent's fields come first in the parcel. The
 * no-argument constructor starts with an empty judge list and the currency CNY.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 求评付款数据
 */
public class RequestCommentPayBean extends BasePayBean {
    /**
     * Both prices are longs. totalPrice is set on its own and is not computed from unitPrice and
     * expertCount here.
     */
    private long unitPrice;
    private long totalPrice;
    private int expertCount;//表示请几个评委
    ArrayList<String> expertList;//可以为空list<string>，如果传入数据表示请这些评委
    private String currencyType;//货币类型，目前只使用CNY

    public RequestCommentPayBean() {
        // Starting with an empty list rather than null lets callers of getExpertList add names
        // directly without a null check.
        expertList = new ArrayList<>();
        currencyType = "CNY";
    }

    public long getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(long unitPrice) {
        this.unitPrice = unitPrice;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getExpertCount() {
        return expertCount;
    }

    public void setExpertCount(int expertCount) {
        this.expertCount = expertCount;
    }

    public ArrayList<String> getExpertList() {
        return expertList;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    @Override
    public String toString() {
        return super.toString()+
                "  unitPrice:"+unitPrice+
                "  totalPrice:"+totalPrice+
                "  expertCount:"+expertCount+
                "  expertList:"+expertList+
                "   currencyType:"+currencyType;
    }

    protected RequestCommentPayBean(Parcel in) {
        // The parent reads its fields first, matching writeToParcel, where super.writeToParcel
        // runs before this class writes anything. Moving either call breaks the layout.
        super(in);
        unitPrice = in.readLong();
        totalPrice = in.readLong();
        expertCount = in.readInt();
        // createStringArrayList returns null if a null list was written, so a bean rebuilt from a
        // Parcel may not keep the empty-list default.
        expertList = in.createStringArrayList();
        currencyType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(unitPrice);
        dest.writeLong(totalPrice);
        dest.writeInt(expertCount);
        dest.writeStringList(expertList);
        dest.writeString(currencyType);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared in this subclass so the framework builds a RequestCommentPayBean, together with its
     * price and judge fields, instead of using the parent's creator.
     */
    public static final Parcelable.Creator<RequestCommentPayBean> CREATOR = new Parcelable.Creator<RequestCommentPayBean>() {
        @Override
        public RequestCommentPayBean createFromParcel(Parcel in) {
            return new RequestCommentPayBean(in);
        }

        @Override
        public RequestCommentPayBean[] newArray(int size) {
            return new RequestCommentPayBean[size];
        }
    };
}
