/*
 * Binds a list of share targets to a RecyclerView, one inflated row per Item showing its text and
 * an icon. In app-info mode the icon is the item's own Drawable. Otherwise a default portrait is
 * shown, and when the item has an icon URL, Universal Image Loader replaces it asynchronously and
 * falls back to the portrait on failure. The row layout comes from the caller and is passed back
 * in every click callback, so one listener can serve several lists built with different layouts.
 * setOnItemClickListener must be called before a row is tapped.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.dlna.dmp.DeviceItem;
import com.selvetro.joopic.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/***
 * 该适配器适用于相册分享页的item
 */
public class AlbumShareItemAdapter extends RecyclerView.Adapter<AlbumShareItemAdapter.MyViewHolder> {
    private ArrayList<Item> mData;
    private Context mContext;
    private int resLayout;

    /**
     * Picks the icon source in onBindViewHolder: true uses Item.pic, false uses Item.iconUrl. The
     * constructor sets it to false.
     */
    private boolean isAppInfo;

    public AlbumShareItemAdapter(Context context, ArrayList<Item> list, int resLayout) {
        mContext = context;
        this.mData = list;
        this.resLayout = resLayout;
        isAppInfo = false;
    }

    public void setAppInfo(boolean appInfo) {
        isAppInfo = appInfo;
    }

    @Override
    public AlbumShareItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int pager_item) {
        // attachToRoot is false because RecyclerView attaches the row itself. The viewType
        // argument is ignored, so every row uses resLayout.
        AlbumShareItemAdapter.MyViewHolder holder = new AlbumShareItemAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(resLayout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final AlbumShareItemAdapter.MyViewHolder holder, int position) {
        holder.tv.setText(mData.get(position).text);
        if (isAppInfo) {
            holder.iv.setImageDrawable(mData.get(position).pic);
        } else {
            // Resetting to the default first keeps a recycled view from showing the previous row's
            // icon while the new one loads, or when this item has no URL at all.
            holder.iv.setImageResource(R.drawable.default_head_portrait);
            if (!TextUtils.isEmpty(mData.get(position).iconUrl)) {
                ImageLoader.getInstance().displayImage(mData.get(position).iconUrl, holder.iv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load leaves the placeholder as the final icon.
                        holder.iv.setImageResource(R.drawable.default_head_portrait);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // A load that completes without a bitmap is treated like a failure and
                        // restores the default portrait.
                        if (bitmap == null) {
                            holder.iv.setImageResource(R.drawable.default_head_portrait);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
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

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row container, the adapter position at the moment of the click,
                    // and the layout id this adapter was built with.
                    mItemClickListener.onItemClick(item, getAdapterPosition(), resLayout);
                }
            });

        }
    }

    /**
     * Row model. The adapter itself reads only text, pic and iconUrl; the other fields are carried
     * for whoever handles the click.
     */
    public static class Item {
        public int drawableID;
        public String text;
        public Drawable pic;
        public String iconUrl;
        public int typeindex;
        public int shareType;

        public DeviceItem deviceItem;
    }


    private OnItemClickListener mItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, int position, int layoutResID);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


}
