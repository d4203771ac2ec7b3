/*
 * Binds the five views of the text-input fragment's layout into its fields and sends clicks on the
 * left arrow and the right title-bar text to the fragment's onClick. bind finds each view by
 * resource id, casts it to the field's type and stores it. Where a click method is declared, it
 * also attaches a listener. unbind clears the same five fields. Each description string names the
 * field and method, and ButterKnife puts it in the error it raises when a required view is missing
 * from the layout.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MeSetInputTextFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.MeSetInputTextFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
        target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
        // DebouncingOnClickListener drops taps that come in quick succession, so a double tap
        // calls onClick only once.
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
        // This view gets both a field and a click listener, like the left arrow above.
        view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight' and method 'onClick'");
        target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_nickname, "field 'mEtNickname'");
        target.mEtNickname = finder.castView(view, R.id.et_nickname, "field 'mEtNickname'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    }

    /**
     * Only the fields that bind set are nulled here; the click listeners stay attached to the
     * views.
     */
    @Override public void unbind(T target) {
        target.mTitlebarLeftarrow = null;
        target.mTitlebarTitle = null;
        target.mTvTitlebarRight = null;
        target.mEtNickname = null;
        target.mTitleBar = null;
    }
}
