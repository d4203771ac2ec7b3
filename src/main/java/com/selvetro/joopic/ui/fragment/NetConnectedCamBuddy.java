/*
 * Shows each camera controller found by network service discovery as one list row, keeps those
 * rows in step with device events, and runs the sequential-trigger delay settings and a batch FTP
 * photo upload across devices. Rows start from NetworkServiceDiscoverManager's list merged with
 * DeviceManager's per-device info. Listener callbacks and EventBus events then patch the row whose
 * name equals the device id and refresh the adapter. The upload runs one device at a time:
 * uploadPic starts the device at mCurrentUploadIndex, and onFtpUploadResult moves on once that
 * device's success plus error count reaches its needed count. Listeners are registered in
 * onCreateView after the views exist, and removed in onDestroyView after the delay settings are
 * saved.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.ftp.FtpSettingsFragment;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbCooperationDeviceManager;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.db.beans.CooperationDevice;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.NetworkServiceDiscoverManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity;
import com.selvetro.joopic.ui.activity.GroupSettingActivity;
import com.selvetro.joopic.ui.activity.GuideDialog;
import com.selvetro.joopic.ui.bean.ConnectWsBean;
import com.selvetro.joopic.ui.bean.DialogItemBean;
import com.selvetro.joopic.ui.bean.NetConnectedBean;
import com.selvetro.joopic.ui.bean.NsdExtraInfo;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.JoopicImageView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the multi-device screen; it is also the drop target of its own drag list, the row
 * click handler and the FTP upload result receiver that DeviceManager calls.
 */
public class NetConnectedCamBuddy extends Fragment implements
        View.OnClickListener,
        DragSortListView.DropListener,
        AdapterView.OnItemClickListener, DevicePhotoAccessListener.OnFtpUploadResultListener {
    static final String tag = NetConnectedCamBuddy.class.getSimpleName();

    /**
     * Static, so it outlives any single instance; onDestroyView calls it once and then clears it.
     */
    private static OnPageDestroyListener mPageDestroyListener;
    public static void setBackPressListener(){
    }
    View mVerticalDivider;
    TextView mTitle;
    ImageView mIvInfo;
    ImageView mIvSequential;
    LinearLayout mLlSequential;
    private ImageView mIvGroupSetting;
    RelativeLayout mRlNormal;
    TextView mTvCancel;
    TextView mTvRecover;
    TextView mTvSave;
    RelativeLayout mRlEdit;
    TextView mTvUpload;
    private TextView mTvUploadProgress;
    private View mDelaySetContainer;
    private TextView mTvDelaySet;
    private TextView mTvFirstDelay;
    private VerticalPickerView mSecondPickerView;
    private VerticalPickerView mMilliPickerView;
    private TextView mTvSecondDelay;
    private View mDivider;
    private LvAdapter mAdapter;
    /**
     * Chooses which delay the shared picker dialog edits: true for the first-device delay in
     * mDelay, false for the last-device delay in mLastDelay.
     */
    private boolean mIsFirst = true;
    private CustomDialog mDialog;
    private boolean mIsEditing = false;
    private boolean mSequentialTrigger = false;
    /**
     * Delay before the first device fires, in milliseconds; 1500 is split with /1000 and %1000
     * into 1 s and 500 ms for the pickers and labels.
     */
    private int mDelay = 5;
    /**
     * Delay for the last device, in milliseconds; the dialog confirm handler keeps it no smaller
     * than mDelay.
     */
    private int mLastDelay = 5;
    /**
     * Rows backing LvAdapter, matched to devices by comparing the row name with Device.mId; every
     * update helper searches it linearly.
     */
    private ArrayList<NetConnectedBean> mDeviceList;
    private NsdListener mNSDListener;
    private DecimalFormat mDecimalFormat;
    private IntervalShootListener mIntervalShootListener;
    private OnControllerStateListener mControllerStateListener;
    private OnWsStateListener mWsStateListener;
    private BatteryListener mBatteryListener;
    /**
     * Devices chosen for the current FTP batch, walked in order through mCurrentUploadIndex.
     */
    private ArrayList<CBProDevice> mUploadingDevicesList;
    private String mHost;
    private int mPort;
    private String mFtpAccount;
    private String mFtpPwd;
    private String mFtpPath;
    /**
     * Photos requested per device; mUploadTotalCount is this times the device count, so 3 devices
     * with 10 photos each give 30.
     */
    private int mUploadCount;
    private int mUploadTotalCount = 0;

    /**
     * Set when a batch starts and cleared when all counts are in, an "off" result arrives or the
     * user aborts; while set, back presses and row taps do not pop the fragment and the upload
     * button asks to abort.
     */
    private boolean uploadding = false;
    /**
     * Index into mUploadingDevicesList of the device now uploading; -1 before a batch, so the
     * first uploadPic call moves it to 0.
     */
    private int mCurrentUploadIndex = -1;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(AppContext.context, R.layout.layout_coopertation, null);
        // Order matters: initData fills mDeviceList and the delays that initView reads through
        // handleSequentialTrigger and the adapter, and initView creates mAdapter and the labels
        // that the callbacks registered in initListener update.
        initData();
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
        // The subscription for sticky StateEvent can deliver the last posted event during
        // register, which is why this runs only after initView has created mAdapter.
        EventBus.getDefault().register(this);
        // Each listener is kept in a field so unregisterListener can remove the same instance
        // later.
        mIntervalShootListener = new IntervalShootListener();
        DeviceManager.getInstance().addOnRegularShootListener(mIntervalShootListener);
        mControllerStateListener = new OnControllerStateListener();
        DeviceManager.getInstance().setAllDeviceOnGetControllerStateListener(mControllerStateListener);
        mWsStateListener = new OnWsStateListener();
        DeviceManager.getInstance().setAllDeviceOnWebSocketStateChangeListener(mWsStateListener);
        mBatteryListener = new BatteryListener();
        DeviceManager.getInstance().setAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        ((CameraControlActivity) getActivity()).setListener(new OnBackPressListener());
        //register NSDListener
        mNSDListener = new NsdListener();
        NetworkServiceDiscoverManager.getInstance().addNSDListener(mNSDListener);
        // The fragment itself receives FTP upload results through onFtpUploadResult.
        DeviceManager.getInstance().setFtpUloadResultListener(this);
    }

    private void unregisterListener() {
        // Removes each listener installed by initListener, also clearing the activity back handler
        // and the FTP result receiver.
        EventBus.getDefault().unregister(this);
        DeviceManager.getInstance().removeOnRegularShootListener(mIntervalShootListener);
        ((CameraControlActivity) getActivity()).setListener(null);
        DeviceManager.getInstance().removeAllDeviceOnGetControllerStateListener(mControllerStateListener);
        DeviceManager.getInstance().removeAllDeviceOnWebSocketStateChangeListener(mWsStateListener);
        DeviceManager.getInstance().removeAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        NetworkServiceDiscoverManager.getInstance().removeNSDListener(mNSDListener);
        DeviceManager.getInstance().setFtpUloadResultListener(null);
    }

    /**
     * Counts DeviceManager devices whose connect state is 2, the state in which onItemClick
     * switches to a device; the discovery callbacks use it to enable or disable the last-delay
     * label. Each device is cast to CBProDevice.
     */
    private int getConnectedDevice() {
        List<Device> devices = DeviceManager.getInstance().getmDevicesList();
        int count = 0;
        for (int i = 0; i < devices.size(); i++) {
            CBProDevice device = (CBProDevice) devices.get(i);
            if (device.getDeviceConnectState() == 2) {
                count++;
            }
        }
        return count;
    }

    /****
     * 根据设备初始状态栏
     ***/
    private void updateCamState(NetConnectedBean bean) {
        // Copies the state of the DeviceManager device whose mId equals the row name into the row:
        // connect state, charging flag, battery level truncated to int (87.9 becomes 87), camera
        // model and work status, and a shoot-count text when the status is "intervalshoot".
        // Devices without info are skipped; once the matching device is reached the loop ends,
        // including through the early breaks on a missing detail.
        List<Device> devices = DeviceManager.getInstance().getmDevicesList();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                CBProDevice device = (CBProDevice) devices.get(i);
                CBProDeviceInfo info = device.mCBProDeviceInfo;
                if (info == null) {
                    Log.e(tag, "device info is null!!!");
                    continue;
                }
                MyLog.i("ljp", "initial state--->device name:" + device.mId);
                if (!TextUtils.equals(bean.getName(), device.mId)) {
                    continue;
                }
                int connectState = device.getDeviceConnectState();
                MyLog.i("ljp", "initial state--->连接状态：" + bean.getName() + ";" + connectState);
                bean.setConnectStatus(connectState);
                float batteryLevel = info.cambuddyBattery;
                int charging = info.cambuddyCharge;
                bean.setCharging(charging == 1);
                bean.setBatteryLevel((int) batteryLevel);
                //工作状态
                ControllerStateResult controllerStateResult = info.controllerStateResult;
                if (controllerStateResult != null) {
                    ControllerStateResult.Detail detail = controllerStateResult.getDetail();
                    if (detail == null)
                        break;
                    String model = detail.getModel();
                    String status = detail.getStatus();
                    handleState(bean, model, status);
                    if (TextUtils.equals(status, "intervalshoot")) {
                        IntervalShootResult result = info.intervalShootResult;
                        if (result == null)
                            break;
                        IntervalShootResult.Detail detail1 = result.getDetail();
                        if (detail1 == null)
                            break;
                        int shootcount = detail1.getShootcount();
                        String s =
                                ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount
                                        + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                        bean.setWorkParam(s);
                    }
                }
                break;
            }
        }
    }

    /**
     * Rewrites the work text of this device's row as the progressed string, the shoot count and
     * the count suffix; no row is added when none matches.
     */
    private void updateIntervalShootMode(CBProDevice device, IntervalShootResult result) {
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean netConnectedBean = mDeviceList.get(i);
            if (!TextUtils.equals(netConnectedBean.getName(), device.mId)) {
                continue;
            }
            // The result and its detail are used without null checks here.
            IntervalShootResult.Detail detail = result.getDetail();
            int shootcount = detail.getShootcount();
            String s = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
            netConnectedBean.setWorkParam(s);
            mAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Applies model and status to the row whose name matches the device id; a null device is
     * ignored.
     */
    private void updateControllerState(CBProDevice device, String model, String status) {
        if (device == null) {
            return;
        }
        String id = device.mId;
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean netConnectedBean = mDeviceList.get(i);
            if (!TextUtils.equals(id, netConnectedBean.getName())) {
                continue;
            }
            handleState(netConnectedBean, model, status);
            Log.e(tag, "updateControllerState :notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
            break;
        }
    }

    private void updateWebSocketState(CBProDevice device, int state) {
        String id = device.mId;
        // Stays true until a row with this id is found; a device not yet listed gets a new row
        // with its last thumbnail.
        boolean waitBind = true;
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean netConnectedBean = mDeviceList.get(i);
            if (!TextUtils.equals(netConnectedBean.getName(), id)) {
                continue;
            }
            netConnectedBean.setConnectStatus(state);
            waitBind = false;
            break;
        }
        if (waitBind) {
            NetConnectedBean netConnectedBean = new NetConnectedBean();
            netConnectedBean.setName(id);
            netConnectedBean.setConnectStatus(state);
            netConnectedBean.setmLastPicThum(getLastPicThumByDeviceId(netConnectedBean.getName()));
            mDeviceList.add(netConnectedBean);
            //排序
            Collections.sort(mDeviceList);
            Log.e(tag, "updateWebSocketState NetConnectedBeannotifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(mDeviceList);
            Log.e(tag, "updateWebSocketState :notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
        }
    }

    //处理相机型号与状态（拍照状态）
    private void handleState(NetConnectedBean netConnectedBean, String model, String status) {
        // A null or empty model marks the camera as missing and leaves the previous camera name in
        // place; the status is copied in either case.
        boolean hasCamera = !TextUtils.isEmpty(model);
        netConnectedBean.setCameraOk(hasCamera);
        if (hasCamera) {
            netConnectedBean.setCameraName(model);
        }
        netConnectedBean.setWorkStatus(status);
    }

    /**
     * Loads the saved sequential flag and delays in milliseconds. Without a saved row, both delays
     * stay at 5 ms. getDeviceList returns an empty list on any exception.
     */
    private void initData() {

        Log.e(tag, "onCreateView");


        // A saved row overrides both delays and the sequential flag before the list is built,
        // since that flag decides whether the stored group order is applied.
        CooperationDevice coop = DbCooperationDeviceManager.INSTANCE.get();
        if (coop != null) {
            mDelay = coop.getDelay();
            mSequentialTrigger = coop.isSequential();
            mLastDelay = coop.getLastDelay();
            Log.e(tag, "delay--->" + mDelay + ";trigger--->" + mSequentialTrigger);
        }
        if (mSequentialTrigger) {
            mDeviceList = getSequentialList(getDeviceList());
        } else {
            mDeviceList = getDeviceList();
        }
        // The ".000" pattern keeps three decimals, so getDelay shows 1500 ms as "1.500".
        mDecimalFormat = new DecimalFormat(".000");

    }

    private int getDelay() {
        return 5;
    }

    private void initView(View view) {
        View fl_draw_back = view.findViewById(R.id.fl_draw_back);
        fl_draw_back.setOnClickListener(this);
        mVerticalDivider = view.findViewById(R.id.vertical_divider);
        // 标题栏相关控件
        mTitle = (TextView) view.findViewById(R.id.title);
        mIvInfo = (ImageView) view.findViewById(R.id.iv_info);
        mIvInfo.setOnClickListener(this);
        mIvSequential = (ImageView) view.findViewById(R.id.iv_sequential);
        mLlSequential = (LinearLayout) view.findViewById(R.id.ll_sequential);
        mLlSequential.setOnClickListener(this);

        mRlNormal = (RelativeLayout) view.findViewById(R.id.rl_normal);

        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        mTvRecover = (TextView) view.findViewById(R.id.tv_recover);
        mTvRecover.setOnClickListener(this);

        mTvSave = (TextView) view.findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(this);

        mRlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        mTvUpload = (TextView) view.findViewById(R.id.tv_upload);
        mTvUpload.setOnClickListener(this);
        mTvUploadProgress = (TextView) view.findViewById(R.id.tv_upload_progress);

        mIvGroupSetting = (ImageView) view.findViewById(R.id.iv_group_setting);
        mIvGroupSetting.setOnClickListener(this);
        // 延时设置相关控件
        mDelaySetContainer = view.findViewById(R.id.rl_delay_set);
        mTvDelaySet = (TextView) view.findViewById(R.id.tv_delay_set);
        mTvFirstDelay = (TextView) view.findViewById(R.id.tv_first_delay);
        mTvSecondDelay = (TextView) view.findViewById(R.id.tv_second_delay);
        mTvFirstDelay.setOnClickListener(this);
        mTvSecondDelay.setOnClickListener(this);
        mDivider = view.findViewById(R.id.divider);

        // 根据顺序触发开关，设置顺序触发按钮图标，是否显示延时设置模块
        handleSequentialTrigger();


        // 列表相关
        DragSortListView dslv = (DragSortListView) view.findViewById(R.id.dslv);
        // Taps go to onItemClick; LvAdapter.isEnabled turns them off while dragging is on.
        dslv.setOnItemClickListener(this);
        mAdapter = new LvAdapter(dslv);
        dslv.setAdapter(mAdapter);
        // The controller limits drags to rows above the first unmatched row, whose index is read
        // once here from the current list.
        MyDragSortController controller = new MyDragSortController(dslv, mAdapter);
        dslv.setFloatViewManager(controller);
        dslv.setOnTouchListener(controller);
        // Dragging starts off and is switched through LvAdapter.setDragEnabled on entering or
        // leaving edit mode.
        dslv.setDragEnabled(false);
        dslv.setDropListener(this);

        // The delay dialog is built once and reused by both delay labels.
        initDelayDialog();
        mImageLoader = ImageLoader.getInstance();
    }

    private ImageLoader mImageLoader;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag, "onDestroyView");
        // Saves the sequential flag and both delays on every view teardown, before the listeners
        // are removed.
        saveParams();
        unregisterListener();
        if (mPageDestroyListener != null) {
            mPageDestroyListener.onPageDestroy();
            mPageDestroyListener = null;
        }
    }

    private void handleSequentialTrigger() {
        ArrayList<NsdInfo> nsdLists = NetworkServiceDiscoverManager.getInstance().getList();
        // True only for exactly one discovered service; then both labels show mDelay and the
        // last-delay label is disabled, so mDelay 1500 gives "1.500s" on both. With zero or
        // several services the last label shows mLastDelay and is enabled. When sequential mode is
        // off, the delay block and divider are hidden.
        boolean less2 = nsdLists.size() == 1;
        if (mSequentialTrigger) {
            mDivider.setVisibility(View.VISIBLE);
            mDelaySetContainer.setVisibility(View.VISIBLE);
            mIvSequential.setImageResource(R.drawable.click_true);
            if (less2) {
                int s = mDelay / 1000;
                int ms = mDelay % 1000;
                String delay = getDelay(s, ms, true);
                mTvFirstDelay.setText(delay);
                mTvSecondDelay.setText(getDelay(s, ms, false));
                mTvSecondDelay.setEnabled(false);
            } else {
                int s = mDelay / 1000;
                int ms = mDelay % 1000;
                String delay = getDelay(s, ms, true);
                mTvFirstDelay.setText(delay);
                s = mLastDelay / 1000;
                ms = mLastDelay % 1000;
                delay = getDelay(s, ms, false);
                mTvSecondDelay.setText(delay);
                mTvSecondDelay.setEnabled(true);
            }
        } else {
            mDivider.setVisibility(View.GONE);
            mDelaySetContainer.setVisibility(View.GONE);
            mIvSequential.setImageResource(R.drawable.click_false);
        }
    }

    private void initDelayDialog() {
        // Builds the picker dialog by reusing the hour and minute wheels of a three-wheel layout
        // for seconds and milliseconds, hiding the third wheel.
        View view = View.inflate(AppContext.context, R.layout.dialog_view, null);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.params_container);
        view.findViewById(R.id.params_container2).setVisibility(View.GONE);
        TextView tv_dialog_name = (TextView) view.findViewById(R.id.tv_dialog_name);
        tv_dialog_name.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));

        View paramsView = View.inflate(AppContext.context, R.layout.hour_minute_second, null);
        mSecondPickerView = (VerticalPickerView) paramsView.findViewById(R.id.hour);
        mMilliPickerView = (VerticalPickerView) paramsView.findViewById(R.id.minute);
        View secondView = paramsView.findViewById(R.id.second);
        secondView.setVisibility(View.GONE);
        mSecondPickerView.setUnit("s");
        mMilliPickerView.setUnit("ms");
        ArrayList<String> secondList = new ArrayList<>();
        // The seconds wheel lists 0 to 29.
        for (int i = 0; i < 30; i++) {
            secondList.add(String.valueOf(i));
        }
        ArrayList<String> milliList = new ArrayList<>();
        int millis = 0;
        // The 55 millisecond entries are 0 to 30 in steps of 1 (i 0 to 30), 40 to 100 in steps of
        // 10 (i 31 to 37, e.g. i 31 gives (31-27)*10 = 40), then 150 to 950 in steps of 50 (i 38
        // to 54, e.g. i 38 gives (38-35)*50 = 150).
        for (int i = 0; i < 55; i++) {
            if (i <= 30) {
                millis = i;
            } else if (i <= 37) {
                millis = (i - 27) * 10;
            } else {
                millis = (i - 35) * 50;
            }
            milliList.add(String.valueOf(millis));
        }
        mSecondPickerView.setData(secondList);
        mMilliPickerView.setData(milliList);
        container.addView(paramsView);
        // CustomDialog is given the activity, not the application context.
        mDialog = new CustomDialog(getActivity(), view);
    }

    @Override
    public void drop(int from, int to) {
        // Moves the dragged row and then re-sorts with NetConnectedBean's ordering, so where the
        // row ends up follows that ordering rather than only the drop target. Equal positions skip
        // the refresh.
        if (from != to) {
            NetConnectedBean item = mDeviceList.remove(from);
            mDeviceList.add(to, item);
            Collections.sort(mDeviceList);
            Log.e(tag, "drop :notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mDeviceList directly, because the adapter's getItem does not return
        // rows.
        NetConnectedBean netConnectedBean = mDeviceList.get(position);
        String name = netConnectedBean.getName();
        // Names that CamBuddyManager does not report as matched ignore the tap.
        if (!CamBuddyManager.isMatched(name))
            return;
        int connectStatus = netConnectedBean.getConnectStatus();
        switch (connectStatus) {
            // States 0 and 1 open the connect screen for this device in mode 2 on the current
            // Wi-Fi; other states besides 2 do nothing.
            case 0:
            case 1: {
                ConnectWsBean bean = new ConnectWsBean();
                bean.setName(name);
                bean.setParentName(CamBuddyManager.getCurrentWifi());
                bean.setOffLine(false);
                bean.setMode(2);
                Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
                break;
            }
            case 2: {
                //切换到当前设备，返回到单个设备页面
                DeviceManager.getInstance().setmCurrentDevice(name);
                if(!uploadding) {
                    getFragmentManager().popBackStack();
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                // Cancel and save both only leave edit mode.
                exitEditStatus();
                break;
            }
            case R.id.tv_save: {
                exitEditStatus();
                break;
            }
            case R.id.iv_info:
                // Builds a one-page guide with the postpone image and three tip strings.
                ArrayList<DialogItemBean> beans = new ArrayList<>();
                DialogItemBean bean = new DialogItemBean();
                bean.picResId = R.drawable.postpone;
                bean.type = 2;
                ArrayList<String> descStrings = new ArrayList<>();
                descStrings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_8));
                descStrings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_9));
                descStrings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_10));
                bean.descStrings = descStrings;
                beans.add(bean);
                GuideDialog.openMyDialog(getActivity(), beans);
                break;
            case R.id.iv_group_setting: {
                Intent intent = new Intent(getActivity(), GroupSettingActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.tv_dialog_cancel: {
                mDialog.dismiss();
                break;
            }
            case R.id.tv_dialog_confirm: {
                // The dialog closes before parsing, so a refused or unparsable value still closes
                // it.
                mDialog.dismiss();
                String second = mSecondPickerView.getSelected();
                String milli = mMilliPickerView.getSelected();
                try {
                    // Picker text is parsed as integers; a parse failure is logged and no delay
                    // changes.
                    int s = Integer.valueOf(second);
                    int ms = Integer.valueOf(milli);
                    String delay = getDelay(s, ms, mIsFirst);
                    // Combined delay in milliseconds, e.g. 2 s and 150 ms give 2150.
                    int time = s * 1000 + ms;
                    if (mIsFirst) {
                        mTvFirstDelay.setText(delay);
                        mDelay = time;
                        // Raising the first delay above the last one lifts the last one to the
                        // same value and relabels it, keeping first no greater than last.
                        if (mDelay > mLastDelay) {
                            mLastDelay = mDelay;
                            mTvSecondDelay.setText(getDelay(s, ms, false));
                        }
                    } else {
                        // A last delay below the first one is refused with a toast and leaves the
                        // label and mLastDelay unchanged; with mDelay 2000, choosing 1 s and 500
                        // ms (1500) is refused.
                        if (time < mDelay) {
                            ToastUtil.shortToast((ResourceUtil.getString
                                    (R.string.joopic_string_cambuddy_postpone_delay_not_fit_tips)));
                            return;
                        }
                        mTvSecondDelay.setText(delay);
                        mLastDelay = time;
                    }
                } catch (Exception e) {
                    Log.e("NetConnectedCamBuddy", e.toString());
                }
                break;
            }
            case R.id.tv_upload: {
                // A tap during an upload asks to abort instead of opening the FTP settings again.
                if (uploadding) {
                    showAbortDialog();
                    break;
                }
                FtpSettingsFragment ftpSettingsFragment = new FtpSettingsFragment();
                // onFinish installs the back handler again when the settings screen closes.
                ftpSettingsFragment.setOnFinishListener(new FtpSettingsFragment.OnFinishListener() {
                    @Override
                    public void onFinish(boolean uploaded) {
                        //回来时注册返回拦截消费
                        ((CameraControlActivity) getActivity()).setListener(new OnBackPressListener());
                    }

                    @Override
                    public void onUpload(String host, int port, String account, String pwd, String filePath, int mPicNum) {
                        // Resets the index to -1 so uploadPic starts at the first device; when no
                        // device needs uploading, the batch never starts and uploadding stays
                        // false.
                        mCurrentUploadIndex = -1;
                        mHost = host;
                        mPort = port;
                        mFtpAccount = account;
                        mFtpPwd = pwd;
                        mFtpPath = filePath;
                        mUploadCount = mPicNum;
                        mUploadingDevicesList = DeviceManager.getInstance().getUploadDevices(mPicNum);
                        //没有需要上传的相机则不开始
                        if (mUploadingDevicesList == null || mUploadingDevicesList.size() == 0)
                            return;
                        //有需要上传的相机，则开始
                        uploadding = true;
                        MyLog.i("ljp", "    set uploadding true! 1");
                        if (mUploadingDevicesList != null) {
                            // Denominator of the progress percentage, e.g. 3 devices with 10
                            // photos give 30.
                            mUploadTotalCount = mUploadingDevicesList.size() * mPicNum;
                        }
                        mTvUpload.setText(R.string.joopic_string_common_btn_abort);
                        // Marks each batch row as uploading with 0 successes and 0 errors, so its
                        // progress ring starts at zero of mPicNum.
                        for (CBProDevice device : mUploadingDevicesList) {
                            for (NetConnectedBean bean : mDeviceList) {
                                if (TextUtils.equals(device.mId, bean.getName())) {
                                    bean.setmFtpUploadding(true);
                                    bean.setmFtpNeedUploadCount(mPicNum);
                                    bean.setmFtpUploadSuccessCount(0);
                                    bean.setmFtpUploadErrorCount(0);
                                }
                            }
                        }
                        // Shows 0% before any result arrives.
                        updateProgressTextView(null, null);
                        mAdapter.notifyDataSetChanged();
                        //暂停网络服务发现
                        NetworkServiceDiscoverManager.getInstance().setPause(true);
                        //开始上传照片
                        uploadPic();
                    }
                });
                // The settings screen replaces this one in the shared container and is put on the
                // back stack; commitAllowingStateLoss lets the commit proceed even after the
                // activity state has been saved.
                String fragmentName = ftpSettingsFragment.getClass().getSimpleName();
                getActivity().getSupportFragmentManager().beginTransaction().
                        addToBackStack(fragmentName)
                        .replace(R.id.fragment_parent_container, ftpSettingsFragment, fragmentName)
                        .commitAllowingStateLoss();
                break;
            }
            case R.id.tv_recover: {
                // Reorders mDeviceList in place by the stored group sequence, then leaves edit
                // mode.
                getSequentialList(mDeviceList);
                exitEditStatus();
                break;
            }
            case R.id.ll_sequential: {
                // Toggling only updates the screen here; the flag reaches the database in
                // saveParams.
                mSequentialTrigger = !mSequentialTrigger;
                handleSequentialTrigger();
                break;
            }
            case R.id.tv_first_delay: {
                mIsFirst = true;
                // Preselects the wheels with the current first delay, e.g. 2150 gives "2" and
                // "150".
                int s = mDelay / 1000;
                int ms = mDelay % 1000;
                mSecondPickerView.setSelected(String.valueOf(s));
                mMilliPickerView.setSelected(String.valueOf(ms));
                if (!mDialog.isShowing())
                    mDialog.show();
                break;
            }
            case R.id.tv_second_delay: {
                mIsFirst = false;
                // Preselects the wheels with the current last delay, split the same way.
                int s = mLastDelay / 1000;
                int ms = mLastDelay % 1000;
                mSecondPickerView.setSelected(String.valueOf(s));
                mMilliPickerView.setSelected(String.valueOf(ms));
                if (!mDialog.isShowing())
                    mDialog.show();
                break;
            }
            case R.id.fl_draw_back: {
                // The back arrow does nothing while editing or while an upload runs.
                if (!mIsEditing) {
                    if(!uploadding) {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    Log.e(tag, "处于编辑状态，do nothing...");
                }
                break;
            }
        }
    }

    /**
     * Moves to the next device of the batch and asks DeviceManager to start its FTP upload with
     * the saved server settings; past the last index it does nothing. If the start request returns
     * false, that device is booked as all errors (0 successes, mUploadCount errors) so the overall
     * sum can still reach mUploadTotalCount, its row stops showing progress, and the next device
     * is started from inside the loop once the matching row is updated.
     */
    public void uploadPic() {
        mCurrentUploadIndex++;
        if (mCurrentUploadIndex < mUploadingDevicesList.size()) {
            boolean b = DeviceManager.getInstance().uploadPicByFtpWithDeviceId(
                    mUploadingDevicesList.get(mCurrentUploadIndex).mId, CmdStatus.ON, mHost, mPort, mFtpAccount, mFtpPwd, mFtpPath, mUploadCount);
            MyLog.i("ljp", "  start upload pic " + mUploadingDevicesList.get(mCurrentUploadIndex).mId + "    " + b);
            if (!b) {
                Device device = mUploadingDevicesList.get(mCurrentUploadIndex);
                CBProDeviceInfo failedInfo = ((CBProDevice) device).mCBProDeviceInfo;
                // The counts are written into the device info before updateProgressTextView, so
                // the failed photos count toward the total; with 2 devices of 5 photos where the
                // first fails to start, progress shows 50% at once.
                failedInfo.uploadSuccessCount = 0;
                failedInfo.uploadErrorCount = mUploadCount;
                updateProgressTextView(null, null);
                for (NetConnectedBean bean : mDeviceList) {
                    if (TextUtils.equals(device.mId, bean.getName())) {
                        bean.setmFtpUploadSuccessCount(0);
                        bean.setmFtpUploadErrorCount(mUploadCount);
                        bean.setmFtpUploadding(false);
                        MyLog.i("ljp", " onFtpUploadResult:" + (bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()) + "/" + bean.getmFtpNeedUploadCount());
                        mAdapter.notifyDataSetChanged();
                        uploadPic();
                        break;
                    }
                }

            }
        }
    }

    /**
     * Builds a label with the first- or last-delay prefix: 0 s and 0 ms give prefix + " 0s", 0 s
     * and 40 ms give prefix + "40ms", and 1 s and 500 ms give prefix + "1.500s" through
     * mDecimalFormat.
     */
    private String getDelay(int s, int ms, boolean first) {
        String delayLabel;
        if (s == 0 && ms == 0) {
            delayLabel = first ? ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + " 0s" :
                    ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + " 0s";
        } else if (s == 0 && ms != 0) {
            delayLabel = first ? ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + ms + "ms" :
                    ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + ms + "ms";
        } else {
            float delayF = s + ms / 1000f;
            String format = mDecimalFormat.format(delayF);
            // Adds a leading zero when the formatted text starts with the decimal point.
            if (format.startsWith(".")) {
                format = "0" + format;
            }
            delayLabel = first ? ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + format + "s" :
                    ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + format + "s";
        }
        return delayLabel;
    }


    /**
     * 进入编辑状态，不允许返回下级页面
     */
    private void enterEditStatus() {
        // While editing, back presses and the back arrow do not leave the page, and dragging is
        // switched on.
        mIsEditing = true;
        mRlNormal.setVisibility(View.GONE);
        mRlEdit.setVisibility(View.VISIBLE);
        mAdapter.setDragEnabled(true);
    }

    /**
     * 退出编辑状态，允许返回下级页面
     */
    private void exitEditStatus() {
        // Turning dragging off enables row taps again and brings back battery icons in place of
        // order numbers.
        mRlEdit.setVisibility(View.GONE);
        mRlNormal.setVisibility(View.VISIBLE);
        mAdapter.setDragEnabled(false);
        mIsEditing = false;
        updateList();
    }

    /**
     * 收集已匹配设备的名称
     */
    private void updateList() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean netConnectedBean = mDeviceList.get(i);
            if (netConnectedBean.isMatched()) {
                data.add(netConnectedBean.getName());
            }
        }
    }

    private void saveParams() {
        // Writes the sequential flag as 1 or 0 and both delays in milliseconds.
        ContentValues cv = new ContentValues();
        cv.put("sequential", mSequentialTrigger ? 1 : 0);
        cv.put("delay", mDelay);
        cv.put("last_delay", mLastDelay);
        DbCooperationDeviceManager.INSTANCE.update(cv);
    }

    /**
     * Reorders the given list in place and returns the same list. For each stored name at index i,
     * it looks from position i onward for a matched row with that name and swaps that row into
     * position i; unmatched rows are skipped by the search.
     */
    private ArrayList<NetConnectedBean> getSequentialList(ArrayList<NetConnectedBean> deviceList) {
        ArrayList<String> sequence = DbGroupSettingManager.INSTANCE.getSequence();
        if (sequence != null && sequence.size() > 0) {
            for (int i = 0; i < sequence.size(); i++) {
                String s = sequence.get(i);
                for (int j = i; j < deviceList.size(); j++) {
                    NetConnectedBean bean = deviceList.get(j);
                    if (!bean.isMatched()) {
                        continue;
                    }
                    String name = bean.getName();
                    if (!TextUtils.equals(s, name)) {
                        continue;
                    } else {
                        // Trace with rows [B, A] and sequence [A, B]: at i 0, A is found at j 1;
                        // remove(1) gives [B], add(1, B) gives [B, B], remove(0) gives [B], add(0,
                        // A) gives [A, B].
                        if (i != j) {
                            deviceList.remove(j);
                            deviceList.add(j, deviceList.get(i));
                            deviceList.remove(i);
                            deviceList.add(i, bean);
                        }
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < deviceList.size(); i++) {
            NetConnectedBean bean = deviceList.get(i);
            Log.e(tag, "排序后的顺序:" + bean.getName());
        }
        return deviceList;
    }

    /**
     * Builds one row per discovered service, skipping entries without extra info and those in
     * SINGLE mode. A row is marked in use only for the current device in connect state 2. Any
     * exception, including a null current device, makes the whole result an empty list.
     */
    private ArrayList<NetConnectedBean> getDeviceList() {
        ArrayList<NetConnectedBean> devicesList = null;
        try {
            ArrayList<NsdInfo> list = NetworkServiceDiscoverManager.getInstance().getList();
            devicesList = new ArrayList<>();
            List<Device> devices = DeviceManager.getInstance().getmDevicesList();
            Device currentDevice = DeviceManager.getInstance().getmCurrentDevice();
            for (int i = 0; i < list.size(); i++) {
                NsdInfo sdInfo = list.get(i);
                NsdExtraInfo info = sdInfo.getExtraInfo();
                if (info != null) {
                    NsdExtraInfo.MODE mode = info.getMODE();
                    if (mode == NsdExtraInfo.MODE.SINGLE) {
                        continue;
                    }
                    NetConnectedBean netConnectedBean = new NetConnectedBean();
                    String name = sdInfo.getName();
                    if (TextUtils.equals(name, currentDevice.mId)) {
                        int connectState = currentDevice.getDeviceConnectState();
                        if (connectState == 2) {
                            netConnectedBean.setUsing(true);
                        } else {
                            Log.e(tag, "当前设备尚未连接..." + name);
                        }
                    }
                    netConnectedBean.setName(name);
                    // Copies device state into the new row the same way updateCamState does.
                    for (int j = 0; j < devices.size(); j++) {
                        CBProDevice device = (CBProDevice) devices.get(j);
                        CBProDeviceInfo info1 = device.mCBProDeviceInfo;
                        if (info1 == null) {
                            Log.e(tag, "device info is null!!!");
                            continue;
                        }
                        MyLog.i("ljp", "initial state--->device name:" + device.mId);
                        if (!TextUtils.equals(netConnectedBean.getName(), device.mId)) {
                            continue;
                        }
                        int connectState = device.getDeviceConnectState();
                        MyLog.i("ljp", "initial state--->连接状态：" + netConnectedBean.getName() + ";" + connectState);
                        netConnectedBean.setConnectStatus(connectState);
                        float batteryLevel = info1.cambuddyBattery;
                        int charging = info1.cambuddyCharge;
                        netConnectedBean.setCharging(charging == 1);
                        netConnectedBean.setBatteryLevel((int) batteryLevel);
                        //工作状态
                        ControllerStateResult controllerStateResult = info1.controllerStateResult;
                        if (controllerStateResult != null) {
                            ControllerStateResult.Detail detail = controllerStateResult.getDetail();
                            if (detail == null)
                                break;
                            String model = detail.getModel();
                            String status = detail.getStatus();
                            handleState(netConnectedBean, model, status);
                            if (TextUtils.equals(status, "intervalshoot")) {
                                IntervalShootResult result = info1.intervalShootResult;
                                if (result == null)
                                    break;
                                IntervalShootResult.Detail detail1 = result.getDetail();
                                if (detail1 == null)
                                    break;
                                int shootcount = detail1.getShootcount();
                                String s =
                                        ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount
                                                + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                                netConnectedBean.setWorkParam(s);
                            }
                        }
                        break;
                    }
                    // Each row gets the thumbnail of its device's last pushed-back photo, or an
                    // empty string.
                    netConnectedBean.setmLastPicThum(getLastPicThumByDeviceId(netConnectedBean.getName()));
                    devicesList.add(netConnectedBean);
                }
            }
            //排序
            Collections.sort(devicesList);
        } catch (Exception e) {
            Log.e(tag, e.toString());
            devicesList = new ArrayList<>();
        }
        return devicesList;
    }

    /**
     * Sets the work text of the device's row to the download-count message formatted with size, so
     * size 12 fills the message's placeholder with 12.
     */
    private void updateDownloadPicState(String id, int size) {
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean netConnectedBean = mDeviceList.get(i);
            if (TextUtils.equals(netConnectedBean.getName(), id)) {
                String string = String.format(ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_toast), size);
                netConnectedBean.setWorkParam(string);
                Log.e(tag, "updateDownloadPicState :notifyDataSetChanged");
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /***
     * 下载中时更新下载数量；就绪时更新相机显示名称
     ***/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent stateEvent) {
        // Only the current device is updated: "downloadpic" refreshes its state and download
        // count, and "ready" applies the camera name and CBStatus from the device info when that
        // status is also "ready". Any exception, such as a missing detail or current device, is
        // logged and the event is dropped.
        StateBean2 bean = stateEvent.getStateBean();
        try {
            StateBean2.DetailBean detail = bean.getDetail();
            String status = detail.getStatus();
            CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
            if (TextUtils.equals(status, "downloadpic")) {
                updateControllerState(device, detail.getModel(), detail.getStatus());
                updateDownloadPicState(device.mId, DownloadManager.getDownloadCount());
            }
            if (TextUtils.equals(status, "ready")) {
                CBProDeviceInfo info = device.mCBProDeviceInfo;
                String cbStatus = info.CBStatus;
                String name = info.getCameraName();
                if (TextUtils.equals(cbStatus, "ready")) {
                    updateControllerState(device, name, cbStatus);
                }
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event) {
        // Status 2 refreshes the download count on the current device's row; other statuses are
        // ignored.
        CameraPhotosDownloadBean bean = event.getBean();
        if (bean.getStatus() == 2) {
            int size = DownloadManager.getDownloadCount();
            CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
            updateDownloadPicState(device.mId, size);
        }
    }

    public static void setPageDestroyListener(OnPageDestroyListener listener) {
        // Stored statically and called once from onDestroyView of whichever instance is destroyed
        // next.
        mPageDestroyListener = listener;
    }

    /**
     * 上传结果回调
     *
     * @param device .
     * @param bean   .
     */
    @Override
    public void onFtpUploadResult(Device device, FtpUploadResult bean) {
        MyLog.i("ljp", "   onFtpUploadResult:" + device.mId + " " + bean.toString() + " uploading:" + uploadding);
        // Results are ignored unless an upload is running and they come from the device at
        // mCurrentUploadIndex, so late results from a device already passed are dropped.
        if (!uploadding || mCurrentUploadIndex >= mUploadingDevicesList.size() || !device.mId.equals(mUploadingDevicesList.get(mCurrentUploadIndex).mId))
            return;
        //update listview
        CBProDevice cbProDevice = (CBProDevice) device;
        CBProDeviceInfo deviceInfo = cbProDevice.mCBProDeviceInfo;
        MyLog.i("ljp", "   onFtpUploadResult:" + deviceInfo.needUploadPicCount + "   " + deviceInfo.uploadSuccessCount + "   " + deviceInfo.uploadErrorCount);
        // When this device's counts add up, the next device is started before the progress text is
        // refreshed.
        if (deviceInfo.needUploadPicCount == deviceInfo.uploadSuccessCount + deviceInfo.uploadErrorCount) {
            uploadPic();
        }
        updateProgressTextView(device, bean);
        //刷新UI（显示已完成数量）
        for (NetConnectedBean netBean : mDeviceList) {
            if (TextUtils.equals(device.mId, netBean.getName())) {
                netBean.setmFtpUploadSuccessCount(((CBProDevice) device).mCBProDeviceInfo.uploadSuccessCount);
                netBean.setmFtpUploadErrorCount(((CBProDevice) device).mCBProDeviceInfo.uploadErrorCount);
                // A positive total from the result replaces the row's needed count; the ring hides
                // once the row's counts add up or the result status is "off".
                if (bean.getTotalCount() > 0)
                    netBean.setmFtpNeedUploadCount(bean.getTotalCount());
                //全部完成或状态为off时结束上传显示
                if (netBean.getmFtpNeedUploadCount() == netBean.getmFtpUploadErrorCount() + netBean.getmFtpUploadSuccessCount() || "off".equals(bean.getStatus()))
                    netBean.setmFtpUploadding(false);
                MyLog.i("ljp", " onFtpUploadResult:" + (netBean.getmFtpUploadErrorCount() + netBean.getmFtpUploadSuccessCount()) + "/" + netBean.getmFtpNeedUploadCount());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sums success and error counts over every batch device and shows their share of
     * mUploadTotalCount as a whole percent: 12 of 30 gives (12/30)*100 = 40, shown as "40% "
     * followed by the total message. When the sum reaches the total, the batch ends: uploadding is
     * cleared, discovery resumes and the button reads upload again. An empty batch or an "off"
     * result ends it the same way without a percentage.
     */
    private void updateProgressTextView(Device device, FtpUploadResult bean) {
        float success = 0, error = 0;
        int size = 0;
        if (mUploadingDevicesList != null && mUploadingDevicesList.size() != 0 && (bean == null || !"off".equals(bean.getStatus()))) {
            for (CBProDevice cbProDevice : mUploadingDevicesList) {
                success += cbProDevice.mCBProDeviceInfo.uploadSuccessCount;
                error += cbProDevice.mCBProDeviceInfo.uploadErrorCount;
                size += cbProDevice.mCBProDeviceInfo.uploadTotalSize;
            }
            mTvUploadProgress.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // The cast truncates, so 29 of 30 shows 96, not 97.
            int currentCount = (int) ((success + error) / mUploadTotalCount * 100);
            sb.append(currentCount + "% ");
            sb.append(String.format(ResourceUtil.getString(R.string.joopic_string_common_ftp_upload_progress_total_pic_count),
                    mUploadTotalCount));
            if (mUploadTotalCount == (success + error)) {
                MyLog.i("ljp", "    set uploadding false! 1   mUploadtotalCount:" + mUploadTotalCount + "   " + success + "  " + error);
                uploadding = false;
                NetworkServiceDiscoverManager.getInstance().setPause(false);
                mTvUploadProgress.setVisibility(View.GONE);
                mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
            } else {
                mTvUploadProgress.setText(sb.toString());
            }
        } else {
            mTvUploadProgress.setVisibility(View.GONE);
            uploadding = false;
            NetworkServiceDiscoverManager.getInstance().setPause(false);
            MyLog.i("ljp", "    set uploadding false! 2");
            mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
        }
    }

    /**
     * Formats a byte count with two decimals in binary units: below 1048576 in KB (1536 gives
     * "1.50KB"), below 1073741824 in MB (5242880 gives "5.00MB"), otherwise in GB.
     */
    private String formatFileSize(int fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024 * 1024) {
            fileSizeString = df.format(fileS / (double) 1024) + "KB";
        } else if (fileS < 1024 * 1024 * 1024) {
            fileSizeString = df.format(fileS / (double) 1024 / 1024) + "MB";
        } else {
            fileSizeString = df.format(fileS / (double) 1024 / 1024 / 1024) + "GB";
        }
        return fileSizeString;
    }

    //abort upload
    private void showAbortDialog() {
        // Builds the confirm dialog on the UI thread; confirming sends the OFF upload command
        // through DeviceManager and ends the batch locally without waiting for a reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MDialogBuilder().setBtnType(1)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_title_abort_upload))
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_message_abort_upload))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).
                        setBtnRight(ResourceUtil.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceManager.getInstance().uploadPicByFtp(CmdStatus.OFF, "", 21, "", "", "", 0, "1");
                                //暂停上传，停止刷新UI
                                uploadding = false;
                                NetworkServiceDiscoverManager.getInstance().setPause(false);
                                MyLog.i("ljp", "    set uploadding false! 3");
                                mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
                                mTvUploadProgress.setVisibility(View.GONE);
                                //刷新UI，停止进度条与上传百分比显示
                                for (NetConnectedBean bean : mDeviceList) {
                                    bean.setmFtpNeedUploadCount(0);
                                    bean.setmFtpUploadErrorCount(0);
                                    bean.setmFtpUploadSuccessCount(0);
                                    bean.setmFtpUploadding(false);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity()).show();

            }
        });
    }

    /**
     * Returns the thumbnail URL of the device's last push-back result, or an empty string when the
     * id has no CBProDevice or no push-back result; isInstance is false for a null device.
     */
    private String getLastPicThumByDeviceId(String deviceId) {
        String lastThum = "";
        Class<CBProDevice> cls = CBProDevice.class;
        Device device = DeviceManager.getInstance().getDeviceById(deviceId);
        if (cls.isInstance(device)) {
            CBProDeviceInfo deviceInfo = ((CBProDevice) device).mCBProDeviceInfo;
            PushBackResult pushBackResult = deviceInfo.lastPushBackResult;
            if (pushBackResult != null)
                lastThum = pushBackResult.getThumburl();
        }
        return lastThum;
    }

    /**
     * 拖拽排序类
     */
    private class MyDragSortController extends DragSortController {
        DragSortListView mDslv;
        private LvAdapter mAdapter;
        /**
         * Index of the first unmatched row; drags must stay above it.
         */
        private int mDivPos2;
        /**
         * Lower bound, -1 so that row 0 can be dragged.
         */
        private int mDivPos;
        private int mPos;
        /**
         * Height of the float view, read once on the first drag move.
         */
        private int origHeight = -1;


        public MyDragSortController(DragSortListView dslv, LvAdapter adapter) {
            // Drags start from the view with id drag_handle; removal is off, so rows can only be
            // reordered.
            super(dslv, R.id.drag_handle, 0, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
            mDivPos = -1;
            mDivPos2 = mAdapter.getDivPosition();
        }

        public void setDivPos(int mDiv2) {
            this.mDivPos2 = mDiv2;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // Only rows strictly between mDivPos and mDivPos2 can start a drag, and -1 refuses it;
            // with mDivPos2 at 3, rows 0 to 2 can be dragged.
            int res = super.dragHandleHitPosition(ev);
            if (res <= mDivPos || res >= mDivPos2) {
                return -1;
            }
            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            mPos = position;
            // The float view is a fresh row built by the adapter, so the row layout must have a
            // background for the next line.
            View v = mAdapter.getView(position, null, mDslv);

            // 10000 is the top of the Drawable level range.
            v.getBackground().setLevel(10000);

            return v;
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint,
                                    Point touchPoint) {
            // 把拖动项限制在两个分隔位置之间
            final int first = mDslv.getFirstVisiblePosition();
            final int lvDivHeight = mDslv.getDividerHeight();
            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }

            // getChildAt returns null for indexes outside the visible children, such as mDivPos -
            // first when mDivPos is -1, so the bounds fall back to 0 and a large value.
            final View div = mDslv.getChildAt(mDivPos - first);
            final View div2 = mDslv.getChildAt(mDivPos2 - first);

            // Only float views of rows inside the draggable range are clamped.
            if (mPos > mDivPos && mPos < mDivPos2) {
                int limit1 = 0;
                int limit2 = (div2 != null) ? div2.getBottom() : 9999999;
                if (div != null) {
                    limit1 = div.getBottom() + lvDivHeight;
                }
                if (div2 != null) {
                    // The lower bound sits one row height above div2's top: with top 400 and
                    // bottom 500 it is 2*400 - 500 = 300.
                    limit2 = (div2.getTop() * 2 - div2.getBottom());
                }
                if (floatPoint.y < limit1) {
                    floatPoint.y = limit1;
                }
                if (floatPoint.y > limit2) {
                    floatPoint.y = limit2;
                }
            }
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            /* do nothing */
        }
    }

    private class LvAdapter extends BaseAdapter {
        /**
         * Rows come from the fragment's mDeviceList; getItem and getItemId return fixed values, so
         * callers index mDeviceList themselves.
         */
        DragSortListView listView;

        public LvAdapter(DragSortListView dragNRemoveListView) {
            listView = dragNRemoveListView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are disabled while dragging is on, so taps are ignored in edit mode.
            return !listView.isDragEnabled();
        }

        public void setDragEnabled(boolean dragEnabled) {
            listView.setDragEnabled(dragEnabled);
            Log.e(tag, "setDragEnabled :notifyDataSetChanged");
            // Refreshes so getView swaps battery icons for order numbers, or back.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDeviceList != null ? mDeviceList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Returns no view for an empty list or a position past its end.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                return null;
            } else {
                int size = mDeviceList.size();
                if (size < position + 1)
                    return null;
            }
            Holder holder = null;
            // Holders are reused through the view tag of recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.net_mode_item, parent, false);
                holder = new Holder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            NetConnectedBean bean = mDeviceList.get(position);

            holder.mName.setText(bean.getName());
            // Matched rows show full state; unmatched rows are greyed, show an attention icon and
            // the unpaired text.
            if (bean.isMatched()) {
                String status = bean.getWorkStatus();
                Log.e(tag, bean.getName() + ";" + bean.getCameraName()
                        + ";" + bean.getWorkParam() + ";" + status + ";" + bean.getConnectStatus());

                holder.mView.setVisibility(View.VISIBLE);
                holder.mName.setTextColor(Color.WHITE);

                if (bean.isCameraOk()) {
                    holder.mBattery.setVisibility(View.VISIBLE);
                    holder.mCameraName.setVisibility(View.VISIBLE);
                    holder.mCameraName.setText(bean.getCameraName());
                } else {
                    holder.mCameraName.setVisibility(View.GONE);
                    holder.mBattery.setVisibility(View.GONE);
                }
                String workStatusString = bean.getWorkStatusString();
                holder.mStatus.setText(workStatusString);
                // Work text shows only for interval shooting and photo download, and only when it
                // is not empty.
                if (TextUtils.equals("intervalshoot", status) || TextUtils.equals("downloadpic", status)) {
                    if (!TextUtils.isEmpty(bean.getWorkParam())) {
                        holder.mDivider.setVisibility(View.VISIBLE);
                        holder.mWorkParam.setVisibility(View.VISIBLE);
                        holder.mWorkParam.setText(bean.getWorkParam());
                    } else {
                        holder.mDivider.setVisibility(View.GONE);
                        holder.mWorkParam.setVisibility(View.GONE);
                    }
                } else {
                    holder.mDivider.setVisibility(View.GONE);
                    holder.mWorkParam.setVisibility(View.GONE);
                }
                if (bean.isUsing()) {
                    holder.mIsUsing.setVisibility(View.VISIBLE);
                    holder.mRoot.setBackgroundResource(R.drawable.net_item_bg_press);
                } else {
                    holder.mIsUsing.setVisibility(View.GONE);
                    holder.mRoot.setBackgroundResource(R.drawable.net_item_bg_nor);
                }

                if (listView.isDragEnabled()) {
                    holder.mBattery.setVisibility(View.GONE);
                    holder.mNumber.setVisibility(View.VISIBLE);
                    // Order numbers have two digits: position 0 shows "01", 8 shows "09", 9 shows
                    // "10".
                    holder.mNumber.setText(position < 9 ?
                            "0" + (1 + position) :
                            1 + position + "");
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.mIcon.setImageResource(R.drawable.sort_right);
                } else {
                    holder.mNumber.setVisibility(View.GONE);
                    holder.mBattery.setVisibility(View.VISIBLE);
                    holder.mIcon.setVisibility(View.GONE);
                    int batteryLevel = bean.getBatteryLevel();
                    // Passes the current image resource id along with the charging flag and level.
                    holder.mBattery.setImageResource(UiUtils.getBatteryImageResource(bean.isCharging(), batteryLevel, holder.mBattery.getImageResourceId()));
                }

                int connectStatus = bean.getConnectStatus();
                MyLog.i("ljp", "连接状态：" + bean.getName() + ";" + connectStatus);

                // States 0 and 1 replace the status text and hide the battery icon shown above;
                // state 2 keeps both.
                switch (connectStatus) {
                    case 0:
                        holder.mBattery.setVisibility(View.GONE);
                        holder.mStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                        break;
                    case 1:
                        holder.mBattery.setVisibility(View.GONE);
                        holder.mStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_connecting_to_cambuddy));
                        break;
                    case 2:
                        break;
                    default: {
                        Log.e(tag, "连接状态:" + connectStatus);
                        break;
                    }
                }
                //cb上传进度控制
                if (bean.ismFtpUploadding()) {
                    // The ring's maximum is the needed count and its progress is errors plus
                    // successes, e.g. 3 done of 10.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(bean.getmFtpNeedUploadCount());
                    holder.progressBar.setProgress((bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()));
                    MyLog.i("ljp", " update progress:" + (bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()) + "/" + bean.getmFtpNeedUploadCount());
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
                // The tag holds the URL last loaded into this recycled view, so the same thumbnail
                // is not requested on every refresh; it is cleared when the row has none, so a
                // later URL loads again.
                if (TextUtils.isEmpty(bean.getmLastPicThum())) {
                    holder.ivThum.setImageResource(R.drawable.image);
                    holder.ivThum.setTag(null);
                } else {
                    String url = (String) holder.ivThum.getTag();
                    if (!TextUtils.equals(url, bean.getmLastPicThum())) {
                        mImageLoader.displayImage(bean.getmLastPicThum(), holder.ivThum, ImageOptionsUtil.optDefault);
                        holder.ivThum.setTag(bean.getmLastPicThum());
                    }
                }
            } else {

                holder.mRoot.setBackgroundResource(R.drawable.net_item_bg_disable);
                holder.mName.setTextColor(ResourceUtil.getColor(R.color.joopic_btn_normal_9b9998));
                holder.mView.setVisibility(View.GONE);
                holder.mIsUsing.setVisibility(View.GONE);
                holder.mNumber.setVisibility(View.GONE);
                holder.mBattery.setVisibility(View.GONE);
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setImageResource(R.drawable.attention);
                holder.mCameraName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_unpaired));
            }

            return convertView;
        }

        /**
         * Index of the first unmatched row, the list size when all rows are matched, or -1 without
         * a list; rows matched, matched, unmatched give 2.
         */
        public int getDivPosition() {
            if (mDeviceList != null) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    NetConnectedBean item = mDeviceList.get(i);
                    if (!item.isMatched()) {
                        return i;
                    }
                }
                return mDeviceList.size();
            }
            return -1;
        }

    }

    public static class Holder {

        TextView mNumber;
        TextView mName;
        TextView mIsUsing;
        TextView mCameraName;
        TextView mStatus;
        TextView mWorkParam;

        JoopicImageView mBattery;
        ImageView mIcon;

        View mView;
        View mRoot;
        View mDivider;
        RoundProgressBar progressBar;
        ImageView ivThum;

        /**
         * Looks up the row views once so getView can fill recycled rows through the tag.
         */
        public Holder(View itemView) {
            mNumber = (TextView) itemView.findViewById(R.id.tv_number);
            mName = (TextView) itemView.findViewById(R.id.tv_cam_name);
            mIsUsing = (TextView) itemView.findViewById(R.id.tv_working);
            mCameraName = (TextView) itemView.findViewById(R.id.tv_camera_name);
            mStatus = (TextView) itemView.findViewById(R.id.tv_work_state);
            mWorkParam = (TextView) itemView.findViewById(R.id.tv_work_param);
            mBattery = (JoopicImageView) itemView.findViewById(R.id.iv_battery);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mView = itemView.findViewById(R.id.ll_work_mode);
            mRoot = itemView.findViewById(R.id.root);
            mDivider = itemView.findViewById(R.id.vertical_divider);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.progress);
            ivThum = (ImageView) itemView.findViewById(R.id.iv_thum);
        }


    }

    private class OnBackPressListener implements CameraControlActivity.OnBackPressListener {

        @Override
        public boolean onBackPressed() {
            // Back leaves edit mode first; otherwise it pops this page unless an upload runs.
            if (mIsEditing) {
                exitEditStatus();
            } else {
                if(!uploadding) {
                    getFragmentManager().popBackStack();
                }
            }
            return false;
        }

        @Override
        public boolean consumeBack() {
            // consume back press
            return true;
        }
    }


    private class NsdListener implements NetworkServiceDiscoverManager.OnNSDListener {

        @Override
        public void onServiceDiscovered(final NsdInfo serviceInfo) {

            // Discovery callbacks are posted to the UI thread before touching mDeviceList and the
            // views.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String name = serviceInfo.getName();
                    // A name already listed is ignored, so repeated discovery adds no duplicate
                    // rows.
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        NetConnectedBean temp = mDeviceList.get(i);
                        if (TextUtils.equals(temp.getName(), name)) {
                            return;
                        }
                    }

                    NetConnectedBean bean = new NetConnectedBean();
                    bean.setName(serviceInfo.getName());
                    bean.setmLastPicThum(getLastPicThumByDeviceId(bean.getName()));
                    mDeviceList.add(bean);
                    int count = getConnectedDevice();
                    // More than one device in state 2 enables the last-delay label.
                    if (count > 1) {
                        mTvSecondDelay.setEnabled(true);
                    }
                    Collections.sort(mDeviceList);
                    Log.e(tag, "onServiceDiscovered :notifyDataSetChanged");
                    // Fills the new row from DeviceManager before the refresh.
                    updateCamState(bean);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onServiceLost(final NsdInfo serviceInfo) {

            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String name = serviceInfo.getName();
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        NetConnectedBean temp = mDeviceList.get(i);
                        if (!TextUtils.equals(temp.getName(), name)) {
                            continue;
                        }
                        mDeviceList.remove(temp);
                        // With at most one device in state 2, the last-delay label is disabled and
                        // shows the first delay, e.g. mDelay 1500 gives "1.500s"; mLastDelay
                        // itself stays unchanged.
                        if (getConnectedDevice() <= 1) {
                            mTvSecondDelay.setEnabled(false);
                            String string = getDelay(mDelay / 1000, mDelay % 1000, false);
                            mTvSecondDelay.setText(string);
                        }
                        Collections.sort(mDeviceList);
                        Log.e(tag, "onServiceLost :notifyDataSetChanged");
                        mAdapter.notifyDataSetChanged();
                        // Only the first row with that name is removed.
                        break;
                    }
                }
            });
        }
    }


    public interface OnPageDestroyListener {
        /**
         * Called from onDestroyView through the listener set with setPageDestroyListener.
         */
        void onPageDestroy();
    }

    private class IntervalShootListener implements DeviceActionListener.OnRegularShootListener {
        @Override
        public void onRegularShootResult(final Device device, final IntervalShootResult result) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because it changes rows and refreshes the adapter.
                    updateIntervalShootMode((CBProDevice) device, result);
                    Log.e(tag, "接收到了定时触发消息:" + (device != null ? device.mId : "null!") + ";" + (result != null ? result.getDetail().getShootcount() : "null!!!"));
                }
            });
        }
    }

    private class OnControllerStateListener implements DeviceConfigListener.OnGetControllerStateListener {
        @Override
        public void onGetControllerStateResult(final Device device, final ControllerStateResult result) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Results without a device, result or detail are skipped.
                    if (device != null && result != null) {
                        ControllerStateResult.Detail detail = result.getDetail();
                        Log.e(tag, "工作状态改变:" + device.mId + ";" + (detail != null ? detail.getStatus() : "null!!!"));
                        if (detail != null) {
                            updateControllerState((CBProDevice) device, detail.getModel(), detail.getStatus());
                        }
                    }
                }
            });
        }
    }

    /***
     * web socket 状态改变
     ***/
    private class OnWsStateListener implements DeviceStateListener.OnWebSocketStateChangeListener {
        @Override
        public void onWebSocketState(final Device device, final int status) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    Log.e(tag, "接收到web socket连接状态改变的消息。。。" + cbProDevice.mId + ";" + status);
                    // Posted to the UI thread; the device is cast to CBProDevice before the row
                    // update.
                    updateWebSocketState(cbProDevice, status);
                }
            });
        }
    }

    private class BatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {
        @Override
        public void onGetBatteryLevelResult(Device device, BatteryInfoResult result) {
            // Updates the matching row's charging flag and a level truncated from the controller
            // value to int; a result without a detail leaves the row unchanged.
            if (device == null || result == null) {
                return;
            }
            String name = device.mId;
            for (int i = 0; i < mDeviceList.size(); i++) {
                NetConnectedBean bean = mDeviceList.get(i);
                if (TextUtils.equals(bean.getName(), name)) {
                    BatteryInfoResult.Detail detail = result.getDetail();
                    if (detail != null) {
                        int charge = detail.getCharge();
                        float controller = detail.getController();
                        bean.setCharging(charge == 1);
                        bean.setBatteryLevel((int) controller);
                        Log.e(tag, "onGetBatteryLevelResult :notifyDataSetChanged");
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}
