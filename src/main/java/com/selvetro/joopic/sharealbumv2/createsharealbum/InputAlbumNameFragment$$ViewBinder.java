/*
 * Copies the et_name view from the inflated layout into the fragment's mEtAlbumName during bind
 * and nulls it in unbind, so the field is usable only between those two calls.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class InputAlbumNameFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.createsharealbum.InputAlbumNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the layout lacks et_name.
    view = finder.findRequiredView(source, R.id.et_name, "field 'mEtAlbumName'");
    target.mEtAlbumName = finder.castView(view, R.id.et_name, "field 'mEtAlbumName'");
  }

  @Override
  public void unbind(T target) {
    target.mEtAlbumName = null;
  }
}
