/*
 * Declares the callbacks that return photo access results: folder lists, paged photo lists,
 * deletion outcome, Exif text and push back events.
 */
package com.selvetro.joopic.controller.listeners;

import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.bean.ImageBean;

import java.util.ArrayList;

public interface PhotoAccessListener {

    interface OnGetFoldersListener{
        void onGetFolders(ArrayList<FolderBean> name);
    }

    interface OnGetPhotoListListener{
        /**
         * total is passed separately from the photos list, so it need not equal photos.size().
         */
        void onGetPhotoList(String folder, int total, ArrayList<ImageBean> photos);
    }

    interface OnDeletePhotoListener{
        void onDeletePhoto(boolean result);
    }

    interface OnGetExifListener{
        void onGetExif(String exif);
    }

    interface OnPushBackListener {
        void onPushBack(String photoUri);
        void onPushBackOn();
        void onPushBackOff();
        void onPushBackError();

    }
}
