/*
 * Lets the user pick the Wi-Fi network that a Bluetooth-connected device should join, and returns
 * that choice to the caller. Each request to the device goes through BleManager2.connect with a
 * command bean ("groupinfo", "apsinfo" or "groupmode"). Replies come back through the
 * OnGattListener callbacks, which parse the JSON into the m...Result fields and post a message to
 * mHandler. The handler then updates the views on the thread that built the activity. Choosing a
 * secured network goes through InputPwdActivity, and choosing an open one goes through a confirm
 * dialog. finish always attaches the current network (and sometimes the device) as the activity
 * result.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetApsListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SlaveModeSetWifiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BleConnectBean2.OnGattListener {

    public static final String KEY_SELECTED_WIFI_BEAN = "key_wifi_bean";
    public static final String KEY_SELECTED_BLE_BEAN = "key_select_ble_bean";
    /**
     * Request code that onActivityResult matches to recognise the reply from InputPwdActivity.
     */
    public final int REQUEST_KEY_INPUT_PWD = 0xFE01;
    /**
     * Row icons for the signal level, indexed by the 0–2 degree that getView computes from
     * sigStrength.
     */
    private static int[] signalStrenth = new int[]{R.drawable.signal_01, R.drawable.signal_02, R.drawable.signal};
    private ArrayList<BleScanResult> mBlueToothDeviceList;

    /**
     * Message codes for mHandler: the GATT callbacks post the *_COMPLETED codes after storing a
     * parsed result, and the password and confirm paths post MSG_INPUT_PWD_RESULT.
     */
    private final int MSG_GET_APS_COMPLETED = 0xffa0;

    private final int MSG_REGET_APS = 0xffa1;
    private final int MSG_GET_GROUPINFO_COMPLETED = 0xffa2;
    private final int MSG_SET_WORK_MODE_COMPLETE = 0xffa3;
    private final int MSG_INPUT_PWD_RESULT = 0xffa4;
    private final long REGET_APS_TIME_STEP = 5000;
    private final int DIALOG_OUT_TIME = 60 * 1000;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvCurrentBlueToothDevice;
    private TextView mTvCurrentWifiSsid;
    private ImageView mIvWifiLoading, mIvCurrentApWifiLoading;
    private View mViewCurrentWifi, mViewCuttentWifiTitle;

    private ListView mWifiListView;
    private WifiAdapter mWifiAdapter;

    private Dialog mSelectBlueToothDialog;
    /**
     * Device that every command is sent to, starting as the first entry of the "ble_list" extra;
     * mLastBlueThoothDevice keeps the previous one so the picker can tell whether the address
     * changed.
     */
    private BleScanResult mCurrentBlueThoothDevice;
    private BleScanResult mLastBlueThoothDevice;
    /**
     * Network that setActivityResult hands back; it comes from the intent extra, from a group-info
     * reply rebuilt from preferences, or from the user's pick.
     */
    private WifiBean mCurrentSelecteWifi;

    private BleManager2 mBleManager;

    private VerticalPickerView mPvBlueToothDevice;
    private ImageView mIvCurrentWifiSignal, mIvCurrentWifiLocked;
    private ArrayList<WifiBean> mWifiList = new ArrayList<>();

    private Handler mHandler;

    private View mViewSelectedBlueToothDevice;

    /**
     * Written by onCharacterChange and read later by mHandler, so the handler always sees the most
     * recent parsed reply for each command.
     */
    private BlueGetApsListResult mBlueGetApsListResult;
    private BlueGetGroupInfoResult mBlueGetGroupInfoResult;
    private BlueSetWorkModeResult mBlueSetWorkModeResult;

    /**
     * Updated only by the picker's select callback; the dialog's OK button looks devices up by
     * this name.
     */
    private String mPickedBlueToothDeviceName = "";

    /**
     * True only after InputPwdActivity returned a network, and only then does the result also
     * carry the device.
     */
    private boolean pwdHasCheckedOk = false;


    public SlaveModeSetWifiActivity() {


        // Created with no looper argument, so messages run on the thread that constructs the
        // activity, and the BLE callbacks hand their work over here before touching views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The handler decides from the stored result, not from the bundle's retcode: a
                    // missing result or a retcode other than 200 starts another apsinfo request,
                    // so the list keeps being requested until one succeeds.
                    case MSG_GET_APS_COMPLETED:
                        if (mBlueGetApsListResult == null) {
                            getWifiList();
                        } else {
                            if (mBlueGetApsListResult.getRetcode() == 200) {
                                stopGettingWifiAnimation();
                                mWifiList = mBlueGetApsListResult.getApslist();
                                mWifiAdapter.notifyDataSetChanged();
                                if (mHandler != null) {
                                }
                            } else {
                                getWifiList();
                            }
                        }
                        break;
                    case MSG_REGET_APS:
                        getWifiList();
                        break;
                    // Rebuilds the device's current network from values saved per SSID; for
                    // example, SSID "Home" reads "Home_securityType", "Home_channle" and, unless
                    // the type is "NONE", "Home_pwd".
                    case MSG_GET_GROUPINFO_COMPLETED:
                        stopGettingGroupAnimation();
                        if (mBlueGetGroupInfoResult == null) {
                            getWifiList();
                        } else {
                            if (mBlueGetGroupInfoResult.getRetcode() == 200) {
                                if (!TextUtils.isEmpty(mBlueGetGroupInfoResult.getApssid())) {
                                    String securityType = PreferencesUtil.getString(mBlueGetGroupInfoResult
                                            .getApssid()
                                            + "_securityType");
                                    int channle = PreferencesUtil.getInt(mBlueGetGroupInfoResult
                                            .getApssid()
                                            + "_channle");
                                    mCurrentSelecteWifi = new WifiBean();
                                    mCurrentSelecteWifi.ssid = mBlueGetGroupInfoResult.getApssid();
                                    mCurrentSelecteWifi.securityType = securityType;
                                    mCurrentSelecteWifi.channle = channle;
                                    if (!"NONE".equals(mCurrentSelecteWifi.securityType)) {
                                        String pwd = PreferencesUtil.getString(mBlueGetGroupInfoResult
                                                .getApssid()
                                                + "_pwd");
                                        mCurrentSelecteWifi.pwd = pwd;
                                    }
                                    MyLog.i("ljp", "   last wifi:" + mCurrentSelecteWifi.ssid + "   " + mCurrentSelecteWifi.securityType);

                                    mViewCurrentWifi.setVisibility(View.VISIBLE);
                                    mViewCuttentWifiTitle.setVisibility(View.VISIBLE);
                                    mTvCurrentWifiSsid.setText(mBlueGetGroupInfoResult.getApssid());
                                } else {
                                    mViewCurrentWifi.setVisibility(View.GONE);
                                    mViewCuttentWifiTitle.setVisibility(View.GONE);
                                }
                            }
                            // Every group-info reply, whether it succeeded or not, is followed by
                            // a request for the network list.
                            getWifiList();
                        }
                        break;
                    case MSG_SET_WORK_MODE_COMPLETE:
                        break;
                    // Shows the chosen SSID as current and closes at once, and finish then returns
                    // it as the result.
                    case MSG_INPUT_PWD_RESULT:
                        mViewCurrentWifi.setVisibility(View.VISIBLE);
                        mViewCuttentWifiTitle.setVisibility(View.VISIBLE);
                        mTvCurrentWifiSsid.setText(mCurrentSelecteWifi.ssid);
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_mode_set_wifi);
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for GATT callbacks each time the activity comes to the front; onDestroy
        // removes the registration.
        mBleManager.addGattListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending retries and nulls the handler, so callbacks that arrive later skip their
        // sendEmptyMessage calls, which are guarded on mHandler.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REGET_APS);
        }
        if (mBleManager != null) {
            mBleManager.removeGattListener(this);
        }
        mHandler = null;
        super.onDestroy();
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(1280);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.joopic_string_cambuddy_set_group_mode_wifi_ssid);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mIvWifiLoading = (ImageView) findViewById(R.id.iv_loading_wifi);

        mIvCurrentApWifiLoading = (ImageView) findViewById(R.id.iv_loading_current_ap_wifi);
        mWifiListView = (ListView) findViewById(R.id.wifi_listview);

        mTvCurrentWifiSsid = (TextView) findViewById(R.id.iv_current_wifi);
        mIvCurrentWifiSignal = (ImageView) findViewById(R.id.iv_wifi_signal);
        mIvCurrentWifiLocked = (ImageView) findViewById(R.id.iv_wifi_lock);
        mViewCurrentWifi = findViewById(R.id.rl_current_wifi);
        mViewCuttentWifiTitle = findViewById(R.id.ll_current_wifi_title_view);

        mViewSelectedBlueToothDevice = findViewById(R.id.rl_slaveAp);
        mTvCurrentBlueToothDevice = (TextView) findViewById(R.id.tv_current_device_name);
        mIvBack.setOnClickListener(this);
        mViewSelectedBlueToothDevice.setOnClickListener(this);

        mWifiAdapter = new WifiAdapter(this);
        mWifiListView.setAdapter(mWifiAdapter);
        mWifiListView.setOnItemClickListener(this);

    }

    /**
     * Chooses the first request: with no network passed in and fewer than two devices it asks the
     * device for group info, and otherwise it shows the passed network (or hides that section) and
     * goes straight to the network list.
     */
    private void initData() {
        Intent intent = getIntent();
        mBlueToothDeviceList = intent.getParcelableArrayListExtra("ble_list");
        if (mBlueToothDeviceList != null && mBlueToothDeviceList.size() > 0) {
            mCurrentBlueThoothDevice = mBlueToothDeviceList.get(0);
        }
        mBleManager = BleManager2.getInstance();
        mCurrentSelecteWifi = intent.getParcelableExtra(KEY_SELECTED_WIFI_BEAN);
        if (mCurrentSelecteWifi == null && mBlueToothDeviceList.size() < 2) {
            getGoupInfo();
        } else {
            if (mCurrentSelecteWifi != null) {
                mViewCurrentWifi.setVisibility(View.VISIBLE);
                mViewCuttentWifiTitle.setVisibility(View.VISIBLE);
                mTvCurrentWifiSsid.setText(mCurrentSelecteWifi.ssid);
            } else {
                mViewCurrentWifi.setVisibility(View.GONE);
                mViewCuttentWifiTitle.setVisibility(View.GONE);
            }
            // No group-info request is made on this path, so its spinner is stopped at once.
            stopGettingGroupAnimation();
            getWifiList();
        }
        if (mCurrentBlueThoothDevice != null) {
            mTvCurrentBlueToothDevice.setText(mCurrentBlueThoothDevice.getName());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_slaveAp:
                initSelectBluetoothDeviceDialog();
                break;
            case R.id.iv_left:
                finish();
                break;
        }

    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * Builds a new picker dialog on each tap, listing devices by name and preselecting the current
     * device or else the first one.
     */
    private void initSelectBluetoothDeviceDialog() {
        mSelectBlueToothDialog = new Dialog(this, R.style.Theme_Transparent);
        mSelectBlueToothDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_select_bluetooth_device, null);
        mPvBlueToothDevice = (VerticalPickerView) view.findViewById(R.id.pv_bluetooth_device);
        mPvBlueToothDevice.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_text_xxl_s30));
        ArrayList<String> data = new ArrayList<>();
        for (BleScanResult result : mBlueToothDeviceList) {
            data.add(result.getName());
        }
        // With no devices the method returns before the picker is filled and before the dialog is
        // shown.
        if (data.size() == 0)
            return;
        mPvBlueToothDevice.setData(data);
        if (mCurrentBlueThoothDevice != null) {

            mPvBlueToothDevice.setSelected(mCurrentBlueThoothDevice.getName());
        } else {
            mPvBlueToothDevice.setSelected(data.get(0));
        }
        mPvBlueToothDevice.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mPickedBlueToothDeviceName = text;
                //选择的结果回调到这里
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectBlueToothDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first device whose name equals the picked name becomes current; if none
                // matches, the current device stays as it was.
                mLastBlueThoothDevice = mCurrentBlueThoothDevice;
                for (BleScanResult result : mBlueToothDeviceList) {
                    if (mPickedBlueToothDeviceName.equals(result.getName())) {
                        mCurrentBlueThoothDevice = result;
                        break;
                    }
                }

                mTvCurrentBlueToothDevice.setText(mCurrentBlueThoothDevice.getName());
                // Only a change of address clears the shown list and asks the new device for its
                // networks; picking the same device again keeps the list.
                if (!mLastBlueThoothDevice.getAddress().equals(mCurrentBlueThoothDevice.getAddress())) {
                    mWifiList.clear();
                    mWifiAdapter.notifyDataSetChanged();
                    getWifiList();
                }
                mSelectBlueToothDialog.dismiss();
            }
        });
        // Shows the dialog full width, sized to its content and pinned to the top of the screen.
        Window win = mSelectBlueToothDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        mSelectBlueToothDialog.setContentView(view);
        mSelectBlueToothDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the network from the last parsed reply rather than from the adapter; after a
        // successful reply both refer to the same list.
        testSelecteWifi(mBlueGetApsListResult.getApslist().get(position));
    }

    /**
     * Secured networks open InputPwdActivity with the network and the current device, while open
     * networks only need a confirm dialog.
     */
    private void testSelecteWifi(final WifiBean bean) {
        if (bean.hasPwd()) {
            // Cleared before the password screen opens, so a success from an earlier attempt
            // cannot mark this one as checked.
            pwdHasCheckedOk = false;
            Intent intent = new Intent(this, InputPwdActivity.class);
            intent.putExtra(KEY_SELECTED_WIFI_BEAN, bean);
            intent.putExtra(KEY_SELECTED_BLE_BEAN, mCurrentBlueThoothDevice);
            startActivityForResult(intent, REQUEST_KEY_INPUT_PWD);
        } else {
            showSelectTheNoPwdWifi(bean);
        }
    }

    /**
     * Only the right-hand OK button adopts the network and closes the screen; Cancel does nothing.
     */
    private void showSelectTheNoPwdWifi(final WifiBean bean) {
        new MDialogBuilder().setBtnType(1)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_title_selecte_wifi_with_out_pow))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCurrentSelecteWifi = bean;
                        mHandler.sendEmptyMessage(MSG_INPUT_PWD_RESULT);
                    }
                }).setCanceledOnTouchOutside(false).build(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_KEY_INPUT_PWD:
                if (resultCode == RESULT_OK) {
                    WifiBean bean = data.getParcelableExtra(KEY_SELECTED_WIFI_BEAN);
                    MyLog.i("ljp", "   input pwd on result");
                    if (bean != null) {
                        pwdHasCheckedOk = true;
                        mCurrentSelecteWifi = bean;
                        PreferencesUtil.putString(mCurrentSelecteWifi.ssid + "_securityType", mCurrentSelecteWifi.securityType);
                        if (!"NONE".equals(mCurrentSelecteWifi.securityType)) {
                            PreferencesUtil.putString(mCurrentSelecteWifi.ssid + "_pwd", mCurrentSelecteWifi.pwd);
                        }
                        PreferencesUtil.putInt(mCurrentSelecteWifi.ssid + "_channle", mCurrentSelecteWifi.channle);
                        mHandler.sendEmptyMessage(MSG_INPUT_PWD_RESULT);
                    }

                }
                break;
        }


    }


    /**
     * Reads mWifiList from the activity directly, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    class WifiAdapter extends BaseAdapter {
        private Context context;

        public WifiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and its ViewHolder tag when there is one, and inflates and
            // binds a new row only when there is none.
            WifiBean item = mWifiList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.wifi_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Integer division puts strength into bands of 34, for example 50 / 34 = 1, so 1 % 3 =
            // 1 and the row gets signal_02; values from 0 to 33 give 0 and values from 68 to 101
            // give 2.
            int degree = (item.sigStrength / 34) % 3;
            holder.setPosition(position, mWifiList.size());
            holder.tvWifiItemName.setText(item.ssid);
            holder.ivWifiItemSigStrength.setImageResource(signalStrenth[degree]);
            holder.ivWifiItemLock.setVisibility(item.hasPwd() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        class ViewHolder {

            @Bind(R.id.tv_wifiitem_name)
            TextView tvWifiItemName;
            @Bind(R.id.iv_wifiitem_lock)
            ImageView ivWifiItemLock;
            @Bind(R.id.iv_wifiitem_level)
            ImageView ivWifiItemSigStrength;
            @Bind(R.id.line_bottom)
            View lineBottom;
            @Bind(R.id.line_top)
            View lineTop;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * 根据item的row设置线长
             *
             * @param position
             * @param totalCount
             */
            public void setPosition(int position, int totalCount) {
                LinearLayout.LayoutParams lineTopLayoutParams = (LinearLayout.LayoutParams) lineTop.getLayoutParams();
                if (position == 0) {
                    lineTop.setVisibility(View.GONE);
                    if (totalCount == 1) {
                        lineBottom.setVisibility(View.VISIBLE);
                    } else {
                        lineBottom.setVisibility(View.GONE);
                    }
                } else if (position > 0 && position < totalCount - 1) {
                    // The start margin stays on the reused params, but rows at position 0 hide the
                    // top line, so the margin is never seen there.
                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.GONE);
                } else {
                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                }
                lineTop.setLayoutParams(lineTopLayoutParams);
            }
        }


    }

    /**
     * Each start loads a new rotate animation with a linear interpolator and shows the spinner;
     * the matching stop clears the animation and hides the spinner.
     */
    private void startGettingWifiAnimation() {
        Animation mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAction.setInterpolator(lin);
        mIvWifiLoading.setVisibility(View.VISIBLE);
        mIvWifiLoading.startAnimation(mOperatingAction);
    }

    private void stopGettingWifiAnimation() {
        mIvWifiLoading.clearAnimation();
        mIvWifiLoading.setVisibility(View.GONE);
    }

    private void startGettingGroupAnimation() {
        Animation mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAction.setInterpolator(lin);
        mIvCurrentApWifiLoading.setVisibility(View.VISIBLE);
        mIvCurrentApWifiLoading.startAnimation(mOperatingAction);
    }

    private void stopGettingGroupAnimation() {
        mIvCurrentApWifiLoading.clearAnimation();
        mIvCurrentApWifiLoading.setVisibility(View.GONE);
    }

    /**
     * Sets the result before super.finish so it reaches the caller, whether the screen closes
     * through the back icon or after a choice.
     */
    @Override
    public void finish() {
        setActivityResult();
        super.finish();
    }

    /**
     * Without a network nothing is set; with one the result is RESULT_OK, and the device is added
     * only when pwdHasCheckedOk is true.
     */
    private void setActivityResult() {
        if (mCurrentSelecteWifi != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECTED_WIFI_BEAN, mCurrentSelecteWifi);
            if (pwdHasCheckedOk) {
                intent.putExtra(KEY_SELECTED_BLE_BEAN, mCurrentBlueThoothDevice);
            }
            setResult(Activity.RESULT_OK, intent);
        }

    }

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // A status above DIVIDER that is not TASK_SUCCESS counts as a failed task, and it is
        // reported with the code of the command that was running.
        if (status > BleConnectBean2.DIVIDER && status != BleConnectBean2.TASK_SUCCESS) {
            MyLog.i("ljp", "  onGattConnectionStop:");
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("retcode", 500);
            msg.setData(bundle);
            if ("groupinfo".equals(bean.getCurrentCmd())) {
                msg.what = MSG_GET_GROUPINFO_COMPLETED;

            } else if ("apsinfo".equals(bean.getCurrentCmd())) {
                msg.what = MSG_GET_APS_COMPLETED;

            } else if ("groupmode".equals(bean.getCurrentCmd())) {
                msg.what = MSG_SET_WORK_MODE_COMPLETE;
            }
            // A command other than the three known ones leaves what at 0, which no handler case
            // matches, so the message has no effect.
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + info);
        try {
            Gson gson = new Gson();
            HashMap<String, Object> data = cast(mObjectMapper.readValue(info, HashMap.class));
            BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
            switch (result.getCmd()) {
                case "apsinfo":
                    BlueGetApsListResult blueGetApsListResult = new BlueGetApsListResult();
                    blueGetApsListResult.setCmd(result.getCmd());
                    blueGetApsListResult.setRetcode(result.getRetcode());
                    if (result.getRetcode() == 200) {
                        ArrayList<WifiBean> wifilist = new ArrayList<>();
                        Map<String, Object> apslist = cast(data.get("apslist"));
                        // Each entry maps an SSID to a list of strings read as security, strength
                        // and channel; for example "Home" mapped to ["WPA2","70","6"] gives
                        // security WPA2, strength 70 and channel 6.
                        for (Map.Entry<String, Object> entry : apslist.entrySet()) {
                            WifiBean wifiBean = new WifiBean();
                            List<String> list = cast(entry.getValue());
                            wifiBean.ssid = entry.getKey();
                            wifiBean.securityType = list.get(0);
                            wifiBean.sigStrength = Integer.parseInt(list.get(1));
                            wifiBean.channle = Integer.parseInt(list.get(2));
                            MyLog.i("ljp", entry.getKey() + "   :    " + entry.getValue() + "  :  " + wifiBean.securityType);
                            wifilist.add(wifiBean);

                        }
                        blueGetApsListResult.setApslist(wifilist);
                    }
                    // On a retcode other than 200 the result carries no list, and the handler
                    // reacts by asking again.
                    mBlueGetApsListResult = blueGetApsListResult;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_GET_APS_COMPLETED);
                    }
                    break;
                case "groupinfo":
                    mBlueGetGroupInfoResult = gson.fromJson(info, BlueGetGroupInfoResult.class);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_GET_GROUPINFO_COMPLETED);
                    }
                    break;

                case "groupmode":
                    mBlueSetWorkModeResult = gson.fromJson(info, BlueSetWorkModeResult.class);
                    MyLog.i("ljp", mBlueSetWorkModeResult.toString());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_SET_WORK_MODE_COMPLETE);
                    }
                    break;
                case "close":
                    MyLog.i("ljp", "   colse bluetoooth result:" + result.toString());
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final ObjectMapper mObjectMapper = new ObjectMapper();


    /**
     * Shows the list spinner and sends "apsinfo" to the current device; the answer arrives through
     * onCharacterChange as the "apsinfo" case.
     */
    private void getWifiList() {
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("apsinfo");
        cmdBean.setApfilter(1);
        startGettingWifiAnimation();
        mBleManager.connect(mCurrentBlueThoothDevice.getAddress(), mCurrentBlueThoothDevice
                .getName(), cmdBean);
    }

    /**
     * Shows the current-network spinner and sends "groupinfo"; the reply leads to
     * MSG_GET_GROUPINFO_COMPLETED.
     */
    private void getGoupInfo() {
        startGettingGroupAnimation();
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupinfo");
        mBleManager.connect(mCurrentBlueThoothDevice.getAddress(), mCurrentBlueThoothDevice
                .getName(), cmdBean);
    }

    /**
     * Builds a "groupmode" command asking for SLAVE mode with the selected network's SSID,
     * password, security and channel, the channel sent as a decimal string.
     */
    private void setWorkMode() {
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupmode");
        cmdBean.setMode(CBProWorkMode.SLAVE.toString());
        cmdBean.setSsid(mCurrentSelecteWifi.ssid);
        cmdBean.setPassword(mCurrentSelecteWifi.pwd);
        cmdBean.setSecurity(mCurrentSelecteWifi.securityType);
        cmdBean.setChannel(Integer.toString(mCurrentSelecteWifi.channle));

        mBleManager.connect(mCurrentBlueThoothDevice.getAddress(), mCurrentBlueThoothDevice
                .getName(), cmdBean);

    }


}
