/*
 * Wires a CameraSelectDialog's fields to the views of an inflated layout and sends clicks on the
 * cancel, confirm and upload-raw views to its onClick. bind looks up each id in source through the
 * finder, casts the view to the field's type and stores it on the target. unbind nulls the same
 * seven fields so the dialog stops holding the views. bind has to run before the target touches
 * any of these fields.
 */
package com.selvetro.joopic.ui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CameraSelectDialog$$ViewBinder<T extends com.selvetro.joopic.ui.widget.CameraSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent; the string names the
    // field and method for that failure message.
    view = (View) finder.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onClick'");
    target.tvDialogCancel = (TextView) finder.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives right after another
    // one, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_dialog_name, "field 'tvDialogName'");
    target.tvDialogName = (TextView) finder.castView(view, R.id.tv_dialog_name, "field 'tvDialogName'");
    view = (View) finder.findRequiredView(source, R.id.tv_dialog_confirm, "field 'tvDialogConfirm' and method 'onClick'");
    target.tvDialogConfirm = (TextView) finder.castView(view, R.id.tv_dialog_confirm, "field 'tvDialogConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_picker_container, "field 'llPickerContainer'");
    target.llPickerContainer = (LinearLayout) finder.castView(view, R.id.ll_picker_container, "field 'llPickerContainer'");
    // rl_check_option and ll_bottom_prompt are stored as plain View with no cast because the
    // dialog only changes their visibility.
    view = (View) finder.findRequiredView(source, R.id.rl_check_option, "field 'viewCheckOption'");
    target.viewCheckOption = view;
    view = (View) finder.findRequiredView(source, R.id.cb_upload_raw, "field 'cbUploadRaw' and method 'onClick'");
    target.cbUploadRaw = (CheckBox) finder.castView(view, R.id.cb_upload_raw, "field 'cbUploadRaw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_bottom_prompt, "field 'bottomPromptLayout'");
    target.bottomPromptLayout = view;
  }

  @Override
  public void unbind(T target) {
    // Only the target's references are cleared; the click listeners stay set on the views.
    target.tvDialogCancel = null;
    target.tvDialogName = null;
    target.tvDialogConfirm = null;
    target.llPickerContainer = null;
    target.viewCheckOption = null;
    target.cbUploadRaw = null;
    target.bottomPromptLayout = null;
  }
}
