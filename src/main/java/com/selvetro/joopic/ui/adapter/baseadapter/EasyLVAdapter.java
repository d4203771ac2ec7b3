package com.selvetro.joopic.ui.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter that inflates and caches rows through EasyLVHolder; subclasses only fill a
 * row in convert. Several row layouts may be given; getLayoutIndex picks one per item (the first
 * by default).
 */
public abstract class EasyLVAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;

    /**
     * The list is held, not copied; a null list is taken as empty.
     */
    public EasyLVAdapter(Context context, List<T> list, int... layoutIds) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, layoutIds.length);
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(position, mList.get(position));
    }

    /**
     * Index into layoutIds of the row layout for this item.
     */
    public int getLayoutIndex(int position, T item) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = layoutIds[getLayoutIndex(position, mList.get(position))];
        EasyLVHolder holder = EasyLVHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, position, mList.get(position));
        return holder.getConvertView();
    }

    public abstract void convert(EasyLVHolder holder, int position, T item);
}
