/*
 * Runs the bulb (long-exposure) shooting screen. It sets up the bottom bar, restores a saved
 * exposure duration, and starts or stops an exposure through the device manager. While an exposure
 * runs, a once-per-second timer repaints the count-up panel. A shoot tap either stops a running
 * exposure or runs the facade's delay countdown. After the countdown, it installs a close runnable
 * on the live-view data that starts the timer and sends the enable command. The device callbacks
 * for bulb result, controller state and shoot reset the UI and close the waiting dialog. The
 * mInbulb flag and the controller status "bulbshoot" decide which functions and clicks stay
 * available. init must run before clicks or confirms, because it fills timeCntBean; unInit cancels
 * the timer.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.BulbuShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.WaitingDialogCarema;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bulb 摄影模式 相机模块
 */
public class CameraBulbModule extends CameraBaseModule implements CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener, CameraParamsManager.OnRefreshListener, DeviceActionListener.OnShootListener, DeviceActionListener.OnBulbShootListener, DeviceConfigListener.OnGetControllerStateListener {

    /**
     * Bottom bar state, built in the constructor and bound to the facade in init; it is changed in
     * place and only shown after refreshBottomView.
     */
    private CameraBottomBean bottomBean;
    /**
     * After construction this holds only "bulbshoot", the same status string that onClick,
     * restoreData and the controller-state callback compare against.
     */
    private ArrayList<String> supportStatus;
    /**
     * Non-null only between startTimer and stopTimer; onGetControllerStateResult treats a non-null
     * timer as a locally running exposure that needs its UI reset.
     */
    private Timer timer;
    /**
     * Count-up panel data taken from the facade in init; the timer task, onConfirm and
     * controller-state replies all write into it.
     */
    private CameraTimeCntBean timeCntBean;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private CameraLiveBean liveBean;
    /**
     * Set true when the start countdown finishes and false when the device reports a status other
     * than "on"; refreshFuncBeanData reads it to disable functions.
     */
    private boolean mInbulb;

    /**
     * Builds the bottom bar before any facade exists; init binds it later, and restoreData may
     * override the idle defaults set here.
     */
    public CameraBulbModule() {
        bottomBean = new CameraBottomBean();
        supportStatus = new ArrayList<>();
        initData();
    }

    /**
     * Idle defaults only; if the device is already exposing, restoreData switches the button to
     * the stop text and border type 2.
     */
    private void initData() {
        //隐藏 connotButtom
        bottomBean.setCountDownSecs(-1);
        //右边可见启用的
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightTextEnabled(true);
        //获得右边的currentParam
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time));
        // This module receives the ID_SHOOT and ID_RIGHT_TXT clicks handled in onClick.
        bottomBean.setOnClickListener(this);

        bottomBean.setLeftImageViewVisible(true);
        //按钮可见的，样式为START,不加border
        bottomBean.setBtnType(0);
        bottomBean.setBtnBorderType(0);

        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setLeftImageViewEnabled(true);


        supportStatus.add("bulbshoot");

        //同步参数的显示(可用)
        bottomBean.setSyncParmEnable(getSyncParmEnable());
    }

    //初始化
    public void init(ICameraFacade facade) {
        // Listeners are registered before getControllerState so the reply reaches
        // onGetControllerStateResult.
        super.init(facade);
        deviceManager.setOnBulbShootListener(this);
        deviceManager.setOnShootListener(this);
        deviceManager.addOnGetControllerStateListener(this);

        // The reply is asynchronous and may arrive after init returns, then correcting the button,
        // the timer and the elapsed time.
        deviceManager.getControllerState();

        timeCntBean = facade.getTimeCntData();

        liveBean = facade.getLiveViewData();

        timeCntBean.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_in_exposure));
        timeCntBean.setDetails("--:--:--");
        timeCntBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time));
        timeCntBean.setBottomInfo("");
        timeCntBean.setDetailsSuffix("");

        // This subtitle is set before restoreData loads the stored duration; it is updated next by
        // a timer tick, onConfirm or a controller-state reply.
        timeCntBean.setSubTitle2(paramsManager.getCurrentHourMinSec());
        bottomBean.setProcessing(false);

        // Binding comes before restoreData, so the bottom bar changes restoreData makes are drawn
        // by the refresh that follows.
        facade.bindBottomViewData(bottomBean);
        restoreData();
        facade.refreshBottomView();

    }


    /**
     * Removing the controller-state listener and cancelling the timer keeps replies and ticks from
     * reaching this module after teardown.
     */
    public void unInit() {
        super.unInit();
        deviceManager.removeOnGetControllerStateListener(this);
        stopTimer();
    }


    //还数据
    private void restoreData() {

        // Stored seconds are split into hours, minutes and seconds; for example, 3725 gives
        // 3725/3600=1 h, (3725%3600)/60=125/60=2 min, 3725%60=5 s.
        int hour, min, sec;


        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
        // With no stored row, paramsManager keeps whatever duration it already had.
        if (partnerParams2nd != null) {
            int bulbDuration = partnerParams2nd.getBulbDuration();
            hour = bulbDuration / 3600;
            min = (bulbDuration % 3600) / 60;
            sec = bulbDuration % 60;


            paramsManager.setCurrentHour(Integer.toString(hour));
            paramsManager.setCurrentMin(Integer.toString(min));
            paramsManager.setCurrentSecond(Integer.toString(sec));

        }


        // Resumes an exposure already in progress: view 1 is shown with live view disabled, the
        // timer restarts and scrolling is locked.
        if ("bulbshoot".equalsIgnoreCase(CameraStatusManager.getCambuddyStatus())) {
            bottomBean.setRightTextEnabled(true);
            bottomBean.setBtnBorderType(2);

            facade.getLiveViewData().setLiveViewPanelEnabled(false);
            facade.switchView(1, null);
            //恢复定时器
            startTimer();
            facade.lockScroll();
            bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));


        } else {
            facade.getLiveViewData().setLiveViewPanelEnabled(true);
            facade.switchView(0, null);
            bottomBean.setRightTextEnabled(true);
            bottomBean.setBtnBorderType(0);
            facade.unlockScroll();
            bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        }

    }


    public String getModuleName() {
        return "Bulb";
    }


    public ArrayList<String> getSupportStatus() {
        return supportStatus;
    }

    /**
     * bulb模式参数设置
     *
     * @param funcId View的ID
     */
    public void onClick(final int funcId) {
        // ID_SHOOT toggles the exposure, ID_RIGHT_TXT opens the duration picker, and every other
        // id goes to the base class unless an exposure is running.
        switch (funcId) {
            //拍摄，停止拍摄
            case CameraBottomBean.ID_SHOOT:
                // When checkSdStorage fails, the tap does nothing here.
                if (checkSdStorage()) {
                    //查看相机的模式
                    if (!paramsManager.isInBulb()) {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_camrea_turn_bulb_mode_tips));

                    } else {

                        // The status manager, not mInbulb, decides whether this tap stops or
                        // starts.
                        if ("bulbshoot".equalsIgnoreCase(CameraStatusManager.getCambuddyStatus())) {
                            //停止拍照
                            bottomBean.setBtnType(0);
                            bottomBean.setBtnBorderType(0);
                            bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
                            facade.unlockScroll();
                            //选择图片所在的选项区域
                            facade.getLiveViewData().setLiveViewPanelEnabled(true);
                            facade.refreshBottomView();
                            facade.refreshLiveView();
                            // After the disable command, the timer stops and a waiting dialog
                            // opens; onShoot or onBulbShootResult close it.
                            deviceManager.disableBulbShoot();
                            stopTimer();
                            WaitingDialogCarema.openWaitingDlg((Activity) facade);
                        } else {
                            // Scrolling is locked before the countdown, so the module cannot be
                            // switched during the delay.
                            facade.lockScroll();
                            //启动倒计时
                            facade.countDown(Integer.parseInt(paramsManager.getCurrentDelay()), new ICameraModule.onCountDownFinishedListener() {
                                @Override
                                public void onCountDownFinished(boolean finished) {
                                    // The duration is captured when the countdown ends, and the
                                    // right text is disabled below, so it cannot change for this
                                    // exposure.
                                    final int pushtime = paramsManager.getCurrentBlubDuration();
                                    // Set before refreshFuncBeanData so that all functions except
                                    // ID_MODE get disabled.
                                    mInbulb = true;
                                    bottomBean.setBtnType(0);
                                    bottomBean.setBtnBorderType(2);
                                    bottomBean.setRightTextEnabled(false);
                                    bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
                                    // The timer start and the enable command are deferred to this
                                    // close runnable; they run only when the live-view data
                                    // invokes it, not in this callback.
                                    facade.getLiveViewData().setCloseRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            startTimer();
                                            deviceManager.enableBulbShoot(CmdStatus.OFF, pushtime);
                                        }
                                    });
                                    facade.getLiveViewData().setLiveViewPanelEnabled(false);
                                    facade.switchView(1, null);
                                    facade.refreshTimeCntView();
                                    refreshFuncBeanData();

                                    facade.refreshControlView();
                                    facade.lockScroll();
                                    facade.refreshBottomView();
                                    // Clears the bulb start time; controller-state replies later
                                    // overwrite it with the device-reported duration in
                                    // milliseconds.
                                    paramsManager.setBulbStartTime(0);
                                    WaitingDialogCarema.openWaitingDlg((Activity) facade);

                                }
                            });

                        }
                    }
                }
                break;


            // Opens a three-column picker of hours, minutes and seconds seeded with the current
            // values; the choice returns through onConfirm with the same funcId.
            case CameraBottomBean.ID_RIGHT_TXT:
                String title = ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_set_exposure_time);

                CameraSelectDialog dialog = new CameraSelectDialog(funcId, title);

                ArrayList<String> hourValues = paramsManager.getHourValues();
                String currentHour = paramsManager.getCurrentHour();
                dialog.addData(new CameraSelectDialog.DataBean(hourValues, "h", currentHour));

                ArrayList<String> minValues = paramsManager.getMinValues();
                String currentMin = paramsManager.getCurrentMin();
                dialog.addData(new CameraSelectDialog.DataBean(minValues, "m", currentMin));

                ArrayList<String> secValues = CameraParamsManager.getSecValues();
                String currentSecond = paramsManager.getCurrentSecond();
                dialog.addData(new CameraSelectDialog.DataBean(secValues, "s", currentSecond));

                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);


                break;
            default:
                // Other function clicks reach the base class only while the status manager does
                // not report a running bulb exposure.
                if (!"bulbshoot".equalsIgnoreCase(CameraStatusManager.getCambuddyStatus())) {
                    super.onClick(funcId);
                }

                break;
        }
    }


    /**
     * After the base refresh, every function except ID_MODE is disabled while mInbulb is true;
     * when it is false, the base state stands.
     */
    public void refreshFuncBeanData() {
        //刷新
        super.refreshFuncBeanData();
        if (mInbulb) {
            for (CameraFuncBean bean : funcList) {
                // Only function ID_MODE stays usable during an exposure.
                if (bean.getFuncID() != ID_MODE) {
                    bean.setDisabled(true);
                }
            }
        }
    }

    /**
     * Creates a new Timer on each call and stores it in timer, which stopTimer cancels.
     */
    private void startTimer() {
        facade.setHideImage();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {

                timeCntBean.setDetails(paramsManager.getBulbExposureTime());
                timeCntBean.setSubTitle2(paramsManager.getCurrentHourMinSec());
                facade.refreshTimeCntView();
            }
        };
        // The first tick runs at once, then every 1000 ms, on the Timer's own thread rather than
        // the UI thread.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The null check makes repeated calls harmless, so unInit, stop taps and device callbacks can
     * all call it.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    //回到的参数
    public void onConfirm(int funcId, ArrayList<String> resultValue) {
        switch (funcId) {
            //bulb模式  数据操作
            case CameraBottomBean.ID_RIGHT_TXT:
                // The result order follows the addData order in onClick: index 0 is hours, 1 is
                // minutes, 2 is seconds.
                paramsManager.setCurrentHour(resultValue.get(0));
                paramsManager.setCurrentMin(resultValue.get(1));
                paramsManager.setCurrentSecond(resultValue.get(2));
                timeCntBean.setSubTitle2(paramsManager.getCurrentHourMinSec());
                facade.refreshTimeCntView();
                facade.refreshBottomView();
                // Saves the total duration under bulb_duration, the value restoreData reads back
                // and splits into h/m/s.
                ContentValues values = new ContentValues();
                values.put("bulb_duration", paramsManager.getCurrentBlubDuration());
                int update = DbPartnerParams2ndManager.INSTANCE.update(values);
                // update returns the number of rows changed; a result of 0 is only logged, with no
                // retry.
                log.e(update == 0 ? "更新失败" : "更新成功");
                break;
            default:
                super.onConfirm(funcId, resultValue);
                break;
        }
        // These refreshes run for the picker branch and the base-class branch alike.
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    /**
     * A shoot reply only closes the waiting dialog opened by a start or stop tap.
     */
    @Override
    public void onShoot(Device device, ShootResult bean) {
        WaitingDialogCarema.closeWaitingDlg();

    }

    @Override
    public void onBulbShootResult(Device device, BulbuShootResult bulbuShootResult) {
        // Any status other than "on", compared case-insensitively, counts as the exposure ending:
        // the UI returns to idle, mInbulb clears and functions re-enable.
        if (!"on".equalsIgnoreCase(bulbuShootResult.getDetail().getStatus())) {
            notifyMemoryWarning();
            bottomBean.setBtnType(0);
            bottomBean.setBtnBorderType(0);
            bottomBean.setRightTextEnabled(true);
            bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
            facade.getLiveViewData().setLiveViewPanelEnabled(true);
            facade.refreshLiveView();
            facade.unlockScroll();
            facade.refreshBottomView();
            stopTimer();
            mInbulb = false;
            refreshFuncBeanData();
            facade.refreshControlView();
            PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
            // With pushBack equal to 1, the dialog stays open with its timeout set to 4; otherwise
            // it closes at once.
            if(partnerParams2nd.getPushBack()==1){//拍照回来
                WaitingDialogCarema.setTimeOut(4);
            }else {
                WaitingDialogCarema.closeWaitingDlg();
            }

        } else {
            // "on" confirms the exposure started, so only the dialog opened at start is closed.
            WaitingDialogCarema.closeWaitingDlg();
        }

    }

    @Override
    public void onRefreshParams() {
        super.onRefreshParams();
        facade.refreshBottomView();
    }

    @Override
    public void onRefreshParamContinousShooting(boolean enable) {

    }

    @Override
    public void onRefreshParamSyncParm(boolean enable) {
        bottomBean.setSyncParmEnable(enable);
        if (null != facade) {
            facade.refreshBottomView();
        }

    }

    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult stateResult) {
        Device currentDeivce = DeviceManager.getInstance().getmCurrentDevice();
        // Replies from any device other than the current one are ignored; the devices are compared
        // by reference.
        if (device == currentDeivce) {
                if (!stateResult.getDetail().getStatus().equalsIgnoreCase("bulbshoot")) {
                    // The UI resets only when the device is no longer exposing and this module
                    // still has a running timer.
                    if (timer != null) {
                        bottomBean.setBtnType(0);
                        bottomBean.setBtnBorderType(0);
                        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
                        facade.unlockScroll();
                        //选择图片所在的选项区域
                        facade.getLiveViewData().setLiveViewPanelEnabled(true);
                        facade.refreshBottomView();
                        facade.refreshLiveView();
                        stopTimer();
                    }

                }
                // A positive duration is converted to milliseconds, for example 90 to 90000; the
                // cast to long before multiplying keeps large values from overflowing int.
                int duration = stateResult.getDetail().getDuration();
                if (duration > 0) {
                    //刷新曝光时灯头的时间
                    paramsManager.setBulbStartTime((long) duration * 1000);
                    timeCntBean.setDetails(paramsManager.getBulbExposureTime());
                    timeCntBean.setSubTitle2(paramsManager.getCurrentHourMinSec());
                    facade.refreshTimeCntView();
                }

            }




    }
}
