/*
 * Looks up the type list view by id, casts it into mLvTypes, and clears the field in unbind. The
 * fragment attaches the adapter and the item click listener itself.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class SelectShareAlbumTypeFragment$$ViewBinder<T extends SelectShareAlbumTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_types, "field 'mLvTypes'");
    target.mLvTypes = finder.castView(view, R.id.lv_types, "field 'mLvTypes'");
  }

  @Override
  public void unbind(T target) {
    target.mLvTypes = null;
  }
}
