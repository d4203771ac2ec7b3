/*
 * Binds the fragment's title bar, tab list and the two clickable title-bar images from its
 * inflated layout into the target's fields. Both click listeners forward to the target's onClick.
 * unbind clears the same five fields, which bind sets.
 */
package com.selvetro.joopic.sharealbumv2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class ShareAlbumMainFragmentV2$$ViewBinder<T extends ShareAlbumMainFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the view up by id in the source. The string names the field and
    // method that need this view, and is used in the error reported when the view is missing.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow' and method 'onClick'");
    target.mTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'mTitlebarLeftarrow'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick. Both the
    // left arrow and the right image share the target's single onClick, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.title_bar, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic1, "field 'mTitlebarRight' and method 'onClick'");
    target.mTitlebarRight = finder.castView(view, R.id.iv_titlebar_pic1, "field 'mTitlebarRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_tab, "field 'mRvTab'");
    target.mRvTab = finder.castView(view, R.id.rv_tab, "field 'mRvTab'");
  }

  /**
   * Sets to null every field that bind assigns, so the target stops referencing the old views once
   * its view is torn down.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftarrow = null;
    target.mTitlebarTitle = null;
    target.mTitlebar = null;
    target.mTitlebarRight = null;
    target.mRvTab = null;
  }
}
