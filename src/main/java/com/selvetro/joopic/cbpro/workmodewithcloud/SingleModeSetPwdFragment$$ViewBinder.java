/*
 * Connects SingleModeSetPwdFragment's password field and show-password checkbox to views in its
 * layout, and routes clicks on tv_skip to the fragment's onClick. Each id is looked up as a
 * required view, so a missing one fails at bind time. Clicks pass through a
 * DebouncingOnClickListener, which drops a second click that comes right after the first.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class SingleModeSetPwdFragment$$ViewBinder<T extends com.selvetro.joopic.cbpro.workmodewithcloud.SingleModeSetPwdFragment>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    target.mCbShowPwd = finder.castView(view, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    view = finder.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listener stays on the skip view.
    target.mEtPwd = null;
    target.mCbShowPwd = null;
  }
}
