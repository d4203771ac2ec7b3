/*
 * Connects the layout of HDRSettingActivity to its fields and click handling for ButterKnife. bind
 * looks up each view by id in source and casts it into the matching field of target. It also
 * attaches a DebouncingOnClickListener that forwards to target.onClick, for the back arrow and the
 * four setting rows. unbind clears the same eight fields that bind set.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The bound type T lets the binder assign fields of any HDRSettingActivity subclass directly, so
 * those fields cannot be private.
 */
public class HDRSettingActivity$$ViewBinder<T extends HDRSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description in its message when the id is missing from the
    // layout. A renamed or removed view therefore breaks binding at once instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // ButterKnife's debouncing listener drops further clicks until the main thread has handled the
    // current one. A quick double tap therefore cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.tv_hdr_property, "field 'mTvHdrProperty'");
    target.mTvHdrProperty = finder.castView(view, R.id.tv_hdr_property, "field 'mTvHdrProperty'");
    view = finder.findRequiredView(source, R.id.tv_hdr_initial_value, "field 'mTvHdrInitialValue'");
    target.mTvHdrInitialValue = finder.castView(view, R.id.tv_hdr_initial_value, "field 'mTvHdrInitialValue'");
    view = finder.findRequiredView(source, R.id.tv_hdr_ev_step_increment, "field 'mTvHdrEvStep'");
    target.mTvHdrEvStep = finder.castView(view, R.id.tv_hdr_ev_step_increment, "field 'mTvHdrEvStep'");
    view = finder.findRequiredView(source, R.id.tv_shoot_count, "field 'mTvShootCount'");
    target.mTvShootCount = finder.castView(view, R.id.tv_shoot_count, "field 'mTvShootCount'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'mTvResult'");
    target.mTvResult = finder.castView(view, R.id.tv_result, "field 'mTvResult'");
    // The rows are looked up only to attach a click listener, so no field keeps them. onClick
    // tells them apart by view id.
    view = finder.findRequiredView(source, R.id.rl_hdr_property, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hdr_initial_value, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hdr_ev_step_increment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shoot_count, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned. Activity code that runs after unbind, such as
   * refreshParamsView or initTitleBar, can no longer use these views.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.titlebar = null;
    target.mTvHdrProperty = null;
    target.mTvHdrInitialValue = null;
    target.mTvHdrEvStep = null;
    target.mTvShootCount = null;
    target.mTvResult = null;
  }
}
