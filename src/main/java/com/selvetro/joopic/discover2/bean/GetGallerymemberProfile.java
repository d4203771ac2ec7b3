/*
 * Parcelable model of one gallery member: ids, nickname, avatar string, the time the member was
 * added, a set of int flags and a member type. It extends HttpRequestBaseResult, so the inherited
 * fields travel in the same Parcel ahead of the member fields. CREATOR rebuilds instances for each
 * element of GetGalleryMembersResultData's list and for the single payload of
 * GetGallerymemberProfileResult.
 */
package com.selvetro.joopic.discover2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetGallerymemberProfile extends HttpRequestBaseResult{
    private long galleryId;//画廊id
    private long userId;//画廊成员id
    private String nickname;//画廊成员昵称
    private String avator;//画廊成员头像
    private long addedAtMs;//添加到画廊的时间
    private int upload;//与具体权限相关字段
    /**
     * remove through reviewComment are plain ints like upload; this class neither checks nor
     * interprets their values, so any range rules come from whoever fills them.
     */
    private int remove;
    private int downloadOriginal;
    private int markAsSelected;
    private int editDesc;
    private int editPrice;
    private int reviewComment;
    /**
     * memberType is likewise an unvalidated int, copied through the Parcel as is.
     */
    private int memberType;

    public long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(long galleryId) {
        this.galleryId = galleryId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public long getAddedAtMs() {
        return addedAtMs;
    }

    public void setAddedAtMs(long addedAtMs) {
        this.addedAtMs = addedAtMs;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getRemove() {
        return remove;
    }

    public void setRemove(int remove) {
        this.remove = remove;
    }

    public int getDownloadOriginal() {
        return downloadOriginal;
    }

    public void setDownloadOriginal(int downloadOriginal) {
        this.downloadOriginal = downloadOriginal;
    }

    public int getMarkAsSelected() {
        return markAsSelected;
    }

    public void setMarkAsSelected(int markAsSelected) {
        this.markAsSelected = markAsSelected;
    }

    public int getEditDesc() {
        return editDesc;
    }

    public void setEditDesc(int editDesc) {
        this.editDesc = editDesc;
    }

    public int getEditPrice() {
        return editPrice;
    }

    public void setEditPrice(int editPrice) {
        this.editPrice = editPrice;
    }

    public int getReviewComment() {
        return reviewComment;
    }

    public void setReviewComment(int reviewComment) {
        this.reviewComment = reviewComment;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    /**
     * Reads thirteen values in the exact order writeToParcel writes them: long galleryId, long
     * userId, String nickname, String avator, long addedAtMs, then eight ints from upload to
     * memberType. Adding, removing or reordering a field on one side only shifts every later read
     * and corrupts the object.
     */
    protected GetGallerymemberProfile(Parcel in) {
        super(in);
        this.galleryId = in.readLong();
        this.userId = in.readLong();
        this.nickname = in.readString();
        this.avator = in.readString();
        this.addedAtMs = in.readLong();
        this.upload = in.readInt();
        this.remove = in.readInt();
        this.downloadOriginal = in.readInt();
        this.markAsSelected = in.readInt();
        this.editDesc = in.readInt();
        this.editPrice = in.readInt();
        this.reviewComment = in.readInt();
        this.memberType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first because the constructor calls super(in) before it reads
        // any member field.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.galleryId);
        dest.writeLong(this.userId);
        // writeString accepts null, so a missing nickname or avatar survives the round trip as
        // null.
        dest.writeString(this.nickname);
        dest.writeString(this.avator);
        dest.writeLong(this.addedAtMs);
        dest.writeInt(this.upload);
        dest.writeInt(this.remove);
        dest.writeInt(this.downloadOriginal);
        dest.writeInt(this.markAsSelected);
        dest.writeInt(this.editDesc);
        dest.writeInt(this.editPrice);
        dest.writeInt(this.reviewComment);
        dest.writeInt(this.memberType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetGallerymemberProfile> CREATOR = new Parcelable.Creator<GetGallerymemberProfile>() {
        @Override
        public GetGallerymemberProfile createFromParcel(Parcel source) {
            return new GetGallerymemberProfile(source);
        }

        @Override
        public GetGallerymemberProfile[] newArray(int size) {
            return new GetGallerymemberProfile[size];
        }
    };

    @Override
    public String toString() {
        // Returns whatever the superclass builds; this class adds nothing of its own.
        return super.toString();
    }
}
