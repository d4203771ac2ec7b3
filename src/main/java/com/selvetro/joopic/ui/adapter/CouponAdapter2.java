/*
 * Shows the same valid/invalid coupon split as a two-tab FragmentPagerAdapter, with each tab
 * rendered by a CouponFragment. The coupons are sorted once, in the constructor, using the same
 * timestamp, start-time, spending-limit and use-time rules, driven by mFromMe and mPrice. getItem
 * hands each fragment its list under the key "coupons" and a page type under the key "type"
 * through an argument Bundle. A listener set through setListener is handed to fragments directly.
 * getItemPosition returns POSITION_NONE, so a data-set change makes the pager rebuild its pages
 * instead of keeping the current ones. The constructor takes price before fromMe, which is the
 * reverse of CouponAdapter's order.
 */
package com.selvetro.joopic.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.CouponBean;
import com.selvetro.joopic.ui.fragment.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter2 extends FragmentPagerAdapter {

    private MyLogger mLogger = MyLogger.getLogger(CouponAdapter2.class.getSimpleName());
    private ArrayList<CouponBean.CouponsBean> mValidItems;
    private ArrayList<CouponBean.CouponsBean> mInvalidItems;
    private double mPrice;
    private boolean mFromMe;
    private CouponItemAdapter.ActivityFinishListener mListener;

    /**
     * Sorting happens only here; unlike CouponAdapter, there is no method to sort again later.
     */
    public CouponAdapter2(FragmentManager fm, CouponBean couponBean, double price, boolean fromMe) {
        super(fm);

        /** 先根据couponBean中的过期时间来判断优惠券是否有效 */
        mValidItems = new ArrayList<>();
        mInvalidItems = new ArrayList<>();
        mPrice = price;
        mFromMe = fromMe;

        // Every coupon is compared with this single timestamp from the bean, so all of them share
        // the same reference time.
        int timestamp = couponBean.getTimestamp();
        List<CouponBean.CouponsBean> coupons = couponBean.getCoupons();
        for(CouponBean.CouponsBean temp : coupons){
            /** 查询自己账户的优惠券的时候 */
            if (mFromMe) {
                /** 如果 过期时间大于本地时间 */
                long endDatetime = CommonUtils.parseStringToUtc(temp.getEndDatetime());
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
                            // A limit string that is not numeric throws NumberFormatException and
                            // stops the constructor.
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
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when the fragment for a position is not already
        // held by the FragmentManager.
        CouponFragment fragment = new CouponFragment();
        if(mListener != null){
            fragment.setListener(mListener);
        }
        Bundle data = new Bundle();
        // The key "coupons" carries the page's list; putParcelableArrayList compiles only because
        // CouponsBean is Parcelable.
        data.putParcelableArrayList("coupons", position == 0 ? mValidItems : mInvalidItems);
        // Page type 1 marks the valid tab and 2 the invalid tab, matching the item-adapter types
        // in CouponAdapter.
        data.putInt("type", position == 0 ? 1 : 2);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String tabTitle = "";
        if(position == 0) {
            // Selection-mode titles include the count, so four valid coupons give "可以使用(4)".
            tabTitle = (mFromMe ? "未使用" : String.format("可以使用(%s)", mValidItems.size()));
        } else {
            tabTitle =  (mFromMe ? "已失效" : String.format("不可使用(%s)", mInvalidItems.size()));
        }
        return tabTitle;
    }

    /**
     * Only fragments created by getItem after this call receive the listener.
     */
    public void setListener(CouponItemAdapter.ActivityFinishListener listener){
        mListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes notifyDataSetChanged drop and recreate
        // both pages.
        return POSITION_NONE;
    }
}
