/*
 * Wires the fragment's recycler view and refresh layout fields to views in the inflated layout in
 * bind, and sets both fields back to null in unbind.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class ShareAlbumBrowsedListFragment$$ViewBinder<T extends ShareAlbumBrowsedListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from the
   * layout, so binding stops there instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    target.mRefreshShareMain = finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshShareMain = null;
  }
}
