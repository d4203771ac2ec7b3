/*
 * Gives the working screen its device state and decides whether a reset is needed. The decision
 * compares the device's hardware version code and the app's version code with the newest row of
 * the local latest_hardware table.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.ICamBuddyWorkModel;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

import java.util.List;

public class CamBuddyWorkModel implements ICamBuddyWorkModel {
    @Override
    public StateBean2 getState() {
        return CamBuddyManager.getStateBean();
    }

    @Override
    public boolean checkHardwareVersion() {
        boolean isNeedReset = false;

        int hardwareVer = -1;
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        if (bean != null) {
            ControllerInfoBean2.DetailBean detailBean = bean.getDetail();
            if (detailBean != null) {
                hardwareVer = detailBean.getVercode();
            }
        }

        //获取本地最新版本的hardware信息
        String sql = "select appvercode,vercode from latest_hardware where vercode = (select max(vercode) from latest_hardware);";
        List<LatestHardwareBean> res = DbLatestHardwareManager.INSTANCE.get(sql);
        if (res != null && res.size() > 0) {
            LatestHardwareBean latestHardwareBean = res.get(0);
            int desAppVerCode = latestHardwareBean.getAppVerCode();
            int desCambuddyVerCode = latestHardwareBean.getVerCode();
            // A reset is needed only when the device already runs the newest hardware code and
            // that row asks for a higher app code. For example, device 30, row vercode 30 and
            // appvercode 105, and app 100 give true.
            if (hardwareVer == desCambuddyVerCode) {
                String[] versionCode = ResourceUtil.getVersionCode();
                // The first element of ResourceUtil.getVersionCode() must be a numeric string, or
                // Integer.valueOf throws.
                int currentAppVerCode = Integer.valueOf(versionCode[0]);
                if (desAppVerCode > currentAppVerCode) {
                    isNeedReset = true;
                }
            }
        }
        return isNeedReset;
    }
}
