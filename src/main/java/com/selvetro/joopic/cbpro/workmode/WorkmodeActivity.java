/*
 * Screen for viewing and changing the work mode of one or more Bluetooth devices: standalone
 * (SINGLE) or group (SLAVE), where the devices join a chosen Wi‑Fi network. Commands go out
 * through BleManager2.connect as a BleCmdBean. Replies and failures come back on the
 * OnGattListener callbacks, which turn them into messages for mHandler, and the results are
 * handled there. A run walks mSettingDeviceList one device at a time using mCurretnSettingIndex
 * and collects failures for an error list and a retry. Finishing sends a close command to each
 * device in turn before the activity ends. The listener is added in onResume and removed in
 * onPause.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handles clicks for every control in the layout as well as the BLE callbacks. mBleManager comes
 * from getInstance, so this activity adds and removes itself as a listener around its visible
 * lifetime.
 */
public class WorkmodeActivity extends Activity implements View.OnClickListener, BleConnectBean2.OnGattListener {

    private ImageView mEditTitleBarLeft;
    private ImageView mNormalTitleBarLeft;
    private TextView mNormalTitleBarRight;
    private View mTitleBarEdit;
    private View mTitleBarNomal;
    private TextView mTvSwitchMasterMode;
    private TextView mTvSwitchSlaveMode;
    private TextView mTvWorkMode;
    private ImageView mIvWorkModeDsc;
    private View mViewMasterModeDsc;
    private View mViewSlaveModeDsc;
    private View mLayoutSlaveAp;
    private View mLineSlaveAp;
    private TextView mTvSlaveApSsid;
    private TextView mTvCheckNetWork;
    private TextView mTvSetWorkMode;
    /**
     * Request code for SlaveModeSetWifiActivity, used both by the AP row and by the "set now"
     * button of the no-Wi‑Fi dialog. The result is read in onActivityResult.
     */
    public static final int REQUEST_GET_SLAVE_AP_WIFI = 0xFF01;
    private TextView mNormalTitle;
    private View mSingleModeMarginView;
    private View mViewSetErrorView;
    private View mViewSettingView;
    private TextView mTvSubErrorTitle;
    private ListView mLvSetError;
    private TextView mTvRetry;
    private TextView mTvEndSet;
    private ImageView mIvCurrentApWifiLoading;
    private BlueGetGroupInfoResult mBlueGetGroupInfoResult;
    private ImageView mIvHelp;
    private TextView mTvModifyCbproWifiPwd;
    private BleScanResult mCurrentBlueThoothDevice;


    /**
     * Message codes for mHandler. Work-mode and close messages carry their data in the Bundle
     * under "result" and "ssid". The group-info message carries none, and the handler reads
     * mBlueGetGroupInfoResult instead.
     */
    private final int MSG_SET_WORK_MODE_COMPLETE = 0xff10;
    private final int MSG_SET_BLUETOOTH_CLOSED = 0xff11;
    private final int MSG_SET_BLUETOOTH_ERROR = 0xff12;
    private final int MSG_GET_GROUPINFO_COMPLETED = 0xff13;

    /**
     * 等待框超时时间
     */
    private final int DIALOG_OUT_TIME = 30000;
    /**
     * 对话框
     */
    private WaitingSimpleWhiteDialog mSetWorkModeDialog;
    //当前正在设置工作模式第index个cbpro
    private int mCurretnSettingIndex;
    /**
     * Mode last confirmed: read from the device in a group-info reply, or committed after a run
     * with no failures. Normal status displays this value.
     */
    private CBProWorkMode mWorkMode = CBProWorkMode.SINGLE;
    /**
     * Mode picked in the selector and sent in the next run. Only switchToSingleMode and
     * switchToSlaveMode change it.
     */
    private CBProWorkMode mWillSetWorkMode = CBProWorkMode.SINGLE;
    /**
     * Group network the devices join when not in SINGLE mode. It comes from the picker result, or
     * is rebuilt from saved preferences after a group-info reply. Its ssid, password, security
     * type and channel go into each groupmode command.
     */
    private WifiBean mSelectedWifi;
    /**
     * 所有蓝牙列表
     */
    private ArrayList<BleScanResult> mBlueToothDeviceList;
    /**
     * Devices whose groupmode command failed in the latest run. It is cleared at the start of each
     * run, supplies the devices for a retry run, and backs the error ListView.
     */
    private ArrayList<BleScanResult> mSetWorkModeErrorBlueToothDeviceList = new ArrayList<>();
    /**
     * Devices targeted by the current run: the full list, or on retry the previous failures. It is
     * indexed by mCurretnSettingIndex.
     */
    private ArrayList<BleScanResult> mSettingDeviceList = new ArrayList<>();
    private MyAdapter myAdapter;
    public static final String KEY_STATUS_EDIT = "key_status_edit";
    /**
     * Intent extra that carries mCompleteSetWorkModeTime to CheckNetStateActivity.
     */
    public static final String KEY_COMPLETE_SET_WORKMODE_TIME = "key_complete_set_workmode_time";
    private boolean mStatusEdit = false;
    private TextView mTvModifyWorkMode;

    public static final String ACTION_COMPLETED_WORK_MODE_SETTING = "com.selvetro.action_completed_work_mode_setting";
    /**
     * Wall-clock milliseconds of the last run in which every device succeeded. It stays 0 if no
     * run has fully succeeded while this screen was open.
     */
    private long mCompleteSetWorkModeTime = 0;
    private BleManager2 mBleManager;
    /**
     * Device already configured by SlaveModeSetWifiActivity; sendSetWorkModeMsg reports it as
     * successful without sending it a command, once, in the next group-mode run.
     */
    private BleScanResult mHasSettedDevice;

    /**
     * Created on the thread that constructs the activity. Callbacks hand results over by message,
     * so the run logic, index changes and view updates all take place in handleMessage on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_WORK_MODE_COMPLETE:
                    Bundle data = msg.getData();
                    // A message without a parcelled result is dropped and does not advance the
                    // run.
                    BlueSetWorkModeResult result = data.getParcelable("result");
                    if (result == null) {
                        return;
                    }
                    // Results are matched by name to the device at the current index. A reply from
                    // another device, a late reply after the run has ended, or one without an ssid
                    // is dropped without advancing, so a stray reply cannot move the run along.
                    if (mCurretnSettingIndex < mSettingDeviceList.size() && !TextUtils.isEmpty(result.getSsid())) {
                        if (!result.getSsid().equals(mSettingDeviceList.get(mCurretnSettingIndex).getName())) {
                            return;
                        }

                        MyLog.i("ljp", "    retcode:" + result.getSsid() + "  :" + mSettingDeviceList.get(mCurretnSettingIndex).getName());

                        // Retcode 200 marks success. Any other code, including the 500 made up in
                        // onBleStatus for a failed connection, records the device as failed.
                        if (result.getRetcode() == 200) {
                            // Success is recorded on the entry of the full device list found by
                            // name; the first match wins.
                            for (BleScanResult sr : mBlueToothDeviceList) {
                                if (sr.getName().equals(mSettingDeviceList.get(mCurretnSettingIndex).getName())) {
                                    sr.setConnectStatus(1);
                                    break;
                                }
                            }
                        } else {
                            mSetWorkModeErrorBlueToothDeviceList.add(mSettingDeviceList.get(mCurretnSettingIndex));
                        }
                    }else{
                        return;
                    }
                    // Worked example with three devices: after the first reply the index becomes
                    // 1, the next command goes out, and the dialog shows 1/3. After the third
                    // reply the index is 3 and the run ends.
                    mCurretnSettingIndex++;
                    if (mCurretnSettingIndex < mSettingDeviceList.size()) {
                        sendSetWorkModeMsg(mCurretnSettingIndex);
                        mSetWorkModeDialog.setSubTitle(mCurretnSettingIndex + "/" + mSettingDeviceList.size());
                    } else {
                        //全部设置完成
                        mSetWorkModeDialog.dismiss();
                        // One or more failures leave mWorkMode unchanged and show the error page,
                        // which offers a retry.
                        if (mSetWorkModeErrorBlueToothDeviceList.size() > 0) {
                            //展示错误页面 ll_set_work_mode_error
                            switchToSetErrorView();
                        } else {
                            // Only a run with no failures commits the chosen mode and stamps the
                            // completion time.
                            mWorkMode=mWillSetWorkMode;
                            switchToNormalStatus();
                            mCompleteSetWorkModeTime = System.currentTimeMillis();
                            Toast.makeText(WorkmodeActivity.this, R.string.joopic_string_cambuddy_set_groupmode_result_ok, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                // Close chain started by closeBluetooth. Here the index points into the full
                // device list, not mSettingDeviceList. A confirmation, a failure, or the 5-second
                // fallback for the current device moves on to the next device.
                case MSG_SET_BLUETOOTH_CLOSED:
                    Bundle bundle = msg.getData();
                    String bleSsid = "";
                    if (bundle != null) {
                        bleSsid = bundle.getString("ssid");
                    }

                    // Only the ssid of the device now being closed advances the chain. The delayed
                    // fallback for a device that already confirmed, or a second report for it, is
                    // ignored.
                    if (!TextUtils.isEmpty(bleSsid) && bleSsid.equals(mBlueToothDeviceList.get(mCurretnSettingIndex).getName())) {
                        if (mBlueToothDeviceList != null && mBlueToothDeviceList.size() > mCurretnSettingIndex + 1) {
                            //关闭下一个设备
                            mCurretnSettingIndex++;
                            closeBlueTooth(mBlueToothDeviceList.get(mCurretnSettingIndex));
                        } else {
                            // After the last device: close BleDiscoverActivity, announce
                            // completion by broadcast, finish this screen and dismiss the waiting
                            // dialog opened by closeBluetooth.
                            PageJumpManager.finishActivity("BleDiscoverActivity");
                            Intent intent = new Intent();
                            intent.setAction(ACTION_COMPLETED_WORK_MODE_SETTING);
                            sendBroadcast(intent);
                            finish();
                            WaitingSimpleDialog.closeWaitingDlg();
                        }
                    }
                    break;
                // Restarts the close chain from the first device, then opens a waiting dialog with
                // the fixed 30-second timeout.
                case MSG_SET_BLUETOOTH_ERROR:
                    closeBluetooth();
                    WaitingSimpleDialog.openWaitingDlg(WorkmodeActivity.this, DIALOG_OUT_TIME, false);
                    break;
                // Sent both for a reply and for a failed groupinfo command. A failure does not set
                // mBlueGetGroupInfoResult, so unless an earlier reply set it, only the dialog and
                // the loading animation are cleared.
                case MSG_GET_GROUPINFO_COMPLETED:
                    WaitingSimpleDialog.closeWaitingDlg();
                    stopGettingGroupAnimation();
                    if (mBlueGetGroupInfoResult != null && mBlueGetGroupInfoResult.getRetcode() == 200) {
                        mWorkMode = mBlueGetGroupInfoResult.getMode();
                        // In edit status the selector follows the reported mode, which also sets
                        // mWillSetWorkMode. Otherwise the read-only view is refreshed.
                        if (mStatusEdit) {
                            if (mWorkMode == CBProWorkMode.SINGLE) {
                                switchToSingleMode();
                            } else {
                                switchToSlaveMode();
                            }
                        } else {
                            switchToNormalStatus();
                        }

                        // Rebuilds the Wi‑Fi details from preferences stored under
                        // "<apssid>_securityType", "<apssid>_channle" and "<apssid>_pwd". The
                        // password is read only when the stored security type is not "NONE".
                        if (!TextUtils.isEmpty(mBlueGetGroupInfoResult.getApssid())) {
                            String securityType = PreferencesUtil.getString(mBlueGetGroupInfoResult.getApssid() + "_" + "securityType");
                            int channle = PreferencesUtil.getInt(mBlueGetGroupInfoResult.getApssid() + "_" + "channle");

                            mSelectedWifi = new WifiBean();
                            mSelectedWifi.ssid = mBlueGetGroupInfoResult.getApssid();
                            mSelectedWifi.securityType = securityType;
                            mSelectedWifi.channle = channle;
                            if (!"NONE".equals(mSelectedWifi.securityType)) {
                                String pwd = PreferencesUtil.getString(mBlueGetGroupInfoResult.getApssid() + "_" + "pwd");
                                mSelectedWifi.pwd = pwd;
                            }
                            MyLog.i("ljp", "   last wifi:" + mSelectedWifi.ssid + "   " + mSelectedWifi.securityType);
                            mTvSlaveApSsid.setText(mSelectedWifi.ssid);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData needs the views from initView, and it sets mBleManager, which onResume uses, so
        // this order must stay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmode);
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // mBleManager was set by initData during onCreate, which runs before onResume.
        mBleManager.addGattListener(this);
        MyLog.i("ljp", "   workmode activity onresume set listener!");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener while paused stops callbacks from reaching this screen while
        // another activity, such as the Wi‑Fi picker, is in front. onResume adds it back.
        if (mBleManager != null) {
            mBleManager.removeGattListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBleManager != null) {
            mBleManager.removeGattListener(this);
        }
        super.onDestroy();
    }

    /**
     * Lets the layout draw under a translucent status bar and tints that bar with R.color.trans.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Looks up every view by id and routes each clickable one to onClick. The single-mode button
     * starts selected to match the SINGLE defaults of the mode fields.
     */
    private void initView() {
        mTitleBarNomal = findViewById(R.id.ll_title_bar_normal);
        mTitleBarEdit = findViewById(R.id.ll_title_bar_edit);

        mTvSwitchMasterMode = (TextView) findViewById(R.id.tv_master_mode);
        mTvSwitchSlaveMode = (TextView) findViewById(R.id.tv_slave_mode);
        mTvModifyWorkMode = (TextView) findViewById(R.id.tv_modify_work_mode);
        mTvWorkMode = (TextView) findViewById(R.id.tv_workmode);
        mIvWorkModeDsc = (ImageView) findViewById(R.id.iv_workmode_dsc);
        mViewMasterModeDsc = findViewById(R.id.view_dsc_master_mode);
        mViewSlaveModeDsc = findViewById(R.id.view_dsc_slave_mode);
        mLayoutSlaveAp = findViewById(R.id.rl_slaveAp);
        mLineSlaveAp = findViewById(R.id.line_slaveAp);
        mTvSlaveApSsid = (TextView) findViewById(R.id.tv_slave_ap_ssid);
        mTvCheckNetWork = (TextView) findViewById(R.id.tv_check_network_status);
        mTvSetWorkMode = (TextView) findViewById(R.id.tv_set_work_mode);
        mNormalTitle = (TextView) findViewById(R.id.tv_title);
        mNormalTitle.setText(R.string.joopic_string_cambuddy_cbpro_setting_operating_mode);
        mNormalTitleBarLeft = (ImageView) findViewById(R.id.iv_left);
        mNormalTitleBarRight = (TextView) findViewById(R.id.tv_title_right);
        mNormalTitleBarRight.setText(R.string.joopic_string_cambuddy_finish_setting);
        mEditTitleBarLeft = (ImageView) findViewById(R.id.iv_title_bar_edit_left);
        mTvModifyCbproWifiPwd = (TextView) findViewById(R.id.tv_modify_wifi_pwd);
        mSingleModeMarginView = findViewById(R.id.view_single_mode_marginview);
        mViewSettingView = findViewById(R.id.ll_setting_work_mode);
        mViewSetErrorView = findViewById(R.id.ll_set_work_mode_error);
        mTvSubErrorTitle = (TextView) findViewById(R.id.tv_subtitle_set_work_mode_error);
        mLvSetError = (ListView) findViewById(R.id.error_listview);
        mTvRetry = (TextView) findViewById(R.id.tv_retry);
        mTvEndSet = (TextView) findViewById(R.id.tv_end_set);
        mIvCurrentApWifiLoading = (ImageView) findViewById(R.id.iv_loading_current_ap_wifi);
        mIvHelp = (ImageView) findViewById(R.id.iv_titlebar_right);

        mTvCheckNetWork.setOnClickListener(this);
        mTvSwitchMasterMode.setSelected(true);
        mTvSwitchMasterMode.setOnClickListener(this);
        mTvSwitchSlaveMode.setOnClickListener(this);
        mTvModifyWorkMode.setOnClickListener(this);
        mTvSetWorkMode.setOnClickListener(this);
        mNormalTitleBarLeft.setOnClickListener(this);
        mNormalTitleBarRight.setOnClickListener(this);
        mEditTitleBarLeft.setOnClickListener(this);
        mLayoutSlaveAp.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);
        mTvEndSet.setOnClickListener(this);
        mTvModifyCbproWifiPwd.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
    }

    /**
     * Reads the device list from the "ble_list" extra. With two or more devices the screen opens
     * in edit status and no group info is read. With exactly one, its group info is requested and
     * the reply updates the view later. With none, the KEY_STATUS_EDIT extra alone decides.
     */
    private void initData() {
        if (mBleManager == null) {
            mBleManager = BleManager2.getInstance();
        }
        Intent intent = getIntent();
        mBlueToothDeviceList = intent.getParcelableArrayListExtra("ble_list");
        mStatusEdit = intent.getBooleanExtra(KEY_STATUS_EDIT, false);

        if (mBlueToothDeviceList != null && mBlueToothDeviceList.size() > 0) {
            // The first device is the target of the group-info query and of the Wi‑Fi password
            // screen.
            mCurrentBlueThoothDevice = mBlueToothDeviceList.get(0);
            if (mBlueToothDeviceList.size() > 1) {
                mStatusEdit = true;
            } else {
                getGoupInfo();
            }
        }

        if (mStatusEdit) {
            switchToEditStatus();
        } else {
            switchToNormalStatus();
        }
        // The adapter reads the live error list, so it is created once and refreshed through
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(this);
        mLvSetError.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "Finish" title button: sends a close command to every device in turn before leaving.
            case R.id.tv_title_right:
                closeBluetooth();
                break;
            case R.id.rl_slaveAp:
                //跳转到，扫描AP选择页面
                if (mTvSetWorkMode.getVisibility() != View.GONE) {
                    Intent selectWifiIntent = new Intent(this, SlaveModeSetWifiActivity.class);
                    if (mSelectedWifi != null) {
                        selectWifiIntent.putExtra("key_wifi_bean", mSelectedWifi);
                    }
                    selectWifiIntent.putParcelableArrayListExtra("ble_list", mBlueToothDeviceList);
                    startActivityForResult(selectWifiIntent, REQUEST_GET_SLAVE_AP_WIFI);
                }
                break;
            case R.id.iv_title_bar_edit_left:
                switchToNormalStatus();
                break;
            case R.id.tv_master_mode:
                switchToSingleMode();
                break;
            case R.id.tv_slave_mode:
                switchToSlaveMode();
                break;
            case R.id.tv_modify_work_mode:
                switchToEditStatus();
                break;

            case R.id.tv_check_network_status:
                //跳转到网络状态检查页面
                Intent checkNetStateIntent = new Intent(this, CheckNetStateActivity.class);
                // mSelectedWifi may be null here. mCompleteSetWorkModeTime is 0 if no run has
                // fully succeeded on this screen.
                checkNetStateIntent.putExtra("key_wifi_bean", mSelectedWifi);
                checkNetStateIntent.putParcelableArrayListExtra("ble_list", mBlueToothDeviceList);
                checkNetStateIntent.putExtra(KEY_COMPLETE_SET_WORKMODE_TIME, mCompleteSetWorkModeTime);
                startActivity(checkNetStateIntent);
                break;
            case R.id.tv_set_work_mode:
                //设置所有设备的工作模式
                startSetWorkMode(false);
                break;
            case R.id.tv_modify_wifi_pwd:
                //cbpro修改wifi密码
                Intent modifyWifiPwdIntent = new Intent(this, ModifyCbproWifiPwdActivity.class);
                modifyWifiPwdIntent.putExtra("key_select_ble_bean", mCurrentBlueThoothDevice);
                startActivity(modifyWifiPwdIntent);
                break;
            // Retry runs only the devices recorded as failed in the previous run.
            case R.id.tv_retry:
                startSetWorkMode(true);
                break;
            case R.id.tv_end_set:
                finish();
                break;
            case R.id.iv_left:
                //结束设置
                if (mViewSetErrorView.getVisibility() == View.VISIBLE) {
                    //在错误页面中返回，回到模式设置页面（edit）
                    switchToSettingView();
                } else {
                    finish();
                }
                break;
            case R.id.iv_titlebar_right:
                // The help icon is made visible on the error page.
                CommonUtils.openSetWorkModeFailedDialog(this);
                break;
        }
    }

    /**
     * Edit status shows the selector and the set button. Choosing the view by the confirmed mode
     * also resets mWillSetWorkMode to that mode, which discards an earlier pick that was never
     * sent.
     */
    private void switchToEditStatus() {
        mTitleBarEdit.setVisibility(View.VISIBLE);
        mTvSetWorkMode.setVisibility(View.VISIBLE);
        mTitleBarNomal.setVisibility(View.GONE);
        mTvModifyWorkMode.setVisibility(View.GONE);
        mTvCheckNetWork.setVisibility(View.GONE);
        mTvModifyCbproWifiPwd.setVisibility(View.GONE);
        if (mWorkMode == CBProWorkMode.SINGLE) {
            switchToSingleMode();
        } else {
            switchToSlaveMode();
        }
    }

    /**
     * Normal status is read-only and shows mWorkMode, not the pending mode; it also leaves the
     * error page. Group mode offers the network check, and single mode offers the Wi‑Fi password
     * change.
     */
    private void switchToNormalStatus() {
        mTitleBarEdit.setVisibility(View.GONE);
        mTvSetWorkMode.setVisibility(View.GONE);
        mViewSetErrorView.setVisibility(View.GONE);
        mViewSettingView.setVisibility(View.VISIBLE);
        mTitleBarNomal.setVisibility(View.VISIBLE);
        mTvModifyWorkMode.setVisibility(View.VISIBLE);

        if (mWorkMode.equals(CBProWorkMode.SINGLE)) {
            showSingleModeView();
            mTvCheckNetWork.setVisibility(View.GONE);
            mTvModifyCbproWifiPwd.setVisibility(View.VISIBLE);
        } else {
            showGroupModeView();
            mTvCheckNetWork.setVisibility(View.VISIBLE);
            mTvModifyCbproWifiPwd.setVisibility(View.GONE);
        }
        mNormalTitle.setText(R.string.joopic_string_cambuddy_cbpro_setting_operating_mode);
    }

    /**
     * Goes back from the error page to the selector in edit status. The previous pick and the
     * error list stay as they were.
     */
    private void switchToSettingView() {
        mViewSettingView.setVisibility(View.VISIBLE);
        mViewSetErrorView.setVisibility(View.GONE);
        mTitleBarEdit.setVisibility(View.VISIBLE);
        mTitleBarNomal.setVisibility(View.GONE);
    }

    /**
     * Success count comes from the full list. For example, 4 devices with 1 failure give 3
     * succeeded and 1 failed. This still holds after a retry that fixed some devices, because the
     * error list then holds only the remaining failures.
     */
    private void switchToSetErrorView() {
        mTitleBarEdit.setVisibility(View.GONE);
        mTitleBarNomal.setVisibility(View.VISIBLE);
        mNormalTitle.setText(R.string.joopic_string_cambuddy_pro_modify_part_fail);

        int sucCount = mBlueToothDeviceList.size() - mSetWorkModeErrorBlueToothDeviceList.size();

        mTvSubErrorTitle.setText(String
                .format(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_groupmode_result_sub_title),
                        sucCount, mSetWorkModeErrorBlueToothDeviceList.size()));
        mViewSettingView.setVisibility(View.GONE);
        mNormalTitleBarRight.setVisibility(View.GONE);
        mViewSetErrorView.setVisibility(View.VISIBLE);
        myAdapter.notifyDataSetChanged();
        mIvHelp.setVisibility(View.VISIBLE);
    }

    /**
     * Makes single mode the pending mode and updates the selector and description. No command is
     * sent until the set button is tapped.
     */
    private void switchToSingleMode() {
        mWillSetWorkMode = CBProWorkMode.SINGLE;
        mTvSwitchMasterMode.setSelected(true);
        mTvSwitchSlaveMode.setSelected(false);

        showSingleModeView();
    }

    /**
     * Display only. mWillSetWorkMode is not touched, so normal status can use this to show the
     * confirmed mode.
     */
    private void showSingleModeView() {
        mTvWorkMode.setText(R.string.joopic_string_cambuddy_independent_operating_mode);
        mIvWorkModeDsc.setImageResource(R.drawable.alone);
        mViewMasterModeDsc.setVisibility(View.VISIBLE);
        mViewSlaveModeDsc.setVisibility(View.GONE);
        mLayoutSlaveAp.setVisibility(View.GONE);
        mLineSlaveAp.setVisibility(View.GONE);
        mSingleModeMarginView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes group mode the pending mode. As with single mode, nothing is sent until the set button
     * is tapped.
     */
    private void switchToSlaveMode() {
        mWillSetWorkMode = CBProWorkMode.SLAVE;
        mTvSwitchMasterMode.setSelected(false);
        mTvSwitchSlaveMode.setSelected(true);
        showGroupModeView();
    }

    /**
     * Shows the chosen AP ssid, or a "not set" text when no Wi‑Fi with an ssid has been picked.
     */
    private void showGroupModeView() {
        if (mSelectedWifi != null && !TextUtils.isEmpty(mSelectedWifi.ssid)) {
            mTvSlaveApSsid.setText(mSelectedWifi.ssid);
        } else {
            mTvSlaveApSsid.setText(R.string.joopic_string_cambuddy_wifi_un_setting);
        }
        mTvWorkMode.setText(R.string.joopic_string_cambuddy_group_operating_mode);
        mIvWorkModeDsc.setImageResource(R.drawable.group);
        mViewMasterModeDsc.setVisibility(View.GONE);
        mViewSlaveModeDsc.setVisibility(View.VISIBLE);
        mLayoutSlaveAp.setVisibility(View.VISIBLE);
        mLineSlaveAp.setVisibility(View.VISIBLE);
        mSingleModeMarginView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit status without sending anything; from normal status it closes the
        // screen.
        if (mTitleBarEdit.getVisibility() == View.VISIBLE) {
            switchToNormalStatus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GET_SLAVE_AP_WIFI:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply is expected to carry the chosen Wi‑Fi. The device the
                    // picker already configured, if any, is kept so the next group run can skip
                    // it.
                    mSelectedWifi = data.getParcelableExtra("key_wifi_bean");
                    mHasSettedDevice = data.getParcelableExtra("key_select_ble_bean");
                    mTvSlaveApSsid.setText(mSelectedWifi.ssid);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the error page returns to the selector instead of running the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewSetErrorView.getVisibility() == View.VISIBLE) {
            switchToSettingView();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A run starts when the pick is SINGLE, or when the Wi‑Fi has an ssid and a security type and
     * is either open ("NONE") or has a password. Because && binds tighter than ||, the Wi‑Fi
     * checks apply only to modes other than SINGLE. Otherwise the user is asked to set a Wi‑Fi.
     */
    private void startSetWorkMode(boolean retry) {
        if (mWillSetWorkMode == CBProWorkMode.SINGLE ||
                (mSelectedWifi != null && !TextUtils.isEmpty(mSelectedWifi.ssid) &&
                        !TextUtils.isEmpty(mSelectedWifi.securityType))
                        && ("NONE".equals(mSelectedWifi.securityType)
                        || !TextUtils.isEmpty(mSelectedWifi.pwd))) {
            // A missing or empty device list starts nothing.
            if (mBlueToothDeviceList != null && mBlueToothDeviceList.size() > 0) {
                mCurretnSettingIndex = 0;
                // A run in another mode changes the device the picker configured, so it is no
                // longer skipped.
                if (mWillSetWorkMode != CBProWorkMode.SLAVE) {
                    mHasSettedDevice = null;
                }
                // The run list is filled before the error list is cleared, because a retry copies
                // its devices from that error list.
                mSettingDeviceList.clear();
                if (retry) {
                    mSettingDeviceList.addAll(mSetWorkModeErrorBlueToothDeviceList);
                } else {
                    mSettingDeviceList.addAll(mBlueToothDeviceList);
                }
                mSetWorkModeErrorBlueToothDeviceList.clear();
                // Only the first command is sent here. Each later command is sent from
                // handleMessage once the previous device has answered or failed.
                showSettingWorkModeDialog();
                sendSetWorkModeMsg(mCurretnSettingIndex);
            }
        } else {
            showNoApsWifiDialog();
        }
    }

    /**
     * Sends the groupmode command for one entry of mSettingDeviceList. Its outcome arrives through
     * onCharacterChange or onBleStatus and is handled as MSG_SET_WORK_MODE_COMPLETE.
     */
    private void sendSetWorkModeMsg(int index) {
        BleScanResult result = mSettingDeviceList.get(index);
        //查看是否是已经设置过的设备
        if (mHasSettedDevice != null && mWillSetWorkMode == CBProWorkMode.SLAVE
                && result.getName().equals(mHasSettedDevice.getName())) {
            mHasSettedDevice = null;
           Message msg1=new Message();
            Bundle bundle = new Bundle();
            BlueSetWorkModeResult br=new BlueSetWorkModeResult("groupmode",200,result.getName(),"");
            bundle.putParcelable("result", br);
            msg1.setData(bundle);
            msg1.what = MSG_SET_WORK_MODE_COMPLETE;
            mHandler.sendMessage(msg1);
        } else {
            BleCmdBean cmdBean = new BleCmdBean();
            cmdBean.setCmd("groupmode");
            cmdBean.setMode(mWillSetWorkMode.toString());
            // SINGLE sends only the command and the mode. Other modes add the Wi‑Fi ssid,
            // password, security and channel, so mSelectedWifi must be set, which startSetWorkMode
            // checks.
            if (!mWillSetWorkMode.equals(CBProWorkMode.SINGLE)) {
                cmdBean.setSsid(mSelectedWifi.ssid);
                cmdBean.setPassword(mSelectedWifi.pwd);
                cmdBean.setSecurity(mSelectedWifi.securityType);
                cmdBean.setChannel(Integer.toString(mSelectedWifi.channle));
                cmdBean.setWait_apip(0);
            }
            mBleManager.connect(result.getAddress(), result.getName(), cmdBean);
            MyLog.i("ljp", "    setworkmode:" + mCurretnSettingIndex + "  " + result.getName());
        }
    }

    /**
     * 关闭蓝牙连接
     */
    private void closeBluetooth() {
        // For example, 3 devices give a wait of up to 1000 * (10 + 18) = 28000 ms. The index is
        // reset so the chain starts at the first device.
        if (mBlueToothDeviceList != null && mBlueToothDeviceList.size() >= 1) {
            /** 打开的等待框：10秒 + 每台设备6秒 */
            WaitingSimpleDialog.openWaitingDlg(this, 1000 * (10 + mBlueToothDeviceList.size() * 6), false);
            mCurretnSettingIndex = 0;
            closeBlueTooth(mBlueToothDeviceList.get(mCurretnSettingIndex));
        }
    }

    /**
     * Sends close to one device and also queues a MSG_SET_BLUETOOTH_CLOSED for it after 5 seconds.
     * That way the chain moves on even if no reply or failure arrives; whichever comes first for
     * the current device advances it.
     */
    private void closeBlueTooth(BleScanResult result) {
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("close");
        MyLog.i("ljp", "    complete workmode set  close bluetooth:" + result.getName());
        mBleManager.connect(result.getAddress(), result.getName(), cmdBean);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", result.getName());
        msg.setData(bundle);
        msg.what = MSG_SET_BLUETOOTH_CLOSED;
        mHandler.sendMessageDelayed(msg, 5 * 1000);
    }

    /**
     * 没有设置wifi，请设置wifi
     */
    private void showNoApsWifiDialog() {
        // "Set now" opens the Wi‑Fi picker with the same request code as the AP row, so its choice
        // arrives in onActivityResult. Cancel only closes the dialog.
        new MDialogBuilder()
                .setBtnType(1)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_title_dialog_please_set_wifi))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_btn_title_set_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WorkmodeActivity.this, SlaveModeSetWifiActivity.class);
                        intent.putParcelableArrayListExtra("ble_list", mBlueToothDeviceList);
                        startActivityForResult(intent, REQUEST_GET_SLAVE_AP_WIFI);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .build(this)
                .show();
    }

    /**
     * The title is formatted with the failure count only when there are failures. Retry re-runs
     * the failed devices, and the other button closes the screen.
     */
    private void showSetWorkModeErrorDialog() {
        String title = ResourceUtil.getString(R.string.joopic_string_cambuddy_end_pair_alert_title);
        if (mSetWorkModeErrorBlueToothDeviceList.size() > 0) {
            title = String.format(title, mSetWorkModeErrorBlueToothDeviceList.size());
        }
        new MDialogBuilder()
                .setBtnType(1)
                .setTitle(title)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_end_pair_alert_msg))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_cambuddy_finish_set_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //关闭本页面
                        finish();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //重试错误的蓝牙设备
                        startSetWorkMode(true);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .build(this)
                .show();
    }

    /**
     * The dialog is created once and reused across runs. The n/total counter appears only when the
     * full device list has more than one device, and it starts at 0 over the size of this run.
     */
    private void showSettingWorkModeDialog() {
        if (mSetWorkModeDialog == null) {
            mSetWorkModeDialog = new WaitingSimpleWhiteDialog(this);
        }
        mSetWorkModeDialog.setTitle(getString(R.string.joopic_string_title_dialog_setting_work_mode));
        if (mBlueToothDeviceList.size() > 1) {
            mSetWorkModeDialog.setSubTitle("0/" + mSettingDeviceList.size());
        }
        mSetWorkModeDialog.show();
    }

    /**
     * 不做检查的类型转换
     */
    private static <T> T cast(Object object) {
        // Unchecked cast; the target type comes from the assignment at the call site.
        return (T) object;
    }


    /**
     * One mapper reused across callbacks. Its readValue call throws the IOException that
     * onCharacterChange catches.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        MyLog.i("ljp", "  onBleStatus:" + bean.getCurrentStatus());
        int status = bean.getCurrentStatus();
        // Statuses above DIVIDER are final task states. Success needs no action because the reply
        // itself comes through onCharacterChange. Each failure becomes the message a reply would
        // produce, so the run or the close chain still advances.
        if (status > BleConnectBean2.DIVIDER) {
            //失败，提示错误类型
            switch (status) {
                case BleConnectBean2.TASK_SUCCESS:
                    break;
                default:
                    MyLog.i("ljp", "  onGattConnectionStop  error:" + bean.getName() + "    cmd:" + bean.getCurrentCmd());
                    //连接出错，有问题的蓝牙连接
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // A failed groupmode becomes a 500 result named after the device, so the
                    // handler counts it as a failure.
                    if ("groupmode".equals(bean.getCurrentCmd())) {
                        BlueSetWorkModeResult result = new BlueSetWorkModeResult("groupmode", 500, bean.getName(), "");
                        bundle.putParcelable("result", result);
                        msg.setData(bundle);
                        msg.what = MSG_SET_WORK_MODE_COMPLETE;
                    } else if ("close".equals(bean.getCurrentCmd())) {
                        bundle.putString("ssid", bean.getName());
                        msg.setData(bundle);
                        msg.what = MSG_SET_BLUETOOTH_CLOSED;
                    } else if ("groupinfo".equals(bean.getCurrentCmd())) {
                        msg.what = MSG_GET_GROUPINFO_COMPLETED;
                    }
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }


    @Override
    public void onCharacterChange(BleConnectBean2 bean) {

        // Each reply JSON is parsed first as a BlueCmdResult only to read its cmd, then again as
        // the type for that command.
        String info = bean.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + info);

        /**
         * 获取到了蓝牙返回的结果
         * 用 Gson 转化JSON 到 几个 实体类上
         * 再用 handler 通知 设置下一台蓝牙 工作模式  和 等待框 更新 显示
         */
        try {
            Gson gson = new Gson();
            HashMap aimJson = cast(mObjectMapper.readValue(info, HashMap.class));
            BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
            // A reply whose cmd is none of these three is ignored.
            switch (result.getCmd()) {
                case "groupmode":
                    BlueSetWorkModeResult blueSetWorkModeResult = gson.fromJson(info, BlueSetWorkModeResult.class);
                    MyLog.i("ljp", blueSetWorkModeResult.toString());
                    // A groupmode reply without an ssid takes the name of the device that sent it,
                    // so the handler's name match still works.
                    if (TextUtils.isEmpty(blueSetWorkModeResult.getSsid())) {
                        blueSetWorkModeResult.setSsid(bean.getName());
                    }
                    Message msg1 = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", blueSetWorkModeResult);
                    msg1.setData(bundle);
                    msg1.what = MSG_SET_WORK_MODE_COMPLETE;
                    mHandler.sendMessage(msg1);
                    break;
                case "close":
                    Message msg = new Message();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("ssid", bean.getName());
                    msg.setData(bundle1);
                    msg.what = MSG_SET_BLUETOOTH_CLOSED;
                    mHandler.sendMessage(msg);
                    break;
                case "groupinfo":
                    // Stored in the field before the message is sent; handleMessage reads it from
                    // there.
                    mBlueGetGroupInfoResult = gson.fromJson(info, BlueGetGroupInfoResult.class);
                    //获取到当前的组信息
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_GET_GROUPINFO_COMPLETED);
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The list is read live, so the row count follows the error list after
            // notifyDataSetChanged.
            return mSetWorkModeErrorBlueToothDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSetWorkModeErrorBlueToothDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BleScanResult item = mSetWorkModeErrorBlueToothDeviceList.get(position);
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and bound only when there is no
            // convertView, and the holder is kept in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.set_work_mode_error_device_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider lines depend on the row's position, so they are set on every bind,
            // recycled rows included.
            holder.setPosition(position, mSetWorkModeErrorBlueToothDeviceList.size());
            holder.tvDeviceName.setText(item.getName());
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_device_name)
            TextView tvDeviceName;
            @Bind(R.id.iv_device_icon)
            ImageView ivDeviceIcon;
            @Bind(R.id.line_bottom)
            View lineBottom;
            @Bind(R.id.line_top)
            View lineTop;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * First row: no top line, and a bottom line only if it is the only row. Middle rows:
             * top line only. Last row: both lines. For example, three rows give none, then top,
             * then top and bottom.
             */
            public void setPosition(int position, int totalCount) {
                LinearLayout.LayoutParams lineTopLayoutParams= (LinearLayout.LayoutParams) lineTop.getLayoutParams();
                if (position == 0) {
                    lineTop.setVisibility(View.GONE);
                    if (totalCount == 1) {
                        //只有一个
                        lineBottom.setVisibility(View.VISIBLE);
                    } else {
                        lineBottom.setVisibility(View.GONE);
                    }
                } else if (position > 0 && position < totalCount - 1) {
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.GONE);
                } else {
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                }
                lineTop.setLayoutParams(lineTopLayoutParams);
            }
        }
    }

    /**
     * Asks the first device for its group info, with a 30-second waiting dialog and a spinner in
     * place of the AP ssid. The reply or failure arrives as MSG_GET_GROUPINFO_COMPLETED.
     * mCurrentBlueThoothDevice must already be set.
     */
    private void getGoupInfo() {
        WaitingSimpleDialog.openWaitingDlg(this, DIALOG_OUT_TIME, false);
        startGettingGroupAnimation();
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupinfo");
        mBleManager.connect(mCurrentBlueThoothDevice.getAddress(), mCurrentBlueThoothDevice.getName(), cmdBean);
    }

    /**
     * Replaces the ssid text with a rotating loading icon. The linear interpolator keeps the
     * rotation at constant speed.
     */
    private void startGettingGroupAnimation() {
        Animation mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        mOperatingAction.setInterpolator(lir);
        mIvCurrentApWifiLoading.setVisibility(View.VISIBLE);
        mTvSlaveApSsid.setVisibility(View.GONE);
        mIvCurrentApWifiLoading.startAnimation(mOperatingAction);
    }

    /**
     * Undoes startGettingGroupAnimation and shows the ssid text again.
     */
    private void stopGettingGroupAnimation() {
        mIvCurrentApWifiLoading.clearAnimation();
        mIvCurrentApWifiLoading.setVisibility(View.GONE);
        mTvSlaveApSsid.setVisibility(View.VISIBLE);
    }
}
