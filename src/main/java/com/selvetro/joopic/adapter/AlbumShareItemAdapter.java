/*
 * A RecyclerView adapter that shows a list of text-and-icon entries. Each Item gives one row's
 * label and Drawable. The layout resource passed to the constructor is used to inflate every row
 * and is also handed back as the id in click callbacks. This lets one listener tell apart several
 * adapters built with different layouts.
 */
package com.selvetro.joopic.adapter;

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

public class AlbumShareItemAdapter extends RecyclerView.Adapter<AlbumShareItemAdapter.MyViewHolder> {
    public interface OnItemClickLitener {
        /**
         * Receives the clicked row view, its current adapter position and the layout resource id
         * of the adapter that raised it.
         */
        void onItemClick(View view, int position, int id);
    }

    public static class Item {
        public String text;
        public Drawable pic;
    }

    private Context mContext;
    private int resLayout;
    private ArrayList<Item> mDatas;
    private OnItemClickLitener mItemClickListener;

    public AlbumShareItemAdapter(Context context, ArrayList<Item> data, int resource) {
        mContext = context;
        mDatas = data;
        resLayout = resource;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(resLayout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(mDatas.get(position).text);
        holder.iv.setImageDrawable(mDatas.get(position).pic);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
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
            // The click is set on the ll_item child, not the root view. The listener field is read
            // when a click happens, so it must be set before any row is clicked, but it can be set
            // after the holders exist.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position stays right after
                    // items move.
                    mItemClickListener.onItemClick(item, getAdapterPosition(), resLayout);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mItemClickListener = listener;
    }
}
