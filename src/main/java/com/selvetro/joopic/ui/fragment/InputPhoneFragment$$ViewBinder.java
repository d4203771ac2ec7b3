/*
 * Wires InputPhoneFragment's views from a layout source. bind looks up each required view by id
 * and casts it into the matching target field, and gives the back arrow and next button a
 * debouncing click listener that forwards to target.onClick. unbind nulls the same six fields, so
 * it belongs after bind.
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

public class InputPhoneFragment$$ViewBinder<T extends InputPhoneFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and method and is used in the error raised when the id is
    // missing from the source.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // The clicked view is passed through unchanged, so target.onClick can switch on its id.
        @Override public void doClick(
        View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.et_right, "field 'mEtPhone'");
    target.mEtPhone = finder.castView(view, R.id.et_right, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
        View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, R.id.iv_icon, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.progress_findpwd, "field 'mPb'");
    // mPb is declared as a plain View, so it is stored without a cast.
    target.mPb = view;
  }

  /**
   * Only fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mEtPhone = null;
    target.mBtnNext = null;
    target.mIvIcon = null;
    target.mPb = null;
  }
}
