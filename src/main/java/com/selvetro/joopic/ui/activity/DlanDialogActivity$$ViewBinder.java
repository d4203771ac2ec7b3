/*
 * Binds DlanDialogActivity's five view fields to views found by resource id in the given source,
 * and sends clicks on the cancel and show-photo text views to the activity's onClick. Each lookup
 * is required, and the string passed with it names the field and method for that lookup's error
 * message. unbind clears the same five fields that bind sets.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class DlanDialogActivity$$ViewBinder<T extends DlanDialogActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up once and cast into its field. For the two clickable views, the same
   * view object also gets the listener.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_dlg_msg, "field 'tvDlgMsg'");
    target.tvDlgMsg = finder.castView(view, R.id.tv_dlg_msg, "field 'tvDlgMsg'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    // The debouncing listener drops rapid repeat clicks, then forwards the clicked view so onClick
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delete_pic, "field 'tvDeletePic' and method 'onClick'");
    target.tvDeletePic = finder.castView(view, R.id.tv_delete_pic, "field 'tvDeletePic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_edit_dialog, "field 'rlMeEditDialog'");
    target.rlMeEditDialog = finder.castView(view, R.id.rl_me_edit_dialog, "field 'rlMeEditDialog'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvDlgMsg = null;
    target.tvCancel = null;
    target.tvDeletePic = null;
    target.rlMeEditDialog = null;
  }
}
