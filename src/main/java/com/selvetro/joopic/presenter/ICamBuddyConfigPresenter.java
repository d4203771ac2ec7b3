/*
 * Contract for loading, enabling time sync, and saving settings as Bundles.
 */
package com.selvetro.joopic.presenter;

import android.os.Bundle;

public interface ICamBuddyConfigPresenter {
    void init();

    Bundle initData();

    void enableSyncTime();

    void storeData(Bundle data);
}
