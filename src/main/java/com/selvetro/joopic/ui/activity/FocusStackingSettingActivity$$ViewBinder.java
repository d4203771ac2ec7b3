/*
 * Binds the focus-stacking settings screen's views into FocusStackingSettingActivity's fields and
 * routes taps to its onClick. bind looks up each view by id in the source with findRequiredView
 * and casts it into the matching field. It also attaches a DebouncingOnClickListener to the back
 * arrow and the three setting rows. unbind nulls the six view fields, so bind must have run before
 * the activity reads any of them.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class FocusStackingSettingActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.FocusStackingSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that depend on this id; it is used in the
    // error raised when the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // DebouncingOnClickListener delivers taps through doClick, which simply forwards to the
    // activity's onClick with the tapped view so the id switch there can pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.tv_focus_adjust_direction, "field 'mTvFocusAdjustDirection'");
    target.mTvFocusAdjustDirection = finder.castView(view, R.id.tv_focus_adjust_direction, "field 'mTvFocusAdjustDirection'");
    view = finder.findRequiredView(source, R.id.tv_focus_adjust_range, "field 'mTvFocusAdjustRange'");
    target.mTvFocusAdjustRange = finder.castView(view, R.id.tv_focus_adjust_range, "field 'mTvFocusAdjustRange'");
    view = finder.findRequiredView(source, R.id.tv_shoot_count, "field 'mTvShootCount'");
    target.mTvShootCount = finder.castView(view, R.id.tv_shoot_count, "field 'mTvShootCount'");
    // The three setting rows only need a click listener, so they are looked up but stored in no
    // field.
    view = finder.findRequiredView(source, R.id.rl_focus_adjust_direction, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_focus_adjust_range, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shoot_count, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.titlebar = null;
    target.mTvFocusAdjustDirection = null;
    target.mTvFocusAdjustRange = null;
    target.mTvShootCount = null;
  }
}
