/*
 * Passes configuration data between the view and CamBuddyConfigModel. init fills the view with the
 * version, the Wi-Fi name and the AP password. storeData and initData hand a Bundle to and from
 * the model. enableSyncTime sets the camera time through ConfigCtrlr only when the stored partner
 * params have synctime equal to 1.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Bundle;

import com.selvetro.joopic.controller.cmds.ConfigCtrlr;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.model.ICamBuddyConfigModel;
import com.selvetro.joopic.model.impl.CamBuddyConfigModel;
import com.selvetro.joopic.presenter.ICamBuddyConfigPresenter;
import com.selvetro.joopic.ui.view.ICamBuddyConfigView;

public class CamBuddyConfigPresenter implements ICamBuddyConfigPresenter {

    private ICamBuddyConfigView view;
    private ICamBuddyConfigModel model;

    public CamBuddyConfigPresenter(ICamBuddyConfigView view) {
        this.view = view;
        model = new CamBuddyConfigModel();
    }

    @Override
    public void init() {
        view.setVersion(model.getVersionName(), model.getVersionCode(), model.getUpdated());
        view.setWiFiName(model.getWifiName());
        view.setWiFiPwd(model.getApPassword());
    }

    @Override
    public void enableSyncTime() {
        PartnerParams partnerParams = DbPartnerParamsManager.INSTANCE.get();
        // Missing params, or a synctime other than 1, leave the camera time unchanged.
        if (partnerParams != null && partnerParams.getSynctime() == 1) {
            ConfigCtrlr configCtrlr = ControllerManager.getInstance().getConfigCtrlr();
            configCtrlr.setCameraTime();
        }
    }

    @Override
    public void storeData(Bundle bundle) {
        model.storeData(bundle);
    }

    @Override
    public Bundle initData() {
        return model.getData();
    }
}
