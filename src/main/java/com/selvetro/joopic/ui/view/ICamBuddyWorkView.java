/*
 * Callbacks for a camera-device work screen: initial StateBean2 state, paired show and hide
 * dialogs, download progress as two ints, and flags for downloading and keeping the screen on.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.controller.StateBean2;

public interface ICamBuddyWorkView {
  void initState(StateBean2 state);

  void hideDownloadPicDialog();

  void setDownloadProgress(int current, int sum);

  void showDownloadPicDialog();

  void photoInCameraUnavaliable();

  //显示固件升级
  void showDialogUpdate();
  void showDialogSoftwareLow();

  void showCameraDialog();

  void hideCameraDialog();

  void showLowBatteryDialog();

  void hideLowBatteryDialog();

  void onDownloadingPic(boolean isDownloadingPic);

  void cameraAvailable();

  void cameraUnavailable();

  void hideLoading();

  void keepScreenOn(boolean keepScreenOn);
}
