/*
 * Result of a V3 user-profile request. It carries HttpRequestBaseResult's code and message plus a
 * parcelable data payload and a getTime long with its own setter. It round-trips through an
 * Android Parcel: writeToParcel writes the base fields, then data, then getTime, and the Parcel
 * constructor reads them back in that same order, which must stay matched.
 */
package com.selvetro.joopic.sharealbumv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.sharealbumv2.bean.GetUserProfileResultV3Data;

public class GetUserProfileResultV3 extends HttpRequestBaseResult
{
    private GetUserProfileResultV3Data data;
    long getTime;
    public GetUserProfileResultV3(int retCode ,String retMsg){
        super(retCode, retMsg);
    }

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    /**
     * Reads fields in the order writeToParcel writes them. data is read with its own class's
     * loader so the nested parcelable can be rebuilt.
     */
    protected GetUserProfileResultV3(Parcel in) {
        super(in);
        data = in.readParcelable(GetUserProfileResultV3Data.class.getClassLoader());
        getTime = in.readLong();
    }

    public GetUserProfileResultV3Data getData() {
        return data;
    }

    public static final Parcelable.Creator<GetUserProfileResultV3> CREATOR = new Parcelable.Creator<GetUserProfileResultV3>() {
        @Override
        public GetUserProfileResultV3 createFromParcel(Parcel in) {
            return new GetUserProfileResultV3(in);
        }

        @Override
        public GetUserProfileResultV3[] newArray(int size) {
            return new GetUserProfileResultV3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags );
        dest.writeLong(getTime);
    }
}
