/*
 * Decides which dialogs the device work screen shows. checkHardwareUpdate offers an update when a
 * downloaded, verified firmware is newer than the controller's version; checkHardwareVersion warns
 * when the model reports that the app is too old; initState mirrors the camera's online status.
 * Controller info comes from CamBuddyManager and state from the model, and each check returns
 * quietly when that data is missing.
 */
package com.selvetro.joopic.presenter.impl;

import android.text.TextUtils;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.model.ICamBuddyWorkModel;
import com.selvetro.joopic.model.impl.CamBuddyWorkModel;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.ICamBuddyWorkView;

public class CamBuddyWorkPresenter {

    private static final String TAG = "CamBuddyWorkPresenter";
    private ICamBuddyWorkView mICamBuddyWorkView;
    private ICamBuddyWorkModel mICamBuddyWorkModel;
    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    public CamBuddyWorkPresenter(ICamBuddyWorkView iCamBuddyWorkView) {
        mICamBuddyWorkView = iCamBuddyWorkView;
        mICamBuddyWorkModel = new CamBuddyWorkModel();
    }

    public void checkHardwareUpdate() {
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        if (bean == null) {
            return;
        }
        ControllerInfoBean2.DetailBean detail = bean.getDetail();
        if (detail == null) {
            return;
        }
        int verCode = detail.getVercode();
        int localVerCode = UpdateManager.getLocalVerCode(true);
        // The comparison is strict, so equal versions show nothing. For example, local 12 against
        // device 11 goes on to the file check, which must pass before the dialog appears.
        if (localVerCode > verCode) {
            //已下载固件版本高于当前版本
            mLogger.e("已下载固件版本高于当前版本");
            boolean fileVerified = UpdateManager.isFileVerified(true);
            if (fileVerified) {
                //文件已经校验
                mLogger.e("已下载固件版本高于当前版本---->文件md5校验成功!");
                mICamBuddyWorkView.showDialogUpdate();
            } else {
                mLogger.e("已下载固件版本高于当前版本---->但文件md5校验失败!");
            }
        }
    }

    public void checkHardwareVersion() {
        boolean checkHardwareVersion = mICamBuddyWorkModel.checkHardwareVersion();
        // Only a true result from the model triggers the low-software dialog; false shows nothing.
        if (checkHardwareVersion) {
            mLogger.e("当前软件版本低于当前硬件版本要求的最低软件版本,需要升级软件版本...");
            mICamBuddyWorkView.showDialogSoftwareLow();
        }
    }

    public void initState() {
        StateBean2 stateInfo = mICamBuddyWorkModel.getState();
        mLogger.e( "state xiao xi-->init State");
        if (stateInfo != null) {
            // The view receives the state even when detail is null; only the camera dialog
            // decision needs detail.
            mICamBuddyWorkView.initState(stateInfo);
            StateBean2.DetailBean detail = stateInfo.getDetail();
            if (detail == null) {
                return;
            }
            String status = detail.getStatus();
            // Only the exact status "disconnect" shows the offline dialog; any other value,
            // including null, hides it.
            if (TextUtils.equals(status, "disconnect")) {
                //显示不在线 dialog_camera
                mICamBuddyWorkView.showCameraDialog();
            } else {
                mICamBuddyWorkView.hideCameraDialog();
            }
        }
    }
}
