/*
 * Looks up each annotated view of the buy-storage screen in the inflated source, stores it in the
 * target's fields, and routes clicks on the bottom bar, the four option rows and the back arrow to
 * the target's single onClick method. bind must run before any of those fields is read, and unbind
 * clears the same fields afterwards.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class BuyCloudStorageActivity$$ViewBinder<T extends BuyCloudStorageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is missing from source, and the quoted text names
   * the field or method in that error. castView casts to the field's declared type, so a layout
   * widget of another class fails here instead of at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_price_number, "field 'tvPriceNumber'");
    target.tvPriceNumber = finder.castView(view, R.id.tv_price_number, "field 'tvPriceNumber'");
    // The bottom bar is both stored in a field and made clickable, which is why its description
    // names a field and a method.
    view = finder.findRequiredView(source, R.id.rl_bottom_btn, "field 'reBottomBuy' and method 'onClick'");
    target.reBottomBuy = view;
    // DebouncingOnClickListener drops a click that arrives right after another one. A quick double
    // tap on the buy bar therefore reaches onClick once and starts a single purchase request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_current_total, "field 'tvTotalSize'");
    target.tvTotalSize = finder.castView(view, R.id.tv_current_total, "field 'tvTotalSize'");
    view = finder.findRequiredView(source, R.id.buy_option_Layout, "field 'buy_option_Layout'");
    target.buy_option_Layout = view;
    view = finder.findRequiredView(source, R.id.buy_option1, "field 'buy_option1' and method 'onClick'");
    target.buy_option1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_option2, "field 'buy_option2' and method 'onClick'");
    target.buy_option2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_option3, "field 'buy_option3' and method 'onClick'");
    target.buy_option3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_option4, "field 'buy_option4' and method 'onClick'");
    target.buy_option4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerview_current_plan, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview_current_plan, "field 'mRecyclerView'");
    // The back arrow gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned. The click listeners stay on the views and still call
   * the target if a view outlives this call.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvPriceNumber = null;
    target.reBottomBuy = null;
    target.tvTotalSize = null;
    target.buy_option_Layout = null;
    target.buy_option1 = null;
    target.buy_option2 = null;
    target.buy_option3 = null;
    target.buy_option4 = null;
    target.mRecyclerView = null;
  }
}
