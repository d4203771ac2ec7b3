/*
 * Connects a MeSetNicknameFragment to its inflated views: bind looks up five views by id in the
 * source, stores each in the matching fragment field, and routes clicks on the back arrow and the
 * right title-bar text to the fragment's single onClick. unbind clears the same five fields, so
 * the fragment must not touch them afterwards.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MeSetNicknameFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.MeSetNicknameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view variable is reused for each lookup; the description string names the field
    // and method in the error ButterKnife reports when a required id is absent.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // The debouncing listener lets only one click of a rapid burst reach onClick, so a double tap
    // does not run the back action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    // Save shares onClick with the back arrow; the fragment tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight' and method 'onClick'");
    target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'mEtNickname'");
    target.mEtNickname = finder.castView(view, R.id.et_nickname, "field 'mEtNickname'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
  }

  /**
   * Nulling the fields drops the references to the views once the fragment's view is torn down.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTvTitlebarRight = null;
    target.mEtNickname = null;
    target.mTitleBar = null;
  }
}
