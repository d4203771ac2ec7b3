/*
 * Connects RampingSegmentSettingActivity's view fields to the views in its layout and sends four
 * of those views' clicks to its onClick. bind looks up each required view by id, casts it to the
 * field's type and assigns it. The back icon and the three row layouts (bulb start, bulb end, shot
 * count) also get a listener that forwards to target.onClick, which then tells the rows apart by
 * view id. unbind clears the same eleven fields that bind set.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class RampingSegmentSettingActivity$$ViewBinder<T extends RampingSegmentSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted description names the field and
    // method so the error says which binding broke.
    view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = finder.castView(view, R.id.iv_left, "field 'mIvBack'");
    // Each click listener debounces rapid repeat clicks and passes the clicked view to onClick, so
    // the activity's switch on getId() must keep a case for every id wired here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no listener are only looked up, cast and assigned; a layout view of another type
    // would fail at the cast.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_bulb_start, "field 'tvBulbStart'");
    target.tvBulbStart = finder.castView(view, R.id.tv_bulb_start, "field 'tvBulbStart'");
    view = finder.findRequiredView(source, R.id.iv_arrow_bulb_start, "field 'ivArrowBulbStart'");
    target.ivArrowBulbStart = finder.castView(view, R.id.iv_arrow_bulb_start, "field 'ivArrowBulbStart'");
    view = finder.findRequiredView(source, R.id.rl_bulb_start, "field 'rlBulbStart' and method 'onClick'");
    target.rlBulbStart = finder.castView(view, R.id.rl_bulb_start, "field 'rlBulbStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bulb_end, "field 'tvBulbEnd'");
    target.tvBulbEnd = finder.castView(view, R.id.tv_bulb_end, "field 'tvBulbEnd'");
    view = finder.findRequiredView(source, R.id.iv_arrow_bulb_end, "field 'ivArrowBulbEnd'");
    target.ivArrowBulbEnd = finder.castView(view, R.id.iv_arrow_bulb_end, "field 'ivArrowBulbEnd'");
    view = finder.findRequiredView(source, R.id.rl_bulb_end, "field 'rlBulbEnd' and method 'onClick'");
    target.rlBulbEnd = finder.castView(view, R.id.rl_bulb_end, "field 'rlBulbEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shoot_param, "field 'tvShootParam'");
    target.tvShootParam = finder.castView(view, R.id.tv_shoot_param, "field 'tvShootParam'");
    view = finder.findRequiredView(source, R.id.rl_shoot_param, "field 'rlShootParam' and method 'onClick'");
    target.rlShootParam = finder.castView(view, R.id.rl_shoot_param, "field 'rlShootParam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The curve RecyclerView is bound last, and the activity only sets its layout manager and
    // adapter after bind returns.
    view = finder.findRequiredView(source, R.id.rv_ramping, "field 'mRvRampingCurve'");
    target.mRvRampingCurve = finder.castView(view, R.id.rv_ramping, "field 'mRvRampingCurve'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is nulled here, so after unbind the activity's views are null and any
    // later callback that touches them would hit null.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.tvBulbStart = null;
    target.ivArrowBulbStart = null;
    target.rlBulbStart = null;
    target.tvBulbEnd = null;
    target.ivArrowBulbEnd = null;
    target.rlBulbEnd = null;
    target.tvShootParam = null;
    target.rlShootParam = null;
    target.mRvRampingCurve = null;
  }
}
