/*
 * Wires a welcome screen's views into its fields and sends its two button clicks to the screen's
 * onClick. bind looks up four required views by id from the source, casts each into the matching
 * field, and gives the login and register buttons a debouncing listener. unbind sets the same four
 * fields to null so the screen no longer holds its views. bind must run before any of these fields
 * is read.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class WelcomeActivityN$$ViewBinder<T extends WelcomeActivityN> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_welcome, "field 'mVpWelcome'");
    target.mVpWelcome = finder.castView(view, R.id.vp_welcome, "field 'mVpWelcome'");
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    // Both buttons share one handler; onClick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = finder.castView(view, R.id.register, "field 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_buttons, "field 'llButtons'");
    target.llButtons = finder.castView(view, R.id.ll_buttons, "field 'llButtons'");
  }

  @Override public void unbind(T target) {
    target.mVpWelcome = null;
    target.login = null;
    target.register = null;
    target.llButtons = null;
  }
}
