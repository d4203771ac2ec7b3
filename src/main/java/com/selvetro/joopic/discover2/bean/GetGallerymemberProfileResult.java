/*
 * Response wrapper carrying a single GetGallerymemberProfile as its payload on top of the
 * HttpRequestBaseResult fields, with Parcelable support. Superclass state goes first in the Parcel
 * and the profile follows as a nested Parcelable, matching the constructor's read order.
 */
package com.selvetro.joopic.discover2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetGallerymemberProfileResult extends HttpRequestBaseResult {
    private GetGallerymemberProfile data;

    public GetGallerymemberProfile getData() {
        return data;
    }

    public void setData(GetGallerymemberProfile data) {
        this.data = data;
    }

    protected GetGallerymemberProfileResult(Parcel in) {
        super(in);
        this.data = in.readParcelable(GetGallerymemberProfile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the profile's class name before its fields, which is why the
        // constructor passes a class loader to readParcelable; a null profile round-trips as null.
        dest.writeParcelable(this.data, flags);
    }

    public static final Parcelable.Creator<GetGallerymemberProfileResult> CREATOR = new Parcelable.Creator<GetGallerymemberProfileResult>() {
        @Override
        public GetGallerymemberProfileResult createFromParcel(Parcel source) {
            return new GetGallerymemberProfileResult(source);
        }

        @Override
        public GetGallerymemberProfileResult[] newArray(int size) {
            return new GetGallerymemberProfileResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
