/*
 * Updater callbacks for message text, an int time, finished and failed outcomes, and setup from an
 * int state or for BLE.
 */
package com.selvetro.joopic.ui.view;

public interface ICambuddyUpdatingView {
  void updateNotifyMsg(String msg);

  void updateTime(int time);

  void updateFinished();

  void updateFailed();

  void init(int state);

  void initBle();
}
