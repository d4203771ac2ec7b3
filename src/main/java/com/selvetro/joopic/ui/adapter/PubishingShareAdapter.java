package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;

import java.util.ArrayList;

/**
 * Share-target row of the share and publish screens: each item (an app, or an in-app action such
 * as copy or open) shows its icon and name, and a tap reports its position.
 */
public class PubishingShareAdapter extends RecyclerView.Adapter<PubishingShareAdapter.MyViewHolder> {
    private ArrayList<Item> mData;
    private Context mContext;
    private int resLayout;
    private OnItemClickListener mItemClickListener;

    /**
     * The list is held, not copied, so positions in onItemClick index the caller's own list.
     * resLayout needs tv_name, iv_image and ll_item.
     */
    public PubishingShareAdapter(Context context, ArrayList<Item> list, int resLayout) {
        mContext = context;
        this.mData = list;
        this.resLayout = resLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(resLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Item item = mData.get(position);
        holder.tv.setText(item.getAppName());
        holder.iv.setImageDrawable(item.getAppIcon());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        View item;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_name);
            iv = (ImageView) view.findViewById(R.id.iv_image);
            item = view.findViewById(R.id.ll_item);
            // The click is taken on ll_item, like AlbumShareItemAdapter's rows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * One share target as the list shows it.
     */
    public interface Item {
        String getAppName();

        Drawable getAppIcon();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
