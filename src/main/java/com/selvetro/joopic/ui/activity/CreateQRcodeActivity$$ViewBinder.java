/*
 * Binds the views of CreateQRcodeActivity's layout to its fields and sends clicks on the back
 * arrow and the title-bar icon to the activity's onClick; unbind clears the same fields. Each view
 * is looked up by resource ID in source with findRequiredView and then cast to the field's type.
 * If a view is missing or has the wrong type, binding fails right away, and the quoted description
 * names the field involved. bind needs the content view to be set already, and the activity calls
 * unbind from onDestroy.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CreateQRcodeActivity$$ViewBinder<T extends com.selvetro.joopic.ui.activity.CreateQRcodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_show_pic, "field 'ivShowPic'");
    target.ivShowPic = finder.castView(view, R.id.iv_show_pic, "field 'ivShowPic'");
    view = finder.findRequiredView(source, R.id.share_album_name, "field 'shareAlbumName'");
    target.shareAlbumName = finder.castView(view, R.id.share_album_name, "field 'shareAlbumName'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrcode'");
    target.ivQrcode = finder.castView(view, R.id.iv_qrcode, "field 'ivQrcode'");
    // One lookup serves both the field and the click listener, which is why this description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "field 'tvTitlebarLeftarrow' and method 'onClick'");
    target.tvTitlebarLeftarrow = finder.castView(view, R.id.titlebar_leftarrow, "field 'tvTitlebarLeftarrow'");
    // Passes the clicked view to the activity's shared onClick, which acts on the view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_pic1, "field 'ivTitlebarPic1' and method 'onClick'");
    target.ivTitlebarPic1 = finder.castView(view, R.id.iv_titlebar_pic1, "field 'ivTitlebarPic1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qrcode, "field 'qrcode'");
    target.qrcode = finder.castView(view, R.id.ll_qrcode, "field 'qrcode'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitlebar'");
    target.mTitlebar = finder.castView(view, R.id.title_bar, "field 'mTitlebar'");
  }

  /**
   * Nulls each field that bind set, so the activity no longer holds references to the layout's
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivShowPic = null;
    target.shareAlbumName = null;
    target.ivQrcode = null;
    target.tvTitlebarLeftarrow = null;
    target.ivTitlebarPic1 = null;
    target.qrcode = null;
    target.mTitlebar = null;
  }
}
