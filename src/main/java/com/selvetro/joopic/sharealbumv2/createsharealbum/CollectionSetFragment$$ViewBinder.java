/*
 * Connects CollectionSetFragment to its inflated layout. bind looks up seven TextViews by id and
 * stores them in the fragment's fields. It then attaches one debounced click listener to each of
 * four row containers, and all four forward to the fragment's single onClick. unbind clears the
 * stored TextViews so the fragment stops holding views once its layout is gone, while the
 * listeners stay on the views themselves.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CollectionSetFragment$$ViewBinder<T extends CollectionSetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent from the
    // layout, so every id looked up here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.tv_collection_type, "field 'mTvCollectionType'");
    target.mTvCollectionType = finder.castView(view, R.id.tv_collection_type, "field 'mTvCollectionType'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    target.mTvCollectionCount = finder.castView(view, R.id.tv_collection_count, "field 'mTvCollectionCount'");
    view = finder.findRequiredView(source, R.id.tv_album_expenses, "field 'mTvAlbumExpenses'");
    target.mTvAlbumExpenses = finder.castView(view, R.id.tv_album_expenses, "field 'mTvAlbumExpenses'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'mTvTotalPrice'");
    // The four rows share one handler, and the fragment's onClick tells them apart by view id, so
    // the clicked view p0 must be passed through unchanged.
    view = finder.findRequiredView(source, R.id.rl_start_time, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_end_time, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_price, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_collection_count, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the TextView fields are nulled, because the click listeners were never stored in a field.
   */
  @Override public void unbind(T target) {
    target.mTvCollectionType = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvPrice = null;
    target.mTvCollectionCount = null;
    target.mTvAlbumExpenses = null;
    target.mTvTotalPrice = null;
  }
}
