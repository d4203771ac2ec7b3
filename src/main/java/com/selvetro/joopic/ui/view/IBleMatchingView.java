/*
 * Callbacks for pairing over BLE and then a server: scanning, found and not-found notices, success
 * or failure for each link, and a device list given as BluetoothDevice objects.
 */
package com.selvetro.joopic.ui.view;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface IBleMatchingView {

  void connectToServer();

  void deviceFound(String name);

  void connectToBLE(String macAddress);

  void onTabChange(int index);

  void noDeviceFound();

  void isScanning();

  void onConnectToBLEFailure();

  void onConnectToServerFailure();

  void onConnectToBLESuccess();

  void onConnectToServerSuccess();

  void hideDevicesDialog();

  void showBLEDevices(ArrayList<BluetoothDevice> devices);

  void matchSuccess(String name);

  void resetAdapter();
}
