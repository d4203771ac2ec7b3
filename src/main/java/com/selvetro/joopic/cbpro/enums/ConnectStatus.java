/*
 * Holds int codes for connection state, from -1 for no status through 3, the code named for the
 * Bluetooth-mode case.
 */
package com.selvetro.joopic.cbpro.enums;

public class ConnectStatus {
    public static final int STATUS_NONE = -1;
    public static final int DISCONNECT = 0;
    public static final int CONNECTTING = 1;
    public static final int CONECTTED = 2;
    public static final int CAN_NOT_CONNECT_BECAUSE_IN_BLUETOOTH_MODE = 3;


}
