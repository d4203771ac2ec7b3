/*
 * Holds one shared photo's record (social counters, tags, ids, publish info, location, rating,
 * price and per-size copy descriptors) and converts it into the app's PublishPhotoItem. Image
 * addresses come from two sources: urls the server supplies in ItemData when present, or addresses
 * built through ClientController.gerObjRemoteUrl from galleryId, objectId and a size type.
 * cover2SharePhotoItem combines both sources with the PhotoManager directories to produce one
 * item. The class offers only getters.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

public class GetSharePhotoItemResultData {

    int commentCount;	// 点评总数
    int likeCount;		// 普通点赞数量
    int dislikeCount;	// 普通踩数量
    int tipCount;		// 普通打赏笔数
    int favoriteCount;	// 收藏数量
    int shareCount;		// 分享数量
    int visitCount;		// 访问数量
    int originDownloadOption;

    String[] autoTags;
    int autoTagsCount;
    String[] customTags;
    int customTagsCount;
    long galleryId,objectId,userId;	// 本照片对应的相册,照片,本照片的摄影师
    String jeTag;
    long publishId,publishAtMs;	//发布相关的,发布ID,发布时间
    double latitude,longitude;              // latitude:纬度 longitude经度
    int rank,tip;					// 评级 打赏
    String type;
    long price;
    String comment;
    /**
     * Descriptors for the raw, original, mid-size and small copies; any of them may be null, and
     * cover2SharePhotoItem falls back to built addresses when originItem, midItem or minItem is
     * missing, while rawItem is only exposed through its getter.
     */
    ItemData rawItem,originItem,midItem,minItem;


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

    public int getOriginDownloadOption() {
        return originDownloadOption;
    }

    public int getAutoTagsCount() {
        return autoTagsCount;
    }

    public String[] getAutoTags() {
        return autoTags;
    }

    public int getCustomTagsCount() {
        return customTagsCount;
    }

    public String[] getCustomTags() {
        return customTags;
    }

    public long getGalleryId() {
        return galleryId;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getUserId() {
        return userId;
    }

    public String getJeTag() {
        return jeTag;
    }

    public long getPublishId() {
        return publishId;
    }

    public long getPublishAtMs() {
        return publishAtMs;
    }

    // 照片地点纬度
    public double getLatitude() {
        return latitude;
    }

    // 照片地点经度
    public double getLongitude() {
        return longitude;
    }

    public int getRank() {
        return rank;
    }

    // 打赏
    public int getTip() {
        return tip;
    }

    public String getType() {
        return type;
    }

    // 照片售价
    public long getPrice() {
        return price;
    }

    public String getComment() {
        return comment;
    }

    public ItemData getOriginItem() {
        return originItem;
    }

    public ItemData getMidItem() {
        return midItem;
    }

    public ItemData getMinItem() {
        return minItem;
    }

    public ItemData getRawItem() {
        return rawItem;
    }

    /**
     * MIME type, byte length and address of one stored copy of the photo; the length of originItem
     * becomes the converted item's file size.
     */
    public class ItemData{
        String mimeType,url;
        long length;
        public String getMimeType() {
            return mimeType;
        }
        public long getLength() {
            return length;
        }
        public String getUrl() {
            return url;
        }
    }


    /**
     * Each size maps to a type number passed to gerObjRemoteUrl: 1 here, 2 for the thumbnail and 0
     * for the original.
     */
    public String getMidPicUrl() {
        return getPicUrl(1);
    }

    public String getThumbPicUrl() {
        return getPicUrl(2);
    }

    public String getOrgiPicUrl() {
        return getPicUrl(0);
    }


    /**
     * Passes galleryId and objectId as decimal strings; the address returned is whatever
     * ClientController builds for that type.
     */
    private String getPicUrl(int type) {
        return ClientController.gerObjRemoteUrl("" + galleryId, "" + objectId, type);
    }



    /**
     * Creates a fresh PublishPhotoItem on each call and returns it as a SharePhotoItem, filling
     * ids, publish data, remote and local image locations, price, description and download option.
     */
    public SharePhotoItem cover2SharePhotoItem() {
        PublishPhotoItem photoItem = new PublishPhotoItem();

        // The same objectId fills oid as a number and imageId and objectId as strings; imageId is
        // reused below to name the local files.
        photoItem.setAlbumId("" + getGalleryId());
        photoItem.setOwnerId("" + getUserId());
        photoItem.setOid(getObjectId());
        photoItem.setImageId("" + getObjectId());
        photoItem.setObjectId("" + getObjectId());
        photoItem.setPublishId(String.valueOf(getPublishId()));
        // publishAtMs is in milliseconds and is stored as whole seconds, e.g. 12345 becomes 12; a
        // value of 0 or less leaves the item's publish time at its default.
        if (getPublishAtMs() > 0) {
            photoItem.setPublishTime(getPublishAtMs() / 1000);
        }
        photoItem.setJetag(getJeTag());

        // The download address is always built from the ids, even when originItem supplies its own
        // url.
        photoItem.setDownloadUrl(getOrgiPicUrl());

        // Server-supplied urls take priority and only a null descriptor triggers the built
        // fallback, so a descriptor whose url is null still produces a null address.
        if (minItem != null) {
            photoItem.setPhotoThumbURL(minItem.getUrl());
        } else {
            photoItem.setPhotoThumbURL(getThumbPicUrl());
        }

        if (midItem != null) {
            photoItem.setPhotoNorURL(midItem.getUrl());
        } else {
            photoItem.setPhotoNorURL(getMidPicUrl());
        }

        if (originItem != null) {
            photoItem.setPhotoOrgiURL(originItem.getUrl());
        } else {
            photoItem.setPhotoOrgiURL(getOrgiPicUrl());
        }

        // Local paths are a PhotoManager directory constant followed by imageId, e.g. objectId 77
        // gives the thumbnail directory plus "77".
        photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + photoItem.getImageId());
        photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + photoItem.getImageId());
        photoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + photoItem.getImageId());
        // The original copy's file name is taken from the jetag value set above.
        photoItem.setPhotoOrgiName(photoItem.getJetag());

        photoItem.setPrice(price);
        photoItem.setDescription(getComment());
        photoItem.setOriginDownloadOption(getOriginDownloadOption());

        // File size is set only when originItem exists; otherwise the item keeps its default size.
        if (originItem != null) {
            photoItem.setFlieSize(originItem.getLength());
        }

        return photoItem;
    }
}
