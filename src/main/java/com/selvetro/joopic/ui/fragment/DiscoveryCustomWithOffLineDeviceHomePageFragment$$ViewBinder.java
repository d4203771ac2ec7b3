/*
 * Binds the offline-device home page fragment's views into its fields by resource id and wires
 * three of them to the fragment's onClick through debouncing listeners. unbind nulls the same
 * seven fields, so the fragment drops its view references. findRequiredView fails with the quoted
 * field description when an id is missing, so every id here must exist in the layout the fragment
 * inflates.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class DiscoveryCustomWithOffLineDeviceHomePageFragment$$ViewBinder<T extends DiscoveryCustomWithOffLineDeviceHomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, so a listener has to be attached right after its cast,
    // before the variable is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener drops a click that comes too soon after the previous one, so a quick
    // double tap does not run onClick twice.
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
    // The resource id is spelled arraw while the field says Arrow; each must match its own
    // declaration.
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
    // The list view is only bound here and gets no click listener.
    view = finder.findRequiredView(source, R.id.lv_showcam, "field 'mLvShowCam'");
    target.mLvShowCam = finder.castView(view, R.id.lv_showcam, "field 'mLvShowCam'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvCurrentWifiName = null;
    target.btnDiscoveryNearbyCam = null;
    target.ivTitleBarLeftArrow = null;
    target.tvReplaceWifi = null;
    target.mLvShowCam = null;
  }
}
