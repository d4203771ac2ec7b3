/*
 * Lists wallet transactions, one row per MyWalletDetailItem, showing its source label, creation
 * time, resulting balance and amount. Amounts arrive as integers in hundredths and are divided by
 * 100 for display. Each holder remembers the position it was last bound to, so a row click can
 * hand the matching item to the registered OnItemClickListener.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.activity.MyWalletTransactionDetailsActivity;
import com.selvetro.joopic.ui.bean.MyWalletDetailItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyWalletDetailAdapter extends RecyclerView.Adapter<MyWalletDetailAdapter.MyViewHolder>{

    private List<MyWalletDetailItem> mList = new ArrayList<>();
    /**
     * Formats creation times to the minute; a single instance is reused for every row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Swaps in the new list reference outright and redraws every row; the constructor goes through
     * here as well.
     */
    public void setDatas(List<MyWalletDetailItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public MyWalletDetailAdapter(List<MyWalletDetailItem> data) {
        setDatas(data);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.mywallet_detail_item, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyWalletDetailItem item = mList.get(position);
        // Stored so onClick can find this row's item later.
        holder.position = position;
        holder.mName.setText(MyWalletTransactionDetailsActivity.initSource(item.getSources()));
        // getCreatedAtMs is handed to format as milliseconds since the epoch.
        String date = format.format(item.getCreatedAtMs());
        holder.mDate.setText(date);
        // Balance and amount are divided by 100 as floats, so 1250 shows as 12.5.
        holder.mBalance.setText(": ¥" + ((float)item.getWalletBalance()) / 100);
        // The text from getEvent goes directly in front of the amount.
        holder.mPrice.setText(item.getEvent() + ((float) item.getAmount()) / 100);

    }



    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay tied to a row only while the list keeps its order.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;
        public View view;
        public TextView mName;
        public TextView mDate;
        public TextView mBalance;
        public TextView mPrice;
        public View rlName;
        public View rlBalance;

        public MyViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            mName = (TextView) convertView.findViewById(R.id.tv_name);
            mDate = (TextView) convertView.findViewById(R.id.tv_date);
            mBalance = (TextView) convertView.findViewById(R.id.tv_balance);
            mPrice = (TextView) convertView.findViewById(R.id.tv_price);
            rlName = convertView.findViewById(R.id.rl_name);
            rlBalance = convertView.findViewById(R.id.rl_balance);

            convertView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Log.d("dev", "AlbumUserListAdapter onClick.......");
            // Looks up the item at the position from the last bind; with no listener the click is
            // dropped.
            if (listener != null) {
                listener.onClick(mList.get(position));
            }
        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(MyWalletDetailItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
