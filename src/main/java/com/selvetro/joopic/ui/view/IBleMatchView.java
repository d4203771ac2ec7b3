package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.BleScanResult;

/**
 * BLE matching progress view; each finish count is measured against the total given to
 * setTotalCount.
 */
public interface IBleMatchView {

  void setDeviceName(String name);

  /** 当点击连接某个蓝牙时**/
  void onConnectStart(BleScanResult scanResult);

  /**
   * Receives the time as an int.
   */
  void onCommunicateWithBle(int localTime);

  /***
   * 与Ble通讯完成
   * @param finishCount 已经完成的动画总数(BLE先执行,服务器后执行所以该值 =1 或 2)
   */
  void onCommunicateWithServer(int finishCount);

  /***
   * 全部任务完成(代码中 === 全部动画执行完毕)
   */
  void onAllTaskDone();

  /***
   * 设备wifi未连接的提醒
   */
  void showWifiAlertDialog();

  /***
   * 当出现意外的时候 比如弹出dialog选择的时候发现局域网中并没有joobot
   */
  void resetView();

  /***
   * 设置总共需要执行的动画(即是总task数量)
   */
  void setTotalCount(int count);

  /***
   * 设置已经完成的动画总数
   * @param finishCount 不会超过 总数
   */
  void setFinishCount(int finishCount);
}
