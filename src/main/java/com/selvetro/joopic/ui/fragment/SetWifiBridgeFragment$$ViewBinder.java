/*
 * Finds the fragment's three views by id in the given source and stores them in its fields; unbind
 * sets those fields back to null.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SetWifiBridgeFragment$$ViewBinder<T extends SetWifiBridgeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in that
    // error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_wifi, "field 'mTvWifi'");
    target.mTvWifi = finder.castView(view, R.id.tv_wifi, "field 'mTvWifi'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCb'");
    target.mCb = finder.castView(view, R.id.iv_show_pwd, "field 'mCb'");
  }

  @Override public void unbind(T target) {
    target.mTvWifi = null;
    target.mEtPwd = null;
    target.mCb = null;
  }
}
