/*
 * Folder browser view: folder name, list refresh, and a waiting dialog whose progress is an index
 * and a count.
 */
package com.selvetro.joopic.ui.view;

public interface ICameraPhotoBrowseView {
  void setFolderName(String folderName);

  void refreshList();

  void showWaitingDlg();

  void setWaitingProcess(int index, int count);

  void closeWaitingDlg();
}
