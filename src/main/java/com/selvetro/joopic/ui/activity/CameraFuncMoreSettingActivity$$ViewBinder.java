/*
 * Binds the CameraFuncMoreSettingActivity layout with ButterKnife: four TextViews are looked up by
 * id and cast into fields, and four other views get debounced listeners that call target.onClick.
 * unbind nulls just the four TextView fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CameraFuncMoreSettingActivity$$ViewBinder<T extends CameraFuncMoreSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView and castView throw with the given description if the id is absent or the
    // view has the wrong type, so every id here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_drive_mode, "field 'tvDriveMode'");
    target.tvDriveMode = finder.castView(view, R.id.tv_drive_mode, "field 'tvDriveMode'");
    view = finder.findRequiredView(source, R.id.tv_metering_mode, "field 'tvMeteringMode'");
    target.tvMeteringMode = finder.castView(view, R.id.tv_metering_mode, "field 'tvMeteringMode'");
    view = finder.findRequiredView(source, R.id.tv_image_format, "field 'tvImageFormat'");
    target.tvImageFormat = finder.castView(view, R.id.tv_image_format, "field 'tvImageFormat'");
    // These four views are bound only for clicks, so the activity receives the row or back-icon
    // view and switches on its id.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_drive_mode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_metering_mode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_image_format, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind are not removed here; only field references are dropped.
    target.tvTitle = null;
    target.tvDriveMode = null;
    target.tvMeteringMode = null;
    target.tvImageFormat = null;
  }
}
