/*
 * Fills one POI row holder from its inflated row view. bind finds the selection icon, title,
 * subtitle and top divider by id, casts the first three to their widget types and keeps lineTop as
 * a plain View. unbind nulls the same four fields; the holder's constructor triggers bind once per
 * new row.
 */
package com.selvetro.joopic.cbpro.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class MapsActivity$PoiAdapter$ViewHolder$$ViewBinder<T extends MapsActivity.PoiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.iv_selected_right, "field 'ivSelected'");
    target.ivSelected = finder.castView(view, R.id.iv_selected_right, "field 'ivSelected'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.tv_sub_title, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    target.lineTop = view;
  }

  @Override public void unbind(T target) {
    target.ivSelected = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.lineTop = null;
  }
}
