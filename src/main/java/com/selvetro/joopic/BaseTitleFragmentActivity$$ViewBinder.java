/*
 * ButterKnife binder that finds the title-bar views of a BaseTitleFragmentActivity by id, stores
 * them in its package-private fields and routes clicks on three of them to the activity's onClick;
 * unbind clears the same five fields.
 */
package com.selvetro.joopic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BaseTitleFragmentActivity$$ViewBinder<T extends BaseTitleFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_right, "field 'ivRightBtn' and method 'onClick'");
    target.ivRightBtn = finder.castView(view, R.id.iv_title_right, "field 'ivRightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'viewTitleBar'");
    target.viewTitleBar = view;
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.ivRightBtn = null;
    target.viewTitleBar = null;
  }
}
