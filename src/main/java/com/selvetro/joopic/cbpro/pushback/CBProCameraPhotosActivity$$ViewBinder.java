/*
 * Binds the activity's view fields to views found by resource id in the given source, and clears
 * those fields again. bind looks up each view with findRequiredView, which fails with the quoted
 * field name when the id is absent. Fields typed as a View subclass go through castView, while
 * fields declared as plain View take the found view as is. unbind sets to null every field that
 * bind assigned, so the activity holds no view references after unbinding.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class CBProCameraPhotosActivity$$ViewBinder<T extends com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Walks the ids in a fixed order and reuses one local for each lookup. The description string
   * names the target field, so a missing id in the layout is reported against that field. Each
   * castView call converts the found view to the field's declared type, such as RecyclerView,
   * RelativeLayout, TextView, ImageView or BGARefreshLayout.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_pictures, "field 'mRvPictures'");
    target.mRvPictures = finder.castView(view, R.id.rv_pictures, "field 'mRvPictures'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'mRlContainer'");
    target.mRlContainer = finder.castView(view, R.id.rl_container, "field 'mRlContainer'");
    view = finder.findRequiredView(source, R.id.progress_camera_photos, "field 'mPbCameraPhotos'");
    target.mPbCameraPhotos = view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    target.mPlaceHolder = view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mViewTitleBar'");
    target.mViewTitleBar = view;
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    target.mTvTitlebarLeft = finder.castView(view, R.id.tv_titlebar_left, "field 'mTvTitlebarLeft'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_card, "field 'mTvCard'");
    target.mTvCard = finder.castView(view, R.id.tv_card, "field 'mTvCard'");
    view = finder.findRequiredView(source, R.id.iv_sort, "field 'mIvSort'");
    target.mIvSort = finder.castView(view, R.id.iv_sort, "field 'mIvSort'");
    view = finder.findRequiredView(source, R.id.ll_select_sort, "field 'mViewSelectSort'");
    target.mViewSelectSort = view;
    view = finder.findRequiredView(source, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
    target.mBGARefreshLayout = finder.castView(view, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
  }

  /**
   * Must clear the same thirteen fields that bind sets. Any field added to bind needs a matching
   * line here, or the activity keeps a reference to that view.
   */
  @Override public void unbind(T target) {
    target.mRvPictures = null;
    target.mRlContainer = null;
    target.mPbCameraPhotos = null;
    target.mPlaceHolder = null;
    target.mViewTitleBar = null;
    target.mTitlebarLeftarrow = null;
    target.mTvTitlebarRight = null;
    target.mTvTitlebarLeft = null;
    target.mTitlebarTitle = null;
    target.mTvCard = null;
    target.mIvSort = null;
    target.mViewSelectSort = null;
    target.mBGARefreshLayout = null;
  }
}
