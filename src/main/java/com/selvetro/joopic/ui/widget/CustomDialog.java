/*
 * AlertDialog that shows a view passed in by the caller, stretched to the full display width and
 * anchored to the bottom with a slide-in window animation. Only the view-taking constructor sets
 * the view, and onCreate hands it to setContentView.
 */
package com.selvetro.joopic.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selvetro.joopic.R;

public class CustomDialog extends AlertDialog {
	private View view;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context, View view) {
		this(context, R.style.DialogTheme);
		this.view = view;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(view);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// The window width is set to the display width in pixels, so the dialog spans edge to
		// edge.
		wl.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setAttributes(wl);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	};
}
