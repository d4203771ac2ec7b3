/*
 * Binds MyOrderFragment2's title bar, order list, refresh layout, network-error view and no-order
 * text into its fields. bind looks up each view by id and casts it to the field's type. It also
 * sends clicks on the left arrow and on the refresh text to the fragment's onClick. unbind nulls
 * the seven fields it set. A missing view makes ButterKnife raise an error that includes the
 * description string.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MyOrderFragment2$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.MyOrderFragment2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
        target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
        // The debouncing listener ignores taps that come in quick succession, so one burst of taps
        // makes one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitlebar'");
        target.mTitlebar = finder.castView(view, R.id.title_bar, "field 'mTitlebar'");
        view = finder.findRequiredView(source, R.id.recycler_root, "field 'mRecyclerRoot'");
        target.mRecyclerRoot = finder.castView(view, R.id.recycler_root, "field 'mRecyclerRoot'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
        target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
        view = finder.findRequiredView(source, R.id.net_not_available, "field 'mNetUnavailable'");
        // The field is typed as a plain View, so the view is stored without a cast.
        target.mNetUnavailable = view;
        view = finder.findRequiredView(source, R.id.no_order, "field 'mNoOrder'");
        target.mNoOrder = finder.castView(view, R.id.no_order, "field 'mNoOrder'");
        // The refresh text has a click binding but no field, so unbind has nothing to clear for
        // it, and its listener stays attached.
        view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The fields are nulled so the fragment stops holding the views; its null checks depend on
     * this.
     */
    @Override public void unbind(T target) {
        target.mTitlebarLeftarrow = null;
        target.mTitlebarTitle = null;
        target.mTitlebar = null;
        target.mRecyclerRoot = null;
        target.mRefresh = null;
        target.mNetUnavailable = null;
        target.mNoOrder = null;
    }
}
