/*
 * Fills the five star ImageView fields of a JoopicStartView from the ids item_start1 to
 * item_start5, and clears them again on unbind.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class JoopicStartView$$ViewBinder<T extends JoopicStartView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when an id is absent from the source, and
    // castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.item_start1, "field 'ivStart1'");
    target.ivStart1 = finder.castView(view, R.id.item_start1, "field 'ivStart1'");
    view = finder.findRequiredView(source, R.id.item_start2, "field 'ivStart2'");
    target.ivStart2 = finder.castView(view, R.id.item_start2, "field 'ivStart2'");
    view = finder.findRequiredView(source, R.id.item_start3, "field 'ivStart3'");
    target.ivStart3 = finder.castView(view, R.id.item_start3, "field 'ivStart3'");
    view = finder.findRequiredView(source, R.id.item_start4, "field 'ivStart4'");
    target.ivStart4 = finder.castView(view, R.id.item_start4, "field 'ivStart4'");
    view = finder.findRequiredView(source, R.id.item_start5, "field 'ivStart5'");
    target.ivStart5 = finder.castView(view, R.id.item_start5, "field 'ivStart5'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the target's references to the views.
    target.ivStart1 = null;
    target.ivStart2 = null;
    target.ivStart3 = null;
    target.ivStart4 = null;
    target.ivStart5 = null;
  }
}
