/*
 * Flattens a PhotoBucketTotal year, month and day tree into a RecyclerView grid in which each day
 * is a block of cells: one date-header cell followed by that day's photos, padded to a multiple of
 * four. init builds one ItemData per day, adds up their cell counts into totalCnt, and sorts the
 * days newest first. onBindViewHolder maps a flat position back to a day and an offset by walking
 * those blocks in order. Selection lives on the PhotoItems, while a per-day allSelected flag
 * drives the header check box; setItemDataAllSelectedStatus recomputes those flags from the
 * photos. Clicks report the day's photo list, the offset inside the day and the ItemData.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 用于相册导入中的 时间回廊
 */
public class AlbumImportTotalAdapter extends RecyclerView.Adapter<AlbumImportTotalAdapter.MyViewHolder> implements IAlbumImportAdapter {
    private MyLogger log = MyLogger.getLogger(AlbumTotalPhotoAdapter.class.getSimpleName());
    private Context mContext;
    private PhotoBucketTotal bucketTotal;
    private OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader;
    private ItemData currentDateData;
    private ArrayList<ItemData> mDatas;
    /**
     * Sum of every ItemData.itemCnt and the value getItemCount returns, so it has to stay in step
     * with mDatas.
     */
    private int totalCnt;
    private boolean showSelectIcon = true;
    /**
     * Controls the check box on date-header cells, while showSelectIcon controls the check box on
     * photo cells.
     */
    private boolean showSelectAllIcon = true;

    public AlbumImportTotalAdapter(Context context, PhotoBucketTotal bucketTotal) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();

        this.bucketTotal = bucketTotal;
        this.imageLoader = ImageLoader.getInstance();

        // Runs in the constructor, so the item count and day blocks are ready before the first
        // layout pass.
        init();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void notifyListChanged(){
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Rebuilds mDatas and totalCnt from bucketTotal; callers who run it again must notify the
     * adapter so RecyclerView sees the new count.
     */
    public void init() {
        mDatas.clear();
        if (bucketTotal != null) {
            totalCnt = 0;
            for (Map.Entry<Integer, PhotoBucketYear> it : bucketTotal.getMap().entrySet()) {
                PhotoBucketYear photoBucketYear = it.getValue();
                for (Map.Entry<Integer, PhotoBucketMonth> itYear : photoBucketYear.getMap().entrySet()) {
                    PhotoBucketMonth photoBucketMonth = itYear.getValue();
                    for (Map.Entry<Integer, PhotoBucketDay> itMonth : photoBucketMonth.getMap().entrySet()) {
                        // Every day block is laid out for four columns, matching the padding
                        // applied to itemCnt.
                        int column = 4;
                        ItemData data = new ItemData();
                        data.strLocation = itMonth.getValue().location;
                        data.setColumnNum(column);

                        data.year = photoBucketYear.year;
                        data.month = photoBucketMonth.month;
                        data.day = itMonth.getValue().day;

                        Calendar c = Calendar.getInstance();
                        // Calendar months are zero-based, which is why one is subtracted from the
                        // stored month.
                        c.set(data.year, data.month - 1, data.day);
                        data.dateText = (String) DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), c);
                        data.list = itMonth.getValue().getImageList();
                        // 每天占整行：一个日期头加上图片，补齐到列数的倍数
                        data.itemCnt = (data.list.size() / column + 1) * column;

                        // Encodes the date as year*10000 + month*100 + day, so a later day always
                        // gets a larger value and the values sort like dates.
                        data.setValue();
                        mDatas.add(data);

                        // Worked example: a day with 5 photos gets (5/4+1)*4 = 8 cells, with the
                        // header at offset 0, photos at offsets 1 to 5 and empty padding at 6 and
                        // 7; a day with 3 photos gets (0+1)*4 = 4 cells.
                        totalCnt += data.itemCnt;
                    }
                }
            }
            // Sorts days newest first; the flat positions used by onBindViewHolder follow this
            // order.
            Collections.sort(mDatas,new MDatasComparator());
        }
    }

    class MDatasComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData l, ItemData r) {
            // Subtracting left from right gives descending order by the encoded date.
            return r.getValue() - l.getValue();
        }
    }

    /**
     * Reads the cached per-day flags rather than the photos, so the result is current only after
     * selectAll, disselectAll or setItemDataAllSelectedStatus; with no days it returns true.
     */
    @Override
    public boolean allSelected() {
        for (ItemData itemData : mDatas) {
            if (!itemData.allSelected) return false;
        }
        return true;
    }

    @Override
    public void disselectAll() {
        // Clears the day flags together with the photos so the header check boxes match; call
        // notifyListChanged to redraw them.
        for (ItemData itemData : mDatas) {
            itemData.allSelected = false;
            for (PhotoItem i : itemData.list) {
                i.setSelected(false);
            }
        }
    }

    @Override
    public void selectAll() {
        for (ItemData itemData : mDatas) {
            itemData.allSelected = true;
            for (PhotoItem i : itemData.list) {
                i.setSelected(true);
            }
        }
    }

    @Override
    public int getSelectedCnt() {
        int cnt = 0;
        for (ItemData itemData : mDatas) {
            for (PhotoItem i : itemData.list) {
                if(i.isSelected()) cnt++;
            }
        }
        return cnt;
    }

    @Override
    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        for (ItemData itemData : mDatas) {
            for (PhotoItem i : itemData.list) {
                if(i.isSelected()) list.add(i);
            }
        }
        return list;
    }

    @Override
    public ArrayList<PhotoItem> getPhotoList() {
        // Flattens every day's photos in display order, newest day first, into a new list on each
        // call.
        ArrayList<PhotoItem> list = new ArrayList<>();
        for (ItemData itemData : mDatas) {
            for (PhotoItem i : itemData.list) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Sets each day's flag to true only when every photo in it is selected; the loop stops at the
     * first unselected photo, and a day with no photos stays true.
     */
    public void setItemDataAllSelectedStatus(){
        for (ItemData itemData : mDatas) {
            itemData.allSelected = true;
            for (PhotoItem i : itemData.list) {
                if(!i.isSelected()){
                    itemData.allSelected =  false;
                    break;
                }
            }
        }
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
    }

    public void setShowSelectAllIcon(boolean showSelectAllIcon) {
        this.showSelectAllIcon = showSelectAllIcon;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_import_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Finds the day block by subtracting block sizes: with blocks of 8 and 4 cells, position
        // 10 skips the first block (10-8=2) and lands in the second at subPos 2, which is photo
        // index 1.
        ItemData itemData = null;
        PhotoItem photoItem = null;
        int subPos = position;
        for (ItemData data : mDatas) {
            if (subPos >= data.itemCnt) {
                subPos -= data.itemCnt;
            } else {
                itemData = data;
                // Offset 0 is the header and offsets past the photo count are padding, so
                // photoItem stays null in both cases.
                if (subPos > 0 && subPos <= data.list.size()) {
                    photoItem = data.list.get(subPos - 1);
                }
                break;
            }
        }

        holder.itemData = itemData;
        holder.position = position;
        // The RAW badge is hidden first because a recycled holder may still show it from an
        // earlier photo.
        holder.ivRaw.setVisibility(View.GONE);

        if (subPos == 0 && itemData != null) {
            // Records the flat position of this day's header whenever the header is bound.
            itemData.startPosition = position;

            if (itemData.allSelected) {
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }

            // A header cell hides the thumbnail and shows the year and month-day text taken from
            // the block's date.
            holder.imageView.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.set(itemData.year, itemData.month - 1, itemData.day);

            holder.tvYear.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year), calendar));
            holder.tvMonth.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), calendar));

            // A subPosition of 0 tells the click handlers the header was tapped.
            holder.subPosition = 0;
            // photoItem is never assigned when subPos is 0, so the header check box follows
            // showSelectAllIcon alone.
            holder.ivCheckbox.setVisibility(showSelectAllIcon ? View.VISIBLE : View.GONE);
        } else if (subPos != 0) {
            holder.textContainer.setVisibility(View.GONE);
            if (photoItem != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                // Reloads when a different image is shown or when the photo is marked modified, so
                // edited photos refresh even when the id matches.
                if (!photoItem.getImageId().equals(holder.imageId) || photoItem.isModified()) {
                    imageLoader.displayImage(photoItem.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optSelectPage);
                    holder.imageId = photoItem.getImageId();
                }
                holder.subPosition = subPos;

                if (photoItem.isSelected()) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }

                holder.ivRaw.setVisibility(photoItem.isHasRaw() ? View.VISIBLE : View.GONE);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);

                // A subPosition of -1 marks a padding cell, which the click handlers ignore.
                holder.subPosition = -1;
            }
            // Photo cells show a check box only when showSelectIcon is on and the cell holds a
            // photo, so padding cells never get one.
            holder.ivCheckbox.setVisibility(showSelectIcon && photoItem != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return totalCnt;
    }

    /**
     * All of these fields are filled at bind time and read by the click handlers, which pass them
     * on to the listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener{
        ImageView imageView;
        View textContainer;
        TextView tvYear;
        TextView tvMonth;
        String imageId = "";
        ImageView ivCheckbox;
        View totalItem;
        ImageView ivGrayLayer;
        ImageView ivRaw;
        int position;
        ItemData itemData;
        int subPosition;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_pic);
            textContainer = view.findViewById(R.id.rl_container);
            tvMonth = (TextView) view.findViewById(R.id.tv_month);
            tvYear = (TextView) view.findViewById(R.id.tv_year);
            ivCheckbox = (ImageView) view.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) view.findViewById(R.id.iv_gray);
            totalItem = view.findViewById(R.id.total_photo_item);
            ivRaw = (ImageView) view.findViewById(R.id.iv_raw);

            // Listeners are attached only if one was set before this holder was created, the same
            // rule as in the flat adapter.
            if (mOnItemClickListener != null) {
                totalItem.setOnClickListener(this);
                totalItem.setOnLongClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        /**
         * 每一项的点击事件
         */
        @Override
        public void onClick(View v) {
            // Padding cells carry -1 and raise no callback; the header, at 0, and photo cells do.
            if (subPosition >= 0) {
                mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
            }
        }

        /**
         * 每一项的长按事件
         */
        @Override
        public boolean onLongClick(View v) {
            if (subPosition >= 0) {
                mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
            }
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * One day block: its date, its photos, the header's selection flag, how many grid cells it
     * covers and where its header sits.
     */
    public class ItemData {
        int year = 0;
        int month = 0;
        int day = 0;
        int value = 0;
        String dateText;
        int columnNum;
        String strLocation;
        List<PhotoItem> list;
        public boolean allSelected;
        /**
         * Cells this day occupies in the flat grid, including the header and the padding.
         */
        int itemCnt;
        /**
         * Flat position of this day's header, written during binding, so it holds a value only
         * after the header has been bound.
         */
        public int startPosition;

        public void setColumnNum(int columnNum) {
            this.columnNum = columnNum;
        }

        public void setValue(){
            this.value = 10000 * year + 100 * month + day;
        }
        public int getValue() {return value;}
    }

    /**
     * 定义一个接收列表项点击的监听器
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, ItemData itemData);
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, ItemData itemData);
    }

}
