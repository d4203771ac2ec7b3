/*
 * Binds the fragment's RecyclerView and BGARefreshLayout to their layout ids with required
 * lookups, so a missing view fails binding. unbind nulls both fields, so the fragment stops
 * referring to those views.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class ShareAlbumAttenedListFragment$$ViewBinder<T extends ShareAlbumAttenedListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    target.mRefreshShareMain = (BGARefreshLayout) finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshShareMain = null;
  }
}
