/*
 * Wires a MyCloudStorageMainFragment to its inflated layout. bind looks up each required view by
 * id and casts it into the matching field. For four ids it also installs a debouncing click
 * listener that forwards to the target's onViewClicked. unbind later clears the ten view fields,
 * so the target keeps no view references once the layout is gone. bind must run before the
 * fragment touches any of these fields, and a missing id makes findRequiredView fail at bind time.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.PieChart;

public class MyCloudStorageMainFragment$$ViewBinder<T extends MyCloudStorageMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view in source and casts it to the field's type. The quoted
    // string only names the field in the error raised when the view is absent or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.sw_auto_delete_after_upload, "field 'mSwDeleteAfterUpload'");
    target.mSwDeleteAfterUpload = finder.castView(view, R.id.sw_auto_delete_after_upload, "field 'mSwDeleteAfterUpload'");
    view = finder.findRequiredView(source, R.id.pc_local_storage, "field 'mPcLocalStorage'");
    target.mPcLocalStorage = finder.castView(view, R.id.pc_local_storage, "field 'mPcLocalStorage'");
    view = finder.findRequiredView(source, R.id.pc_cloud_storage, "field 'mPcCloudStorage'");
    target.mPcCloudStorage = finder.castView(view, R.id.pc_cloud_storage, "field 'mPcCloudStorage'");
    view = finder.findRequiredView(source, R.id.tv_local_storage_used_size, "field 'mTvLocalStorageUsedSize'");
    target.mTvLocalStorageUsedSize = finder.castView(view, R.id.tv_local_storage_used_size, "field 'mTvLocalStorageUsedSize'");
    view = finder.findRequiredView(source, R.id.tv_cloud_storage_used_size, "field 'mTvCloudStorageUsedSize'");
    target.mTvCloudStorageUsedSize = finder.castView(view, R.id.tv_cloud_storage_used_size, "field 'mTvCloudStorageUsedSize'");
    view = finder.findRequiredView(source, R.id.tv_local_percent, "field 'mTvLocalPercent'");
    target.mTvLocalPercent = finder.castView(view, R.id.tv_local_percent, "field 'mTvLocalPercent'");
    view = finder.findRequiredView(source, R.id.tv_cloud_percent, "field 'mTvCloudPercent'");
    target.mTvCloudPercent = finder.castView(view, R.id.tv_cloud_percent, "field 'mTvCloudPercent'");
    // The description names both the field and the click method because this view feeds both. The
    // listener below is attached to the same found view.
    view = finder.findRequiredView(source, R.id.tv_clean_up, "field 'mTvCleanUp' and method 'onViewClicked'");
    target.mTvCleanUp = finder.castView(view, R.id.tv_clean_up, "field 'mTvCleanUp'");
    // The debouncing listener passes the clicked view to the target, and onViewClicked branches on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_manager, "field 'mTvManager' and method 'onViewClicked'");
    target.mTvManager = finder.castView(view, R.id.tv_manager, "field 'mTvManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activate_gift_space, "field 'mTvActivateGiftSpace' and method 'onViewClicked'");
    target.mTvActivateGiftSpace = finder.castView(view, R.id.tv_activate_gift_space, "field 'mTvActivateGiftSpace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // buy_cloud_storage gets only a click listener and no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.buy_cloud_storage, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears exactly the ten fields that bind assigned. The click listeners stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mSwDeleteAfterUpload = null;
    target.mPcLocalStorage = null;
    target.mPcCloudStorage = null;
    target.mTvLocalStorageUsedSize = null;
    target.mTvCloudStorageUsedSize = null;
    target.mTvLocalPercent = null;
    target.mTvCloudPercent = null;
    target.mTvCleanUp = null;
    target.mTvManager = null;
    target.mTvActivateGiftSpace = null;
  }
}
