/*
 * Connects a sound-trigger screen to its model. initPageStatus reads stored parameters, fills the
 * view, and then either shows the running state or starts ambient-sound reporting, and finally
 * registers listeners. Ambient readings pushed by the model go to the view through
 * onSoundValueListener. startSound and stopSound switch the model and the view together, and
 * stopSound resumes ambient reporting afterward. leavePage detaches both listeners before storing
 * the given ContentValues.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.model.ISoundModel;
import com.selvetro.joopic.model.impl.SoundModel;
import com.selvetro.joopic.ui.view.ISoundView;

public class SoundPresenter {
    private ISoundView mView;
    private ISoundModel mModel;

    /**
     * Registered with the model by setListeners; both callbacks are empty, so trigger enable and
     * disable events change nothing in the view.
     */
    private ActionListener.OnSoundTriggerListener onSoundTriggerListener = new ActionListener.OnSoundTriggerListener() {
        @Override
        public void onSoundTriggerEnabled() {
        }

        @Override
        public void onSoundTriggerDisabled() {

        }
    };

    private StateListener.OnSoundValueListener onSoundValueListener = new StateListener.OnSoundValueListener() {
        @Override
        public void onSoundPushed(int advalue) {
            // Each pushed ambient reading is passed to the view unchanged.
            mView.setEnvsound(advalue);

        }
    };

    public SoundPresenter(ISoundView view) {
        mModel = new SoundModel();
        mView = view;
    }

    public PartnerParams initPageStatus() {
        PartnerParams params = mModel.getData();
        //fill views
        mView.setSensitivity(params.getSoundSensibility());
        mView.setDelaytime(params.getSoundDelay());
        String framemode = params.getSoundFramemode();
        String outputmode = params.getSoundOutputmode();
        // Any frame mode other than exactly "single", including null, is shown as continuous; for
        // example "burst" gets the continuous-shoot label.
        mView.setFramemode(TextUtils.equals("single", framemode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot) : ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
        // Likewise, only exactly "shutter" shows the shutter label; any other value or null shows
        // the flash-light label.
        mView.setOutputmode(TextUtils.equals("shutter", outputmode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter) : ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));

        //start up status
        if (params.isCurrentStatus()) {
            // When the stored status is active, the view goes straight to its running state;
            // otherwise ambient-sound reporting starts instead.
            mView.start();
        } else {
            mModel.doEnvsoundOn();
        }

        // Listeners are attached only after the initial view state has been applied.
        setListeners();

        return params;
    }

    public void startEnvsound() {
        mModel.doEnvsoundOn();
    }

    public void stopEnvsound() {
        mModel.doEnvsoundOff();
    }

    public void startSound(int outputmode, int framemode, int delaytime, int sensitivity) {
        mModel.doSoundOn(outputmode, framemode, delaytime, sensitivity);
        mView.start();
    }

    public void stopSound() {
        mModel.doSoundOff();
        mView.stop();
        //恢复到设置前，进入环境音量界面
        mModel.doEnvsoundOn();
    }

    public void leavePage(ContentValues values) {
        // Listeners go first so that no further pushes reach the view once the page is being left.
        removeListeners();
        mModel.storeData(values);
    }

    public void setListeners() {
        //声音值监听
        mModel.setSoundValueListener(onSoundValueListener);
        //声控拍照触发监听
        mModel.setSoundTriggerListener(onSoundTriggerListener);
    }

    public void removeListeners() {
        //移除声控拍照触发监听
        mModel.setSoundTriggerListener(null);
        //移除声音值监听
        mModel.setSoundValueListener(null);
    }

}
