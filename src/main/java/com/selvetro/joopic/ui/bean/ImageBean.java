/*
 * Describes one media file: download, thumbnail and JPEG URLs, a held thumbnail Bitmap, directory,
 * name, oid, size, raw flag and shot time. A type code marks 0 as image and 1 as video. The shot
 * time is stored as a long and offered raw through getShotTime and formatted through getTime.
 */
package com.selvetro.joopic.ui.bean;

import android.graphics.Bitmap;

import com.selvetro.joopic.Util.CommonUtils;

public class ImageBean {
    private String downloadurl;
    private String thumburl;
    private Bitmap thumb;
    private String filedir;
    private String name;
    private String jpegUrl;//jpeg原图/视频url
    private String oid;

    /**
     * type is public and also has accessors, so it can be set directly or through setType.
     */
    public int type;   //0 图片 //1 视频
    private long fileSize;
    private boolean hasRaw;
    private long time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isHasRaw() {
        return hasRaw;
    }

    public void setHasRaw(boolean hasRaw) {
        this.hasRaw = hasRaw;
    }


    public String getJpegUrl() {
        return jpegUrl;
    }

    /**
     * Formats the stored time with CommonUtils.utc2Local and the pattern yyyy:MM:dd:HH, so minutes
     * and seconds are dropped. Two shots taken in the same hour give the same string.
     */
    public String getTime() {
        return CommonUtils.utc2Local(time, "yyyy:MM:dd:HH");
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getShotTime() {
        return time;
    }


    public void setJpegUrl(String jpegUrl) {
        this.jpegUrl = jpegUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String path) {
        this.name = path;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getFiledir() {
        return filedir;
    }

    public void setFiledir(String filedir) {
        this.filedir = filedir;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

}
