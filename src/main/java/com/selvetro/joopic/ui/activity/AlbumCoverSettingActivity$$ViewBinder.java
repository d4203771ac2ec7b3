/*
 * Connects AlbumCoverSettingActivity's view fields and its shared click handler to the inflated
 * layout. bind looks up six views by id and stores each one in the matching field of the target.
 * It also attaches a click listener to four of them that forwards to target.onClick, which then
 * branches on the view id. unbind clears the same six fields so the activity stops holding the
 * views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AlbumCoverSettingActivity$$ViewBinder<T extends AlbumCoverSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a layout
    // change that drops a bound view shows up at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.iv_upload_cover, "field 'mIvCover' and method 'onClick'");
    target.mIvCover = finder.castView(view, R.id.iv_upload_cover, "field 'mIvCover'");
    // DebouncingOnClickListener ignores clicks on any debounced view until the current click has
    // been handled and the main thread has run again, so a double tap does not open the picker
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_upload_banner, "field 'mIvBanner' and method 'onClick'");
    target.mIvBanner = finder.castView(view, R.id.iv_upload_banner, "field 'mIvBanner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_banner, "field 'mTvUploadBanner'");
    target.mTvUploadBanner = finder.castView(view, R.id.tv_upload_banner, "field 'mTvUploadBanner'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Must list exactly the fields set in bind; a binding added there without being nulled here
   * keeps that view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mIvCover = null;
    target.mIvBanner = null;
    target.mTvUploadBanner = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
  }
}
