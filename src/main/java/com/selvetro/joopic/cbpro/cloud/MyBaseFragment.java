package com.selvetro.joopic.cbpro.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Base of the cloud-mode pages. They live inside CloudCambuddyControllerActivity and reach its
 * title bar and current device through mActivity.
 */
public class MyBaseFragment extends Fragment {
    public CloudCambuddyControllerActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be CloudCambuddyControllerActivity, or this cast throws.
        mActivity = (CloudCambuddyControllerActivity) getActivity();
    }
}
