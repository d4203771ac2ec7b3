/*
 * Lays out all photos as a grid of day sections for a four-column RecyclerView. init flattens the
 * year, month and day buckets of a PhotoBucketTotal into ItemData entries sorted newest first.
 * Each entry reserves a header cell, one cell per photo and blank cells up to a multiple of four,
 * and getItemCount is the sum of those cells. onBindViewHolder maps a flat position back to a day
 * and a cell inside it, then draws the date header, a photo or a blank. getHeight gives each day a
 * pixel range that getDateText uses to name the day at a scroll offset, and select mode adds
 * checkboxes, per-day all-selected flags, bulk selection and deletion.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumTotalPhotoAdapter extends RecyclerView.Adapter<AlbumTotalPhotoAdapter.MyViewHolder> {
    private ImageView imageView;
    /**
     * Every new holder reassigns this to its own check view. onClick identifies that view by its
     * id rather than through this field.
     */
    private ImageView imageViews;
    MyLogger log = MyLogger.getLogger(AlbumTotalPhotoAdapter.class.getSimpleName());
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PhotoBucketTotal bucketTotal;
    private ArrayList<ItemData> mDatas = new ArrayList<ItemData>();
    /**
     * Number of grid cells across all days, headers and blanks included; getItemCount returns it.
     */
    private int totalCnt;
    /**
     * Set by getDateText to the day it last matched.
     */
    private ItemData currentDateData;
    /**
     * Height of one grid cell in pixels, set from outside this class. getHeight needs it before it
     * can compute day ranges.
     */
    public static float squareHeight;
    private OnItemClickListener mOnItemClickListener;
    /**
     * init and onBindViewHolder read this, so a change shows only after a rebuild or rebind.
     */
    private boolean selectMode;

    public AlbumTotalPhotoAdapter(Context context, PhotoBucketTotal bucketTotal) {
        mContext = context;
        this.bucketTotal = bucketTotal;
        init();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void notifyListChanged() {
        // Rebinds every cell without a structural change. It suits selection changes but not added
        // or removed cells.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void init() {
        mDatas.clear();
        // With no buckets the list stays empty and totalCnt keeps its previous value.
        if (bucketTotal == null) {
            return;
        }
        totalCnt = 0;
        for (Map.Entry<Integer, PhotoBucketYear> entryYear : bucketTotal.getMap().entrySet()) { // 按年处理
            PhotoBucketYear photoBucketYear = entryYear.getValue();
            for (Map.Entry<Integer, PhotoBucketMonth> entryMonth : photoBucketYear.getMap().entrySet()) { // 按月处理
                PhotoBucketMonth photoBucketMonth = entryMonth.getValue();
                for (Map.Entry<Integer, PhotoBucketDay> entryDay : photoBucketMonth.getMap().entrySet()) { // 按日处理
                    ItemData itemData = new ItemData();
                    itemData.strLocation = entryDay.getValue().location;
                    itemData.setColumnNum(4);
                    itemData.year = photoBucketYear.year;
                    itemData.month = photoBucketMonth.month;
                    itemData.day = entryDay.getValue().day;
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, hence month - 1.
                    calendar.set(itemData.year, itemData.month - 1, itemData.day);
                    itemData.dateText = (String) DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), calendar);
                    itemData.list = entryDay.getValue().getImageList();
                    // In select mode a day starts all-selected and is cleared at its first
                    // unselected photo.
                    if (selectMode && itemData.list != null) {
                        itemData.allSelected = true;
                        for (PhotoItem photoItem : itemData.list) {
                            if (!photoItem.isSelected()) {
                                itemData.allSelected = false;
                                break;
                            }
                        }
                    }
                    // Cells per day are one header plus the photos, padded to a multiple of four.
                    // For 5 photos, (5/4 + 1) * 4 = 8: header, 5 photos, 2 blanks. For 3 photos it
                    // is 4. For 4 photos it is 8, because the header pushes them past one row.
                    itemData.itemCnt = (itemData.list.size() / 4 + 1) * 4;
                    // Packs the date into one sortable integer: year Y, month 3, day 9 gives
                    // Y*10000 + 309.
                    itemData.setValue();
                    mDatas.add(itemData);
                    totalCnt += itemData.itemCnt;
                }
            }
        }

        // Sorted descending by that integer, so the newest day and its cells come first in the
        // grid.
        Collections.sort(mDatas, new MDatasComparator());
    }

    /**
     * Each day covers itemCnt / 4 rows, so its span is squareHeight * itemCnt / 4, and the ranges
     * are laid end to end from 0. With squareHeight 200 and days of 8 and 4 cells, the ranges are
     * 0-400 and 400-600, and the result is 200 * (12 / 4) = 600.
     */
    public int getHeight() {
        float posY = 0;
        for (ItemData itemData : mDatas) {
            itemData.posYStart = posY;
            itemData.posYEnd = posY + squareHeight * itemData.itemCnt / 4;
            posY = itemData.posYEnd;
        }
        return (int) (squareHeight * (totalCnt / 4));
    }

    /**
     * Needs getHeight to fill the ranges first. Both ends are inclusive, so an offset on a
     * boundary matches the earlier day. An offset past the last day returns null and leaves
     * currentDateData unchanged.
     */
    public String getDateText(int totalDy) {
        for (ItemData itemData : mDatas) {
            if (itemData.posYStart <= totalDy && itemData.posYEnd >= totalDy) {
                currentDateData = itemData;
                return itemData.dateText;
            }
        }
        return null;
    }

    public void clearEmptyData() {
        int cnt = mDatas.size();
        // Walking from the end keeps a removal from shifting entries not yet visited. totalCnt is
        // not touched here; refeshPhotoCnt rebuilds it from the remaining days.
        for (int i = cnt - 1; i >= 0; i--) {
            if (mDatas.get(i).list.size() == 0) {
                mDatas.remove(i);
            }
        }
    }

    public ArrayList<ItemData> getItemDatas() {
        return mDatas;
    }

    public int refeshPhotoCnt() {
        totalCnt = 0;
        for (ItemData itemData : mDatas) {
            totalCnt += itemData.itemCnt;
        }
        return totalCnt;
    }


    public void setSelectMode(boolean selecteMode) {
        this.selectMode = selecteMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Reads the per-day flags, not the photos. With no days it returns true.
     */
    public boolean allSelected() {
        for (ItemData itemData : mDatas) {
            if (!itemData.allSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears both the photo flags and each day's flag, so the header checkboxes match the photos.
     */
    public void disselectAll() {
        for (ItemData itemData : mDatas) {
            itemData.allSelected = false;
            for (PhotoItem photoItem : itemData.list) {
                photoItem.setSelected(false);
            }
        }
    }

    public void selectAll() {
        for (ItemData itemData : mDatas) {
            itemData.allSelected = true;
            for (PhotoItem photoItem : itemData.list) {
                photoItem.setSelected(true);
            }
        }
    }

    public int getSelectedCnt() {
int cnt = 0;
        for (ItemData itemData : mDatas) {
            for (PhotoItem photoItem : itemData.list) {
            if(photoItem.isSelected()){
                cnt ++;
            }
            }
        }
        return cnt;

    }
    /**
     * Selected photos in grid order, newest day first.
     */
    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> slist = new ArrayList<PhotoItem>();
        for (ItemData itemData : mDatas) {
            for (PhotoItem photoItem : itemData.list) {
                if(photoItem.isSelected()){
                slist.add(photoItem);
                }
            }
        }
        return slist;

    }
    /**
     * Every photo in grid order, without headers or blanks.
     */
    public ArrayList<PhotoItem> getPhotoList() {
        ArrayList<PhotoItem> slist = new ArrayList<PhotoItem>();
        for (ItemData itemData : mDatas) {
            for (PhotoItem photoItem : itemData.list) {
                    slist.add(photoItem);
            }
        }
        return slist;

    }
    /**
     * Removes selected photos through PhotoManager and from the model. Both loops run backward so
     * a removal does not skip the next element, and this method makes no notify call.
     */
    public void deleteSelectedJoopicPhotos( AlbumBean album) {
        totalCnt = 0;
        getSelectedCnt();
        for (int i1 = mDatas.size() - 1; i1 >= 0; i1--) {
            ItemData itemData = mDatas.get(i1);
           List<PhotoItem> list = itemData.list;
            for (int j = list.size() - 1; j >= 0; j--) {
               final PhotoItem photoItem = list.get(j);
                if (list.get(j) != null) {
                    if (list.get(j).isSelected()) {
                        // Inside a custom album a photo only loses its link to that album.
                        // Otherwise it is deleted by object id when it has one, else by image id.
                        if (album != null && album.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                            PhotoManager.removeFromCustomAlbum(photoItem.getImageId(), album.getAlbumID());
                        } else {
                            if(photoItem.getObjectId() != null) {
                                Log.d("ljx"," delte  objId;"+photoItem.getObjectId());
                                PhotoManager.deleteJoopicPhotoFromDel(photoItem);
                            }else{
                                Log.d("ljx"," delte  getImageId;"+photoItem.getImageId());

                                PhotoManager.deleteJoopicPhotos(photoItem.getImageId());
                            }
                        }
                        list.remove(j);
                    }
                }

            }
            // Days left empty are dropped. Any other day gets its cell count recomputed, and
            // totalCnt is rebuilt from those counts.
            if (itemData.list.size() == 0) {
                mDatas.remove(i1);
            } else {
                itemData.itemCnt = (itemData.list.size() / 4 + 1) * 4;
                totalCnt += itemData.itemCnt;
            }
        }
    }

    /**
     * One day section: its photos, the cells it occupies, its date fields and text, its pixel
     * range from getHeight, and the adapter position of its header, set when that header is bound.
     */
    public class ItemData {
        List<PhotoItem> list;
        String strLocation;
        int itemCnt;
        int columnNum;
        int year = 0;
        int month = 0;
        int day = 0;
        int value = 0;
        String dateText;
        float posYStart;
        float posYEnd;
        public int startPososition;
        public boolean allSelected;

        public void setColumnNum(int columnNum) {
            this.columnNum = columnNum;
        }

        public void setValue() {
            value = year * 10000 + month * 100 + day;
        }

        public int getValue() {


            return value;
        }

        /**
         * Builds the same string init stores in dateText, formatted afresh on each call.
         */
        public String getTitle() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            return (String) DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), calendar);
        }
    }

    class MDatasComparator implements Comparator<ItemData> {

        @Override
        public int compare(ItemData itemDatal, ItemData itemDatar) {
            // Right minus left gives descending order.
            return itemDatar.getValue() - itemDatal.getValue();
        }
    }

    /**
     * Recomputes each day's flag from its photos. Run it after single photos change so the header
     * checkboxes follow.
     */
    public void setItemDataAllSelectedStatus() {
        for (ItemData itemData : mDatas) {
            itemData.allSelected = true;
            for (PhotoItem photoItem : itemData.list) {
                if (!photoItem.isSelected()) {
                    itemData.allSelected = false;
                    break;
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_total_item, parent, false));
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemData currentItemData = null;
        PhotoItem currentPhotoItem = null;
        int subPosition = position;
        // Subtracts each day's cell count in order until the position falls inside one day. With
        // days of 8 and 4 cells, position 10 leaves subPosition 2 in the second day, which is its
        // photo at index 1. Position 8 gives 0, the header of that day.
        for (ItemData itemData : mDatas) {
            if (subPosition >= itemData.itemCnt) {
                subPosition -= itemData.itemCnt;
            } else {
                currentItemData = itemData;
                // subPosition 0 is the header and values past list.size() are padding blanks, so
                // only 1..size map to a photo, at index subPosition - 1.
                if (subPosition > 0 && subPosition <= itemData.list.size()) {
                    currentPhotoItem = itemData.list.get(subPosition - 1);
                }
                break;
            }
        }
        holder.itemData = currentItemData;
        holder.position = position;

        // Headers and blanks land here too, since they have no photo.
        if(currentPhotoItem == null || !currentPhotoItem.isHasRaw()){
            holder.ivRAW.setVisibility(View.GONE);
        }
        else{
            holder.ivRAW.setVisibility(View.VISIBLE);
        }

        if (subPosition == 0 && currentItemData != null) {
            // Records where this day's header sits in the adapter.
            currentItemData.startPososition = position;
            if (!selectMode) {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
            } else {
                holder.ivCheckbox.setVisibility(View.VISIBLE);
                MyLog.i("ljp", "    itemdata  allselected:" + currentItemData.allSelected);
                // The header's checkbox and gray layer show the day's allSelected flag.
                if (currentItemData.allSelected) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }
            }
            holder.imageView.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();
            calendar.set(currentItemData.year, currentItemData.month - 1, currentItemData.day);
            holder.tvYear.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year), calendar));
            holder.tvMonth.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), calendar));
            holder.tvLocation.setText(currentItemData.strLocation);
            // 0 marks a header for the click handlers.
            holder.subPosition = 0;
        } else if (subPosition != 0) {
            if (!selectMode) {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
            } else {
                holder.ivCheckbox.setVisibility(View.VISIBLE);
            }
            holder.textContainer.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            if (currentPhotoItem != null) {
                // Skips the reload when this holder already shows the same unmodified image.
                if (!currentPhotoItem.getImageId().equals(holder.imageId) || currentPhotoItem.isModified()) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(currentPhotoItem.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optScaledNoCache);

                    holder.imageId = currentPhotoItem.getImageId();
                }
                holder.subPosition = subPosition;
                Log.d("lipeixiong", "--------" + currentPhotoItem.isSelected() + "------" + selectMode);
                if (currentPhotoItem.isSelected() && selectMode) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }

            } else {
                // Padding blank: everything is hidden, and subPosition -1 makes clicks and long
                // clicks on it do nothing.
                holder.imageView.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
                holder.subPosition = -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return totalCnt;
    }

    /**
     * Shows a header, a photo or a blank, whichever the last bind chose. The click handlers report
     * the position, itemData and subPosition from that bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ImageView ivCheckbox;
        View textContainer;
        ImageView ivGrayLayer;
        String imageId = "";
        TextView tvYear;
        TextView tvMonth;
        TextView tvLocation;
        View totalItem;
        int position;
        ItemData itemData;
        int subPosition;
        ImageView ivRAW;


        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_single_pic);
            textContainer = view.findViewById(R.id.ll_container);
            tvMonth = (TextView) view.findViewById(R.id.tv_month);
            tvYear = (TextView) view.findViewById(R.id.tv_year);
            ivCheckbox = (ImageView) view.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) view.findViewById(R.id.iv_graylayer);
            imageViews = (ImageView) view.findViewById(R.id.iv_image_check);

            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            totalItem = view.findViewById(R.id.total_photo_item);
            ivRAW = (ImageView)view.findViewById(R.id.iv_raw);

            // Handlers are attached only if a listener was set before this holder was built.
            if (mOnItemClickListener != null) {
                imageViews.setOnClickListener(this);
                totalItem.setOnClickListener(this);
                totalItem.setOnLongClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onClick(View v) {
            // The check view reports a plain click. A tap elsewhere goes to onItemLongClick when
            // the listener is the fragment's selection listener, and to onItemClick otherwise;
            // headers report subPosition 0.
            if (v.getId() == R.id.iv_image_check) {
                if (subPosition >= 0) {
                    mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                }
            } else {
                if (subPosition >= 0) {
                    if (mOnItemClickListener instanceof AlbumTotalFragment.MSelectItemClickListener) {
                        mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                    } else {
                        mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (subPosition >= 0) {
                mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
            }
            // Returning true consumes the long press, so no click follows when the finger lifts.
            return true;
        }
    }


    /**
     * position is the flat adapter position. subPosition is 0 for a day header, or the photo's
     * index in listItem plus one.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<PhotoItem> listItem, int subPosition, ItemData itemData);

        void onItemLongClick(View view, int position, ArrayList<PhotoItem> listItem, int subPosition, ItemData itemData);
    }


}
