/*
 * Shows one product's detail page: a top image carousel, name, prices, attributes and service
 * notes, then a lower tabbed pager of further detail. onCreateView binds the views, fixes the
 * title bar, wires the refresh layout and pager listeners, and only then creates
 * GoodsDetailPresenter and asks it to load from the host activity's intent. The presenter answers
 * through the IGoodsDetailView callbacks, which null-check views because onDestroyView unbinds
 * them. mAdapter2 is shared with the lower pager listener for per-tab heights, and
 * mDiscountExplain is shared with the discount tap.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.presenter.impl.GoodsDetailPresenter;
import com.selvetro.joopic.ui.activity.CartActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.GoodsDetailAdapter2;
import com.selvetro.joopic.ui.adapter.GoodsDetailVpAdapter;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.bean.GoodsDetailBean2;
import com.selvetro.joopic.ui.view.IGoodsDetailView;
import com.selvetro.joopic.ui.widget.DoubleScrollViewWrapper;
import com.selvetro.joopic.ui.widget.PointsView;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends Fragment implements IGoodsDetailView, DoubleScrollViewWrapper.isPageOneListener, BGARefreshLayout.BGARefreshLayoutDelegate {


    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;
    @Bind(R.id.vp_goods_detail)
    ViewPager mVpGoodsDetail;
    @Bind(R.id.ll_points)
    PointsView mLlPoints;
    @Bind(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @Bind(R.id.tv_price)
    TextView mTvPrice;
    @Bind(R.id.tv_desc)
    TextView mTvDesc;
    @Bind(R.id.ll_attr_container)
    LinearLayout mLlAttrContainer;
    /**
     * Hosts the upper content and the lower page; it calls back into this fragment once
     * setListClickListener registers it.
     */
    @Bind(R.id.wrapper)
    DoubleScrollViewWrapper mWrapper;
    @Bind(R.id.tv_tip)
    TextView mTvTip;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.vp_goods_detail2)
    ViewPager mViewPager2;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.tv_add_to_cart)
    TextView mTvAddToCart;
    @Bind(R.id.page_two)
    ScrollView mPageTwo;
    /**
     * Measured in reLayout to decide how tall mPlaceHolder must be.
     */
    @Bind(R.id.page_one_content)
    View mPageOneContent;
    /**
     * Error panel toggled by addEmptyView and removeEmptyView; its tv_refresh button triggers a
     * reload.
     */
    @Bind(R.id.net_not_available)
    View mNetUnavailable;
    @Bind(R.id.placeholder)
    View mPlaceHolder;
    @Bind(R.id.tv_original_price)
    TextView mOriginalPrice;
    @Bind(R.id.tv_discount)
    TextView mTvDiscount;
    @Bind(R.id.service_container)
    LinearLayout mServiceContainer;
    /**
     * Created in initData and used by clicks and pull-to-refresh, so those paths depend on
     * onCreateView having run.
     */
    private GoodsDetailPresenter mPresenter;
    /**
     * Log tag passed to LogUtil by the setter callbacks.
     */
    String tag = "商品详情";
    /**
     * Set by setGoodsDetail and read by mDownListener to size the lower pager for each tab.
     */
    private GoodsDetailAdapter2 mAdapter2;
    /**
     * Stored by setOriginalPrice and shown when the discount label is tapped; stays null until
     * then.
     */
    private String mDiscountExplain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.page_goods_detail, container, false);
        // Binding must precede the three init calls, since all of them read bound fields.
        ButterKnife.bind(this, content);
        initTitle();
        initView();
        initData();
        // Registers this fragment as the wrapper's isPageOneListener.
        mWrapper.setListClickListener(this);
        return content;
    }

    private void initView() {
        mRefreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setPullDownRefreshEnable(true);
        // The upper carousel reports page changes to the dot indicator through mUpListener.
        mVpGoodsDetail.addOnPageChangeListener(mUpListener);
        // Keeps up to five pages on each side of the current one alive, so carousel images are not
        // rebuilt while swiping.
        mVpGoodsDetail.setOffscreenPageLimit(5);
        mViewPager2.addOnPageChangeListener(mDownListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        WaitingDialog.openWaitingDlg(getActivity(), 60, true);//打开等待Dialog
        mPresenter = new GoodsDetailPresenter(this);
        // Loads from the host activity's intent rather than fragment arguments, so that intent
        // must carry what the presenter reads.
        mPresenter.initData(getActivity().getIntent());
    }

    private void initTitle() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_product_details_title));
        //获取状态栏的高度
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // -1 means the height could not be read; 25dp is used instead.
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        // The cast requires the title bar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitlebar.getLayoutParams();
        // The top margin equal to the status bar height keeps the title bar from sitting under the
        // status bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitlebar.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, which is why the presenter callbacks below check views for null
        // before use.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow,
            R.id.tv_discount, R.id.tv_refresh, R.id.service, R.id.cart, R.id.tv_add_to_cart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                // Must follow finish directly so the slide-out animation replaces the default exit
                // transition.
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.tv_discount:
                // Falls back to a placeholder text when no explanation has arrived yet.
                ToastUtil.longToast(mDiscountExplain != null ? mDiscountExplain : "...");
                break;
            case R.id.tv_refresh:
                // Repeats the initial load: hides the error panel, shows the waiting dialog and
                // reloads from the same intent.
                removeEmptyView();
                WaitingDialog.openWaitingDlg(getActivity(), 60, true);//打开等待Dialog
                mPresenter.initData(getActivity().getIntent());
                break;
            case R.id.service:
                CommonUtils.userHelp(getActivity());
                break;
            case R.id.cart:
                Intent intent = new Intent(getActivity(), CartActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_add_to_cart:
                //添加到购物车，需检测网络
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    mPresenter.addToCart();
                } else {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
                }

                break;
        }
    }

    @Override
    public void setServiceInfo(List<String> servInfo) {
        // A null or empty list returns early and leaves any previously shown entries in place.
        if (servInfo != null && servInfo.size() != 0) {
            int size = servInfo.size();
            mServiceContainer.removeAllViews();//清空容器
            for (int i = 0; i < size; i++) {
                String attrsBean = servInfo.get(i);
                TextView textView = new TextView(getActivity());
                // Padding here is raw pixels, while the text size below is 12dp.
                textView.setPadding(0, 10, 0, 10);
                textView.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setText(attrsBean);
                mServiceContainer.addView(textView);
                // Dividers go only between entries: three strings give text, divider, text,
                // divider, text, five children in all.
                if (i != size - 1) {
                    View inflate = View.inflate(getActivity(), R.layout.divider_goods_detail, null);
                    mServiceContainer.addView(inflate);
                }
            }
        }
    }

    @Override
    public void addEmptyView() {
        // The null check covers calls that arrive after onDestroyView has unbound the views.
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
    public void reLayout() {
        if (mPageOneContent != null) {
            ViewTreeObserver vto = mPageOneContent.getViewTreeObserver();
            // Waits for the next layout pass so the measured height is valid, and removes itself
            // first so it runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPageOneContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = mPageOneContent.getMeasuredHeight();
                    float screenHeight = UiUtils.getScreenHeight(getActivity());
                    float statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
                    // Space left for page one after the status bar and 132dp. Example: screen
                    // 1920, status bar 75 and 132dp as 396 give v 1449; content 1200 high sets the
                    // placeholder to 249 so page one fills the screen.
                    float v = screenHeight - statusBarHeight - ResourceUtil.dp2px(132);
                    // Content at least as tall as v leaves the placeholder height unchanged.
                    if (height < v) {
                        ViewGroup.LayoutParams layoutParams = mPlaceHolder.getLayoutParams();
                        layoutParams.height = (int) (v - height);
                        mPlaceHolder.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void setAdvertisements(ArrayList<String> urls) {
        if (urls != null) {
            int size = urls.size();
            //设置对应的指示点
            if (size > 1 && mLlPoints != null) {
                mLlPoints.setCount(size);
            }
            GoodsDetailVpAdapter goodsDetailVpAdapter = new GoodsDetailVpAdapter(getActivity(), urls, mVpGoodsDetail);
            if (mVpGoodsDetail != null) {
                mVpGoodsDetail.setAdapter(goodsDetailVpAdapter);
            }
        } else {
            LogUtil.e(tag, "轮播图url为空");
        }
    }

    @Override
    public void setGoodsName(String name) {
        // Either a null name or an unbound view lands in the else branch and is logged.
        if (name != null && mTvGoodsName != null) {
            mTvGoodsName.setText(name);
        } else {
            LogUtil.e(tag, "商品名称为空");
        }
    }

    @Override
    public void setStockStatus(String stockStatus) {
        if (stockStatus != null) {
            // The status string must hold an integer; anything else makes Integer.valueOf throw
            // NumberFormatException.
            Integer stockStatusInt = Integer.valueOf(stockStatus);
            if (mTvAddToCart != null) {
                // "3" enables the button with add-to-cart text, while "0" or a negative value
                // disables it and shows sold out.
                if (stockStatusInt > 0) {
                    mTvAddToCart.setEnabled(true);
                    mTvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_shop_add_to_shopping_cart));
                } else {
                    mTvAddToCart.setEnabled(false);
                    mTvAddToCart.setText(ResourceUtil.getString(R.string.joopic_string_mall_goods_sold_out));
                }
            }
        } else {
            LogUtil.e(tag, "库存状态为空");
        }
    }

    @Override
    public void setPrice(String price) {
        if (price != null) {
            if (mTvPrice != null) {
                // Prefixes the currency sign, e.g. "99.00" becomes "￥99.00".
                mTvPrice.setText(String.format("￥%s", price));
            }
        } else {
            LogUtil.e(tag, "商品价格为空");
        }
    }

    @Override
    public void setDesc(@NonNull String desc) {
        if (mTvDesc != null) {
            mTvDesc.setText(desc);
        }
    }

    @Override
    public void setDeliverFees(@NonNull String deliverFees) {
        //暂不显示
    }

    @Override
    public void setLocation(@NonNull String location) {
        //暂不显示
    }

    @Override
    public void setAttrs(@NonNull ArrayList<GoodsDetailA.AttrsBean> attrs) {
        // attrs must be non-null, since size is read before any check.
        int size = attrs.size();
        if (mLlAttrContainer != null) {
            // Unlike setServiceInfo, the container is cleared even for an empty list, so no stale
            // attributes remain.
            mLlAttrContainer.removeAllViews();//清空容器
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    GoodsDetailA.AttrsBean attrsBean = attrs.get(i);
                    View view = View.inflate(getActivity(), R.layout.layout_goods_attr, null);
                    TextView tvKey = (TextView) view.findViewById(R.id.tv_key);
                    TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                    // Each row shows the name followed by a colon and the value, e.g. "Color:" and
                    // "Red", with dividers only between rows.
                    tvKey.setText(String.format("%s:", attrsBean.getName()));
                    tvValue.setText(attrsBean.getValue());
                    mLlAttrContainer.addView(view);
                    if (i != size - 1) {
                        View inflate = View.inflate(getActivity(), R.layout.divider_goods_detail, null);
                        mLlAttrContainer.addView(inflate);
                    }
                }
            }
        }
    }

    @Override
    public void setOriginalPrice(String originalPrice, String discountExplain) {
        // Saved before the null checks so the discount toast has its text whenever the label
        // exists.
        mDiscountExplain = discountExplain;
        if (mOriginalPrice == null || mTvDiscount == null) {
            return;
        }
        mOriginalPrice.setText("￥" + originalPrice);
        TextPaint paint = mOriginalPrice.getPaint();
        //设置中划线
        paint.setFlags(TextPaint.ANTI_ALIAS_FLAG | TextPaint.STRIKE_THRU_TEXT_FLAG);
        // The discount label is only made visible here, once an original price is supplied.
        mTvDiscount.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDesText(boolean isDown) {
        if (mTvTip != null) {
            // true selects the push-for-more tip, false the pull-back tip.
            if (isDown) {
                mTvTip.setText(ResourceUtil.getString(R.string.joopic_string_mall_push_to_show_more_info));
            } else {
                mTvTip.setText(ResourceUtil.getString(R.string.joopic_string_mall_pull_to_back_info));
            }
        }
    }

    @Override
    public void setGoodsDetail(@NonNull ArrayList<GoodsDetailBean2> beans) {
        if (mViewPager2 != null && mTabLayout != null) {
            // A new adapter each call replaces the old one in mAdapter2, which mDownListener then
            // uses for tab heights.
            mAdapter2 = new GoodsDetailAdapter2(getActivity(), beans);
            mViewPager2.setAdapter(mAdapter2);
            Log.e("container", mViewPager2.toString());
            // Builds the tabs from the pager's adapter, one tab per page.
            mTabLayout.setupWithViewPager(mViewPager2);
        }
    }

    @Override
    public void addToCartResult(boolean result) {
        // Only success is reported; a false result shows nothing.
        if (result) {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_add_shop_shopping_success));
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down reloads without the waiting dialog; endRefresh stops the spinner afterwards.
        mPresenter.initData(getActivity().getIntent());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is not supported; false tells the layout no load-more was started.
        return false;
    }

    @Override
    public void endRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    private ViewPager.OnPageChangeListener mDownListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Returns the lower scroll view to its top whenever the tab changes.
            mPageTwo.scrollTo(0, 0);//重置底部的滚动条
            int type = position;
            // A ViewPager does not size itself to its pages, so its height is set to the adapter's
            // height for the selected tab; this requires setGoodsDetail to have created mAdapter2.
            int height = mAdapter2.getHeight(type);
            ViewGroup.LayoutParams layoutParams = mViewPager2.getLayoutParams();
            layoutParams.height = height;
            mViewPager2.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private ViewPager.OnPageChangeListener mUpListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the indicator dot to the image now shown in the carousel.
            mLlPoints.setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
