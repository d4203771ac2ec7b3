/*
 * Carries one gallery's state as plain fields: identity, owner and publish ids, feature switches,
 * member, object and upload limits, timing, pricing, descriptions, watermark settings, awards,
 * auto tags and interaction counters. The fields are package-private, and only creatorId has a
 * setter. All other values therefore arrive by direct field access from outside this class and are
 * read back through the getters. Nothing here validates, derives or cross-checks values, and each
 * getter returns exactly what was stored. toString flattens most fields, including each award,
 * into one readable string for inspection.
 */
package com.selvetro.joopic.ui.bean;

import java.util.ArrayList;
import java.util.Arrays;

public class SyncGalleryBean {
    /**
     * Until assigned, fields hold Java defaults: 0 for ints and longs, 0.0 for doubles, and null
     * for strings, the list and the array.
     */
    long GalleryId;
    String GalleryName;
    int GalleryType;
    /**
     * HasPassword and the switches below it are ints, not booleans, and no code here maps their
     * values to on or off.
     */
    int HasPassword;
    long CreateTime;
    int MemberCount;
    int ObjectCount;
    String ManagerId;
    String PublishId;
    String LastObjectId;
    String H5Url;
    int NotificationEnabled;
    int AutoSaveToJoopicGallery;
    int PublishEnabled;
    int DownloadOriginEnabled;
    long coverObjectId;
    /**
     * Each limit has its own Enabled int stored beside it, and nothing here ties a limit to its
     * switch or rejects a negative limit.
     */
    int memberCountLimitEnabled;
    int memberCountLimit;
    int objectCountLimitEnabled;
    int objectCountLimit;
    int uploadCountLimit;
    int galleryState;
    /**
     * startedAtMs and endedAtMs are independent longs, and no ordering between them is enforced.
     */
    long startedAtMs;
    long endedAtMs;
    /**
     * albumExpenses, totalExpenses and affordablePrice are doubles, while commonPrice and
     * selectedPrice below are longs, so moving a value between the two groups needs an explicit
     * conversion.
     */
    double albumExpenses;
    double totalExpenses;
    double affordablePrice;
    String briefDesc;
    String detailedDesc;
    int collectCount;
    int awardCount;
    long bannerObjectId;
    long watermarkObjectId;
    String watermarkText;
    String watermarkPos;
    /**
     * May be null, and toString treats null the same as an empty list.
     */
    ArrayList<SyncAwardBean> awardList;
    String[] autoTags;
    /**
     * Stored apart from autoTags and never compared with the array's length, so the two can
     * disagree.
     */
    int autoTagsCount;
    int removeH5Ads;
    long commonPrice;
    long selectedPrice;
    int originDownloadOption;

    /**
     * The join-member fields and the counters from here through creatorId have getters but are
     * left out of toString.
     */
    int joinMemberCountLimitEnabled;
    int joinMemberCountLimit;
    long joinMemberCount;
    int commentCount;
    int likeCount;
    int dislikeCount;
    int tipCount;
    int favoriteCount;
    int shareCount;
    int visitCount;
    long creatorId;
    public int getAutoTagsCount(){
        return autoTagsCount;
    }
    /**
     * Returns the stored array itself, so a caller that edits it changes this object's tags.
     */
    public String[] getAutoTags(){
        return autoTags;
    }

    public long getGalleryId() {
        return GalleryId;
    }

    public String getGalleryName() {
        return GalleryName;
    }

    public int getGalleryType() {
        return GalleryType;
    }

    public int getHasPassword() {
        return HasPassword;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public int getMemberCount() {
        return MemberCount;
    }

    public int getObjectCount() {
        return ObjectCount;
    }

    public String getManagerId() {
        return ManagerId;
    }

    public String getPublishId() {
        return PublishId;
    }

    public String getLastObjectId() {
        return LastObjectId;
    }

    public String getH5Url() {
        return H5Url;
    }

    public int getNotificationEnabled() {
        return NotificationEnabled;
    }

    public int getAutoSaveToJoopicGallery() {
        return AutoSaveToJoopicGallery;
    }

    public int getPublishEnabled() {
        return PublishEnabled;
    }

    public int getDownloadOriginEnabled() {
        return DownloadOriginEnabled;
    }

    public long getCoverObjectId() {
        return coverObjectId;
    }

    public int getMemberCountLimitEnabled() {
        return memberCountLimitEnabled;
    }

    public int getMemberCountLimit() {
        return memberCountLimit;
    }

    public int getObjectCountLimitEnabled() {
        return objectCountLimitEnabled;
    }

    public int getObjectCountLimit() {
        return objectCountLimit;
    }

    public int getUploadCountLimit() {
        return uploadCountLimit;
    }

    public int getGalleryState() {
        return galleryState;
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

    public int getCollectCount() {
        return collectCount;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public long getBannerObjectId() {
        return bannerObjectId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing awards through it changes
     * this object.
     */
    public ArrayList<SyncAwardBean> getAwardList() {
        return awardList;
    }

    public long getWatermarkObjectId() {
        return watermarkObjectId;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public String getWatermarkPos() {
        return watermarkPos;
    }

    public int getJoinMemberCountLimitEnabled() {
        return joinMemberCountLimitEnabled;
    }

    public int getJoinMemberCountLimit() {
        return joinMemberCountLimit;
    }

    public long getJoinMemberCount() {
        return joinMemberCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getTipCount() {
        return tipCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public long getCreatorId() {
        return creatorId;
    }

    /**
     * The only setter in the class, which makes creatorId the one field a caller can change
     * through a method.
     */
    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getRemoveH5Ads() {
        return removeH5Ads;
    }

    public int getOriginDownloadOption() {
        return originDownloadOption;
    }

    public long getCommonPrice() {
        return commonPrice;
    }

    public long getSelectedPrice() {
        return selectedPrice;
    }

    @Override
    public String toString() {
        // Award text is built first so it can be spliced in mid-string. Each award is followed by
        // a newline, so awards A and B give "  awardList:A\nB\n bannerObjectId:…", putting
        // bannerObjectId on a fresh line. A null or empty list gives "  awardList:
        // bannerObjectId:…".
        StringBuilder al = new StringBuilder();
        if(awardList != null){
            for(SyncAwardBean data : awardList){
                al.append(data.toString());
                al.append("\n");
            }
        }
        // Labels follow a fixed order, mostly three spaces apart, and after awardCount that order
        // differs from field declaration order.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GalleryId:");
        stringBuilder.append(GalleryId);
        stringBuilder.append("   GalleryName:");
        // A null string such as GalleryName is printed as the word null, because
        // StringBuilder.append renders a null String that way.
        stringBuilder.append(GalleryName);
        stringBuilder.append("   GalleryType:");
        stringBuilder.append(GalleryType);
        stringBuilder.append("   HasPassword:");
        stringBuilder.append(HasPassword);
        stringBuilder.append("   CreateTime:");
        stringBuilder.append(CreateTime);
        stringBuilder.append("   MemberCount:");
        stringBuilder.append(MemberCount);
        stringBuilder.append("   ObjectCount:");
        stringBuilder.append(ObjectCount);
        stringBuilder.append("   ManagerId:");
        stringBuilder.append(ManagerId);
        stringBuilder.append("   PublishId:");
        stringBuilder.append(PublishId);
        stringBuilder.append("   LastObjectId:");
        stringBuilder.append(LastObjectId);
        stringBuilder.append("   H5Url:");
        stringBuilder.append(H5Url);
        stringBuilder.append("   NotificationEnabled:");
        stringBuilder.append(NotificationEnabled);
        stringBuilder.append("   AutoSaveToJoopicGallery:");
        stringBuilder.append(AutoSaveToJoopicGallery);
        stringBuilder.append("   PublishEnabled:");
        stringBuilder.append(PublishEnabled);
        stringBuilder.append("   DownloadOriginEnabled:");
        stringBuilder.append(DownloadOriginEnabled);
        stringBuilder.append("   coverObjectId:");
        stringBuilder.append(coverObjectId);
        stringBuilder.append("   memberCountLimitEnabled:");
        stringBuilder.append(memberCountLimitEnabled);
        stringBuilder.append("   memberCountLimit:");
        stringBuilder.append(memberCountLimit);
        stringBuilder.append("   objectCountLimitEnabled:");
        stringBuilder.append(objectCountLimitEnabled);
        stringBuilder.append("   objectCountLimit:");
        stringBuilder.append(objectCountLimit);
        stringBuilder.append("   uploadCountLimit:");
        stringBuilder.append(uploadCountLimit);
        stringBuilder.append("   galleryState:");
        stringBuilder.append(galleryState);
        stringBuilder.append("   startedAtMs:");
        stringBuilder.append( startedAtMs);
        stringBuilder.append("   endedAtMs:");
        stringBuilder.append(endedAtMs);
        stringBuilder.append("   albumExpenses:");
        // Doubles print in Double.toString form, so an unset expense shows as 0.0, not 0.
        stringBuilder.append(albumExpenses);
        stringBuilder.append("   totalExpenses:");
        stringBuilder.append(totalExpenses);
        stringBuilder.append("   affordablePrice:");
        stringBuilder.append(affordablePrice);
        stringBuilder.append("   briefDesc:");
        stringBuilder.append(briefDesc);
        stringBuilder.append("   detailedDesc:");
        stringBuilder.append(detailedDesc);
        stringBuilder.append("   collectCount:");
        stringBuilder.append(collectCount);
        stringBuilder.append("   awardCount:");
        stringBuilder.append(awardCount);
        stringBuilder.append("  awardList:");
        stringBuilder.append(al.toString());
        stringBuilder.append(" bannerObjectId:");
        stringBuilder.append(bannerObjectId);
        stringBuilder.append("   watermarkObjectId:");
        stringBuilder.append(watermarkObjectId);
        stringBuilder.append("   watermarkText:");
        stringBuilder.append(watermarkText);
        stringBuilder.append("   watermarkPos:");
        stringBuilder.append(watermarkPos);
        stringBuilder.append("    autoTags:");
        // Arrays.toString gives bracketed, comma-separated items, so {"a","b"} prints as [a, b]. A
        // null array prints nothing after the label, rather than null.
        stringBuilder.append(autoTags != null ? Arrays.toString(autoTags) : "");
        stringBuilder.append("   autoTagsCount:");
        stringBuilder.append(autoTagsCount);
        stringBuilder.append("   removeH5Ads:");
        stringBuilder.append(removeH5Ads);
        stringBuilder.append("   originDownloadOption:");
        stringBuilder.append(originDownloadOption);
        stringBuilder.append("   commonPrice:");
        stringBuilder.append(commonPrice);
        stringBuilder.append("    selectedPrice:");
        stringBuilder.append(selectedPrice);
        return stringBuilder.toString();
    }
}
