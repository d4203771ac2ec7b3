/*
 * Pairs the app with a single BLE device and registers it with the server. It scans through
 * BleManager3 and connects to the chosen device with an "hwinfo" command. It then forwards the
 * serial read from the device as a "products/bind" request to the client handler. When the reply
 * (message 4081) carries a public key and the same serial, it sends "close" to the device and
 * stores the binding through the model. GATT status callbacks are moved to the UI thread and
 * routed by the current command name. connectToGatt must run before the reply arrives, because the
 * handler reads mDevice and mSnBLE, which are set earlier in the flow.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.BleManager3;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMatchingModel;
import com.selvetro.joopic.model.impl.MatchingModel;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleConnectBean;
import com.selvetro.joopic.ui.bean.HwInfoBean;
import com.selvetro.joopic.ui.view.IBleMatchingView;

import java.util.ArrayList;

public class BleMatchingPresenter {

    private static final String TAG = "MatchingPresenter";

    /**
     * Set in connectToGatt and read again when the bind reply arrives and when the "close" result
     * comes back, for the address and the name.
     */
    private BluetoothDevice mDevice;

    private BleManager3 mManager3;
    private IBleMatchingView mView;
    private IMatchingModel mModel;

    /**
     * Built once and reused for every connect; MyGattListener tells the results apart by comparing
     * the returned current command with the "hwinfo" and "close" strings set here.
     */
    private BleCmdBean mCloseBle;
    private BleCmdBean mHwInfoBean;

    private MyGattListener mGattListener;
    private MyBleListener mBleListener;

    /**
     * Serial read from the device by "hwinfo"; the server's serial must equal it before the
     * binding is stored.
     */
    private String mSnBLE;

    public BleMatchingPresenter(IBleMatchingView view, Activity context) {
        mView = view;

        mModel = new MatchingModel();

        mManager3 = BleManager3.getInstance();
        // The manager is initialised with the activity before either listener is registered on it.
        mManager3.init(context);

        mBleListener = new MyBleListener();
        mManager3.addBleListener(mBleListener);

        mGattListener = new MyGattListener();
        mManager3.addGattListener(mGattListener);

        mHwInfoBean = new BleCmdBean();
        mHwInfoBean.setCmd("hwinfo");

        mCloseBle = new BleCmdBean();
        mCloseBle.setCmd("close");

        ((MainActivity) MainActivity.getActivity()).setOnTabChangeListener(mTabChangeListener);
    }

    /**
     * 搜索设备
     */
    public void searchDevice() {
        mManager3.scanLeDevice(true);
        mView.isScanning();
    }

    /**
     * 连接ble服务器
     *
     * @param bluetoothDevice BluetoothDevice
     */
    public void connectToGatt(BluetoothDevice bluetoothDevice) {
        mDevice = bluetoothDevice;
        // Scanning is stopped before connecting, so discovery callbacks stop while the command
        // runs.
        mManager3.scanLeDevice(false);
        // The result of this connect arrives in MyGattListener.onBleStatus with "hwinfo" as its
        // current command.
        mManager3.connect(bluetoothDevice.getAddress(), mHwInfoBean);
    }

    public ArrayList<BluetoothDevice> getList() {
        return mManager3.getList();
    }

    public void onDestroy() {
        // Clearing the UI handler and removing pending messages stops a late bind reply from
        // reaching this presenter after teardown.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(null);
        mHandler.removeCallbacksAndMessages(null);
        ((MainActivity) MainActivity.getActivity()).rmOnTabChangeListener(mTabChangeListener);
        // Undoes both listener registrations made in the constructor before the manager is
        // finished.
        mManager3.removeBleListener(mBleListener);
        mManager3.removeGattListener(mGattListener);
        mManager3.finish();
    }

    /**
     * Registers mHandler as the current UI handler, so the bind reply is routed back here, and
     * sends the bind request for the "hwinfo" result. A null or any other command does nothing. If
     * no client handler is set, no request is sent and the view gets no failure callback.
     */
    private void connectToServer(HwInfoBean info) {
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        String cmd = info.getCmd();
        if (cmd != null) {
            switch (cmd) {
                case "hwinfo":
                    // Kept for the serial comparison when message 4081 arrives.
                    mSnBLE = info.getSn();
                    Bundle bundle = new Bundle();
                    bundle.putString("SelvetroToken", UserInfoManager.getmUserInfo().getmSelvetroToken());
                    bundle.putString("ProductSn", info.getSn());
                    bundle.putString("joopic_cmd", "products/bind");
                    Handler BindHandler = UserInfoManager.getmUserInfo().getmClientHandler();
                    if (BindHandler != null) {
                        Message msg = BindHandler.obtainMessage();
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * tab切换监听
     */
    private MainActivity.OnTabChangeListener mTabChangeListener = new MainActivity.OnTabChangeListener() {
        @Override
        public void onTabChange(int currentPage) {
            mView.onTabChange(currentPage);
        }
    };
    /**
     * ui线程消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4081:
                    //Bundle: (PublicKey,ProductSn,HardwareId...)
                    Bundle data = msg.getData();
                    String publicKey = data.getString("PublicKey");//服务器返回的公钥
                    String snWeb = data.getString("ProductSn");
                    String hardwareId = data.getString("HardwareId");
                    Log.e(TAG, "bind请求网络返回的sn为:" + snWeb);
                    // Without a key the match fails: the view is told, pending messages are
                    // dropped, and no "close" command or storing follows.
                    if (publicKey==null){//服务器没有返回公钥
                        Log.e(TAG, "public key is null.");
                        mView.onConnectToServerFailure();
                        mHandler.removeCallbacksAndMessages(null);
                        break;
                    }
                    //服务器返回的sn和蓝牙读到的sn匹配,才保存绑定信息
                    if (TextUtils.equals(snWeb, mSnBLE)) {
                        String address = mDevice.getAddress();
                        String name = mDevice.getName();
                        Log.e(TAG, "产品序列号sn匹配成功");
                        // Sends "close" to the same device; its result, success or failure, ends
                        // in matchSuccess in MyGattListener.
                        mManager3.connect(address, mCloseBle);

                        String uid = UserInfoManager.getmUserInfo().getmUserId();
                        ProductBindBean productBindBean = new ProductBindBean();
                        productBindBean.setPublicKey(publicKey);
                        productBindBean.setHardwareId(hardwareId);
                        productBindBean.setUserId(uid);
                        productBindBean.setProductLabel(name);
                        productBindBean.setProductSn(mSnBLE);

                        // The stored bean combines the server key and hardware id with the user
                        // id, the device name as label, and the serial read over BLE.
                        mModel.storeBindInfo(productBindBean);
                    }else {
                        // A mismatch only shows a toast; no view callback is made and nothing is
                        // stored.
                        ToastUtil.longToast("小侣序列号匹配失败,您的产品可能是假货!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class MyBleListener implements BleManager3.OnBleListener {
        @Override
        public void onBleDeviceDiscovered(BluetoothDevice device) {
            // Each discovery re-sends the manager's whole device list rather than adding the one
            // device.
            ArrayList<BluetoothDevice> list = mManager3.getList();
            mView.showBLEDevices(list);
        }

        @Override
        public void onRefreshBleList(ArrayList<BluetoothDevice> list) {
        }

        @Override
        public void onBleConnectStatus(int status) {
        }
    }

    private class MyGattListener implements BleConnectBean.OnGattListener {

        @Override
        public void onBleStatus(final BleConnectBean bean) {
            // A null bean is only logged; the view gets no callback.
            if (bean == null) {
                Log.e(TAG, "bean is null");
            } else {
                // Posted to the UI thread because every branch calls the view.
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = bean.getCurrentStatus();
                        Log.e(TAG, "status--->" + status);
                        if (status == BleConnectBean.GATT_SERVICE_DISC_SUCCESS) {
                            mView.connectToBLE(bean.getName());
                        }
                        // Statuses above DIVIDER are final task results, split into TASK_SUCCESS
                        // and failure; lower statuses only reach the GATT_SERVICE_DISC_SUCCESS
                        // check above.
                        if (status > BleConnectBean.DIVIDER) {
                            String currentCmd = bean.getCurrentCmd();
                            Log.e(TAG, "currentCmd--->" + currentCmd);
                            if (status != BleConnectBean.TASK_SUCCESS) {
                                if (TextUtils.equals(currentCmd, "hwinfo")) {
                                    mView.noDeviceFound();
                                }
                                // A failed "close" still reports matchSuccess, because the binding
                                // was already stored before "close" was sent.
                                if (TextUtils.equals(currentCmd, "close")) {
                                    Log.e(TAG, "close 命令错误!");
                                    mView.matchSuccess(mDevice.getName());
                                }
                            } else {
                                if (TextUtils.equals(currentCmd, "hwinfo")) {
                                    HwInfoBean bindInfoBean = bean.getHwInfo();
                                    // A successful "hwinfo" starts the server bind, and the view
                                    // is switched to its server-connecting state.
                                    connectToServer(bindInfoBean);
                                    mView.connectToServer();
                                }
                                if (TextUtils.equals(currentCmd, "close")) {
                                    mView.matchSuccess(mDevice.getName());
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onCharacterChange(BleConnectBean bean) {
        }
    }

}
