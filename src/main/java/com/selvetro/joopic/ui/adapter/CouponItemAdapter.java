/*
 * Shows a list of coupons in a RecyclerView, using one card layout for all rows that depends on
 * whether the list holds valid or invalid coupons. Binding sets each card's background from the
 * coupon's invalid reason, shows how much is still missing to reach the spending threshold, and
 * prints the threshold and the validity dates. Tapping a valid coupon outside the "from me" mode
 * sends its amount and id to the listener registered with setListener. Tapping an invalid one
 * shows a toast instead.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.bean.CouponBean;

import java.util.ArrayList;

public class CouponItemAdapter extends RecyclerView.Adapter<CouponItemAdapter.CouponHolder> {

    /**
     * The two values for mType; any value other than TYPE_VALID gets the invalid layout and the
     * toast branch on click.
     */
    public final static int TYPE_VALID = 1;
    public final static int TYPE_INVALID = 2;

    /**
     * Compared against a coupon's total limit in reason 4 to work out the amount still missing.
     */
    private double mPrice;
    private ArrayList<CouponBean.CouponsBean> mList;
    private int mType;
    /**
     * When true, clicks do nothing, and the one-day label follows isOneDay instead of the
     * shortfall logic.
     */
    private boolean mFromMe;

    private ActivityFinishListener mListener;

    public CouponItemAdapter(ArrayList<CouponBean.CouponsBean> list, int type, boolean fromMe,
                             double price) {
        mPrice = price;
        mFromMe = fromMe;
        mList = list;
        mType = type;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on the adapter-wide mType, not on viewType, so every row in one
        // adapter looks the same.
        final View view = View.inflate(parent.getContext(), mType == TYPE_VALID ?
                R.layout.coupon_item_valid : R.layout.coupon_item_invalid, null);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final CouponBean.CouponsBean couponsBean = mList.get(position);
        // Stored on the holder so that onClick reads the coupon currently bound to this recycled
        // row.
        holder.mBean = couponsBean;

        int reason = couponsBean.getInvalidReason();
        // Hidden first because holders are reused; only reason 4 or mFromMe can make it visible
        // again.
        holder.mOneDay.setVisibility(View.GONE);
        // A reason outside 0 to 4 sets no background, so the row keeps whatever image its recycled
        // holder last had.
        switch (reason) {
            case 0:
                holder.mBg.setImageResource(R.drawable.coupons);
                break;
            case 1:
                holder.mBg.setImageResource(R.drawable.used);
                break;
            case 2:
                holder.mBg.setImageResource(R.drawable.losed);
                break;
            case 3:
                holder.mBg.setImageResource(R.drawable.expire);
                break;
            case 4:
                // price does not reach the coupon threshold yet: show the missing amount
                holder.mBg.setImageResource(R.drawable.favorable_no);
                String totalLimit = couponsBean.getTotalLimit();
                if (totalLimit != null) {
                    // Example: a limit of "100" and a price of 37.5 give 62.5, and the int cast
                    // below shows 62; a non-numeric limit makes Double.valueOf throw
                    // NumberFormatException.
                    final Double total = Double.valueOf(totalLimit) - mPrice;
                    if (total > 0) {
                        holder.mOneDay.setVisibility(View.VISIBLE);
                        holder.mOneDay.setText(String.format(ResourceUtil.getString(R.string
                                .joopic_string_shop_coupon_still_need),
                                (int) (total + 0)));
                    } else {
                        Log.e("CouponItemAdapter", "优惠券使用门槛-->还差的金额<=0!!!");
                    }
                }
                break;
        }

        holder.mTvMoney.setText(couponsBean.getAmount());
        holder.mTvUseCondition.setText(String.format(ResourceUtil.getString(R.string
                        .joopic_string_shop_coupon_use_threshold),
                couponsBean.getTotalLimit()));

        // Keeps only the text before the first space and swaps hyphens for dots, so "yyyy-MM-dd
        // HH:mm" becomes "yyyy.MM.dd"; the trailing hyphen makes start and end read as a range.
        String start = couponsBean.getStartDatetime().split(" ")[0];
        if (start != null) {
            start = start.replace("-", ".");
        }
        holder.mStart.setText(String.format("%s-", start));

        String end = couponsBean.getEndDatetime().split(" ")[0];
        if (end != null) {
            end = end.replace("-", ".");
        }
        holder.mEnd.setText(end);
        // Overrides the visibility set by the reason switch, so in this mode the shortfall text
        // only stays visible for one-day coupons.
        if (mFromMe) {
            holder.mOneDay.setVisibility(couponsBean.isOneDay() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return mList != null ? mList.size() : 0;
    }


    public class CouponHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CouponBean.CouponsBean mBean;

        TextView mTvMoney;
        TextView mTvUseCondition;
        TextView mStart;
        TextView mEnd;
        TextView mOneDay;
        ImageView mBg;

        public CouponHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvUseCondition = (TextView) itemView.findViewById(R.id.tv_use_condition);
            mStart = (TextView) itemView.findViewById(R.id.start);
            mEnd = (TextView) itemView.findViewById(R.id.end);
            mOneDay = (TextView) itemView.findViewById(R.id.tv_one_day);
            mBg = (ImageView) itemView.findViewById(R.id.bg);
        }

        @Override
        public void onClick(View v) {
            // Only valid coupons outside the "from me" mode report a selection, and only when a
            // listener is set and the amount is non-null.
            if (mType == TYPE_VALID) {
                if (!mFromMe) {
                    if (mListener != null) {
                        if (mBean != null) {
                            final String amount = mBean.getAmount();
                            if (amount != null) {
                                mListener.onFinish(Double.valueOf(amount), mBean.getId());
                            }
                        }

                    }
                }
            } else {
                if (!mFromMe) {
                    ToastUtil.longToast(ResourceUtil.getString(R.string
                            .joopic_string_shop_coupon_unavailable));
                }
            }
        }
    }


    /**
     * Until this is called, taps on valid coupons are ignored.
     */
    public void setListener(ActivityFinishListener listener) {
        mListener = listener;
    }

    /**
     * Receives the coupon amount parsed as a double, together with the coupon id.
     */
    public interface ActivityFinishListener {
        void onFinish(double amount, String id);
    }


}
