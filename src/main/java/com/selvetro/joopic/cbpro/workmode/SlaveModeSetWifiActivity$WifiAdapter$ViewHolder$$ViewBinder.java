/*
 * Fills the row holder of the Wi-Fi list adapter with its child views and clears them again. bind
 * looks up five views by id in the inflated row and stores them in the holder's fields; unbind
 * sets the same five fields back to null. ButterKnife.bind in the holder's constructor runs bind.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SlaveModeSetWifiActivity$WifiAdapter$ViewHolder$$ViewBinder<T extends SlaveModeSetWifiActivity.WifiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the id up in source and fails if it is absent; the quoted field name
    // labels that failure. castView gives a typed view for the text and image fields, while the
    // two divider lines are kept as plain View.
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
  }

  @Override
  public void unbind(T target) {
    target.tvWifiItemName = null;
    target.ivWifiItemLock = null;
    target.ivWifiItemSigStrength = null;
    target.lineBottom = null;
    target.lineTop = null;
  }
}
