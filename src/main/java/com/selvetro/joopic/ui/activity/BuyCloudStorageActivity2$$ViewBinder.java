/*
 * Connects the views of a BuyCloudStorageActivity2 layout to the activity's fields and sends their
 * clicks to its onClick method. bind looks up each view by id through the Finder with
 * findRequiredView, so a missing view stops binding with an error. Where a field has a narrower
 * type, the view is cast to that type. Clickable views get a debouncing listener. unbind clears
 * only the fields that bind assigned, and the listeners stay on their views. bind must run before
 * the activity reads any of these fields, and after unbind those fields read null.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * T is bounded by BuyCloudStorageActivity2 so the fields and onClick can be reached without casts.
 * Because the fields are assigned directly, they must not be private.
 */
public class BuyCloudStorageActivity2$$ViewBinder<T extends BuyCloudStorageActivity2> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object searched for views and is passed to every Finder call. Each quoted
     * description is used only in the error message when a view is missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight'");
        target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_price_number, "field 'tvPriceNumber'");
        target.tvPriceNumber = finder.castView(view, R.id.tv_price_number, "field 'tvPriceNumber'");
        view = finder.findRequiredView(source, R.id.rl_bottom_btn, "field 'reBottomBuy' and method 'onClick'");
        // reBottomBuy is declared as a plain View, so it needs no cast. The same view also
        // receives a click listener just below.
        target.reBottomBuy = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // and the main thread has run again. A fast double tap on the buy button therefore reaches
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_current_total, "field 'tvTotalSize'");
        target.tvTotalSize = finder.castView(view, R.id.tv_current_total, "field 'tvTotalSize'");
        // buy_option_Layout gets no listener. The activity only switches its visibility.
        view = finder.findRequiredView(source, R.id.buy_option_Layout, "field 'buy_option_Layout'");
        target.buy_option_Layout = view;
        view = finder.findRequiredView(source, R.id.buy_option1, "field 'buy_option1' and method 'onClick'");
        target.buy_option1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buy_option2, "field 'buy_option2' and method 'onClick'");
        target.buy_option2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buy_option3, "field 'buy_option3' and method 'onClick'");
        target.buy_option3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buy_option4, "field 'buy_option4' and method 'onClick'");
        target.buy_option4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The two payment check boxes are bound as fields only. Clicks on the rows around them are
        // wired further down.
        view = finder.findRequiredView(source, R.id.cb_wechatpay, "field 'cb_wechatpay'");
        target.cb_wechatpay = finder.castView(view, R.id.cb_wechatpay, "field 'cb_wechatpay'");
        view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cb_alipay'");
        target.cb_alipay = finder.castView(view, R.id.cb_alipay, "field 'cb_alipay'");
        view = finder.findRequiredView(source, R.id.recyclerview_current_plan, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview_current_plan, "field 'mRecyclerView'");
        // The back arrow and the four payment rows have no field. They are looked up only to
        // attach a listener, yet each one must still exist in the layout or binding fails.
        view = finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_ali_pay, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_wachatpay_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_ali_pay_content, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_wachatpay_layout_content, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Sets every field that bind assigned back to null, so the activity no longer holds those
     * views. Views that received only a listener have nothing to clear here.
     */
    @Override public void unbind(T target) {
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.tvPriceNumber = null;
        target.reBottomBuy = null;
        target.tvTotalSize = null;
        target.buy_option_Layout = null;
        target.buy_option1 = null;
        target.buy_option2 = null;
        target.buy_option3 = null;
        target.buy_option4 = null;
        target.cb_wechatpay = null;
        target.cb_alipay = null;
        target.mRecyclerView = null;
    }
}
