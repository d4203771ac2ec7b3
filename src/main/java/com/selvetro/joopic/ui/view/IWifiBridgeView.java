/*
 * Bridge settings view: waiting dialog, switch state, network good or bad, latency as a long, AP
 * address and SSID, and refreshes of the connected and listed Wi-Fi.
 */
package com.selvetro.joopic.ui.view;

public interface IWifiBridgeView {
  void showWaitingDlg();

  void closeWaitingDlg();

  void closeFragment();

  void setBridgeSwitch(boolean isOn);

  void netBad();

  void netOk();

  void netLatnecy(long time);

  void setApIp(String ip);

  void setApSSID(String ip);

  void updateConnectedWifi();

  void updatedWifiList();
}
