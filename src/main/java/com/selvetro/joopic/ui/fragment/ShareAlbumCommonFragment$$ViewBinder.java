/*
 * Looks up each view of the shared-album screen by id in the given source and stores 24 of them in
 * the fragment's fields. It attaches click listeners that all forward to the fragment's single
 * onClick. Some clickable views also keep a field, while others, such as the sort, select, share
 * and cancel-select controls, are only wired for clicks. Because every listener calls the same
 * method, the fragment's onClick has to tell sources apart by view id. unbind nulls every field
 * that bind set.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

public class ShareAlbumCommonFragment$$ViewBinder<T extends ShareAlbumCommonFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view: the lookup, the cast into the field, then, for clickable
   * views, the listener is set on that same view before the next lookup replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method so a missing id produces a readable
    // error from findRequiredView; entries marked "and method" are both stored and made clickable.
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft' and method 'onClick'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not
    // reach onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // target is final so the anonymous listener can capture it; every listener in this
          // method calls the same onClick with the clicked view.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport' and method 'onClick'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The field ivAlbumConfig is bound to the R.id.iv_more view; a layout change must keep that
    // id, not one named after the field.
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivAlbumConfig' and method 'onClick'");
    target.ivAlbumConfig = finder.castView(view, R.id.iv_more, "field 'ivAlbumConfig'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onClick'");
    target.tvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_album_cnt, "field 'tvAlbumCnt'");
    target.tvAlbumCnt = finder.castView(view, R.id.tv_album_cnt, "field 'tvAlbumCnt'");
    // Required but not clickable; castView gives the view the field's declared layout type.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.tv_import, "field 'tvImport' and method 'onClick'");
    target.tvImport = finder.castView(view, R.id.tv_import, "field 'tvImport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The recycler view is looked up like any other view, so bind fails here if the layout lacks
    // it.
    view = finder.findRequiredView(source, R.id.recycler_share, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_share, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_empty_album, "field 'mLlEmptyAlbum'");
    target.mLlEmptyAlbum = finder.castView(view, R.id.ll_empty_album, "field 'mLlEmptyAlbum'");
    view = finder.findRequiredView(source, R.id.pb_downloadpic, "field 'mTopProgressbar'");
    target.mTopProgressbar = finder.castView(view, R.id.pb_downloadpic, "field 'mTopProgressbar'");
    view = finder.findRequiredView(source, R.id.tv_import_progress, "field 'mTvTopProgress'");
    target.mTvTopProgress = finder.castView(view, R.id.tv_import_progress, "field 'mTvTopProgress'");
    view = finder.findRequiredView(source, R.id.album_no_pic_image, "field 'mAlbumNoPicImage'");
    target.mAlbumNoPicImage = finder.castView(view, R.id.album_no_pic_image, "field 'mAlbumNoPicImage'");
    view = finder.findRequiredView(source, R.id.lv_top_grogress, "field 'mViewTopGrogress'");
    // mViewTopGrogress is declared as a plain View, so no cast is needed; the same holds for the
    // three state layouts below.
    target.mViewTopGrogress = view;
    view = finder.findRequiredView(source, R.id.tv_album_category, "field 'mTvAlbumCategory'");
    target.mTvAlbumCategory = finder.castView(view, R.id.tv_album_category, "field 'mTvAlbumCategory'");
    view = finder.findRequiredView(source, R.id.rl_normal_state, "field 'mLayoutNormalState'");
    target.mLayoutNormalState = view;
    view = finder.findRequiredView(source, R.id.rl_select_state, "field 'mLayoutSelectState'");
    target.mLayoutSelectState = view;
    view = finder.findRequiredView(source, R.id.ll_selected_controller, "field 'mLayoutSelectedController'");
    target.mLayoutSelectedController = view;
    view = finder.findRequiredView(source, R.id.iv_import_bottom, "field 'mIvImportBottom' and method 'onClick'");
    target.mIvImportBottom = finder.castView(view, R.id.iv_import_bottom, "field 'mIvImportBottom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_import_notice, "field 'mTvImportNotice'");
    target.mTvImportNotice = finder.castView(view, R.id.tv_import_notice, "field 'mTvImportNotice'");
    view = finder.findRequiredView(source, R.id.album_no_pic_sub, "field 'mTvAlbumNoPicSub'");
    target.mTvAlbumNoPicSub = finder.castView(view, R.id.album_no_pic_sub, "field 'mTvAlbumNoPicSub'");
    // The refresh layout comes from the bingoogolapple refresh library; castView gives it that
    // type for the fragment to configure.
    view = finder.findRequiredView(source, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
    target.mBGARefreshLayout = finder.castView(view, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
    // From here on the views get no field: they are required only so a click listener can be
    // attached, and the fragment reaches them only through the view passed to onClick.
    view = finder.findRequiredView(source, R.id.tv_sort, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_select, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_album_category, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel_select, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_fast_play, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_addto, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_show_more, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the views keep their click listeners, which still refer to
   * target.
   */
  @Override public void unbind(T target) {
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.ivImport = null;
    target.ivAlbumConfig = null;
    target.tvTitleRight = null;
    target.tvSelectAll = null;
    target.tvTitle = null;
    target.tvAlbumCnt = null;
    target.rootLayout = null;
    target.tvImport = null;
    target.mRecyclerView = null;
    target.mLlEmptyAlbum = null;
    target.mTopProgressbar = null;
    target.mTvTopProgress = null;
    target.mAlbumNoPicImage = null;
    target.mViewTopGrogress = null;
    target.mTvAlbumCategory = null;
    target.mLayoutNormalState = null;
    target.mLayoutSelectState = null;
    target.mLayoutSelectedController = null;
    target.mIvImportBottom = null;
    target.mTvImportNotice = null;
    target.mTvAlbumNoPicSub = null;
    target.mBGARefreshLayout = null;
  }
}
