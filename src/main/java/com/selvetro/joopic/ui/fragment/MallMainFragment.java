/*
 * Shows the mall screen: a pull-to-refresh list of goods whose header is an auto-advancing banner
 * pager. requestGoodsListFromServer starts a worker thread that posts the goods list and then the
 * banners to mHandler. On the main thread, mHandler builds the list adapter, fills the pager and
 * starts mTimerHandler, which moves the pager one page every INTERVAL ms. The page-change
 * callbacks keep mCurrentPage in step and update the dots. onCreateView binds the views and builds
 * the header before the first request, and onDestroyView clears both handlers' queues after
 * unbinding.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.CartActivity;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.adapter.MallItemListAdapter;
import com.selvetro.joopic.ui.adapter.MallVpAdapter;
import com.selvetro.joopic.ui.bean.AdsBean;
import com.selvetro.joopic.ui.bean.Item;
import com.selvetro.joopic.ui.bean.SingleItem;
import com.selvetro.joopic.ui.widget.MDGridRvDividerDecoration;
import com.selvetro.joopic.ui.widget.PointsView;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类    名：com.selvetro.joopic.ui.fragment.MallMainFragment
 * 功能描述：商城主界面fragment
 */
public class MallMainFragment extends UMengBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ViewPager.OnPageChangeListener {
    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreateView and
     * set back to null by ButterKnife.unbind in onDestroyView, which is why mHandler checks
     * mRefresh for null.
     */
    @Bind(R.id.tv_mall_title)
    TextView mTvMallTitle;
    @Bind(R.id.iv_shopping_cart)
    ImageView mIvShoppingCart;
    @Bind(R.id.rl_mall_title_bar)
    RelativeLayout mRlMallTitleBar;
    @Bind(R.id.recycler_mall)
    RecyclerView mRecyclerMall;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefresh;
    @Bind(R.id.ll_network_no_available)
    View mViewNetworkNotAvailable;

    /**
     * Header view holding the banner pager and dots; it is built once in initView and handed to
     * every new list adapter in the 4092 case, so it survives refreshes.
     */
    private View mHeader;
    private ViewPager mVp;
    private PointsView mPoints;
    /**
     * HANDLER_TIMER is the message mTimerHandler switches on; INTERVAL is the delay in
     * milliseconds between automatic banner moves, so 2000 gives one move every two seconds.
     */
    private final static int HANDLER_TIMER = 1;
    private final static int INTERVAL = 2000;
    /**
     * Page the timer advances from; onPageScrolled overwrites it with the pager's position, and a
     * pull-to-refresh resets it to 0.
     */
    private int mCurrentPage = 0;

    String tag = "商城主界面";
    /**
     * Runs on the main thread and receives results from the worker thread in
     * requestGoodsListFromServer. 4092 carries the goods list, 4095 the banner list, and 4001
     * means the goods request returned no usable response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(tag, "请求网络数据--->handler接到了数据...");
            switch (msg.what) {
                case 4092:
                    // mRefresh is null after unbind, so a goods result posted by a worker thread
                    // after onDestroyView is ignored.
                    if (mRefresh != null) {
                        mRefresh.endRefreshing();
                        //加载数据
                        ArrayList<SingleItem> data = msg.getData().getParcelableArrayList("singleItems");
                        // When the list is missing, the reload view is shown and the adapter
                        // already on the RecyclerView stays in place.
                        if (data == null) {
                            //没有数据，显示重新加载
                            mViewNetworkNotAvailable.setVisibility(View.VISIBLE);
                            return;
                        }
                        mViewNetworkNotAvailable.setVisibility(View.GONE);
                        Log.e(tag, "handler接收到的数据个数:" + (data != null ? data.size() : "null"));
                        // A new adapter and layout manager are set on every successful load, so
                        // each refresh replaces the whole list rather than appending to it; the
                        // header is reattached to each new adapter.
                        MallItemListAdapter adapter = new MallItemListAdapter(data);
                        adapter.setOnItemClickListener(mOnItemClickListener);
                        adapter.setHeaderView(mHeader);
                        mRecyclerMall.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRecyclerMall.setAdapter(adapter);
                    }
                    break;
                case 4095:
                    // Skipped once onDestroyView has nulled mVp, so a late banner result neither
                    // fills the pager nor starts the timer.
                    if (mVp != null) {
                        ArrayList<AdsBean> ads = msg.getData().getParcelableArrayList("ads");
                        if (ads != null) {
                            mVp.setAdapter(new MallVpAdapter(getActivity(), mVp, ads));
                            int size = ads.size();
                            // Dots are set only for two or more banners; with a single banner
                            // setCount is not called.
                            if (size > 1) {
                                //显示指示点
                                mPoints.setCount(size);
                            }
                        } else {
                            Log.e(tag, "轮播图url为空");
                        }

                        //启动轮播
                        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TIMER, INTERVAL);
                    }
                    break;
                // Posted when the goods request yields no usable response. The banner request still runs
                // after it.
                case 4001:
                    if (mRefresh != null) {
                        mRefresh.endRefreshing();
                        mViewNetworkNotAvailable.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View.inflate with a null parent means the container's layout params are not applied to
        // the root here.
        View v = View.inflate(AppContext.context, R.layout.fragment_mall_main, null);
        // Binding comes first because initTitleBar, initView and the request all use the bound
        // fields.
        ButterKnife.bind(this, v);
        initTitleBar();

        // initView runs before the request because mHandler later uses mHeader, mVp and mPoints,
        // which are built there.
        initView();
        //显示加载数据
        requestGoodsListFromServer();

        return v;
    }

    private void initView() {

        mRefresh.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
        mRefresh.setRefreshViewHolder(refreshViewHolder);
        mRefresh.setPullDownRefreshEnable(true);
        // Added once to the RecyclerView, so it applies to every adapter set later in the 4092
        // case.
        mRecyclerMall.addItemDecoration(new MDGridRvDividerDecoration(getActivity(), R.drawable.recycler_divider_mall, 0));
        mHeader = View.inflate(getActivity(), R.layout.layout_vp_mall, null);
        mVp = (ViewPager) mHeader.findViewById(R.id.vp_mall_main);
        // The fragment listens to page changes so it can keep mCurrentPage and the dots in sync
        // with the pager.
        mVp.addOnPageChangeListener(this);
        //点
        mPoints = (PointsView) mHeader.findViewById(R.id.ll_points);
    }

    private void initTitleBar() {
        mTvMallTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_title));
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // A status bar height of -1 is replaced by ResourceUtil.dp2px(25).
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        // The cast requires the title bar's parent in the layout to be a LinearLayout; a top
        // margin equal to the status bar height places the bar below the status bar.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRlMallTitleBar.getLayoutParams(); //取标题栏当前的布局参数
        linearParams.setMargins(0, statusBarHeight, 0, 0);
        mRlMallTitleBar.setLayoutParams(linearParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Clearing both queues after unbinding keeps queued results and timer ticks from touching
        // released views; a worker thread still running can post afterwards, and the null checks
        // in mHandler absorb that.
        mHandler.removeCallbacksAndMessages(null);
        mTimerHandler.removeCallbacksAndMessages(null);
        mVp = null;
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.iv_shopping_cart, R.id.tv_refresh})
    public void onClick(View v) {
        // Receives clicks from the three views that the generated binder attaches listeners to.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                //返回
                getActivity().finish();
                break;
            case R.id.iv_shopping_cart:
                //购物车
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_refresh:
                //重新加载
                requestGoodsListFromServer();
                break;
            default:
                break;
        }
    }

    /**
     * Both methods forward to the object returned by UserInfoManager.getmUserInfo().
     */
    public void hideTabHost() {
        UserInfoManager.getmUserInfo().hideTabHost();
    }

    public void showTabHost() {
        UserInfoManager.getmUserInfo().showTabHost();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //开启刷新
        //停止自动轮播
        mTimerHandler.removeCallbacksAndMessages(null);
        // After the reset, the first timer tick once the banners reload moves to page 1, unless a
        // page-change callback overwrites the value first.
        mCurrentPage = 0;
        //重新联网请求数据
        requestGoodsListFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        /**
         * 上拉加载更多暂时用不到
         */
        return false;
    }

    /**
     * 从服务器获取商品列表以及广告位
     */
    private void requestGoodsListFromServer() {
        // Drops results and any 4001 signal already queued from an earlier request so they cannot
        // overwrite this one; it does not stop an earlier thread that is still running.
        mHandler.removeCallbacksAndMessages(null);
        // Hides the reload view and shows the refresh indicator until mHandler ends it in the 4092
        // or 4001 case.
        mViewNetworkNotAvailable.setVisibility(View.GONE);
        mRefresh.beginRefreshing();
        //开启线程，联网获取数据
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject object = new JSONObject();
                try {
                    //获取商品
                    object.put("offset", 1);
                    object.put("count", 10);
                    String itemsCallbackData = null;
                    try {
                        itemsCallbackData = HttpUtils.postWithHead("https://shop.example/index.php/tools/packages/shoppingcart/api/v1/mall_items", object.toString(), ClientController.addSignatureMall());
                    } catch (HttpUtils.TokenExpiredException e) {
                        e.printStackTrace();
                    } catch (HttpUtils.ResponseIsNullException e) {
                        e.printStackTrace();
                    }
                    JSONArray itemsArray = null;
                    if (itemsCallbackData != null) {
                        try {
                            itemsArray = new JSONArray(itemsCallbackData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (itemsArray != null) {
                        // The body must be a JSON array. A parse failure posts 4001 and the
                        // banner request still runs.
                        JSONArray array = itemsArray;
                        Gson gson = new Gson();
                        ArrayList<SingleItem> data = new ArrayList<>();
                        // A JSONException while reading an element jumps to the outer catch, so
                        // neither 4092 nor 4001 is posted and the banner request is not made.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            SingleItem singleItem = gson.fromJson(json.toString(), SingleItem.class);
                            data.add(singleItem);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("singleItems", data);

                        // obtainMessage targets mHandler, so sendToTarget delivers the list to the
                        // main thread, where views may be touched.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4092;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(4001);
                    }

                    //获取广告
                    String adsCallbackData = null;
                    // The banner request starts only after the goods message has been posted, so
                    // the list can appear before the banners.
                    try {
                        adsCallbackData = HttpUtils.postWithHead("https://shop.example/index.php/tools/packages/shoppingcart/api/v1/mall_billboards", "", ClientController.addSignatureMall());
                    } catch (HttpUtils.TokenExpiredException e) {
                        e.printStackTrace();
                    } catch (HttpUtils.ResponseIsNullException e) {
                        e.printStackTrace();
                    }

                    // With a null body no banner message is posted and the pager keeps its
                    // previous content.
                    if (adsCallbackData != null) {
                        JSONArray array = new JSONArray(adsCallbackData);
                        ArrayList<AdsBean> data = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            AdsBean singleItem = new AdsBean();
                            JSONObject json = array.getJSONObject(i);
                            // Each element needs "app", "type" as an int, and "value"; a missing
                            // key throws JSONException and discards all banners.
                            singleItem.imgUrl = json.getString("app");
                            singleItem.type = json.getInt("type");
                            singleItem.value = json.getString("value");
                            data.add(singleItem);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("ads", data);

                        Message msg = mHandler.obtainMessage();
                        msg.what = 4095;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                } catch (JSONException e) {
                    Log.e("异常", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Opens the detail screen for the tapped item, passing item.id as the "id" extra, and applies
     * a right-in/left-out transition after startActivity.
     */
    private MallItemListAdapter.OnItemClickListener mOnItemClickListener = new MallItemListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Item item) {
            //跳转到详情页,将itemId传过去
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("id", item.id);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /**
         * position和mCurrentPage保持一致，以便实现滚动
         */
        mCurrentPage = position;
        // Fires for both user swipes and timer-driven moves; restarting the delay here makes the
        // next automatic move come INTERVAL ms after the last scroll, so a swipe 1.5 s into the
        // wait pushes the next move to 3.5 s.
        mTimerHandler.removeMessages(HANDLER_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TIMER, INTERVAL);
    }

    @Override
    public void onPageSelected(int position) {
        // Returning early when there are no dots also avoids a modulo by zero below.
        if (mPoints.getChildCount() == 0) {
            return;
        }
        // The modulo maps pager positions past the dot count back onto the dots, so position 7
        // with 3 dots selects dot 1.
        mPoints.setSelected(position % mPoints.getChildCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each tick advances mCurrentPage by one, animates the pager there and queues the next tick
     * INTERVAL ms later; the loop stops when refresh or onDestroyView removes its messages.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIMER:
                    mCurrentPage++;
                    mVp.setCurrentItem(mCurrentPage, true);
                    mTimerHandler.sendEmptyMessageDelayed(HANDLER_TIMER, INTERVAL);
                    break;
                default:
                    break;
            }
        }
    };

}
