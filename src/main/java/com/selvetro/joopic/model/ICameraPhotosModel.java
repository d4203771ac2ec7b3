package com.selvetro.joopic.model;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

/**
 * <p>ICameraPhotosModel.java</p>
 * 相机照片Model
 */

public interface ICameraPhotosModel {

    /**
     * 相机文件夹浏览
     *
     * @param type
     * @param page
     */
    public void loadPics(String type, int page);

    /**
     * 设置获取相机照片监听器
     */
    void setOnGetPhotosListener(PhotoAccessListener.OnGetPhotoListListener getPhotosListener);

    /**
     * 设置删除照片监听器
     */
    void setOnDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener deletePhotoListener);

    /**
     * 返回当前全部相机照片
     */
    public ArrayList<PhotoItem> getPhotos();
}
