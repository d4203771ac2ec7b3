/*
 * Camera module lifecycle: init hands it the ICameraFacade it works through, unInit ends that, and
 * in between it receives status strings, activity results and a dialog-shown flag.
 */
package com.selvetro.joopic.ui.view;

import android.content.Intent;

import java.util.ArrayList;

public interface ICameraModule {
    void init(ICameraFacade facade);

    void unInit();

    ArrayList<String> getSupportStatus();

    String getSupportMode();

    String getModuleName();

    //是否参与usb状态监测
    boolean supportUsbOff();

    void onCameraStatusUpdates(String message);

    interface onCountDownFinishedListener {
        void onCountDownFinished(boolean isCountdown);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);


    //模块主动监听外部，主动参与刷新
    void onRefreshParamSyncParm(boolean isDialogShow);
}
