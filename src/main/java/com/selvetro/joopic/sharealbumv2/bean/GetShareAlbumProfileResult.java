/*
 * Wraps one shared-album profile response, holding a single GetShareAlbumProfileResultData beside
 * the base HttpRequestBaseResult state; it parcels the base part first and then data.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * Result data mapping object
 */
public class GetShareAlbumProfileResult extends HttpRequestBaseResult {

    GetShareAlbumProfileResultData data;

    public GetShareAlbumProfileResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    protected GetShareAlbumProfileResult(Parcel in) {
        super(in);
        // readParcelable needs the data type's class loader to find and rebuild it; a null written
        // by writeParcelable reads back as null.
        data = in.readParcelable(GetShareAlbumProfileResultData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the concrete class name before the contents, and readParcelable uses that name to
        // pick the creator.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GetShareAlbumProfileResultData getData() {
        return data;
    }

    public static final Parcelable.Creator<GetShareAlbumProfileResult> CREATOR = new Parcelable.Creator<GetShareAlbumProfileResult>() {
        @Override
        public GetShareAlbumProfileResult createFromParcel(Parcel in) {
            return new GetShareAlbumProfileResult(in);
        }

        @Override
        public GetShareAlbumProfileResult[] newArray(int size) {
            return new GetShareAlbumProfileResult[size];
        }
    };


}
