/*
 * Butter Knife view binder for ConfigFragment. bind looks up each required view in the source,
 * casts it into the matching field, and gives the three settings rows a debouncing click listener
 * that forwards to target.onClick. unbind nulls every field it set.
 */
package com.selvetro.joopic.UI.Fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

// Generated code from Butter Knife. Do not modify!
public class ConfigFragment$$ViewBinder<T extends ConfigFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source; the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.rl_config_wifipwd, "field 'rlConfigWifipwd' and method 'onClick'");
    target.rlConfigWifipwd = finder.castView(view, R.id.rl_config_wifipwd, "field 'rlConfigWifipwd'");
    // The debouncing listener filters rapid repeat clicks before they reach the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_config_wifibridge, "field 'rlConfigWifibridge' and method 'onClick'");
    target.rlConfigWifibridge = finder.castView(view, R.id.rl_config_wifibridge, "field 'rlConfigWifibridge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_config_hdversion, "field 'rlConfigHdversion' and method 'onClick'");
    target.rlConfigHdversion = finder.castView(view, R.id.rl_config_hdversion, "field 'rlConfigHdversion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The switch and text views are bound without listeners; the switch listener is attached in
    // ConfigFragment.initView.
    view = finder.findRequiredView(source, R.id.sw_config, "field 'swConfig'");
    target.swConfig = finder.castView(view, R.id.sw_config, "field 'swConfig'");
    view = finder.findRequiredView(source, R.id.tv_wifiname, "field 'tvWifiname'");
    target.tvWifiname = finder.castView(view, R.id.tv_wifiname, "field 'tvWifiname'");
    view = finder.findRequiredView(source, R.id.tv_wifipwd, "field 'tvWifipwd'");
    target.tvWifipwd = finder.castView(view, R.id.tv_wifipwd, "field 'tvWifipwd'");
    view = finder.findRequiredView(source, R.id.tv_hdversion, "field 'tvHdversion'");
    target.tvHdversion = finder.castView(view, R.id.tv_hdversion, "field 'tvHdversion'");
  }

  /**
   * Only the fields are cleared; listeners already set on the views stay on them.
   */
  @Override public void unbind(T target) {
    target.rlConfigWifipwd = null;
    target.rlConfigWifibridge = null;
    target.rlConfigHdversion = null;
    target.swConfig = null;
    target.tvWifiname = null;
    target.tvWifipwd = null;
    target.tvHdversion = null;
  }
}
