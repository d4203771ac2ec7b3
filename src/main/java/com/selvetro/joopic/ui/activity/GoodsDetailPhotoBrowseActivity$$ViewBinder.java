/*
 * Binds the photo browser's pager and point indicator into GoodsDetailPhotoBrowseActivity's fields
 * with findRequiredView and castView, and unbind nulls both fields; no click listeners are
 * attached.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class GoodsDetailPhotoBrowseActivity$$ViewBinder<T extends GoodsDetailPhotoBrowseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_goods_detail, "field 'mVpGoodsDetail'");
    target.mVpGoodsDetail = finder.castView(view, R.id.vp_goods_detail, "field 'mVpGoodsDetail'");
    view = finder.findRequiredView(source, R.id.ll_points, "field 'mLlPoints'");
    target.mLlPoints = finder.castView(view, R.id.ll_points, "field 'mLlPoints'");
  }

  @Override public void unbind(T target) {
    target.mVpGoodsDetail = null;
    target.mLlPoints = null;
  }
}
