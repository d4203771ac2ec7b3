/*
 * Looks up tracking steps for the waybill number passed in the intent and shows them in a
 * pull-to-refresh list. Each load shows a waiting dialog and starts a thread that makes two
 * blocking calls: first it identifies the carrier from the number, then it fetches the traces with
 * the first carrier code found. The result comes back to the main thread as a Handler message: 1
 * carries the traces JSON, 2 means no carrier was found, and 3 means an empty answer or an
 * exception. The handler closes the dialog, ends the refresh, and fills a shared list, creating
 * the adapter on first use. The first load, pull-down and the retry button all go through
 * getLogisticsMessage.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.GetOrderDistinguishUtil;
import com.selvetro.joopic.Util.GetOrderTraceUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.adapter.LogisticsqueryAdapter;
import com.selvetro.joopic.ui.bean.LogisticsBean;
import com.selvetro.joopic.ui.bean.OrderDistinguishBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsqueryActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerview_logistic)
    RecyclerView recyclerviewLogistic;
    @Bind(R.id.refreshlayout)
    BGARefreshLayout refresh;
    private LogisticsBean logisticsBean;
    /**
     * Owned by the activity and handed to the adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<LogisticsBean.TracesBean> traces;
    private LogisticsqueryAdapter logisticsqueryAdapter;
    /**
     * Used on the worker thread to parse the carrier lookup and on the main thread to parse the
     * traces; Gson instances can be shared across threads.
     */
    private Gson gson;
    private String waybillNo;
    @Bind(R.id.ll_network_no_available)
    View mNetworkNoAvailable;
    @Bind(R.id.tv_refresh)
    TextView mBtnRefresh;
    @Bind(R.id.tv_logistics_message_tips)
    TextView mLogisticsMessage;
    private String express;
    /**
     * Created on the main thread without a Looper argument, so it handles messages on the main
     * looper, where touching views is allowed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // refresh becomes null after ButterKnife.unbind, so a message posted by a worker after
            // onDestroy is ignored instead of touching unbound views.
            if (refresh == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    refresh.endRefreshing();
                    WaitingSimpleDialog.closeWaitingDlg();
                    mNetworkNoAvailable.setVisibility(View.GONE);
                    String logisticesMessage = msg.getData().getString("logisticesMessage");
                    // Parsing happens here rather than on the worker; when isSuccess is false,
                    // neither the list nor the adapter is changed.
                    logisticsBean = gson.fromJson(logisticesMessage, LogisticsBean.class);
                    if (logisticsBean.isSuccess()) {
                        ArrayList<LogisticsBean.TracesBean> tracesBeanList = logisticsBean.getTraces();
                        if (tracesBeanList != null && tracesBeanList.size() > 0) {
                            mLogisticsMessage.setVisibility(View.VISIBLE);
                            // Reverses the list in place so the last entry in the response is
                            // shown first; for example, [A, B, C] is displayed as C, B, A.
                            Collections.reverse(tracesBeanList);
                            // The adapter is created once around traces; later loads only refill
                            // traces and notify the adapter.
                            if (logisticsqueryAdapter == null) {
                                traces.clear();
                                traces.addAll(tracesBeanList);
                                logisticsqueryAdapter = new LogisticsqueryAdapter(
                                        LogisticsqueryActivity.this, traces, express, waybillNo);
                                recyclerviewLogistic.setAdapter(logisticsqueryAdapter);
                            } else {
                                traces.clear();
                                traces.addAll(tracesBeanList);
                                logisticsqueryAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no trace entries, the adapter is still attached and the tips
                            // text is hidden.
                            if (logisticsqueryAdapter == null) {
                                logisticsqueryAdapter = new LogisticsqueryAdapter(
                                        LogisticsqueryActivity.this, traces, express, waybillNo);
                                recyclerviewLogistic.setAdapter(logisticsqueryAdapter);
                            } else {
                                logisticsqueryAdapter.notifyDataSetChanged();
                            }
                            mLogisticsMessage.setVisibility(View.GONE);
                        }

                    }
                    break;
                case 2:
                    refresh.endRefreshing();
                    WaitingSimpleDialog.closeWaitingDlg();
                    mNetworkNoAvailable.setVisibility(View.GONE);
                    mLogisticsMessage.setVisibility(View.GONE);
                    // Carrier not recognized: the list is shown with whatever traces holds, and
                    // both the tips text and the no-network view are hidden.
                    if (logisticsqueryAdapter == null) {
                        logisticsqueryAdapter = new LogisticsqueryAdapter(
                                LogisticsqueryActivity.this, traces, express, waybillNo);
                        recyclerviewLogistic.setAdapter(logisticsqueryAdapter);
                    } else {
                        logisticsqueryAdapter.notifyDataSetChanged();
                    }
                    break;
                // The carrier lookup returned an empty string or a request failed, which is shown
                // as the no-network view with a retry button.
                case 3:
                    refresh.endRefreshing();
                    WaitingSimpleDialog.closeWaitingDlg();
                    mLogisticsMessage.setVisibility(View.GONE);
                    mNetworkNoAvailable.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.logistic_query_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The waybill number is used both to identify the carrier and to fetch the traces.
        waybillNo = intent.getStringExtra("waybillNo");
        express = intent.getStringExtra("express");
        MyLog.i("ljp", "    waybillNo:" + waybillNo + "   express:" + express);
        refresh.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(this, false);
        refresh.setRefreshViewHolder(refreshViewHolder);
        refresh.setPullDownRefreshEnable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewLogistic.setLayoutManager(layoutManager);
        // traces and gson must exist before the first getLogisticsMessage call, because the worker
        // and the handler both use them.
        traces = new ArrayList<>();
        gson = new Gson();

        getLogisticsMessage(waybillNo);
    }

    private void getLogisticsMessage(final String expNo) {
        // Every handler case closes this dialog, so each load ends with exactly one close,
        // whatever the outcome.
        WaitingSimpleDialog.openWaitingDlg(this,true);
        new Thread(new Runnable() {
            private Message message;

            @Override
            public void run() {
                try {
                    String logisticesName = GetOrderDistinguishUtil
                            .getOrderTracesByJson(expNo);
                    Log.e("logisticesName", logisticesName);
                    // A null result makes the code throw before this comparison completes, and it
                    // ends in the catch block, which sends message 3.
                    if (!logisticesName.equals("")) {
                        OrderDistinguishBean orderDistinguishBean = gson.fromJson(logisticesName, OrderDistinguishBean.class);
                        if (orderDistinguishBean.isSuccess()) {
                            List<OrderDistinguishBean.ShippersBean> shippers = orderDistinguishBean.getShippers();
                            if (shippers != null && shippers.size() > 0) {
                                // Only the first shipper candidate is queried; for example, a
                                // response with carriers X and Y fetches traces for X.
                                String shipperCode = shippers.get(0).getShipperCode();

                                String logisticesMessage = GetOrderTraceUtil.getOrderTracesByJson(shipperCode, expNo);
                                Log.e("logisticesMessage", logisticesMessage);

                                message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("logisticesMessage", logisticesMessage);
                                message.setData(bundle);
                                message.what = 1;
                                // The raw JSON is passed in the Bundle and parsed on the main
                                // thread by the handler.
                                myHandler.sendMessage(message);
                            } else {
                                myHandler.sendEmptyMessage(2);
                            }
                        } else {
                            // The lookup answered but reported failure, which is treated the same
                            // as finding no carrier.
                            myHandler.sendEmptyMessage(2);
                        }
                    } else {
                        myHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("---------", e.toString());
                    myHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        // Uses views bound by ButterKnife.bind in initView, so initView must run before this
        // method.
        tvTitleRight.setVisibility(View.GONE);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_view_logistics_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages; a worker that finishes later can still post one, which is why the
        // handler checks refresh for null.
        myHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_refresh, R.id.tv_logistics_message_tips})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.tv_refresh:
                // Retry reloads through the same path; on messages 1 and 2, the handler hides the
                // no-network view again.
                getLogisticsMessage(waybillNo);
                break;
            case R.id.tv_logistics_message_tips:
                CommonUtils.userHelp(this);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down starts the same load; every handler case calls endRefreshing to stop the
        // spinner.
        getLogisticsMessage(waybillNo);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so only pull-down
        // refresh is active.
        return false;
    }
}
