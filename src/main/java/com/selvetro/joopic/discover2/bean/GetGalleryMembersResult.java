/*
 * Response wrapper that adds one GetGalleryMembersResultData payload to the HttpRequestBaseResult
 * fields and makes the whole object Parcelable. Superclass state is written and read first, then
 * the payload as a nested Parcelable, so both sides must keep that order.
 */
package com.selvetro.joopic.discover2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetGalleryMembersResult extends HttpRequestBaseResult {

    private GetGalleryMembersResultData data;

    public GetGalleryMembersResultData getData() {
        return data;
    }

    public void setData(GetGalleryMembersResultData data) {
        this.data = data;
    }

    protected GetGalleryMembersResult(Parcel in) {
        super(in);
        // Passing the payload's class loader lets readParcelable recreate the nested object; a
        // null payload written by writeToParcel reads back as null.
        this.data = in.readParcelable(GetGalleryMembersResultData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetGalleryMembersResult> CREATOR = new Parcelable.Creator<GetGalleryMembersResult>() {
        @Override
        public GetGalleryMembersResult createFromParcel(Parcel source) {
            return new GetGalleryMembersResult(source);
        }

        @Override
        public GetGalleryMembersResult[] newArray(int size) {
            return new GetGalleryMembersResult[size];
        }
    };
}
