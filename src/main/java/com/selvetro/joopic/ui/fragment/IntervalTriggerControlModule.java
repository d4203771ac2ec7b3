/*
 * Runs a device's interval-shooting session from the camera screen: it loads the stored trigger
 * settings, shows them in a time/count panel, starts a run after a countdown and mirrors the run
 * state the device reports back. Settings come from the stored partner params at construction and
 * later from TriggerSettingActivity results. Device callbacks call onOpen or onStop to flip
 * mIntervalShootOn and lock or unlock the UI, and they start or cancel a one-second Timer whose
 * ticks are posted through mHandler so handleMessage redraws the elapsed time. init must run
 * before anything that touches facade or mBean; unInit unregisters the listener, stops the timer
 * and saves the delay.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.TriggerSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.view.ICameraModulePlus;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Interval-shooting module. mShootManner selects how a run ends: BY_COUNT stops after mTotalCount
 * shots and BY_TIME runs for mTotalTime. The elapsed clock is driven by a local Timer whose ticks
 * reach the UI through mHandler.
 */
public class IntervalTriggerControlModule extends CameraBaseModule implements ICameraModulePlus, CameraBottomBean.OnClickListener, DeviceActionListener.OnRegularShootListener, Handler.Callback, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener {

    /**
     * mTimer and mTask are created together in initTimer and cleared together in stopTimer; a
     * non-null mTimer means ticking is in progress and blocks a second timer.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Countdown length in seconds before a run starts; it is the only setting unInit writes back
     * to the database.
     */
    private int mDelay = 0;
    private int mInterval = 5;
    /**
     * Also caps the elapsed value shown by handleMessage.
     */
    private int mTotalTime = 25;
    /**
     * A value of -1 is displayed as unlimited rather than as a number.
     */
    private int mTotalCount = 10;
    private int mDisableFrontIndicator = 1;
    private int mShootManner = TriggerSettingActivity.BY_TIME;
    private CameraTimeCntBean mBean;
    /**
     * Built with this module as callback, so messages land in handleMessage on the looper of the
     * thread that constructed the module.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Set only by onOpen and onStop; it gates onActivityResult, the shoot button toggle and the
     * tool locking in refreshFuncBeanData.
     */
    private boolean mIntervalShootOn = false;
    private IntervalShootMode mMode = IntervalShootMode.MODE_FLASH;
    private CameraBottomBean bottomBean = new CameraBottomBean();
    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    private CameraFuncBean funcBeanDelay;

    /**
     * initView and initData only touch bottomBean and fields, because facade is not available
     * until init.
     */
    public IntervalTriggerControlModule() {
        initView();
        initData();
        //Look up the delay tool entry
        funcBeanDelay = getFuncBean(ID_DELAY);
        //Set the tool title and text
        funcBeanDelay.setTitle(StringUtil.parseIntervalToString(mDelay));
    }

    /**
     * Puts the bottom bar into its idle state; onStop restores these same values after a run.
     */
    private void initView() {
        //bottomBean Initialization
        bottomBean.setCountDownSecs(-1);
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewEnabled(true);
    }

    @Override
    public void init(ICameraFacade facade) {
        // Selects view 0 before the base init; onOpen and the countdown callback later switch to
        // view 1.
        facade.switchView(0, null);
        super.init(facade);
        // The listener is registered before the state query, so a reply reporting a run already in
        // progress can be reflected.
        deviceManager.addOnRegularShootListener(this);
        deviceManager.getControllerState();
        // mBean is null until here, so initContentView and every later panel update depend on init
        // having run.
        mBean = facade.getTimeCntData();
        mBean.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed));
        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();
        initContentView();
    }

    /**
     * Idempotent: while a timer exists, a second call keeps the old timer and ignores the new
     * start. The first tick fires at once with the value start, then one per 1000 ms, e.g. start
     * 12 gives 12, 13, 14 and so on.
     */
    private void initTimer(int start) {
        if (mTimer == null) {
            mTimer = new Timer();
            mTask = new MyTimerTask(start);
            mTimer.schedule(mTask, 0, 1000);
        }
    }

    /**
     * With no stored row, the field defaults stay (BY_TIME, 25 s total, 5 s interval, 10 shots, no
     * delay, flash). A stored manner of 1 means BY_COUNT; any other value means BY_TIME.
     */
    private void initData() {

        PartnerParams2nd params = DbPartnerParams2ndManager.INSTANCE.get();
        if (params != null) {
            mShootManner = params.getIntervalTriggerManner() == 1 ? TriggerSettingActivity.BY_COUNT : TriggerSettingActivity.BY_TIME;
            mTotalCount = params.getIntervalTriggerCount();
            mTotalTime = params.getIntervalTriggerTime();
            mInterval = params.getIntervalTriggerInterval();
            mDelay = params.getIntervalTriggerDelay();
            mDisableFrontIndicator = params.getIntervalTriggerDisableFrontIndicator();
            log.e("delay-->" + mDelay);
            int mode = params.getIntervalTriggerMode();
            // Stored modes 0 and 1 both map to flash and 2 maps to radio; any other value is
            // logged and the previous mMode is kept.
            switch (mode) {
                case 0:
                case 1:
                    mMode = IntervalShootMode.MODE_FLASH;
                    break;
                case 2:
                    mMode = IntervalShootMode.MODE_RADIO;
                    break;
                default:
                    log.e("错误的mode-->" + mode);
                    break;
            }
            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
            }

            bottomBean.setSyncParmEnable(getSyncParmEnable());
        }
    }

    /**
     * The flag means enabled, so onOpen passes false to grey out the delay tool during a run. It
     * redraws through facade, so it needs init.
     */
    private void disableDelayBtn(boolean enable) {
        funcBeanDelay.setDisabled(!enable);
        facade.refreshControlView();
    }

    /**
     * BY_COUNT starts the counter at 0 with a count suffix; BY_TIME starts the clock at 00:00:00.
     * Any other manner value leaves the details and first subtitle unchanged.
     */
    private void initContentView() {
        switch (mShootManner) {
            case TriggerSettingActivity.BY_COUNT:
                mBean.setDetails(String.valueOf(0));
                mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                // Renders, e.g., a total of 10 as the label, ":10" and the count suffix; -1
                // becomes the unlimited text.
                mBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count) + ":" + (mTotalCount == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : mTotalCount) + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                break;
            case TriggerSettingActivity.BY_TIME:
                mBean.setDetails("00:00:00");
                mBean.setDetailsSuffix("");
                mBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time) + ":" + StringUtil.parseToString(mTotalTime, false));
                break;
        }
        mBean.setBottomInfo(getModeInfo(mMode));
        mBean.setSubTitle2(ResourceUtil.getString(R.string.joopic_string_common_interval) + ":" + StringUtil.parseToString(mInterval, true));
        facade.refreshTimeCntView();
    }

    private String getModeInfo(IntervalShootMode mode) {
        return "";
    }

    /**
     * Called on every "intervalshoot" controller update and every successful "on" result, so it
     * must stay safe to repeat; each call re-applies the same running state.
     */
    private void onOpen() {
        bottomBean.setRightTextEnabled(false);
        facade.setHideImage();
        facade.getLiveViewData().setLiveViewPanelEnabled(false);
        facade.switchView(1, null);
        // The flag must be set before refreshFuncBeanData, whose loop disables the tools only
        // while it is true.
        mIntervalShootOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        facade.refreshBottomView();
        facade.lockScroll();
        refreshFuncBeanData();
        disableDelayBtn(false);
    }

    /**
     * It does not cancel the timer or switch the view back; callers call stopTimer themselves
     * where needed.
     */
    private void onStop() {
        bottomBean.setRightTextEnabled(true);
        facade.getLiveViewData().setLiveViewPanelEnabled(true);
        facade.refreshLiveView();
        // Cleared before refreshFuncBeanData so the tool loop is skipped and the base class state
        // stands.
        mIntervalShootOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        facade.refreshBottomView();
        facade.unlockScroll();
        refreshFuncBeanData();
        disableDelayBtn(true);
    }

    /**
     * 返回上一页时，保存参数
     */
    @Override
    public void unInit() {
        super.unInit();
        if (deviceManager != null) {
            deviceManager.removeOnRegularShootListener(this);
        }
        stopTimer();
        // Only the delay is persisted here, under the column "interval_trigger_delay"; a return of
        // 0 rows is logged as a failure.
        ContentValues values = new ContentValues();
        values.put("interval_trigger_delay", mDelay);
        int update = DbPartnerParams2ndManager.INSTANCE.update(values);
        log.e(update == 0 ? "更新失败" : "更新成功");
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_timing_trigger);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        // The status string matches the one onCameraControllerUpdates tests for a running session.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("intervalshoot");
        return strings;
    }

    @Override
    public String getSupportMode() {
        // Both mode names joined with no separator.
        return IntervalShootMode.MODE_FLASH.toString() + IntervalShootMode.MODE_RADIO.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored while a run is active, for any other request code and when no data
        // is returned; 946 pairs with the startActivityForResult call in onClick.
        if (!mIntervalShootOn && requestCode == 946 && data != null) {
            // The extra key is read exactly as spelled, so it must match the sender; it defaults
            // to 1 when absent.
            mDisableFrontIndicator = data.getIntExtra("disalble_front_indicator", 1);
            // A missing extra gives -1, which takes the default branch and keeps the previous
            // mMode.
            int outputMode = data.getIntExtra("outputmode", -1);

            switch (outputMode) {
                case 0:
                case 1:
                    mMode = IntervalShootMode.MODE_FLASH;
                    break;
                case 2:
                    mMode = IntervalShootMode.MODE_RADIO;
                    break;
                default:
                    log.e("触发设置界面数据错误-->错误的mode:" + outputMode);
                    break;
            }
            if (mMode != null) {
                bottomBean.setTrigerMode(mMode.toString());
                facade.refreshBottomView();
            }
            // A missing interval becomes 0.
            mInterval = data.getIntExtra("interval", 0);
            // A missing manner gives -1, which matches neither case, so the details and first
            // subtitle keep their previous text.
            mShootManner = data.getIntExtra("shoot_manner", -1);
            switch (mShootManner) {
                case TriggerSettingActivity.BY_COUNT:
                    // shoot_param carries a shot count under BY_COUNT and a total time under
                    // BY_TIME.
                    mTotalCount = data.getIntExtra("shoot_param", 1);
                    mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    mBean.setDetails("0");
                    mBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count) + ":" + (mTotalCount == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : mTotalCount) + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    break;
                case TriggerSettingActivity.BY_TIME:
                    mTotalTime = data.getIntExtra("shoot_param", 0);
                    mBean.setDetailsSuffix("");
                    mBean.setDetails("00:00:00");
                    mBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time) + ":" + StringUtil.parseToString(mTotalTime, false));
                    break;
            }
            mBean.setSubTitle2(ResourceUtil.getString(R.string.joopic_string_common_interval) + ":" + StringUtil.parseToString(mInterval, true));
            mBean.setBottomInfo(getModeInfo(mMode));
            facade.refreshTimeCntView();
            log.e("收到设置参数:触发模式-->" + mMode + ";间隔时间-->" + mInterval + ";定时模式-->" + mShootManner + ";拍摄时长-->" + mTotalTime + ";拍摄张数-->" + mTotalCount);
        }
    }

    @Override
    public boolean supportUsbOff() {
        return true;
    }

    @Override
    public void onCameraStatusUpdates(String Status) {
    }

    @Override
    public void onClick(int funcId) {
        switch (funcId) {
            case ID_DELAY:
                // The dialog offers seconds only and preselects mDelay % 60, e.g. 75 preselects
                // "15"; the choice comes back through onConfirm.
                String secText = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, secText);
                int second = mDelay % 60;
                ArrayList<String> sec = CameraParamsManager.getSecValues();
                String curSec = String.valueOf(second);
                dialog.addData(new CameraSelectDialog.DataBean(sec, "s", curSec));
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
                break;
            case CameraBottomBean.ID_SHOOT:
                // While running, the button cancels any pending countdown and asks the device to
                // stop; the UI resets only when the "off" result arrives.
                if (mIntervalShootOn) {
                    facade.cancelCountDown();
                    deviceManager.disableIntervalShoot();
                } else {
                    // The countdown runs mDelay seconds before the callback.
                    facade.countDown(mDelay, new ICameraModule.onCountDownFinishedListener() {
                        @Override
                        public void onCountDownFinished(boolean isCancelled) {
                            statusManager.setIntervalMode(mMode.toString());
                            // The enable command is not sent directly. It is stored as the live
                            // view's close runnable, and the live view is switched off just after,
                            // so sending it is tied to the live view closing.
                            facade.getLiveViewData().setCloseRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Third argument: BY_COUNT passes mTotalCount; otherwise it is
                                    // -1 when mTotalTime is 0 and 0 in all other cases. For
                                    // example, BY_TIME with 25 s passes 0 and BY_COUNT with 10
                                    // shots passes 10. A count of 0 is what
                                    // onCameraControllerUpdates reads as a timed run.
                                    deviceManager.enableIntervalShoot(
                                            StringUtil.parseToString(0, true)
                                            , StringUtil.parseToString(mInterval, true)
                                            , (mShootManner == TriggerSettingActivity.BY_COUNT) ? mTotalCount : mTotalTime == 0 ? -1 : 0
                                            , StringUtil.parseToString(mTotalTime, true)
                                            , mMode
                                            , null
                                            , getRadio()
                                            , mDisableFrontIndicator
                                            , null);
                                }
                            });
                            facade.getLiveViewData().setLiveViewOn(false);
                            facade.getLiveViewData().setLiveViewPanelEnabled(false);
                            facade.switchView(1, null);
                        }
                    });


                }
                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                // The cast requires facade to be a CameraControlActivity.
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, TriggerSettingActivity.class);
                intent.putExtra("from", TriggerSettingActivity.INTERVAL_TRIGGER);
                activity.startActivityForResult(intent, 946);
                break;
            default:
                super.onClick(funcId);
                break;
        }
    }

    private int getRadio() {
        return -1;
    }

    @Override
    public void onCameraControllerUpdates(final ControllerStateResult.Detail detail) {
        // Any other status, including null, which TextUtils.equals handles, means no run: the UI
        // is stopped only if it was running, but the timer is always cancelled.
        if (!TextUtils.equals(detail.getStatus(), "intervalshoot")) {
            if (mIntervalShootOn) {
                onStop();
            }
            stopTimer();
            return;
        } else {
            onOpen();
            int shootCount = detail.getShootcount();
            int duration = detail.getDuration();
            ControllerStateResult.Detail.DataBean data = detail.getData();
            if (data != null) {
                String modeText = data.getMode();
                // Unknown mode texts keep flash. The result only feeds the bottom info and is not
                // stored in mMode.
                IntervalShootMode mode = IntervalShootMode.MODE_FLASH;
                switch (modeText) {
                    case "shutter":
                    case "flash":
                        mode = IntervalShootMode.MODE_FLASH;
                        break;
                    case "radio":
                        mode = IntervalShootMode.MODE_RADIO;
                        break;
                }
                String interval = data.getInterval();
                String totalTime = data.getDuration();
                int count = data.getCount();
                // A count of 0 marks a timed run, matching the 0 sent for timed runs at start. The
                // device's duration is shown at once and seeds the timer, but if a timer already
                // exists initTimer keeps its own count.
                if (count == 0) {
                    String subTitle = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time) + ":" + totalTime;
                    mBean.setSubTitle1(subTitle);
                    setDuration(duration);
                    log.e("start timing in state...");
                    startTiming(duration);
                } else {
                    // A counted run shows the device's shootcount, and a total of -1 shows as
                    // unlimited.
                    mBean.setDetails("" + shootCount);
                    mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    mBean.setSubTitle1(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count) + ":" + (count == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : count) + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                }
                mBean.setSubTitle2(ResourceUtil.getString(R.string.joopic_string_common_interval) + ":" + interval);
                mBean.setBottomInfo(getModeInfo(mode));
                facade.refreshTimeCntView();
            }
        }
    }

    @Override
    public void onRegularShootResult(Device device, IntervalShootResult result) {
        // device.mId is read unguarded, so the callback must always supply a device.
        if (result != null) {
            log.e("onRegularShootResult回调:" + device.mId + ";" + (result.getDetail() == null ? "" : result.getDetail().getShootcount()));
            String cmdResult = result.getResult();
            IntervalShootResult.Detail detail = result.getDetail();
            if (cmdResult != null && detail != null) {
                String status = detail.getStatus();
                switch (cmdResult) {
                    case "ok":
                        // refreshView runs for every "ok" result, before the on/off status is
                        // handled.
                        refreshView(result);
                        switch (status) {
                            case "on":
                                onOpen();
                                break;
                            case "off":
                                // On "off" both the UI and the timer are stopped, unlike onStop
                                // alone.
                                onStop();
                                stopTimer();
                                break;
                        }
                        break;
                    case "error":
                        // Either status shows the same failure toast; no state changes on an
                        // error.
                        switch (status) {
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
    }

    private void stopTimer() {
        // Nulling both lets initTimer build a fresh Timer next time, since a cancelled
        // java.util.Timer cannot schedule again.
        if (mTimer != null && mTask != null) {
            log.e(mTimer.toString() + ";mTimer is stopped...");
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
        }
    }

    /**
     * A shootcount of 0 returns early. For timed runs the timer starts from 0 only when duration
     * is 0; later results do not touch it. For counted runs the counter updates unless the result
     * is the last order.
     */
    private void refreshView(IntervalShootResult result) {
        IntervalShootResult.Detail detail = result.getDetail();
        if (detail != null) {
            int duration = detail.getDuration();
            int shootCount = detail.getShootcount();
            log.e("duration--->" + duration);
            if (shootCount == 0) {
                return;
            }
            if (!result.isByCount()) {
                log.e("按时长拍摄...");
                MyLog.i("jdoe", "按时长拍摄...");
                if (duration == 0) {
                    startTiming(0);
                }
            } else {
                log.e("按张数拍摄...");
                MyLog.i("jdoe", "按张数拍摄...");
                if (!result.isLastOrder()) {
                    mBean.setDetails(String.valueOf(shootCount));
                    mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    facade.refreshTimeCntView();
                }
            }
        }
    }

    private void setDuration(int duration) {
        // The suffix is cleared so the formatted time is not followed by the count unit.
        mBean.setDetailsSuffix("");
        mBean.setDetails(StringUtil.parseToString(duration, true));
        facade.refreshTimeCntView();
    }

    private void startTiming(int start) {
        initTimer(start);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 0x28 is the tag MyTimerTask sets, and other codes are ignored. The value is clamped to
        // mTotalTime, e.g. total 25 and tick 30 shows 25. Returning false lets the Handler's own
        // handleMessage run too.
        switch (msg.what) {
            case 0x28:
                setDuration(msg.arg1 <= mTotalTime ? msg.arg1 : mTotalTime);
                break;
        }
        return false;
    }


    /**
     * run executes on the Timer's background thread, so it only posts a message; the UI is touched
     * later in handleMessage.
     */
    private class MyTimerTask extends TimerTask {
        private int startTime;

        public MyTimerTask(int startTime) {
            this.startTime = startTime;
            // Pre-decremented so the increment at the start of the first run emits start itself,
            // e.g. 12 is stored as 11 and the first tick sends 12.
            this.startTime--;
        }

        @Override
        public void run() {
            startTime++;
            Message message = mHandler.obtainMessage();
            message.what = 0x28;
            message.arg1 = startTime;
            message.sendToTarget();
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> results) {
        switch (funcID) {
            case ID_DELAY:
                try {
                    String second = results.get(0);
                    mDelay = Integer.valueOf(second);
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }
                break;
            default:
                super.onConfirm(funcID, results);
                break;
        }
        facade.refreshBottomView();
        facade.refreshControlView();
    }

    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();
        // The title here is the plain "N s" form, replacing the constructor's
        // parseIntervalToString title after the first refresh.
        funcBeanDelay.setTitle(Integer.toString(mDelay) + " s");
        if (mIntervalShootOn) {
            for (CameraFuncBean bean : funcList) {
                // super.refreshFuncBeanData runs first, so during a run this loop overrides it.
                // Every tool except ID_MODE is disabled.
                if (bean.getFuncID() == ID_MODE) {
                    continue;
                }
                bean.setDisabled(true);
            }
        }

    }

    @Override
    public void onRefreshParamContinousShooting(boolean isContinous) {
        // facade may still be null here, so the bean is always updated but redrawn only when a
        // facade exists.
        bottomBean.setContinousShooting(isContinous);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }

    @Override
    public void onRefreshParamSyncParm(boolean syncEnable) {
        // The same null guard applies: the sync flag is kept for the next redraw even before init.
        bottomBean.setSyncParmEnable(syncEnable);
        if (facade != null) {
            facade.refreshBottomView();
        }
    }
}
