/*
 * A RecyclerView adapter that shows photos grouped by year, by the months of one year, or by the
 * days of one month. setDate builds one ItemData per group from the nested year, month and day
 * maps of PhotoBucketTotal. Each ItemData carries its own grid adapter, a title, a location and a
 * column count, and the list is then sorted by date. Each row puts its group's adapter into a
 * GridView. A click on a photo goes to the listener with the group's list and date.
 */
package com.selvetro.joopic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.bean.PhotoBucketDay;
import com.selvetro.joopic.bean.PhotoBucketMonth;
import com.selvetro.joopic.bean.PhotoBucketTotal;
import com.selvetro.joopic.bean.PhotoBucketYear;
import com.selvetro.joopic.bean.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class AlbumTimeLinePicAdapter extends RecyclerView.Adapter<AlbumTimeLinePicAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<ItemData> mDatas = new ArrayList<>();
    private PhotoBucketTotal bucketTotal;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Reset to 0 by setDate and not read anywhere else.
     */
    private int curIndex;

    /**
     * One group row. Fields it does not use stay 0, for example month and day on a year row.
     */
    private class ItemData {
        public ItemData() {
        }

        int year = 0, month = 0, day = 0;
        AlbumTimeLineItemSingleAdapter adapter;
        String strDate, strLocation;
        int colomnNum;
        private int value = 0;

        public void setColomnNum(int cnt) {
            colomnNum = cnt;
        }

        public void setValue() {
            // Packs the date into one sortable int. Year 12, month 4, day 9 gives 120000 + 400 + 9
            // = 120409. Year rows have month and day 0, so they sort by year alone.
            value = year * 10000 + month * 100 + day;
        }

        public int getValue() {
            return value;
        }
    }

    public AlbumTimeLinePicAdapter(Context context, PhotoBucketTotal bucketTotal) {
        mContext = context;
        this.bucketTotal = bucketTotal;
        // Builds the year level at once. This only works because bucketTotal is assigned on the
        // line above.
        setDate(0, 0);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Only swaps the data source. Rows are rebuilt only on the next setDate call.
     */
    public void setBucketTotal(PhotoBucketTotal bucketTotal) {
        this.bucketTotal = bucketTotal;
    }

    /**
     * curYear 0 lists all years with 12 columns. A year with curMonth 0 lists that year's months
     * with 6 columns. A year and a month list that month's days with 3 columns. The chosen year,
     * and the month when given, must exist in the maps. mDatas is cleared first, so rows from the
     * earlier level never mix in.
     */
    public void setDate(int curYear, int curMonth) {
        mDatas.clear();
        curIndex = 0;
        if(bucketTotal == null) return;
        if (curYear == 0) {
            for (Map.Entry<Integer, PhotoBucketYear> entry : bucketTotal.getMap().entrySet()) {
                ItemData data = new ItemData();
                data.adapter = new AlbumTimeLineItemSingleAdapter(mContext, entry.getValue().getImageList());
                data.strDate = Integer.toString(entry.getValue().year) + "年";
                data.strLocation = entry.getValue().location;
                data.setColomnNum(12);
                data.year = entry.getValue().year;
                data.setValue();
                mDatas.add(data);
            }
        } else {
            PhotoBucketYear photoBucketYear = bucketTotal.getMap().get(curYear);
            if (curMonth == 0) {
                for (Map.Entry<Integer, PhotoBucketMonth> entry : photoBucketYear.getMap().entrySet()) {
                    ItemData data = new ItemData();
                    data.adapter = new AlbumTimeLineItemSingleAdapter(mContext, entry.getValue().getImageList());
                    data.strDate = Integer.toString(curYear) + "年" + entry.getValue().month + "月";
                    data.strLocation = entry.getValue().location;
                    data.setColomnNum(6);
                    data.year = curYear;
                    data.month = entry.getValue().month;
                    data.setValue();
                    mDatas.add(data);
                }
            } else {
                PhotoBucketMonth photoBucketMonth = photoBucketYear.getMap().get(curMonth);
                for (Map.Entry<Integer, PhotoBucketDay> entry : photoBucketMonth.getMap().entrySet()) {
                    ItemData data = new ItemData();
                    data.adapter = new AlbumTimeLineItemSingleAdapter(mContext, entry.getValue().getImageList());
                    data.strDate = Integer.toString(curYear) + "年" + curMonth + "月" + entry.getValue().day + "日";
                    data.strLocation = entry.getValue().location;
                    data.setColomnNum(3);
                    data.year = curYear;
                    data.month = curMonth;
                    data.day = entry.getValue().day;
                    data.setValue();
                    mDatas.add(data);
                }
            }

        }
        // Sorting puts groups in ascending date order whatever order the maps iterate in.
        Collections.sort(mDatas, new MDatasComparator());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_timeline_item_pic, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ItemData item = mDatas.get(position);

        // Each group keeps its own adapter, so binding only swaps adapters and does not rebuild
        // the photo list.
        holder.gvItem.setAdapter(item.adapter);
        holder.gvItem.setNumColumns(item.colomnNum);
        holder.tvDate.setText(item.strDate);
        holder.tvLocation.setText(item.strLocation);
        // Stored so the grid's click callback can look up the group that is bound to this holder
        // now.
        holder.itemData = item;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements
            GridView.OnItemClickListener {
        TextView tvDate;
        TextView tvLocation;
        GridView gvItem;
        ItemData itemData;

        public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            gvItem = (GridView) view.findViewById(R.id.gv_album_item);

            // The grid gets a click handler only if the listener was set before this holder was
            // created.
            if (mOnItemClickLitener != null) {
                gvItem.setOnItemClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reports the GridView, the clicked photo's position in it, the whole photo list of
            // the group, and the group's year, month and day. The month and day are 0 on coarser
            // levels.
            mOnItemClickLitener.onItemClick(parent, position, (ArrayList<PhotoItem>) itemData.adapter.getList(), itemData.year, itemData.month, itemData.day);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int positionOfParent, ArrayList<PhotoItem> list, int year, int month, int day);
    }

    public class MDatasComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData l, ItemData r) {
            // Orders groups by their packed date value, earliest first.
            return l.getValue() - r.getValue();
        }
    }
}
