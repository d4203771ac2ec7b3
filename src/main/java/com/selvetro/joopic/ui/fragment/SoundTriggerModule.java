/*
 * Runs the sound-trigger shooting mode of the camera control screen. The constructor loads the
 * saved delay, output mode and sensitivity from the database and builds the bottom bar and the
 * delay control, and init() then binds them to the facade and restores any trigger already running
 * on the device. Pressing shoot asks the device to enable or disable the trigger, but the running
 * flag mSoundOn changes only when the device's reply reaches onSoundTriggerResult, which calls
 * onOpen or onStop. init() must run before any method that uses facade, mViewData or the managers,
 * since the constructor does not set them.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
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
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.TriggerSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class SoundTriggerModule extends CameraBaseModule implements CameraBottomBean.OnClickListener, DeviceActionListener.OnSoundTriggerListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener {
    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    private CameraBottomBean bottomBean = new CameraBottomBean();

    private boolean mSoundOn;
    private Outputmode mMode = Outputmode.OUTPUTMODE_FLASH;
    /**
     * Delay in milliseconds; 1 ms is kept only when the database has no saved parameters.
     */
    private int mDelay = 1;
    private CameraLiveBean mViewData;
    private int mSensibility;
    private CameraFuncBean funcBeanDelay;

    public SoundTriggerModule() {
        initData();
    }

    /**
     * Called from the constructor, before init(), so it may touch only the beans and not facade.
     */
    private void initData() {
        bottomBean.setCountDownSecs(-1);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        bottomBean.setBtnBorderType(0);
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewEnabled(true);

        getDataFromDb();

        bottomBean.setSyncParmEnable(getSyncParmEnable());

        funcBeanDelay = getFuncBean(ID_DELAY);

        // Initial title, for example "1500" followed by the unit string for a 1500 ms delay;
        // refreshFuncBeanData later replaces it with the parseMsecondsToString form.
        String interval = mDelay + ResourceUtil.getString(R.string.joopic_string_common_ms);

        funcBeanDelay.setTitle(interval);
        funcBeanDelay.setClickListener(this);
    }

    private void getDataFromDb() {
        PartnerParams2nd params2nd = DbPartnerParams2ndManager.INSTANCE.get();
        if (params2nd != null) {
            mDelay = params2nd.getSoundDelay();
            int soundOutputMode = params2nd.getSoundOutputMode();
            // Stored codes 0, 1 and 2 map to shutter, flash and radio; any other code leaves mMode
            // at its current value, flash by default.
            switch (soundOutputMode) {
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
            }

            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
            }
            mSensibility = params2nd.getSoundSensibility();
        }
    }

    @Override
    public void init(ICameraFacade cameraFacade) {
        super.init(cameraFacade);

        facade = cameraFacade;
        bottomBean.setProcessing(false);

        mViewData = facade.getLiveViewData();
        deviceManager = DeviceManager.getInstance();
        statusManager = CameraStatusManager.getInstance();
        paramsManager = CameraParamsManager.getInstance();

        deviceManager.setOnSoundTriggerListener(this);

        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();

        onRecoverStatus();

        //初始化右上角内容
        facade.switchView(0, null);
        facade.bindControlViewData(this.funcList);
        facade.refreshControlView();
    }

    /**
     * Disabling turns live view off and locks its panel, but re-enabling only unlocks the panel
     * and leaves live view off.
     */
    private void disableSwitch(boolean disable) {
        log.e("mview data--->" + mViewData);
        if (disable) {
            mViewData.setLiveViewPanelEnabled(false);
            mViewData.setLiveViewOn(false);
        } else {
            mViewData.setLiveViewPanelEnabled(true);
        }
        facade.refreshLiveView();
    }

    /**
     * 根据设备的控制器状态恢复声音触发的运行状态，
     * 没有状态时先向设备查询
     */
    private void onRecoverStatus() {
        // Assumes the current device is a CBProDevice; a device of another type would make the
        // cast throw.
        CBProDevice mCurrentCBProDevice = (CBProDevice) deviceManager.getmCurrentDevice();
        ControllerStateResult controllerStateResult = mCurrentCBProDevice.mCBProDeviceInfo.controllerStateResult;
        if (controllerStateResult == null) {
            // With no cached controller state, nothing is restored here; the device is only asked
            // for its state.
            deviceManager.getControllerState();
        } else {
            ControllerStateResult.Detail detail = controllerStateResult.getDetail();
            // Only the "sound" status means this module's trigger is already running on the
            // device, so the UI is switched to its running state.
            if (detail != null && TextUtils.equals(detail.getStatus(), "sound")) {

                onOpen();

            }
        }

    }


    /**
     * mSoundOn must be set before refreshFuncBeanData, which reads it to disable every function
     * except ID_MODE.
     */
    private void onOpen() {
        bottomBean.setRightTextEnabled(false);
        disableSwitch(true);
        facade.lockScroll();
        mSoundOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        facade.refreshBottomView();
        refreshFuncBeanData();
        // disableDelayBtn sets disabled to the negation of its argument, so passing false disables
        // the delay control while the trigger runs.
        disableDelayBtn(false);
    }

    private void onStop() {
        bottomBean.setRightTextEnabled(true);
        disableSwitch(false);
        facade.unlockScroll();
        mSoundOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        facade.refreshBottomView();
        refreshFuncBeanData();
        // Re-enables the delay control unless the facade is sequential and the device is not
        // standalone, which matches the disabled state refreshFuncBeanData sets for that case.
        disableDelayBtn(!(facade.isSequential() && !statusManager.isStandalone()));
    }


    @Override
    public void unInit() {
        super.unInit();
        deviceManager.setOnSoundTriggerListener(null);
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> list = new ArrayList<>();
        list.add("sound");
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从相机拍摄界面进入触发设置
        if (!mSoundOn && requestCode == TriggerSettingActivity.SOUND && data != null) {
            // A missing extra defaults to 1, meaning flash; an unknown code is logged and keeps
            // the previous mode. Results are ignored while the trigger runs, and the new values
            // are not written back to the database here.
            int outputmode = data.getIntExtra("outputmode", 1);
            switch (outputmode) {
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
                    String msg = "触发设置界面数据错误-->错误的mode:" + outputmode;
                    log.e(msg);
            }

            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
                facade.refreshBottomView();
            }
            // Sensitivity falls back to 0 when the settings screen did not return it.
            mSensibility = data.getIntExtra("sensibility", 0);
            log.e("收到设置参数:" + mMode + mSensibility);
        }
    }

    /**
     * 声音触发需要拔出USB工作
     */
    @Override
    public boolean supportUsbOff() {
        return true;
    }

    @Override
    public void onCameraStatusUpdates(String msStatus) {
        // Any status other than "sound" stops a running trigger and unlocks the live view panel.
        // "sound" only locks scrolling and live view and does not set mSoundOn.
        if (!TextUtils.equals(msStatus, "sound")) {
            if (mSoundOn) {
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
    public void onClick(int id) {
        switch (id) {
            case CameraBottomBean.ID_SHOOT:
                // When the device cannot work with the group, a confirm dialog is shown first;
                // only the confirm button calls shoot(), and cancel does nothing.
                if (!deviceManager.canWorkWithGroup()) {
                    new MDialogBuilder()
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_work_with_group_notification))
                            .setBtnType(1)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel),null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm),new View.OnClickListener() {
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
                intent.putExtra("from", TriggerSettingActivity.SOUND);
                // The chosen settings come back through onActivityResult under the same SOUND
                // request code.
                activity.startActivityForResult(intent, TriggerSettingActivity.SOUND);
                break;
            case ID_DELAY:
                String title = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog delayDialog = new CameraSelectDialog(id, title);
                // Splits the delay for the two-column picker; for example, 2350 ms shows as 2 s
                // and 350 ms, and onConfirm recombines the two columns.
                int delayS = mDelay / 1000;
                int delayMS = mDelay % 1000;
                ArrayList<String> delayValues = this.paramsManager.getDelaySecValues();
                delayDialog.addData(new CameraSelectDialog.DataBean(delayValues, "s", String.valueOf(delayS)));
                delayValues = CameraParamsManager.getDelayMsecValues();
                delayDialog.addData(new CameraSelectDialog.DataBean(delayValues, "ms", String.valueOf(delayMS)));
                delayDialog.setOnConfirmListener(this);
                delayDialog.show((Activity) facade);
                break;

            default:
                super.onClick(id);
        }
    }

    private void shoot() {
        if (mSoundOn) {
            // Only the request is sent here; mSoundOn and the UI flip when the device confirms
            // through onSoundTriggerResult.
            deviceManager.disableSoundTrigger();
        } else {
            // The SD storage check applies only in shutter mode with USB plugged in; the other
            // modes start without it.
            if (mMode == Outputmode.OUTPUTMODE_SHUTTER && statusManager.isUsbPlugged()) {
                if (!checkSdStorage()) {
                    return;
                }
            }

            // The enable request is not sent here. It is handed to the live view data as its close
            // runnable, and live view is then switched off, so the trigger is requested through
            // that close path with single frame mode and the current delay and sensitivity.
            mViewData.setCloseRunnable(new Runnable() {
                @Override
                public void run() {
                    deviceManager.enableSoundTrigger(mMode, Framemode.FRAMEMODE_SINGLE, mDelay, mSensibility, -1);
                }
            });

            mViewData.setLiveViewOn(false);

            facade.refreshLiveView();
        }
    }

    @Override
    public void onSoundTriggerResult(Device device, TriggerResult result) {
        // The memory warning check runs on every callback, including one with a null result.
        notifyMemoryWarning();
        log.e("Sound接收到回调方法...");
        if (result != null) {
            log.e("Sound" + result.toString());
        } else {
            return;
        }

        TriggerResult.Detail detail = result.getDetail();
        String method = result.getResult();

        if (method == null) {
            return;
        }

        // An "ok" reply with status "on" or "off" puts the UI into the running or stopped state;
        // any other status is ignored.
        if (TextUtils.equals(method, "ok")) {
            if (detail == null) {
                return;
            }
            switch (detail.getStatus()) {
                case "on":
                    onOpen();

                    break;
                case "off":
                    onStop();

                    break;
            }

        } else if (TextUtils.equals(method, "error")) {
            if (detail == null) {
                return;
            }
            switch (detail.getStatus()) {
                case "on":
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    break;
                case "off":
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    break;
            }

        }
    }


    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();

        // The title is set from mDelay, then overwritten by the branch below; in sequential,
        // non-standalone use the control is locked and shows the device's own time instead of
        // mDelay.
        funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        if (facade.isSequential() && !statusManager.isStandalone()) {//对于隔时拍摄
            funcBeanDelay.setDisabled(true);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString((int) deviceManager.getCurrentDeviceSunyanTime()));
        } else {
            funcBeanDelay.setDisabled(false);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        }

        // This runs after the parent refresh and overrides it. While the trigger runs, every
        // function except ID_MODE stays disabled.
        if (mSoundOn) {//如果开始拍摄了，则除了4081其他都disable
            for (CameraFuncBean bean : funcList) {
                if (bean.getFuncID() != ID_MODE) {
                    bean.setDisabled(true);
                }
            }
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> data) {
        switch (funcID) {
            case ID_DELAY:
                try {
                    // Column 0 holds seconds and column 1 milliseconds; for example "3" and "250"
                    // give 3250 ms.
                    String sec = data.get(0);
                    String msec = data.get(1);
                    mDelay = Integer.valueOf(sec) * 1000 + Integer.valueOf(msec);
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }

                break;
            default:
                super.onConfirm(funcID, data);
                break;
        }

        // The views are refreshed after every confirm, including one whose delay input failed to
        // parse.
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    /**
     * The argument is inverted: true enables the delay control and false disables it. The control
     * view is refreshed at once.
     */
    private void disableDelayBtn(boolean enabled) {
        funcBeanDelay.setDisabled(!enabled);
        facade.refreshControlView();
    }

    @Override
    public void onRefreshParamContinousShooting(boolean continousShooting) {
        bottomBean.setContinousShooting(continousShooting);
        // The check on facade covers calls made before init() has set it; the bean is updated
        // either way and is shown when the bottom view is bound.
        if (facade != null) {
            facade.refreshBottomView();
        }
    }

    @Override
    public void onRefreshParamSyncParm(boolean syncParm) {
        bottomBean.setSyncParmEnable(syncParm);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }
}
