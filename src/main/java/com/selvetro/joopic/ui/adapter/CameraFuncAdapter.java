/*
 * Backs a list of camera function buttons, one CameraFuncBean per row. Each row shows the bean's
 * title and an optional second line, styled according to whether the bean is disabled, gold or
 * waiting. A waiting bean shows a progress bar and accepts no taps. Taps are passed to the bean's
 * listener with its function id, with a 300 ms debounce. The context must implement ICameraFacade,
 * whose countdown state disables every row.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.view.ICameraFacade;

import java.util.ArrayList;
import java.util.List;

public class CameraFuncAdapter extends BaseAdapter {
	private ArrayList<CameraFuncBean> list;
	/**
	 * Set by the constructor from this adapter's own context.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * One timestamp for the whole adapter, so the debounce applies across different buttons and
	 * not just repeated taps on one.
	 */
	private long prevClickTime;

	Context context;

	ICameraFacade facade;

	public CameraFuncAdapter(ArrayList<CameraFuncBean> list, Context context) {
		super();
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// A context that does not implement ICameraFacade makes this cast throw ClassCastException
		// in the constructor.
		facade = (ICameraFacade) context;
	}

	/**
	 * A null argument is ignored and the current list is kept. No change notification is sent
	 * here.
	 */
	public void setList(ArrayList<CameraFuncBean> list) {
		if (null != list)
			this.list = list;
	}

	public List<CameraFuncBean> getList() {
		return this.list;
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			convertView = layoutInflater.inflate(R.layout.camera_func_item,
					parent, false);

			holder.textView = (TextView) convertView.findViewById(R.id.tv_text);

			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_mode);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CameraFuncBean bean = list.get(position);
		// The click listener is removed while waiting, so taps do nothing as long as the progress
		// bar is shown.
		if (bean.isWaiting()) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.textView.setOnClickListener(null);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTime = System.currentTimeMillis();
					// A tap within 300 ms of the last accepted tap is dropped. The time is
					// recorded after the callback returns.
					if (currentTime - prevClickTime > 300) {
						// Reads the list when the tap happens, not the bean captured at bind time,
						// so a list swapped in with setList is used.
						list.get(position).getClickListener()
								.onClick(list.get(position).getFuncID());
						prevClickTime = System.currentTimeMillis();
					}
				}
			});
		}

		// Either the bean's own flag or an active countdown disables the row.
		if (bean.isDisabled() || facade.isCountingDown()) {
			holder.textView.setEnabled(false);
		} else {
			holder.textView.setEnabled(true);
		}
		// With no title, the row is disabled and shows "0".
		if (bean.getTitle() == null) {
			holder.textView.setEnabled(false);
			holder.textView.setText("0");
		} else {
			if (bean.getSubTitle() != null) {
				// The title span covers 0..title length, and the second span starts one character
				// later to skip the newline. For example, "ISO" and "200" give "ISO\n200" (length
				// 7), with spans 0–3 and 4–7.
				String text = bean.getTitle() + "\n" + bean.getSubTitle();
				SpannableString shutterSpanned = new SpannableString(text);
				// Gold display takes precedence over the disabled styling for the title; the
				// second line always uses camera_params_btn2l_style.
				if (bean.isGoldDisplay()) {
					shutterSpanned.setSpan(new TextAppearanceSpan(context,
							R.style.camera_params_mode_style), 0, bean
							.getTitle().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					if (bean.isDisabled() || facade.isCountingDown()) {
						shutterSpanned
								.setSpan(
										new TextAppearanceSpan(
												context,
												R.style.camera_params_btn1l_disabled_style),
										0, bean.getTitle().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						shutterSpanned
								.setSpan(new TextAppearanceSpan(context,
										R.style.camera_params_btn1l_style), 0,
										bean.getTitle().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				shutterSpanned
						.setSpan(new TextAppearanceSpan(context,
								R.style.camera_params_btn2l_style), bean
								.getTitle().length() + 1, text.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.textView.setText(shutterSpanned);
			} else {
				SpannableString shutterSpanned = new SpannableString(bean
						.getTitle());
				if (bean.isDisabled() || facade.isCountingDown()) {
					shutterSpanned
							.setSpan(
									new TextAppearanceSpan(
											context,
											R.style.camera_params_btn_disabled_style),
									0, bean.getTitle().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					shutterSpanned
							.setSpan(new TextAppearanceSpan(context,
									R.style.camera_params_btn_style), 0, bean
									.getTitle().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.textView.setText(shutterSpanned);
			}
		}

		return convertView;
	}

	class Holder {
		public TextView textView;
		public ProgressBar progressBar;

	}
}
