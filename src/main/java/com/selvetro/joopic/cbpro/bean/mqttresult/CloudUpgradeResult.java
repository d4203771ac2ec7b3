/*
 * Adds a single error code to the inherited state string for an upgrade report.
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

public class CloudUpgradeResult extends BaseResult {
    private int errcode;

    public CloudUpgradeResult() {
    }

    public int getErrcode() {
        return errcode;
    }
}
