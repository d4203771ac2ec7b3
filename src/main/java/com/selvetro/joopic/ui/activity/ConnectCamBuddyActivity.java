/*
 * Screen that moves the phone onto a camera device's wifi network and drives the connection until
 * it succeeds. The device name and mode come from the launching intent's bean. onPreHandle
 * compares the name with the current SSID, then either starts a connection through ConnectManager
 * (names containing "CamBuddy") or DeviceManager (other names), or shows the wifi row so the user
 * can switch networks. Progress then arrives three ways: WifiReceiver on network changes,
 * onWebSocketState from DeviceManager, and onConnect from ConnectManager. Each of these toggles
 * between the connecting and reconnect button states or finishes the screen, and onDestroy undoes
 * all three registrations.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.WebSocketConnectStatusInfo;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.ui.bean.ConnectWsBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.List;

/**
 * 描述：
 * 连接CamBuddy设备
 */

public class ConnectCamBuddyActivity extends BaseActivity
    implements DeviceStateListener.OnWebSocketStateChangeListener, ConnectManager.OnConnectListener {

  static final String tag = ConnectCamBuddyActivity.class.getSimpleName();

  /**
   * These fields are package-visible because the binder assigns them directly, and they are null
   * after onDestroy unbinds.
   */
  @Bind(R.id.pic) ImageView mPic;
  @Bind(R.id.titlebar_title) TextView mTitlebarTitle;
  @Bind(R.id.base_titlebar) RelativeLayout mTitlebar;
  @Bind(R.id.iv_icon) ImageView mIvIcon;
  @Bind(R.id.wifi_name) TextView mWifiName;
  @Bind(R.id.wifi) RelativeLayout mWifi;
  @Bind(R.id.tv_tip) TextView mTvTip;
  @Bind(R.id.tv_tip_2) TextView mTvTip2;
  @Bind(R.id.tv_connect_to_wifi) TextView mTvConnectToWifi;
  @Bind(R.id.progress_bar) ProgressBar mProgressBar;
  @Bind(R.id.rl_btn) RelativeLayout mRlBtn;
  @Bind(R.id.tv_second_tip) TextView mTvSecondTip;
  @Bind(R.id.iv_titlebar_pic2) ImageView mIvHelp;

  /**
   * The bean's name serves as the expected SSID and as the DeviceManager device id, and its mode
   * picks the branch for names without "CamBuddy". A null bean leaves the screen idle.
   */
  ConnectWsBean bean;
  private Dialog mDialog;
  private WifiReceiver mWifiReceiver;
  /**
   * Set on the first CONNECTED broadcast whose SSID matches the bean name, so later broadcasts do
   * not start another connection or add the device again.
   */
  private boolean hasConnected = false;
  private String mFrom;//来自哪个页面的跳转

  @Override protected void initTitleBar() {

  }

  /**
   * Expects initView to have run already, because onPreHandle writes straight to the bound views.
   */
  @Override protected void initData() {

    DeviceManager.getInstance().setAllDeviceOnWebSocketStateChangeListener(this);
    // Compared with MainActivity's simple name after a successful connection. Only that caller
    // gets CameraControlActivity opened; otherwise the screen just closes.
    mFrom = getIntent().getStringExtra("from");
    registerWifiReceiver();

    bean = getIntent().getParcelableExtra("bean");
    if (bean != null) {
      onPreHandle();
    } else {
      Log.e(tag, "bean is null!!!!!");
    }
  }

  /**
   * 注册wifi 状态监听
   */
  private void registerWifiReceiver() {
    //构造IntentFilter对象
    IntentFilter filter = new IntentFilter();
    //设置希望接收的Action
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

    //创建BroadcastReceiver接口的实例
    mWifiReceiver = new WifiReceiver();
    //注册mWifiReceiver
    registerReceiver(mWifiReceiver, filter);
  }

  private void onPreHandle() {
    if (bean != null) {
      String name = bean.getName();
      if (!TextUtils.isEmpty(name)) {

        // A name such as "CamBuddy-01" gets link_banner_first, and any name without that substring
        // gets link_banner_second.
        if (isFirst(name)) {
          mPic.setImageResource(R.drawable.link_banner_first);
        } else {
          mPic.setImageResource(R.drawable.link_banner_second);
        }

        mTitlebarTitle.setText(name);
        String hintTip_1 = ResourceUtil.getString(R.string.joopic_string_cambuddy_unconnect_help_tips_2)+"  "+name;
        mTvSecondTip.setText(hintTip_1);

        int mode = bean.getMode();
        // The match with the name is exact and case-sensitive, so the device counts as reachable
        // only when the SSID is identical.
        String connectedWifi = CamBuddyManager.getCurrentWifi();

        if (isFirst(name)) {
          /**
           * 一代cambuddy
           */

          if (TextUtils.equals(connectedWifi, name)) {
            // 已连接当前wifi-------------------------------------------------------------------
            ConnectManager.getInstance().connect();

            // connect() has already been requested when the status is read. Status 2 closes the
            // screen, 1 shows the connecting state, 0 requests connect again, and any other value
            // is only logged.
            int connectStatus = ConnectManager.getInstance().getConnectStatus();
            switch (connectStatus) {
              case 2:
                finish();
                break;
              case 1:
                switchToConnecting();
                break;
              case 0:
                ConnectManager.getInstance().connect();
                break;
              default:

                Log.e(tag, "一代小侣连接状态:" + connectStatus);
                break;
            }
          } else {
            // 未连接到当前wifi
            mWifi.setVisibility(View.VISIBLE);
            mIvIcon.setImageResource(R.drawable.attention);
            // The label keeps its previous text when the SSID is empty or the placeholder "unknown
            // ssid", so the placeholder is never shown.
            if (!TextUtils.isEmpty(connectedWifi) && !TextUtils.equals(connectedWifi,
                "unknown ssid")) {
              mWifiName.setText(connectedWifi);
            }
            mTvConnectToWifi.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_unconnect_help_tips_2));
          }
        } else {
          /**
           * 二代cambuddy
           */

          if (TextUtils.equals(connectedWifi, name)) {

            // A matching SSID shows the wifi row with the right_ble icon and connects at once,
            // without checking the mode.
            mWifi.setVisibility(View.VISIBLE);
            mIvIcon.setImageResource(R.drawable.right_ble);
            if (!TextUtils.isEmpty(connectedWifi) && !TextUtils.equals(connectedWifi,
                "unknown ssid")) {
              mWifiName.setText(connectedWifi);
            }
            onSecondConnect(name);
          } else {
            // Mode 1 behaves like the unmatched case above and waits for the user to join the
            // device network. Mode 2 hides the wifi row and connects anyway. Any other mode leaves
            // the screen unchanged.
            switch (mode) {
              case 1: {
                mWifi.setVisibility(View.VISIBLE);
                mIvIcon.setImageResource(R.drawable.attention);
                if (!TextUtils.isEmpty(connectedWifi) && !TextUtils.equals(connectedWifi,
                    "unknown ssid")) {
                  mWifiName.setText(connectedWifi);
                }
                mTvConnectToWifi.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_unconnect_help_tips_2));
              }
              break;
              case 2: {
                mWifi.setVisibility(View.GONE);
                onSecondConnect(name);
              }
              break;

            }
          }
        }
      }
    }
  }

  //二代小侣连接处理
  private void onSecondConnect(String name) {
    // Acts on the first CBProDevice whose mId equals the name. An empty list or no match does
    // nothing, and the UI keeps its current state.
    List<Device> devicesList = DeviceManager.getInstance().getmDevicesList();
    if (devicesList != null && devicesList.size() != 0) {
      for (int i = 0; i < devicesList.size(); i++) {
        if (CBProDevice.class.isInstance(devicesList.get(i))) {
          CBProDevice info = (CBProDevice) devicesList.get(i);
          if (TextUtils.equals(info.mId, name)) {
            int state = info.getDeviceConnectState();

            switch (state) {
              case 2: {
                Log.e(tag, "设备：" + info.mId + "--->连接成功。");

                // switchDevice runs before finish. CameraControlActivity is started, after its
                // selection position is reset, only when the screen was opened from MainActivity.
                CameraControlActivity.switchDevice();
                finish();

                if (TextUtils.equals(mFrom,MainActivity.class.getSimpleName())){
                  Intent intent = new Intent(getApplicationContext(),CameraControlActivity.class);
                  CameraControlActivity.resetSelectPosition();
                  startActivity(intent);
                }
              }
              return;

              case 1: {

                Log.e(tag, "设备：" + info.mId + "--->连接中......");
                switchToConnecting();
              }
              return;
              case 0: {

                // State 0 asks DeviceManager to reconnect this id and shows the connecting state,
                // so the button stays disabled until a callback re-enables it.
                DeviceManager.getInstance().reConnectById(name);
                switchToConnecting();
              }
              return;
              default: {

              }
              return;
            }
          }
        }
      }
    }
  }

  /**
   * 判断是否是一代小侣
   *
   * @param name 当前wifi名称
   * @return true, 一代；false, 二代
   */
  private boolean isFirst(String name) {

    // This is a case-sensitive substring test: "MyCamBuddy2" returns true, "cambuddy" returns
    // false, and null returns false.
    return name != null && name.contains("CamBuddy");
  }

  private void switchToConnecting() {
    // isDestroyed and the null checks cover callbacks that arrive after onDestroy, when unbind has
    // already cleared the view fields.
    if (!isDestroyed()) {
      if (mProgressBar != null) {
        mProgressBar.setVisibility(View.VISIBLE);
      }
      if (mTvConnectToWifi != null) {
        mTvConnectToWifi.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_connecting_to_cambuddy));
      }
      if (mRlBtn != null) {
        mRlBtn.setEnabled(false);
      }
    }
  }

  /**
   * The inverse of switchToConnecting: it hides the progress bar and re-enables rl_btn so the user
   * can retry.
   */
  private void switchToReconnect() {
    if (!isDestroyed()) {
      if (mProgressBar != null) {
        mProgressBar.setVisibility(View.GONE);
      }
      if (mTvConnectToWifi != null) {
        mTvConnectToWifi.setText(ResourceUtil.getString(R.string.joopic_string_common_reconnect));
      }
      if (mRlBtn != null) {
        mRlBtn.setEnabled(true);
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Log.e(tag, "onDestroy");
    // Removes the listeners added in initData and in WifiReceiver. unregisterReceiver throws if
    // the receiver was never registered, so it relies on initData having run.
    DeviceManager.getInstance().removeAllDeviceOnWebSocketStateChangeListener(this);
    ConnectManager.getInstance().removeOnOuterListener(this);

    ButterKnife.unbind(this);
    // The dialog is created only for state 3 in onWebSocketState, and it is dismissed here so no
    // window stays attached to a destroyed activity.
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    unregisterReceiver(mWifiReceiver);
  }

  @Override protected void initView() {
    // The layout must be inflated before ButterKnife.bind, since the binder looks the views up in
    // it. initTitleBarHeight also needs mTitlebar already bound.
    setContentView(R.layout.activity_connect_cam_buddy);
    ButterKnife.bind(this);
    CommonUtils.initTitleBarHeight(mTitlebar);
    mIvHelp.setVisibility(View.VISIBLE);
    mIvHelp.setImageResource(R.drawable.album_more_gray);
  }

  @OnClick({
      R.id.titlebar_leftarrow, R.id.tv_tip,
      R.id.rl_btn,
      R.id.iv_titlebar_pic2
  }) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.titlebar_leftarrow://返回
        finish();
        break;
      case R.id.tv_tip://未连接小侣帮助
        Intent intent0 = new Intent(AppContext.context, WebViewActivity.class);
        intent0.putExtra("type", 0);
        intent0.putExtra("anchor", "indicator");
        startActivity(intent0);
        break;
      case R.id.rl_btn://重连wifi
        // The retry mirrors onPreHandle. With a matching SSID it reconnects in place; otherwise it
        // opens the system wifi settings. Mode 2 reconnects regardless of the SSID, and other
        // modes do nothing.
        if (bean != null) {
          String name = bean.getName();
          String connectedWifiName = CamBuddyManager.getCurrentWifi();
          if (isFirst(name)) {
            //一代小侣
            if (TextUtils.equals(name, connectedWifiName)) {
              ConnectManager.getInstance().connect();
            } else {
              startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
          } else {
            //二代小侣
            int mode = bean.getMode();
            switch (mode) {
              case 1: {
                if (TextUtils.equals(name, connectedWifiName)) {
                  DeviceManager.getInstance().reConnectById(name);
                } else {
                  startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
              }
              break;
              case 2: {
                DeviceManager.getInstance().reConnectById(name);
              }
              break;
            }
          }
        }
        break;

      case R.id.iv_titlebar_pic2:
        //连接当前模式下失败帮助
        if (mWifi.getVisibility() == View.VISIBLE) {
          CommonUtils.openConnectSingleFailedDialog(this);
        } else {
          CommonUtils.openConnectGroupModeFailedDialog(this);
        }
        break;
    }
  }

  @Override public void onWebSocketState(final Device device, final int connectState) {
    // The work is posted to the UI thread so it can touch views. isDestroyed is rechecked there
    // because the screen may have finished before the runnable runs.
    CommonUtils.runOnUiThread(new Runnable() {
      @Override public void run() {
        Log.e(tag, "onWebSocketState----------------------------");
        if (isDestroyed()) {
          return;
        }
        if (bean == null) {
          Log.e(tag, "bean is null................");
          return;
        }
        String id = device.mId;
        if (isFirst(id)) {
          //一代小侣不处理

        } else {
          Log.e(tag, "onWebSocketState----------------------------" + id + ";" + connectState);

          WebSocketConnectStatusInfo socketConnentStatusInfo =  device.getWebSocketConnectStatusInfo();
          if (socketConnentStatusInfo != null && socketConnentStatusInfo.getMsg() != null) {
            // The tip updates for any reporting device without "CamBuddy" in its id, not only the
            // bean's device. It shows the status message followed by "...", or "..." alone when
            // there is no message.
            mTvTip2.setText(socketConnentStatusInfo.getMsg()+"...");
          } else {
            mTvTip2.setText("...");
          }


          if (TextUtils.equals(id, bean.getName())) {
            // State 0 re-enables retry and 1 shows progress. State 2 closes the screen and, when
            // it was opened from MainActivity, makes this the current device and opens
            // CameraControlActivity. State 3 shows a prompt, and other values are ignored.
            switch (connectState) {
              case 0:
                switchToReconnect();

                break;
              case 1:
                switchToConnecting();

                break;
              case 2:
                finish();
                if (TextUtils.equals(mFrom,MainActivity.class.getSimpleName())){
                  DeviceManager.getInstance().setmCurrentDevice(bean.getName());
                  Intent intent = new Intent(ConnectCamBuddyActivity.this,CameraControlActivity.class);
                  startActivity(intent);
                }
                break;
              case 3://模式错误
                // The dialog is built once and reused for every later state 3. Its right button
                // reconnects the bean's device through reConnectWithAutoCloseBloothById.
                if (mDialog == null) {
                  mDialog = new MDialogBuilder().setBtnType(1)
                      .setTitleVisible(false)
                      .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_in_ble_mode_tips))
                      .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_alert_later), null)
                      .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_close_ble_mode),
                          new View.OnClickListener() {
                            @Override public void onClick(View v) {
                              DeviceManager.getInstance()
                                  .reConnectWithAutoCloseBloothById(bean.getName());
                            }
                          })
                      .build(ConnectCamBuddyActivity.this);
                }
                mDialog.show();
                break;
            }
          }
        }
      }
    });
  }

  private class WifiReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // Read before the action check, this SSID is the value compared with the bean name on a
      // CONNECTED broadcast.
      String currentSSID = CamBuddyManager.getCurrentWifi();

      if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        // 获取联网状态的NetworkInfo对象
        NetworkInfo info =
            intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        //获取的State对象则代表着连接成功与否等状态
        NetworkInfo.State state = info.getState();
        Log.e(tag, "network state--->" + state);

        // Only DISCONNECTED and CONNECTED change the UI, and other states such as CONNECTING are
        // only logged.
        if (state == NetworkInfo.State.DISCONNECTED) {
          mWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
        } else if (state == NetworkInfo.State.CONNECTED) {
          if (!TextUtils.isEmpty(currentSSID) && !TextUtils.equals(currentSSID, "unknown ssid")) {
            mWifiName.setText(currentSSID);
            if (bean!=null&&bean.getName() != null && TextUtils.equals(currentSSID, bean.getName())){
              if (!hasConnected) {
                hasConnected = true;
                mIvIcon.setImageResource(R.drawable.right_ble);
                if (isFirst(currentSSID)) {
                  //一代小侣
                  ConnectManager.getInstance().connect();
                  ConnectManager.getInstance().addOuterListener(ConnectCamBuddyActivity.this);
                } else {
                  DeviceManager.getInstance()
                      .addDevice(currentSSID,"192.168.8.1", CBProWorkMode.SINGLE);
                }
                switchToConnecting();
              }else {
                Log.e(tag,"hasconnected--->~~~~"+currentSSID);
              }
            }else {
              // Any other SSID resets the icon to attention but leaves hasConnected set, so
              // rejoining the device network later starts no new connection.
              mIvIcon.setImageResource(R.drawable.attention);
            }
          }
        }
      }
    }
  }

  //ConnectManager 连接的回调监听

  @Override public void onConnect(int connectWsState, String string) {
    // Only state 2 has an effect: it returns RESULT_OK to the caller and closes the screen. Every
    // other state is ignored.
    if (connectWsState == 2){
        setResult(Activity.RESULT_OK);
        finish();
    }
  }
}
