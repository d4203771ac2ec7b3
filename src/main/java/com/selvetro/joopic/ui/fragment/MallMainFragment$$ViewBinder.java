/*
 * Wires the mall fragment's views for ButterKnife. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on the target. It also attaches debounced
 * click listeners so that three views send their clicks to the target's single onClick. unbind
 * sets the six view fields back to null, so it belongs after bind and before the views are
 * dropped; the click listeners stay on the views.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class MallMainFragment$$ViewBinder<T extends MallMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field or method that needed it in that error.
    view = finder.findRequiredView(source, R.id.tv_mall_title, "field 'mTvMallTitle'");
    target.mTvMallTitle = finder.castView(view, R.id.tv_mall_title, "field 'mTvMallTitle'");
    view = finder.findRequiredView(source, R.id.iv_shopping_cart, "field 'mIvShoppingCart' and method 'onClick'");
    target.mIvShoppingCart = finder.castView(view, R.id.iv_shopping_cart, "field 'mIvShoppingCart'");
    // The shopping-cart view is both stored and clickable, so one lookup serves the field and the
    // listener; DebouncingOnClickListener ignores rapid repeat clicks before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mall_title_bar, "field 'mRlMallTitleBar'");
    target.mRlMallTitleBar = finder.castView(view, R.id.rl_mall_title_bar, "field 'mRlMallTitleBar'");
    view = finder.findRequiredView(source, R.id.recycler_mall, "field 'mRecyclerMall'");
    target.mRecyclerMall = finder.castView(view, R.id.recycler_mall, "field 'mRecyclerMall'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mViewNetworkNotAvailable'");
    // Stored without castView because the field is declared as a plain View.
    target.mViewNetworkNotAvailable = view;
    // tv_refresh and the back arrow have no field on the target; only their click listeners are
    // set.
    view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvMallTitle = null;
    target.mIvShoppingCart = null;
    target.mRlMallTitleBar = null;
    target.mRecyclerMall = null;
    target.mRefresh = null;
    target.mViewNetworkNotAvailable = null;
  }
}
