/*
 * Binds the fragment's annotated view fields to the views in its inflated layout and releases them
 * again, so the fragment's code can use the fields between bind and unbind.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class PersonalPublishedPhotosFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.PersonalPublishedPhotosFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by id in source; a missing id makes findRequiredView fail, and the
    // quoted field name goes into that error message.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.tv_account_create_time, "field 'tvAccountCreateTime'");
    target.tvAccountCreateTime = finder.castView(view, R.id.tv_account_create_time, "field 'tvAccountCreateTime'");
    view = finder.findRequiredView(source, R.id.rv_photos, "field 'mRvPhotos'");
    target.mRvPhotos = finder.castView(view, R.id.rv_photos, "field 'mRvPhotos'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the layout's views after unbinding.
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvTips = null;
    target.tvAccountCreateTime = null;
    target.mRvPhotos = null;
  }
}
