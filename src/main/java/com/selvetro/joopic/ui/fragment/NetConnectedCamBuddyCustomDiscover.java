/*
 * Shows the networked devices of a shooting group as a reorderable list, with controls for
 * sequential-trigger delays, two sync toggles and an FTP photo upload. The row list is built from
 * the stored group sequence in initData and is reordered by sortBySequence. It is then kept
 * current by device listeners, which are registered in initListener and removed in onDestroyView,
 * and by EventBus events; each of these finds a row by comparing the device id with the bean name
 * and then refreshes the adapter. The FTP upload walks the chosen devices one at a time: uploadPic
 * starts the next device, and onFtpUploadResult moves on once that device reports all its pictures
 * done. The uploadding flag, mUploadingDevicesList and mCurrentUploadIndex carry this state
 * between those calls.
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
import com.selvetro.joopic.Util.PreferencesUtil;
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
import com.selvetro.joopic.discover.CustomDiscover;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity;
import com.selvetro.joopic.ui.activity.GroupSettingActivity;
import com.selvetro.joopic.ui.activity.GuideDialog;
import com.selvetro.joopic.ui.bean.ConnectWsBean;
import com.selvetro.joopic.ui.bean.DialogItemBean;
import com.selvetro.joopic.ui.bean.NetConnectedBean;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, row-click and drop listener, and as the FTP upload result listener. This
 * lets one set of fields (the device list, the delay values and the upload progress) serve every
 * callback.
 */
public class NetConnectedCamBuddyCustomDiscover extends Fragment implements View.OnClickListener, DragSortListView.DropListener, AdapterView.OnItemClickListener, DevicePhotoAccessListener.OnFtpUploadResultListener {
    static final String tag = NetConnectedCamBuddyCustomDiscover.class.getSimpleName();

    /**
     * Holds one row per name in the stored group sequence and is the only data source for
     * LvAdapter. sortBySequence and drop reorder it in place, and listener callbacks update its
     * beans.
     */
    private ArrayList<NetConnectedBean> mDeviceList;
    private LvAdapter mAdapter;
    private CustomDialog mDialog;

    TextView mTvCancel;
    TextView mTvRecover;
    TextView mTvSave;
    RelativeLayout mRlEdit;
    TextView mTvUpload;
    private TextView mTvUploadProgress;
    View mVerticalDivider;

    private View mViewGroupSetting;
    ImageView mIvInfo;
    ImageView mIvSequential;
    ImageView mIvSyncParm;
    ImageView mIvSyncShoot;
    LinearLayout mLlSequential;
    View mLlSyncParm;
    private View mLayoutSyncParm;
    RelativeLayout mRlNormal;
    TextView mTitle;

    private View mLayoutSyncShoot;
    private View mDelaySetContainer;
    private View mSyncSetContainer;
    private TextView mTvDelaySet;
    private TextView mTvSyncSet;
    private TextView mTvFirstDelay;
    private TextView mTvSecondDelay;
    private VerticalPickerView mSecondPickerView;//秒选择器
    private VerticalPickerView mMilliPickerView;//毫秒选择器
    private DecimalFormat mDecimalFormat;
    /**
     * Chooses which delay the confirm button of the delay dialog writes. It is true for the
     * first-device delay and false for the last-device delay, and it is set just before the dialog
     * opens.
     */
    private boolean mIsFirst = true;
    private boolean mIsEditing = false;
    private boolean mSequentialTrigger = false;
    /**
     * Both delays are in milliseconds and are split as value / 1000 seconds and value % 1000
     * milliseconds. The default 5 therefore shows as 0 s and 5 ms until initData loads stored
     * values.
     */
    private int mDelay = 5;
    private int mLastDelay = 5;
    private IntervalShootListener mIntervalShootListener;
    private OnControllerStateListener mControllerStateListener;
    private OnWsStateListener mWsStateListener;
    private BatteryListener mBatteryListener;
    private ImageLoader mImageLoader;
    private TextView mTvTips;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run before initView, because the delay labels and the adapter read mDelay,
        // mLastDelay and mDeviceList. initView must run before initListener, because the callbacks
        // call mAdapter.notifyDataSetChanged.
        View view = View.inflate(AppContext.context, R.layout.layout_coopertation, null);

        initData();
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored sequence on each resume, so that a change made to it while this
        // fragment was not resumed shows up in the row order.
        sortBySequence();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Registers this fragment with EventBus and attaches the interval-shoot, controller-state,
     * WebSocket-state, battery and FTP-result listeners to DeviceManager. It also installs a back
     * handler on the host activity, which must be a CameraControlActivity. unregisterListener
     * undoes each of these registrations.
     */
    private void initListener() {
//        初始化controller状态订阅listener
        EventBus.getDefault().register(this);
        mIntervalShootListener = new IntervalShootListener();
        DeviceManager.getInstance().addOnRegularShootListener(mIntervalShootListener);
        mControllerStateListener = new OnControllerStateListener();
        DeviceManager.getInstance().setAllDeviceOnGetControllerStateListener(mControllerStateListener);
        mWsStateListener = new OnWsStateListener();
        DeviceManager.getInstance().setAllDeviceOnWebSocketStateChangeListener(mWsStateListener);
        mBatteryListener = new BatteryListener();
        DeviceManager.getInstance().setAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        ((CameraControlActivity) getActivity()).setListener(new OnBackPressListener());
        // Only one FTP result listener is held by DeviceManager here, so unregisterListener clears
        // it by passing null instead of removing it.
        DeviceManager.getInstance().setFtpUloadResultListener(this);
    }

    public static void setBackPressListener() {
    }

    /**
     * Called from onDestroyView, so each registration made in initListener lasts only as long as
     * the fragment's view.
     */
    private void unregisterListener() {
        EventBus.getDefault().unregister(this);
        DeviceManager.getInstance().removeOnRegularShootListener(mIntervalShootListener);
        ((CameraControlActivity) getActivity()).setListener(null);
        DeviceManager.getInstance().removeAllDeviceOnGetControllerStateListener(mControllerStateListener);
        DeviceManager.getInstance().removeAllDeviceOnWebSocketStateChangeListener(mWsStateListener);
        DeviceManager.getInstance().removeAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        DeviceManager.getInstance().setFtpUloadResultListener(null);
    }

    private int getConnectedDevice() {
        int count = 0;
        List<Device> devicesList = DeviceManager.getInstance().getmDevicesList();
        for (int i = 0; i < devicesList.size(); i++) {
            CBProDevice device = (CBProDevice) devicesList.get(i);
            // 2: connected
            if (device.getDeviceConnectState() == 2) {
                count++;
            }
        }
        return count;
    }

    private class IntervalShootListener implements DeviceActionListener.OnRegularShootListener {
        @Override
        public void onRegularShootResult(final Device device, final IntervalShootResult result) {
            // Results can arrive off the main thread, so the bean update and the adapter refresh
            // are posted to the UI thread.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    updateIntervalShootMode(cbProDevice, result);
                    Log.e(tag, "接收到了定时触发消息:" + (device != null ? device.mId : "null!") + ";" + (result != null ? result.getDetail().getShootcount() : "null!!!"));
                }
            });
        }
    }

    private class OnWsStateListener implements DeviceStateListener.OnWebSocketStateChangeListener {
        @Override
        public void onWebSocketState(final Device device, final int status) {
            // The status is written straight into the row's connect state; getView reads 0, 1 and
            // 2 from it to choose the status text and whether the battery icon shows.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    Log.e(tag, "接收到web socket连接状态改变的消息。。。" + cbProDevice.mId + ";" + status);
                    updateWebSocketState(cbProDevice, status);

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
                    // A missing device or result is ignored. A result without a detail is logged
                    // and then dropped, with no row changed.
                    if (device == null || result == null) {
                        return;
                    }
                    ControllerStateResult.Detail detail = result.getDetail();
                    Log.e(tag, "工作状态改变:" + device.mId + ";" + (detail != null ? detail.getStatus() : "null!!!"));
                    if (detail != null)
                        updateControllerState((CBProDevice) device, detail.getModel(), detail.getStatus());
                }
            });
        }
    }

    /**
     * Finds the row whose name equals the device id and sets its work parameter to the progressed
     * text, the shot count and the count text, then refreshes. getView shows this text only while
     * the work status is intervalshoot or downloadpic.
     */
    private void updateIntervalShootMode(CBProDevice device, IntervalShootResult result) {
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean bean = mDeviceList.get(i);
            if (TextUtils.equals(bean.getName(), device.mId)) {
                IntervalShootResult.Detail detail = result.getDetail();
                int shootcount = detail.getShootcount();
                String workParam = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                bean.setWorkParam(workParam);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns silently for a null device and does nothing when no row has the device's id. Only
     * the first matching row is updated.
     */
    private void updateControllerState(CBProDevice device, String devicename, String status) {
        if (device == null) {
            return;
        }
        String name = device.mId;

        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean bean = mDeviceList.get(i);
            if (TextUtils.equals(name, bean.getName())) {
                handleState(bean, devicename, status);
                Log.e(tag, "updateControllerState :notifyDataSetChanged");
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * The row order is re-sorted after the status change. The loop breaks right away, so the list
     * is not walked after it has been reordered.
     */
    private void updateWebSocketState(CBProDevice device, int status) {
        String name = device.mId;
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean bean = mDeviceList.get(i);
            if (TextUtils.equals(bean.getName(), name)) {
                bean.setConnectStatus(status);
                sortBySequence();
                Log.e(tag, "updateWebSocketState :notifyDataSetChanged");
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * An empty model name marks the camera as not OK but keeps the previous camera name. The work
     * status is written in every case.
     */
    private void handleState(NetConnectedBean bean, String devicename, String status) {
        boolean cameraOk = !TextUtils.isEmpty(devicename);
        bean.setCameraOk(cameraOk);
        if (cameraOk) bean.setCameraName(devicename);
        bean.setWorkStatus(status);
    }

    /**
     * Loads the saved sequential flag and both delays when a cooperation record exists; otherwise
     * the field defaults stay. It then builds the rows from the stored sequence.
     */
    private void initData() {
        Log.e(tag, "onCreateView");
        CooperationDevice cooperationDevice = DbCooperationDeviceManager.INSTANCE.get();
        if (cooperationDevice != null) {
            mDelay = cooperationDevice.getDelay();
            mSequentialTrigger = cooperationDevice.isSequential();
            mLastDelay = cooperationDevice.getLastDelay();
            Log.e(tag, "delay--->" + mDelay + ";trigger--->" + mSequentialTrigger);
        }
        mDeviceList = getDeviceList();
        // Used by getDelay to print seconds with exactly three decimals, for example 2.05 becomes
        // "2.050".
        mDecimalFormat = new DecimalFormat(".000");
    }

    private int getDelay() {
        return 5;
    }

    /**
     * Binds every control to this fragment's onClick and sets the toggle icons from the stored
     * state. It then wires the drag-sort list with drag turned off, so rows start out clickable
     * and not draggable.
     */
    private void initView(View view) {
        view.findViewById(R.id.fl_draw_back).setOnClickListener(this);
        mVerticalDivider = view.findViewById(R.id.vertical_divider);
        mTitle = (TextView) view.findViewById(R.id.title);

        mViewGroupSetting = view.findViewById(R.id.ll_group_setting);
        mViewGroupSetting.setOnClickListener(this);
        mIvInfo = (ImageView) view.findViewById(R.id.iv_info);
        mIvInfo.setOnClickListener(this);
        mIvSequential = (ImageView) view.findViewById(R.id.iv_sequential);
        mIvSyncParm = (ImageView) view.findViewById(R.id.iv_sync_parm);
        mIvSyncShoot = (ImageView) view.findViewById(R.id.iv_sync_shooting);
        mLlSequential = (LinearLayout) view.findViewById(R.id.ll_sequential);
        mLlSyncParm = view.findViewById(R.id.ll_sync_parm);
        mLlSequential.setOnClickListener(this);
        mLlSyncParm.setOnClickListener(this);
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
        mDelaySetContainer = view.findViewById(R.id.rl_delay_set);
        mSyncSetContainer = view.findViewById(R.id.rl_sync_setting);
        mTvDelaySet = (TextView) view.findViewById(R.id.tv_delay_set);
        mTvSyncSet = (TextView) view.findViewById(R.id.tv_sync_set);
        mTvFirstDelay = (TextView) view.findViewById(R.id.tv_first_delay);
        mTvSecondDelay = (TextView) view.findViewById(R.id.tv_second_delay);
        mLayoutSyncParm = view.findViewById(R.id.ll_sync_parm);
        mLayoutSyncShoot = view.findViewById(R.id.ll_sync_shooting);
        mTvTips = (TextView) view.findViewById(R.id.tv_sequential_tip);
        mLayoutSyncShoot.setOnClickListener(this);
        mLayoutSyncParm.setOnClickListener(this);
        mTvFirstDelay.setOnClickListener(this);
        mTvSecondDelay.setOnClickListener(this);
        mTvDelaySet.setOnClickListener(this);
        mTvSyncSet.setOnClickListener(this);

        // These run before the list is set up, so the sequential, sync-parameter and sync-shoot
        // icons show their saved state when the view first appears.
        handleSequentialTrigger();
        handleSyncParmTrigger();
        handleSyncShootTrigger();

        DragSortListView dslv = (DragSortListView) view.findViewById(R.id.dslv);
        dslv.setOnItemClickListener(this);

        mAdapter = new LvAdapter(dslv);
        dslv.setAdapter(mAdapter);

        // The same controller is both the float-view manager and the touch listener, so its
        // startDragPosition limits decide which rows a touch can pick up.
        MyDragSortController controller = new MyDragSortController(dslv, mAdapter);
        dslv.setFloatViewManager(controller);
        dslv.setOnTouchListener(controller);
        dslv.setDragEnabled(false);
        dslv.setDropListener(this);
        initDelayDialog();

        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag, "onDestroyView");
        // The delays are saved before the listeners are removed, so values confirmed in the dialog
        // persist even when the view is torn down during an upload.
        saveParams();
        unregisterListener();
        // The static page-destroy callback fires at most once. It is cleared after use, so a later
        // view of this fragment fires it only if it is set again.
        if (mPageDestroyListener != null) {
            mPageDestroyListener.onPageDestroy();
            mPageDestroyListener = null;
        }
    }

    private void handleSyncParmTrigger() {
        // The icon reflects the stored preference, which the ll_sync_parm click flips before this
        // runs again.
        if (PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM)) {
            mIvSyncParm.setImageResource(R.drawable.click_true);
        } else {
            mIvSyncParm.setImageResource(R.drawable.click_false);
        }
    }

    private void handleSyncShootTrigger() {
        if (PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT)) {
            mIvSyncShoot.setImageResource(R.drawable.click_true);
        } else {
            mIvSyncShoot.setImageResource(R.drawable.click_false);
        }
    }

    /**
     * Shows the sequential icon and, when the trigger is on, fills both delay labels. The labels
     * keep their old text when the trigger is off.
     */
    private void handleSequentialTrigger() {
        ArrayList<NsdInfo> list = CustomDiscover.getInstance().getList();
        // A single discovered entry means there is no separate last device. The last-delay label
        // then repeats the first delay and cannot be tapped.
        boolean isFirst = list.size() == 1;
        if (mSequentialTrigger) {
            mIvSequential.setImageResource(R.drawable.click_true);
            if (isFirst) {

                // For mDelay = 1500 this gives second 1 and milli 500, so the first-delay label
                // ends in "1.500s".
                int second = mDelay / 1000;
                int milli = mDelay % 1000;
                String delay = getDelay(second, milli, true);
                mTvFirstDelay.setText(delay);
                delay = getDelay(second, milli, false);
                mTvSecondDelay.setText(delay);
                mTvSecondDelay.setEnabled(false);
            } else {
                int second = mDelay / 1000;
                int milli = mDelay % 1000;
                String delay = getDelay(second, milli, true);
                mTvFirstDelay.setText(delay);
                // With more than one discovered entry, the last-delay label shows mLastDelay. For
                // example, 2050 ms shows as "2.050s".
                second = mLastDelay / 1000;
                milli = mLastDelay % 1000;
                delay = getDelay(second, milli, false);
                mTvSecondDelay.setText(delay);
                mTvSecondDelay.setEnabled(true);
            }
        } else {
            mIvSequential.setImageResource(R.drawable.click_false);
        }
    }

    /**
     * Builds the delay dialog once and reuses it. The view's hour column becomes the seconds
     * picker and the minute column the milliseconds picker, and the seconds column is hidden.
     */
    private void initDelayDialog() {

        View dialogView = View.inflate(AppContext.context, R.layout.dialog_view, null);
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        FrameLayout paramsContainer = (FrameLayout) dialogView.findViewById(R.id.params_container);
        // The dialog layout has a second parameter area that this picker does not use, so it is
        // hidden.
        dialogView.findViewById(R.id.params_container2).setVisibility(View.GONE);
        TextView tvDialogName = (TextView) dialogView.findViewById(R.id.tv_dialog_name);
        tvDialogName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));

        View timeView = View.inflate(AppContext.context, R.layout.hour_minute_second, null);
        mSecondPickerView = (VerticalPickerView) timeView.findViewById(R.id.hour);
        mMilliPickerView = (VerticalPickerView) timeView.findViewById(R.id.minute);
        timeView.findViewById(R.id.second).setVisibility(View.GONE);

        mSecondPickerView.setUnit("s");
        mMilliPickerView.setUnit("ms");

        ArrayList<String> secondList = new ArrayList<String>();
        // The seconds picker offers 0 to 29, so the longest delay that can be picked is 29 s 950
        // ms.
        for (int i = 0; i < 30; i++) {
            secondList.add(String.valueOf(i));
        }

        // 0..30 in steps of 1, then up to 100 in steps of 10, then up to 950 in steps of 50
        ArrayList<String> milList = new ArrayList<String>();
        // Yields 55 values: i = 30 gives 30, i = 31 gives 40, i = 37 gives 100, i = 38 gives 150
        // and i = 54 gives 950.
        for (int i = 0; i < 55; i++) {
            int milli;
            if (i <= 30) {
                milli = i;
            } else if (i <= 37) {
                milli = (i - 27) * 10;
            } else {
                milli = (i - 35) * 50;
            }
            milList.add(String.valueOf(milli));
        }

        mSecondPickerView.setData(secondList);
        mMilliPickerView.setData(milList);
        paramsContainer.addView(timeView);
        mDialog = new CustomDialog(getActivity(), dialogView);
    }

    @Override
    public void drop(int from, int to) {
        // Moves the dragged bean from index from to index to. sortBySequence then reorders the
        // whole list again by the stored sequence before the adapter redraws.
        if (from == to) return;

        NetConnectedBean value = mDeviceList.remove(from);
        mDeviceList.add(to, value);
        sortBySequence();
        Log.e(tag, "drop :notifyDataSetChanged");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row whose name CamBuddyManager does not report as matched ignores clicks. Otherwise
        // the row's connect state picks between reconnecting and switching control to that device.
        NetConnectedBean bean = mDeviceList.get(position);
        String name = bean.getName();
        if (!CamBuddyManager.isMatched(name)) {
            return;
        }
        int status = bean.getConnectStatus();
        switch (status) {
            // States 0 and 1 open the connect screen in mode 2 and online, using the row name and
            // the current Wi-Fi as the parent network.
            case 0:
            case 1://断开
                ConnectWsBean bean1 = new ConnectWsBean();
                //                CamBuddy的wifi名称
                bean1.setName(name);
                //                CambUDDY父wifi或网络
                bean1.setParentName(CamBuddyManager.getCurrentWifi());
                bean1.setOffLine(false);
                bean1.setMode(2);

                Intent it = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                it.putExtra("bean", bean1);
                startActivity(it);
                break;
            case 2://已连接
                // The tapped device becomes the current one and the activity switches to it. The
                // page closes only when no FTP upload is running, so the upload callbacks keep a
                // live view.
                DeviceManager.getInstance().setmCurrentDevice(name);
                CameraControlActivity.switchDevice();
                if (!uploadding) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and save both just leave edit mode.
            case R.id.tv_cancel:
                exitEditStatus();
                break;
            case R.id.tv_save:
                exitEditStatus();
                break;
            case R.id.iv_info:
                // Builds a single guide item of type 2 with three help strings and shows it in a
                // guide dialog.
                ArrayList<DialogItemBean> items = new ArrayList<>();
                DialogItemBean bean = new DialogItemBean();
                bean.picResId = R.drawable.postpone;
                bean.type = 2;
                ArrayList<String> strings = new ArrayList<>();
                strings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_8));
                strings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_9));
                strings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_10));
                bean.descStrings = strings;
                items.add(bean);
                GuideDialog.openMyDialog(getActivity(), items);
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                mDialog.dismiss();
                // The pickers return strings, so they are parsed here. A selection that cannot be
                // parsed is caught and logged, and no delay changes.
                String secondStr = mSecondPickerView.getSelected();
                String milliStr = mMilliPickerView.getSelected();
                try {
                    int second = Integer.valueOf(secondStr);
                    int milli = Integer.valueOf(milliStr);
                    String delay = getDelay(second, milli, mIsFirst);
                    // For 2 s and 50 ms, realDelay is 2000 + 50 = 2050.
                    int realDelay = second * 1000 + milli;
                    if (mIsFirst) {
                        mTvFirstDelay.setText(delay);
                        mDelay = realDelay;
                        // Keeps the last delay no smaller than the first. For example, if the
                        // first delay is raised to 2000 while the last is 1500, the last also
                        // becomes 2000 and its label is redrawn.
                        if (mDelay > mLastDelay) {
                            mLastDelay = mDelay;
                            delay = getDelay(second, milli, false);
                            mTvSecondDelay.setText(delay);
                        }
                    } else {
                        // A last delay below the first is refused with a toast. Because of the
                        // early return, neither the label nor mLastDelay changes.
                        if (realDelay < mDelay) {
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_not_fit_tips));
                            return;
                        }
                        mTvSecondDelay.setText(delay);
                        mLastDelay = realDelay;
                    }
                } catch (Exception ex) {
                    Log.e("NetConnectedCamBuddy", ex.toString());
                }
                break;
            case R.id.tv_upload:
                // While an upload runs, the same button asks whether to abort, instead of opening
                // the FTP settings again.
                if (uploadding) {
                    showAbortDialog();
                    return;
                }
                FtpSettingsFragment fragment = new FtpSettingsFragment();
                // onFinish reinstalls this fragment's back handler on the activity once the FTP
                // settings page is done.
                fragment.setOnFinishListener(new FtpSettingsFragment.OnFinishListener() {
                    @Override
                    public void onFinish(boolean patch) {
                        ((CameraControlActivity) getActivity()).setListener(new OnBackPressListener());
                    }

                    @Override
                    public void onUpload(String hostAddress, int port, String user, String password, String path, int uploadCount) {
                        // Starting at -1 lets the first uploadPic call move the index to 0. The
                        // FTP host, port, account, password, path and per-device count are kept
                        // for every later uploadPic call.
                        mCurrentUploadIndex = -1;
                        mHost = hostAddress;
                        mPort = port;
                        mFtpAccount = user;
                        mFtpPwd = password;
                        mFtpPath = path;
                        mUploadCount = uploadCount;

                        // With no device to upload, the flag stays false and no progress is shown.
                        mUploadingDevicesList = DeviceManager.getInstance().getUploadDevices(uploadCount);
                        if (mUploadingDevicesList == null || mUploadingDevicesList.size() == 0) {
                            return;
                        }
                        uploadding = true;
                        MyLog.i("ljp", "    set uploadding true! 1");
                        if (mUploadingDevicesList != null)
                            mUploadTotalCount = mUploadingDevicesList.size() * uploadCount;
                        mTvUpload.setText(R.string.joopic_string_common_btn_abort);
                        // Resets the counters of each row that has an uploading device and turns
                        // on its progress ring. The row's maximum starts at the requested count.
                        for (CBProDevice device : mUploadingDevicesList) {
                            for (NetConnectedBean bean : mDeviceList) {
                                if (TextUtils.equals(device.mId, bean.getName())) {
                                    bean.setmFtpUploadding(true);
                                    bean.setmFtpNeedUploadCount(uploadCount);
                                    bean.setmFtpUploadSuccessCount(0);
                                    bean.setmFtpUploadErrorCount(0);
                                }
                            }
                        }
                        // With both arguments null, the progress text shows 0% of the total,
                        // because no device has reported yet.
                        updateProgressTextView(null, null);
                        mAdapter.notifyDataSetChanged();
                        uploadPic();
                    }
                });
                String name = fragment.getClass().getSimpleName();
                // Opens the FTP settings page in place of this fragment and adds it to the back
                // stack, so back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(name)
                        .replace(R.id.fragment_parent_container, fragment, name)
                        .commitAllowingStateLoss();
                break;
            case R.id.ll_group_setting: {
                Intent it = new Intent(getActivity(), GroupSettingActivity.class);
                // Asks the group settings screen to filter by the current device, using this
                // extra.
                it.putExtra("filter_current_operat_device", true);
                getActivity().startActivity(it);
            }
            break;
            case R.id.tv_sync_set:
                // Switches between the sync panel and the delay panel, and swaps the tip text to
                // match.
                mDelaySetContainer.setVisibility(View.GONE);
                mSyncSetContainer.setVisibility(View.VISIBLE);
                mTvTips.setText(R.string.joopic_string_network_sync_shooting_tips);
                break;
            case R.id.tv_delay_set:
                mDelaySetContainer.setVisibility(View.VISIBLE);
                mSyncSetContainer.setVisibility(View.GONE);
                mTvTips.setText(R.string.joopic_string_cambuddy_postpone_tips);
                break;
            case R.id.ll_sequential:
                // Flips the sequential trigger in memory only; saveParams writes it when the view
                // is destroyed.
                mSequentialTrigger = !mSequentialTrigger;
                handleSequentialTrigger();
                break;
            case R.id.tv_first_delay:
                // Both delay labels react only while the sequential trigger is on. Before the
                // dialog opens, the pickers are set to the stored value split into seconds and
                // milliseconds.
                if (mSequentialTrigger) {
                    mIsFirst = true;
                    int second = mDelay / 1000;
                    int milli = mDelay % 1000;
                    mSecondPickerView.setSelected(String.valueOf(second));
                    mMilliPickerView.setSelected(String.valueOf(milli));
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                break;
            case R.id.tv_second_delay:
                if (mSequentialTrigger) {
                    mIsFirst = false;
                    int second = mLastDelay / 1000;
                    int milli = mLastDelay % 1000;
                    mSecondPickerView.setSelected(String.valueOf(second));
                    mMilliPickerView.setSelected(String.valueOf(milli));
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                break;
            case R.id.ll_sync_shooting:
                // Flips the stored preference. The broadcast action used for this toggle is the
                // same one the sync-parameter toggle sends, and the icon is then redrawn from the
                // new value.
                PreferencesUtil.putBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT, !PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT));
                getActivity().sendBroadcast(new Intent("action_sync_parm_enable_changed"));
                handleSyncShootTrigger();
                break;
            case R.id.ll_sync_parm:
                PreferencesUtil.putBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM, !PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM));
                getActivity().sendBroadcast(new Intent("action_sync_parm_enable_changed"));
                handleSyncParmTrigger();
                break;
            case R.id.fl_draw_back:
                // The back arrow does nothing in edit mode. Outside it, the page pops only when no
                // upload is running.
                if (!mIsEditing) {
                    if (!uploadding)
                        getFragmentManager().popBackStack();
                } else {
                    Log.e(tag, "处于编辑状态，do nothing...");
                }
                break;
        }
    }


    /**
     * Connection details and counters for the current FTP upload, filled in by onUpload and read
     * by uploadPic and updateProgressTextView.
     */
    private String mHost;
    private int mPort;
    private String mFtpAccount;
    private String mFtpPwd;
    private String mFtpPath;
    private int mUploadCount;
    private int mUploadTotalCount = 0;
    /**
     * True from the start of an upload until it finishes, fails at the start, reports off or is
     * aborted. While it is true, leaving the page is blocked and the upload button becomes abort.
     */
    private boolean uploadding = false;
    private ArrayList<CBProDevice> mUploadingDevicesList;
    /**
     * Index into mUploadingDevicesList of the device now uploading; onFtpUploadResult ignores
     * results from any other device.
     */
    private int mCurrentUploadIndex = -1;

    /**
     * Moves to the next device and asks DeviceManager to start its FTP upload; past the last
     * device it does nothing. On a true return it waits for onFtpUploadResult to call it again.
     */
    public void uploadPic() {
        mCurrentUploadIndex++;
        if (mCurrentUploadIndex < mUploadingDevicesList.size()) {
            boolean uploadPicByFtpWithDeviceId = DeviceManager.getInstance().uploadPicByFtpWithDeviceId(mUploadingDevicesList.get(mCurrentUploadIndex).mId,
                    CmdStatus.ON, mHost, mPort, mFtpAccount, mFtpPwd, mFtpPath, mUploadCount);
            MyLog.i("ljp", "  start upload pic " + mUploadingDevicesList.get(mCurrentUploadIndex).mId + "    " + uploadPicByFtpWithDeviceId);
            // A refused start counts all of that device's pictures as errors. This lets the
            // overall total still be reached, and the method then recurses to try the next device.
            if (!uploadPicByFtpWithDeviceId) {
                Device device = mUploadingDevicesList.get(mCurrentUploadIndex);
                CBProDeviceInfo failedInfo = mUploadingDevicesList.get(mCurrentUploadIndex).mCBProDeviceInfo;
                failedInfo.uploadSuccessCount = 0;
                failedInfo.uploadErrorCount = mUploadCount;
                for (NetConnectedBean bean : mDeviceList) {
                    if (TextUtils.equals(device.mId, bean.getName())) {
                        bean.setmFtpUploadSuccessCount(0);
                        bean.setmFtpUploadErrorCount(mUploadCount);
                        bean.setmFtpUploadding(false);
                        MyLog.i("ljp", " onFtpUploadResult:" + (bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()) + "/" + bean.getmFtpNeedUploadCount());
                        mAdapter.notifyDataSetChanged();
                        uploadPic();
                        // Called after the recursion, so the progress text includes the failed
                        // device and any later ones that were started or failed.
                        updateProgressTextView(null, null);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds a label from the first or last prefix plus the delay. For example, 0 s and 0 ms gives
     * " 0s", 0 s and 40 ms gives "40ms", and 2 s and 50 ms gives "2.050s".
     */
    private String getDelay(int second, int milli, boolean isFirst) {
        String delay = null;
        if (second == 0 && milli == 0) {
            delay = isFirst ? ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + " 0s" : ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + " 0s";
        } else if (second == 0 && milli != 0) {
            delay = isFirst ? ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + milli + "ms" : ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + milli + "ms";
        } else {
            // The seconds are at least one here, so the formatted value has a leading digit.
            float total = second + milli / 1000f;
            String format = mDecimalFormat.format(total);
            if (format.startsWith(".")) {
                format = "0" + format;
            }
            if (isFirst) {
                delay = ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_frist) + format + "s";
            } else {
                delay = ResourceUtil.getString(R.string.joopic_string_cambuddy_postpone_delay_last) + format + "s";
            }
        }
        return delay;
    }


    private void enterEditStatus() {
        mIsEditing = true;
        mRlNormal.setVisibility(View.GONE);
        mRlEdit.setVisibility(View.VISIBLE);
        mAdapter.setDragEnabled(true);
    }


    /**
     * Hides the edit bar and shows the normal bar. It turns dragging off, which also refreshes the
     * rows, and leaves the editing flag false.
     */
    private void exitEditStatus() {
        mRlEdit.setVisibility(View.GONE);
        mRlNormal.setVisibility(View.VISIBLE);
        mAdapter.setDragEnabled(false);
        mIsEditing = false;
        updateList();
    }

    private ArrayList<String> mSequence;

    private void updateList() {
        ArrayList<String> sortedList = new ArrayList<>();
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean bean = mDeviceList.get(i);
            if (bean.isMatched()) {
                sortedList.add(bean.getName());
            }
        }
    }

    /**
     * Writes the sequential flag as 1 or 0 and both delays in milliseconds into the cooperation
     * record. initData reads these values back.
     */
    private void saveParams() {
        ContentValues values = new ContentValues();
        values.put("sequential", mSequentialTrigger ? 1 : 0);
        values.put("delay", mDelay);
        values.put("last_delay", mLastDelay);
        DbCooperationDeviceManager.INSTANCE.update(values);
    }

    /**
     * Builds one bean per name in the stored group sequence, in that order. An empty or missing
     * sequence gives an empty list. Any exception also gives an empty list.
     */
    private ArrayList<NetConnectedBean> getDeviceList() {
        try {
            ArrayList<String> sequence = DbGroupSettingManager.INSTANCE.getSequence();
            ArrayList<NetConnectedBean> list = new ArrayList<>();
            if (sequence == null || sequence.size() < 1) {
                return list;
            }
            List<Device> devicesList = DeviceManager.getInstance().getmDevicesList();
            Device currentDevice = DeviceManager.getInstance().getmCurrentDevice();
            NetConnectedBean bean;
            for (String name : sequence) {
                bean = new NetConnectedBean();
                // Only the current device's row is marked in use, and only while that device is
                // connected (state 2).
                if (TextUtils.equals(name, currentDevice.mId)) {
                    if (currentDevice.getDeviceConnectState() == 2) {
                        bean.setUsing(true);
                    } else {
                        Log.e(tag, "当前设备尚未连接..." + name);
                    }
                }
                bean.setName(name);
                // Copies the connect state, battery, charging flag, nickname, controller state and
                // interval-shoot count from the device whose id equals the row name. Devices
                // without info are skipped.
                for (int i = 0; i < devicesList.size(); i++) {
                    CBProDevice device = (CBProDevice) devicesList.get(i);
                    CBProDeviceInfo info = device.mCBProDeviceInfo;
                    if (info == null) {
                        Log.e(tag, "device info is null!!!");
                        continue;
                    }
                    MyLog.i("ljp", "initial state--->device name:" + device.mId);
                    if (TextUtils.equals(bean.getName(), device.mId)) {
                        int state = device.getDeviceConnectState();
                        MyLog.i("ljp", "initial state--->连接状态：" + bean.getName() + ";" + state);
                        bean.setConnectStatus(state);
                        // The battery value is truncated to an int, so 57.9 becomes 57; a charge
                        // value of 1 means charging.
                        float battery = info.cambuddyBattery;
                        int charge = info.cambuddyCharge;
                        bean.setCharging(charge == 1);
                        bean.setBatteryLevel((int) battery);
                        bean.setNickName(info.cambuddyNickName);
                        ControllerStateResult result = info.controllerStateResult;
                        if (result != null) {
                            ControllerStateResult.Detail detail = result.getDetail();
                            if (detail != null) {
                                handleState(bean, detail.getModel(), detail.getStatus());
                                // The shot count is only shown while the controller reports
                                // intervalshoot.
                                if (TextUtils.equals(detail.getStatus(), "intervalshoot")) {
                                    IntervalShootResult intervalShootResult = info.intervalShootResult;
                                    if (intervalShootResult != null) {
                                        IntervalShootResult.Detail intervalShootDetail = intervalShootResult.getDetail();
                                        if (intervalShootDetail != null) {
                                            int shootcount = intervalShootDetail.getShootcount();
                                            String workParam = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                                            bean.setWorkParam(workParam);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                // Rows with no last pushed-back picture get an empty thumbnail URL, which getView
                // shows as the default image.
                bean.setmLastPicThum(getLastPicThumByDeviceId(bean.getName()));
                list.add(bean);
            }
            // On the first call from initData the field is still null, so this returns at once.
            // The list is already in sequence order because it is built from the sequence.
            sortBySequence();
            return list;
        } catch (Exception e) {
            Log.e(tag, e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * Writes the download count into the formatted download string as the work parameter of the
     * row whose name matches. Only the first matching row is changed.
     */
    private void updateDownloadPicState(String name, int count) {
        for (int i = 0; i < mDeviceList.size(); i++) {
            NetConnectedBean bean = mDeviceList.get(i);
            if (TextUtils.equals(bean.getName(), name)) {
                String string = ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_toast);
                String workParam = String.format(string, count);
                bean.setWorkParam(workParam);
                Log.e(tag, "updateDownloadPicState :notifyDataSetChanged");
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sticky, so the last state event posted before registration is delivered when the fragment
     * registers. Any failure, such as a missing detail or current device, is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStateEvent(StateEvent event) {
        StateBean2 bean = event.getStateBean();
        try {
            StateBean2.DetailBean detail = bean.getDetail();
            String status = detail.getStatus();
            CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
            // A downloadpic status updates the current device's row and shows the current download
            // count from DownloadManager.
            if (TextUtils.equals(status, "downloadpic")) {
                updateControllerState(device, detail.getModel(), detail.getStatus());
                updateDownloadPicState(device.mId, DownloadManager.getDownloadCount());

            }
            // A ready event changes the row only when the device's own stored status is also
            // ready; the camera name then comes from the device info.
            if (TextUtils.equals(status, "ready")) {
                CBProDeviceInfo info = device.mCBProDeviceInfo;
                String cBStatus = info.CBStatus;
                String cameraName = info.getCameraName();
                if (TextUtils.equals(cBStatus, "ready")) {
                    updateControllerState(device, cameraName, cBStatus);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event) {
        CameraPhotosDownloadBean bean = event.getBean();
        // Only status 2 refreshes the download count on the current device's row.
        if (bean.getStatus() == 2) {
            int count = DownloadManager.getDownloadCount();
            CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
            updateDownloadPicState(device.mId, count);
        }
    }

    /**
     * Static, so the callback is set for the class and outlives any one instance. onDestroyView
     * calls it once and then clears it.
     */
    private static OnPageDestroyListener mPageDestroyListener;

    public static void setPageDestroyListener(OnPageDestroyListener pageDestroyListener) {
        mPageDestroyListener = pageDestroyListener;
    }

    public interface OnPageDestroyListener {
        void onPageDestroy();
    }

    /**
     * Ignores results when no upload is running or when the result is from a device other than the
     * one at mCurrentUploadIndex, so only one device at a time advances the process.
     */
    @Override
    public void onFtpUploadResult(Device device, FtpUploadResult result) {
        MyLog.i("ljp", "   onFtpUploadResult:" + device.mId + " " + result.toString() + " uploading:" + uploadding);
        if (!uploadding) {
            return;
        }

        if (mCurrentUploadIndex >= mUploadingDevicesList.size() || !device.mId.equals(mUploadingDevicesList.get(mCurrentUploadIndex).mId)) {
            return;
        }


        CBProDeviceInfo cbProDeviceInfo = ((CBProDevice) device).mCBProDeviceInfo;
        MyLog.i("ljp", "   onFtpUploadResult:" + cbProDeviceInfo.needUploadPicCount + "   " + cbProDeviceInfo.uploadSuccessCount + "   " + cbProDeviceInfo.uploadErrorCount);
        // When the device's success and error counts together reach the number it must upload, the
        // next device is started before the progress text and the row are updated.
        if (cbProDeviceInfo.needUploadPicCount == (cbProDeviceInfo.uploadSuccessCount + cbProDeviceInfo.uploadErrorCount)) {
            uploadPic();
        }
        updateProgressTextView(device, result);
        for (NetConnectedBean bean : mDeviceList) {
            if (TextUtils.equals(device.mId, bean.getName())) {
                bean.setmFtpUploadSuccessCount(((CBProDevice) device).mCBProDeviceInfo.uploadSuccessCount);
                bean.setmFtpUploadErrorCount(((CBProDevice) device).mCBProDeviceInfo.uploadErrorCount);
                // A positive total from the device replaces the row's requested count, so the
                // progress ring's maximum follows what the device reports.
                if (result.getTotalCount() > 0) {
                    bean.setmFtpNeedUploadCount(result.getTotalCount());
                }
                // The row's progress ring stops when its counts reach that maximum or when the
                // device reports off.
                if (bean.getmFtpNeedUploadCount() == bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount() || "off".equals(result.getStatus())) {
                    bean.setmFtpUploadding(false);
                }
                MyLog.i("ljp", " onFtpUploadResult:" + (bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()) + "/" + bean.getmFtpNeedUploadCount());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sums the success and error counts over all uploading devices and shows the overall
     * percentage. It ends the upload when there is no device, the result is off, or every picture
     * is counted.
     */
    private void updateProgressTextView(Device device, FtpUploadResult result) {
        if (mUploadingDevicesList == null || mUploadingDevicesList.size() == 0 || (result != null && "off".equals(result.getStatus()))) {
            mTvUploadProgress.setVisibility(View.GONE);
            uploadding = false;
            MyLog.i("ljp", "    set uploadding false! 2");
            mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
        } else {

            float uploadSuccessCount = 0;
            float uploadErrorCount = 0;
            int uploadTotalSize = 0;
            for (CBProDevice d : mUploadingDevicesList) {
                uploadSuccessCount += d.mCBProDeviceInfo.uploadSuccessCount;
                uploadErrorCount += d.mCBProDeviceInfo.uploadErrorCount;
                uploadTotalSize += d.mCBProDeviceInfo.uploadTotalSize;
            }
            mTvUploadProgress.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Float division avoids truncating too early. For example, 5 successes and 1 error out
            // of 12 give (6 / 12) * 100 = 50%.
            int percent = (int) (((uploadSuccessCount + uploadErrorCount) / mUploadTotalCount) * 100);
            builder.append(percent + "% ");
            String del = ResourceUtil.getString(R.string.joopic_string_common_ftp_upload_progress_total_pic_count);
            builder.append(String.format(del, mUploadTotalCount));
            // Reaching the total clears the uploading flag, hides the text and resets the button
            // label; the percentage built above is then not shown.
            if (mUploadTotalCount == uploadSuccessCount + uploadErrorCount) {
                MyLog.i("ljp", "    set uploadding false! 1   mUploadtotalCount:" + mUploadTotalCount + "   " + uploadSuccessCount + "  " + uploadErrorCount);
                uploadding = false;
                mTvUploadProgress.setVisibility(View.GONE);
                mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
            } else {
                mTvUploadProgress.setText(builder.toString());
            }
        }
    }

    private String formatFileSize(int filesize) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (filesize < 1048576) {
            fileSizeString = df.format((double) filesize / 1024) + "KB";
        } else if (filesize < 1073741824) {
            fileSizeString = df.format((double) filesize / 1024 / 1024) + "MB";
        } else {
            fileSizeString = df.format((double) filesize / 1024 / 1024 / 1024) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Posted to the activity's UI thread. Cancel does nothing, and confirm stops the upload.
     */
    private void showAbortDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MDialogBuilder mDialogBuilder = new MDialogBuilder()
                        .setBtnType(1)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_title_abort_upload))
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_message_abort_upload))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the OFF upload command through DeviceManager. The local
                                // state is then reset right away, without waiting for a device
                                // reply.
                                DeviceManager.getInstance().uploadPicByFtp(CmdStatus.OFF, "", 21, "", "", "", 0, "1");
                                uploadding = false;
                                MyLog.i("ljp", "    set uploadding false! 3");
                                mTvUpload.setText(ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
                                mTvUploadProgress.setVisibility(View.GONE);
                                // Clears the counters and the uploading flag of every row, so no
                                // progress ring remains after the abort.
                                for (NetConnectedBean bean : mDeviceList) {
                                    bean.setmFtpNeedUploadCount(0);
                                    bean.setmFtpUploadErrorCount(0);
                                    bean.setmFtpUploadSuccessCount(0);
                                    bean.setmFtpUploadding(false);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setCanceledOnTouchOutside(false);

                mDialogBuilder.build(getActivity()).show();
            }
        });
    }


    /**
     * Caches the views of one row layout so that recycled rows skip the view lookups.
     */
    public static class Holder {
        View mRoot;
        View mDivider;
        TextView mName;
        TextView mIsUsing;
        TextView mCameraName;
        TextView mStatus;
        TextView mWorkParam;
        ImageView mIcon;
        JoopicImageView mBattery;
        View mView;
        TextView mNumber;

        RoundProgressBar progressBar;


        ImageView ivThum;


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
            ivThum = (ImageView) itemView.findViewById(R.id.iv_cam_pic);
        }
    }

    /**
     * Returns an empty string unless the id maps to a device with info and a last pushed-back
     * result; in that case it returns that result's thumbnail URL.
     */
    private String getLastPicThumByDeviceId(String id) {
        String url = "";
        Device deviceById = DeviceManager.getInstance().getDeviceById(id);
        if (CBProDevice.class.isInstance(deviceById)) {
            CBProDeviceInfo cBProDeviceInfo = ((CBProDevice) deviceById).mCBProDeviceInfo;
            PushBackResult lastPushBackResult = cBProDeviceInfo == null ? null : cBProDeviceInfo.lastPushBackResult;
            if (lastPushBackResult != null) {
                url = lastPushBackResult.getThumburl();
            }
        }
        return url;
    }

    /**
     * Reorders mDeviceList in place to follow the stored sequence. Names that are not in the
     * sequence stay after the ordered part. An empty sequence or an empty list leaves the order as
     * it is.
     */
    private void sortBySequence() {
        if (mDeviceList == null) {
            return;
        }
        mSequence = DbGroupSettingManager.INSTANCE.getSequence();
        synchronized (mDeviceList) {
            if (mSequence == null || mSequence.size() < 1 || mDeviceList == null || mDeviceList.size() < 1) {
                return;
            }
            for (NetConnectedBean b : mDeviceList) {
                MyLog.i("ljp", "  befor sort:" + b.getName());
            }

            // For sequence [A, B, C] and list [C, A, B]: A found at index 1 moves to 0, giving [A,
            // C, B]. B at 2 moves to 1, giving [A, B, C]. C is already at 2.
            for (int i = 0; i < mSequence.size(); i++) {
                String name = mSequence.get(i);
                // A sequence longer than the list stops once every slot is filled.
                if (i >= mDeviceList.size()) {
                    break;
                }
                // The search starts at i because the slots before i are already placed; a name
                // that is not found leaves slot i unchanged.
                for (int j = i; j < mDeviceList.size(); j++) {
                    NetConnectedBean bean = mDeviceList.get(j);
                    if (TextUtils.equals(bean.getName(), name)) {
                        if (j != i) {
                            mDeviceList.remove(j);
                            mDeviceList.add(i, bean);
                        }
                        break;
                    }
                }
            }

            for (NetConnectedBean b : mDeviceList) {
                MyLog.i("ljp", "  after sort:" + b.getName());
            }
        }
    }

    /**
     * Serves the rows from mDeviceList and uses the list view's drag flag to switch between normal
     * display and reorder display.
     */
    private class LvAdapter extends BaseAdapter {
        DragSortListView listView;

        public LvAdapter(DragSortListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are clickable only while dragging is off, so a tap in edit mode does not
            // connect to or switch a device.
            return !listView.isDragEnabled();
        }

        /**
         * Refreshes the rows after changing the flag, because getView draws the sort handle and
         * the row numbers differently when dragging.
         */
        public void setDragEnabled(boolean drag) {
            listView.setDragEnabled(drag);
            Log.e(tag, "setDragEnabled :notifyDataSetChanged");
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

        /**
         * Matched rows show status, battery, thumbnail, progress and number. Unmatched rows are
         * greyed out with an attention icon and the unpaired text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = mDeviceList.size();
            if (mDeviceList == null || count == 0 || count < position + 1) {
                return null;
            }
            Holder holder;
            // Reuses the recycled row and its cached Holder from the view tag when one is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_mode_item, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            NetConnectedBean bean = mDeviceList.get(position);
            String name = getNameString(bean);
            holder.mName.setText(name);
            if (bean.isMatched()) {
                String status = bean.getWorkStatus();
                Log.e(tag, bean.getName() + ";" + bean.getCameraName() + ";" + bean.getWorkParam() + ";" + status + ";" + bean.getConnectStatus());
                holder.mView.setVisibility(View.VISIBLE);
                holder.mName.setTextColor(Color.WHITE);
                // The camera name and battery show only when the controller reported a camera
                // model.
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
                // The work parameter line shows only during interval shooting or picture download,
                // and only when it has text.
                if (TextUtils.equals("intervalshoot", status) || (TextUtils.equals("downloadpic", status))) {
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
                    holder.mRoot.setBackgroundResource(R.drawable.group_setting_item_bg_enable);
                } else {
                    holder.mIsUsing.setVisibility(View.GONE);
                    holder.mRoot.setBackgroundResource(R.drawable.group_setting_item_bg_disable);
                }
                holder.mNumber.setVisibility(View.VISIBLE);
                // Numbers are 1-based and padded to two digits: position 0 shows "01" and position
                // 9 shows "10".
                holder.mNumber.setText(position < 9 ? "0" + (position + 1) : "" + (position + 1));

                int connectStatus = bean.getConnectStatus();
                MyLog.i("ljp", "连接状态：" + bean.getName() + ";" + connectStatus);
                // In drag mode the battery is hidden and the sort handle icon is shown. Otherwise
                // the battery icon is drawn only for connected rows (state 2).
                if (listView.isDragEnabled()) {
                    holder.mBattery.setVisibility(View.GONE);
                    holder.mNumber.setVisibility(View.VISIBLE);
                    holder.mNumber.setText(position < 9 ? "0" + (position + 1) : "" + (position + 1));
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.mIcon.setImageResource(R.drawable.sort_right);
                } else {
                    if (connectStatus == 2) {
                        holder.mBattery.setVisibility(View.VISIBLE);
                        holder.mIcon.setVisibility(View.GONE);
                        int battery = bean.getBatteryLevel();
                        holder.mBattery.setImageResource(UiUtils.getBatteryImageResource(bean.isCharging(), battery, holder.mBattery.getImageResourceId()));
                    } else {
                        holder.mBattery.setVisibility(View.GONE);
                    }
                }
                // States 0 and 1 hide the battery and replace the work status text with the
                // pairing or connecting message. State 2 keeps the work status.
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
                    default:
                        Log.e(tag, "连接状态:" + connectStatus);
                }

                // The ring's maximum is the row's need count and its progress is success plus
                // error. For example, 3 of 4 done shows 3 out of 4.
                if (bean.ismFtpUploadding()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(bean.getmFtpNeedUploadCount());
                    holder.progressBar.setProgress(bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount());
                    MyLog.i("ljp", " update progress:" + (bean.getmFtpUploadErrorCount() + bean.getmFtpUploadSuccessCount()) + "/" + bean.getmFtpNeedUploadCount());
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(bean.getmLastPicThum())) {
                    holder.ivThum.setImageResource(R.drawable.cambuddy_second);
                    holder.ivThum.setTag(null);
                } else if (!TextUtils.equals((String) holder.ivThum.getTag(), bean.getmLastPicThum())) {
                    mImageLoader.displayImage(bean.getmLastPicThum(), holder.ivThum, ImageOptionsUtil.optDefault);
                    holder.ivThum.setTag(bean.getmLastPicThum());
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
         * Returns the index of the first unmatched row, the list size when all rows are matched,
         * or -1 for a null list. For example, [matched, matched, unmatched] gives 2.
         */
        public int getDivPosition() {
            if (mDeviceList != null) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    NetConnectedBean bean = mDeviceList.get(i);
                    if (!bean.isMatched()) {
                        return i;
                    }
                }
                return mDeviceList.size();
            }
            return -1;

        }
    }

    /**
     * For nickname Left and name A1 this gives "Left(A1)". Without a nickname it gives the name
     * alone.
     */
    private String getNameString(NetConnectedBean bean) {
        String name = null;
        if (!TextUtils.isEmpty(bean.getNickName())) {
            name = bean.getNickName() + "(" + bean.getName() + ")";
        } else {
            name = bean.getName();
        }
        return name;
    }

    /**
     * Limits dragging to the matched rows above the first unmatched row, and keeps the dragged row
     * from being moved past that boundary.
     */
    private class MyDragSortController extends DragSortController {
        private int mPos;
        DragSortListView mDslv;
        private LvAdapter mAdapter;
        private int mDivPos2;
        private int mDivPos;

        public MyDragSortController(DragSortListView dslv, LvAdapter adapter) {
            // Drags start from the drag_handle view. Removing items by dragging is turned off.
            super(dslv, R.id.drag_handle, 0, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
            mDivPos = -1;
            // The boundary is read once when the controller is built, so it reflects the rows at
            // that time.
            mDivPos2 = adapter.getDivPosition();
        }

        public void setDivPos(int div2) {
            mDivPos2 = div2;
        }

        /**
         * Returns -1 to refuse a drag for any row at or above mDivPos (-1) or at or below
         * mDivPos2.
         */
        @Override
        public int startDragPosition(MotionEvent ev) {
            int res = super.dragHandleHitPosition(ev);
            if (res <= mDivPos || res >= mDivPos2) {
                res = -1;
            }
            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            // get the item view
            mPos = position;
            View v = mAdapter.getView(position, null, mDslv);
            // Sets the background drawable to its top level of 10000 while the row floats.
            v.getBackground().setLevel(10000);
            return v;
        }

        private int origHeight = -1;

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            // The float view's height is taken from its first drag and kept for later drags.
            int first = mDslv.getFirstVisiblePosition();
            int dividerHeight = mDslv.getDividerHeight();
            if (origHeight == -1)
                origHeight = floatView.getHeight();
            // With mDivPos at -1 there is no upper boundary row, so the view is null and the top
            // limit stays 0.
            View div = mDslv.getChildAt(mDivPos - first);
            View div2 = mDslv.getChildAt(mDivPos2 - first);
            if (mPos > mDivPos && mPos < mDivPos2) {
                // dragging normal item; should be constrained by divs
                int limitMin = 0;
                int limitMax = 9999999;
                if (div != null) {
                    limitMin = div.getBottom() + dividerHeight;
                }
                if (div2 != null) {
                    // Stops the float one row height above the boundary row. For example, top 300
                    // and bottom 400 give 300 * 2 - 400 = 200.
                    limitMax = div2.getTop() * 2 - div2.getBottom();
                }
                if (floatPoint.y < limitMin)
                    floatPoint.y = limitMin;
                if (floatPoint.y > limitMax)
                    floatPoint.y = limitMax;
            }

        }

        @Override
        public void onDestroyFloatView(View floatView) {
            // do nothing
        }

    }

    /**
     * Installed on the host activity. Back leaves edit mode first, then closes the page only when
     * no upload is running.
     */
    private class OnBackPressListener implements CameraControlActivity.OnBackPressListener {

        @Override
        public boolean onBackPressed() {
            if (mIsEditing) {
                exitEditStatus();
            } else {
                if (!uploadding) {
                    getFragmentManager().popBackStack();
                }
            }
            return false;
        }

        @Override
        public boolean consumeBack() {
            // Returns true to tell the activity that this handler takes the back press.
            return true;
        }


    }


    /**
     * Updates the charging flag and the truncated controller battery level of the row whose name
     * is the device id, then refreshes the list.
     */
    private class BatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {
        @Override
        public void onGetBatteryLevelResult(Device device, BatteryInfoResult result) {

            if (device == null || result == null) {
                return;
            }
            String name = device.mId;

            for (int i = 0; i < mDeviceList.size(); i++) {
                NetConnectedBean bean = mDeviceList.get(i);
                if (TextUtils.equals(bean.getName(), name)) {

                    // A result without a detail changes nothing, but the loop still stops at the
                    // first matching row.
                    BatteryInfoResult.Detail detail = result.getDetail();
                    if (detail != null) {
                        int charge = detail.getCharge();
                        float controller = detail.getController();
                        bean.setCharging(charge == 1);
                        bean.setBatteryLevel((int) controller);
                        Log.e(tag, "onGetBatteryLevelResult :notifyDataSetChanged");
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }
}
