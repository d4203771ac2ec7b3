/*
 * Feeds a RecyclerView with one header row, then a title row and one row per goods Item for each
 * SingleItem category in mItems. getItemCount adds up the goods, one title per category and the
 * header. getItemViewType and getPosition both walk the categories, adding size + 1 per category,
 * to map a flat adapter position back to a category and an index within it. They leave their
 * answer in fields (mPosition, mPositionTitle, mPositionItem), so onBindViewHolder must run them
 * for the same position just before reading those fields. Goods thumbnails load through the shared
 * ImageLoader while a spinning loading view shows.
 */
package com.selvetro.joopic.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.Item;
import com.selvetro.joopic.ui.bean.SingleItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MallItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String tag = "shopping_list";

    public static final int ITEM_TITLE = 1;
    public static final int ITEM_GOODS = 2;
    public static final int ITEM_HEADER = 3;
    /**
     * Category index of the title row last resolved by getItemViewType; onBindViewHolder reads it
     * right after that call.
     */
    private int mPosition;
    /**
     * Category index and goods index within it, last resolved by getPosition for a goods row.
     */
    private int mPositionTitle;
    private int mPositionItem;
    private ImageLoader mImageLoader;
    /**
     * A single Animation instance shared by every loading view of this adapter; the constructor
     * makes it spin at constant speed.
     */
    private Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_rotate);
    /**
     * Row shown at position 0; it must be set before the header holder is created, because it is
     * handed to VpViewHolder as is.
     */
    private View mHeaderView;

    public MallItemListAdapter(ArrayList<SingleItem> items) {
        animation.setInterpolator(new LinearInterpolator());
        mItems = items;
        mImageLoader = ImageLoader.getInstance();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Log.e(tag, "onCreateViewHolder");
        if (viewType == ITEM_TITLE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_title, parent, false);
            viewHolder = new TitleViewHolder(itemView);
        } else if (viewType == ITEM_GOODS) {
            // Inflated without a parent, so the XML root layout params are dropped and the
            // RecyclerView supplies default ones.
            View view = View.inflate(AppContext.context, R.layout.layout_recycler_item_mall, null);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == ITEM_HEADER) {
            viewHolder = new VpViewHolder(mHeaderView);
        }
        return viewHolder;
    }

    /**
     * Position 0 is the header and 1 is the first category's title. Each later title sits one past
     * the running total of (goods + 1) per category. With categories of 2 and 3 goods, the first
     * total is 3, so the second title falls at position 4 and sets mPosition to 1. Positions 2, 3
     * and 5 to 7 are goods. For title rows, mPosition is set as a side effect.
     */
    @Override
    public int getItemViewType(int position) {
        int outerSize = 0;
        SingleItem items = null;
        int adSize = 0;
        int categorySize = 0;
        int mCount = 0;
        if (position == 0) {
            return ITEM_HEADER;
        } else if (position == 1) {
            mPosition = 0;
            return ITEM_TITLE;
        } else {
            outerSize = mItems.size();
            for (int i = 0; i < outerSize; i++) {
                items = mItems.get(i);
                // A category with null items counts as having no goods but still gets its title
                // row.
                if (items.items != null) {
                    categorySize = items.items.size();
                } else {
                    categorySize = 0;
                }
                // each category takes its goods plus one title row
                mCount = categorySize + 1;
                adSize += mCount;
                int index = position;
                if (index == (adSize + 1)) {
                    mPosition = i + 1;
                    return ITEM_TITLE;
                }
            }
        }
        return ITEM_GOODS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e(tag, "onBindViewHolder");
        // Calling getItemViewType here also refreshes mPosition for this position before the title
        // case reads it.
        switch (getItemViewType(position)) {
            case ITEM_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                String title = mItems.get(mPosition).category.name;
                titleViewHolder.mTitle.setText(title);
                Log.e(tag, "title--->" + title);
                break;
            case ITEM_GOODS:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Clears the recycled picture so the previous goods image doesn't show while the
                // new one loads.
                itemViewHolder.mIvPic.setImageBitmap(null);
                // Sets mPositionTitle and mPositionItem for this position, which the next line
                // reads.
                getPosition(position);
                Item item = mItems.get(mPositionTitle).items.get(mPositionItem);
                String count = item.stock;
                // stock must be an integer string; any other text makes Integer.valueOf throw
                // NumberFormatException.
                int stock = Integer.valueOf(count);
                itemViewHolder.mName.setText(item.name);
                itemViewHolder.mDesc.setText(item.shortIntro);
                // Sold-out goods show a grey label in place of the price, and the reference price
                // is hidden.
                if (stock == 0) {
                    itemViewHolder.mPrice.setText(ResourceUtil.getString(R.string.joopic_string_mall_goods_sold_out));
                    itemViewHolder.mPrice.setTextColor(Color.parseColor("#8f8f91"));
                    itemViewHolder.mOriginalPrice.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mPrice.setText("￥" + item.price);
                    itemViewHolder.mPrice.setTextColor(Color.parseColor("#c79664"));
                    // The struck-through reference price shows only when it parses higher than the
                    // price, e.g. reference 129 against price 99. When it is equal or lower, it is
                    // hidden. Both strings must parse as floats.
                    if (item.referencePrice != null) {
                        Float referencePrice = Float.valueOf(item.referencePrice);
                        Float price = Float.valueOf(item.price);
                        if (referencePrice > price) {
                            itemViewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                            itemViewHolder.mOriginalPrice.setText("￥" + item.referencePrice);
                            itemViewHolder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            itemViewHolder.mOriginalPrice.setVisibility(View.GONE);
                        }
                    } else {
                        itemViewHolder.mOriginalPrice.setVisibility(View.GONE);
                    }
                }
                //将商品放到viewHolder中，以方便之后进一步获取数据，如商品id
                itemViewHolder.mItem = item;
                String url = item.thumbnailImgUrl;
                if (url != null && !url.contains("http")) {
                    url = "http:" + url;
                }
                // The listener keeps this holder's loading view spinning until the load fails or
                // completes.
                mImageLoader.displayImage(url, itemViewHolder.mIvPic, ImageOptionsUtil.mallMain, new MyLoadListener(((ItemViewHolder) holder).mLoading));
                break;
        }

    }

    /**
     * Walks the categories with the same running total as getItemViewType and stops at the first
     * category whose span covers position. The goods index is position minus that category's first
     * goods position. With categories of 2 and 3 goods, position 5 stops at category 1 (total 7)
     * and gives 5 - (8 - 3) = 0. If no category covers position, the fields keep their old values.
     */
    public void getPosition(int position) {
        int outerSize = 0;
        int adSize = 0;
        int categorySize = 0;
        int mCount = 0;
        SingleItem items;
        outerSize = mItems.size();
        for (int i = 0; i < outerSize; i++) {
            items = mItems.get(i);
            if (items.items != null) {
                categorySize = items.items.size();
            } else {
                categorySize = 0;
            }
            mCount = categorySize + 1;
            adSize += mCount;
            if (position < (adSize + 1)) {
                int index = position;
                mPositionTitle = i;
                mPositionItem = index - (adSize + 1 - categorySize);//等于商品在初始array里上的位置
                break;
            }
        }
    }

    /**
     * Counts the header, one title per category (empty ones included) and every goods item: two
     * categories of 2 and 3 goods give 5 + 2 + 1 = 8.
     */
    @Override
    public int getItemCount() {
        SingleItem items;
        int categorySize = 0;
        int outerSize = mItems.size();
        for (int i = 0; i < outerSize; i++) {
            items = mItems.get(i);
            categorySize += items.items != null ? items.items.size() : 0;
        }
        return categorySize + outerSize + 1;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mIvPic;
        public TextView mName;
        public TextView mDesc;
        public TextView mPrice;
        public TextView mOriginalPrice;
        public Item mItem;
        private View mLoading;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            mIvPic = (ImageView) itemView.findViewById(R.id.iv_goods);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mOriginalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
            mLoading = itemView.findViewById(R.id.loading);
            // Starts the shared spin as soon as the row is created; MyLoadListener restarts or
            // stops it for each load.
            mLoading.startAnimation(animation);
            itemView.setOnClickListener(this);
        }

        /**
         * Passes whatever item onBindViewHolder stored last; without a listener the click is
         * ignored.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mItem);
            }
        }
    }

    //头和广告
    public class VpViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the header view unchanged; onBindViewHolder binds nothing to it.
         */
        public VpViewHolder(View itemView) {
            super(itemView);
        }
    }

    private ArrayList<SingleItem> mItems;


    private OnItemClickListener mOnItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(Item item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Drives one loading view through an image load: it is shown and spinning on start, then
     * stopped and hidden on failure or completion. A cancelled load leaves it as it is.
     */
    private class MyLoadListener implements ImageLoadingListener {
        private View mView;

        public MyLoadListener(View view) {
            mView = view;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mView.startAnimation(animation);
            mView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
