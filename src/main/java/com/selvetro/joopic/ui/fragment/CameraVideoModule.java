/*
 * Drives video recording on the camera screen and keeps the bottom bar's button, the live-view
 * panel and the scroll lock in step with whether the device is recording. A tap on the shoot
 * button either stops recording, or passes an SD-card check and a countdown and then starts it. If
 * live view is not yet on when the countdown ends, the start is deferred through a flag and
 * completed in onLiveViewResult. Status updates, video results and refresh timeouts all rewrite
 * the same videoOn flag and bottom-bar bean, then ask the facade to redraw. init registers the
 * video listener and fetches the live-view and timer beans, so it has to run before the callbacks
 * that use them.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.VideoResult;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.WaitingDialogCarema;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.view.ICameraModuleVideo;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class CameraVideoModule extends CameraBaseModule implements CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener, CameraParamsManager.OnRefreshListener, DeviceActionListener.OnVideoListener, ICameraModuleVideo {
    MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    CameraBottomBean bottomBean = new CameraBottomBean();
    /**
     * Filled with "video" in init and returned as this same list by getSupportStatus, so callers
     * see any later change to it.
     */
    private ArrayList<String> supportStatus = new ArrayList<>();
    /**
     * Decides whether the shoot button stops or starts recording; status updates and video results
     * overwrite it.
     */
    private boolean videoOn = false;
    CameraLiveBean liveBean;
    CameraTimeCntBean timeCntBean;
    /**
     * Set when the countdown ends while live view is off, so that enableVideo is sent later from
     * onLiveViewResult.
     */
    private boolean videoTobeEnabled;

    /**
     * Sets up bottom-bar defaults at construction, before init binds the bean to the facade.
     */
    public CameraVideoModule() {
        initData();
    }

    /**
     * Defaults: start icon, count-down seconds -1, right text hidden, left image shown and
     * enabled, button and border type 1, and the sync flag taken from the base class.
     */
    private void initData() {
        bottomBean.setCountDownSecs(-1);
        bottomBean.setRightTextVisible(false);
        bottomBean.setBtnType(1);
        bottomBean.setBtnImageId(R.drawable.video_start);
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewVisible(true);
        bottomBean.setBtnBorderType(1);
        bottomBean.setLeftImageViewEnabled(true);
        bottomBean.setSyncParmEnable(getSyncParmEnable());
    }

    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);
        supportStatus.add("video");
        deviceManager.setOnVideoListener(this);
        timeCntBean = facade.getTimeCntData();
        liveBean = facade.getLiveViewData();
        bottomBean.setProcessing(false);
        facade.bindBottomViewData(bottomBean);
        facade.switchView(0, null);
        refreshBottomData();
        facade.refreshBottomView();
    }

    /**
     * Works from the stored device status, not from videoOn. A status of "video" in any case shows
     * stop and locks scrolling, and any other status shows start and unlocks. It does not redraw,
     * so callers follow it with refreshBottomView.
     */
    private void refreshBottomData() {
        if ("video".equalsIgnoreCase(CameraStatusManager.getCambuddyStatus())) {
            bottomBean.setBtnImageId(R.drawable.video_stop);
            bottomBean.setProcessing(false);
            videoOn = true;
            facade.lockScroll();
        } else {
            facade.unlockScroll();
            videoOn = false;
            bottomBean.setProcessing(false);
            bottomBean.setBtnImageId(R.drawable.video_start);
        }
    }


    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_video);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        return supportStatus;
    }

    @Override
    public void onRefreshTimeout(long val) {
        super.onRefreshTimeout(val);
        if (val > 1800) {
            if ("video".equalsIgnoreCase(CameraStatusManager.getCambuddyStatus())) {
                if (paramsManager.getVideoStartTime() != 0) {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_video_time_limit_notify));
                }
                videoClose();
            }
        }
    }


    @Override
    public void onClick(int funcId) {
        switch (funcId) {
            // main action button of the bottom bar
            case CameraBottomBean.ID_SHOOT:
                CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                int version = device.mCBProDeviceInfo.cambuddyVersionCode;
                if (version < 200) {
                    new MDialogBuilder()
                            .setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_version_too_low_warn))
                            .setSubTitleVisible(false)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                            .setCanceledOnTouchOutside(false)
                            .build((Activity) facade)
                            .show();
                }else{

                    if (videoOn) {
                        videoClose();
                    } else {
                        if (checkSdStorage()) {
                            videoOpen();
                        }
                    }
                }
                break;
            default:
                super.onClick(funcId);
                break;
        }
    }

    /**
     * Scrolling is locked before the countdown starts. The delay string is parsed with
     * Integer.parseInt, so a non-numeric delay throws NumberFormatException before any countdown
     * runs.
     */
    private void videoOpen() {
        facade.lockScroll();
        facade.countDown(Integer.parseInt(paramsManager.getCurrentDelay()), new ICameraModule.onCountDownFinishedListener() {

            @Override
            public void onCountDownFinished(boolean isNeedWait) {
                videoOn = true;
                // Live view is checked here, before it is set on below, so the deferred path is
                // taken when it was off at countdown end.
                if (liveBean.isLiveViewOn()) {
                    deviceManager.enableVideo();
                } else {
                    videoTobeEnabled = true;
                }
                bottomBean.setBtnImageId(R.drawable.video_stop);
                bottomBean.setLeftImageViewEnabled(false);
                // The status becomes "video" before the device answers, so a later
                // refreshBottomData keeps the stop icon.
                statusManager.setCambuddyStatus("video");
                //refresh livePanel
                liveBean.setLiveViewOn(true);
                liveBean.setLiveViewPanelEnabled(false);
                facade.lockScroll();
                facade.refreshLiveView();
                facade.refreshBottomView();
                // onVideoResult closes this dialog.
                WaitingDialogCarema.openWaitingDlg((Activity) facade);
            }
        });
    }

    /**
     * Resets the UI to the stopped state before disableVideo is sent. Processing stays true until
     * a "ready" status update or a video result clears it.
     */
    private void videoClose() {
        videoOn = false;
        bottomBean.setBtnImageId(R.drawable.video_start);
        bottomBean.setLeftImageViewEnabled(true);
        bottomBean.setProcessing(true);
        paramsManager.setVideoStop();
        liveBean.setLiveViewPanelEnabled(true);
        liveBean.setLiveViewOn(false);
        facade.refreshLiveView();
        facade.unlockScroll();
        facade.refreshBottomView();
        deviceManager.disableVideo();
        WaitingDialogCarema.openWaitingDlg((Activity) facade);
    }

    @Override
    public void onLiveViewResult(boolean isLiveVisible) {
        if (true == isLiveVisible) {
            if (liveBean.isLiveViewOn() && videoTobeEnabled) {
                deviceManager.enableVideo();
                videoTobeEnabled = false;
            }
        }
    }

    /**
     * callback of clicking parameters
     */
    @Override
    public void onConfirm(int type, ArrayList<String> values) {
        super.onConfirm(type, values);
        // Redraws the control and bottom views after the base class has handled the choice.
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    @Override
    public void onRefreshParamSyncParm(boolean isSyncPath) {
        bottomBean.setSyncParmEnable(isSyncPath);
        // This callback can come in while facade is still null, so the redraw is skipped in that
        // case while the bean is still updated.
        if (facade != null) {
            facade.refreshBottomView();
        }
    }

    @Override
    public void onRefreshParamContinousShooting(boolean isContinousShooting) {

    }
    /**
     * callback of camera status update
     */
    @Override
    public void onCameraStatusUpdates(String newStaus) {
        super.onCameraStatusUpdates(newStaus);
        // Only "video" and "ready", in any case, change the state; any other status leaves the
        // button as it is. A null status throws NullPointerException here.
        if (newStaus.equalsIgnoreCase("video")) {
            videoOn = true;
            bottomBean.setBtnImageId(R.drawable.video_stop);
            bottomBean.setLeftImageViewEnabled(false);
            bottomBean.setProcessing(false);
            facade.lockScroll();
            facade.refreshBottomView();
        } else if (newStaus.equalsIgnoreCase("ready")) {
            videoOn = false;
            bottomBean.setBtnImageId(R.drawable.video_start);
            bottomBean.setLeftImageViewEnabled(true);
            bottomBean.setProcessing(false);
            facade.unlockScroll();
            facade.refreshBottomView();
        }
    }

    @Override
    public void onVideoResult(Device device, VideoResult result) {
        notifyMemoryWarning();
        refreshBottomData();
        facade.refreshBottomView();
        WaitingDialogCarema.closeWaitingDlg();
    }
}
