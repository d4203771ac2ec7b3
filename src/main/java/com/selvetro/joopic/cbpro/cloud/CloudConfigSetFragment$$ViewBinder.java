/*
 * Binds the thirteen widgets that a CloudConfigSetFragment reads and writes: the upload file type
 * radio buttons, the auto-delete switch, the radio work mode buttons and the four slip buttons.
 * bind fills each field from the inflated view, and unbind clears the same fields again.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.SlipButton;

public class CloudConfigSetFragment$$ViewBinder<T extends CloudConfigSetFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of steps looks up a required view by its resource id in source and casts it to the
   * field's declared type. The description string names the field, so a missing or mistyped view
   * can be traced to it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_jpg, "field 'rbRadioJpg'");
    target.rbRadioJpg = finder.castView(view, R.id.rb_jpg, "field 'rbRadioJpg'");
    view = finder.findRequiredView(source, R.id.rb_jpg_and_raw, "field 'rbRadioJpgAndRaw'");
    target.rbRadioJpgAndRaw = finder.castView(view, R.id.rb_jpg_and_raw, "field 'rbRadioJpgAndRaw'");
    view = finder.findRequiredView(source, R.id.rb_raw, "field 'rbRadioRaw'");
    target.rbRadioRaw = finder.castView(view, R.id.rb_raw, "field 'rbRadioRaw'");
    view = finder.findRequiredView(source, R.id.rb_jpg_in_raw, "field 'rbRadioJpgInRaw'");
    target.rbRadioJpgInRaw = finder.castView(view, R.id.rb_jpg_in_raw, "field 'rbRadioJpgInRaw'");
    view = finder.findRequiredView(source, R.id.rb_zip_jpg, "field 'rbRadioZipJpg'");
    target.rbRadioZipJpg = finder.castView(view, R.id.rb_zip_jpg, "field 'rbRadioZipJpg'");
    view = finder.findRequiredView(source, R.id.sw_auto_delete, "field 'swAutoDelete'");
    target.swAutoDelete = finder.castView(view, R.id.sw_auto_delete, "field 'swAutoDelete'");
    view = finder.findRequiredView(source, R.id.not_use_radio, "field 'rbNotUse'");
    target.rbNotUse = finder.castView(view, R.id.not_use_radio, "field 'rbNotUse'");
    view = finder.findRequiredView(source, R.id.radio_receive, "field 'rbRadioReceive'");
    target.rbRadioReceive = finder.castView(view, R.id.radio_receive, "field 'rbRadioReceive'");
    view = finder.findRequiredView(source, R.id.radio_transmitter, "field 'rbRadioTransmitter'");
    target.rbRadioTransmitter = finder.castView(view, R.id.radio_transmitter, "field 'rbRadioTransmitter'");
    // The four slip buttons hold the four bits of the radio frequency value that the fragment
    // packs and unpacks.
    view = finder.findRequiredView(source, R.id.ck_btn1, "field 'ckBtn1'");
    target.ckBtn1 = finder.castView(view, R.id.ck_btn1, "field 'ckBtn1'");
    view = finder.findRequiredView(source, R.id.ck_btn2, "field 'ckBtn2'");
    target.ckBtn2 = finder.castView(view, R.id.ck_btn2, "field 'ckBtn2'");
    view = finder.findRequiredView(source, R.id.ck_btn3, "field 'ckBtn3'");
    target.ckBtn3 = finder.castView(view, R.id.ck_btn3, "field 'ckBtn3'");
    view = finder.findRequiredView(source, R.id.ck_btn4, "field 'ckBtn4'");
    target.ckBtn4 = finder.castView(view, R.id.ck_btn4, "field 'ckBtn4'");
  }

  /**
   * Sets every field that bind set to null, so the fragment keeps no views after its layout is
   * gone.
   */
  @Override public void unbind(T target) {
    target.rbRadioJpg = null;
    target.rbRadioJpgAndRaw = null;
    target.rbRadioRaw = null;
    target.rbRadioJpgInRaw = null;
    target.rbRadioZipJpg = null;
    target.swAutoDelete = null;
    target.rbNotUse = null;
    target.rbRadioReceive = null;
    target.rbRadioTransmitter = null;
    target.ckBtn1 = null;
    target.ckBtn2 = null;
    target.ckBtn3 = null;
    target.ckBtn4 = null;
  }
}
