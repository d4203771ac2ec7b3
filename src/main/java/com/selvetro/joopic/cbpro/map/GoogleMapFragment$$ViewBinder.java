/*
 * Binds the view with id iv_mark from the source into the fragment's mIvMark field, using
 * findRequiredView so a missing view fails the bind, and sets the field back to null on unbind.
 */
package com.selvetro.joopic.cbpro.map;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class GoogleMapFragment$$ViewBinder<T extends GoogleMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mark, "field 'mIvMark'");
    target.mIvMark = finder.castView(view, R.id.iv_mark, "field 'mIvMark'");
  }

  @Override public void unbind(T target) {
    target.mIvMark = null;
  }
}
