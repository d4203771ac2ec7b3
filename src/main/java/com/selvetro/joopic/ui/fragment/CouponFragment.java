/*
 * Shows one list of coupons inside a pull-to-refresh layout. When the view is created, initData
 * reads the host activity's intent and the fragment arguments to build a CouponItemAdapter, then
 * initView makes the fragment the refresh delegate. A pull down calls doGetCouponMessage, which
 * registers mHandler as the current UI handler and posts a command bundle to the user manager's
 * client handler. The reply reaches mHandler, which ends the refresh and closes the waiting
 * dialog. setListener must run before the view is created for the adapter to receive the listener.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.CouponItemAdapter;
import com.selvetro.joopic.ui.bean.CouponBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.ArrayList;

public class CouponFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Bind(R.id.coupons)
    RecyclerView mCoupons;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefresh;
    private UserInfoManager userInfoManager;

    /**
     * True only when the intent's "from" extra equals "me"; it stays false when the extra is
     * absent.
     */
    private boolean mFromMe;
    /**
     * Read from the intent only when "from" is present and not "me"; otherwise it stays 0.0.
     */
    private double mPrice;
    private CouponItemAdapter.ActivityFinishListener mListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_coupon, null);
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    private void initView() {

        mRefresh.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefresh.setRefreshViewHolder(refreshViewHolder);
        mRefresh.setPullDownRefreshEnable(true);

    }

    private void initData() {
        Log.e("CouponFragment", "initData");
        userInfoManager = UserInfoManager.getmUserInfo();
        Intent intent = getActivity().getIntent();
        String extra = intent.getStringExtra("from");
        if (extra != null) {
            mFromMe = TextUtils.equals(extra, "me");
            if (!mFromMe) {
                mPrice = intent.getDoubleExtra("price", 0.00);
            }
        }

        // getArguments is used without a null check, so the fragment must be created with
        // arguments that hold the "type" int and the "coupons" list.
        Bundle arguments = getArguments();
        int type = arguments.getInt("type");
        ArrayList<CouponBean.CouponsBean> data = arguments.getParcelableArrayList("coupons");
        CouponItemAdapter adapter = new CouponItemAdapter(data, type, mFromMe, mPrice);
        // The listener is handed to the adapter only here, so a listener set after the view is
        // created does not reach the current adapter.
        if (mListener != null) {
            adapter.setListener(mListener);
        }
        mCoupons.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; mHandler checks mRefresh for null because a reply can
        // arrive after this.
        ButterKnife.unbind(this);
    }

    public void setListener(CouponItemAdapter.ActivityFinishListener listener) {
        this.mListener = listener;

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                // user coupon list result
                case 4090:
                    if (mRefresh != null) {
                        mRefresh.endRefreshing();
                    }
                    WaitingDialog.closeWaitingDlg();
                    CouponBean parcelable = (CouponBean) data.getParcelable("CouponBean");
                    break;
                default:
                    break;
            }
        }
    };


    private void doGetCouponMessage() {
        WaitingDialog.openWaitingDlg(getActivity(), 15, true);
        // The handler is registered before the request is posted, so the reply is routed back to
        // this fragment.
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler clienthandler = userInfoManager.getmClientHandler();
        Message msg = clienthandler.obtainMessage();
        Bundle bundle = new Bundle();
        // The command travels as a string under the "joopic_cmd" key; the message sets no what or
        // arg values.
        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_coupons_new_app");
        msg.setData(bundle);
        msg.sendToTarget();
        WaitingDialog.openWaitingDlg(getActivity(), 15, true);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        doGetCouponMessage();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only a pull-down refresh fetches data.
        return false;
    }


}
