/*
 * Binds the transaction detail screen's views to the activity's fields and sends taps on the title
 * bar's right text and left arrow to the activity's onClick. bind finds each required view by id
 * under the given source, casts it to the field's declared type, and attaches a debouncing click
 * listener to only those two title views. The six detail text fields are bound without listeners.
 * unbind sets all nine fields back to null.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class MyWalletTransactionDetailsActivity$$ViewBinder<T extends MyWalletTransactionDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and its description string names the field
    // and method in the resulting message.
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The debouncing listener forwards a click to onClick through doClick; the second listener
    // below does the same for the arrow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn' and method 'onClick'");
    target.ivLeftArrawBtn = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArrawBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views only display data, so each is looked up and cast but given no
    // listener.
    view = finder.findRequiredView(source, R.id.tv_amount_detail, "field 'tv_amount_detail'");
    target.tv_amount_detail = finder.castView(view, R.id.tv_amount_detail, "field 'tv_amount_detail'");
    view = finder.findRequiredView(source, R.id.tv_type_detail, "field 'tv_type_detail'");
    target.tv_type_detail = finder.castView(view, R.id.tv_type_detail, "field 'tv_type_detail'");
    view = finder.findRequiredView(source, R.id.tv_time_detail, "field 'tv_time_detail'");
    target.tv_time_detail = finder.castView(view, R.id.tv_time_detail, "field 'tv_time_detail'");
    view = finder.findRequiredView(source, R.id.tv_transaction_detail, "field 'tv_transaction_detail'");
    target.tv_transaction_detail = finder.castView(view, R.id.tv_transaction_detail, "field 'tv_transaction_detail'");
    view = finder.findRequiredView(source, R.id.tv_balance_detail, "field 'tv_balance_detail'");
    target.tv_balance_detail = finder.castView(view, R.id.tv_balance_detail, "field 'tv_balance_detail'");
    view = finder.findRequiredView(source, R.id.tv_remarks_detail, "field 'tv_remarks_detail'");
    target.tv_remarks_detail = finder.castView(view, R.id.tv_remarks_detail, "field 'tv_remarks_detail'");
  }

  /**
   * The listeners set in bind are left on the views; only the activity's references are cleared.
   */
  @Override public void unbind(T target) {
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.ivLeftArrawBtn = null;
    target.tv_amount_detail = null;
    target.tv_type_detail = null;
    target.tv_time_detail = null;
    target.tv_transaction_detail = null;
    target.tv_balance_detail = null;
    target.tv_remarks_detail = null;
  }
}
