/*
 * Lets the user edit an interval-shooting plan and hands it back to the caller. getDataFromDb
 * loads the saved values in initData and handleMode shows them. onClick opens selection dialogs,
 * and onConfirm applies each answer, routed by a function id. Ramping segments come from their own
 * table: onResume reloads them and an inner adapter shows them, and its notifyDataSetChanged also
 * refreshes the add/remove buttons and the list height. finish returns every value in the result
 * intent and onDestroy saves them; edits only work while the controller status is ready,
 * disconnect, downloadpic or liveview.
 */
package com.selvetro.joopic.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.DbRampingSegmentManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.bean.RampingCurveBean;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;
import com.selvetro.joopic.ui.enums.RampingSelectType;
import com.selvetro.joopic.ui.widget.CameraArrowSwitchDialog;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own clicks, both dialog types, controller status pushes, the
 * ramping switch, socket state changes and taps on the segment list.
 */
public class TriggerSettingIntervalShootActivity extends BaseActivity implements View.OnClickListener,
    CameraSelectDialog.OnConfirmListener, CameraArrowSwitchDialog.OnConfirmListener, CameraStatusManager
    .OnStateRefreshedListener, CompoundButton.OnCheckedChangeListener,
    DeviceStateListener.OnWebSocketStateChangeListener, AdapterView.OnItemClickListener{
    
    /**
     * Singletons fetched in initData. The status and device managers keep this activity as a
     * listener until onDestroy removes it.
     */
    private CameraStatusManager statusManager;
    private CameraParamsManager paramsManager;
    private DeviceManager deviceManager;
    @Bind(R.id.tv_titlebar_left)
    TextView tvTitlebarLeft;
    @Bind(R.id.titlebar_leftarrow)
    ImageView titlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView titlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitlebarRight;
    @Bind(R.id.iv_titlebar_pic1)
    ImageView ivTitlebarPic1;
    @Bind(R.id.iv_titlebar_pic2)
    ImageView ivTitlebarPic2;
    @Bind(R.id.titlebar)
    RelativeLayout titlebar;
    @Bind(R.id.tv_interval)
    TextView tvInterval;
    @Bind(R.id.iv_arrow_interval)
    ImageView ivArrowInterval;
    @Bind(R.id.rl_interval)
    RelativeLayout rlInterval;
    @Bind(R.id.tv_shoot_manner_name)
    TextView tvShootMannerName;
    @Bind(R.id.tv_shoot_manner)
    TextView tvShootManner;
    @Bind(R.id.iv_arrow_shoot_manner)
    ImageView ivArrowShootManner;
    @Bind(R.id.rl_shoot_manner)
    RelativeLayout rlShootManner;
    @Bind(R.id.tv_shoot_param_name)
    TextView tvShootParamName;
    @Bind(R.id.tv_shoot_param)
    TextView tvShootParam;
    @Bind(R.id.iv_arrow_shoot_param)
    ImageView ivArrowShootParam;
    @Bind(R.id.rl_shoot_param)
    RelativeLayout rlShootParam;
    @Bind(R.id.tv_bulb)
    TextView tvBulb;
    @Bind(R.id.iv_arrow_bulb)
    ImageView ivArrowBulb;
    @Bind(R.id.rl_bulb_chart)
    View rlBulbChart;
    @Bind(R.id.rl_bulb)
    RelativeLayout rlBulb;
    @Bind(R.id.tv_shoot_mode_name)
    TextView tvShootModeName;
    @Bind(R.id.tv_shoot_mode_value)
    TextView tvShootModeValue;
    @Bind(R.id.iv_arrow_shoot_mode_arrow)
    ImageView ivArrowShootModeArrow;
    @Bind(R.id.rl_shoot_mode)
    RelativeLayout rlShootMode;
    @Bind(R.id.sw_bulb_ramping)
    Switch swBulbRamping;
    @Bind(R.id.lv_ramping)
    ListView mListViewRampingSegments;
    @Bind(R.id.iv_remove_ramping_segment)
    ImageView mIvRemoveRampingSeg;
    @Bind(R.id.iv_add_ramping_segment)
    ImageView mIvAddRampingSeg;
    @Bind(R.id.rl_disable_front_indicator)
    View mLayoutDisableFrontIndicator;
    @Bind(R.id.sw_disable_front_indicator)
    Switch mSwitchDisableFrontIndicator;
    
    /**
     * Two distinct tags for mShootManner. The database stores 1 for by count and 0 for by time,
     * while finish passes the tag value itself.
     */
    public static final int BY_COUNT = 560;
    public static final int BY_TIME = 968;
    private String[] mStringsIntervalShoot;
    /**
     * Labels for the by-count/by-time dialog. onConfirm matches the chosen text against index 0 to
     * decide on by count.
     */
    private String[] shootMannerValues;
    private MyLogger mLogger = MyLogger.getLogger(TriggerSettingIntervalShootActivity.class.getSimpleName());
    /**
     * Holds BY_COUNT or BY_TIME.
     */
    private int mShootManner = BY_COUNT;
    /**
     * Interval between shots in seconds, built from the h/m/s dialog. With ramping on it is kept
     * at 3 or more.
     */
    private int mInterval = 10;
    /**
     * Number of shots. -1 stands for unlimited, which the count picker shows as its "0(unlimited)"
     * entry.
     */
    private int mCount = 100;
    /**
     * Total shooting time in seconds when shooting by time. With ramping on it is kept at 1 or
     * more.
     */
    private int mTotalTime = 25;
    /**
     * Hour choices 0 to 23, shared by every h/m/s dialog.
     */
    private ArrayList<String> mHours;
    /**
     * Bulb time in seconds. A value of 0 is shown with the unused label.
     */
    private int mBulbTime;
    /**
     * Output mode: onConfirm sets 0 for shutter and 3 for USB, and handleMode shows a label only
     * for these two values.
     */
    private int mMode;
    private String[] mStringShootMode;
    /**
     * Each dialog is built with one of these ids and hands it back to onConfirm, which switches on
     * it. The count and total-time dialogs share FUNC_SHOOT_AMOUNT_ID.
     */
    private static final int FUNC_INTERVAL_TIME_ID = 241;
    private static final int FUNC_SHOOT_MANNER_ID = 242;
    private static final int FUNC_SHOOT_AMOUNT_ID = 243;
    private static final int FUNC_BULB_TIME_ID = 244;
    private static final int FUNC_BULB_RAMPING_START_ID = 245;
    private static final int FUNC_BULB_RAMPING_END_ID = 246;
    private static final int FUNC_SHOOT_MODE_ID = 247;
    private boolean mBulbRamping;
    /**
     * Ramping start and end exposure in seconds with tenths. onConfirm never lets either fall
     * below 0.2.
     */
    private float mBulbRampingStart;
    private float mBulbRampingEnd;
    /**
     * Count picker entries. The second list, used while ramping, leaves out the unlimited entry
     * and every value above 500.
     */
    private ArrayList<String> mPhotoCountList = new ArrayList<>();
    private ArrayList<String> mPhotoCountListWithLimit = new ArrayList<>();
    /**
     * Segments as read from the ramping table. onResume replaces this list, and the add/remove
     * clicks keep it in step with the table.
     */
    private ArrayList<RampingSegmentBean> mRampingSegments;
    private RampingSegmentAdatper mRampingSegmentAdatper;
    // 0 means the front indicator is disabled, 1 means it is enabled
    private int mDisableFrontIndicator = 1;

    /**
     * Uses view fields, so it depends on the binding done in initView.
     */
    @Override
    protected void initData() {
        // The adapter is set up first because onResume, onConfirm and the add/remove clicks all
        // call its notifyDataSetChanged.
        mRampingSegmentAdatper = new RampingSegmentAdatper(this);
        mListViewRampingSegments.setAdapter(mRampingSegmentAdatper);
        statusManager = CameraStatusManager.getInstance();
        paramsManager = CameraParamsManager.getInstance();
        deviceManager = DeviceManager.getInstance();
        // Both listeners registered here are removed again in onDestroy.
        statusManager.addOnStatusRefreshedListener(this);
        deviceManager.addOnWebSocketStateChangeListener(this);
        
        mStringsIntervalShoot = new String[]{
            ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter)
            , "USB"
        };
        shootMannerValues = new String[]{
            ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count)
            , ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time)
        };
        mStringShootMode = new String[]{
            ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter)
            , ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb)
        };
        // Builds the count entries. i=0 gives the unlimited entry, 1..9 give themselves, and
        // 10..59 give (i-9)*10, which is 10, 20, up to 500 at i=59. Entries 1..500 also go into
        // the limited list.
        for (int i = 0; i < 60; i++) {
            if (i == 0) {
                mPhotoCountList.add("0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")");
            }
            if (i > 0 && i < 10) {
                mPhotoCountList.add(String.valueOf(i));
                mPhotoCountListWithLimit.add(String.valueOf(i));
            }
            if (i >= 10 && i < 60) {
                mPhotoCountList.add(String.valueOf((i - 9) * 10));
                mPhotoCountListWithLimit.add(String.valueOf((i - 9) * 10));
            }
        }
        // Beyond 500 only the full list grows: 550..950 in steps of 50, 1000..2900 in steps of
        // 100, then 3000..10000 in steps of 500.
        for (int i = 550; i < 1000; i += 50) {
            mPhotoCountList.add(String.valueOf(i));
        }
        for (int i = 1000; i < 3000; i += 100) {
            mPhotoCountList.add(String.valueOf(i));
        }
        for (int i = 3000; i <= 10000; i += 500) {
            mPhotoCountList.add(String.valueOf(i));
        }
        // Loading must come before handleMode, which clamps and displays these fields.
        getDataFromDb();
        handleMode();
        mHours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mHours.add(String.valueOf(i));
        }
        mListViewRampingSegments.setOnItemClickListener(this);
        // Checked means disabled, so a stored 0 shows as checked and 1 as unchecked. The listener
        // maps back the same way.
        mSwitchDisableFrontIndicator.setChecked(mDisableFrontIndicator == 0);
        mSwitchDisableFrontIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDisableFrontIndicator = isChecked ? 0 : 1;
            }
        });
    }

    @Override
    protected void initView() {
        // Must run before initData touches any view field.
        setContentView(R.layout.trigger_interval_shoot_activity);
        ButterKnife.bind(this);
    }

    /**
     * Copies the single saved row into the fields. When that row is null the field defaults stay:
     * by count, a 10 s interval, 100 shots and 25 s total time. getAll is only used to log the row
     * count.
     */
    private void getDataFromDb() {
        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
        List<PartnerParams2nd> all = DbPartnerParams2ndManager.INSTANCE.getAll();
        if (all != null) {
            mLogger.e("all size-->" + all.size());
        }
        if (partnerParams2nd != null) {
            // Only a stored 1 means by count; any other value, including 0, means by time.
            mShootManner = partnerParams2nd.getIntervalShootManner() == 1 ? BY_COUNT : BY_TIME;
            mCount = partnerParams2nd.getIntervalShootCount();
            mTotalTime = partnerParams2nd.getIntervalShootTime();
            mInterval = partnerParams2nd.getIntervalShootInterval();
            mMode = partnerParams2nd.getIntervalShootMode();
            mBulbTime = partnerParams2nd.getIntervalShootBulbTime();
            mBulbRamping = partnerParams2nd.isIntervalShootGradual();
            mBulbRampingStart = partnerParams2nd.getIntervalShootGradualStart();
            mBulbRampingEnd = partnerParams2nd.getIntervalShootGradualEnd();
            mDisableFrontIndicator = partnerParams2nd.getIntervalShootDisableFrontIndicator();
            mLogger.e("shootManner-->" + mShootManner + ";count-->" + mCount + ";totalTime-->" +
                mTotalTime + ";interval-->" + mInterval + ";mode-->" + mMode);
        }
    }

    /**
     * Reloaded on every resume, so edits saved by the segment screen opened from onItemClick show
     * up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRampingSegments = DbRampingSegmentManager.INSTANCE.getAll();
        // An empty table gets one default segment. The table is then read again so the list holds
        // the database id.
        if (mRampingSegments == null || mRampingSegments.size() < 1) {
            RampingSegmentBean firstSegment = new RampingSegmentBean(0);
            DbRampingSegmentManager.INSTANCE.create(firstSegment);
            mRampingSegments = DbRampingSegmentManager.INSTANCE.getAll();
        }
        if (mRampingSegments == null) {
            mRampingSegments = new ArrayList<>();
        }
        // Through the adapter override, this also refreshes the add/remove buttons and the list
        // height.
        mRampingSegmentAdatper.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        storeData();
        // Removing both listeners keeps status and socket callbacks from reaching a destroyed
        // activity.
        statusManager.removeStatusRefreshedListener(this);
        DeviceManager.getInstance().removeOnWebSocketStateChangeListener(this);
    }

    @Override
    protected void initTitleBar() {
        titlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_trigger_options));
        titlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_plan));
        CommonUtils.initTitleBarHeight(titlebar);
    }

    /**
     * The back arrow always works. Every other id is ignored unless the controller status is one
     * of the four listed, which is the same set validButtons uses to show the arrows.
     */
    @Override
    @OnClick({R.id.titlebar_leftarrow, R.id.rl_interval, R.id.rl_shoot_manner, R.id.rl_shoot_param, R.id.rl_bulb, R.id.rl_shoot_mode, 
        R.id.iv_remove_ramping_segment, R.id.iv_add_ramping_segment})
    public void onClick(View v) {
        if (!TextUtils.equals(CameraStatusManager.getCambuddyStatus(), "ready")
            && !TextUtils.equals(CameraStatusManager.getCambuddyStatus(), "disconnect")
            && !TextUtils.equals(CameraStatusManager.getCambuddyStatus(), "downloadpic")
            && !TextUtils.equals(CameraStatusManager.getCambuddyStatus(), "liveview") 
            && v.getId() != R.id.titlebar_leftarrow) {
            return;
        }
        String title;
        int mode;
        String[] values;
        ArrayList<String> hours;
        ArrayList<String> mins;
        ArrayList<String> secs;
        switch (v.getId()) {
        case R.id.titlebar_leftarrow:
            finish();
            break;
        case R.id.rl_interval:
            title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_interval_time);
            CameraSelectDialog intervalDialog = new CameraSelectDialog(FUNC_INTERVAL_TIME_ID, title);
            // Splits the interval into the three dialog columns. For example, 3725 s gives hour 1,
            // minute 2 (125/60) and second 5.
            int hour = mInterval / 3600;
            int min = (mInterval % 3600) / 60;
            int sec = (mInterval % 60);
            hours = mHours;
            intervalDialog.addData(new CameraSelectDialog.DataBean(hours, "h", String.valueOf(hour)));
            mins = paramsManager.getMinValues();
            intervalDialog.addData(new CameraSelectDialog.DataBean(mins, "m", String.valueOf(min)));
            secs = CameraParamsManager.getSecValues();
            intervalDialog.addData(new CameraSelectDialog.DataBean(secs, "s", String.valueOf(sec)));
            intervalDialog.setOnConfirmListener(this);
            intervalDialog.show(this);
            break;
        case R.id.rl_shoot_manner:
            title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_by_way);
            CameraArrowSwitchDialog shootMannerDialog = new CameraArrowSwitchDialog(FUNC_SHOOT_MANNER_ID, title);
            // The arrow dialog takes an index: 0 for by count and 1 for by time, matching the
            // order of shootMannerValues.
            mode = mShootManner == BY_COUNT ? 0 : 1;
            values = shootMannerValues;
            shootMannerDialog.setData(new CameraArrowSwitchDialog.DataBean(values, mode));
            shootMannerDialog.setOnConfirmListener(this);
            shootMannerDialog.show(this);
            break;
        case R.id.rl_shoot_param:
            switch (mShootManner) {
            case BY_COUNT:
                title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count);
                CameraSelectDialog shootCountDialog = new CameraSelectDialog(FUNC_SHOOT_AMOUNT_ID, title);
                String value;
                // -1 is preselected as the unlimited entry's text so the picker can find it among
                // its strings.
                if (mCount == -1) {
                    value = "0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")";
                } else {
                    value = String.valueOf(mCount);
                }
                // While ramping, the count picker only offers 1..500 and no unlimited entry.
                if (mBulbRamping) {
                    shootCountDialog.addData(new CameraSelectDialog.DataBean(mPhotoCountListWithLimit, null, value));
                } else {
                    shootCountDialog.addData(new CameraSelectDialog.DataBean(mPhotoCountList, null, value));
                }
                shootCountDialog.setOnConfirmListener(this);
                shootCountDialog.show(this);
                break;
            case BY_TIME:
                title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time);
                // Uses the same function id as the count dialog; onConfirm tells the two apart by
                // mShootManner.
                CameraSelectDialog shootTimeDialog = new CameraSelectDialog(FUNC_SHOOT_AMOUNT_ID, title);
                hour = mTotalTime / 3600;
                min = (mTotalTime % 3600) / 60;
                sec = mTotalTime % 60;
                hours = mHours;
                shootTimeDialog.addData(new CameraSelectDialog.DataBean(hours, "h", String.valueOf(hour)));
                mins = paramsManager.getMinValues();
                shootTimeDialog.addData(new CameraSelectDialog.DataBean(mins, "m", String.valueOf(min)));
                secs = CameraParamsManager.getSecValues();
                shootTimeDialog.addData(new CameraSelectDialog.DataBean(secs, "s", String.valueOf(sec)));
                shootTimeDialog.setOnConfirmListener(this);
                shootTimeDialog.show(this);
                break;
            }
            break;
        case R.id.rl_bulb:
            title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_bulb_time);
            CameraSelectDialog dialog2 = new CameraSelectDialog(FUNC_BULB_TIME_ID, title);
            hour = mBulbTime / 3600;
            min = (mBulbTime % 3600) / 60;
            sec = mBulbTime % 60;
            hours = mHours;
            dialog2.addData(new CameraSelectDialog.DataBean(hours, "h", String.valueOf(hour)));
            mins = paramsManager.getMinValues();
            dialog2.addData(new CameraSelectDialog.DataBean(mins, "m", String.valueOf(min)));
            secs = CameraParamsManager.getSecValues();
            dialog2.addData(new CameraSelectDialog.DataBean(secs, "s", String.valueOf(sec)));
            dialog2.setOnConfirmListener(this);
            dialog2.show(this);
            break;
        case R.id.iv_add_ramping_segment:
            // A selected button is treated as unavailable. refreshAddAndRemoveRampingSegBtnState
            // selects this one once there are 5 segments.
            if (!mIvAddRampingSeg.isSelected()) {
                if (mRampingSegments.size() < 5) {
                    int index = mRampingSegments != null ? mRampingSegments.size() : 0;
                    float start = 0.2f;
                    if (mRampingSegments != null && mRampingSegments.size() > 0) {
                        // Each new segment starts at the bulb end time of the last one, so the
                        // segments chain. With no segments the start is 0.2.
                        start = mRampingSegments.get(mRampingSegments.size() - 1).getBulbEndTime();
                    }
                    // The name number is one-based: with 2 segments the new one gets index 2 and
                    // name suffix 3.
                    String name = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_segment) + (index + 1);

                    RampingSegmentBean bean = new RampingSegmentBean(name, index, 100, start);

                    long id = DbRampingSegmentManager.INSTANCE.create(bean);

                    MyLog.i("ramping", "  add  " + index + "   result id :" + id);
                    // The segment joins the list only when the table returns a positive row id,
                    // which keeps the list and the table in step.
                    if (id > 0) {
                        bean.setId(id);
                        mRampingSegments.add(bean);
                        mRampingSegmentAdatper.notifyDataSetChanged();
                    }

                }
            }
            break;
        case R.id.iv_remove_ramping_segment:
            if (!mIvRemoveRampingSeg.isSelected()) {
                // At least one segment always remains. The last segment is deleted by its _id.
                if (mRampingSegments.size() >= 2) {
                    int index = mRampingSegments.size() - 1;
                    long id = mRampingSegments.get(index).getId();
                    int result = DbRampingSegmentManager.INSTANCE.delete("_id = " + id, null);
                    MyLog.i("ramping", "  delete  " + id + "  result is " + result);
                    // The list drops the segment only when the delete reports that rows were
                    // removed.
                    if(result > 0) {
                        mRampingSegments.remove(index);
                        mRampingSegmentAdatper.notifyDataSetChanged();
                    }
                }
            }
            break;
        case R.id.rl_shoot_mode:
            title = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_mode);
            // Any mode other than 0 preselects the second entry, USB.
            mode = mMode == 0 ? 0 : 1;
            values = mStringShootMode;
            CameraArrowSwitchDialog dialog4 = new CameraArrowSwitchDialog(FUNC_SHOOT_MODE_ID, title);
            dialog4.setData(new CameraArrowSwitchDialog.DataBean(values, mode));
            dialog4.setOnConfirmListener(this);
            dialog4.show(this);
            break;
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> stringList) {
        int hour, min, sec;
        float startTen;
        switch (funcID) {
        case FUNC_INTERVAL_TIME_ID:
            hour = Integer.valueOf(stringList.get(0));
            min = Integer.valueOf(stringList.get(1));
            sec = Integer.valueOf(stringList.get(2));
            // For example, 0 h, 1 m and 30 s give 90 s. With ramping on, anything under 3 s is
            // then raised to 3.
            mInterval = hour * 3600 + min * 60 + sec;
            mInterval = mInterval < 3 && mBulbRamping ? 3 : mInterval;
            tvInterval.setText(StringUtil.parseToString(mInterval, true));
            validChart();
            if (mRampingSegmentAdatper != null) {
                // Segment rows show the interval times the count, so they are redrawn after the
                // interval changes.
                mRampingSegmentAdatper.notifyDataSetChanged();
            }
            break;
        case FUNC_SHOOT_MANNER_ID:
            if (stringList.get(0) != null && stringList.get(0).equalsIgnoreCase(shootMannerValues[0])) {
                mShootManner = BY_COUNT;
                tvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count));
                tvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                // Switching the manner only changes labels. Both mCount and mTotalTime keep their
                // values.
                if (mCount == -1) {
                    tvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                } else {
                    tvShootParam.setText(String.valueOf(mCount));
                }
            } else {
                mShootManner = BY_TIME;
                tvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
                tvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));
                tvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
            }
            validChart();
            break;
        case FUNC_SHOOT_AMOUNT_ID:
            if (mShootManner == BY_COUNT) {
                String value = stringList.get(0);
                // The unlimited entry is matched by its full text and stored as -1. Any other
                // entry is parsed as a plain number.
                if (TextUtils.equals(value, "0(" + ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited) + ")")) {
                    mCount = -1;
                    tvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
                } else {
                    mCount = Integer.valueOf(value);
                    tvShootParam.setText(String.valueOf(mCount));
                }
            } else {
                hour = Integer.valueOf(stringList.get(0));
                min = Integer.valueOf(stringList.get(1));
                sec = Integer.valueOf(stringList.get(2));
                mTotalTime = hour * 3600 + min * 60 + sec;
                // With ramping on, a total time of 0 becomes 1 s.
                mTotalTime = mTotalTime == 0 && mBulbRamping ? 1 : mTotalTime;
                tvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
            }
            validChart();
            break;
        case FUNC_BULB_TIME_ID:
            hour = Integer.valueOf(stringList.get(0));
            min = Integer.valueOf(stringList.get(1));
            sec = Integer.valueOf(stringList.get(2));
            mBulbTime = hour * 3600 + min * 60 + sec;
            // 0 s turns bulb off and shows the unused label.
            if (mBulbTime == 0) {
                tvBulb.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_unuse));
            } else {
                tvBulb.setText(StringUtil.parseToString(mBulbTime, true));
            }
            break;
        case FUNC_BULB_RAMPING_START_ID:
            sec = Integer.valueOf(stringList.get(0));
            // The second column's text is parsed after its first character as tenths. For example,
            // 1 and a tenths value of 5 give 1.5, and anything under 0.2 is raised to 0.2.
            startTen = Integer.valueOf(stringList.get(1).substring(1));
            mBulbRampingStart = sec + startTen / 10;
            mBulbRampingStart = mBulbRampingStart < 0.2f ? 0.2f : mBulbRampingStart;
            validChart();
            break;
        case FUNC_BULB_RAMPING_END_ID:
            sec = Integer.valueOf(stringList.get(0));
            startTen = Integer.valueOf(stringList.get(1).substring(1));
            mBulbRampingEnd = sec + startTen / 10;
            mBulbRampingEnd = mBulbRampingEnd < 0.2f ? 0.2f : mBulbRampingEnd;
            validChart();
            break;
        case FUNC_SHOOT_MODE_ID:
            // A match with the first label selects shutter (0); anything else selects USB (3).
            if (stringList.get(0) != null && stringList.get(0).equalsIgnoreCase(mStringShootMode[0])) {
                mMode = 0;
                tvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter));
            } else {
                mMode = 3;
                tvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb));
            }
            break;
        }
    }

    /**
     * maxCnt is the number of 0.2 s steps between the start and end exposure. desCnt is the
     * planned shot count: total time over the interval when shooting by time (over 3 if the
     * interval is 0), otherwise mCount. For example, 600 s at a 10 s interval gives 60.
     */
    private void validChart() {
        float startT = mBulbRampingStart;
        float endT = mBulbRampingEnd;
        int maxCnt = (int) (Math.abs(endT - startT) / 0.2f);
        int desCnt;
        if (mShootManner == BY_TIME) {
            if (mInterval != 0) {
                desCnt = mTotalTime / mInterval;
            } else {
                desCnt = mTotalTime / 3;
            }
        } else {
            desCnt = mCount;
        }
        if (Math.abs(endT - startT) < 0.01) {
        } else {
            if (mBulbRampingStart < mBulbRampingEnd) {
                
            } else if (mBulbRampingStart > mBulbRampingEnd) {
                if (desCnt > maxCnt) {
                } else {
                }
            }
        }
    }

    /**
     * Called from initData and again whenever the ramping switch changes.
     */
    private void handleMode() {
        tvShootMannerName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_delay_by_way));
        switch (mMode) {
        case 0:
            tvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_shutter));
            break;
        case 3:
            tvShootModeValue.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_by_usb));
            break;
        }
        // Ramping needs a finite plan, so an unlimited or zero count becomes 1, the interval
        // becomes at least 3 s and the total time at least 1 s. The bulb, shot-parameter and
        // manner rows are hidden and the chart row is shown.
        if (mBulbRamping) {
            mCount = mCount < 1 ? 1 : mCount;
            mInterval = mInterval < 3 ? 3 : mInterval;
            mTotalTime = mTotalTime < 1 ? 1 : mTotalTime;
            rlBulb.setVisibility(View.GONE);
            rlBulbChart.setVisibility(View.VISIBLE);
            rlShootParam.setVisibility(View.GONE);
            rlShootManner.setVisibility(View.GONE);
        } else {
            rlBulb.setVisibility(View.VISIBLE);
            rlBulbChart.setVisibility(View.GONE);
            rlShootParam.setVisibility(View.VISIBLE);
            rlShootManner.setVisibility(View.VISIBLE);
        }
        rlShootMode.setVisibility(View.VISIBLE);
        tvInterval.setText(StringUtil.parseToString(mInterval, true));
        tvBulb.setText(mBulbTime == 0 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_time_lapse_bulb_unuse) : StringUtil.parseToString(mBulbTime, true));
        // On the first call setChecked cannot reach the listener, because the listener is attached
        // afterwards. On later calls the switch already equals mBulbRamping, so CompoundButton
        // reports no change and handleMode does not recurse.
        swBulbRamping.setChecked(mBulbRamping);
        swBulbRamping.setOnCheckedChangeListener(this);
        // The arrows and the ramping switch follow the current controller status.
        validButtons(CameraStatusManager.getCambuddyStatus());
        validChart();
        if (mShootManner == BY_TIME) {
            tvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_by_time));
            tvShootParam.setText(StringUtil.parseToString(mTotalTime, false));
            tvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_time));
        } else {
            tvShootManner.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_by_count));
            tvShootParamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
            if (mCount == -1) {
                tvShootParam.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited));
            } else {
                tvShootParam.setText(String.valueOf(mCount));
            }
        }
    }

    /**
     * Each status push from the controller re-evaluates which rows look editable.
     */
    @Override
    public void onStateRefreshed(Device device, ControllerStateResult.Detail detail) {
        validButtons(detail.getStatus());
    }

    /**
     * Turning ramping on immediately clamps the plan in handleMode.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mBulbRamping = isChecked;
        handleMode();
    }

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

    /**
     * Both the back arrow and socket loss come through here, so the caller always gets RESULT_OK
     * with the full plan. shoot_param carries mCount (possibly -1) or mTotalTime, depending on the
     * manner.
     */
    @Override public void finish() {
        Intent intent = new Intent();
        intent.putExtra("outputmode", mMode);
        intent.putExtra("interval", mInterval);
        intent.putExtra("shoot_manner", mShootManner);
        intent.putExtra("shoot_param", mShootManner == BY_COUNT ? mCount : mTotalTime);
        intent.putExtra("bulb_time", mBulbTime);
        intent.putExtra("bulb_ramping", mBulbRamping);
        intent.putExtra("bulb_ramping_start", mBulbRampingStart);
        intent.putExtra("bulb_ramping_end", mBulbRampingEnd);
        intent.putParcelableArrayListExtra("bulb_ramping_segments", mRampingSegments);
        intent.putExtra("interval_shoot_disable_front_indicator", mDisableFrontIndicator);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Writes the fields into the saved params row. The manner is stored as 1 for by count and 0
     * for by time, which getDataFromDb maps back, and ramping is stored as 1 or 0.
     */
    private void storeData() {
        ContentValues values = new ContentValues();
        values.put("interval_shoot_interval", mInterval);
        values.put("interval_shoot_manner", mShootManner == BY_COUNT ? 1 : 0);
        values.put("interval_shoot_time", mTotalTime);
        values.put("interval_shoot_count", mCount);
        values.put("interval_shoot_mode", mMode);
        values.put("interval_shoot_bulb_time", mBulbTime);
        values.put("interval_shoot_is_gradual", mBulbRamping ? 1 : 0);
        values.put("interval_shoot_gradual_shutter_start", mBulbRampingStart);
        values.put("interval_shoot_gradual_shutter_end", mBulbRampingEnd);
        values.put("interval_shoot_disable_front_indicator", mDisableFrontIndicator);
        mLogger.e("interval-->" + mInterval + ";shoot manner-->" + mShootManner + ";total time-->" +
            mTotalTime + "gradual-->" + mBulbRamping + "gradual_start-->" + mBulbRampingStart +
            "gradual_end-->" + mBulbRampingEnd + ";count-->" + mCount + ";mode-->" + mMode + "  mDisableFrontIndicator:" + mDisableFrontIndicator);
        if (values.size() == 0) {
            mLogger.e("content values is empty...");
            return;
        }
        int result = DbPartnerParams2ndManager.INSTANCE.update(values);
        // update returns the number of rows changed; a result of 0 is only logged.
        if (result == 0) {
            mLogger.e("更新数据库失败" + result);
        } else {
            mLogger.e("更新数据库成功" + result);
        }
    }

    /**
     * Any status other than the four editable ones, including null, hides every arrow and disables
     * the ramping switch.
     */
    private void validButtons(String status) {
        boolean valid = TextUtils.equals(status, "ready")
            || TextUtils.equals(status, "disconnect")
            || TextUtils.equals(status, "liveview")
            || TextUtils.equals(status, "downloadpic");
        int visibility = valid ? View.VISIBLE : View.GONE;
        ivArrowInterval.setVisibility(visibility);
        ivArrowShootManner.setVisibility(visibility);
        ivArrowShootParam.setVisibility(visibility);
        ivArrowBulb.setVisibility(visibility);
        ivArrowShootModeArrow.setVisibility(visibility);
        swBulbRamping.setEnabled(visibility == View.VISIBLE);
    }

    /**
     * Selected marks a button as unavailable to onClick: remove at one segment or fewer, add at
     * five or more.
     */
    private void refreshAddAndRemoveRampingSegBtnState() {
        if(mRampingSegments == null) {
            return;
        }
        if(mRampingSegments.size() > 1) {
            mIvRemoveRampingSeg.setSelected(false);
        }else{
            mIvRemoveRampingSeg.setSelected(true);
        }
        if(mRampingSegments.size() < 5) {
            mIvAddRampingSeg.setSelected(false);
        }else{
            mIvAddRampingSeg.setSelected(true);
        }
    }

    /**
     * Sets the list height to the row count times the item height, so every row is laid out at
     * full height.
     */
    private void refreshListViewHeight() {
        ViewGroup.LayoutParams params = mListViewRampingSegments.getLayoutParams();
        int listItemHeight = getResources().getDimensionPixelSize(R.dimen.joopic_settings_item_height);
        int height = mRampingSegments.size() * listItemHeight;
        params.height = height;
        mListViewRampingSegments.setLayoutParams(params);
    }

    /**
     * Opens the editor for the tapped segment. onResume reloads the table on return.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, RampingSegmentSettingActivity.class);
        intent.putExtra("segment", mRampingSegments.get(i));
        startActivity(intent);
    }

    /**
     * Reads mRampingSegments from the activity on every call, so replacing that list in onResume
     * only needs a notify afterwards.
     */
    class RampingSegmentAdatper extends BaseAdapter {

        private LayoutInflater layoutInflater;
        public RampingSegmentAdatper(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRampingSegments == null ? 0 : mRampingSegments.size();
        }

        @Override
        public Object getItem(int i) {
            return mRampingSegments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycled rows reuse the holder stored in the view tag, so the findViewById lookups run
         * only once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            RampingSegmentHolder holder = null;
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.ramping_segment_item_layout, viewGroup, false);
                holder = new RampingSegmentHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (RampingSegmentHolder) convertView.getTag();
            }
            holder.bind(mRampingSegments.get(position));
            return convertView;
        }

        /**
         * Every data change also refreshes the add/remove button states and the list height, so
         * callers only need to notify.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshAddAndRemoveRampingSegBtnState();
            refreshListViewHeight();
        }
    }

    class RampingSegmentHolder {
        public TextView tvName;
        public TextView tvCount;
        public TextView tvTotalTime;
        public ImageView ivRampingType;

        public RampingSegmentHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            tvTotalTime = (TextView) convertView.findViewById(R.id.tv_total_time);
            ivRampingType = (ImageView) convertView.findViewById(R.id.iv_ramping_type);
        }
        /**
         * A segment's total time is the interval times its shot count, written back into the bean;
         * for example, 10 s × 100 gives 1000 s. The icon depends on the segment's ramping mode and
         * its start and end exposure.
         */
        public void bind(RampingSegmentBean segment) {
            tvName.setText(segment.getName());
            tvCount.setText("" + segment.getCount());
            int totalGapTime = mInterval * segment.getCount();
            segment.setTotalGapTime(totalGapTime);
            tvTotalTime.setText(StringUtil.parseToString(segment.getTotalGapTime(), true));
            ivRampingType.setImageResource(RampingCurveBean.getImageSourseByRampingType(segment.getRampingMode(), segment.getBulbStartTime(), segment.getBulbEndTime(), RampingSelectType.WHITE));
        }
    }
}
