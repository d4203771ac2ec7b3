/*
 * Connects InvitationPoliteActivity's view fields to the inflated layout and later clears them.
 * bind looks up each view by id in source through the ButterKnife Finder, casts it to the field's
 * type and stores it on target. The back arrow and refresh views also get listeners that forward
 * to target.onClick. unbind clears the fields bind set, and the null checks in the activity's
 * handleMessage rely on that.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class InvitationPoliteActivity$$ViewBinder<T extends InvitationPoliteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error, so a layout missing any of these ids fails at bind time instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_invite_code, "field 'tvInviteCode'");
    target.tvInviteCode = finder.castView(view, R.id.tv_invite_code, "field 'tvInviteCode'");
    view = finder.findRequiredView(source, R.id.recyclerview_share, "field 'recyclerviewShare'");
    target.recyclerviewShare = finder.castView(view, R.id.recyclerview_share, "field 'recyclerviewShare'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a fast
    // double tap reaches onClick once; onClick then dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight'");
    target.ivTitleRight = finder.castView(view, R.id.iv_title_right, "field 'ivTitleRight'");
    view = finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mNetworkNoAvailable'");
    target.mNetworkNoAvailable = view;
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mBtnRefresh' and method 'onClick'");
    target.mBtnRefresh = finder.castView(view, R.id.tv_refresh, "field 'mBtnRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each field bind set; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvInviteCode = null;
    target.recyclerviewShare = null;
    target.ivTitleBarLeftArraw = null;
    target.ivTitleRight = null;
    target.mNetworkNoAvailable = null;
    target.mBtnRefresh = null;
  }
}
