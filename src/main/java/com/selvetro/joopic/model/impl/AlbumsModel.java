/*
 * Holds the albums presenter given at construction and nothing else.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.model.IAlbumsModel;
import com.selvetro.joopic.presenter.IAlbumsPresenter;

public class AlbumsModel implements IAlbumsModel {

    IAlbumsPresenter presenter;

    public AlbumsModel(IAlbumsPresenter presenter) {
        this.presenter = presenter;
    }
}
