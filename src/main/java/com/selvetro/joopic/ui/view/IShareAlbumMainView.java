package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.ShareAlbumBean;

import java.util.ArrayList;

/**
 * A view for displaying the shared albums.
 */
public interface IShareAlbumMainView {
  /**
   * Receives the full list of shared albums at once.
   */
  void initAlbums(ArrayList<ShareAlbumBean> albumBeenList);
}
