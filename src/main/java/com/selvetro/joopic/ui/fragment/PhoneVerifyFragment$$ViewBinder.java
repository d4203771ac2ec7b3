/*
 * Connects the verification fragment's fields to the views of its inflated layout and detaches
 * them again. bind resolves each view id against source through the finder, casts it to the
 * field's type and stores it on the target. For the back arrow, resend and submit views it also
 * installs a click listener that forwards to the target's single onClick. unbind must run once the
 * views are gone, so the fragment keeps no references to a destroyed view tree.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class PhoneVerifyFragment$$ViewBinder<T extends PhoneVerifyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the described field when the id is absent from
   * source, so every id here must exist in the layout the fragment inflates.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // DebouncingOnClickListener swallows rapid repeat taps, so a double tap on these three views
    // reaches onClick once; onClick then tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight'");
    target.ivTitleRight = finder.castView(view, R.id.iv_title_right, "field 'ivTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.ed_identify_code, "field 'edIdentifyCode'");
    target.edIdentifyCode = finder.castView(view, R.id.ed_identify_code, "field 'edIdentifyCode'");
    view = finder.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'onClick'");
    target.tvResend = finder.castView(view, R.id.tv_resend, "field 'tvResend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.identify_login_fragment, "field 'identifyLoginFragment'");
    target.identifyLoginFragment = finder.castView(view, R.id.identify_login_fragment, "field 'identifyLoginFragment'");
  }

  /**
   * Clears the same nine fields that bind sets, in the same order.
   */
  @Override public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivTitleRight = null;
    target.tvInfo = null;
    target.edIdentifyCode = null;
    target.tvResend = null;
    target.tvLogin = null;
    target.identifyLoginFragment = null;
  }
}
