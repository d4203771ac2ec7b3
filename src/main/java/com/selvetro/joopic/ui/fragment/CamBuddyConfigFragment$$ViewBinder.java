/*
 * Connects the config fragment's layout views to its fields and click handlers through the Butter
 * Knife binder interface. bind looks up each view by resource id in the source and casts it when
 * the field has a narrower type than View. It stores each view on the target, and four rows get a
 * debouncing click listener that forwards to target.onClick. unbind clears the ten stored field
 * references so the fragment keeps no views after its view is gone.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CamBuddyConfigFragment$$ViewBinder<T extends CamBuddyConfigFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_wifiname, "field 'mTvWifiname'");
    target.mTvWifiname = finder.castView(view, R.id.tv_wifiname, "field 'mTvWifiname'");
    view = finder.findRequiredView(source, R.id.tv_wifipwd, "field 'mTvWifipwd'");
    target.mTvWifipwd = finder.castView(view, R.id.tv_wifipwd, "field 'mTvWifipwd'");
    view = finder.findRequiredView(source, R.id.tv_hdversion_title, "field 'mTvHdversionTitle'");
    target.mTvHdversionTitle = finder.castView(view, R.id.tv_hdversion_title, "field 'mTvHdversionTitle'");
    view = finder.findRequiredView(source, R.id.iv_hdversion_dot, "field 'mIvHdversionDot'");
    target.mIvHdversionDot = finder.castView(view, R.id.iv_hdversion_dot, "field 'mIvHdversionDot'");
    view = finder.findRequiredView(source, R.id.tv_hdversion, "field 'mTvHdversion'");
    target.mTvHdversion = finder.castView(view, R.id.tv_hdversion, "field 'mTvHdversion'");
    view = finder.findRequiredView(source, R.id.iv_hdversion_rarrow, "field 'mIvHdversionRarrow'");
    target.mIvHdversionRarrow = finder.castView(view, R.id.iv_hdversion_rarrow, "field 'mIvHdversionRarrow'");
    view = finder.findRequiredView(source, R.id.sw_config, "field 'mSwConfig'");
    target.mSwConfig = finder.castView(view, R.id.sw_config, "field 'mSwConfig'");
    // This row is both stored in a field and given a click listener, so the description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.rl_set_initstate, "field 'mLayoutInitstate' and method 'onClick'");
    // No cast is needed because the field is declared as plain View.
    target.mLayoutInitstate = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so onClick is reached once per burst
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_set_initstate_tips, "field 'mLayoutInitstateTips'");
    target.mLayoutInitstateTips = view;
    view = finder.findRequiredView(source, R.id.tv_initstate, "field 'mTvInitstate'");
    target.mTvInitstate = finder.castView(view, R.id.tv_initstate, "field 'mTvInitstate'");
    // This is a method-only binding: the view is not kept in a field and only receives the
    // forwarding listener.
    view = finder.findRequiredView(source, R.id.rl_config_wifipwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_config_wifibridge, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_config_hdversion, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled, and the listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mTvWifiname = null;
    target.mTvWifipwd = null;
    target.mTvHdversionTitle = null;
    target.mIvHdversionDot = null;
    target.mTvHdversion = null;
    target.mIvHdversionRarrow = null;
    target.mSwConfig = null;
    target.mLayoutInitstate = null;
    target.mLayoutInitstateTips = null;
    target.mTvInitstate = null;
  }
}
