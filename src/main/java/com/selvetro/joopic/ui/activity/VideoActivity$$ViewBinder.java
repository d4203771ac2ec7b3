/*
 * Connects the video screen's views to VideoActivity's fields and clears them again. bind looks up
 * each view by id in the given source, casts it to the field's type and stores it on the target.
 * The close button and the play/pause icon also get a debouncing click listener that forwards to
 * the activity's onClick. unbind sets the same nine fields back to null, after which the activity
 * holds no references to those views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.vv_video, "field 'video'");
    target.video = finder.castView(view, R.id.vv_video, "field 'video'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The debouncing listener ignores clicks that repeat in quick succession. Both listeners share
    // the one onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.time_current, "field 'timeCurrent'");
    target.timeCurrent = finder.castView(view, R.id.time_current, "field 'timeCurrent'");
    view = finder.findRequiredView(source, R.id.mediacontroller_progress, "field 'mediacontrollerProgress'");
    target.mediacontrollerProgress = finder.castView(view, R.id.mediacontroller_progress, "field 'mediacontrollerProgress'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.ll_processBar, "field 'llProcessBar'");
    target.llProcessBar = finder.castView(view, R.id.ll_processBar, "field 'llProcessBar'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.iv_play_status, "field 'ivPlayStatus' and method 'onClick'");
    target.ivPlayStatus = finder.castView(view, R.id.iv_play_status, "field 'ivPlayStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulls exactly the nine fields that bind filled. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.video = null;
    target.close = null;
    target.titleBar = null;
    target.timeCurrent = null;
    target.mediacontrollerProgress = null;
    target.time = null;
    target.llProcessBar = null;
    target.rlRoot = null;
    target.ivPlayStatus = null;
  }
}
