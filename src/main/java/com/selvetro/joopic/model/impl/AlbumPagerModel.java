/*
 * Keeps one photo list in a static field, so every instance reads the same list the last
 * setPhotoList call stored. The remaining methods pass push-back and delete-photo listeners, and
 * push-back on and off, through to the shared controller managers. No state is kept here beyond
 * the list.
 */
package com.selvetro.joopic.model.impl;

import android.util.Log;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.model.IAlbumPagerModel;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerModel implements IAlbumPagerModel {
    /**
     * Static and shared by all instances; it lives as long as the class, not one pager.
     */
    private static ArrayList<PhotoItem> list;


    public AlbumPagerModel() {
        // The empty list is made only while none exists, so a new instance never wipes a list that
        // setPhotoList already stored.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    public static void setPhotoList(List<PhotoItem> list) {
        // The cast stores the caller's own list rather than a copy, and a List that is not an
        // ArrayList throws ClassCastException here.
        AlbumPagerModel.list = (ArrayList<PhotoItem>) list;
    }

    public static ArrayList<PhotoItem> getPhotoList() {
        return list;
    }

    @Override
    public ArrayList<PhotoItem> getList() {
        return list;
    }

    @Override
    public void onDestroy(boolean pushBack) {
        Log.d("ljx", "AlbumPagerModel  onDestroy ");
        // Push-back is turned off only when the caller asks, so closing the pager with false
        // leaves it in its current state.
        if (pushBack) {
            ControllerManager.getInstance().getPhotoAccessCtrlr().disablePushBack();
        }
    }

    @Override
    public void setPushBackListener(PhotoAccessListener.OnPushBackListener listener) {
        CamBuddyManager.getCallback().setOnPushBackListener(listener);
    }

    @Override
    public void setDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener listener) {
        CamBuddyManager.getController().getListenerCtrlr().setDeletePhotoListener(listener);
    }


    @Override
    public void enablePushBack() {
        CamBuddyManager.getController().enablePushBack();
    }

}
