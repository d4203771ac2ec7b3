/*
 * Turns a year, month and day tree of photo buckets into a flat grid for a RecyclerView, newest
 * day first, where each day fills whole rows of four cells: one date header cell, its photos, then
 * blank cells. init builds the per-day ItemData list and a flat photo list from the bucket tree;
 * getHeight then gives each day its vertical span so getDateText can map a scroll offset to a
 * date. onBindViewHolder maps each adapter position back to a day and cell, shows the thumbnail
 * and download or upload state, and records the holder under the photo's id. updateProgress later
 * uses that id-to-holder map to push transfer progress, and renames from a finished upload, into
 * visible cells on the UI thread.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumCloudFragment;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumCloudPhotoAdapter extends RecyclerView.Adapter<AlbumCloudPhotoAdapter.MyViewHolder> {

    /**
     * 图片数据 在 PhotoBucketTotal 中存储
     */
    private PhotoBucketTotal bucketTotal;

    private OnItemClickListener mOnItemClickListener;

    /**
     * 按天聚合的图片数据，方便操作图片数据，其中重要字段为：year,month,day
     */
    private ArrayList<ItemData> mDayItems = new ArrayList<>();

    /**
     * Every photo of every day, appended in the bucket maps' iteration order rather than the
     * sorted day order; updateProgress, notifyItemChange and getPhotoList search or expose this
     * list.
     */
    private ArrayList<PhotoItem> mPhotoItems = new ArrayList<>();
    /**
     * 当前列表的格子总数
     */
    private int totalCnt;
    MyLogger log = MyLogger.getLogger(AlbumCloudPhotoAdapter.class.getSimpleName());

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    /**
     * Height of one grid row, shared by all instances and 0 until set elsewhere; getHeight
     * multiplies row counts by it.
     */
    public static float squareHeight;

    /**
     * 当前列表是否处于选择模式（进入选择模式 ，可以操作选中多行，点击不再具有预览图片功能）
     */
    private boolean selectMode;

    /**
     * Maps a photo id to the holder last bound to it; recycled holders are not removed, so every
     * lookup also checks that holder.imageId still matches.
     */
    private HashMap<String, MyViewHolder> mHolders = new HashMap<>();

    /**
     * The cell layout is built right away from the given buckets; the constructor does the only
     * automatic init call.
     */
    public AlbumCloudPhotoAdapter(Context context, PhotoBucketTotal bucketTotal1) {
        mContext = context;
        this.bucketTotal = bucketTotal1;
        init();
    }

    /**
     * Only swaps the source; mDayItems, mPhotoItems and totalCnt keep their old contents until
     * init runs again.
     */
    public void setData(PhotoBucketTotal bucketTotal1) {
        this.bucketTotal = bucketTotal1;
    }

    /**
     * Holders wire their click listeners only if a listener is already set when they are created,
     * so this must be called before the first holder is inflated.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 重新刷新列表信息
     */
    public void notifyListChanged() {
        // Reports a change over the current count only, with no inserts or removes, so it fits
        // when the number of cells is unchanged.
        notifyItemRangeChanged(0, getItemCount());
    }


    /**
     * Rebuilds both lists from bucketTotal; with a null source both stay empty and totalCnt keeps
     * its previous value.
     */
    public void init() {
        mPhotoItems.clear();
        mDayItems.clear();
        if (bucketTotal == null) {
            return;
        }
        totalCnt = 0;
        for (Map.Entry<Integer, PhotoBucketYear> entryYear : bucketTotal.getMap().entrySet()) {
            PhotoBucketYear photoBucketYear = entryYear.getValue();
            for (Map.Entry<Integer, PhotoBucketMonth> entryMonth : photoBucketYear.getMap().entrySet()) {
                PhotoBucketMonth photoBucketMonth = entryMonth.getValue();
                for (Map.Entry<Integer, PhotoBucketDay> entryDay : photoBucketMonth.getMap().entrySet()) {
                    ItemData itemData = new ItemData();
                    itemData.strLocation = entryDay.getValue().location;
                    itemData.setColumnNum(4);
                    itemData.year = photoBucketYear.year;
                    itemData.month = photoBucketMonth.month;
                    itemData.day = entryDay.getValue().day;
                    Calendar c = Calendar.getInstance();
                    // Calendar months are zero-based, so the stored one-based month is shifted
                    // down by one.
                    c.set(itemData.year, itemData.month - 1, itemData.day);
                    itemData.dateText =
                            (String) DateFormat.format(
                                    ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), c);
                    itemData.list = entryDay.getValue().getImageList();
                    // The day's check state is recomputed only in select mode; otherwise
                    // allSelected stays false.
                    if (selectMode && itemData.list != null) {
                        itemData.allSelected = true;
                        for (PhotoItem photoItem : itemData.list) {
                            if (!photoItem.isSelected()) {
                                itemData.allSelected = false;
                                break;
                            }
                        }
                    }
                    // Rounds up to whole rows of four while reserving one cell for the header: 3
                    // photos give (0+1)*4 = 4 cells, 4 photos give (1+1)*4 = 8 cells (header, 4
                    // photos, 3 blanks), 5 photos give 8 cells.
                    itemData.itemCnt = (itemData.list.size() / itemData.columnNum + 1) * 4;
                    itemData.setValue();
                    mDayItems.add(itemData);
                    if (itemData.list != null && itemData.list.size() > 0) {
                        for (PhotoItem item : itemData.list) {
                            // Every list entry must be a SharePhotoItem, or this cast throws
                            // ClassCastException.
                            mPhotoItems.add((SharePhotoItem) item);
                        }
                    }
                    // 总格子数 ，主要是计算滚动条高度时使用
                    totalCnt += itemData.itemCnt;
                }
            }
        }

        // Sorting happens after the loop because map order is not date order; the comparator puts
        // the largest year-month-day value first.
        Collections.sort(mDayItems, new mDayItemsComparator());


    }

    /**
     * Lays the days out top to bottom and stores each day's start and end Y, which getDateText
     * needs, so it must run after init and before any date lookup.
     */
    public int getHeight() {
        float posY = 0.0f;
        for (ItemData itemData : mDayItems) {
            itemData.posYStart = posY;
            // Each day is itemCnt / 4 rows tall; with squareHeight 100 and itemCnt 8, a day
            // starting at 0 ends at 200.
            itemData.posYEnd = posY + squareHeight * itemData.itemCnt / 4.0f;
            posY = itemData.posYEnd;
        }
        // The cast applies to the whole product, so the fraction is dropped only once. For
        // example, 100.7 with totalCnt 12 gives (int) 302.1 = 302.
        return (int) (squareHeight * (totalCnt / 4));
    }

    /**
     * 在滚动条拖动到某一位置时 返回顶部应该显示的日期文本
     */
    public String getDateText(int scrollY) {
        // A scroll offset on a shared boundary matches the earlier, higher day first; an offset
        // past the last day returns null.
        for (ItemData item : mDayItems) {
            if (item.posYStart <= scrollY && item.posYEnd >= scrollY) {
                return item.dateText;
            }
        }
        return null;
    }


    /**
     * 清除list无数据的day
     */
    public void clearEmptyData() {
        int n = mDayItems.size();
        // Walking from the end keeps the indexes of entries not yet visited valid after each
        // removal.
        for (int i = n - 1; i >= 0; i--) {
            if (mDayItems.get(i).list.size() == 0) {
                mDayItems.remove(i);
            }
        }
    }

    /**
     * Hands out the adapter's own list, so changes made through it affect binding directly.
     */
    public ArrayList<ItemData> getItemDayItems() {
        return this.mDayItems;
    }

    /**
     * Recomputes the cell count from the days now present, for example after clearEmptyData, whose
     * removals do not touch totalCnt.
     */
    public int refeshPhotoCnt() {
        totalCnt = 0;
        for (ItemData item : mDayItems) {
            this.totalCnt += item.itemCnt;
        }
        return totalCnt;
    }


    /**
     * One day's slice of the grid: its date, photos, number of cells, vertical span for the scroll
     * bar and aggregate check state.
     */
    public class ItemData {
        int year = 0;
        int month = 0;
        int day = 0;
        // 根据 year month day 组合的结果（y*10000+m*100+day） 根据它决定显示的先后顺序
        int value = 0;
        int columnNum;
        List<PhotoItem> list;
        // 当前 item 的 y 轴高度位置 用于 滚动条的自动定位
        float posYStart;
        // 当前 item 的结束 y 轴 位置，用于滚动条的自动定位
        float posYEnd;
        String strLocation;

        public void setColumnNum(int columnNum) {
            this.columnNum = columnNum;
        }

        /**
         * Cells this day takes: a multiple of four, header included.
         */
        int itemCnt;
        String dateText;
        public boolean allSelected;

        /**
         * Adapter position of the day's header cell, written only when that header is bound.
         */
        public int startPososition;

        public void setValue() {
            // Month times 100 plus day stays under 10000, so comparing values orders by year, then
            // month, then day; year Y, month 3, day 5 gives Y*10000 + 305.
            value = year * 10000 + month * 100 + day;
        }

        public int getValue() {
            return value;
        }

        public String getTitle() {
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day);
            return (String) DateFormat.format(
                    ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), c);
        }
    }

    class mDayItemsComparator implements Comparator<ItemData> {
        public int compare(ItemData l, ItemData r) {
            // Reversed subtraction gives descending order; values near eight digits cannot
            // overflow the difference.
            return r.getValue() - l.getValue();
        }
    }

    /**
     * Holds one grid cell, which can be a day header, a photo or a blank cell, and forwards clicks
     * and long presses to the adapter's listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener {
        // 图片
        ImageView imageView;
        // 头部年文字
        TextView tvYear;
        // 头部月文字
        TextView tvMonth;
        // 位置
        TextView tvLocation;
        // 在选择模式下，用于显示checkbox
        ImageView ivCheckbox;
        // 在选择模式下,用于显示边框
        ImageView ivGrayLayer;
        // 用于显示这个item的顶部
        View textContainer;
        ImageView ivRAW;
        ItemData itemData;
        private ImageView imageViews;

        // 遮罩层
        ImageView theMask;
        ImageView ivUpload;
        // 全部item布局
        View totalItem;

        RoundProgressBar mProgressBar;

        ImageView ivDownload;


        /**
         * Adapter position last bound into this holder.
         */
        int position;
        /**
         * 0 for a header, photo index plus one for a photo, -1 for a blank cell; click handlers
         * ignore -1.
         */
        int subPosition;
        //当前项的id用于在holder中寻找它
        String imageId = "";


        public MyViewHolder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_single_pic);
            textContainer = itemView.findViewById(R.id.ll_container);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            theMask = (ImageView) itemView.findViewById(R.id.the_mask);
            ivRAW = (ImageView) itemView.findViewById(R.id.iv_raw);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
            ivCheckbox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) itemView.findViewById(R.id.iv_graylayer);
            imageViews = (ImageView) itemView.findViewById(R.id.iv_image_check);
            ivDownload = (ImageView) itemView.findViewById(R.id.download);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            totalItem = itemView.findViewById(R.id.total_photo_item);
            mProgressBar= (RoundProgressBar) itemView.findViewById(R.id.progress);
            ivUpload=(ImageView) itemView.findViewById(R.id.upload);
            if (mOnItemClickListener != null) {
                imageViews.setOnClickListener(this);
                totalItem.setOnClickListener(this);
                totalItem.setOnLongClickListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        }

        @Override
        public void onClick(View v) {
            // Tapping the check image always counts as a plain item click, even when the listener
            // is the select-mode one.
            if (v.getId() == R.id.iv_image_check) {
                if (subPosition >= 0) {
                    mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                }

            } else {
                if (subPosition >= 0) {
                    // With the select-mode listener, a tap on the cell is sent as a long click, so
                    // a plain tap toggles selection instead of opening the photo.
                    if (mOnItemClickListener instanceof AlbumCloudFragment.MSelectItemClickListener) {
                        mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                    } else {
                        mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);

                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Headers pass this check with subPosition 0, so a long press on a header also reaches
            // the listener.
            if (subPosition >= 0) {
                mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
            }
            // Returning true consumes the long press, so onClick is not delivered when the
            // finger lifts.
            return true;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<PhotoItem> photoItems, int subPosition, ItemData itemData);

        void onItemLongClick(View view, int position, ArrayList<PhotoItem> photoItems, int subPosition, ItemData itemData);

    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * True when no day exists; it reads the cached per-day flags, which are refreshed only by
     * init, selectAll, disselectAll and setItemDataAllSelectedStatus.
     */
    public boolean allSelected() {
        for (ItemData item : mDayItems) {
            if (!item.allSelected) {
                return false;
            }
        }
        return true;
    }


    /**
     * 选择模式下 取消所有item及图片的选择状态
     */
    public void disselectAll() {
        // Clears the day flags first, then every photo, so header and photo cells agree on the
        // next bind.
        for (ItemData item : mDayItems) {
            item.allSelected = false;
        }
        for (ItemData it : mDayItems) {
            for (PhotoItem photoItem : it.list) {
                photoItem.setSelected(false);
            }
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        for (ItemData item : mDayItems) {
            item.allSelected = true;
            for (PhotoItem photoItem : item.list) {
                photoItem.setSelected(true);
            }

        }
    }


    public void setSelectMode(boolean selectMode1) {
        this.selectMode = selectMode1;
    }


    public int getSelectedCnt() {
        int selCnt = 0;
        for (ItemData item : mDayItems) {
            for (PhotoItem photoItem : item.list) {
                if (photoItem.isSelected()) {
                    selCnt++;
                }
            }
        }
        return selCnt;
    }

    /**
     * Order is newest day first and each day's photos in list order.
     */
    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> lst = new ArrayList<>();
        for (ItemData item : mDayItems) {
            for (PhotoItem photoItem : item.list) {
                if (photoItem.isSelected()) {
                    lst.add(photoItem);
                }
            }
        }
        return lst;
    }

    /**
     * Walks days oldest first and each day's photos last to first, the reverse of getSelectedList,
     * and skips null entries.
     */
    public ArrayList<PhotoItem> getTheSelectedPhotoList() {
        ArrayList<PhotoItem> result = new ArrayList<>();
        int selCnt = getSelectedCnt();

        // The dialog's progress total is set to the selection count before the list is built.
        WaitingDialog.setProcess(1, selCnt);

        for (int i = mDayItems.size() - 1; i >= 0; i--) {

            ItemData itemData = mDayItems.get(i);

            List<PhotoItem> lst = itemData.list;
            for (int j = lst.size() - 1; j >= 0; j--) {
                if (lst.get(j) != null && lst.get(j).isSelected()) {
                    result.add(lst.get(j));
                }
            }

        }

        return result;


    }

    /**
     * 刷新所有item的全选状态
     */
    public void setItemDataAllSelectedStatus() {
        // A day with no photos ends up marked all-selected because the loop never clears the flag.
        for (ItemData item : this.mDayItems) {
            item.allSelected = true;
            for (PhotoItem photoItem : item.list) {
                if (!photoItem.isSelected()) {
                    item.allSelected = false;
                    break;
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.album_cloud_item, parent, false));
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Finds the day by subtracting each day's cell count in sorted order: with days of 8 and 4
        // cells, position 9 becomes 9 - 8 = 1 in the second day, its first photo.
        int subPosition = position;
        ItemData item = null;
        SharePhotoItem photoItem = null;
        for (ItemData it : this.mDayItems) {
            if (subPosition >= it.itemCnt) {
                subPosition -= it.itemCnt;
                continue;
            } else {
                item = it;
                // subPosition 0 is the header and 1..size map to list index subPosition - 1;
                // higher values inside the day are blank padding cells.
                if (subPosition > 0 && subPosition <= it.list.size()) {
                    photoItem = (SharePhotoItem) it.list.get(subPosition - 1);
                }
                break;
            }
        }
        //每次重新绑定数据之前先移除蒙层
        holder.theMask.setVisibility(View.GONE);
        // The holder keeps the day and position so its click handlers can pass them to the
        // listener.
        holder.itemData = item;
        holder.position = position;
        if (photoItem != null) {
            holder.ivRAW.setVisibility(photoItem.isHasRaw() ? View.VISIBLE : View.GONE);

        } else {
            holder.ivRAW.setVisibility(View.GONE);
        }
        if (subPosition == 0 && item != null) {

            // Headers record their own adapter position in the day for use outside the adapter.
            item.startPososition = position;
            if (!selectMode) {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
            } else {
                holder.ivCheckbox.setVisibility(View.VISIBLE);
                MyLog.i("devtwo","    itemdata  allselected:"+item.allSelected);
                // In select mode the header mirrors the day's cached all-selected flag with a gray
                // layer and a golden check.
                if (item.allSelected) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }
            }

            holder.ivDownload.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);
            Calendar c = Calendar.getInstance();
            c.set(item.year, item.month - 1, item.day);
            holder.tvYear.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year), c));
            holder.tvMonth.setText(DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), c));
            holder.tvLocation.setText(item.strLocation);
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
            // Progress is reset so a recycled holder does not show a previous photo's value.
            holder.mProgressBar.setProgress(0);
            if (photoItem != null) {
                // Registers this holder as the current view of the photo so updateProgress can
                // reach it without a rebind.
                mHolders.put(photoItem.getImageId(), holder);

                String id = photoItem.getImageId();
                String urlLarge = photoItem.getPhotoNorURL();
                String urlSmall = photoItem.getPhotoThumbURL();
                File thumb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + id);
                File large = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + id);
                // Records the adapter position so notifyItemChange can refresh just this cell
                // later.
                photoItem.setIndex(position);
                // -1 means no active download for that URL; 0 and 100 are treated like -1 below,
                // as not in progress.
                int progSmall = getProgress(urlSmall);
                int progLarge = getProgress(urlLarge);
                holder.subPosition = subPosition;
                // The image and download indicators are redrawn only when the holder shows a
                // different photo or the item is flagged modified; rebinding the same photo, for
                // example after a selection change, keeps them as they were.
                if (!photoItem.getImageId().equals(holder.imageId) || photoItem.isModified()) {
                    holder.imageId = photoItem.getImageId();

                    holder.imageView.setVisibility(View.VISIBLE);
                    // The local thumbnail is shown only if the file exists and no download of it
                    // is mid-way, so a partly written file is never decoded.
                    if (thumb.exists() && (progSmall == 0 || progSmall == 100 || progSmall == -1)) {
                        imageLoader.displayImage(photoItem.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optScaledNoCache);
                    } else {
                        holder.imageView.setImageResource(R.drawable.album_loading);
                    }
                    // A full-size file with an in-progress download shows the download icon and
                    // its progress; a missing file shows the download icon with the bar at 0.
                    if (large.exists()) {
                        if (progLarge == 100 || progLarge == 0 || progLarge == -1) {
                            holder.ivDownload.setVisibility(View.GONE);
                            holder.ivUpload.setVisibility(View.GONE);
                            holder.mProgressBar.setVisibility(View.GONE);
                        } else {
                            holder.ivDownload.setVisibility(View.VISIBLE);
                            holder.mProgressBar.setVisibility(View.VISIBLE);
                            holder.ivUpload.setVisibility(View.GONE);
                            holder.mProgressBar.setProgress(progLarge);
                        }
                    } else {
                        // The large file is not on disk yet, so the cell offers a download.
                        holder.ivDownload.setVisibility(View.VISIBLE);
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.ivUpload.setVisibility(View.GONE);
                    }
                }
                // The per-photo overlay is set on every bind, outside the change check above, so
                // selection changes always show.
                if (photoItem.isSelected() && selectMode) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }

                // Runs last so upload state overrides the download indicators set above.
                checkUploadState(photoItem, holder);
            } else {
                holder.ivDownload.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
                // Marks a padding cell so the click handlers ignore it.
                holder.subPosition = -1;//当图片为空时候位置非法
            }

        }
    }


    /**
     * Overlays upload state on a photo cell: a pending or running upload shows the mask, progress
     * bar and upload icon, a finished one (or state 1) hides all indicators, and any other state
     * leaves the cell as bound.
     */
    private void checkUploadState(SharePhotoItem photoItem, MyViewHolder holder) {
        int serverState = photoItem.getExistInServerState();
        Log.e("上传状态", serverState + "位置" + holder.position);
        if (serverState == SharePhotoItem.SERVER_STATE_READY || serverState == SharePhotoItem.SERVER_STATE_UPLOADING) {
            Log.e("上传", "checkUploadState--1");
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
            holder.theMask.setVisibility(View.VISIBLE);
            return;
        }
        if (serverState == SharePhotoItem.SERVER_STATE_DONE || serverState == 1) {

            Log.e("上传", "checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // totalCnt is the sum of every day's itemCnt, so every position maps to some day's cell.
        return totalCnt;
    }

    /**
     * Looks up the first active download entry for the URL; TextUtils.equals treats two nulls as
     * equal, so a null URL matches an entry whose url is null.
     */
    public static int getProgress(String url) {
        for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
            DownloadInfo downloadInfo = DownloadService.getDownloadingInfoList().get(i);
            if (TextUtils.equals(downloadInfo.url, url)) {
                return downloadInfo.progress;
            }
        }
        return -1;
    }

    public ArrayList<PhotoItem> getPhotoList() {
        return mPhotoItems;
    }

    /**
     * Applies one transfer callback: stores the progress on the download entry, then scans
     * mPhotoItems for the photo it concerns by thumbnail URL, full-size URL, object id or the
     * temporary tag jeTag, and updates the model and any visible holder; view work is posted to
     * the UI thread.
     */
    public void updateProgress(String url, String jeTag, int progress, String objectId, int type) {
        MyLog.i("devtwo","   updateProgress:"+url+"   jetag:"+jeTag+"  progress:"+progress+"   objectId:"+objectId);
        // Updating the shared download entry first makes later binds read the new value through
        // getProgress.
        for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
            DownloadInfo downloadInfo = DownloadService.getDownloadingInfoList().get(i);
            if (TextUtils.equals(downloadInfo.url, url)) {
                downloadInfo.progress = progress;
                break;
            }
        }
        for (int i = 0; i < mPhotoItems.size(); i++) {//找到对应item
            // The scan stops at the first null entry; photos after it are not checked.
            if (i >= mPhotoItems.size() || mPhotoItems.get(i) == null) {
                break;
            }
            String id = mPhotoItems.get(i).getImageId();
            String urlLarge = ((SharePhotoItem) mPhotoItems.get(i)).getPhotoNorURL();
            String SmallLarge = ((SharePhotoItem) mPhotoItems.get(i)).getPhotoThumbURL();
            // A thumbnail transfer updates the cell's bar; type 8 skips this branch, and the loop
            // goes on since the same photo may match again below.
            if (TextUtils.equals(SmallLarge, url) && type != 8) {
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the temporary tag key because the holder may still be
                        // registered under it.
                        MyViewHolder holder = mHolders.get(id);
                        if(holder==null){
                            holder= mHolders.get(jeTag);
                        }
                        // Skips the update if the holder has since been rebound to another photo.
                        if (holder != null && TextUtils.equals(holder.imageId, id)) {
                            holder.mProgressBar.setProgress(progress);
                            // At 100 a payload refresh reloads the finished thumbnail from its
                            // local path.
                            if (progress == 100) {
                                notifyItemChange(holder.imageId);
                            }
                        }
                    }
                });
            }
            // A full-size transfer matched by URL or by object id; this is the only branch that
            // ends the scan.
            if (TextUtils.equals(urlLarge, url) || TextUtils.equals(urlLarge, objectId) || TextUtils.equals(id, objectId)) {
                ((SharePhotoItem) mPhotoItems.get(i)).setProgressNor(progress);
                // Completion marks the photo as stored on the server so checkUploadState hides the
                // upload overlay on the next bind.
                if (progress == 100) {
                    ((SharePhotoItem) mPhotoItems.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                }
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyViewHolder holder = mHolders.get(id);
                        if(holder==null)
                            holder=mHolders.get(jeTag);
                        if (holder != null && TextUtils.equals(holder.imageId, id)) {
                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) {
                                // With type 8 the cell is not refreshed through notifyItemChange,
                                // but its overlays are still hidden below.
                                if (type != 8) {
                                    notifyItemChange(holder.imageId);
                                }
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            }
            // An item still known by its temporary tag is renamed to the server object id: its
            // holder key, local paths and remote URLs are all rebuilt from objectId.
            if (TextUtils.equals(urlLarge, jeTag) || TextUtils.equals(id, jeTag)) {
                // The holder is re-keyed under objectId and its imageId updated so the change
                // check in onBindViewHolder sees the new id.
                if (mHolders.get(id) != null) {
                    mHolders.get(id).imageId = objectId;
                    mHolders.put(objectId, mHolders.get(id));
                }
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoNorURL(objectId);
                ((SharePhotoItem) mPhotoItems.get(i)).setImageId(objectId);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + objectId);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + objectId);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + objectId);

                // The returned array holds the thumbnail, normal and original URLs at indexes 0, 1
                // and 2, replacing the objectId set as the normal URL just above.
                String[] arr = UploadManager.generateDownloadUrl(0L, objectId, null);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoThumbURL(arr[0]);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoNorURL(arr[1]);
                ((SharePhotoItem) mPhotoItems.get(i)).setPhotoOrgiURL(arr[2]);


                // Redisplays the thumbnail from its new local path so the visible cell follows the
                // rename at once.
                if (mHolders.get(objectId) != null) {
                    imageLoader.displayImage(((SharePhotoItem) mPhotoItems.get(i)).getPhotoThumb(), mHolders.get(objectId).imageView, ImageOptionsUtil.optScaledNoCache);
                }
                // Drops the temporary key only after the holder was stored under objectId.
                mHolders.remove(id);
                ((SharePhotoItem) mPhotoItems.get(i)).setImageId(objectId);
                // Only for type 8 does reaching 100 mark the renamed item as done on the server
                // here.
                if (progress == 100 && type == 8) {

                    ((SharePhotoItem) mPhotoItems.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                }

                // The runnable reads the item through this index when it runs, so it sees the
                // renamed id.
                final int finalI = i;
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyViewHolder holder = mHolders.get(objectId);
                        if (holder != null && TextUtils.equals(holder.imageId, mPhotoItems.get(finalI).getImageId())) {
                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) {
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Refreshes the cell of the first photo with this id, using the position saved at its last
     * bind and the thumbnail path as payload.
     */
    public void notifyItemChange(String id) {
        for (int i = 0; i < mPhotoItems.size(); i++) {
            PhotoItem item = mPhotoItems.get(i);
            String iid = item.getImageId();
            if (TextUtils.equals(iid, id)) {
                LogUtil.e("devthree", "刷新位置"+item.getIndex());
                notifyItemChanged(item.getIndex(), item.getPhotoThumb());
                break;
            }
        }
    }

    /**
     * A payload from notifyItemChange carries a thumbnail path; the partial path below redraws
     * only the image.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payload this runs the full two-argument bind.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            Log.e("devone", payloads.get(0).toString() + "刷新的url位置" + position);
            // Loads the path from the payload into the existing image view, with the same display
            // options as the full bind.
            imageLoader.displayImage(payloads.get(0).toString(), holder.imageView, ImageOptionsUtil.optScaledNoCache);
        }
    }
}
