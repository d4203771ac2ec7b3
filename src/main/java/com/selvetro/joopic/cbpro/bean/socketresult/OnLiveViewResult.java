/*
 * Holds the reply to a live view connection request: a detail block with status, host, port and
 * error code, and a data block with an id and a value. The detail can also be built locally
 * through newDetailInstance and its setters. toString prints both blocks and leaves either part
 * empty when it is absent.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class OnLiveViewResult extends CmdResult {

//    统一建立连接
//    正常：id:onliveview result:0
    private Detail detail;
    private OnliveViewResultData data;

    public Detail getDetail(){
        return detail;
    }

    /**
     * Creates the detail only when none exists and otherwise returns the existing one, so repeated
     * calls fill the same object. Detail is a non-static inner class and needs an enclosing
     * instance, which this method supplies.
     */
    public Detail newDetailInstance(){
        if(detail == null){
            detail = new Detail();
        }
        return detail;
    }

    public class Detail{
        private String status;
        private String host;
        private int port;
        private int errcode;

        /**
         * Null status and host come back as empty strings, so callers can test them without null
         * checks; port and errcode default to 0.
         */
        public String getStatus() {
            return status == null ? "" : status;
        }

        public String getHost() {
            return host == null ? "" : host;
        }

        public int getPort() {
            return port;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getErrcode() {
            return errcode;
        }
    }

    public class OnliveViewResultData{
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }


    public String toString(){
        String detailString = "";
        if(detail != null){
            detailString = "  status:"+detail.getStatus()+"  host:"+detail.getHost()+"   port:"+detail.getPort()+"  errcode:"+detail.getErrcode();
        }
        String dataString = "";
        if(data != null){
            dataString  = " id:"+data.getId()+"   value:"+data.getValue();
        }

        return super.toString()+" detail:"+detailString+"  data:"+dataString;
    }

}
