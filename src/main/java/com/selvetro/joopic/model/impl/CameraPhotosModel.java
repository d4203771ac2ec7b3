/*
 * Requests pages of 100 photos from the device through CamBuddyManager's controller and sets the
 * callbacks that receive the results and deletions. It also keeps one photo list whose instance
 * stays the same for this model.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.ICameraPhotosModel;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public class CameraPhotosModel implements ICameraPhotosModel {
    private ArrayList<PhotoItem> mPhotoItems;

    public CameraPhotosModel() {
        mPhotoItems = new ArrayList<>();
    }

    @Override
    public ArrayList<PhotoItem> getPhotos() {
        // The same list instance is returned on every call, so changes made through it persist
        // here.
        return mPhotoItems;
    }

    @Override
    public void loadPics(String route, int offset) {
        // The caller chooses the offset, so paging is tracked outside this model; each request
        // asks for up to 100 items.
        CamBuddyManager.getController().getPhotoList(route, true, offset, 100);
    }

    @Override
    public void setOnGetPhotosListener(PhotoAccessListener.OnGetPhotoListListener listener) {
        CamBuddyManager.getCallback().setGetPhotoListListener(listener);
    }

    @Override
    public void setOnDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener listener) {
        CamBuddyManager.getCallback().setDeletePhotoListener(listener);
    }
}
