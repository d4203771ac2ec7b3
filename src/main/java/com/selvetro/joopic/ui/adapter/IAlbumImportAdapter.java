/*
 * Album-import adapter contract: select or clear all photos, read full and selected lists, count
 * selections, refresh.
 */
package com.selvetro.joopic.ui.adapter;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.List;

public interface IAlbumImportAdapter {
    void selectAll();

    void disselectAll();

    List<PhotoItem> getSelectedList();

    List<PhotoItem> getPhotoList();

    int getSelectedCnt();

    void notifyListChanged();

    boolean allSelected();
}
