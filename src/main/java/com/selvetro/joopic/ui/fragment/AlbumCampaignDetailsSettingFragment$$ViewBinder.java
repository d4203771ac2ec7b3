/*
 * Connects the views of AlbumCampaignDetailsSettingFragment to its fields and click handler
 * through ButterKnife. bind looks up each view by id in source, casts it to the field's declared
 * type and stores it on target. The back-arrow and right-title views also get a listener that
 * forwards to target.onClick. unbind sets every field back to null, so it must come after bind,
 * and the fields must not be used afterwards.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AlbumCampaignDetailsSettingFragment$$ViewBinder<T extends AlbumCampaignDetailsSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is missing from
   * source, so every id here must exist in the inflated layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local variable is reused for each lookup; it only matters until the cast and any
    // listener attach that follow it.
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    // Same pattern as the back arrow: this view is stored and also wired to onClick, which
    // receives the clicked View and must tell the two sources apart by id.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.tv_status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    target.mTvCollectionCount = finder.castView(view, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.tv_collection_type, "field 'mTvCollectionType'");
    target.mTvCollectionType = finder.castView(view, R.id.tv_collection_type, "field 'mTvCollectionType'");
    view = finder.findRequiredView(source, R.id.tv_album_expenses, "field 'mTvAlbumExpenses'");
    target.mTvAlbumExpenses = finder.castView(view, R.id.tv_album_expenses, "field 'mTvAlbumExpenses'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'mTvTotalPrice'");
  }

  /**
   * Clearing the references lets the old view tree go once the view is destroyed; any access to
   * these fields after this point sees null.
   */
  @Override
  public void unbind(T target) {
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitle = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.mTvStatus = null;
    target.mTvPrice = null;
    target.mTvCollectionCount = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvCollectionType = null;
    target.mTvAlbumExpenses = null;
    target.mTvTotalPrice = null;
  }
}
