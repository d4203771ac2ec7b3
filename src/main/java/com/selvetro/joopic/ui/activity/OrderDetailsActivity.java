/*
 * Shows one order, fetched by the id from the launching Intent, with one bottom action chosen from
 * its state: pay, view logistics or buy again. Detail and cancel requests go as Bundles to the
 * client Handler from UserInfoManager, after mHandler is registered to receive the replies as
 * message 4092 or 4090. A 4092 reply resets the three action flags, groups items into packages,
 * picks the action and rebuilds the HeaderBottomAdapter, whose callbacks come back here. onClick
 * reads those flags and the last loaded order, so no action runs before a successful load.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.HeaderBottomAdapter;
import com.selvetro.joopic.ui.bean.ExpressBean;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情页面
 */

public class OrderDetailsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, HeaderBottomAdapter.ClickListener {
    /**
     * Payment deadline in milliseconds since the epoch, parsed from the order's pay timeout text;
     * set only when a loaded order is pending payment.
     */
    private long payTimeout;
    /**
     * Seconds left to pay, computed when a pending order loads and handed to the adapter; a later
     * load of an order that is not pending leaves the previous value in place.
     */
    private long countdownTime;
    private UserInfoManager userInfoManager;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rv_goods)
    RecyclerView rvGoods;
    @Bind(R.id.freshlayout)
    BGARefreshLayout freshlayout;
    @Bind(R.id.service)
    ImageView service;
    @Bind(R.id.cart)
    ImageView cart;
    @Bind(R.id.tv_add_to_cart)
    TextView tvAddToCart;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.ll_network_no_available)
    View mNetworkNoAvailable;
    @Bind(R.id.tv_refresh)
    TextView mBtnRefresh;
    @Bind(R.id.tv_actual_pay)
    TextView mActualPay;

    /**
     * Order id from the Intent extra "id"; sent with every request and compared against the id in
     * a cancel reply.
     */
    private String id;
    /**
     * At most one of the three flags is true: the 4092 handler clears all of them and then sets
     * exactly one, and timeOut switches from pay to buy again. All are false before the first
     * load, so the bottom button does nothing then.
     */
    private boolean toPay = false;
    private boolean toBuyAgain = false;
    private boolean toQueryLogistics = false;
    private Dialog mCancellationOfOrderDialog;
    private OrderDetailsBean orderDetailsBean;
    private HeaderBottomAdapter orderDetailsAdapter;

    /**
     * Items grouped by shipment, one inner list per distinct express, waybill and delivery time,
     * ordered by ExpressBean.compareTo; null unless the order status is "4", "5" or "10".
     */
    private ArrayList<ArrayList<OrderDetailsBean.ItemsBean>> arrayLists;

    /**
     * Binding has to come after setContentView so the ids can be found, and before any bound field
     * is used; the first detail request is sent last, once the refresh layout and list are ready.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.order_details_activity_layout);
        id = getIntent().getStringExtra("id");
        ButterKnife.bind(this);
        freshlayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(this, false);
        freshlayout.setRefreshViewHolder(refreshViewHolder);
        freshlayout.setPullDownRefreshEnable(true);
        // The separator and cart icon are hidden on this screen, and the bottom button reads buy
        // again until a loaded order picks its real action.
        line.setVisibility(View.GONE);
        cart.setVisibility(View.GONE);
        tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
        userInfoManager = UserInfoManager.getmUserInfo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoods.setLayoutManager(layoutManager);
        doGetOrderDitail();
    }

    /**
     * Shows a waiting dialog and posts a one_order request with the order id and access token; the
     * 4092 reply closes the dialog. Registering mHandler before sending is what lets the reply
     * reach this screen.
     */
    private void doGetOrderDitail() {
        WaitingSimpleDialog.openWaitingDlg(OrderDetailsActivity.this, true);
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler mBackGroudnHandler = userInfoManager.getmClientHandler();
        Message message = mBackGroudnHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/one_order");
        data.putString("id", id);
        data.putString("access_token", userInfoManager.getmSelvetroToken());
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Builds a new adapter on each load instead of updating the old one, passing the remaining
     * seconds and the package groups, and sets this activity as its click listener.
     */
    private void doSetData(OrderDetailsBean orderDetailsBean, long countdownTime) {
        Log.e("...", "doSetData");
        orderDetailsAdapter = null;
        orderDetailsAdapter = new HeaderBottomAdapter(this, countdownTime, orderDetailsBean, arrayLists);
        orderDetailsAdapter.setClickListener(this);
        rvGoods.setAdapter(orderDetailsAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is detached before unbind; after unbind the view fields are null, which
        // mHandler checks for.
        rvGoods.setAdapter(null);
        ButterKnife.unbind(this);
    }

    @Override
    protected void initTitleBar() {
        // The cancel-order button stays hidden until a loaded order is pending payment with time
        // left.
        tvTitleRight.setVisibility(View.GONE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_mall_cancel_order));
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_order_details));
    }

    /**
     * One handler for the five bound views, dispatched on view id. For the bottom button the three
     * flag checks are separate ifs, but since at most one flag is true, only one action runs.
     */
    @OnClick({R.id.iv_title_bar_left_arraw, R.id.service, R.id.tv_add_to_cart, R.id.tv_refresh, R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // The confirmation dialog is built on first use and reused afterwards; only its
                // confirm button sends the cancel request.
                if (mCancellationOfOrderDialog == null) {
                    mCancellationOfOrderDialog = new MDialogBuilder()
                            .setBtnType(1)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doCancellationOfOrder();
                                }
                            })
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_mall_cancel_order_alert_tips))
                            .setSubTitleVisible(false)
                            .setCanceledOnTouchOutside(true)
                            .build(this);
                }
                mCancellationOfOrderDialog.show();
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.tv_refresh:
                doGetOrderDitail();
                break;
            case R.id.service:
                CommonUtils.userHelp(this);
                break;
            case R.id.tv_add_to_cart:
                if (toPay) {
                    Intent intent_payment = new Intent(OrderDetailsActivity.this, PaymentActivity.class);
                    // Reads the countdown from the adapter rather than the countdownTime field, so
                    // the payment screen gets the adapter's current value.
                    long countdownTime = orderDetailsAdapter.getCountdownTime();
                    intent_payment.putExtra("countdownTime", countdownTime);
                    intent_payment.putExtra("total", orderDetailsBean.getTotal());
                    intent_payment.putExtra("order_number", orderDetailsBean.getId());
                    startActivity(intent_payment);
                    overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                }
                if (toQueryLogistics) {
                    Intent intent_logisticsQuery = new Intent(OrderDetailsActivity.this, LogisticsqueryActivity.class);
                    MyLog.i("ljp", "    status:" + orderDetailsBean.getStatus() + "    waybillNo:" + orderDetailsBean.getWaybillNo() + "   express:" + orderDetailsBean.getExpress());
                    // Status "3" opens logistics with empty waybill and express; status "4" uses
                    // the order-level pair when both are non-empty, otherwise the first item's
                    // pair. Only these two statuses set toQueryLogistics.
                    if (orderDetailsBean.getStatus().equals("3")) {
                        intent_logisticsQuery.putExtra("waybillNo", "");
                        intent_logisticsQuery.putExtra("express", "");
                    }
                    if (orderDetailsBean.getStatus().equals("4")) {
                        if (!TextUtils.isEmpty(orderDetailsBean.getExpress()) && !TextUtils.isEmpty(orderDetailsBean.getWaybillNo())) {
                            intent_logisticsQuery.putExtra("waybillNo", orderDetailsBean.getWaybillNo());
                            intent_logisticsQuery.putExtra("express", orderDetailsBean.getExpress());
                            MyLog.i("ljp", "    status:" + orderDetailsBean.getStatus() + "    waybillNo:" + orderDetailsBean.getWaybillNo() + "   express:" + orderDetailsBean.getExpress());
                        } else {
                            List<OrderDetailsBean.ItemsBean> items = orderDetailsBean.getItems();
                            intent_logisticsQuery.putExtra("waybillNo", items.get(0).getWaybillNo());
                            intent_logisticsQuery.putExtra("express", items.get(0).getExpress());
                            MyLog.i("ljp", "    status:" + orderDetailsBean.getStatus() + "    waybillNo:" + items.get(0).getWaybillNo() + "   express:" + items.get(0).getExpress());
                        }

                    }
                    startActivity(intent_logisticsQuery);
                    overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                }
                if (toBuyAgain) {
                    // Adds the whole order back to the cart through CartManager, then opens the
                    // cart with every item id preselected under "selected" and closes this screen;
                    // without a network only a toast is shown.
                    if (CommonUtils.isNetworkAvailable(this)) {// 判断网络是否可用
                        List<OrderDetailsBean.ItemsBean> items = orderDetailsBean.getItems();
                        ArrayList<String> ids = new ArrayList<String>();
                        for (OrderDetailsBean.ItemsBean itemsBean : items) {
                            String itemId = itemsBean.getItemId();
                            ids.add(itemId);
                        }
                        CartManager.addToCart(orderDetailsBean);
                        Intent intent_toBuyAgain = new Intent(this, CartActivity.class);
                        intent_toBuyAgain.putStringArrayListExtra("selected", ids);
                        startActivity(intent_toBuyAgain);
                        finish();
                    } else
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
                }

                break;
        }
    }

    /**
     * Same request pattern as doGetOrderDitail but with the user_cancel command; the reply comes
     * back to mHandler as 4090.
     */
    private void doCancellationOfOrder() {
        WaitingSimpleDialog.openWaitingDlg(OrderDetailsActivity.this, true);
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler mBackGroudnHandler = userInfoManager.getmClientHandler();
        Message message = mBackGroudnHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_cancel");
        data.putString("id", id);
        data.putString("access_token", userInfoManager.getmSelvetroToken());
        message.setData(data);
        message.sendToTarget();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        doGetOrderDitail();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more; only pull-down refresh reloads the order.
        return false;
    }

    /**
     * Adapter callback for one package's logistics link; opens the logistics screen with that
     * package's own express and waybill, not the order-level pair.
     */
    @Override
    public void onLogisticsMoreClick(String express, String waybillNo) {
        MyLog.i("ljp", "    status:" + orderDetailsBean.getStatus() + "    waybillNo:" + orderDetailsBean.getWaybillNo() + "   express:" + orderDetailsBean.getExpress() + "   " + express + "    " + waybillNo);
        Intent intent_more = new Intent(OrderDetailsActivity.this, LogisticsqueryActivity.class);
        intent_more.putExtra("waybillNo", waybillNo);
        intent_more.putExtra("express", express);
        startActivity(intent_more);
    }

    @Override
    public void onItemClock(String id) {
        Intent intent = new Intent(OrderDetailsActivity.this, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Adapter callback when the pay countdown ends: hides cancel and turns the bottom button from
     * pay into buy again without reloading the order.
     */
    @Override
    public void timeOut() {
        tvTitleRight.setVisibility(View.GONE);
        toPay = false;
        toBuyAgain = true;
        tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns milliseconds
     * since the epoch, or 0 when the text does not parse.
     */
    public long getTime(String user_time) {
        long total_times = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            total_times = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return total_times;
    }

    /**
     * Receives replies to both requests; it is handed to UserInfoManager before each one is sent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 4090: // 取消订单结果
                    WaitingSimpleDialog.closeWaitingDlg();
                    // After onDestroy the bound views are null, so a late reply only closes the
                    // dialog.
                    if (tvTitleRight == null) {
                        break;
                    }

                    String cancel_order_id = bundle.getString("id");
                    // A reply for another order id is ignored; for this order the details are
                    // fetched again so the screen shows the cancelled state, and the cancel button
                    // is hidden.
                    if (!TextUtils.isEmpty(cancel_order_id) && cancel_order_id.equals(id)) {
                        doGetOrderDitail();
                        tvTitleRight.setVisibility(View.GONE);
                    }
                    break;
                case 4092: // 订单详情结果
                    if (freshlayout == null) {
                        WaitingSimpleDialog.closeWaitingDlg();
                        break;
                    }
                    freshlayout.endRefreshing();
                    WaitingSimpleDialog.closeWaitingDlg();
                    // A null bean counts as a failed load and shows the network-unavailable panel,
                    // whose refresh button sends the request again.
                    orderDetailsBean = bundle.getParcelable("OrderDetailsBean");
                    if (orderDetailsBean != null) {
                        mNetworkNoAvailable.setVisibility(View.GONE);
                        toPay = false;
                        toBuyAgain = false;
                        toQueryLogistics = false;
                        // Grouping comes before choosing the action because status "4" chooses
                        // between buy again and logistics by the number of packages.
                        arrayLists = doJudgeMentSubpackage(orderDetailsBean);
                        mActualPay.setVisibility(View.VISIBLE);
                        mActualPay.setText(ResourceUtil.getString(R.string.joopic_string_shop_order_actual_price) + "￥" + orderDetailsBean.getTotal());
                        if (orderDetailsBean.getStatus().equals("1") && orderDetailsBean.getPayStatus().equals("1")) {
                            payTimeout = getTime(orderDetailsBean.getPayTimeOut());// 支付截止时间戳
                            Long currentTime = Long.valueOf(orderDetailsBean.getTimestamp());// 当前服务器时间戳
                            // The deadline is in milliseconds and the timestamp is treated as
                            // seconds, so the deadline is divided by 1000 first: 1,000,600,000 ms
                            // and a timestamp of 1,000,000 give 600 seconds left. A negative
                            // result means the deadline has passed, and buy again is offered.
                            countdownTime = payTimeout / 1000 - currentTime;// 剩余时间
                            if (countdownTime < 0) {
                                toBuyAgain = true;
                                tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
                                tvTitleRight.setVisibility(View.GONE);
                            } else {
                                toPay = true;
                                tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_shop_order_go_pay));
                                tvTitleRight.setVisibility(View.VISIBLE);
                            }

                        } else if (orderDetailsBean.getStatus().equals("3") && orderDetailsBean.getPayStatus().equals("2")) {
                            toQueryLogistics = true;
                            tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_view_logistics_button));
                        } else if (orderDetailsBean.getStatus().equals("4")) {
                            // With two or more packages the button becomes buy again; with one
                            // package it opens logistics.
                            if (arrayLists != null && arrayLists.size() > 1) {
                                toBuyAgain = true;
                                tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
                            } else {
                                toQueryLogistics = true;
                                tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_view_logistics_button));
                            }
                        } else {
                            toBuyAgain = true;
                            tvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
                        }
                        doSetData(orderDetailsBean, countdownTime);
                    } else {
                        mNetworkNoAvailable.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns null for any status other than "4", "5" or "10". Each item gets an ExpressBean key
     * of express, waybill and delivery time, with an empty delivery time stored as 1, and items
     * whose keys are equal by ExpressBean.equals share one list. Example: items keyed A, B, A give
     * two lists, [item1, item3] and [item2], ordered by ExpressBean.compareTo rather than by item
     * order.
     */
    private ArrayList<ArrayList<OrderDetailsBean.ItemsBean>> doJudgeMentSubpackage(OrderDetailsBean orderDetailsBean) {
        ArrayList<ArrayList<OrderDetailsBean.ItemsBean>> arrayLists = null;

        if (orderDetailsBean.getStatus().equals("4") || orderDetailsBean.getStatus().equals("5") || orderDetailsBean.getStatus().equals("10")) {
            arrayLists = new ArrayList<ArrayList<OrderDetailsBean.ItemsBean>>();
            ArrayList<ExpressBean> expressBeenList = new ArrayList<ExpressBean>();
            HashMap<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>> hashMap = new HashMap<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>>();
            for (OrderDetailsBean.ItemsBean itemsBean : orderDetailsBean.getItems()) {
                ExpressBean expressBean = new ExpressBean();
                String express = itemsBean.getExpress();
                String waybillNo = itemsBean.getWaybillNo();
                String deliveryTime = itemsBean.getDeliveryTime();
                if (!TextUtils.isEmpty(deliveryTime))
                    expressBean.deliveryTime = getTime(deliveryTime);
                else
                    expressBean.deliveryTime = 1;
                expressBean.express = express;
                expressBean.waybillNo = waybillNo;
                // expressBeenList keeps the first key instance of each group, and hashMap.get is
                // called with that stored instance so the item joins the existing list.
                if (!expressBeenList.contains(expressBean)) {
                    ArrayList<OrderDetailsBean.ItemsBean> itemsBeanList = new ArrayList<OrderDetailsBean.ItemsBean>();
                    itemsBeanList.add(itemsBean);
                    hashMap.put(expressBean, itemsBeanList);
                    expressBeenList.add(expressBean);
                } else {
                    for (ExpressBean bean : expressBeenList) {
                        if (bean.equals(expressBean)) {
                            ArrayList<OrderDetailsBean.ItemsBean> been = hashMap.get(bean);
                            been.add(itemsBean);
                        }
                    }
                }
            }
            // HashMap iteration order is undefined, so the entries are sorted by key to give a
            // stable package order.
            List<Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>>> entryList = new ArrayList<Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>>>(hashMap.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>>>() {
                @Override
                public int compare(Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>> o1, Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            for (Map.Entry<ExpressBean, ArrayList<OrderDetailsBean.ItemsBean>> expressBeanArrayListEntry : entryList) {
                arrayLists.add(expressBeanArrayListEntry.getValue());
            }
        }
        return arrayLists;
    }

}
