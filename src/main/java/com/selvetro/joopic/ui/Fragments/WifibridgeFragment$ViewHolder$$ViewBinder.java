/*
 * Binds the three views of one Wi-Fi list row to the fields of WifibridgeFragment.ViewHolder and
 * releases them again. bind looks up each view by id under the given source, casts it to the
 * field's type and stores it on the target. unbind sets the same three fields back to null.
 */
package com.selvetro.joopic.UI.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WifibridgeFragment$ViewHolder$$ViewBinder<T extends WifibridgeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports a missing id using the quoted field description, and castView uses
    // it again if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_wifiitem_name, "field 'tvWifiitemName'");
    target.tvWifiitemName = finder.castView(view, R.id.tv_wifiitem_name, "field 'tvWifiitemName'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_lock, "field 'ivWifiitemLock'");
    target.ivWifiitemLock = finder.castView(view, R.id.iv_wifiitem_lock, "field 'ivWifiitemLock'");
    view = finder.findRequiredView(source, R.id.iv_wifiitem_level, "field 'ivWifiitemLevel'");
    target.ivWifiitemLevel = finder.castView(view, R.id.iv_wifiitem_level, "field 'ivWifiitemLevel'");
  }

  @Override public void unbind(T target) {
    target.tvWifiitemName = null;
    target.ivWifiitemLock = null;
    target.ivWifiitemLevel = null;
  }
}
