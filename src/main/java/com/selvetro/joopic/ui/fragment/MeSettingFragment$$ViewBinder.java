/*
 * Connects the views of the settings screen to a MeSettingFragment. bind looks each id up in
 * source through the finder, casts the view to the field's type and stores it in the target. For
 * each clickable id it attaches a listener that forwards to target.onClick, and the fragment tells
 * the clicks apart by view id. unbind later clears the stored references. The fragment's
 * view-update methods check for these null fields and return early, so they do nothing once unbind
 * has run.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MeSettingFragment$$ViewBinder<T extends MeSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted text names the field
   * or method in its message, so a layout lacking any of these ids cannot bind. The single local
   * view is reassigned for every lookup, so each listener has to be attached right after its own
   * lookup and before the next one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sw_add_location, "field 'mSwAddLocation'");
    target.mSwAddLocation = finder.castView(view, R.id.sw_add_location, "field 'mSwAddLocation'");
    view = finder.findRequiredView(source, R.id.sw_use_mobile, "field 'mSwUseMobile'");
    target.mSwUseMobile = finder.castView(view, R.id.sw_use_mobile, "field 'mSwUseMobile'");
    view = finder.findRequiredView(source, R.id.sw_save_to_system_album, "field 'mSwSaveToSystemAlbum'");
    target.mSwSaveToSystemAlbum = finder.castView(view, R.id.sw_save_to_system_album, "field 'mSwSaveToSystemAlbum'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'mTvTitleRight'");
    target.mTvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'mTvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_cambuddy_version, "field 'mTvCambuddyVersion'");
    target.mTvCambuddyVersion = finder.castView(view, R.id.tv_cambuddy_version, "field 'mTvCambuddyVersion'");
    view = finder.findRequiredView(source, R.id.tv_current_cambuddy, "field 'mTvCurrentCambuddy'");
    target.mTvCurrentCambuddy = finder.castView(view, R.id.tv_current_cambuddy, "field 'mTvCurrentCambuddy'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onClick'");
    target.mTvDownload = finder.castView(view, R.id.tv_download, "field 'mTvDownload'");
    // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
    // fast double tap on the download button reaches onClick once. The listener passes the clicked
    // view on unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // mRlPbContainer is declared as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.rl_pb_container, "field 'mRlPbContainer'");
    target.mRlPbContainer = view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.castView(view, R.id.tv_progress, "field 'mTvProgress'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'mPbDownload'");
    target.mPbDownload = finder.castView(view, R.id.pb_download, "field 'mPbDownload'");
    view = finder.findRequiredView(source, R.id.rl_save_original, "field 'mRlSaveOriginal' and method 'onClick'");
    target.mRlSaveOriginal = finder.castView(view, R.id.rl_save_original, "field 'mRlSaveOriginal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.sw_save_original, "field 'mSwSaveOriginal'");
    target.mSwSaveOriginal = finder.castView(view, R.id.sw_save_original, "field 'mSwSaveOriginal'");
    view = finder.findRequiredView(source, R.id.rl_share, "field 'mRlShare' and method 'onClick'");
    target.mRlShare = finder.castView(view, R.id.rl_share, "field 'mRlShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // From here on the ids get click handling but no field, so only the listener is attached.
    // Every one of them calls the same target.onClick.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_system_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mobile_net, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_add_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_save_pic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about_joopic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_log_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_language_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.location_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only field references are cleared. The listeners set in bind stay on the views and still refer
   * to target. The fragment reaches this through ButterKnife.unbind in onDestroyView, and after
   * that its presenter callbacks find null fields and return.
   */
  @Override public void unbind(T target) {
    target.mSwAddLocation = null;
    target.mSwUseMobile = null;
    target.mSwSaveToSystemAlbum = null;
    target.mTvTitleRight = null;
    target.mTvTitle = null;
    target.mTvCambuddyVersion = null;
    target.mTvCurrentCambuddy = null;
    target.mTvDownload = null;
    target.mRlPbContainer = null;
    target.mTvProgress = null;
    target.mPbDownload = null;
    target.mRlSaveOriginal = null;
    target.mSwSaveOriginal = null;
    target.mRlShare = null;
  }
}
