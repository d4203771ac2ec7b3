/*
 * Connects the views of CouponActivity's layout to its annotated fields and sends clicks on three
 * of them to its single onClick method. bind fetches each view by id through the Finder and stores
 * it in the matching field, casting where the field has a narrower type. It attaches a debounced
 * listener to the back arrow, the empty text and the refresh button. unbind clears every field it
 * set, so the activity stops holding those views.
 */
package com.selvetro.joopic.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.NoScallViewPager;

public class CouponActivity$$ViewBinder<T extends CouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message built from the description text when the id is
    // missing, so every view listed here must exist in the layout. The same view handle is used
    // for the field and the listener before being reused for the next id.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // A DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the back arrow
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.titlebar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    // No castView here, because mLlWithOrders is declared as a plain View.
    view = finder.findRequiredView(source, R.id.ll_with_orders, "field 'mLlWithOrders'");
    target.mLlWithOrders = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyView' and method 'onClick'");
    target.mEmptyView = finder.castView(view, R.id.empty_text, "field 'mEmptyView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.net_not_available, "field 'mNetNotAvailable'");
    target.mNetNotAvailable = view;
    // tv_refresh only gets a listener and no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRefresh = null;
    target.mLlWithOrders = null;
    target.mEmptyView = null;
    target.mNetNotAvailable = null;
  }
}
