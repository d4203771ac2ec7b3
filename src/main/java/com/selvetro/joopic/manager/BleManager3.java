/*
 * Keeps one shared manager that finds nearby Bluetooth devices and runs one connection task at a
 * time. scanLeDevice starts classic discovery, whose ACTION_FOUND broadcasts arrive through
 * mReceiver, and MyTask switches to LE scanning when nothing has turned up after 15 seconds. Both
 * scan paths feed onDeviceDiscovered, which filters devices by name, drops duplicates into
 * mLeDevices and notifies each OnBleListener. connect stops scanning and builds a BleConnectBean
 * whose callbacks pass through MyGattListener, which forwards them to outside GATT listeners,
 * clears mIsRunning when the task ends and stores hwinfo and bind results. init must run first to
 * fetch the adapter and register the receiver, and finish undoes scanning and unregisters it.
 */
package com.selvetro.joopic.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.BleBindBean;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleConnectBean;
import com.selvetro.joopic.ui.bean.HwInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ble管理类
 * <p>
 * 通过广播的方式扫瞄蓝牙设备，扫描不到时再改用lescan方式。
 */
public class BleManager3 {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static BleManager3 sManager2;

    /**
     * Status codes delivered to OnBleListener.onBleConnectStatus through postBleStatus; listeners
     * compare them by equality.
     */
    public final static int BLE_STATUS_INIT_FAIL = 0x21A;
    public final static int BLE_STATUS_NOT_SUPPORT = 0x249;
    public final static int BLE_STATUS_ON = 0xDA;
    public final static int BLE_STATUS_OFF = 0x2DF;

    /**
     * Request code passed to startActivityForResult in openBlueTooth, so the Activity's
     * onActivityResult can match the user's answer to the enable dialog.
     */
    public final static int REQUEST_CODE_FOR_BLE = 0x2AD;


    /**
     * Set by init; openBlueTooth and finish use it, so init has to run before either of them.
     */
    private Activity context;
    /**
     * Stays null when the phone lacks BLE or the manager or adapter can't be obtained; the scan
     * methods use it directly and so rely on initBluetooth having found an adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private MyLogger log = MyLogger.getLogger(BleManager3.class.getSimpleName());

    /**
     * Devices already reported during the current scan. It is wrapped as synchronized because the
     * receiver, the LE callback, the fallback timer and the refresh pool all reach it from
     * different threads.
     */
    private List<BluetoothDevice> mLeDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());

    /**
     * Batch that the periodic task in initTimer copies into mLeDevices and then empties every five
     * seconds.
     */
    private List<BluetoothDevice> mDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new MLeScanCallback();
    private BleConnectBean.OnGattListener mInnerGattListener = new MyGattListener();

    /**
     * Acts as a one-task-at-a-time gate: connect sets it, and it is cleared when a task passes
     * DIVIDER or when Bluetooth turns off.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Chooses what happens when the adapter turns on: true starts an LE scan through doScan, and
     * false starts classic discovery and also enables handling of the discovery broadcasts.
     */
    private static boolean scanBle = false;
    //定时刷新设备列表
    private ScheduledThreadPoolExecutor mScheduledTimer;


    /**
     * Scan flag shared by every scan path. It blocks restarts, and MyTask and connect read it to
     * learn whether a scan is live.
     */
    private boolean mScanning = false;

    /**
     * Hardware info from successful hwinfo tasks, searched by SSID in getHwInfo and marked bound
     * by updateHwinfo.
     */
    private ArrayList<HwInfoBean> mHwInfoBeen = new ArrayList<>();

    /**
     * Outside GATT listeners, fed by MyGattListener in the order they were added.
     */
    private ArrayList<BleConnectBean.OnGattListener> mOutterGattListeners = new ArrayList<>();

    //蓝牙状态监听器

    private ArrayList<OnBleListener> mBleListeners = new ArrayList<>();

    /**
     * 监听ble状态
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Discovery broadcasts carry no EXTRA_STATE, so they yield -1 and match neither state
            // branch below.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (blueState == BluetoothAdapter.STATE_ON) {
                postBleStatus(BLE_STATUS_ON);
                //打开蓝牙成功，主动搜索一次
                if (scanBle) {
                    // doBluetoothScan checks mScanning first, so a scan already flagged as running
                    // is not restarted here.
                    doScan(true);
                } else {
                    doBluetoothScan(true);
                }
            }
            if (blueState == BluetoothAdapter.STATE_OFF) {
                postBleStatus(BLE_STATUS_OFF);
                // When Bluetooth turns off, any connection task and scan end, so both flags are
                // reset and connect and scanLeDevice can start again once it is back on.
                mIsRunning.set(false);
                mScanning = false;
                log.e("reconstruct-->bluetooth open fail!!!!!!!!!!!");
            }

            // Discovery broadcasts are handled only on the classic path; for ACTION_FOUND the
            // device comes from EXTRA_DEVICE.
            if (!scanBle) {
                String action = intent.getAction();
                switch (action) {
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        log.e("扫描开始....");
                        break;

                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        log.e("扫描结束....");
                        break;

                    case BluetoothDevice.ACTION_FOUND:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        onDeviceDiscovered(device);
                        break;
                }
            }
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private BleManager3() {
    }

    /**
     * Stores the Activity that later serves startActivityForResult and unregisterReceiver, looks
     * up the adapter, and registers one receiver for state changes plus the discovery start,
     * finish and found broadcasts.
     */
    public void init(Activity context) {
        this.context = context;
        initBluetooth();
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static BleManager3 getInstance() {
        if (sManager2 == null) {
            synchronized (BleManager3.class) {
                if (sManager2 == null) {
                    sManager2 = new BleManager3();
                }
            }
        }
        return sManager2;
    }

    /**
     * mTimer and mTask form a one-shot 15-second fallback from classic discovery to LE scanning,
     * replaced each time scanLeDevice(true) starts a scan.
     */
    Timer mTimer;

    MyTask mTask;


    private void initTimer() {

        // Two-thread pool running the refresh task at once and then every 5 seconds; listener
        // callbacks here run on a pool thread rather than through CommonUtils.runOnUiThread.
        mScheduledTimer = new ScheduledThreadPoolExecutor(2);

        mScheduledTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (mScanning && mDevices != null && mDevices.size() > 0) {
                    mLeDevices.clear();
                    mLeDevices.addAll(mDevices);
                    //发送消息到listener
                    ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
                    devices.addAll(mDevices);
                    for (int i = 0; i < mBleListeners.size(); i++) {
                        mBleListeners.get(i).onRefreshBleList(devices);
                    }
                    mDevices.clear();
                }
            }
        }, 0, 5, TimeUnit.SECONDS);

    }

    /**
     * 初始化ble设备
     */
    public void initBluetooth() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!AppContext.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //手机不支持ble
            postBleStatus(BLE_STATUS_NOT_SUPPORT);
            // Returns with mBluetoothAdapter still null, so scanning must not be started after
            // this status.
            return;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            //蓝牙初始化失败
            postBleStatus(BLE_STATUS_INIT_FAIL);
            log.e("reconstruct-->Unable to initialize BluetoothManager.");
        } else {
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                //蓝牙初始化失败
                postBleStatus(BLE_STATUS_INIT_FAIL);
            }
        }
    }

    /**
     * Hands delivery to CommonUtils.runOnUiThread, so listeners get onBleConnectStatus on that
     * runner in the order they registered, not on the caller's thread.
     */
    private void postBleStatus(final int status) {
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mBleListeners.size(); i++) {
                    mBleListeners.get(i).onBleConnectStatus(status);
                }
            }
        });
    }


    /**
     * 手机蓝牙是否打开
     *
     * @return
     */
    public static boolean isBlueToothOpen() {
        // Static, and it asks the system for the adapter instead of using mBluetoothAdapter, so it
        // does not depend on init having run.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * 打开蓝牙
     */
    public void openBlueTooth() {
        // Asks only when an adapter exists and is off. Once the user turns Bluetooth on, mReceiver
        // sees STATE_ON and starts a scan itself.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(enableBtIntent, REQUEST_CODE_FOR_BLE);
        } else {
            log.e("reconstruct-->open bluetooth fail or bluetooth has already been open!!!");
        }
    }


    /**
     * With enable true and Bluetooth off, this only requests enabling. Otherwise a repeated enable
     * during a scan is ignored; enable true clears results, replaces the fallback timer, starts
     * discovery and schedules MyTask for 15000 ms; enable false cancels the timer and stops both
     * scan kinds.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable && !mBluetoothAdapter.isEnabled()) {
            //蓝牙未打开
            openBlueTooth();
        } else {
            int size = mLeDevices.size();
            log.e("mScanning--->" + mScanning + ";" + size + ";" + (size > 0 ? mLeDevices.get(0).getName() : "") + ";" + enable);
            // A second enable while a scan runs keeps that scan and its pending timer untouched.
            if (mScanning && enable) {

            } else {
                mScanning = enable;
                if (enable) {
                    //先用广播方式扫描，15秒内没有发现设备则改用ble扫描
                    if (mTimer != null) {
                        // Timer.cancel drops any pending MyTask, so an old fallback cannot fire
                        // inside a newer scan.
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                    }
                    // Clearing first lets devices seen in an earlier scan be reported again
                    // through onDeviceDiscovered.
                    mLeDevices.clear();
                    doBluetoothScan2(true);
                    mTimer = new Timer();
                    mTask = new MyTask();
                    mTimer.schedule(mTask, 15000);
                } else {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                    }

                    doBluetoothScan2(false);
                    // Both kinds are stopped because the fallback may already have switched this
                    // scan to LE.
                    doBleScan(false);
                }
            }
        }
    }

    /**
     * Starts or stops the LE scan on a fresh thread and leaves mScanning to the caller. The same
     * mLeScanCallback instance is used for both calls, which stopLeScan needs to find the scan it
     * ends.
     */
    private void doBleScan(final boolean enable) {
        if (enable) {
            new Thread() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    super.run();
                }
            }.start();
        } else {

            new Thread() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    super.run();
                }
            }.start();
        }

    }

    /**
     * Unlike doBluetoothScan it leaves mScanning alone, because scanLeDevice sets the flag itself;
     * stopping cancels only when discovery is actually running.
     */
    private void doBluetoothScan2(boolean enable) {
        if (enable) {
            log.e("startDiscovery");
            mBluetoothAdapter.startDiscovery();
        } else {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();

            }
        }
    }

    /**
     * LE counterpart of doBluetoothScan, run through CommonUtils.runOnUiThread. mScanning makes
     * repeated starts or stops no-ops, and results are cleared right after the scan starts.
     */
    private void doScan(final boolean enable) {
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {

                    if (!mScanning) {
                        mScanning = true;
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                        mLeDevices.clear();
                    }

                } else {

                    if (mScanning) {
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }

                }
            }
        });
    }


    /**
     * Classic-discovery start and stop guarded by mScanning; the receiver uses it when Bluetooth
     * comes on.
     */
    private void doBluetoothScan(boolean enalbe) {
        if (enalbe) {
            if (!mScanning) {
                mScanning = true;
                mLeDevices.clear();
                mBluetoothAdapter.startDiscovery();
            }
        } else {
            if (mScanning) {
                mScanning = false;
                mBluetoothAdapter.cancelDiscovery();
            }
        }

    }


    /**
     * Runs once on the Timer thread 15 seconds after a scan starts. If no device was found and the
     * scan is still live, it stops discovery and starts LE scanning; if any device was found,
     * discovery simply carries on.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            if (mLeDevices.size() == 0) {
                if (mScanning) {
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    doBleScan(true);
                }
            }
        }
    }


    /**
     * LE results go through the same name filter and duplicate check as discovery broadcasts, from
     * whatever thread the adapter calls back on.
     */
    public class MLeScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            //运行到主线程去
            onDeviceDiscovered(device);
        }
    }

    /**
     * Returns a copy, so callers can iterate it while scanning keeps changing mLeDevices.
     */
    public ArrayList<BluetoothDevice> getList() {
        ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        devices.addAll(mLeDevices);
        return devices;
    }

    /**
     * Matches the device name against each entry's SSID and returns the first match, or null when
     * no hwinfo task has stored one.
     */
    public HwInfoBean getHwInfo(String name) {
        for (int i = 0; i < mHwInfoBeen.size(); i++) {
            HwInfoBean bean = mHwInfoBeen.get(i);
            if (TextUtils.equals(bean.getSsid(), name)) {
                log.e(bean.toString() + "有hwinfo--->" + name);
                return bean;
            }
        }
        log.e("没有hwinfo信息...");
        return null;
    }

    /**
     * Sets the bind flag to 1 on every entry whose SSID equals the name, which only works if an
     * hwinfo task for that device succeeded earlier.
     */
    private void updateHwinfo(String name) {
        for (int i = 0; i < mHwInfoBeen.size(); i++) {
            HwInfoBean infoBean = mHwInfoBeen.get(i);
            if (TextUtils.equals(name, infoBean.getSsid())) {
                infoBean.setBlebind(1);
            }

        }
    }

    /**
     * Stops both scans and the fallback timer, clears the results, shuts the refresh pool if
     * initTimer created it, and unregisters the receiver. The catch covers an unregister without a
     * matching registration; listeners and mIsRunning are left as they are.
     */
    public void finish() {
        scanLeDevice(false);
        mLeDevices.clear();
        //关闭扫描任务
        if (mScheduledTimer != null && !mScheduledTimer.isShutdown()) {
            mScheduledTimer.shutdownNow();
        }
        //取消注册广播接收者
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            log.e(e.toString());
        }
    }

    /**
     * A call made while a task runs is dropped, not queued; the new bean routes its callbacks
     * through mInnerGattListener and connects via CommonUtils.runOnUiThread.
     */
    public void connect(String address, BleCmdBean hwinfo) {
        if (mScanning) {
            scanLeDevice(false);
        }

        if (!mIsRunning.get()) {
            // Set before the connect is posted, so any connect call arriving meanwhile sees a task
            // in progress.
            mIsRunning.set(true);
            final BleConnectBean bean = new BleConnectBean(address, hwinfo);
            log.e("bean.getResultInfo()--->" + bean.getResultInfo());
            bean.setOnGattListener(mInnerGattListener);
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bean.connect();
                }
            });
        } else {
            log.e("有任务正在进行, do nothing...");
        }
    }


    /**
     * Null and duplicate listeners are ignored, so each one gets a callback only once per event.
     */
    public void addGattListener(BleConnectBean.OnGattListener gattListener) {
        if (gattListener != null && !mOutterGattListeners.contains(gattListener)) {
            mOutterGattListeners.add(gattListener);
        }
    }

    public void removeGattListener(BleConnectBean.OnGattListener gattListener) {
        mOutterGattListeners.remove(gattListener);
    }


    public void addBleListener(OnBleListener listener) {
        if (listener != null && !mBleListeners.contains(listener)) {
            mBleListeners.add(listener);
        }
    }

    public void removeBleListener(OnBleListener listener) {
        mBleListeners.remove(listener);
    }

    /**
     * Fans GATT callbacks out to the outside listeners and keeps this manager's task state and
     * hwinfo list in step with task results.
     */
    private class MyGattListener implements BleConnectBean.OnGattListener {

        @Override
        public void onBleStatus(BleConnectBean bean) {
            for (int i = 0; i < mOutterGattListeners.size(); i++) {
                mOutterGattListeners.get(i).onBleStatus(bean);
            }
            if (mOutterGattListeners.size() == 0) {
                log.e("mOuterGattListener 为空!!!");
            }
            if (bean != null) {
                int currentStatus = bean.getCurrentStatus();
                // Statuses above DIVIDER mean the task has ended, whether it succeeded or failed,
                // which frees mIsRunning for the next connect; lower values are in-progress steps.
                if (currentStatus > BleConnectBean.DIVIDER) {
                    //任务结束，将运行标志置为false
                    log.e("mIsRunning 置为false-->" + bean.getName() + ";" + bean.getAddress());
                    mIsRunning.set(false);

                    if (currentStatus == BleConnectBean.TASK_SUCCESS) {
                        String currentCmd = bean.getCurrentCmd();
                        if (TextUtils.equals(currentCmd, "hwinfo")) {
                            HwInfoBean info = bean.getHwInfo();
                            // contains relies on HwInfoBean equality, so repeated hwinfo reads of
                            // the same device don't pile up entries.
                            if (!mHwInfoBeen.contains(info)) {
                                mHwInfoBeen.add(info);
                            }
                        }

                        if (TextUtils.equals(currentCmd, "bind")) {
                            BleBindBean bindBean = bean.getBindBean();
                            if (bindBean != null) {
                                // Only a bind reply with retcode 200 marks the matching hwinfo
                                // entry as bound.
                                if (bindBean.getRetcode() == 200) {
                                    updateHwinfo(bean.getName());
                                }

                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacterChange(BleConnectBean bean) {
            //转发给外部监听器
            for (int i = 0; i < mOutterGattListeners.size(); i++) {
                mOutterGattListeners.get(i).onCharacterChange(bean);
            }
        }
    }

    /**
     * Keeps only devices whose name contains the marker string. The outer contains check avoids
     * posting for a known device; the inner one, run on the posted runner, stops a duplicate when
     * two posts for the same device were queued before either ran. Each listener therefore hears
     * of a device once per scan.
     */
    private void onDeviceDiscovered(final BluetoothDevice device) {
        final String name = device.getName();
        if (name != null && name.contains("CamBuddy")) {
            //名字里包含这个字符串的设备认为是joopic的设备
            if (!mLeDevices.contains(device)) {
                log.e("searched device" + name);
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLeDevices.contains(device)) {
                            return;
                        }
                        mLeDevices.add(device);
                        for (int i = 0; i < mBleListeners.size(); i++) {
                            mBleListeners.get(i).onBleDeviceDiscovered(device);
                        }
                    }
                });
            }
        }
    }

    /**
     * 监听ble的状态和扫描到的设备。
     */
    public interface OnBleListener {

        /**
         * Receives the BLE_STATUS_* codes from postBleStatus.
         */
        void onBleConnectStatus(int status);

        void onBleDeviceDiscovered(BluetoothDevice device);

        /**
         * Receives the five-second batch copy built in initTimer.
         */
        void onRefreshBleList(ArrayList<BluetoothDevice> device);
    }
}
