/*
 * Connects MessageEditorActivity's four view fields to views looked up by id in source, and sends
 * clicks on the back arrow and the right title text to the activity's single onClick, which tells
 * them apart by view id. bind needs the layout already in place; unbind clears the same four
 * fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MessageEditorActivity$$ViewBinder<T extends MessageEditorActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The debouncing wrapper drops a repeat tap that arrives before the first is handled, so one
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_message_editor, "field 'etMessageEditor'");
    target.etMessageEditor = finder.castView(view, R.id.et_message_editor, "field 'etMessageEditor'");
  }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.etMessageEditor = null;
  }
}
