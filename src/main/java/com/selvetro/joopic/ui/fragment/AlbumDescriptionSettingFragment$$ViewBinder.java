/*
 * Binds the album description screen's views into an AlbumDescriptionSettingFragment and clears
 * them again. bind looks up each view by id in the source, casts it into the matching field, and
 * wires the back arrow and the right title text to the fragment's onClick. unbind nulls the same
 * eight fields.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class AlbumDescriptionSettingFragment$$ViewBinder<T extends AlbumDescriptionSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the source. The quoted text names the field, and
    // the method where there is one, for that error message.
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'tvTitleLeft'");
    target.tvTitleLeft = finder.castView(view, R.id.tv_title_left, "field 'tvTitleLeft'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // DebouncingOnClickListener drops clicks that arrive too close together. The back arrow and
    // the save text share the fragment's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_import, "field 'ivImport'");
    target.ivImport = finder.castView(view, R.id.iv_import, "field 'ivImport'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same view description appears in both calls, so a missing view and a wrong view type
    // report the same field name.
    view = finder.findRequiredView(source, R.id.et_brief_description, "field 'mEtBrifefDesc'");
    target.mEtBrifefDesc = finder.castView(view, R.id.et_brief_description, "field 'mEtBrifefDesc'");
    view = finder.findRequiredView(source, R.id.et_detail_description, "field 'mEtDetailDesc'");
    target.mEtDetailDesc = finder.castView(view, R.id.et_detail_description, "field 'mEtDetailDesc'");
  }

  /**
   * Every field set in bind is nulled here, so a fragment whose view is gone holds no views.
   */
  @Override public void unbind(T target) {
    target.tvTitleLeft = null;
    target.ivTitleBarLeftArraw = null;
    target.tvTitle = null;
    target.ivImport = null;
    target.ivMore = null;
    target.tvTitleRight = null;
    target.mEtBrifefDesc = null;
    target.mEtDetailDesc = null;
  }
}
