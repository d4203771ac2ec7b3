/*
 * Photo grid contract with select mode, a selected count, raw file size text, and bottom tab and
 * delete dialog toggles; showPhotos and hideLoading both take the PhotoItem list.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public interface ICameraPhotosView {
  void setFolderName();

  void setSelectedPhotoCount(int count);

  void setRawFileSize(String fileSize);

  void selectAll();

  void showBottomTab();

  void hideBottomTab();

  void showDeleteDialog();

  void hideDeleteDialog();

  void enterSelectMode();

  void exitSelectMode();

  void showPhotos(ArrayList<PhotoItem> list);

  void hideLoading(ArrayList<PhotoItem> list);

  void showLoading();

  int getCount();

  String getFolderpath();
}
