/*
 * Copies the views of the inflated publishing layout into the fragment's fields and routes the
 * publish button's click to the fragment's onClick, while unbind clears the same five fields. Each
 * lookup is a required find, so a layout missing any of these ids fails during bind instead of
 * leaving a field null, and bind has to run before the fragment touches these views.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import com.selvetro.joopic.R;

public class GraphicPublishingFragement$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.GraphicPublishingFragement> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_describe, "field 'mEtDescribe'");
    target.mEtDescribe = finder.castView(view, R.id.et_describe, "field 'mEtDescribe'");
    view = finder.findRequiredView(source, R.id.publish_btn, "field 'mPublish' and method 'onClick'");
    target.mPublish = finder.castView(view, R.id.publish_btn, "field 'mPublish'");
    // The debouncing listener passes the click to the fragment's onClick and can drop a second tap
    // that arrives right after the first.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.progress_bar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.rv_share_apps, "field 'recyclerView_share'");
    target.recyclerView_share = finder.castView(view, R.id.rv_share_apps, "field 'recyclerView_share'");
    view = finder.findRequiredView(source, R.id.ll_share_title, "field 'mtitle'");
    target.mtitle = finder.castView(view, R.id.ll_share_title, "field 'mtitle'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays attached to the
   * button view.
   */
  @Override public void unbind(T target) {
    target.mEtDescribe = null;
    target.mPublish = null;
    target.mProgressbar = null;
    target.recyclerView_share = null;
    target.mtitle = null;
  }
}
