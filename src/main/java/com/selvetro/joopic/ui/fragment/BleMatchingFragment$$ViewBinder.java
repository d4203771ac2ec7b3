/*
 * Binds the views of BleMatchingFragment's layout to its fields through ButterKnife and clears
 * them again. bind looks up each of eleven ids in source, fails with the quoted field description
 * if a view is missing or of the wrong type, and stores it on target. unbind nulls the same eleven
 * fields, so the fragment holds no views after its view is destroyed. bind must run before any of
 * these fields is read.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.WaveRings;

public class BleMatchingFragment$$ViewBinder<T extends BleMatchingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds the view by id, then casts it to the field's type; the description
   * string only names the field in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_matching_status, "field 'mTvMatchingStatus'");
    target.mTvMatchingStatus = finder.castView(view, R.id.tv_matching_status, "field 'mTvMatchingStatus'");
    view = finder.findRequiredView(source, R.id.tv_instruction, "field 'mTvInstruction'");
    target.mTvInstruction = finder.castView(view, R.id.tv_instruction, "field 'mTvInstruction'");
    view = finder.findRequiredView(source, R.id.iv_matching_matchsuccess, "field 'mIvMatchingMatchsuccess'");
    target.mIvMatchingMatchsuccess = finder.castView(view, R.id.iv_matching_matchsuccess, "field 'mIvMatchingMatchsuccess'");
    view = finder.findRequiredView(source, R.id.iv_find_device, "field 'mIvFindDevice'");
    target.mIvFindDevice = finder.castView(view, R.id.iv_find_device, "field 'mIvFindDevice'");
    view = finder.findRequiredView(source, R.id.waveRings, "field 'mWaveRings'");
    target.mWaveRings = finder.castView(view, R.id.waveRings, "field 'mWaveRings'");
    view = finder.findRequiredView(source, R.id.rl_wavering_container, "field 'mRlWaveringContainer'");
    target.mRlWaveringContainer = finder.castView(view, R.id.rl_wavering_container, "field 'mRlWaveringContainer'");
    view = finder.findRequiredView(source, R.id.tv_tip1, "field 'mTvTip1'");
    target.mTvTip1 = finder.castView(view, R.id.tv_tip1, "field 'mTvTip1'");
    // mTitlebarLeftarrow and mBaseTitlebar are plain View fields, so the found view is stored
    // without castView.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    target.mBaseTitlebar = view;
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; after it every bound field
   * is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mTvMatchingStatus = null;
    target.mTvInstruction = null;
    target.mIvMatchingMatchsuccess = null;
    target.mIvFindDevice = null;
    target.mWaveRings = null;
    target.mRlWaveringContainer = null;
    target.mTvTip1 = null;
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTvTitlebarRight = null;
    target.mBaseTitlebar = null;
  }
}
