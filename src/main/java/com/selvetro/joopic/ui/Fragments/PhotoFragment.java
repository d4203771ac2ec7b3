/*
 * Shows one empty TextView as its whole view and does no title bar setup.
 */
package com.selvetro.joopic.UI.Fragments;

import android.view.View;
import android.widget.TextView;

public class PhotoFragment extends BaseFragment {
	@Override
	protected void initTitlebar() {
		
	}

	@Override
	public View initView() {
		TextView textView = new TextView(getActivity());    
		return textView;
	}
}
