/*
 * Runs the interval-shooting (time-lapse) screen. At construction it loads the saved settings from
 * the partner-parameter table; once init has the facade, it shows them in the time-count panel.
 * The user can change them through the trigger settings screen or the delay picker. Pressing the
 * shoot button runs a chain of checks, then a countdown, and then asks the device manager to start
 * shooting. Device replies in onRegularShootResult and controller updates in
 * onCameraControllerUpdates lead to onOpen or onStop, which lock or unlock the other camera
 * functions. For shooting by duration, a one-second Timer posts ticks to the module's Handler to
 * update the elapsed time shown.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.DbRampingSegmentManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.TriggerSettingIntervalShootActivity;
import com.selvetro.joopic.ui.activity.WaitingDialogCarema;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.view.ICameraModulePlus;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The module is its own listener for bottom-bar clicks, function clicks, select-dialog confirms,
 * shoot results, parameter refreshes and Handler messages, so all of these callbacks read and
 * write the same fields below.
 */
public class IntervalShootControlModule extends CameraBaseModule implements ICameraModulePlus, CameraBottomBean.OnClickListener, DeviceActionListener.OnRegularShootListener,
        Handler.Callback, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener, CameraParamsManager.OnRefreshListener {

    /**
     * The delay function button, looked up by ID_DELAY in initView. Its title shows mDelay, and
     * refreshFuncBeanData disables it while shooting is on.
     */
    private CameraFuncBean                        funcBeanDelay;
    private CameraBottomBean                      bottomBean;
    /**
     * The time-count panel data. It is taken from the facade in init and stays null until then, so
     * every method that writes its text depends on init having run.
     */
    private CameraTimeCntBean                     mBean;
    /**
     * Countdown in seconds before shooting starts. The delay picker offers whole seconds, and
     * unInit writes the value back to the database.
     */
    private int                                   mDelay                        = 0;
    /**
     * Seconds between shots. This default and the ones below are replaced by initData when a saved
     * row exists.
     */
    private int                                   mInterval                     = 5;
    /**
     * Total shooting time in seconds for BY_TIME. handleMessage caps the elapsed time it shows at
     * this value, and a value of 0 is sent to the device as a count of -1.
     */
    private int                                   mTotalTime                    = 25;
    /**
     * Shot count for BY_COUNT. A value of -1 is shown as unlimited, and with bulb ramping on it is
     * the sum of the segment counts.
     */
    private int                                   mTotalCount                   = 10;
    /**
     * Read from the saved settings or the trigger screen and passed unchanged to
     * enableIntervalShoot.
     */
    private int                                   mDisableFrontIndicator        = 0;
    /**
     * Bulb exposure in seconds. A non-zero value asks for bulb shooting; it is checked against the
     * camera's bulb state and compared with mInterval before starting.
     */
    private int                                   mBulbTime;
    private int                                   mShootManner                  = TriggerSettingIntervalShootActivity.BY_TIME;
    /**
     * True from onOpen until onStop. While it is true, the shoot button acts as stop and
     * onActivityResult ignores new settings.
     */
    private boolean                               mIntervalShootOn              = false;
    /**
     * When true, the ramping segments set the shot count and the bulb times, and the fixed
     * bulb-time checks are skipped.
     */
    private boolean                               mBulbRamping;
    private float                                 mBulbRampingStart, mBulbRampingEnd;
    private MyLogger                              log;
    /**
     * Created with this module as its callback, so the timer's messages reach handleMessage on the
     * looper of the thread that built the module.
     */
    private Handler                               mHandler                      = new Handler(this);
    /**
     * Trigger output mode sent to the device. It starts as shutter and is changed by initData,
     * onActivityResult or the no-USB dialog.
     */
    private IntervalShootMode                     mMode                         = IntervalShootMode.MODE_SHUTTER;
    /**
     * May be null when nothing is stored or no extra was passed back; the total count then becomes
     * 0 and the ramping interval check fails.
     */
    private ArrayList<RampingSegmentBean>         mRampingSegments;

    /**
     * Timer and task are created together by initTimer and cleared together by stopTimer. A
     * non-null mTimer means the elapsed-time ticks are running.
     */
    private Timer                                 mTimer;
    private TimerTask                             mTask;

    /**
     * While shooting, true means function changes other than mode are blocked: refreshFuncBeanData
     * disables them and onConfirm drops them.
     */
    private boolean                               mTmpBlocked                   = false;

    public IntervalShootControlModule() {
        log = MyLogger.getLogger(getClass().getSimpleName());
        bottomBean = new CameraBottomBean();
        // initData runs before initView so the delay title and the bottom-bar mode are set from
        // the saved values.
        initData();
        initView();
    }

    private void initView() {
        bottomBean.setCountDownSecs(-1);
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        // Border type 0 is used in the idle state, here and in onStop; onOpen switches it to 2.
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_plan));
        bottomBean.setOnClickListener(this);
        bottomBean.setLeftImageViewEnabled(true);
        // Kept as a field because refreshFuncBeanData later retitles and enables or disables this
        // bean.
        funcBeanDelay = getFuncBean(ID_DELAY);
        funcBeanDelay.setTitle(StringUtil.parseIntervalToString(mDelay));
    }

    /**
     * Fetches mBean from the facade before initContentView fills it in. The bottom bar is bound
     * and refreshed before the function and content views.
     */
    @Override
    public void init(ICameraFacade facade) {
        facade.switchView(0, null);
        super.init(facade);
        deviceManager.addOnRegularShootListener(this);
        // When a controller update reaches onCameraControllerUpdates with status "intervalshoot",
        // the screen moves straight into the running state, so a shoot already in progress is
        // picked up.
        deviceManager.getControllerState();
        // The delay is passed as a string, so 5 becomes "5"; unInit resets it to "0".
        paramsManager.setCurrentDelay(mDelay + "");
        mBean = facade.getTimeCntData();
        mBean.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed));
        facade.bindBottomViewData(bottomBean);
        facade.refreshBottomView();
        refreshFuncBeanData();
        initContentView();
    }

    /**
     * Only one timer exists at a time; while mTimer is set, later calls do nothing, so repeated
     * state updates do not restart the count. The task fires at once and then every 1000 ms, and
     * with time 120 the ticks report 120, 121, 122 and so on.
     */
    private void initTimer(int time) {
        log.e("init timer...");
        if (mTimer == null) {
            mTimer = new Timer();
            mTask = new MyTimerTask(time);
            mTimer.schedule(mTask, 0, 1000);
        }
    }

    private void initData() {
        // With no saved row, the field defaults stay: 0 s delay, 5 s interval, 25 s total, 10
        // shots, by time, shutter mode. The ramping segments are then not loaded either.
        PartnerParams2nd pp = DbPartnerParams2ndManager.INSTANCE.get();
        if (pp != null) {
            // A stored manner of 1 selects shooting by count (BY_COUNT). Any other value selects
            // shooting by duration (BY_TIME).
            mShootManner = pp.getIntervalShootManner() == 1 ? TriggerSettingIntervalShootActivity.BY_COUNT : TriggerSettingIntervalShootActivity.BY_TIME;
            mTotalTime = pp.getIntervalShootTime();
            mInterval = pp.getIntervalShootInterval();
            mDelay = pp.getIntervalShootDelay();
            mBulbTime = pp.getIntervalShootBulbTime();

            mBulbRamping = pp.isIntervalShootGradual();
            mBulbRampingStart = pp.getIntervalShootGradualStart();
            mBulbRampingEnd = pp.getIntervalShootGradualEnd();
            mRampingSegments = DbRampingSegmentManager.INSTANCE.getAll();
            // With ramping on, the saved count is ignored and the count is rebuilt from the
            // segments.
            if (mBulbRamping) {
                getRampingTotalCount();
            } else {
                mTotalCount = pp.getIntervalShootCount();
            }
            mDisableFrontIndicator = pp.getIntervalShootDisableFrontIndicator();
            log.e("delay-->" + mDelay);
            // Stored mode 0 is shutter and 3 is USB. Codes 1 and 2 leave mMode as it is, and any
            // other code is logged and also leaves it unchanged.
            int mode = pp.getIntervalShootMode();
            switch (mode) {
                case 0:
                    mMode = IntervalShootMode.MODE_SHUTTER;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    mMode = IntervalShootMode.MODE_USB;
                    break;
                default:
                    log.e("错误的mode-->" + mode);
                    break;
            }
        }
        // An empty camera name on the current device forces shutter mode, even when USB was saved.
        // The check is skipped when there is no device or no device info.
        CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
        if (device != null) {
            CBProDeviceInfo deviceInfo = device.mCBProDeviceInfo;
            if (deviceInfo != null) {
                String name = deviceInfo.getCameraName();
                if (TextUtils.isEmpty(name)) {
                    mMode = IntervalShootMode.MODE_SHUTTER;
                }
            }
        }
        if (mMode != null) {
            bottomBean.setTrigerMode(mMode.toString());
        }
        // The sync-parameter flag comes from the base class; onRefreshParamSyncParm updates it
        // later.
        bottomBean.setSyncParmEnable(getSyncParmEnable());
    }

    /**
     * Recomputes mTotalCount rather than returning it; for example, segment counts 10, 20 and 5
     * give 35, and a null list gives 0.
     */
    private void getRampingTotalCount() {
        mTotalCount = 0;
        if (mRampingSegments != null) {
            for (RampingSegmentBean s : mRampingSegments) {
                mTotalCount += s.getCount();
            }
        }
    }

    /**
     * Called after each state change. The delay title here is plain seconds with " s", so mDelay
     * 10 shows "10 s", while initView used parseIntervalToString.
     */
    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();
        funcBeanDelay.setTitle(Integer.toString(mDelay) + " s");
        // While shooting, the delay is always locked. Other non-mode functions are disabled only
        // when ramping is on or mTmpBlocked is set; otherwise they keep their state.
        if (mIntervalShootOn) {
            funcBeanDelay.setDisabled(true);
            for (CameraFuncBean func : funcList) {
                if (func.getFuncID() == ID_MODE) {
                    continue;
                }
                // Functions other than ID_MODE are only ever disabled here. They are re-enabled
                // through onCameraDisabled(false) in onStop.
                if (mBulbRamping || mTmpBlocked) {
                    func.setDisabled(true);
                }
            }
        } else {
            // The delay button is re-enabled whenever shooting is off.
            funcBeanDelay.setDisabled(false);
        }
    }

    @Override
    public boolean supportUsbOff() {
        return true;
    }

    /**
     * Functions ID_MODE and the delay function ID_DELAY are never touched here. The delay function is
     * governed by refreshFuncBeanData instead.
     */
    private void onCameraDisabled(boolean disabled) {
        // Enables or disables every function except mode and delay in one pass.
        for (CameraFuncBean func : funcList) {
            int funcId = func.getFuncID();
            if (funcId == ID_MODE || funcId == ID_DELAY) {
                continue;
            }
            func.setDisabled(disabled);
        }
        // Only disabling refreshes the panel's bottom line; enabling leaves the panel text
        // untouched.
        if (disabled) {
            mBean.setBottomInfo(getModeInfo(mMode));
            facade.refreshTimeCntView();
        }
    }

    /**
     * Fills the panel for the idle state. BY_COUNT shows 0 progress and the total count, with -1
     * shown as unlimited; BY_TIME shows 00:00:00 and the total duration. Any other manner leaves
     * the details and first subtitle unchanged.
     */
    private void initContentView() {
        String string;
        switch (mShootManner) {
            case TriggerSettingIntervalShootActivity.BY_COUNT:
                /*
                 * 按照张数拍摄
                 */
                mBean.setDetails(String.valueOf(0));
                mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                string = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                        (mTotalCount == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : mTotalCount) + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                mBean.setSubTitle1(string);
                break;
            case TriggerSettingIntervalShootActivity.BY_TIME:
                /*
                 * 按照时长拍摄
                 */
                mBean.setDetails("00:00:00");
                mBean.setDetailsSuffix("");
                string = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time), StringUtil.parseToString(mTotalTime, true));
                mBean.setSubTitle1(string);
                break;
        }
        // The mode line and interval line are set for every manner before the single panel
        // refresh.
        mBean.setBottomInfo(getModeInfo(mMode));
        mBean.setSubTitle2(ResourceUtil.getString(R.string.joopic_string_common_interval) + ":" + StringUtil.parseToString(mInterval, true));
        facade.refreshTimeCntView();
        log.e("refreshTimeCntView--------------");
    }

    /**
     * Returns null for a null mode, the shutter or USB label for those two modes, and an empty
     * string for any other mode, such as the MODE_FLASH fallback in onIntervalShoot.
     */
    private String getModeInfo(IntervalShootMode mode) {
        String modeInfo = null;
        if (mode != null) {
            modeInfo = "";
            if (mode == IntervalShootMode.MODE_SHUTTER) {
                modeInfo = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter);
            }
            if (mode == IntervalShootMode.MODE_USB) {
                modeInfo = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb);
            }
        }
        return modeInfo;
    }

    /**
     * Switches the UI into the running state. Both shoot results and controller updates call it,
     * so it can run more than once during a shoot, and each call with an interval above 3 posts
     * another delayed block.
     */
    private void onOpen() {
        facade.setHideImage();
        facade.getLiveViewData().setLiveViewPanelEnabled(false);
        facade.switchView(1, null);
        // Set before the function refresh below, so refreshFuncBeanData takes its shooting branch.
        mIntervalShootOn = true;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setProcessing(false);
        bottomBean.setBtnBorderType(2);
        bottomBean.setRightTextEnabled(false);
        facade.refreshBottomView();
        facade.lockScroll();
        onCameraDisabled(true);

        // For intervals above 3 s, other functions stay usable for interval minus 2 seconds and
        // are then blocked. For example, an interval of 10 blocks them after 8000 ms, and an
        // interval of 3 or less blocks them at once.
        if (mInterval > 3) {
            mTmpBlocked = false;
            refreshFuncBeanData();
            int time = mInterval - 2;
            if (time < 0) {
                time = 0;
            }

            // This Handler is bound to the looper of the thread calling onOpen; the posted block
            // runs there after the delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Setting the flag and refreshing again disables the non-mode functions when
                    // the grace period ends.
                    mTmpBlocked = true;
                    refreshFuncBeanData();
                    facade.refreshControlView();
                }
            }, time * 1000);
        } else {
            mTmpBlocked = true;
            refreshFuncBeanData();
        }

        facade.refreshControlView();
    }

    /**
     * Reverses onOpen. Callers stop the elapsed-time timer separately with stopTimer.
     */
    private void onStop() {
        facade.getLiveViewData().setLiveViewPanelEnabled(true);
        facade.refreshLiveView();
        mIntervalShootOn = false;
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextEnabled(true);
        facade.refreshBottomView();
        facade.unlockScroll();
        // This re-enables all functions except mode and delay; the following refreshFuncBeanData
        // re-enables delay because mIntervalShootOn is now false.
        onCameraDisabled(false);
        refreshFuncBeanData();
        facade.refreshControlView();
    }

    /**
     * Unregisters the shoot listener, clears the delay shown by the params manager and stops the
     * timer. It then saves only the delay; update returns the number of rows changed, and 0 is
     * logged as a failure.
     */
    @Override
    public void unInit() {
        super.unInit();
        if (deviceManager != null) {
            deviceManager.removeOnRegularShootListener(this);
        }

        if (paramsManager != null) {
            paramsManager.setCurrentDelay("0");
        }
        stopTimer();
        // The column name matches the one that initData reads through getIntervalShootDelay.
        ContentValues values = new ContentValues();
        values.put("interval_shoot_delay", mDelay);
        int count = DbPartnerParams2ndManager.INSTANCE.update(values);
        log.e(count == 0 ? "更新失败" : "更新成功");
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse);
    }

    /**
     * The single status "intervalshoot" is the same one that onIntervalShoot checks to enter the
     * running state.
     */
    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> status = new ArrayList<>();
        status.add("intervalshoot");
        return status;
    }

    /**
     * Both supported modes are joined into one string, shutter followed by USB.
     */
    @Override
    public String getSupportMode() {
        return IntervalShootMode.MODE_SHUTTER.toString() + IntervalShootMode.MODE_USB.toString();
    }

    /**
     * Applies the trigger screen's result. While shooting, the result is dropped so settings
     * cannot change mid-run. Missing extras fall back to these defaults: interval 0, bulb time 30,
     * manner -1 (no branch), ramping off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIntervalShootOn) {
            return;
        }
        switch (requestCode) {
            case Macro.REQUEST_CODE_INTERVAL_SHOOT:
                if (data != null) {
                    // If the extra is missing, it defaults to 1.
                    mDisableFrontIndicator = data.getIntExtra("interval_shoot_disable_front_indicator", 1);
                    int mode = data.getIntExtra("outputmode", -1);
                    // Only the codes 0 and 3 are accepted; any other code keeps the previous mode
                    // and is logged.
                    switch (mode) {
                        case 0:
                            mMode = IntervalShootMode.MODE_SHUTTER;
                            break;
                        case 3:
                            mMode = IntervalShootMode.MODE_USB;
                            break;
                        default:
                            log.e("触发设置界面数据错误-->错误的mode:" + mode);
                            break;
                    }
                    if (mMode != null) {
                        bottomBean.setTrigerMode(mMode.toString());
                        facade.refreshBottomView();
                    }
                    /*
                     * 定时间隔
                     */
                    mInterval = data.getIntExtra("interval", 0);
                    // These values take effect at the next start; enableIntervalshoot reads the
                    // fields when its close runnable runs.
                    mBulbTime = data.getIntExtra("bulb_time", 30);
                    mShootManner = data.getIntExtra("shoot_manner", -1);

                    mBulbRamping = data.getBooleanExtra("bulb_ramping", false);
                    mBulbRampingStart = data.getFloatExtra("bulb_ramping_start", 0.2f);
                    mBulbRampingEnd = data.getFloatExtra("bulb_ramping_end", 0.2f);

                    // May be null if the extra is absent; getRampingTotalCount then gives 0 and
                    // checkOutRampingStartAndEndTime fails.
                    mRampingSegments = data.getParcelableArrayListExtra("bulb_ramping_segments");

                    // The branch for BY_COUNT shoots by count, and the one for BY_TIME shoots by
                    // duration. Any other manner leaves the first subtitle unchanged.
                    switch (mShootManner) {
                        // With ramping on, the count comes from the segments; otherwise it comes
                        // from shoot_param, defaulting to 1.
                        case TriggerSettingIntervalShootActivity.BY_COUNT:
                            /*
                             * 按照张数拍摄
                             */
                            if (mBulbRamping) {
                                getRampingTotalCount();
                            } else {
                                mTotalCount = data.getIntExtra("shoot_param", 1);
                            }
                            mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                            mBean.setDetails("0");
                            String string = String.format("%s:%s",
                                    ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                                    (mTotalCount == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : mTotalCount) +
                                            ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                            mBean.setSubTitle1(string);
                            break;
                        case TriggerSettingIntervalShootActivity.BY_TIME:
                            /*
                             * 按照时长拍摄
                             */
                            mTotalTime = data.getIntExtra("shoot_param", 0);
                            // In this branch mTotalTime came from shoot_param, defaulting to 0,
                            // which is later sent to the device as count -1.
                            mBean.setDetailsSuffix("");
                            mBean.setDetails("00:00:00");
                            string = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time),
                                    StringUtil.parseToString(mTotalTime, true));
                            mBean.setSubTitle1(string);
                            break;
                    }
                    mBean.setSubTitle2(ResourceUtil.getString(R.string.joopic_string_common_interval) + ":" + StringUtil.parseToString(mInterval, true));
                    mBean.setBottomInfo(getModeInfo(mMode));
                    facade.refreshTimeCntView();
                    log.e("refreshTimeCntView--------------");
                    log.e("收到设置参数:" + "触发模式-->" + mMode + ";间隔时间-->" + mInterval + ";定时模式-->" + mShootManner + ";拍摄时长-->"
                            + mTotalTime + ";拍摄张数-->" + mTotalCount);
                }
                break;
        }
    }

    /**
     * Handles delay, shoot/stop and the settings link; any other id goes to the base class.
     */
    @Override
    public void onClick(int funcId) {
        switch (funcId) {
            case ID_DELAY:
                String title = ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time);
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, title);
                // Only the seconds part of the delay is preselected, so mDelay 75 preselects "15".
                int sec = mDelay % 60;
                dialog.addData(new CameraSelectDialog.DataBean(CameraParamsManager.getSecValues(), "s", String.valueOf(sec)));
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
                break;
            case CameraBottomBean.ID_SHOOT:
                // Stopping cancels any pending countdown, asks the device to stop and opens a
                // waiting dialog. The UI leaves the running state only when the device reports
                // "off" or a non-shooting status, and onIntervalShoot closes the dialog.
                if (mIntervalShootOn) {
                    facade.cancelCountDown();
                    deviceManager.disableIntervalShoot();
                    WaitingDialogCarema.openWaitingDlg((Activity) facade, 20);
                } else {
                    // 判断SD卡情况
                    if (statusManager.isUsbPlugged()) {
                        // The SD storage check runs only when USB is plugged; a failed check
                        // aborts the start.
                        if (!checkSdStorage()) {
                            return;
                        }
                    }
                    // The checks run in order, and the first match shows an info dialog and stops.
                    // Only when none match does the confirmation chain start. Ramping needs a
                    // device version code of 200 or higher; the current device is cast to
                    // CBProDevice here.
                    if (mBulbRamping && ((CBProDevice) DeviceManager.getInstance().getmCurrentDevice()).mCBProDeviceInfo.cambuddyVersionCode < 200) {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_version_too_low_warn))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                                .setCanceledOnTouchOutside(false)
                                .build((Activity) facade).show();
                    } else if (statusManager.isUsbPlugged() && mBulbRamping && !paramsManager.isInBulb()) {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_ramping_alert_tips))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                                .setCanceledOnTouchOutside(false)
                                .build((Activity) facade).show();
                    } else if (!mBulbRamping && statusManager.isUsbPlugged() && mBulbTime != 0 && !paramsManager.isInBulb()) {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_tips))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                                .setCanceledOnTouchOutside(false)
                                .build((Activity) facade).show();
                    } else if (!mBulbRamping && statusManager.isUsbPlugged() && mBulbTime == 0 && paramsManager.isInBulb()) {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_camrea_turn_not_bulb_mode_tips))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                                .setCanceledOnTouchOutside(false)
                                .build((Activity) facade).show();
                    } else {
                        // Starts the chain of three checks: ramping interval, then exposure
                        // against interval, then USB presence.
                        enableIntervalShootWithIntervalCheck();
                    }
                }
                break;
            // Opens the trigger settings screen. Its result comes back under
            // REQUEST_CODE_INTERVAL_SHOOT in onActivityResult.
            case CameraBottomBean.ID_RIGHT_TXT:
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, TriggerSettingIntervalShootActivity.class);
                activity.startActivityForResult(intent, Macro.REQUEST_CODE_INTERVAL_SHOOT);
                break;
            default:
                super.onClick(funcId);
                break;
        }
    }

    /**
     * Each segment's start and end bulb times plus 2 s must fit within the interval. With interval
     * 10 and a segment of 6 to 9, 10 < 9 + 2 gives false. An empty list passes.
     */
    private boolean checkOutRampingStartAndEndTime() {
        if (mRampingSegments != null) {
            for (RampingSegmentBean segment : mRampingSegments) {
                if (mInterval < (segment.getBulbStartTime() + 2) || mInterval < (segment.getBulbEndTime() + 2)) {
                    return false;
                }
            }
        } else {
            // A null segment list counts as unfit.
            return false;
        }
        return true;
    }

    /**
     * Step one of the chain. Each step either goes straight to the next one or shows a
     * Cancel/Start dialog whose Start button goes to the next one. It returns true when a dialog
     * was shown.
     */
    private boolean enableIntervalShootWithIntervalCheck() {
        boolean needToawake = false;
        if (mBulbRamping && !checkOutRampingStartAndEndTime()) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_ramping_alert_intervat_unfit_tips))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_ramping_alert_start_shoot), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableIntervalShootWithTimeLapseCheck();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .build((Activity) facade).show();
            needToawake = true;
        } else {
            enableIntervalShootWithTimeLapseCheck();
        }
        return needToawake;
    }

    /**
     * Step two, skipped for ramping, which was checked per segment. Only a whole-second shutter
     * value is parsed: "30" gives 30, while "1/250", "bulb" or "auto" values leave 0. A parse
     * failure is caught and also leaves 0.
     */
    private boolean enableIntervalShootWithTimeLapseCheck() {
        boolean needToawake = false;
        int shutter = 0;
        if (paramsManager.getCurrentShutter() != null && !paramsManager.getCurrentShutter().contains("/")
                && !paramsManager.getCurrentShutter().contains("bulb") && !paramsManager.getCurrentShutter().contains("auto")) {
            try {
                shutter = Integer.parseInt(paramsManager.getCurrentShutter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Warns when the interval is shorter than the bulb time or the shutter. For example,
        // interval 5 with shutter "8" shows the dialog.
        if (!mBulbRamping && (mInterval < mBulbTime || mInterval < shutter)) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_alert_intervat_unfit_tips))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_ramping_alert_start_shoot), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableIntervalShootWithUsbCheck();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .build((Activity) facade).show();
            needToawake = true;
        } else {
            enableIntervalShootWithUsbCheck();
        }
        return needToawake;
    }

    /**
     * Step three. USB mode with no USB plugged asks to fall back; confirming switches to shutter
     * mode and stores code 0, which initData maps back to shutter.
     */
    private boolean enableIntervalShootWithUsbCheck() {
        boolean needToawake = false;
        if (!statusManager.isUsbPlugged() && mMode == IntervalShootMode.MODE_USB) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_no_usb_tips))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 快门线模式
                            mMode = IntervalShootMode.MODE_SHUTTER;
                            ContentValues values = new ContentValues();
                            values.put("interval_shoot_mode", 0);
                            int count = DbPartnerParams2ndManager.INSTANCE.update(values);
                            if (count == 0) {
                                log.e("更新数据库失败" + count);
                            } else {
                                log.e("更新数据库成功" + count);
                            }
                            enableIntervalshoot();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .build((Activity) facade).show();
            needToawake = true;
        } else {
            enableIntervalshoot();
        }
        return needToawake;
    }

    private void enableIntervalshoot() {
        // The start is deferred until the facade's countdown of mDelay seconds finishes. The
        // listener does not check isCanceled.
        facade.countDown(mDelay, new ICameraModule.onCountDownFinishedListener() {
            @Override
            public void onCountDownFinished(boolean isCanceled) {
                // The mode is published to the status manager before the start command, and
                // processing is shown until the device reply arrives.
                statusManager.setIntervalMode(mMode.toString());
                bottomBean.setProcessing(true);
                facade.refreshBottomView();
                // The start command is not sent here directly; it is handed to the live view as
                // its close runnable, and live view is switched off right after.
                facade.getLiveViewData().setCloseRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Count argument: BY_COUNT sends mTotalCount; BY_TIME sends -1 when
                        // mTotalTime is 0 and 0 otherwise, so total 3600 gives count 0 plus the
                        // formatted 3600. Bulb time is sent only when the camera is in bulb and
                        // mBulbTime is non-zero. Segments are sent only with ramping on.
                        deviceManager.enableIntervalShoot(StringUtil.parseToString(0, true), StringUtil.parseToString(mInterval, true),
                                mShootManner == TriggerSettingIntervalShootActivity.BY_COUNT ? mTotalCount : (mTotalTime == 0 ? -1 : 0), StringUtil.parseToString(mTotalTime, true), mMode, paramsManager.isInBulb()&&mBulbTime!=0?String.valueOf(mBulbTime):null, getRadio(),
                                mDisableFrontIndicator, mBulbRamping ? mRampingSegments : null);
                    }
                });
                facade.getLiveViewData().setLiveViewOn(false);
                facade.getLiveViewData().setLiveViewPanelEnabled(false);
                facade.switchView(1, null);
            }
        });
    }

    /**
     * A constant -1, passed as one argument of enableIntervalShoot.
     */
    private int getRadio() {
        return -1;
    }

    /**
     * Syncs the UI with a controller report. Status "intervalshoot" enters the running state and
     * fills the panel from the device's data; any other status stops a running shoot.
     */
    private void onIntervalShoot(ControllerStateResult.Detail detail) {
        String turn = detail.getStatus();
        // The waiting dialog from a stop request is closed on every report.
        WaitingDialogCarema.closeWaitingDlg();
        if (TextUtils.equals(turn, "intervalshoot")) {
            onOpen();
            int leftCount = detail.getShootcount();
            int durationCount = detail.getDuration();
            ControllerStateResult.Detail.DataBean dataBean = detail.getData();
            if (dataBean != null) {
                /*
                 * 拍摄张数
                 */
                int count = dataBean.getCount();
                /*
                 * 触发模式 shutter -->有线快门线模式 usb -->usb线模式
                 */
                String stringMode = dataBean.getMode();

                /*
                 * 间隔时间
                 */
                String interval = dataBean.getInterval();

                /*
                 * 定时时长
                 */
                String totalTime = dataBean.getDuration();

                // MODE_FLASH is the fallback for unknown mode strings; getModeInfo then shows an
                // empty line.
                IntervalShootMode mode = IntervalShootMode.MODE_FLASH;
                switch (stringMode) {
                    case "shutter":
                        mode = IntervalShootMode.MODE_SHUTTER;
                        break;
                    case "usb":
                        mode = IntervalShootMode.MODE_USB;
                        break;
                    default:
                        log.e("错误的拍摄模式..." + stringMode);
                        break;
                }
                /*
                 * 按照时长拍摄：count== 0
                 */
                if (count == 0) {
                    // A device count of 0 means shooting by duration. The elapsed value is shown,
                    // and the timer starts from it so the ticks continue from the device's figure;
                    // if a timer already exists, it keeps running.
                    log.e("按时长拍摄。。。。。。。。。。。。。。。。。。");
                    mBean.setDetails(StringUtil.parseToString(durationCount, true));
                    mBean.setDetailsSuffix("");
                    mBean.setSubTitle1(String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time), totalTime));
                    setDuration(durationCount);
                    log.e("start timing in state...");
                    startTiming(durationCount);
                } else {
                    /*
                     * 按照张数拍摄： count != 0
                     */
                    log.e("按张数拍摄。。。。。。。。。。。。。。。。。。");
                    // shootcount from the device is shown as the current number, and the total
                    // comes from count, where -1 means unlimited.
                    mBean.setDetails("" + leftCount);
                    mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    final String string = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                            (count == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) : count) + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                    mBean.setSubTitle1(string);
                }
                final String string1 = ResourceUtil.getString(R.string.joopic_string_common_interval) + ":";
                // The interval string is shown as the device sent it, unformatted.
                mBean.setSubTitle2(string1 + interval);
                mBean.setBottomInfo(getModeInfo(mode));
                facade.refreshTimeCntView();
                log.e("refreshTimeCntView--------------");
            }
        } else {
            // Only a running shoot is stopped; reports while idle change nothing here.
            if (mIntervalShootOn) {
                onStop();
                stopTimer();
            }
        }
    }

    /**
     * Results are ignored unless the result string and detail are both present. "ok" refreshes the
     * panel and then opens or stops by action. "error" shows the same failure toast for "on" and
     * "off". Unknown actions leave which at -1 and do nothing.
     */
    @Override
    public void onRegularShootResult(Device device, IntervalShootResult result) {
        {
            // 通知内存警告吧
            notifyMemoryWarning();
            /*
             * 拍摄结果码： ok-->拍摄成功 error-->拍摄失败
             */
            String resultString;
            int which = -1;
            IntervalShootResult.Detail detail;
            if (result != null && (resultString = result.getResult()) != null && (detail = result.getDetail()) != null) {
                /*
                 * 状态码： on-->拍摄启动 off-->拍摄停止
                 */
                String action = detail.getStatus();
                switch (resultString) {
                    case "ok":
                        /*
                         * 拍摄成功
                         */
                        refreshView(result);
                        switch (action) {
                            case "on":
                                which = 0;
                                break;
                            case "off":
                                which = 1;
                                break;
                        }
                        switch (which) {
                            case 0:
                                onOpen();
                                break;
                            case 1:
                                onStop();
                                stopTimer();
                                break;
                        }
                        break;
                    case "error":
                        /*
                         * 拍摄失败
                         */
                        switch (action) {
                            case "on":
                                which = 0;
                                break;
                            case "off":
                                which = 1;
                                break;
                        }
                        switch (which) {
                            case 0:
                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                                break;
                            case 1:
                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Both references are nulled after cancelling so the next initTimer creates a fresh timer.
     */
    private void stopTimer() {
        if (mTimer != null && mTask != null) {
            log.e(mTimer.toString() + ";mTimer is stopped...");
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
        }
    }

    /**
     * Acts only when shootCount is non-zero. By duration, a duration of 0 starts the timer from 0,
     * and an existing timer is kept. By count, the shown count is updated unless the result is the
     * last order.
     */
    private void refreshView(IntervalShootResult result) {
        IntervalShootResult.Detail infos = result.getDetail();
        if (infos != null) {
            int duration = infos.getDuration();
            int shootCount = infos.getShootcount();
            log.e("duration--->" + duration);
            if (shootCount != 0) {
                if (!result.isByCount()) {
                    /*
                     * 按时长拍摄
                     */
                    log.e("按时长拍摄...");
                    if (duration == 0) {
                        startTiming(0);
                    }
                } else {
                    /*
                     * 按张数拍摄
                     */
                    log.e("按张数拍摄...");
                    if (!result.isLastOrder()) {
                        mBean.setDetails(String.valueOf(shootCount));
                        mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
                        facade.refreshTimeCntView();
                        log.e("refreshTimeCntView--------------");
                    }
                }
            }
        }
    }

    /**
     * Shows elapsed seconds formatted and clears the count suffix left by count mode.
     */
    private void setDuration(int duration) {
        mBean.setDetailsSuffix("");
        mBean.setDetails(StringUtil.parseToString(duration, true));
        facade.refreshTimeCntView();
        log.e("refreshTimeCntView--------------");
    }

    private void startTiming(int startTime) {
        initTimer(startTime);
    }

    /**
     * Message 40 is the timer tick. The elapsed value is capped at mTotalTime, so total 25 with
     * tick 30 shows 25. Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 40:
                setDuration(msg.arg1 <= mTotalTime ? msg.arg1 : mTotalTime);
                break;
        }
        return false;
    }

    /**
     * For the delay, a non-numeric pick is caught and logged and mDelay stays unchanged. Other
     * functions go to the base class unless blocked during shooting. Both views are refreshed in
     * every case.
     */
    @Override
    public void onConfirm(int funcID, ArrayList<String> result) {
        switch (funcID) {
            case ID_DELAY:
                try {
                    String string = result.get(0);
                    int time = Integer.valueOf(string);
                    mDelay = time;
                    refreshFuncBeanData();
                } catch (Exception e) {
                    log.e(e.toString());
                }
                break;
            default:
                if (mTmpBlocked && mIntervalShootOn) {
                    break;
                }
                super.onConfirm(funcID, result);
                break;
        }
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    /**
     * Functions other than mode and delay are disabled when the report has no camera model and
     * enabled otherwise, before the status is handled.
     */
    @Override
    public void onCameraControllerUpdates(ControllerStateResult.Detail detail) {
        onCameraDisabled(TextUtils.isEmpty(detail.getModel()));
        onIntervalShoot(detail);
    }

    /**
     * Runs on the Timer's own thread, so it only posts messages to mHandler and never touches
     * views itself.
     */
    private class MyTimerTask extends TimerTask {
        private int startTime;

        public MyTimerTask(int startTime) {
            this.startTime = startTime;
            // Decrementing here and incrementing before each send makes the first tick equal
            // startTime: start 0 gives 0, 1, 2 and so on.
            this.startTime--;
        }

        @Override
        public void run() {
            /*
             * 发送消息
             */
            startTime++;
            // The message carries the elapsed seconds in arg1 and uses the id 40 that
            // handleMessage checks.
            Message msg = mHandler.obtainMessage();
            msg.what = 40;
            msg.arg1 = startTime;
            msg.sendToTarget();
        }
    }

    /**
     * Both parameter refreshes update the bottom bar and skip the view refresh while the facade is
     * null.
     */
    @Override
    public void onRefreshParamContinousShooting(boolean isContinousShooting) {
        bottomBean.setContinousShooting(isContinousShooting);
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
