/*
 * Connects a MyOrderAdapter header holder to its inflated layout. bind finds fifteen views by
 * resource id inside source, casts each to its field's type and stores it on target. It then
 * attaches a click listener to five tab containers, and every one of them forwards to
 * target.onClick, which tells the tabs apart by the clicked view's id. ButterKnife.bind in
 * HolderHead's constructor is what reaches bind, and unbind clears the same fifteen fields.
 */
package com.selvetro.joopic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MyOrderAdapter$HolderHead$$ViewBinder<T extends MyOrderAdapter.HolderHead> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, and castView throws when the
        // view is not of the cast type. The quoted string names the field in that error, so a
        // layout missing any of these ids fails here instead of leaving a null field behind.
        view = (View) finder.findRequiredView(source, R.id.iv_all, "field 'mIvAll'");
        target.mIvAll = (ImageView) finder.castView(view, R.id.iv_all, "field 'mIvAll'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_all, "field 'mTvCountAll'");
        target.mTvCountAll = (TextView) finder.castView(view, R.id.tv_count_all, "field 'mTvCountAll'");
        view = (View) finder.findRequiredView(source, R.id.tv_all, "field 'mTvAll'");
        target.mTvAll = (TextView) finder.castView(view, R.id.tv_all, "field 'mTvAll'");
        view = (View) finder.findRequiredView(source, R.id.iv_to_pay, "field 'mIvToPay'");
        target.mIvToPay = (ImageView) finder.castView(view, R.id.iv_to_pay, "field 'mIvToPay'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_to_pay, "field 'mTvCountToPay'");
        target.mTvCountToPay = (TextView) finder.castView(view, R.id.tv_count_to_pay, "field 'mTvCountToPay'");
        view = (View) finder.findRequiredView(source, R.id.tv_to_pay, "field 'mTvToPay'");
        target.mTvToPay = (TextView) finder.castView(view, R.id.tv_to_pay, "field 'mTvToPay'");
        view = (View) finder.findRequiredView(source, R.id.iv_to_deliver, "field 'mIvToDeliver'");
        target.mIvToDeliver = (ImageView) finder.castView(view, R.id.iv_to_deliver, "field 'mIvToDeliver'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_to_deliver, "field 'mTvCountToDeliver'");
        target.mTvCountToDeliver = (TextView) finder.castView(view, R.id.tv_count_to_deliver, "field 'mTvCountToDeliver'");
        view = (View) finder.findRequiredView(source, R.id.tv_to_export, "field 'mTvToExport'");
        target.mTvToExport = (TextView) finder.castView(view, R.id.tv_to_export, "field 'mTvToExport'");
        view = (View) finder.findRequiredView(source, R.id.iv_to_receive, "field 'mIvToReceive'");
        target.mIvToReceive = (ImageView) finder.castView(view, R.id.iv_to_receive, "field 'mIvToReceive'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_to_receive, "field 'mTvCountToReceive'");
        target.mTvCountToReceive = (TextView) finder.castView(view, R.id.tv_count_to_receive, "field 'mTvCountToReceive'");
        view = (View) finder.findRequiredView(source, R.id.tv_to_receive, "field 'mTvToReceive'");
        target.mTvToReceive = (TextView) finder.castView(view, R.id.tv_to_receive, "field 'mTvToReceive'");
        view = (View) finder.findRequiredView(source, R.id.iv_finish, "field 'mIvFinish'");
        target.mIvFinish = (ImageView) finder.castView(view, R.id.iv_finish, "field 'mIvFinish'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_finish, "field 'mTvCountFinish'");
        target.mTvCountFinish = (TextView) finder.castView(view, R.id.tv_count_finish, "field 'mTvCountFinish'");
        view = (View) finder.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish'");
        target.mTvFinish = (TextView) finder.castView(view, R.id.tv_finish, "field 'mTvFinish'");
        // The five containers have no fields of their own; the lookup only has to succeed so the
        // listener can be attached, and the description names onClick as the bound method.
        view = (View) finder.findRequiredView(source, R.id.ll_all, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_to_pay, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_to_deliver, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_to_receive, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_finish, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mIvAll = null;
        target.mTvCountAll = null;
        target.mTvAll = null;
        target.mIvToPay = null;
        target.mTvCountToPay = null;
        target.mTvToPay = null;
        target.mIvToDeliver = null;
        target.mTvCountToDeliver = null;
        target.mTvToExport = null;
        target.mIvToReceive = null;
        target.mTvCountToReceive = null;
        target.mTvToReceive = null;
        target.mIvFinish = null;
        target.mTvCountFinish = null;
        target.mTvFinish = null;
    }
}
