/*
 * Drives a shopping-cart ListView in which each row is a swipeable layout pairing an item view
 * with a delete view. The adapter shares its CartItemBean list with the caller and changes it in
 * place for selection, quantity changes and removals, mirroring removals and quantity changes into
 * CartManager. After most changes it calls both notifyDataSetChanged, to redraw rows, and the
 * external Notifier, so a Notifier must be set before any select, remove or click action.
 * Refreshing from server detail uses an updated flag: setAllItemsOutdated clears it on every item,
 * getOutDatedItem returns the first item still pending, and refreshItem fills in the matching
 * items and marks them updated.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.ui.bean.CartItemBean;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.widget.SwipeItemLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MallCartAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Holds the same list instance the caller passed in, so changes made here are visible to the
	 * caller and vice versa.
	 */
	private ArrayList<CartItemBean> list = new ArrayList<CartItemBean>();
	private View.OnClickListener mOnClickListener = new MOnClickListener();
	private MyLogger log = MyLogger.getLogger(MallCartAdapter.class.getSimpleName());
	/**
	 * Edit mode is only stored and returned here; no shown method reads it otherwise.
	 */
	private boolean editStatus;
	private Notifier notifier;

	public MallCartAdapter(Context mContext, ArrayList<CartItemBean> list) {
		this.mContext = mContext;
		this.list = list;
		this.editStatus = false;
	}

	/**
	 * Invokes the notifier immediately so the listener sees the current state. A null argument
	 * throws here.
	 */
	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
		notifier.notifyDataChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the SwipeItemLayout and its tagged ViewHolder when the recycled view is non-null.
	 * Listeners are attached once at creation. The row position is stamped on every bind because
	 * the shared click listener reads view tags to find the item.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			View item = LayoutInflater.from(mContext).inflate(R.layout.cart_item, null);
			View item_del = LayoutInflater.from(mContext).inflate(R.layout.cart_item_delete, null);
			holder.init(item, item_del);
			holder.initListener();
			contentView = new SwipeItemLayout(item, item_del, null, null);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.setTag(position);
		holder.refresh(list.get(position));
		return contentView;
	}

	public void selectAll() {
		for (CartItemBean bean : list) {
			bean.setSelected(true);
		}
		notifyDataSetChanged();
		notifier.notifyDataChanged();
	}

	public void deselectAll() {
		for (CartItemBean bean : list) {
			bean.setSelected(false);
		}
		notifyDataSetChanged();
		notifier.notifyDataChanged();
	}

	public boolean isAllSelected() {
		for (CartItemBean bean : list) {
			if (!bean.isSelected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sums unit price times quantity over selected items only. For example, selected items at 12.5
	 * x 2 and 3.0 x 1 give 28.0.
	 */
	public double getTotalPrice() {
		double price = 0;
		for (CartItemBean bean : list) {
			if (bean.isSelected()) {
				price += bean.getProductSinglePrice() * bean.getProductCnt();
			}
		}

		return price;
	}

	public void removeSelected() {
		// Iterates from the end so that removing index i does not shift the indices still to be
		// visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			CartItemBean bean = list.get(i);
			if (bean.isSelected()) {
				CartManager.removeFromCart(list.get(i).getProductId());
				list.remove(i);
			}
		}
		notifyDataSetChanged();
		notifier.notifyDataChanged();
	}

	public void setAllItemsOutdated() {
		for (CartItemBean bean : list) {
			bean.setUpdated(false);
		}
	}

	public CartItemBean getOutDatedItem() {
		for (CartItemBean bean : list) {
			if (!bean.isUpdated()) {
				return bean;
			}
		}

		return null;
	}

	/**
	 * Matches items by product id, ignoring case. Parsing price, buy limit and stock throws
	 * NumberFormatException if those strings are not numeric.
	 */
	public void refreshItem(GoodsDetailA detail) {
		if (detail == null) {
			return;
		}

		for (CartItemBean bean : list) {
			if (detail.getId().equalsIgnoreCase(bean.getProductId())) {
				bean.setUpdated(true);
				bean.setProductName(detail.getName());
				bean.setProductSinglePrice(Double.parseDouble(detail.getPrice()));
				bean.setBuyLimit(Integer.parseInt(detail.getBuyLimit()));
				bean.setStock(Integer.parseInt(detail.getStock()));
				String url = detail.getThumbnailImgUrl();
				// A thumbnail URL without an http prefix, such as one starting with //, gets
				// "http:" prepended.
				if (url.startsWith("http")) {
					bean.setProductTmbUrl(url);
				} else {
					url = "http:" + url;
					bean.setProductTmbUrl(url);
				}

				// Clamps the quantity down to the refreshed buy limit, so a count of 5 with a new
				// limit of 3 becomes 3.
				if (bean.getProductCnt() > bean.getBuyLimit()) {
					bean.setProductCnt(bean.getBuyLimit());
				}
			}
		}
	}

	/**
	 * Selects an item only if its id appears exactly in selectList; items whose ids are absent end
	 * up unselected.
	 */
	public void initSelectStatus(ArrayList<String> selectList) {
		// initialize to unselected;
		for (CartItemBean bean : list) {
			bean.setSelected(false);

			for (String string : selectList) {
				if (bean.getProductId().equals(string)) {
					bean.setSelected(true);
					break;
				}
			}
		}

		notifier.notifyDataChanged();
		notifyDataSetChanged();
	}

	/**
	 * Overwrites selectList with the ids of the currently selected items, in list order.
	 * initSelectStatus can later restore that selection.
	 */
	public void saveSelectedList(ArrayList<String> selectList) {
		selectList.clear();

		for (CartItemBean bean : list) {
			if (bean.isSelected()) {
				selectList.add(bean.getProductId());
			}
		}
	}

	public void clearSelectStatus() {
		for (CartItemBean bean : list) {
			bean.setSelected(false);
		}

		notifier.notifyDataChanged();
		notifyDataSetChanged();
	}

	public void setEditStatus(boolean editStatus) {
		this.editStatus = editStatus;
	}

	public boolean isEditStatus() {
		return editStatus;
	}

	public ArrayList<CartItemBean> getSelectedList() {
		ArrayList<CartItemBean> selectedList = new ArrayList<CartItemBean>();

		for (CartItemBean bean : list) {
			if (bean.isSelected()) {
				selectedList.add(bean);
			}
		}

		return selectedList;
	}

	public boolean hasSelectedItem() {
		for (CartItemBean bean : list) {
			if (bean.isSelected()) {
				return true;
			}
		}

		return false;
	}

	class ViewHolder {
		TextView tvProductName;
		TextView tvProductDetail;
		TextView tvProductPrice;
		ImageView ivSelected;
		ImageView ivProduct;
		TextView tvMinus;
		TextView tvPlus;
		TextView tvProductCnt;
		View delBtn;

		void init(View item, View item_del) {
			tvProductName = (TextView) item.findViewById(R.id.tv_product_name);
			delBtn = item_del;
			tvProductDetail = (TextView) item.findViewById(R.id.tv_detail);
			tvProductPrice = (TextView) item.findViewById(R.id.tv_price);
			ivSelected = (ImageView) item.findViewById(R.id.iv_check_btn);
			ivProduct = (ImageView) item.findViewById(R.id.iv_image);
			tvMinus = (TextView) item.findViewById(R.id.tv_minus);
			tvPlus = (TextView) item.findViewById(R.id.tv_plus);
			tvProductCnt = (TextView) item.findViewById(R.id.tv_item_cnt);
		}

		void refresh(CartItemBean item) {
			tvProductName.setText(item.getProductName());
			// Formats the price with two decimals after a yuan sign, so 12.5 becomes ￥12.50.
			String price = String.format("￥%.2f", item.getProductSinglePrice());
			tvProductPrice.setText(price);
			tvProductDetail.setText(item.getProductDetail());
			tvProductCnt.setText(Integer.toString(item.getProductCnt()));
			// Minus is enabled only above 1. Plus is enabled only while the count is below both
			// stock and buy limit; for example, count 3 with stock 5 and limit 3 disables plus.
			if (item.getProductCnt() > 1) {
				tvMinus.setEnabled(true);
			} else {
				tvMinus.setEnabled(false);
			}
			if (item.getProductCnt() < item.getStock() && item.getProductCnt() < item.getBuyLimit()) {
				tvPlus.setEnabled(true);
			} else {
				tvPlus.setEnabled(false);
			}
			if (item.isSelected()) {
				ivSelected.setImageResource(R.drawable.pay_point);
			} else {
				ivSelected.setImageResource(R.drawable.no_point);
			}

			ImageLoader.getInstance().displayImage(item.getProductTmbUrl(), ivProduct, ImageOptionsUtil.optShareAlbum);
		}

		/**
		 * Stores the position in each clickable view's tag so MOnClickListener can look up the
		 * row's item.
		 */
		public void setTag(int tag) {
			delBtn.setTag(tag);
			ivSelected.setTag(tag);
			tvMinus.setTag(tag);
			tvPlus.setTag(tag);
		}

		public void initListener() {
			delBtn.setOnClickListener(mOnClickListener);
			tvMinus.setOnClickListener(mOnClickListener);
			tvPlus.setOnClickListener(mOnClickListener);
			ivSelected.setOnClickListener(mOnClickListener);
		}
	}

	private class MOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each case reads the row position from the view's tag, which ViewHolder.setTag sets
			// on every bind.
			switch (v.getId()) {
			// 删除商品
			case R.id.ll_remove_from_cart:
				int index1 = (Integer) v.getTag();
				CartManager.removeFromCart(list.get(index1).getProductId());
				list.remove(index1);
				notifier.notifyDataChanged();
				notifyDataSetChanged();
				break;
			case R.id.tv_minus:
				int index2 = (Integer) v.getTag();
				CartItemBean item = list.get(index2);
				// Decrements first, then checks. At count 1 the result 0 is reset to 1, and the
				// break skips the notifier, CartManager and the redraw. Otherwise the notifier
				// fires, CartManager is updated with false and the list redraws.
				item.setProductCnt(item.getProductCnt() - 1);
				if (item.getProductCnt() < 1) {
					item.setProductCnt(1);
					break;
				} else {
					notifier.notifyDataChanged();
				}
				CartManager.addToCart(item, false);
				notifyDataSetChanged();
				break;
			case R.id.tv_plus:
				int index3 = (Integer) v.getTag();
				CartItemBean item2 = list.get(index3);
				// Mirrors the minus case: going above the buy limit is reset and the break exits
				// without notifying. For example, with limit 3, count 3 becomes 4 and is reset to
				// 3. The flag passed to addToCart is true here but false for minus.
				item2.setProductCnt(item2.getProductCnt() + 1);
				if (item2.getProductCnt() > item2.getBuyLimit()) {
					item2.setProductCnt(item2.getBuyLimit());
					break;
				} else {
					notifier.notifyDataChanged();
				}
				CartManager.addToCart(item2, true);
				notifyDataSetChanged();
				break;
			case R.id.iv_check_btn:
				int index4 = (Integer) v.getTag();
				CartItemBean item3 = list.get(index4);
				// Toggles this item's selection, then tells both the notifier and the list.
				item3.setSelected(!item3.isSelected());
				notifier.notifyDataChanged();
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Implemented by the host to learn when selection, quantities or the set of items change.
	 * Methods call it either before or after notifyDataSetChanged, depending on the method.
	 */
	public interface Notifier {
		public void notifyDataChanged();
	}

}
