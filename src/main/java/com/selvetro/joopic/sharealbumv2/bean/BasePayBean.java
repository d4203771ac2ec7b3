/*
 * Parcelable carrier for the gallery id, object id and wallet password of a payment, so it can be
 * passed between Android components. The parcel constructor reads the three strings in exactly the
 * order `writeToParcel` writes them. Subclasses extend both sides by calling `super` first and
 * then appending their own fields, which keeps the base fields at the front of the parcel.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePayBean implements Parcelable {
    private String galleryId;
    private String objectId;
    private String walletPwd;

    public BasePayBean(){}

    /**
     * Read order must match `writeToParcel`: `galleryId`, `objectId`, `walletPwd`. Swapping any
     * two silently assigns values to the wrong fields.
     */
    protected BasePayBean(Parcel in) {
        galleryId = in.readString();
        objectId = in.readString();
        walletPwd = in.readString();
    }

    /**
     * Builds base instances only; a subclass that adds fields needs its own `CREATOR` to be
     * restored as itself.
     */
    public static final Creator<BasePayBean> CREATOR = new Creator<BasePayBean>() {
        @Override
        public BasePayBean createFromParcel(Parcel in) {
            return new BasePayBean(in);
        }

        @Override
        public BasePayBean[] newArray(int size) {
            return new BasePayBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(galleryId);
        dest.writeString(objectId);
        dest.writeString(walletPwd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getWalletPwd() {
        return walletPwd;
    }

    public void setWalletPwd(String walletPwd) {
        this.walletPwd = walletPwd;
    }

    @Override
    public String toString() {
        // The password is never printed: it shows "***" when set and "null" when unset.
        return "  galleryId:" + galleryId + "  objectId:" + objectId +"  walletPwd:" + (walletPwd == null ? null : "***");
    }
}
