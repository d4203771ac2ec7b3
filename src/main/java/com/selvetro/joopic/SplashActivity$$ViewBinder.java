/*
 * Links the view with id splash_pic to SplashActivity.mPic when ButterKnife binds the activity,
 * and clears that field again on unbind.
 */
package com.selvetro.joopic;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewBinder<T extends com.selvetro.joopic.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_pic, "field 'mPic'");
    target.mPic = finder.castView(view, R.id.splash_pic, "field 'mPic'");
  }

  @Override
  public void unbind(T target) {
    target.mPic = null;
  }
}
