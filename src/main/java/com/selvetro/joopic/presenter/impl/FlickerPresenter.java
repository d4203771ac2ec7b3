/*
 * Drives a flicker trigger page. initPageStatus reads stored PartnerParams to fill the view's
 * sensitivity and delay. It then either shows the running state or turns the environment light
 * reading on. Brightness values pushed by the model go straight to the view. Listeners are
 * attached in initPageStatus and detached in leavePage, which also stores the page's values.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.util.Log;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.model.IFlickerModel;
import com.selvetro.joopic.model.impl.FlickerModel;
import com.selvetro.joopic.ui.view.IFlickerView;

public class FlickerPresenter
{

    private IFlickerView mView;
    private IFlickerModel mModel;
    private StateListener.OnLightValueListener onLightValueListener = new StateListener.OnLightValueListener() {
        @Override
        public void onLightPushed(int brightness)
        {
            mView.setEnvlight(brightness);
        }
    };
    private ActionListener.OnLightTriggerListener onLightTriggerListener = new ActionListener.OnLightTriggerListener()
    {
        @Override
        public void onLightingTriggerEnabled()
        {
        }

        @Override
        public void onLightingTriggerDisabled()
        {
        }
    };

    public FlickerPresenter(IFlickerView view)
    {
        mView = view;
        mModel = new FlickerModel();
    }

    /**
     * setListeners runs even when params are null, and the possibly null params are returned to
     * the caller.
     */
    public PartnerParams initPageStatus()
    {
        PartnerParams params = mModel.getData();
        if(params != null)
        {
            mView.setSensitivity(params.getFlickerSensibility());
            mView.setDelaytime(params.getFlickerDelay());
            boolean lastStatusOn = params.isCurrentStatus();
            // When the stored state is on, only the view is started; the model is not sent
            // doFlickerOn or doEnvlightOn here.
            if(lastStatusOn)
                mView.start();
            else
            {
                mModel.doEnvlightOn();

            }
        }else
        {
            Log.e("flikerPresenter", "params is null!!!");
        }

        setListeners();
        return params;

    }

    public void removeListeners()
    {
        mModel.setLightTriggerListener(null);
        mModel.setLigtValueListener(null);
    }

    public void setListeners()
    {
        mModel.setLightTriggerListener(onLightTriggerListener);
        mModel.setLigtValueListener(onLightValueListener);
    }

    public void startFlicker(int delay,int sensibility)
    {
        mModel.doFlickerOn(delay,sensibility);
        mView.start();
    }

    public void stopFlicker()
    {
        mModel.doFlickerOff();
        mView.stop();
        // Turning the environment light reading back on after stopping matches the state
        // initPageStatus sets when flicker was off.
        mModel.doEnvlightOn();
    }

    public void stopEnvlight()
    {
        mModel.doEnvlightOff();
    }

    public void leavePage(ContentValues values)
    {
        // Data is stored before the listeners are removed, so no pushed value is forwarded after
        // the page leaves.
        mModel.storeData(values);
        removeListeners();
    }



}
