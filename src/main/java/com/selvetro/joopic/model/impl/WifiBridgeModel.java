/*
 * Reads the AP SSID from the controller info bean held by CamBuddyManager.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.IWifiBridgeModel;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;

public class WifiBridgeModel implements IWifiBridgeModel {
    @Override
    public String getApssid() {
        // Stays null when no bean or detail is available, so callers must handle null.
        String apssid = null;
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        if (bean != null) {
            ControllerInfoBean2.DetailBean detail = bean.getDetail();
            if (detail != null) {
                apssid = detail.getApssid();
            }
        }

        return apssid;
    }
}
