/*
 * Runs a Bluetooth LE pairing screen. It scans for devices whose name contains a fixed filter text
 * and lists them in a popup, then connects over GATT and exchanges a short text handshake. It
 * rebuilds a JSON hardware report from notifications, asks a server to bind the reported serial
 * number, and on a matching reply sends a close command and stores the binding. Control passes
 * between the scan callback, the GATT callback, the main-thread handler (which also takes the
 * server's bind reply) and modifyCurrentStatus, which renders whatever currentStatus holds on the
 * UI thread. The flags read, close and receive_close, plus the chunk counter, order the handshake
 * steps, and restoreParams resets them between attempts.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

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
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Fragments.UserLoginFragment;
import com.selvetro.joopic.UI.Fragments.UserRegisterFragment;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ProductBindBean;
import com.selvetro.joopic.ui.widget.CustomDialogView;
import com.selvetro.joopic.ui.widget.WaveRings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Besides showing the screen, the fragment is the click listener for the title bar and dialog
 * buttons and the item listener for the device popup list.
 */
public class MatchingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private BluetoothAdapter adapter;
	private TextView tv_tip1;
	private TextView tv_instruction;
	private TextView tv_matching_status;
	/**
	 * Phase code that modifyCurrentStatus reads when its UI runnable runs, not when the runnable
	 * is posted. If it is set twice before that, only the later phase is shown. It is written from
	 * the scan, GATT and handler threads.
	 */
	private int currentStatus = SCANNING;
	/**
	 * Phase codes 101 to 110, with no 106, that modifyCurrentStatus switches on; any other value
	 * reaches its default and changes nothing.
	 */
	private static final int SCANNING = 101;
	private static final int NODEVICE_FOUND = 102;
	private static final int DEVICE_FOUND = 103;
	private static final int MATCH_SUCCESS = 104;
	private static final int BLE_COMMUNICATION = 105;
	private static final int MATCH_BLE_ERROR = 107;
	private static final int NET_ERROR = 108;
	private static final int CONNECTION_TIMEOUT = 109;
	private static final int CONNECTING_TO_SERVER = 110;
	/**
	 * Passed to startActivityForResult when Wi-Fi settings are opened after a match;
	 * onActivityResult handles every result the same way whatever its code.
	 */
	public static final int REQUEST_CODE = 4085;
	private View rl_wavering_container;
	private View iv_matching_matchsuccess;
	private ImageView iv_find_device;
	private WaveRings waveRings;
	/**
	 * Set inside the UI runnable in connectToGatt and cleared by closeBle; several GATT callbacks
	 * use this field rather than their gatt argument.
	 */
	private BluetoothGatt bluetoothGatt;
	/**
	 * Characteristic chosen in onServicesDiscovered for having both write flags; every outgoing
	 * handshake command is written to it.
	 */
	private BluetoothGattCharacteristic write;
	/**
	 * Serial number read from the device's JSON report; it is compared with the server's ProductSn
	 * and saved in the binding.
	 */
	private String sn_ble;
	private String ssid;
	private String hardwareId;
	private int vercode;
	private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

	/**
	 * 判定是否配置超时
	 */
	private static final long SCAN_PERIOD = 30 * 1000;
	/**
	 * Number of notification chunks received for the current report, kept between 1 and 9;
	 * parseData runs on the ninth.
	 */
	private int count = 0;
	private boolean BLE_ERROR = false;
	/**
	 * Becomes true once the hwinfo command is sent, so only the first successful write completion
	 * sends it.
	 */
	private boolean read = false;
	private boolean isScanning = false;
	/**
	 * Set when the close command is written; the next notification is then taken as the success
	 * reply instead of a report chunk.
	 */
	private boolean receive_close = false;
	/**
	 * Marks that the first matching device of this scan has been seen, so the list reset and the
	 * 10 second auto-connect timer happen once per scan.
	 */
	private boolean deviceFound = false;
	private StringBuilder sb = new StringBuilder();
	/**
	 * Created with the thread that builds the fragment, so posted runnables and the bind reply run
	 * on that looper. Calling removeCallbacksAndMessages(null) on it cancels every pending timer
	 * and every unread reply at once.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4081: // 接收到服务器返回的绑定结果
				Bundle bindResponse = msg.getData();
				// A null PublicKey is taken as a failed server call and ends the attempt with
				// NET_ERROR.
				public_key = bindResponse.getString("PublicKey");
				String sn_web = bindResponse
						.getString("ProductSn");
				hardwareId = bindResponse
						.getString("HardwareId");
				LogUtil.i(TAG, "bind请求网络返回的sn为:" + sn_web);
				if(public_key != null){
					// TextUtils.equals counts two nulls as equal, so a serial missing on both
					// sides also passes this check.
					if (TextUtils.equals(sn_web, sn_ble)) {
						LogUtil.i(TAG, "产品序列号sn匹配成功");
						// Set before the write, so the completion of this write in
						// onCharacteristicWrite sends the close command.
						close = true;
						write.setValue("length:15$$$$$$$$$$".getBytes());
						bluetoothGatt.writeCharacteristic(write);
					} else {
						// This branch only shows a toast; currentStatus and the connection are
						// left as they are.
						ToastUtil.longToast("小侣序列号匹配失败,您的产品可能是假货!");
					}
				}else{
					currentStatus = NET_ERROR;
					modifyCurrentStatus("");
				}
				break;
			}
		}
	};
	/**
	 * Parallel lists in which one index refers to one device. MyAdapter counts devicenames, while
	 * onItemClick and the auto-connect timer index devices.
	 */
	private ArrayList<String> devicenames = new ArrayList<String>();
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * Popup that shows the device list. It is built in initDialog, so initView must run that
	 * before any scan result arrives.
	 */
	private PopupWindow dialog;
	private ListView listview;
	private com.selvetro.joopic.UI.Fragments.deprecated.MatchingFragment.MyAdapter ble_adapter;
	/**
	 * Called for every advertisement during a scan, off the main thread, so one device may be
	 * reported many times.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device == null)
				return;
			String name = device.getName();
			LogUtil.i(TAG, "LeScanCallback:" + name);
			// Only devices whose advertised name contains the filter text are handled; unnamed
			// devices are skipped.
			if (name != null && name.contains("CamBuddy")) {
				if(!deviceFound){
					LogUtil.i(TAG, "ABCDEFG");
					// On the first match, the lists from any earlier scan are emptied and the
					// adapter is dropped, so the popup below is rebuilt from scratch.
					devicenames.clear();
					devices.clear();
					ble_adapter = null;
					deviceFound = true;
					// 发现第一个设备10秒后停止搜索,并自动连接第一个设备
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// If the user already picked a device, scanLeDevice(false) removed
							// this runnable. Otherwise, 10 seconds after the first match, the scan
							// stops and devices.get(0), the first device found, is connected.
							if(isScanning){
								scanLeDevice(false);
								LogUtil.i(TAG,"ble is discovering devices!!!");
								dialog.dismiss();
								if(devices.size()!=0){
									connectToGatt(devices.get(0));
								}
							}
						}
					}, 10000);
				}
				// Devices are deduplicated by address, so two devices with the same name show as
				// separate entries and each can be connected.
				if (!devices.contains(device)) {
					devices.add(device);
					devicenames.add(name);
					// A null adapter means this is the first device of the scan, so the popup is
					// shown and a new adapter attached; later devices only refresh the list.
					if (ble_adapter == null) {
						// 弹出一个小框,展示设备列表
						dialog.showAtLocation(view, Gravity.CENTER, 0, -200);
						ble_adapter = new MyAdapter();
						listview.setAdapter(ble_adapter);
						LogUtil.i(TAG, "scan--->" + System.currentTimeMillis());
					} else {
						ble_adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Shows devicenames as centered white text rows. getItem and getItemId return placeholders, so
	 * callers index devices by position instead. A new TextView is built on every call.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devicenames.size();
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
			TextView textView = new TextView(getActivity());
			textView.setText(devicenames.get(position));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(20, 0, 0, 20);
			textView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			textView.setTextColor(Color.WHITE);
			return textView;
		}
	}

	/**
	 * Drives the connection in order: connect, discover services, write the first command, send
	 * hwinfo, collect notifications, then send close.
	 */
	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LogUtil.i(TAG, "onServicesDiscovered:status-->" + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				currentStatus = BLE_COMMUNICATION;
				modifyCurrentStatus("");
				List<BluetoothGattService> services = bluetoothGatt
						.getServices();
				// Services are handled only when the connected device's name contains the filter
				// text.
				if (bluetoothGatt.getDevice().getName().contains("CamBuddy")) {
					LogUtil.i(TAG, "triggered = true;services:"
							+ services.size());
					for (BluetoothGattService service : services) {
						List<BluetoothGattCharacteristic> characteristics = service
								.getCharacteristics();
						for (final BluetoothGattCharacteristic characteristic : characteristics) {
							final int properties = characteristic
									.getProperties();
							LogUtil.i(TAG, " characteristics.size():"
									+ characteristics.size());
							// A characteristic is chosen only if it allows both write with
							// response and write without response. If several qualify, each
							// receives the first command and write ends up holding the last one.
							if ((BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE & properties) != 0
									&& (BluetoothGattCharacteristic.PROPERTY_WRITE & properties) != 0) {
								write = characteristic;
								write.setValue("length:16$$$$$$$$$$");
								boolean writeResult = bluetoothGatt
										.writeCharacteristic(write);
								if (!writeResult) {
									LogUtil.i(TAG, "writeCharacteristic失败");
									BLE_ERROR = true;
									// This break leaves only the characteristic loop of the
									// current service; the error is reported after that loop.
									break;
								} else {
									LogUtil.i(
											TAG,
											"write的properties是:"
													+ characteristic
															.getProperties()
													+ ";write结果:"
													+ writeResult);
								}
							}
							if ((BluetoothGattCharacteristic.PROPERTY_NOTIFY & properties) != 0) {
								LogUtil.i(TAG,
										"(BluetoothGattCharacteristic.PROPERTY_NOTIFY&properties)!=0");
								// The 150 ms delay leaves time for the pending characteristic
								// write, because Android's GATT client returns false for a new
								// request while one is outstanding.
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										boolean b = bluetoothGatt
												.setCharacteristicNotification(
														characteristic, true);
										List<BluetoothGattDescriptor> descriptors = characteristic
												.getDescriptors();
										LogUtil.i(TAG, "descriptors的数量是:"
												+ descriptors.size());
										// Every descriptor of the characteristic gets the
										// enable-notification value. A failed write ends the
										// attempt as NODEVICE_FOUND rather than MATCH_BLE_ERROR.
										for (BluetoothGattDescriptor descriptor : descriptors) {
											descriptor
													.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
											boolean writeDesResult = bluetoothGatt
													.writeDescriptor(descriptor);
											if (!writeDesResult) {
												currentStatus = NODEVICE_FOUND;
												LogUtil.i(TAG,
														"writeDescriptor失败");
												BLE_ERROR = true;
												modifyCurrentStatus("");
												break;
											} else {
												LogUtil.i(
														TAG,
														"notify的properties是:"
																+ characteristic
																		.getProperties()
																+ ";setCharacteristicNotification的结果是:"
																+ b
																+ ";writeDescriptor:"
																+ writeDesResult);
											}
										}
									}
								}, 150);
							}
						}
						// Checked after each service's loop, so a BLE_ERROR set later by the
						// delayed descriptor runnable is not seen here.
						if (BLE_ERROR) {
							currentStatus = MATCH_BLE_ERROR;
							modifyCurrentStatus("");
						}
					}
				}
			}
		};

		// Moves the handshake forward on each successful write. On the first completion read is
		// false, so hwinfo is sent. After the server confirms the serial, close is true, and that
		// completion sends close and arms receive_close. A nonzero status does nothing.
		@Override
		public void onCharacteristicWrite(
				android.bluetooth.BluetoothGatt gatt,
				android.bluetooth.BluetoothGattCharacteristic characteristic,
				int status) {
			LogUtil.i(TAG, "onCharacteristicWrite:"
					+ new String(characteristic.getValue()) + ";status:"
					+ status);
			if (status == 0) {
				if (!read && status == 0) {
					read = true;
					write.setValue("{\"cmd\":\"hwinfo\"}");
					gatt.writeCharacteristic(write);
				}
				if (close) {
					close = false;
					receive_close = true;
					write.setValue("{\"cmd\":\"close\"}".getBytes());
					gatt.writeCharacteristic(write);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(
				android.bluetooth.BluetoothGatt gatt,
				android.bluetooth.BluetoothGattCharacteristic characteristic) {
			LogUtil.i(TAG, "onCharacteristicChanged:"
					+ new String(characteristic.getValue()));
			// Once the close command is out, the next notification means success, whatever it
			// contains.
			if (receive_close) {
				receive_close = false;
				/**
				 * 表示匹配产品成功,做相关的处理
				 */
				onMatchSuccess();
			} else {
				// 硬件信息分9段返回,收齐后再解析
				count++;
				if (count > 9) {
					count = 1;
					sb = null;
					sb = new StringBuilder();
				}
				// Each chunk is trimmed before it is appended, so spaces at chunk edges are
				// dropped, including any that belong to the JSON text.
				sb.append(new String(characteristic.getValue()).trim());
				if (count == 9)
					parseData(sb.toString());

			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			LogUtil.i("xsm", "onConnectionStateChange status=" + status
					+ "|nweState=" + newState);
			// Only a successful connect starts service discovery; disconnects and failures are
			// just logged.
			if(status==BluetoothGatt.GATT_SUCCESS&&newState==BluetoothProfile.STATE_CONNECTED){
				bluetoothGatt.discoverServices();
			}
		}
	};


	/**
	 * Called from the GATT callback thread. restoreParams closes the connection before the binding
	 * is stored, and the success screen is then posted to the UI thread.
	 */
	private void onMatchSuccess() {
		restoreParams();
		handler.removeCallbacksAndMessages(null);
		currentStatus = MATCH_SUCCESS;
		/**
		 * 绑定成功,将信息保存到数据库,并展示UI相关信息
		 */
		String userId = userInfo.getmUserId();
		ProductBindBean bindBean = new ProductBindBean();
		bindBean.setPublicKey(public_key);
		bindBean.setHardwareId(hardwareId);
		// The stored user id must be a decimal string; Long.valueOf throws NumberFormatException
		// otherwise.
		bindBean.setFromUserId(Long.valueOf(userId));
		// ssid here holds the value parsed from the report, which replaced the device name that
		// connectToGatt set.
		bindBean.setProductLabel(ssid);
		bindBean.setProductSn(sn_ble);
		userInfo.addProductBinded(bindBean);
		/**
		 * 同步产品绑定表
		 */
		userInfo.userUpdateProductTable();
		modifyCurrentStatus("");
	}

	/**
	 * Disconnects and releases the GATT client, then clears the field so a second call does
	 * nothing.
	 */
	private void closeBle() {
		LogUtil.i(TAG, "closeBle");
		if (bluetoothGatt != null) {
			LogUtil.i(TAG, "disconenct");
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * Resets the discovery and handshake flags, the chunk count and buffer, and closes the
	 * connection. close and receive_close keep their values.
	 */
	private void restoreParams() {
		LogUtil.i(TAG, "restoreParams");
		deviceFound = false;
		count = 0;
		sb = new StringBuilder();
		BLE_ERROR = false;
		read = false;
		closeBle();
	}

	@Override
	public View initView() {
		view = View.inflate(AppContext.context, R.layout.matching_page, null);
		final ScrollView scroll = (ScrollView) view
				.findViewById(R.id.scrollView_match);
		// Posted so the scroll runs on a later turn of the looper, after initView has returned the
		// view.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 将ScrollView滚动到底
				scroll.fullScroll(130);
			}
		});
		iv_matching_matchsuccess = view
				.findViewById(R.id.iv_matching_matchsuccess);
		rl_wavering_container = view.findViewById(R.id.rl_wavering_container);
		waveRings = (WaveRings) view.findViewById(R.id.waveRings);
		iv_find_device = (ImageView) view.findViewById(R.id.iv_find_device);
		tv_matching_status = (TextView) view
				.findViewById(R.id.tv_matching_status);
		tv_instruction = (TextView) view.findViewById(R.id.tv_instruction);
		tv_tip1 = (TextView) view.findViewById(R.id.tv_tip1);
		initDialog();
		initTitlebar();
		searchDevice();
		return view;
	}

	/**
	 * Missing BLE support only shows a toast; the code still goes on to get the adapter and scan.
	 */
	private void searchDevice() {
		if (!getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(getActivity(), "BLE not supported on the device",
					Toast.LENGTH_SHORT).show();
		}
		BluetoothManager bleManager = (BluetoothManager) getActivity()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bleManager.getAdapter();
		// enable() returns at once and turns the radio on asynchronously, so the scan may start
		// before the adapter is ready.
		if (!adapter.isEnabled()) {
			adapter.enable();
		}
		scanLeDevice(true);
	}

	/**
	 * 开始或停止BLE扫描
	 * @param enable
	 */
	private void scanLeDevice(final boolean enable) {
		// With true, it shows the scanning phase, sets a 30 second timeout and starts the scan on
		// a worker thread. With false, it removes every pending handler task, including the
		// timeout, the auto-connect timer and unread server replies, then stops the scan.
		LogUtil.i(TAG,"scanLeDevice");
		isScanning = enable;
		if (enable) {
			currentStatus = SCANNING;
			modifyCurrentStatus("");
			LogUtil.i(TAG,"scanLeDevice-->modifyCurrentStatus");
			// SCAN_PERIOD后停止搜索，提示超时
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
						// After SCAN_PERIOD the scan is stopped if it is still flagged as running,
						// and the attempt ends as CONNECTION_TIMEOUT; the no-device dialog is
						// shown when the tab index is 2.
						new Thread(){
							@Override
							public void run() {
								if (isScanning) {
								adapter.stopLeScan(mLeScanCallback);
							}
							}
						}.start();
					currentStatus = CONNECTION_TIMEOUT;
					modifyCurrentStatus("");
					if (userInfo.getmCurrentTabIndex() == 2)
						nodeivce_dialog.show();
					LogUtil.i(TAG, "BLE search TIMEOUT!!!");
				}
			}, SCAN_PERIOD);
			new Thread(){
				@Override
				public void run() {
					boolean b = adapter.startLeScan(mLeScanCallback);
					LogUtil.i(TAG,"scanLeDevice-->adapter.startLeScan(mLeScanCallback);"+b);
				}
			}.start();
		} else {
			handler.removeCallbacksAndMessages(null);
			new Thread(){
				@Override
				public void run() {
					adapter.stopLeScan(mLeScanCallback);
				}
			}.start();
		}
	}

	/**
	 * The rescan button starts hidden. matchFail makes it visible and the SCANNING phase hides it
	 * again.
	 */
	@Override
	protected void initTitlebar() {
		state_container.setVisibility(View.GONE);
		title_text.setText(ResourceUtil
				.getString(R.string.joopic_android_string_match_title));

		leftarrow.setOnClickListener(this);

		// 重新搜索按钮
		tv_titlebar_right.setVisibility(View.GONE);
		tv_titlebar_right.setText(ResourceUtil
				.getString(R.string.joopic_android_string_match_rescan));
		tv_titlebar_right.setOnClickListener(this);

	}

	/**
	 * Dispatches by view id for the controls that registered this fragment as listener: the
	 * unlogged dialog's buttons, the dialog confirm button, the back arrow and rescan.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register:
				unlogged_dialog.dismiss();
				UserRegisterFragment toRegister = new UserRegisterFragment();
				((MainActivity) getActivity()).toNextPage(this,toRegister,
						toRegister.getClass().getSimpleName());
				break;
			case R.id.login:
				unlogged_dialog.dismiss();
				UserLoginFragment toLogin = new UserLoginFragment();
				((MainActivity) getActivity()).toNextPage(this,toLogin,
						toLogin.getClass().getSimpleName());
				break;
			case R.id.tv_dialog_btn:
				nodeivce_dialog.dismiss();
				break;
			case R.id.titlebar_leftarrow:// 左箭头可以进行返回操作
				getActivity().getSupportFragmentManager().popBackStack();
				tabHostContainer.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_titlebar_right:// 重新搜索设备
				// 恢复状态
				restoreParams();
				scanLeDevice(true);
				break;
		}
	}


	/**
	 * Stops everything tied to this view before the base class tears it down: pending tasks, the
	 * scan and the connection. It also dismisses the popup if it is showing.
	 */
	@Override
	public void onDestroyView() {
		LogUtil.i(TAG, "onDestroyView");
		handler.removeCallbacksAndMessages(null);
		adapter.stopLeScan(mLeScanCallback);
		restoreParams();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroyView();
	}
	/**
	 * Reached after the Wi-Fi settings screen opened from the success dialog. With one back-stack
	 * entry, the entry named after this class is popped and PartnerFragment replaces the
	 * container. Otherwise the entries named after this class and PartnerMainFragment are popped,
	 * each together with everything above it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fragmentManager = MainActivity.getActivity()
				.getSupportFragmentManager();
		LogUtil.i(TAG,
				"fragmentManager.getBackStackEntryCount()--->"
						+ fragmentManager.getBackStackEntryCount());

		if (fragmentManager.getBackStackEntryCount() == 1) {
			// 将MatchingFragment和当前的Fragment一并弹出
			fragmentManager.popBackStack(MatchingFragment.class
					.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction()
					.replace(R.id.fragment_container3,
							new PartnerFragment()).commitAllowingStateLoss();
		} else {
			fragmentManager.popBackStack(MatchingFragment.class
					.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager
					.popBackStack(
							PartnerMainFragment.class
									.getSimpleName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Can be called from any thread, since the work runs through runOnUiThread; deviceName is used
	 * only by DEVICE_FOUND.
	 */
	private void modifyCurrentStatus(String deviceName) {
		LogUtil.i(TAG,"modifyCurrentStatus-->"+Thread.currentThread().getName());
		MainActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (currentStatus) {
				case SCANNING:
					waveRings.startAnim();
					tv_matching_status
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_scanning));
					iv_find_device.setVisibility(View.GONE);
					tv_tip1.setVisibility(View.VISIBLE);
					// 重新搜索按钮不可见
					tv_titlebar_right.setVisibility(View.GONE);
					break;
				case NODEVICE_FOUND:
					tv_instruction
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_nodevicefound));

					// 取消配对
					matchFail();
					// 提示用户没有找到设备
					if (userInfo.getmCurrentTabIndex() == 2) {
						nodeivce_dialog.show();
					}
					break;
				case DEVICE_FOUND:
					tv_tip1.setVisibility(View.GONE);
					tv_instruction
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_device_name)
									+ deviceName);
					// 设备文本及样式显式
					iv_find_device.setVisibility(View.VISIBLE);
					tv_matching_status
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_devicefound));
					break;
				case MATCH_SUCCESS:
					// Clears any pending timeout or timer so none of them replaces the success
					// screen afterwards.
					handler.removeCallbacksAndMessages(null);
					rl_wavering_container.setVisibility(View.GONE);
					iv_matching_matchsuccess.setVisibility(View.VISIBLE);
					tv_matching_status
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_success));
					tv_instruction
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_success_begin_use));
					matchsuccessDialog
							.setSubTitle(ResourceUtil
									.getString(R.string.joopic_android_string_match_success_tip_1)
									+ "\""
									+ ssid
									+ "\""
									+ ResourceUtil
											.getString(R.string.joopic_android_string_match_success_tip_2));
					if (userInfo.getmCurrentTabIndex() == 2) {
						matchsuccess_dialog.show();
					}
					break;
				case BLE_COMMUNICATION:
					tv_matching_status
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_connectingtopartner));
					break;
				// Like the other failure phases below, this one calls matchFail, which ends the
				// connection and shows the rescan button.
				case NET_ERROR:
					// 网络请求绑定接口没有返回数据,重新进行配置
					tv_instruction
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_matching_net_error));
					// 取消配对
					matchFail();
					// 提示用户网络出错
					if (userInfo.getmCurrentTabIndex() == 2) {
						network_dialog.show();
					}
					break;
				case MATCH_BLE_ERROR:
					// 与小侣进行蓝牙通信出错,重新进行配置
					tv_instruction.setText(ResourceUtil
							.getString(R.string.joopic_android_string_matching_ble_error));
					// 取消配对
					matchFail();
					// 提示用户配对失败
					if (userInfo.getmCurrentTabIndex() == 2) {
						nodeivce_dialog.show();
					}
					break;
				case CONNECTION_TIMEOUT:
					// 搜索设备超时
					tv_instruction.setText(ResourceUtil
							.getString(R.string.joopic_android_string_matching_timeout));
					// 取消配对
					matchFail();
					// 提示用户配对失败
					if (userInfo.getmCurrentTabIndex() == 2) {
						nodeivce_dialog.show();
					}
					break;
				case CONNECTING_TO_SERVER:
					tv_matching_status
							.setText(ResourceUtil
									.getString(R.string.joopic_android_string_match_connectingtoserver));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shared by every failure phase and run on the UI thread from modifyCurrentStatus. It stops
	 * the animation, shows the rescan button, drops all pending tasks and closes the connection
	 * through restoreParams.
	 */
	private void matchFail() {
		tv_matching_status
				.setText(ResourceUtil
						.getString(R.string.joopic_android_string_match_fail));
		// 移除所有的消息
		handler.removeCallbacksAndMessages(null);
		waveRings.stopAnim();
		tv_tip1.setVisibility(View.VISIBLE);
		tv_titlebar_right.setVisibility(View.VISIBLE);
		restoreParams();
	}

	/**
	 * Reads vercode, retcode, ssid, uuid, vername and sn from the reassembled report. It then
	 * sends a products/bind request carrying the token and serial, and registers this handler with
	 * the user manager.
	 */
	private void parseData(String s) {
		ObjectMapper mapper = new ObjectMapper();
		// Takes the text from the first "{" through the first "}", so only a flat JSON object
		// survives; a nested object would be cut at its inner brace. A missing brace makes
		// substring throw, which is caught below and reported as a failure.
		try {
			String substring = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
			LogUtil.i(TAG, "截取完后的字符串为:" + substring);
			HashMap<String, Object> hashMap = mapper.readValue(substring,
					HashMap.class);
			// Jackson maps JSON integers to Integer here. A missing vercode or retcode makes the
			// unboxing throw, and the catch turns that into MATCH_BLE_ERROR.
			vercode = (Integer) hashMap.get("vercode");
			int retcode = (Integer) hashMap.get("retcode");
			ssid = (String) hashMap.get("ssid");
			String uuid = (String) hashMap.get("uuid");
			vername = (String) hashMap.get("vername");
			sn_ble = (String) hashMap.get("sn");
			currentStatus = CONNECTING_TO_SERVER;
			modifyCurrentStatus("");
			String selvetroToken = userInfo.getmSelvetroToken();
			LogUtil.i(TAG, "selvetroToken present:" + (selvetroToken != null));
			Bundle bundle = new Bundle();
			LogUtil.i(TAG, "productSn:" + sn_ble);
			// 向服务器发送产品绑定请求
			bundle.putString("SelvetroToken", selvetroToken);
			bundle.putString("ProductSn", sn_ble);
			bundle.putString("joopic_cmd",
					"products/bind");
			// The request is handed to the manager's client handler as a Message carrying the
			// bundle.
			Message obtainMessage = userInfo.getmClientHandler()
					.obtainMessage();
			obtainMessage.setData(bundle);
			obtainMessage.sendToTarget();
			userInfo.setmCurrentUiHandler(handler);
			LogUtil.i(TAG, "解析后的数据为:vercode:" + vercode + ";retcode:" + retcode
					+ ";ssid:" + ssid + ";uuid:" + uuid + ";vername:" + vername
					+ ";sn:" + sn_ble);
		} catch (Exception e) {
			LogUtil.i(TAG, "数据解析出现错误");
			currentStatus = MATCH_BLE_ERROR;
			modifyCurrentStatus("");
		}
	}
	/**
	 * Dialog shown for the no-device, Bluetooth-error and timeout failures when the tab index is
	 * 2.
	 */
	private  Dialog nodeivce_dialog;
	CustomDialogView nodeviceDialog;
	CustomDialogView networkDialog;

	private String public_key;

	private String vername;
	/**
	 * Set by the bind reply when the serials match, and consumed by the next write completion.
	 */
	private boolean close = false;
	/**
	 * Opens Wi-Fi settings for a result, so onActivityResult can leave this screen afterwards.
	 */
	private View.OnClickListener matchsuccessListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			matchsuccess_dialog.dismiss();
			// 打开WIFI设置页面
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};
	private AlertDialog matchsuccess_dialog;
	CustomDialogView matchsuccessDialog;
	private View.OnClickListener networkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			network_dialog.dismiss();
		}
	};
	private AlertDialog network_dialog;
	private CustomDialogView unloggedDialog;
	private AlertDialog unlogged_dialog;
	/**
	 * Builds three one-button dialogs, the two-button unlogged dialog and the device popup. The
	 * no-device and unlogged buttons use this fragment as listener, so onClick must handle their
	 * ids.
	 */
	private void initDialog() {
		// 没有找到设备时候的提示框
		nodeviceDialog = new CustomDialogView(getActivity(), true);
		nodeviceDialog.setTitle(ResourceUtil
				.getString(R.string.joopic_android_string_match_fail));
		nodeviceDialog
				.setSubTitle(ResourceUtil
						.getString(R.string.joopic_android_string_dialog_match_fail_tip));
		nodeviceDialog.setTextOnebtn(ResourceUtil
				.getString(R.string.joopic_android_string_confirm));
		TextView oneBtn = nodeviceDialog.getOneBtn();
		oneBtn.setOnClickListener(this);
		nodeivce_dialog = new AlertDialog.Builder(getActivity()).setView(
				nodeviceDialog).create();

		// 找到设备配置成功的Dialog
		matchsuccessDialog = new CustomDialogView(getActivity(), true);
		matchsuccessDialog.setTitle(ResourceUtil
				.getString(R.string.joopic_android_string_match_success));
		matchsuccessDialog.setTextOnebtn(ResourceUtil
				.getString(R.string.joopic_android_string_confirm));
		TextView oneBtn1 = matchsuccessDialog.getOneBtn();
		oneBtn1.setOnClickListener(matchsuccessListener);
		matchsuccess_dialog = new AlertDialog.Builder(getActivity()).setView(
				matchsuccessDialog).create();

		// 网络出错时候的提示框
		networkDialog = new CustomDialogView(getActivity(), true);
		networkDialog.setTitle(ResourceUtil
				.getString(R.string.joopic_android_string_match_fail));
		networkDialog
				.setSubTitle(ResourceUtil
						.getString(R.string.joopic_android_string_dialog_match_fail_fornet));
		networkDialog.setTextOnebtn(ResourceUtil
				.getString(R.string.joopic_android_string_confirm));
		TextView oneBtn2 = networkDialog.getOneBtn();
		oneBtn2.setOnClickListener(networkListener);
		network_dialog = new AlertDialog.Builder(getActivity()).setView(
				networkDialog).create();

		unloggedDialog = new CustomDialogView(getActivity(), false);
		unloggedDialog.setTitle(ResourceUtil
				.getString(R.string.joopic_android_string_dialog_tip));
		unloggedDialog
				.setSubTitle(ResourceUtil
						.getString(R.string.joopic_android_string_match_match_user_unloggedin));
		TextView leftBtn2 = unloggedDialog.getLeftBtn();
		TextView rightBtn2 = unloggedDialog.getRightBtn();
		leftBtn2.setText(R.string.joopic_android_string_login);
		leftBtn2.setOnClickListener(this);
		rightBtn2.setText(R.string.joopic_android_string_submit);
		rightBtn2.setOnClickListener(this);

		unlogged_dialog = new AlertDialog.Builder(getActivity()).setView(
				unloggedDialog).create();


		View dialog_view = View.inflate(AppContext.context, R.layout.ble_devices, null);
		listview = (ListView) dialog_view.findViewById(R.id.listview_ble);
		// The popup is 600 pixels wide and as tall as its list content.
		dialog = new PopupWindow(dialog_view, 600,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listview.setOnItemClickListener(this);

	}


	/**
	 * Stopping the scan first also cancels the 10 second auto-connect timer, so only the chosen
	 * device is connected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 停止搜索，并连接所选设备
		scanLeDevice(false);
		dialog.dismiss();
		final BluetoothDevice bluetoothDevice = devices.get(position);
		connectToGatt(bluetoothDevice);
	}

	/**
	 * Shows the DEVICE_FOUND phase with the device name, then calls connectGatt on the main
	 * thread. autoConnect is false, so it attempts a direct connection, and results arrive in
	 * gattCallback.
	 */
	private void connectToGatt(final BluetoothDevice selected_device) {
		ssid = selected_device.getName();
		LogUtil.i(TAG, "BLE device name is:" + selected_device);
		currentStatus = DEVICE_FOUND;
		modifyCurrentStatus(ssid);
		MainActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bluetoothGatt = selected_device.connectGatt(getActivity(),
						false, gattCallback);
				LogUtil.i(TAG, "bluetoothGatt == null--->"+(bluetoothGatt==null));
			}
		});
	}
}
