/*
 * Copies the countdown TextView into the fragment's mTvUpdateTime field, failing if the id is
 * missing from the layout, and clears the field on unbind.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CambuddyUpdatingFragment$$ViewBinder<T extends CambuddyUpdatingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'mTvUpdateTime'");
    target.mTvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'mTvUpdateTime'");
  }

  @Override public void unbind(T target) {
    target.mTvUpdateTime = null;
  }
}
