/*
 * Frame holding the inflated dialog_layout with a title, a subtitle and either one button or a
 * login/register pair, chosen once in init from oneBtn. Callers set the texts through the setters
 * and attach click handlers to the TextViews returned by the getters.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;

public class CustomDialogView extends FrameLayout {

	private TextView tv_title_dialog;
	private TextView tv_subtitle_dialog;
	private TextView tv_dialog_btn;
	private TextView login;
	private TextView register;
	private Context context;
	private boolean oneBtn;

	public CustomDialogView(Context context, boolean oneBtn) {
		super(context);
		this.oneBtn = oneBtn;
		this.context = context;
		init();
	}

	/**
	 * The XML constructor leaves oneBtn false, so the two-button form is shown.
	 */
	public CustomDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View v = View.inflate(context, R.layout.dialog_layout, null);
		View view_v_divider = v.findViewById(R.id.dialog_vertical_divider);
		tv_title_dialog = (TextView) v.findViewById(R.id.tv_title_dialog);
		tv_subtitle_dialog = (TextView) v
				.findViewById(R.id.tv_subtitle_dialog);
		tv_dialog_btn = (TextView) v.findViewById(R.id.tv_dialog_btn);
		login = (TextView) v.findViewById(R.id.login);
		register = (TextView) v.findViewById(R.id.register);
		// The vertical divider appears only between the two buttons, so it is hidden together with
		// them in the one-button form.
		if (oneBtn) {
			view_v_divider.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			tv_dialog_btn.setVisibility(View.VISIBLE);
		} else {
			view_v_divider.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			tv_dialog_btn.setVisibility(View.GONE);
		}
		addView(v);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * A null or empty title throws, while setSubTitle turns null into an empty string.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			throw new RuntimeException("title cannot be empty");
		}
		tv_title_dialog.setText(title);
	}

	public void setSubTitle(String subtitle) {
		tv_subtitle_dialog.setText(subtitle == null ? "" : subtitle);
	}

	public void setSubTitleTextColor(String textColor) {
		// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or names like "red", and
		// throws IllegalArgumentException on anything else.
		tv_subtitle_dialog.setTextColor(Color.parseColor(textColor));
	}

	public void setTextOnebtn(String text) {
		if (TextUtils.isEmpty(text)) {
			throw new RuntimeException("text cannot be empty");
		}
		tv_dialog_btn.setText(text);
	}

	public TextView getOneBtn() {
		return tv_dialog_btn;
	}

	/**
	 * The left button is the register view and the right button is the login view.
	 */
	public TextView getLeftBtn() {
		return register;
	}

	public TextView getRightBtn() {
		return login;
	}
}
