/*
 * Binds UserBindPhoneFragment's view fields to views inside an inflated layout. It also routes
 * clicks on the back arrow and the send-code text to the fragment's onClick. unbind clears those
 * same fields, so the fragment keeps no view references after teardown.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class UserBindPhoneFragment$$ViewBinder<T extends UserBindPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every bound id must exist in the layout. castView then converts the view to the field's
    // type, here ImageView.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // Only the two views whose descriptions mention method 'onClick' get a listener. Both
    // listeners call the same fragment method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.ed_phone_number, "field 'edPhoneNumber'");
    target.edPhoneNumber = finder.castView(view, R.id.ed_phone_number, "field 'edPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tv_send_identify_code, "field 'tvSendIdentifyCode' and method 'onClick'");
    target.tvSendIdentifyCode = finder.castView(view, R.id.tv_send_identify_code, "field 'tvSendIdentifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.identify_code_fragment, "field 'identifyCodeFragment'");
    target.identifyCodeFragment = finder.castView(view, R.id.identify_code_fragment, "field 'identifyCodeFragment'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the seven fields that bind set. The listeners attached to the views
    // themselves are left in place.
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivIcon = null;
    target.edPhoneNumber = null;
    target.tvSendIdentifyCode = null;
    target.identifyCodeFragment = null;
  }
}
