/*
 * Shows an order's details as a list with exactly one header row, a run of content rows and
 * exactly one footer row. The header holds the order number, the state or a payment countdown, the
 * logistics summary and the recipient address; the footer holds payment method, invoice, amounts
 * and creation time. Content rows show one item each, or, when arrayLists holds more than one
 * package, one package each with all its goods added as child views. Binding a pending-payment
 * header starts one shared Timer that lowers countdownTime every second and calls the listener's
 * timeOut once it drops below zero. Goods clicks, logistics clicks and the timeout all go through
 * ClickListener, which must be set through setClickListener before any of them happen.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.widget.GoodsShowView;
import com.selvetro.joopic.ui.widget.LogisticsView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情的item
 */

public class HeaderBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //头布局
    public final static int ITEM_TYPE_HEADER = 0;
    //普通布局
    public final static int ITEM_TYPE_CONTENT = 1;
    //脚布局
    public final static int ITEM_TYPE_BOTTOM = 2;
    /**
     * Called without a null check from click handlers and from the countdown, so it has to be set
     * before the list can be clicked or the countdown can end.
     */
    private ClickListener mListener;
    //订单传过来的商家和支付
    private OrderDetailsBean orderDetailsBean;
    //头布局的个数
    private int mHeaderCount = 1;//头部View个数
    //脚布局的个数
    private int mBottomCount = 1;//底部View个数
    //上下文
    private Context context;
    //订单传过来的信息
    private List<OrderDetailsBean.ItemsBean> messages;
    /**
     * Created once in the constructor from the given context and reused for every inflated row.
     */
    LayoutInflater mLayoutInflater;
    //设置支付剩余时间
    private long countdownTime = 0;
    /**
     * One timer per adapter, cancelled when the adapter leaves its RecyclerView. After cancel() a
     * java.util.Timer accepts no new tasks, so the countdown cannot be restarted on this adapter.
     */
    Timer timer = new Timer();
    //倒计时是否已开始
    private boolean countdownStarted = false;
    //倒计时显示在最近绑定的头布局上
    private HeaderViewHolder countdownHolder;
    //加载图片
    private ImageLoader imageLoader;
    //分包裹
    private ArrayList<ArrayList<OrderDetailsBean.ItemsBean>> arrayLists;

    /**
     * orderDetailsBean must not be null, because its items are read right away. countdownTime is
     * the remaining payment time in seconds: setTime splits it by 3600 and 60, and each timer tick
     * subtracts one.
     */
    public HeaderBottomAdapter(Context context, long countdownTime, OrderDetailsBean orderDetailsBean, ArrayList<ArrayList<OrderDetailsBean.ItemsBean>> arrayLists) {
        this.context = context;
        this.orderDetailsBean = orderDetailsBean;
        this.messages = orderDetailsBean.getItems();
        mLayoutInflater = LayoutInflater.from(context);
        this.countdownTime = countdownTime;
        imageLoader = ImageLoader.getInstance();
        this.arrayLists = arrayLists;
    }

    /**
     * 获取Content的条数
     *
     * @return
     */
    public int getContentItemCount() {
        // With more than one package there is one row per package; otherwise there is one row per
        // item. For example, 3 packages give 3 rows, while null or a single package gives
        // messages.size() rows, so messages must not be null in that case.
        return ((arrayLists != null && arrayLists.size() > 1) ? arrayLists.size() : messages.size());
    }

    /**
     * 是否是HeaderView
     *
     * @param position
     * @return
     */
    public boolean isHeaderView(int position) {
        // With the single header row, only position 0 is the header.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * 是否是BottomView
     *
     * @param position
     * @return
     */
    public boolean isBottomView(int position) {
        // With 1 header and 3 content rows, the bottom view starts at position 4, which is also
        // the last position getItemCount allows.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so the header wins if the ranges ever overlap; content is
        // whatever lies between header and footer.
        int normalCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {//头部View
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + normalCount)) {//底部View
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.order_details_header, parent, false));
        }
        if (viewType == ITEM_TYPE_BOTTOM) {
            return new FooterViewHolder(mLayoutInflater.inflate(R.layout.order_details_footer, parent, false));
        }
        if (viewType == ITEM_TYPE_CONTENT) {
            // Uses the same test as getContentItemCount, so the subpackage flag on the holder
            // always matches how rows are counted and indexed in onBindViewHolder.
            if (arrayLists != null && arrayLists.size() > 1) {
                return new ContentViewHolder(mLayoutInflater.inflate(R.layout.order_details_item2, parent, false), true);
            } else {
                return new ContentViewHolder(mLayoutInflater.inflate(R.layout.order_details_item, parent, false), false);
            }
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops any scheduled countdown tick and throws away the timer's queued tasks, so no tick
        // can touch the views after the list is detached.
        timer.cancel();
    }

    //倒计时
    private void setTime(long countdownTime, TextView view) {
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives hour 1, minute
        // 62 - 60 = 2, and second 3725 - 120 - 3600 = 5, which shows as "01:02:05". Hours of 100
        // or more are printed in full.
        Integer hour = (int) (countdownTime / 3600);                    //倒计时小时
        Integer minute = (int) (countdownTime / 60 - hour * 60);        //倒计时分钟
        Integer second = (int) (countdownTime - minute * 60 - hour * 60 * 60);        //倒计时秒
        String hourString = "";
        String minuteString = "";
        String secondString = "";
        // Each part is padded to two digits with a leading zero when it is below 10.
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = String.valueOf(second);
        }
        view.setText(hourString + ":" + minuteString + ":" + secondString);
    }

    private static void removeChildViews(ViewGroup parent, Class<? extends View> type) {
        // Walks backwards so that removing a child does not shift the indexes still to be checked.
        // Only children of the given class are removed, so the layout's own static children stay.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(parent.getChildAt(i))) {
                parent.removeViewAt(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row kind is picked by holder class, which onCreateViewHolder chose from
        // getItemViewType.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // When the id is empty, the text view keeps whatever it showed before.
            if (!TextUtils.isEmpty(orderDetailsBean.getId())) {
                headerViewHolder.tvOrderNumber.setText(orderDetailsBean.getId());
            }
            //判断剩余时间支付剩余时间Layout
            if (orderDetailsBean.getStatus().equals("1") && orderDetailsBean.getPayStatus().equals("1")) {
                headerViewHolder.llOrderState.setVisibility(View.GONE);
                headerViewHolder.llRemainingTime.setVisibility(View.VISIBLE);
                // Rebinding the header moves the countdown onto the newest holder, so ticks always
                // write into the view currently on screen.
                countdownHolder = headerViewHolder;
                // A new task is built on each bind, but only the first is ever scheduled, because
                // of the countdownStarted guard below.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        CommonUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The decrement and all view changes run inside the runnable
                                // passed to CommonUtils.runOnUiThread, not on the Timer thread.
                                countdownTime--;
                                setTime(countdownTime, countdownHolder.tvRemainingTime);
                                // The tick that reaches -1 first writes that value and then
                                // switches to the timeout state. For example, starting from 2, the
                                // ticks at 1 s and 2 s show 00:00:01 and 00:00:00, and the tick at
                                // 3 s cancels the timer, shows the cancel text and calls timeOut
                                // once.
                                if (countdownTime < 0) {
                                    timer.cancel();
                                    countdownHolder.llRemainingTime.setVisibility(View.GONE);
                                    countdownHolder.llOrderState.setVisibility(View.VISIBLE);
                                    countdownHolder.tvOrderState.setText("支付超时，订单取消");
                                    mListener.timeOut();
                                }
                            }
                        });
                    }
                };
                // Header rebinds happen often, so this flag keeps exactly one repeating task. The
                // first tick comes after 1000 ms and then every 1000 ms.
                if (!countdownStarted) {
                    countdownStarted = true;
                    timer.schedule(task, 1000, 1000);
                }
            } else {
                headerViewHolder.llOrderState.setVisibility(View.VISIBLE);
                headerViewHolder.llRemainingTime.setVisibility(View.GONE);
                // Outside pending payment, the server's status text is shown and the countdown
                // views are hidden.
                headerViewHolder.tvOrderState.setText(orderDetailsBean.getStatusText());
            }
            //判断是否有物流信息
            if (orderDetailsBean.getStatus().equals("4") || orderDetailsBean.getStatus().equals("5") || orderDetailsBean.getStatus().equals("10")) {
                // A single package shows its logistics here in the header; multiple packages show
                // theirs on each content row instead.
                if (arrayLists != null && arrayLists.size() == 1) {
                    headerViewHolder.llLogisticsLayout.setVisibility(View.VISIBLE);
                    // A fresh LogisticsView is added on every bind, and the earlier ones are
                    // removed first, so the layout holds only one.
                    final LogisticsView logisticsView = new LogisticsView(context, null);
                    removeChildViews(headerViewHolder.llLogisticsLayout, LogisticsView.class);
                    headerViewHolder.llLogisticsLayout.addView(logisticsView);
                    // When the order itself has a courier, its waybill number is used. Otherwise
                    // the first item's waybill and courier are used, so messages must not be empty
                    // in that case.
                    if (!TextUtils.isEmpty(orderDetailsBean.getExpress())) {
                        String logistics_message = String.format(ResourceUtil.getString(R.string.joopic_string_express_info), orderDetailsBean.getWaybillNo());
                        logisticsView.setTextViewText(logistics_message);
                        // Setting the listener again on each bind replaces the previous one, so a
                        // click always reports the current data.
                        headerViewHolder.llLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //查看更大的物流信息
                                mListener.onLogisticsMoreClick(orderDetailsBean.getExpress(), orderDetailsBean.getWaybillNo());
                            }
                        });
                    } else {
                        final String logistics_message = String.format(ResourceUtil.getString(R.string.joopic_string_express_info), messages.get(0).getWaybillNo());
                        logisticsView.setTextViewText(logistics_message);
                        headerViewHolder.llLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //查看更大的物流信息
                                mListener.onLogisticsMoreClick(messages.get(0).getExpress(), messages.get(0).getWaybillNo());
                            }
                        });
                    }
                } else {
                    headerViewHolder.llLogisticsLayout.setVisibility(View.GONE);
                }
            }
            headerViewHolder.tvName.setText(orderDetailsBean.getName());
            headerViewHolder.tvNumber.setText(orderDetailsBean.getPhone());
            // Each non-empty part gets a trailing space, and empty parts are left out, giving
            // province, city, area and street in that order. For example, province "A", an empty
            // city, area "B" and street "C" give "A B C ".
            String string_city = "";
            String string_province = "";
            String string_area = "";
            String string_street = "";
            if (!TextUtils.isEmpty(orderDetailsBean.getCity())) {
                string_city = orderDetailsBean.getCity() + " ";
            }
            if (!TextUtils.isEmpty(orderDetailsBean.getProvince())) {
                string_province = orderDetailsBean.getProvince() + " ";
            }
            if (!TextUtils.isEmpty(orderDetailsBean.getArea())) {
                string_area = orderDetailsBean.getArea() + " ";
            }
            if (!TextUtils.isEmpty(orderDetailsBean.getStreet())) {
                string_street = orderDetailsBean.getStreet() + " ";
            }
            headerViewHolder.tvAddress.setText(string_province + string_city + string_area + string_street);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The payment method row appears only for statuses 3, 4, 5 and 10.
            if (orderDetailsBean.getStatus().equals("3") || orderDetailsBean.getStatus().equals("4") || orderDetailsBean.getStatus().equals("5") || orderDetailsBean.getStatus().equals("10")) {
                footerViewHolder.rLPaymentWay.setVisibility(View.VISIBLE);
                footerViewHolder.paymentWayLine.setVisibility(View.VISIBLE);
                // A pay type other than "1", "2" or "3" leaves the text view's previous content in
                // place.
                if (orderDetailsBean.getPayType().equals("1")) {
                    footerViewHolder.tvPaymentWay.setText(ResourceUtil.getString(R.string.joopic_string_mall_payment_alipay));
                } else if (orderDetailsBean.getPayType().equals("2")) {
                    footerViewHolder.tvPaymentWay.setText(ResourceUtil.getString(R.string.joopic_string_mall_payment_wechat_pay));
                } else if (orderDetailsBean.getPayType().equals("3")) {
                    footerViewHolder.tvPaymentWay.setText(ResourceUtil.getString(R.string.joopic_string_mall_payment_apple_pay));
                }
            } else {
                footerViewHolder.rLPaymentWay.setVisibility(View.GONE);
                footerViewHolder.paymentWayLine.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderDetailsBean.getInvoiceTitle())) {
                // When the invoice is mailed on its own ("1"), a label is added after the title
                // and a space.
                if (orderDetailsBean.getInvoiceSoloMailing().equals("1")) {
                    String invoiceTitle = orderDetailsBean.getInvoiceTitle();
                    SpannableStringBuilder str = new SpannableStringBuilder(invoiceTitle + " " + ResourceUtil.getString(R.string.joopic_string_mall_invoice_single_post));
                    // The span starts at the title length plus one, which skips the space and
                    // colors only the label in gold. For example, the title "ABC" gives a span
                    // from 4 to the end.
                    str.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.gold)), invoiceTitle.length() + 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    footerViewHolder.tvInviceMessage.setText(str);
                } else {
                    footerViewHolder.tvInviceMessage.setText(orderDetailsBean.getInvoiceTitle());
                }
            } else {
                footerViewHolder.tvInviceMessage.setText(ResourceUtil.getString(R.string.joopic_string_mall_do_not_need_invoice_desc));
            }
            // An empty buyer message leaves the view's previous text.
            if (!TextUtils.isEmpty(orderDetailsBean.getBuyermsg())) {
                footerViewHolder.tvMessage.setText(orderDetailsBean.getBuyermsg());
            }
            // Amounts are shown as the strings the bean returns, with a currency sign in front and
            // no formatting.
            footerViewHolder.tvTotal.setText("￥" + orderDetailsBean.getTotal());
            footerViewHolder.tvGoods.setText("￥" + orderDetailsBean.getItemsTotal());
            footerViewHolder.tvOrderTime.setText(orderDetailsBean.getCreateTime());
            // Freight is shown with a plus sign. The coupon appears twice: once as a plain amount
            // and once with a minus sign.
            footerViewHolder.tvFreight.setText("+￥" + orderDetailsBean.getExpressFee());
            if (!TextUtils.isEmpty(orderDetailsBean.getCouponAmount())) {
                footerViewHolder.tvCoupon.setText("￥" + orderDetailsBean.getCouponAmount());
                footerViewHolder.tvCoupon2.setText("-￥" + orderDetailsBean.getCouponAmount());
            } else {
                // A missing coupon amount shows as zero in both views.
                footerViewHolder.tvCoupon.setText("￥0.00");
                footerViewHolder.tvCoupon2.setText("-￥0.00");
            }
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            if (contentViewHolder.subpackage) {
                // Subtracting the header count turns the adapter position into a package index;
                // for example, position 1 is package 0.
                final ArrayList<OrderDetailsBean.ItemsBean> itemsBeenList = arrayLists.get(position - mHeaderCount);
                // State, waybill number and courier all come from the package's first item, so
                // every package must hold at least one item.
                final OrderDetailsBean.ItemsBean goodItem = itemsBeenList.get(0);
                contentViewHolder.tvPackageState.setText(goodItem.getState().getName());
                //判断是否有物流信息
                if (!TextUtils.isEmpty(goodItem.getWaybillNo())) {
                    String format_logisticsMessage = String.format(ResourceUtil.getString(R.string.joopic_string_express_info), goodItem.getWaybillNo());
                    contentViewHolder.tvLogisticsMessage.setText(format_logisticsMessage);
                    contentViewHolder.rlLogisticsLayout.setVisibility(View.VISIBLE);
                    contentViewHolder.tvSubPackage.setVisibility(View.VISIBLE);
                    // The label uses the adapter position, which with one header equals the
                    // package index plus one. For example, position 1 is labelled package "1".
                    String packageName = String.format(ResourceUtil.getString(R.string.joopic_string_mall_shipping_order_detail_package), (position + ""));
                    contentViewHolder.tvSubPackage.setText(packageName);
                } else {
                    contentViewHolder.rlLogisticsLayout.setVisibility(View.GONE);
                    contentViewHolder.tvSubPackage.setVisibility(View.GONE);
                }
                // The click listener is set even when the logistics row is hidden.
                contentViewHolder.rlLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 物流查询
                        mListener.onLogisticsMoreClick(goodItem.getExpress(), goodItem.getWaybillNo());
                    }
                });
                // Holders are recycled, so goods views from an earlier bind are removed before
                // this package's goods are added.
                removeChildViews(contentViewHolder.llGoods_layout, GoodsShowView.class);
                for (final OrderDetailsBean.ItemsBean itemsBean : itemsBeenList) {
                    GoodsShowView goodsShowView = new GoodsShowView(context, null);
                    contentViewHolder.llGoods_layout.addView(goodsShowView);
                    goodsShowView.setGoodsName(itemsBean.getName());
                    goodsShowView.setMonovalent("单价：￥" + itemsBean.getItemTransactionPrice());
                    goodsShowView.setNumber("数量 ×" + itemsBean.getCount());
                    String uri = itemsBean.getThumbnailImgUrl();
                    if (uri != null && !uri.contains("http:") && !uri.contains("https:")) {
                        uri = "http:" + uri;
                    }
                    goodsShowView.displayGoodsPic(imageLoader, uri);
                    goodsShowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看商品
                            mListener.onItemClock(itemsBean.getItemId());
                        }
                    });
                }
            } else {
                // Without packages, each content row is one item, found through the same position
                // minus header offset.
                final OrderDetailsBean.ItemsBean itemsBean = messages.get(position - mHeaderCount);
                contentViewHolder.monovalent.setText("单价：￥" + itemsBean.getItemTransactionPrice());
                contentViewHolder.number.setText("数量 ×" + itemsBean.getCount());
                contentViewHolder.tvGoodsName.setText(itemsBean.getName());
                String uri = itemsBean.getThumbnailImgUrl();
                if (uri != null && !uri.contains("http:") && !uri.contains("https:")) {
                    uri = "http:" + uri;
                }

                // The image is loaded with the shared myOrderPhotos display options.
                imageLoader.displayImage(uri, contentViewHolder.ivGoodsPic, ImageOptionsUtil.myOrderPhotos);
                contentViewHolder.rlOrderHeaderItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看商品
                        mListener.onItemClock(itemsBean.getItemId());
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // For example, 1 header, 3 content rows and 1 footer give 5 positions.
        return mBottomCount + mHeaderCount + getContentItemCount();
    }

    /**
     * 获取头布局的ViewHolder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLogisticsMore;
        private RelativeLayout rLLogistics;
        private TextView tvLogisticsMessage;
        //订单号
        private TextView tvOrderNumber;
        //姓名
        private TextView tvName;
        //电话号码
        private TextView tvNumber;
        //地址
        private TextView tvAddress;
        //物流信息layout
        private LinearLayout llLogisticsLayout;
        //订单状态
        private TextView tvOrderState;
        //订单状态容器
        private LinearLayout llOrderState;
        //剩余支付时间容器
        private LinearLayout llRemainingTime;
        //剩余支付时间
        private TextView tvRemainingTime;

        /**
         * Looks up the header views once, so each bind only sets their contents.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            llLogisticsLayout = (LinearLayout) itemView.findViewById(R.id.ll_logistics_layout);
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            llOrderState = (LinearLayout) itemView.findViewById(R.id.ll_order_state);
            llRemainingTime = (LinearLayout) itemView.findViewById(R.id.ll_remaining_time);
            tvRemainingTime = (TextView) itemView.findViewById(R.id.tv_remaining_time_of_payment);
        }
    }

    /**
     * 获取内容的ViewHolder
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        //判断是否分包裹
        public boolean subpackage;

        //分包裹的样式

        //物流
        private RelativeLayout rlLogisticsLayout;
        //包1或者包2
        private TextView tvSubPackage;
        //订单的状态
        private TextView tvPackageState;
        //物流信息
        private TextView tvLogisticsMessage;
        //商品列表的layout
        private LinearLayout llGoods_layout;

        //非分包裹的样式

        //商品的pic
        private ImageView ivGoodsPic;
        //商品名称
        private TextView tvGoodsName;
        //商品单价
        private TextView monovalent;
        //商品数量
        private TextView number;
        //点击查看商品
        private RelativeLayout rlOrderHeaderItem;

        /**
         * The flag decides which of the two view sets is looked up, and the other set stays null.
         * onBindViewHolder reads only the set that matches the same flag.
         */
        public ContentViewHolder(View itemView, boolean subpackage) {
            super(itemView);
            this.subpackage = subpackage;
            if (this.subpackage) {
                rlLogisticsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_logistics);
                tvPackageState = (TextView) itemView.findViewById(R.id.tv_package_state);
                tvSubPackage = (TextView) itemView.findViewById(R.id.tv_subpackage);
                tvLogisticsMessage = (TextView) itemView.findViewById(R.id.tv_logistics_message);
                llGoods_layout = (LinearLayout) itemView.findViewById(R.id.ll_goods_layout);
            } else {
                ivGoodsPic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
                monovalent = (TextView) itemView.findViewById(R.id.tv_monovalent);
                number = (TextView) itemView.findViewById(R.id.tv_number);
                tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                rlOrderHeaderItem = (RelativeLayout) itemView.findViewById(R.id.rl_order_header_item);
            }
        }
    }

    /**
     * 获取脚部的布局
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        //优惠券是否使用
        private TextView tvCoupon;
        //商品价格
        private TextView tvGoods;
        //实付款
        private TextView tvTotal;
        //优惠券是否使用的实付款
        private TextView tvCoupon2;
        //邮费
        private TextView tvFreight;
        //订单创建时间
        private TextView tvOrderTime;
        //支付方式
        private TextView tvPaymentWay;
        //发票信息
        private TextView tvInviceMessage;
        //备注信息
        private TextView tvMessage;
        //优惠券是否使用
        private RelativeLayout rlMallCoupon1;
        //是否使用优惠券
        private RelativeLayout rlMallCoupon2;
        //支付方式的布局
        private LinearLayout rLPaymentWay;
        //支付方式的分割线
        private View paymentWayLine;

        /**
         * Looks up the footer views once, so each bind only sets their contents.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            tvCoupon = (TextView) itemView.findViewById(R.id.tv_coupon);
            tvGoods = (TextView) itemView.findViewById(R.id.tv_goods);
            tvCoupon2 = (TextView) itemView.findViewById(R.id.tv_coupon2);
            tvFreight = (TextView) itemView.findViewById(R.id.tv_freight);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            tvPaymentWay = (TextView) itemView.findViewById(R.id.tv_payment_way);
            tvInviceMessage = (TextView) itemView.findViewById(R.id.tv_invoice_message);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            rlMallCoupon1 = (RelativeLayout) itemView.findViewById(R.id.rl_mall_coupon1);
            rlMallCoupon2 = (RelativeLayout) itemView.findViewById(R.id.rl_mall_coupon2);
            rLPaymentWay = (LinearLayout) itemView.findViewById(R.id.rl_payment_way);
            paymentWayLine = itemView.findViewById(R.id.payment_way_line);
        }
    }

    /**
     * Must be called before the list can be clicked or the countdown can end, since every callback
     * uses the listener without checking it.
     */
    public void setClickListener(ClickListener mListener) {
        this.mListener = mListener;
    }

    public interface ClickListener {
        /**
         * Receives the item id of the goods row that was tapped.
         */
        void onItemClock(String itemId);

        /**
         * Receives the courier and waybill number from the order, its first item or the package's
         * first item, depending on which row was tapped.
         */
        void onLogisticsMoreClick(String express, String number);

        /**
         * Called once, from the countdown runnable, when the remaining time drops below zero.
         */
        void timeOut();
    }

    /**
     * Returns the remaining seconds, which the timer lowers while it runs; after a timeout the
     * value stays at -1.
     */
    public long getCountdownTime() {
        return countdownTime;
    }
}
