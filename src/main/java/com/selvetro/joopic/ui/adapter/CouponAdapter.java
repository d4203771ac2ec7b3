/*
 * Sorts coupons into valid and invalid lists and shows them on a fixed two-page pager, with page 0
 * for valid coupons and page 1 for invalid ones. Sorting compares each coupon's parsed end and
 * start times with the bean's timestamp. It uses one of two rule sets, chosen by mFromMe: one for
 * the user's own coupons, and one that also checks the start time and the order price mPrice
 * against the coupon's spending limit. Each page inflates a RecyclerView backed by a new
 * CouponItemAdapter. An empty list shows the empty-state layout with an invitation button instead.
 * setListener must be called before pages are instantiated for the listener to reach the item
 * adapters.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.activity.InvitationPoliteActivity;
import com.selvetro.joopic.ui.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends PagerAdapter {

    private MyLogger mLogger = MyLogger.getLogger(CouponAdapter.class.getSimpleName());
    /**
     * Filled and cleared only by initData; both lists are shared by reference with the item
     * adapters the pages create.
     */
    private ArrayList<CouponBean.CouponsBean> mValidItems;
    private ArrayList<CouponBean.CouponsBean> mInvalidItems;
    private double mPrice;
    private boolean mFromMe;
    private CouponItemAdapter.ActivityFinishListener mListener;

    public CouponAdapter(CouponBean couponBean, boolean fromMe, double price) {
        mValidItems = new ArrayList<>();
        mInvalidItems = new ArrayList<>();
        mPrice = price;
        mFromMe = fromMe;
        initData(couponBean);
    }

    /**
     * Clears both lists and sorts the coupons again, but does not call notifyDataSetChanged, so
     * pages already on screen keep their old item adapters until the caller refreshes.
     */
    public void initData(CouponBean couponBean) {

        // The timestamp comes from the bean rather than the device clock, so every coupon is
        // judged against the same moment.
        int timestamp = couponBean.getTimestamp();
        List<CouponBean.CouponsBean> coupons = couponBean.getCoupons();

        mValidItems.clear();
        mInvalidItems.clear();

        for(CouponBean.CouponsBean temp : coupons){
            /** 查询自己账户的优惠券的时候 */
            if (mFromMe) {
                /** 如果 过期时间大于本地时间 */
                long endDatetime = CommonUtils.parseStringToUtc(temp.getEndDatetime());
                // With mFromMe set, a coupon ends up in exactly one of the two lists.
                if (endDatetime > timestamp) {
                    /** 如果剩余时间小于一天 */
                    if (endDatetime - timestamp < 86400L) {
                        temp.setOneDay(true);
                    } else {
                        temp.setOneDay(false);
                    }
                    /** 并且没有被使用 */
                    if (temp.getUseDatetime() == null) {
                        mValidItems.add(temp);
                    } else {
                        // Reason codes set here: 1 for used, 2 for expired, and, in the other
                        // branch, 3 for not yet started and 4 for below the spending limit.
                        temp.setInvalidReason(1);
                        mInvalidItems.add(temp);
                    }
                } else {
                    /** 如果是 过期时间小于本地时间 */
                    temp.setInvalidReason(2);
                    mInvalidItems.add(temp);
                }
            } else {
                /** 如果不是取自己的，是去除优惠券的 */
                /** 如果 过期时间大于本地时间 */
                long endDatetime = CommonUtils.parseStringToUtc(temp.getEndDatetime());
                if (endDatetime > timestamp) {
                    /** 开始时间 大于 本地时间，尚未生效 */
                    long startDatetime = CommonUtils.parseStringToUtc(temp.getStartDatetime());
                    if (startDatetime > timestamp) {
                        temp.setInvalidReason(3);
                        mInvalidItems.add(temp);
                    } else {
                        /** 满减金额的值不为null时 */
                        String totalLimit = temp.getTotalLimit();
                        if (totalLimit != null) {
                            // Double.valueOf throws NumberFormatException if the limit is not
                            // numeric, and that would abort the whole sort.
                            Double aDouble = Double.valueOf(totalLimit);
                            /** 满减金额 大于 订单总金额 */
                            if (mPrice < aDouble) {
                                temp.setInvalidReason(4);
                                mInvalidItems.add(temp);
                            } else {
                                /** 订单总金额达到满减金额的 */
                                if (temp.getUseDatetime() == null) {
                                    mValidItems.add(temp);
                                } else {
                                    temp.setInvalidReason(1);
                                }
                            }
                        } else {
                            mLogger.e("满减金额为null!!!!");
                        }
                    }
                } else {
                    /** 如果是 过期时间小于本地时间 */
                    temp.setInvalidReason(2);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Always two pages, even when both lists are empty; each page then shows the empty-state
        // layout.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated for each instantiation; nothing is reused across pages.
        View view = View.inflate(container.getContext(), R.layout.item_recycler, null);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayout ll_invitation_nocoupon = (LinearLayout) view.findViewById(R.id.ll_invitation_nocoupon);
        Button btn_invitation = (Button) view.findViewById(R.id.btn_invitation);

        //设置布局管理器
        recycler.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // Position 0 shows the valid list and any other position the invalid list.
        final boolean validPage = position == 0;
        if(validPage) {
            if(mValidItems.size() > 0){
                ll_invitation_nocoupon.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            } else {
                ll_invitation_nocoupon.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        } else {
            if(mInvalidItems.size() > 0){
                ll_invitation_nocoupon.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            } else {
                ll_invitation_nocoupon.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        }

        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppContext.context, InvitationPoliteActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(i);
            }
        });


        //设置适配器
        CouponItemAdapter couponItemAdapter = new CouponItemAdapter((validPage ? mValidItems : mInvalidItems), (position==1? 2 : 1),mFromMe, mPrice);
        if(mListener != null){
            couponItemAdapter.setListener(mListener);
        }
        // Each page gets a fresh CouponItemAdapter over its own list, with type 1 for page 0 and
        // type 2 for page 1; the listener is passed on only if it was set beforehand.
        recycler.setAdapter(couponItemAdapter);

        //将布局添加到viewPager中
        container.addView(view);

        //返回当前item的布局数据
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // In own-coupon mode the titles are fixed strings; otherwise the tab strings are formatted
        // with the list size, so three valid coupons put 3 into the first title.
        String tabTitle = "";
        if(position == 0) {
            tabTitle =  (mFromMe ? ResourceUtil.getString(R.string.joopic_string_shop_coupon_tab_unused) :
                    String.format(ResourceUtil.getString(R.string.joopic_string_shop_coupon_tab_usable), mValidItems.size()));
        } else {
            tabTitle =  (mFromMe ? ResourceUtil.getString(R.string.joopic_string_shop_coupon_tab_invalid) :
                    String.format(ResourceUtil.getString(R.string.joopic_string_shop_coupon_tab_unusable), mInvalidItems.size()));
        }

        return tabTitle;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem, so the pager does not keep pages it has
        // released.
        container.removeView((View)object);
    }

    /**
     * Only pages instantiated after this call receive the listener.
     */
    public void setListener(CouponItemAdapter.ActivityFinishListener listener){
        mListener = listener;
    }
}
