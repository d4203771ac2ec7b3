/*
 * Binds the four view fields of SystemNotificationActivity from its layout and sends clicks on the
 * back image and the right title text to the activity's onClick. unbind clears the same four
 * fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class SystemNotificationActivity$$ViewBinder<T extends SystemNotificationActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with this description string if the id is absent. One view
		// variable is reused for every lookup, so each listener attaches to the view found just
		// before it.
		view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvBack' and method 'onClick'");
		target.mIvBack = finder.castView(view, R.id.iv_left, "field 'mIvBack'");
		// Clicks go through ButterKnife's debouncing listener, which drops rapid repeat clicks
		// before calling target.onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_title_right, "field 'mTvRightBtn' and method 'onClick'");
		target.mTvRightBtn = finder.castView(view, R.id.tv_title_right, "field 'mTvRightBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
		target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.lv_notification, "field 'mLvNotifications'");
		target.mLvNotifications = finder.castView(view, R.id.lv_notification, "field 'mLvNotifications'");
	}

	/**
	 * Only the fields are nulled; the listeners set in bind stay on the views.
	 */
	@Override public void unbind(T target) {
		target.mIvBack = null;
		target.mTvRightBtn = null;
		target.mTvTitle = null;
		target.mLvNotifications = null;
	}
}
