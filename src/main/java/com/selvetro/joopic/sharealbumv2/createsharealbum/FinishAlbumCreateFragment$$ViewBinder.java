/*
 * Finds the fragment's progress and completed views by resource id and stores them in its fields,
 * and sends clicks on the "got it" view to the fragment's onClick; unbind clears the same fields.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class FinishAlbumCreateFragment$$ViewBinder<T extends FinishAlbumCreateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_process, "field 'mLayoutProcess'");
    target.mLayoutProcess = view;
    view = (View) finder.findRequiredView(source, R.id.pb_create_album, "field 'mPbCreateAlbum'");
    // castView gives the found view as the field's widget type; the text names the field for the
    // lookup's error message.
    target.mPbCreateAlbum = (ProgressBar) finder.castView(view, R.id.pb_create_album, "field 'mPbCreateAlbum'");
    view = (View) finder.findRequiredView(source, R.id.ll_create_completed, "field 'mLayoutCopleted'");
    target.mLayoutCopleted = view;
    view = (View) finder.findRequiredView(source, R.id.tv_process, "field 'mTvProcess'");
    target.mTvProcess = (TextView) finder.castView(view, R.id.tv_process, "field 'mTvProcess'");
    view = (View) finder.findRequiredView(source, R.id.tv_got_it, "method 'onClick'");
    // The debouncing listener ignores clicks that come too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four view fields are cleared; the click listener stays set on its view.
    target.mLayoutProcess = null;
    target.mPbCreateAlbum = null;
    target.mLayoutCopleted = null;
    target.mTvProcess = null;
  }
}
