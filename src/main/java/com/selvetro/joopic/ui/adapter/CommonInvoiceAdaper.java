/*
 * Lists plain strings in swipeable rows, each built from a content view and a delete view. The two
 * views are wrapped in a SwipeItemLayout and wired once, when the row is first inflated. On each
 * bind, every view in the row is tagged with the row's current position and the label text is set.
 * Pressing delete reads that tag, removes the string at that index from the list, and redraws.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.SwipeItemLayout;

import java.util.ArrayList;

public class CommonInvoiceAdaper extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list;

	public CommonInvoiceAdaper(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Both views are inflated without a parent, because SwipeItemLayout, not the ListView,
			// becomes their container.
			View item = LayoutInflater.from(mContext).inflate(R.layout.invoice_item, null);
			View item_del = LayoutInflater.from(mContext).inflate(R.layout.invoicce_item_delete, null);
			holder.init(item, item_del);

			holder.cbInvoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				}
			});

			final ViewHolder holder1 = holder;
			holder.delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the position written by the latest setTag call, so a recycled
					// row deletes the item it currently shows, not the one it was created for.
					int tag = (int) holder1.delBtn.getTag();
					// Removing index 2 of 5 shifts the last two strings down one place; the redraw
					// that follows rebinds the rows with their new positions.
					list.remove(tag);
					CommonInvoiceAdaper.this.notifyDataSetChanged();
				}
			});

			// The content and delete views go into one SwipeItemLayout, and that layout is the row
			// the list sees; the two trailing arguments are null.
			convertView = new SwipeItemLayout(item, item_del, null, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags must be refreshed on every bind, because a recycled row keeps the positions from
		// its earlier use.
		holder.setTag(position);
		holder.refresh(list.get(position));
		return convertView;
	}

	static class ViewHolder {
		private CheckBox cbInvoiceCheck;    //  发票名字前的复选框
		private TextView tvInvoiceName;
		View delBtn;

		void init(View item, View item_del) {
			tvInvoiceName = (TextView) item.findViewById(R.id.tv_invoice_name);
			cbInvoiceCheck = (CheckBox) item.findViewById(R.id.cb_invoice);

			delBtn = item_del;
		}

		/**
		 * All three views carry the same position, so any of them can tell which list entry it
		 * belongs to.
		 */
		public void setTag(int position) {
			delBtn.setTag(position);
			tvInvoiceName.setTag(position);
			cbInvoiceCheck.setTag(position);
		}

		public void refresh(String s) {
			tvInvoiceName.setText(s);
		}
	}
}
