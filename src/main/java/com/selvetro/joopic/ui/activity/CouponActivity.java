/*
 * Shows the user's coupons in tabs and returns the one the user picks to the screen that opened
 * it. initData reads whether the screen was opened from the "me" page or from an order with a
 * price, then sends a coupon request through UserInfoManager's client handler. The reply comes
 * back as a Message to mHandler. On the first reply with data, mHandler builds a CouponAdapter and
 * links the tabs; later replies refresh that same adapter, and a reply with no data shows the
 * network-unavailable view. Pull-down refresh and the retry button send the same request again,
 * and onFinish hands the chosen coupon back as the activity result.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.CouponAdapter;
import com.selvetro.joopic.ui.adapter.CouponItemAdapter;
import com.selvetro.joopic.ui.bean.CouponBean;
import com.selvetro.joopic.ui.widget.NoScallViewPager;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.List;

public class CouponActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, CouponItemAdapter.ActivityFinishListener {

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.view_pager)
    NoScallViewPager mViewPager;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefresh;
    @Bind(R.id.empty_text)
    TextView mEmptyView;
    @Bind(R.id.net_not_available)
    View mNetNotAvailable;
    @Bind(R.id.ll_with_orders)
    View mLlWithOrders;

    /**
     * Stays null until the first reply with data; mHandler uses null to choose between creating
     * the adapter and refreshing it.
     */
    private CouponAdapter mAdapter;

    private UserInfoManager userInfoManager;

    public static final String ORDER = "order";
    public static final String ME = "me";
    public static final String FROM = "from";
    public static final String PRICE ="price";
    /**
     * mFromMe is false unless FROM equals ME. mPrice stays 0 when FROM is ME or missing.
     */
    private boolean mFromMe;
    private double mPrice;


    @Override
    protected void initData() {
        // Example: FROM="order" with PRICE=50.0 gives mFromMe false and mPrice 50.0. FROM="me"
        // gives mFromMe true and the price extra is never read.
        String from = getIntent().getStringExtra(FROM);
        if (from != null) {
            mFromMe = TextUtils.equals(from, ME);
            if (!mFromMe) {
                mPrice = getIntent().getDoubleExtra(PRICE, 0);
            }
        }

        userInfoManager = UserInfoManager.getmUserInfo();
        doGetCouponMessage();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        mViewPager.setScanScroll(false);
        // Pull-down refresh calls back into onBGARefreshLayoutBeginRefreshing, which requests the
        // coupons again.
        mRefresh.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefresh.setRefreshViewHolder(refreshViewHolder);
        mRefresh.setPullDownRefreshEnable(true);
    }

    @Override
    protected void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_my_coupon));
        // A height of -1 means the status bar height could not be read, so 25dp is used instead.
        // The top margin pushes the title bar below the status bar. The cast requires the title
        // bar's parent to be a LinearLayout, or it throws ClassCastException.
        int barHeight = ResourceUtil.getStatusBarHeight();
        if(barHeight == -1){
            barHeight = ResourceUtil.dp2px(25);
        }

        LinearLayout.LayoutParams rlLayoutParams = (LinearLayout.LayoutParams) mTitlebar.getLayoutParams();
        rlLayoutParams.setMargins(0,barHeight,0,0);
        mTitlebar.setLayoutParams(rlLayoutParams);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.empty_text,R.id.tv_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;
            // The empty-state text opens the invitation screen and closes this one, so going back
            // from that screen skips the coupon list.
            case R.id.empty_text:
                Intent intentInvite = new Intent(this, InvitationPoliteActivity.class);
                this.startActivity(intentInvite);
                this.finish();
                break;
            case R.id.tv_refresh:
                doGetCouponMessage();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        doGetCouponMessage();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout there is nothing more to load, so only
        // pull-down refresh does anything.
        return false;
    }

    public void showNetUnavailableView() {
        mNetNotAvailable.setVisibility(View.VISIBLE);
        mLlWithOrders.setVisibility(View.GONE);
    }

    public void removeNetUnavailableView() {
        mNetNotAvailable.setVisibility(View.GONE);
        mLlWithOrders.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the error view and the list. No code shown here calls this method.
     */
    public void onEmptyView() {
        mNetNotAvailable.setVisibility(View.GONE);
        mLlWithOrders.setVisibility(View.GONE);
    }

    /**
     * A Handler built without a Looper attaches to the thread that builds the activity, so replies
     * are handled on the UI thread, where view updates are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Bundle data = msg.getData();

            Log.e("coupon", "1111111111111111111111111");
            switch (msg.what) {
                // Both the refresh spinner and the waiting dialog are closed before the payload is
                // checked, so they close whether or not data arrived.
                case 4090: {
                    Log.e("coupon", "22222222222222222222");
                    mRefresh.endRefreshing();
                    WaitingDialog.closeWaitingDlg();
                    CouponBean couponBean = data.getParcelable("CouponBean");
                    // A missing bean is treated as a network failure and shows the unavailable
                    // view instead of the list.
                    if (couponBean != null) {
                        Log.e("coupon","33333333333333333333");
                        removeNetUnavailableView();
                        List<CouponBean.CouponsBean> couponsBeanList = couponBean.getCoupons();
                        if(couponsBeanList!=null&& couponsBeanList.size()==0){
                            Log.e("coupon", "444444444444444444444");
                        }
                        Log.e("coupon","555555555555555");
                        // The tabs are set up only once. Later replies reload the existing adapter
                        // and notify it, rather than attaching a new one.
                        if (mAdapter == null) {
                            mAdapter = new CouponAdapter(couponBean, mFromMe, mPrice);
                            mAdapter.setListener(CouponActivity.this);
                            mViewPager.setAdapter(mAdapter);
                            mTabLayout.setupWithViewPager(mViewPager);
                        } else {
                            mAdapter.initData(couponBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showNetUnavailableView();
                    }
                }
                break;
            }
            // Messages with any other what value only reach the default handling here.
            super.handleMessage(msg);
        }
    };


    // Asks the client handler for the user's coupons; the reply comes back to mHandler.
    private void doGetCouponMessage() {
        // The reply handler must be registered before the message is sent, so the reply is routed
        // to this screen's mHandler.
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler mClientHandler = userInfoManager.getmClientHandler();

        Message msg = mClientHandler.obtainMessage();
        Bundle b = new Bundle();

        // The joopic_cmd entry is the only data in the request and tells the client handler which
        // call to make.
        b.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_coupons_new_app");
        msg.setData(b);
        msg.sendToTarget();
        // The dialog stays open until a 4090 reply closes it in mHandler.
        WaitingDialog.openWaitingDlg(CouponActivity.this, 60, true);
    }

    @Override
    public void onFinish(double money,String couponId) {
        Intent intent = new Intent();
        intent.putExtra("money",money);
        intent.putExtra("couponId",couponId);
        setResult(RESULT_OK,intent);
        finish();
    }
}
