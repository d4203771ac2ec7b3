/*
 * Binds the Wi-Fi password fragment's views to its fields once its layout is inflated. Each
 * required view is found by resource id and cast to the field's type. The back arrow and the right
 * title text also get a debouncing click listener that forwards to the fragment's onClick. unbind
 * clears the same five fields so the fragment keeps no views after its own view is gone.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CamModifyWiFipsdFragment$$ViewBinder<T extends CamModifyWiFipsdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with the quoted description if the id is missing, so every id used
    // here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = (ImageView) finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = (TextView) finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining three views are bound as fields only and get no click listener.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.et_enter_new_pwds, "field 'etEnterNewPwds'");
    target.etEnterNewPwds = (EditText) finder.castView(view, R.id.et_enter_new_pwds, "field 'etEnterNewPwds'");
    view = (View) finder.findRequiredView(source, R.id.tv_wifipwd_wifiname, "field 'tvwifipsdWifiName'");
    target.tvwifipsdWifiName = (TextView) finder.castView(view, R.id.tv_wifipwd_wifiname, "field 'tvwifipsdWifiName'");
  }

  @Override
  public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.etEnterNewPwds = null;
    target.tvwifipsdWifiName = null;
  }
}
