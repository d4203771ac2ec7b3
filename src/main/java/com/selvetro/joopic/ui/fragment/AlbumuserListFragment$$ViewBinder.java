/*
 * Wires the views of the album member list screen into fields of an AlbumuserListFragment and
 * routes back-arrow taps to its onClick. Butter Knife calls bind when the fragment calls
 * ButterKnife.bind on its inflated layout, and calls unbind when the fragment calls
 * ButterKnife.unbind, so each field here is only valid between those two calls.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

// Generated code from Butter Knife. Do not modify!
public class AlbumuserListFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.AlbumuserListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and then cast to the field's type. Butter Knife fails
   * with the quoted field description if a required id is missing from the layout or has the wrong
   * view type, so the layout must contain all eight ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
    target.tvTitleLeft = (TextView) finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    view = (View) finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = (ImageView) finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing listener ignores a tap that arrives before the main thread has re-enabled it,
    // so a rapid double tap on the back arrow calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = (ImageView) finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = (View) finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = (ImageView) finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = (TextView) finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    target.mRefreshShareMain = (BGARefreshLayout) finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
  }

  /**
   * Clearing the fields means the fragment no longer references its old views; the click listener
   * set in bind stays on the detached view.
   */
  @Override public void unbind(T target) {
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitle = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.mRecyclerView = null;
    target.mRefreshShareMain = null;
  }
}
