/*
 * Drives the intervalometer screen: the user sets shutter, aperture, ISO and exposure
 * compensation, a start delay, a shot interval and either a shot count or a total duration, then
 * starts or stops an interval shoot through IntervalShootPresenter. The fragment is the
 * presenter's view, and values come back through the IIntervalShootView callbacks: parameter
 * lists, key paths, current values, bulb status, shot counts and elapsed time. A single
 * CustomDialog is reused for every picker, and currentParam records which setting the open dialog
 * edits so that the confirm branch of onClick knows what to read. Settings are handed to the
 * presenter in onDestroyView and are read back in through getUserData. Hardware version codes
 * below 20 get count mode only, with no unlimited entry.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.presenter.impl.IntervalShootPresenter;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.IIntervalShootView;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.util.ArrayList;
import java.util.HashMap;

public class IntervalShootFragment extends CamBuddyBaseFragment implements View.OnClickListener, IIntervalShootView, RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.tv_timing_photoscount)
    TextView mTvTimingPhotoscount;
    @Bind(R.id.btn_delay_timing)
    Button mBtnDelayTiming;
    @Bind(R.id.btn_interval_timing)
    Button mBtnIntervalTiming;
    @Bind(R.id.btn_photoscount_timing)
    Button mBtnPhotoscountTiming;
    @Bind(R.id.iv_ring_start)
    ImageView mIvRingStart;
    @Bind(R.id.tv_start)
    TextView mTvStart;
    @Bind(R.id.pb_liveview_mode)
    ProgressBar mPbLiveviewMode;
    @Bind(R.id.iv_photo_taken)
    ImageView mIvPhotoTaken;
    @Bind(R.id.tv_timing_hastaken)
    TextView mTvTimingHastaken;
    @Bind(R.id.tv_mode)
    TextView mTvMode;
    @Bind(R.id.tv_aperture)
    TextView mTvAperture;
    @Bind(R.id.tv_shutter)
    TextView mTvShutter;
    @Bind(R.id.tv_iso)
    TextView mTvIso;
    @Bind(R.id.tv_exposure)
    TextView mTvExposure;
    /**
     * These values are stored in currentParam to tell the shared dialog's confirm handler which
     * setting the pickers currently hold.
     */
    private static final int SHUTTER=1;
    private static final int APERTURE=2;
    private static final int ISO=3;
    private static final int EXPOSURE=4;
    private static final int DELAY=5;
    private static final int INTERVAL=6;
    private static final int PHOTOS_COUNT=7;
    /**
     * These are the values of mCurrentMode. In MODE_COUNT the shoot ends when the reported shot
     * count reaches mCount; in MODE_TIME a duration is sent instead of a count.
     */
    private static final int MODE_COUNT=0;
    private static final int MODE_TIME=1;
    private ArrayList<String> shutterValues;
    private ArrayList<String> apertureValues;
    private ArrayList<String> isoValues;
    private ArrayList<String> exposureValues;
    private VerticalPickerView verticalPickerView;
    /**
     * Stays -1 until a picker is opened. The confirm switch has no case for -1, so confirming
     * before any picker has opened changes nothing.
     */
    private int currentParam = -1;

    /**
     * These are the keys under which each parameter goes into params. They are filled by initPaths
     * and read when a confirmed value is put into the map.
     */
    private String exposurePath;
    private String aperturePath;
    private String shutterPath;
    private String isoPath;

    private String currentShutter;
    private String currentAperture;
    private String currentIso;
    private String currentExposure;

    private IntervalShootPresenter mPresenter;
    private CustomDialog mDialog;
    private Bundle mBundle;
    /**
     * Holds every confirmed parameter. Each confirm sends the whole map, so earlier choices are
     * sent again together with the new one.
     */
    private HashMap<String, String> params;
    private View mHourMinuteSecond;
    private VerticalPickerView mSecond;
    private VerticalPickerView mHour;
    private VerticalPickerView mMinute;
    private String mDelayMinute;
    private String mDelaySecond;
    private String mIntervalMinute;
    private String mIntervalSecond;
    /**
     * Holds the count choices built in initData: an optional "0(unlimited)" entry, then 1 to 9,
     * then 10 to 990 in steps of 10.
     */
    ArrayList<String> mPhotoCountList = new ArrayList<>();
    private RadioGroup mGroup;
    private RadioButton mBtnLeft;
    private RadioButton mBtnRight;
    private TextView mDialogTitle;
    private String mDelayTime;
    private String mInterval;
    /**
     * Holds the shot count used in MODE_COUNT. A value of -1 means unlimited.
     */
    private int mCount;
    private String mDelayHour;
    private String mPhotoscountHour;
    private String mPhotoscountMinute;
    private String mDuration;
    private int mCurrentMode=0;
    /**
     * Only the Start tap sets this, and isInBulb clears it when it acts. A parameter refresh
     * started from the mode label therefore never starts a shoot.
     */
    private boolean fromShoot=false;
    private int mShootingCount;
    private String mShootingtime;
    private FrameLayout mContainer;
    /**
     * Sets the counter's text size in count mode. Time mode shows half this size for the 00:00:00
     * text.
     */
    private float mTextSize=60.0f;
    /**
     * Holds the hardware version code. A value of 20 or more enables the unlimited count entry and
     * time mode.
     */
    private int mVercode;
    /**
     * Makes onStateInfo handle only the first state report it receives.
     */
    private boolean entered=false;
    /*初始化View*/
    private void initView() {
        mIvPhotoTaken.setVisibility(View.VISIBLE);
        // The presenter is created here, so initView must run before any click handler or callback
        // that uses mPresenter.
        mPresenter = new IntervalShootPresenter(this);
        mPresenter.setListeners();
        mPresenter.initPageStatus();
        // initDialog labels the buttons from mCurrentMode, mDelayTime, mInterval, mCount and
        // mDuration, so whatever fills those fields must have run before this line.
        initDialog();
        mPresenter.getCameraParams();
        // Passing null shows the -- placeholder and leaves the current* fields unchanged.
        setShutter(null);
        setAperture(null);
        setIso(null);
        setExposure(null);
    }

    private void initData() {
        params = new HashMap<>();
        mBundle = new Bundle();
        // Only hardware at version 20 or above is sent a state request.
        mVercode=CamBuddyManager.getHardwareVercode();
        if(mVercode>=20){
            CamBuddyManager.getController().state();
        }
        // At i=0 the unlimited entry is added only on version 20 or above. For i=1..9 the number
        // itself is added. For i=10..108 the entry is (i-9)*10, so i=10 gives 10 and i=108 gives
        // 990.
        for(int i =0;i<109;i++){
            if (i==0&&(mVercode>=20)){
                // This label starts with 0, which is how the count confirm branch recognises
                // unlimited. No other entry starts with 0.
                mPhotoCountList.add(0+"("+ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited)+")");
            }
            if(i>0&&i<10){
                mPhotoCountList.add(String.valueOf(i));
            }
            if (i>=10&&i<109){
                mPhotoCountList.add(String.valueOf((i-9)*10));
            }
        }
    }

    @Override
    public View getFragmentContentView() {
        // The order matters: views must be bound before initData and initView touch them, and
        // initView (through initDialog) needs the mVercode that initData reads.
        View layout = View.inflate(AppContext.context, R.layout.timing_page, null);
        ButterKnife.bind(this, layout);
        initData();
        initView();
        initTitleBar();

        return layout;
    }

    /**
     * 初始化titlebar
     */
    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_intervalometer));
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The current settings are handed to the presenter under fixed keys before its listeners
        // are removed. An mCount of -1 stores unlimited.
        ContentValues values = new ContentValues();
        values.put("timing_count",mCount);
        values.put("timing_interval",mInterval);
        values.put("timing_delay",mDelayTime);
        values.put("timing_shoot_mode",mCurrentMode);
        values.put("timing_shootingtime",mDuration);
        mPresenter.leavePage(values);
        mPresenter.removeListeners();
        fromShoot=false;
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_photo_taken,R.id.tv_mode,R.id.tv_shutter,R.id.tv_aperture,R.id.tv_iso,R.id.tv_exposure,
            R.id.btn_delay_timing,R.id.btn_interval_timing,R.id.btn_photoscount_timing,R.id.tv_start})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar arrow reaches this method through initTitleBar, not through the
            // OnClick id list.
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.iv_photo_taken:
                Intent intent = new Intent(getActivity(), CameraPhotosActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_mode:
                // Clearing fromShoot stops isInBulb from starting a shoot after this refresh.
                fromShoot=false;
                refreshMode();
                break;
            case R.id.tv_shutter:
                showShutterPickerView();
                break;
            case R.id.tv_aperture:
                showAperturePickerView();
                break;
            case R.id.tv_iso:
                showISOPickerView();
                break;
            case R.id.tv_exposure:
                showExposurePickerView();
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                mDialog.dismiss();
                switch (currentParam){
                    case SHUTTER:
                        currentShutter=verticalPickerView.getSelected();
                        // params keeps its earlier keys, so the presenter receives all confirmed
                        // values, not only the shutter.
                        params.put(shutterPath,currentShutter);
                        setShutter(currentShutter);
                        mPresenter.setShootParams(params);
                        break;
                    case APERTURE:
                        currentAperture= verticalPickerView.getSelected();
                        params.put(aperturePath,currentAperture);
                        setAperture(currentAperture);
                        mPresenter.setShootParams(params);
                        break;
                    case ISO:
                        currentIso=verticalPickerView.getSelected();
                        params.put(isoPath,currentIso);
                        setIso(currentIso);
                        mPresenter.setShootParams(params);
                        break;
                    case EXPOSURE:
                        currentExposure=verticalPickerView.getSelected();
                        params.put(exposurePath,currentExposure);
                        setExposure(currentExposure);
                        mPresenter.setShootParams(params);
                        break;
                    // The picker values are stored first because setDelayTime pushes the fields
                    // back into the pickers and rebuilds mDelayTime from them.
                    case DELAY:
                        mDelayHour= mHour.getSelected();
                        mDelayMinute=mMinute.getSelected();
                        mDelaySecond=mSecond.getSelected();
                        setDelayTime();
                        break;
                    case INTERVAL:
                        mIntervalMinute=mMinute.getSelected();
                        mIntervalSecond=mSecond.getSelected();
                        setIntervalTime();
                        break;
                    case PHOTOS_COUNT:
                        // A checked right button means time mode. Zero hours and zero minutes
                        // count as no duration: the code falls back to unlimited count mode and
                        // returns early, leaving mDuration as it was.
                        if (mBtnRight.isChecked()) {
                            mCurrentMode=MODE_TIME;
                            mTvTimingPhotoscount.setTextSize(mTextSize/2);
                            mPhotoscountHour= mHour.getSelected();
                            mPhotoscountMinute=mMinute.getSelected();
                            if(Integer.valueOf(mPhotoscountHour)==0&&Integer.valueOf(mPhotoscountMinute)==0){
                                mCurrentMode=MODE_COUNT;
                                mTvTimingHastaken.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_has_shoot_count));
                                mTvTimingPhotoscount.setTextSize(mTextSize);
                                mCount=-1;
                                mTvTimingPhotoscount.setText("0");
                                mBtnPhotoscountTiming.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_interval_shoot_unlimited_mode));
                                return;
                            }
                            // Only hours and minutes go into mDuration here. The seconds part "00"
                            // is added in isInBulb when the shoot starts.
                            mDuration=StringUtil.concatenateString(mPhotoscountHour,mPhotoscountMinute);
                            mTvTimingPhotoscount.setText("00:00:00");
                            mBtnPhotoscountTiming.setText(mDuration);
                        }else{
                            mCurrentMode=MODE_COUNT;
                            mTvTimingHastaken.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_has_shoot_count));
                            mTvTimingPhotoscount.setTextSize(mTextSize);
                            String selected = verticalPickerView.getSelected();
                            // Only the "0(unlimited)" entry starts with 0. Every other entry
                            // parses as a whole number, such as "20" giving 20.
                            if(selected.startsWith("0")){
                                mCount = -1;
                            }else{
                                mCount=Integer.valueOf(selected);
                            }
                            mTvTimingPhotoscount.setText("0");
                            mBtnPhotoscountTiming.setText(""+ (mCount ==-1?ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited): mCount));
                        }
                        break;
                }
                break;
            // The delay uses all three pickers. setDelayTime loads them with the last confirmed
            // delay before the dialog opens.
            case R.id.btn_delay_timing:
                currentParam=DELAY;
                mDialogTitle.setVisibility(View.VISIBLE);
                mGroup.setVisibility(View.GONE);
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));
                // mHourMinuteSecond is shared by the delay, interval and duration dialogs, so the
                // container is cleared before it is added again.
                mContainer.removeAllViews();
                mHour.setVisibility(View.VISIBLE);
                mSecond.setVisibility(View.VISIBLE);
                setDelayTime();
                mContainer.addView(mHourMinuteSecond);
                mDialog.show();
                break;
            case R.id.btn_interval_timing:

                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_interval));
                mDialogTitle.setVisibility(View.VISIBLE);
                mGroup.setVisibility(View.GONE);
                currentParam=INTERVAL;
                mContainer.removeAllViews();
                // The interval has no hour picker, and setIntervalTime always writes 00 for the
                // hour part.
                mHour.setVisibility(View.GONE);
                mSecond.setVisibility(View.VISIBLE);
                setIntervalTime();
                mContainer.addView(mHourMinuteSecond);
                mDialog.show();
                break;

            case R.id.btn_photoscount_timing:
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_count));
                // Below version 20 only the count picker exists and its mode switch is hidden, so
                // the method returns right after opening it.
                if(mVercode<20){
                    showCountPickerView();
                    return;
                }
                // Opens the picker that matches the current mode. The radio group inside it lets
                // the user switch modes, which onCheckedChanged handles.
                if(mCurrentMode == MODE_COUNT){
                    showCountPickerView();
                }

                if(mCurrentMode == MODE_TIME){
                    showTimePickerView();
                }
                break;
            case R.id.tv_start:
                fromShoot=true;
                // The button text shows the shooting state: the start text means idle and the stop
                // text means running.
                String text = (String) mTvStart.getText();
                if(mCurrentMode ==MODE_TIME){
                    mTvTimingPhotoscount.setTextSize(mTextSize/2);
                    mTvTimingPhotoscount.setText("00:00:00");
                }else{
                    mTvTimingPhotoscount.setTextSize(mTextSize);
                    mTvTimingPhotoscount.setText("0");
                }
                mTvTimingHastaken.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_has_shoot_count));
                // Start only refreshes the camera parameters here. The shoot itself begins in
                // isInBulb, and only if fromShoot is still set and the camera is not in bulb mode.
                if (TextUtils.equals(text,ResourceUtil.getString(R.string.joopic_string_operation_shooting_start))){
                    shieldBulbShoot();
                }else if(TextUtils.equals(text,ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop))){
                    // The flag tells the presenter whether a count-mode shoot or a time-mode shoot
                    // is being stopped.
                    mPresenter.stopShoot(mCurrentMode == MODE_COUNT);
                }
                break;
        }
    }



    @Override
    protected void onStateInfo(StateBean2 bean) {
        super.onStateInfo(bean);
        // Only the first report is handled, so later state updates do not reset the screen or
        // reload the settings.
        if(!entered){
            entered=true;
            StateBean2.DetailBean detail = bean.getDetail();
            if (detail != null) {
                String status = detail.getStatus();
                int shootcount = detail.getShootcount();
                // When the device is already running an interval shoot, the screen switches to the
                // running state and the device's delay, interval, count and duration are loaded as
                // if the user had chosen them.
                if(TextUtils.equals(status, "intervalshoot")) {
                    startShoot();
                    StateBean2.DetailBean.DataBean data = detail.getData();
                    int durationPassed = detail.getDuration();
                    if (data != null) {
                        String delaytime = data.getDelaytime();
                        String interval = data.getInterval();
                        int count = data.getCount();
                        String duration = data.getDuration();
                        PartnerParams params = new PartnerParams();
                        params.setTimingDelay(delaytime);
                        params.setTimingInterval(interval);
                        params.setTimingCount(count);
                        params.setTimingShootingTime(duration);
                        // getUserData is reused here to split the device's strings into the picker
                        // fields.
                        getUserData(params);
                        // A non-empty duration means the running shoot is time based. The elapsed
                        // duration and shot count are passed on so the presenter can continue from
                        // them.
                        if (!TextUtils.isEmpty(duration)) {
                            mCurrentMode=MODE_TIME;
                            mPresenter.startShootByTime(durationPassed, shootcount);
                        } else {
                            setShootCount(shootcount);
                        }
                    }
                }
            }
        }
    }
    /**
     * This is the Start path. It only refreshes the camera parameters, and isInBulb does the
     * actual start once fromShoot is set.
     */
    private void shieldBulbShoot() {
        refreshMode();

    }

    /**
     * Clears the mode label and shows the spinner. showCameraParams hides the spinner again only
     * when it receives a non-null mode.
     */
    private void refreshMode() {
        mPresenter.getCameraParams();
        mTvMode.setText("");
        mPbLiveviewMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void initParams(ArrayList<String> shutterValues, ArrayList<String> apertureValues, ArrayList<String> isoValues, ArrayList<String> exposureValues) {
        if(shutterValues!=null&&shutterValues.size()>0){
            mTvShutter.setEnabled(true);
            this.shutterValues = shutterValues;
        }else{
            mTvShutter.setEnabled(false);
        }
        if(apertureValues!=null&&apertureValues.size()>0){
            mTvAperture.setEnabled(true);
            this.apertureValues = apertureValues;
        }else{
            mTvAperture.setEnabled(false);
        }
        if(isoValues!=null&&isoValues.size()>0){
            mTvIso.setEnabled(true);
            this.isoValues = isoValues;
        }else{
            mTvIso.setEnabled(false);
        }
        if(exposureValues!=null&&exposureValues.size()>0){
            mTvExposure.setEnabled(true);
            this.exposureValues = exposureValues;
        }else{
            mTvExposure.setEnabled(false);
        }
    }

    @Override
    public void showCameraParams(String mode, String shutter, String aperture, String iso, String exposure) {
        if (mode!=null){
            mPbLiveviewMode.setVisibility(View.GONE);
            mTvMode.setText(mode);
        }
        currentShutter = shutter;
        currentAperture = aperture;
        currentIso = iso;
        currentExposure = exposure;
        setShutter(shutter);
        setAperture(aperture);
        setIso(iso);
        setExposure(exposure);
    }

    @Override
    public void isInBulb(boolean isInBulb) {
        if(fromShoot){
            fromShoot=false;
            if (isInBulb){
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_shoot_not_support_warn));
            }else{
                mBundle.clear();
                mBundle.putString("delaytime", mDelayTime);
                mBundle.putString("interval", mInterval);
                if (mCurrentMode ==MODE_TIME){
                    mBundle.putString("duration", StringUtil.concatenateString(mDuration,"00"));
                }else if(mCurrentMode ==MODE_COUNT){
                    mBundle.putInt("count", mCount);
                }
                mPresenter.startShoot(mBundle);
            }
        }
    }
    @Override
    public void setShootCount(int shootcount) {
        if(mTvTimingPhotoscount!=null){
            if (mCurrentMode ==MODE_COUNT && TextUtils.equals(mTvStart.getText(), ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop))){
                mTvTimingPhotoscount.setTextSize(mTextSize);
                mTvTimingPhotoscount.setText(String.valueOf(shootcount));
            }
            if (shootcount==mCount) {
                stopShoot();
            }
        }
    }

    @Override
    public void setShootCountUnderTimeMode(int shootcount) {
        mTvTimingHastaken.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_has_shoot_count)+shootcount+ResourceUtil.getString(R.string.joopic_string_cambuddy_num_pic));

    }

    @Override
    public void setShootTime(long duration) {
        final String durationInHMS= StringUtil.concatenateString(String.valueOf(duration/(60*60)),String.valueOf(duration%(60*60)/60),String.valueOf(duration%60));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTimingPhotoscount.setTextSize(mTextSize/2);
                mTvTimingPhotoscount.setText(durationInHMS);
            }
        });
    }

    @Override
    public void initPaths(Bundle paths) {
        isoPath = paths.getString("iso");
        exposurePath = paths.getString("exposure");
        aperturePath = paths.getString("aperture");
        shutterPath = paths.getString("shutter");
    }

    @Override
    public void startShoot() {
        if(mIvPhotoTaken!=null){
            mIvPhotoTaken.setEnabled(false);
        }
        if(mIvRingStart!=null){
            mIvRingStart.setImageResource(R.drawable.partner_ring_gold);
        }
        if(mTvStart!=null){
            mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        }
    }

    @Override
    public void stopShoot() {
        if(mIvPhotoTaken!=null){
            mIvPhotoTaken.setEnabled(true);
        }
        if(mIvRingStart!=null){
            mIvRingStart.setImageResource(R.drawable.partner_ring);
        }
        if(mTvStart!=null){
            mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        }
    }

    @Override
    public void getUserData(PartnerParams partnerParams) {
        mDelayTime = partnerParams.getTimingDelay();
        mInterval = partnerParams.getTimingInterval();
        int count = partnerParams.getTimingCount();
        // A count of -100 and a mode of -1 mean no stored value, so the current field is kept.
        if(count!=-100){
            mCount=count;
        }
        int mode = partnerParams.getTimingShootMode();
        if(mode !=-1){
            // Old hardware always gets count mode. On newer hardware a mode of 1 means time mode
            // and any other value means count mode.
            mCurrentMode=mVercode<20?MODE_COUNT:(mode==1?MODE_TIME:MODE_COUNT);
        }
        String time = partnerParams.getTimingShootingTime();
        if (!TextUtils.isEmpty(time)){
            mDuration=time;
            // A stored duration such as "01:30" splits into "1" and "30". These become the picker
            // values, and mDuration is rebuilt from them.
            String[] TIME = splitString(mDuration);
            mPhotoscountHour=TIME[0];
            mPhotoscountMinute=TIME[1];
            mDuration= StringUtil.concatenateString(mPhotoscountHour,mPhotoscountMinute);
        }
        // mDelayTime and mInterval must be non-null and split into three parts. The interval uses
        // only its minute and second parts.
        String[] strings = splitString(mDelayTime);
        mDelayHour = strings[0];
        mDelayMinute =strings[1];
        mDelaySecond=strings[2];
        String[] strings1 = splitString(mInterval);
        mIntervalMinute=strings1[1];
        mIntervalSecond=strings1[2];
    }

    /**
     * Builds the reusable dialog once. Cancel and confirm route to onClick, the container swaps
     * between the single-list picker and the hour/minute/second layout, and the radio group
     * toggles between count and time mode. It also sets the first button labels and counter text
     * from the loaded settings.
     */
    private void initDialog() {


        View dialog = View.inflate(getActivity(), R.layout.dialog_view, null);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mContainer = (FrameLayout) dialog.findViewById(R.id.params_container);
        mDialogTitle = (TextView) dialog.findViewById(R.id.tv_dialog_name);
        verticalPickerView = new VerticalPickerView(getActivity());
        mContainer.addView(verticalPickerView);
        mGroup = (RadioGroup) dialog.findViewById(R.id.arrowswitch_group);
        mGroup.setOnCheckedChangeListener(this);
        mBtnLeft = (RadioButton) mGroup.findViewById(R.id.arrowswitch_btn_l);
        mBtnRight = (RadioButton) mGroup.findViewById(R.id.arrowswitch_btn_r);
        mBtnLeft.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_count));
        mBtnRight.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
        mHourMinuteSecond = View.inflate(getActivity(), R.layout.hour_minute_second, null);
        mHour = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.hour);
        mHour.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_hour));
        mMinute = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.minute);
        mMinute.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_minitue));
        mSecond = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.second);
        mSecond.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_second));
        ArrayList<String> hours = new ArrayList<>();
        // Hours run from 0 to 24, while minutes and seconds run from 0 to 59.
        for (int i = 0; i <= 24; i++) {
            hours.add(String.valueOf(i));
        }
        mHour.setData(hours);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
        mMinute.setData(minutes);
        ArrayList<String> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(String.valueOf(i));
        }
        mSecond.setData(seconds);
        mDialog = new CustomDialog(getActivity(), dialog);
        // The group listener is registered above, so if this call changes which button is checked,
        // onCheckedChanged runs and loads the matching picker into the container.
        if(mCurrentMode==MODE_COUNT){
            mTvTimingPhotoscount.setTextSize(mTextSize);
            mTvTimingPhotoscount.setText("0");
            mBtnLeft.setChecked(true);
        }else{
            mTvTimingPhotoscount.setTextSize(mTextSize/2);
            mTvTimingPhotoscount.setText("00:00:00");
            mBtnRight.setChecked(true);
        }
        mBtnDelayTiming.setText(mDelayTime);
        mBtnIntervalTiming.setText(mInterval);
        // Old hardware shows the count as a prefixed label, with 0 for unlimited, because its list
        // has no unlimited entry.
        if(mVercode<20){
            mBtnPhotoscountTiming.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_count)+"  "+(mCount ==-1?0: mCount));
            mTvTimingPhotoscount.setTextSize(mTextSize);
            mTvTimingPhotoscount.setText("0");
        }else{
            if (mCurrentMode==MODE_COUNT){
                mTvTimingPhotoscount.setTextSize(mTextSize);
                mTvTimingPhotoscount.setText("0");
                mBtnLeft.setChecked(true);
            }else{
                mTvTimingPhotoscount.setTextSize(mTextSize/2);
                mTvTimingPhotoscount.setText("00:00:00");
                mBtnRight.setChecked(true);
            }
            if(mCurrentMode ==MODE_COUNT){
                mBtnPhotoscountTiming.setText(""+(mCount ==-1?ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited): mCount));
            }else if(mCurrentMode ==MODE_TIME){
                mBtnPhotoscountTiming.setText(mDuration);
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.arrowswitch_btn_l:
                mContainer.removeAllViews();
                verticalPickerView.setData(mPhotoCountList);
                if( mCount ==-1){
                    verticalPickerView.setSelected("0("+ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited)+")");
                }else{
                    verticalPickerView.setSelected(String.valueOf(mCount));
                }
                mContainer.addView(verticalPickerView);
                break;
            case R.id.arrowswitch_btn_r:
                mContainer.removeAllViews();
                mSecond.setVisibility(View.GONE);
                mHour.setVisibility(View.VISIBLE);
                mHour.setSelected(mPhotoscountHour);
                mMinute.setSelected(mPhotoscountMinute);
                mContainer.addView(mHourMinuteSecond);
                break;
        }
    }

    /**
     * Loads the exposure list and the current value into the shared list picker and records
     * currentParam so that confirm knows which key to save. The mode switch is hidden. The ISO,
     * aperture and shutter pickers below follow the same steps with their own list and value.
     */
    private void showExposurePickerView() {
        currentParam=EXPOSURE;
        mDialogTitle.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation));
        mContainer.removeAllViews();
        verticalPickerView.setData(exposureValues);
        verticalPickerView.setSelected(currentExposure);
        mContainer.addView(verticalPickerView);
        mDialog.show();
    }

    private void showISOPickerView() {
        currentParam=ISO;
        mDialogTitle.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_iso));
        mContainer.removeAllViews();
        verticalPickerView.setData(isoValues);
        verticalPickerView.setSelected(currentIso);
        mContainer.addView(verticalPickerView);
        mDialog.show();
    }
    private void showAperturePickerView() {
        currentParam=APERTURE;
        mDialogTitle.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture));
        mContainer.removeAllViews();
        verticalPickerView.setData(apertureValues);
        verticalPickerView.setSelected(currentAperture);
        mContainer.addView(verticalPickerView);
        mDialog.show();
    }

    private void showShutterPickerView() {
        currentParam=SHUTTER;
        mDialogTitle.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time));
        mContainer.removeAllViews();
        verticalPickerView.setData(shutterValues);
        verticalPickerView.setSelected(currentShutter);
        mContainer.addView(verticalPickerView);
        mDialog.show();
    }

    private void showCountPickerView() {
        // Checking the left button may already run onCheckedChanged and fill the container. The
        // container is then cleared and refilled here, so the result is the same either way.
        mBtnLeft.setChecked(true);
        mContainer.removeAllViews();
        verticalPickerView.setData(mPhotoCountList);
        if( mCount ==-1){
            verticalPickerView.setSelected(0+"("+ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited)+")");
        }else{
            verticalPickerView.setSelected(""+ mCount);
        }
        mContainer.addView(verticalPickerView);
        currentParam=PHOTOS_COUNT;
        // On newer hardware the radio group takes the place of the title; on old hardware only the
        // title shows.
        mDialogTitle.setVisibility(mVercode<20?View.VISIBLE: View.GONE);
        mGroup.setVisibility(mVercode<20? View.GONE: View.VISIBLE);
        mDialog.show();
    }

    private void showTimePickerView() {
        mBtnRight.setChecked(true);
        mContainer.removeAllViews();
        mSecond.setVisibility(View.GONE);
        mHour.setVisibility(View.VISIBLE);
        mHour.setSelected(mPhotoscountHour);
        mMinute.setSelected(mPhotoscountMinute);
        mContainer.addView(mHourMinuteSecond);
        currentParam=PHOTOS_COUNT;
        mDialogTitle.setVisibility(View.GONE);
        mGroup.setVisibility(View.VISIBLE);
        mDialog.show();
    }
    /**
     * Renders the value above its label as two styled lines; a null value shows -- and leaves
     * currentShutter unchanged. For "1/200", len is 5, so the value style covers 0..5 and the
     * label style starts at 6, after the newline.
     */
    private void setShutter(String shutter) {
        if(shutter!=null){
            currentShutter = shutter;
        }else{
            shutter = "--";
        }

        int len = shutter.length();
        shutter += "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time);
        SpannableString spannableString = new SpannableString(shutter);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, shutter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvShutter.setText(spannableString);
    }

    private void setAperture(String aperture) {
        if(aperture!=null){
            currentAperture = aperture;
        }else{
            aperture = "--";
        }

        int len = aperture.length();
        aperture += "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture);
        SpannableString spannableString = new SpannableString(aperture);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, aperture.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAperture.setText(spannableString);
    }

    private void setIso(String iso) {
        if(iso!=null){
            currentIso = iso;
        }else{
            iso = "--";
        }

        iso += "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_iso);
        SpannableString spannableString = new SpannableString(iso);
        // These spans are measured from the end instead. With a three-character label, length-4 is
        // the index of the newline, so the value gets everything before it and the label gets the
        // last three characters.
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, iso.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), iso.length() - 3, iso.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvIso.setText(spannableString);
    }

    private void setExposure(String exposure) {
        if(exposure!=null){
            currentExposure = exposure;
        }else{
            exposure = "--";
        }

        int len = exposure.length();
        exposure += "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation);
        SpannableString spannableString = new SpannableString(exposure);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, exposure.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvExposure.setText(spannableString);
    }
    /**
     * Pushes the stored parts into the pickers, then rebuilds mDelayTime and the button label from
     * them. The confirm path stores the picker values before calling this, and the open path calls
     * it to preload the pickers.
     */
    private void setDelayTime() {
        mHour.setSelected(mDelayHour);
        mMinute.setSelected(mDelayMinute);
        mSecond.setSelected(mDelaySecond);
        mDelayTime = StringUtil.concatenateString(mDelayHour,mDelayMinute,mDelaySecond);
        mBtnDelayTiming.setText(mDelayTime);
    }

    private void setIntervalTime() {
        mMinute.setSelected(mIntervalMinute);
        mSecond.setSelected(mIntervalSecond);
        // The hour is always 00 here, and minutes and seconds each stop at 59, so an interval
        // stays under one hour.
        mInterval = "00:" +StringUtil.concatenateString(mIntervalMinute,mIntervalSecond);
        mBtnIntervalTiming.setText(mInterval);
    }

    /**
     * Splits on ':' and removes one leading zero from each part to match the unpadded picker
     * values: "05:00:30" gives "5", "0" and "30". Only one zero is removed, so "000" would become
     * "00".
     */
    private String[] splitString(String time) {
        String[] split = time.split(":");
        for (int i = 0; i < split.length; i++) {
            if(split[i].startsWith("0")){
                split[i]=split[i].substring(1);
            }
        }

        return split;
    }
}
