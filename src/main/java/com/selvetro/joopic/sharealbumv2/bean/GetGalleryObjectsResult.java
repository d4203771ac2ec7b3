/*
 * Carries one gallery's listing from the server: its id, name, object count and a list of
 * GetGalleryObject entries. It crosses Parcel boundaries by writing the base HttpRequestBaseResult
 * part first and then these four values in a fixed order.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

import java.util.ArrayList;

/**
 * Result data mapping object
 * {"GalleryId":4,"GalleryName":"测试","ObjectCount":195,"ObjectList":[]}
 */
public class GetGalleryObjectsResult extends HttpRequestBaseResult {

    private long GalleryId;
    private String GalleryName;
    /**
     * Kept apart from ObjectList: the sample response has ObjectCount 195 with an empty
     * ObjectList, so this is not the list's size.
     */
    private int ObjectCount;
    private ArrayList<GetGalleryObject> ObjectList;

    public long getGalleryId() {
        return GalleryId;
    }

    public void setGalleryId(long galleryId) {
        GalleryId = galleryId;
    }

    public String getGalleryName() {
        return GalleryName;
    }

    public void setGalleryName(String galleryName) {
        GalleryName = galleryName;
    }

    public int getObjectCount() {
        return ObjectCount;
    }

    public void setObjectCount(int objectCount) {
        ObjectCount = objectCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this object; it may be
     * null.
     */
    public ArrayList<GetGalleryObject> getObjectList() {
        return ObjectList;
    }

    public void setObjectList(ArrayList<GetGalleryObject> objectList) {
        ObjectList = objectList;
    }

    /*
    Parcelable
     */

    protected GetGalleryObjectsResult(Parcel in) {
        super(in);
        GalleryId = in.readLong();
        GalleryName = in.readString();
        ObjectCount = in.readInt();
        // Uses GetGalleryObject.CREATOR to rebuild each entry; a list written as null comes back
        // as null rather than empty.
        ObjectList = in.createTypedArrayList(GetGalleryObject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeLong(GalleryId);
        dest.writeString(GalleryName);
        dest.writeInt(ObjectCount);
        dest.writeTypedList(ObjectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetGalleryObjectsResult> CREATOR = new Parcelable.Creator<GetGalleryObjectsResult>() {
        @Override
        public GetGalleryObjectsResult createFromParcel(Parcel in) {
            return new GetGalleryObjectsResult(in);
        }

        @Override
        public GetGalleryObjectsResult[] newArray(int size) {
            return new GetGalleryObjectsResult[size];
        }
    };
}
