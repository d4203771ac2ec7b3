/*
 * Wires AlbumConfigActivity to its layout. bind looks up four TextViews by id and stores them on
 * the target. It also routes four clickable views to the target's single onClick through
 * DebouncingOnClickListener, which drops a click that follows another too quickly. unbind clears
 * only the stored fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AlbumConfigActivity$$ViewBinder<T extends AlbumConfigActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at bind time if an id is absent from the inflated layout; the quoted
   * text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.tv_encrypted, "field 'tvEncrypted'");
    target.tvEncrypted = finder.castView(view, R.id.tv_encrypted, "field 'tvEncrypted'");
    // The four click-only views keep no field; each differs only by the id that onClick later
    // switches on.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_album_name, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_album_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the four field references are released here.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.tvAlbumName = null;
    target.tvEncrypted = null;
  }
}
