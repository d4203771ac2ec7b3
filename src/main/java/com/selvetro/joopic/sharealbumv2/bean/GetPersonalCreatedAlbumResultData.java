/*
 * Holds the albums a user created as a count and a list of GetShareAlbumProfileResultData. Both
 * are parcelled as the count and then the list, and the protected constructor reached through
 * CREATOR reads them back in that same order.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetPersonalCreatedAlbumResultData implements Parcelable {
    /**
     * Stored apart from galleryList and never derived from its size.
     */
    private int galleryCount;
    private ArrayList<GetShareAlbumProfileResultData> galleryList;

    protected GetPersonalCreatedAlbumResultData(Parcel in) {
        galleryCount = in.readInt();
        // The element CREATOR rebuilds each album; a null list written by writeTypedList reads
        // back as null.
        galleryList = in.createTypedArrayList(GetShareAlbumProfileResultData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(galleryCount);
        dest.writeTypedList(galleryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetPersonalCreatedAlbumResultData> CREATOR = new Creator<GetPersonalCreatedAlbumResultData>() {
        @Override
        public GetPersonalCreatedAlbumResultData createFromParcel(Parcel in) {
            return new GetPersonalCreatedAlbumResultData(in);
        }

        @Override
        public GetPersonalCreatedAlbumResultData[] newArray(int size) {
            return new GetPersonalCreatedAlbumResultData[size];
        }
    };

    public int getGalleryCount() {
        return galleryCount;
    }

    public ArrayList<GetShareAlbumProfileResultData> getGalleryList() {
        return galleryList;
    }
}
