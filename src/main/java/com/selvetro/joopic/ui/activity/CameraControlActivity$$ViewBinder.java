/*
 * Binds the CameraControlActivity layout to the activity's fields and click handler using
 * ButterKnife. bind looks up each view by resource id through the Finder, casts it into the
 * matching field of target, and on five views attaches a debouncing listener that forwards to
 * target.onClick. unbind sets the same fields back to null. bind must run before the activity
 * touches any of these fields, and after unbind they must not be used.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.CircleImageView;
import com.selvetro.joopic.ui.widget.CountDownView;
import com.selvetro.joopic.ui.widget.NoScrollGridView;
import com.selvetro.joopic.ui.widget.TextWheelView;

/**
 * The type parameter lets this binder fill any subclass of CameraControlActivity, since it only
 * writes fields and calls onClick.
 */
public class CameraControlActivity$$ViewBinder<T extends CameraControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; after castView stores the typed reference, view still
    // holds the found view, which is what the listeners are attached to.
    View view;
    // findRequiredView throws if the id is missing from source, and castView throws if the view is
    // not of the field's type; both errors include the description string, so a layout change that
    // drops or retypes any of these ids makes bind fail at once.
    view = finder.findRequiredView(source, R.id.camera_live_default_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.camera_live_default_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.text_switch, "field 'mTextWheel'");
    target.mTextWheel = finder.castView(view, R.id.text_switch, "field 'mTextWheel'");
    view = finder.findRequiredView(source, R.id.gv_camera_settings, "field 'gvCameraSettings'");
    target.gvCameraSettings = finder.castView(view, R.id.gv_camera_settings, "field 'gvCameraSettings'");
    view = finder.findRequiredView(source, R.id.iv_shoot_ring, "field 'ivCameraRing'");
    target.ivCameraRing = finder.castView(view, R.id.iv_shoot_ring, "field 'ivCameraRing'");
    view = finder.findRequiredView(source, R.id.tv_shoot_btn, "field 'tvShootBtn'");
    target.tvShootBtn = finder.castView(view, R.id.tv_shoot_btn, "field 'tvShootBtn'");
    view = finder.findRequiredView(source, R.id.iv_shoot_btn, "field 'ivShootBtn'");
    target.ivShootBtn = finder.castView(view, R.id.iv_shoot_btn, "field 'ivShootBtn'");
    view = finder.findRequiredView(source, R.id.pb_shoot_btn, "field 'pbStartBtn'");
    target.pbStartBtn = finder.castView(view, R.id.pb_shoot_btn, "field 'pbStartBtn'");
    // The description names both the field and the method only for the error message; the same
    // found view is both stored and given a listener.
    view = finder.findRequiredView(source, R.id.iv_photo_taken, "field 'ivPhotoTaken' and method 'onClick'");
    target.ivPhotoTaken = finder.castView(view, R.id.iv_photo_taken, "field 'ivPhotoTaken'");
    // ButterKnife's DebouncingOnClickListener keeps one shared enabled flag for all its instances,
    // so after any click, further clicks on this or any other debounced view are ignored until a
    // posted runnable re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click listener here calls the same target.onClick, which must tell the views apart
        // by their id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_photo_count, "field 'tvPhotoCount'");
    target.tvPhotoCount = finder.castView(view, R.id.tv_photo_count, "field 'tvPhotoCount'");
    view = finder.findRequiredView(source, R.id.tv_bulb_time, "field 'tvBulbTime' and method 'onClick'");
    target.tvBulbTime = finder.castView(view, R.id.tv_bulb_time, "field 'tvBulbTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_continous_shooting, "field 'ivContinousShooting'");
    target.ivContinousShooting = finder.castView(view, R.id.iv_continous_shooting, "field 'ivContinousShooting'");
    view = finder.findRequiredView(source, R.id.iv_sync_parm, "field 'ivSyncParm'");
    target.ivSyncParm = finder.castView(view, R.id.iv_sync_parm, "field 'ivSyncParm'");
    view = finder.findRequiredView(source, R.id.iv_triger_mode, "field 'ivTrigerMode'");
    target.ivTrigerMode = finder.castView(view, R.id.iv_triger_mode, "field 'ivTrigerMode'");
    view = finder.findRequiredView(source, R.id.liveview_switch, "field 'liveviewSwitch'");
    target.liveviewSwitch = finder.castView(view, R.id.liveview_switch, "field 'liveviewSwitch'");
    view = finder.findRequiredView(source, R.id.tv_liveview_switch, "field 'tvLiveviewSwitch'");
    target.tvLiveviewSwitch = finder.castView(view, R.id.tv_liveview_switch, "field 'tvLiveviewSwitch'");
    view = finder.findRequiredView(source, R.id.cb_sudoku, "field 'cbSudoku'");
    target.cbSudoku = finder.castView(view, R.id.cb_sudoku, "field 'cbSudoku'");
    view = finder.findRequiredView(source, R.id.cb_diagonal, "field 'cbDiagonal'");
    target.cbDiagonal = finder.castView(view, R.id.cb_diagonal, "field 'cbDiagonal'");
    view = finder.findRequiredView(source, R.id.cb_histogram, "field 'cbHistogram'");
    target.cbHistogram = finder.castView(view, R.id.cb_histogram, "field 'cbHistogram'");
    view = finder.findRequiredView(source, R.id.cb_histogram_rgb, "field 'cbHistogramRgb'");
    target.cbHistogramRgb = finder.castView(view, R.id.cb_histogram_rgb, "field 'cbHistogramRgb'");
    view = finder.findRequiredView(source, R.id.rl_bottom_container, "field 'rlBottomContainer'");
    target.rlBottomContainer = finder.castView(view, R.id.rl_bottom_container, "field 'rlBottomContainer'");
    view = finder.findRequiredView(source, R.id.rl_shoot_btn, "field 'rlShootBtn' and method 'onClick'");
    target.rlShootBtn = finder.castView(view, R.id.rl_shoot_btn, "field 'rlShootBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown'");
    target.tvCountDown = finder.castView(view, R.id.tv_count_down, "field 'tvCountDown'");
    view = finder.findRequiredView(source, R.id.cdv_count_down, "field 'cdvCountDown'");
    target.cdvCountDown = finder.castView(view, R.id.cdv_count_down, "field 'cdvCountDown'");
    view = finder.findRequiredView(source, R.id.iv_shoot_mask, "field 'ivShootMask'");
    target.ivShootMask = finder.castView(view, R.id.iv_shoot_mask, "field 'ivShootMask'");
    // The two title icons are found only to attach listeners; no field receives them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_title_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views
    // themselves.
    target.mImageView = null;
    target.mTextWheel = null;
    target.gvCameraSettings = null;
    target.ivCameraRing = null;
    target.tvShootBtn = null;
    target.ivShootBtn = null;
    target.pbStartBtn = null;
    target.ivPhotoTaken = null;
    target.tvPhotoCount = null;
    target.tvBulbTime = null;
    target.ivContinousShooting = null;
    target.ivSyncParm = null;
    target.ivTrigerMode = null;
    target.liveviewSwitch = null;
    target.tvLiveviewSwitch = null;
    target.cbSudoku = null;
    target.cbDiagonal = null;
    target.cbHistogram = null;
    target.cbHistogramRgb = null;
    target.rlBottomContainer = null;
    target.rlShootBtn = null;
    target.rlContent = null;
    target.tvCountDown = null;
    target.cdvCountDown = null;
    target.ivShootMask = null;
  }
}
