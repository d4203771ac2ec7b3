/*
 * Binds the camera photos fragment's views to its fields. bind looks up each required id in source
 * and stores the view in the matching target field, and unbind sets every one of those fields back
 * to null.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CameraPhotosFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.CameraPhotosFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, the view is found by id in source and then stored. The quoted field name goes
   * into the error that ButterKnife raises when the id is missing from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_pictures, "field 'mRvPictures'");
    // castView converts the found View to the field's declared type, such as RecyclerView or
    // TextView.
    target.mRvPictures = finder.castView(view, R.id.rv_pictures, "field 'mRvPictures'");
    view = finder.findRequiredView(source, R.id.rl_short_tag, "field 'mRlShortTag'");
    target.mRlShortTag = finder.castView(view, R.id.rl_short_tag, "field 'mRlShortTag'");
    view = finder.findRequiredView(source, R.id.tv_date_tag, "field 'mTvDateTag'");
    target.mTvDateTag = finder.castView(view, R.id.tv_date_tag, "field 'mTvDateTag'");
    view = finder.findRequiredView(source, R.id.rl_long_tag, "field 'mRlLongTag'");
    target.mRlLongTag = finder.castView(view, R.id.rl_long_tag, "field 'mRlLongTag'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'mRlContainer'");
    target.mRlContainer = finder.castView(view, R.id.rl_container, "field 'mRlContainer'");
    view = finder.findRequiredView(source, R.id.identify_login_fragment, "field 'mIdentifyLoginFragment'");
    target.mIdentifyLoginFragment = finder.castView(view, R.id.identify_login_fragment, "field 'mIdentifyLoginFragment'");
    view = finder.findRequiredView(source, R.id.progress_camera_photos, "field 'mPbCameraPhotos'");
    // Fields declared as plain View take the found view directly, so no cast is needed.
    target.mPbCameraPhotos = view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    target.mPlaceHolder = view;
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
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
   * Clears the same thirteen fields that bind fills. CameraPhotosFragment reaches this through
   * ButterKnife.unbind at the end of onDestroyView, after which its view fields no longer point at
   * views.
   */
  @Override public void unbind(T target) {
    target.mRvPictures = null;
    target.mRlShortTag = null;
    target.mTvDateTag = null;
    target.mRlLongTag = null;
    target.mRlContainer = null;
    target.mIdentifyLoginFragment = null;
    target.mPbCameraPhotos = null;
    target.mPlaceHolder = null;
    target.mTitlebarLeftarrow = null;
    target.mTvTitlebarRight = null;
    target.mTvTitlebarLeft = null;
    target.mTitlebarTitle = null;
    target.mBaseTitlebar = null;
  }
}
