/*
 * Connects the map screen's views to MapsActivity. bind looks up the POI list, search field and
 * search button by id and stores them in the target's fields. A click on the search button reaches
 * target.onClick through a debouncing listener, and unbind clears the three fields after the
 * parent's unbind.
 */
package com.selvetro.joopic.cbpro.map;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.BaseTitleFragmentActivity$$ViewBinder;
import com.selvetro.joopic.R;

public class MapsActivity$$ViewBinder<T extends MapsActivity> extends BaseTitleFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, before this screen's own lookups.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws instead of returning null when the id is missing, so each field is
    // set once bind returns.
    view = finder.findRequiredView(source, R.id.lv_poi, "field 'mLvPoi'");
    target.mLvPoi = finder.castView(view, R.id.lv_poi, "field 'mLvPoi'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mLvPoi = null;
    target.etSearch = null;
    target.tvSearch = null;
  }
}
