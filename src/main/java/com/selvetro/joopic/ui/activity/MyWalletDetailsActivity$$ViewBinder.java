/*
 * Binds MyWalletDetailsActivity's title views, list and refresh container to its fields. The right
 * title text and the back arrow also forward clicks to target.onClick. unbind nulls all five
 * fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MyWalletDetailsActivity$$ViewBinder<T extends MyWalletDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This click is forwarded, but onClick handles only the back arrow, so it falls to the default
    // branch.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and refresh container are looked up as fields only, with no listeners. The activity
    // attaches its own refresh listener after binding.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_details, "field 'mPullToRefreshScrollView'");
    target.mPullToRefreshScrollView = finder.castView(view, R.id.refresh_details, "field 'mPullToRefreshScrollView'");
  }

  /**
   * Clears fields only. The listeners attached in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.mRecyclerView = null;
    target.mPullToRefreshScrollView = null;
  }
}
