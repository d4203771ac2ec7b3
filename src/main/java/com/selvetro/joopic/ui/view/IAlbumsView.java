/*
 * Two callbacks: refresh an album list, and show or hide an import page.
 */
package com.selvetro.joopic.ui.view;

public interface IAlbumsView {
    void updateAlbumsList();

    void showImportPage(boolean show);
}
