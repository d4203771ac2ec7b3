/*
 * Binds the activity's views by resource id into its fields and wires up click handling. bind
 * looks up each required view in the source, casts it to the field's type and stores it on the
 * target. It also attaches a debounced listener to the three title-bar views that forwards to the
 * target's onClick. unbind clears every field that bind set, so it belongs at teardown, after
 * bind.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class AlbumAddressActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.AlbumAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so each of these ids must exist in the inflated content.
    view = finder.findRequiredView(source, R.id.rv_pictures, "field 'rvPictures'");
    target.rvPictures = finder.castView(view, R.id.rv_pictures, "field 'rvPictures'");
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft' and method 'onClick'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, then calls doClick, which passes the clicked view on to the shared onClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.delete_dialog, "field 'rlDialog'");
    target.rlDialog = finder.castView(view, R.id.delete_dialog, "field 'rlDialog'");
  }

  /**
   * Nulling the fields releases the view references; the click listeners attached in bind are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.rvPictures = null;
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rootLayout = null;
    target.rlDialog = null;
  }
}
