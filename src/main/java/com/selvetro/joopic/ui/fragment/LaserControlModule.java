/*
 * Drives a laser-trigger mode for the current controller device and keeps its bottom bar, delay
 * function and live-view panel in step with the device. The constructor loads the stored delay and
 * trigger mode. init() binds the views, registers for laser results and restores a running state.
 * The shoot button goes through shoot() to deviceManager. Device replies arrive in
 * onLaserTriggerResult(), which flips the shared mLaserOn flag through onOpen() or onStop(), and
 * unInit() writes the delay back to the database.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.TriggerSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class LaserControlModule extends CameraBaseModule implements DeviceActionListener.OnLaserTriggerListener, CameraBottomBean.OnClickListener,
        CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener, DeviceActionListener.OnLiveViewListener {
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private CameraBottomBean bottomBean;
    private CameraLiveBean mViewData;
    /**
     * Set true only in onOpen() and false only in onStop(); it decides whether shoot() enables or
     * disables the laser, blocks trigger-setting results and locks the function bar.
     */
    private boolean mLaserOn = false;
    //激光延时(毫秒)
    private int mDelay = 5;
    //激光触发模式
    private Outputmode mMode = Outputmode.OUTPUTMODE_FLASH;
    /**
     * Delay entry taken from the base function list by ID_DELAY; its title shows either mDelay or,
     * in sequential non-standalone mode, the device's own time.
     */
    private CameraFuncBean funcBeanDelay;

    /**
     * initData() runs here, before init() supplies a facade, so it only fills bean data and
     * touches no view.
     */
    public LaserControlModule() {
        bottomBean = new CameraBottomBean();
        initData();
    }

    private void initData() {
        bottomBean.setCountDownSecs(-1);
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewEnabled(true);
        // A stored record overrides the 5 ms and FLASH defaults; with no record both defaults
        // stay.
        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
        if (partnerParams2nd != null) {
            mDelay = partnerParams2nd.getLaserDelay();
            int mode = partnerParams2nd.getLaserTriggerMode();
            handleMode(mode);
        }
        if (mMode != null) {
            bottomBean.setTrigerMode(mMode.toString());
        }
        bottomBean.setSyncParmEnable(getSyncParmEnable());
        //功能栏
        funcBeanDelay = getFuncBean(ID_DELAY);
        // Shows raw milliseconds plus the unit string, such as 5 followed by ms;
        // refreshFuncBeanData() later replaces it with the formatted text.
        funcBeanDelay.setTitle(mDelay + ResourceUtil.getString(R.string.joopic_string_common_ms));
    }

    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);
        bottomBean.setProcessing(false);
        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();
        facade.switchView(0, null);
        mViewData = facade.getLiveViewData();
        deviceManager.setOnLaserTriggerListener(this);
        deviceManager.addOnLiveViewListener(this);
        onRecoverStatus();
    }

    /**
     * With no cached controller state this only asks the device for it. With a cached status of
     * "laser" the running UI is restored. Both casts and field reads assume a current device of
     * type CBProDevice with its info present.
     */
    private void onRecoverStatus() {
        CBProDevice cbProDevice = (CBProDevice) deviceManager.getmCurrentDevice();
        CBProDeviceInfo info = cbProDevice.mCBProDeviceInfo;
        ControllerStateResult controllerStateResult = info.controllerStateResult;
        if (controllerStateResult == null) {
            deviceManager.getControllerState();
        } else {
            ControllerStateResult.Detail detail = controllerStateResult.getDetail();
            if (detail != null) {
                String status = detail.getStatus();
                if (TextUtils.equals(status, "laser")) {
                    onOpen();
                }
            }
        }
    }

    /**
     * mLaserOn is set before refreshFuncBeanData() so its lock loop disables every function but
     * ID_MODE; disableDelayBtn(false) then also disables the delay entry.
     */
    private void onOpen() {
        bottomBean.setRightTextEnabled(false);
        disableSwitch(true);
        facade.lockScroll();
        mLaserOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        facade.refreshBottomView();
        refreshFuncBeanData();
        disableDelayBtn(false);
    }

    /**
     * Reverses onOpen(). The delay entry is re-enabled unless the facade is sequential and not
     * standalone, the same rule refreshFuncBeanData() applies; for example sequential and
     * non-standalone gives an argument of false, so the entry stays disabled.
     */
    private void onStop() {
        bottomBean.setRightTextEnabled(true);
        disableSwitch(false);
        facade.unlockScroll();
        mLaserOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        facade.refreshBottomView();
        refreshFuncBeanData();
        disableDelayBtn(!(facade.isSequential() && !statusManager.isStandalone()));
    }

    /**
     * Maps the stored or returned int: 0 is shutter, 1 is flash, 2 is radio. Any other value, such
     * as -1 from a missing extra, is logged and leaves mMode as it was.
     */
    private void handleMode(int mode) {
        switch (mode) {
            case 0:
                mMode = Outputmode.OUTPUTMODE_SHUTTER;
                break;
            case 1:
                mMode = Outputmode.OUTPUTMODE_FLASH;
                break;
            case 2:
                mMode = Outputmode.OUTPUTMODE_RADIO;
                break;
            default:
                log.e("错误的mode-->" + mode);
                break;
        }
    }

    /**
     * Disabling also forces live view off; enabling only re-enables the panel and does not restart
     * live view.
     */
    private void disableSwitch(boolean disable) {
        if (disable) {
            mViewData.setLiveViewPanelEnabled(false);
            mViewData.setLiveViewOn(false);
        } else {
            mViewData.setLiveViewPanelEnabled(true);
        }
        facade.refreshLiveView();
    }

    /**
     * Only the delay is saved, under "laser_delay"; the trigger mode is not written here. An
     * update count of 0 is logged as failure.
     */
    @Override
    public void unInit() {
        super.unInit();
        if (deviceManager != null) {
            deviceManager.setOnLaserTriggerListener(null);
        }
        ContentValues cv = new ContentValues();
        cv.put("laser_delay", mDelay);
        int update = DbPartnerParams2ndManager.INSTANCE.update(cv);
        String result = update == 0 ? "更新失败" : "更新成功";
        log.e(result);
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> list = new ArrayList<>();
        list.add("laser");
        return list;
    }

    /**
     * Ignored while the laser runs, so the mode cannot change mid-run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLaserOn) {
            return;
        }
        if (requestCode == TriggerSettingActivity.LASER) {
            if (data != null) {
                int mode = data.getIntExtra("outputmode", -1);
                handleMode(mode);
                if (mMode != null) {
                    bottomBean.setTrigerMode(mMode.toString());
                    facade.refreshBottomView();
                }
                log.e("收到设置参数:" + mMode);
            }
        }
    }

    @Override
    public boolean supportUsbOff() {
        return true;
    }

    /**
     * Any status other than "laser" stops a running UI and re-enables the panel. "laser" locks
     * scroll and disables live view but does not call onOpen(), so mLaserOn is left unchanged.
     */
    @Override
    public void onCameraStatusUpdates(String newStatus) {
        if (!TextUtils.equals(newStatus, "laser")) {
            if (mLaserOn) {
                onStop();
            }
            facade.getLiveViewData().setLiveViewPanelEnabled(true);
        } else {
            facade.lockScroll();
            facade.getLiveViewData().setLiveViewOn(false);
            facade.getLiveViewData().setLiveViewPanelEnabled(false);
        }
        facade.refreshLiveView();
    }


    /**
     * notifyMemoryWarning() runs even when the response is null. Only "ok" with "on" or "off"
     * changes state; "error" with either status shows the same failure toast, and other
     * combinations are ignored.
     */
    @Override
    public void onLaserTriggerResult(Device device, TriggerResult resp) {
        log.e("laser接收到回调方法...");
        notifyMemoryWarning();
        if (resp == null) {
            return;
        }
        TriggerResult.Detail detail = resp.getDetail();
        String retCode = resp.getResult();
        if (retCode == null || detail == null) {
            return;
        }
        String status = detail.getStatus();
        switch (retCode) {
            case "error":
                switch (status) {
                    case "on":
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        break;
                    case "off":
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        break;
                    default:
                        break;
                }
                break;
            case "ok":
                switch (status) {
                    case "on":
                        onOpen();
                        break;
                    case "off":
                        onStop();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int funcId) {
        switch (funcId) {
            case ID_DELAY:
                String title = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog mDelayPanel = new CameraSelectDialog(funcId, title);
                // Splits the delay for the two wheels; for example 2500 ms preselects "2" seconds
                // and "500" milliseconds.
                int sec = mDelay / 1000;
                int msec = mDelay % 1000;
                ArrayList<String> delaySecValues = paramsManager.getDelaySecValues();
                mDelayPanel.addData(new CameraSelectDialog.DataBean(delaySecValues, "s", String.valueOf(sec)));
                ArrayList<String> delayMsecValues = CameraParamsManager.getDelayMsecValues();
                mDelayPanel.addData(new CameraSelectDialog.DataBean(delayMsecValues, "ms", String.valueOf(msec)));
                mDelayPanel.setOnConfirmListener(this);
                mDelayPanel.show((Activity) facade);
                break;
            case CameraBottomBean.ID_SHOOT:
                // When the device cannot work with the group, shoot() runs only from the dialog's
                // confirm button; cancel does nothing.
                if (!deviceManager.canWorkWithGroup()) {
                    MDialogBuilder builder = new MDialogBuilder();
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_work_with_group_notification))
                            .setBtnType(1)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shoot();
                                }
                            })
                            .build((Context) facade).show();
                } else {
                    shoot();
                }
                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, TriggerSettingActivity.class);
                // Request code LASER is what onActivityResult() checks for before reading
                // "outputmode".
                intent.putExtra("from", TriggerSettingActivity.LASER);
                // The result comes back through onActivityResult(), which reads "outputmode" for
                // this request code.
                activity.startActivityForResult(intent, TriggerSettingActivity.LASER);
                break;
            default:
                super.onClick(funcId);
                break;
        }
    }

    /**
     * UI state is not changed here; it follows the device reply in onLaserTriggerResult().
     */
    private void shoot() {
        if (mLaserOn) {
            deviceManager.disableLaserTrigger();
        } else {
            // Shutter mode with USB plugged in must pass the SD storage check, or nothing is sent.
            if (mMode == Outputmode.OUTPUTMODE_SHUTTER && statusManager.isUsbPlugged() && !checkSdStorage()) {//快门模式且USB已插入时，SD卡空间检查不通过则不触发
                return;
            }
            // The enable call is handed to the live-view data as its close runnable instead of
            // being sent directly, and live view is then switched off.
            mViewData.setCloseRunnable(new Runnable() {
                @Override
                public void run() {
                    deviceManager.enableLaserTrigger(mDelay, mMode, -1);
                }
            });
            mViewData.setLiveViewOn(false);
            facade.refreshLiveView();
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> values) {
        switch (funcID) {
            case ID_DELAY:
                try {
                    String sec = values.get(0);
                    String msec = values.get(1);
                    mDelay = Integer.valueOf(sec) * 1000 + Integer.valueOf(msec);
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }
                break;
            default:
                super.onConfirm(funcID, values);
                break;
        }
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();
        funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        if (facade.isSequential() && !statusManager.isStandalone()) {
            funcBeanDelay.setDisabled(true);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString((int) deviceManager.getCurrentDeviceSunyanTime()));
        } else {
            funcBeanDelay.setDisabled(false);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        }
        // While the laser runs, every function except ID_MODE is locked.
        if (mLaserOn) {
            for (CameraFuncBean bean : funcList) {
                if (bean.getFuncID() != ID_MODE) {
                    bean.setDisabled(true);
                }
            }
        }
    }


    @Override
    public void onLiveViewResult(Device device, OnLiveViewResult resp) {
    }

    /**
     * Static and based only on the singleton's cached state. It returns true only for the status
     * "liveview"; a null device, info, state or detail gives false.
     */
    public static boolean isInLiveView() {
        boolean isInLv = false;
        Device device = DeviceManager.getInstance().getmCurrentDevice();
        if (device != null) {
            CBProDevice cbProDevice = (CBProDevice) device;
            CBProDeviceInfo info = cbProDevice.mCBProDeviceInfo;
            if (info != null) {
                ControllerStateResult stateResult = info.controllerStateResult;
                if (stateResult != null) {
                    ControllerStateResult.Detail detail = stateResult.getDetail();
                    if (detail != null) {
                        String status = detail.getStatus();
                        isInLv = TextUtils.equals(status, "liveview");
                    }
                }
            }
        }
        return isInLv;
    }

    /**
     * The argument means enabled, so true clears the disabled flag.
     */
    private void disableDelayBtn(boolean enable) {
        funcBeanDelay.setDisabled(!enable);
        facade.refreshControlView();
    }

    @Override
    public void onRefreshParamContinousShooting(boolean isContinous) {
        bottomBean.setContinousShooting(isContinous);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }

    @Override
    public void onRefreshParamSyncParm(boolean syncEnable) {
        bottomBean.setSyncParmEnable(syncEnable);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }
}
