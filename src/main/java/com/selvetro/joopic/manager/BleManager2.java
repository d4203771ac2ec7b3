/*
 * Process-wide singleton that searches for devices through the BluetoothClient library and opens
 * connections through BleConnectBean2 objects. Search results pass a name filter, are deduplicated
 * on the UI thread into mLeDevices and are announced to each registered OnBleListener. The list is
 * emptied when a new search starts or when the library reports the search stopped or canceled.
 * Connection events from every BleConnectBean2 reach one inner OnGattListener, which forwards them
 * to each registered outer listener.
 */
package com.selvetro.joopic.manager;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2.OnGattListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleManager2 {
	static MyLogger mLogger=MyLogger.getLogger(BleManager2.class.getSimpleName());
	public static final int REQUEST_CODE_FOR_BLE = 0x2AD;

	public BluetoothClient getBluetoothClient() {
		return mBluetoothClient;
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily and once.
	 */
	private static class InstanceHolder{
		private static BleManager2 sManager=new BleManager2();
	}
	public static BleManager2 getInstance(){
		return InstanceHolder.sManager;
	}
	private BleManager2(){
	}
	/**
	 * Built when the singleton is created, so AppContext.context must be set before the first
	 * getInstance call.
	 */
	private BluetoothClient mBluetoothClient=new BluetoothClient(AppContext.context);
	private SearchResponse mSearchResponse=new SearchResponse();
	/**
	 * One request covers a classic phase and an LE phase, each given 15 000 ms.
	 */
	private SearchRequest mSearchRequest=new SearchRequest.Builder()
			.searchBluetoothClassicDevice( 15000, 1)
			.searchBluetoothLeDevice(15000, 1)
			.build();
	private ArrayList<SearchResult> mLeDevices=new ArrayList<SearchResult>();
	/**
	 * Starts true, so results are ignored until scanLeDevice(true). It is atomic because library
	 * callbacks read it on another thread.
	 */
	private AtomicBoolean mSearchStopped=new AtomicBoolean(true);
	/**
	 * Starting needs initAuth to pass and otherwise only logs. Stopping sets mSearchStopped first,
	 * so results that arrive late are dropped in onDeviceFounded.
	 */
	public void scanLeDevice(boolean output){
		if (output) {
			if (initAuth()) {
				mLeDevices.clear();
				mSearchStopped.set(false);
				mBluetoothClient.search(mSearchRequest,mSearchResponse);
			}else {
				mLogger.e("没有地理位置权限，无法进行LE扫描！");
			}
		}else {
			mLogger.e("停止搜索:--------------------------");
			mSearchStopped.set(true);
			mBluetoothClient.stopSearch();
		}
	}

	//*****************************************连接*************************************************//
	private ArrayList<BleConnectBean2> mConnections=new ArrayList<BleConnectBean2>();
	private OnGattListener mInnerGattListener=new MyGattListener();
	private ArrayList<OnBleListener> mBleListeners=new ArrayList<OnBleListener>();
	private ArrayList<OnGattListener> mOutterGattListeners=new ArrayList<OnGattListener>();
	/**
	 * Any connection still connecting is cancelled before the new one starts. Earlier
	 * BleConnectBean2 objects stay in mConnections.
	 */
	public void connect(String mac, String deviceName,BleCmdBean bean) {
		for (int i = 0; i < mConnections.size(); i++) {
			BleConnectBean2 bleConnectBean2 = mConnections.get(i);
			if (bleConnectBean2.isConnecting()) {
				bleConnectBean2.cancelTask();
			}
		}
		BleConnectBean2 bleConnectBean2=new BleConnectBean2(mac,deviceName,mInnerGattListener);
		bleConnectBean2.connect(bean);
		mConnections.add(bleConnectBean2);
	}

	private class SearchResponse implements com.inuker.bluetooth.library.search.response.SearchResponse {

		@Override
		public void onSearchStarted() {
			mLogger.e("设备搜索开始。。。");
		}

		@Override
		public void onDeviceFounded(SearchResult device) {
			// Keeps names containing "CBPro" or exactly "DfuTarg". The duplicate check runs here,
			// and again on the UI thread right before the add and notification.
			if (mSearchStopped.get()) {
				return;
			}
			String deviceName = device.getName();
			if (deviceName != null) {
				if (deviceName.contains("CBPro")||TextUtils.equals(deviceName, "DfuTarg")) {
					mLogger.e("searched device" + deviceName);
					if (!mLeDevices.contains(device)) {
						CommonUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mLeDevices.contains(device)) {
									return;
								}
								mLeDevices.add(device);
								for (int i = 0; i <mBleListeners.size() ; i++) {
									mBleListeners.get(i).onBleDeviceDiscovered(device);
								}
							}
						});
					}
				}
			}
		}

		/**
		 * Emptying the list here lets a device found in the next search count as new again.
		 */
		@Override
		public void onSearchStopped() {
			mLeDevices.clear();
			mLogger.e("设备搜索停止。。。");
		}

		@Override
		public void onSearchCanceled() {
			mLeDevices.clear();
			mLogger.e("设备搜索取消。。。");
		}
	}
	/**
	 * Below API 23 this is always true; from 23 on it needs ACCESS_FINE_LOCATION to be granted.
	 */
	private boolean initAuth(){
		return (Build.VERSION.SDK_INT <23)||
				ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns false when the device has no adapter or the adapter is off.
	 */
	public static boolean isBlueToothOpen() {
		BluetoothManager mBluetoothManager = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	public interface OnBleListener {
		void onBleDeviceDiscovered(SearchResult device);
		void onRefreshBleList(ArrayList<SearchResult> list);
		void onBleConnectStatus(int code);
	}
	/**
	 * The single listener handed to every BleConnectBean2; it forwards each event to the outer
	 * listeners in order of registration.
	 */
	private class MyGattListener implements OnGattListener{
		@Override
		public void onBleStatus(BleConnectBean2 bean) {
			for (int i = 0; i <mOutterGattListeners.size() ; i++) {
				mOutterGattListeners.get(i).onBleStatus(bean);
			}
		}

		@Override
		public void onCharacterChange(BleConnectBean2 bean) {
			for (int i = 0; i <mOutterGattListeners.size() ; i++) {
				mOutterGattListeners.get(i).onCharacterChange(bean);
			}
		}
	}
	/**
	 * Null and duplicate listeners, by equals, are ignored, so each listener is notified at most
	 * once per device.
	 */
	public void addBleListener(OnBleListener listener){
		if (listener!=null&&!mBleListeners.contains(listener)) {
			mBleListeners.add(listener);
		}
	}
	public void removeBleListener(OnBleListener listener){
		mBleListeners.remove(listener);
	}
	public void addGattListener(OnGattListener gattListener){
		if (gattListener!=null&&!mOutterGattListeners.contains(gattListener)) {
			mOutterGattListeners.add(gattListener);
		}
	}
	public void removeGattListener(OnGattListener gattListener){
		mOutterGattListeners.remove(gattListener);
	}
}
