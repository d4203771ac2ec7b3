/*
 * Wires the login fragment's view fields to its inflated layout and sends taps on twelve of those
 * views to the fragment's single onClick. bind looks up each id in the source view, casts it to
 * the field's type, stores it on the target, and attaches a forwarding listener to the clickable
 * ones. unbind clears the same twenty fields. The fragment triggers bind through
 * ButterKnife.bind(this, view) in onCreateView and unbind through ButterKnife.unbind(this) in
 * onDestroyView, so the fields are usable only between those two calls.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * T is bounded by the fragment type so bind and unbind can write its package-private view fields
 * directly.
 */
public class UserLoginFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.UserLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ResourceType")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only until it has been
    // stored and, where needed, given its listener.
    View view;
    // findRequiredView fails with an exception naming the quoted field and method if the layout
    // has no view with this id, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    // castView converts the found view to the field's declared type; a layout view of an
    // incompatible class fails here rather than later at first use.
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener drops rapid repeat clicks before calling doClick, which passes the
    // clicked view on so the fragment's onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Title, both input fields and most icons get no listener; the fragment only reads or restyles
    // them.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ed_phone_number, "field 'edPhoneNumber'");
    target.edPhoneNumber = finder.castView(view, R.id.ed_phone_number, "field 'edPhoneNumber'");
    view = finder.findRequiredView(source, R.id.ed_pwd, "field 'edPwd'");
    target.edPwd = finder.castView(view, R.id.ed_pwd, "field 'edPwd'");
    // The layout id is spelled as it stands; the field name differs from it, and only the id has
    // to match the layout.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow' and method 'onClick'");
    target.ivTitleBarLeftArrow = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the title-bar button: store the view, then forward its clicks to the shared
    // onClick.
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd' and method 'onClick'");
    target.mTvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'mTvForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_with_sms, "field 'mLlLoginWithSms'");
    target.mLlLoginWithSms = finder.castView(view, R.id.ll_login_with_sms, "field 'mLlLoginWithSms'");
    // This id is stored in a CheckBox field, so the layout must place a CheckBox, or a subclass,
    // there; the fragment sets its check listener itself instead of using a click listener.
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    target.mCbShowPwd = finder.castView(view, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    view = finder.findRequiredView(source, R.id.tv_login_type, "field 'tvLoginType'");
    target.tvLoginType = finder.castView(view, R.id.tv_login_type, "field 'tvLoginType'");
    // The login button's enabled state is driven by the fragment's text watcher; the forwarding
    // listener attached here is the same kind as for the other buttons.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_type, "field 'llLoginType' and method 'onClick'");
    target.llLoginType = finder.castView(view, R.id.ll_login_type, "field 'llLoginType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_identify_login, "field 'llIdentifyLogin' and method 'onClick'");
    target.llIdentifyLogin = finder.castView(view, R.id.ll_identify_login, "field 'llIdentifyLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'");
    target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
    view = finder.findRequiredView(source, R.id.iv_login_type, "field 'ivLoginType'");
    target.ivLoginType = finder.castView(view, R.id.iv_login_type, "field 'ivLoginType'");
    // The six provider rows that follow all forward to the same onClick; their visibility is set
    // later by the fragment according to the current login type.
    view = finder.findRequiredView(source, R.id.ll_login_weixin, "field 'llLoginWeixin' and method 'onClick'");
    target.llLoginWeixin = finder.castView(view, R.id.ll_login_weixin, "field 'llLoginWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_weibo, "field 'llLoginWeibo' and method 'onClick'");
    target.llLoginWeibo = finder.castView(view, R.id.ll_login_weibo, "field 'llLoginWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_qq, "field 'llLoginQq' and method 'onClick'");
    target.llLoginQq = finder.castView(view, R.id.ll_login_qq, "field 'llLoginQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_facebook, "field 'llLoginFacebook' and method 'onClick'");
    target.llLoginFacebook = finder.castView(view, R.id.ll_login_facebook, "field 'llLoginFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_twitter, "field 'llLoginTwitter' and method 'onClick'");
    target.llLoginTwitter = finder.castView(view, R.id.ll_login_twitter, "field 'llLoginTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_google, "field 'llLoginGoogle' and method 'onClick'");
    target.llLoginGoogle = finder.castView(view, R.id.ll_login_google, "field 'llLoginGoogle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Unbinding only nulls the fields and removes no listeners; after it runs, any fragment code
   * that touches these fields, such as a late presenter callback, finds null.
   */
  @Override
  public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.edPhoneNumber = null;
    target.edPwd = null;
    target.ivTitleBarLeftArrow = null;
    target.mTvForgetPwd = null;
    target.mLlLoginWithSms = null;
    target.mCbShowPwd = null;
    target.tvLoginType = null;
    target.tvLogin = null;
    target.llLoginType = null;
    target.llIdentifyLogin = null;
    target.ivPhone = null;
    target.ivLoginType = null;
    target.llLoginWeixin = null;
    target.llLoginWeibo = null;
    target.llLoginQq = null;
    target.llLoginFacebook = null;
    target.llLoginTwitter = null;
    target.llLoginGoogle = null;
  }
}
