/*
 * Connects a SelectPhotosActivity to the views of its layout. bind looks up each view by resource
 * ID and casts it into the matching activity field. For the left, right and center title text
 * views, it also installs a click listener that forwards to the activity's single onClick. unbind
 * clears the same eight fields. bind must run after the activity's content view is set, because
 * every lookup is required and there is no fallback when a view is absent.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SelectPhotosActivity$$ViewBinder<T extends com.selvetro.joopic.sharealbumv2.createsharealbum.SelectPhotosActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is what findRequiredView reports when the ID is missing from the
        // source, naming both the field and the click method that depend on that view.
        view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft' and method 'onClick'");
        target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on the left title reaches onClick once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        // All three title views share one handler, so the activity's onClick has
                        // to switch on the view ID to tell them apart.
                        target.onClick(p0);
                    }
                });
        // The arrow, import and more icons are bound only as fields; no listener is attached to
        // them here.
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
        target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
        target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rv_pictures, "field 'rvPictures'");
        target.rvPictures = finder.castView(view, R.id.rv_pictures, "field 'rvPictures'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views, but the click listeners
        // stay set on the views themselves.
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
