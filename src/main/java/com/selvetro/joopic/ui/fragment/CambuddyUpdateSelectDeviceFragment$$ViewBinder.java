/*
 * Copies the four views of the device-selection layout into the fragment's fields by id, and
 * clears them again on unbind. findRequiredView reports a missing id using the field description
 * passed with it. castView converts each view to its field's type, while the select-all row stays
 * a plain View.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CambuddyUpdateSelectDeviceFragment$$ViewBinder<T extends CambuddyUpdateSelectDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_devices, "field 'lvDevices'");
    target.lvDevices = finder.castView(view, R.id.lv_devices, "field 'lvDevices'");
    view = finder.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll'");
    target.ivSelectAll = finder.castView(view, R.id.iv_select_all, "field 'ivSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll'");
    target.tvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
    view = finder.findRequiredView(source, R.id.ll_select_all, "field 'btnLayoutSelectAll'");
    target.btnLayoutSelectAll = view;
  }

  /**
   * Runs when the fragment drops its views, so none of the fields keeps a reference to a destroyed
   * view.
   */
  @Override public void unbind(T target) {
    target.lvDevices = null;
    target.ivSelectAll = null;
    target.tvSelectAll = null;
    target.btnLayoutSelectAll = null;
  }
}
