/*
 * Extends PhotoItem with the data of a photo shown in a shared album: owner, praise and browse
 * counts, URLs for the original, normal and thumbnail sizes, publish details, a server state,
 * per-size progress counters and the original-download terms. Two helpers check whether an
 * original or RAW file is already on local storage by prefixing a name with a PhotoManager
 * directory. The object moves between Android components as a Parcelable. The parent writes and
 * reads its own fields first, then this class appends its fields in one fixed order that the
 * Parcel constructor reads back in the same order.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.manager.PhotoManager;

import java.io.File;

/**
 * Description 分享相册对象
 */
public class SharePhotoItem extends PhotoItem {

    /**
     * Values meant for existInServerState, which is set through setExistInServer; apart from
     * READY, which is zero, each is a distinct power of two. Nothing in this class compares
     * against them, so their meaning is fixed by the code that reads getExistInServerState.
     */
    public static int SERVER_STATE_READY = 0x00;
    public static int SERVER_STATE_DONE = 0x02;
    public static int SERVER_STATE_UPLOADING = 0x04;
    public static int SERVER_STATE_DOWNLOADING = 0x08;

    private String ownerId; //用户id    （未使用, 但是数据模型保留）
    private int praiseCnt; //图片赞数
    private boolean praiseSelf; //用户是否赞过该图片
    private int browseCnt; //图片浏览数
    private int browseInc; //图片浏览数增量
    private String photoOrgiURL; //图片地址
    private String photoNorURL; //图片地址
    private String photoThumbURL; //thumb图片地址
    private String publishURL; //该图片发布地址（cloud）
    private String publishComment; //该图片发布评语（cloud）
    private long publishTime; //该图片发布时间
    private int existInServerState; //该图片是否在服务器已有
    private String albumId; //该图片归属的相册id

    public int getProgressTmb() {
        return progressTmb;
    }

    public void setProgressTmb(int progressTmb) {
        this.progressTmb = progressTmb;
    }

    public int getProgressOri() {
        return progressOri;
    }

    public void setProgressOri(int progressOri) {
        this.progressOri = progressOri;
    }

    //原始图下载
    private long price; //该图片购买价格
    private int originDownloadOption;//原图下载选项  (0: 不能下载, 1: 可购买下载，2: 免费下载)
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without going through the accessors.
     */
    int isBuyed;  //是否已经购买此图片

    /**
     * Progress counters for the normal, thumbnail and original image sizes; each starts at 0 and
     * travels through the Parcel in the order normal, thumbnail, original.
     */
    private int progressNor = 0; //进度
    private int progressTmb = 0; //进度
    private int progressOri = 0; //进度



    //判断原图本地有没有
    public boolean isOriLocalExist(String path)
    {
        // The name is appended to the shared-original directory by plain string concatenation, so
        // no separator is inserted; the File is only tested for existence, nothing is created or
        // opened.
        path = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + path;
        File file = new File(path);

        return file.exists();
    }

    //判断原图本地有没有
    public boolean isOriRAWLocalExist(String path, boolean share)
    {
        // share picks the shared RAW directory, otherwise the private one; e.g.
        // isOriRAWLocalExist(name, false) tests JOOPIC_ALBUM_DIR_RAW + name.
        if(share)
            path = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW + path;
        else
            path = PhotoManager.JOOPIC_ALBUM_DIR_RAW + path;

        File file = new File(path);

        return file.exists();
    }



    public int getExistInServerState() {
        return existInServerState;
    }

    /**
     * Writes existInServerState despite the shorter name, so it pairs with getExistInServerState.
     */
    public void setExistInServer(int existInServer) {
        this.existInServerState = existInServer;
    }

    public int getProgressNor() {
        return progressNor;
    }

    public void setProgressNor(int progress) {
        this.progressNor = progress;
    }

    public String getPhotoThumbURL() {
        return photoThumbURL;
    }

    public void setPhotoThumbURL(String photoThumbURL) {
        this.photoThumbURL = photoThumbURL;
    }

    public String getPhotoNorURL() {
        return photoNorURL;
    }

    public void setPhotoNorURL(String photoNorURL) {
        this.photoNorURL = photoNorURL;
    }

    public String getPhotoOrgiURL() {
        return photoOrgiURL;
    }

    public void setPhotoOrgiURL(String photoOrgiURL) {
        this.photoOrgiURL = photoOrgiURL;
    }


    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }


    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public boolean isPraiseSelf() {
        return praiseSelf;
    }

    public void setPraiseSelf(boolean praiseSelf) {
        this.praiseSelf = praiseSelf;
    }

    public int getBrowseCnt() {
        return browseCnt;
    }

    public void setBrowseCnt(int browseCnt) {
        this.browseCnt = browseCnt;
    }

    public int getBrowseInc() {
        return browseInc;
    }

    public void setBrowseInc(int browseInc) {
        this.browseInc = browseInc;
    }


    public String getPublishURL() {
        return publishURL;
    }

    public void setPublishURL(String publishURL) {
        this.publishURL = publishURL;
    }

    public String getPublishComment() {
        return publishComment;
    }

    public void setPublishComment(String publishComment) {
        this.publishComment = publishComment;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }


    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * 原始图下载授权
     * 0 ：不能下载（默认）
     * 1 ：可购买下载
     * 2 ：免费下载
     */
    public int getOriginDownloadOption() {
        return originDownloadOption;
    }

    public void setOriginDownloadOption(int originDownloadOption) {
        this.originDownloadOption = originDownloadOption;
    }

    public int getIsBuyed() {
        return isBuyed;
    }

    public void setIsBuyed(int isBuyed) {
        this.isBuyed = isBuyed;
    }

    public SharePhotoItem() {
    }


    //////////////////// PARCELABLE SERIAL ///////////////////////

    protected SharePhotoItem(Parcel in) {
        // The parent's fields come first in the Parcel, so super(in) must run before any field
        // here is read; the reads below must match writeToParcel field by field and type by type,
        // or every later value is taken from the wrong bytes.
        super(in);
        ownerId = in.readString();
        praiseCnt = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        praiseSelf = in.readByte() != 0;
        browseCnt = in.readInt();
        browseInc = in.readInt();
        photoOrgiURL = in.readString();
        photoNorURL = in.readString();
        photoThumbURL = in.readString();

        publishURL = in.readString();
        publishComment = in.readString();
        publishTime = in.readLong();

        existInServerState = in.readInt();

        progressNor = in.readInt();
        progressTmb = in.readInt();
        progressOri = in.readInt();

        albumId = in.readString();
        price = in.readLong();
        originDownloadOption = in.readInt();
        isBuyed = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent first keeps the layout the Parcel constructor expects; a new field
        // has to be appended at the same place in both methods.
        super.writeToParcel(dest, flags);

        dest.writeString(ownerId);
        dest.writeInt(praiseCnt);
        dest.writeByte((byte) (praiseSelf ? 1 : 0));
        dest.writeInt(browseCnt);
        dest.writeInt(browseInc);
        dest.writeString(photoOrgiURL);
        dest.writeString(photoNorURL);
        dest.writeString(photoThumbURL);

        dest.writeString(publishURL);
        dest.writeString(publishComment);
        dest.writeLong(publishTime);

        dest.writeInt(existInServerState);

        dest.writeInt(progressNor);
        dest.writeInt(progressTmb);
        dest.writeInt(progressOri);

        dest.writeString(albumId);
        dest.writeLong(price);
        dest.writeInt(originDownloadOption);
        dest.writeInt(isBuyed);

    }

    /**
     * Android uses this to rebuild items, and arrays of items, from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SharePhotoItem> CREATOR = new Parcelable.Creator<SharePhotoItem>() {
        @Override
        public SharePhotoItem createFromParcel(Parcel in) {
            return new SharePhotoItem(in);
        }

        @Override
        public SharePhotoItem[] newArray(int size) {
            return new SharePhotoItem[size];
        }
    };
}
