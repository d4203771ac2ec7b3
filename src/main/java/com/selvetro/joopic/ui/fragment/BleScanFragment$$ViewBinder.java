/*
 * Connects the views of BleScanFragment's inflated layout to the fragment's fields and sends their
 * clicks to the fragment's single onClick method. bind must run once the layout exists, before any
 * code reads these fields. Each lookup stores the found view on the target, casting it where the
 * field has a narrower type. Clickable views also get a debouncing listener that forwards to
 * target.onClick, where a switch on the view id picks the action. unbind clears the same fields
 * afterward.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.NoScallViewPager;
import com.selvetro.joopic.ui.widget.SelectButton;

public class BleScanFragment$$ViewBinder<T extends BleScanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an IllegalStateException naming this description when the source
    // layout has no view with the id, so a renamed or removed id breaks bind at once rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'onClick'");
    target.mSelectAll = finder.castView(view, R.id.select_all, "field 'mSelectAll'");
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select, "field 'mTvSelect'");
    target.mTvSelect = finder.castView(view, R.id.tv_select, "field 'mTvSelect'");
    view = finder.findRequiredView(source, R.id.tv_work, "field 'mTvWork' and method 'onClick'");
    target.mTvWork = finder.castView(view, R.id.tv_work, "field 'mTvWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceholder'");
    // No cast is needed because mPlaceholder is declared as a plain View; the same holds for
    // mBles, mNoBle and mScanning below.
    target.mPlaceholder = view;
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight' and method 'onClick'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.titlebar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.waveRings, "field 'mWaveRings'");
    target.mWaveRings = finder.castView(view, R.id.waveRings, "field 'mWaveRings'");
    view = finder.findRequiredView(source, R.id.tv_rescan, "field 'mTvRescan' and method 'onClick'");
    target.mTvRescan = finder.castView(view, R.id.tv_rescan, "field 'mTvRescan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.bles, "field 'mBles'");
    target.mBles = view;
    view = finder.findRequiredView(source, R.id.no_ble, "field 'mNoBle'");
    target.mNoBle = view;
    view = finder.findRequiredView(source, R.id.scanning, "field 'mScanning'");
    target.mScanning = view;
    view = finder.findRequiredView(source, R.id.select_btn, "field 'mSelectButton'");
    target.mSelectButton = finder.castView(view, R.id.select_btn, "field 'mSelectButton'");
    view = finder.findRequiredView(source, R.id.vp, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.vp, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic2, "field 'mIvHelp' and method 'onClick'");
    target.mIvHelp = finder.castView(view, R.id.iv_titlebar_pic2, "field 'mIvHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_know_more has no matching field, so it is only looked up to attach the click forwarder
    // and is not touched in unbind.
    view = finder.findRequiredView(source, R.id.ll_know_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and still
    // hold the target.
    target.mSelectAll = null;
    target.mTvSelect = null;
    target.mTvWork = null;
    target.mPlaceholder = null;
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTvTitlebarRight = null;
    target.mTitlebar = null;
    target.mWaveRings = null;
    target.mTvRescan = null;
    target.mRefresh = null;
    target.mBles = null;
    target.mNoBle = null;
    target.mScanning = null;
    target.mSelectButton = null;
    target.mVp = null;
    target.mIvHelp = null;
  }
}
