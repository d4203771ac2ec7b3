/*
 * Runs the lighting-trigger mode of the camera control screen. It builds the bottom bar, loads the
 * saved delay, sensibility and output mode from the partner-params database, and starts or stops
 * the device's light trigger from the shoot button. It then moves the UI between running and idle
 * when the device reports trigger results or a camera status. mLightOn is the shared flag that
 * onOpen and onStop set and that shoot, onActivityResult and refreshFuncBeanData read. init must
 * run before any facade call, and unInit unregisters the trigger listener and saves the delay.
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
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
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

public class LightControlModule extends CameraBaseModule implements CameraBottomBean.OnClickListener,
        DeviceActionListener.OnLightTriggerListener,
        CameraFuncBean.OnClickListener,
        CameraSelectDialog.OnConfirmListener {

    /**
     * True only between onOpen and onStop; no other code here sets it.
     */
    private boolean mLightOn = false;
    private CameraLiveBean mViewData;

    /**
     * Trigger delay in milliseconds; the delay picker splits it into seconds and milliseconds, and
     * unInit saves it. The default 5 is kept when no database row exists.
     */
    private int mDelay = 5;
    private int mSensibility = 10;
    /**
     * Stays SHUTTER unless handleMode gets a known code.
     */
    private Outputmode mMode = Outputmode.OUTPUTMODE_SHUTTER; // 输出处理方式

    /**
     * Delay button, fetched once in initData and updated in place by refreshFuncBeanData and
     * disableDelayBtn.
     */
    private CameraFuncBean funcBeanDelay;

    private CameraBottomBean bottomBean = new CameraBottomBean();

    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    public LightControlModule() {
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

        // With no saved row, the field defaults for delay, sensibility and mode stay in use.
        PartnerParams2nd manager = DbPartnerParams2ndManager.INSTANCE.get();
        if (manager != null) {
            mDelay = manager.getLightingDelay();
            mSensibility = manager.getLightingSensibility();
            int mode = manager.getLightingMode();
            handleMode(mode);
        }
        if (mMode != null)
            bottomBean.setTrigerMode(mMode.toString());
        bottomBean.setSyncParmEnable(getSyncParmEnable());

        // The delay button must be fetched here, because onOpen, onStop and refreshFuncBeanData
        // use funcBeanDelay without a null check.
        funcBeanDelay = getFuncBean(ID_DELAY);
        funcBeanDelay.setTitle(mDelay + ResourceUtil.getString(R.string.joopic_string_common_ms));
    }

    /**
     * Maps the stored or returned mode code to an Outputmode: 0 is shutter, 1 is flash, 2 is
     * radio. Any other code, such as the -1 that onActivityResult gets when the extra is missing,
     * is logged and leaves mMode as it was.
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

    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);

        bottomBean.setProcessing(false);
        mViewData = facade.getLiveViewData();
        // The bottom data is bound and drawn before the listener is registered and the state is
        // recovered, so onOpen can refresh an already bound view.
        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();
        facade.switchView(0, null);
        deviceManager.setOnLightTriggerListener(this);

        onRecoverStatus();
    }

    /**
     * true switches live view off and disables its panel. false only re-enables the panel and
     * leaves live view off.
     */
    private void disableSwitch(boolean flag) {
        if (flag) {
            mViewData.setLiveViewPanelEnabled(false);
            mViewData.setLiveViewOn(false);
        } else {
            mViewData.setLiveViewPanelEnabled(true);
        }
        facade.refreshLiveView();
    }

    /**
     * Restores the running state when the module opens while the device is already triggering. If
     * no controller state is cached yet, it only requests one. Any exception, including a failed
     * cast of the current device, is logged and ignored.
     */
    private void onRecoverStatus() {
        try {
            CBProDevice device = (CBProDevice) deviceManager.getmCurrentDevice();
            ControllerStateResult controllerStateResult = device.mCBProDeviceInfo.controllerStateResult;
            if (controllerStateResult == null) {
                deviceManager.getControllerState();
            } else {
                ControllerStateResult.Detail detail = controllerStateResult.getDetail();
                if (detail != null) {
                    String status = detail.getStatus();
                    // Only the status "lighting" counts as running; any other status leaves the
                    // idle UI as it is.
                    if (TextUtils.equals(status, "lighting")) {
                        onOpen();
                    }
                }
            }
        } catch (Exception e) {
            log.e(e.toString());
        }
    }

    private void onOpen() {
        bottomBean.setRightTextEnabled(false);
        facade.lockScroll();
        disableSwitch(true);
        mLightOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        facade.refreshBottomView();
        refreshFuncBeanData();
        // Passing false disables the delay button, because disableDelayBtn stores the inverse of
        // its flag.
        disableDelayBtn(false);
    }

    private void onStop() {
        bottomBean.setRightTextEnabled(true);
        facade.unlockScroll();
        disableSwitch(false);
        mLightOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        facade.refreshBottomView();
        refreshFuncBeanData();
        // The delay button stays disabled only in sequential, non-standalone use, which matches
        // the rule in refreshFuncBeanData.
        disableDelayBtn(!(facade.isSequential() && !statusManager.isStandalone()));
    }

    @Override
    public void unInit() {
        super.unInit();
        if (deviceManager != null) {
            deviceManager.setOnLightTriggerListener(null);
        }
        // Only the delay is written back. Mode and sensibility from the settings screen are not
        // saved here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("lighting_delay", Integer.valueOf(mDelay));
        int update = DbPartnerParams2ndManager.INSTANCE.update(contentValues);
        // An update count of 0 is logged as a failure.
        log.e(update == 0 ? "更新失败" : "更新成功");
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> status = new ArrayList<>();
        status.add("lighting");
        return status;
    }

    /**
     * 接收结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings returned while the trigger is running are ignored. LIGHTING is the request code
        // used when TriggerSettingActivity is started from button ID_RIGHT_TXT.
        if (!mLightOn && requestCode == TriggerSettingActivity.LIGHTING && data != null) {
            // handleMode ignores -1, so a result without this extra keeps the current mode.
            // Sensibility falls back to 10 when its extra is missing.
            int mode = data.getIntExtra("outputmode", -1);
            handleMode(mode);
            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
                facade.refreshBottomView();
            }
            mSensibility = data.getIntExtra("sensibility", 10);
            log.e("收到设置参数:" + mMode + ";" + mSensibility);
        }
    }

    @Override
    public boolean supportUsbOff() {
        return true;
    }

    /**
     * Any status other than "lighting" stops a running trigger UI and re-enables the live-view
     * panel. "lighting" locks scrolling and turns live view off. Live view is redrawn in both
     * cases.
     */
    @Override
    public void onCameraStatusUpdates(String status) {
        if (!TextUtils.equals(status, "lighting")) {
            if (mLightOn) {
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

    @Override
    public void onLightingTriggerResult(Device device, TriggerResult inResult) {
        log.e("lighting 接收到回调方法...");
        // This runs before the result is parsed, so it fires even for null or unrecognised
        // results.
        notifyMemoryWarning();
        if (inResult != null) {
            TriggerResult.Detail detail = inResult.getDetail();
            String result = inResult.getResult();
            if (result != null && detail != null) {
                String activity = detail.getStatus();
                // Only "ok" changes the UI state: "on" opens it and "off" stops it. "error" with
                // "on" or "off" just shows the same failure toast, and any other result string is
                // ignored.
                switch (result) {
                    case "ok":
                        switch (activity) {
                            case "on":
                                onOpen();
                                break;
                            case "off":
                                onStop();
                                break;
                        }
                        break;
                    case "error":
                        switch (activity) {
                            case "on":
                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                                break;
                            case "off":
                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                                break;
                            default:
                                break;
                        }
                }

            }
        }
    }

    @Override
    public void onClick(int funcID) {
        switch (funcID) {
            case ID_DELAY:
                String delayDesc = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog dialog = new CameraSelectDialog(funcID, delayDesc);
                // Splits the delay for the two picker columns. For example, 1250 ms gives "1"
                // second and "250" ms, and the default 5 gives "0" and "5".
                int secondIndex = mDelay / 1000;
                int msec = mDelay % 1000;
                dialog.addData(new CameraSelectDialog.DataBean(paramsManager.getDelaySecValues()
                        , "s", String.valueOf(secondIndex)));
                dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getDelayMsecValues()
                        , "ms", String.valueOf(msec)));
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
                break;
            case CameraBottomBean.ID_SHOOT:
                // When the device cannot work with the group, shooting waits for confirmation. The
                // break stops the direct shoot, and only the dialog's confirm button calls shoot.
                if (!deviceManager.canWorkWithGroup()) {
                    MDialogBuilder builder = new MDialogBuilder();
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).
                            setSubTitle(ResourceUtil.getString(R.string.joopic_string_work_with_group_notification)).setBtnType(1).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shoot();
                                }
                            }).build((Context) facade).show();
                    break;
                }
                shoot();
                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                // The facade must be a CameraControlActivity here. The chosen settings come back
                // through onActivityResult with the same LIGHTING request code.
                CameraControlActivity cameraControlActivity = (CameraControlActivity) facade;
                Intent intent = new Intent(cameraControlActivity, TriggerSettingActivity.class);
                intent.putExtra("from", TriggerSettingActivity.LIGHTING);
                cameraControlActivity.startActivityForResult(intent, TriggerSettingActivity.LIGHTING);
                break;
            default:
                super.onClick(funcID);
                break;

        }
    }

    /**
     * Only sends commands. The UI changes later, when onLightingTriggerResult reports "on" or
     * "off".
     */
    private void shoot() {
        if (mLightOn) {
            deviceManager.disableLightTrigger();
        } else {
            // Starts only if the mode is not shutter, or USB is unplugged, or checkSdStorage
            // passes; otherwise nothing happens.
            if (mMode != Outputmode.OUTPUTMODE_SHUTTER || !statusManager.isUsbPlugged() || checkSdStorage()) {
                // The enable call is not made directly. It is handed to mViewData as its close
                // runnable, and then live view is switched off, passing the current delay,
                // sensibility and mode.
                mViewData.setCloseRunnable(new Runnable() {
                    @Override
                    public void run() {
                        deviceManager.enableLightTrigger(mDelay, mSensibility, mMode, -1);
                    }
                });
                mViewData.setLiveViewOn(false);
                facade.refreshLiveView();
            }
        }
    }

    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();
        // 更新延迟时间数据
        funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));

        // In sequential, non-standalone use, the title shows the device's
        // getCurrentDeviceSunyanTime value instead of mDelay and the button is locked. Otherwise
        // mDelay is shown and the button is editable.
        if (facade.isSequential() && !statusManager.isStandalone()) {
            funcBeanDelay.setDisabled(true);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString((int) (deviceManager.getCurrentDeviceSunyanTime())));
        } else {
            funcBeanDelay.setDisabled(false);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        }
        // 如果触发已启动, 将除4081外的功能按钮设置为不可用
        if (mLightOn) {
            // Every function button except ID_MODE stays disabled while the trigger is running.
            for (CameraFuncBean funcBean : funcList) {
                // Runs after the delay branch above, so while running the delay button is disabled
                // even when that branch enabled it.
                if (funcBean.getFuncID() != ID_MODE) {
                    funcBean.setDisabled(true);
                }
            }
        }
    }

    /**
     * Both views are refreshed for every funcID, including ones passed to the superclass.
     */
    @Override
    public void onConfirm(int funcID, ArrayList<String> data) {
        switch (funcID) {
            case ID_DELAY:
                try {
                    String delaySec = data.get(0);
                    String delayMsec = data.get(1);
                    // Index 0 holds the seconds and index 1 the milliseconds; for example, "2" and
                    // "300" give 2300. A missing entry or non-numeric text throws, which is
                    // logged, and mDelay stays unchanged.
                    mDelay = Integer.valueOf(delaySec) * 1000 + Integer.valueOf(delayMsec);
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }
                break;
            default:
                super.onConfirm(funcID, data);
                break;
        }
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    /**
     * Stores the inverse of flag, so true enables the button and false disables it. The control
     * view is redrawn straight away.
     */
    private void disableDelayBtn(boolean flag) {
        funcBeanDelay.setDisabled(!flag);
        facade.refreshControlView();
    }

    @Override
    public void onRefreshParamContinousShooting(boolean enable) {
        bottomBean.setContinousShooting(enable);
        // facade can still be null if these callbacks arrive before init, so the bean is updated
        // and redrawing is skipped.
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
