/*
 * Looks up the recycler view and the refresh layout by id in the given source, casts them into the
 * fragment's two fields, and clears both fields on unbind. Because findRequiredView is used, a
 * layout without either id fails at bind time.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class ShareAlbumMainFragment$$ViewBinder<T extends ShareAlbumMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.refresh_share_main, "field 'mRefreshShareMain'");
        target.mRefreshShareMain = finder.castView(view, R.id.refresh_share_main, "field 'mRefreshShareMain'");
    }

    /**
     * Nulls both view fields so the fragment keeps no views once ButterKnife.unbind runs from
     * onDestroyView.
     */
    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.mRefreshShareMain = null;
    }
}
