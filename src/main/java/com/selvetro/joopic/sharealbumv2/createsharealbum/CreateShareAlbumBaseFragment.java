package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Base of the create-album steps. Every step reads and writes the draft held in the public fields
 * of CreateShareAlbumActivity through mActivity.
 */
public class CreateShareAlbumBaseFragment extends Fragment {
    public CreateShareAlbumActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be CreateShareAlbumActivity, or this cast throws.
        mActivity = (CreateShareAlbumActivity) getActivity();
    }
}
