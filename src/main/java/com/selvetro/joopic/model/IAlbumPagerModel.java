/*
 * Contract for a paging photo model. It exposes its PhotoItem list, accepts push-back and
 * delete-photo listeners, and is released through onDestroy with a finishing flag.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public interface IAlbumPagerModel {

    public void onDestroy(boolean isFinishing);

    public ArrayList<PhotoItem> getList();

    public void enablePushBack();

    public void setPushBackListener(PhotoAccessListener.OnPushBackListener pushBackListener);

    public void setDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener deletePhotoListener);
}
