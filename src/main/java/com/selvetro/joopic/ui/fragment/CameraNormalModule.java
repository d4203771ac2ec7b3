/*
 * Drives ordinary single-photo shooting for the camera screen. init binds the bottom-bar bean to
 * the facade and registers this module as the shoot listener. A shutter press checks storage and
 * bulb mode, then sets mInPhoto and locks the controls. After the facade's countdown it opens the
 * waiting dialog and sends the shoot command. onShoot undoes that state: it restores the saved
 * status, re-enables the functions and closes the dialog or gives it a timeout. init must run
 * first, or no shoot result reaches onShoot.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.WaitingDialogCarema;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;

public class CameraNormalModule extends CameraBaseModule implements CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener,
        CameraParamsManager.OnRefreshListener, DeviceActionListener.OnShootListener {

    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    /**
     * Shared with the facade once init binds it. initData, refreshFuncBeanData and the two param
     * callbacks change its fields, and facade.refreshBottomView then redraws the bar.
     */
    private CameraBottomBean bottomBean = new CameraBottomBean();
    /**
     * True from the shutter press until onShoot. While it is set, refreshFuncBeanData disables
     * every function except ID_MODE.
     */
    private boolean mInPhoto;
    /**
     * Holds the status read just before it is set to "shooting". onShoot writes this value back,
     * so a press and its result must come in pairs.
     */
    private String cambuddyPreStatus;

    public CameraNormalModule() {
        // Runs in the constructor, before any init call, so the bean is fully set up by the time
        // facade.bindBottomViewData receives it.
        initData();
    }

    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);
        // Without this registration the device's shoot result never reaches onShoot, and mInPhoto
        // and the waiting dialog stay set.
        deviceManager.setOnShootListener(this);

        facade.bindBottomViewData(bottomBean);
        facade.switchView(0, null);
        facade.refreshBottomView();
    }

    private void initData() {

        bottomBean.setRightTextVisible(false);
        bottomBean.setBtnType(1);
        bottomBean.setBtnImageId(R.drawable.partner_selector);
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewVisible(true);
        bottomBean.setBtnBorderType(1);
        bottomBean.setLeftImageViewEnabled(true);
        bottomBean.setCountDownSecs(-1);
        bottomBean.setSyncParmEnable(getSyncParmEnable()); // 根据配置看是否显示



    }

    @Override
    public void refreshFuncBeanData() {
        // The base call rebuilds funcList first. The overrides below and the disabling loop then
        // change that fresh list. The border type here is 0, not the 1 set in initData.
        super.refreshFuncBeanData();
        bottomBean.setRightTextVisible(false);
        bottomBean.setBtnType(1);
        bottomBean.setBtnBorderType(0);
        bottomBean.setBtnImageId(R.drawable.partner_selector);

        // While a shot is pending, every function except ID_MODE is disabled, so parameters cannot
        // change between press and result.
        if (mInPhoto) {
            for (CameraFuncBean bean : funcList) {
                if (bean.getFuncID() != ID_MODE) {
                    bean.setDisabled(true);
                }
            }
        }
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_photos);
    }

    @Override
    public void onClick(int funcId) {
        switch (funcId) {
            case CameraBottomBean.ID_SHOOT:

                // A failed storage check ends the press before any state changes.
                if (!checkSdStorage()) {
                    return;
                }


                // In bulb mode the press only shows a toast. No countdown starts and no flag is
                // set.
                if (paramsManager.isInBulb()) {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_camrea_turn_not_bulb_mode_tips));
                    return;
                }

                // The delay string is parsed before anything is locked. For "3" the value 3 goes
                // as-is to facade.countDown. A non-numeric string throws here, and no state has
                // changed by then.
                final int delayTime = Integer.parseInt(paramsManager.getCurrentDelay());

                facade.lockScroll();
                // The flag must be set before refreshFuncBeanData so its loop disables the
                // functions. refreshControlView then shows them disabled.
                mInPhoto = true;
                refreshFuncBeanData();
                facade.refreshControlView();

                // Read once at press time and captured by the countdown callback, which reads the
                // radio setting from it.
                final PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();

                facade.countDown(delayTime, new ICameraModule.onCountDownFinishedListener() {
                    @Override
                    public void onCountDownFinished(boolean isEnd) {
                        // The cast requires the facade to be an Activity.
                        WaitingDialogCarema.openWaitingDlg((Activity) facade);

                        // The radio broadcast starts only when the saved setting asks for it, and
                        // always before the shoot command.
                        if(bean.isTakePhotoTriggerRadio()) {
                            deviceManager.manualStartRadio(CameraParamsManager.getInstance().getRadioFrequency()); // 主动开始广播
                        }

                        deviceManager.shoot(CmdStatus.OFF);
                        facade.unlockScroll();
                        // The current status is saved before "shooting" replaces it, so onShoot
                        // can restore what was there before.
                        cambuddyPreStatus = CameraStatusManager.getCambuddyStatus();
                        statusManager.setCambuddyStatus("shooting");
                    }
                });
                break;

            default:
                // Every other id, including the function buttons, is handled by the base module.
                super.onClick(funcId);
                break;

        }
    }


    @Override
    public void onConfirm(int funcId, ArrayList<String> result) {
        // The base applies the chosen values. Both views are then redrawn so the controls and the
        // bottom bar show them.
        super.onConfirm(funcId, result);
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    ///////////////////////////////////////////OnShootListener//////////////////////////////////////////////////

    @Override
    public void onShoot(Device device, ShootResult result) {

        PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();

        // Restores the status saved when the countdown finished.
        statusManager.setCambuddyStatus(cambuddyPreStatus);
        // The flag is cleared before the refresh, so the rebuilt list is no longer disabled.
        mInPhoto = false;
        refreshFuncBeanData();
        facade.refreshControlView();
        notifyMemoryWarning();
        // 开启回传时设置弹框超时，否则直接关闭弹框
        if (bean.getPushBack() == 1) {
            WaitingDialogCarema.setTimeOut(4);
        } else {
            WaitingDialogCarema.closeWaitingDlg();
        }
    }

    ///////////////////////////////////////////OnRefreshListener//////////////////////////////////////////////////

    @Override
    public void onRefreshParams() {
        super.onRefreshParams();
        // After the base handles the new params, the bottom bar is redrawn too.
        facade.refreshBottomView();
    }

    ////////////////////////////////////////以下刷新界面//////////////////////////////////////////////////////////////
    @Override
    public void onRefreshParamContinousShooting(boolean enable) {
        bottomBean.setContinousShooting(enable);
        // The facade can be null before init has run. The bean is still updated, so the value
        // shows once the bean is bound and redrawn.
        if (facade != null) {
            facade.refreshBottomView();
        }


    }

    @Override
    public void onRefreshParamSyncParm(boolean enable) {
       bottomBean.setSyncParmEnable(enable);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }



}
