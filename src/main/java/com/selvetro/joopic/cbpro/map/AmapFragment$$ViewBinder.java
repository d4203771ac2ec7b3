/*
 * Binds the fragment's mIvMark field to the view with id iv_mark in the given layout, failing if
 * that view is absent, and sets the field back to null on unbind.
 */
package com.selvetro.joopic.cbpro.map;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class AmapFragment$$ViewBinder<T extends AmapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mark, "field 'mIvMark'");
    target.mIvMark = finder.castView(view, R.id.iv_mark, "field 'mIvMark'");
  }

  @Override public void unbind(T target) {
    target.mIvMark = null;
  }
}
