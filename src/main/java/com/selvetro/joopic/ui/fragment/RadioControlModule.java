/*
 * Drives the radio-trigger mode of the camera control screen: it keeps a trigger delay in
 * milliseconds and an output mode, shows them on the bottom bar and the function list, and asks
 * the device to switch the radio trigger on or off. The Start/Stop button goes through shoot(),
 * which for a start first closes the live view and sends the ON command from the close callback.
 * The device answers in onSetRadioEnableResult, and only an "ok" answer moves the UI through
 * onOpen or onStop. mRadioOn is the flag those paths share: while it is true, trigger-option
 * results are ignored and every function except ID_MODE is disabled. Delay and mode are read from
 * DbPartnerParams2ndManager at construction, and unInit writes only the delay back.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.TriggerSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class RadioControlModule extends CameraBaseModule implements DeviceActionListener.OnRadioListener, CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener,CameraSelectDialog.OnConfirmListener{

    private CameraBottomBean bottomBean;
    private CameraLiveBean mViewData;
    private CameraFuncBean funcBeanDelay;
    /**
     * Trigger delay in milliseconds, split into seconds and milliseconds for the picker; 5 is kept
     * when no stored row exists.
     */
    private int mDelay = 5;
    /**
     * True between an "ok"/"on" and an "ok"/"off" device reply, or after onRecoverStatus finds the
     * device already in "radio" status.
     */
    private boolean mRadioOn = false;
    /**
     * Flash is the fallback when the stored or returned mode code is not 0, 1 or 2.
     */
    private Outputmode mMode = Outputmode.OUTPUTMODE_FLASH;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    /**
     * The bottom bean and stored values are prepared here, before init supplies the facade;
     * initData itself does not touch the facade.
     */
    public RadioControlModule() {
        bottomBean = new CameraBottomBean();
        initData();
    }

    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);

        bottomBean.setProcessing(false);
        mViewData =  facade.getLiveViewData();


        // The reply comes back through onGetRadioFreqResult, which copies the device frequency
        // into paramsManager.
        deviceManager.getRadioFrequency();

        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();

        funcBeanDelay = getFuncBean(ID_DELAY);
        facade.switchView(0,null);



        // Registered here and removed again in unInit, so radio callbacks reach only a module that
        // is currently initialised.
        deviceManager.addOnRadioListener(this);

        // If the device is already in "radio" status, the running-state UI is restored at once, so
        // the button shows Stop instead of Start.
        onRecoverStatus();
    }

    private void initData() {
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewEnabled(true);
        bottomBean.setCountDownSecs(-1);

        getDataFromDb();
    }

    private void getDataFromDb(){
        // Stored codes map as 0 shutter, 1 flash, 2 radio; with no row or an unknown code, the
        // delay stays 5 and the mode stays flash.
        PartnerParams2nd params = DbPartnerParams2ndManager.INSTANCE.get();
        if (params != null){
            mDelay = params.getRadioDelay();
            int mode = params.getRadioOutputMode();
            switch (mode){
                case 0:
                    mMode = Outputmode.OUTPUTMODE_SHUTTER;
                    break;
                case 1:
                    mMode = Outputmode.OUTPUTMODE_FLASH;
                    break;
                case 2:
                    mMode = Outputmode.OUTPUTMODE_RADIO;
                    break;
            }
        }
        if (mMode != null) {
            bottomBean.setTrigerMode(mMode.toString());
        }
        bottomBean.setSyncParmEnable(getSyncParmEnable());
        funcBeanDelay = getFuncBean(ID_DELAY);
        // The title starts as raw milliseconds plus the unit string, for example 250 followed by
        // the ms unit; refreshFuncBeanData later replaces it with the StringUtil format.
        funcBeanDelay.setTitle(mDelay + ResourceUtil.getString(R.string.joopic_string_common_ms));
    }

    /**
     * Passing true disables the live-view panel and turns live view off; passing false only
     * enables the panel again, and live view stays off until switched on.
     */
    private void disableSwitch(boolean disable){
        if (disable){
            mViewData.setLiveViewPanelEnabled(false);
            mViewData.setLiveViewOn(false);
        }else {
            mViewData.setLiveViewPanelEnabled(true);
        }
        facade.refreshLiveView();
    }

    private void onRecoverStatus() {
        if (TextUtils.equals(statusManager.getCambuddyStatus(),"radio"))onOpen();
    }

    /**
     * mRadioOn is set before refreshFuncBeanData runs, so that pass disables every function except
     * ID_MODE; disableDelayBtn(false) then disables the delay function too and redraws the control
     * view.
     */
    private void onOpen() {
        bottomBean.setRightTextEnabled(false);
        disableSwitch(true);
        facade.lockScroll();
        mRadioOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);

        facade.refreshBottomView();
        refreshFuncBeanData();
        disableDelayBtn(false );
    }

    private void onStop() {
        bottomBean.setRightTextEnabled(true);
        disableSwitch(false);
        facade.unlockScroll();
        mRadioOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        facade.refreshBottomView();
        refreshFuncBeanData();
        // The delay function is enabled again unless the facade is sequential and the device is
        // not standalone, the same rule refreshFuncBeanData uses to lock it.
        disableDelayBtn(!(facade.isSequential() && !statusManager.isStandalone()));
    }

    @Override
    public void unInit() {
        super.unInit();
        if (deviceManager != null) {
            deviceManager.removeOnRadioListener(this);
        }
        // Only the delay is persisted here; the mode is not written back by this module.
        ContentValues values = new ContentValues();
        values.put("radio_trigger_delay", mDelay);
        int i = DbPartnerParams2ndManager.INSTANCE.update(values);
        // update returns the number of rows changed, so 0 is logged as a failed save.
        log.e(i==0?"\u66f4\u65b0\u5931\u8d25":"\u66f4\u65b0\u6210\u529f");
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_radio_trigger);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> list = new ArrayList<>();
        list.add("radio");
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the result of TriggerSettingActivity, started from func ID_RIGHT_TXT with
        // request RADIO.
        // It is ignored while the radio is on, so mode and frequency cannot change mid-run. A
        // missing "outputmode" extra counts as 1, flash. An unknown code is logged and keeps
        // mMode.
        if (!mRadioOn && requestCode == TriggerSettingActivity.RADIO && data != null){
            int mode = data.getIntExtra("outputmode", 1);
            switch (mode){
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
                    log.e("\u89e6\u53d1\u8bbe\u7f6e\u754c\u9762\u6570\u636e\u9519\u8bef-->\u9519\u8bef\u7684mode:" + mode);
                    break;
            }
            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
                facade.refreshBottomView();
            }
            // The frequency is sent to the device only when the extra is present and differs from
            // the stored value; it is saved in paramsManager first, so the next result compares
            // against it.
            int frequency = data.getIntExtra("frequency", -1);
            log.i("\u83b7\u53d6\u6765\u81ea\u89e6\u53d1\u9009\u9879\u91cc\u9762Radio"+frequency);
            if (frequency != -1 && frequency != paramsManager.getRadioFrequency()){
                paramsManager.setRadioFrequency(frequency);
                deviceManager.setRadioFrequency(frequency);
            }
        }
    }

    @Override
    public boolean supportUsbOff(){
        return true;
    }

    @Override
    public void onCameraStatusUpdates(String currentStatus) {
        if (!TextUtils.equals(currentStatus,"radio")){
            if (mRadioOn)onStop();
            facade.getLiveViewData().setLiveViewPanelEnabled(true);
        }else {
            facade.lockScroll();
            facade.getLiveViewData().setLiveViewOn(false);
            facade.getLiveViewData().setLiveViewPanelEnabled(false);
        }
        facade.refreshLiveView();
    }

    @Override
    public void onClick(int funcId) {
        switch (funcId){
            case ID_DELAY:
                String des = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, des);
                // For example, a delay of 2500 gives second 2 and millisecond 500, which preselect
                // the two wheels; onConfirm gets the chosen strings back in the same order.
                int second = mDelay/1000;
                int millisecond = mDelay%1000;
                ArrayList<String> values = paramsManager.getDelaySecValues();
                String currentValue = String.valueOf(second);
                CameraSelectDialog.DataBean dataBean = new CameraSelectDialog.DataBean(values, "s", currentValue);
                dialog.addData(dataBean);
                values = paramsManager.getDelayMsecValues();
                currentValue = String.valueOf(millisecond);
                dataBean = new CameraSelectDialog.DataBean(values, "ms", currentValue);
                dialog.addData(dataBean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
                break;
            case CameraBottomBean.ID_SHOOT:
                // When the device cannot work with a group, shooting waits for the confirm button
                // in the alert; cancel does nothing.
                if (deviceManager.canWorkWithGroup()){
                    shoot();
                    return;
                }
                MDialogBuilder builder = new MDialogBuilder();
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_string_work_with_group_notification))
                        .setBtnType(1)
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel) ,null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shoot();
                            }
                        })
                        .build((Context) facade).show();
                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                // The facade must be a CameraControlActivity here; the request code RADIO is the
                // one onActivityResult checks for.
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, TriggerSettingActivity.class);
                intent.putExtra("from", TriggerSettingActivity.RADIO);
                activity.startActivityForResult(intent,TriggerSettingActivity.RADIO);
                break;
            default:
                super.onClick(funcId);
                break;
        }
    }

    private void shoot(){
        if (mRadioOn){
            // Stop sends OFF with the current delay and mode and frequency 0; the UI changes only
            // when the device reply arrives.
            deviceManager.setRadioEnable(CmdStatus.OFF,mDelay,mMode,0);
        }else if (mMode == Outputmode.OUTPUTMODE_SHUTTER && statusManager.isUsbPlugged() && !checkSdStorage()){
            // shutter mode over USB without usable SD storage: do not start
        }else {
            // the radio is switched on only once the live view has been closed
            mViewData.setCloseRunnable(new Runnable() {
                @Override
                public void run() {
                    deviceManager.setRadioEnable(CmdStatus.ON,mDelay, mMode, paramsManager.getRadioFrequency());
                }
            });
            mViewData.setLiveViewOn(false);
            facade.refreshLiveView();
        }
    }

    @Override
    public void onSetRadioEnableResult(Device device, TriggerResult result) {
        // Every reply first goes through notifyMemoryWarning; replies without a result string or
        // detail stop after that.
        notifyMemoryWarning();
        log.e("Radio\u63a5\u6536\u5230\u56de\u8c03\u65b9\u6cd5...");
        if (result != null){
            log.e(result.toString());
            String status;
            String mResult;
            TriggerResult.Detail detail = result.getDetail();

            mResult = result.getResult();
            if (mResult == null || detail == null)return;
            status = detail.getStatus();
            // "ok" switches the UI to running or stopped, "error" only shows a toast for either
            // status, and any other result or status leaves the state unchanged.
            switch (mResult){
                case "ok":
                    switch (status){
                        case "on":
                            onOpen();
                            break;
                        case "off":
                            onStop();
                            break;
                    }
                    break;
                case "error":
                    switch (status){
                        case "on":
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                            break;
                        case "off":
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onSetRadioFreqResult(Device device, CmdResult cmdResult) {
        if (cmdResult != null)Log.i("hwh","onSetRadioFreqResult"+ cmdResult.getResult());
    }

    @Override
    public void onGetRadioFreqResult(Device device, RadioFrequencyResult result) {
        // Stores the device frequency so a later trigger-options result with the same value is not
        // sent again.
        if (result != null){
            RadioFrequencyResult.Detail detail = result.getDetail();
            if (detail != null){
                paramsManager.setRadioFrequency(detail.getFrequency());
            }
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> data) {
        switch (funcID){
            case ID_DELAY:
                try {
                    String dataS = data.get(0);
                    String dataMS = data.get(1);
                    mDelay = Integer.valueOf(dataS)*1000+Integer.valueOf(dataMS);
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }
                break;
            default:
                super.onConfirm(funcID, data);
                break;
        }
        facade.refreshBottomView();
        facade.refreshControlView();
    }

    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();
        // While sequential and not standalone, the delay function is locked and shows
        // getCurrentDeviceSunyanTime (cast to int) instead of mDelay.
        if (facade.isSequential() && !statusManager.isStandalone()) {
            funcBeanDelay.setDisabled(true);
            log.e("sunyanTime"+" "+deviceManager.getCurrentDeviceSunyanTime());
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString((int) deviceManager.getCurrentDeviceSunyanTime()));
        }else {
            funcBeanDelay.setDisabled(false);
            funcBeanDelay.setTitle(StringUtil.parseMsecondsToString(mDelay));
        }
        // while the radio is on, every function except ID_MODE is disabled
        if (mRadioOn){
            CameraFuncBean funcBean;
            for (int i = 0; i < funcList.size(); i++) {
                funcBean = funcList.get(i);
                if (funcBean.getFuncID() != ID_MODE) funcBean.setDisabled(true);
            }
        }
    }

    /**
     * The argument is the enabled state: false disables the delay function. The control view is
     * redrawn right away.
     */
    private void disableDelayBtn(boolean enabled){
        funcBeanDelay.setDisabled(!enabled);
        facade.refreshControlView();
    }

    @Override
    public void onRefreshParamContinousShooting(boolean continousShooting) {
        bottomBean.setContinousShooting(continousShooting);
        // Redrawing is skipped while facade is null; the bean still keeps the new value.
        if (facade != null)facade.refreshBottomView();
    }

    @Override
    public void onRefreshParamSyncParm(boolean enableSyncParmMode) {
        // The sync-parameter flag is kept on the bottom bean, the same field getDataFromDb first
        // sets from getSyncParmEnable.
        bottomBean.setSyncParmEnable(enableSyncParmMode);
        if (facade != null)facade.refreshBottomView();
    }
}
