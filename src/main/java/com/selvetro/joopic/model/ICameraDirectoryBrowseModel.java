package com.selvetro.joopic.model;

import com.selvetro.joopic.controller.listeners.PhotoAccessListener;

/**
 * <p>ICameraDirectoryBrowseModel.java </p>
 * 文件夹浏览Model
 */

public interface ICameraDirectoryBrowseModel {
    /**
     * 刷新文件夹列表
     */
    public void refreshList();

    /**
     * 注册OnGetFoldersListener
     *
     * @param listener
     */
    public void setControllerListener(PhotoAccessListener.OnGetFoldersListener listener);

    /**
     * 移除OnGetFoldersListener
     */
    public void clearControllerListener();
}
