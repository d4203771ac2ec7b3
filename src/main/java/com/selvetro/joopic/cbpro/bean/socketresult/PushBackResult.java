/*
 * Describes a file the device pushes to the app after capture: directory, name, size, object id,
 * and URLs for the full file, thumbnail and review image. Three fields are set only by callers
 * through setters: imgId, isLocalExist and isDownloaded. They start as null and false. getType
 * classifies the file as video or not from its name alone.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class PushBackResult extends CmdResult {
    private String imgId;
    private boolean isLocalExist;

    /**
     * Starts false explicitly, which matches the boolean default.
     */
    private boolean isDownloaded = false;

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public boolean isLocalExist() {
        return isLocalExist;
    }

    public void setLocalExist(boolean localExist) {
        isLocalExist = localExist;
    }
    //{"id":"pushback","result":"","filedir":"00010001\/DCIM\/Camera","filename":"IMG_20180813_181632.jpg","filesize":15992921,
// "oid":"0x103","url":"photos:\/\/media\/3795","downloadurl":"http:\/\/192.168.0.1:28259\/viewphoto\/3794_j.jpg",
// "thumburl":"http:\/\/192.168.0.1:28259\/viewphoto\/3794_s.jpg","reviewurl":"http:\/\/192.168.0.1:28259\/viewphoto\/3794_m.jpg"}
    private String filedir;
    private String filename;
    private int filesize;
    private String oid;
    private String url;
    private String downloadurl;
    private String thumburl;
    private String reviewurl;

    public String getFiledir() {
        return filedir;
    }

    public String getFilename() {
        return filename;
    }

    public int getFilesize() {
        return filesize;
    }

    public String getOid() {
        return oid;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getReviewurl() {
        return reviewurl;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setFiledir(String filedir) {
        this.filedir = filedir;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setReviewurl(String reviewurl) {
        this.reviewurl = reviewurl;
    }

    /**
     * Returns 1 when the name contains .mov, .mp4 or .avi in all lowercase or all uppercase, and 0
     * otherwise. The test is a substring match, not a suffix check, so "a.mov.jpg" gives 1 while
     * "clip.Mp4" gives 0. filename must be set first, because a null name throws
     * NullPointerException.
     */
    public int getType(){
        if (filename.contains(".mov")||
                filename.contains(".MOV")||
                filename.contains(".mp4")||
                filename.contains(".MP4")||
                filename.contains(".avi")||
                filename.contains(".AVI")){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Prints all file fields but leaves out imgId and the two local flags.
     */
    public String toString(){
        return super.toString()+" filedir:"+filedir+" filename:"+filename+" filesize:"+filesize+" oid:"+oid+" url:"+url+" downloadurl:"+downloadurl+" thumburl:"+thumburl+" reviewurl:"+reviewurl;
    }
}
