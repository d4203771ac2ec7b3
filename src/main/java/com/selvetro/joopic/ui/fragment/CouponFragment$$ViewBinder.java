/*
 * Binds the coupon list's RecyclerView and pull-to-refresh layout into a CouponFragment's fields
 * by resource id, failing if either view is missing from the layout, and clears both fields on
 * unbind.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class CouponFragment$$ViewBinder<T extends CouponFragment> implements ButterKnife.ViewBinder<T> {
    public CouponFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.coupons, "field 'mCoupons'");
        target.mCoupons = (RecyclerView) finder.castView(view, R.id.coupons, "field 'mCoupons'");
        view = (View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
        target.mRefresh = (BGARefreshLayout) finder.castView(view, R.id.refresh, "field 'mRefresh'");
    }

    @Override
    public void unbind(T target) {
        // The views themselves are left as they are; only the fragment's references are dropped.
        target.mCoupons = null;
        target.mRefresh = null;
    }
}
