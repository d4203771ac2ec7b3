/*
 * Parcelable payload of the gallery members response: a gallery id, a member count and a list of
 * member profiles. The constructor reads the fields in exactly the order writeToParcel writes them
 * (long, int, typed list). The list's elements are rebuilt through
 * GetGallerymemberProfile.CREATOR.
 */
package com.selvetro.joopic.discover2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetGalleryMembersResultData implements Parcelable{
    private long galleryId;  //画廊id
    private int memberCount; //画廊成员数量
    private ArrayList<GetGallerymemberProfile> memberList;//画廊成员列表

    protected GetGalleryMembersResultData(Parcel in) {
        this.galleryId = in.readLong();
        this.memberCount = in.readInt();
        // A null list written by writeTypedList comes back as null, and an empty list comes back
        // as an empty ArrayList.
        this.memberList = in.createTypedArrayList(GetGallerymemberProfile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.galleryId);
        dest.writeInt(this.memberCount);
        dest.writeTypedList(this.memberList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(long galleryId) {
        this.galleryId = galleryId;
    }

    /**
     * memberCount is stored apart from memberList, and nothing here keeps it equal to the list's
     * size.
     */
    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public ArrayList<GetGallerymemberProfile> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<GetGallerymemberProfile> memberList) {
        this.memberList = memberList;
    }

    public static final Creator<GetGalleryMembersResultData> CREATOR = new Creator<GetGalleryMembersResultData>() {
        @Override
        public GetGalleryMembersResultData createFromParcel(Parcel source) {
            return new GetGalleryMembersResultData(source);
        }

        @Override
        public GetGalleryMembersResultData[] newArray(int size) {
            return new GetGalleryMembersResultData[size];
        }
    };
}
