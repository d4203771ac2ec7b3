/*
 * Copies view references from a layout into FTPTestClass's fields and clears them again. bind
 * finds each of the sixteen views by resource ID, casts it to the field's type and assigns it.
 * unbind nulls the same sixteen fields so the activity's views can be released. bind needs the
 * layout to be in place already, which FTPTestClass ensures by calling ButterKnife.bind right
 * after setContentView.
 */
package com.selvetro.joopic.cbpro.ftp;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

/**
 * The type bound lets T be FTPTestClass or a subclass, so this class, which sits in the same
 * package, can write the package-private fields directly.
 */
public class FTPTestClass$$ViewBinder<T extends FTPTestClass> implements ButterKnife.ViewBinder<T> {
  /**
   * finder knows how to search source for views. Each pair of calls finds a view that must exist
   * and then casts it. The quoted field name is used only in the error raised when the view is
   * missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_host, "field 'mEtHost'");
    target.mEtHost = finder.castView(view, R.id.et_host, "field 'mEtHost'");
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName'");
    target.mEtUserName = finder.castView(view, R.id.et_user_name, "field 'mEtUserName'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.et_create_dir, "field 'mEtCreateDir'");
    target.mEtCreateDir = finder.castView(view, R.id.et_create_dir, "field 'mEtCreateDir'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'mTvLogin'");
    target.mTvLogin = finder.castView(view, R.id.tv_login, "field 'mTvLogin'");
    view = finder.findRequiredView(source, R.id.tv_connect, "field 'mTvConnect'");
    target.mTvConnect = finder.castView(view, R.id.tv_connect, "field 'mTvConnect'");
    view = finder.findRequiredView(source, R.id.tv_create_dir, "field 'mTvCreateDir'");
    target.mTvCreateDir = finder.castView(view, R.id.tv_create_dir, "field 'mTvCreateDir'");
    view = finder.findRequiredView(source, R.id.tv_current_dir, "field 'mTvCurrentDir'");
    target.mTvCurrentDir = finder.castView(view, R.id.tv_current_dir, "field 'mTvCurrentDir'");
    view = finder.findRequiredView(source, R.id.et_change_dir, "field 'mEtChangeDir'");
    target.mEtChangeDir = finder.castView(view, R.id.et_change_dir, "field 'mEtChangeDir'");
    view = finder.findRequiredView(source, R.id.tv_change_dir, "field 'mTvChangeDir'");
    target.mTvChangeDir = finder.castView(view, R.id.tv_change_dir, "field 'mTvChangeDir'");
    // The list view's ID, lv_dirs, does not match its field name, so the field mListView is looked
    // up with R.id.lv_dirs.
    view = finder.findRequiredView(source, R.id.lv_dirs, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_dirs, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_del_dir, "field 'mTvDelDir'");
    target.mTvDelDir = finder.castView(view, R.id.tv_del_dir, "field 'mTvDelDir'");
    view = finder.findRequiredView(source, R.id.et_del_dir, "field 'mEtDelDir'");
    target.mEtDelDir = finder.castView(view, R.id.et_del_dir, "field 'mEtDelDir'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'mTvUpload'");
    target.mTvUpload = finder.castView(view, R.id.tv_upload, "field 'mTvUpload'");
    view = finder.findRequiredView(source, R.id.et_upload_dir, "field 'mEtUploadDir'");
    target.mEtUploadDir = finder.castView(view, R.id.et_upload_dir, "field 'mEtUploadDir'");
    view = finder.findRequiredView(source, R.id.tv_stop_upload, "field 'mTvStopUpload'");
    target.mTvStopUpload = finder.castView(view, R.id.tv_stop_upload, "field 'mTvStopUpload'");
  }

  /**
   * Only drops the references and leaves the click listeners set on these views in FTPTestClass
   * alone. After this call the activity sees null in every one of these fields.
   */
  @Override public void unbind(T target) {
    target.mEtHost = null;
    target.mEtUserName = null;
    target.mEtPwd = null;
    target.mEtCreateDir = null;
    target.mTvLogin = null;
    target.mTvConnect = null;
    target.mTvCreateDir = null;
    target.mTvCurrentDir = null;
    target.mEtChangeDir = null;
    target.mTvChangeDir = null;
    target.mListView = null;
    target.mTvDelDir = null;
    target.mEtDelDir = null;
    target.mTvUpload = null;
    target.mEtUploadDir = null;
    target.mTvStopUpload = null;
  }
}
