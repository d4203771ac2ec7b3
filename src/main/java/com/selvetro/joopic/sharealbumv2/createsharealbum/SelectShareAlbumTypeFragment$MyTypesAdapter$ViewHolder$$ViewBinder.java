/*
 * Fills a list row holder's four fields from a row view. The icon, title and description are
 * looked up by id and cast to their field types. The bottom divider is stored as a plain View.
 * unbind sets all four back to null. Every lookup is a required one, so each row layout must
 * contain all four ids.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SelectShareAlbumTypeFragment$MyTypesAdapter$ViewHolder$$ViewBinder<T extends SelectShareAlbumTypeFragment.MyTypesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_desc, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.line, "field 'bottomLine'");
    // The field is declared as a plain View, so no cast is needed.
    target.bottomLine = view;
  }

  @Override
  public void unbind(T target) {
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.bottomLine = null;
  }
}
