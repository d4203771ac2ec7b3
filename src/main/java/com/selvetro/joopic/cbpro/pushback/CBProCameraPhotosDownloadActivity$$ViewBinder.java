/*
 * Connects the download activity's seven view fields to views in its layout and clears them again.
 * bind looks up each id through the ButterKnife finder, casts the view to the field's type and
 * assigns it. unbind sets the same fields back to null. bind has to run after the layout is set,
 * because every lookup here is required and fails when the id is absent.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CBProCameraPhotosDownloadActivity$$ViewBinder<T extends com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes a lookup followed by a cast. The quoted field name only labels the error if
    // either step fails.
    view = finder.findRequiredView(source, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    target.mPbDownloadpic = (ProgressBar) finder.castView(view, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    view = finder.findRequiredView(source, R.id.tv_import_progress, "field 'mTvImportProgress'");
    target.mTvImportProgress = (TextView) finder.castView(view, R.id.tv_import_progress, "field 'mTvImportProgress'");
    view = finder.findRequiredView(source, R.id.recycler_photos_import, "field 'mRecyclerPhotosImport'");
    target.mRecyclerPhotosImport = (RecyclerView) finder.castView(view, R.id.recycler_photos_import, "field 'mRecyclerPhotosImport'");
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // The left arrow field is a plain View, so it is assigned without a cast.
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = (TextView) finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    target.mTvTitlebarLeft = (TextView) finder.castView(view, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = (TextView) finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
  }

  /**
   * Nulls every field bound above, so the activity no longer refers to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mPbDownloadpic = null;
    target.mTvImportProgress = null;
    target.mRecyclerPhotosImport = null;
    target.mTitlebarLeftarrow = null;
    target.mTvTitlebarRight = null;
    target.mTvTitlebarLeft = null;
    target.mTitlebarTitle = null;
  }
}
