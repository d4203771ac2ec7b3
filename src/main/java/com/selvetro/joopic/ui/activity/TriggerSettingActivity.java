/*
 * Lets the user edit the settings of one trigger kind, chosen by the "from" extra: lighting,
 * laser, sound, radio, interval trigger or interval shooting. initData copies the stored database
 * row for that kind into fields such as mMode, mSensitivity, mInterval, mCount and mTotalTime,
 * then handleMode lays out the screen for that kind and registers its device listeners. Tapping a
 * row fills one shared CustomDialog, either with the reused ArrowSwitch2 or with
 * hour/minute/second pickers, and records the row in mCurrentDialog; the dialog's confirm button
 * later reads that id to write the picked value back into the fields. finish returns the fields to
 * the caller as extras, and onDestroy writes them to the database and removes the listeners.
 * DeviceManager callbacks lock the editing rows while the device runs a task, and close the screen
 * when the current device's socket reports state 0.
 */
package com.selvetro.joopic.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.EnvValueResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.widget.ArrowSwitch2;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.ProgressTextView;
import com.selvetro.joopic.ui.widget.SlipButton;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing View.OnClickListener lets the dialog's cancel and confirm buttons share onClick
 * with the bound rows. The radio and controller-state interfaces are registered on DeviceManager
 * in handleMode and initData.
 */
public class TriggerSettingActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener, DeviceActionListener.OnRadioListener, DeviceConfigListener.OnGetControllerStateListener {


    private MyLogger mLogger = MyLogger.getLogger(TriggerSettingActivity.class.getSimpleName());
    /**
     * Dialog area that holds the pickers, while mContainer2 holds the arrow switch; each dialog
     * shows exactly one of the two.
     */
    private FrameLayout mContainer;
    /**
     * Created the first time the count dialog opens and then kept; its data is reset from
     * mPhotoCountList on every open.
     */
    private VerticalPickerView mCountPickerView;
    /**
     * The hour, minute and second pickers exist only after initTimeDialog, which handleMode calls
     * for INTERVAL_TRIGGER and INTERVAL_SHOOT; the interval, bulb and total-time dialogs depend on
     * them.
     */
    private VerticalPickerView mHour;
    private VerticalPickerView mMinute;
    private VerticalPickerView mSecond;

    /**
     * One of the page type constants, read from the "from" extra. It is -1 when the extra is
     * absent, and then handleMode only logs, and storeData writes nothing.
     */
    private int mPageType;
    /**
     * Once attached, this runs for user drags and for setProgress calls alike, keeping
     * mSensitivity and the percentage label in step; progress 35 gives mSensitivity 35 and the
     * label "35%".
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mSensitivity = progress;
            mProgressTextView.setProgress(progress, progress + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private int mSensitivity;//灵敏度
    /**
     * Meaning depends on the page. Lighting, laser and sound use 0 shutter, 1 flash, 2 radio.
     * Radio uses 0 shutter, 1 flash. Interval trigger uses 1 flash and 2 radio. Interval shooting
     * uses 0 shutter and 3 USB.
     */
    private int mMode;//模式
    /**
     * One switch is shared by every choice dialog, and its button count and labels are reset
     * before each use. Calling removeAllViews on mContainer2 detaches it, so it can be added again
     * without already having a parent.
     */
    private ArrowSwitch2 arrowSwitch;
    private RadioGroup group1;
    private FrameLayout mContainer2;
    /**
     * Full width with 40 dp above and below, applied whenever arrowSwitch is added to mContainer2.
     */
    private FrameLayout.LayoutParams params;
    private String[] mStrings3;

    /**
     * Page type values matched against the "from" extra; in this class they are only compared for
     * equality.
     */
    public static final int LIGHTING = 18;//闪光
    public static final int LASER = 89;//激光
    public static final int SOUND = 144;//声音
    public static final int INTERVAL_TRIGGER = 946;//间隔触发
    public static final int INTERVAL_SHOOT = 979;
    public static final int RADIO = 19;//无线电控制
    private String[] mStringsLight;
    private String[] mStringsRadio;
    /**
     * Radio frequency as a four-character binary string, highest bit first.
     */
    private String choose;
    @Bind(R.id.ck_btn1)
    SlipButton mCkBtn1;
    @Bind(R.id.ck_btn2)
    SlipButton mCkBtn2;
    @Bind(R.id.ck_btn3)
    SlipButton mCkBtn3;
    @Bind(R.id.ck_btn4)
    SlipButton mCkBtn4;
    @Bind(R.id.radio_control)
    View mRadioControl;
    /**
     * -1 means unlimited and pairs with the picker entry that starts with "0(".
     */
    private int mCount = 100;//拍摄张数
    /**
     * Total shooting time in seconds, split into h, m and s for the pickers.
     */
    private int mTotalTime = 25;//拍摄时间
    /**
     * 0 while the front indicator switch is checked and 1 while it is not, so the default of 1
     * shows it unchecked.
     */
    private int mDisableFrontIndicator = 1;

    /**
     * View id of the row whose dialog opened last. The confirm branch switches on it, so every row
     * sets it before showing the dialog.
     */
    private int mCurrentDialog;
    /**
     * Set only by the lighting and sound pages. onDestroy uses it to turn the environment readings
     * off and then nulls it, which also stops the live-view callbacks from turning them back on.
     */
    private DeviceManager instance;
    /**
     * Labels for the interval trigger switch; index 0 is flash and index 1 is radio.
     */
    String[] mStrings2IntervalTrigger;
    @Bind(R.id.ll_interval)
    LinearLayout mLlInterval;
    /**
     * Root of the h:m:s picker layout; it is replaced each time initTimeDialog runs.
     */
    private View mTimeView;

    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_trigger)
    TextView tvTrigger;

    @Bind(R.id.sb_voice_trigger)
    SeekBar sbVoiceTrigger;

    @Bind(R.id.voice_trigger_text)
    TextView textView;

    @Bind(R.id.voice_trigger_rl)
    RelativeLayout mVoiceTriggerRl;

    @Bind(R.id.tv_sound_intensity)
    TextView mTvSoundIntensity;

    @Bind(R.id.ptv_open_persentage)
    ProgressTextView mProgressTextView;
    @Bind(R.id.seek_bar_layout)
    View mSeekBarLayout;
    @Bind(R.id.tv_trigger_tip)
    TextView mTvTriggerTip;
    @Bind(R.id.tv_trigger_tip2)
    TextView mTvTriggerTip2;
    @Bind(R.id.tv_interval)
    TextView mTvInterval;
    @Bind(R.id.tv_shoot_manner_name)
    TextView mTvShootMannerName;
    @Bind(R.id.tv_shoot_manner)
    TextView mTvShootManner;
    @Bind(R.id.tv_shoot_param_name)
    TextView mTvShootParamName;
    @Bind(R.id.tv_shoot_param)
    TextView mTvShootParam;
    @Bind(R.id.rl_shoot_mode)
    RelativeLayout mRlShootMode;
    @Bind(R.id.rl_interval)
    RelativeLayout mRlInterval;
    @Bind(R.id.rl_shoot_manner)
    RelativeLayout mRlShootManner;
    @Bind(R.id.rl_shoot_param)
    RelativeLayout mRlShootParam;
    @Bind(R.id.tv_bulb)
    TextView mTvBulb;
    @Bind(R.id.rl_bulb)
    RelativeLayout mRlBulb;
    @Bind(R.id.tv_shoot_mode_value)
    TextView mTvShootModeValue;
    @Bind(R.id.rl_trigger)
    RelativeLayout mRlTrigger;
    private WsStateChangeListener mWsStateChangeListener;
    private ShootParamsListener mShootParamsListener;
    @Bind(R.id.iv_arrow_bulb)
    ImageView mIvArrowBulb;
    @Bind(R.id.iv_arrow_interval)
    ImageView mIvArrowInterval;
    @Bind(R.id.iv_arrow_shoot_manner)
    ImageView mIvArrowShootManner;
    @Bind(R.id.iv_arrow_shoot_param)
    ImageView mIvArrowShootParam;
    @Bind(R.id.iv_arrow_shoot_mode_arrow)
    ImageView mIvArrowShootMode;
    @Bind(R.id.iv_arrow_right)
    ImageView mIvArrowRight;
    @Bind(R.id.rl_disable_front_indicator)
    View mLayoutDisableFrontIndicator;
    @Bind(R.id.sw_disable_front_indicator)
    Switch mSwitchDisableFrontIndicator;
    /**
     * Single dialog reused by every row, with its title set per row through mDialogTitle.
     */
    private CustomDialog mDialog;
    private TextView mDialogTitle;


    @Override
    protected void initData() {
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The margins are converted from dp, so the switch keeps the same gap from the dialog
        // edges at any screen density.
        params.setMargins(0, ResourceUtil.dp2px(40), 0, ResourceUtil.dp2px(40));
        mStrings2IntervalTrigger = new String[2];
        mStrings2IntervalTrigger[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
        mStrings2IntervalTrigger[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);

        // Label sets for the arrow switch: three choices for laser, sound and newer lighting
        // firmware, and two choices elsewhere. Their order must match the index handling in
        // handleMode and onPosition.
        mStrings3 = new String[3];
        mStrings3[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
        mStrings3[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
        mStrings3[2] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);

        mStringsLight = new String[2];
        mStringsLight[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
        mStringsLight[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);

        mStringsRadio = new String[2];
        mStringsRadio[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
        mStringsRadio[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);

        mStringsIntervalShoot = new String[2];
        mStringsIntervalShoot[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
        mStringsIntervalShoot[1] = "USB";
        // mPageType must be known before getDataFromDb, which picks the stored columns by page
        // type.
        mPageType = getIntent().getIntExtra("from", -1);
        getDataFromDb();
        CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
        // With no current device or no device info, mCameraOK stays false and onStatus is not
        // called, so the rows stay enabled as laid out.
        if (device != null) {
            CBProDeviceInfo cbProDeviceInfo = device.mCBProDeviceInfo;
            if (cbProDeviceInfo != null) {
                String status = cbProDeviceInfo.CBStatus;
                String cameraname = cbProDeviceInfo.getCameraName();
                // A non-empty camera name counts as a camera being present, which is what unlocks
                // the USB choice in the shoot mode dialog.
                mCameraOK = !TextUtils.isEmpty(cameraname);
                onStatus(status);
            }
        }

        // Stays registered for the life of the screen and is removed in onDestroy, together with
        // the socket listener below.
        DeviceManager.getInstance().addOnGetControllerStateListener(this);


        mWsStateChangeListener = new WsStateChangeListener();
        DeviceManager.getInstance().addOnWebSocketStateChangeListener(mWsStateChangeListener);
        // handleMode reads bound views and arrowSwitch, so it needs initView, and the initDialog
        // call inside it, to have run already.
        handleMode();
    }


    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind so each @Bind id can be found. initDialog
        // comes afterwards and inflates its own separate views.
        setContentView(R.layout.voice_trigger_activity);
        ButterKnife.bind(this);
        initDialog();

    }

    /**
     * Starts as BY_COUNT until the stored manner is loaded.
     */
    private int mShootManner = BY_COUNT;
    /**
     * Interval between shots in seconds; 5 is kept when no row is stored.
     */
    private int mInterval = 5;
    /**
     * Bulb exposure time in seconds, 0 until loaded.
     */
    private int mBulbTime;


    /**
     * Copies the stored values for the current page type into the fields; with no stored row, the
     * field defaults stay. A manner column of 1 becomes BY_COUNT and any other value BY_TIME, the
     * inverse of what storeData writes.
     */
    private void getDataFromDb() {
        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();//拿一条
        // The full list is read only to log its size.
        List<PartnerParams2nd> partnerParams2ndList = DbPartnerParams2ndManager.INSTANCE.getAll();//查询所有

        if (partnerParams2ndList != null) mLogger.e("all size-->" + partnerParams2ndList.size());

        if (partnerParams2nd != null) {
            switch (mPageType) {
                case INTERVAL_SHOOT://第二代定时
                    mShootManner = partnerParams2nd.getIntervalShootManner() == 1 ? BY_COUNT : BY_TIME;
                    mCount = partnerParams2nd.getIntervalShootCount();
                    mTotalTime = partnerParams2nd.getIntervalShootTime();
                    mInterval = partnerParams2nd.getIntervalShootInterval();
                    mMode = partnerParams2nd.getIntervalShootMode();
                    mBulbTime = partnerParams2nd.getIntervalShootBulbTime();
                    mDisableFrontIndicator = partnerParams2nd.getIntervalShootDisableFrontIndicator();
                    break;
                case LIGHTING://闪光
                    mSensitivity = partnerParams2nd.getLightingSensibility();
                    mMode = partnerParams2nd.getLightingMode();
                    break;
                case LASER://激光
                    mMode = partnerParams2nd.getLaserTriggerMode();
                    break;
                case SOUND://声音
                    mSensitivity = partnerParams2nd.getSoundSensibility();
                    mMode = partnerParams2nd.getSoundOutputMode();
                    break;
                case INTERVAL_TRIGGER://间隔触发
                    mShootManner = partnerParams2nd.getIntervalTriggerManner() == 1 ? BY_COUNT : BY_TIME;
                    mCount = partnerParams2nd.getIntervalTriggerCount();
                    mTotalTime = partnerParams2nd.getIntervalTriggerTime();
                    mInterval = partnerParams2nd.getIntervalTriggerInterval();
                    mMode = partnerParams2nd.getIntervalTriggerMode();
                    mDisableFrontIndicator = partnerParams2nd.getIntervalTriggerDisableFrontIndicator();
                    break;
                case RADIO://无线电控制
                    mMode = partnerParams2nd.getRadioOutputMode();
                    break;
            }
            mLogger.e("shootManner-->" + mShootManner + ";count-->" + mCount + ";totalTime-->" + mTotalTime + ";interval-->" + mInterval + ";mode-->" + mMode);
        }
    }

    /**
     * Labels for the interval shooting mode switch: index 0 is shutter and index 1 is USB.
     */
    private String[] mStringsIntervalShoot;

    /**
     * Builds the one dialog view shared by every row: cancel and confirm route to onClick,
     * params_container holds the pickers and params_container2 holds arrowSwitch. arrowSwitch is
     * inflated without a parent and is added to the dialog only when a choice dialog opens.
     */
    private void initDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_view, null);
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mContainer = (FrameLayout) dialogView.findViewById(R.id.params_container);
        mContainer2 = (FrameLayout) dialogView.findViewById(R.id.params_container2);
        mDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_name);
        mDialog = new CustomDialog(this, dialogView);
        arrowSwitch = (ArrowSwitch2) View.inflate(this, R.layout.arrow_switch2, null);
        group1 = (RadioGroup) arrowSwitch.findViewById(R.id.arrowswitch_group);

    }

    /**
     * True when the device reports a camera name or model; it gates the USB choice for interval
     * shooting.
     */
    private boolean mCameraOK = false;

    protected void onDestroy() {
        super.onDestroy();
        // The views are nulled first. That does not affect storeData, which reads only plain
        // fields, not views.
        ButterKnife.unbind(this);
        storeData();

        // Only the lighting and sound pages set instance; it is nulled after both readings are
        // turned off so the live-view listeners can no longer re-enable them.
        if (instance != null) {
            instance.disableEnvironmentLightValue();
            instance.disableEnvironmentSoundValue();
            instance = null;
        }
        // The shoot params and radio listeners were only added for their own page types, so they
        // are removed under the same conditions.
        if (mPageType == INTERVAL_SHOOT) {
            DeviceManager.getInstance().removeOnGetShootParamsListener(mShootParamsListener);
        }

        if (mPageType == RADIO) {
            DeviceManager.getInstance().removeOnRadioListener(this);
        }
        DeviceManager.getInstance().removeOnGetControllerStateListener(this);
        DeviceManager.getInstance().removeOnWebSocketStateChangeListener(mWsStateChangeListener);
    }

    @Override
    protected void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        // The interval shooting page overrides the generic trigger options title.
        if (mPageType == INTERVAL_SHOOT) {
            mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_plan));

        }
        CommonUtils.initTitleBarHeight(mTitlebar);
    }


    /**
     * Handles two kinds of click. A tap on a row opens the dialog for that row, and the dialog's
     * confirm button applies the picked value according to mCurrentDialog. Cancel just closes the
     * dialog, leaving every field as it was.
     */
    @Override
    @OnClick({R.id.rl_interval, R.id.titlebar_leftarrow, R.id.rl_shoot_param, R.id.rl_shoot_manner, R.id.rl_bulb, R.id.rl_trigger, R.id.rl_shoot_mode})
    public void onClick(View v) {
        // Re-enabled on every click because the shoot mode dialog may have disabled it; the shoot
        // mode branch disables it again when there is no camera.
        arrowSwitch.setEnabled(true);
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                switch (mCurrentDialog) {
                    // The rl_shoot_mode and rl_trigger confirms both turn the checked button into
                    // an index for onPosition; a checked id other than btn_0 to btn_3 changes
                    // nothing.
                    case R.id.rl_shoot_mode:
                        int id = group1.getCheckedRadioButtonId();
                        switch (id) {
                            case R.id.arrowswitch_btn_0:
                                onPosition(0);
                                break;
                            case R.id.arrowswitch_btn_1:
                                onPosition(1);
                                break;
                            case R.id.arrowswitch_btn_2:
                                onPosition(2);
                                break;
                            case R.id.arrowswitch_btn_3:
                                onPosition(3);
                                break;
                        }
                        break;
                    case R.id.rl_trigger:
                        int id2 = group1.getCheckedRadioButtonId();
                        switch (id2) {
                            case R.id.arrowswitch_btn_0:
                                onPosition(0);
                                break;
                            case R.id.arrowswitch_btn_1:
                                onPosition(1);
                                break;
                            case R.id.arrowswitch_btn_2:
                                onPosition(2);
                                break;
                            case R.id.arrowswitch_btn_3:
                                onPosition(3);
                                break;
                        }
                        break;
                    case R.id.rl_interval:
                        // Picker strings are parsed back into seconds; 1 h 2 m 5 s gives 3600 +
                        // 120 + 5 = 3725. A parse failure is only logged, and mInterval keeps its
                        // previous value, which the label then shows again.
                        String m = mMinute.getSelected();
                        String s = mSecond.getSelected();
                        String h = mHour.getSelected();
                        try {
                            Integer minute = Integer.valueOf(m);
                            Integer second = Integer.valueOf(s);
                            Integer hour = Integer.valueOf(h);
                            mInterval = (minute * 60) + second + hour * 60 * 60;
                        } catch (Exception e) {
                            mLogger.e(e.toString());
                        }
                        mTvInterval.setText(StringUtil.parseToString(mInterval, true));

                        break;
                    case R.id.rl_shoot_manner:
                        // Only btn_0 (by count) and btn_3 (by time) are handled. The parameter row
                        // is relabelled for the new manner, showing the value already held for it,
                        // without opening its dialog.
                        int checkedId = group1.getCheckedRadioButtonId();
                        switch (checkedId) {
                            case R.id.arrowswitch_btn_0:
                                mShootManner = BY_COUNT;
                                mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count));
                                mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                                if (mCount == -1)
                                    mTvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                                else
                                    mTvShootParam.setText(String.valueOf(mCount));
                                break;
                            case R.id.arrowswitch_btn_3:
                                mShootManner = BY_TIME;
                                mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
                                mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));
                                mTvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
                                break;
                        }
                        break;
                    case R.id.rl_bulb:
                        // Same h:m:s parse as the interval; on failure mBulbTime keeps its old
                        // value.
                        String hour = mHour.getSelected();
                        String mtv = mMinute.getSelected();

                        String sv = mSecond.getSelected();
                        try {
                            Integer h2 = Integer.valueOf(hour);
                            Integer m2 = Integer.valueOf(mtv);
                            Integer s2 = Integer.valueOf(sv);
                            mBulbTime = h2 * 60 * 60 + m2 * 60 + s2;
                        } catch (Exception e) {
                            mLogger.e(e.toString());
                        }
                        mTvBulb.setText(StringUtil.parseIntervalToString(mBulbTime));
                        break;
                    case R.id.rl_shoot_param:
                        // The picker content depends on mShootManner as it was when the dialog
                        // opened, and this branch reads the matching picker.
                        if (mShootManner == BY_COUNT) {
                            String selected = mCountPickerView.getSelected();
                            // The unlimited entry is matched by its full label and stored as -1;
                            // any other entry is a plain number string.
                            if (TextUtils.equals(selected, "0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")")) {
                                mCount = -1;
                                mTvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                                // This break leaves only the switch on mCurrentDialog, so the
                                // dialog is still dismissed below.
                                break;
                            }
                            try {
                                mCount = Integer.valueOf(selected);
                                mTvShootParam.setText(String.valueOf(mCount));
                            } catch (Exception e) {
                                mLogger.e(e.toString());
                            }

                        } else {
                            String hv = mHour.getSelected();
                            String m1 = mMinute.getSelected();
                            String s1 = mSecond.getSelected();
                            try {
                                Integer h3 = Integer.valueOf(hv);
                                Integer m3 = Integer.valueOf(m1);
                                Integer s3 = Integer.valueOf(s1);
                                // For example 0 h 10 m 0 s gives 600 seconds.
                                mTotalTime = h3 * 60 * 60 + m3 * 60 + s3;
                            } catch (Exception e) {
                                mLogger.e(e.toString());
                            }

                            mTvShootParam.setText(StringUtil.parseToString(mTotalTime, false));

                        }

                        break;
                }
                // Reached by every confirm branch, so the dialog always closes after applying a
                // value.
                mDialog.dismiss();
                break;
            case R.id.rl_shoot_param:
                // Opens either a count picker or an h:m:s picker depending on mShootManner, with
                // the current value preselected.
                mCurrentDialog = R.id.rl_shoot_param;
                mContainer.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                mContainer.removeAllViews();
                switch (mShootManner) {

                    case BY_COUNT:
                        if (mCountPickerView == null) {
                            mCountPickerView = new VerticalPickerView(this);

                        }
                        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                        // setData runs on every open so the picker always shows the list
                        // handleMode built; mCount -1 preselects the unlimited entry.
                        mCountPickerView.setData(mPhotoCountList);
                        if (mCount == -1)
                            mCountPickerView.setSelected("0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")");
                        else
                            mCountPickerView.setSelected(String.valueOf(mCount));
                        mContainer.addView(mCountPickerView);
                        break;
                    case BY_TIME:
                        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));

                        // Seconds are split for the pickers; 3725 gives 3725 / 3600 = 1 h, 125 /
                        // 60 = 2 m and 3725 % 60 = 5 s.
                        int h1 = mTotalTime / 3600;
                        int m1 = (mTotalTime % 3600) / 60;
                        int s1 = mTotalTime % 60;
                        String hour1 = String.valueOf(h1);
                        String minute1 = String.valueOf(m1);
                        String second1 = String.valueOf(s1);
                        mHour.setSelected(hour1);
                        mMinute.setSelected(minute1);
                        mSecond.setSelected(second1);
                        // mTimeView was detached by removeAllViews on mContainer above, so adding
                        // it again does not find it already parented.
                        mContainer.addView(mTimeView);
                        mHour.setVisibility(View.VISIBLE);
                        break;
                }
                mDialog.show();
                break;
            case R.id.rl_shoot_manner:
                // Offers by count at index 0 and by time at index 1, preselecting the current
                // manner; confirm applies the choice.
                mCurrentDialog = R.id.rl_shoot_manner;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_timing_mode));
                if (mPageType == INTERVAL_SHOOT) {
                    mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_by_way));

                }
                String[] strings = new String[2];
                strings[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count);
                strings[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time);
                arrowSwitch.setBtnCount(2);
                arrowSwitch.setBtnText(strings);
                mContainer2.removeAllViews();
                if (mShootManner == BY_COUNT)
                    setSelected(0);
                else
                    setSelected(1);
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);

                mContainer2.addView(arrowSwitch, params);
                mDialog.show();
                break;
            case R.id.rl_bulb:
                // Preloads the pickers from mBulbTime, using the same split as the interval
                // dialog.
                mCurrentDialog = R.id.rl_bulb;
                int hour2 = mBulbTime / 3600;
                int m2 = (mBulbTime % 3600) / 60;
                int s2 = mBulbTime % 60;
                String hours = String.valueOf(hour2);
                String mi = String.valueOf(m2);
                String se = String.valueOf(s2);
                mHour.setSelected(hours);
                mMinute.setSelected(mi);
                mSecond.setSelected(se);
                mContainer.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                mContainer.removeAllViews();
                mContainer.addView(mTimeView);
                mSecond.setVisibility(View.VISIBLE);
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time));

                mDialog.show();
                break;
            case R.id.rl_shoot_mode:
                // USB shooting is only selectable while a camera is connected
                arrowSwitch.setEnabled(mCameraOK);
                // The row id is recorded before showing, so confirm routes the choice to
                // onPosition.
                mCurrentDialog = R.id.rl_shoot_mode;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_by_way));
                String[] stringsMode = new String[2];
                stringsMode[0] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter);
                stringsMode[1] = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb);
                arrowSwitch.setBtnCount(2);
                arrowSwitch.setBtnText(stringsMode);
                mContainer2.removeAllViews();
                // USB (index 1) is preselected only with a stored non-zero mode and a camera
                // present. Otherwise mMode is reset to 0 at once, before confirm, so even a
                // cancelled dialog leaves shutter mode.
                if (mMode != 0 && mCameraOK) {
                    setSelected(1);
                } else {
                    setSelected(0);
                    mMode = 0;
                }
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.addView(arrowSwitch, params);
                mDialog.show();
                break;
            case R.id.rl_trigger:
                // handleMode is reused here to set the button count, labels and selection from
                // mMode, and it also repeats the rest of the page setup for the current type.
                mCurrentDialog = R.id.rl_trigger;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_trigger_mode));
                mContainer2.removeAllViews();
                handleMode();
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.addView(arrowSwitch, params);
                mDialog.show();
                break;
            case R.id.rl_interval:
                mCurrentDialog = R.id.rl_interval;
                // Same seconds split as above; 90 seconds shows 0 h 1 m 30 s.
                int h3 = mInterval / 3600;
                int m3 = (mInterval % 3600) / 60;
                int s3 = mInterval % 60;
                String hs = String.valueOf(h3);
                String mis = String.valueOf(m3);
                String ses = String.valueOf(s3);
                mHour.setSelected(hs);
                mMinute.setSelected(mis);
                mSecond.setSelected(ses);
                mContainer.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                mContainer.removeAllViews();
                mContainer.addView(mTimeView);
                mHour.setVisibility(View.VISIBLE);
                mSecond.setVisibility(View.VISIBLE);
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_interval_time));

                mDialog.show();
                break;
        }

    }


    /**
     * Selects the switch button at index i; handleMode, the dialogs and the controller state
     * callback all use it.
     */
    private void setSelected(int i) {
        arrowSwitch.setSelected(i);
    }

    /**
     * Starts by hiding the sensitivity label and the voice row and showing the plain tip, then
     * works per page type. It sets the arrow switch buttons and the selection from mMode, shows
     * the matching rows and texts, and registers the device listeners that type needs. It runs
     * from initData and again whenever the trigger dialog opens. triggerTip gathers the tip text,
     * which is written at the end for every type.
     */
    private void handleMode() {
        mProgressTextView.setVisibility(View.GONE);
        mTvTriggerTip2.setVisibility(View.GONE);
        mVoiceTriggerRl.setVisibility(View.GONE);
        mTvTriggerTip.setVisibility(View.VISIBLE);
        // Label for tvTrigger; it stays empty when mMode matches none of the cases for the page.
        String string = "";
        String triggerTip = "";
        switch (mPageType) {
            case LIGHTING: {//闪光
                CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                // From version code 190 upward there are three choices including flash. Below that
                // only shutter and radio are offered, with radio at index 1.
                if (device.mCBProDeviceInfo.cambuddyVersionCode >= 190) {
                    arrowSwitch.setBtnCount(3);
                    arrowSwitch.setBtnText(mStrings3);
                    switch (mMode) {
                        case 0:
                            string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                            setSelected(0);
                            break;
                        case 1:
                            string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                            setSelected(1);
                            break;
                        case 2:
                            string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                            setSelected(2);
                            break;
                    }
                } else {
                    arrowSwitch.setBtnCount(2);
                    arrowSwitch.setBtnText(mStringsLight);
                    switch (mMode) {
                        case 0:
                            string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                            setSelected(0);
                            break;
                        case 2:
                            string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                            setSelected(1);
                            break;
                    }

                }
                // Marks that environment readings should resume, which the live-view listener
                // checks before restarting them.
                isType = true;
                textView.setText(getString(R.string.joopic_string_cambuddy_enviroment_light_value));
                instance = DeviceManager.getInstance();
                // Live view is stopped before the light reading is enabled, and the listener
                // enables the reading again whenever live view later reports status off.
                instance.stopLiveView();
                instance.addOnLiveViewListener(new DeviceActionListener.OnLiveViewListener() {
                    @Override
                    public void onLiveViewResult(Device device, OnLiveViewResult result) {
                        if (instance != null && isType && "off".equals(result.getDetail().getStatus())) {
                            instance.enableEnvironmentLightValue();
                        }
                    }
                });
                instance.enableEnvironmentLightValue();
                tvTrigger.setText(string);
                mVoiceTriggerRl.setVisibility(View.VISIBLE);
                tvTrigger.setText(string);
                mProgressTextView.setVisibility(View.VISIBLE);
                mTvTriggerTip2.setVisibility(View.VISIBLE);
                mTvTriggerTip2.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_light_trigger_params_tips));
                mTvTriggerTip.setVisibility(View.GONE);
                // Set directly because the setProgress below runs before the seek bar listener is
                // attached, so that call does not update this label.
                mProgressTextView.setProgress(mSensitivity, mSensitivity + "%");

                tvTrigger.setText(string);
                triggerTip = ResourceUtil.getString(R.string.joopic_string_cambuddy_light_trigger_params_tips);
                mRadioControl.setVisibility(View.GONE);
                sbVoiceTrigger.setProgress(mSensitivity);

                sbVoiceTrigger.setOnSeekBarChangeListener(mSeekBarChangeListener);
                instance.setOnGetEnvLightValueListener(new DeviceStateListener.OnGetEnvLightValueListener() {
                    @Override
                    public void onGetEnvLightResult(Device device, EnvValueResult result) {
                        // Only results marked ok with id envlight update the label; the null check
                        // covers readings that arrive after unbind.
                        if ("ok".equals(result.getResult()) && "envlight".equals(result.getId())) {
                            if (mTvSoundIntensity != null) {
                                mTvSoundIntensity.setText(result.getDetail().getValue() + "");
                            }
                        }
                    }
                });
                break;
            }
            case LASER://激光
                // Laser has no sensitivity, so the seek bar area is hidden and only the mode
                // choice remains.
                arrowSwitch.setBtnCount(3);
                arrowSwitch.setBtnText(mStrings3);
                switch (mMode) {
                    case 0:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                        setSelected(0);
                        break;
                    case 1:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        setSelected(1);
                        break;
                    case 2:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                        setSelected(2);
                        break;
                }

                triggerTip = ResourceUtil.getString(R.string.joopic_string_cambuddy_laser_trigger_params_tips);
                mSeekBarLayout.setVisibility(View.GONE);
                mRadioControl.setVisibility(View.GONE);

                break;
            case SOUND://声音
                // Follows the lighting setup, using the sound reading, the sound tip and the
                // three-choice labels.
                arrowSwitch.setBtnCount(3);
                arrowSwitch.setBtnText(mStrings3);
                switch (mMode) {
                    case 0:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                        setSelected(0);
                        break;
                    case 1:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        setSelected(1);
                        break;
                    case 2:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                        setSelected(2);
                        break;
                }
                isType = true;
                textView.setText(getString(R.string.joopic_string_cambuddy_enviroment_sound_value));
                instance = DeviceManager.getInstance();
                instance.stopLiveView();
                instance.addOnLiveViewListener(new DeviceActionListener.OnLiveViewListener() {
                    @Override
                    public void onLiveViewResult(Device device, OnLiveViewResult result) {
                        if (instance != null && isType && "off".equals(result.getDetail().getStatus())) {
                            instance.enableEnvironmentSoundValue();
                        }
                    }
                });
                instance.enableEnvironmentSoundValue();
                mVoiceTriggerRl.setVisibility(View.VISIBLE);
                tvTrigger.setText(string);
                mProgressTextView.setVisibility(View.VISIBLE);
                mTvTriggerTip2.setVisibility(View.VISIBLE);
                mTvTriggerTip2.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_sound_trigger_params_tips));
                mTvTriggerTip.setVisibility(View.GONE);
                mProgressTextView.setProgress(mSensitivity, mSensitivity + "%");

                triggerTip = ResourceUtil.getString(R.string.joopic_string_cambuddy_sound_trigger_params_tips);
                mRadioControl.setVisibility(View.GONE);
                sbVoiceTrigger.setProgress(mSensitivity);

                sbVoiceTrigger.setOnSeekBarChangeListener(mSeekBarChangeListener);
                instance.setOnGetEnvSoundValueListener(new DeviceStateListener.OnGetEnvSoundValueListener() {

                    @Override
                    public void onGetEnvSoundResult(Device device, EnvValueResult result) {
                        // Same filter as the light reading, keyed on id envsound.
                        if ("ok".equals(result.getResult()) && "envsound".equals(result.getId())) {//正在获取声音
                            if (mTvSoundIntensity != null) {
                                mTvSoundIntensity.setText(result.getDetail().getValue() + "");
                            }
                        }
                    }

                });

                break;
            case INTERVAL_TRIGGER://间隔触发
                arrowSwitch.setBtnCount(2);
                arrowSwitch.setBtnText(mStrings2IntervalTrigger);
                // Stored modes 0 and 1 both show flash at index 0, and mode 2 shows radio at index
                // 1.
                switch (mMode) {
                    case 0:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        setSelected(0);
                        break;
                    case 1:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        setSelected(0);
                        break;
                    case 2:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                        setSelected(1);
                        break;
                }
                tvTrigger.setText(string);
                triggerTip = ResourceUtil.getString(R.string.joopic_string_cambuddy_header_tips);
                mSeekBarLayout.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
                mRadioControl.setVisibility(View.GONE);

                //间隔
                mTvInterval.setText(StringUtil.parseToString(mInterval, true));
                //拍摄方式
                if (mShootManner == BY_TIME) {
                    mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
                    mTvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
                    mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));
                } else {
                    mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count));
                    mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                    if (mCount == -1)
                        mTvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                    else
                        mTvShootParam.setText(String.valueOf(mCount));

                }
                // Cleared first because handleMode can run again. It lists the unlimited entry, 1
                // to 9, then 10 to 500 in steps of 10 (i from 10 to 59 gives (i - 9) * 10), then
                // 550 to 950 by 50, 1000 to 2900 by 100, and 3000 to 10000 by 500, 104 entries in
                // all.
                mPhotoCountList.clear();
                for (int i = 0; i < 60; i++) {
                    if (i == 0) {
                        mPhotoCountList.add("0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")");
                    }
                    if (i > 0 && i < 10) {
                        mPhotoCountList.add(String.valueOf(i));
                    }
                    if (i >=10 && i < 60) {
                        mPhotoCountList.add(String.valueOf((i - 9) * 10));
                    }
                }
                for (int i = 550; i < 1000; i = i + 50) {
                    mPhotoCountList.add(String.valueOf(i));
                }
                for (int j = 1000; j < 3000; j = j + 100) {
                    mPhotoCountList.add(String.valueOf(j));
                }
                for (int k = 3000; k <= 10000; k = k + 500) {
                    mPhotoCountList.add(String.valueOf(k));
                }
                // Builds fresh h:m:s pickers, which the interval and total-time dialogs need.
                initTimeDialog();
                mLayoutDisableFrontIndicator.setVisibility(View.VISIBLE);
                // Checked stands for 0, so a stored 0 shows the switch on; each toggle updates the
                // field right away.
                mSwitchDisableFrontIndicator.setChecked(mDisableFrontIndicator == 0);
                mSwitchDisableFrontIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mDisableFrontIndicator = isChecked ? 0 : 1;
                    }
                });


                break;
            case INTERVAL_SHOOT:
                //2.0定时拍摄设置
                mTvShootMannerName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_by_way));
                mTvTriggerTip.setVisibility(View.INVISIBLE);
                arrowSwitch.setBtnCount(2);
                arrowSwitch.setBtnText(mStringsIntervalShoot);
                // Stored mode 0 shows shutter at index 0 and mode 3 shows USB at index 1. Without
                // a camera the switch falls back to index 0, while the label keeps the stored
                // mode.
                switch (mMode) {
                    case 0:
                        mTvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter));
                        setSelected(0);
                        break;
                    case 3:
                        mTvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb));
                        setSelected(1);
                        break;
                }
                if (!mCameraOK) {
                    setSelected(0);
                }
                mSeekBarLayout.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
                mRadioControl.setVisibility(View.GONE);
                // Interval shooting swaps the trigger row for the shoot mode and bulb rows.
                mRlShootMode.setVisibility(View.VISIBLE);
                mRlTrigger.setVisibility(View.GONE);
                mRlBulb.setVisibility(View.VISIBLE);

                //间隔
                mTvInterval.setText(StringUtil.parseToString(mInterval, true));
                //拍摄方式
                if (mShootManner == BY_TIME) {
                    mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
                    mTvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
                    mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));
                } else {
                    mTvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count));
                    mTvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                    if (mCount == -1)
                        mTvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                    else
                        mTvShootParam.setText(String.valueOf(mCount));

                }
                // Entries are the unlimited one, 1 to 9, then 10 to 990 in steps of 10 (i = 108
                // gives 990), 109 in all.
                for (int i = 0; i < 109; i++) {
                    if (i == 0) {
                        mPhotoCountList.add("0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")");
                    }
                    if (i > 0 && i < 10) {
                        mPhotoCountList.add(String.valueOf(i));
                    }
                    if (i >= 10 && i < 109) {
                        mPhotoCountList.add(String.valueOf((i - 9) * 10));
                    }
                }
                initTimeDialog();
                //bulb时间
                CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                // Bulb editing is offered only when the device info reports isInbulb;
                // ShootParamsListener updates this later from fresh shoot params.
                CBProDeviceInfo cbProDeviceInfo = device.mCBProDeviceInfo;
                if (cbProDeviceInfo != null && cbProDeviceInfo.isInbulb) {
                    isBulbAvailable(true);

                } else {
                    isBulbAvailable(false);

                }
                // Kept in a field so onDestroy can remove this exact listener.
                mShootParamsListener = new ShootParamsListener();
                DeviceManager.getInstance().addOnGetShootParamsListener(mShootParamsListener);
                mSwitchDisableFrontIndicator.setChecked(mDisableFrontIndicator == 0);
                mSwitchDisableFrontIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mDisableFrontIndicator = isChecked ? 0 : 1;
                    }
                });
                break;
            case RADIO://无线电触发
                arrowSwitch.setBtnCount(2);
                arrowSwitch.setBtnText(mStringsRadio);

                switch (mMode) {
                    case 0:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                        setSelected(0);
                        break;
                    case 1:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        setSelected(1);
                        break;
                }
                tvTrigger.setText(string);
                triggerTip = ResourceUtil.getString(R.string.joopic_string_cambuddy_radio_trigger_params_tips);
                mSeekBarLayout.setVisibility(View.GONE);
                mRadioControl.setVisibility(View.VISIBLE);
                // The stored frequency is padded to four binary digits for the switches; 5 becomes
                // 101 and then 0101.
                int frequency = CameraParamsManager.getInstance().getRadioFrequency();
                choose = Integer.toBinaryString(frequency);
                while (choose.length() < 4) {
                    choose = "0" + choose;
                }
                setClipButton(choose);
                mCkBtn1.setOnChangedListener(this);
                mCkBtn2.setOnChangedListener(this);
                mCkBtn3.setOnChangedListener(this);
                mCkBtn4.setOnChangedListener(this);
                // Removed before it is added, so a repeated handleMode does not register twice.
                // getRadioFrequency then asks the device for its current value, which arrives in
                // onGetRadioFreqResult.
                DeviceManager.getInstance().removeOnRadioListener(this);
                DeviceManager.getInstance().addOnRadioListener(this);
                DeviceManager.getInstance().getRadioFrequency();
                break;
            default:
                mLogger.e("错误的界面类型:" + mPageType);
                break;

        }
        // Written once for every page type; types that leave triggerTip empty clear the text.
        mTvTriggerTip.setText(triggerTip);
    }

    /**
     * Turns the checked button index from a choice dialog into mMode and the label for the current
     * page type. LIGHTING has no statements of its own and falls through to the laser and sound
     * handling. Index 3 is the last choice: radio on those three pages and on interval trigger,
     * flash on the radio page, and USB on interval shooting.
     */
    private void onPosition(int position) {
        String string = "";
        switch (mPageType) {
            case LIGHTING://闪光

            case LASER://激光
            case SOUND://声音
                mMode = position;
                switch (position) {
                    case 0:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                        break;
                    case 1:
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        break;
                    case 3:
                        mMode = 2;
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                        break;
                }
                tvTrigger.setText(string);
                break;
            case INTERVAL_TRIGGER://间隔触发
                switch (position) {
                    case 0:
                        mMode = 1;
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        break;
                    case 3:
                        mMode = 2;
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_radio);
                        break;
                }
                tvTrigger.setText(string);
                break;
            case RADIO://无线电触发
                switch (position) {
                    case 0:
                        mMode = 0;
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter);
                        break;
                    case 3:
                        mMode = 1;
                        string = ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light);
                        break;
                }
                tvTrigger.setText(string);
                break;
            case INTERVAL_SHOOT:
                switch (position) {
                    case 0:
                        mMode = 0;
                        mTvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter));
                        break;
                    case 3:
                        mMode = 3;
                        mTvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb));
                        break;
                }
                break;
        }
    }

    /**
     * Builds a fresh h:m:s picker view on each call, inflated with the application context. Hours
     * run 0 to 23 and minutes and seconds 0 to 59, so the pickers can show at most 23:59:59, which
     * is 86399 seconds.
     */
    private void initTimeDialog() {
        mTimeView = View.inflate(AppContext.context, R.layout.hour_minute_second, null);
        mHour = (VerticalPickerView) mTimeView.findViewById(R.id.hour);
        mHour.setUnit("h");
        mMinute = (VerticalPickerView) mTimeView.findViewById(R.id.minute);
        mMinute.setUnit("m");
        mSecond = (VerticalPickerView) mTimeView.findViewById(R.id.second);
        mSecond.setUnit("s");
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            strings.add(String.valueOf(i));
        }
        mHour.setData(strings);
        ArrayList<String> strings1 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            strings1.add(String.valueOf(i));
        }
        mMinute.setData(strings1);
        ArrayList<String> strings2 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            strings2.add(String.valueOf(i));
        }
        mSecond.setData(strings2);

    }

    /**
     * Packs the edited fields into the result before closing. This happens whether the screen
     * closes from the back action, the title arrow or the socket state handler. shoot_param holds
     * the count or the total seconds, according to the manner.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("outputmode", mMode);
        intent.putExtra("sensibility", mSensitivity);
        intent.putExtra("interval", mInterval);
        intent.putExtra("shoot_manner", mShootManner);
        intent.putExtra("shoot_param", mShootManner == BY_COUNT ? mCount : mTotalTime);
        intent.putExtra("bulb_time", mBulbTime);
        intent.putExtra("disalble_front_indicator", mDisableFrontIndicator);

        // Each switch gives one bit, with on meaning 0, joined highest first. With only mCkBtn1
        // on, the string is 1110, so frequency is 14. This is the inverse of setClipButton.
        String choose1, choose2, choose3, choose4;
        choose1 = mCkBtn1.isNowChoose() ? "0" : "1";
        choose2 = mCkBtn2.isNowChoose() ? "0" : "1";
        choose3 = mCkBtn3.isNowChoose() ? "0" : "1";
        choose4 = mCkBtn4.isNowChoose() ? "0" : "1";
        Integer nowChoose = Integer.valueOf(choose4 + choose3 + choose2 + choose1, 2);
        intent.putExtra("frequency", nowChoose);
        Log.i("hwh", "" + nowChoose);

        //移除监听
        if (mPageType == RADIO)
            DeviceManager.getInstance().removeOnRadioListener(this);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Writes only the columns of the current page type, so an unknown type leaves values empty and
     * nothing is written. Manner is stored as 1 for BY_COUNT and 0 otherwise, and the update
     * result is only logged.
     */
    private void storeData() {
        ContentValues values = new ContentValues();
        switch (mPageType) {
            case LIGHTING://闪光
                values.put("lighting_sensibility", mSensitivity);
                values.put("lighting_mode", mMode);
                mLogger.e("闪光触发:" + mSensitivity + ";" + mMode);
                break;
            case RADIO://无线电控制
                values.put("radio_output_mode", mMode);
                break;
            case LASER://激光
                values.put("laser_trigger_mode", mMode);
                break;
            case SOUND://声音
                values.put("sound_sensibility", mSensitivity);
                values.put("sound_output_mode", mMode);
                break;
            case INTERVAL_TRIGGER://间隔触发
                values.put("interval_trigger_interval", mInterval);
                values.put("interval_trigger_manner", mShootManner == BY_COUNT ? 1 : 0);
                values.put("interval_trigger_time", mTotalTime);
                values.put("interval_trigger_count", mCount);
                values.put("interval_trigger_mode", mMode);
                values.put("interval_trigger_disable_front_indicator", mDisableFrontIndicator);
                mLogger.e("interval-->" + mInterval + ";shoot manner-->" + mShootManner + ";total time-->" + mTotalTime + ";count-->" + mCount + ";mode-->" + mMode + "  mDisableFrontIndicator:" + mDisableFrontIndicator);
                break;
            case INTERVAL_SHOOT:
                values.put("interval_shoot_interval", mInterval);
                values.put("interval_shoot_manner", mShootManner == BY_COUNT ? 1 : 0);
                values.put("interval_shoot_time", mTotalTime);
                values.put("interval_shoot_count", mCount);
                values.put("interval_shoot_mode", mMode);
                values.put("interval_shoot_bulb_time", mBulbTime);
                values.put("interval_shoot_disable_front_indicator", mDisableFrontIndicator);
                mLogger.e("interval-->" + mInterval + ";shoot manner-->" + mShootManner + ";total time-->" + mTotalTime + ";count-->" + mCount + ";mode-->" + mMode + "  mDisableFrontIndicator:" + mDisableFrontIndicator);
                break;
        }
        if (values.size() == 0) {
            mLogger.e("content values is empty...");
        } else {
            int update = DbPartnerParams2ndManager.INSTANCE.update(values);
            if (update == 0) {
                mLogger.e("更新数据库失败" + update);
            } else {
                mLogger.e("更新数据库成功" + update);
            }
        }
    }

    /**
     * Switch changes are not acted on here; finish reads the switch states directly.
     */
    @Override
    public void OnChanged(boolean CheckState) {
    }

    @Override
    public void onSetRadioFreqResult(Device device, CmdResult result) {

    }

    @Override
    public void onSetRadioEnableResult(Device device, TriggerResult result) {

    }

    /**
     * Values outside 0 to 15 are dropped, because only four bits fit the four switches. A valid
     * value is padded to four digits, so 3 becomes 0011, and then shown.
     */
    @Override
    public void onGetRadioFreqResult(Device device, RadioFrequencyResult result) {
        mLogger.e("收到来自radio的信息");
        if (result != null) {
            RadioFrequencyResult.Detail detail = result.getDetail();
            if (detail != null) {
                int frequency = detail.getFrequency();
                Log.i("hwh", "获取来的值：" + frequency);
                if (frequency < 0 || frequency > 15) {
                    Log.i("hwh", "获取frequency出错");
                    return;
                }
                choose = Integer.toBinaryString(frequency);
                while (choose.length() < 4) {
                    choose = "0" + choose;
                }

                setClipButton(choose);
            }
        }
    }

    /**
     * Digit per switch, where index 0 is the highest bit and belongs to mCkBtn4.
     */
    private String[] chooseBits = new String[4];

    /**
     * Splits the string into chooseBits, then sets the switches through runOnUiThread, so device
     * callbacks can call it too. For example 0101 turns mCkBtn4 and mCkBtn2 on and mCkBtn1 and
     * mCkBtn3 off.
     */
    private void setClipButton(String choose) {
        for (int i = 0; i < choose.length(); i++) {
            chooseBits[i] = String.valueOf(choose.charAt(i));

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCkBtn1.setNowChoose(chooseBits[3].equals("0"));
                mCkBtn2.setNowChoose(chooseBits[2].equals("0"));
                mCkBtn3.setNowChoose(chooseBits[1].equals("0"));
                mCkBtn4.setNowChoose(chooseBits[0].equals("0"));

            }
        });


    }

    /**
     * Set by the lighting and sound pages so their live-view listeners restart the environment
     * reading.
     */
    private boolean isType = false;


    /**
     * Refreshes mCameraOK from the reported camera model. If the shoot mode dialog is open, the
     * switch is enabled or disabled at once and falls back to shutter when no camera is reported.
     * The reported status then locks or unlocks the rows.
     */
    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult result) {
        if (result != null) {
            ControllerStateResult.Detail detail = result.getDetail();
            String model = detail.getModel();
            mCameraOK = !TextUtils.isEmpty(model);
            if (mCurrentDialog == R.id.rl_shoot_mode && mDialog.isShowing()) {
                arrowSwitch.setEnabled(mCameraOK);
                if (!mCameraOK) {
                    setSelected(0);
                }
            }
            String status = detail.getStatus();
            onStatus(status);


        }

    }

    /**
     * Any of the five listed task statuses locks editing; any other value, including null, unlocks
     * it.
     */
    private void onStatus(String status) {
        if (TextUtils.equals(status, "intervalshoot") || TextUtils.equals(status, "lighting") || TextUtils.equals(status, "laser") || TextUtils.equals(status, "sound") || TextUtils.equals(status, "radio")) {
            onButtonsEnable(false);
        } else {
            onButtonsEnable(true);
        }
    }

    /**
     * Hides the arrows and disables the rows, frequency switches and seek bar while locked. The
     * bulb row is not touched here; isBulbAvailable governs it.
     */
    private void onButtonsEnable(boolean enableOK) {
        mIvArrowInterval.setVisibility(enableOK ? View.VISIBLE : View.GONE);
        mIvArrowRight.setVisibility(enableOK ? View.VISIBLE : View.GONE);
        mIvArrowShootManner.setVisibility(enableOK ? View.VISIBLE : View.GONE);
        mIvArrowShootMode.setVisibility(enableOK ? View.VISIBLE : View.GONE);
        mIvArrowShootParam.setVisibility(enableOK ? View.VISIBLE : View.GONE);
        mRlTrigger.setEnabled(enableOK);
        mRlShootMode.setEnabled(enableOK);
        mRlInterval.setEnabled(enableOK);
        mRlShootManner.setEnabled(enableOK);
        mRlShootParam.setEnabled(enableOK);
        mCkBtn1.setEnabled(enableOK);
        mCkBtn2.setEnabled(enableOK);
        mCkBtn3.setEnabled(enableOK);
        mCkBtn4.setEnabled(enableOK);
        sbVoiceTrigger.setEnabled(enableOK);
    }


    /**
     * When the socket of the currently selected device reports state 0, the screen closes through
     * finish, so the caller still gets the result; other states are only logged.
     */
    private class WsStateChangeListener implements DeviceStateListener.OnWebSocketStateChangeListener {
        @Override
        public void onWebSocketState(Device device, int state) {
            if (device != null) {
                mLogger.e("web socket连接状态改变:" + device.mId + "  :  " + state);
                switch (state) {
                    case 0:
                        Device currentDevice = DeviceManager.getInstance().getmCurrentDevice();
                        if (currentDevice != null && TextUtils.equals(currentDevice.mId, device.mId)) {
                            finish();
                        }
                        break;
                    default:
                        mLogger.e("socket 连接状态:" + device.mId);
                        break;
                }

            }
        }
    }

    /**
     * Entries shown by the count picker, built per page type in handleMode.
     */
    private ArrayList<String> mPhotoCountList = new ArrayList<>();
    /**
     * Shoot manner values; the database stores them as 1 for BY_COUNT and 0 for BY_TIME.
     */
    public static final int BY_COUNT = 560;
    public static final int BY_TIME = 968;


    /**
     * Updates the bulb row whenever shoot params include "inbulb". The value must be a Boolean,
     * because any other type makes the cast throw ClassCastException.
     */
    private class ShootParamsListener implements DeviceConfigListener.OnGetShootParamsListener {

        @Override
        public void onGetShootParams(Device device, CmdResult result, HashMap<String, Object> params) {
            if (params != null) {
                Object inbulb = params.get("inbulb");
                if (inbulb != null) {


                    boolean isInBulb = ((Boolean) inbulb);
                    isBulbAvailable(isInBulb);
                }
            }

        }
    }

    /**
     * With bulb available, the row shows mBulbTime and can be tapped; otherwise it shows the
     * unreachable text, is disabled and hides its arrow.
     */
    private void isBulbAvailable(boolean isInBulb) {
        if (isInBulb) {
            mTvBulb.setText(StringUtil.parseIntervalToString(mBulbTime));
            mRlBulb.setEnabled(true);
            mIvArrowBulb.setVisibility(View.VISIBLE);

        } else {
            mTvBulb.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_unreachable_in_bulb));
            mRlBulb.setEnabled(false);
            mIvArrowBulb.setVisibility(View.GONE);

        }
    }
}
