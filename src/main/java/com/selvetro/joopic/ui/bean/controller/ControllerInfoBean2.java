package com.selvetro.joopic.ui.bean.controller;

/**
 * First-generation device reply to "controllerinfo": {"id":"controllerinfo","result":"ok",
 * "detail":{passwd, vercode, vername, apip, apssid, sessionid, sn}}. The detail is kept as the
 * device's current settings, so the Wi-Fi password can be changed in place.
 */
public class ControllerInfoBean2 {

    private DetailBean detail;
    private String id;
    private String result;

    public DetailBean getDetail() {
        return detail;
    }

    public String getResult() {
        return result;
    }

    public static class DetailBean {
        private String passwd;
        private int vercode;
        private String vername;
        private String apip;
        private String apssid;
        private String sessionid;
        private String sn;

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVername() {
            return vername;
        }

        public String getApssid() {
            return apssid;
        }

        public String getSn() {
            return sn;
        }
    }
}
