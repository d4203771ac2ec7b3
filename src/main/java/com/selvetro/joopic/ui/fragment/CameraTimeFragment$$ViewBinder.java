/*
 * Connects the time fragment's five text views to their layout ids in bind, and sets them to null
 * in unbind. A missing id makes findRequiredView fail while binding.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CameraTimeFragment$$ViewBinder<T extends CameraTimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_details, "field 'tvDetails'");
    target.tvDetails = finder.castView(view, R.id.tv_details, "field 'tvDetails'");
    view = finder.findRequiredView(source, R.id.tv_subtitle1, "field 'tvSubtitle1'");
    target.tvSubtitle1 = finder.castView(view, R.id.tv_subtitle1, "field 'tvSubtitle1'");
    view = finder.findRequiredView(source, R.id.tv_subtitle2, "field 'tvSubtitle2'");
    target.tvSubtitle2 = finder.castView(view, R.id.tv_subtitle2, "field 'tvSubtitle2'");
    view = finder.findRequiredView(source, R.id.tv_bottom_info, "field 'tvBottomInfo'");
    target.tvBottomInfo = finder.castView(view, R.id.tv_bottom_info, "field 'tvBottomInfo'");
  }

  @Override
  public void unbind(T target) {
    // After this, the fragment's tvTitle is null, and onDataRefreshed checks for that before
    // drawing.
    target.tvTitle = null;
    target.tvDetails = null;
    target.tvSubtitle1 = null;
    target.tvSubtitle2 = null;
    target.tvBottomInfo = null;
  }
}
