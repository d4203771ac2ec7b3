/*
 * Holds one media file's metadata (name, size, time, directory, oid and URLs) and works out from
 * the filename whether it is a video, whether it has a raw image, and a local time string.
 */
package com.selvetro.joopic.cbpro.bean;

import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageUtil;

public class FileBean {
    private String filename;
    private long filesize;
    private long mtime;
    private String filedir;
    private long oid;
    private String thumburl;
    private String downloadurl;
    private String reviewurl;


    public String getReviewurl() {
        return reviewurl;
    }

    public boolean isHasRaw(){
       return  ImageUtil.isRawPic(filename);
    }

    public FileBean() {
    }

    public String getFilename() {
        return filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getMtime() {
        return mtime;
    }

    public String getFiledir() {
        return filedir;
    }

    public long getOid() {
        return oid;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    // 1: video, 0: image
    public int getType() {
        // Matches the extension anywhere in the name and only in all lower or all upper case:
        // "a.mp4" and "a.MP4.jpg" give 1, while "a.Mp4" gives 0. A null filename throws.
        if (filename.contains(".mov") || filename.contains(".MOV") || filename.contains(".mp4") || filename.contains(".MP4") || filename.contains(".avi") || filename.contains(".AVI")) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getTime(){
        // mtime is passed to utc2Local with the pattern "yyyy:MM:dd:HH", so the string has hour
        // precision.
        return CommonUtils.utc2Local(mtime, "yyyy:MM:dd:HH");
     }

    @Override
    public String toString() {
        String info = "   filename:" + filename +
                "   filesize:" + filesize +
                "    ctime:" + mtime +
                "   filedir:" + filedir +
                "   oid:" + oid +
                "   thumburl:" + thumburl +
                "   downloadurl:" + downloadurl +
                "  reviewurl:" + reviewurl;
        return info;
    }
}
