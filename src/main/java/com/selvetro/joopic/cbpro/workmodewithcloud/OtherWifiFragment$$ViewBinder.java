/*
 * Connects OtherWifiFragment's three annotated fields to views in the inflated layout. bind looks
 * up each id as a required view and casts it to the field's type, so a missing id or a wrong view
 * class fails at bind time. unbind sets all three fields back to null.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class OtherWifiFragment$$ViewBinder<T extends com.selvetro.joopic.cbpro.workmodewithcloud.OtherWifiFragment>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_ssid, "field 'mEtSsid'");
    target.mEtSsid = finder.castView(view, R.id.et_ssid, "field 'mEtSsid'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    target.mCbShowPwd = finder.castView(view, R.id.iv_show_pwd, "field 'mCbShowPwd'");
  }

  @Override
  public void unbind(T target) {
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mCbShowPwd = null;
  }
}
