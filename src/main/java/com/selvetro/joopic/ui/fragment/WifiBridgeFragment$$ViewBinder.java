/*
 * Binds the WifiBridgeFragment view fields to views found by id in the given source, and wires the
 * list's item clicks and two click targets to the fragment's handlers. bind looks up each view
 * with findRequiredView, casts it to the field's type with castView, and stores it on the target.
 * unbind sets the same twelve fields back to null. The listeners set in bind stay on their views.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class WifiBridgeFragment$$ViewBinder<T extends WifiBridgeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_wifibridge_wifistate_container, "field 'wifiStateContainer'");
    target.wifiStateContainer = finder.castView(view, R.id.ll_wifibridge_wifistate_container, "field 'wifiStateContainer'");
    // The description names both the field and the handler, because this one lookup serves both;
    // findRequiredView puts it in the exception it throws when the id is absent.
    view = finder.findRequiredView(source, R.id.lv_wifis, "field 'lvWifi' and method 'onItemClick'");
    target.lvWifi = finder.castView(view, R.id.lv_wifis, "field 'lvWifi'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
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
    view = finder.findRequiredView(source, R.id.test_wifi, "field 'mTestWifi'");
    target.mTestWifi = finder.castView(view, R.id.test_wifi, "field 'mTestWifi'");
    view = finder.findRequiredView(source, R.id.tv_test, "field 'mTvTest' and method 'onClick'");
    target.mTvTest = finder.castView(view, R.id.tv_test, "field 'mTvTest'");
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so repeated taps on the test label reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_testwifi, "field 'mPbTestWifi'");
    target.mPbTestWifi = finder.castView(view, R.id.pb_testwifi, "field 'mPbTestWifi'");
    view = finder.findRequiredView(source, R.id.tv_wifibridge_describe, "field 'mwifibridgeDes'");
    target.mwifibridgeDes = finder.castView(view, R.id.tv_wifibridge_describe, "field 'mwifibridgeDes'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    // The title bar field is typed as a plain View, so it is stored without castView.
    target.mBaseTitlebar = view;
    // The back arrow has no field: only its click is wired, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // This clears only the field references; the click and item-click listeners set in bind remain
    // attached to the views.
    target.wifiStateContainer = null;
    target.lvWifi = null;
    target.tvWifiState = null;
    target.swWifiBridge = null;
    target.llWifiList = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.mTestWifi = null;
    target.mTvTest = null;
    target.mPbTestWifi = null;
    target.mwifibridgeDes = null;
    target.mBaseTitlebar = null;
  }
}
