/*
 * Holds int codes -1 to 7 for FTP connection and login state. They are plain ints rather than an
 * enum, so nothing limits a stored or compared value to this range.
 */
package com.selvetro.joopic.cbpro.enums;

public class FTPConnectStatus {
    public static final int STATUS_NONE = -1;
    public static final int DISCONNECT = 0;
    public static final int CONNECTTING = 1;
    public static final int DISCONNECTTING = 2;
    public static final int CONECTTED = 3;
    public static final int LOGED_OUT = 4;
    public static final int LOGED_IN = 5;
    public static final int LOGIN_ING = 6;
    public static final int LOGOUT_ING = 7;

}
