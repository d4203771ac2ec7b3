/*
 * Wires CommentPhotoActivity's title bar. bind finds the right title text, the title text and the
 * left arrow by id and stores them on the target. The right text and the arrow also get debouncing
 * listeners that forward to target.onClick. unbind clears the three fields but leaves the
 * listeners on the views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CommentPhotoActivity$$ViewBinder<T extends CommentPhotoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // The field here is named ivLeftArrawBtn, so this binder must match this activity's field
        // names rather than CartActivity's.
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
        target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

      @Override public void unbind(T target) {
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.ivLeftArrawBtn = null;
      }
    }
