/*
 * Holds a reference to the second main-screen view and defines no operations on it.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.ui.view.ICamBuddyMainView2;

public class CamBuddyMainPresenter2 {
    private ICamBuddyMainView2 mView;

    public CamBuddyMainPresenter2(ICamBuddyMainView2 view) {
        mView = view;
    }

}
