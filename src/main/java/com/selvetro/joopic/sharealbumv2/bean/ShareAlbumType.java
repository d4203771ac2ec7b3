/*
 * Defines the album type codes 2000 to 2004 and the gallery member type codes 0 to 2 as constants.
 * An instance pairs one type code with an icon resource id, a title and a description, all stored
 * as given by the constructor.
 */
package com.selvetro.joopic.sharealbumv2.bean;

/**
 * 新建分享相册类型
 */
public class ShareAlbumType {
    /**
     * 和好友一起分享照片
     */
    public static final int SHARE_ALBUM_TYPE_SHARE_PHOTOS_AMON_FRIENDS = 2000;

    /**
     * 摄影跟拍
     */
    public static final int SHARE_ALBUM_TYPE_LIVE_BROADCAST = 2001;

    /**
     * 悬赏征集(商家)
     */
    public static final int SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS = 2002;

    /**
     * 悬赏征集(个人)
     */
    public static final int SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL = 2003;

    /**
     * 照片比赛(商家)
     */
    public static final int SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS = 2004;

    /**
     * 非群组成员   (可以直接创建相簿 同时可以发起联创，可以请评委)
     */
    public static final int GALLERY_MEMBER_TYPE_NON = 0;

    /**
     * 群组成员（可以直接创建相簿 同时可以发起联创，可以请评委）
     */
    public static final int GALLERY_MEMBER_TYPE_MEMBER = 1;

    /**
     * 报名参加群组人员 (不可以直接创建相簿，可以发起联创，不可以请评委) 必须绑定合作打包项
     * */
    public static final int GALLERY_MEMBER_TYPE_JOIN_ACTIVITY = 2;

    /**
     * These fields are public and mutable, so any holder can change them after construction
     * without any check.
     */
    public int type;
    public int iconRes;
    public String title;
    public String desciption;

    public ShareAlbumType(int type,int iconRes, String title, String desciption) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.desciption = desciption;
    }
}
