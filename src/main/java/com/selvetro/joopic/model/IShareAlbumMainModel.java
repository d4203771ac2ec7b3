/*
 * Contract that builds and returns the initial list of ShareAlbumBean items.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.ui.bean.ShareAlbumBean;

import java.util.ArrayList;

public interface IShareAlbumMainModel {

	public ArrayList<ShareAlbumBean> initShareAlbums();
}
