/*
 * Feeds an orders screen. Row 0 is a header of five status tabs with counts, and the rows after it
 * are either one card per order in the selected tab or a single empty-state row. Incoming orders
 * are copied into all, and initData sorts them by status and payStatus into toPay, toDeliver,
 * toReceive, finished and cancelled. A tab click copies one of these lists into mBeans, which
 * alone drives getItemCount and the body rows, while mEmpty, recomputed from mBeans, chooses
 * between body rows and the empty row. Order cards open detail, payment, logistics and cart
 * screens, and setConfirmOrder marks an order received and rebuilds every list.
 */
package com.selvetro.joopic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.presenter.impl.MyOrderPresenter;
import com.selvetro.joopic.ui.activity.CartActivity;
import com.selvetro.joopic.ui.activity.LogisticsqueryActivity;
import com.selvetro.joopic.ui.activity.OrderDetailsActivity;
import com.selvetro.joopic.ui.activity.PaymentActivity;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.widget.MDGridRvDividerDecoration;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Tab ids that setSelectedPosition uses to pick highlighted icons and colors; they are
	 * unrelated to the TYPE_ view-type values below even where the numbers match.
	 */
	public static final int ALL = 1;
	public static final int TO_PAY = 2;
	public static final int TO_DELIVER = 3;
	public static final int TO_RECEIVE = 4;
	public static final int FINISH = 5;
	private static final int TYPE_HEAD = 1;
	private static final int TYPE_BODY = 2;
	private static final int TYPE_EMPTY = 3;
	/**
	 * Resolved once when the class is loaded and shared by every adapter; the two point drawables
	 * are the same Drawable objects, set as background on every count badge.
	 */
	private static final int COLOR_NOR = ResourceUtil.getColor(R.color.joopic_invitation_text_color);
	private static final int COLOR_SELECTED = ResourceUtil.getColor(R.color.gold);

	private static Drawable POINT_GRAY = ResourceUtil.getDrawable(R.drawable.point_gray);
	private static Drawable POINT_GOLDEN = ResourceUtil.getDrawable(R.drawable.point_golden);

	private LayoutInflater mInflater;
	private Context mContext;
	private boolean mEmpty = false;
	private HolderHead mHolderHead;
	/**
	 * Orders currently shown as body rows; a position p of 1 or more shows mBeans.get(p - 1).
	 */
	private ArrayList<OrderDetailsBean> mBeans = new ArrayList<>();
	private TextView mEmptyView;
	private MyOrderPresenter mPresenter;
	/**
	 * Status lists filled by initData from the last full list, with all holding every order,
	 * including those no other list takes. cancelled has no tab, so its orders appear only under
	 * all.
	 */
	ArrayList<OrderDetailsBean> toPay = new ArrayList<>();
	ArrayList<OrderDetailsBean> toDeliver = new ArrayList<>();
	ArrayList<OrderDetailsBean> toReceive = new ArrayList<>();
	ArrayList<OrderDetailsBean> finished = new ArrayList<>();
	ArrayList<OrderDetailsBean> cancelled = new ArrayList<>();
	ArrayList<OrderDetailsBean> all = new ArrayList<>();
	/**
	 * Resource id of the selected tab's container; it starts on the all tab, and setConfirmOrder
	 * reads it back to restore the tab.
	 */
	private int mSelected = R.id.ll_all;
	/**
	 * Height available to the list: window height minus status bar minus ResourceUtil.dp2px(38).
	 * For example, a 1920 window, a 72 status bar and 114 from dp2px(38) give 1734, and a 400
	 * header leaves 1334 for the empty row.
	 */
	private int mRecyclerHeight = ResourceUtil.getWindowHeight() - ResourceUtil.getStatusBarHeight() - ResourceUtil.dp2px(38);
	/**
	 * Header's measured height, 0 until the first HolderHead's posted runnable runs; an empty row
	 * created before then takes the whole mRecyclerHeight.
	 */
	private int mHeadHeight;

	/**
	 * beans is copied into mBeans and all, so later changes to the caller's list are not seen; the
	 * adapter starts on the all tab showing every order.
	 */
	public MyOrderAdapter(Context context, ArrayList<OrderDetailsBean> beans, TextView emptyView, MyOrderPresenter presenter) {
		mEmptyView = emptyView;
		mPresenter = presenter;
		mBeans.clear();
		mBeans.addAll(beans);
		all.addAll(beans);
		mEmpty = all.size() == 0;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initData(beans);
	}

	/**
	 * Rebuilds every list from beans and shows all of them, whatever tab is selected. mEmpty is
	 * recomputed from beans.
	 */
	public void notifyDataSetChanged(ArrayList<OrderDetailsBean> beans) {
		toPay.clear();
		toDeliver.clear();
		toReceive.clear();
		finished.clear();
		cancelled.clear();
		mBeans.clear();
		mBeans.addAll(beans);
		all.clear();
		all.addAll(beans);
		initData(beans);
		myNotifyDataSetChanged();
	}

	/**
	 * Appends without clearing, so the lists must be cleared first, as
	 * notifyDataSetChanged(ArrayList) does. Each order lands in at most one list: status 1 goes to
	 * toPay when payStatus is 1 and to toDeliver when it is 2; 3 and 10 go to toDeliver, 4 to
	 * toReceive, 5 to finished, and 6 to 9 to cancelled. Any other status, or status 1 with
	 * another payStatus, stays only in all, and a null status throws NullPointerException in the
	 * switch.
	 */
	private void initData(ArrayList<OrderDetailsBean> list) {
		for (OrderDetailsBean bean : list) {
			String status = bean.getStatus();
			String payStatus = bean.getPayStatus();
			switch (status) {
				case "1"://下单成功
					if (TextUtils.equals(payStatus, "1")) {
						toPay.add(bean);
					}
					if (TextUtils.equals(payStatus, "2")) {
						toDeliver.add(bean);
						Log.e("订单状态错乱", "status is 下单成功,而payStatus is 已付款");
					}
					break;
				case "3"://已付款
				case "10"://拆单
					toDeliver.add(bean);
					break;
				case "4"://已发货
					toReceive.add(bean);
					break;
				case "5"://已收货
					finished.add(bean);
					break;
				case "6":
					cancelled.add(bean);
					break;
				case "7":
					cancelled.add(bean);
					break;
				case "8":
					cancelled.add(bean);
					break;
				case "9":
					cancelled.add(bean);
					break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_HEAD) {
			View view = mInflater.inflate(R.layout.layout_my_order_head2, parent, false);
			holder = new HolderHead(view);
			// Keeps the last created header holder so setSelected can update its tab highlight;
			// any other viewType returns null.
			mHolderHead = (HolderHead) holder;
		} else if (viewType == TYPE_BODY) {
			View view = mInflater.inflate(R.layout.layout_item_my_order, parent, false);
			holder = new Holder(view);
		} else if (viewType == TYPE_EMPTY) {
			View view = mInflater.inflate(R.layout.my_order_empty, parent, false);
			holder = new EmptyHolder(view);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header. Position 1 is the empty row only when mEmpty; otherwise
		// every position from 1 on is a body row. For example, with 3 orders positions 1 to 3 are
		// bodies, and with none position 1 is the empty row.
		if (position == 0) {
			return TYPE_HEAD;
		} else if (!mEmpty || position != 1) {
			return TYPE_BODY;
		} else {
			return TYPE_EMPTY;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		// Counters start at zero on each bind, so the header always reflects the current all list
		// rather than the tab being shown.
		int countToPayHead = 0;
		int countToDeliverHead = 0;
		int countToReceiveHead = 0;
		int countFinishHead = 0;
		int countCancelHead = 0;
		switch (type) {
			case TYPE_HEAD:
				HolderHead myHolderHead = (HolderHead) holder;
				// Counts follow the same rules as the buckets built by initData, so a status "1"
				// order whose payStatus is "2" is counted under to-deliver.
				for (OrderDetailsBean bean : all) {
					String status = bean.getStatus();
					switch (status) {
						case "1"://下单成功
							if (TextUtils.equals(bean.getPayStatus(), "1")) {
								countToPayHead++;
							}
							if (TextUtils.equals(bean.getPayStatus(), "2")) {
								countToDeliverHead++;
							}
							break;
						case "3"://已付款
						case "10"://拆单
							countToDeliverHead++;
							break;
						case "4"://已发货
							countToReceiveHead++;
							break;
						case "5"://已收货
							countFinishHead++;
							break;
						case "6":
						case "7":
						case "8":
						case "9":
							countCancelHead++;
							break;
					}
				}

				// The all count is the sum of the other counts, so orders whose status no case
				// matches are left out; for example, 2 to pay, 1 to deliver and 1 cancelled give
				// 4. Cancelled orders count toward all but have no badge of their own, and a zero
				// count hides its badge.
				int countAllHead = countToPayHead + countToDeliverHead + countToReceiveHead + countFinishHead + countCancelHead;
				Log.e("数量", countToPayHead + "" + ";" + countToDeliverHead + ";" + countToReceiveHead + ";" + countFinishHead + ";" + countAllHead);
				myHolderHead.mTvCountAll.setVisibility(countAllHead == 0 ? View.GONE : View.VISIBLE);
				myHolderHead.mTvCountToPay.setVisibility(countToPayHead == 0 ? View.GONE : View.VISIBLE);
				myHolderHead.mTvCountToDeliver.setVisibility(countToDeliverHead == 0 ? View.GONE : View.VISIBLE);
				myHolderHead.mTvCountToReceive.setVisibility(countToReceiveHead == 0 ? View.GONE : View.VISIBLE);
				myHolderHead.mTvCountFinish.setVisibility(countFinishHead == 0 ? View.GONE : View.VISIBLE);
				myHolderHead.mTvCountAll.setText(String.valueOf(countAllHead));
				myHolderHead.mTvCountToPay.setText(String.valueOf(countToPayHead));
				myHolderHead.mTvCountToDeliver.setText(String.valueOf(countToDeliverHead));
				myHolderHead.mTvCountToReceive.setText(String.valueOf(countToReceiveHead));
				myHolderHead.mTvCountFinish.setText(String.valueOf(countFinishHead));
				break;
			case TYPE_BODY:
				// position - 1 skips the header row.
				OrderDetailsBean bean = mBeans.get(position - 1);
				String status = bean.getStatus();
				String total = bean.getTotal();
				String expressFee = bean.getExpressFee();
				// Total quantity shown on the card, summed from each item's count string; items
				// with counts "2" and "3" give 5. A non-numeric count throws
				// NumberFormatException, and getItems must not return null.
				int countToPayBody = 0;
				List<OrderDetailsBean.ItemsBean> items = bean.getItems();
				for (OrderDetailsBean.ItemsBean item : items) {
					String count = item.getCount();
					countToPayBody += Integer.valueOf(count);
				}
				Holder myHolder = (Holder) holder;
				// Holders are recycled, so these four resets undo what an earlier order's status
				// case changed before this order's case applies its own.
				myHolder.mBtn.setVisibility(View.VISIBLE);
				myHolder.mPartial.setVisibility(View.GONE);
				myHolder.mView.setVisibility(View.VISIBLE);
				myHolder.mConfirm.setVisibility(View.GONE);
				String statusStr = bean.getStatusText();
				// Status 1 offers payment with a gold button, 4 shows the confirm-receipt button
				// and a logistics button, 5 to 9 offer buying again, and 3 hides mView; statuses
				// no case lists keep the reset defaults.
				switch (status) {
					case "1"://下单成功
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.gold));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_shop_order_go_pay));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.white));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_login_out));
						statusStr = bean.getStatusText();
						break;
					case "3"://已付款
						myHolder.mView.setVisibility(View.GONE);
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.gold));
						break;
					case "4"://已发货
						myHolder.mConfirm.setVisibility(View.VISIBLE);
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.gold));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_view_logistics_button));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "5"://已收货
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "6":
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "7":
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "8":
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "9":
						myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.joopic_logistics_query_date_color));
						myHolder.mBtn.setText(ResourceUtil.getString(R.string.joopic_string_mall_buy_again));
						myHolder.mBtn.setTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color));
						myHolder.mBtn.setBackground(ResourceUtil.getDrawable(R.drawable.selector_my_order_btns));
						break;
					case "10":
						String no = bean.getPacketNo();
						// A split order has no button action, so the button is hidden. With no
						// packet number the rest of the row keeps the defaults reset above.
						myHolder.mBtn.setVisibility(View.GONE);
						if (no != null) {
							myHolder.mStatus.setTextColor(ResourceUtil.getColor(R.color.gold));
							myHolder.mBtn.setVisibility(View.GONE);
							myHolder.mPartial.setVisibility(View.VISIBLE);
							myHolder.mPartial.setText(ResourceUtil.getString(R.string.joopic_string_mall_order_split_desc));
						}
						break;
				}
				// The holder's click handler acts on mBean, so it has to be set on every bind.
				myHolder.mBean = bean;
				myHolder.mTvTime.setText(bean.getCreateTime());
				myHolder.mMoney.setText(ResourceUtil.getString(R.string.joopic_string_shop_order_actual_price) + "￥" + total);
				myHolder.mExpressFee.setText(String.format(ResourceUtil.getString(R.string.joopic_string_mall_order_express_fee), expressFee));
				myHolder.mCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_mall_order_count), countToPayBody));
				myHolder.mStatus.setText(statusStr);
				// A new GoodsPhotosAdapter is built on each bind for this order, inside the
				// horizontal list set up by Holder.
				GoodsPhotosAdapter adapter = new GoodsPhotosAdapter(mContext, bean);
				myHolder.mRecyclerView.setAdapter(adapter);
				break;
			case TYPE_EMPTY:
				EmptyHolder emptyHolder = (EmptyHolder) holder;
				// The empty row's text joins two string resources with a line break.
				emptyHolder.mEmptyView1.setText(ResourceUtil.getString(R.string.joopic_string_no_address_tips_1) + "\n" + ResourceUtil.getString(R.string.joopic_string_no_address_tips_2));
				break;
		}
	}

	@Override
	public int getItemCount() {
		// One header row, one row per shown order, plus the empty row when mEmpty; 3 orders give 4
		// rows, and none gives 2.
		return mBeans.size() + 1 + (mEmpty ? 1 : 0);
	}

	/**
	 * Marks the first order in all with this id as status 5, then rebuilds the lists so it moves
	 * to finished. all is copied first because notifyDataSetChanged(ArrayList) clears all before
	 * adding beans, and passing all itself would empty it. That call shows every order, so
	 * setSelected then restores the tab that was selected. An unknown id changes no order but
	 * still rebuilds.
	 */
	public void setConfirmOrder(String orderId) {
		for (int i = 0; i < all.size(); i++) {
			OrderDetailsBean orderDetailsBean = all.get(i);
			if (TextUtils.equals(orderDetailsBean.getId(), orderId)) {
				orderDetailsBean.setStatus("5");
				break;
			}
		}
		ArrayList<OrderDetailsBean> been = new ArrayList<>();
		been.addAll(all);
		notifyDataSetChanged(been);
		setSelected(getSelected());
	}

	/**
	 * One order card; its views are looked up once here, and mBean is replaced on every bind.
	 */
	public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView mTvTime;
		private RecyclerView mRecyclerView;
		private TextView mCount;
		private TextView mMoney;
		private TextView mExpressFee;
		private OrderDetailsBean mBean;
		private TextView mStatus;
		private TextView mBtn;
		private TextView mPartial;
		private View mView;
		private TextView mConfirm;

		public Holder(View itemView) {
			super(itemView);
			mTvTime = ((TextView) itemView.findViewById(R.id.tv_time));
			mRecyclerView = ((RecyclerView) itemView.findViewById(R.id.recycler_to_pay));
			// Product photos scroll horizontally, with a drawable divider between them.
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			mRecyclerView.addItemDecoration(new MDGridRvDividerDecoration(mContext, R.drawable.divider_recycler_my_order, LinearLayoutManager.HORIZONTAL));
			mCount = (TextView) itemView.findViewById(R.id.tv_count_to_pay_detail);
			mMoney = (TextView) itemView.findViewById(R.id.tv_money_to_pay);
			mExpressFee = (TextView) itemView.findViewById(R.id.tv_deliver_fees_to_pay);
			mStatus = ((TextView) itemView.findViewById(R.id.tv_status));
			mBtn = ((TextView) itemView.findViewById(R.id.tv_btn_to_pay));
			mPartial = ((TextView) itemView.findViewById(R.id.partial_deliver));
			mView = itemView.findViewById(R.id.ll_view);
			mConfirm = (TextView) itemView.findViewById(R.id.tv_btn_confirm_get);

			// One listener serves the action button, the confirm button and the card's header and
			// footer, which onClick tells apart by view id.
			mBtn.setOnClickListener(this);
			mConfirm.setOnClickListener(this);
			itemView.findViewById(R.id.header).setOnClickListener(this);
			itemView.findViewById(R.id.footer).setOnClickListener(this);
		}


		@Override
		public void onClick(View v) {
			// Header and footer open order details with the order id in extra "id". The confirm
			// button asks in a dialog, and only its right button calls mPresenter.confirmOrder.
			// The action button's effect depends on the order's status, and statuses 3 and 10 do
			// nothing.
			switch (v.getId()) {
				case R.id.header:
				case R.id.footer:
					Intent intent = new Intent(mContext, OrderDetailsActivity.class);
					intent.putExtra("id", mBean.getId());
					mContext.startActivity(intent);
					break;
				case R.id.tv_btn_confirm_get:
					new MDialogBuilder()
							.setBtnType(1)
							.setTitleVisible(false)
							.setSubTitle(ResourceUtil.getString(
									R.string.joopic_string_shop_shopping_cart_confirm
							))
							.setBtnLeft(ResourceUtil.getString(
									R.string.joopic_string_shop_shopping_cart_confirm_no),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									})
							.setBtnRight(ResourceUtil.getString(
									R.string.joopic_string_shop_shopping_cart_confirm_yes),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mPresenter.confirmOrder(mBean.getId());
										}
									})
							.build(mContext).show();
					break;
				case R.id.tv_btn_to_pay:
					switch (mBean.getStatus()) {
						case "1"://下单成功
							PageJumpManager.finishActivity(PaymentActivity.class.getSimpleName());
							String total = mBean.getTotal();
							String id = mBean.getId();
							// order_number carries the order id, and total carries the order total
							// as a string.
							Intent intent1 = new Intent(mContext, PaymentActivity.class);
							intent1.putExtra("total", total);
							intent1.putExtra("order_number", id);
							mContext.startActivity(intent1);
							break;
						case "3"://已付款
							break;
						case "4"://已发货
							String waybillNo = mBean.getWaybillNo();
							String express = mBean.getExpress();
							// Falls back to the first item's waybill and express when either
							// order-level value is empty; an order with no items then throws
							// IndexOutOfBoundsException.
							if (TextUtils.isEmpty(waybillNo) || TextUtils.isEmpty(express)) {
								List<OrderDetailsBean.ItemsBean> items = mBean.getItems();
								waybillNo = items.get(0).getWaybillNo();
								express = items.get(0).getExpress();
							}
							Intent queryExpress = new Intent(mContext, LogisticsqueryActivity.class);
							MyLog.i("dev", " 4  waybillNo:"+express+"    express:"+waybillNo );
							queryExpress.putExtra("waybillNo", waybillNo);
							queryExpress.putExtra("express", express);
							mContext.startActivity(queryExpress);
							break;
						case "5"://已收货
						case "6":
						case "7":
						case "8":
						case "9":
							// Buy again: CartManager.addToCart receives the whole order, and
							// CartActivity opens with the order's item ids in "selected".
							List<OrderDetailsBean.ItemsBean> items = mBean.getItems();
							ArrayList<String> ids = new ArrayList<>();
							for (OrderDetailsBean.ItemsBean item : items) {
								String itemId = item.getItemId();
								ids.add(itemId);
							}
							CartManager.addToCart(mBean);
							Intent cartIntent = new Intent(mContext, CartActivity.class);
							cartIntent.putStringArrayListExtra("selected", ids);
							mContext.startActivity(cartIntent);
							break;
						case "10":
							break;
					}
					break;
			}
		}
	}

	/**
	 * Tab header; ButterKnife.bind fills its fields through MyOrderAdapter$HolderHead$$ViewBinder,
	 * which also routes the five tab containers to onClick.
	 */
	public class HolderHead extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.iv_all)
		ImageView mIvAll;
		@Bind(R.id.tv_count_all)
		TextView mTvCountAll;
		@Bind(R.id.tv_all)
		TextView mTvAll;
		@Bind(R.id.iv_to_pay)
		ImageView mIvToPay;
		@Bind(R.id.tv_count_to_pay)
		TextView mTvCountToPay;
		@Bind(R.id.tv_to_pay)
		TextView mTvToPay;
		@Bind(R.id.iv_to_deliver)
		ImageView mIvToDeliver;
		@Bind(R.id.tv_count_to_deliver)
		TextView mTvCountToDeliver;
		@Bind(R.id.tv_to_export)
		TextView mTvToExport;
		@Bind(R.id.iv_to_receive)
		ImageView mIvToReceive;
		@Bind(R.id.tv_count_to_receive)
		TextView mTvCountToReceive;
		@Bind(R.id.tv_to_receive)
		TextView mTvToReceive;
		@Bind(R.id.iv_finish)
		ImageView mIvFinish;
		@Bind(R.id.tv_count_finish)
		TextView mTvCountFinish;
		@Bind(R.id.tv_finish)
		TextView mTvFinish;

		public HolderHead(final View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// Only a header created while mHeadHeight is still 0 measures itself. post runs the
			// read later on the view's message queue, after this constructor has returned, so
			// layout has a chance to measure the view first.
			if (mHeadHeight == 0) {
				itemView.post(new Runnable() {
					@Override
					public void run() {
						mHeadHeight = itemView.getMeasuredHeight();
					}
				});
			}
		}

		@OnClick({R.id.ll_all, R.id.ll_to_pay, R.id.ll_to_deliver, R.id.ll_to_receive, R.id.ll_finish})
		@Override
		public void onClick(View v) {
			// mSelected is stored first, so getSelected returns this tab afterwards. Each case
			// copies its list into mBeans, recomputes mEmpty through myNotifyDataSetChanged and
			// then highlights the tab; the lists themselves are left unchanged.
			mSelected = v.getId();
			switch (v.getId()) {
				case R.id.ll_all:
					mBeans.clear();
					mBeans.addAll(all);
					myNotifyDataSetChanged();
					setSelectedPosition(ALL);
					break;
				case R.id.ll_to_pay:
					mBeans.clear();
					mBeans.addAll(toPay);
					myNotifyDataSetChanged();
					setSelectedPosition(TO_PAY);
					break;
				case R.id.ll_to_deliver:
					mBeans.clear();
					mBeans.addAll(toDeliver);
					myNotifyDataSetChanged();
					setSelectedPosition(TO_DELIVER);
					break;
				case R.id.ll_to_receive:
					mBeans.clear();
					mBeans.addAll(toReceive);
					myNotifyDataSetChanged();
					setSelectedPosition(TO_RECEIVE);
					break;
				case R.id.ll_finish:
					mBeans.clear();
					mBeans.addAll(finished);
					myNotifyDataSetChanged();
					setSelectedPosition(FINISH);
					break;
			}
		}

		/**
		 * Highlights exactly one tab: the matching tab gets its golden icon, gold label and golden
		 * badge, and every other tab gets the defaults. The to-deliver label is mTvToExport. A
		 * value outside ALL to FINISH leaves every tab at the defaults.
		 */
		private void setSelectedPosition(int position) {
			mIvAll.setImageResource(position != ALL ? R.drawable.all_default : R.drawable.all_golden);
			mIvFinish.setImageResource(position != FINISH ? R.drawable.finish_default : R.drawable.finish_golden);
			mIvToDeliver.setImageResource(position != TO_DELIVER ? R.drawable.timing_default : R.drawable.timing_golden_2);
			mIvToPay.setImageResource(position != TO_PAY ? R.drawable.no_pay : R.drawable.no_pay_golden);
			mIvToReceive.setImageResource(position != TO_RECEIVE ? R.drawable.carry_default : R.drawable.carry_golden);
			mTvAll.setTextColor(position != ALL ? COLOR_NOR : COLOR_SELECTED);
			mTvFinish.setTextColor(position != FINISH ? COLOR_NOR : COLOR_SELECTED);
			mTvToExport.setTextColor(position != TO_DELIVER ? COLOR_NOR : COLOR_SELECTED);
			mTvToReceive.setTextColor(position != TO_RECEIVE ? COLOR_NOR : COLOR_SELECTED);
			mTvToPay.setTextColor(position != TO_PAY ? COLOR_NOR : COLOR_SELECTED);
			mTvCountAll.setBackground(position != ALL ? POINT_GRAY : POINT_GOLDEN);
			mTvCountToPay.setBackground(position != TO_PAY ? POINT_GRAY : POINT_GOLDEN);
			mTvCountToDeliver.setBackground(position != TO_DELIVER ? POINT_GRAY : POINT_GOLDEN);
			mTvCountToReceive.setBackground(position != TO_RECEIVE ? POINT_GRAY : POINT_GOLDEN);
			mTvCountFinish.setBackground(position != FINISH ? POINT_GRAY : POINT_GOLDEN);
		}
	}

	public int getSelected() {
		return mSelected;
	}

	/**
	 * Shows the list for a tab container id. Only the to-pay case also highlights the header tab,
	 * through mHolderHead, which therefore must already have been created. An id that matches no
	 * case updates mSelected but leaves mBeans as it is.
	 */
	public void setSelected(int id) {
		mSelected = id;
		switch (id) {
			case R.id.ll_all:
				mBeans.clear();
				mBeans.addAll(all);
				myNotifyDataSetChanged();
				break;
			case R.id.ll_to_pay:
				mBeans.clear();
				mBeans.addAll(toPay);
				myNotifyDataSetChanged();
				setPaySelected(mHolderHead);
				break;
			case R.id.ll_to_deliver:
				mBeans.clear();
				mBeans.addAll(toDeliver);
				myNotifyDataSetChanged();
				break;
			case R.id.ll_to_receive:
				mBeans.clear();
				mBeans.addAll(toReceive);
				myNotifyDataSetChanged();
				break;
			case R.id.ll_finish:
				mBeans.clear();
				mBeans.addAll(finished);
				myNotifyDataSetChanged();
				break;
		}
	}

	public void myNotifyDataSetChanged() {
		// mEmpty is recomputed here, also when notifyDataSetChanged(ArrayList) calls this, and in
		// the constructor, so row count and view types follow mBeans after a call here.
		mEmpty = mBeans.size() == 0;
		notifyDataSetChanged();
	}

	/**
	 * Highlights the to-pay tab in the given header; holderHead must not be null.
	 */
	public void setPaySelected(HolderHead holderHead) {
		holderHead.setSelectedPosition(TO_PAY);
	}

	/**
	 * Message row shown at position 1 when the selected tab has no orders; its height fills the
	 * space under the header.
	 */
	public class EmptyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView mEmptyView1;

		public EmptyHolder(View itemView) {
			super(itemView);
			mEmptyView1 = ((TextView) itemView.findViewById(R.id.empty_view));
			mEmptyView1.setOnClickListener(this);
			// Inflating with the parent gives the root its layout params, which are resized here
			// to mRecyclerHeight - mHeadHeight.
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = mRecyclerHeight - mHeadHeight;
			itemView.setLayoutParams(params);
		}

		@Override
		public void onClick(View v) {
			// Tapping the message opens MainActivity with extra "message" set to 300 and finishes
			// the current screen; mContext must be an Activity for the cast.
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("message", 300);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
	}
}
