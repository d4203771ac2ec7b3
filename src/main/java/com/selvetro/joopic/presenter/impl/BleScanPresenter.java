/*
 * Scans for BLE devices whose names contain "CBPro" and reports each name to the view once, ending
 * the search after 55 seconds. Each new name is first checked against locally stored bindings by
 * product label. An unbound device is shown at once and scanning resumes. A bound device is
 * connected with an "hwinfo" command and shown when the GATT listener reports a final status with
 * hardware info. mStrings and mUnMatchedList keep handled names so a device is not handled again
 * until rescanDevices clears them. Each scanDevices call replaces the pending timeout task on a
 * one-thread scheduler; onDestroyView removes the listeners and cancels both.
 */
package com.selvetro.joopic.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IBleScanModel;
import com.selvetro.joopic.model.impl.BleScanModel;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.HwInfoBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.view.IBleScanView;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleScanPresenter {

    /**
     * 55 * 1000 = 55000 ms, counted from the latest scanDevices call.
     */
    private static final int TIME_OUT = 55 * 1000;// 55 secs
    /**
     * Pending timeout; cancelled and replaced on every scanDevices call.
     */
    private FutureTask<String> mTask;

    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());

    private BleManager2 mManager2;
    private IBleScanView mView;
    private MyGattListener mGattListener;
    private MyBleListener mBleListener;
    private BleCmdBean mBleCmdBean;
    private IBleScanModel mModel;

    /**
     * Set only by the timeout task and cleared only by rescanDevices; it keeps a late connection
     * result from restarting the scan.
     */
    private AtomicBoolean searchStopped = new AtomicBoolean();            // 是否已停止搜索设备

    private ScheduledThreadPoolExecutor mTimer;
    /**
     * Names whose connection reached a final status.
     */
    private ArrayList<String> mStrings;
    /**
     * Names already shown as unbound.
     */
    private ArrayList<String> mUnMatchedList;

    public BleScanPresenter(IBleScanView view) {

        mView = view;
        mBleCmdBean = new BleCmdBean();
        mStrings = new ArrayList<>();
        mUnMatchedList = new ArrayList<>();
        mModel = new BleScanModel();
        mManager2 = BleManager2.getInstance();
        mGattListener = new MyGattListener();
        mManager2.addGattListener(mGattListener);
        mBleListener = new MyBleListener();
        mManager2.addBleListener(mBleListener);
        mBleCmdBean.setCmd("hwinfo");
    }

    public void isUserFirstIn() {
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        // The flag is kept per user, e.g. user id 42 gives the key "42_first_in_match_page".
        String key = userId + "_first_in_match_page";
        // Defaults to true, so the guide appears on the first visit; it is then stored as false
        // and not shown again for that user.
        boolean isFirst = PreferencesUtil.getBoolean(AppContext.context, key, true);
        if (isFirst) {
            mView.showGuideDialog();
            PreferencesUtil.putBoolean(AppContext.context, key, false);
        }
    }

    /**
     * 检查蓝牙是否打开
     */
    @Deprecated
    public void checkBluetooth() {
        boolean bleOpen = mModel.isBleOpen();
        if (!bleOpen) {
            mView.showOpenBleDialog();
        } else {
            checkLocation();
        }
    }

    @Deprecated
    public void checkLocation() {
        boolean isOpen = mModel.isLocationOpen();
        if (!isOpen) {
            mView.showOpenLocationDialog();
        } else {
            scanDevices();
        }
    }

    /**
     * 开始扫描设备
     */
    public void scanDevices() {
        mManager2.scanLeDevice(true);
        // The old timeout is cancelled so the 55 s restart: a scan restarted at 30 s now ends near
        // 85 s rather than 55 s.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new FutureTask<>(new MyTask());
        // The existing scheduler is reused unless it is null or was shut down in onDestroyView;
        // otherwise a new one-thread scheduler is made.
        if (mTimer != null && !mTimer.isShutdown()) {
            mTimer.schedule(mTask, TIME_OUT, TimeUnit.MILLISECONDS);
        } else {
            mTimer = new ScheduledThreadPoolExecutor(1);
            mTimer.schedule(mTask, TIME_OUT, TimeUnit.MILLISECONDS);
        }
    }

    public void rescanDevices() {
        // Clearing both name lists lets every device be handled again, and resetting the flag lets
        // connection results restart scanning.
        searchStopped.set(false);
        mStrings.clear();
        mUnMatchedList.clear();
        scanDevices();
    }

    public void stopScan() {
        if (mManager2 != null) {
            mManager2.scanLeDevice(false);
        }
    }

    public void onDestroyView() {

        if (mManager2 != null) {
            mManager2.scanLeDevice(false);
            mManager2.removeBleListener(mBleListener);
            mManager2.removeGattListener(mGattListener);
        }

        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }

        // shutdownNow drops the scheduler; a later scanDevices builds a new one.
        if (mTimer != null && !mTimer.isShutdown()) {
            mTimer.shutdownNow();
            mTimer = null;
        }
    }

    /**
     * Compares the discovered name with each stored product label and writes the outcome onto the
     * result as well as returning it; an empty bind list gives false.
     */
    private boolean isMatched(BleScanResult result) {
        ArrayList<ProductBindBean> localBindList = CamBuddyManager.getLocalBindList();
        for (int i = 0; i < localBindList.size(); i++) {//获取本地数据库存的配对的名字和当前搜索的对比
            ProductBindBean bindBean = localBindList.get(i);
            Log.e("BleScanPresenter", bindBean.getProductLabel() + "-->配对的小侣");
            if (TextUtils.equals(result.getName(), bindBean.getProductLabel())) {
                result.setMatched(true);
                return true;
            }
        }
        result.setMatched(false);
        return false;
    }

    private class MyBleListener implements BleManager2.OnBleListener {
        @Override
        public void onBleDeviceDiscovered(SearchResult device) {
            String name = device.getName();
            // Null names, names without "CBPro", and names already handled are ignored, and the
            // search keeps running.
            if (name != null && name.contains("CBPro") && !mStrings.contains(name) && !mUnMatchedList.contains(name)) {
                // Scanning stops while a discovered device is handled; the unbound branch restarts
                // it at once, and the bound branch waits for the connection result to restart it.
                // A name already shown as unbound is passed over, so the search goes on.
                stopScan();
                BleScanResult result = new BleScanResult();
                result.setSearchResult(device);

                String deviceAddress = device.getAddress();
                result.setAddress(deviceAddress);
                result.setName(name);

                // The return value is not used; the flag it sets on the result decides the branch
                // below.
                isMatched(result);

                if (!result.isMatched()) {
                    if (!mUnMatchedList.contains(name)) {
                        mUnMatchedList.add(name);
                        mLogger.e(name + "尚未配对。。。");
                        mView.onDeviceDiscovered(result);
                        scanDevices();
                    }
                } else {
                    if (!mStrings.contains(name)) {
                        // The outcome arrives in MyGattListener.onBleStatus, which shows the
                        // device and may restart the scan.
                        mManager2.connect(device.getAddress(), device.getName(), mBleCmdBean);
                    }
                }
            }
        }

        @Override
        public void onRefreshBleList(ArrayList<SearchResult> list) {

        }

        @Override
        public void onBleConnectStatus(int status) {

        }
    }

    private class MyGattListener implements BleConnectBean2.OnGattListener {
        @Override
        public void onBleStatus(final BleConnectBean2 bean2) {

            mLogger.e("onBleStatus--->" + (bean2 != null ? bean2.getName() + ";" + bean2.getCurrentStatus() : "is null!!!"));

            if (bean2 != null) {
                final int status = bean2.getCurrentStatus();
                // Only final statuses are handled. The name is recorded even when no hardware info
                // came back, but in that case nothing is shown and the scan is not restarted here.
                if (status > BleConnectBean2.DIVIDER) {
                    final String name = bean2.getName();
                    if (!mStrings.contains(name)) {
                        mStrings.add(name);
                    }
                    HwInfoBean hwInfoBean = bean2.getHwInfoBean();
                    if (hwInfoBean != null) {
                        final BleScanResult bleScanResult = new BleScanResult();
                        bleScanResult.setAddress(bean2.getDeviceAddress());
                        bleScanResult.setName(bean2.getName());
                        bleScanResult.setMatched(hwInfoBean.getBlebind() == 1);//blebind为1表示已绑定
                        bleScanResult.setHwInfoBean(hwInfoBean);


                        // The callback may come off the UI thread, so the view call is posted to
                        // it.
                        CommonUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.onDeviceDiscovered(bleScanResult);
                            }
                        });

                        mLogger.e("reconstruct-->重新开始扫描..." + name + ";" + status);

                        // After the timeout has fired, the scan stays stopped even when results
                        // keep arriving.
                        if (!searchStopped.get()) {
                            scanDevices();
                        }
                    }

                }
            }
        }

        @Override
        public void onCharacterChange(BleConnectBean2 bleConnectBean2) {

        }
    }

    /**
     * Runs once on the scheduler thread when the timeout elapses, unless it is cancelled first by
     * a rescan or onDestroyView.
     */
    private class MyTask implements Callable<String> {
        @Override
        public String call() throws Exception {
            if (mManager2 != null) {
                searchStopped.set(true);
                mManager2.scanLeDevice(false);
                if (mView != null) {
                    mView.onBleScanStop();
                }
            }
            return null;
        }
    }
}
