/*
 * Contract for an album-list presenter: set up with an Activity, lists albums, adds one by name.
 */
package com.selvetro.joopic.presenter;

import android.app.Activity;

import com.selvetro.joopic.ui.bean.AlbumBean;

import java.util.List;

public interface IAlbumsPresenter {

    void init(Activity act);

    List<AlbumBean> getList();

    void addAlbum(String albumName);

    int getSystemAlbumCnt();

    void onDestory();
}
