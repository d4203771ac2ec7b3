/*
 * Holds one shared album's profile as the server describes it: identity, member and photo limits,
 * ownership, media ids, watermark, location, validity window, costs, descriptions, awards, join
 * limits and social counters. It carries that profile between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must keep exactly the same field order and types,
 * because a Parcel is read back strictly in sequence, and CREATOR sends unparcelling through that
 * constructor. Most fields can only be read through getters. getManagerId falls back to creatorId,
 * and the two cover URL methods turn coverObjectId into remote addresses through ClientController.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.SyncAwardBean;

import java.util.ArrayList;

public class GetShareAlbumProfileResultData implements Parcelable {

    /**
     * Display name of the album creator; it is parcelled after joinMemberCount and before the
     * social counters, and it is one of the few fields with a setter.
     */
    private String creatorName;

    // 被点评次数
    private int commentCount;
    // 被点赞次数
    private int likeCount;
    // 被踩次数
    private int dislikeCount;
    // 被打赏笔数
    private int tipCount;
    // 被收藏次数
    private int favoriteCount;
    // 被分享次数
    private int shareCount;
    // 被访问次数
    private int visitCount;

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Builds a debug string in which each value follows two spaces and its label, e.g. "
     * galleryId:12  galleryName:Trip"; the banner value is labelled bannerobjectId, and creatorId
     * and attended come last in the text even though they sit elsewhere in the parcel order.
     */
    @Override
    public String toString() {
        return "  galleryId:" + galleryId +
                "  galleryName:" + galleryName +
                "  galleryType:" + galleryType +
                "  galleryState:" + galleryState +
                "  createdAtMs:" + createdAtMs +
                "  updatedAtMs:" + updatedAtMs +
                "  memberCount:" + memberCount +
                "  memberCountLimit:" + memberCountLimit +
                "  memberCountLimitEnabled:" + memberCountLimitEnabled +
                "  objectCount:" + objectCount +
                "  objectCountLimit:" + objectCountLimit +
                "  objectCountLimitEnabled:" + objectCountLimitEnabled +
                "  uploadCountLimit:" + uploadCountLimit +
                "  managerId:" + managerId +
                "  publishId:" + publishId +
                "  h5Url:" + h5Url +
                "  lastObjectId:" + lastObjectId +
                "  coverObjectId:" + coverObjectId +
                "  bannerobjectId:" + bannerObjectId +
                "  watermarkObjectId:" + watermarkObjectId +
                "  watermarkText:" + watermarkText +
                "  watermakrPos:" + watermakrPos +
                "  latitude:" + latitude +
                "  longitude:" + longitude +
                "  startedAtMs:" + startedAtMs +
                "  endedAtMs:" + endedAtMs +
                "  albumExpenses:" + albumExpenses +
                "  totalExpenses:" + totalExpenses +
                "  affordablePrice:" + affordablePrice +
                "  briefDesc:" + briefDesc +
                "  detailedDesc:" + detailedDesc +
                "  awardCount:" + awardCount +
                "  collectCount:" + collectCount +
                "  price:" + price +
                "  creatorId:" + creatorId +
                "  attended:" + attended;
    }
    /**
     * Factory that Parcelable consumers use to rebuild instances; createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of the requested size whose
     * slots are all null.
     */
    public static final Creator<GetShareAlbumProfileResultData> CREATOR = new Creator<GetShareAlbumProfileResultData>() {
        @Override
        public GetShareAlbumProfileResultData createFromParcel(Parcel in) {
            return new GetShareAlbumProfileResultData(in);
        }

        @Override
        public GetShareAlbumProfileResultData[] newArray(int size) {
            return new GetShareAlbumProfileResultData[size];
        }
    };

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; each read must pair with
     * a write of the same type, since reading an int where a long was written would shift every
     * later field; note that creatorId is read right after managerId.
     */
    protected GetShareAlbumProfileResultData(Parcel in) {
        galleryId = in.readLong();
        galleryName = in.readString();
        galleryType = in.readInt();
        galleryState = in.readInt();
        createdAtMs = in.readLong();
        updatedAtMs = in.readLong();
        memberCount = in.readInt();
        memberCountLimit = in.readInt();
        memberCountLimitEnabled = in.readInt();
        objectCount = in.readInt();
        objectCountLimit = in.readInt();
        objectCountLimitEnabled = in.readInt();
        uploadCountLimit = in.readInt();
        managerId = in.readLong();
        creatorId = in.readLong();
        publishId = in.readLong();
        h5Url = in.readString();
        lastObjectId = in.readLong();
        coverObjectId = in.readLong();
        bannerObjectId = in.readLong();
        watermarkObjectId = in.readLong();
        watermarkText = in.readString();
        watermakrPos = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        startedAtMs = in.readLong();
        endedAtMs = in.readLong();
        albumExpenses = in.readDouble();
        totalExpenses = in.readDouble();
        affordablePrice = in.readDouble();
        briefDesc = in.readString();
        detailedDesc = in.readString();
        awardCount = in.readInt();
        // awardCount and awardList travel separately, so nothing here ties the count to the list
        // size; when a null list was written, createTypedArrayList gives null back.
        awardList = in.createTypedArrayList(SyncAwardBean.CREATOR);
        collectCount = in.readInt();
        price = in.readLong();
        attended = in.readInt();

        // The join-member counters, creatorName and the social counters follow attended in both
        // methods, so any new field has to go in the same position on both sides.
        joinMemberCountLimitEnabled = in.readInt();
        joinMemberCountLimit  = in.readInt();
        joinMemberCount  = in.readLong();
        creatorName = in.readString();

        commentCount  = in.readInt();
        likeCount  = in.readInt();
        dislikeCount  = in.readInt();
        tipCount  = in.readInt();
        favoriteCount  = in.readInt();
        shareCount  = in.readInt();
        visitCount  = in.readInt();
    }

    /**
     * Writes every field in the order the Parcel constructor reads them, and flags is not
     * consulted; managerId is written as stored, so it is still 0 unless getManagerId has already
     * copied creatorId into it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(galleryId);
        dest.writeString(galleryName);
        dest.writeInt(galleryType);
        dest.writeInt(galleryState);
        dest.writeLong(createdAtMs);
        dest.writeLong(updatedAtMs);
        dest.writeInt(memberCount);
        dest.writeInt(memberCountLimit);
        dest.writeInt(memberCountLimitEnabled);
        dest.writeInt(objectCount);
        dest.writeInt(objectCountLimit);
        dest.writeInt(objectCountLimitEnabled);
        dest.writeInt(uploadCountLimit);
        dest.writeLong(managerId);
        dest.writeLong(creatorId);
        dest.writeLong(publishId);
        dest.writeString(h5Url);
        dest.writeLong(lastObjectId);
        dest.writeLong(coverObjectId);
        dest.writeLong(bannerObjectId);
        dest.writeLong(watermarkObjectId);
        dest.writeString(watermarkText);
        dest.writeString(watermakrPos);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(startedAtMs);
        dest.writeLong(endedAtMs);
        dest.writeDouble(albumExpenses);
        dest.writeDouble(totalExpenses);
        dest.writeDouble(affordablePrice);
        dest.writeString(briefDesc);
        dest.writeString(detailedDesc);
        dest.writeInt(awardCount);
        // writeTypedList accepts a null list and marks it so that the reader recreates null rather
        // than an empty list.
        dest.writeTypedList(awardList);
        dest.writeInt(collectCount);
        dest.writeLong(price);
        dest.writeInt(attended);

        dest.writeInt(joinMemberCountLimitEnabled);
        dest.writeInt(joinMemberCountLimit);
        dest.writeLong(joinMemberCount);
        dest.writeString(creatorName);

        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(tipCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(shareCount);
        dest.writeInt(visitCount);
    }

    /**
     * Returning 0 reports that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*** 相册ID*/
    private long galleryId ;
    /*** 相册名称*/
    private String galleryName  ;
    /*** *相册类型*/
    private int galleryType ;
    /*** *相册状态*/
    private int galleryState  ;

    /*** *相册创建时间*/
    private long createdAtMs ;
    /*** 相册更新时间*/
    private long updatedAtMs  ;
    /*** 相册成员数量*/
    private int memberCount  ;
    /*** 相册成员数量限制*/
    private int memberCountLimit ;
    /*** 是否使用相册成员数量限制*/
    private int memberCountLimitEnabled ;

    /*** ，相册照片数量 **/
    private int objectCount  ;
    /*** 相册照片数量限制*/
    private int objectCountLimit  ;
    /*** 是否使用相册照片数量限制*/
    private int objectCountLimitEnabled ;
    /*** 最大上传次数*/
    private int uploadCountLimit ;
    /*** *相册管理者ID，为0时取creatorId*/
    private long managerId ;
    /*** *相册创建者ID*/
    private long creatorId  ;
    /*** *发布ID*/
    private long publishId  ;
    /*** H5相册页面访问地址*/
    private String h5Url  ;

    /*** 最新照片ID*/
    private long lastObjectId  ;
    /*** *封面照片ID*/
    private long coverObjectId  ;
    /*** *相册banner照片ID*/
    private long bannerObjectId ;
    /*** 水印照片ID*/
    private long watermarkObjectId ;

    /*** 水印文本*/
    private String watermarkText  ;
    /*** 水印位置*/
    private String watermakrPos ;
    /*** 纬度*/
    private double latitude;
    /*** 经度*/
    private double longitude  ;
    /*** *相册有效期的开始时间*/
    private long startedAtMs ;
    /*** *相册有效期的结束时间*/
    private long endedAtMs  ;
    /*** 相册内照片费用*/
    private double albumExpenses ;
    /*** 总费用*/
    private double totalExpenses  ;
    /*** 支付费用*/
    private double affordablePrice ;
    /*** 简要描述*/
    private String briefDesc  ;
    /*** 详细描述*/
    private String detailedDesc  ;
    // 被奖励次数
    private int awardCount ;
    // 被奖励信息
    private ArrayList<SyncAwardBean> awardList;
    // 被收藏次数
    private int collectCount;
    // 加入相册的价格
    private long price;
    // 是否已加入相册
    private int attended;

    // 参加相册成员数量限制是否启用
    private int joinMemberCountLimitEnabled;
    // 参加相册成员数量限制
    private int joinMemberCountLimit;
    // 当前参加该相册的成员数量
    private long joinMemberCount;


    public long getGalleryId() {
        return galleryId;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public int getGalleryType() {
        return galleryType;
    }

    public int getGalleryState() {
        return galleryState;
    }

    public long getCreatedAtMs() {
        return createdAtMs;
    }

    public long getUpdatedAtMs() {
        return updatedAtMs;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberCountLimit() {
        return memberCountLimit;
    }

    public int getMemberCountLimitEnabled() {
        return memberCountLimitEnabled;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public int getObjectCountLimit() {
        return objectCountLimit;
    }

    public int getObjectCountLimitEnabled() {
        return objectCountLimitEnabled;
    }

    public int getUploadCountLimit() {
        return uploadCountLimit;
    }

    /**
     * When managerId is 0 it is replaced by creatorId and the field itself is overwritten, so
     * later reads and writeToParcel see the new value; e.g. managerId 0 with creatorId 88 returns
     * 88 and leaves managerId at 88, while a creatorId of 0 still yields 0.
     */
    public long getManagerId() {
        if (managerId == 0) {
            managerId = creatorId;
        }
        return managerId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public long getPublishId() {
        return publishId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public long getLastObjectId() {
        return lastObjectId;
    }

    public long getCoverObjectId() {
        return coverObjectId;
    }

    /**
     * Returns bannerObjectId, but the getter spells object in lowercase, so callers must use this
     * exact name.
     */
    public long getBannerobjectId() {
        return bannerObjectId;
    }

    public long getWatermarkObjectId() {
        return watermarkObjectId;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public String getWatermakrPos() {
        return watermakrPos;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getStartedAtMs() {
        return startedAtMs;
    }

    public long getEndedAtMs() {
        return endedAtMs;
    }

    public double getAlbumExpenses() {
        return albumExpenses;
    }

    public double getTotalExpenses() {
        return totalExpenses;
    }

    public double getAffordablePrice() {
        return affordablePrice;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public String getDetailedDesc() {
        return detailedDesc;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public ArrayList<SyncAwardBean> getAwardList() {
        return awardList;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public long getPrice() {
        return price;
    }

    public int getAttended() {
        return attended;
    }

    public int getJoinMemberCountLimitEnabled() {
        return joinMemberCountLimitEnabled;
    }

    public void setJoinMemberCountLimitEnabled(int joinMemberCountLimitEnabled) {
        this.joinMemberCountLimitEnabled = joinMemberCountLimitEnabled;
    }

    public int getJoinMemberCountLimit() {
        return joinMemberCountLimit;
    }

    public void setJoinMemberCountLimit(int joinMemberCountLimit) {
        this.joinMemberCountLimit = joinMemberCountLimit;
    }

    public long getJoinMemberCount() {
        return joinMemberCount;
    }

    public void setJoinMemberCount(long joinMemberCount) {
        this.joinMemberCount = joinMemberCount;
    }




    /**
     * The social counters below are plain read-write values that travel through the parcel;
     * nothing in this class recomputes them.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * Returns null when no cover is set (coverObjectId 0 or negative); otherwise it asks
     * ClientController for the remote address of the cover object with type 1, passing both ids as
     * decimal strings, e.g. galleryId 12 and coverObjectId 34 become "12" and "34".
     */
    public String getMidPicUrl() {
        return coverObjectId > 0 ? ClientController.gerObjRemoteUrl("" + galleryId, "" + coverObjectId, 1) : null;
    }
    /**
     * 封面图片访问URL，无封面时为null
     */
    public String getCoverObjectUrl(){
        // Builds the address by hand: the ClientController domain, then
        // v3/gallery/<galleryId>/object/<coverObjectId>/min, then the current user's token as
        // access_token; e.g. galleryId 12 and coverObjectId 34 give
        // <domain>v3/gallery/12/object/34/min?access_token=<token>, and the token is looked up
        // again on every call.
        return coverObjectId > 0 ? ClientController.getURLTheDomainName() + "v3/gallery/" + galleryId + "/object/" + coverObjectId + "/min?access_token="
                +  UserInfoManager.getmUserInfo().getmSelvetroToken() : null;
    }
}
