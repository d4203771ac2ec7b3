/*
 * Binds the five toolbar image views of SharePhotoPagerTopToolbarView by resource id and routes
 * all their clicks to the target's single onClick method. bind looks up each view as required,
 * casts it into the matching field and attaches a click handler. unbind nulls the same five fields
 * so the target no longer refers to those views.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class SharePhotoPagerTopToolbarView$$ViewBinder<T extends SharePhotoPagerTopToolbarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout; the
    // same view is then cast into the field and given its click handler.
    view = finder.findRequiredView(source, R.id.iv_toolbar_request_comment, "field 'mIvToolBarRequestComment' and method 'onClick'");
    target.mIvToolBarRequestComment = finder.castView(view, R.id.iv_toolbar_request_comment, "field 'mIvToolBarRequestComment'");
    // The debouncing listener filters rapid repeat taps before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_toolbar_share, "field 'mIvToolBarShare' and method 'onClick'");
    target.mIvToolBarShare = finder.castView(view, R.id.iv_toolbar_share, "field 'mIvToolBarShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_toolbar_addto, "field 'mIvToolBarAddto' and method 'onClick'");
    target.mIvToolBarAddto = finder.castView(view, R.id.iv_toolbar_addto, "field 'mIvToolBarAddto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_toolbar_exif_info, "field 'mIvToolBarExifInfo' and method 'onClick'");
    target.mIvToolBarExifInfo = finder.castView(view, R.id.iv_toolbar_exif_info, "field 'mIvToolBarExifInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_toolbar_more, "field 'mIvToolBarMore' and method 'onClick'");
    target.mIvToolBarMore = finder.castView(view, R.id.iv_toolbar_more, "field 'mIvToolBarMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mIvToolBarRequestComment = null;
    target.mIvToolBarShare = null;
    target.mIvToolBarAddto = null;
    target.mIvToolBarExifInfo = null;
    target.mIvToolBarMore = null;
  }
}
