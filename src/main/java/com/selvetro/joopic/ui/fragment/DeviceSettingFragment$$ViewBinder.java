/*
 * Binds the settings fragment's views and clicks at runtime for ButterKnife. bind looks up each id
 * in the source through the Finder, casts the view to the target field's type and stores it. For
 * clickable ids it also attaches a debouncing listener that passes the view to target.onClick,
 * which then switches on the view id. unbind later sets the stored fields back to null, so bind
 * must run before the target reads any of them.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * Generic over T, so any subclass of the fragment can use this binder; every field it writes is
 * declared without an access modifier on DeviceSettingFragment.
 */
public class DeviceSettingFragment$$ViewBinder<T extends DeviceSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description string when the id is absent from the
   * inflated layout, so every id listed here must exist in that layout; the description names the
   * field and/or method for that error message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached before view is
    // reassigned to the next id.
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap does not open two pages or send two commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every forwarded click reaches the same onClick method, which dispatches on p0's id, so
        // p0 must be the clicked view itself.
        target.onClick(p0);
      }
    });
    // The title-bar text views get no click handler; the fragment only sets their text and
    // visibility.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_modify_wifi_password, "field 'rlModifyWifiPassword' and method 'onClick'");
    target.rlModifyWifiPassword = finder.castView(view, R.id.rl_modify_wifi_password, "field 'rlModifyWifiPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hw_version, "field 'tvHwVersion'");
    target.tvHwVersion = finder.castView(view, R.id.tv_hw_version, "field 'tvHwVersion'");
    view = finder.findRequiredView(source, R.id.tv_already_enabled, "field 'tvAlreadyEnabled'");
    target.tvAlreadyEnabled = finder.castView(view, R.id.tv_already_enabled, "field 'tvAlreadyEnabled'");
    view = finder.findRequiredView(source, R.id.rl_set_wifi_relay, "field 'rlSetWifiRelay' and method 'onClick'");
    target.rlSetWifiRelay = finder.castView(view, R.id.rl_set_wifi_relay, "field 'rlSetWifiRelay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_single_set, "field 'llSingleSet'");
    target.llSingleSet = finder.castView(view, R.id.ll_single_set, "field 'llSingleSet'");
    view = finder.findRequiredView(source, R.id.tv_new_version, "field 'tvNewVersion'");
    target.tvNewVersion = finder.castView(view, R.id.tv_new_version, "field 'tvNewVersion'");
    view = finder.findRequiredView(source, R.id.rl_update_firmware, "field 'rlUpdateFirmware' and method 'onClick'");
    target.rlUpdateFirmware = finder.castView(view, R.id.rl_update_firmware, "field 'rlUpdateFirmware'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_restart, "field 'tvRestart' and method 'onClick'");
    target.tvRestart = finder.castView(view, R.id.tv_restart, "field 'tvRestart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow_right, "field 'ivArrowRight'");
    target.ivArrowRight = finder.castView(view, R.id.iv_arrow_right, "field 'ivArrowRight'");
    // rlMcuReset is declared as a plain View, so the found view is stored directly without
    // castView; mLayoutInitstate and mLayoutInitstateTips below are handled the same way.
    view = finder.findRequiredView(source, R.id.rl_mcu_reset, "field 'rlMcuReset'");
    target.rlMcuReset = view;
    view = finder.findRequiredView(source, R.id.tv_mcu_reset, "field 'tvMcuReset' and method 'onClick'");
    target.tvMcuReset = finder.castView(view, R.id.tv_mcu_reset, "field 'tvMcuReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sw_sync_cam_time, "field 'swSyncCamTime'");
    target.swSyncCamTime = finder.castView(view, R.id.sw_sync_cam_time, "field 'swSyncCamTime'");
    // The four SlipButtons are bound as fields only; the fragment attaches its own change listener
    // to them in initData.
    view = finder.findRequiredView(source, R.id.ck_btn1, "field 'ckBtn1'");
    target.ckBtn1 = finder.castView(view, R.id.ck_btn1, "field 'ckBtn1'");
    view = finder.findRequiredView(source, R.id.ck_btn2, "field 'ckBtn2'");
    target.ckBtn2 = finder.castView(view, R.id.ck_btn2, "field 'ckBtn2'");
    view = finder.findRequiredView(source, R.id.ck_btn3, "field 'ckBtn3'");
    target.ckBtn3 = finder.castView(view, R.id.ck_btn3, "field 'ckBtn3'");
    view = finder.findRequiredView(source, R.id.ck_btn4, "field 'ckBtn4'");
    target.ckBtn4 = finder.castView(view, R.id.ck_btn4, "field 'ckBtn4'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.tv_nickname, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.rl_set_initstate, "field 'mLayoutInitstate' and method 'onClick'");
    target.mLayoutInitstate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_set_initstate_tips, "field 'mLayoutInitstateTips'");
    target.mLayoutInitstateTips = view;
    view = finder.findRequiredView(source, R.id.tv_initstate, "field 'mTvInitstate'");
    target.mTvInitstate = finder.castView(view, R.id.tv_initstate, "field 'mTvInitstate'");
    view = finder.findRequiredView(source, R.id.tv_restore_to_cloud, "field 'mTvRestoreToCloud' and method 'onClick'");
    target.mTvRestoreToCloud = finder.castView(view, R.id.tv_restore_to_cloud, "field 'mTvRestoreToCloud'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_restore_to_networking, "field 'mTvRestoreToNetWorking' and method 'onClick'");
    target.mTvRestoreToNetWorking = finder.castView(view, R.id.tv_restore_to_networking, "field 'mTvRestoreToNetWorking'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_restore_to_single, "field 'mTvRestoreToSingle' and method 'onClick'");
    target.mTvRestoreToSingle = finder.castView(view, R.id.tv_restore_to_single, "field 'mTvRestoreToSingle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sw_take_photo_trigger_radio, "field 'mSwTakePhotoTriggerRadio'");
    target.mSwTakePhotoTriggerRadio = finder.castView(view, R.id.sw_take_photo_trigger_radio, "field 'mSwTakePhotoTriggerRadio'");
    // The last four ids have no field in the fragment; they are looked up only to attach the
    // shared click forwarding.
    view = finder.findRequiredView(source, R.id.vpainted_eggs, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_manual_radio, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_nickname_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_switch_workmode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets the 27 bound fields to null so the fragment no longer holds its views after
   * ButterKnife.unbind in onDestroyView; listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rlModifyWifiPassword = null;
    target.tvHwVersion = null;
    target.tvAlreadyEnabled = null;
    target.rlSetWifiRelay = null;
    target.llSingleSet = null;
    target.tvNewVersion = null;
    target.rlUpdateFirmware = null;
    target.tvRestart = null;
    target.ivArrowRight = null;
    target.rlMcuReset = null;
    target.tvMcuReset = null;
    target.swSyncCamTime = null;
    target.ckBtn1 = null;
    target.ckBtn2 = null;
    target.ckBtn3 = null;
    target.ckBtn4 = null;
    target.mTvNickName = null;
    target.mLayoutInitstate = null;
    target.mLayoutInitstateTips = null;
    target.mTvInitstate = null;
    target.mTvRestoreToCloud = null;
    target.mTvRestoreToNetWorking = null;
    target.mTvRestoreToSingle = null;
    target.mSwTakePhotoTriggerRadio = null;
  }
}
