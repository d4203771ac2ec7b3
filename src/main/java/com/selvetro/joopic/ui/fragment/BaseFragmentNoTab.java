/*
 * Base fragment that hides the app's tab host whenever a subclass instance is created, with a
 * static helper to show it again.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.manager.UserInfoManager;

public class BaseFragmentNoTab extends Fragment {
    public BaseFragmentNoTab() {
    }
    public static void showTabHost(Context context) {
        UserInfoManager.getmUserInfo().showTabHost();
    }

    public void hideTabHost() {
        UserInfoManager.getmUserInfo().hideTabHost();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the tab host is hidden before the fragment's own creation
        // work.
        this.hideTabHost();
        super.onCreate(savedInstanceState);
    }
}
