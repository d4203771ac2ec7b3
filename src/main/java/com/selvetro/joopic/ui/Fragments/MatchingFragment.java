/*
 * Pairs the phone with a nearby Bluetooth LE device and binds it to the logged-in user. initView
 * builds the dialogs and the page, then searchDevice turns the adapter on if needed, and
 * scanLeDevice scans for up to 30 seconds and connects to the first device whose name matches. The
 * GATT callback finds a write characteristic, enables notifications and exchanges text commands.
 * The joined notification chunks go to parseData, which sends the serial number to a client
 * handler; handler's reply case then drives the closing command that ends in onMatchSuccess. Each
 * stage sets currentStatus and calls modifyCurrentStatus to redraw the page on the UI thread.
 */
package com.selvetro.joopic.UI.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Widget.CustomDialogView;
import com.selvetro.joopic.UI.Widget.WaveRings;
import com.selvetro.joopic.Util.DbManager;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UserInfo;
import com.selvetro.joopic.bean.ProductBindBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The flags below are read and written from the scan callback, the GATT callbacks and runnables
 * posted to handler, so each flag must be set before the call whose callback reads it.
 */
public class MatchingFragment extends BaseFragment implements OnClickListener {
    private BluetoothAdapter adapter;
    AlertDialog matchsuccess_dialog;
    private Dialog nodeivce_dialog;
    AlertDialog network_dialog;
    private AlertDialog tologinDialog;
    private ImageView iv_find_device;
    private View iv_matching_matchsuccess;
    private TextView tv_matching_status;
    private TextView tv_instruction;
    private TextView tv_tip1;
    private View rl_wavering_container;
    private WaveRings waveRings;
    private BluetoothGattCharacteristic write;
    private UserInfo userInfo = UserInfo.getmUserInfo();
    /**
     * Status codes kept in currentStatus; modifyCurrentStatus switches on them to choose what the
     * page shows, so each code needs a distinct value and a case there.
     */
    private static final int SCANNING = 101;
    private static final int NODEVICE_FOUND = 102;
    private static final int DEVICE_FOUND = 103;
    private static final int MATCH_SUCCESS = 104;
    private static final int BLE_COMMUNICATION = 105;
    private static final int NET_COMMUNICATION = 106;
    private static final int MATCH_BLE_ERROR = 107;
    private static final int NET_ERROR = 108;
    private static final int CONNECTION_TIMEOUT = 109;
    private static final int CONNECTING_TO_SERVER = 110;
    private int currentStatus = SCANNING;
    private boolean BLE_ERROR = false;
    /**
     * Collects notification text until a group of nine chunks is complete and handed to parseData.
     */
    private StringBuilder sb = new StringBuilder();
    private boolean triggered = false;
    /**
     * Set after the first successful characteristic write so that the hwinfo command goes out once
     * per connection; restoreParams clears it.
     */
    private boolean read = false;
    /**
     * Set when the close command is written; the next notification is then taken as the device's
     * answer and ends the match instead of being buffered.
     */
    private boolean receive_close = false;
    /**
     * Runs the delayed runnables (scan timeout, notification setup) and receives the bind reply;
     * parseData registers it with userInfo, and removeCallbacksAndMessages(null) elsewhere drops
     * all of these at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A 4081 message carries the bind reply in its Bundle; a missing PublicKey is
                // treated as a network error and fails the match.
                case 4081:
                    Bundle data = msg.getData();
                    public_key = data.getString("PublicKey");
                    String sn_web = data.getString("ProductSn");
                    hardwareId = data.getString("HardwareId");
                    LogUtil.i(TAG, "bind请求网络返回的sn为:" + sn_web);
                    if (public_key == null) {
                        currentStatus = NET_ERROR;
                        modifyCurrentStatus("");
                    } else {
                        // The serial number in the reply must equal the one parsed from the
                        // device. close is set before the write so that its success callback
                        // follows up with the close command.
                        if (TextUtils.equals(sn_web, sn_ble)) {
                            LogUtil.i(TAG, "产品序列号sn匹配成功");
                            // The connection may already have been closed by a failure or rescan;
                            // the reply is then dropped and the page keeps its current status.
                            if (bluetoothGatt == null) {
                                break;
                            }
                            close = true;
                            // Relies on write having been chosen in onServicesDiscovered for this
                            // connection.
                            write.setValue("length:15$$$$$$$$$$".getBytes());
                            bluetoothGatt.writeCharacteristic(write);
                        } else {
                            // A mismatch only shows a toast; the status is unchanged and the
                            // connection stays open until a later failure, a rescan or view
                            // teardown closes it.
                            ToastUtil.longToast("小侣序列号匹配失败,您的产品可能是假货!");
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Consumes every touch so the user cannot scroll the page; initView attaches it after
     * scrolling to the bottom.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    private BluetoothGatt bluetoothGatt;
    private boolean loggedIn;
    private CustomDialogView tologinDialogView;
    CustomDialogView networkDialog;
    CustomDialogView nodeviceDialog;
    CustomDialogView matchsuccessDialog;
    private String ssid;

    /**
     * Milliseconds before the scan timeout runnable fires: 30 × 1000 = 30000.
     */
    private static final long SCAN_PERIOD = 30 * 1000;
    private boolean deviceFound = false;
    /**
     * Passed with the Wi-Fi settings launch so onActivityResult can recognise the return.
     */
    public static final int REQUEST_CODE = 4085;
    private int vercode;
    private String vername;
    private String sn_ble;
    private String public_key;
    private String hardwareId;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            LogUtil.i(TAG, "LeScanCallback");
            if (device != null) {
                final String deviceName = device.getName();
                // Results can keep arriving before the stop request (made on another thread) takes
                // effect, so deviceFound lets only the first matching device through. If two
                // adverts arrive back to back, the second sees deviceFound already true and is
                // skipped.
                if (deviceName != null && deviceName.contains("CamBuddy") && !deviceFound) {
                    scanLeDevice(false);
                    deviceFound = true;
                    // Holds the device name until parseData replaces it with the ssid field of the
                    // device's reply; it ends up in the success dialog and as the product label.
                    ssid = deviceName;
                    LogUtil.i(TAG, "BLE device name is:" + deviceName + ";address:" + device.getAddress());
                    currentStatus = DEVICE_FOUND;
                    modifyCurrentStatus(deviceName);
                    // Connects from the UI thread with autoConnect false, so this is a direct
                    // connection attempt; its events arrive in gattCallback.
                    MainActivity.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothGatt = device.connectGatt(getActivity(), false, gattCallback);
                        }
                    });
                }
            }
        }
    };
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.i(TAG, "onServicesDiscovered:status-->" + status);
            // A failed discovery is not handled here; the page waits until the pending scan
            // timeout fails the match.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                currentStatus = BLE_COMMUNICATION;
                modifyCurrentStatus("");
                List<BluetoothGattService> services = bluetoothGatt.getServices();
                String deviceName = bluetoothGatt.getDevice().getName();
                // Reads the name through the bluetoothGatt field, not the gatt parameter.
                if (deviceName.contains("CamBuddy")) {
                    LogUtil.i(TAG, "deviceName.contains(\"CamBuddy\")&&!triggered");
                    triggered = true;
                    LogUtil.i(TAG, "triggered = true;services:" + services.size());
                    for (BluetoothGattService service : services) {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (final BluetoothGattCharacteristic characteristic : characteristics) {
                            int properties = characteristic.getProperties();
                            LogUtil.i(TAG, " characteristics.size():" + characteristics.size());
                            // A characteristic counts as writable only if it advertises both WRITE
                            // and WRITE_NO_RESPONSE. Each one that qualifies gets the opening
                            // write, and the last one stays in write for all later commands.
                            if ((BluetoothGattCharacteristic.PROPERTY_WRITE & properties) != 0
                                    && (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE & properties) != 0) {
                                LogUtil.i(TAG, "(BluetoothGattCharacteristic.PROPERTY_WRITE&properties)!=0");
                                write = characteristic;
                                // Opening text whose success callback triggers the hwinfo request
                                // in onCharacteristicWrite.
                                write.setValue("length:16$$$$$$$$$$");
                                boolean write_result = bluetoothGatt.writeCharacteristic(write);
                                if (!write_result) {
                                    LogUtil.i(TAG, "writeCharacteristic失败");
                                    BLE_ERROR = true;
                                    // Leaves only the characteristic loop of the current service;
                                    // the flag is checked after that loop.
                                    break;
                                } else {
                                    LogUtil.i(TAG, "write的properties是:" + characteristic.getProperties() + ";write结果:" + write_result);
                                }
                            }
                            if ((BluetoothGattCharacteristic.PROPERTY_NOTIFY & properties) != 0) {
                                LogUtil.i(TAG, "(BluetoothGattCharacteristic.PROPERTY_NOTIFY&properties)!=0");
                                //只有设置好notify,硬件端的数据才会发送给本地!
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        boolean setCharacteristicNotification = bluetoothGatt.setCharacteristicNotification(characteristic, true);
                                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                                        LogUtil.i(TAG, "descriptors的数量是:" + descriptors.size());
                                        for (BluetoothGattDescriptor descriptor : descriptors) {
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            boolean write_result = bluetoothGatt.writeDescriptor(descriptor);
                                            if (!write_result) {
                                                // A descriptor write failure is reported with
                                                // NODEVICE_FOUND, whose screen shows the no-device
                                                // text and fails the match.
                                                currentStatus = NODEVICE_FOUND;
                                                LogUtil.i(TAG, "writeDescriptor失败");
                                                BLE_ERROR = true;
                                                modifyCurrentStatus("");
                                                break;
                                            } else {
                                                LogUtil.i(TAG, "notify的properties是:" + characteristic.getProperties() + ";setCharacteristicNotification" +
                                                        "的结果是:" + setCharacteristicNotification + ";writeDescriptor:" + write_result);
                                            }

                                        }

                                    }
                                }, 150);
                            }
                        }
                        // Checked after each service; MATCH_BLE_ERROR fails the match, which also
                        // closes the connection through restoreParams.
                        if (BLE_ERROR) {
                            currentStatus = MATCH_BLE_ERROR;
                            modifyCurrentStatus("");
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i(TAG, "onCharacteristicWrite:" + new String(characteristic.getValue()) + ";status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Command sequence: the opening write succeeds, read is false, so hwinfo is sent
                // and read becomes true; the hwinfo write's callback then does nothing. After a
                // matching bind reply, the length:15 write succeeds with close true, so the close
                // command is sent and receive_close is set.
                if (read == false && status == BluetoothGatt.GATT_SUCCESS) {
                    read = true;
                    write.setValue("{\"cmd\":\"hwinfo\"}");
                    gatt.writeCharacteristic(write);
                }
                // close is cleared before the next write, so the close command's own success
                // callback does not send it again.
                if (close == true) {
                    close = false;
                    receive_close = true;
                    write.setValue("{\"cmd\":\"close\"}".getBytes());
                    gatt.writeCharacteristic(write);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            LogUtil.i(TAG, "onCharacteristicChanged:" + new String(characteristic.getValue()));
            // The first notification after the close command completes the binding; its content is
            // not examined.
            if (receive_close) {
                receive_close = false;
                onMatchSuccess();
            } else {
                // Chunks are counted in groups of nine. From count 0, chunks 1 to 9 are appended
                // and the ninth triggers parseData; a tenth chunk makes count 10, which resets it
                // to 1 with a fresh buffer before appending.
                count++;
                if (count > 9) {
                    count = 1;
                    sb = null;
                    sb = new StringBuilder();
                }
                sb.append(new String(characteristic.getValue()).trim());
                // The device's reply must therefore fit in exactly nine notifications, or the
                // parsed text is incomplete or mixed with the next group.
                if (count == 9) {
                    parseData(sb.toString());
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.i("xsm", "onConnectionStateChange status=" + status + "|nweState=" + newState);
            // Only a successful connect acts; disconnects and failed connections are ignored here.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                bluetoothGatt.discoverServices();
                // Stops the scan again even though onLeScan already requested it.
                scanLeDevice(false);
            }

        }

    };
    private boolean handlingBLE = false;
    /**
     * Set by the bind reply case of handler and cleared by the next successful write callback,
     * which then sends the close command.
     */
    private boolean close = false;
    private OnClickListener matchsuccessListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            matchsuccess_dialog.dismiss();
            //查看WIFI信号!
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            // Started for a result so that returning from Wi-Fi settings reaches onActivityResult
            // and pops the pairing pages.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };
    private OnClickListener networkListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            network_dialog.dismiss();
        }
    };

    private void onMatchSuccess() {
        // restoreParams closes the GATT connection but leaves public_key, hardwareId, ssid and
        // sn_ble untouched, so the bean below can still read them.
        restoreParams();
        // Cancels the pending scan timeout so it cannot overwrite the success with
        // CONNECTION_TIMEOUT 30 seconds after the scan began.
        handler.removeCallbacksAndMessages(null);
        currentStatus = MATCH_SUCCESS;
        String userId = userInfo.getmUserId();
        ProductBindBean productBindBean = new ProductBindBean();
        productBindBean.setPublicKey(public_key);
        productBindBean.setHardwareId(hardwareId);
        // The stored user id must be numeric text; Long.valueOf throws NumberFormatException
        // otherwise, inside this Bluetooth callback.
        productBindBean.setFromUserId(Long.valueOf(userId));
        productBindBean.setProductLabel(ssid);
        productBindBean.setProductSn(sn_ble);
        // The bean is added to userInfo first, then the product table is updated from it.
        userInfo.addProductBinded(productBindBean);
        userInfo.userUpdateProductTable();
        // The query only logs column 0 of each product_info row; the DbManager open and close
        // calls stay paired around it.
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from product_info", null);
        while (cursor.moveToNext()) {
            String sn = cursor.getString(0);
            LogUtil.i(TAG, "sn-------------->:" + sn);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        modifyCurrentStatus("");
    }

    /**
     * Number of notification chunks in the current group of nine; 0 after restoreParams.
     */
    private int count = 0;

    private void parseData(String data) {
        ObjectMapper objectMapper = new ObjectMapper();
        //截取串口信息,预防串口内容与要解析的SSID等信息在一个byte数组里!
        try {
            // Cuts from the first opening brace to the first closing brace to drop any text around
            // the reply. For xx{"sn":"A1"}yy the braces sit at 2 and 12, so substring(2, 13) gives
            // {"sn":"A1"}. If a brace is missing, the slice or the parse fails and the catch below
            // handles it.
            String substring = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
            LogUtil.i(TAG, "截取完后的字符串为:" + substring);
            // The casts expect vercode and retcode to decode as Integer. A missing key unboxes
            // null and throws NullPointerException, and another type throws ClassCastException;
            // both are caught as RuntimeException.
            HashMap readValue = objectMapper.readValue(substring, HashMap.class);
            vercode = (Integer) readValue.get("vercode");
            int retcode = (Integer) readValue.get("retcode");
            ssid = (String) readValue.get("ssid");
            String uuid = (String) readValue.get("uuid");
            vername = (String) readValue.get("vername");
            sn_ble = (String) readValue.get("sn");
            //通过序列号获取服务器上的公钥!
            String selvetroToken = userInfo.getmSelvetroToken();
            LogUtil.i(TAG, "selvetroToken present:" + (selvetroToken != null));
            currentStatus = CONNECTING_TO_SERVER;
            modifyCurrentStatus("");
            Bundle bundle = new Bundle();
            LogUtil.i(TAG, "productSn:" + sn_ble);
            bundle.putString("SelvetroToken", selvetroToken);
            bundle.putString("ProductSn", sn_ble);
            bundle.putString("joopic_cmd", "products/bind");
            // Sends the bind request, with the products/bind command, the token and the serial
            // number, to the client handler held by userInfo.
            Message obtainMessage = userInfo.getmClientHandler().obtainMessage();
            obtainMessage.setData(bundle);
            obtainMessage.sendToTarget();
            // Registers handler as userInfo's current UI handler; its 4081 case reads the
            // PublicKey, ProductSn and HardwareId of the bind reply.
            userInfo.setmCurrentUiHandler(handler);

            LogUtil.i(TAG, "解析后的数据为:vercode:" + vercode + ";retcode:" + retcode + ";ssid:" + ssid + ";uuid:"
                    + uuid + ";vername:" + vername + ";sn:" + sn_ble);
        } catch (IOException e) {
            LogUtil.i(TAG, "数据解析出现错误");
        } catch (RuntimeException e) {
            LogUtil.i(TAG, "数据解析出现错误");
        }
    }

    @Override
    public View initView() {
        loggedIn = userInfo.isLoggedIn();
        // Dialogs must exist before the scan starts, since the failure and success paths show
        // them.
        initDialog();
        View view = View.inflate(AppContext.context, R.layout.matching_page, null);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView_match);
        // Posted rather than run inline, so the scroll happens after initView has returned the
        // view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                scrollView.setEnabled(false);
                scrollView.setOnTouchListener(touchListener);
            }
        });
        iv_matching_matchsuccess = view.findViewById(R.id.iv_matching_matchsuccess);
        rl_wavering_container = view.findViewById(R.id.rl_wavering_container);
        waveRings = (WaveRings) view.findViewById(R.id.waveRings);
        iv_find_device = (ImageView) view.findViewById(R.id.iv_find_device);
        tv_matching_status = (TextView) view.findViewById(R.id.tv_matching_status);
        tv_instruction = (TextView) view.findViewById(R.id.tv_instruction);
        tv_tip1 = (TextView) view.findViewById(R.id.tv_tip1);


        initTitlebar();
        // Started last because status updates write to the views found above.
        searchDevice();
        return view;
    }

    /**
     * Records whether stateReceiver is registered, so each path unregisters it at most once.
     */
    private boolean stateReceiverRegistered = false;
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag check ignores broadcasts that arrive after another path has unregistered
            // the receiver; states other than STATE_ON are ignored.
            if (stateReceiverRegistered
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                stateReceiverRegistered = false;
                getActivity().unregisterReceiver(this);
                scanLeDevice(true);
            }
        }
    };

    private void searchDevice() {
        LogUtil.i(TAG, "searchDevice start");
        // Without BLE there is no scan and no timeout, and the page keeps its initial state.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), "BLE not supported on the device", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.i(TAG, "searchDevice-->hasSystemFeature");
        BluetoothManager bleManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bleManager.getAdapter();
        LogUtil.i(TAG, "searchDevice-->bleManager.getAdapter()");
        if (!adapter.isEnabled()) {
            // The scan starts from stateReceiver once the adapter reports that it is on.
            stateReceiverRegistered = true;
            getActivity().registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // true means the enable request was accepted; the scan then waits for the STATE_ON
            // broadcast.
            if (adapter.enable()) {
                return;
            }
            // Enabling was refused, so the scan below runs into its timeout as before.
            stateReceiverRegistered = false;
            getActivity().unregisterReceiver(stateReceiver);
        }
        LogUtil.i(TAG, "searchDevice-->adapter.enable();");
        scanLeDevice(true);
    }

    private void scanLeDevice(boolean enable) {
        LogUtil.i(TAG, "scanLeDevice");
        if (enable) {
            currentStatus = SCANNING;
            modifyCurrentStatus("");
            LogUtil.i(TAG, "scanLeDevice-->modifyCurrentStatus");
            // Timeout runnable that fails the match after SCAN_PERIOD; it is removed only when
            // handler callbacks are cleared, by a success, a failure or onDestroyView.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the scan on a worker thread, as the start does.
                    new Thread() {
                        @Override
                        public void run() {
                            adapter.stopLeScan(mLeScanCallback);
                        }
                    }.start();
                    currentStatus = CONNECTION_TIMEOUT;
                    modifyCurrentStatus("");
                    // Dialogs are shown only while userInfo reports tab index 2.
                    if (userInfo.getmCurrentTabIndex() == 2) {
                        nodeivce_dialog.show();
                    }
                    LogUtil.i(TAG, "BLE search TIMEOUT!!!");
                }
            }, SCAN_PERIOD);
            new Thread() {
                public void run() {
                    adapter.startLeScan(mLeScanCallback);
                    LogUtil.i(TAG, "scanLeDevice-->adapter.startLeScan(mLeScanCallback);");
                }
            }.start();
        } else {
            // Stopping does not remove the queued timeout runnable.
            new Thread() {
                public void run() {
                    adapter.stopLeScan(mLeScanCallback);
                }
            }.start();
        }
    }

    @Override
    protected void initTitlebar() {
        state_container.setVisibility(View.GONE);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_match_title));
        leftarrow.setOnClickListener(this);
        // The rescan button stays hidden until matchFail shows it; the SCANNING state hides it
        // again.
        tv_titlebar_right.setVisibility(View.GONE);
        tv_titlebar_right.setText(ResourceUtil.getString(R.string.joopic_android_string_match_rescan));
        tv_titlebar_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                tologinDialog.dismiss();
                UserRegisterFragment userRegisterFragment = new UserRegisterFragment();
                ((MainActivity) getActivity()).toNextPage(this, userRegisterFragment, userRegisterFragment.getClass().getSimpleName());
                break;
            case R.id.login:
                tologinDialog.dismiss();
                UserLoginFragment userLoginFragment = new UserLoginFragment();
                ((MainActivity) getActivity()).toNextPage(this, userLoginFragment, userLoginFragment.getClass().getSimpleName());
                break;
            case R.id.tv_dialog_btn:
                nodeivce_dialog.dismiss();
                break;
            // Pops the top back-stack entry and shows the tab host again.
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                tabHostContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_titlebar_right:
                // The button is visible only after matchFail, which already cleared the handler,
                // so the new 30-second timeout does not overlap an old one.
                restoreParams();
                scanLeDevice(true);
                break;
            default:
                break;
        }

    }

    /**
     * Disconnects and then closes the client. Setting the field to null makes repeated calls do
     * nothing and lets the bind reply case skip its write.
     */
    private void closeBle() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Resets the per-attempt flags, the counter and the buffer, and closes the connection. close,
     * receive_close, currentStatus and the values parsed from the device are left as they are.
     */
    private void restoreParams() {
        handlingBLE = false;
        deviceFound = false;
        BLE_ERROR = false;
        triggered = false;
        read = false;
        count = 0;
        sb = new StringBuilder();
        closeBle();
    }

    /**
     * currentStatus is read when the runnable runs, not when this is called, so if it changes in
     * between, the later status is drawn. deviceName is used only by the DEVICE_FOUND case.
     */
    private void modifyCurrentStatus(final String deviceName) {
        LogUtil.i(TAG, "modifyCurrentStatus");
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentStatus) {
                    case DEVICE_FOUND:
                        tv_tip1.setVisibility(View.GONE);
                        tv_instruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_device_name) + deviceName);
                        iv_find_device.setVisibility(View.VISIBLE);
                        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_devicefound));
                        break;
                    case MATCH_SUCCESS:
                        // Clears the handler again, dropping any runnable queued between
                        // onMatchSuccess and this redraw.
                        handler.removeCallbacksAndMessages(null);
                        rl_wavering_container.setVisibility(View.GONE);
                        iv_matching_matchsuccess.setVisibility(View.VISIBLE);
                        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_success));
                        tv_instruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_success_begin_use));
                        // The subtitle puts ssid in quotes between two string resources.
                        matchsuccessDialog.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_match_success_tip_1) + "\"" + ssid + "\"" + ResourceUtil.getString(R.string.joopic_android_string_match_success_tip_2));
                        if (userInfo.getmCurrentTabIndex() == 2) {
                            matchsuccess_dialog.show();
                        }
                        break;
                    case SCANNING:
                        waveRings.startAnim();
                        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_scanning));
                        iv_find_device.setVisibility(View.GONE);
                        tv_tip1.setVisibility(View.VISIBLE);
                        tv_titlebar_right.setVisibility(View.GONE);
                        break;
                    // Also used for a failed descriptor write during notification setup.
                    case NODEVICE_FOUND:
                        tv_instruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_nodevicefound));
                        matchFail();
                        if (userInfo.getmCurrentTabIndex() == 2) {
                            nodeivce_dialog.show();
                        }
                        break;
                    case BLE_COMMUNICATION:
                        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_connectingtopartner));
                        break;
                    case MATCH_BLE_ERROR:
                        tv_instruction.setText("蓝牙通信错误!");
                        matchFail();
                        if (userInfo.getmCurrentTabIndex() == 2) {
                            nodeivce_dialog.show();
                        }
                        break;
                    case NET_ERROR:
                        tv_instruction.setText("网络通信错误!");
                        matchFail();
                        if (userInfo.getmCurrentTabIndex() == 2) {
                            network_dialog.show();
                        }
                        break;
                    case CONNECTION_TIMEOUT:
                        tv_instruction.setText("蓝牙搜索超时!");
                        matchFail();
                        if (userInfo.getmCurrentTabIndex() == 2) {
                            nodeivce_dialog.show();
                        }
                        break;
                    case CONNECTING_TO_SERVER:
                        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_connectingtoserver));
                        break;
                    default:
                        break;
                }

            }
        });


    }

    /**
     * Shared tail of the failure states, run on the UI thread from modifyCurrentStatus. Clearing
     * the handler cancels the timeout, the notification setup and any queued reply, and
     * restoreParams closes the connection.
     */
    private void matchFail() {
        tv_matching_status.setText(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        handler.removeCallbacksAndMessages(null);
        waveRings.stopAnim();
        tv_tip1.setVisibility(View.VISIBLE);
        tv_titlebar_right.setVisibility(View.VISIBLE);
        restoreParams();
    }

    /**
     * Builds the four dialogs once per view. The no-device and login buttons route to this
     * fragment's onClick, and the other two use their own listeners.
     */
    private void initDialog() {
        nodeviceDialog = new CustomDialogView(getActivity(), true);
        nodeviceDialog.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        nodeviceDialog.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_match_fail_tip));
        nodeviceDialog.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));
        TextView tv_bottom_onebtn = nodeviceDialog.getOneBtn();
        tv_bottom_onebtn.setOnClickListener(this);
        nodeivce_dialog = new AlertDialog.Builder(getActivity()).setView(nodeviceDialog).create();

        matchsuccessDialog = new CustomDialogView(getActivity(), true);
        matchsuccessDialog.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_success));
        matchsuccessDialog.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));
        TextView tvMatchsuccessDialog = matchsuccessDialog.getOneBtn();
        tvMatchsuccessDialog.setOnClickListener(matchsuccessListener);
        matchsuccess_dialog = new AlertDialog.Builder(getActivity()).setView(matchsuccessDialog).create();
        networkDialog = new CustomDialogView(getActivity(), true);
        networkDialog.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        networkDialog.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_match_fail_fornet));
        networkDialog.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));
        TextView btn = networkDialog.getOneBtn();
        btn.setOnClickListener(networkListener);
        network_dialog = new AlertDialog.Builder(getActivity()).setView(networkDialog).create();

        tologinDialogView = new CustomDialogView(getActivity(), false);
        tologinDialogView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_tip));
        tologinDialogView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_match_match_user_unloggedin));
        TextView tvDialogLeft = tologinDialogView.getLeftBtn();
        TextView tvDialog = tologinDialogView.getRightBtn();
        tvDialogLeft.setText(R.string.joopic_android_string_login);
        tvDialogLeft.setOnClickListener(this);
        tvDialog.setText(R.string.joopic_android_string_submit);
        tvDialog.setOnClickListener(this);
        tologinDialog = new AlertDialog.Builder(getActivity()).setView(tologinDialogView).create();
    }

    /**
     * Clears queued work, stops the scan on the main thread, unregisters the state receiver if
     * needed and closes the connection before the view is released.
     */
    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
        if (stateReceiverRegistered) {
            stateReceiverRegistered = false;
            getActivity().unregisterReceiver(stateReceiver);
        }
        restoreParams();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from Wi-Fi settings pops the MatchingFragment and PartnerMainFragment entries
        // inclusively, removing them and every entry above them.
        if (requestCode == REQUEST_CODE) {
            MainActivity.getActivity().getSupportFragmentManager().popBackStack("MatchingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            MainActivity.getActivity().getSupportFragmentManager().popBackStack("PartnerMainFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
