/*
 * Wires the comment-detail fragment's layout views into its fields and click handler, and clears
 * those fields again. bind looks up each view by id in the given source through the Finder, which
 * throws when a required view is absent, and casts it to the field's type. For four ids it also
 * attaches a debouncing listener that forwards to the fragment's single onClick. unbind nulls the
 * same fields so the fragment holds no views after its layout goes away.
 */
package com.selvetro.joopic.sharealbumv2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Binder for SharePhotoCommentDetailsFragment and its subclasses; bind must run before any bound
 * field is read.
 */
public class SharePhotoCommentDetailsFragment$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.SharePhotoCommentDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description strings only feed the error message raised when a lookup or cast fails,
   * naming the field and method being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvPic'");
    target.mIvPic = finder.castView(view, R.id.iv_pic, "field 'mIvPic'");
    // The avatar is both stored in a field and made clickable, so its lookup text names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onClick'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    // DebouncingOnClickListener suppresses a repeat click that lands while an earlier one is still
    // being handled, so rapid taps reach onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.brows_count, "field 'mTvBrowsCount'");
    target.mTvBrowsCount = finder.castView(view, R.id.brows_count, "field 'mTvBrowsCount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
    // Container views are assigned without castView because their fields are typed as plain View.
    view = finder.findRequiredView(source, R.id.ll_pic_parms, "field 'mLayoutPicParms'");
    target.mLayoutPicParms = view;
    view = finder.findRequiredView(source, R.id.iv_location, "field 'mIvLocation'");
    target.mIvLocation = finder.castView(view, R.id.iv_location, "field 'mIvLocation'");
    view = finder.findRequiredView(source, R.id.rv_exif_info, "field 'mRvExifInfo'");
    target.mRvExifInfo = finder.castView(view, R.id.rv_exif_info, "field 'mRvExifInfo'");
    view = finder.findRequiredView(source, R.id.rv_tips, "field 'mRvTips'");
    target.mRvTips = finder.castView(view, R.id.rv_tips, "field 'mRvTips'");
    view = finder.findRequiredView(source, R.id.ll_tips, "field 'mLayoutTips'");
    target.mLayoutTips = view;
    view = finder.findRequiredView(source, R.id.rv_like, "field 'mRvLike'");
    target.mRvLike = finder.castView(view, R.id.rv_like, "field 'mRvLike'");
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'mTvLikeCount'");
    target.mTvLikeCount = finder.castView(view, R.id.tv_like_count, "field 'mTvLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'mTvCommentCount'");
    target.mTvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'mTvCommentCount'");
    view = finder.findRequiredView(source, R.id.lv_comment_list, "field 'mLvCommentList'");
    target.mLvCommentList = finder.castView(view, R.id.lv_comment_list, "field 'mLvCommentList'");
    view = finder.findRequiredView(source, R.id.tv_tips_sum, "field 'mTvTipsSum'");
    target.mTvTipsSum = finder.castView(view, R.id.tv_tips_sum, "field 'mTvTipsSum'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh_scrollview, "field 'mPullToRefreshScrollView'");
    target.mPullToRefreshScrollView = finder.castView(view, R.id.pull_to_refresh_scrollview, "field 'mPullToRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.et_comment_media, "field 'mEtCommentMedia'");
    target.mEtCommentMedia = finder.castView(view, R.id.et_comment_media, "field 'mEtCommentMedia'");
    view = finder.findRequiredView(source, R.id.iv_like_media, "field 'ivLikeMedia' and method 'onClick'");
    target.ivLikeMedia = finder.castView(view, R.id.iv_like_media, "field 'ivLikeMedia'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_actions, "field 'mLayoutLikes'");
    target.mLayoutLikes = view;
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'mLayoutComments'");
    target.mLayoutComments = view;
    view = finder.findRequiredView(source, R.id.rv_experts_comment, "field 'mRvExpertsComment'");
    target.mRvExpertsComment = finder.castView(view, R.id.rv_experts_comment, "field 'mRvExpertsComment'");
    // The send and tip buttons are click targets only; no field keeps them, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.tv_send_comment, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_btn_tip, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the fields bind assigned; the click listeners attached in bind are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.mIvPic = null;
    target.mIvAvatar = null;
    target.mTvBrowsCount = null;
    target.mTvTime = null;
    target.mTvDesc = null;
    target.mLayoutPicParms = null;
    target.mIvLocation = null;
    target.mRvExifInfo = null;
    target.mRvTips = null;
    target.mLayoutTips = null;
    target.mRvLike = null;
    target.mTvLikeCount = null;
    target.mTvCommentCount = null;
    target.mLvCommentList = null;
    target.mTvTipsSum = null;
    target.mPullToRefreshScrollView = null;
    target.mEtCommentMedia = null;
    target.ivLikeMedia = null;
    target.mLayoutLikes = null;
    target.mLayoutComments = null;
    target.mRvExpertsComment = null;
  }
}
