/*
 * Copies the eight views of a MatchingFragment layout into the fragment's fields, and clears them
 * again. bind looks up each view by id in the source through the finder and casts it to the
 * field's type. The quoted field name is used in the failure message when a required view is
 * absent. unbind sets every one of those fields back to null, so the fragment must not touch them
 * after unbinding until bind runs again.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.WaveRings;

public class MatchingFragment$$ViewBinder<T extends MatchingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up one required id and then casts it. A missing id or a view of the
   * wrong type stops binding at that field, which leaves the later fields unset.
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
    view = finder.findRequiredView(source, R.id.scrollView_match, "field 'mScrollViewMatch'");
    target.mScrollViewMatch = finder.castView(view, R.id.scrollView_match, "field 'mScrollViewMatch'");
  }

  /**
   * Clears exactly the fields that bind assigns, so the views can be released along with the
   * layout.
   */
  @Override public void unbind(T target) {
    target.mTvMatchingStatus = null;
    target.mTvInstruction = null;
    target.mIvMatchingMatchsuccess = null;
    target.mIvFindDevice = null;
    target.mWaveRings = null;
    target.mRlWaveringContainer = null;
    target.mTvTip1 = null;
    target.mScrollViewMatch = null;
  }
}
