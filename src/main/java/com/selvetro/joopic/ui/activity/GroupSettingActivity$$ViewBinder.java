/*
 * Binds the views of a GroupSettingActivity to its fields and sends taps to its click handler.
 * bind looks up each required view by id in the given source and casts it into the matching field.
 * For the back, save, sort and refresh views it also installs a debouncing listener that forwards
 * to target.onClick. unbind clears the same nine fields afterwards.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class GroupSettingActivity$$ViewBinder<T extends GroupSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout that lacks any of these ids makes binding fail with
   * an error built from the description string, instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = finder.castView(view, R.id.iv_left, "field 'mIvBack'");
    // The debouncing listener ignores further clicks until the main thread has run its next task,
    // so a quick double tap on back or save calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = finder.castView(view, R.id.tv_title_right, "field 'mTvSave'");
    // Save, sort and refresh all reach the same onClick as the back arrow, which tells them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_added_devices, "field 'mDragSortGridViewAddedDevices'");
    target.mDragSortGridViewAddedDevices = finder.castView(view, R.id.rv_added_devices, "field 'mDragSortGridViewAddedDevices'");
    view = finder.findRequiredView(source, R.id.rv_not_added_devices, "field 'mDragSortGridViewNotAddedDevice'");
    target.mDragSortGridViewNotAddedDevice = finder.castView(view, R.id.rv_not_added_devices, "field 'mDragSortGridViewNotAddedDevice'");
    view = finder.findRequiredView(source, R.id.tv_sort_by_id, "field 'mTvSortById' and method 'onClick'");
    target.mTvSortById = finder.castView(view, R.id.tv_sort_by_id, "field 'mTvSortById'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_no_notadded_device, "field 'mTvNoNotAddedDevice'");
    target.mTvNoNotAddedDevice = finder.castView(view, R.id.tv_no_notadded_device, "field 'mTvNoNotAddedDevice'");
    view = finder.findRequiredView(source, R.id.tv_no_added_device, "field 'mTvNoAddedDevice'");
    target.mTvNoAddedDevice = finder.castView(view, R.id.tv_no_added_device, "field 'mTvNoAddedDevice'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mTvRefresh' and method 'onClick'");
    target.mTvRefresh = finder.castView(view, R.id.tv_refresh, "field 'mTvRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing the fields drops the target's references to the views; any use of these fields after
   * unbind sees null.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvSave = null;
    target.mDragSortGridViewAddedDevices = null;
    target.mDragSortGridViewNotAddedDevice = null;
    target.mTvSortById = null;
    target.mTvNoNotAddedDevice = null;
    target.mTvNoAddedDevice = null;
    target.mTvRefresh = null;
  }
}
