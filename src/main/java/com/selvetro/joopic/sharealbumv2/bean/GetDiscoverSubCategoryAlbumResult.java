/*
 * Wraps a sub-category album response: the base result plus one data object, moved through an
 * Android Parcel. The parcel constructor reads the base fields first and then data. writeToParcel
 * writes them in that same order, and the two orders must stay in step or reads fall out of
 * alignment.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetDiscoverSubCategoryAlbumResult extends HttpRequestBaseResult {

    private GetDiscoverSubCategoryAlbumResultData data;

    public GetDiscoverSubCategoryAlbumResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    protected GetDiscoverSubCategoryAlbumResult(Parcel in) {
        super(in);
        // The data class's own class loader is passed in so the nested Parcelable can be found and
        // rebuilt.
        data = in.readParcelable(GetDiscoverSubCategoryAlbumResultData.class.getClassLoader());
    }

    /**
     * Lets Android rebuild this result, and arrays of it, from a parcel, using the parcel
     * constructor.
     */
    public static final Parcelable.Creator<GetDiscoverSubCategoryAlbumResult> CREATOR = new Parcelable.Creator<GetDiscoverSubCategoryAlbumResult>() {
        @Override
        public GetDiscoverSubCategoryAlbumResult createFromParcel(Parcel in) {
            return new GetDiscoverSubCategoryAlbumResult(in);
        }

        @Override
        public GetDiscoverSubCategoryAlbumResult[] newArray(int size) {
            return new GetDiscoverSubCategoryAlbumResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields to mirror the read order in the parcel constructor.
        dest.writeParcelable(data, flags);
    }

    public GetDiscoverSubCategoryAlbumResultData getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
