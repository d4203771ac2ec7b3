/*
 * Carries a gallery count and a list of album profiles, packed into and unpacked from a Parcel.
 * The constructor reads the int and then the typed list, and writeToParcel writes them in the same
 * order. Nothing ties galleryCount to the list's size.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetDiscoverSubCategoryAlbumResultData implements Parcelable {

    private int galleryCount;
    private ArrayList<GetShareAlbumProfileResultData> galleryList;

    protected GetDiscoverSubCategoryAlbumResultData(Parcel in) {
        galleryCount = in.readInt();
        // Rebuilds each element with that class's CREATOR, and a list written as null comes back
        // null.
        galleryList = in.createTypedArrayList(GetShareAlbumProfileResultData.CREATOR);
    }

    public static final Creator<GetDiscoverSubCategoryAlbumResultData> CREATOR = new Creator<GetDiscoverSubCategoryAlbumResultData>() {
        @Override
        public GetDiscoverSubCategoryAlbumResultData createFromParcel(Parcel in) {
            return new GetDiscoverSubCategoryAlbumResultData(in);
        }

        @Override
        public GetDiscoverSubCategoryAlbumResultData[] newArray(int size) {
            return new GetDiscoverSubCategoryAlbumResultData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(galleryCount);
        // Written after the count so the read order in the constructor matches.
        dest.writeTypedList(galleryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGalleryCount() {
        return galleryCount;
    }

    public ArrayList<GetShareAlbumProfileResultData> getGalleryList() {
        return galleryList;
    }
}
