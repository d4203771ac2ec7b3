/*
 * Wires the interval-shooting layout into an IntervalShootFragment. bind finds each view in the
 * inflated layout by resource id and stores it in the fragment's matching field. For the tappable
 * views it also installs a click listener that forwards to the fragment's single onClick, which
 * tells them apart by view id. unbind clears the same fields so the fragment no longer points at
 * views of a destroyed layout. bind must run before any code reads these fields, and unbind only
 * after the last use.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The type bound limits the target to IntervalShootFragment or a subclass, so the package-visible
 * fields can be assigned directly without reflection.
 */
public class IntervalShootFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.IntervalShootFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_timing_photoscount, "field 'mTvTimingPhotoscount'");
    // castView casts the found view to the field's declared type. The description string is only
    // used to build the error message if the cast fails.
    target.mTvTimingPhotoscount = finder.castView(view, R.id.tv_timing_photoscount, "field 'mTvTimingPhotoscount'");
    // The same lookup serves both the field and the click listener, so the listener below is
    // attached to this uncast view reference.
    view = finder.findRequiredView(source, R.id.btn_delay_timing, "field 'mBtnDelayTiming' and method 'onClick'");
    target.mBtnDelayTiming = finder.castView(view, R.id.btn_delay_timing, "field 'mBtnDelayTiming'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a fast double tap reaches onClick once. Every listener in this method calls the
    // same target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_interval_timing, "field 'mBtnIntervalTiming' and method 'onClick'");
    target.mBtnIntervalTiming = finder.castView(view, R.id.btn_interval_timing, "field 'mBtnIntervalTiming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_photoscount_timing, "field 'mBtnPhotoscountTiming' and method 'onClick'");
    target.mBtnPhotoscountTiming = finder.castView(view, R.id.btn_photoscount_timing, "field 'mBtnPhotoscountTiming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ring image, the progress bar and the hastaken label get fields only and take no clicks.
    view = finder.findRequiredView(source, R.id.iv_ring_start, "field 'mIvRingStart'");
    target.mIvRingStart = finder.castView(view, R.id.iv_ring_start, "field 'mIvRingStart'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = finder.castView(view, R.id.tv_start, "field 'mTvStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_liveview_mode, "field 'mPbLiveviewMode'");
    target.mPbLiveviewMode = finder.castView(view, R.id.pb_liveview_mode, "field 'mPbLiveviewMode'");
    view = finder.findRequiredView(source, R.id.iv_photo_taken, "field 'mIvPhotoTaken' and method 'onClick'");
    target.mIvPhotoTaken = finder.castView(view, R.id.iv_photo_taken, "field 'mIvPhotoTaken'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_timing_hastaken, "field 'mTvTimingHastaken'");
    target.mTvTimingHastaken = finder.castView(view, R.id.tv_timing_hastaken, "field 'mTvTimingHastaken'");
    view = finder.findRequiredView(source, R.id.tv_mode, "field 'mTvMode' and method 'onClick'");
    target.mTvMode = finder.castView(view, R.id.tv_mode, "field 'mTvMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_aperture, "field 'mTvAperture' and method 'onClick'");
    target.mTvAperture = finder.castView(view, R.id.tv_aperture, "field 'mTvAperture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shutter, "field 'mTvShutter' and method 'onClick'");
    target.mTvShutter = finder.castView(view, R.id.tv_shutter, "field 'mTvShutter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_iso, "field 'mTvIso' and method 'onClick'");
    target.mTvIso = finder.castView(view, R.id.tv_iso, "field 'mTvIso'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exposure, "field 'mTvExposure' and method 'onClick'");
    target.mTvExposure = finder.castView(view, R.id.tv_exposure, "field 'mTvExposure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvTimingPhotoscount = null;
    target.mBtnDelayTiming = null;
    target.mBtnIntervalTiming = null;
    target.mBtnPhotoscountTiming = null;
    target.mIvRingStart = null;
    target.mTvStart = null;
    target.mPbLiveviewMode = null;
    target.mIvPhotoTaken = null;
    target.mTvTimingHastaken = null;
    target.mTvMode = null;
    target.mTvAperture = null;
    target.mTvShutter = null;
    target.mTvIso = null;
    target.mTvExposure = null;
  }
}
