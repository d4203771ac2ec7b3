/*
 * Connects the live-view fragment's fields and click handling to its inflated layout through
 * ButterKnife's ViewBinder contract. `bind` walks a fixed list of view ids in `source`. For each
 * id it fills the matching field on `target`, attaches a click forwarder to `target.onClick`, or
 * does both. The twelve clickable views are six focus-ring steps, two zoom buttons and four
 * arrows, and all of them share the one `onClick` dispatcher. `unbind` clears the eighteen view
 * fields again, so the target should not touch them after that point.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.histogram.HistogramView;

public class CameraLiveViewFragment$$ViewBinder<T extends CameraLiveViewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses `findRequiredView`, so a missing id fails at once, quoting the description
   * string that names the field or method it was for. `castView` then converts the found view to
   * the field's declared type, and a type mismatch also fails with that description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_arrow_container, "field 'mRlArrowContainer'");
    target.mRlArrowContainer = finder.castView(view, R.id.rl_arrow_container, "field 'mRlArrowContainer'");
    view = finder.findRequiredView(source, R.id.iv_focus_red, "field 'mIvFocusRed'");
    target.mIvFocusRed = finder.castView(view, R.id.iv_focus_red, "field 'mIvFocusRed'");
    view = finder.findRequiredView(source, R.id.iv_screen, "field 'mScreen'");
    target.mScreen = finder.castView(view, R.id.iv_screen, "field 'mScreen'");
    // From here on a view can carry both a field and a click handler. The lookup description names
    // both, and the cast description names only the field, so an error says which part failed.
    view = finder.findRequiredView(source, R.id.iv_focus_ring_l3, "field 'mIvFocusRingL3' and method 'onClick'");
    target.mIvFocusRingL3 = finder.castView(view, R.id.iv_focus_ring_l3, "field 'mIvFocusRingL3'");
    // Every clickable view gets its own DebouncingOnClickListener, and each one forwards the view
    // to the same `target.onClick`. That method then tells the source apart by `getId()`. The
    // debouncing wrapper drops a repeat click that arrives before the earlier one has been
    // cleared, which stops a double tap from sending the same camera command twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_focus_ring_l2, "field 'mIvFocusRingL2' and method 'onClick'");
    target.mIvFocusRingL2 = finder.castView(view, R.id.iv_focus_ring_l2, "field 'mIvFocusRingL2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_focus_ring_l1, "field 'mIvFocusRingL1' and method 'onClick'");
    target.mIvFocusRingL1 = finder.castView(view, R.id.iv_focus_ring_l1, "field 'mIvFocusRingL1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_focus_ring_r1, "field 'mIvFocusRingR1' and method 'onClick'");
    target.mIvFocusRingR1 = finder.castView(view, R.id.iv_focus_ring_r1, "field 'mIvFocusRingR1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_focus_ring_r2, "field 'mIvFocusRingR2' and method 'onClick'");
    target.mIvFocusRingR2 = finder.castView(view, R.id.iv_focus_ring_r2, "field 'mIvFocusRingR2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_focus_ring_r3, "field 'mIvFocusRingR3' and method 'onClick'");
    target.mIvFocusRingR3 = finder.castView(view, R.id.iv_focus_ring_r3, "field 'mIvFocusRingR3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_zoom_container, "field 'mLlZoomContainer'");
    target.mLlZoomContainer = finder.castView(view, R.id.ll_zoom_container, "field 'mLlZoomContainer'");
    view = finder.findRequiredView(source, R.id.liveview_screen, "field 'mLiveviewScreen'");
    target.mLiveviewScreen = finder.castView(view, R.id.liveview_screen, "field 'mLiveviewScreen'");
    view = finder.findRequiredView(source, R.id.tv_liveview_working, "field 'mTvLiveviewWorking'");
    target.mTvLiveviewWorking = finder.castView(view, R.id.tv_liveview_working, "field 'mTvLiveviewWorking'");
    view = finder.findRequiredView(source, R.id.iv_focus_supportline, "field 'mIvFocusSupportline'");
    target.mIvFocusSupportline = finder.castView(view, R.id.iv_focus_supportline, "field 'mIvFocusSupportline'");
    view = finder.findRequiredView(source, R.id.zoom_out, "field 'mZoomOut' and method 'onClick'");
    // The zoom buttons are stored without `castView` because their fields are declared as plain
    // `View`, so no conversion is needed.
    target.mZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_in, "field 'mZoomIn' and method 'onClick'");
    target.mZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_record_time_container, "field 'llRecordTimeContainer'");
    target.llRecordTimeContainer = finder.castView(view, R.id.ll_record_time_container, "field 'llRecordTimeContainer'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
    target.tvRecordTime = finder.castView(view, R.id.tv_record_time, "field 'tvRecordTime'");
    view = finder.findRequiredView(source, R.id.ll_histogram, "field 'histogramView'");
    target.histogramView = finder.castView(view, R.id.ll_histogram, "field 'histogramView'");
    // The four arrow views are looked up only to attach the click forwarder. No field holds them,
    // which is why `unbind` never touches them.
    view = finder.findRequiredView(source, R.id.iv_arrow_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow_top, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow_bottom, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * `unbind` only nulls the fields. The click listeners stay attached to the views themselves. The
   * fragment's null checks on `mScreen` and `mRlArrowContainer` rely on this clearing to detect an
   * unbound view.
   */
  @Override public void unbind(T target) {
    target.mRlArrowContainer = null;
    target.mIvFocusRed = null;
    target.mScreen = null;
    target.mIvFocusRingL3 = null;
    target.mIvFocusRingL2 = null;
    target.mIvFocusRingL1 = null;
    target.mIvFocusRingR1 = null;
    target.mIvFocusRingR2 = null;
    target.mIvFocusRingR3 = null;
    target.mLlZoomContainer = null;
    target.mLiveviewScreen = null;
    target.mTvLiveviewWorking = null;
    target.mIvFocusSupportline = null;
    target.mZoomOut = null;
    target.mZoomIn = null;
    target.llRecordTimeContainer = null;
    target.tvRecordTime = null;
    target.histogramView = null;
  }
}
