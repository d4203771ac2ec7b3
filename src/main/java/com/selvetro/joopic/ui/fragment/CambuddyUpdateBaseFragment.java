package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseTitleFragmentActivity;

/**
 * Base of the firmware update and MCU reset steps. Each step sets the host's title bar through
 * mActivity.
 */
public class CambuddyUpdateBaseFragment extends Fragment {
    public BaseTitleFragmentActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseTitleFragmentActivity, or this cast throws.
        mActivity = (BaseTitleFragmentActivity) getActivity();
    }
}
