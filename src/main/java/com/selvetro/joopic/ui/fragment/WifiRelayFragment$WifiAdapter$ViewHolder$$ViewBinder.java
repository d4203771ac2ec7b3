/*
 * Fills a WifiAdapter.ViewHolder's fields from one inflated row: the name text, lock and signal
 * icons, and the two divider views. unbind nulls the same five fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WifiRelayFragment$WifiAdapter$ViewHolder$$ViewBinder<T extends WifiRelayFragment.WifiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
    target.tvWifiItemName = finder.castView(view, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
    target.ivWifiItemLock = finder.castView(view, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
    target.ivWifiItemSigStrength = finder.castView(view, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    // The divider lines are plain Views, so no cast is needed; setPosition later toggles their
    // visibility and top margin.
    target.lineBottom = view;
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    target.lineTop = view;
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvWifiItemName = null;
    target.ivWifiItemLock = null;
    target.ivWifiItemSigStrength = null;
    target.lineBottom = null;
    target.lineTop = null;
  }
}
