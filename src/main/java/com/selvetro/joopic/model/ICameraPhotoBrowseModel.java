/*
 * Contract for paged photo loading: a listener is attached with setControllerListener, pages are
 * requested by type through loadMorePhotos, and clearControllerListener detaches the listener.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;

public interface ICameraPhotoBrowseModel {

    /**
     * 加载下一分页数据
     * @param type
     */
    public void loadMorePhotos(String type);

    /**
     * 注册监听器
     * @param listener
     */
    public void setControllerListener(PhotoAccessListener.OnGetPhotoListListener listener);

    /**
     * 取消注册的监听器
     */
    public void clearControllerListener();
}
