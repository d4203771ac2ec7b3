/*
 * Contract for browsing one directory's photos from a Bundle, loading more and saving a chosen
 * list locally.
 */
package com.selvetro.joopic.presenter;

import android.os.Bundle;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public interface ICameraPhotoBrowsePresenter {
    void init(Bundle data);

    void loadMorePhotos();

    String getDirectory();

    void savePhotosToLocalAlbum(ArrayList<PhotoItem> list);

    List<PhotoItem> getPhotoList();

    void onDestroy();
}
