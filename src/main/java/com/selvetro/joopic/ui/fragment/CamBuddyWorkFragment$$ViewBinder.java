/*
 * Connects the fragment's annotated view fields and click handlers to a view hierarchy that has
 * already been inflated. `bind` runs a find, cast and assign step for each field: it looks up the
 * id in `source`, casts the view to the field's type and stores it on the target fragment. For the
 * clickable ids it also attaches a debouncing listener that forwards every tap to the fragment's
 * single `onClick`, which then switches on the view id. `unbind` reverses only the field
 * assignments.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CamBuddyWorkFragment$$ViewBinder<T extends CamBuddyWorkFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The views are looked up in `source` and assigned to `target`. `findRequiredView` throws when
   * the id is not in the hierarchy, and the description string ends up in that error message.
   * `castView` fails in the same way when the view's type does not match the field, so a layout
   * that lacks any of these ids stops binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One `view` local is reused for every lookup. Each listener is attached right after its own
    // lookup, so it always goes to the view just found and never to a later one.
    view = finder.findRequiredView(source, R.id.circle_bg, "field 'mCircleBg'");
    target.mCircleBg = finder.castView(view, R.id.circle_bg, "field 'mCircleBg'");
    view = finder.findRequiredView(source, R.id.trigger_timing, "field 'mTriggerTiming' and method 'onClick'");
    target.mTriggerTiming = finder.castView(view, R.id.trigger_timing, "field 'mTriggerTiming'");
    // `DebouncingOnClickListener` drops repeat taps that arrive before its previous click has been
    // handled. As a result, a fast double tap on one of these controls reaches `target.onClick`
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trigger_control, "field 'mTriggerControl' and method 'onClick'");
    target.mTriggerControl = finder.castView(view, R.id.trigger_control, "field 'mTriggerControl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circleview_container, "field 'mCircleviewContainer'");
    target.mCircleviewContainer = finder.castView(view, R.id.circleview_container, "field 'mCircleviewContainer'");
    view = finder.findRequiredView(source, R.id.iv_ring, "field 'mIvRing' and method 'onClick'");
    target.mIvRing = finder.castView(view, R.id.iv_ring, "field 'mIvRing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_camera, "field 'mCbCamera'");
    target.mCbCamera = finder.castView(view, R.id.cb_camera, "field 'mCbCamera'");
    view = finder.findRequiredView(source, R.id.btn_push, "field 'mBtnPush' and method 'onClick'");
    target.mBtnPush = finder.castView(view, R.id.btn_push, "field 'mBtnPush'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_photo_incamera, "field 'mBtnPhotoIncamera' and method 'onClick'");
    target.mBtnPhotoIncamera = finder.castView(view, R.id.btn_photo_incamera, "field 'mBtnPhotoIncamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    target.mPbDownloadpic = finder.castView(view, R.id.pb_downloadpic, "field 'mPbDownloadpic'");
    view = finder.findRequiredView(source, R.id.tv_download_progress, "field 'mTvDownloadProgress'");
    target.mTvDownloadProgress = finder.castView(view, R.id.tv_download_progress, "field 'mTvDownloadProgress'");
    view = finder.findRequiredView(source, R.id.timing_pic, "field 'mIvTimingPic'");
    target.mIvTimingPic = finder.castView(view, R.id.timing_pic, "field 'mIvTimingPic'");
    view = finder.findRequiredView(source, R.id.control_pic, "field 'mIvControlPic'");
    target.mIvControlPic = finder.castView(view, R.id.control_pic, "field 'mIvControlPic'");
    view = finder.findRequiredView(source, R.id.tv_intervalshoot, "field 'mTvIntervalShoot'");
    target.mTvIntervalShoot = finder.castView(view, R.id.tv_intervalshoot, "field 'mTvIntervalShoot'");
    view = finder.findRequiredView(source, R.id.tv_liveview, "field 'mTvLiveview'");
    target.mTvLiveview = finder.castView(view, R.id.tv_liveview, "field 'mTvLiveview'");
    // The voice, laser and flicker triggers are bound only for clicks and get no field. That is
    // why `unbind` has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.trigger_voice, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trigger_laser, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.trigger_flicker, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are set to null here. The click listeners attached in `bind` stay on
   * the views, and after this call the fragment's view fields must not be used until the next
   * `bind`.
   */
  @Override public void unbind(T target) {
    target.mCircleBg = null;
    target.mTriggerTiming = null;
    target.mTriggerControl = null;
    target.mCircleviewContainer = null;
    target.mIvRing = null;
    target.mCbCamera = null;
    target.mBtnPush = null;
    target.mBtnPhotoIncamera = null;
    target.mPbDownloadpic = null;
    target.mTvDownloadProgress = null;
    target.mIvTimingPic = null;
    target.mIvControlPic = null;
    target.mTvIntervalShoot = null;
    target.mTvLiveview = null;
  }
}
