/*
 * Adds an error code that is read only through toString, appended after the inherited text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class DisconnectLiveViewUdpResult extends CmdResult {

    private int errcode;

    @Override
    public String toString() {
        return super.toString() + "   errcode:" + errcode;
    }
}
