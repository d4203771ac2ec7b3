/*
 * Payment request to unlock the full text of an expert comment. It extends the base gallery id,
 * object id and password with a comment id, a price and a currency. In the parcel, the base fields
 * come first, followed by `commentId`, `price` and `currencyType`. The parcel constructor and
 * `writeToParcel` must keep that same order.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayAllExpertsCommentPayBean extends BasePayBean{

    private String commentId;
    private long price;
    /**
     * Default for objects built with the no-argument constructor; the parcel constructor
     * overwrites it with the parceled value.
     */
    private String currencyType = "CNY";

    public DisplayAllExpertsCommentPayBean(){}

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    @Override
    public String toString() {
        // Inherits the base's masked password output.
        return super.toString() + "  commentId:" + commentId + "  price:" + price + "  currencyType:" + currencyType;
    }

    /**
     * `super(in)` must run first to consume the three base strings before this class reads its own
     * fields.
     */
    protected DisplayAllExpertsCommentPayBean(Parcel in) {
        super(in);
        commentId = in.readString();
        price = in.readLong();
        currencyType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first mirrors the read order in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(commentId);
        dest.writeLong(price);
        dest.writeString(currencyType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A separate `CREATOR` so that unparceling yields this subclass with its extra fields, rather
     * than the base class's instances.
     */
    public static final Parcelable.Creator<DisplayAllExpertsCommentPayBean> CREATOR = new Parcelable.Creator<DisplayAllExpertsCommentPayBean>() {
        @Override
        public DisplayAllExpertsCommentPayBean createFromParcel(Parcel in) {
            return new DisplayAllExpertsCommentPayBean(in);
        }

        @Override
        public DisplayAllExpertsCommentPayBean[] newArray(int size) {
            return new DisplayAllExpertsCommentPayBean[size];
        }
    };
}
