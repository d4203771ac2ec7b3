/*
 * Connects the payment screen's layout to PaymentActivity. bind looks up each view by its resource
 * id in source and stores it in the matching field of target. For eleven of the views it also
 * attaches a debounced click listener that forwards to target.onClick, which tells the views apart
 * by id. The ll_alipay row is the only view that gets a listener but no field. unbind clears every
 * field that bind set, so it has to follow bind, and it leaves the listeners on the views
 * themselves.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The type bound lets bind and unbind write the package-private fields and call onClick on any
 * PaymentActivity subclass instance passed in as target.
 */
public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch reference is reused for every lookup, so each result is stored in its field
        // before the next lookup reassigns it.
        View view;
        // findRequiredView fails when the id is absent from source. The description string names
        // the field and the method, so the failure says which binding broke.
        view = (View) finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw' and method 'onClick'");
        // castView checks the found view against the field's type, an ImageView here, before the
        // assignment.
        target.ivTitleBarLeftArraw = (ImageView) finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivTitleBarLeftArraw'");
        // DebouncingOnClickListener drops rapid repeated taps, so one tap reaches onClick once.
        // Every listener in this method forwards to the same onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = (TextView) finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_pay_time_left, "field 'tvPayTimeLeft'");
        target.tvPayTimeLeft = (TextView) finder.castView(view, R.id.tv_pay_time_left, "field 'tvPayTimeLeft'");
        view = (View) finder.findRequiredView(source, R.id.tv_pay_time, "field 'tvPayTime'");
        target.tvPayTime = (TextView) finder.castView(view, R.id.tv_pay_time, "field 'tvPayTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_order_amount, "field 'tvOrderAmount'");
        target.tvOrderAmount = (TextView) finder.castView(view, R.id.tv_order_amount, "field 'tvOrderAmount'");
        // The checkbox gets a listener as well as its row, so tapping the box itself also reaches
        // onClick, which then clears the other payment boxes.
        view = (View) finder.findRequiredView(source, R.id.cb_wechatpay, "field 'cbWechatpay' and method 'onClick'");
        target.cbWechatpay = (CheckBox) finder.castView(view, R.id.cb_wechatpay, "field 'cbWechatpay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cb_alipay, "field 'cbAlipay' and method 'onClick'");
        target.cbAlipay = (CheckBox) finder.castView(view, R.id.cb_alipay, "field 'cbAlipay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cb_wallet_pay, "field 'cbWalletPay' and method 'onClick'");
        target.cbWalletPay = (CheckBox) finder.castView(view,R.id.cb_wallet_pay,"field 'cbWalletPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_confirm_payment, "field 'btnConfirmPayment' and method 'onClick'");
        target.btnConfirmPayment = (Button) finder.castView(view, R.id.btn_confirm_payment, "field 'btnConfirmPayment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_customer_service, "field 'mTvCustomerService' and method 'onClick'");
        target.mTvCustomerService = (TextView) finder.castView(view, R.id.tv_customer_service, "field 'mTvCustomerService'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_network_no_available, "field 'mNetworkNoAvailable'");
        // The field is declared as a plain View, so the found view is stored without castView.
        target.mNetworkNoAvailable = view;
        view = (View) finder.findRequiredView(source, R.id.tv_refresh, "field 'mBtnRefresh' and method 'onClick'");
        target.mBtnRefresh = (TextView) finder.castView(view, R.id.tv_refresh, "field 'mBtnRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_wachatpay_layout, "field 'llWachatPay' and method 'onClick'");
        target.llWachatPay = (LinearLayout) finder.castView(view, R.id.ll_wachatpay_layout, "field 'llWachatPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_wallet_pay, "field 'llWalletPay' and method 'onClick'");
        target.llWalletPay = (LinearLayout) finder.castView(view, R.id.ll_wallet_pay, "field 'llWalletPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.line_wallet_pay, "field 'lineWalletPay'");
        target.lineWalletPay = view;
        // The Alipay row is bound only for its click, so there is no field to set here and nothing
        // for unbind to clear.
        view = (View) finder.findRequiredView(source, R.id.ll_alipay, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        // Each of the sixteen fields set in bind is cleared so target no longer holds the views;
        // the click listeners stay attached to the views.
        target.ivTitleBarLeftArraw = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.tvPayTimeLeft = null;
        target.tvPayTime = null;
        target.tvOrderAmount = null;
        target.cbWechatpay = null;
        target.cbAlipay = null;
        target.cbWalletPay = null;
        target.btnConfirmPayment = null;
        target.mTvCustomerService = null;
        target.mNetworkNoAvailable = null;
        target.mBtnRefresh = null;
        target.llWachatPay = null;
        target.llWalletPay = null;
        target.lineWalletPay = null;
    }
}
