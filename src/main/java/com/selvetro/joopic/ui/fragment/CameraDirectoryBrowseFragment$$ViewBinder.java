/*
 * Connects the fields of CameraDirectoryBrowseFragment to views in its inflated layout, then
 * clears them again. bind looks up each id with findRequiredView, passing a field description used
 * if the view is missing, and unbind nulls the same seven fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CameraDirectoryBrowseFragment$$ViewBinder<T extends CameraDirectoryBrowseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Plain View fields take the found view directly, while the ImageView, TextView and ListView
    // fields go through castView to their declared types.
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    target.mBaseTitlebar = view;
    view = finder.findRequiredView(source, R.id.lv_photo_folders, "field 'mLvPhotoFolders'");
    target.mLvPhotoFolders = finder.castView(view, R.id.lv_photo_folders, "field 'mLvPhotoFolders'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic2, "field 'mIvTitlebarPic2'");
    target.mIvTitlebarPic2 = finder.castView(view, R.id.iv_titlebar_pic2, "field 'mIvTitlebarPic2'");
    view = finder.findRequiredView(source, R.id.divider_1, "field 'mDivider1'");
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.divider_2, "field 'mDivider2'");
    target.mDivider2 = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field leaves the fragment holding no view references after
    // ButterKnife.unbind.
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mBaseTitlebar = null;
    target.mLvPhotoFolders = null;
    target.mIvTitlebarPic2 = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
  }
}
