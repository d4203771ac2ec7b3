/*
 * Same matching flow as the BLE matching view, but showBLEDevices takes names and BluetoothDevice
 * objects as two separate lists.
 */
package com.selvetro.joopic.ui.view;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface IMatchingView {

  void connectToServer();

  void deviceFound(String name);

  void connectToBLE(String macAddress);

  void noDeviceFound();

  void isScanning();

  void onConnectToBLEFailure();

  void onConnectToServerFailure();

  void onConnectToBLESuccess();

  void onConnectToServerSuccess();

  void hideDevicesDialog();

  void showBLEDevices(ArrayList<String> nameList, ArrayList<BluetoothDevice> macList);

  void matchSuccess(String name);

  void resetAdapter();

}
