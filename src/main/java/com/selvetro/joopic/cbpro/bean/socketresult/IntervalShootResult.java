/*
 * Carries one reply in an interval shooting run: a detail block with status, success and failure
 * counts, completion state, duration, and the location and URLs of the captured file. Two flags
 * sit outside the detail and are set through setters by the code handling the run: whether the run
 * is bounded by shot count, and whether this reply is the last one.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class IntervalShootResult extends CmdResult {

    public Detail getDetail() {
        return detail;
    }

    public boolean isByCount() {
        return isByCount;
    }

    public void setByCount(boolean byCount) {
        isByCount = byCount;
    }

    public boolean isLastOrder() {
        return isLastOrder;
    }

    public void setLastOrder(boolean lastOrder) {
        isLastOrder = lastOrder;
    }

    private Detail detail;
    private boolean isByCount;
    private boolean isLastOrder;//标识是否是最后一条命令

    public class Detail{
        private String status;//status必须存在

        private int shootcount;//成功拍摄总数
        private int shootcount_error;//拍摄  失败总数


        private String shootstate;//是否完成拍摄
        /**
         * Starts at -1 so a reply without a duration can be told apart from one lasting zero
         * seconds.
         */
        private int duration = -1;//视频/定时拍摄时，拍摄时长(s)
        private String thumburl;// 缩略图访问地址


        private String reviewurl;//预览图可访问地址


        private String filedir;//文件所在目录


        private String downloadurl;//原图访问地址


        private String filename;//文件名

        public String getStatus() {
            return status;
        }

        public int getShootcount() {
            return shootcount;
        }

        public int getShootcount_error() {
            return shootcount_error;
        }

        public String getShootstate() {
            return shootstate;
        }

        public int getDuration() {
            return duration;
        }

        public String getThumburl() {
            return thumburl;
        }

        public String getReviewurl() {
            return reviewurl;
        }

        public String getFiledir() {
            return filedir;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getFilename() {
            return filename;
        }
    }
}
