/*
 * Holds a member-profile response: an album-membership flag, a refresh time, a top-level gallery
 * id and an optional nested data object with the member's identity and per-photo permission flags.
 * getGalleryId reads the nested object's id when data is present and falls back to the top-level
 * field otherwise.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetMemberProfileResult extends HttpRequestBaseResult {
    private int isAlbumMember;
    private long galleryId;
    private long refreshTime;

    /**
     * No setter exists for data; getGalleryId checks it for null before using it.
     */
    private GetMemberProfileResultData data;

    public GetMemberProfileResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public int getIsAlbumMember() {
        return isAlbumMember;
    }

    public void setIsAlbumMember(int isAlbumMember) {
        this.isAlbumMember = isAlbumMember;
    }

    public long getGalleryId() {
        // Example: with data.galleryId 4 and the top-level field 9, this returns 4; with data null
        // it returns 9, so setGalleryId only affects the result while data is null.
        return null != data ? data.getGalleryId() : this.galleryId;
    }

    public void setGalleryId(long galleryId) {
        this.galleryId = galleryId;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public GetMemberProfileResultData getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing result; its
     * fields are package-private and have getters only.
     */
    public class GetMemberProfileResultData {
        long galleryId;                       //分享相册id
        long userId;                          //参与用户id
        String nickname;
        String avator;
        long addedAtMs;                       //参与时间戳

        //照片权限：上传(upload)，采用“1”，不采用“0”
        //照片权限：删除(remove)，采用“1”，不采用“0”
        //照片权限：下载原片(download_original)，采用“1”，不采用“0”
        //照片权限：标注为可选(mark_as_selected)，采用“1”，不采用“0”
        //照片权限：”编辑种类“：种类（summary）/描述(desc)”，采用“1”，不采用“0”
        //照片权限：“编辑价格(price)”，采用“1”，不采用“0”
        //后台返回默认：0/空
        int upload;
        /**
         * Unset ints stay 0, the value the comments above give for not granted, so a missing flag
         * reads as denied.
         */
        int remove;
        int downloadOriginal;
        int markAsSelected;
        int editDesc;
        int editPrice;

        //共享相册权限：编辑评论（review_comment）：采用“1”，不采用“0”
        //后台返回默认：0/空
        int reviewComment;

        public long getGalleryId() {
            return galleryId;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvator() {
            return avator;
        }

        public long getAddedAtMs() {
            return addedAtMs;
        }

        public int getUpload() {
            return upload;
        }

        public int getRemove() {
            return remove;
        }

        public int getDownloadOriginal() {
            return downloadOriginal;
        }

        public int getMarkAsSelected() {
            return markAsSelected;
        }

        public int getEditDesc() {
            return editDesc;
        }

        public int getEditPrice() {
            return editPrice;
        }

        public int getReviewComment() {
            return reviewComment;
        }
    }
}
