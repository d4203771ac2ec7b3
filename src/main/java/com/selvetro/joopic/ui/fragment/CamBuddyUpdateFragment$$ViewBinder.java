/*
 * Binds four required views of CamBuddyUpdateFragment by id: three TextViews for version name,
 * release date and size, and the RecyclerView for update details. Each is cast and stored in the
 * fragment's field. unbind clears the same four fields, and no click listeners are set here.
 */
package com.selvetro.joopic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CamBuddyUpdateFragment$$ViewBinder<T extends com.selvetro.joopic.ui.fragment.CamBuddyUpdateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = (TextView) finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
    view = finder.findRequiredView(source, R.id.tv_release_date, "field 'tvReleaseDate'");
    target.tvReleaseDate = (TextView) finder.castView(view, R.id.tv_release_date, "field 'tvReleaseDate'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = (TextView) finder.castView(view, R.id.tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.rv_update_detail, "field 'rvUpdateDetail'");
    target.rvUpdateDetail = (RecyclerView) finder.castView(view, R.id.rv_update_detail, "field 'rvUpdateDetail'");
  }

  @Override public void unbind(T target) {
    target.tvVersionName = null;
    target.tvReleaseDate = null;
    target.tvSize = null;
    target.rvUpdateDetail = null;
  }
}
