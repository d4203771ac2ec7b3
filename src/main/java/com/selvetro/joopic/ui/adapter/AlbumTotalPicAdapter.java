/*
 * Turns a year, month and day photo bucket tree into one row per day, sorted newest first, and
 * gives each row a four-column grid adapter for that day's photos. getHeight must run before
 * getDateText. getHeight passes a running y offset to each day adapter in sorted order, so each
 * one records its own pixel range. getDateText then finds the day whose range holds a scroll
 * position, returns its date text and remembers that day in currentDateData. Taps on grid cells go
 * to the listener along with the day's photo list and its year, month and day.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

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

public class AlbumTotalPicAdapter extends RecyclerView.Adapter<AlbumTotalPicAdapter.MyViewHolder> {
    /**
     * One row per calendar day, holding its date, its location text, its grid column count and the
     * grid adapter for that day's photos.
     */
    protected class ItemData {
        public ItemData() {
            year = 0;
            month = 0;
            day = 0;
            value = 0;
        }
        AlbumTotalPicDayAdapter adapter;
        int columnNum;
        int year;
        int month;
        int day;
        String strLocation;

        private int value;

        public void setColumnNum(int num) {
            columnNum = num;
        }

        public void setValue() {
            // Packs the date into one sortable int; month*100+day stays below 10000, so a later
            // year always gives a larger value, e.g. month 3 day 5 adds 305. Call it after year,
            // month and day are set, or value stays 0.
            value = year * 10000 + month * 100 + day;
        }

        public int getValue() {
            return value;
        }
    }

    private ArrayList<ItemData> mDatas = new ArrayList<ItemData>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    private PhotoBucketTotal bucketTotal;
    /**
     * Written only by getDateText, as the day that matched the last queried position.
     */
    private ItemData currentDateData;

    public AlbumTotalPicAdapter(Context context, PhotoBucketTotal ptotal) {
        super();
        mContext = context;
        bucketTotal = ptotal;

        init();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Rebuilds mDatas from bucketTotal; a null bucketTotal leaves it empty. The order of map
     * iteration does not matter because the list is sorted at the end.
     */
    public void init() {
        mDatas.clear();
        if(bucketTotal != null) {
            for (Map.Entry<Integer, PhotoBucketYear> entry : bucketTotal.getMap().entrySet()) {
                PhotoBucketYear bucketYear = entry.getValue();
                for(Map.Entry<Integer, PhotoBucketMonth> entryMonth : bucketYear.getMap().entrySet()) {
                    PhotoBucketMonth bucketMonth = entryMonth.getValue();

                    for(Map.Entry<Integer, PhotoBucketDay> entryDay : bucketMonth.getMap().entrySet()) {
                        ItemData itemData = new ItemData();
                        itemData.strLocation = entryDay.getValue().location;
                        // This 4 must match the divisor in AlbumTotalPicDayAdapter.getHeight,
                        // which works out rows from four cells per row.
                        itemData.setColumnNum(4);
                        itemData.year = bucketYear.year;
                        itemData.month = bucketMonth.month;
                        itemData.day = entryDay.getValue().day;
                        itemData.setValue();
                        // year, month and day are assigned above because the day adapter builds
                        // its date text from them in its constructor.
                        itemData.adapter = new AlbumTotalPicDayAdapter(mContext, entryDay.getValue().getImageList(), itemData);
                        mDatas.add(itemData);
                    }
                }
            }

            Collections.sort(mDatas, new MDatasComparator());
        }
    }

    /**
     * Walks the days in sorted order and passes the running total as each day's start y, so each
     * day adapter stores its pixel range; returns the summed height. Call again after the data or
     * squareHeight changes, or the stored ranges go stale.
     */
    public int getHeight() {
        int nMaxHeight = 0;
        for(ItemData data: mDatas) {
            int height = data.adapter.getHeight(nMaxHeight);
            nMaxHeight += height;
        }
        return nMaxHeight;
    }

    public String getDateText(int nPosy) {
        for(ItemData data: mDatas) {
            // The first match wins, and ranges are inclusive at both ends, so a y on the border
            // between two days resolves to the upper (newer) day. A y past every range returns
            // null.
            if(data.adapter.inThisView(nPosy)) {
                currentDateData = data;
                return data.adapter.getDateText();
            }
        }

        return null;
    }

    public void clearEmptyData() {
        int nCnt = mDatas.size();
        // Iterates backward so that removing index i does not shift entries still to be visited.
        for (int i = nCnt - 1; i >= 0; i--) {
            ItemData data = mDatas.get(i);
            if(data.adapter.getList().size() == 0) {
                mDatas.remove(i);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<PhotoItem> selectList, int year, int month, int day);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.album_total_rv_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemData data = mDatas.get(position);
        holder.gvItem.setAdapter(data.adapter);
        holder.gvItem.setNumColumns(data.columnNum);

        holder.itemData = data;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {
        GridView gvItem;
        ItemData itemData;
        public MyViewHolder(View itemView) {
            super(itemView);
            gvItem = (GridView)itemView.findViewById(R.id.gv_album_item);
            // The listener is checked only when a holder is created, so setOnItemClickListener
            // must be called before the RecyclerView creates holders; earlier holders never
            // forward taps.
            if (mOnItemClickListener != null) {
                gvItem.setOnItemClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the grid cell index, and cell 0 is the date header, so photo k of the
            // list arrives as position k+1.
            mOnItemClickListener.onItemClick(parent, position, (ArrayList<PhotoItem>) itemData.adapter.getList(), itemData.year, itemData.month, itemData.day);
        }
    }

    class MDatasComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData lhs, ItemData rhs) {

            // Sorts descending by packed date, newest day first; for four-digit years the
            // difference stays well inside int range.
            return rhs.getValue() - lhs.getValue();
        }
    }
}
