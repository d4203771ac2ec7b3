/*
 * Abstract list adapter for drag reordering; subclasses must move their data model, and by default
 * no copy view is used.
 */
package com.selvetro.joopic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class DragAdapter extends BaseAdapter {

	// 重载需要交换位置生效
	public abstract void onDataModelMove(int oldPos, int newPos);

	public boolean isUseCopyView() {
		return false;
	}

	public View copyView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
