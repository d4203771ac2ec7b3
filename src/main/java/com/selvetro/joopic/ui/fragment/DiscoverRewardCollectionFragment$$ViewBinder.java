/*
 * Wires a DiscoverRewardCollectionFragment to its inflated layout. bind looks up each required
 * view by id inside source, casts it to the field's declared type and stores it on the target. It
 * also attaches debounced click listeners that all forward to the target's single onClick. unbind
 * clears the same thirteen fields, so the fragment holds no view references once it has run.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class DiscoverRewardCollectionFragment$$ViewBinder<T extends DiscoverRewardCollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener captures target rather than view, so
    // reassigning view does not change listeners already attached.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing listener suppresses repeat clicks that arrive in quick succession, so a burst
    // of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, which tells the views apart with getId.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.select_container, "field 'selectView'");
    // selectView, mViewNetworkNotAvailable and mTvRefresh are declared as plain View, so they are
    // assigned without a castView step.
    target.selectView = view;
    view = finder.findRequiredView(source, R.id.btn_business, "field 'businessCheck' and method 'onClick'");
    target.businessCheck = finder.castView(view, R.id.btn_business, "field 'businessCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_personal, "field 'personalCheck' and method 'onClick'");
    target.personalCheck = finder.castView(view, R.id.btn_personal, "field 'personalCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    target.mRefreshShareMain = finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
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
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitle = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.selectView = null;
    target.businessCheck = null;
    target.personalCheck = null;
    target.mRecyclerView = null;
    target.mRefreshShareMain = null;
    target.mViewNetworkNotAvailable = null;
    target.mTvRefresh = null;
  }
}
