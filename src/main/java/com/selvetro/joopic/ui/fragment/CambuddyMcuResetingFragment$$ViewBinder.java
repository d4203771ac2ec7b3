/*
 * Connects each view in the MCU reset layout to its field on the fragment, and later clears those
 * fields. bind looks up every id in the source with findRequiredView, casts the view with
 * castView, and stores it on the target. The finish label also gets a click listener that forwards
 * to the target's onClick. unbind sets to null each of the 16 fields that bind assigns.
 * ButterKnife.bind reaches bind from onCreateView, and ButterKnife.unbind reaches unbind from
 * onDestroyView, so the fields are only valid between those two calls.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CambuddyMcuResetingFragment$$ViewBinder<T extends CambuddyMcuResetingFragment>  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the inflated
    // layout, and the quoted description names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'mTvUpdateTime'");
    // castView converts the view to the field's declared type, so a layout whose view type does
    // not match the field fails here during binding.
    target.mTvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'mTvUpdateTime'");
    view = finder.findRequiredView(source, R.id.tv_notify_tip, "field 'tvNotifyTip'");
    target.tvNotifyTip = finder.castView(view, R.id.tv_notify_tip, "field 'tvNotifyTip'");
    view = finder.findRequiredView(source, R.id.ll_updateing_tip, "field 'llUpdateingTip'");
    target.llUpdateingTip = finder.castView(view, R.id.ll_updateing_tip, "field 'llUpdateingTip'");
    view = finder.findRequiredView(source, R.id.tv_notify_tip1, "field 'tvNotifyTip1'");
    target.tvNotifyTip1 = finder.castView(view, R.id.tv_notify_tip1, "field 'tvNotifyTip1'");
    view = finder.findRequiredView(source, R.id.ll_updateing_tip1, "field 'llUpdateingTip1'");
    target.llUpdateingTip1 = finder.castView(view, R.id.ll_updateing_tip1, "field 'llUpdateingTip1'");
    view = finder.findRequiredView(source, R.id.tv_notify_tip2, "field 'tvNotifyTip2'");
    target.tvNotifyTip2 = finder.castView(view, R.id.tv_notify_tip2, "field 'tvNotifyTip2'");
    view = finder.findRequiredView(source, R.id.ll_updateing_tip2, "field 'llUpdateingTip2'");
    target.llUpdateingTip2 = finder.castView(view, R.id.ll_updateing_tip2, "field 'llUpdateingTip2'");
    view = finder.findRequiredView(source, R.id.tv_notify_tip3, "field 'tvNotifyTip3'");
    target.tvNotifyTip3 = finder.castView(view, R.id.tv_notify_tip3, "field 'tvNotifyTip3'");
    view = finder.findRequiredView(source, R.id.ll_fail_tip, "field 'llFailTip'");
    target.llFailTip = finder.castView(view, R.id.ll_fail_tip, "field 'llFailTip'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    // The description names both the field and the method because this is the only view that also
    // gets a click handler.
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    // DebouncingOnClickListener collapses a quick burst of taps into one doClick, so setResult and
    // finish in onClick run once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final so the listener can capture it. The listener stays on the view after
        // unbind; only the fields are cleared.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_updateing_tip3, "field 'llUpdateingTip3'");
    target.llUpdateingTip3 = finder.castView(view, R.id.ll_updateing_tip3, "field 'llUpdateingTip3'");
    view = finder.findRequiredView(source, R.id.iv_update_success, "field 'ivUpdateSuccess'");
    target.ivUpdateSuccess = finder.castView(view, R.id.iv_update_success, "field 'ivUpdateSuccess'");
    view = finder.findRequiredView(source, R.id.iv_failed, "field 'ivFailed'");
    target.ivFailed = finder.castView(view, R.id.iv_failed, "field 'ivFailed'");
    view = finder.findRequiredView(source, R.id.pb_updating, "field 'pbUpdating'");
    target.pbUpdating = finder.castView(view, R.id.pb_updating, "field 'pbUpdating'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
  }

  /**
   * Only field references are cleared here; listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTvUpdateTime = null;
    target.tvNotifyTip = null;
    target.llUpdateingTip = null;
    target.tvNotifyTip1 = null;
    target.llUpdateingTip1 = null;
    target.tvNotifyTip2 = null;
    target.llUpdateingTip2 = null;
    target.tvNotifyTip3 = null;
    target.llFailTip = null;
    target.tvTips = null;
    target.tvFinish = null;
    target.llUpdateingTip3 = null;
    target.ivUpdateSuccess = null;
    target.ivFailed = null;
    target.pbUpdating = null;
    target.llContainer = null;
  }
}
