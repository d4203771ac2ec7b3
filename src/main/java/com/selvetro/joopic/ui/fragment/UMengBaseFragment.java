package com.selvetro.joopic.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the Wi-Fi and mall fragments. It adds nothing to Fragment yet; it keeps these
 * pages under one type so shared page handling has a single place to go.
 */
public class UMengBaseFragment extends Fragment {
}
