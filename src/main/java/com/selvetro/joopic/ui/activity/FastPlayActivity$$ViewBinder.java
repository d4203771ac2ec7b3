/*
 * Binds FastPlayActivity's twelve view fields by resource id and attaches a debouncing click
 * listener to six views, all forwarding to the activity's single onClick. The three speed buttons,
 * the large image view and the play icon are stored and clickable. The left title icon gets only a
 * listener and no field. The recycler view, containers and title views are stored without
 * listeners. unbind nulls the twelve fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.FastPlayRecyclerView;

public class FastPlayActivity$$ViewBinder<T extends FastPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, so the layout must contain every
   * id listed here. The error text names the field and, where present, the click method.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_18, "field 'btn18' and method 'onClick'");
    target.btn18 = finder.castView(view, R.id.btn_18, "field 'btn18'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_30, "field 'btn30' and method 'onClick'");
    target.btn30 = finder.castView(view, R.id.btn_30, "field 'btn30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_24, "field 'btn24' and method 'onClick'");
    target.btn24 = finder.castView(view, R.id.btn_24, "field 'btn24'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ivPlayView id is stored under the field name mImageView, and a tap on it stops playback
    // in the activity.
    view = finder.findRequiredView(source, R.id.ivPlayView, "field 'mImageView' and method 'onClick'");
    target.mImageView = finder.castView(view, R.id.ivPlayView, "field 'mImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cast to the custom recycler type so the activity can register its scroll-change listener.
    view = finder.findRequiredView(source, R.id.id_recyclerview_horizontal, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.id_recyclerview_horizontal, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_slider, "field 'rlSlider'");
    target.rlSlider = finder.castView(view, R.id.rl_slider, "field 'rlSlider'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = finder.castView(view, R.id.ivPlay, "field 'ivPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored without a cast because the field is declared as a plain View; titleBar below is
    // handled the same way.
    view = finder.findRequiredView(source, R.id.titleSpace, "field 'titleSpace'");
    target.titleSpace = view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = view;
    // Only a listener is attached; the view is not kept, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are reset; the listeners attached in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.btn18 = null;
    target.btn30 = null;
    target.btn24 = null;
    target.mImageView = null;
    target.mRecyclerView = null;
    target.rlSlider = null;
    target.llContainer = null;
    target.ivPlay = null;
    target.titleSpace = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.titleBar = null;
  }
}
