/*
 * Declares callbacks for browsing and managing a device's stored media: folders, paged photo
 * lists, deletion, push-back, file lists, storage info, SD card changes and FTP upload results.
 * Each is a nested single-method interface, so any of them can be supplied as a lambda.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DeletePhotoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FileListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SdCardStatusChangedResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.bean.ImageBean;

import java.util.ArrayList;

public interface DevicePhotoAccessListener {
    interface OnGetFoldersListener {
        void onGetFolders(Device device, CmdResult cmdResult, ArrayList<FolderBean> folders);
    }

    interface OnGetPhotoListListener {
        /**
         * The folder and page number travel with the photos, letting an implementer place each
         * batch without remembering which request it answers.
         */
        void onGetPhotoList(Device device, String folder, int page, ArrayList<ImageBean> photos);
    }

    interface OnDeletePhotoListener {
        void onDeletePhoto(Device device, DeletePhotoResult deletePhotoResult);
    }

    interface OnPushBackListener {
         void onPushBack(Device device, PushBackResult pushBackResult);
    }

    interface OnGetFileListListener {
       void onGetFileListResult(Device device, FileListResult fileListResult);
    }

    interface OnGetStorageInfoListener {
        void onGetStorageInfoResult(Device device, StorageInfoResult StorageInfoResult);
    }

    interface OnCameraSdCardStatusChangeListener {
        /**
         * Unlike the other callbacks here, this one receives no Device, so an implementer serving
         * several devices cannot tell from the arguments which card changed.
         */
        void onSdCardStatusChanged(StorageInfoResult storageInfoResult, SdCardStatusChangedResult sdCardStatusChangedResult);
    }

    interface OnFtpUploadResultListener {
        void onFtpUploadResult(Device device, FtpUploadResult uploadResult);
    }
}
