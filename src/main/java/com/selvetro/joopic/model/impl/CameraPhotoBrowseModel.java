/*
 * Pages through a camera folder's photos in blocks of 100. It asks PhotoAccessCtrlr for each
 * block, and the results arrive through the OnGetPhotoListListener registered on the shared
 * ListenerCtrlr.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.controller.cmds.PhotoAccessCtrlr;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.model.ICameraPhotoBrowseModel;
import com.selvetro.joopic.presenter.ICameraPhotoBrowsePresenter;

public class CameraPhotoBrowseModel implements ICameraPhotoBrowseModel {

    private ICameraPhotoBrowsePresenter presenter;
    /**
     * Offset of the next page; it starts at 0 and only grows for the life of this instance.
     */
    private int startIndex;

    public CameraPhotoBrowseModel(ICameraPhotoBrowsePresenter presenter) {
        this.presenter = presenter;
        startIndex = 0;

    }

    @Override
    public void loadMorePhotos(String currentRoute) {
        PhotoAccessCtrlr photoAccessCtrlr = ControllerManager.getInstance().getPhotoAccessCtrlr();
        photoAccessCtrlr.getPhotoList(currentRoute, true, startIndex, 100);
        // The offset moves ahead as soon as the request is sent, not when results arrive. Calls
        // ask for 0, then 100, then 200, and a new folder needs a new instance to start again at
        // 0.
        startIndex += 100;
    }

    @Override
    public void setControllerListener(PhotoAccessListener.OnGetPhotoListListener getPhotoListListener) {

        ControllerManager.getInstance().getListenerCtrlr().setGetPhotoListListener(getPhotoListListener);

    }

    @Override
    public void clearControllerListener() {
        ControllerManager.getInstance().getListenerCtrlr().setGetPhotoListListener(null);
    }
}
