/*
 * Wires a CamBuddyFragment to its inflated layout. bind looks up seven required views by id, casts
 * the ones held as TextView or ViewPager, and stores each in the fragment's field. It also
 * attaches debounced click listeners on two more views, matcher and tv_getmore, which forward to
 * the fragment's onClick. unbind clears only the seven fields, so bind must have run before any of
 * them is read.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CamBuddyFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.CamBuddyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_sayhelloto, "field 'mTvSayhelloto'");
    target.mTvSayhelloto = (TextView) finder.castView(view, R.id.tv_sayhelloto, "field 'mTvSayhelloto'");
    view = finder.findRequiredView(source, R.id.partner_main_vp, "field 'mPartnerMainVp'");
    target.mPartnerMainVp = (ViewPager) finder.castView(view, R.id.partner_main_vp, "field 'mPartnerMainVp'");
    view = finder.findRequiredView(source, R.id.tv_to_buy, "field 'mTvToBuy'");
    target.mTvToBuy = (TextView) finder.castView(view, R.id.tv_to_buy, "field 'mTvToBuy'");
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // The left arrow and the title bar are held as plain View, so they are stored without a cast.
    target.mTitlebarLeftarrow = view;
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = (TextView) finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    target.mTvTitlebarRight = (TextView) finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view = finder.findRequiredView(source, R.id.base_titlebar, "field 'mBaseTitlebar'");
    target.mBaseTitlebar = view;
    view = finder.findRequiredView(source, R.id.matcher, "method 'onClick'");
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_getmore, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listeners set in bind stay on their views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mTvSayhelloto = null;
    target.mPartnerMainVp = null;
    target.mTvToBuy = null;
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTvTitlebarRight = null;
    target.mBaseTitlebar = null;
  }
}
