/*
 * Contract that checks for a local binding, supplies a PagerAdapter and returns the current time
 * as a string.
 */
package com.selvetro.joopic.model;

import android.support.v4.view.PagerAdapter;

/**
 * <p>ICamBuddyModel.java</p>
 * <p/>
 * 边拍Model
 */

public interface ICamBuddyModel {

    public boolean checkLocalBind();

    public PagerAdapter getAdapter();

    public String getCurrentTime();
}
