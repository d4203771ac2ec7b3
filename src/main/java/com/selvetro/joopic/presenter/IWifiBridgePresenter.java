/*
 * Contract for a Wi-Fi bridge screen: lists networks, reports the connected one, sets or toggles
 * bridging, checks and restarts networking.
 */
package com.selvetro.joopic.presenter;

import com.selvetro.joopic.controller.impl.bean.WifiBean;

import java.util.ArrayList;

public interface IWifiBridgePresenter {
    void init();

    void checkNet();

    void restartNetworks();

    void setBridge(String ssid, String pwd);

    void setBridgeEnabled(boolean enabled);

    void onDestory();

    ArrayList<WifiBean> getWifiList();

    WifiBean getConnectedWifi();

    int calculateSignalLevel(int rssi, int numLevels);
}
