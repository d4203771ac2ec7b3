/*
 * Drives classic Bluetooth discovery and a single GATT connection for an Activity, and reports
 * results through an OnBleListener. The constructor turns the adapter on and registers a receiver
 * that starts discovery when the adapter reports STATE_ON. The same receiver collects devices
 * whose names contain "CamBuddy" or "CBPro". connect() arms a 50-second timeout and opens GATT;
 * once services are found, a chain of timed writes is driven by writeFinishedFlag in
 * onCharacteristicWrite, and notification packets are joined in mString until the declared length
 * has arrived. finish() stops discovery, disconnects and unregisters the receiver.
 */
package com.selvetro.joopic.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BleManager {
	/**
	 * 50 000 ms, the timeout that connect() arms before a full reply must arrive.
	 */
	private static final long DELAY_PERIOD = 50*1000;
	private MyLogger log=MyLogger.getLogger(BleManager.class.getSimpleName());
	private final Activity context;
	private BluetoothAdapter.LeScanCallback mLeScanCallback= new MLeScanCallback();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mConnectingDevice;
	private ArrayList<BluetoothDevice> mLeDevices=new ArrayList<BluetoothDevice>();
	private BluetoothGattCallback mGattCallback=new MBluetoothGattCallback();
	private BluetoothManager mBluetoothManager;
	private BluetoothGatt mBluetoothGatt;
	private boolean mScanning;
	/**
	 * Write-chain step: 0 before the hwinfo write, 1 after it, 2 once a full reply is delivered,
	 * and 10 after writeCloseCmd, from which each successful write counts down.
	 */
	private int writeFinishedFlag=0;
	/**
	 * Each notification adds at most this many characters to mString, and the header counted in
	 * onCharacteristicChanged is taken to be this long.
	 */
	public static final int PACKET_LENGTH=19;
	/**
	 * Reply buffer shared across notifications; it is cleared on a parse failure or once a full
	 * reply is handed over.
	 */
	private String mString="";
	private int scanCount=1;
	private BluetoothGattCharacteristic mCharacteristic;
	private BluetoothGattDescriptor mDescriptor;
	/**
	 * 超时
	 */
	private Timer mTimeOutTimer;
	/**
	 * 延时固定时长
	 */
	private Timer mTimer;

	/***********************************************状态*******************************************************/
	private int mConnectionState;
	/**
	 * 2 while a connect request is pending and 0 after disconnect(); the timeout and the
	 * reconnect-on-drop logic act only on 2.
	 */
	private int commandStatus;
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private String mBluetoothDeviceAddress;
	private OnBleListener listener;
	/**
	 * Reset by connect() and counted in onConnectionStateChange, so a fresh connect() gets a new
	 * budget of drops before failure is reported.
	 */
	private int retryCnt;
	/**
	 * mTimer runs every delayed write and the delayed disconnect in finish(); the receiver
	 * registered here must be released by finish().
	 */
	public BleManager(Activity activity){
		this.context=activity;
		initBluetooth(activity);
		mTimer=new Timer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//搜索开始的时候的intent的acion
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索完成的时候的intent的acion
		filter.addAction(android.bluetooth.BluetoothDevice.ACTION_FOUND);//搜索到设备的时候的intent的acion
		activity.registerReceiver(mReceiver, filter);
	}

	public void setOnListChangeListener(OnBleListener listener) {
		this.listener=listener;
	}

	/**
	 * enable() only requests the change, so discovery does not start here; it starts when
	 * mReceiver sees the STATE_ON broadcast.
	 */
	public void initBluetooth(Activity activity){
		if (!activity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtil.longToast("当前手机不支持ble蓝牙。");
		}
		mBluetoothManager=(BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager==null) {
			log.e("Unable to initialize BluetoothManager.");
		}else {
			mBluetoothAdapter=mBluetoothManager.getAdapter();
			if (mBluetoothAdapter==null) {
				ToastUtil.longToast("当前手机不支持蓝牙。");
			}
			else {
				if (!mBluetoothAdapter.isEnabled()) {
					boolean s=mBluetoothAdapter.isEnabled();
					if (!s) {
						mBluetoothAdapter.enable();
					}
				}
			}
		}
	}

	/**
	 * When asked to scan while the adapter is off, this only requests enabling and returns; the
	 * STATE_ON broadcast then calls doBluetoothScan(true).
	 */
	public void scanLeDevice(boolean output) {
		if (output&&!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
			return;
		}
		log.e(output?"开始扫描":"扫描结束");
		doBluetoothScan(output);
	}

	/**
	 * Uses classic discovery, so results arrive as ACTION_FOUND broadcasts to mReceiver. mScanning
	 * prevents a second start, and the device list is emptied on every real start.
	 */
	private void doBluetoothScan(boolean enalbe) {
		if (enalbe) {
			if (!mScanning) {
				mScanning=true;
				mLeDevices.clear();
				mBluetoothAdapter.startDiscovery();
			}
		}else {
			if (mScanning) {
				scanCount=1;
				mScanning=false;
				mBluetoothAdapter.cancelDiscovery();
			}
		}
	}

	private void doScan(boolean enable){
		if (enable) {
			if (!mScanning) {
				mScanning=true;
				mLeDevices.clear();
				new Thread(){
					@Override
					public void run() {
						mBluetoothAdapter.startLeScan(mLeScanCallback);
						super.run();
					}
				}.start(); 
			}
		}else {
			if (mScanning) {
				mScanning=false;
				new Thread(){
					@Override
					public void run() {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						super.run();
					}

				}.start();
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {         
		public void onReceive(Context context, Intent intent) {  
			// EXTRA_STATE exists only on ACTION_STATE_CHANGED, so other actions read -1; only a
			// switch to STATE_ON starts discovery.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==
					BluetoothAdapter.STATE_ON) {//如果蓝牙开着的话
				doBluetoothScan(true);
			}
			switch (intent.getAction()) {
			case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
				log.e("扫描开始....");
				break;
			// Clearing mScanning lets the next doBluetoothScan(true) actually start discovery
			// again.
			case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
				log.e("扫描结束....");
				mScanning=false;
				if (listener!=null) {
				}
				break;
			case BluetoothDevice.ACTION_FOUND:
				BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				onDeviceDiscovered(bluetoothDevice);
				break;
			}
		}
	};

	/**
	 * Returns the live list that onDeviceDiscovered adds to on the UI thread, not a copy.
	 */
	public ArrayList<BluetoothDevice> getList(){
		return mLeDevices;
	}



	/**
	 * With no full reply yet (flag below 2), it disconnects at once. Otherwise, already scheduled
	 * writes such as the close chain get 3 s on mTimer before the disconnect. The receiver is
	 * unregistered right away in both cases.
	 */
	public void finish() {
		//取消超时定时器
		if (mTimeOutTimer!=null) {
			mTimeOutTimer.cancel();
			mTimeOutTimer=null;
		}
		scanLeDevice(false);
		if (writeFinishedFlag<2) {
			disconnect();
			if (mTimer!=null) {
				mTimer.cancel();
				mTimer=null;
			}
		}else {
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					disconnect();
					mTimer.cancel();
					mTimer=null;
				}
			}, 3000);
		}
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * The timeout is armed only if none is pending. After 50 s, on the UI thread, it reports
	 * failure and disconnects only if commandStatus is still 2; disconnect() sets it to 0, and a
	 * full reply cancels the timer.
	 */
	public boolean connect(String address) {
		retryCnt=0;
		if (mTimeOutTimer==null) {
			mTimeOutTimer=new Timer();
			mTimeOutTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mTimeOutTimer.cancel();
					mTimeOutTimer=null;
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (commandStatus==2) {
								listener.onConnectFailed();
								disconnect();
							}
						}
					});
				}
			}, DELAY_PERIOD);
		}
		// 2 表示正在请求连接
		commandStatus=2;
		return connectBleDevice(address);
	}

	/**
	 * commandStatus is cleared before closing so that the resulting STATE_DISCONNECTED callback
	 * does not start a reconnect.
	 */
	public void disconnect() {
		log.e("disconnect from gatt");
		commandStatus=STATE_DISCONNECTED;
		disconnectBleDevice();
	}

	public BluetoothDevice getmConnectingDevice() {
		return mConnectingDevice;
	}

	/**
	 * For the address already held with an open GATT object, it reuses that object's connect().
	 * Otherwise it opens a new connection with autoConnect false. It returns false when the
	 * adapter or address is null, or when the reused connect() fails.
	 */
	private boolean connectBleDevice(String mBluetoothDeviceAddress) {
		final String address=mBluetoothDeviceAddress;
		if (mBluetoothAdapter != null && address != null) {
			// Previously connected device.  Try to reconnect.
			if (this.mBluetoothDeviceAddress != null && address.equals(this.mBluetoothDeviceAddress)
					&& mBluetoothGatt != null) {
				log.d("Trying to use an existing mBluetoothGatt for connection.");
				if (mBluetoothGatt.connect()) {
					mConnectionState = STATE_CONNECTING;
					return true;
				} else {
					return false;
				}
			}

			mConnectingDevice = mBluetoothAdapter.getRemoteDevice(address);
			if (mConnectingDevice == null) {
				log.w("Device not found.  Unable to connect.");
				return false;
			}
			// We want to directly connect to the device, so we are setting the autoConnect
			// parameter to false.
			mBluetoothGatt = mConnectingDevice.connectGatt(context, false, mGattCallback);
			log.d("Trying to create a new connection.");
			this.mBluetoothDeviceAddress = address;
			mConnectionState = STATE_CONNECTING;
			return true;
		}
		LogUtil.e("ble","BluetoothAdapter not initialized or unspecified address.");
		log.w("BluetoothAdapter not initialized or unspecified address.");
		return false;
	}

	/**
	 * Nulling mBluetoothGatt makes the next connectBleDevice for the same address open a fresh
	 * connection instead of reusing one.
	 */
	private void disconnectBleDevice() {
		if (mBluetoothGatt != null) {
			log.e("disconnect BLE");
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt=null;
		}
	}


	/**
	 * Enables local notifications on every characteristic. Later matches overwrite earlier ones,
	 * so mCharacteristic ends as the last one with both WRITE and WRITE_NO_RESPONSE, and
	 * mDescriptor as the last descriptor of the last NOTIFY characteristic.
	 */
	private void getDestCharacter() {
		List<BluetoothGattService> gattServices=mBluetoothGatt.getServices();
		log.i("蓝牙服务的数量--->"+gattServices.size());
		for (BluetoothGattService bluetoothGattService:gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics=bluetoothGattService.getCharacteristics();
			for (BluetoothGattCharacteristic bluetoothGattCharacteristic:gattCharacteristics) {
				log.i("蓝牙特征的数量--->"+gattCharacteristics.size()+";"+bluetoothGattService.getUuid());
				mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
				if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE)!=0 ) {
					if (( bluetoothGattCharacteristic.getProperties()&BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)!=0) {
						log.e("get mCharacteristic success");
						mCharacteristic=bluetoothGattCharacteristic;
					}
				}
				if ((bluetoothGattCharacteristic.getProperties()&BluetoothGattCharacteristic.PROPERTY_NOTIFY)!=0) {
					List<BluetoothGattDescriptor> descriptors=bluetoothGattCharacteristic.getDescriptors();
					log.i("descriptors的数量是:"+descriptors.size());
					for (BluetoothGattDescriptor gattDescriptor:descriptors) {
						LogUtil.e("ble","descripter");
						mDescriptor=gattDescriptor;
					}
				}
			}
		}
	}

	/**
	 * The value is set now and the write runs 200 ms later on mTimer. Its onCharacteristicWrite
	 * callback moves the chain forward, and mCharacteristic must already have been found by
	 * getDestCharacter.
	 */
	private void writeCharacterString(final String str){
		mCharacteristic.setValue(str.getBytes());
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mBluetoothGatt!=null) {
					if (!mBluetoothGatt.writeCharacteristic(mCharacteristic)) {
						log.e("write mCharacteristic failed!");
					} 
				}
			}
		}, 200);

	}

	/**
	 * Writes ENABLE_NOTIFICATION_VALUE to mDescriptor after 150 ms. If no full reply has set the
	 * flag to 2 within 6 s more, it drops the link with disconnectBleDevice, which leaves
	 * commandStatus untouched.
	 */
	private void writeCharacterDescriptor(){
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				log.e("writeDescriptor now!!!!");
				if (mBluetoothGatt!=null) {
					if (!mBluetoothGatt.writeDescriptor(mDescriptor)) {
						log.i("writeDescriptor失败");
					}
				}
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (writeFinishedFlag<2) {
							disconnectBleDevice();
						}
					}

				}, 6*1000);
			}
		}, 150);
	}

	/**
	 * Flag 10 starts the close countdown: each success writes the close command and decrements,
	 * 10→9 … 5→4. At 4 it disconnects, so six close writes are issued.
	 */
	public void writeCloseCmd(){
		writeCharacterString("length:15$$$$$$$$$$");
		writeFinishedFlag=10;
	}
	/**
	 * The contains check is repeated on the UI thread because the add happens later there, and two
	 * broadcasts for one device can pass the first check. Devices are added only while a listener
	 * is set.
	 */
	private void onDeviceDiscovered(BluetoothDevice device){
		final BluetoothDevice device2=device;
		String name=device.getName();
		if(  name!= null){
			if (name.contains("CamBuddy")||name.contains("CBPro")) {
				if (!mLeDevices.contains(device)) {
					log.e("searched device"+ name);
					if (listener!=null) {
						context.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if (mLeDevices.contains(device2)) {
									return;
								}
								mLeDevices.add(device2);
								listener.onListChange();
							}
						});
					}
				}
			}
		}
	}
	public interface OnBleListener {
		void onListChange();
		void onBleServiceFound();
		void onCharacterChange(String value);
		void onConnectFailed();
	}
	public class MLeScanCallback implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			onDeviceDiscovered(device);
		}
	}

	/**
	 * These callbacks share state with the UI thread and mTimer tasks through the outer fields.
	 */
	public class MBluetoothGattCallback extends BluetoothGattCallback{
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			log.e("Thread name:"+Thread.currentThread().getId());
			if (status==BluetoothGatt.GATT_SUCCESS) {
				getDestCharacter();
				if (listener!=null) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listener.onBleServiceFound();
						}
					});
					writeCharacterString("length:16$$$$$$$$$$");
				}
			}
		}

		/**
		 * After a success with flag 0, it writes hwinfo and sets 1. With flag 1, it writes the
		 * notify descriptor and the flag stays 1. With flag 3 or more, it continues the close
		 * countdown.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			log.e("onCharacteristicWrite:"+new String(characteristic.getValue())+";status:"+status+writeFinishedFlag);
			if (status==BluetoothGatt.GATT_SUCCESS) {
				if (writeFinishedFlag==0) {
					writeCharacterString("{\"cmd\":\"hwinfo\"}$$$");
					writeFinishedFlag=1;
				}else if (writeFinishedFlag==1) {
					writeCharacterDescriptor();
				}else if (writeFinishedFlag>=3) {
					writeCharacterString("{\"cmd\":\"close\"}$$$$");
					writeFinishedFlag--;
				}
				// Reached only right after the countdown from writeCloseCmd drops from 5 to 4.
				if (writeFinishedFlag==4) {
					disconnect();
					writeFinishedFlag=0;
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// 每包只取前 PACKET_LENGTH 个字符拼接
			String packet=new String(characteristic.getValue());
			mString=mString+packet.substring(0, Math.min(packet.length(), PACKET_LENGTH));
			log.e(mString);
			int len=-1;
			try {
				// The length sits between index 7 and the first '$'. For a first packet
				// "length:16" padded with '$' to 19 chars, this reads "16", and the reply is
				// complete once mString holds 16+19 = 35 chars. With no '$', indexOf gives -1,
				// substring throws and len stays -1.
				len = Integer.parseInt(mString.substring(7, mString.indexOf("$")));
			} catch (Exception e) {
				log.e(e.toString());
			}

			// A buffer that does not start with a readable length is dropped, and failure is
			// reported with a disconnect.
			if (len==-1) {
				mString="";
				if (listener!=null) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listener.onConnectFailed();
							disconnect();
						}
					});
				}
			}else if (mString.length()>=len+19){
				if (listener!=null) {
					final String value=mString;
					mString="";
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listener.onCharacterChange(value);
							writeFinishedFlag=2;
						}
					});
					// The field is read once so the cancel acts on one instance even if the
					// timeout task nulls the field meanwhile.
					Timer timeOutTimer=mTimeOutTimer;
					if (timeOutTimer!=null) {
						timeOutTimer.cancel();
						mTimeOutTimer=null;
					}
				}	
			}
		}

		/**
		 * Connecting resets the write chain and starts service discovery. A drop while
		 * commandStatus is 2 reconnects at once. From the third drop on, failure is also posted to
		 * the UI thread, whose disconnect() clears commandStatus.
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			log.e("status:"+status+"    newState:"+newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				writeFinishedFlag=0;
				log.i("Connected to GATT server.");
				// Attempts to discover services after successful connection.
				if (mBluetoothGatt.discoverServices()) {
					log.i("Attempting to start service discovery successfully.");
				} else {
					log.e("Attempting to start service discovery failed.");
				}

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				log.i("Disconnected from GATT server.");
				if (commandStatus==2) {
					retryCnt++;
					if (retryCnt>=3) {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listener.onConnectFailed();
								disconnect();
							}
						});
					}
					connectBleDevice(mBluetoothDeviceAddress);
				}
			}
		}
	}
}
