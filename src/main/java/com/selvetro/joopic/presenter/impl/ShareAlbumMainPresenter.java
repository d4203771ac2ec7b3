/*
 * Loads share albums from ShareAlbumMainModel and passes them to the view. Each construction
 * stores itself in a static field, so getPresenter returns the most recently created instance, or
 * null before any has been created.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.model.IShareAlbumMainModel;
import com.selvetro.joopic.model.impl.ShareAlbumMainModel;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.view.IShareAlbumMainView;

import java.util.ArrayList;

public class ShareAlbumMainPresenter
{
    private IShareAlbumMainModel mModel;
    private IShareAlbumMainView mView;

    /**
     * Holds a static reference to the last presenter, and through mView to its view, until another
     * presenter is constructed.
     */
    private static ShareAlbumMainPresenter presenter ;

    public ShareAlbumMainPresenter(IShareAlbumMainView view)
    {
        this.mView = view;
        this.mModel = new ShareAlbumMainModel();
        presenter = this;
    }

    public void initAlbums()
    {
        ArrayList<ShareAlbumBean> beanList = mModel.initShareAlbums();
        mView.initAlbums(beanList);
    }

    public static ShareAlbumMainPresenter getPresenter()
    {
        return presenter;
    }
}
