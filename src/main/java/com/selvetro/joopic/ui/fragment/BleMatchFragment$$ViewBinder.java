/*
 * Connects BleMatchFragment's layout to its view fields and its single click handler. bind looks
 * up each view id in source through the Finder, casts it and stores it in the matching fragment
 * field. For eight of the ids it also attaches a debouncing click listener that forwards to
 * target.onClick, and two of those ids get only the listener, with no field. unbind sets every
 * field that bind filled back to null. bind has to run on the inflated layout, because each lookup
 * is required, and unbind is its counterpart once the fragment's view is torn down.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

/**
 * T is bounded by BleMatchFragment so that bind can write the fragment's fields directly. This
 * works only because those fields are package-private and this class is in the same package.
 */
public class BleMatchFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.BleMatchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. The single local view is reused for every
   * lookup, so each listener must be attached right after its own lookup and before view is
   * reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout. The quoted text names the field and
    // method that needed the view, and it goes into that error message. castView likewise reports
    // a view whose type does not fit the declared field.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the next
    // frame, so a fast double tap reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every listener calls the same target.onClick, which switches on the id of p0, the
          // clicked view.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.titlebar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.tv_match_with, "field 'mTvMatchWith'");
    target.mTvMatchWith = finder.castView(view, R.id.tv_match_with, "field 'mTvMatchWith'");
    view = finder.findRequiredView(source, R.id.pb_ble, "field 'mPbBle'");
    target.mPbBle = finder.castView(view, R.id.pb_ble, "field 'mPbBle'");
    view = finder.findRequiredView(source, R.id.iv_ble, "field 'mIvBle'");
    target.mIvBle = finder.castView(view, R.id.iv_ble, "field 'mIvBle'");
    view = finder.findRequiredView(source, R.id.tv_connect_ble_status, "field 'mTvConnectBleStatus'");
    target.mTvConnectBleStatus = finder.castView(view, R.id.tv_connect_ble_status, "field 'mTvConnectBleStatus'");
    view = finder.findRequiredView(source, R.id.ll_connect_ble, "field 'mLlConnectBle'");
    target.mLlConnectBle = finder.castView(view, R.id.ll_connect_ble, "field 'mLlConnectBle'");
    view = finder.findRequiredView(source, R.id.pb_server, "field 'mPbServer'");
    target.mPbServer = finder.castView(view, R.id.pb_server, "field 'mPbServer'");
    view = finder.findRequiredView(source, R.id.iv_server, "field 'mIvServer'");
    target.mIvServer = finder.castView(view, R.id.iv_server, "field 'mIvServer'");
    view = finder.findRequiredView(source, R.id.tv_connect_server_status, "field 'mTvConnectServerStatus'");
    target.mTvConnectServerStatus = finder.castView(view, R.id.tv_connect_server_status, "field 'mTvConnectServerStatus'");
    view = finder.findRequiredView(source, R.id.ll_connect_server, "field 'mLlConnectServer'");
    target.mLlConnectServer = finder.castView(view, R.id.ll_connect_server, "field 'mLlConnectServer'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'mIvResult'");
    target.mIvResult = finder.castView(view, R.id.iv_result, "field 'mIvResult'");
    view = finder.findRequiredView(source, R.id.tv_match_result, "field 'mTvMatchResult'");
    target.mTvMatchResult = finder.castView(view, R.id.tv_match_result, "field 'mTvMatchResult'");
    view = finder.findRequiredView(source, R.id.ll_connect_result, "field 'mLlConnectResult'");
    target.mLlConnectResult = finder.castView(view, R.id.ll_connect_result, "field 'mLlConnectResult'");
    view = finder.findRequiredView(source, R.id.tv_match_fail_result, "field 'mTvMatchFailResult'");
    target.mTvMatchFailResult = finder.castView(view, R.id.tv_match_fail_result, "field 'mTvMatchFailResult'");
    view = finder.findRequiredView(source, R.id.recycler_match_fail, "field 'mRecyclerMatchFail'");
    target.mRecyclerMatchFail = finder.castView(view, R.id.recycler_match_fail, "field 'mRecyclerMatchFail'");
    view = finder.findRequiredView(source, R.id.tv_match_again, "field 'mTvMatchAgain' and method 'onClick'");
    target.mTvMatchAgain = finder.castView(view, R.id.tv_match_again, "field 'mTvMatchAgain'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_finish_match, "field 'mTvFinishMatch' and method 'onClick'");
    target.mTvFinishMatch = finder.castView(view, R.id.tv_finish_match, "field 'mTvFinishMatch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_match_fail, "field 'mLlMatchFail'");
    target.mLlMatchFail = finder.castView(view, R.id.ll_match_fail, "field 'mLlMatchFail'");
    view = finder.findRequiredView(source, R.id.tv_result_text, "field 'mTvResultText'");
    target.mTvResultText = finder.castView(view, R.id.tv_result_text, "field 'mTvResultText'");
    view = finder.findRequiredView(source, R.id.tv_change_work_mode, "field 'mTvChangeWorkMode' and method 'onClick'");
    target.mTvChangeWorkMode = finder.castView(view, R.id.tv_change_work_mode, "field 'mTvChangeWorkMode'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_check_net, "field 'mTvCheckNet' and method 'onClick'");
    target.mTvCheckNet = finder.castView(view, R.id.tv_check_net, "field 'mTvCheckNet'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_match_success, "field 'mRlMatchSuccess'");
    target.mRlMatchSuccess = finder.castView(view, R.id.rl_match_success, "field 'mRlMatchSuccess'");
    view = finder.findRequiredView(source, R.id.ll_matching, "field 'mLlMatching'");
    target.mLlMatching = finder.castView(view, R.id.ll_matching, "field 'mLlMatching'");
    // The field name does not follow the id here: the view iv_titlebar_pic2 is stored in mIvHelp.
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic2, "field 'mIvHelp' and method 'onClick'");
    target.mIvHelp = finder.castView(view, R.id.iv_titlebar_pic2, "field 'mIvHelp'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This id and iv_info carry only the click handler and have no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.ll_know_more, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_info, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each field that bind set, in the same order, so the fragment keeps no view references
   * after its view hierarchy is gone. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mTvMatchWith = null;
    target.mPbBle = null;
    target.mIvBle = null;
    target.mTvConnectBleStatus = null;
    target.mLlConnectBle = null;
    target.mPbServer = null;
    target.mIvServer = null;
    target.mTvConnectServerStatus = null;
    target.mLlConnectServer = null;
    target.mIvResult = null;
    target.mTvMatchResult = null;
    target.mLlConnectResult = null;
    target.mTvMatchFailResult = null;
    target.mRecyclerMatchFail = null;
    target.mTvMatchAgain = null;
    target.mTvFinishMatch = null;
    target.mLlMatchFail = null;
    target.mTvResultText = null;
    target.mTvChangeWorkMode = null;
    target.mTvCheckNet = null;
    target.mRlMatchSuccess = null;
    target.mLlMatching = null;
    target.mIvHelp = null;
  }
}
