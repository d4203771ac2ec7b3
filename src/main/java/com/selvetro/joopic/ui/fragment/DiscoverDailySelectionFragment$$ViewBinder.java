/*
 * Copies views from an inflated layout into the fields of a DiscoverDailySelectionFragment, and
 * later clears them. bind looks up each required id through the ButterKnife Finder, casts it to
 * the field's declared type and stores it on the target. For five of the views it also installs a
 * debouncing click listener that forwards to target.onClick. unbind nulls the same twelve fields,
 * so its list must stay in step with bind's whenever a bound field is added or removed.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

/**
 * The type bound on T lets the binder write the fragment's package-private fields directly, so
 * those fields must not become private.
 */
public class DiscoverDailySelectionFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.DiscoverDailySelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the layout, and
    // castView reports the field name if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft' and method 'onClick'");
    target.tvTitleLeft = finder.<TextView>castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap calls onClick once; every listener here calls the same onClick, which
    // tells views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.<ImageView>castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivImport and ivMore get no listener; the fragment hides both in initView.
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.<ImageView>castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.<ImageView>castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.<TextView>castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mDivider, mViewNetworkNotAvailable and mTvRefresh are declared as plain View, so they are
    // stored without a cast.
    view = finder.findRequiredView(source, R.id.divide_line, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.<LinearLayout>castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.discover_daily_selection_recview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.discover_daily_selection_recview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mRefresh'");
    target.mRefresh = finder.<BGARefreshLayout>castView(view, R.id.refresh_container, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mViewNetworkNotAvailable'");
    target.mViewNetworkNotAvailable = view;
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mTvRefresh' and method 'onClick'");
    target.mTvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fragment calls ButterKnife.unbind in onDestroyView, which reaches this method;
    // afterwards every bound field is null, so late callbacks must check before touching a view.
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitle = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.mDivider = null;
    target.rootLayout = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mViewNetworkNotAvailable = null;
    target.mTvRefresh = null;
  }
}
