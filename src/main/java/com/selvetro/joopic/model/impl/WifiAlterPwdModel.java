/*
 * Reads and changes the Wi-Fi password kept in the controller info bean held by CamBuddyManager.
 * An update edits that shared bean in place, then posts it as a sticky ControllerInfoEvent so that
 * subscribers registering later still receive the latest bean.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.events.ControllerInfoEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.IWifiAlterPwdModel;
import com.selvetro.joopic.presenter.IWifiAlterPwdPresenter;
import com.selvetro.joopic.presenter.impl.WifiAlterPwdPresenter;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;

import org.greenrobot.eventbus.EventBus;

public class WifiAlterPwdModel implements IWifiAlterPwdModel {
    IWifiAlterPwdPresenter presenter;

    public WifiAlterPwdModel(WifiAlterPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getWifiPwd() {
        // Stays empty rather than null when no bean or detail is available. A null password taken
        // from the detail is returned as it is.
        String passwd = "";
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        if (bean != null) {
            ControllerInfoBean2.DetailBean detail = bean.getDetail();
            if (detail != null) {
                passwd = detail.getPasswd();
            }
        }
        return passwd;
    }

    @Override
    public void updateWifiPwd(String pwd) {
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        ControllerInfoBean2.DetailBean detail = bean.getDetail();
        detail.setPasswd(pwd);
        EventBus.getDefault().postSticky(new ControllerInfoEvent(bean));
    }
}
