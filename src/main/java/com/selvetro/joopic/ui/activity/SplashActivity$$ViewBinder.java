/*
 * Binds the splash image to SplashActivity.mPic, failing if the layout lacks it, and clears the
 * field on unbind.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_pic, "field 'mPic'");
    target.mPic = finder.castView(view, R.id.splash_pic, "field 'mPic'");
  }

  @Override
  public void unbind(T target) {
    target.mPic = null;
  }
}
