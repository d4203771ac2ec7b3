/*
 * Contract for an update screen exposing a string list and a finish notification.
 */
package com.selvetro.joopic.presenter;

import java.util.ArrayList;

public interface ICamBuddyUpdatePresenter {
    void init();

    void onUpdateFinished();

    ArrayList<String> getList();
}
