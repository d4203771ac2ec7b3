/*
 * Manages a camera's Wi-Fi repeater screen through DeviceManager. init registers as the AP-setting
 * listener, starts a timer that asks the device for nearby access points every 10 seconds, and
 * shows the current AP SSID and IP. Scan results arrive in onApInfo, which stores the list and
 * picks connectedWifi by matching the device's AP SSID. setBridge sends the chosen network and
 * password and shows a waiting dialog, which onApSetting or a 15-second delay closes. onDestory
 * cancels the timer, clears the view and detaches the listener.
 */
package com.selvetro.joopic.presenter.impl;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ApSettingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.controller.cmds.ConfigCtrlr;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.IWifiBridgePresenter;
import com.selvetro.joopic.ui.view.IWifiBridgeView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProWifiBridgePresenter implements IWifiBridgePresenter, ConfigListener.OnApSettingListener, DeviceConfigListener.OnApSettingListener
{
	private MyLogger log = MyLogger.getLogger(WifiBridgePresenter.class.getSimpleName());
	private IWifiBridgeView view;
	private ArrayList<WifiBean> results;
	private WifiBean connectedWifi;
	private ConfigCtrlr ctrlr;
	private ListenerCtrlr listenerCtrlr;
	/**
	 * Created by init through startWifiScan and cancelled in onDestory, so init must run before
	 * onDestory.
	 */
	private Timer timer;
	private DeviceManager deviceManager;
	private UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();

	public ProWifiBridgePresenter(IWifiBridgeView view)
	{

		this.view = view;
	}

	private void startWifiScan()
	{
		results = new ArrayList<>();

		timer = new Timer();
		// Sends the first scan request at once and then one every 10 000 ms, on the Timer's own
		// background thread.
		timer.schedule(new MTimerTask(), 0, 10 * 1000);
	}

	public class MTimerTask extends TimerTask
	{

		@Override
		public void run()
		{

			deviceManager.getApInfo();
		}
	}

	@Override
	public void init()
	{
		deviceManager = DeviceManager.getInstance();
		deviceManager.init();
		deviceManager.setOnApSettingListener(this);

		startWifiScan();
		// The current device is cast to CBProDevice. A null cambuddyApSsid means no bridge is
		// configured, so the switch is turned off.
		String apssid =((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApSsid;
		view.setApSSID(apssid);

		view.setApIp(((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApIP);
		if (apssid != null)
		{

			view.setBridgeSwitch(true);

			// Until a scan result arrives, a placeholder bean with the AP's SSID and signal
			// strength 100 stands in as the connected network.
			if (connectedWifi == null)
			{
				WifiBean bean = new WifiBean();
				bean.ssid = apssid;
				bean.sigStrength = 100;
				connectedWifi = bean;
			}
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					view.updateConnectedWifi();

				}
			});
		} else
		{
			view.setBridgeSwitch(false);
		}

	}

	@Override
	public void checkNet()
	{

		String apssid = ((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApSsid;

		if (apssid != null)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("Protocol Version", 2);
			// Requests the server latency with protocol version 2. The Handler is created on the
			// calling thread, so that thread needs a Looper. For reply code 4006, latency is
			// responseAt minus requestAt, for example 1500 - 1200 = 300. Returning false lets the
			// Handler's own handling run as well.
			userInfoManager.sendMessage("v3/server/latency", bundle, new Handler(new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					if (msg.what == 4006)
					{
						Bundle bundle = msg.getData();
						long requestTime = bundle.getLong("requestAt");
						long responseTime = bundle.getLong("responseAt");
						final long latency = responseTime - requestTime;
						if (view != null)
						{
							view.netLatnecy(latency);
						}
					}
					return false;
				}
			}));


		}
	}

	@Override
	public void onDestory()
	{
		timer.cancel();
		view = null;
		deviceManager.setOnApSettingListener(null);
	}

	@Override
	public ArrayList<WifiBean> getWifiList()
	{

		return results;
	}


	@Override
	public WifiBean getConnectedWifi()
	{

		return connectedWifi;
	}

	@Override
	public int calculateSignalLevel(int rssi, int numLevels)
	{
		// Delegates to WifiManager.calculateSignalLevel, which maps the RSSI onto the range 0 to
		// numLevels - 1.
		return WifiManager.calculateSignalLevel(rssi, numLevels);
	}

	@Override
	public void setBridgeEnabled(boolean checked)
	{
		// Enabling only turns the switch on, and the repeater itself is configured later through
		// setBridge. Disabling tells the device at once and closes the screen.
		if (checked)
		{
			//enable repeater setting
			view.setBridgeSwitch(true);

		} else
		{

			//disable repeater setting
			deviceManager.disableApSetting();
			view.closeFragment();
		}
	}

	@Override
	public void setBridge(String selectedSsid, String password)
	{
		log.e(selectedSsid);
		deviceManager.enableApSetting(selectedSsid, password);

		view.showWaitingDlg();

		// Handler() binds to the calling thread's Looper. After 15 s the dialog is closed if the
		// screen is still alive, which covers a reply that never arrives.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (view != null)
				{
					view.closeWaitingDlg();
				}
			}
		}, 15 * 1000);
	}

	@Override
	public void restartNetworks()
	{
		deviceManager.restartNet();
	}

	@Override
	public void onApSetting(int errCode)
	{
		log.f("ap stting result :" + errCode);
		// Code 1 stops the active controller, and any other code shows the unable-to-connect
		// toast; the waiting dialog closes in both cases.
		if (errCode == 1)
		{
			ControllerManager.getInstance().getController().stop();
		} else
		{
			ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_unable_connect));
		}

		view.closeWaitingDlg();
	}

	@Override
	public void onApInfo(ArrayList<WifiBean> Aps)
	{

		results = Aps;
		view.updatedWifiList();

		String apssid = ((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApSsid;
		view.setApSSID(apssid);
		view.setApIp(((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApIP);
		if (apssid != null)
		{
			// The first scanned bean with a matching SSID becomes connectedWifi. If none match,
			// the previous value is kept, and a 100-strength placeholder is made only while it is
			// still null.
			for (WifiBean bean : results)
			{
				if (apssid.equals(bean.ssid))
				{
					connectedWifi = bean;
					break;
				}
			}
			if (connectedWifi == null)
			{
				WifiBean bean = new WifiBean();
				bean.ssid = apssid;
				bean.sigStrength = 100;
				connectedWifi = bean;
			}
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (view != null)
					{
						view.updateConnectedWifi();
					}
				}
			});
		}

	}

	@Override
	public void onApSetting(Device device, ApSettingResult apSettingResult)
	{
		ApSettingResult.Detail detail = apSettingResult.getDetail();
		String errCode = detail.getStatus();
		log.f("ap stting result :" + errCode);
		// Handled like the int variant, except the status arrives as a string from ApSettingResult
		// and "1" stops the DeviceManager instead of the controller.
		if(errCode.equals("1"))
		{
			deviceManager.stop();
		}else
		{
			ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_unable_connect));
		}
		view.closeWaitingDlg();
	}

	@Override
	public void onApInfo(Device device, CmdResult cmdResult, ArrayList<WifiBean> Aps)
	{
		// Unlike the other onApInfo, this one does not refresh the AP SSID and IP on the view.
		results = Aps;
		view.updatedWifiList();

		String apssid = ((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo.cambuddyApSsid;
		if (apssid != null)
		{
			for (WifiBean bean : results)
			{
				if (apssid.equals(bean.ssid))
				{
					connectedWifi = bean;
					break;
				}
			}
			if (connectedWifi == null)
			{
				WifiBean bean = new WifiBean();
				bean.ssid = apssid;
				bean.sigStrength = 100;
				connectedWifi = bean;
			}
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (view != null)
					{
						view.updateConnectedWifi();
					}
				}
			});
		}

	}


}
