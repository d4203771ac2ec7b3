/*
 * Binds the statement fragment's tv_licence view to mTvLicence during bind and clears it in
 * unbind; the fragment reuses the license fragment's layout but binds only this text view.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class PhotoCopyrightStatementProtocalFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCopyrightStatementProtocalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_licence, "field 'mTvLicence'");
    target.mTvLicence = finder.castView(view, R.id.tv_licence, "field 'mTvLicence'");
  }

  @Override
  public void unbind(T target) {
    target.mTvLicence = null;
  }
}
