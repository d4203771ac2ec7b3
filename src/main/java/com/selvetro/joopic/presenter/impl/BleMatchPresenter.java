/*
 * Pairs a list of scanned BLE devices one at a time. For each device it sends an "hwinfo" command,
 * forwards the returned serial to the server as a "products/bind" request through the client
 * handler, and checks the serial in the server reply against the one read over BLE. A match stores
 * a ProductBindBean and sends a "bind" command to the device; any failure marks that device
 * failed. After each result, onResult records the final status and either schedules the next
 * waiting device two seconds later or tells the view all tasks are done. GATT callbacks from
 * BleManager2 and server replies in handleMessage drive these steps.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMatchingModel;
import com.selvetro.joopic.model.impl.MatchingModel;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.HwInfoBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.view.IBleMatchView;

import java.util.ArrayList;

public class BleMatchPresenter implements Handler.Callback {
	private MyLogger mLogger = MyLogger.getLogger(BleMatchPresenter.class.getSimpleName());
	/**
	 * Uses this presenter as its callback, so messages sent to it land in handleMessage on the
	 * looper of the thread that built the presenter.
	 */
	private Handler mHandler = new Handler(this);

	/**
	 * Values passed to the view's onCommunicateWithBle and onCommunicateWithServer to show
	 * progress, success or failure.
	 */
	public static final int STATUS_DOING = 0X240;
	public static final int STATUS_SUCCESS = 0X178;
	public static final int STATUS_FAIL = 0X320;


	private BleManager2 mBleManager;
	private IBleMatchView mView;
	private ArrayList<BleScanResult> mResults;
	private MyBleListener mBleListener;

	private IMatchingModel mModel;
	private Handler mHandler1;
	private BleCmdBean mHwInfoBean;
	private BleCmdBean mBindBean;
	private MyGattListener mGattListener;
	/**
	 * Device currently being paired; GATT callbacks whose name differs from its name are ignored.
	 */
	private BleScanResult mCurrentResult;
	/**
	 * Serial read from the device's hwinfo reply, later compared with the ProductSn in the server
	 * reply.
	 */
	private String mSnBLE;
	private String mName;


	public BleMatchPresenter(IBleMatchView view, Activity activity) {

		mView = view;
		mModel = new MatchingModel();
		// Separate handler for the delayed connect to the next device; onDestroyView drops its
		// pending posts.
		mHandler1 = new Handler();

		mBleManager = BleManager2.getInstance();
		mBleListener = new MyBleListener();
		mBleManager.addBleListener(mBleListener);
		mGattListener = new MyGattListener();
		mBleManager.addGattListener(mGattListener);

		// Command beans are built once and reused for every device's hwinfo and bind requests.
		mHwInfoBean = new BleCmdBean();
		mHwInfoBean.setCmd("hwinfo");

		mBindBean = new BleCmdBean();
		mBindBean.setCmd("bind");
	}

	/**
	 * Only the first device is started here; the rest are picked up one by one from onResult. A
	 * null or empty list is only logged.
	 */
	public void init(ArrayList<BleScanResult> results) {
		if (results != null && results.size() != 0) {
			for (BleScanResult result : results) {
				mLogger.e("配对的小侣:" + result.getName() + ";" + result.getSearchResult());
			}
			mResults = results;
			mView.setTotalCount(mResults.size());
			BleScanResult bleScanResult = mResults.get(0);
			connectToDevice(bleScanResult);
		} else {
			mLogger.e("传入的数据集合为空...");
		}
	}

	public void closeBluetooth() {
		if (mResults != null && mResults.size() != 0) {
			// Sends the "close" command to the first device of the list only.
			BleScanResult result = mResults.get(0);
			BleCmdBean cmdBean = new BleCmdBean();
			cmdBean.setCmd("close");
			mBleManager.connect(result.getAddress(), result.getName(), cmdBean);
		}
	}

	/**
	 *
	 * Description:  指定连接哪一个待配对的设备, 然后会连接之后根据cmd指定发送的命令;
	 * 然后状态是否变化,如果配对成功调用绑定成功的方法,改变item的配对状态
	 * 一次完整的点击配对Item操作是:
	 * 1.蓝牙的连接
	 * 2.蓝牙的配对
	 * 3.与服务器交互
	 *
	 * 当前是2大模块:手机和蓝牙; 手机和服务器
	 */
	private void connectToDevice(BleScanResult result) {
		mCurrentResult = result;
		result.setStatus(BleScanResult.STATUS_MATCHING);
		mView.setDeviceName(result.getName());
		mView.resetView();
		mView.onConnectStart(result);
		// Example: three devices, first succeeded, second failed, third now matching gives a
		// finish count of 2.
		int successCnt = getCount(BleScanResult.STATUS_MATCH_SUCCESS);
		int failCnt = getCount(BleScanResult.STATUS_MATCH_FAIL);
		mView.setFinishCount(successCnt + failCnt);
		// The hwinfo reply comes back through MyGattListener.onBleStatus, which leads to
		// onBleSuccess or onBleFail.
		mBleManager.connect(result.getAddress(), result.getName(), mHwInfoBean);
	}

	public void onDestroyView() {
		if (mBleManager != null) {
			// Removing both listeners stops BleManager2 callbacks from reaching a destroyed view.
			mBleManager.removeGattListener(mGattListener);
			mBleManager.removeBleListener(mBleListener);
		}
		if (mHandler1 != null) {
			// Null removes every pending post, including a scheduled connect to the next device.
			mHandler1.removeCallbacksAndMessages(null);
		}
	}

	private class MyBleListener implements BleManager2.OnBleListener {

		@Override
		public void onBleDeviceDiscovered(SearchResult device) {

		}

		@Override
		public void onRefreshBleList(ArrayList<SearchResult> devices) {

		}

		@Override
		public void onBleConnectStatus(int status) {

		}
	}

	//连接服务器
	private void connectToServer(HwInfoBean bean) {
		// Registers this presenter's handler with the user info before the bind request is sent.
		UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
		String cmd = bean.getCmd();
		if (cmd != null) {
			// Only "hwinfo" is handled; any other non-null command falls through without a result,
			// so onResult is not called for it.
			switch (cmd) {
				case "hwinfo":
					mSnBLE = bean.getSn();
					mName = bean.getSsid();
					Bundle bundle = new Bundle();
					bundle.putString("SelvetroToken", UserInfoManager.getmUserInfo().getmSelvetroToken());
					bundle.putString("ProductSn", bean.getSn());
					bundle.putString("joopic_cmd", "products/bind");
					Handler handler1 = UserInfoManager.getmUserInfo().getmClientHandler();
					// Without a client handler the request cannot be sent, so failure is reported
					// on the UI thread instead.
					if (handler1 != null) {
						Message message = handler1.obtainMessage();
						message.setData(bundle);
						message.sendToTarget();
					} else {
						mLogger.e("handler is null...");
						CommonUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mView.onCommunicateWithServer(STATUS_FAIL);
								onResult(false);
							}
						});
					}
					break;
			}
		} else {
			// A null command reports failure directly on the calling thread.
			mView.onCommunicateWithServer(STATUS_FAIL);
			onResult(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Message code 4081 carries the bind reply bundle with PublicKey, ProductSn and
			// HardwareId.
			case 4081:
				Bundle bindResponse = msg.getData();
				String publicKey = bindResponse.getString("PublicKey");
				String snWeb = bindResponse.getString("ProductSn");
				String hardwareId = bindResponse.getString("HardwareId");
				mLogger.e("接收到服务器消息:" + publicKey + ";" + snWeb + ";" + hardwareId);
				// A reply without a public key counts as a failed bind.
				if (publicKey == null) {
					mLogger.e("公钥为空...");
					mView.onCommunicateWithServer(STATUS_FAIL);
					onResult(false);
				} else {
					// TextUtils.equals treats two nulls as equal, so a reply without ProductSn
					// also passes when no serial was read.
					if (TextUtils.equals(snWeb, mSnBLE)) {
						mView.onCommunicateWithServer(STATUS_SUCCESS);
						String userId = UserInfoManager.getmUserInfo().getmUserId();
						ProductBindBean bindBean = new ProductBindBean();
						bindBean.setPublicKey(publicKey);
						bindBean.setHardwareId(hardwareId);
						bindBean.setUserId(userId);
						bindBean.setProductLabel(mName);
						bindBean.setProductSn(mSnBLE);
						// Bind time is stored in whole seconds.
						bindBean.setBindTime(System.currentTimeMillis() / 1000);
						DbProductBindManager.INSTANCE.replace(bindBean);

						// A successful result also sends the "bind" command to the device through
						// onBindSuccess.
						onResult(true);
					} else {
						mView.onCommunicateWithServer(STATUS_FAIL);
						onResult(false);
						mLogger.e("小侣序列号匹配失败,您的产品可能是假货!");
					}
				}
				break;
		}
		// Returning false lets the Handler fall back to its own handleMessage after this one.
		return false;
	}

	private void checkWifi() {
		boolean isCamBuddy = CamBuddyManager.isCurrentWifiCamBuddy();
		if (isCamBuddy) {
			mView.showWifiAlertDialog();
		}
	}

	/**
	 * Sends "bind" to the current device; without a current device it only logs.
	 */
	private void onBindSuccess() {
		if (mCurrentResult == null) {
			mLogger.e("mCurrentResult is null!!!-->无法执行蓝牙的bind命令");
		} else {
			String address = mCurrentResult.getAddress();
			String name = mCurrentResult.getName();
			mBleManager.connect(address, name, mBindBean);
			mLogger.e("请求bind指令,关闭bind状态!");
		}

	}

	public int getCount(int status) {
		// An unknown status throws IllegalArgumentException; a null or empty list gives 0.
		checkStatus(status);
		int count = 0;
		if (mResults != null && mResults.size() != 0) {
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult bleScanResult = mResults.get(i);
				if (bleScanResult.getStatus() == status) {
					count++;
				}
			}

		}
		return count;
	}

	/**
	 * Counts entries not yet in a final state, i.e. waiting or matching; example: statuses
	 * success, fail, waiting, matching give 2.
	 */
	public int getLeftCount() {
		int count = 0;
		if (mResults != null && mResults.size() != 0) {
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult result = mResults.get(i);
				if ((result.getStatus() != BleScanResult.STATUS_MATCH_SUCCESS) && (result.getStatus() != BleScanResult.STATUS_MATCH_FAIL)) {
					count++;
				}
			}
		}
		return count;
	}

	private void checkStatus(int status) {
		if (!(status == BleScanResult.STATUS_MATCH_FAIL || status == BleScanResult.STATUS_MATCHING
				|| status == BleScanResult.STATUS_MATCH_SUCCESS || status == BleScanResult.STATUS_WAITING)) {
			throw new IllegalArgumentException("status is illegal!!!");
		}
	}

	/**
	 * Null or empty list yields false; otherwise true only when every entry is
	 * STATUS_MATCH_SUCCESS.
	 */
	public boolean isAllTaskSuccess() {
		boolean isAllTaskSuccess = false;
		if (mResults != null && mResults.size() != 0) {
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult bleScanResult = mResults.get(i);
				if (bleScanResult.getStatus() != BleScanResult.STATUS_MATCH_SUCCESS) {
					return isAllTaskSuccess;
				}
			}
			isAllTaskSuccess = true;
		}
		return isAllTaskSuccess;
	}

	public ArrayList<BleScanResult> getMatchSuccessList() {
		// Returns null, not an empty list, when mResults is null or empty; getMatchFailList
		// behaves the same.
		ArrayList<BleScanResult> list = null;
		if (mResults != null && mResults.size() != 0) {
			list = new ArrayList<>();
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult result = mResults.get(i);
				if (result.getStatus() == BleScanResult.STATUS_MATCH_SUCCESS) {
					list.add(result);
				}
			}
		}
		return list;
	}

	public ArrayList<BleScanResult> getMatchFailList() {
		ArrayList<BleScanResult> list = null;
		if (mResults != null && mResults.size() != 0) {
			list = new ArrayList<>();
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult result = mResults.get(i);
				if (result.getStatus() == BleScanResult.STATUS_MATCH_FAIL) {
					list.add(result);
				}
			}
		}
		return list;
	}

	/**
	 * Description:  配对结果回调
	 *
	 * 手机与小侣交流成功--->记录状态,改变配对状态
	 * 手机与小侣交流失败--->记录状态,改变配对状态
	 *
	 * 是否需要配对下一个item
	 *
	 * @param result_sucess 与服务器交流的结果
	 */
	private void onResult(boolean result_sucess) {
		if (mResults != null && mResults.size() != 0 && mCurrentResult != null) {
			if (result_sucess) {
				onBindSuccess();
			}

			boolean canClick=true;
			String name = mCurrentResult.getName();
			for (int i = 0; i < mResults.size(); i++) {
				BleScanResult result = mResults.get(i);
				// Matching is by name, so every entry sharing the current device's name gets the
				// same final status.
				if (TextUtils.equals(name, result.getName())) {
					//最终的状态--->成功,失败
					result.setStatus(result_sucess ? BleScanResult.STATUS_MATCH_SUCCESS : BleScanResult.STATUS_MATCH_FAIL);
				}

				// Checked after the status update in the same pass. Example: A success, B matching
				// (current), C waiting; B fails, C is still waiting, so canClick is false.
				if(result.getStatus() ==BleScanResult.STATUS_WAITING ||result.getStatus() == BleScanResult.STATUS_MATCHING){
					canClick = false;
				}
			}

			if(!canClick){
				for (int i = 0; i < mResults.size(); i++) {
					final BleScanResult bleScanResult = mResults.get(i);
					int status = bleScanResult.getStatus();
					// Only the first waiting entry is scheduled. If none waits but another entry
					// is still matching, nothing is scheduled and onAllTaskDone is not called.
					if (status == BleScanResult.STATUS_WAITING) {
						//延时连接下一个等待配对的设备
						mHandler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								connectToDevice(bleScanResult);
							}
						}, 2000);
						break;
					}

				}
			}else{
				// Reached only when every entry has a final status.
				mView.onAllTaskDone();
			}

		}
	}

	private void onBleSuccess(HwInfoBean bean) {
		//手机端对接蓝牙连接的结果
		CommonUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.onCommunicateWithBle(STATUS_SUCCESS);
				//对接服务器
				mView.onCommunicateWithServer(STATUS_DOING);
			}
		});
		//连接服务器进入下一步操作
		mLogger.e("连接服务器...");
		connectToServer(bean);
	}

	private void onBleFail() {
		CommonUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.onCommunicateWithBle(STATUS_FAIL);
				// onResult runs on the UI thread here, after the failure is shown.
				onResult(false);
			}
		});

	}

	/**
	 * Only statuses above BleConnectBean2.DIVIDER are acted on. TASK_SUCCESS counts as success and
	 * any other such status as failure, and for commands other than hwinfo both are only logged,
	 * so a failed bind leaves the pairing result unchanged.
	 */
	private class MyGattListener implements BleConnectBean2.OnGattListener {
		@Override
		public void onBleStatus(BleConnectBean2 bean) {
			if (bean != null && mCurrentResult != null) {
				String name = bean.getName();
				if (TextUtils.equals(name, mCurrentResult.getName())) {
					int status = bean.getCurrentStatus();
					mLogger.e("当前状态:" + status + ";" + bean.toString());
					String currentCmd = bean.getCurrentCmd();
					if (status > BleConnectBean2.DIVIDER) {
						switch (status) {
							case BleConnectBean2.TASK_SUCCESS:
								//成功
								if (TextUtils.equals(currentCmd, "hwinfo")) {
									//连接之后返回的硬件信息
									HwInfoBean info = bean.getHwInfoBean();
									onBleSuccess(info);
								}
								break;
							default:
								//失败
								if (TextUtils.equals(currentCmd, "hwinfo")) {
									onBleFail();
								} else {
									mLogger.e("命令:" + currentCmd + "失败!");
								}
								break;
						}
					}
				}
			} else {
				mLogger.e("bean 为空...");
			}

		}

		@Override
		public void onCharacterChange(BleConnectBean2 bean) {
			String info = bean.getResultInfo();
			mLogger.e("onCharacterChange--->" + info);
		}
	}
}
