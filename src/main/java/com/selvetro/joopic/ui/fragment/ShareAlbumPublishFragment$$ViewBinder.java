/*
 * Wires ShareAlbumPublishFragment's views for ButterKnife. bind looks up each required view by id
 * inside source, casts it into the matching target field, and gives four of them a listener that
 * forwards clicks to target.onClick. unbind then clears the twelve view fields so the fragment
 * stops referencing its old view tree.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class ShareAlbumPublishFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.ShareAlbumPublishFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions only feed ButterKnife's error message: findRequiredView throws when an
   * id is absent from source, so a layout missing any of these ids fails here rather than later
   * with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    // This view is both stored in a field and given a click listener; the listener captures
    // target, so clicks reach the fragment's onClick with the clicked view, which then switches on
    // its id.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // DebouncingOnClickListener is ButterKnife's listener that ignores rapid repeat clicks before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.recycleview_share, "field 'shareAppRecyclerView'");
    target.shareAppRecyclerView = finder.castView(view, R.id.recycleview_share, "field 'shareAppRecyclerView'");
    view = finder.findRequiredView(source, R.id.share_album_img, "field 'ivAlbumCoverImg'");
    target.ivAlbumCoverImg = finder.castView(view, R.id.share_album_img, "field 'ivAlbumCoverImg'");
    view = finder.findRequiredView(source, R.id.album_name, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.album_name, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.rl_url_copy, "field 'rlUrlCopyLayout'");
    target.rlUrlCopyLayout = finder.castView(view, R.id.rl_url_copy, "field 'rlUrlCopyLayout'");
    view = finder.findRequiredView(source, R.id.tv_url, "field 'tvUrl'");
    target.tvUrl = finder.castView(view, R.id.tv_url, "field 'tvUrl'");
    // btn_protocal and btn_url_copy have no field in the fragment; they are looked up only to
    // attach click listeners, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_protocal, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_url_copy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are nulled; the click listeners stay on the views and keep holding target until
   * those views are discarded.
   */
  @Override public void unbind(T target) {
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rootLayout = null;
    target.shareAppRecyclerView = null;
    target.ivAlbumCoverImg = null;
    target.tvAlbumName = null;
    target.rlUrlCopyLayout = null;
    target.tvUrl = null;
  }
}
