/*
 * Carries one shared-album member between Android components. Plain getters and setters fill it,
 * and the Parcel constructor and writeToParcel move it into and out of a Parcel in one fixed field
 * order. Permissions are held as ints rather than booleans, so any number set on them passes
 * through unchanged, while the pick-list flag travels as a single byte.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a shared album: who it is, its member type, and its permissions in that album
 * (each 1 = allowed, 0 = not). select is the member's check state in a pick list.
 */
public class ShareMemberBean implements Parcelable {

    private String userId; //用户id
    private String nickname; //昵称
    private String avator; //头像地址
    private long galleryId; //相簿id
    /**
     * Only the value 1 has a meaning noted here; nothing in this class interprets type.
     */
    private int type; //成员类型: 1 管理员
    /**
     * This and the six permission fields after it use 1 for allowed and 0 for not allowed; other
     * values are kept as they are.
     */
    private int upload; //上传图片权限
    private int remove; //删除图片权限
    private int downloadOriginal; //下载原图权限
    private int markAsSelected; //标记精选权限
    private int editDesc; //编辑描述权限
    private int editPrice; //编辑价格权限
    private int reviewComment; //审核评论权限
    /**
     * UI state only, yet carried through the Parcel like the data fields, so a member keeps its
     * check state when passed to another screen.
     */
    private boolean select; //列表中是否选中

    public ShareMemberBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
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

    public long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(long galleryId) {
        this.galleryId = galleryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, a long, eight
     * ints and one byte. A field added on only one side shifts every later read.
     */
    protected ShareMemberBean(Parcel in) {
        userId = in.readString();
        nickname = in.readString();
        avator = in.readString();
        galleryId = in.readLong();
        type = in.readInt();
        upload = in.readInt();
        remove = in.readInt();
        downloadOriginal = in.readInt();
        markAsSelected = in.readInt();
        editDesc = in.readInt();
        editPrice = in.readInt();
        reviewComment = in.readInt();
        // Any nonzero byte reads as selected.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(avator);
        dest.writeLong(galleryId);
        dest.writeInt(type);
        dest.writeInt(upload);
        dest.writeInt(remove);
        dest.writeInt(downloadOriginal);
        dest.writeInt(markAsSelected);
        dest.writeInt(editDesc);
        dest.writeInt(editPrice);
        dest.writeInt(reviewComment);
        // Writes 1 for selected and 0 otherwise, the byte the Parcel constructor turns back into a
        // boolean.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds members from a Parcel,
     * for example from an Intent extra.
     */
    public static final Creator<ShareMemberBean> CREATOR = new Creator<ShareMemberBean>() {
        @Override
        public ShareMemberBean createFromParcel(Parcel in) {
            return new ShareMemberBean(in);
        }

        @Override
        public ShareMemberBean[] newArray(int size) {
            return new ShareMemberBean[size];
        }
    };
}
