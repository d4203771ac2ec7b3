/*
 * Connects the views of the add-to-album screen to the fields of an AddToAlbumActivity, and
 * releases them again. bind looks up each id in the given source through the finder, casts the
 * view to the field's type and stores it. The title-right button and the two mode checkboxes also
 * get a click listener that forwards to the activity's onClick. unbind clears the same ten fields,
 * so it is paired with an earlier bind on the same target.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AddToAlbumActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.AddToAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // titleSpace is stored as a plain View, so it needs no cast. Every lookup here is required,
    // and the quoted text is how the finder names the field if the id is not found in source.
    view = finder.findRequiredView(source, R.id.titleSpace, "field 'titleSpace'");
    target.titleSpace = view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap on cancel reaches onClick once. The same forwarding is set up for the
    // personal and shared checkboxes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_album_list, "field 'lvAlbumList'");
    target.lvAlbumList = finder.castView(view, R.id.lv_album_list, "field 'lvAlbumList'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.btn_personal, "field 'btnPersonal' and method 'onClick'");
    target.btnPersonal = finder.castView(view, R.id.btn_personal, "field 'btnPersonal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_edit_dialog, "field 'rlMeEditDialog'");
    target.rlMeEditDialog = finder.castView(view, R.id.rl_me_edit_dialog, "field 'rlMeEditDialog'");
    view = finder.findRequiredView(source, R.id.show_share_title, "field 'showShare'");
    target.showShare = finder.castView(view, R.id.show_share_title, "field 'showShare'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'checkRl'");
    target.checkRl = finder.castView(view, R.id.ll_container, "field 'checkRl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the references to the views, so they can be collected with
    // the activity; reading any of these fields after this yields null.
    target.titleSpace = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.lvAlbumList = null;
    target.ivLeft = null;
    target.btnPersonal = null;
    target.btnShare = null;
    target.rlMeEditDialog = null;
    target.showShare = null;
    target.checkRl = null;
  }
}
