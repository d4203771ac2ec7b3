/*
 * Wires the cover-selection fragment's views to its fields. Each view is looked up by id from the
 * finder source and cast into the target's field. The cover image, the banner image and the skip
 * text each get a debounced click listener that forwards the tap to the target's single onClick,
 * which tells them apart by view id. The banner caption gets only its field. unbind sets all four
 * fields back to null so the target stops holding the views.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class SelectAlbumCoverFragment$$ViewBinder<T extends SelectAlbumCoverFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_upload_cover, "field 'mIvCover' and method 'onClick'");
    target.mIvCover = finder.castView(view, R.id.iv_upload_cover, "field 'mIvCover'");
    // The listener is attached before view is reassigned to the next lookup, so each listener
    // lands on the view just bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_upload_banner, "field 'mIvBanner' and method 'onClick'");
    target.mIvBanner = finder.castView(view, R.id.iv_upload_banner, "field 'mIvBanner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The banner caption is only shown or hidden by the fragment, so it needs no click listener.
    view = finder.findRequiredView(source, R.id.tv_upload_banner, "field 'mTvUploadBanner'");
    target.mTvUploadBanner = finder.castView(view, R.id.tv_upload_banner, "field 'mTvUploadBanner'");
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onClick'");
    target.mTvSkip = finder.castView(view, R.id.tv_skip, "field 'mTvSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIvCover = null;
    target.mIvBanner = null;
    target.mTvUploadBanner = null;
    target.mTvSkip = null;
  }
}
