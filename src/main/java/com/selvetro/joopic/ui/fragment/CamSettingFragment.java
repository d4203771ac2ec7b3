/*
 * An empty Fragment subclass with no views or behavior of its own.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v4.app.Fragment;

public class CamSettingFragment extends Fragment {
}
