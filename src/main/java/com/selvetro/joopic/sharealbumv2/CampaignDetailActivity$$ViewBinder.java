/*
 * Wires the campaign detail screen's views and click handlers into a CampaignDetailActivity
 * instance, in the style of ButterKnife's ViewBinder contract. bind looks up each view under the
 * given source and stores it in the target's matching field. It then attaches debounced click
 * listeners to three of those views, and each listener forwards to the target's single onClick.
 * unbind clears the same fields, so the activity holds no view references after teardown.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * T is bounded to CampaignDetailActivity so bind and unbind can write its package-visible fields
 * directly, without reflection.
 */
public class CampaignDetailActivity$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.CampaignDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, and each result is stored in a target
    // field before the next lookup replaces it.
    View view;
    // findRequiredView fails when the id is absent under source, and the quoted description names
    // the field in that error. castView then casts to the field's declared type, here a TextView.
    view = finder.findRequiredView(source, R.id.tv_brief_desc, "field 'tvBriefDesc'");
    target.tvBriefDesc = finder.castView(view, R.id.tv_brief_desc, "field 'tvBriefDesc'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.ll_reward_detail, "field 'rewardDetailLayout'");
    // rewardDetailLayout is declared as a plain View, so the looked-up view is assigned as it is,
    // with no cast.
    target.rewardDetailLayout = view;
    view = finder.findRequiredView(source, R.id.rv_reward_detail, "field 'listViewDetail'");
    target.listViewDetail = finder.castView(view, R.id.rv_reward_detail, "field 'listViewDetail'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'mTvAlbumName'");
    target.mTvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'mTvAlbumName'");
    view = finder.findRequiredView(source, R.id.tv_album_time, "field 'mTvAlbumTime'");
    target.mTvAlbumTime = finder.castView(view, R.id.tv_album_time, "field 'mTvAlbumTime'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The description also names method 'onClick' because this id gets a click listener further
    // down, and any error message then covers both uses.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivRightBtn' and method 'onClick'");
    target.ivRightBtn = finder.castView(view, R.id.iv_title_right, "field 'ivRightBtn'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'mIvBanner'");
    target.mIvBanner = finder.castView(view, R.id.iv_banner, "field 'mIvBanner'");
    view = finder.findRequiredView(source, R.id.ll_banner, "field 'mLayoutBanner'");
    target.mLayoutBanner = view;
    view = finder.findRequiredView(source, R.id.iv_rotate, "field 'mIvRotate'");
    target.mIvRotate = finder.castView(view, R.id.iv_rotate, "field 'mIvRotate'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIvAlbumOwnerIcon' and method 'onClick'");
    target.mIvAlbumOwnerIcon = finder.castView(view, R.id.iv_icon, "field 'mIvAlbumOwnerIcon'");
    view = finder.findRequiredView(source, R.id.tv_album_creater_name, "field 'mTvAlbumOwnerName'");
    target.mTvAlbumOwnerName = finder.castView(view, R.id.tv_album_creater_name, "field 'mTvAlbumOwnerName'");
    view = finder.findRequiredView(source, R.id.tv_title_member, "field 'mTvTitleMember'");
    target.mTvTitleMember = finder.castView(view, R.id.tv_title_member, "field 'mTvTitleMember'");
    view = finder.findRequiredView(source, R.id.rv_album_member, "field 'mRvMember'");
    target.mRvMember = finder.castView(view, R.id.rv_album_member, "field 'mRvMember'");
    view = finder.findRequiredView(source, R.id.rl_collection_info, "field 'mRlCollectionInfo'");
    target.mRlCollectionInfo = view;
    view = finder.findRequiredView(source, R.id.tv_collection_photo_price, "field 'mTvCollectionPhotoPrice'");
    target.mTvCollectionPhotoPrice = finder.castView(view, R.id.tv_collection_photo_price, "field 'mTvCollectionPhotoPrice'");
    view = finder.findRequiredView(source, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    target.mTvCollectionCount = finder.castView(view, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    view = finder.findRequiredView(source, R.id.line_up_desc, "field 'mLineUpDesc'");
    target.mLineUpDesc = view;
    // This id is looked up again, because the listener block runs after every field has been
    // assigned and view has been overwritten since.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap on the back arrow calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same target method, and onClick tells the buttons apart by
        // the id of p0.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivRightBtn' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIvAlbumOwnerIcon' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The 21 fields cleared here are exactly the ones assigned in bind. A field added to bind must
    // also be nulled here, or the activity keeps a reference to a view that has been torn down.
    target.tvBriefDesc = null;
    target.tvDesc = null;
    target.rewardDetailLayout = null;
    target.listViewDetail = null;
    target.mTvAlbumName = null;
    target.mTvAlbumTime = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.ivRightBtn = null;
    target.mIvBanner = null;
    target.mLayoutBanner = null;
    target.mIvRotate = null;
    target.mIvAlbumOwnerIcon = null;
    target.mTvAlbumOwnerName = null;
    target.mTvTitleMember = null;
    target.mRvMember = null;
    target.mRlCollectionInfo = null;
    target.mTvCollectionPhotoPrice = null;
    target.mTvCollectionCount = null;
    target.mLineUpDesc = null;
  }
}
