/*
 * Holds the parsed bind reply: result reports the outcome, and DetailBean carries the device's
 * identity and version. There are no setters, so the private fields are filled by whatever builds
 * the object from the reply; id has no getter.
 */
package com.selvetro.joopic.ui.bean.controller;

/**
 * First-generation device reply to "bind": {"id":"bind","result":"ok","detail":{uuid, sn,
 * signature, vercode, vername, status}}. The app checks the signature over uuid.
 */
public class BindBean2 {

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
        private String uuid;
        private String sn;
        private String signature;
        /**
         * An int, while vername is text.
         */
        private int vercode;
        private String vername;
        private String status;

        public String getUuid() {
            return uuid;
        }

        public String getSn() {
            return sn;
        }

        public String getSignature() {
            return signature;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVername() {
            return vername;
        }

        public String getStatus() {
            return status;
        }
    }
}
