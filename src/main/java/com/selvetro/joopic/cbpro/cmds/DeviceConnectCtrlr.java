/*
 * Declares a connection lifecycle of init, start, restart and stop, plus a state query that
 * returns an int code.
 */
package com.selvetro.joopic.cbpro.cmds;

public interface DeviceConnectCtrlr{
    void init();
    void start();
    void reStart();
    void stop();
    int getDeviceConnectState();
}
