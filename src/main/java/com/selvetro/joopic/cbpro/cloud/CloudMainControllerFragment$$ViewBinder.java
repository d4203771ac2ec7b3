/*
 * Connects the views of an inflated cloud controller layout to the fields of a
 * CloudMainControllerFragment and routes its clickable views to that fragment's onViewClicked.
 * bind looks up each id under source, casts it to the field's declared type and stores it on
 * target. Where the view also has a click handler, bind attaches a debouncing listener. unbind
 * later sets the same fields back to null. bind must run after the layout exists, since every
 * lookup is required and no view is created here.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.JoopicImageView;

/**
 * Typed on T so the binder also serves subclasses of the fragment; it writes the fields directly,
 * so they must stay non-private and keep these names.
 */
public class CloudMainControllerFragment$$ViewBinder<T extends CloudMainControllerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each cast or listener call acts on the view just
    // found, so a lookup and its use must stay next to each other.
    View view;
    // findRequiredView fails with an error that quotes this description when the id is absent
    // under source, so binding stops at the first missing id.
    view = finder.findRequiredView(source, R.id.iv_cambuddy, "field 'ivCambuddy'");
    // castView checks the found view against the field's declared type and reports the same
    // description when they do not match.
    target.ivCambuddy = finder.castView(view, R.id.iv_cambuddy, "field 'ivCambuddy'");
    view = finder.findRequiredView(source, R.id.tv_cambuddy_state, "field 'tvCambuddyState'");
    target.tvCambuddyState = finder.castView(view, R.id.tv_cambuddy_state, "field 'tvCambuddyState'");
    view = finder.findRequiredView(source, R.id.iv_joopic_cell, "field 'ivCambuddyCell'");
    target.ivCambuddyCell = finder.castView(view, R.id.iv_joopic_cell, "field 'ivCambuddyCell'");
    view = finder.findRequiredView(source, R.id.iv_camera, "field 'ivCamera'");
    target.ivCamera = finder.castView(view, R.id.iv_camera, "field 'ivCamera'");
    view = finder.findRequiredView(source, R.id.tv_camera_model, "field 'tvCameraModel'");
    target.tvCameraModel = finder.castView(view, R.id.tv_camera_model, "field 'tvCameraModel'");
    view = finder.findRequiredView(source, R.id.iv_camera_cell, "field 'ivCameraCell'");
    target.ivCameraCell = finder.castView(view, R.id.iv_camera_cell, "field 'ivCameraCell'");
    // The description names both a field and a method because this view is stored and is also
    // clickable.
    view = finder.findRequiredView(source, R.id.tv_exit_cloud_mode, "field 'tvExitCloudMode' and method 'onViewClicked'");
    target.tvExitCloudMode = finder.castView(view, R.id.tv_exit_cloud_mode, "field 'tvExitCloudMode'");
    // Every click listener here forwards to the single onViewClicked, which tells the views apart
    // by id. DebouncingOnClickListener drops further clicks until a re-enable step, posted after
    // each accepted click, has run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_be_upload, "field 'tvTobeUpload'");
    target.tvTobeUpload = finder.castView(view, R.id.tv_to_be_upload, "field 'tvTobeUpload'");
    view = finder.findRequiredView(source, R.id.tv_photos_uploaded, "field 'tvPhotosUploaded'");
    target.tvPhotosUploaded = finder.castView(view, R.id.tv_photos_uploaded, "field 'tvPhotosUploaded'");
    view = finder.findRequiredView(source, R.id.tv_uploaded_size, "field 'tvUploadedSize'");
    target.tvUploadedSize = finder.castView(view, R.id.tv_uploaded_size, "field 'tvUploadedSize'");
    view = finder.findRequiredView(source, R.id.tv_cloud_storage, "field 'tvCloudStorage'");
    target.tvCloudStorage = finder.castView(view, R.id.tv_cloud_storage, "field 'tvCloudStorage'");
    view = finder.findRequiredView(source, R.id.pb_storage, "field 'pbCloudStorage'");
    target.pbCloudStorage = finder.castView(view, R.id.pb_storage, "field 'pbCloudStorage'");
    view = finder.findRequiredView(source, R.id.ll_recently_active_time, "field 'layoutRecentlyActiveTime'");
    // Layout containers are kept as plain View, so no cast is needed.
    target.layoutRecentlyActiveTime = view;
    view = finder.findRequiredView(source, R.id.tv_recently_active_time, "field 'tvRecentlyActiveTime'");
    target.tvRecentlyActiveTime = finder.castView(view, R.id.tv_recently_active_time, "field 'tvRecentlyActiveTime'");
    view = finder.findRequiredView(source, R.id.ll_host_pot, "field 'layoutHostpot'");
    target.layoutHostpot = view;
    view = finder.findRequiredView(source, R.id.tv_host_pot, "field 'tvHostPot'");
    target.tvHostPot = finder.castView(view, R.id.tv_host_pot, "field 'tvHostPot'");
    view = finder.findRequiredView(source, R.id.tv_wait_upload_size, "field 'tvWaitUploadSize'");
    target.tvWaitUploadSize = finder.castView(view, R.id.tv_wait_upload_size, "field 'tvWaitUploadSize'");
    view = finder.findRequiredView(source, R.id.tv_change_wifi, "field 'tvChangeWifi' and method 'onViewClicked'");
    target.tvChangeWifi = finder.castView(view, R.id.tv_change_wifi, "field 'tvChangeWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_existed, "field 'tvUploadExisted' and method 'onViewClicked'");
    target.tvUploadExisted = finder.castView(view, R.id.tv_upload_existed, "field 'tvUploadExisted'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_upgrade, "field 'mLlUpgrade' and method 'onViewClicked'");
    target.mLlUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets a click listener but no field, which is why unbind has no line for it.
    view = finder.findRequiredView(source, R.id.vpainted_eggs, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every field set in bind, in the same order; the click listeners stay attached to the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.ivCambuddy = null;
    target.tvCambuddyState = null;
    target.ivCambuddyCell = null;
    target.ivCamera = null;
    target.tvCameraModel = null;
    target.ivCameraCell = null;
    target.tvExitCloudMode = null;
    target.tvTobeUpload = null;
    target.tvPhotosUploaded = null;
    target.tvUploadedSize = null;
    target.tvCloudStorage = null;
    target.pbCloudStorage = null;
    target.layoutRecentlyActiveTime = null;
    target.tvRecentlyActiveTime = null;
    target.layoutHostpot = null;
    target.tvHostPot = null;
    target.tvWaitUploadSize = null;
    target.tvChangeWifi = null;
    target.tvUploadExisted = null;
    target.mLlUpgrade = null;
  }
}
