/*
 * Binds MyWalletActivity's views to its fields and click handling. bind looks up each view by
 * resource id in the source through the Finder and casts it into the matching field on the target.
 * Clickable views also get a listener that forwards to target.onClick, which then branches on the
 * view id. unbind reverses only the field assignments.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the source, and the quoted description
   * names the field or method that needed it, so every view listed here must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener drops repeated clicks that arrive in quick succession before calling
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_withdraw, "field 'rlWithdraw' and method 'onClick'");
    target.rlWithdraw = finder.castView(view, R.id.rl_withdraw, "field 'rlWithdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_edit_payment_pwd, "field 'rlEditPwd' and method 'onClick'");
    target.rlEditPwd = finder.castView(view, R.id.rl_edit_payment_pwd, "field 'rlEditPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_forget_payment_password, "field 'rlForgetPwd' and method 'onClick'");
    target.rlForgetPwd = finder.castView(view, R.id.rl_forget_payment_password, "field 'rlForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The balance text is clickable, but onClick has no case for its id, so its clicks end in the
    // default branch.
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance' and method 'onClick'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh layout is stored as a field only and gets no click listener.
    view = finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    target.mRefreshShareMain = finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    // rl_details gets a click listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_details, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay on the views, which still hold the target
   * through their closures.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.rlWithdraw = null;
    target.rlEditPwd = null;
    target.rlForgetPwd = null;
    target.tvBalance = null;
    target.mRefreshShareMain = null;
  }
}
