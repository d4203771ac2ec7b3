/*
 * Connects the fragment's annotated fields to views found in its layout, and routes clicks on the
 * tick image and the update button to the fragment's onClick. unbind nulls the same three fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CambuddyUpdatePreFragment$$ViewBinder<T extends CambuddyUpdatePreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.recycler_update, "field 'mRecyclerUpdate'");
    target.mRecyclerUpdate = finder.castView(view, R.id.recycler_update, "field 'mRecyclerUpdate'");
    // The tick image is both stored in a field and given a click listener;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
    view = finder.findRequiredView(source, R.id.iv_click, "field 'mIvClick' and method 'onClick'");
    target.mIvClick = finder.castView(view, R.id.iv_click, "field 'mIvClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_update, "field 'mTvUpdate' and method 'onClick'");
    target.mTvUpdate = finder.castView(view, R.id.tv_update, "field 'mTvUpdate'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerUpdate = null;
    target.mIvClick = null;
    target.mTvUpdate = null;
  }
}
