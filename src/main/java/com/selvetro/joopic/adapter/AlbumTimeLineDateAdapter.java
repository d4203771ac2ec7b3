/*
 * A RecyclerView adapter that shows the date entries of a PhotoBucketTotal, one row per DateItem,
 * up to getShowCount rows. A circle marks the row that matches the date set through setDate.
 * highlightedView tracks which circle is showing, so a click can move the mark by hiding the old
 * circle and showing the new one. The click listener must be set before holders are created,
 * because each holder checks for it once in its constructor.
 */
package com.selvetro.joopic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.bean.DateItem;
import com.selvetro.joopic.bean.PhotoBucketTotal;

public class AlbumTimeLineDateAdapter extends RecyclerView.Adapter<AlbumTimeLineDateAdapter.MyViewHolder> {
    private Context mContext;
    private PhotoBucketTotal bucketTotal;
    public OnItemClickLitener mOnItemClickLitener;
    private ImageView highlightedView;
    /**
     * The date to highlight, compared field by field against each bound row. All three start at
     * zero.
     */
    private int year, month, day;

    public AlbumTimeLineDateAdapter(Context context, PhotoBucketTotal bucketTotal) {
        mContext = context;
        this.bucketTotal = bucketTotal;
    }

    public void setBucketTotal(PhotoBucketTotal bucketTotal) {
        this.bucketTotal = bucketTotal;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_timeline_item_date, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are taken by position from getDateList, while the row count comes from
        // getShowCount, so the list must hold at least that many entries.
        DateItem dateItem = bucketTotal.getDateList().get(position);
        holder.tv_date_main.setText(dateItem.getText());
        holder.tv_date_pic_cnt.setText(dateItem.getSubText());
        // The row's date and index are copied into the holder so the click handler reports the row
        // that is bound now, not the one the holder was created for.
        holder.year = dateItem.getYear();
        holder.month = dateItem.getMonth();
        holder.day = dateItem.getDay();
        holder.index = dateItem.getIndex();

        if (year == holder.year && month == holder.month && day == holder.day) {
            holder.iv_circle.setVisibility(View.VISIBLE);
            // Remember this circle so a later click can hide it. When a holder is rebound the
            // circle's visibility is set again, so recycled views do not keep a stale mark.
            highlightedView = holder.iv_circle;
        }
        else
            holder.iv_circle.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null bucket shows an empty list.
        return bucketTotal == null ? 0 : bucketTotal.getShowCount();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View ll_date;
        TextView tv_date_main;
        TextView tv_date_pic_cnt;
        ImageView iv_circle;
        int year, month, day;
        public int index;

        public MyViewHolder(View view) {
            super(view);
            ll_date = view.findViewById(R.id.rl_date);
            tv_date_main = (TextView) view.findViewById(R.id.tv_date_main);
            tv_date_pic_cnt = (TextView) view.findViewById(R.id.tv_date_pic_cnt);
            iv_circle = (ImageView) view.findViewById(R.id.iv_circle);

            // Without a listener at construction time, the row never gets a click handler, even if
            // one is set later.
            if (mOnItemClickLitener != null) {
                ll_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the last highlighted circle unless it belongs to this row, then
                        // makes this row's circle the highlighted one. A click does not change the
                        // year, month and day fields, so a later rebind highlights by those fields
                        // again.
                        if (highlightedView != null && highlightedView != iv_circle)
                            highlightedView.setVisibility(View.INVISIBLE);
                        iv_circle.setVisibility(View.VISIBLE);
                        highlightedView = iv_circle;
                        mOnItemClickLitener.onItemClick(ll_date, index, year, month, day);
                    }
                });
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int index, int year, int month, int day);
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
