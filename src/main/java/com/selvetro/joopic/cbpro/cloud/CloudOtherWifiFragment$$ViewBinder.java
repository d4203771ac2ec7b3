/*
 * Binds the SSID and password fields and the show-password checkbox of a CloudOtherWifiFragment in
 * bind, and clears all three fields in unbind.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CloudOtherWifiFragment$$ViewBinder<T extends CloudOtherWifiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_ssid, "field 'mEtSsid'");
    target.mEtSsid = finder.castView(view, R.id.et_ssid, "field 'mEtSsid'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    // The checkbox field is bound to the view with id iv_show_pwd and cast to CheckBox.
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCbShowPwd'");
    target.mCbShowPwd = finder.castView(view, R.id.iv_show_pwd, "field 'mCbShowPwd'");
  }

  @Override public void unbind(T target) {
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mCbShowPwd = null;
  }
}
