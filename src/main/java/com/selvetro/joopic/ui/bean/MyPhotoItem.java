/*
 * Tracks one album entry's URLs, size, media type, raw flag, shot time and download state.
 * Download status, result and progress are plain fields that callers set, using the status
 * constants 1 to 6. Local presence is recomputed from PhotoManager paths on every call.
 * isLocalExist checks a name derived from the URL's file name and the size. isRawLocalExist checks
 * the raw directory for the URL's file name.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;

import java.io.File;

/**
 * 文件说明:我的相册图片实体类
 *
 */

public class MyPhotoItem {
    private MyLogger mLogger = MyLogger.getLogger(this.getClass().getSimpleName());

    //未下载
    public static final int DOWNLOAD_WAITING = 1;
    //正在下载 下载中
    public static final int DOWNLOAD_LOADING = 2;
    //下载完成
    public static final int DOWNLOAD_FINISH = 3;

    public static final int DOWNLOAD_NO = 4;

    public static final int DOWNLOAD_ERROR = 5;

    public static final int DOWNLOAD_SUCCESS = 6;


    private String downloadUrl;
    private String jpegUrl;//jpeg图片/视频url
    private String thumbUrl;

    /**
     * Starts at 0, which matches none of the status constants until it is set.
     */
    private int downloadStatus;
    private int downloadResult = 0;
    private int downloadProgress = 0;
    private long fileSize;

    private boolean hasRaw;
    private long shotTime;//拍摄时间


    //图片类型  
    private int itemType = 0;  //0 图片   1 视频


    //本地是否存在
    private boolean localExist;
    private boolean rawLocalExist;//raw图片是否存在

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(int downloadResult) {
        this.downloadResult = downloadResult;
    }


    public boolean isHasRaw() {
        return hasRaw;
    }

    public void setHasRaw(boolean hasRaw) {
        this.hasRaw = hasRaw;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getJpegUrl() {
        return jpegUrl;
    }

    public void setJpegUrl(String jpegUrl) {
        this.jpegUrl = jpegUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }


    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * The stored name comes from generateMD5Name, applied to the URL's file name and
     * getFileSize(). Videos are checked through PhotoManager.isVideoExist; everything else is
     * checked as a file under JOOPIC_ALBUM_DIR_ORGI. Each call logs the file name and size at
     * error level.
     */
    public boolean isLocalExist() {
        boolean result = false;
        // Only itemType 1 takes the video branch. Any other value, including codes other than 0,
        // is checked as an image.
        if (itemType == 1) {
            String fileName = PhotoManager.getFileNameFromUrl(downloadUrl);
            String videoName = PhotoManager.generateMD5Name(fileName, getFileSize());
            mLogger.e("视频名:" + fileName + ";视频大小:" + getFileSize());
            result = PhotoManager.isVideoExist(videoName);

        } else {
            String fileName = PhotoManager.getFileNameFromUrl(downloadUrl);
            String name = PhotoManager.generateMD5Name(fileName, getFileSize());
            mLogger.e("文件名:" + fileName + ";文件大小:" + getFileSize());
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + name);
            result = file.exists();
        }

        return result;
    }

    public void setLocalExist(boolean localExist) {
        this.localExist = localExist;
    }

    /**
     * Unlike isLocalExist, this check uses the URL's file name unchanged, with no size-derived
     * name.
     */
    public boolean isRawLocalExist() {
        String fileName = PhotoManager.getFileNameFromUrl(downloadUrl);
        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + fileName);

        return file.exists();
    }

    public void setRawLocalExist(boolean rawLocalExist) {
        this.rawLocalExist = rawLocalExist;
    }

    public void setShotTime(long shotTime) {
        this.shotTime = shotTime;
    }

    public long getShotTime() {
        return shotTime;
    }
}
