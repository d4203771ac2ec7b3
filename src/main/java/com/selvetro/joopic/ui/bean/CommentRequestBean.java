package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable comment request. Numbers are boxed, so each one stays null until it is set.
 */
public class CommentRequestBean implements Parcelable {
    private Long userId;
    private String requestId;
    private String destId;
    private Long galleryId;
    private String objectId;
    /**
     * price and commission are whole Long values, so no fractional part can be stored in them.
     */
    private Long price;
    private Long createdAtMs;
    private Long updatedAtMs;
    private Long expiredAtMs;
    private Long requestUserId;
    /**
     * requestStatus and delete are written as 4-byte ints, while the Long fields take 8 bytes
     * each, so swapping a type shifts every later read.
     */
    private Integer requestStatus;
    private Long refusedAtMs;
    private Integer delete;
    private Long deleteAtMs;
    private String comment;
    private Long commentAtMs;
    private String selvetroOrderId;
    private Long commission;

    public CommentRequestBean() {
    }

    /**
     * The read order must match writeToParcel field for field. Every number is read back as a
     * primitive, so a copy made from a Parcel never holds a null Long or Integer.
     */
    protected CommentRequestBean(Parcel in) {
        userId = in.readLong();
        requestId = in.readString();
        destId = in.readString();
        galleryId = in.readLong();
        objectId = in.readString();
        price = in.readLong();
        createdAtMs = in.readLong();
        updatedAtMs = in.readLong();
        expiredAtMs = in.readLong();
        requestUserId = in.readLong();
        requestStatus = in.readInt();
        refusedAtMs = in.readLong();
        delete = in.readInt();
        deleteAtMs = in.readLong();
        comment = in.readString();
        commentAtMs = in.readLong();
        selvetroOrderId = in.readString();
        commission = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Long and Integer is unboxed when written, so all of them must be non-null first or a
     * NullPointerException is thrown. The String fields may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(requestId);
        dest.writeString(destId);
        dest.writeLong(galleryId);
        dest.writeString(objectId);
        dest.writeLong(price);
        dest.writeLong(createdAtMs);
        dest.writeLong(updatedAtMs);
        dest.writeLong(expiredAtMs);
        dest.writeLong(requestUserId);
        dest.writeInt(requestStatus);
        dest.writeLong(refusedAtMs);
        dest.writeInt(delete);
        dest.writeLong(deleteAtMs);
        dest.writeString(comment);
        dest.writeLong(commentAtMs);
        dest.writeString(selvetroOrderId);
        dest.writeLong(commission);
    }

    public static final Creator<CommentRequestBean> CREATOR = new Creator<CommentRequestBean>() {
        @Override
        public CommentRequestBean createFromParcel(Parcel in) {
            return new CommentRequestBean(in);
        }

        @Override
        public CommentRequestBean[] newArray(int size) {
            return new CommentRequestBean[size];
        }
    };

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Long getCreatedAtMs() {
        return createdAtMs;
    }

    public void setCreatedAtMs(Long createdAtMs) {
        this.createdAtMs = createdAtMs;
    }

    public Long getUpdatedAtMs() {
        return updatedAtMs;
    }

    public void setUpdatedAtMs(Long updatedAtMs) {
        this.updatedAtMs = updatedAtMs;
    }

    public Long getExpiredAtMs() {
        return expiredAtMs;
    }

    public void setExpiredAtMs(Long expiredAtMs) {
        this.expiredAtMs = expiredAtMs;
    }

    public Long getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(Long requestUserId) {
        this.requestUserId = requestUserId;
    }

    public Integer getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(Integer requestStatus) {
        this.requestStatus = requestStatus;
    }

    public Long getRefusedAtMs() {
        return refusedAtMs;
    }

    public void setRefusedAtMs(Long refusedAtMs) {
        this.refusedAtMs = refusedAtMs;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public Long getDeleteAtMs() {
        return deleteAtMs;
    }

    public void setDeleteAtMs(Long deleteAtMs) {
        this.deleteAtMs = deleteAtMs;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getCommentAtMs() {
        return commentAtMs;
    }

    public void setCommentAtMs(Long commentAtMs) {
        this.commentAtMs = commentAtMs;
    }

    public String getSelvetroOrderId() {
        return selvetroOrderId;
    }

    public void setSelvetroOrderId(String selvetroOrderId) {
        this.selvetroOrderId = selvetroOrderId;
    }

    public Long getCommission() {
        return commission;
    }

    public void setCommission(Long commission) {
        this.commission = commission;
    }
}
