/*
 * Builds the shared-album list by handing a new empty list to PhotoManager, which fills it in
 * place; the caller gets that same list object back.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.IShareAlbumMainModel;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;

import java.util.ArrayList;

public class ShareAlbumMainModel implements IShareAlbumMainModel {
    private MyLogger mLogger = MyLogger.getLogger(ShareAlbumMainModel.class.getSimpleName());

    @Override
    public ArrayList<ShareAlbumBean> initShareAlbums() {
        ArrayList<ShareAlbumBean> sharedAlbums = new ArrayList<>();
        PhotoManager.getShareAlbums(sharedAlbums, 1);
        return sharedAlbums;
    }
}
