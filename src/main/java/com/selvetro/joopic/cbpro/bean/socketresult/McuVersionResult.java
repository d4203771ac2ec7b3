/*
 * Holds the firmware version string reported for the MCU, readable and settable.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class McuVersionResult extends CmdResult {
    String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
