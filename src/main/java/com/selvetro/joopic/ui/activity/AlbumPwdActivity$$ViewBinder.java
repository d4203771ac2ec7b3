/*
 * Binds AlbumPwdActivity's views for ButterKnife. bind finds each required view by id in the
 * source, casts it into the matching target field and attaches click listeners that forward to
 * target.onClick. unbind nulls the same five fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.SpacingEditText;

public class AlbumPwdActivity$$ViewBinder<T extends AlbumPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field or method that needs the view and appears in the
        // error raised when the id is missing.
        view = (View) finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        // DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.ed_digit1, "field 'edDigit1'");
        target.edDigit1 = finder.castView(view, R.id.ed_digit1, "field 'edDigit1'");
        view = (View) finder.findRequiredView(source, R.id.tv_tips1, "field 'tvTips1'");
        target.tvTips1 = finder.castView(view, R.id.tv_tips1, "field 'tvTips1'");
        view = (View) finder.findRequiredView(source, R.id.tv_tips2, "field 'tvTips2'");
        target.tvTips2 = finder.castView(view, R.id.tv_tips2, "field 'tvTips2'");
        // The back arrow and the set-password button are not kept in fields. They only get a
        // listener, so unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_album_set_pwd, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.edDigit1 = null;
        target.tvTips1 = null;
        target.tvTips2 = null;
    }
}
