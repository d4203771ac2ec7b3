/*
 * Connects the import fragment's eight view fields to their layout ids in bind, and sets them all
 * to null in unbind. findRequiredView fails when an id is missing from the inflated layout.
 * castView converts each view to its field's type.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CameraPhotosImportFragment$$ViewBinder<T extends CameraPhotosImportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    target.mPbDownloadpic = finder.castView(view, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    view = finder.findRequiredView(source, R.id.tv_import_progress, "field 'mTvImportProgress'");
    target.mTvImportProgress = finder.castView(view, R.id.tv_import_progress, "field 'mTvImportProgress'");
    view = finder.findRequiredView(source, R.id.recycler_photos_import, "field 'mRecyclerPhotosImport'");
    target.mRecyclerPhotosImport = finder.castView(view, R.id.recycler_photos_import, "field 'mRecyclerPhotosImport'");
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // No cast is needed here because the field's type is plain View. The same holds for
    // mBaseTitlebar.
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    target.mTvTitlebarLeft = finder.castView(view, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    target.mBaseTitlebar = view;
  }

  /**
   * Drops every view reference, so the fragment does not hold destroyed views. Code that runs
   * after this must check these fields for null.
   */
  @Override public void unbind(T target) {
    target.mPbDownloadpic = null;
    target.mTvImportProgress = null;
    target.mRecyclerPhotosImport = null;
    target.mTitlebarLeftarrow = null;
    target.mTvTitlebarRight = null;
    target.mTvTitlebarLeft = null;
    target.mTitlebarTitle = null;
    target.mBaseTitlebar = null;
  }
}
