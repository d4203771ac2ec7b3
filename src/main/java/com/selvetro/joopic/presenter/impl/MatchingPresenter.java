/*
 * Pairs the phone with a BLE camera: it scans for devices whose name contains "CamBuddy", connects
 * over GATT, swaps commands with the device, asks the server to bind the device's serial number
 * and stores the bind record. Control runs from searchDevice to scanLeDevice to the scan callback,
 * whose 10 s runnable (or the view) calls connectToGatt. The GATT callback then discovers
 * services, sends the hwinfo command, gathers nine notifications and hands them to parseData,
 * which sends the bind request through UserInfoManager's client handler. The server's reply lands
 * in mHandler, which on a serial match sends the close command; the notification after that
 * reports success and saves the record. The scan, GATT and protocol fields are shared by all these
 * steps, and restoreParams puts them back for the next attempt.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMatchingModel;
import com.selvetro.joopic.model.impl.MatchingModel;
import com.selvetro.joopic.ui.view.IMatchingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class MatchingPresenter{

    private static final String TAG = "MatchingPresenter";
    /**
     * Name of the device being paired, taken in connectToGatt; the view shows it and the bind
     * record stores it as the product label.
     */
    private String mSsid;
    private IMatchingModel mModel;
    private IMatchingView mView;
    /**
     * Kept in step with mDevices, so entry i of each list describes the same device; a name
     * already present is not added again, so two devices with one name show as one.
     */
    private ArrayList<String> mDeviceNames;
    private ArrayList<BluetoothDevice> mDevices;
    /**
     * Set by the first matching scan result of an attempt; it makes the 30 s timeout do nothing
     * and keeps later results from clearing the lists. Cleared by restoreParams.
     */
    private boolean mDevicefound;
    private boolean mIsScanning = false;
    private BluetoothAdapter mBLEAdapter;
    /**
     * Set when a characteristic or descriptor write cannot be started; onServicesDiscovered checks
     * it after each service and stops the attempt.
     */
    private boolean mBleError;
    /**
     * Scan timeout in milliseconds (30 s). It does nothing once a device is found, and is
     * cancelled by removeCallbacksAndMessages(null) on the success, failure and server-error paths.
     */
    private static final long SCAN_PERIOD = 30000;
    private UserInfoManager mUserInfoManager;
    /**
     * Filled from the bind reply; a null key there is treated as a server failure.
     */
    private String mPublicKey;
    /**
     * Serial number the device reports in its hwinfo reply, compared with the serial the server
     * returns.
     */
    private String mSnBLE;
    private String mHardwareId;
    /**
     * False until the first acknowledged write (the length header); the first acknowledgement
     * flips it and sends the hwinfo command, so that command goes out only once per attempt.
     */
    private boolean read;
    private BluetoothGattCharacteristic mCharacteristicWrite;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set when the server confirms the serial; the next acknowledged write sends the close command
     * and raises receiveClose, so the notification that follows is read as the reply to close.
     */
    private boolean close;
    /**
     * Counts notifications toward the nine-chunk hwinfo reply, whose trimmed text is joined in sb.
     */
    private int count=0;
    private boolean receiveClose;
    private StringBuilder sb=new StringBuilder();

    public MatchingPresenter(IMatchingView view)
    {
        mDeviceNames = new ArrayList<String>();
        mDevices = new ArrayList<BluetoothDevice>();
        mView = view;
        mModel = new MatchingModel() ;

    }

    /**
     * Scans at once when Bluetooth is on; otherwise it asks the adapter to turn on and starts the
     * scan from a one-shot receiver when STATE_ON arrives. Without BLE hardware it only shows a
     * toast.
     */
    public void searchDevice()
    {
        LogUtil.i(TAG,"当前进程:"+android.os.Process.myPid());
        if (!AppContext.context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(AppContext.context, "BLE not supported on the device",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothManager mBLEManager = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBLEAdapter = mBLEManager.getAdapter();
        if (!mBLEAdapter.isEnabled()) {
            final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                        // Unregistering before scanning makes the receiver act once, so later
                        // state changes start no extra scans.
                        AppContext.context.unregisterReceiver(this);
                        scanLeDevice(true);
                    }
                }
            };
            AppContext.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // If enable() refuses, no STATE_ON will come, so the receiver is dropped and no scan
            // starts.
            if (!mBLEAdapter.enable())
                AppContext.context.unregisterReceiver(stateReceiver);
            return;
        }
        scanLeDevice(true);
    }

    /**
     * true starts a scan and arms the 30 s timeout; false only stops the scan. mIsScanning follows
     * the argument so the timers can tell whether a scan is still running.
     */
    public void scanLeDevice(boolean enable)
    {
        mIsScanning = enable;
        if (enable) {
            mView.isScanning();
            // set default period of BLE scanning
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A device found goes on through the 10 s connect runnable or the user's pick.
                    if (mDevicefound)
                        return;
                    // The stop is skipped when the scan was already stopped by a call with false.
                    if (mIsScanning)
                        scanLeDevice(false);
                    // 当指定的扫描周期到时,没有发现设备
                    mView.noDeviceFound();

                    // Resets the flags and drops any GATT connection, so the next search starts
                    // with nothing left over.
                    restoreParams();
                }
            }, SCAN_PERIOD);
            // start BLE scanning
            mBLEAdapter.startLeScan(mLeScanCallback);
        } else {
            mBLEAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * Keeps only devices whose advertised name contains "CamBuddy"; devices without a name are
     * ignored.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
            if (btDevice != null) {
                final String mBLEName = btDevice.getName();
                if (mBLEName != null && mBLEName.contains("CamBuddy")) {
                    // On the first match of an attempt, any earlier list is cleared and a 10 s
                    // window opens to collect more matches before connecting.
                    if (!mDevicefound) {
                        //清空adapter的适配器
                        mDeviceNames.clear();
                        mDevices.clear();
                        mView.resetAdapter();
                        // a BLE device is found, so the device found flag
                        // set to true.
                        mDevicefound = true;
                        // 调用postDelayed()延时执行某个Runnable在10s之后.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Connects only if the scan is still running; the device taken is
                                // always the first one found, index 0, whatever else appeared in
                                // the window.
                                if (mIsScanning) {
                                    scanLeDevice(false);
                                    mView.hideDevicesDialog();
                                    if (mDevices.size() != 0)
                                        connectToGatt(mDevices.get(0));
                                }
                            }
                        }, 10000);
                    }
                    if (!(mDeviceNames.contains(mBLEName))) {
                        // the device name is not among the devices saved, add this device to it.
                        LogUtil.i(TAG, "LeScanCallback--->发现BLE设备--->" + mBLEName);
                        mDevices.add(btDevice);
                        mDeviceNames.add(mBLEName);
                        mView.showBLEDevices(mDeviceNames,mDevices);
                    }
                }
            }
        }
    };

    /**
     * These callbacks do not run on mHandler's thread, which is why view updates are posted to
     * mHandler.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.i(TAG, "gattcallback的运行线程是:" + Thread.currentThread().getName() + ";进程名称:" + android.os.Process.myPid());
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.connectToBLE(mSsid);
                    }
                });
                // Every characteristic of every service is examined; one that supports both write
                // kinds becomes mCharacteristicWrite and gets the length header, whose 16 matches
                // the 16 characters of {"cmd":"hwinfo"}, sent once the header is acknowledged.
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                LogUtil.i(TAG, "蓝牙服务的数量--->" + gattServices.size());
                for (final BluetoothGattService gattService : gattServices) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    LogUtil.i(TAG, "服务" + gattService.getUuid() + "拥有的特征数量为--->" + gattCharacteristics.size());
                    for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        int charaProp = characteristic.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 && (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            mCharacteristicWrite = characteristic;
                            mCharacteristicWrite.setValue("length:16$$$$$$$$$$");
                            boolean triggerWrite = mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);
                            if(!triggerWrite)
                            {
                                LogUtil.i(TAG, "writeCharacteristic失败");
                                mBleError=true;
                                break;
                            }else
                                LogUtil.i(TAG, "writeCharacteristic成功");

                        }

                        // Notification setup is put off 150 ms on mHandler, leaving time for the
                        // header write, since a GATT client handles one operation at a time; every
                        // descriptor of the characteristic gets ENABLE_NOTIFICATION_VALUE.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBluetoothGatt.setCharacteristicNotification(characteristic, true);

                                    List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                                    LogUtil.i(TAG, "descriptors的数量是:" + descriptors.size());
                                    for (BluetoothGattDescriptor descriptor : descriptors) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        boolean result = mBluetoothGatt.writeDescriptor(descriptor);
                                        if(!result)
                                        {
                                            LogUtil.i(TAG, "writeDescriptor失败");
                                            mBleError=true;
                                            mView.onConnectToBLEFailure();
                                            mHandler.removeCallbacksAndMessages(null);
                                            restoreParams();
                                            break;
                                        }else
                                            LogUtil.i(TAG, "writeDescriptor成功");
                                    }
                                }
                            }, 150);
                        }
                    }
                    // After each service, a failed write ends the whole walk: pending timers are
                    // cancelled, the view is told, and the connection is closed.
                    if(mBleError)
                    {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mView.onConnectToBLEFailure();
                            }
                        });
                        restoreParams();
                        break;
                    }
                }
            }
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i(TAG, "onCharacteristicWrite:" + new String(characteristic.getValue()) + ";status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (!read) {
                    read = true;
                    mCharacteristicWrite.setValue("{\"cmd\":\"hwinfo\"}");
                    mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);
                }
                if (close) {
                    close = false;
                    receiveClose = true;
                    mCharacteristicWrite.setValue("{\"cmd\":\"close\"}".getBytes());
                    mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);

                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtil.i(TAG, "onCharacteristicChanged:" + new String(characteristic.getValue()));
            if (receiveClose) {
                receiveClose = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.matchSuccess(mSsid);
                        restoreParams();//当前状态存储完成，要将匹配功能的相关参数归位
                        mHandler.removeCallbacksAndMessages(null);
                    }

                });
                //存储
                String selvetroId = mUserInfoManager.getmUserId();
                ProductBindBean productBindBean = new ProductBindBean();
                productBindBean.setPublicKey(mPublicKey);
                productBindBean.setHardwareId(mHardwareId);
                productBindBean.setUserId(selvetroId);
                productBindBean.setProductLabel(mSsid);
                productBindBean.setProductSn(mSnBLE);
                mModel.storeBindInfo(productBindBean);
            } else {
                //收集9段通知数据后再进行解析
                count++;
                // Example: chunks 1 to 9 fill sb and the ninth triggers parseData; a tenth pushes
                // count to 10, so it restarts at 1 in a new buffer.
                if (count > 9) {
                    count = 1;
                    sb =null;
                    sb=new StringBuilder();
                }
                sb.append(new String(characteristic.getValue()).trim());
                if (count == 9)
                    parseData(sb.toString());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED)
                mBluetoothGatt.discoverServices();
        }

    };

    /**
     * Records the device name and tells the view, then opens the GATT link on MainActivity's UI
     * thread with autoConnect false; later events go to gattCallback, starting with
     * onConnectionStateChange.
     */
    public void connectToGatt(final BluetoothDevice selected_device) {
        mSsid = selected_device.getName();
        LogUtil.i(TAG, "BLE device name is:" + selected_device);
        mHandler.post(new Runnable()  {
            @Override
            public void run() {
                mView.deviceFound(mSsid);
            }
        });
        //确保调用connectGatt()方法在主线程中;
        Activity mainActivity = MainActivity.getActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBluetoothGatt = selected_device.connectGatt(AppContext.context, false, gattCallback);
                LogUtil.i(TAG, "mBluetoothGatt == null--->" + (mBluetoothGatt == null));
            }

        });
    }

    /**
     * Cuts the text from the first "{" to the first "}" after it, so only a flat JSON object
     * survives; e.g. "ab{\"x\":1}$$" becomes {"x":1}. Text with no brace pair is only logged.
     */
    private void parseData(String ssidInfo) {
        ObjectMapper objectMapper = new ObjectMapper();
        int start = ssidInfo.indexOf("{");
        int end = start < 0 ? -1 : ssidInfo.indexOf("}", start);
        if (start < 0 || end < 0) {
            LogUtil.i(TAG, "数据解析出现错误");
            return;
        }
        String newStr = ssidInfo.substring(start, end + 1);
        LogUtil.i(TAG, "截取完后的字符串为:" + newStr);
        try {
            HashMap holdValue = objectMapper.readValue(newStr, HashMap.class);
            if (holdValue == null) {
                LogUtil.i(TAG, "数据解析出现错误");
                return;
            }
            Object vercodeValue = holdValue.get("vercode");
            Object retcodeValue = holdValue.get("retcode");
            // Jackson maps small JSON integers to Integer, so vercode and retcode must be plain
            // integer fields; a missing field or any other type stops here, before any bind
            // request.
            if (!(vercodeValue instanceof Integer) || !(retcodeValue instanceof Integer)) {
                LogUtil.i(TAG, "数据解析出现错误");
                return;
            }
            int vercode = (Integer) vercodeValue;
            int retcode = (Integer) retcodeValue;
            String ssid = stringValue(holdValue, "ssid");
            String uuid = stringValue(holdValue, "uuid");
            String vername = stringValue(holdValue, "vername");
            mSnBLE = stringValue(holdValue, "sn");

            // The request goes as a bundle to UserInfoManager's client handler; mHandler is then
            // registered as the UI handler so the reply reaches its 4081 case.
            mUserInfoManager = UserInfoManager.getmUserInfo();
            String selvetroToken = mUserInfoManager.getmSelvetroToken();
            // The token is logged only as present or null.
            LogUtil.i(TAG,"selvetroToken:"+(selvetroToken == null ? "null" : "***"));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.connectToServer();
                }
            });
            Bundle bundle = new Bundle();
            LogUtil.i(TAG, "SelvetroTOken:" + (selvetroToken == null ? "null" : "***") + ";productSn:" + mSnBLE);
            bundle.putString("SelvetroToken",selvetroToken);
            bundle.putString("ProductSn", mSnBLE);
            bundle.putString("joopic_cmd","products/bind");
            Message msg =mUserInfoManager.getmClientHandler().obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
            //设置当前UI的Handler对象,以接收绑定请求的返回结果.
            mUserInfoManager.setmCurrentUiHandler(mHandler);
            LogUtil.i(TAG, "解析后的数据为:" + "vercode:" + vercode + ";retcode:" + retcode + ";ssid:" + ssid + ";uuid:" + uuid + ";vername:" + vername + ";sn:" + mSnBLE);
        } catch (IOException e) {
            LogUtil.i(TAG, "数据解析出现错误");
        }
    }

    /**
     * Returns the value only if it is a String, so a missing key or a number reads as null.
     */
    private static String stringValue(HashMap map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Puts the attempt's flags, chunk counter and buffer back to their start values and closes any
     * GATT connection; timeout, failure and success paths all call it.
     */
    public void restoreParams() {
        mDevicefound = false;
        mBleError = false;
        read=false;
        count=0;
        sb=new StringBuilder();
        resetBLE();
    }

    /**
     * disconnect() is followed by close() to release the client; nulling the field lets the
     * bind-reply case see that no connection is left.
     */
    private void resetBLE() {
        if (mBluetoothGatt != null) {
            LogUtil.i(TAG, "disconenct");
            mBluetoothGatt.disconnect();//调用disconnect()方法只是一个请求,不一定就会真的断开连接,真正断开连接的回调是onConnectionStateChange();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter; it carries posted view updates, the scan timers and the server's bind reply.
     */
    private Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4081: // 绑定请求的返回结果
                    Bundle bindResponse = msg.getData();
                    mPublicKey = bindResponse.getString("PublicKey");
                    String snWeb = bindResponse.getString("ProductSn");
                    mHardwareId = bindResponse.getString("HardwareId");
                    LogUtil.i(TAG, "bind请求网络返回的sn为:" + snWeb);
                    // No public key counts as a server failure: pending timers are cancelled and
                    // the connection closed.
                    if (mPublicKey == null) {
                        mView.onConnectToServerFailure();
                        mHandler.removeCallbacksAndMessages(null);
                        restoreParams();
                    } else if (TextUtils.equals(snWeb, mSnBLE)) {
                        LogUtil.i(TAG, "产品序列号sn匹配成功");
                        if (mBluetoothGatt == null) {
                            break;
                        }
                        close = true;
                        mCharacteristicWrite.setValue("length:15$$$$$$$$$$".getBytes());
                        mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);
                    } else {
                        ToastUtil.longToast("小侣序列号匹配失败,您的产品可能是假货!");
                    }
                    break;
            }
        }
    };

}
