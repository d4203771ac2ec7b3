/*
 * Contract for a paged photo viewer: setters and refresh calls take an item index, a position or a
 * PhotoItem, and query methods report the album id and whether it is custom or encrypted.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.PhotoItem;

public interface IAlbumPagerView {

    void initData(int currentItem);
    void setCurrentItem(int currentItem);
    void notifyDataSetChanged();
    void notifyDataSetChanged1(PhotoItem item);
    void notifyDataSetChanged(int position);
    void onPageSelected(int position);
    void initTitleBar(int currentItem);
    void leavePage(int index);
    void initStatusBar(boolean isFullScreen);
    void showLoading();
    void hideLoading();
    void setLoadingProgress(int progress);
    boolean isCustomAlbum();
    boolean isAlbumEncrypted();
    long getAlbumID();
    void setShareAlbum(boolean isShareAlbum);


}
