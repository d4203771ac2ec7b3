/*
 * Connects the views of the logistics query layout to LogisticsqueryActivity's fields and sends
 * clicks on the back arrow, the retry text and the tips text to the activity's onClick.
 * findRequiredView throws when an id is missing from the inflated layout, so every id listed here
 * must exist there. unbind sets every bound field back to null.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class LogisticsqueryActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.LogisticsqueryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for each lookup, and each click listener is attached to the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.recyclerview_logistic, "field 'recyclerviewLogistic'");
    target.recyclerviewLogistic = finder.castView(view, R.id.recyclerview_logistic, "field 'recyclerviewLogistic'");
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refreshlayout, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mNetworkNoAvailable'");
    // This field is a plain View, so it is assigned without a cast.
    target.mNetworkNoAvailable = view;
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mBtnRefresh' and method 'onClick'");
    target.mBtnRefresh = finder.castView(view, R.id.tv_refresh, "field 'mBtnRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logistics_message_tips, "field 'mLogisticsMessage' and method 'onClick'");
    target.mLogisticsMessage = finder.castView(view, R.id.tv_logistics_message_tips, "field 'mLogisticsMessage'");
    // All three clickable views share the single onClick method, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.recyclerviewLogistic = null;
    target.refresh = null;
    target.mNetworkNoAvailable = null;
    target.mBtnRefresh = null;
    target.mLogisticsMessage = null;
  }
}
