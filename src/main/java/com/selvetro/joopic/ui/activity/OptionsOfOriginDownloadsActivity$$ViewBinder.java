/*
 * Connects OptionsOfOriginDownloadsActivity's annotated fields and its onClick handler to views
 * found by resource id. bind looks up each required view and casts it into the matching field. For
 * the title-right view, both price rows and the back arrow, it installs a listener that forwards
 * to target.onClick. unbind nulls the seven fields so the activity no longer holds its views.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class OptionsOfOriginDownloadsActivity$$ViewBinder<T extends OptionsOfOriginDownloadsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description string, when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'mBtnTitleRight' and method 'onClick'");
    target.mBtnTitleRight = finder.castView(view, R.id.tv_title_right, "field 'mBtnTitleRight'");
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sw_ori_download, "field 'mSwOriginDownload'");
    target.mSwOriginDownload = finder.castView(view, R.id.sw_ori_download, "field 'mSwOriginDownload'");
    view = finder.findRequiredView(source, R.id.rl_set_common_price, "field 'mLayoutSetCommonPrice' and method 'onClick'");
    // The price rows are kept as plain View fields, so no cast is needed.
    target.mLayoutSetCommonPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_price, "field 'mTvCommonPrice'");
    target.mTvCommonPrice = finder.castView(view, R.id.tv_common_price, "field 'mTvCommonPrice'");
    view = finder.findRequiredView(source, R.id.rl_set_selected_price, "field 'mLayoutSetSelectedPrice' and method 'onClick'");
    target.mLayoutSetSelectedPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_selected_price, "field 'mTvSelectedPrice'");
    target.mTvSelectedPrice = finder.castView(view, R.id.tv_selected_price, "field 'mTvSelectedPrice'");
    // The back arrow gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mBtnTitleRight = null;
    target.mSwOriginDownload = null;
    target.mLayoutSetCommonPrice = null;
    target.mTvCommonPrice = null;
    target.mLayoutSetSelectedPrice = null;
    target.mTvSelectedPrice = null;
  }
}
