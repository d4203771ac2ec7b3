/*
 * Contract for the presenter behind a paged photo view. It is set up from an Intent, exposes the
 * full and selected item lists, and acts on items by position.
 */
package com.selvetro.joopic.presenter;

import android.content.Intent;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public interface IAlbumPagerPresenter {
    /**
     * Page source codes; each of the values 1 to 9 is used exactly once.
     */
    int PAGE_CAM_BUDDY = 2;
    int PAGE_PUSHBACK = 1;
    int PAGE_LOCAL = 3;
    int PAGE_SELECT = 4;
    int PAGE_DLAN = 5;
    int PAGE_SHARE = 6;
    int PAGE_CLOUD = 7;
    int PAGE_PUBLISH = 8;
    int PAGE_DISCOVER = 9;

    int getPageIndex();

    ArrayList<PhotoItem> getList();

    ArrayList<PhotoItem> getSelectedList();

    void downloadPhoto(int pos);

    void deletePhoto(int pos);

    boolean isValidItem(int pos);

    void init(Intent intent);

    void onDestroy();
}
