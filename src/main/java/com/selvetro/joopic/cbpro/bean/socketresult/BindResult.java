/*
 * Holds a bind reply whose nested Detail carries the device's uuid, sn, signature, version code
 * and name, status, and error code. toString joins the inherited id and result with the detail's
 * own text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class BindResult extends CmdResult {
    private Detail detail;


    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Reads id and result through the inherited getters, then appends every Detail field as
        // name:value pairs.
        return "id:" + getId() + "   result:" + getResult() + detail.toString();
    }

    /**
     * An inner, non-static class, so each Detail belongs to a BindResult instance.
     */
    public class Detail {
        private String uuid;
        private String sn;
        private String signature;
        private int vercode;
        private String vername;
        private String status;
        private int errcode;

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

        public int getErrcode() {
            return errcode;
        }

        @Override
        public String toString() {
            return "  uuid:" + uuid + "   sn:" + sn + "  signature:" + signature + "   vercode:" + vercode + "   vername:" + vername + "  status:" + status + "  errcode:" + errcode;
        }
    }
}
