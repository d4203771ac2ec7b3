/*
 * Connects the discovery fragment's layout to its fields. bind looks up each required view by id
 * in the source, casts it into the matching field of the target, and gives four of the views a
 * debounced click listener that forwards to the target's single onClick method. unbind nulls the
 * same eight fields so the fragment holds no views once they are torn down. bind must run before
 * any of these fields is read.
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

/**
 * The type bound T lets bind write straight to the fragment's package-visible fields and call its
 * onClick without reflection.
 */
public class DiscoveryHomePageFragment$$ViewBinder<T extends DiscoveryHomePageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed to findRequiredView and castView names the field and, where
   * used, the method, so a missing or wrongly typed view in the layout fails with a message naming
   * the member that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
    // fast double tap reaches target.onClick once and opens at most one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_current_wifi_name, "field 'tvCurrentWifiName'");
    target.tvCurrentWifiName = finder.castView(view, R.id.tv_current_wifi_name, "field 'tvCurrentWifiName'");
    view = finder.findRequiredView(source, R.id.btn_discovery_nearby_cam, "field 'btnDiscoveryNearbyCam' and method 'onClick'");
    target.btnDiscoveryNearbyCam = finder.castView(view, R.id.btn_discovery_nearby_cam, "field 'btnDiscoveryNearbyCam'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_understand_more_cam, "field 'tvUnderstandMoreCam' and method 'onClick'");
    target.tvUnderstandMoreCam = finder.castView(view, R.id.tv_understand_more_cam, "field 'tvUnderstandMoreCam'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // The layout id keeps its own spelling, which differs from the field name; the lookup resolves
    // only if the id matches the layout exactly.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow'");
    target.ivTitleBarLeftArrow = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow'");
    view = finder.findRequiredView(source, R.id.tv_replace_wifi, "field 'tvReplaceWifi' and method 'onClick'");
    target.tvReplaceWifi = finder.castView(view, R.id.tv_replace_wifi, "field 'tvReplaceWifi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_showcam, "field 'mLvShowCam'");
    target.mLvShowCam = finder.castView(view, R.id.lv_showcam, "field 'mLvShowCam'");
  }

  /**
   * Nulls the same eight fields that bind set. The click listeners stay on the views and still
   * hold the target until the views themselves are released.
   */
  @Override public void unbind(T target) {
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
