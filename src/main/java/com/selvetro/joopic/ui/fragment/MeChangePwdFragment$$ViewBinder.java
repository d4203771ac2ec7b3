/*
 * Copies each required view from the inflated layout into the matching field of a
 * MeChangePwdFragment, casting where the field type is narrower than View, and nulls those same
 * fields again on unbind. bind must run before the fragment touches any of these fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class MeChangePwdFragment$$ViewBinder<T extends MeChangePwdFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field in the quoted string when the id is
   * absent from source, so each of these ids must exist in the layout passed in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_current_pwd, "field 'mEtCurrentPwd'");
    target.mEtCurrentPwd = finder.castView(view, R.id.et_current_pwd, "field 'mEtCurrentPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'mEtNewPwd'");
    target.mEtNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'mEtNewPwd'");
    view = finder.findRequiredView(source, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'");
    target.mEtConfirmPwd = finder.castView(view, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'");
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // No cast here because the target field is declared as a plain View.
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    target.mTvTitlebarLeft = finder.castView(view, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    target.mBaseTitlebar = view;
  }

  /**
   * Clears every field set in bind so the fragment stops referencing the old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.mEtCurrentPwd = null;
    target.mEtNewPwd = null;
    target.mEtConfirmPwd = null;
    target.mTitlebarLeftarrow = null;
    target.mTvTitlebarRight = null;
    target.mTvTitlebarLeft = null;
    target.mTitlebarTitle = null;
    target.mBaseTitlebar = null;
  }
}
