/*
 * Binds the fragment's view fields. For each of eight ids it finds the required view in the
 * inflated layout, casts it into the matching field, and sends clicks on four of them to the
 * fragment's single onClick. bind must run before the fragment touches any of these fields, and
 * unbind clears the same eight fields when the view is gone.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class DiscoveryCustomHomePageFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.DiscoveryCustomHomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener is attached to the view found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // ButterKnife's debouncing wrapper collapses clicks that arrive in quick succession, so a fast
    // double tap calls onClick once; all four listeners go to the same onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_current_wifi_name, "field 'tvCurrentWifiName'");
    target.tvCurrentWifiName = finder.castView(view, R.id.tv_current_wifi_name, "field 'tvCurrentWifiName'");
    view = finder.findRequiredView(source, R.id.btn_discovery_nearby_cam, "field 'btnDiscoveryNearbyCam' and method 'onClick'");
    target.btnDiscoveryNearbyCam = finder.castView(view, R.id.btn_discovery_nearby_cam, "field 'btnDiscoveryNearbyCam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_understand_more_cam, "field 'tvUnderstandMoreCam' and method 'onClick'");
    target.tvUnderstandMoreCam = finder.castView(view, R.id.tv_understand_more_cam, "field 'tvUnderstandMoreCam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow'");
    target.ivTitleBarLeftArrow = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow'");
    view = finder.findRequiredView(source, R.id.tv_replace_wifi, "field 'tvReplaceWifi' and method 'onClick'");
    target.tvReplaceWifi = finder.castView(view, R.id.tv_replace_wifi, "field 'tvReplaceWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_showcam, "field 'mLvShowCam'");
    target.mLvShowCam = finder.castView(view, R.id.lv_showcam, "field 'mLvShowCam'");
  }

  /**
   * Clears exactly the fields bind assigned, so the fragment keeps no references into a destroyed
   * layout; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvCurrentWifiName = null;
    target.btnDiscoveryNearbyCam = null;
    target.tvUnderstandMoreCam = null;
    target.ivTitleBarLeftArrow = null;
    target.tvReplaceWifi = null;
    target.mLvShowCam = null;
  }
}
