/*
 * Callbacks for a BLE scan screen: prompts to turn on Bluetooth and location, refusal pages, scan
 * start and stop, single discoveries, and a full refreshed list.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.BleScanResult;

import java.util.ArrayList;

public interface IBleScanView {
  void showOpenBleDialog();
  void showOpenLocationDialog();
  void showRefuseOpenBlePage();
  void showRefuseLocationPage();
  void scanning();
  void onBleScanStop();
  void onDeviceDiscovered(BleScanResult scanResult);
  void onRefreshList(ArrayList<BleScanResult> scanResults);
  void showGuideDialog();
}
