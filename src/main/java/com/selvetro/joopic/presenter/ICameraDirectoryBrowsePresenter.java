/*
 * Contract for browsing folders: init, read the folder list, refresh it, then release.
 */
package com.selvetro.joopic.presenter;

import com.selvetro.joopic.ui.bean.FolderBean;

import java.util.ArrayList;

public interface ICameraDirectoryBrowsePresenter {
    void init();
    ArrayList<FolderBean> getFolderList();
    void refreshList();
    void onDestroy();
}
