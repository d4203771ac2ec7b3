/*
 * Holds a shot reply whose nested Detail gives the status, review, download and thumbnail URLs,
 * the file directory and name, an oid and a file size. toString appends the detail to the
 * inherited text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class BulbuShootResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return super.toString() + " detail:" + detail.toString();
    }

    /**
     * Inner class, so every Detail is tied to an enclosing BulbuShootResult. filesize is the only
     * number and is held as an int.
     */
    public class Detail {
        private String status;
        private String reviewurl;
        private String downloadurl;
        private String filedir;
        private String filename;
        private String oid;
        private int filesize;
        private String thumburl;

        public String getReviewurl() {
            return reviewurl;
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

        public String getOid() {
            return oid;
        }

        public String getThumburl() {
            return thumburl;
        }

        public int getFilesize() {
            return filesize;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // Prints every field, including the URLs, as name:value pairs separated by spaces.
            return "   status:" + status + "     reviewurl:" + reviewurl + "    downloadurl:" + downloadurl + "    filedir:" + filedir + "    filename:" + filename + "    oid:" + oid + "    filesize:" + filesize + "    thumburl:" + thumburl;
        }
    }
}
