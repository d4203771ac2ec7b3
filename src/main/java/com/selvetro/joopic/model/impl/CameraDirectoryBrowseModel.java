/*
 * Loads the camera's folder list. The presenter registers an OnGetFoldersListener on the shared
 * ListenerCtrlr, refreshList asks PhotoAccessCtrlr for the folders, and the results come back
 * through that listener. The listener should be set before refreshList and cleared when the screen
 * closes.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.controller.cmds.PhotoAccessCtrlr;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.model.ICameraDirectoryBrowseModel;
import com.selvetro.joopic.presenter.ICameraDirectoryBrowsePresenter;

public class CameraDirectoryBrowseModel implements ICameraDirectoryBrowseModel {

    private ICameraDirectoryBrowsePresenter presenter;

    public CameraDirectoryBrowseModel(ICameraDirectoryBrowsePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setControllerListener(PhotoAccessListener.OnGetFoldersListener getFolderListener) {
        ListenerCtrlr listenerCtrlr = ControllerManager.getInstance().getListenerCtrlr();
        // Registration is skipped when no ListenerCtrlr exists yet, so the listener may never be
        // called.
        if (listenerCtrlr != null) {
            listenerCtrlr.setGetFoldersListener(getFolderListener);
        }
    }

    @Override
    public void clearControllerListener() {
        // Passing null unregisters the listener, so later folder results are not delivered to a
        // closed screen.
        ControllerManager.getInstance().getListenerCtrlr().setGetFoldersListener(null);

    }

    @Override
    public void refreshList() {
        PhotoAccessCtrlr photoAccessCtrlr = ControllerManager.getInstance().getPhotoAccessCtrlr();
        photoAccessCtrlr.getFolders();
    }
}
