/*
 * Connects InvoiceMessageActivity's twelve view fields to its layout and clears them again. bind
 * finds each view by id in source through the ButterKnife Finder, casts it to the declared field
 * type and assigns it to target. Four of them, the back arrow, the two switch rows and the address
 * arrow, also get click listeners that forward to target.onClick, which dispatches on the view id.
 * unbind nulls the same twelve fields.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.SwipeListView;

public class InvoiceMessageActivity$$ViewBinder<T extends InvoiceMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, using the quoted text in its
    // message; the "and method" wording marks views that also get a click listener.
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
    target.ivTitleBarLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
    // The listener passes the clicked view to onClick, so the activity's switch on getId decides
    // what happens; DebouncingOnClickListener drops a second click made before it re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_get_invoice, "field 'rlGetInvoice' and method 'onClick'");
    target.rlGetInvoice = finder.castView(view, R.id.rl_get_invoice, "field 'rlGetInvoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_separate_mailing, "field 'rlSeparateMailing' and method 'onClick'");
    target.rlSeparateMailing = finder.castView(view, R.id.rl_separate_mailing, "field 'rlSeparateMailing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_incoice_address_more, "field 'ivIncoiceAddressMore' and method 'onClick'");
    target.ivIncoiceAddressMore = finder.castView(view, R.id.iv_incoice_address_more, "field 'ivIncoiceAddressMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two Switch views get no click listener here; the activity attaches its own
    // checked-change listener to them in initView.
    view = finder.findRequiredView(source, R.id.sw_get_invoice, "field 'swGetInvoice'");
    target.swGetInvoice = finder.castView(view, R.id.sw_get_invoice, "field 'swGetInvoice'");
    view = finder.findRequiredView(source, R.id.sw_separate_mailing, "field 'swSeparateMailing'");
    target.swSeparateMailing = finder.castView(view, R.id.sw_separate_mailing, "field 'swSeparateMailing'");
    view = finder.findRequiredView(source, R.id.rl_separate_mailing_address, "field 'separateMailingAddress'");
    target.separateMailingAddress = finder.castView(view, R.id.rl_separate_mailing_address, "field 'separateMailingAddress'");
    view = finder.findRequiredView(source, R.id.ll_invoice_bottom, "field 'llInVoiceBottom'");
    target.llInVoiceBottom = finder.castView(view, R.id.ll_invoice_bottom, "field 'llInVoiceBottom'");
    view = finder.findRequiredView(source, R.id.et_invoice_title, "field 'etInvoiceTitle'");
    target.etInvoiceTitle = finder.castView(view, R.id.et_invoice_title, "field 'etInvoiceTitle'");
    // castView returns the view as the field's type, so this binding requires sl_listview to be a
    // SwipeListView in the layout.
    view = finder.findRequiredView(source, R.id.sl_listview, "field 'slListView'");
    target.slListView = finder.castView(view, R.id.sl_listview, "field 'slListView'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivTitleBarLeftArraw = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.rlGetInvoice = null;
    target.rlSeparateMailing = null;
    target.ivIncoiceAddressMore = null;
    target.swGetInvoice = null;
    target.swSeparateMailing = null;
    target.separateMailingAddress = null;
    target.llInVoiceBottom = null;
    target.etInvoiceTitle = null;
    target.slListView = null;
  }
}
