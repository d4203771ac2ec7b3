/*
 * Connects JoinShareAlbumActivity's annotated fields to views found in the source by resource id,
 * and sends clicks on the join button and on the title-bar left arrow to the activity's onClick.
 * bind looks up each view as required and casts it to its field's type. unbind clears the same
 * seven fields, so the activity no longer holds those views afterwards.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class JoinShareAlbumActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.JoinShareAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It holds the found view just long enough to cast it
    // and, for the two clickable ids, to attach a listener.
    View view;
    // findRequiredView throws instead of returning null when the id is missing, and names the
    // field in the message. A layout that lacks any of these ids therefore fails here at bind
    // time.
    view = finder.findRequiredView(source, R.id.iv_picture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.iv_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.join_share_album, "field 'joinShareAlbum' and method 'onClick'");
    target.joinShareAlbum = finder.castView(view, R.id.join_share_album, "field 'joinShareAlbum'");
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.titlebar_leftarrow, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_titlebar_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
  }

  @Override
  public void unbind(T target) {
    // These are the same fields that bind assigned. The activity's onDestroy calls
    // ButterKnife.unbind, which clears them.
    target.ivPicture = null;
    target.tvAlbumName = null;
    target.joinShareAlbum = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.mTitleBar = null;
  }
}
