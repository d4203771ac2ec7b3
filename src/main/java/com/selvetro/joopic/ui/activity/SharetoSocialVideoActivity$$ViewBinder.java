/*
 * Binds the share screen's views to the activity's fields, then clears them on unbind. The right
 * title view's click goes to the activity's onClick. bind finds each view by id with
 * findRequiredView, which fails with the given description if the layout lacks it, and casts it to
 * the field's type. unbind nulls the same seven fields, which is why the activity's null checks on
 * its views matter after teardown.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class SharetoSocialVideoActivity$$ViewBinder<T extends SharetoSocialVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener drops clicks that come in before the first one has been handled, so
    // a quick double tap on Cancel reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_show_sharepic, "field 'ivShowSharepic'");
    target.ivShowSharepic = finder.castView(view, R.id.iv_show_sharepic, "field 'ivShowSharepic'");
    view = finder.findRequiredView(source, R.id.rv_friends, "field 'rvFriends'");
    target.rvFriends = finder.castView(view, R.id.rv_friends, "field 'rvFriends'");
    view = finder.findRequiredView(source, R.id.ll_nofriends, "field 'llNofriends'");
    target.llNofriends = finder.castView(view, R.id.ll_nofriends, "field 'llNofriends'");
    view = finder.findRequiredView(source, R.id.recycleview_share, "field 'recycleviewShare'");
    target.recycleviewShare = finder.castView(view, R.id.recycleview_share, "field 'recycleviewShare'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, refreshDlanView's null check on llNofriends and rvFriends is what stops a
    // late refresh from touching released views.
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivShowSharepic = null;
    target.rvFriends = null;
    target.llNofriends = null;
    target.recycleviewShare = null;
    target.ivTitleBarLeftArraw = null;
  }
}
