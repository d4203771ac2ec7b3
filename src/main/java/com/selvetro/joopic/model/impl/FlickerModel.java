/*
 * Connects the flicker (light-trigger) screen to the controller and callback obtained from
 * CamBuddyManager. The on/off methods forward straight to the controller, and the two listener
 * setters register with the callback, which delivers results later. getData builds the parameters
 * to display: saved values from DbPartnerParamsManager, overlaid with the current state when that
 * state reports "lighting" mode. storeData writes edited values back to the same store.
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
import com.selvetro.joopic.model.IFlickerModel;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

public class FlickerModel implements IFlickerModel{
    /**
     * Both references are captured once in the constructor, and the model keeps using those same
     * objects for its whole life.
     */
    private CamBuddyController mController;
    private CamBuddyCallback mCallback;

    public FlickerModel(){
        mController = CamBuddyManager.getController();
        mCallback = CamBuddyManager.getCallback();
    }

    @Override
    public void doEnvlightOn() {
        mController.enableLightValuePushBack();
    }

    @Override
    public void doEnvlightOff() {
        mController.disableLightValuePushBack();
    }

    @Override
    public void doFlickerOn(int delaytime, int sensitivity) {
        mController.enableLightTrigger(delaytime, sensitivity);
    }

    @Override
    public void doFlickerOff() {
        mController.disableLightTrigger();
    }

    @Override
    public void setLightTriggerListener(ActionListener.OnLightTriggerListener listener) {
        mCallback.setLightTriggerListener(listener);
    }

    @Override
    public void setLigtValueListener(StateListener.OnLightValueListener listener) {
        mCallback.setLightValueListener(listener);
    }

    @Override
    public PartnerParams getData() {
        PartnerParams pp = DbPartnerParamsManager.INSTANCE.get();
        // With no saved row a fresh PartnerParams is used, so callers never receive null.
        if (pp == null) {
            pp =new PartnerParams();
        }

        StateBean2 state = CamBuddyManager.getStateBean();
        if (state != null) {
            StateBean2.DetailBean detail = state.getDetail();
            if (detail != null) {
                String status = detail.getStatus();
                StateBean2.DetailBean.DataBean data = detail.getData();
                // TextUtils.equals is null-safe, so a missing status simply skips the overlay.
                // Live values replace saved ones only while the state is "lighting". currentStatus
                // is set to true here but never to false, so otherwise it keeps whatever the
                // stored row holds.
                if (data != null && TextUtils.equals(status,"lighting")){
                    pp.setCurrentStatus(true);
                    // Both strings must be decimal integers; null or non-numeric text makes
                    // Integer.valueOf throw NumberFormatException.
                    pp.setFlickerSensibility(Integer.valueOf(data.getSensitivity()));
                    pp.setFlickerDelay(Integer.valueOf(data.getDelaytime()));
                }
            }
        }
        return pp;
    }

    @Override
    public void storeData(ContentValues contentValues) {
        DbPartnerParamsManager.INSTANCE.update(contentValues);
    }
}
