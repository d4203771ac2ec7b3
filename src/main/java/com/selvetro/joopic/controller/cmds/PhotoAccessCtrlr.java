/*
 * Declares folder listing, paged photo listing by index and count, photo deletion, Exif lookup and
 * push back toggling, each returning void.
 */
package com.selvetro.joopic.controller.cmds;

public interface PhotoAccessCtrlr {
    // 获取相机文件夹列表
    void getFolders();

    // 获取相机指定文件夹下的文件列表
    void getPhotoList(String folder, boolean showVideo, int index, int count);

    // 删除相机指定文件夹下的照片
    void deletePhoto(String folder, String name);

    // 获取照片Exif信息
    void getExif(String folder, String name);

    // 禁止/允许照片回传
    void enablePushBack();   // 允许照片回传
    void disablePushBack();  // 禁止照片回传
}
