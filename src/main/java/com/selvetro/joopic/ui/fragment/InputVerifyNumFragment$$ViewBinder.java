/*
 * Copies views from a layout source into the fragment's seven bound fields and routes clicks on
 * the back arrow, resend label and submit button to the fragment's single onClick; unbind clears
 * those fields again. ButterKnife finds this binder by the fragment's class name when the fragment
 * calls ButterKnife.bind.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class InputVerifyNumFragment$$ViewBinder<T extends InputVerifyNumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, with the quoted description in its message, so
    // a layout lacking any of these views fails at bind time instead of later.
    view = (View) finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = (ImageView) finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // The listener goes on the view just looked up; the debouncing base class ignores a click
    // arriving before the previous one's reset has run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = (TextView) finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_right, "field 'mEtRight'");
    target.mEtRight = (EditText) finder.castView(view, R.id.et_right, "field 'mEtRight'");
    view = (View) finder.findRequiredView(source, R.id.tv_resend, "field 'mTvResend' and method 'onClick'");
    target.mTvResend = (TextView) finder.castView(view, R.id.tv_resend, "field 'mTvResend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = (Button) finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The progress view stays a plain View, so no cast is needed; the fragment only changes its
    // visibility.
    view = (View) finder.findRequiredView(source, R.id.progress_findpwd, "field 'mPb'");
    target.mPb = view;
  }

  @Override
  public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTvPhone = null;
    target.mEtRight = null;
    target.mTvResend = null;
    target.mBtnNext = null;
    target.mPb = null;
  }
}
