/*
 * Backs the camera folder list. The model is created with this class as its listener; init
 * registers it again and asks for a refresh, and the model answers through onGetFolders. That
 * callback rebuilds the shared folder list, names each folder after the last segment of its path,
 * and asks the view to redraw. getFolderList returns that same list object, so the view sees
 * changes made in place. onDestroy detaches from the model and has AlbumsPresenter rebuild its
 * albums list.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.model.ICameraDirectoryBrowseModel;
import com.selvetro.joopic.model.impl.CameraDirectoryBrowseModel;
import com.selvetro.joopic.presenter.ICameraDirectoryBrowsePresenter;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.view.ICameraDirectoryBrowseView;

import java.util.ArrayList;

public class CameraDirectoryBrowsePresenter implements ICameraDirectoryBrowsePresenter, PhotoAccessListener.OnGetFoldersListener {
    private ICameraDirectoryBrowseView view;
    private ICameraDirectoryBrowseModel model;
    private ArrayList<FolderBean> folderList = new ArrayList<>();
    private MyLogger log = MyLogger.getLogger(CameraDirectoryBrowsePresenter.class.getSimpleName());

    public CameraDirectoryBrowsePresenter(ICameraDirectoryBrowseView view) {
        this.view = view;
        model = new CameraDirectoryBrowseModel(this);
    }

    @Override
    public void onDestroy() {
        model.clearControllerListener();
        AlbumsPresenter.getPresenter().initAlbumsList();
    }

    @Override
    public ArrayList<FolderBean> getFolderList() {
        return folderList;
    }

    @Override
    public void init() {
        model.setControllerListener(this);
        model.refreshList();
    }

    @Override
    public void refreshList() {
        model.refreshList();
    }

    @Override
    public void onGetFolders(ArrayList<FolderBean> folders) {
        // The list is cleared and refilled in place instead of replaced, so references the view
        // already holds stay valid.
        folderList.clear();
        for (FolderBean item : folders) {
            log.v(item.getPath());
            // The name is the last path segment, so "/DCIM/100MEDIA" gives "100MEDIA"; split drops
            // trailing empty strings, so "/a/b/" gives "b".
            String[] split = item.getPath().split("/");
            item.setName(split[split.length - 1]);
            folderList.add(item);
        }
        view.refreshListDisplay();
    }
}
