/*
 * Binds the transfer screen's title views, back arrow and member RecyclerView to the activity's
 * fields, and sends taps on the confirm text and the back arrow to its onClick. If any id is
 * missing from the layout, the required lookup makes bind fail. unbind nulls the four fields.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class TransferIdentifyActivity$$ViewBinder<T extends TransferIdentifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // Both click listeners call the same onClick, which tells the two views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_members, "field 'mRvMembers'");
    target.mRvMembers = finder.castView(view, R.id.rv_members, "field 'mRvMembers'");
  }

  /**
   * The listeners stay attached; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.mRvMembers = null;
  }
}
