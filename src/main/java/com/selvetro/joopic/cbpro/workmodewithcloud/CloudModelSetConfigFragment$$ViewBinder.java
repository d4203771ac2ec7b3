/*
 * Binds the fragment's layout views to its fields for ButterKnife. bind looks up each id in the
 * inflated view, casts the view to the field's type and stores it; unbind clears the same twelve
 * fields. The four file-type buttons and the three radio-mode buttons also get a click listener
 * that forwards to onViewClicked, matching the fragment's @OnClick ids. The auto-delete switch and
 * the four slip buttons are bound only as fields. bind must run after the layout is inflated, and
 * unbind when the view is destroyed, as the fragment does in onCreateView and onDestroyView.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CloudModelSetConfigFragment$$ViewBinder<T extends com.selvetro.joopic.cbpro.workmodewithcloud.CloudModelSetConfigFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field and method if the id is not in the
    // layout, so each id here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.rb_jpg, "field 'rbRadioJpg' and method 'onViewClicked'");
    target.rbRadioJpg = finder.castView(view, R.id.rb_jpg, "field 'rbRadioJpg'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_jpg_and_raw, "field 'rbRadioJpgAndRaw' and method 'onViewClicked'");
    target.rbRadioJpgAndRaw = finder.castView(view, R.id.rb_jpg_and_raw, "field 'rbRadioJpgAndRaw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_raw, "field 'rbRadioRaw' and method 'onViewClicked'");
    target.rbRadioRaw = finder.castView(view, R.id.rb_raw, "field 'rbRadioRaw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_jpg_in_raw, "field 'rbRadioJpgInRaw' and method 'onViewClicked'");
    target.rbRadioJpgInRaw = finder.castView(view, R.id.rb_jpg_in_raw, "field 'rbRadioJpgInRaw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is set here; the fragment attaches its own checked-change listener to the switch
    // in onViewCreated.
    view = finder.findRequiredView(source, R.id.sw_auto_delete, "field 'swAutoDelete'");
    target.swAutoDelete = finder.castView(view, R.id.sw_auto_delete, "field 'swAutoDelete'");
    view = finder.findRequiredView(source, R.id.not_use_radio, "field 'rbNotUse' and method 'onViewClicked'");
    target.rbNotUse = finder.castView(view, R.id.not_use_radio, "field 'rbNotUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_receive, "field 'rbRadioReceive' and method 'onViewClicked'");
    target.rbRadioReceive = finder.castView(view, R.id.radio_receive, "field 'rbRadioReceive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_transmitter, "field 'rbRadioTransmitter' and method 'onViewClicked'");
    target.rbRadioTransmitter = finder.castView(view, R.id.radio_transmitter, "field 'rbRadioTransmitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The slip buttons get no handlers; the fragment reads and sets their chosen state through its
    // frequency helpers.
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
   * Clearing the fields stops the fragment from holding views after its view is gone, so these
   * fields are null until the next bind.
   */
  @Override public void unbind(T target) {
    target.rbRadioJpg = null;
    target.rbRadioJpgAndRaw = null;
    target.rbRadioRaw = null;
    target.rbRadioJpgInRaw = null;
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
