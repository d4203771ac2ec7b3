/*
 * Holds one upload progress report: a top-level value plus optional nested blocks for detail
 * (status, error code), current (progress, size and index of the file in flight) and total (count,
 * size, success and error tallies). The flat getters read through to those blocks, so callers
 * never touch the nested objects. When a block is absent they return 0, or the literal text "null"
 * for the status. toString adds each block only when it is present.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class FtpUploadResult extends CmdResult {
    private String value;
    private Detail detail;
    private Current current;
    private Total total;

    public String getValue() {
        return value;
    }

    public String getStatus() {
        // Returns the four-character string "null", not a null reference, when no detail block
        // exists, so callers can compare it without a null check.
        return detail != null ? detail.status : "null";
    }

    public int getCurrentProgress() {
        return current != null ? current.progress : 0;
    }

    public int getCurrentFilesize() {
        return current != null ? current.filesize : 0;
    }

    public int getCurrentIndex() {
        return current != null ? current.index : 0;
    }

    public int getTotalCount() {
        return total != null ? total.count : 0;
    }

    public int getTotalsize() {
        return total != null ? total.size : 0;
    }

    public int getSuccesCount() {
        return total != null ? total.success : 0;
    }

    public int getErrorCount() {
        return total != null ? total.error : 0;
    }

    public class Detail {
        private String status;
        private int errcode;

        @Override
        public String toString(){
            return " status:"+status+"  errcode:"+ errcode;
        }
    }

    public class Current {
        private int progress;
        private int filesize;
        private int index;

        @Override
        public String toString(){
            return " progress:"+ progress +" filesize:"+filesize+" index:"+ index;
        }
    }

    public class Total {
        private int count;
        private int size;
        private int success;
        private int error;

        @Override
        public String toString(){
            return " count:"+ count +" size:"+size+" success:"+ success +" error:"+error;
        }
    }

    /**
     * Appends the present blocks in the order detail, current, total, after the parent's text and
     * the value, and skips absent ones.
     */
    public String toString(){
       StringBuilder detailString = new StringBuilder();
        if(detail != null){
            detailString.append(" detail{"+detail.toString()+"}");
        }
        if(current != null){
            detailString.append(" current{"+current.toString()+"}");
        }
        if(total != null){
            detailString.append(" total{"+total.toString()+"}");
        }
        return super.toString()+" value:"+value+detailString.toString();
    }

}
