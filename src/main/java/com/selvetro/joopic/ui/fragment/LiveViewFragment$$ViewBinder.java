/*
 * Binds the views of a live-view screen layout onto fields of a LiveViewFragment and routes clicks
 * on selected views to that fragment's single onClick method. bind is the entry point: for each id
 * it looks the view up under source, casts it to the field's type where needed, stores it on
 * target and, for clickable views, attaches a debounced listener. unbind clears the same fields
 * afterwards, so the two calls are meant to be paired around the lifetime of one inflated view
 * hierarchy.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Holds no state of its own; everything it touches lives on the target passed to bind or unbind,
 * so one instance can serve any number of fragments.
 */
public class LiveViewFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.LiveViewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups strictly in order and stops at the first failure, so if a later id is missing
   * from the layout, the fields before it are already set on target while the rest keep their old
   * values.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each view is only needed long enough to assign
    // it and, for clickable ones, attach a listener.
    View view;
    // findRequiredView fails rather than returning null when the id is absent under source; the
    // quoted text names the field so that the failure points at the binding that broke.
    view = finder.findRequiredView(source, R.id.tmp_container, "field 'mTmpContainer'");
    target.mTmpContainer = finder.castView(view, R.id.tmp_container, "field 'mTmpContainer'");
    // The description mentions both the field and onClick because this view is needed for the
    // assignment and as the click target.
    view = finder.findRequiredView(source, R.id.iv_arrow_left, "field 'mIvArrowLeft' and method 'onClick'");
    target.mIvArrowLeft = finder.castView(view, R.id.iv_arrow_left, "field 'mIvArrowLeft'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap across any of these views reaches the fragment once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Every clickable view forwards the clicked View itself, so the fragment has to tell the
          // arrows, zoom, side buttons and setting labels apart by the view's id.
          target.onClick(p0);
        }
      });
    // The top, right and bottom arrows repeat the left arrow's pattern; adding another arrow means
    // another lookup, cast and listener, plus a matching null in unbind.
    view = finder.findRequiredView(source, R.id.iv_arrow_top, "field 'mIvArrowTop' and method 'onClick'");
    target.mIvArrowTop = finder.castView(view, R.id.iv_arrow_top, "field 'mIvArrowTop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_arrow_right, "field 'mIvArrowRight' and method 'onClick'");
    target.mIvArrowRight = finder.castView(view, R.id.iv_arrow_right, "field 'mIvArrowRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_arrow_bottom, "field 'mIvArrowBottom' and method 'onClick'");
    target.mIvArrowBottom = finder.castView(view, R.id.iv_arrow_bottom, "field 'mIvArrowBottom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The arrow container is bound only as a field with no listener, so taps on its background are
    // not forwarded.
    view = finder.findRequiredView(source, R.id.rl_arrow_container, "field 'mRlArrowContainer'");
    target.mRlArrowContainer = finder.castView(view, R.id.rl_arrow_container, "field 'mRlArrowContainer'");
    // The zoom buttons skip castView and are stored as the View returned by the lookup, so the
    // fields' declared type must accept a plain View; narrowing them to a subclass would need a
    // cast here.
    view = finder.findRequiredView(source, R.id.zoom_out, "field 'mZoomOut' and method 'onClick'");
    target.mZoomOut = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.zoom_in, "field 'mZoomIn' and method 'onClick'");
    target.mZoomIn = view;
    // Zoom in shares the same onClick as zoom out, so the handler must branch on the id to tell
    // them apart.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // From here to the liveview screen, views are bound for display only; the fragment updates
    // them, but they raise no clicks through this binder.
    view = finder.findRequiredView(source, R.id.ll_zoom_container, "field 'mLlZoomContainer'");
    target.mLlZoomContainer = finder.castView(view, R.id.ll_zoom_container, "field 'mLlZoomContainer'");
    view = finder.findRequiredView(source, R.id.iv_focus_supportline, "field 'mIvFocusSupportline'");
    target.mIvFocusSupportline = finder.castView(view, R.id.iv_focus_supportline, "field 'mIvFocusSupportline'");
    view = finder.findRequiredView(source, R.id.tv_liveview_working, "field 'mTvLiveviewWorking'");
    target.mTvLiveviewWorking = finder.castView(view, R.id.tv_liveview_working, "field 'mTvLiveviewWorking'");
    view = finder.findRequiredView(source, R.id.iv_focus_red, "field 'mIvFocusRed'");
    target.mIvFocusRed = finder.castView(view, R.id.iv_focus_red, "field 'mIvFocusRed'");
    view = finder.findRequiredView(source, R.id.liveview_screen, "field 'mLiveviewScreen'");
    target.mLiveviewScreen = finder.castView(view, R.id.liveview_screen, "field 'mLiveviewScreen'");
    // The L3 to R3 image buttons are bound in left-to-right-outward order, each with its own
    // listener, all ending in the same onClick.
    view = finder.findRequiredView(source, R.id.iv_liveview_l3, "field 'mIvLiveviewL3' and method 'onClick'");
    target.mIvLiveviewL3 = finder.castView(view, R.id.iv_liveview_l3, "field 'mIvLiveviewL3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_liveview_l2, "field 'mIvLiveviewL2' and method 'onClick'");
    target.mIvLiveviewL2 = finder.castView(view, R.id.iv_liveview_l2, "field 'mIvLiveviewL2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_liveview_l1, "field 'mIvLiveviewL1' and method 'onClick'");
    target.mIvLiveviewL1 = finder.castView(view, R.id.iv_liveview_l1, "field 'mIvLiveviewL1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_liveview_r1, "field 'mIvLiveviewR1' and method 'onClick'");
    target.mIvLiveviewR1 = finder.castView(view, R.id.iv_liveview_r1, "field 'mIvLiveviewR1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_liveview_r2, "field 'mIvLiveviewR2' and method 'onClick'");
    target.mIvLiveviewR2 = finder.castView(view, R.id.iv_liveview_r2, "field 'mIvLiveviewR2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_liveview_r3, "field 'mIvLiveviewR3' and method 'onClick'");
    target.mIvLiveviewR3 = finder.castView(view, R.id.iv_liveview_r3, "field 'mIvLiveviewR3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The switch and its label are bound without listeners, so any change handling for the switch
    // has to be attached by the fragment itself after bind returns.
    view = finder.findRequiredView(source, R.id.liveview_switch, "field 'mLiveviewSwitch'");
    target.mLiveviewSwitch = finder.castView(view, R.id.liveview_switch, "field 'mLiveviewSwitch'");
    view = finder.findRequiredView(source, R.id.tv_liveview_switch, "field 'mTvLiveviewSwitch'");
    target.mTvLiveviewSwitch = finder.castView(view, R.id.tv_liveview_switch, "field 'mTvLiveviewSwitch'");
    // The live-view image is clickable, unlike the switch and label just above it, so a click on
    // it goes through onClick.
    view = finder.findRequiredView(source, R.id.iv_liveview, "field 'mIvLiveview' and method 'onClick'");
    target.mIvLiveview = finder.castView(view, R.id.iv_liveview, "field 'mIvLiveview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The progress bar and photo count are display-only fields that the fragment fills in.
    view = finder.findRequiredView(source, R.id.pb_start_btn, "field 'mPbStartBtn'");
    target.mPbStartBtn = finder.castView(view, R.id.pb_start_btn, "field 'mPbStartBtn'");
    view = finder.findRequiredView(source, R.id.tv_photo_count, "field 'mTvPhotoCount'");
    target.mTvPhotoCount = finder.castView(view, R.id.tv_photo_count, "field 'mTvPhotoCount'");
    // tv_bulb_time is clickable, while tv_bulb_time1 near the end is bound only as a field, so the
    // two are not interchangeable in the layout.
    view = finder.findRequiredView(source, R.id.tv_bulb_time, "field 'mTvBulbTime' and method 'onClick'");
    target.mTvBulbTime = finder.castView(view, R.id.tv_bulb_time, "field 'mTvBulbTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Mode, aperture, shutter, ISO and exposure labels form a run of clickable settings, each
    // handled in onClick by its id.
    view = finder.findRequiredView(source, R.id.tv_mode, "field 'mTvMode' and method 'onClick'");
    target.mTvMode = finder.castView(view, R.id.tv_mode, "field 'mTvMode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_aperture, "field 'mTvAperture' and method 'onClick'");
    target.mTvAperture = finder.castView(view, R.id.tv_aperture, "field 'mTvAperture'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shutter, "field 'mTvShutter' and method 'onClick'");
    target.mTvShutter = finder.castView(view, R.id.tv_shutter, "field 'mTvShutter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_iso, "field 'mTvIso' and method 'onClick'");
    target.mTvIso = finder.castView(view, R.id.tv_iso, "field 'mTvIso'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_exposure, "field 'mTvExposure' and method 'onClick'");
    target.mTvExposure = finder.castView(view, R.id.tv_exposure, "field 'mTvExposure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The live-view mode progress bar and the ring and camera start images are display-only.
    view = finder.findRequiredView(source, R.id.pb_liveview_mode, "field 'mPbLiveviewMode'");
    target.mPbLiveviewMode = finder.castView(view, R.id.pb_liveview_mode, "field 'mPbLiveviewMode'");
    view = finder.findRequiredView(source, R.id.iv_ring_start, "field 'mIvRingStart'");
    target.mIvRingStart = finder.castView(view, R.id.iv_ring_start, "field 'mIvRingStart'");
    view = finder.findRequiredView(source, R.id.iv_camera_start, "field 'mIvCameraStart'");
    target.mIvCameraStart = finder.castView(view, R.id.iv_camera_start, "field 'mIvCameraStart'");
    // Of the start controls, only tv_start takes clicks; rl_start and the two images around it are
    // bound without listeners, so a tap on them is not forwarded.
    view = finder.findRequiredView(source, R.id.tv_start, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = finder.castView(view, R.id.tv_start, "field 'mTvStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // rl_start is looked up after tv_start, and a missing rl_start id would fail after tv_start's
    // listener is already attached.
    view = finder.findRequiredView(source, R.id.rl_start, "field 'mRlStart'");
    target.mRlStart = finder.castView(view, R.id.rl_start, "field 'mRlStart'");
    view = finder.findRequiredView(source, R.id.iv_photo_taken, "field 'mIvPhotoTaken'");
    target.mIvPhotoTaken = finder.castView(view, R.id.iv_photo_taken, "field 'mIvPhotoTaken'");
    view = finder.findRequiredView(source, R.id.ll_focusring_container, "field 'mLlFocusringContainer'");
    target.mLlFocusringContainer = finder.castView(view, R.id.ll_focusring_container, "field 'mLlFocusringContainer'");
    view = finder.findRequiredView(source, R.id.tv_video_timing, "field 'mTvVideoTiming'");
    target.mTvVideoTiming = finder.castView(view, R.id.tv_video_timing, "field 'mTvVideoTiming'");
    view = finder.findRequiredView(source, R.id.text_switch, "field 'mTextSwitch'");
    target.mTextSwitch = finder.castView(view, R.id.text_switch, "field 'mTextSwitch'");
    // This is the last lookup, so bind has finished all assignments only when this cast succeeds.
    view = finder.findRequiredView(source, R.id.tv_bulb_time1, "field 'mTvBulbTime1'");
    target.mTvBulbTime1 = finder.castView(view, R.id.tv_bulb_time1, "field 'mTvBulbTime1'");
  }

  /**
   * Clears each field that bind assigned so that the fragment no longer holds views from a
   * destroyed hierarchy; after this, any of these fields read as null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    // The nulling order mirrors bind's order, so a field added to bind should get its null at the
    // same position here to keep the two lists easy to check against each other.
    target.mTmpContainer = null;
    target.mIvArrowLeft = null;
    target.mIvArrowTop = null;
    target.mIvArrowRight = null;
    target.mIvArrowBottom = null;
    target.mRlArrowContainer = null;
    target.mZoomOut = null;
    target.mZoomIn = null;
    target.mLlZoomContainer = null;
    target.mIvFocusSupportline = null;
    target.mTvLiveviewWorking = null;
    target.mIvFocusRed = null;
    target.mLiveviewScreen = null;
    target.mIvLiveviewL3 = null;
    target.mIvLiveviewL2 = null;
    target.mIvLiveviewL1 = null;
    target.mIvLiveviewR1 = null;
    target.mIvLiveviewR2 = null;
    target.mIvLiveviewR3 = null;
    target.mLiveviewSwitch = null;
    target.mTvLiveviewSwitch = null;
    target.mIvLiveview = null;
    target.mPbStartBtn = null;
    target.mTvPhotoCount = null;
    target.mTvBulbTime = null;
    target.mTvMode = null;
    target.mTvAperture = null;
    target.mTvShutter = null;
    target.mTvIso = null;
    target.mTvExposure = null;
    target.mPbLiveviewMode = null;
    target.mIvRingStart = null;
    target.mIvCameraStart = null;
    target.mTvStart = null;
    target.mRlStart = null;
    target.mIvPhotoTaken = null;
    target.mLlFocusringContainer = null;
    target.mTvVideoTiming = null;
    target.mTextSwitch = null;
    target.mTvBulbTime1 = null;
  }
}
