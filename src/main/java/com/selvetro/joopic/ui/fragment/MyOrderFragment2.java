/*
 * Shows the user's orders in a pull-to-refresh list and serves as the view for MyOrderPresenter. A
 * load starts on onStart, on pull-down or on a tap of the refresh text. Each load opens a waiting
 * dialog and asks the presenter for all orders. The presenter calls back into setData, endRefresh,
 * the empty-view and no-order toggles, and onConfirmOrder. The first setData builds the adapter,
 * and later calls pass it the new list. When the activity was opened with FROM_PAYMENT, the to-pay
 * tab is selected once.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.presenter.impl.MyOrderPresenter;
import com.selvetro.joopic.ui.adapter.MyOrderAdapter;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.view.IMyOrderView2;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.util.ArrayList;
import java.util.Collections;

public class MyOrderFragment2 extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, IMyOrderView2 {
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.title_bar)
    RelativeLayout mTitlebar;
    @Bind(R.id.recycler_root)
    RecyclerView mRecyclerRoot;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefresh;
    @Bind(R.id.net_not_available)
    View mNetUnavailable;
    @Bind(R.id.no_order)
    TextView mNoOrder;

    /**
     * Timeout value handed to the waiting dialog by showLoading.
     */
    static final int TIME_OUT = 15000;
    public final static String FROM = "from";
    public final static String FROM_PAYMENT = "from_paymen";
    public final static String FROM_ME = "from_me";
    private MyOrderPresenter mPresenter;
    /**
     * Set once in onCreateView and read only when the adapter is first created.
     */
    private boolean mPaymentSelected = false;

    private MyOrderAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_my_order, null);
        ButterKnife.bind(this, view);
        initTitleBar();
        initView();
        // TextUtils.equals handles null, so a missing FROM extra leaves mPaymentSelected false.
        Intent intent = getActivity().getIntent();
        String from = intent.getStringExtra(FROM);
        if (TextUtils.equals(from, FROM_PAYMENT)) {
            mPaymentSelected = true;
        }
        // The presenter is created here and first used by initData in onStart, which runs after
        // onCreateView.
        mPresenter = new MyOrderPresenter(this);
        return view;
    }

    @Override
    public void showLoading() {
        Log.e("myorder", "showLoading");
        WaitingSimpleDialog.openWaitingDlg(getActivity(), TIME_OUT, true);
    }

    @Override
    public void hideLoading() {
        Log.e("myorder", "hideLoading");
        WaitingSimpleDialog.closeWaitingDlg();
    }

    private void initData() {
        showLoading();
        mPresenter.getAllOrders();
    }

    /**
     * Orders are fetched again each time the fragment starts, for example when the user returns to
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initView() {
        mRefresh.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
        mRefresh.setRefreshViewHolder(refreshViewHolder);
        // Only pull-down refresh is used; load-more is turned off by
        // onBGARefreshLayoutBeginLoadingMore returning false.
        mRefresh.setPullDownRefreshEnable(true);
        mRecyclerRoot.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_my_order));
        // Falls back to 25dp when the height is reported as -1. The cast assumes the title bar
        // sits in a LinearLayout.
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        LinearLayout.LayoutParams layoutParams_0 = (LinearLayout.LayoutParams) mTitlebar.getLayoutParams();
        layoutParams_0.setMargins(0, statusBarHeight, 0, 0);
        mTitlebar.setLayoutParams(layoutParams_0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.tv_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.tv_refresh:
                initData();
                break;
        }
    }

    @Override
    public void endRefresh() {
        //可以保证出错的情况时正常关闭
        if (mRefresh != null) {
            mRefresh.endRefreshing();
        }
        hideLoading();
    }

    @Override
    public void addEmptyView() {
        // These callbacks may run after unbind has nulled the fields, so each one checks for null
        // first.
        if (mNetUnavailable != null) {
            mNetUnavailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeEmptyView() {
        if (mNetUnavailable != null) {
            mNetUnavailable.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoOrderView() {
        if (mNoOrder != null) {
            // Joins two string resources with a newline to form a two-line message.
            mNoOrder.setText(ResourceUtil.getString(R.string.joopic_string_no_address_tips_1)
                    + "\n" + ResourceUtil.getString(R.string.joopic_string_no_address_tips_2));
            mNoOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoOrder() {
        if (mNoOrder != null) {
            mNoOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void setData(ArrayList<OrderDetailsBean> strings) {
        // Sorts the presenter's list in place using OrderDetailsBean's natural order.
        Collections.sort(strings);
        if (mAdapter == null) {
            // If the views are already unbound when the first data arrives, the data is dropped
            // and no adapter is made.
            if (mRecyclerRoot == null) {
                return;
            }
            mAdapter = new MyOrderAdapter(getActivity(), strings, mNoOrder, mPresenter);
            mRecyclerRoot.setAdapter(mAdapter);
            if (mPaymentSelected) {
                // The selection is posted so it runs after the adapter has been attached and the
                // current main-thread work has finished.
                mRecyclerRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setSelected(R.id.ll_to_pay);
                    }
                });
            }
        } else {
            mAdapter.notifyDataSetChanged(strings);
            // The current selection is applied again so the chosen tab survives a refresh.
            mAdapter.setSelected(mAdapter.getSelected());
        }
    }

    @Override
    public void onConfirmOrder(String id) {
        // A confirmation that arrives before the first data has no adapter to update and is
        // ignored.
        if (mAdapter != null) {
            mAdapter.setConfirmOrder(id);
        }
    }
}
