/*
 * Wires the connection screen's views to the activity's fields. bind looks up each view by id in
 * source, casts it to the field's type and assigns it, and attaches click forwarding for four ids.
 * unbind clears the same fields. The quoted descriptions only name the field or method in the
 * error the finder raises when a required view is missing or has the wrong type, so they must
 * match the target's members.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class ConnectCamBuddyActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks the id, so every id listed here must
    // exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.pic, "field 'mPic'");
    target.mPic = finder.castView(view, R.id.pic, "field 'mPic'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.base_titlebar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, R.id.iv_icon, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.wifi_name, "field 'mWifiName'");
    target.mWifiName = finder.castView(view, R.id.wifi_name, "field 'mWifiName'");
    view = finder.findRequiredView(source, R.id.wifi, "field 'mWifi'");
    target.mWifi = finder.castView(view, R.id.wifi, "field 'mWifi'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip' and method 'onClick'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    // DebouncingOnClickListener suppresses rapid repeat taps, then passes the view to the shared
    // target.onClick, which tells the buttons apart by getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip_2, "field 'mTvTip2'");
    target.mTvTip2 = finder.castView(view, R.id.tv_tip_2, "field 'mTvTip2'");
    view = finder.findRequiredView(source, R.id.tv_connect_to_wifi, "field 'mTvConnectToWifi'");
    target.mTvConnectToWifi = finder.castView(view, R.id.tv_connect_to_wifi, "field 'mTvConnectToWifi'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.rl_btn, "field 'mRlBtn' and method 'onClick'");
    target.mRlBtn = finder.castView(view, R.id.rl_btn, "field 'mRlBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_second_tip, "field 'mTvSecondTip'");
    target.mTvSecondTip = finder.castView(view, R.id.tv_second_tip, "field 'mTvSecondTip'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic2, "field 'mIvHelp' and method 'onClick'");
    target.mIvHelp = finder.castView(view, R.id.iv_titlebar_pic2, "field 'mIvHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back arrow has no field, so it is looked up only to attach its listener, and unbind
    // never touches it.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared and the click listeners stay on the views, so later
    // code on the target must tolerate these fields being null.
    target.mPic = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mIvIcon = null;
    target.mWifiName = null;
    target.mWifi = null;
    target.mTvTip = null;
    target.mTvTip2 = null;
    target.mTvConnectToWifi = null;
    target.mProgressBar = null;
    target.mRlBtn = null;
    target.mTvSecondTip = null;
    target.mIvHelp = null;
  }
}
