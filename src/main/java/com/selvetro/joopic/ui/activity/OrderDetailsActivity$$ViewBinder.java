/*
 * Connects the order details screen's layout to its fields and click handler under Butter Knife.
 * bind looks up each of the twelve views by id in the source, casts it to the field's type and
 * stores it on the target. It also attaches a click listener to five of those views, and each
 * listener forwards the tap to target.onClick. unbind sets the same twelve fields back to null, so
 * it pairs with an earlier bind, and the target must not touch these views afterwards.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class OrderDetailsActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every id looked up here must exist in the layout the target inflates.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing listener drops repeat taps that arrive before the previous click has been
    // handled, and passes the tapped view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rv_goods, "field 'rvGoods'");
    target.rvGoods = finder.castView(view, R.id.rv_goods, "field 'rvGoods'");
    view = finder.findRequiredView(source, R.id.freshlayout, "field 'freshlayout'");
    target.freshlayout = finder.castView(view, R.id.freshlayout, "field 'freshlayout'");
    view = finder.findRequiredView(source, R.id.service, "field 'service' and method 'onClick'");
    target.service = finder.castView(view, R.id.service, "field 'service'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart, "field 'cart'");
    target.cart = finder.castView(view, R.id.cart, "field 'cart'");
    view = finder.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onClick'");
    target.tvAddToCart = finder.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The line and mNetworkNoAvailable fields are declared as plain View, so the found view is
    // stored without a cast.
    target.line = view;
    view = finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mNetworkNoAvailable'");
    target.mNetworkNoAvailable = view;
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mBtnRefresh' and method 'onClick'");
    target.mBtnRefresh = finder.castView(view, R.id.tv_refresh, "field 'mBtnRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_actual_pay, "field 'mActualPay'");
    target.mActualPay = finder.castView(view, R.id.tv_actual_pay, "field 'mActualPay'");
  }

  @Override public void unbind(T target) {
    // Handlers in the target test tvTitleRight and freshlayout for null to detect a reply that
    // arrives after this has run.
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rvGoods = null;
    target.freshlayout = null;
    target.service = null;
    target.cart = null;
    target.tvAddToCart = null;
    target.line = null;
    target.mNetworkNoAvailable = null;
    target.mBtnRefresh = null;
    target.mActualPay = null;
  }
}
