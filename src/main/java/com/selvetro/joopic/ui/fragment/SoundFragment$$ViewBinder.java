/*
 * Connects SoundFragment's fields and clicks to its layout for ButterKnife. bind looks up each
 * required view by id in the source and casts it into the matching field of the target. For the
 * five clickable views it also attaches a listener that forwards to the target's single onClick.
 * unbind nulls the same eleven fields so the fragment no longer holds the views.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The type bound on T lets the binder write the fragment's package-private fields directly.
 */
public class SoundFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.SoundFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id names the field, and the method where one is bound,
   * so a missing or wrongly typed view is reported against the member that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener is attached to the view fetched just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice'");
    target.mIvVoice = finder.castView(view, R.id.iv_voice, "field 'mIvVoice'");
    view = finder.findRequiredView(source, R.id.tv_sound_intensity, "field 'mTvSoundIntensity'");
    target.mTvSoundIntensity = finder.castView(view, R.id.tv_sound_intensity, "field 'mTvSoundIntensity'");
    view = finder.findRequiredView(source, R.id.ll_sound, "field 'mLlSound'");
    target.mLlSound = finder.castView(view, R.id.ll_sound, "field 'mLlSound'");
    view = finder.findRequiredView(source, R.id.btn_framemode_sound, "field 'mBtnFramemodeSound' and method 'onClick'");
    target.mBtnFramemodeSound = finder.castView(view, R.id.btn_framemode_sound, "field 'mBtnFramemodeSound'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Every listener calls the same onClick with the clicked view, and the fragment tells
          // the buttons apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_outputmode_sound, "field 'mBtnOutputmodeSound' and method 'onClick'");
    target.mBtnOutputmodeSound = finder.castView(view, R.id.btn_outputmode_sound, "field 'mBtnOutputmodeSound'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delay_sound, "field 'mBtnDelaySound' and method 'onClick'");
    target.mBtnDelaySound = finder.castView(view, R.id.btn_delay_sound, "field 'mBtnDelaySound'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.castView(view, R.id.tv_progress, "field 'mTvProgress'");
    view = finder.findRequiredView(source, R.id.sb_sensibility, "field 'mSbSensibility'");
    target.mSbSensibility = finder.castView(view, R.id.sb_sensibility, "field 'mSbSensibility'");
    view = finder.findRequiredView(source, R.id.iv_ring_start, "field 'mIvRingStart'");
    target.mIvRingStart = finder.castView(view, R.id.iv_ring_start, "field 'mIvRingStart'");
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
    view = finder.findRequiredView(source, R.id.tv_to_marcket, "field 'tvToMarcket' and method 'onClick'");
    target.tvToMarcket = finder.castView(view, R.id.tv_to_marcket, "field 'tvToMarcket'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mIvVoice = null;
    target.mTvSoundIntensity = null;
    target.mLlSound = null;
    target.mBtnFramemodeSound = null;
    target.mBtnOutputmodeSound = null;
    target.mBtnDelaySound = null;
    target.mTvProgress = null;
    target.mSbSensibility = null;
    target.mIvRingStart = null;
    target.mTvStart = null;
    target.tvToMarcket = null;
  }
}
