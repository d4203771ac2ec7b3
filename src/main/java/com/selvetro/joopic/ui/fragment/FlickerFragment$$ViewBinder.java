/*
 * Binds the lighting-trigger page's nine views to FlickerFragment's fields by id and attaches
 * debounced click listeners to the delay button and the start text, both passing clicks to the
 * fragment's onClick. unbind nulls the same nine fields. The market link is bound here without a
 * listener; the fragment attaches one itself after binding.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class FlickerFragment$$ViewBinder<T extends FlickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws with the quoted description, which names the field that could not be
    // bound.
    view = finder.findRequiredView(source, R.id.iv_lighting, "field 'mIvLighting'");
    target.mIvLighting = finder.castView(view, R.id.iv_lighting, "field 'mIvLighting'");
    view = finder.findRequiredView(source, R.id.tv_flicker_intensity, "field 'mTvFlickerIntensity'");
    target.mTvFlickerIntensity = finder.castView(view, R.id.tv_flicker_intensity, "field 'mTvFlickerIntensity'");
    view = finder.findRequiredView(source, R.id.ll_lighting_envlight, "field 'mLlLightingEnvlight'");
    target.mLlLightingEnvlight = finder.castView(view, R.id.ll_lighting_envlight, "field 'mLlLightingEnvlight'");
    view = finder.findRequiredView(source, R.id.btn_delay_flicker, "field 'mBtnDelayFlicker' and method 'onClick'");
    target.mBtnDelayFlicker = finder.castView(view, R.id.btn_delay_flicker, "field 'mBtnDelayFlicker'");
    // Debounced, so rapid taps on the delay button open the picker dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sb_sensibility, "field 'mSbSensibility'");
    target.mSbSensibility = finder.castView(view, R.id.sb_sensibility, "field 'mSbSensibility'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = finder.castView(view, R.id.tv_start, "field 'mTvStart'");
    // The start text toggles flicker on and off in onClick, so debouncing keeps a double tap from
    // starting it and then stopping it right away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ring_start, "field 'mIvRingStart'");
    target.mIvRingStart = finder.castView(view, R.id.iv_ring_start, "field 'mIvRingStart'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.castView(view, R.id.tv_progress, "field 'mTvProgress'");
    // Only the field is set here; the click handling for this view is added in the fragment.
    view = finder.findRequiredView(source, R.id.tv_to_marcket, "field 'tvToMarcket'");
    target.tvToMarcket = finder.castView(view, R.id.tv_to_marcket, "field 'tvToMarcket'");
  }

  @Override
  public void unbind(T target) {
    target.mIvLighting = null;
    target.mTvFlickerIntensity = null;
    target.mLlLightingEnvlight = null;
    target.mBtnDelayFlicker = null;
    target.mSbSensibility = null;
    target.mTvStart = null;
    target.mIvRingStart = null;
    target.mTvProgress = null;
    target.tvToMarcket = null;
  }
}
