/*
 * Carries one comment request record and makes it Parcelable. The record holds string IDs, boxed
 * numeric IDs, a price, a commission, a status, a delete marker, a comment and several timestamp
 * fields. Every number is a Long or Integer rather than a primitive, so each one can be absent,
 * and writeToParcel and the Parcel constructor keep that absence across the copy. Values are
 * filled through the setters; the no-argument constructor leaves them all null.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentRequestBean implements Parcelable {
    /**
     * None of these fields has a default, so every getter returns null until the matching setter
     * or the Parcel constructor assigns a value.
     */
    private Long userId;
    private String requestId;
    private String destId;
    private Long galleryId;
    private String objectId;
    private Long price;
    private Long createdAtMs;
    private Long updatedAtMs;
    private Long expiredAtMs;
    private Long requestUserId;
    /**
     * requestStatus and delete are read back as Integer and the other numbers as Long, so a type
     * change here must be made in the Parcel constructor too.
     */
    private Integer requestStatus;
    private Long refusedAtMs;
    private Integer delete;
    private Long deleteAtMs;
    private String comment;
    private Long commentAtMs;
    private String selvetroOrderId;
    private Long commission;

    /**
     * Leaves all eighteen fields null; callers fill only the ones they have.
     */
    public CommentRequestBean() {
    }

    /**
     * The read order must match writeToParcel field for field. Every number is read back as a
     * boxed value, so a field that was null when written is null in the copy.
     */
    protected CommentRequestBean(Parcel in) {
        // readValue returns Object, hence the cast, which must name the same boxed type the field
        // held when written or it throws ClassCastException.
        userId = (Long) in.readValue(Long.class.getClassLoader());
        requestId = in.readString();
        destId = in.readString();
        galleryId = (Long) in.readValue(Long.class.getClassLoader());
        objectId = in.readString();
        price = (Long) in.readValue(Long.class.getClassLoader());
        createdAtMs = (Long) in.readValue(Long.class.getClassLoader());
        updatedAtMs = (Long) in.readValue(Long.class.getClassLoader());
        expiredAtMs = (Long) in.readValue(Long.class.getClassLoader());
        requestUserId = (Long) in.readValue(Long.class.getClassLoader());
        requestStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        refusedAtMs = (Long) in.readValue(Long.class.getClassLoader());
        delete = (Integer) in.readValue(Integer.class.getClassLoader());
        deleteAtMs = (Long) in.readValue(Long.class.getClassLoader());
        // readString gives back null for a null that writeString wrote, so string fields keep
        // their absence as well.
        comment = in.readString();
        commentAtMs = (Long) in.readValue(Long.class.getClassLoader());
        selvetroOrderId = in.readString();
        commission = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Long and Integer is written as a value that may be null. The String fields may be
     * null too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(requestId);
        dest.writeString(destId);
        dest.writeValue(galleryId);
        dest.writeString(objectId);
        dest.writeValue(price);
        dest.writeValue(createdAtMs);
        dest.writeValue(updatedAtMs);
        dest.writeValue(expiredAtMs);
        dest.writeValue(requestUserId);
        dest.writeValue(requestStatus);
        dest.writeValue(refusedAtMs);
        dest.writeValue(delete);
        dest.writeValue(deleteAtMs);
        dest.writeString(comment);
        dest.writeValue(commentAtMs);
        dest.writeString(selvetroOrderId);
        dest.writeValue(commission);
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * Parcel constructor and newArray gives an array of nulls.
     */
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

    /**
     * Returns a boxed value that may be null; assigning it to a primitive long unboxes it and
     * throws NullPointerException when no price was set.
     */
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

    /**
     * The status is stored as given; no range of values is checked here.
     */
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

    /**
     * Holds an Integer marker rather than a boolean, null when never set; this class gives its
     * values no meaning.
     */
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

    /**
     * May be null like the other Long fields, so callers must check before unboxing it for
     * arithmetic.
     */
    public Long getCommission() {
        return commission;
    }

    public void setCommission(Long commission) {
        this.commission = commission;
    }
}
