/*
 * Holds the reply to a single shot. On success the detail block gives the file's directory, name,
 * size and object id, plus URLs for the thumbnail, review image, original and a JPEG copy. On
 * failure the reply carries an error code and a text detail instead, as the sample shows, so the
 * detail object may be null.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class ShootResult extends CmdResult {


//正常：
//{"id":"shoot","result":"","detail":
//          {"filedir":"00020001/DCIM/100MSDCF",
//                  "filename":"BLACK0004.dng",
//                  "filesize":798992,"oid":"0x15004",
//                  "downloadurl":"http://127.0.0.1:28257/SD2/100MSDCF/BLACK0004.dng",
//                  "thumburl":"http://127.0.0.1:28257/SD2/100MSDCF/BLACK0004.THM",
//                  "reviewurl":"http://127.0.0.1:28257/SD2/100MSDCF/BLACKSH04.jpg"}

    //异常：
//    {"id":"shoot","result":"","errcode":-1,"detail":"Can't set shoot parameter:shutter"}
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public class Detail{
        private String filedir;//文件存放路径
        private String filename;//文件名
        private int filesize;//文件大小
        private String oid;//对象id
        private String thumburl;//小预览图 url
        private String downloadurl;//源文件  下载链接 url
        private String downloadurl_jpeg;
        private String reviewurl;

        public String getReviewurl() {
            return reviewurl;
        }

        public String getDownloadurl_jpeg() {
            return downloadurl_jpeg;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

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

        public String toString(){
            return "thumburl:"+thumburl+"reviewurl:"+reviewurl+"  downloadurl:"+downloadurl+"  downloadurl_jpeg:"+downloadurl_jpeg+
                    "  filedir:"+filedir+"  filename:"+filename+"  filesize:"+filesize+"  oid:"+oid;
        }
    }

    /**
     * Builds its text from getId and getResult instead of the parent's toString, and adds the
     * detail only when present. No separator sits between the result and the detail text.
     */
    public String toString(){
        return "id:"+this.getId()+"   result:"+this.getResult()+(detail!=null?detail.toString():"");
    }



}
