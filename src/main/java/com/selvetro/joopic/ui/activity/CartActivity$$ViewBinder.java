/*
 * Connects CartActivity's annotated view fields and its click handler to the views of the inflated
 * layout. bind looks up each id through the finder, casts it to the field's type and stores it on
 * the target. Ids that are also tied to onClick get a debouncing listener that forwards to
 * target.onClick. unbind later clears the stored field references so the activity no longer holds
 * on to the views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CartActivity$$ViewBinder<T extends CartActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the finder searches, which is the activity itself because CartActivity
     * calls ButterKnife.bind(this). findRequiredView fails with the quoted description when the
     * layout lacks an id, so every id listed here must exist in cart_activity_layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
        target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        // The debouncing wrapper ignores a click that arrives while a previous one is still being
        // handled. Each click that gets through goes to the single onClick, which switches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight'");
        target.ivTitleRight = finder.castView(view, R.id.iv_title_right, "field 'ivTitleRight'");
        view = finder.findRequiredView(source, R.id.ll_empty_cart, "field 'llEmptyCart'");
        target.llEmptyCart = finder.castView(view, R.id.ll_empty_cart, "field 'llEmptyCart'");
        view = finder.findRequiredView(source, R.id.swipeListview, "field 'lv'");
        target.lv = finder.castView(view, R.id.swipeListview, "field 'lv'");
        view = finder.findRequiredView(source, R.id.freshlayout, "field 'freshlayout'");
        target.freshlayout = finder.castView(view, R.id.freshlayout, "field 'freshlayout'");
        view = finder.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onClick'");
        target.ivSelectAll = finder.castView(view, R.id.iv_select_all, "field 'ivSelectAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll'");
        target.tvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
        target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
        view = finder.findRequiredView(source, R.id.tv_price_number, "field 'tvPriceNumber'");
        target.tvPriceNumber = finder.castView(view, R.id.tv_price_number, "field 'tvPriceNumber'");
        view = finder.findRequiredView(source, R.id.tv_bottom_btn, "field 'tvBottomBtn'");
        target.tvBottomBtn = finder.castView(view, R.id.tv_bottom_btn, "field 'tvBottomBtn'");
        // The field is typed as a plain View, so the view found here is stored without castView.
        view = finder.findRequiredView(source, R.id.net_not_available, "field 'netUnavailablePage'");
        target.netUnavailablePage = view;
        view = finder.findRequiredView(source, R.id.rl_bottom_btn, "field 'rlBottomBtn' and method 'onClick'");
        target.rlBottomBtn = finder.castView(view, R.id.rl_bottom_btn, "field 'rlBottomBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.rl_cart_bottom, "field 'rlCartBottom'");
        target.rlCartBottom = finder.castView(view, R.id.rl_cart_bottom, "field 'rlCartBottom'");
        // tv_refresh has a listener but no field, so it also has no entry in unbind.
        view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

      /**
       * Only the field references are cleared, and the click listeners stay set on the views;
       * calling bind again assigns every field anew.
       */
      @Override public void unbind(T target) {
        target.ivTitleBarLeftArraw = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.ivTitleRight = null;
        target.llEmptyCart = null;
        target.lv = null;
        target.freshlayout = null;
        target.ivSelectAll = null;
        target.tvSelectAll = null;
        target.tvTotalPrice = null;
        target.tvPriceNumber = null;
        target.tvBottomBtn = null;
        target.netUnavailablePage = null;
        target.rlBottomBtn = null;
        target.rlCartBottom = null;
      }
    }
