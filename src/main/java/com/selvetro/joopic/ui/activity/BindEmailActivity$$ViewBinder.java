/*
 * Connects the views of a BindEmailActivity to its fields and click handlers, and clears those
 * fields on unbind. bind looks up each required view by id in source and casts it into the
 * matching field. It routes clicks on the title's right text and on the left icon to
 * target.onClick through a debouncing listener. unbind nulls the five view fields but leaves the
 * listeners on the views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class BindEmailActivity$$ViewBinder<T extends BindEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the field cast and the click listener, because this view is used as a
    // field and as a click source.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd_repeat, "field 'etNewPwdRepeat'");
    target.etNewPwdRepeat = finder.castView(view, R.id.et_new_pwd_repeat, "field 'etNewPwdRepeat'");
    // iv_left has no field and is looked up only to attach the click listener, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.etEmail = null;
    target.etNewPwd = null;
    target.etNewPwdRepeat = null;
  }
}
