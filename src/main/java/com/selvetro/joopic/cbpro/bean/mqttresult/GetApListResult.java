/*
 * Holds a latest string and a list of SSID strings. It does not extend BaseResult, so it has no
 * state field.
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

import java.util.List;

public class GetApListResult {
    private String latest;

    private List<String> ssids;

    public GetApListResult() {
    }

    public String getLatest() {
        return latest;
    }

    public List<String> getSsids() {
        return ssids;
    }

    @Override
    public String toString() {
        return "  latest:" + latest + " ssids:" + ssids;
    }
}
