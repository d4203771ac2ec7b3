/*
 * Connects the activity's layout views to its fields and its back-arrow click handler, then
 * releases them again. bind looks up each view by id in source through finder, casts it to the
 * field's type and assigns it. unbind sets the same six fields to null so the activity keeps no
 * view references after teardown.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AlbumPhotoCountActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.AlbumPhotoCountActivity
        > implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        // findRequiredView fails when the id is absent from source. The description string names
        // the field and method so the error can say what was being bound.
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' " +
                "and method 'onClick'");
        target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        // The debouncing listener collapses rapid repeated taps into one call, and it forwards the
        // tapped view to the activity's onClick.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");

        // The field is declared as a plain View, so the found view is assigned without a castView
        // step.
        view = finder.findRequiredView(source, R.id.tv_album_expansion_dsc, "field 'rlAlbumExpansionDsc'");
        target.rlAlbumExpansionDsc = view;
        view = finder.findRequiredView(source, R.id.tv_photo_count, "field 'tvPhotoCount'");
        target.tvPhotoCount = finder.castView(view, R.id.tv_photo_count, "field 'tvPhotoCount'");
        view = finder.findRequiredView(source, R.id.rv_expansion, "field 'mRvExpansion'");
        target.mRvExpansion = finder.castView(view, R.id.rv_expansion, "field 'mRvExpansion'");
    }

    @Override
    public void unbind(T target) {
        // These are the same fields bind assigned. Nulling them after unbinding keeps the activity
        // from holding its old views.
        target.ivTitleBarLeftArraw = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.rlAlbumExpansionDsc = null;
        target.tvPhotoCount = null;
        target.mRvExpansion = null;
    }
}
