/*
 * Fills a WifiRelayFragment's view fields from a layout root and routes the views' events to it.
 * bind looks up each view by id, casts it to the field's type and stores it. The list gets an
 * item-click listener that forwards to target.onItemClick, and the reconnect text and back arrow
 * get click listeners that forward to target.onClick. unbind later nulls the same fields; the
 * listeners stay on the views.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class WifiRelayFragment$$ViewBinder<T extends WifiRelayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is missing from the layout, and the quoted
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.ll_wifibridge_wifistate_container, "field 'wifiStateContainer'");
    target.wifiStateContainer = finder.castView(view, R.id.ll_wifibridge_wifistate_container, "field 'wifiStateContainer'");
    // One lookup serves both the lvWifi field and the onItemClick binding, so the listener below
    // is attached to the same view that was stored.
    view = finder.findRequiredView(source, R.id.lv_wifis, "field 'lvWifi' and method 'onItemClick'");
    target.lvWifi = finder.castView(view, R.id.lv_wifis, "field 'lvWifi'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four arguments pass through unchanged, so the fragment reads the item by its real
          // adapter position.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_wifistate, "field 'tvWifiState'");
    target.tvWifiState = finder.castView(view, R.id.tv_wifistate, "field 'tvWifiState'");
    view = finder.findRequiredView(source, R.id.sw_wifibridge, "field 'swWifiBridge'");
    target.swWifiBridge = finder.castView(view, R.id.sw_wifibridge, "field 'swWifiBridge'");
    view = finder.findRequiredView(source, R.id.ll_wifi_list, "field 'llWifiList'");
    target.llWifiList = finder.castView(view, R.id.ll_wifi_list, "field 'llWifiList'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_wifibridge_describe, "field 'mwifibridgeDes'");
    target.mwifibridgeDes = finder.castView(view, R.id.tv_wifibridge_describe, "field 'mwifibridgeDes'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    target.mBaseTitlebar = view;
    view = finder.findRequiredView(source, R.id.tv_current_repeater, "field 'tvCurrentRepeater'");
    target.tvCurrentRepeater = finder.castView(view, R.id.tv_current_repeater, "field 'tvCurrentRepeater'");
    view = finder.findRequiredView(source, R.id.tv_network_reconnect, "field 'tvNetworkReconnect' and method 'onClick'");
    target.tvNetworkReconnect = finder.castView(view, R.id.tv_network_reconnect, "field 'tvNetworkReconnect'");
    // The debouncing listener suppresses rapid repeat clicks, so one tap runs onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_network_connect_status, "field 'tvNetworkConnectStatus'");
    target.tvNetworkConnectStatus = finder.castView(view, R.id.tv_network_connect_status, "field 'tvNetworkConnectStatus'");
    view = finder.findRequiredView(source, R.id.tv_latency, "field 'tvLatency'");
    target.tvLatency = finder.castView(view, R.id.tv_latency, "field 'tvLatency'");
    view = finder.findRequiredView(source, R.id.iv_wifi_level, "field 'ivWifiLevel'");
    target.ivWifiLevel = finder.castView(view, R.id.iv_wifi_level, "field 'ivWifiLevel'");
    // The back arrow has only a method binding, so it is looked up but not stored. It shares
    // onClick with the reconnect text, and onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only fields are cleared; the back arrow has no field and the listeners set in bind are not
   * removed.
   */
  @Override public void unbind(T target) {
    target.wifiStateContainer = null;
    target.lvWifi = null;
    target.tvWifiState = null;
    target.swWifiBridge = null;
    target.llWifiList = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.mwifibridgeDes = null;
    target.mBaseTitlebar = null;
    target.tvCurrentRepeater = null;
    target.tvNetworkReconnect = null;
    target.tvNetworkConnectStatus = null;
    target.tvLatency = null;
    target.ivWifiLevel = null;
  }
}
