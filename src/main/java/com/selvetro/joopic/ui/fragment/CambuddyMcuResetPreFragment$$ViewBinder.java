/*
 * Connects CambuddyMcuResetPreFragment to its inflated layout. bind looks up the recycler, the
 * toggle image and the update text by id and stores them in the fragment's fields, and sends
 * clicks on the last two to its onClick. unbind clears the three fields again.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CambuddyMcuResetPreFragment$$ViewBinder<T extends CambuddyMcuResetPreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so every field is
    // set once bind completes.
    view = finder.findRequiredView(source, R.id.recycler_update, "field 'mRecyclerUpdate'");
    target.mRecyclerUpdate = finder.castView(view, R.id.recycler_update, "field 'mRecyclerUpdate'");
    view = finder.findRequiredView(source, R.id.iv_click, "field 'mIvClick' and method 'onClick'");
    target.mIvClick = finder.castView(view, R.id.iv_click, "field 'mIvClick'");
    // The debouncing listener drops a click that arrives while the previous one is still pending,
    // so a fast double tap produces one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_update, "field 'mTvUpdate' and method 'onClick'");
    target.mTvUpdate = finder.castView(view, R.id.tv_update, "field 'mTvUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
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
