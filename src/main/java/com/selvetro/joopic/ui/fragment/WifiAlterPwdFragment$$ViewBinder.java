/*
 * Connects a WifiAlterPwdFragment to its inflated layout. For each required id, bind finds the
 * view under source, casts it to the field's type and stores it on the target. The back arrow gets
 * no field, only a debounced click listener that forwards to target.onClick. unbind clears the
 * same six fields so the target keeps no view references.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class WifiAlterPwdFragment$$ViewBinder<T extends WifiAlterPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, and the quoted description names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.tv_wifipwd_wifiname, "field 'tvOriginalPwd'");
    target.tvOriginalPwd = finder.castView(view, R.id.tv_wifipwd_wifiname, "field 'tvOriginalPwd'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_show_pwd, "field 'mCb'");
    target.mCb = finder.castView(view, R.id.iv_show_pwd, "field 'mCb'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    // mBaseTitlebar is declared as a plain View, so no cast is needed.
    target.mBaseTitlebar = view;
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the arrow
        // reaches onClick only once.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The order mirrors bind, and the arrow listener is left alone because no field holds it.
    target.tvOriginalPwd = null;
    target.et_pwd = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.mCb = null;
    target.mBaseTitlebar = null;
  }
}
