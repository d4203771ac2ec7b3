/*
 * Base view callbacks that take status-bar text, a BatteryInfoBean, a signal Bundle and a
 * WebSocket connected flag, plus title-bar setup and page finishing.
 */
package com.selvetro.joopic.ui.view;

import android.os.Bundle;

import com.selvetro.joopic.ui.bean.BatteryInfoBean;

public interface IBaseView {
  /**
   * 更新状态栏信息
   * **/
  void updateState(String operate, String camera);

  void initMyStatusbar(BatteryInfoBean bean);

  /**
   * 更新网络等信号信息
   * **/
  void onSignalStrength(Bundle b);

  void initTitleBar();

  void onWebSocketChanged(boolean connected);

  void finishPages();
}
