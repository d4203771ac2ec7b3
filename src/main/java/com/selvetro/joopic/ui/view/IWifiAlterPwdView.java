/*
 * Password change flow: waiting dialog, then a success or failure dialog, then finish.
 */
package com.selvetro.joopic.ui.view;

public interface IWifiAlterPwdView {
  void showWaitingDlg();

  void closeWaitingDlg();

  void showSuccessDialog();

  void showFailDialog();

  void finish();
}
