/*
 * Relays between a laser-trigger view and LaserModel. Entering the page loads saved params into
 * the view and attaches the trigger listener. Leaving stores the view's values and detaches the
 * listener. Starting passes a Bundle built by the view to the model, and stopping resets the view
 * before the model.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.os.Bundle;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.model.ILaserModel;
import com.selvetro.joopic.model.impl.LaserModel;
import com.selvetro.joopic.ui.view.ILaserView;

public class LaserPresenter {
    private ILaserModel mLaserModel;
    private ILaserView mLaserView;

    public LaserPresenter(ILaserView laserView) {
        this.mLaserView = laserView;
        mLaserModel = new LaserModel();
    }

    //控制页面流程
    public void initPageStatus() {
        PartnerParams takenParam = mLaserModel.getTakenParams();
        mLaserView.enterPage(takenParam);
        // The listener is attached only after the view has received its params; leavePage detaches
        // it after storing.
        setListener();
    }

    public void leavePage(ContentValues values) {
        mLaserModel.storeTakenParams(values);
        removeListener();
    }

    //控制拍摄
    public void startTaking() {
        // The view both switches state and supplies the bundle the model starts taking with.
        Bundle bundle = mLaserView.startTaking();
        mLaserModel.startTaking(bundle);
    }

    public void stopTaking() {
        mLaserView.stopTaking();
        mLaserModel.stopTaking();
    }

    //其他操作
    public void setListener() {
        mLaserModel.setListener(onLaserTriggerListener);
    }

    public void removeListener() {
        mLaserModel.setListener(null);
    }

    private ActionListener.OnLaserTriggerListener onLaserTriggerListener = new ActionListener.OnLaserTriggerListener() {
        @Override
        public void onLaserTriggerEnabled() {

        }

        @Override
        public void onLaserTriggerDisabled() {

        }
    };
}
