/*
 * Shows the timeline's date list as a RecyclerView, one row per DateItem taken by position from
 * the bucket's date list, and keeps one circle highlighted. The highlight follows two paths that
 * share highlightedView. Binding marks the row whose date equals the one given to setDate. A tap
 * moves the circle to the tapped row and then passes that row's index and date to the listener.
 * The listener must be set before rows are created, because each holder hooks the click only if a
 * listener is already present.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.DateItem;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;

/**
 * Override RecyclerView Adapter
 *
 */
public class AlbumTimeLineDateAdapter extends RecyclerView.Adapter<AlbumTimeLineDateAdapter.MyViewHolder> {

    private Context mContext;
    public OnItemClickListener mOnItemClickListener;
    private PhotoBucketTotal bucketTotal;
    /**
     * Date to highlight, stored by setDate. All three are zero until it is called, so no row
     * matches unless a DateItem carries a zero year, month and day.
     */
    private int year, month, day;
    /**
     * Circle of the row currently marked. All holders share it, so a tap can hide the previous
     * row's circle.
     */
    private ImageView highlightedView;

    //subclass viewholder
    class MyViewHolder extends RecyclerView.ViewHolder {
        View ll_date;
        TextView tv_date_main;
        TextView tv_date_pic_cnt;
        ImageView iv_circle;
        public int index;
        /**
         * Date of the bound DateItem. Inside the click handler below these names resolve to the
         * holder's fields, not the adapter's.
         */
        int year, month, day;

        public MyViewHolder(View view) {
            super(view);
            ll_date = view.findViewById(R.id.rl_date);
            tv_date_main = (TextView) view.findViewById(R.id.tv_date_main);
            tv_date_pic_cnt = (TextView) view.findViewById(R.id.tv_date_pic_cnt);
            iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            // Checked once per holder. A listener set after a holder is built is never hooked to
            // that holder's row.
            if (mOnItemClickListener != null) {
                ll_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped holder may already own the highlighted circle, so that circle
                        // is left visible when it is tapped again.
                        if (highlightedView != null && highlightedView != iv_circle)
                            highlightedView.setVisibility(View.INVISIBLE);
                        iv_circle.setVisibility(View.VISIBLE);
                        highlightedView = iv_circle;
                        // index is DateItem.getIndex() from the last bind, not the adapter
                        // position.
                        mOnItemClickListener.onItemClick(ll_date, index, year, month, day);
                    }
                });
            }
        }
    }

    public AlbumTimeLineDateAdapter(Context context, PhotoBucketTotal bucketTotal) {
        mContext = context;
        this.bucketTotal = bucketTotal;
    }

    /**
     * set photo picdata
     * @param bucketTotal
     */
    public void setBucketTotal(PhotoBucketTotal bucketTotal) {
        // Replaces the source without notifying the RecyclerView, so the caller has to trigger a
        // refresh.
        this.bucketTotal = bucketTotal;
    }

    /**
     * call interface
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    //init recycler view
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_timeline_item_date, parent, false));
    }

    //set recycler view
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are looked up by adapter position in the date list, while the row count comes from
        // getShowCount. That count must therefore not exceed the list size.
        DateItem dateItem = bucketTotal.getDateList().get(position);
        holder.tv_date_main.setText(dateItem.getText());
        holder.tv_date_pic_cnt.setText(dateItem.getSubText());
        holder.year = dateItem.getYear();
        holder.month = dateItem.getMonth();
        holder.day = dateItem.getDay();
        holder.index = dateItem.getIndex();

        //set current data highlight on calendar
        if (year == holder.year && month == holder.month && day == holder.day) {
            holder.iv_circle.setVisibility(View.VISIBLE);
            highlightedView = holder.iv_circle;
        } else {
            holder.iv_circle.setVisibility(View.INVISIBLE);
        }
    }

    //recycler view item count
    @Override
    public int getItemCount() {
        // No bucket gives an empty list.
        return (bucketTotal == null) ? 0 : bucketTotal.getShowCount();
    }

    /**
     * set date data
     * @param year
     * @param month
     * @param day
     */
    public void setDate(int year, int month, int day) {
        // Only stored; rows already on screen change their highlight on their next bind.
        this.year = year;
        this.month = month;
        this.day = day;
    }

    //define interface
    public interface OnItemClickListener {

        void onItemClick(View view, int index, int year, int month, int day);
    }
}
