/*
 * Connects a sound screen to the camera controller. The on/off calls go straight to the controller
 * fetched at construction, and listeners are registered on the shared callback. getData merges the
 * stored parameters with the live device state, and storeData writes changes back to the database.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selvetro.joopic.controller.impl.CamBuddyCallback;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.ISoundModel;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

public class SoundModel implements ISoundModel {
    private CamBuddyController mController;
    private CamBuddyCallback mCallback;

    /**
     * Controller and callback are captured once here, so this instance keeps using these objects
     * even if CamBuddyManager later hands out different ones.
     */
    public SoundModel() {
        mController = CamBuddyManager.getController();
        mCallback = CamBuddyManager.getCallback();
    }

    @Override
    public void doEnvsoundOn() {
        mController.enableSoundValuePushBack();
    }

    @Override
    public void doEnvsoundOff() {
        mController.disableSoundValuePushBack();
    }

    @Override
    public void doSoundOn(int outputmode, int framemode, int delaytime, int sensitivity) {
        mController.enableSoundTrigger(outputmode, framemode, delaytime, sensitivity);
    }

    @Override
    public void doSoundOff() {
        mController.disableSoundTrigger();
    }

    @Override
    public void setSoundTriggerListener(ActionListener.OnSoundTriggerListener l) {
        mCallback.setSoundTriggerListener(l);
    }

    @Override
    public void setSoundValueListener(StateListener.OnSoundValueListener l) {
        mCallback.setSoundValueListener(l);
    }

    @Override
    public PartnerParams getData() {
        PartnerParams partnerParams = DbPartnerParamsManager.INSTANCE.get();
        // With no stored row a default PartnerParams is used, so getData never returns null.
        if (partnerParams == null) {
            partnerParams = new PartnerParams();
        }

        StateBean2 stateBean = CamBuddyManager.getStateBean();
        if (stateBean != null && stateBean.getDetail() != null) {
            StateBean2.DetailBean detail = stateBean.getDetail();
            // Live values replace the stored ones only while the reported status equals "sound".
            // For any other status, or with no state or detail, the stored parameters come back
            // untouched and currentStatus is not set here.
            if (TextUtils.equals(detail.getStatus(), "sound")) {
                partnerParams.setCurrentStatus(true);
                StateBean2.DetailBean.DataBean data = detail.getData();
                partnerParams.setSoundOutputmode(data.getOutputmode());
                partnerParams.setSoundFramemode(data.getFramemode());
                // Sensitivity and delay pass through Integer.valueOf before being stored, while
                // the two modes are copied over directly.
                partnerParams.setSoundSensibility(Integer.valueOf(data.getSensitivity()));
                partnerParams.setSoundDelay(Integer.valueOf(data.getDelaytime()));
            }
        }

        return partnerParams;
    }

    @Override
    public void storeData(ContentValues values) {
        DbPartnerParamsManager.INSTANCE.update(values);
    }
}
