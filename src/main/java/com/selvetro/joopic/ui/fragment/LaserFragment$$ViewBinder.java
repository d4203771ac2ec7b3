/*
 * Connects the views of a LaserFragment to its fields and click handling through ButterKnife. bind
 * finds each view by id in the source and casts it into the matching field. For the five clickable
 * views it also installs a debouncing listener that forwards to the target's single onClick
 * method, which then tells the views apart by id. unbind clears all seven fields so the fragment
 * keeps no views after its layout is torn down. bind must run before any of these fields is used.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class LaserFragment$$ViewBinder<T extends LaserFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each result is stored in its field before the
        // variable is reassigned.
        View view;
        // The text argument names the field in the error ButterKnife raises when the id is missing
        // from the source layout, so binding fails right away instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.iv_ring_start, "field 'mIvRing'");
        target.mIvRing = finder.castView(view, R.id.iv_ring_start, "field 'mIvRing'");
        view = finder.findRequiredView(source, R.id.btn_photocount_laser, "field 'mBtnPhotocountLaser' and method 'onClick'");
        target.mBtnPhotocountLaser = finder.castView(view, R.id.btn_photocount_laser, "field 'mBtnPhotocountLaser'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_triggermode_laser, "field 'mBtnTriggermodeLaser' and method 'onClick'");
        target.mBtnTriggermodeLaser = finder.castView(view, R.id.btn_triggermode_laser, "field 'mBtnTriggermodeLaser'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_delay_laser, "field 'mBtnDelayLaser' and method 'onClick'");
        target.mBtnDelayLaser = finder.castView(view, R.id.btn_delay_laser, "field 'mBtnDelayLaser'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_start, "field 'mLaserStart' and method 'onClick'");
        target.mLaserStart = finder.castView(view, R.id.tv_start, "field 'mLaserStart'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mIvLaser gets no listener; the fragment only resizes it.
        view = finder.findRequiredView(source, R.id.iv_laser, "field 'mIvLaser'");
        target.mIvLaser = finder.castView(view, R.id.iv_laser, "field 'mIvLaser'");
        view = finder.findRequiredView(source, R.id.tv_to_marcket, "field 'tvToMarcket' and method 'onClick'");
        target.tvToMarcket = finder.castView(view, R.id.tv_to_marcket, "field 'tvToMarcket'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops references to the destroyed view hierarchy; the fragment
        // reaches this through ButterKnife.unbind in onDestroyView.
        target.mIvRing = null;
        target.mBtnPhotocountLaser = null;
        target.mBtnTriggermodeLaser = null;
        target.mBtnDelayLaser = null;
        target.mLaserStart = null;
        target.mIvLaser = null;
        target.tvToMarcket = null;
    }
}
