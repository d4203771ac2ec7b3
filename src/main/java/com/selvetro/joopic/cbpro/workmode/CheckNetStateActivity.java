/*
 * Shows the devices passed in the starting intent and tracks each one's join state as 0, 1 or 2,
 * which a row renders as reconnect, connecting or connected. Two queues handle one device at a
 * time: mSettingDeviceList holds groupmode commands that send the Wi-Fi settings, and
 * mConnecttingDeviceList holds groupinfo queries that check the result. Each request goes out
 * through BleManager2. The BLE callbacks wrap replies or failures in messages for mHandler, which
 * updates the status, drops the queue head and sends the next request. A groupinfo round that
 * leaves any device unconnected schedules another round 20 seconds later.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 查看局域网中设备的连接状态
 */
public class CheckNetStateActivity extends Activity implements View.OnClickListener, BleConnectBean2.OnGattListener {
    /**
     * Message codes for mHandler: a groupmode result, a groupinfo result, and the delayed trigger
     * that starts a new groupinfo round.
     */
    private final int MSG_SET_WORK_MODE_COMPLETE = 0xFC00;
    private final int MSG_GET_GROUPINFO_COMPLETED = 0xFC01;
    private final int MSG_REGET_GROUPINFO_COMPLETED = 0xFC02;
    private TextView mTvTitleCurrentWifi;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ListView mLvDevices;
    private MyAdapter myAdapter;
    private ArrayList<BleScanResult> mDevices;
    private WifiBean mCurrentWifiBean;
    private TextView mTvConnectAll;
    private BleManager2 mBleManager;
    /**
     * Mode sent with every groupmode command. Nothing in this class reassigns it, so the Wi-Fi
     * details are attached whenever a Wi-Fi bean is present.
     */
    private CBProWorkMode mWorkMode = CBProWorkMode.SLAVE;
    private long mCompleteSetWorkModeTime;//完成设置工作模式的时间
    //设置完工作模式等待列表
    private ArrayList<BleScanResult> mSettingDeviceList = new ArrayList<>();
    /**
     * Runs on the main thread, so queue and status changes coming from the BLE callbacks are
     * applied one message at a time. Each result is applied only when its device name matches the
     * head of the relevant queue; results for any other device are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleScanResult result;
            Iterator<BleScanResult> iterator;
            switch (msg.what) {
                //设置完工作模式完成
                case MSG_SET_WORK_MODE_COMPLETE: {
                    Bundle bundle = msg.getData();
                    BlueSetWorkModeResult bworkModeResult = bundle.getParcelable("result");
                    //挨个列表处理
                    if (bworkModeResult != null && mSettingDeviceList.size() >= 1 && !TextUtils.isEmpty(bworkModeResult.getSsid()) && bworkModeResult.getSsid().equals(mSettingDeviceList.get(0).getName())) {
                        //处理列表完成后，需要本地设置一下连接状态为正在连接,或者是未连接
                        MyLog.i("ljp", "    retcode:" + bworkModeResult.getSsid() + "  :" + mSettingDeviceList.get(0).getName());
                        // Only the first device whose name matches is updated, then the loop
                        // stops.
                        for (BleScanResult sr : mDevices) {
                            if (sr.getName().equals(bworkModeResult.getSsid())) {
                                // Retcode 200 or 501 moves the device to connecting. Any other
                                // code, including the 500 built in onBleStatus, drops it back to
                                // reconnect unless it is already connected.
                                if (bworkModeResult.getRetcode() == 200 || bworkModeResult.getRetcode() == 501) {
                                    sr.setConnectStatus(1);
                                } else {
                                    if (sr.getConnectStatus() != 2) {
                                        sr.setConnectStatus(0);
                                    }
                                }
                                myAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The head is removed only after its matching result, which keeps a single
                        // groupmode request outstanding. The next queued device is sent from here.
                        mSettingDeviceList.remove(0);
                        if (mSettingDeviceList.size() > 0) {
                            sendSetWorkModeMsg(mSettingDeviceList.get(0));
                        } else {
                            // A round already in progress ends by scheduling its own re-poll, so
                            // only start one when the queue is idle.
                            mHandler.removeMessages(MSG_REGET_GROUPINFO_COMPLETED);
                            if (mConnecttingDeviceList.isEmpty()) {
                                getConnecttingDeviceGroupInfo();
                            }
                        }
                    }
                    break;
                }
                case MSG_GET_GROUPINFO_COMPLETED: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        BlueGetGroupInfoResult bgResult = data.getParcelable("groupinfo_result");
                        //通过连接中列表去处理
                        if (bgResult != null && mConnecttingDeviceList.size() >= 1 && !TextUtils.isEmpty(bgResult.getDeviceSsid()) && bgResult.getDeviceSsid().equals(mConnecttingDeviceList.get(0).getName())) {
                            //处理列表完成后，需要本地设置一下连接状态为未连接,或者是连接成功
                            for (BleScanResult sr : mDevices) {
                                if (sr.getName().equals(bgResult.getDeviceSsid())) {
                                    // An empty apip means the device has not joined yet. Once
                                    // reGetGroupInfoCount reaches 3, the row keeps its current
                                    // status instead of reverting to reconnect.
                                    if (TextUtils.isEmpty(bgResult.getApip())) {
                                        //未连接
                                        if (sr.getConnectStatus() != 2 && reGetGroupInfoCount < 3) {
                                            sr.setConnectStatus(0);
                                        }
                                    } else {
                                        //连接成功
                                        sr.setConnectStatus(2);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Same one-at-a-time rule as the groupmode queue: the next query is
                            // sent only after the current head's result.
                            mConnecttingDeviceList.remove(0);
                            if (mConnecttingDeviceList.size() > 0) {
                                getGoupInfo(mConnecttingDeviceList.get(0));
                            } else {
                                // After the last query, a re-poll is scheduled 20 s later if any
                                // device is still not connected. The loop breaks at the first such
                                // device, so only one message is queued.
                                iterator = mDevices.iterator();
                                while (iterator.hasNext()) {
                                    result = iterator.next();
                                    if (result.getConnectStatus() != 2) {
                                        mHandler.sendEmptyMessageDelayed(MSG_REGET_GROUPINFO_COMPLETED, 20000);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case MSG_REGET_GROUPINFO_COMPLETED: {
                    // Counts re-poll rounds for the limit of 3. Clearing the queue drops devices
                    // left over from an unfinished round, so the new round is rebuilt from
                    // mDevices. For example, starting from 0 after a groupmode command, the third
                    // re-poll makes the count 3, and after that empty-apip replies no longer mark
                    // devices for reconnect.
                    reGetGroupInfoCount++;
                    mConnecttingDeviceList.clear();
                    MyLog.i("ljp", "  reget groupinfo!!!!");
                    getConnecttingDeviceGroupInfo();
                    break;
                }
            }
        }
    };
    //连接中设备列表
    private ArrayList<BleScanResult> mConnecttingDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_net_state);
        Intent intent = getIntent();
        mCurrentWifiBean = intent.getParcelableExtra("key_wifi_bean");
        mDevices = intent.getParcelableArrayListExtra("ble_list");
        // Falls back to the current time when the caller passed none.
        mCompleteSetWorkModeTime = intent.getLongExtra("key_complete_set_workmode_time", System.currentTimeMillis());
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // mBleManager is set in initData during onCreate, which runs before onResume, so it is
        // non-null here. The listener is removed in onDestroy.
        mBleManager.addGattListener(this);
        super.onResume();
    }

    private void initStatusBar() {
        // 透明状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Lets the content draw behind a translucent status bar, then tints the bar with
        // R.color.trans.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.joopic_string_cambuddy_cbpro_connect_network);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvTitleCurrentWifi = (TextView) findViewById(R.id.tv_title_current_wifi);
        mTvConnectAll = (TextView) findViewById(R.id.tv_connect_all);
        mLvDevices = (ListView) findViewById(R.id.device_listview);
        mIvBack.setOnClickListener(this);
        mTvConnectAll.setOnClickListener(this);
    }

    private void initData() {
        mBleManager = BleManager2.getInstance();
        // Without a device list no adapter is set, and the list stays empty.
        if (mDevices != null) {
            myAdapter = new MyAdapter(this);
            mLvDevices.setAdapter(myAdapter);
        }
        if (mCurrentWifiBean != null) {
            mTvTitleCurrentWifi.setText(String.format(ResourceUtil.getString(R.string.joopic_string_title_current_selected_wifi), mCurrentWifiBean.ssid));
        }
        // Starts the first groupinfo round as soon as the screen opens.
        getConnecttingDeviceGroupInfo();
    }

    /**
     * 已经进行过Wi-Fi设置的设备，获取连接状态
     */
    private void getConnecttingDeviceGroupInfo() {
        // Appends rather than replaces, so the queue must be empty before this call; the handler
        // checks that and the re-poll clears it. Only the head is queried here, and the rest are
        // sent as results arrive. If every device is already connected, nothing is sent.
        if (mDevices != null) {
            for (BleScanResult d : mDevices) {
                //未连接成功的节点
                if (d.getConnectStatus() != 2) {
                    mConnecttingDeviceList.add(d);
                }
            }
            if (!mConnecttingDeviceList.isEmpty()) {
                getGoupInfo(mConnecttingDeviceList.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 20 s re-poll and any queued results, so the handler does not touch the
        // list after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mBleManager != null) {
            mBleManager.removeGattListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect_all:
                // Rebuilds the groupmode queue from every device not yet connected, marks each one
                // connecting at once, and sends only the first. For example, with A connected and
                // B, C not, the queue becomes B, C and B's command goes out now.
                mSettingDeviceList.clear();
                for (BleScanResult bsr : mDevices) {
                    if (bsr.getConnectStatus() != 2) {
                        bsr.setConnectStatus(1);
                        mSettingDeviceList.add(bsr);
                    }
                }
                if (mSettingDeviceList.size() > 0) {
                    sendSetWorkModeMsg(mSettingDeviceList.get(0));
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        MyLog.i("ljp", "  onBleStatus:" + bean.getCurrentStatus());
        int status = bean.getCurrentStatus();
        // Statuses above DIVIDER, other than TASK_SUCCESS, are treated as a failed BLE task. A
        // result is built here so the handler still advances its queue instead of stalling on this
        // device.
        if (status > BleConnectBean2.DIVIDER && status != BleConnectBean2.TASK_SUCCESS) {
            MyLog.i("ljp", "  onGattConnectionStop:" + bean.getName() + "    cmd:" + bean.getCurrentCmd());
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if ("groupmode".equals(bean.getCurrentCmd())) {
                // Retcode 500 makes the handler move the device back to reconnect unless it is
                // connected.
                BlueSetWorkModeResult result = new BlueSetWorkModeResult("groupmode", 500, bean.getName(), "");
                bundle.putParcelable("result", result);
                msg.setData(bundle);
                msg.what = MSG_SET_WORK_MODE_COMPLETE;
            } else if ("groupinfo".equals(bean.getCurrentCmd())) {
                // Only the device name is set, so the handler takes the not-joined branch when
                // getApip() is empty.
                BlueGetGroupInfoResult bgresult = new BlueGetGroupInfoResult();
                bgresult.setDeviceSsid(bean.getName());
                bundle.putParcelable("groupinfo_result", bgresult);
                msg.setData(bundle);
                msg.what = MSG_GET_GROUPINFO_COMPLETED;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * json解析
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Unchecked cast that lets Jackson's raw HashMap be assigned to a typed map.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object obj) {
        return (T) obj;
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        // The reply is a JSON object whose cmd field selects the result type; Gson then parses the
        // same text again into the matching result class.
        String info = bean.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + info);
        try {
            Gson gson = new Gson();
            // This Jackson call is the one that declares the IOException caught below.
            HashMap<String, Object> map = cast(mObjectMapper.readValue(info, HashMap.class));
            BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
            switch (result.getCmd()) {
                case "groupinfo": {
                    BlueGetGroupInfoResult bgresult = gson.fromJson(info, BlueGetGroupInfoResult.class);
                    // The name from the BLE bean is stamped on the result because the handler
                    // matches it against the head of mConnecttingDeviceList.
                    bgresult.setDeviceSsid(bean.getName());
                    Message bmsg = new Message();
                    Bundle bdata = new Bundle();
                    bdata.putParcelable("groupinfo_result", bgresult);
                    bmsg.setData(bdata);
                    bmsg.what = MSG_GET_GROUPINFO_COMPLETED;
                    if (mHandler != null) {
                        mHandler.sendMessage(bmsg);
                    }
                    break;
                }
                case "groupmode": {
                    BlueSetWorkModeResult blueSetWorkModeResult = gson.fromJson(info, BlueSetWorkModeResult.class);
                    MyLog.i("ljp", blueSetWorkModeResult.toString());
                    //设置完工作模式，需要设置本地的连接状态是正在等待连接
                    if (TextUtils.isEmpty(blueSetWorkModeResult.getSsid())) {
                        blueSetWorkModeResult.setSsid(bean.getName());
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", blueSetWorkModeResult);
                    msg.setData(bundle);
                    msg.what = MSG_SET_WORK_MODE_COMPLETE;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送设置工作模式消息
     *
     * @param result 要设置的设备
     */
    private void sendSetWorkModeMsg(BleScanResult result) {
        // Resetting the count gives the following groupinfo rounds up to three chances again to
        // mark an unjoined device for reconnect.
        reGetGroupInfoCount = 0;
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupmode");
        cmdBean.setMode(mWorkMode.toString());
        // Adds the chosen network's credentials, security and channel unless the mode is SINGLE or
        // no network was passed in.
        if (!mWorkMode.equals(CBProWorkMode.SINGLE) && mCurrentWifiBean != null) {
            cmdBean.setSsid(mCurrentWifiBean.ssid);
            cmdBean.setPassword(mCurrentWifiBean.pwd);
            cmdBean.setSecurity(mCurrentWifiBean.securityType);
            cmdBean.setChannel(Integer.toString(mCurrentWifiBean.channle));
        }
        // Connects by address and sends the command. Its reply is handled in onCharacterChange,
        // and a failed task in onBleStatus.
        mBleManager.connect(result.getAddress(), result.getName(), cmdBean);
    }

    /**
     * 通过蓝牙获取设备的组信息
     *
     * @param result 要查询的设备
     */
    private void getGoupInfo(BleScanResult result) {
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupinfo");
        // Carries only the cmd field. The reply's apip decides between connected and not yet
        // joined.
        mBleManager.connect(result.getAddress(), result.getName(), cmdBean);
    }

    /**
     * 重新获取组信息的次数，达到3次后不再把设备标记为未连接
     */
    private int reGetGroupInfoCount = 0;

    /**
     * Renders mDevices directly, so every status change must be followed by notifyDataSetChanged
     * for the row to update.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BleScanResult item = mDevices.get(position);
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and stores its ViewHolder as the
            // tag, and a reused row takes the holder back from the tag. Every shown field is then
            // set for the current item.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.check_net_state_device_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setPosition(position, mDevices.size());
            holder.tvDeviceName.setText(item.getName());
            holder.setStatus(item.getConnectStatus());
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

            @Bind(R.id.tv_state)
            TextView tvConnectState;
            /**
             * Updated on every bind, so the reconnect listener reads the row's current device at
             * click time rather than the one it was first built for.
             */
            private int position;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Shows divider lines by the row's place. The first row hides the top line and shows
             * the bottom line only when it is the single row. Middle rows show only the top line,
             * and the last row shows both. For 3 rows: row 0 shows none, row 1 the top line, row 2
             * top and bottom.
             */
            public void setPosition(int position, int totalCount) {
                this.position = position;
                {
                    LinearLayout.LayoutParams lineTopLayoutParams = (LinearLayout.LayoutParams) lineTop.getLayoutParams();
                    if (position == 0) {
                        lineTop.setVisibility(View.GONE);
                        if (totalCount == 1) {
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

            public void setStatus(int status) {
                // Status 0 shows a clickable reconnect button, 1 a disabled connecting label, and
                // 2 a connected label. Any other value leaves the view as it was last bound.
                switch (status) {
                    case 0:
                        tvConnectState.setText("重新连接");
                        tvConnectState.setTextColor(ResourceUtil.getColor(R.color.gold));
                        tvConnectState.setBackgroundResource(R.drawable.selector_matcher);
                        tvConnectState.setClickable(true);
                        tvConnectState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks the device connecting right away and queues it. If the
                                // queue was empty, nothing is in flight, so its command is sent
                                // now; otherwise mHandler sends it when it reaches the head.
                                BleScanResult result = mDevices.get(position);
                                result.setConnectStatus(1);
                                myAdapter.notifyDataSetChanged();
                                //没有进行设置，直接发送通知
                                if (mSettingDeviceList.size() == 0) {
                                    mSettingDeviceList.add(result);
                                    sendSetWorkModeMsg(result);
                                } else {
                                    //开始加入等待列表
                                    mSettingDeviceList.add(result);
                                }
                            }
                        });
                        break;
                    case 1:
                        tvConnectState.setText("正在连接...");
                        tvConnectState.setTextColor(ResourceUtil.getColor(R.color.btn_text_color_stat_disable));
                        tvConnectState.setClickable(false);
                        tvConnectState.setBackgroundResource(R.drawable.trans_bg);
                        break;
                    case 2:
                        tvConnectState.setClickable(false);
                        tvConnectState.setText("连接成功");
                        tvConnectState.setBackgroundResource(R.drawable.trans_bg);
                        tvConnectState.setTextColor(ResourceUtil.getColor(R.color.gold));
                        break;
                }
            }

        }
    }
}
