/*
 * Binds the firmware download screen's cancel text, progress ring and percent text to the
 * fragment's fields by id, and routes cancel clicks to onViewClicked. findRequiredView fails for
 * an id missing from the layout, and the description string names the field in that error. unbind
 * nulls the same three fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.RoundProgressBar;

public class CloudModeDownloadFirmwareFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.CloudModeDownloadFirmwareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel_upgrade, "field 'mTvCancelUpgrade' and method 'onViewClicked'");
    target.mTvCancelUpgrade = finder.<TextView>castView(view, R.id.tv_cancel_upgrade, "field 'mTvCancelUpgrade'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends one cancel.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rp_progress, "field 'mRoundProgressBar'");
    target.mRoundProgressBar = finder.<RoundProgressBar>castView(view, R.id.rp_progress, "field 'mRoundProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.<TextView>castView(view, R.id.tv_progress, "field 'mTvProgress'");
  }

  @Override
  public void unbind(T target) {
    // Releases the view references once the fragment's views are gone.
    target.mTvCancelUpgrade = null;
    target.mRoundProgressBar = null;
    target.mTvProgress = null;
  }
}
