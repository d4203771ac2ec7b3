/*
 * Groups controller details in public mutable fields: addresses, serial, session, credentials and
 * version.
 */
package com.selvetro.joopic.ui.bean;

public class ControllerInfoBean {
    public boolean ok;

    public String apsip;
    public String sn;
    public String sessionId;
    public String passwd;
    public String apssid;

    public int vercode;
    public String vername;
}
