/*
 * Connects the license fragment's layout to it: the bottom button bar, the license text view and
 * the agree button become fields, and taps on agree and dismiss both go to the fragment's single
 * onClick, which tells them apart by view id.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class PhotoCoprightLicenseAgreementProtocalFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCoprightLicenseAgreementProtocalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_bottom_btn, "field 'mLayoutBottomBtn'");
    // The bar is kept as a plain View because only its visibility is changed.
    target.mLayoutBottomBtn = view;
    view = finder.findRequiredView(source, R.id.tv_licence, "field 'mTvLicence'");
    target.mTvLicence = finder.castView(view, R.id.tv_licence, "field 'mTvLicence'");
    view = finder.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'onClick'");
    target.mTvAgree = finder.castView(view, R.id.tv_agree, "field 'mTvAgree'");
    // The click goes through ButterKnife's debouncing listener, so rapid repeat taps do not each
    // reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_dimiss has no field, so unbind has nothing to clear for it; its listener stays on the
    // view.
    view = finder.findRequiredView(source, R.id.tv_dimiss, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLayoutBottomBtn = null;
    target.mTvLicence = null;
    target.mTvAgree = null;
  }
}
