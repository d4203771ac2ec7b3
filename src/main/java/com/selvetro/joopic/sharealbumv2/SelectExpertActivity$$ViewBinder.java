/*
 * Connects SelectExpertActivity's annotated fields to views in its layout and sends clicks from
 * the three title-bar views to the activity's onClick. unbind clears the same six fields. Each
 * lookup uses findRequiredView, so a missing id fails binding with the quoted field description
 * instead of leaving the field null.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class SelectExpertActivity$$ViewBinder<T extends SelectExpertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view is both stored in tvTitleRight and given a click listener, which is why the
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // DebouncingOnClickListener forwards a click to doClick only when no other click is already
    // being handled, so a rapid double tap opens one pay dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivRightBtn' and method 'onClick'");
    target.ivRightBtn = finder.castView(view, R.id.iv_title_right, "field 'ivRightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and refresh layout get no listeners here; the activity wires them itself in
    // initView.
    target.mRvSelectExpert = finder.castView(finder.findRequiredView(source, R.id.rc_select_expert, "field 'mRvSelectExpert'"), R.id.rc_select_expert, "field 'mRvSelectExpert'");
    target.mPullToRefreshScrollView = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_scrollview, "field 'mPullToRefreshScrollView'"), R.id.pull_to_refresh_scrollview, "field 'mPullToRefreshScrollView'");
  }

  /**
   * After unbind, any code that touches these fields sees null.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.ivRightBtn = null;
    target.mRvSelectExpert = null;
    target.mPullToRefreshScrollView = null;
  }
}
