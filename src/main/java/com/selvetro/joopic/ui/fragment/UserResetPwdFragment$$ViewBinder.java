/*
 * Wires UserResetPwdFragment's fields to the views of its layout. bind looks up each required view
 * by id and casts it to the field's type. For the back arrow and the next button it also sets a
 * debouncing click listener that forwards to target.onClick. unbind nulls the same six fields so
 * the fragment keeps no views once its view is destroyed.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class UserResetPwdFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.UserResetPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so every one of these
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.ed_new_pwd, "field 'mEdNewPwd'");
    target.mEdNewPwd = finder.castView(view, R.id.ed_new_pwd, "field 'mEdNewPwd'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progress_findpwd, "field 'mPb'");
    // Stored as a plain View, so no cast is needed.
    target.mPb = view;
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    target.mCbShowPwd = finder.castView(view, R.id.iv_show_pwd, "field 'mCbShowPwd'");
  }

  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mEdNewPwd = null;
    target.mBtnNext = null;
    target.mPb = null;
    target.mCbShowPwd = null;
  }
}
