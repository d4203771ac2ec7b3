/*
 * Connects the selection activity's annotated view fields to the inflated layout and back again.
 * bind looks up each of eight views by resource id, casts it to the field's type and stores it on
 * the target. The back arrow and the right title text also get click listeners that forward to the
 * activity's single onClick. unbind clears the same eight fields, so bind must run before any
 * field is used and unbind only once the views are no longer needed.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class DiscoverSelectPicActivity$$ViewBinder<T extends DiscoverSelectPicActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so every view here must exist in the inflated layout; castView then converts it to the
        // field's declared type.
        view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
        target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
        target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        // The debouncing listener drops rapid repeat taps; both listeners call the same
        // target.onClick, which tells the two views apart by id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
        target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
        target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.rv_pictures, "field 'rvPictures'");
        target.rvPictures = finder.castView(view, R.id.rv_pictures, "field 'rvPictures'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing each bound field lets the activity drop its view references once
        // ButterKnife.unbind is called from onDestroy.
        target.tvTitleLeft = null;
        target.ivTitleBarLeftArraw = null;
        target.ivImport = null;
        target.ivMore = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.rvPictures = null;
        target.rootLayout = null;
    }
}
