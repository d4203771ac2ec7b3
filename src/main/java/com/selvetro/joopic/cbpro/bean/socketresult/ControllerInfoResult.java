/*
 * Holds a controller-info reply whose nested Detail carries a password, a version code and name,
 * an AP IP and SSID, a session id, a serial number and a blebind flag. toString appends every
 * detail field to the inherited text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class ControllerInfoResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }


    @Override
    public String toString() {
        return super.toString() + detail.toString();
    }

    public class Detail {
        private String passwd;
        private int vercode;
        private String vername;
        private String apip;
        private String apssid;
        private String sessionid;
        private String sn;
        private int blebind;


        public String getPasswd() {
            return passwd;
        }

        public int getVercode() {
            return vercode;
        }

        /**
         * The getter is named getApsip but returns the apip field.
         */
        public String getApsip() {
            return apip;
        }

        public String getApssid() {
            return apssid;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getSn() {
            return sn;
        }

        public String getVername() {
            return vername;
        }

        /**
         * blebind stays an int; this class attaches no meaning to its values.
         */
        public int getBlebind() {
            return blebind;
        }

        @Override
        public String toString() {
            return " passwd:" + passwd + "   vercode:" + vercode + "   vername:" + vername + "   apip:" + apip + "   apssid:" + apssid + "  sessionid:" + sessionid + "  sn:" + sn + "  blebind:" + blebind;
        }


    }
}
