/*
 * Connects the laser-trigger screen to the shared controller and callback. startTaking converts
 * the string options in a Bundle to the numeric codes the controller takes, and stopTaking
 * disables the trigger. getTakenParams merges saved parameters with the cached state when that
 * state reports "laser" mode.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvetro.joopic.controller.impl.CamBuddyCallback;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.ILaserModel;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

public class LaserModel implements ILaserModel{

    private CamBuddyController mController;
    private CamBuddyCallback mCallback;

    public LaserModel(){
        mController = CamBuddyManager.getController();
        mCallback = CamBuddyManager.getCallback();
    }

    @Override
    public void setListener(ActionListener.OnLaserTriggerListener listener) {
        mCallback.setLaserTriggerListener(listener);
    }

    @Override
    public void startTaking(Bundle b) {
        // b must not be null; a missing delaytime reads as 0.
        String framemode = b.getString("framemode");
        String outputmode = b.getString("outputmode");
        int delaytime = b.getInt("delaytime");
        // Only an exact "single" maps to 0; any other value, including null, maps to 1. outputmode
        // works the same way: "shutter" gives 0 and everything else gives 1.
        int framemodeInt = TextUtils.equals(framemode, "single") ?  0 : 1 ;
        int outputmodeInt = TextUtils.equals(outputmode, "shutter") ?  0 : 1 ;
        // The output-mode code is passed before the frame-mode code.
        mController.enableLaserTrigger(outputmodeInt,framemodeInt, delaytime);
    }

    @Override
    public void stopTaking() {
        mController.disableLaserTrigger();
    }

    @Override
    public void storeTakenParams(ContentValues cv) {
        DbPartnerParamsManager.INSTANCE.update(cv);
    }

    @Override
    public PartnerParams getTakenParams() {
        PartnerParams pp = DbPartnerParamsManager.INSTANCE.get();
        if (pp == null) {
            pp =new PartnerParams();
        }

        StateBean2 state = CamBuddyManager.getStateBean();
        if (state != null && state.getDetail() != null) {
            StateBean2.DetailBean detail = state.getDetail();
            String status = detail.getStatus();

            // currentStatus becomes true in laser mode even when no data block is present; the
            // fields below are overlaid only when one is.
            if ("laser".equals(status)) {
                pp.setCurrentStatus(true);

                StateBean2.DetailBean.DataBean data = detail.getData();
                if (data != null) {
                    pp.setLaserFramemode(data.getFramemode());
                    pp.setLaserOutputmode(data.getOutputmode());
                    // The delay string must be a decimal integer or Integer.valueOf throws
                    // NumberFormatException; frame and output modes are copied as strings.
                    pp.setLaserDelay(Integer.valueOf(data.getDelaytime()));
                }
            }
        }
        return pp;
    }
}
