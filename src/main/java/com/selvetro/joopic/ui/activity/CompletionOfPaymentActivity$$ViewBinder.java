/*
 * Binds the payment-completion screen's views into a CompletionOfPaymentActivity. Each of the six
 * ids is looked up as a required view, cast to its field type and stored on the target. All of
 * them except the title text also get a click listener that forwards to target.onClick, which
 * tells the views apart by their ids.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class CompletionOfPaymentActivity$$ViewBinder<T extends CompletionOfPaymentActivity> implements ButterKnife.ViewBinder<T> {
    public CompletionOfPaymentActivity$$ViewBinder() {}

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The description string appears in Butter Knife's error when the view is missing or has
        // the wrong type, naming the field and method that need it.
        View view = (View)finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field \'ivTitleBarLeftArraw\' and method \'onClick\'");
        target.ivTitleBarLeftArraw = (ImageView)finder.castView(view, R.id.iv_title_bar_left_arraw, "field \'ivTitleBarLeftArraw\'");
        // The debouncing listener swallows a second tap that arrives before the first has been
        // handled. This keeps a double tap from running onClick twice, for instance starting the
        // order screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_title_right, "field \'tvTitleRight\' and method \'onClick\'");
        target.tvTitleRight = (TextView)finder.castView(view, R.id.tv_title_right, "field \'tvTitleRight\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_title, "field \'tvTitle\'");
        target.tvTitle = (TextView)finder.castView(view, R.id.tv_title, "field \'tvTitle\'");
        view = (View)finder.findRequiredView(source, R.id.tv_look_order, "field \'tvLookOrder\' and method \'onClick\'");
        target.tvLookOrder = (TextView)finder.castView(view, R.id.tv_look_order, "field \'tvLookOrder\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_back_homepage, "field \'tvBackHomepage\' and method \'onClick\'");
        target.tvBackHomepage = (TextView)finder.castView(view, R.id.tv_back_homepage, "field \'tvBackHomepage\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_customer_hotline, "field \'tvHotLine\' and method \'onClick\'");
        target.tvHotLine = (TextView)finder.castView(view, R.id.tv_customer_hotline, "field \'tvHotLine\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears every field that bind set, so the activity stops holding the views after unbinding.
     */
    public void unbind(T target) {
        target.ivTitleBarLeftArraw = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.tvLookOrder = null;
        target.tvBackHomepage = null;
        target.tvHotLine = null;
    }
}
