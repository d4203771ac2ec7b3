/*
 * Connects a GoodsDetailFragment to the views of its inflated layout. bind looks up each id under
 * source, casts it to the declared type of the matching field and stores it on the target. For six
 * ids it also installs a click listener that forwards to target.onClick. unbind later sets the 22
 * stored fields back to null. As a result, bind must run before any field is read, and every field
 * may be null once unbind has run.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Typed on T so one binder serves GoodsDetailFragment and its subclasses, writing the
 * package-visible fields directly from the same package.
 */
public class GoodsDetailFragment$$ViewBinder<T extends GoodsDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener is attached right after its own lookup,
    // before the local is reassigned to the next view.
    View view;
    // findRequiredView fails with an error quoting this description when the id is absent under
    // source, so every listed id must exist in the layout; the text names the method too when the
    // view also gets a click binding.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    // castView checks the found view against the field's declared type, so a layout widget of
    // another class fails here at bind time instead of at first use.
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // Every listener forwards to the single onClick handler, which switches on the view id; the
    // debouncing base class collapses rapid repeat taps before they reach doClick.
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
    view = finder.findRequiredView(source, R.id.tv_add_to_cart, "field 'mTvAddToCart' and method 'onClick'");
    target.mTvAddToCart = finder.castView(view, R.id.tv_add_to_cart, "field 'mTvAddToCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vp_goods_detail, "field 'mVpGoodsDetail'");
    target.mVpGoodsDetail = finder.castView(view, R.id.vp_goods_detail, "field 'mVpGoodsDetail'");
    view = finder.findRequiredView(source, R.id.ll_points, "field 'mLlPoints'");
    target.mLlPoints = finder.castView(view, R.id.ll_points, "field 'mLlPoints'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'mTvGoodsName'");
    target.mTvGoodsName = finder.castView(view, R.id.tv_goods_name, "field 'mTvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
    view = finder.findRequiredView(source, R.id.ll_attr_container, "field 'mLlAttrContainer'");
    target.mLlAttrContainer = finder.castView(view, R.id.ll_attr_container, "field 'mLlAttrContainer'");
    view = finder.findRequiredView(source, R.id.wrapper, "field 'mWrapper'");
    target.mWrapper = finder.castView(view, R.id.wrapper, "field 'mWrapper'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_goods_detail2, "field 'mViewPager2'");
    target.mViewPager2 = finder.castView(view, R.id.vp_goods_detail2, "field 'mViewPager2'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.page_two, "field 'mPageTwo'");
    target.mPageTwo = finder.castView(view, R.id.page_two, "field 'mPageTwo'");
    // No cast is needed because mPageOneContent, mNetUnavailable and mPlaceHolder are declared as
    // plain View.
    view = finder.findRequiredView(source, R.id.page_one_content, "field 'mPageOneContent'");
    target.mPageOneContent = view;
    view = finder.findRequiredView(source, R.id.net_not_available, "field 'mNetUnavailable'");
    target.mNetUnavailable = view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    target.mPlaceHolder = view;
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'mOriginalPrice'");
    target.mOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'mOriginalPrice'");
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'mTvDiscount' and method 'onClick'");
    target.mTvDiscount = finder.castView(view, R.id.tv_discount, "field 'mTvDiscount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.service_container, "field 'mServiceContainer'");
    target.mServiceContainer = finder.castView(view, R.id.service_container, "field 'mServiceContainer'");
    // service, cart and tv_refresh are click targets only, with no field on the target, which is
    // why unbind never touches them.
    view = finder.findRequiredView(source, R.id.service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears each of the fields set in bind so the fragment keeps no reference to a destroyed view
    // tree; the click listeners are left on the views themselves.
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mTvAddToCart = null;
    target.mVpGoodsDetail = null;
    target.mLlPoints = null;
    target.mTvGoodsName = null;
    target.mTvPrice = null;
    target.mTvDesc = null;
    target.mLlAttrContainer = null;
    target.mWrapper = null;
    target.mTvTip = null;
    target.mTabLayout = null;
    target.mViewPager2 = null;
    target.mRefreshLayout = null;
    target.mPageTwo = null;
    target.mPageOneContent = null;
    target.mNetUnavailable = null;
    target.mPlaceHolder = null;
    target.mOriginalPrice = null;
    target.mTvDiscount = null;
    target.mServiceContainer = null;
  }
}
