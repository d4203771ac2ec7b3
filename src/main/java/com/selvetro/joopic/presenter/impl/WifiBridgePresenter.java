/*
 * Manages the device's Wi-Fi repeater settings screen. init registers this object for AP callbacks
 * and starts a timer that asks the controller for nearby networks every 10 s. It then sets the
 * switch by whether the model has a stored AP SSID. Scan replies arrive in onApInfo, which
 * replaces the list and picks the connected network. Enabling or disabling the bridge sends a
 * command, shows a waiting dialog and posts a 15 s close, while onApSetting handles the device's
 * answer. onDestory cancels the timer, pending posts and the listener, and needs init to have run
 * first.
 */
package com.selvetro.joopic.presenter.impl;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.cmds.ConfigCtrlr;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.model.IWifiBridgeModel;
import com.selvetro.joopic.model.impl.WifiBridgeModel;
import com.selvetro.joopic.presenter.IWifiBridgePresenter;
import com.selvetro.joopic.ui.view.IWifiBridgeView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WifiBridgePresenter implements IWifiBridgePresenter, ConfigListener.OnApSettingListener {

    private IWifiBridgeView view;
    private IWifiBridgeModel model;
    /**
     * Replaced wholesale by each onApInfo call; it stays empty until the first scan reply arrives.
     */
    private ArrayList<WifiBean> results;
    private ConfigCtrlr ctrlr;
    private ListenerCtrlr listenerCtrlr;
    private MyLogger log=MyLogger.getLogger(WifiBridgePresenter.class.getSimpleName());
    /**
     * Either the scanned entry whose ssid matches the model's AP SSID, or a bean built from that
     * SSID with signal strength 100 when no match has been found.
     */
    private  WifiBean connectedWifi;
    private Timer timer;
    /**
     * Created on first use and reused for the 15 s timeout posts; onDestory removes anything still
     * pending.
     */
    private Handler handler;

    public WifiBridgePresenter(IWifiBridgeView view){
        this.view=view;
        this.model=new WifiBridgeModel();
    }

    private void startWifiScan() {
        results = new ArrayList<>();
        timer   = new Timer();
        // The first request fires at once (delay 0), then every 10 000 ms on the Timer's own
        // thread.
        timer.schedule(new MTimerTask(), 0, 10000);
    }



    @Override
    public void init() {
        ControllerManager cm = ControllerManager.getInstance();
        this.ctrlr = cm.getConfigCtrlr();
        this.listenerCtrlr = cm.getListenerCtrlr();
        listenerCtrlr.setApSettingListener(this);
        startWifiScan();
        String apssid = model.getApssid();
        if(apssid!=null){//已开启wifi中继
            view.setBridgeSwitch(true);
            // On the first init connectedWifi is null, so a bean is built from the stored SSID
            // with full strength until a scan finds the real entry.
            if(connectedWifi==null){
                WifiBean bean=new WifiBean();
                bean.ssid=apssid;
                bean.sigStrength=100;
                connectedWifi=bean;
            }

            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.updateConnectedWifi();
                }
            });
        }else{//wifi中继关闭
            view.setBridgeSwitch(false);

        }
    }

    @Override
    public void checkNet() {
         new Thread(){
             @Override
             public void run() {
                 // Pings a fixed public host once; the Bundle's "hasnet" flag, false when absent,
                 // decides which view callback runs on the UI thread.
                 String host = "www.baidu.com";
                 int count = 1;
                 final Bundle result = CommonUtils.ping(host, count);
                 boolean hasnet = result.getBoolean("hasnet", false);
                 if (hasnet) {
                     CommonUtils.runOnUiThread(new Runnable() {

                         @Override
                         public void run() {
                             view.netOk();
                         }
                     });
                 } else {
                     CommonUtils.runOnUiThread(new Runnable() {

                         @Override
                         public void run() {
                             view.netBad();

                         }
                     });
                 }

             }
         }.start();

    }

    @Override
    public void onDestory() {
        // timer is only created in init, so this relies on init having been called.
        timer.cancel();
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        if(listenerCtrlr!=null)
            listenerCtrlr.setApSettingListener(null);
    }

    @Override
    public ArrayList<WifiBean> getWifiList() {
         return results;
    }

    @Override
    public WifiBean getConnectedWifi() {
        return connectedWifi;
    }

    @Override
    public int calculateSignalLevel(int level, int numLevels) {
       // Maps an RSSI level to a bucket from 0 to numLevels-1 using the platform formula.
       return  WifiManager.calculateSignalLevel(level,numLevels);

    }

    @Override
    public void setBridgeEnabled(boolean ischecked) {
        if(ischecked){
            // Turning the switch on only updates the view; the device command is sent later by
            // setBridge with the chosen network.
            view.setBridgeSwitch(true);

        } else {
            //通知硬件关闭中继
            ctrlr.disableApSetting();

            view.showWaitingDlg();
            // The handler binds to the Looper of the thread that first creates it, so this must run
            // on a looper thread. After 15 s the dialog closes and the toast is shown.
            if(handler==null)
                handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.closeWaitingDlg();
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_unable_connect));

                }
            }, 15 * 1000);
            // The switch turns off at once, without waiting for the device's reply.
            view.setBridgeSwitch(false);


        }
    }

    @Override
    public void setBridge(String ssidSelected, String pwd) {
        log.e(ssidSelected);
        // Sends the chosen SSID and password to the device; the dialog closes through onApSetting
        // or, with no reply, after 15 s.
        ctrlr.enableApSetting(ssidSelected,pwd);
        view.showWaitingDlg();
        if(handler==null)
            handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.closeWaitingDlg();
            }
        },15*1000);
    }

    @Override
    public void restartNetworks() {

    }


    @Override
    public void onApSetting(int status) {
        log.f("ap stting result :"+status);
        // Only status 1 stops the current controller; any other value, for example 0, shows the
        // unable-to-connect toast. The dialog closes in both cases.
        if (status ==1) {
            ControllerManager cm = ControllerManager.getInstance();
            cm.getController().stop();
        } else {
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_unable_connect));

        }
        view.closeWaitingDlg();
    }

    @Override
        public void onApInfo(ArrayList<WifiBean> list) {
            results=list;
            view.updatedWifiList();
            String apssid = model.getApssid();
            if(apssid!=null){//已开启wifi中继
                // The first scanned entry whose ssid equals the stored AP SSID wins. If none
                // matches, the earlier connectedWifi is kept, and a new bean is built only when
                // that is null.
                for (WifiBean b : results) {
                    if (apssid.equals(b.ssid)) {
                        connectedWifi=b;
                        break;
                    }
                }
                if(connectedWifi==null){
                    WifiBean bean=new WifiBean();
                    bean.ssid=apssid;
                    bean.sigStrength=100;
                    connectedWifi=bean;
                }

                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.updateConnectedWifi();
                    }
                });
            }else{//wifi中继关闭
                // With the bridge off, connectedWifi is left unchanged.
                return;
            }

   }


    public class MTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread every 10 s; replies come back through onApInfo.
            ctrlr.getApInfo();
        }

    }

}
