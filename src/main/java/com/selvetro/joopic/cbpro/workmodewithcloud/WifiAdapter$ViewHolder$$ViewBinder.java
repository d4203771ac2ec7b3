/*
 * Wires the seven views of one WiFi list row into a WifiAdapter.ViewHolder by looking each one up
 * by resource id in the row view, and clears those fields again on unbind.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WifiAdapter$ViewHolder$$ViewBinder<T extends WifiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks one of these ids fails here instead
   * of leaving a null field; the quoted field name labels that failure. castView converts the
   * result to the field's type, while the two divider lines are plain View fields and are assigned
   * without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'ivSelected'");
    target.ivSelected = finder.castView(view, R.id.iv_selected, "field 'ivSelected'");
    view = finder.findRequiredView(source, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
    target.tvWifiItemName = finder.castView(view, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
    target.ivWifiItemLock = finder.castView(view, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
    target.ivWifiItemSigStrength = finder.castView(view, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    target.lineTop = view;
    view = finder.findRequiredView(source, R.id.iv_selected_right, "field 'ivSelectedRight'");
    target.ivSelectedRight = finder.castView(view, R.id.iv_selected_right, "field 'ivSelectedRight'");
  }

  /**
   * Nulls every field bound above so the holder no longer keeps references to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivSelected = null;
    target.tvWifiItemName = null;
    target.ivWifiItemLock = null;
    target.ivWifiItemSigStrength = null;
    target.lineBottom = null;
    target.lineTop = null;
    target.ivSelectedRight = null;
  }
}
