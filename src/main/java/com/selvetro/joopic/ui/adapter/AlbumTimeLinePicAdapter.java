/*
 * Builds the photo timeline as a RecyclerView of date groups, each row holding a date label, a
 * location and a GridView of that group's photos. setDate flattens the bucket tree into mDatas at
 * one of three levels: every year when curYear is 0, the months of one year when curMonth is 0,
 * otherwise the days of one month. These levels use 12, 6 and 3 grid columns respectively. Rows
 * are sorted by a packed date value, and binding only copies the prepared ItemData into a holder.
 * A tap on a photo reports its grid position, the group's photo list and the group's date to the
 * listener.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Override RecyclerView Adapter
 *
 */
public class AlbumTimeLinePicAdapter extends RecyclerView.Adapter<AlbumTimeLinePicAdapter.MyViewHolder> {

    //define class
    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {
        TextView tvDate;
        TextView tvLocation;
        GridView gvItem;
        ItemData itemData;

        public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            gvItem = (GridView) view.findViewById(R.id.gv_album_item);
            // Hooked only when the listener is set before this holder is created.
            if (mOnItemClickLitener != null) {
                gvItem.setOnItemClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // itemData is assigned in onBindViewHolder. The grid adapter's list is cast to
            // ArrayList, so getList must return one. Month and day stay 0 for a year row, and day
            // stays 0 for a month row.
            mOnItemClickLitener.onItemClick(parent, position, (ArrayList<PhotoItem>) itemData.adapter.getList(), itemData.year, itemData.month, itemData.day);
        }
    }

    private Context mContext;
    private PhotoBucketTotal bucketTotal;
    /**
     * Rows for the current level; only setDate rebuilds them.
     */
    private ArrayList<ItemData> mDatas = new ArrayList<ItemData>();

    private OnItemClickListener mOnItemClickLitener;

    public AlbumTimeLinePicAdapter(Context context, PhotoBucketTotal bucketTotal) {
        mContext = context;
        this.bucketTotal = bucketTotal;
        // Starts at the year level. With a null bucket this just leaves mDatas empty.
        setDate(0, 0);
    }

    /**
     * call interface
     * @param mMyOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mMyOnItemClickListener) {
        this.mOnItemClickLitener = mMyOnItemClickListener;
    }

    /**
     * set photo picdata
     * @param bucketTotal
     */
    public void setBucketTotal(PhotoBucketTotal bucketTotal) {
        // Does not rebuild mDatas, so setDate must be called afterwards for the new bucket to be
        // shown.
        this.bucketTotal = bucketTotal;
    }

    //set date value by group
    public void setDate(int curYear, int curMonth) {
        // Cleared before the null check, so a missing bucket yields zero rows rather than stale
        // ones.
        mDatas.clear();
        if (bucketTotal == null) return;

        if (curYear == 0) { // set data by year group
            for (Map.Entry<Integer, PhotoBucketYear> mapYear : bucketTotal.getMap().entrySet()) {
                ItemData item = new ItemData();
                item.adapter = new AlbumTimeLineItemSingleAdapter(mContext, mapYear.getValue().getImageList());
                item.strDate = Integer.toString(mapYear.getValue().year) + "年";
                item.strLocation = mapYear.getValue().location;
                item.setColomnNum(12);
                item.year = mapYear.getValue().year;
                item.setValue();
                mDatas.add(item);
            }
        } else {
            // curYear must be a key of the bucket map. Otherwise year is null and the next getMap
            // call throws a NullPointerException.
            PhotoBucketYear year = bucketTotal.getMap().get(curYear);
            if (curMonth == 0) { // set data by month group
                for (Map.Entry<Integer, PhotoBucketMonth> mapMonth : year.getMap().entrySet()) {
                    ItemData item = new ItemData();
                    item.adapter = new AlbumTimeLineItemSingleAdapter(mContext, mapMonth.getValue().getImageList());
                    item.strDate = Integer.toString(curYear) + "年" + mapMonth.getValue().month + "月";
                    item.strLocation = mapMonth.getValue().location;
                    item.setColomnNum(6);
                    item.year = curYear;
                    item.month = mapMonth.getValue().month;
                    item.setValue();
                    mDatas.add(item);
                }
            } else { // set data by day group
                // Likewise, curMonth must be a key of that year's map.
                PhotoBucketMonth month = year.getMap().get(curMonth);
                for (Map.Entry<Integer, PhotoBucketDay> mapDay : month.getMap().entrySet()) {
                    ItemData item = new ItemData();
                    item.adapter = new AlbumTimeLineItemSingleAdapter(mContext, mapDay.getValue().getImageList());
                    item.strDate = Integer.toString(curYear) + "年" + curMonth + "月" + mapDay.getValue().day + "日";
                    item.strLocation = mapDay.getValue().location;
                    item.setColomnNum(3);
                    item.year = curYear;
                    item.month = curMonth;
                    item.day = mapDay.getValue().day;
                    item.setValue();
                    mDatas.add(item);
                }
            }
        }
        // Sorting by getValue puts the groups in ascending date order whatever order the maps
        // iterate in.
        Collections.sort(mDatas, new MDatasComparator());
    }

    //init recyclerview
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_timeline_item_pic, parent, false));
    }

    //set recyclerview data
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind gives the grid the row's own adapter and column count, because a recycled
        // holder may have shown another group.
        ItemData item = mDatas.get(position);
        holder.gvItem.setAdapter(item.adapter);
        holder.gvItem.setNumColumns(item.colomnNum);
        holder.tvDate.setText(item.strDate);
        holder.tvLocation.setText(item.strLocation);
        holder.itemData = item;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * One timeline row: its grid adapter, column count, labels and the date it stands for.
     */
    private class ItemData {
        int colomnNum;
        AlbumTimeLineItemSingleAdapter adapter;
        String strDate;
        String strLocation;
        int year = 0, month = 0, day = 0;

        private int value = 0;

        public ItemData() {
        }

        public void setColomnNum(int colomnNum) {
            this.colomnNum = colomnNum;
        }

        public void setValue() {
            // Packs the date as decimal digits: 2016, 3, 7 gives 20160307. A year row has month
            // and day 0, so 2016 gives 20160000.
            this.value = this.year * 10000 + this.month * 100 + this.day;
        }

        public int getValue() {
            return value;
        }
    }

    //define interface
    public interface OnItemClickListener {

        void onItemClick(View view, int position, ArrayList<PhotoItem> list, int year, int month, int day);
    }

    //Comparator class
    public class MDatasComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData l, ItemData r) {
            // Orders rows by the difference of their packed values, from earliest to latest.
            return l.getValue() - r.getValue();
        }
    }
}
