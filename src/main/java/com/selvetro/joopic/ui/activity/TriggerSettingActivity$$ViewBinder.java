/*
 * Connects each view field of TriggerSettingActivity to its view in the inflated layout, and wires
 * the tappable rows to the activity's single onClick handler. bind looks up every id through the
 * Finder as a required view, casts it to the field's type where that type is narrower than View,
 * and stores it on the target. unbind sets the same fields back to null. The two methods must stay
 * in step: every field assigned in bind is cleared in unbind, so a field added to one belongs in
 * the other too.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class TriggerSettingActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.TriggerSettingActivity>
implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the description string only
   * feeds that error message. A layout missing any of these ids therefore stops binding partway,
   * and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener below must be attached right
    // after its own findRequiredView and before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.voice_trigger_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.voice_trigger_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.voice_trigger_rl, "field 'mVoiceTriggerRl'");
    target.mVoiceTriggerRl = finder.castView(view, R.id.voice_trigger_rl, "field 'mVoiceTriggerRl'");
    view = finder.findRequiredView(source, R.id.tv_sound_intensity, "field 'mTvSoundIntensity'");
    target.mTvSoundIntensity = finder.castView(view, R.id.tv_sound_intensity, "field 'mTvSoundIntensity'");
    // This id carries both a field and a click binding, which is why the description mentions the
    // method and a listener is attached right after the cast.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // DebouncingOnClickListener holds back repeat clicks until the current one has been handled,
    // so a quick double tap does not open a dialog twice. Every wired view forwards to the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // p0 is the clicked view itself, so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.titlebar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.ptv_open_persentage, "field 'mProgressTextView'");
    target.mProgressTextView = finder.castView(view, R.id.ptv_open_persentage, "field 'mProgressTextView'");
    view = finder.findRequiredView(source, R.id.sb_voice_trigger, "field 'sbVoiceTrigger'");
    target.sbVoiceTrigger = finder.castView(view, R.id.sb_voice_trigger, "field 'sbVoiceTrigger'");
    view = finder.findRequiredView(source, R.id.tv_trigger, "field 'tvTrigger'");
    target.tvTrigger = finder.castView(view, R.id.tv_trigger, "field 'tvTrigger'");
    view = finder.findRequiredView(source, R.id.seek_bar_layout, "field 'mSeekBarLayout'");
    // The field is declared as plain View, so no cast is needed; mRadioControl and
    // mLayoutDisableFrontIndicator are stored the same way.
    target.mSeekBarLayout = view;
    view = finder.findRequiredView(source, R.id.tv_trigger_tip2, "field 'mTvTriggerTip2'");
    target.mTvTriggerTip2 = finder.castView(view, R.id.tv_trigger_tip2, "field 'mTvTriggerTip2'");
    view = finder.findRequiredView(source, R.id.tv_trigger_tip, "field 'mTvTriggerTip'");
    target.mTvTriggerTip = finder.castView(view, R.id.tv_trigger_tip, "field 'mTvTriggerTip'");
    view = finder.findRequiredView(source, R.id.radio_control, "field 'mRadioControl'");
    target.mRadioControl = view;
    view = finder.findRequiredView(source, R.id.ck_btn1, "field 'mCkBtn1'");
    target.mCkBtn1 = finder.castView(view, R.id.ck_btn1, "field 'mCkBtn1'");
    view = finder.findRequiredView(source, R.id.ck_btn2, "field 'mCkBtn2'");
    target.mCkBtn2 = finder.castView(view, R.id.ck_btn2, "field 'mCkBtn2'");
    view = finder.findRequiredView(source, R.id.ck_btn3, "field 'mCkBtn3'");
    target.mCkBtn3 = finder.castView(view, R.id.ck_btn3, "field 'mCkBtn3'");
    view = finder.findRequiredView(source, R.id.ck_btn4, "field 'mCkBtn4'");
    target.mCkBtn4 = finder.castView(view, R.id.ck_btn4, "field 'mCkBtn4'");
    view = finder.findRequiredView(source, R.id.tv_interval, "field 'mTvInterval'");
    target.mTvInterval = finder.castView(view, R.id.tv_interval, "field 'mTvInterval'");
    view = finder.findRequiredView(source, R.id.tv_shoot_manner_name, "field 'mTvShootMannerName'");
    target.mTvShootMannerName = finder.castView(view, R.id.tv_shoot_manner_name, "field 'mTvShootMannerName'");
    view = finder.findRequiredView(source, R.id.tv_shoot_manner, "field 'mTvShootManner'");
    target.mTvShootManner = finder.castView(view, R.id.tv_shoot_manner, "field 'mTvShootManner'");
    view = finder.findRequiredView(source, R.id.tv_shoot_param_name, "field 'mTvShootParamName'");
    target.mTvShootParamName = finder.castView(view, R.id.tv_shoot_param_name, "field 'mTvShootParamName'");
    view = finder.findRequiredView(source, R.id.tv_shoot_param, "field 'mTvShootParam'");
    target.mTvShootParam = finder.castView(view, R.id.tv_shoot_param, "field 'mTvShootParam'");
    view = finder.findRequiredView(source, R.id.ll_interval, "field 'mLlInterval'");
    target.mLlInterval = finder.castView(view, R.id.ll_interval, "field 'mLlInterval'");
    // The six rl_ rows open the activity's edit dialogs. The activity later enables and disables
    // them, and a disabled row does not deliver clicks to these listeners.
    view = finder.findRequiredView(source, R.id.rl_shoot_mode, "field 'mRlShootMode' and method 'onClick'");
    target.mRlShootMode = finder.castView(view, R.id.rl_shoot_mode, "field 'mRlShootMode'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_trigger, "field 'mRlTrigger' and method 'onClick'");
    target.mRlTrigger = finder.castView(view, R.id.rl_trigger, "field 'mRlTrigger'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_interval, "field 'mRlInterval' and method 'onClick'");
    target.mRlInterval = finder.castView(view, R.id.rl_interval, "field 'mRlInterval'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shoot_manner, "field 'mRlShootManner' and method 'onClick'");
    target.mRlShootManner = finder.castView(view, R.id.rl_shoot_manner, "field 'mRlShootManner'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bulb, "field 'mRlBulb' and method 'onClick'");
    target.mRlBulb = finder.castView(view, R.id.rl_bulb, "field 'mRlBulb'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shoot_param, "field 'mRlShootParam' and method 'onClick'");
    target.mRlShootParam = finder.castView(view, R.id.rl_shoot_param, "field 'mRlShootParam'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bulb, "field 'mTvBulb'");
    target.mTvBulb = finder.castView(view, R.id.tv_bulb, "field 'mTvBulb'");
    view = finder.findRequiredView(source, R.id.tv_shoot_mode_value, "field 'mTvShootModeValue'");
    target.mTvShootModeValue = finder.castView(view, R.id.tv_shoot_mode_value, "field 'mTvShootModeValue'");
    view = finder.findRequiredView(source, R.id.iv_arrow_bulb, "field 'mIvArrowBulb'");
    target.mIvArrowBulb = finder.castView(view, R.id.iv_arrow_bulb, "field 'mIvArrowBulb'");
    view = finder.findRequiredView(source, R.id.iv_arrow_interval, "field 'mIvArrowInterval'");
    target.mIvArrowInterval = finder.castView(view, R.id.iv_arrow_interval, "field 'mIvArrowInterval'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_manner, "field 'mIvArrowShootManner'");
    target.mIvArrowShootManner = finder.castView(view, R.id.iv_arrow_shoot_manner, "field 'mIvArrowShootManner'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_param, "field 'mIvArrowShootParam'");
    target.mIvArrowShootParam = finder.castView(view, R.id.iv_arrow_shoot_param, "field 'mIvArrowShootParam'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_mode_arrow, "field 'mIvArrowShootMode'");
    target.mIvArrowShootMode = finder.castView(view, R.id.iv_arrow_shoot_mode_arrow, "field 'mIvArrowShootMode'");
    view = finder.findRequiredView(source, R.id.iv_arrow_right, "field 'mIvArrowRight'");
    target.mIvArrowRight = finder.castView(view, R.id.iv_arrow_right, "field 'mIvArrowRight'");
    view = finder.findRequiredView(source, R.id.rl_disable_front_indicator, "field 'mLayoutDisableFrontIndicator'");
    target.mLayoutDisableFrontIndicator = view;
    view = finder.findRequiredView(source, R.id.sw_disable_front_indicator, "field 'mSwitchDisableFrontIndicator'");
    target.mSwitchDisableFrontIndicator = finder.castView(view, R.id.sw_disable_front_indicator, "field 'mSwitchDisableFrontIndicator'");
  }

  /**
   * Clears every bound field so the activity stops referencing views after unbind, while the
   * listeners set in bind stay on the views. Activity code that can run after unbind, such as the
   * environment value callbacks, checks its field for null for this reason.
   */
  @Override public void unbind(T target) {
    target.textView = null;
    target.mVoiceTriggerRl = null;
    target.mTvSoundIntensity = null;
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mProgressTextView = null;
    target.sbVoiceTrigger = null;
    target.tvTrigger = null;
    target.mSeekBarLayout = null;
    target.mTvTriggerTip2 = null;
    target.mTvTriggerTip = null;
    target.mRadioControl = null;
    target.mCkBtn1 = null;
    target.mCkBtn2 = null;
    target.mCkBtn3 = null;
    target.mCkBtn4 = null;
    target.mTvInterval = null;
    target.mTvShootMannerName = null;
    target.mTvShootManner = null;
    target.mTvShootParamName = null;
    target.mTvShootParam = null;
    target.mLlInterval = null;
    target.mRlShootMode = null;
    target.mRlTrigger = null;
    target.mRlInterval = null;
    target.mRlShootManner = null;
    target.mRlBulb = null;
    target.mRlShootParam = null;
    target.mTvBulb = null;
    target.mTvShootModeValue = null;
    target.mIvArrowBulb = null;
    target.mIvArrowInterval = null;
    target.mIvArrowShootManner = null;
    target.mIvArrowShootParam = null;
    target.mIvArrowShootMode = null;
    target.mIvArrowRight = null;
    target.mLayoutDisableFrontIndicator = null;
    target.mSwitchDisableFrontIndicator = null;
  }
}
