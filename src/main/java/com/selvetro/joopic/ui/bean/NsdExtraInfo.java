/*
 * Plain holder for the extra attributes that NsdInfo's parsers read from a discovered service: a
 * bind flag, a mode, the wsPort and dPort numbers and the sn string. Fields stay false, null or 0
 * until a parser sets them, and toString prints all five for logging.
 */
package com.selvetro.joopic.ui.bean;

public class NsdExtraInfo {
    private boolean isBinded;
    private MODE mMODE;
    private int wsPort;
    private int dPort;
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public void setBinded(boolean binded) {
        isBinded = binded;
    }

    public MODE getMODE() {
        return mMODE;
    }

    public void setMODE(MODE MODE) {
        mMODE = MODE;
    }

    public int getWsPort() {
        return wsPort;
    }

    public void setWsPort(int wsPort) {
        this.wsPort = wsPort;
    }

    public int getdPort() {
        return dPort;
    }

    public void setdPort(int dPort) {
        this.dPort = dPort;
    }

    @Override
    public String toString() {
        return "NsdExtraInfo{" +
                "isBinded=" + isBinded +
                ", mMODE=" + mMODE +
                ", wsPort=" + wsPort +
                ", dPort=" + dPort +
                ", sn='" + sn + '\'' +
                '}';
    }

    /**
     * Only the CustomDiscoverResult parser in NsdInfo produces CLOUD. The other two parsers set
     * only the first three values and leave the mode null for any other text.
     */
    public enum MODE {
        SINGLE,
        SLAVE,
        MASTER,
        CLOUD;

    }
}
