/*
 * Carries one shared album's data on top of the AlbumBean fields: membership and manager rights,
 * publishing state, quotas, timing, pricing, social counters, tags and watermark settings.
 * Instances move between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, each after the superclass's part. A
 * few accessors derive their result rather than returning a field: getMemberCount, getLikeCnt and
 * getDownloadOriginEnabled. setMemberList also grants full rights to the member whose id matches
 * albumManagerId.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Most members are plain accessors. The logic lives in member handling, the like total and the
 * Parcel round trip, which must stay aligned with AlbumBean's own Parcel code.
 */
public class ShareAlbumBean extends AlbumBean {
    /**
     * These values are stored in galleryState. The non-normal states are negative, closed is 0 and
     * normal is 1. Because 0 is also the int default, a bean whose state was never set reads as
     * GALLERY_STATE_CLOSE.
     */
    public static final int GALLERY_STATE_REVIEW_DENIED = -1;
    public static final int GALLERY_STATE_IN_REVIEW = -2;
    public static final int GALLERY_STATE_UNAVAILABLE = -3;
    public static final int GALLERY_STATE_NORMAL = 1;
    public static final int GALLERY_STATE_CLOSE = 0;

    /**
     * These values are stored in originDownloadOption. In the non-zero codes, the thousands digit
     * separates free (1xxx) from priced (2xxx), and the last digit separates non-commercial (1)
     * from any purpose (2). An unset field defaults to 0, which is NOT_ALLOW, not NOT_SET.
     */
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_NOT_SET = -1;
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_NOT_ALLOW = 0;
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_NON_COMMERCIAL_FREE = 1001;
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_ANY_PURPOSE_FREE = 1002;
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_NON_COMMERCIAL_PRICE = 2001;
    public static final int JSF_ORIGIN_DOWNLOAD_OPTION_ANY_PURPOSE_PRICE = 2002;


    /**
     * These values are stored in shareAlbumCategory. An unset field is 0, which matches none of
     * the three categories.
     */
    public static final int SHARE_ALBUM_CATEGORY_JOINED = 1;
    public static final int SHARE_ALBUM_CATEGORY_ATTENDED = 2;
    public static final int SHARE_ALBUM_CATEGORY_RECENTLY_VIEWED = 3;

    // 创建时间
    private long albumCreateTime;

    // 管理者, 拥有全部成员权限
    private String albumManagerId;

    // 能否自动保存到本地
    private boolean saveToJoopic;

    // 发布图片的人
    private String albumPublisherId;

    // 相册的所有者
    private String albumOwnerId;

    // 相册是否已经发布出去了
    private boolean albumPublished;

    // 相册可否被发布成一个互联网上的URL
    private boolean albumPublishable;

    // 新添加的图片数量
    private int newPhotoCnt;

    // 相册的新图片可否通知到
    private boolean newPhotoNotifiable;

    // 相册被发布互联网上后URL保存这里
    private String publishedURL;

    // 相册被发布后描述信息保存这里
    private String publishedComment;

    // 共享人数
    private int memberCount;

    // 最后更新的图片id
    private String lastImageId;

    // 评论
    private int commentCount;

    // 赞
    private int likeCount;

    // 斜眼笑
    private int dislikeCount;

    // 打赏
    private int tipCount;

    // 收藏
    private int favoriteCount;

    // 共享
    private int shareCount;

    /**
     * redTag is declared further down in the class. Java lets a method refer to a field declared
     * later. The value travels in the Parcel between defGalleryId and downloadOriginEnabled.
     */
    public int getRedTag() {
        return redTag;
    }

    public void setRedTag(int redTag) {
        this.redTag = redTag;
    }

    // 浏览
    private int visitCount;

    /**
     * The limit switches below (objectCountLimitEnabled, memberCountLimitEnabled) are kept as raw
     * ints, and their getters return them unchanged. Only downloadOriginEnabled is turned into a
     * boolean by its getter.
     */
    private int shareAlbumType;
    private long coverObjectId;
    private int uploadCountLimit;
    private int objectCountLimitEnabled;
    private int objectCountLimit;
    private int memberCountLimitEnabled;
    private int memberCountLimit;
    private long startedAtMs;
    private long endedAtMs;
    private double albumExpenses;
    private double totalExpenses;
    private double affordablePrice;
    private int collectCount;
    private String briefDesc;
    private String detailedDesc;

    private int galleryState;

    // 最近浏览的时间
    private long recentlyViewTime;

    private int awardCount;
    /**
     * Package-private, unlike most fields here. It is the last item written to and read from the
     * Parcel.
     */
    ArrayList<SyncAwardBean> awardList;

    private int shareAlbumCategory;
    private long bannerObjectId;

    private int autoTagsCount;
    /**
     * autoTagsCount is set and parceled separately from autoTags. Nothing here ties it to
     * autoTags.length, so the two can disagree unless callers keep them in step.
     */
    private String[] autoTags;

    public boolean isNoAlbumInfoOnDb() {
        return noAlbumInfoOnDb;
    }

    public void setNoAlbumInfoOnDb(boolean noAlbumInfoOnDb) {
        this.noAlbumInfoOnDb = noAlbumInfoOnDb;
    }

    /**
     * Parceled as an int, 1 for true and 0 for false. On reading, any non-zero int gives true.
     */
    private boolean noAlbumInfoOnDb;

    private int joinMemberCountLimitEnabled;
    private int joinMemberCountLimit;
    private long joinMemberCount;

    /**
     * Stored as an int, but getDownloadOriginEnabled reports true only for exactly 1. For example,
     * 2 or -1 reads as false.
     */
    private int downloadOriginEnabled;
    private int originDownloadOption;

    private long commonPrice;
    private long selectedPrice;
    private int removeH5Ads;


    /**
     * The watermark fields are package-private. They are parceled right after removeH5Ads and
     * before awardList.
     */
    long watermarkObjectId;
    String watermarkText;
    String watermarkPos;

    private int redTag;


    /**
     * Every field starts at its Java default: numbers 0, booleans false, references null. So
     * getMemberCount returns 0, getMemberList returns null and getDownloadOriginEnabled returns
     * false until setters run.
     */
    public ShareAlbumBean() {
        super();
    }

    public long getWatermarkObjectId() {
        return watermarkObjectId;
    }

    public void setWatermarkObjectId(long watermarkObjectId) {
        this.watermarkObjectId = watermarkObjectId;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getWatermarkPos() {
        return watermarkPos;
    }

    public void setWatermarkPos(String watermarkPos) {
        this.watermarkPos = watermarkPos;
    }

    /**
     * The getter's name differs from its setter, setSaveToJoopic, but both read or write the same
     * saveToJoopic field.
     */
    public boolean isAutoSaveToJoopic() {
        return saveToJoopic;
    }

    public void setSaveToJoopic(boolean saveToJoopic) {
        this.saveToJoopic = saveToJoopic;
    }

    public long getAlbumCreateTime() {
        return albumCreateTime;
    }

    public void setAlbumCreateTime(long albumCreateTime) {
        this.albumCreateTime = albumCreateTime;
    }

    public String getAlbumManagerId() {
        return albumManagerId;
    }

    public void setAlbumManagerId(String albumManagerId) {
        this.albumManagerId = albumManagerId;
    }

    public String getAlbumPublisherId() {
        return albumPublisherId;
    }

    public void setAlbumPublisherId(String albumPublisherId) {
        this.albumPublisherId = albumPublisherId;
    }

    public String getAlbumOwnerId() {
        return albumOwnerId;
    }

    public void setAlbumOwnerId(String albumOwnerId) {
        this.albumOwnerId = albumOwnerId;
    }

    public boolean isAlbumPublished() {
        return albumPublished;
    }

    public void setAlbumPublished(boolean albumPublished) {
        this.albumPublished = albumPublished;
    }

    public boolean isAlbumPublishable() {
        return albumPublishable;
    }

    public void setAlbumPublishable(boolean albumPublishable) {
        this.albumPublishable = albumPublishable;
    }

    public int getNewPhotoCnt() {
        return newPhotoCnt;
    }

    public void setNewPhotoCnt(int newPhotoCnt) {
        this.newPhotoCnt = newPhotoCnt;
    }

    public boolean isNewPhotoNotifiable() {
        return newPhotoNotifiable;
    }

    public void setNewPhotoNotifiable(boolean newPhotoNotifiable) {
        this.newPhotoNotifiable = newPhotoNotifiable;
    }

    public String getPublishedURL() {
        return publishedURL;
    }

    public void setPublishedURL(String publishedURL) {
        this.publishedURL = publishedURL;
    }

    public String getPublishedComment() {
        return publishedComment;
    }

    public void setPublishedComment(String publishedComment) {
        this.publishedComment = publishedComment;
    }

    /**
     * The stored count is only seen by getMemberCount while memberList is null. Once a list is
     * set, this value is ignored on reads.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

     /**
      * A non-null member list always wins over the stored count. For example, with memberCount 12
      * and an empty memberList, this returns 0. The stored count is used only when memberList is
      * null.
      */
     public int getMemberCount() {
        if (memberList != null) {
            return memberList.size();
        }

        return memberCount;
    }

    public String getLastImageId() {
        return lastImageId;
    }

    public void setLastImageId(String lastImageId) {
        this.lastImageId = lastImageId;
    }

    /**
     * Computes the total fresh on each call by summing getPraiseCnt over getImageList(). It is
     * independent of the likeCount field. Every item must be a SharePhotoItem or the cast throws
     * ClassCastException, and getImageList() must not return null. For example, images with praise
     * 3, 0 and 5 give 8. An empty list gives 0.
     */
    public int getLikeCnt() {
        int ans = 0;
        List<PhotoItem> images = getImageList();
        for (int i=0; i<images.size(); i++) {
            SharePhotoItem image = (SharePhotoItem)images.get(i);
            ans += image.getPraiseCnt();
        }
        return ans;
    }

    /**
     * No copy is made: the list passed to setMemberList is kept by reference. The Parcel
     * constructor fills this field directly.
     */
    private ArrayList<ShareMemberBean> memberList;

    public ArrayList<ShareMemberBean> getMemberList() {
        return memberList;
    }

    /**
     * Stores the list as given, then scans it in order for the first member whose user id matches
     * albumManagerId. That member gets every permission flag set to 1. Call setAlbumManagerId
     * first, or no one is granted anything. TextUtils.equals treats two nulls as equal, so a null
     * manager id matches the first member with a null user id. A null list is stored and nothing
     * else happens.
     */
    public void setMemberList(ArrayList<ShareMemberBean> memberList) {
        this.memberList = memberList;

        if (this.memberList != null) {
            for (ShareMemberBean i : this.memberList) {
                if (TextUtils.equals(getAlbumManagerId(), i.getUserId())) {
                    // Each flag is set to 1, the value these setters take here to mean the
                    // permission is granted.
                    i.setUpload(1);
                    i.setRemove(1);
                    i.setDownloadOriginal(1);
                    i.setMarkAsSelected(1);
                    i.setEditDesc(1);

                    i.setReviewComment(1);
                    i.setEditPrice(1);
                    // Stops at the first match. Any later member with the same id keeps its
                    // existing flags.
                    return;
                }
            }
        }
    }

    /**
     * Parceled as an int right after memberList.
     */
    private boolean isDefaultShareAlbum = false;
    public boolean isDefaultShareAlbum() {
        return isDefaultShareAlbum;
    }

    public void setDefaultShareAlbum(boolean defaultshareAlbum) {
       isDefaultShareAlbum = defaultshareAlbum;
    }

    /**
     * Has no accessor in this class. It only travels through the Parcel, between
     * isDefaultShareAlbum and redTag.
     */
    private String defGalleryId;

    /**
     * Compares against exactly 1 rather than testing non-zero, as described for the field above.
     */
    public boolean getDownloadOriginEnabled(){
        return this.downloadOriginEnabled == 1;
    }

    public void setDownloadOriginEnabled(int downloadOriginEnabled){
        this.downloadOriginEnabled=downloadOriginEnabled;
    }
    public long getCoverObjectId() {
        return coverObjectId;
    }

    public void setCoverObjectId(long coverObjectId) {
        this.coverObjectId = coverObjectId;
    }

    public int getShareAlbumType() {
        return shareAlbumType;
    }

    public void setShareAlbumType(int shareAlbumType) {
        this.shareAlbumType = shareAlbumType;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public int getMemberCountLimitEnabled() {
        return memberCountLimitEnabled;
    }

    public void setMemberCountLimitEnabled(int memberCountLimitEnabled) {
        this.memberCountLimitEnabled = memberCountLimitEnabled;
    }

    public int getMemberCountLimit() {
        return memberCountLimit;
    }

    public void setMemberCountLimit(int memberCountLimit) {
        this.memberCountLimit = memberCountLimit;
    }

    public int getObjectCountLimitEnabled() {
        return objectCountLimitEnabled;
    }

    public void setObjectCountLimitEnabled(int objectCountLimitEnabled) {
        this.objectCountLimitEnabled = objectCountLimitEnabled;
    }

    public int getObjectCountLimit() {
        return objectCountLimit;
    }

    public void setObjectCountLimit(int objectCountLimit) {
        this.objectCountLimit = objectCountLimit;
    }

    public int getUploadCountLimit() {
        return uploadCountLimit;
    }

    public void setUploadCountLimit(int uploadCountLimit) {
        this.uploadCountLimit = uploadCountLimit;
    }

    public int getGalleryState() {
        return galleryState;
    }

    public void setGalleryState(int galleryState) {
        this.galleryState = galleryState;
    }

    public long getStartedAtMs() {
        return startedAtMs;
    }

    public void setStartedAtMs(long startedAtMs) {
        this.startedAtMs = startedAtMs;
    }

    public long getEndedAtMs() {
        return endedAtMs;
    }

    public void setEndedAtMs(long endedAtMs) {
        this.endedAtMs = endedAtMs;
    }

    public double getAlbumExpenses() {
        return albumExpenses;
    }

    public void setAlbumExpenses(double albumExpenses) {
        this.albumExpenses = albumExpenses;
    }

    public double getTotalExpenses() {
        return totalExpenses;
    }

    public void setTotalExpenses(double totalExpenses) {
        this.totalExpenses = totalExpenses;
    }

    public double getAffordablePrice() {
        return affordablePrice;
    }

    public void setAffordablePrice(double affordablePrice) {
        this.affordablePrice = affordablePrice;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public String getDetailedDesc() {
        return detailedDesc;
    }

    public void setDetailedDesc(String detailedDesc) {
        this.detailedDesc = detailedDesc;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getShareAlbumCategory() {
        return shareAlbumCategory;
    }

    public void setShareAlbumCategory(int shareAlbumCategory) {
        this.shareAlbumCategory = shareAlbumCategory;
    }

    public long getBannerObjectId() {
        return bannerObjectId;
    }

    public void setBannerObjectId(long bannerObjectId) {
        this.bannerObjectId = bannerObjectId;
    }

    public ArrayList<SyncAwardBean> getAwardList() {
        return awardList;
    }

    public void setAwardList(ArrayList<SyncAwardBean> awardList) {
        this.awardList = awardList;
    }

    public long getRecentlyViewTime() {
        return recentlyViewTime;
    }

    public void setRecentlyViewTime(long recentlyViewTime) {
        this.recentlyViewTime = recentlyViewTime;
    }

    /**
     * Written to the Parcel third, right after galleryState and albumCreateTime, even though it is
     * declared here.
     */
    private long updatedAtMs;

    public long getUpdatedAtMs() {
        return updatedAtMs;
    }

    public void setUpdatedAtMs(long updatedAtMs) {
        this.updatedAtMs = updatedAtMs;
    }

    public String[] getAutoTags() {
        return autoTags;
    }

    public void setAutoTags(String[] autoTags) {
        this.autoTags = autoTags;
    }

    public int getAutoTagsCount() {
        return autoTagsCount;
    }

    public void setAutoTagsCount(int autoTagsCount) {
        this.autoTagsCount = autoTagsCount;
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

    public int getRemoveH5Ads() {
        return removeH5Ads;
    }

    public void setRemoveH5Ads(int removeH5Ads) {
        this.removeH5Ads = removeH5Ads;
    }

    public int getOriginDownloadOption() {
        return originDownloadOption;
    }

    public void setOriginDownloadOption(int originDownloadOption) {
        this.originDownloadOption = originDownloadOption;
    }

    public long getCommonPrice() {
        return commonPrice;
    }

    public void setCommonPrice(long commonPrice) {
        this.commonPrice = commonPrice;
    }

    public long getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(long selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    /**
     * Reads the superclass's fields first with super(in), because writeToParcel calls
     * super.writeToParcel before writing anything of its own. Every later read must match the type
     * and position of the matching write. One missing or extra read shifts all following values
     * and corrupts them or makes reading fail. When adding a field, add it at the same place in
     * both methods.
     */
    protected ShareAlbumBean(Parcel in) {
        super(in);

        galleryState = in.readInt();
        albumCreateTime = in.readLong();
        updatedAtMs = in.readLong();
        albumManagerId = in.readString();
        albumPublisherId = in.readString();
        albumOwnerId = in.readString();
        // Booleans come across as ints: any non-zero value becomes true, matching the 1/0 written
        // for them.
        albumPublished = in.readInt() != 0;
        albumPublishable = in.readInt() != 0;
        newPhotoCnt = in.readInt();
        newPhotoNotifiable = in.readInt() != 0;
        publishedURL = in.readString();
        publishedComment = in.readString();
        saveToJoopic = in.readInt() != 0;
        memberCount = in.readInt();
        lastImageId = in.readString();
        // Assigned directly rather than through setMemberList, so the manager-permission pass does
        // not run again here. Each member keeps whatever flags its own Parcel data holds. A list
        // written as null comes back as null.
        memberList = in.createTypedArrayList(ShareMemberBean.CREATOR);
        isDefaultShareAlbum = in.readInt() != 0;
        defGalleryId = in.readString();
        redTag = in.readInt();
        downloadOriginEnabled = in.readInt();
        coverObjectId = in.readLong();
        shareAlbumType = in.readInt();
        memberCountLimitEnabled = in.readInt();
        memberCountLimit = in.readInt();
        objectCountLimitEnabled = in.readInt();
        objectCountLimit = in.readInt();
        uploadCountLimit = in.readInt();
        startedAtMs = in.readLong();
        endedAtMs = in.readLong();
        albumExpenses = in.readDouble();
        totalExpenses = in.readDouble();
        affordablePrice = in.readDouble();
        briefDesc = in.readString();
        detailedDesc = in.readString();
        collectCount = in.readInt();

        awardCount = in.readInt();

        shareAlbumCategory = in.readInt();
        bannerObjectId = in.readLong();
        recentlyViewTime = in.readLong();

        autoTagsCount = in.readInt();
        // Pairs with writeStringArray. A null array is written as a length of -1 and read back as
        // null, so null survives the round trip.
        autoTags = in.createStringArray();
        noAlbumInfoOnDb = in.readInt() != 0;

        joinMemberCountLimitEnabled = in.readInt();
        joinMemberCountLimit = in.readInt();
        joinMemberCount = in.readLong();

        commentCount = in.readInt();
        likeCount = in.readInt();
        dislikeCount = in.readInt();
        tipCount = in.readInt();
        favoriteCount = in.readInt();
        shareCount = in.readInt();
        visitCount = in.readInt();

        originDownloadOption = in.readInt();
        commonPrice = in.readLong();
        selectedPrice = in.readLong();

        removeH5Ads = in.readInt();
        watermarkObjectId = in.readLong();
        watermarkText = in.readString();
        watermarkPos = in.readString();
        // Pairs with writeTypedList, like memberList.
        awardList = in.createTypedArrayList(SyncAwardBean.CREATOR);
    }

    /**
     * Writes in the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, so that the Parcel constructor's super(in) reads the superclass fields
        // from the start of this bean's data.
        super.writeToParcel(dest, flags);

        dest.writeInt(galleryState);
        dest.writeLong(albumCreateTime);
        dest.writeLong(updatedAtMs);
        dest.writeString(albumManagerId);
        dest.writeString(albumPublisherId);
        dest.writeString(albumOwnerId);
        // Booleans are written as 1 or 0, because the constructor reads them back with readInt()
        // != 0.
        dest.writeInt(albumPublished ? 1 : 0);
        dest.writeInt(albumPublishable ? 1 : 0);
        dest.writeInt(newPhotoCnt);
        dest.writeInt(newPhotoNotifiable ? 1 : 0);
        dest.writeString(publishedURL);
        dest.writeString(publishedComment);
        dest.writeInt(saveToJoopic ? 1 : 0);
        dest.writeInt(memberCount);
        dest.writeString(lastImageId);
        // Writes the list exactly as held. A null list is written as -1 and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(memberList);
        dest.writeInt(isDefaultShareAlbum ? 1 : 0);
        dest.writeString(defGalleryId);
        dest.writeInt(redTag);
        dest.writeInt(downloadOriginEnabled);
        dest.writeLong(coverObjectId);
        dest.writeInt(shareAlbumType);
        dest.writeInt(memberCountLimitEnabled);
        dest.writeInt(memberCountLimit);
        dest.writeInt(objectCountLimitEnabled);
        dest.writeInt(objectCountLimit);
        dest.writeInt(uploadCountLimit);
        dest.writeLong(startedAtMs);
        dest.writeLong(endedAtMs);
        dest.writeDouble(albumExpenses);
        dest.writeDouble(totalExpenses);
        dest.writeDouble(affordablePrice);
        dest.writeString(briefDesc);
        dest.writeString(detailedDesc);
        dest.writeInt(collectCount);

        dest.writeInt(awardCount);

        dest.writeInt(shareAlbumCategory);
        dest.writeLong(bannerObjectId);
        dest.writeLong(recentlyViewTime);

        dest.writeInt(autoTagsCount);
        // Writes the array and its separate count together. Neither is checked against the other.
        dest.writeStringArray(autoTags);
        dest.writeInt(noAlbumInfoOnDb ? 1: 0);

        dest.writeInt(joinMemberCountLimitEnabled);
        dest.writeInt(joinMemberCountLimit);
        dest.writeLong(joinMemberCount);

        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(tipCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(shareCount);
        dest.writeInt(visitCount);

        dest.writeInt(originDownloadOption);
        dest.writeLong(commonPrice);
        dest.writeLong(selectedPrice);

        dest.writeInt(removeH5Ads);
        dest.writeLong(watermarkObjectId);
        dest.writeString(watermarkText);
        dest.writeString(watermarkPos);
        // Written last, so it must stay the final read in the constructor. Any new field should go
        // before it in both methods or after it in both.
        dest.writeTypedList(awardList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the flattened values contain file descriptors.
        return 0;
    }


    /**
     * Android finds this public static CREATOR field by name when it rebuilds a ShareAlbumBean
     * from a Parcel. createFromParcel hands off to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ShareAlbumBean> CREATOR = new Parcelable.Creator<ShareAlbumBean>() {
        @Override
        public ShareAlbumBean createFromParcel(Parcel in) {
            return new ShareAlbumBean(in);
        }

        @Override
        public ShareAlbumBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null. Android fills the slots
            // itself.
            return new ShareAlbumBean[size];
        }
    };
}
