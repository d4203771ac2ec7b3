/*
 * Copies the views of the interval-shoot settings screen into the activity's fields and wires its
 * clickable rows and buttons to the activity's single onClick handler. bind looks up each id in
 * the source with findRequiredView and casts it to the field's type with castView. For each of the
 * eight clickable ids it attaches a DebouncingOnClickListener that forwards the clicked view to
 * target.onClick, where the view id picks the action. unbind only nulls the fields again and
 * leaves the listeners already set on the views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class TriggerSettingIntervalShootActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.TriggerSettingIntervalShootActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated layout. Every lookup is required, so a layout without any of these ids
   * makes ButterKnife fail here with the quoted field description instead of leaving a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup and before the variable is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'tvTitlebarLeft'");
    target.tvTitlebarLeft = finder.castView(view, R.id.tv_titlebar_left, "field 'tvTitlebarLeft'");
    // The description names both the field and the method because this view feeds a field and a
    // click handler. The text only appears in the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'titlebarLeftarrow' and method 'onClick'");
    target.titlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'titlebarLeftarrow'");
    // The debouncing listener lets only the first of several rapid clicks through, so a double tap
    // opens one dialog rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          // All clicks share target.onClick, which branches on p0.getId(), so the view passed here
          // must be the clicked view itself.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'titlebarTitle'");
    target.titlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'titlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'tvTitlebarRight'");
    target.tvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'tvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic1, "field 'ivTitlebarPic1'");
    target.ivTitlebarPic1 = finder.castView(view, R.id.iv_titlebar_pic1, "field 'ivTitlebarPic1'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic2, "field 'ivTitlebarPic2'");
    target.ivTitlebarPic2 = finder.castView(view, R.id.iv_titlebar_pic2, "field 'ivTitlebarPic2'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.tv_interval, "field 'tvInterval'");
    target.tvInterval = finder.castView(view, R.id.tv_interval, "field 'tvInterval'");
    view = finder.findRequiredView(source, R.id.iv_arrow_interval, "field 'ivArrowInterval'");
    target.ivArrowInterval = finder.castView(view, R.id.iv_arrow_interval, "field 'ivArrowInterval'");
    // The whole row carries the click rather than its text or arrow, so a tap anywhere on the row
    // reaches onClick.
    view = finder.findRequiredView(source, R.id.rl_interval, "field 'rlInterval' and method 'onClick'");
    target.rlInterval = finder.castView(view, R.id.rl_interval, "field 'rlInterval'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shoot_manner_name, "field 'tvShootMannerName'");
    target.tvShootMannerName = finder.castView(view, R.id.tv_shoot_manner_name, "field 'tvShootMannerName'");
    view = finder.findRequiredView(source, R.id.tv_shoot_manner, "field 'tvShootManner'");
    target.tvShootManner = finder.castView(view, R.id.tv_shoot_manner, "field 'tvShootManner'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_manner, "field 'ivArrowShootManner'");
    target.ivArrowShootManner = finder.castView(view, R.id.iv_arrow_shoot_manner, "field 'ivArrowShootManner'");
    view = finder.findRequiredView(source, R.id.rl_shoot_manner, "field 'rlShootManner' and method 'onClick'");
    target.rlShootManner = finder.castView(view, R.id.rl_shoot_manner, "field 'rlShootManner'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shoot_param_name, "field 'tvShootParamName'");
    target.tvShootParamName = finder.castView(view, R.id.tv_shoot_param_name, "field 'tvShootParamName'");
    view = finder.findRequiredView(source, R.id.tv_shoot_param, "field 'tvShootParam'");
    target.tvShootParam = finder.castView(view, R.id.tv_shoot_param, "field 'tvShootParam'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_param, "field 'ivArrowShootParam'");
    target.ivArrowShootParam = finder.castView(view, R.id.iv_arrow_shoot_param, "field 'ivArrowShootParam'");
    view = finder.findRequiredView(source, R.id.rl_shoot_param, "field 'rlShootParam' and method 'onClick'");
    target.rlShootParam = finder.castView(view, R.id.rl_shoot_param, "field 'rlShootParam'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_bulb, "field 'tvBulb'");
    target.tvBulb = finder.castView(view, R.id.tv_bulb, "field 'tvBulb'");
    view = finder.findRequiredView(source, R.id.iv_arrow_bulb, "field 'ivArrowBulb'");
    target.ivArrowBulb = finder.castView(view, R.id.iv_arrow_bulb, "field 'ivArrowBulb'");
    // The chart row's field is declared as a plain View, so the found view is assigned directly
    // with no cast.
    view = finder.findRequiredView(source, R.id.rl_bulb_chart, "field 'rlBulbChart'");
    target.rlBulbChart = view;
    view = finder.findRequiredView(source, R.id.rl_bulb, "field 'rlBulb' and method 'onClick'");
    target.rlBulb = finder.castView(view, R.id.rl_bulb, "field 'rlBulb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shoot_mode_name, "field 'tvShootModeName'");
    target.tvShootModeName = finder.castView(view, R.id.tv_shoot_mode_name, "field 'tvShootModeName'");
    view = finder.findRequiredView(source, R.id.tv_shoot_mode_value, "field 'tvShootModeValue'");
    target.tvShootModeValue = finder.castView(view, R.id.tv_shoot_mode_value, "field 'tvShootModeValue'");
    view = finder.findRequiredView(source, R.id.iv_arrow_shoot_mode_arrow, "field 'ivArrowShootModeArrow'");
    target.ivArrowShootModeArrow = finder.castView(view, R.id.iv_arrow_shoot_mode_arrow, "field 'ivArrowShootModeArrow'");
    view = finder.findRequiredView(source, R.id.rl_shoot_mode, "field 'rlShootMode' and method 'onClick'");
    target.rlShootMode = finder.castView(view, R.id.rl_shoot_mode, "field 'rlShootMode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sw_bulb_ramping, "field 'swBulbRamping'");
    target.swBulbRamping = finder.castView(view, R.id.sw_bulb_ramping, "field 'swBulbRamping'");
    // Field names need not match ids: lv_ramping fills mListViewRampingSegments, which the
    // activity gives its segment adapter.
    view = finder.findRequiredView(source, R.id.lv_ramping, "field 'mListViewRampingSegments'");
    target.mListViewRampingSegments = finder.castView(view, R.id.lv_ramping, "field 'mListViewRampingSegments'");
    // The add and remove segment buttons use the same forwarding. onClick checks their selected
    // state before it acts.
    view = finder.findRequiredView(source, R.id.iv_remove_ramping_segment, "field 'mIvRemoveRampingSeg' and method 'onClick'");
    target.mIvRemoveRampingSeg = finder.castView(view, R.id.iv_remove_ramping_segment, "field 'mIvRemoveRampingSeg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_add_ramping_segment, "field 'mIvAddRampingSeg' and method 'onClick'");
    target.mIvAddRampingSeg = finder.castView(view, R.id.iv_add_ramping_segment, "field 'mIvAddRampingSeg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // Like the chart row, this layout is held as a plain View, while the switch inside it is cast
    // to Switch below.
    view = finder.findRequiredView(source, R.id.rl_disable_front_indicator, "field 'mLayoutDisableFrontIndicator'");
    target.mLayoutDisableFrontIndicator = view;
    view = finder.findRequiredView(source, R.id.sw_disable_front_indicator, "field 'mSwitchDisableFrontIndicator'");
    target.mSwitchDisableFrontIndicator = finder.castView(view, R.id.sw_disable_front_indicator, "field 'mSwitchDisableFrontIndicator'");
  }

  /**
   * Clears each field that bind set, in the same order. After this, any access to these fields in
   * the activity gets null.
   */
  @Override
  public void unbind(T target) {
    target.tvTitlebarLeft = null;
    target.titlebarLeftarrow = null;
    target.titlebarTitle = null;
    target.tvTitlebarRight = null;
    target.ivTitlebarPic1 = null;
    target.ivTitlebarPic2 = null;
    target.titlebar = null;
    target.tvInterval = null;
    target.ivArrowInterval = null;
    target.rlInterval = null;
    target.tvShootMannerName = null;
    target.tvShootManner = null;
    target.ivArrowShootManner = null;
    target.rlShootManner = null;
    target.tvShootParamName = null;
    target.tvShootParam = null;
    target.ivArrowShootParam = null;
    target.rlShootParam = null;
    target.tvBulb = null;
    target.ivArrowBulb = null;
    target.rlBulbChart = null;
    target.rlBulb = null;
    target.tvShootModeName = null;
    target.tvShootModeValue = null;
    target.ivArrowShootModeArrow = null;
    target.rlShootMode = null;
    target.swBulbRamping = null;
    target.mListViewRampingSegments = null;
    target.mIvRemoveRampingSeg = null;
    target.mIvAddRampingSeg = null;
    target.mLayoutDisableFrontIndicator = null;
    target.mSwitchDisableFrontIndicator = null;
  }
}
