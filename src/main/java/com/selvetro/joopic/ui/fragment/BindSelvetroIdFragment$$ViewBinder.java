/*
 * Connects the views of the bound fragment's layout to its fields and click handler, and later
 * clears those fields. bind looks up each view by id in the source, casts it and stores it in the
 * target's field. The left arrow and the next button also get a listener that forwards clicks to
 * target.onClick. unbind sets the same six fields back to null.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class BindSelvetroIdFragment$$ViewBinder<T extends BindSelvetroIdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the quoted text names the missing member in
    // that error.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // DebouncingOnClickListener drops clicks that come right after an earlier one, so a fast
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.ed_new_pwd, "field 'mEdNewPwd'");
    target.mEdNewPwd = finder.castView(view, R.id.ed_new_pwd, "field 'mEdNewPwd'");
    view = finder.findRequiredView(source, R.id.ed_confirm_pwd, "field 'mEdConfirmPwd'");
    target.mEdConfirmPwd = finder.castView(view, R.id.ed_confirm_pwd, "field 'mEdConfirmPwd'");
    // The button gets the same field and forward-to-onClick setup as the left arrow.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.titlebar, "field 'mTitlebar'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields means a later use of any view throws NullPointerException instead of
    // touching a destroyed view.
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mEdNewPwd = null;
    target.mEdConfirmPwd = null;
    target.mBtnNext = null;
    target.mTitlebar = null;
  }
}
