/*
 * Carries a firmware download report on top of the inherited state: a download flag, an error
 * code, and a progress count measured against a total.
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

public class CloudDownloadFirmwareResult extends BaseResult {
    private int download;
    private int errcode;
    private long progress;
    private long total;

    public CloudDownloadFirmwareResult() {
    }

    public int getDownload() {
        return download;
    }

    public int getErrcode() {
        return errcode;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }
}
